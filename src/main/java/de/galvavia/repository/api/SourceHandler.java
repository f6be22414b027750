package de.galvavia.repository.api;

import de.galvavia.exception.IncompleteRepositoryInitializationContainer;
import de.galvavia.model.LdsDescription;
import de.galvavia.repository.xml.LogicalSourceElement;
import de.galvavia.repository.xml.LogicalSourceElementList;
import de.galvavia.utils.DatabaseHandler;
import de.galvavia.utils.array.StringArray;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents manipulation and access methods for the physical
 * (rep_pds) and logical (rep_lds) data sources in the repository.<br>
 * <br>
 * A logical data source (LDS) is the pair of an object type and a physical
 * data source, written objectType@source.
 */
public class SourceHandler {

    /** The logger.         */
    private final transient Log log = LogFactory.getLog(getClass());

    /** The database handler to be used. */
    private DatabaseHandler dbHandler;

    /**
     * Constructor that initializes the database handler to be used.
     *
     * @param dbHandler     the handler for the database connection
     */
    public SourceHandler(DatabaseHandler dbHandler) {
        this.dbHandler = dbHandler;
    }

    /**
     * Returns the descriptions of the logical sources of a source mapping
     * model: those the model names and those its mappings read or write.
     * The key attribute becomes the id attribute ("" if there is none).
     *
     * @param modelName     the source mapping model, null for all logical sources
     * @return              one description per logical source, in insertion order
     * @throws SQLException if an error occurs while processing the DB queries
     */
    public ArrayList<LdsDescription> getAllLdsDescriptions(String modelName) throws SQLException {

        String sqlQuery = "select p.source_name, o.obj_type_name, l.display_pattern, l.lds_id, "
            + "(select min(a.attr_name) from rep_attribute a where a.lds_id=l.lds_id and a.is_key=1) "
            + "from rep_lds l, rep_obj_type o, rep_pds p "
            + "where l.obj_type_id=o.obj_type_id and l.pds_id=p.pds_id ";
        Object[] params = new Object[0];
        if (modelName != null) {
            String smm = "from rep_mapping m, rep_smm_mapping sm, rep_smm s "
                + "where m.map_id=sm.map_id and sm.smm_id=s.smm_id and s.smm_name=?)";
            sqlQuery += "and (l.lds_id in (select sl.lds_id from rep_smm_lds sl, rep_smm s "
                + "where sl.smm_id=s.smm_id and s.smm_name=?) "
                + "or l.lds_id in (select m.input_lds_id " + smm
                + " or l.lds_id in (select m.output_lds_id " + smm + ") ";
            params = new Object[] {modelName, modelName, modelName};
        }
        sqlQuery += "order by l.lds_id";

        ArrayList<LdsDescription> result = new ArrayList<LdsDescription>();
        ArrayList<Integer> ldsIds = new ArrayList<Integer>();
        PreparedStatement ps = PreparedQuery.prepare(dbHandler, sqlQuery, params);
        try {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                result.add(new LdsDescription(rs.getString(1), rs.getString(2),
                                              rs.getString(3) == null ? "" : rs.getString(3), rs.getString(5)));
                ldsIds.add(rs.getInt(4));
            }
        } finally {
            ps.close();
        }

        for (int i = 0; i < result.size(); i++) {
            result.get(i).getAttributeList().addAll(PreparedQuery.strings(dbHandler,
                "select attr_name from rep_attribute where lds_id=? order by attr_id", ldsIds.get(i)));
        }
        return result;
    }

    /**
     * Inserts every physical source of the list that the repository does not
     * hold yet. Failures are documented in the error container.
     *
     * @param sourceList        the names of the physical sources
     * @param errorContainer    the container documenting the problems
     * @throws NullPointerException if the list is null
     */
    public void insertPhysicalSources(StringArray sourceList,
                                      IncompleteRepositoryInitializationContainer errorContainer) {
        for (int i = 0; i < sourceList.size(); i++) {
            String sourceName = sourceList.get(i);
            try {
                if (PreparedQuery.integer(dbHandler,
                        "select pds_id from rep_pds where source_name=?", sourceName) == -1) {
                    PreparedQuery.update(dbHandler, "insert into rep_pds (source_name) values (?)", sourceName);
                }
            } catch (SQLException e) {
                errorContainer.addRevisedSource(sourceName, "N/A",
                    "Could not insert the physical source into the repository due to a database error. "
                    + e.toString());
            }
        }
    }

    /**
     * Inserts the logical sources of the list with their display pattern.
     * Object type and physical source must already be stored; sources that
     * are stored already are skipped.
     *
     * @param sourceList        the logical source elements
     * @param errorContainer    the container documenting the problems
     * @throws NullPointerException if the list is null
     */
    public void insertLogicalSources(LogicalSourceElementList sourceList,
                                     IncompleteRepositoryInitializationContainer errorContainer) {
        for (int i = 0; i < sourceList.size(); i++) {
            LogicalSourceElement lse = sourceList.get(i);
            String objectTypeName = lse.getObjectTypeName();
            String sourceName = lse.getPhysicalSourceName();
            try {
                if (PreparedQuery.integer(dbHandler, PreparedQuery.SELECT_LDS_ID,
                        objectTypeName, sourceName) != -1) {
                    continue;
                }
                int rows = PreparedQuery.update(dbHandler,
                    "insert into rep_lds (obj_type_id, pds_id, display_pattern) "
                    + "select o.obj_type_id, p.pds_id, ? from rep_obj_type o, rep_pds p "
                    + "where o.obj_type_name=? and p.source_name=?",
                    lse.getDisplayPattern(), objectTypeName, sourceName);
                if (rows == 0) {
                    errorContainer.addRevisedLogicalSource(sourceName, objectTypeName, "N/A",
                        "Could not insert the logical source, its object type or physical source is unknown.");
                }
            } catch (SQLException e) {
                errorContainer.addRevisedLogicalSource(sourceName, objectTypeName, "N/A",
                    "Could not insert the logical source into the repository due to a database error. "
                    + e.toString());
            }
        }
    }

    /**
     * Deletes the logical sources of the given physical source.
     *
     * @param sourceName    the name of the physical source
     * @return              the number of affected rows
     * @throws SQLException if an error occurs while processing the DB query
     */
    public int deleteLogicalSources(String sourceName) throws SQLException {
        return PreparedQuery.update(dbHandler,
            "delete from rep_lds where pds_id in (select pds_id from rep_pds where source_name=?)", sourceName);
    }

    /**
     * Deletes all logical sources.
     *
     * @return              the number of affected rows
     * @throws SQLException if an error occurs while processing the DB query
     */
    public int deleteLogicalSources() throws SQLException {
        return dbHandler.executeDml("delete from rep_lds");
    }

    /**
     * Deletes the given physical source.
     *
     * @param sourceName    the name of the physical source
     * @return              the number of affected rows
     * @throws SQLException if an error occurs while processing the DB query
     */
    public int deletePhysicalSource(String sourceName) throws SQLException {
        return PreparedQuery.update(dbHandler, "delete from rep_pds where source_name=?", sourceName);
    }

    /**
     * Deletes all physical sources.
     *
     * @return              the number of affected rows
     * @throws SQLException if an error occurs while processing the DB query
     */
    public int deletePhysicalSources() throws SQLException {
        return dbHandler.executeDml("delete from rep_pds");
    }
}
