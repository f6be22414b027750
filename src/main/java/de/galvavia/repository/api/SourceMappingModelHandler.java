package de.galvavia.repository.api;

import de.galvavia.exception.IncompleteRepositoryInitializationContainer;
import de.galvavia.repository.xml.SourceMappingModelElement;
import de.galvavia.repository.xml.SourceMappingModelElementList;
import de.galvavia.utils.DatabaseHandler;
import de.galvavia.utils.array.StringArray;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents manipulation and access methods for the source
 * mapping models in the repository. A model (rep_smm) names the mappings,
 * logical and physical sources that belong to it (rep_smm_mapping,
 * rep_smm_lds, rep_smm_pds). At most one model is active; it is the initial
 * model used when no model is named.
 */
public class SourceMappingModelHandler {

    /** The logger.         */
    private final transient Log log = LogFactory.getLog(getClass());

    /** The database handler to be used. */
    private DatabaseHandler dbHandler;

    /**
     * Constructor that initializes the database handler to be used.
     *
     * @param dbHandler     the handler for the database connection
     */
    public SourceMappingModelHandler(DatabaseHandler dbHandler) {
        this.dbHandler = dbHandler;
    }

    /**
     * Returns the names of all source mapping models.
     *
     * @return              the model names in insertion order
     * @throws SQLException if an error occurs while processing the DB query
     */
    public String[] getAllSourceMappingModelNames() throws SQLException {
        return PreparedQuery.strings(dbHandler, "select smm_name from rep_smm order by smm_id").toArray(new String[0]);
    }

    /**
     * Returns the name of the active source mapping model.
     *
     * @return              the model name, null if no model is active
     * @throws SQLException if an error occurs while processing the DB query
     */
    public String getInitialSourceMappingName() throws SQLException {
        ArrayList<String> names = PreparedQuery.strings(dbHandler, "select smm_name from rep_smm where is_active=1");
        return names.isEmpty() ? null : names.get(0);
    }

    /**
     * Makes the given model the only active source mapping model.
     *
     * @param modelName     the name of the model
     * @return              the number of activated models, -1 if the model is unknown
     * @throws SQLException if an error occurs while processing the DB queries
     */
    public int setActiveSourceMappingModel(String modelName) throws SQLException {
        if (PreparedQuery.integer(dbHandler, "select smm_id from rep_smm where smm_name=?", modelName) == -1) {
            return -1;
        }
        PreparedQuery.update(dbHandler, "update rep_smm set is_active=0 where smm_name<>?", modelName);
        return PreparedQuery.update(dbHandler, "update rep_smm set is_active=1 where smm_name=?", modelName);
    }

    /**
     * Inserts the source mapping models of the list with their references to
     * mappings, logical and physical sources, which must already be stored.
     * A model marked as loaded becomes the active model. Unknown references
     * are documented in the error container and left out.
     *
     * @param modelList         the source mapping model elements
     * @param errorContainer    the container documenting the problems
     * @throws NullPointerException if the list is null
     */
    public void insertSourceMappingModels(SourceMappingModelElementList modelList,
                                          IncompleteRepositoryInitializationContainer errorContainer) {
        for (int i = 0; i < modelList.size(); i++) {
            SourceMappingModelElement smm = modelList.get(i);
            String modelName = smm.getModelName();
            try {
                int smmId = PreparedQuery.integer(dbHandler, "select smm_id from rep_smm where smm_name=?", modelName);
                if (smmId == -1) {
                    smmId = PreparedQuery.insert(dbHandler, "insert into rep_smm (smm_name) values (?)", modelName);
                }
                if (smm.isLoaded()) {
                    setActiveSourceMappingModel(modelName);
                }
                StringArray names = smm.getMappingNameList();
                for (int j = 0; j < names.size(); j++) {
                    if (PreparedQuery.update(dbHandler, "insert into rep_smm_mapping (smm_id, map_id) "
                            + "select ?, map_id from rep_mapping where map_name=?", smmId, names.get(j)) == 0) {
                        errorContainer.addRevisedMapping(names.get(j), "N/A", "N/A",
                            "Source mapping model '" + modelName + "' refers to an unknown mapping.");
                    }
                }
                StringArray types = smm.getLogicalSourceObjectTypeNameList();
                StringArray sources = smm.getLogicalSourceSourceNameList();
                for (int j = 0; j < types.size(); j++) {
                    int ldsId = PreparedQuery.integer(dbHandler, PreparedQuery.SELECT_LDS_ID, types.get(j), sources.get(j));
                    if (ldsId == -1) {
                        errorContainer.addRevisedLogicalSource(sources.get(j), types.get(j), "N/A",
                            "Source mapping model '" + modelName + "' refers to an unknown logical source.");
                    } else {
                        PreparedQuery.update(dbHandler, "insert into rep_smm_lds (smm_id, lds_id) values (?, ?)", smmId, ldsId);
                    }
                }
                names = smm.getPhysicalSourceNameList();
                for (int j = 0; j < names.size(); j++) {
                    if (PreparedQuery.update(dbHandler, "insert into rep_smm_pds (smm_id, pds_id) "
                            + "select ?, pds_id from rep_pds where source_name=?", smmId, names.get(j)) == 0) {
                        errorContainer.addRevisedSource(names.get(j), "N/A",
                            "Source mapping model '" + modelName + "' refers to an unknown physical source.");
                    }
                }
            } catch (SQLException e) {
                errorContainer.addRevisedSource(modelName, "N/A",
                    "Could not insert the source mapping model into the repository due to a database error. "
                    + e.toString());
            }
        }
    }
}
