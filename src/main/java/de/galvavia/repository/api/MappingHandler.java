package de.galvavia.repository.api;

import de.galvavia.exception.IncompleteRepositoryInitializationContainer;
import de.galvavia.model.MappingDescription;
import de.galvavia.repository.xml.MappingElement;
import de.galvavia.repository.xml.MappingElementList;
import de.galvavia.repository.xml.MappingResourceElement;
import de.galvavia.repository.xml.MappingTypeElement;
import de.galvavia.repository.xml.MappingTypeElementList;
import de.galvavia.utils.DatabaseHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents manipulation and access methods for the mappings in
 * the repository (rep_mapping). A mapping belongs to a mapping type and leads
 * from an input logical source to an output logical source.
 */
public class MappingHandler {

    /** The logger.         */
    private final transient Log log = LogFactory.getLog(getClass());

    /** Joins a mapping (m) with its type (t), its input (a) and output (b) logical sources. */
    private static final String FROM_MAPPING = "from rep_mapping m, rep_map_type t, "
        + "rep_lds a, rep_obj_type ao, rep_pds ap, rep_lds b, rep_obj_type bo, rep_pds bp "
        + "where m.map_type_id=t.map_type_id "
        + "and m.input_lds_id=a.lds_id and a.obj_type_id=ao.obj_type_id and a.pds_id=ap.pds_id "
        + "and m.output_lds_id=b.lds_id and b.obj_type_id=bo.obj_type_id and b.pds_id=bp.pds_id ";

    /** Restricts FROM_MAPPING to the mappings of the source mapping model given as parameter. */
    private static final String IN_MODEL = "and m.map_id in (select sm.map_id from rep_smm_mapping sm, "
        + "rep_smm s where sm.smm_id=s.smm_id and s.smm_name=?) ";

    /**
     * Restricts FROM_MAPPING to the mappings of the active (loaded) source mapping model, the
     * only ones the mapping handler builds; all mappings while no model is active.
     */
    private static final String IN_ACTIVE_MODEL = "and (m.map_id in (select sm.map_id from rep_smm_mapping sm, "
        + "rep_smm s where sm.smm_id=s.smm_id and s.is_active=1) "
        + "or not exists (select s.smm_id from rep_smm s where s.is_active=1)) ";

    /** The database handler to be used. */
    private DatabaseHandler dbHandler;

    /**
     * Constructor that initializes the database handler to be used.
     *
     * @param dbHandler     the handler for the database connection
     */
    public MappingHandler(DatabaseHandler dbHandler) {
        this.dbHandler = dbHandler;
    }

    /**
     * Returns the names of the mappings of a source mapping model.
     *
     * @param modelName     the source mapping model, null for all mappings
     * @return              the mapping names, empty for an unknown model
     * @throws SQLException if an error occurs while processing the DB query
     */
    public ArrayList<String> getAllMappingNames(String modelName) throws SQLException {
        ArrayList<String> names = new ArrayList<String>();
        for (MappingDescription md : getMappingDescriptions(modelName, "")) {
            names.add(md.mappingName);
        }
        return names;
    }

    /**
     * Returns the descriptions of the mappings of a source mapping model.
     *
     * @param modelName     the source mapping model, null for all mappings
     * @return              the descriptions, empty for an unknown model
     * @throws SQLException if an error occurs while processing the DB query
     */
    public ArrayList<MappingDescription> getAllMappingDescriptions(String modelName) throws SQLException {
        return getMappingDescriptions(modelName, "");
    }

    /**
     * Returns the descriptions of the same mappings (mappings whose type maps
     * an object type onto itself) of a source mapping model.
     *
     * @param modelName     the source mapping model, null for all mappings
     * @return              the descriptions, empty for an unknown model
     * @throws SQLException if an error occurs while processing the DB query
     */
    public ArrayList<MappingDescription> getSameMappingDescriptions(String modelName) throws SQLException {
        return getMappingDescriptions(modelName, "and t.is_same_map=1 ");
    }

    /**
     * Returns the name of the mapping type of a mapping.
     *
     * @param mappingName   the name of the mapping
     * @return              the mapping type name, null for an unknown mapping
     * @throws SQLException if an error occurs while processing the DB query
     */
    public String getMappingType(String mappingName) throws SQLException {
        return first(PreparedQuery.strings(dbHandler, "select t.map_type_name from rep_mapping m, rep_map_type t "
            + "where m.map_type_id=t.map_type_id and m.map_name=?", mappingName));
    }

    /**
     * Returns the execution properties of a mapping, i.e. its call
     * "Key=value;Key=value".
     *
     * @param mappingName   the name of the mapping
     * @return              the call, null for an unknown mapping
     * @throws SQLException if an error occurs while processing the DB query
     */
    public String getMappingExecutionProp(String mappingName) throws SQLException {
        return first(PreparedQuery.strings(dbHandler, "select map_call from rep_mapping where map_name=?", mappingName));
    }

    /**
     * Tells whether a mapping is a bulk mapping.
     *
     * @param mappingName   the name of the mapping
     * @return              true if the mapping is stored as bulk mapping
     * @throws SQLException if an error occurs while processing the DB query
     */
    public boolean isBulkMapping(String mappingName) throws SQLException {
        return PreparedQuery.integer(dbHandler, "select is_bulk from rep_mapping where map_name=?", mappingName) == 1;
    }

    /**
     * Returns the id mappings that deliver instances of the logical source objectTypeName@sourceName.
     *
     * @param objectTypeName    the object type of the output logical source
     * @param sourceName        the source of the output logical source
     * @return                  the mapping names
     * @throws SQLException     if an error occurs while processing the DB query
     */
    public String[] getInstanceMappings(String objectTypeName, String sourceName) throws SQLException {
        return getMappingsOfClass("id", objectTypeName, sourceName);
    }

    /**
     * Returns the query mappings that deliver instances of the logical source objectTypeName@sourceName.
     *
     * @param objectTypeName    the object type of the output logical source
     * @param sourceName        the source of the output logical source
     * @return                  the mapping names
     * @throws SQLException     if an error occurs while processing the DB query
     */
    public String[] getQueryMappings(String objectTypeName, String sourceName) throws SQLException {
        return getMappingsOfClass("query", objectTypeName, sourceName);
    }

    /**
     * Returns the search mappings that deliver instances of the logical source objectTypeName@sourceName.
     *
     * @param objectTypeName    the object type of the output logical source
     * @param sourceName        the source of the output logical source
     * @return                  the mapping names
     * @throws SQLException     if an error occurs while processing the DB query
     */
    public String[] getSearchMappings(String objectTypeName, String sourceName) throws SQLException {
        return getMappingsOfClass("search", objectTypeName, sourceName);
    }

    /**
     * Returns the mappings of a mapping type that start at the given source.
     *
     * @param sourceName        the input source of the mappings
     * @param mappingTypeName   the name of the mapping type
     * @return                  the mapping names
     * @throws SQLException     if an error occurs while processing the DB query
     */
    public String[] getMappingsByType(String sourceName, String mappingTypeName) throws SQLException {
        return PreparedQuery.strings(dbHandler, "select m.map_name " + FROM_MAPPING
            + "and ap.source_name=? and t.map_type_name=? " + IN_ACTIVE_MODEL + "order by m.map_id",
            sourceName, mappingTypeName).toArray(new String[0]);
    }

    /**
     * Inserts the mappings of every mapping type of the list. The mapping
     * type and both logical sources (fromObjectType@inputSource and
     * toObjectType@outputSource) must already be stored; mappings whose name
     * is stored already are skipped. Failures are documented in the error
     * container.
     *
     * @param mappingTypeList   the mapping types holding the mappings
     * @param errorContainer    the container documenting the problems
     * @throws NullPointerException if the list is null
     */
    public void insertMappings(MappingTypeElementList mappingTypeList,
                               IncompleteRepositoryInitializationContainer errorContainer) {
        for (int i = 0; i < mappingTypeList.size(); i++) {
            MappingTypeElement mte = mappingTypeList.get(i);
            MappingElementList mappings = mte.getMappingElementList();
            for (int j = 0; j < mappings.size(); j++) {
                MappingElement me = mappings.get(j);
                MappingResourceElement resource = me.getMappingResourceElement();
                if (resource == null) {
                    resource = new MappingResourceElement();
                }
                try {
                    if (PreparedQuery.integer(dbHandler,
                            "select map_id from rep_mapping where map_name=?", me.getMappingName()) != -1) {
                        continue;
                    }
                    int rows = PreparedQuery.update(dbHandler,
                        "insert into rep_mapping (map_name, map_type_id, input_lds_id, output_lds_id, "
                        + "map_class, requires_only_id, is_id_output_only, is_match_all, safe_point_size, "
                        + "exec_type, is_bulk, map_call) "
                        + "select ?, t.map_type_id, a.lds_id, b.lds_id, ?, ?, ?, ?, ?, ?, ?, ? "
                        + "from rep_map_type t, rep_lds a, rep_obj_type ao, rep_pds ap, "
                        + "rep_lds b, rep_obj_type bo, rep_pds bp "
                        + "where t.map_type_name=? "
                        + "and a.obj_type_id=ao.obj_type_id and a.pds_id=ap.pds_id "
                        + "and ao.obj_type_name=? and ap.source_name=? "
                        + "and b.obj_type_id=bo.obj_type_id and b.pds_id=bp.pds_id "
                        + "and bo.obj_type_name=? and bp.source_name=?",
                        me.getMappingName(), me.getMappingClass(), PreparedQuery.flag(me.requiresOnlyId()),
                        PreparedQuery.flag(me.isOutputOnlyId()), PreparedQuery.flag(me.isMatchAll()),
                        me.getSafePointSize(), resource.getMappingExecutionType(),
                        PreparedQuery.flag(resource.isBulkObjectMapping()), resource.getMappingCall(),
                        mte.getMappingTypeName(), mte.getFromObjectType(), me.getMappingInputSource(),
                        mte.getToObjectType(), me.getMappingOutputSource());
                    if (rows == 0) {
                        errorContainer.addRevisedMapping(me.getMappingName(), mte.getMappingTypeName(), "N/A",
                            "Could not insert the mapping, its mapping type or a logical source is unknown.");
                    }
                } catch (SQLException e) {
                    errorContainer.addRevisedMapping(me.getMappingName(), mte.getMappingTypeName(), "N/A",
                        "Could not insert the mapping into the repository due to a database error. "
                        + e.toString());
                }
            }
        }
    }

    /**
     * Deletes the mappings that read from or write to the given physical source.
     *
     * @param sourceName    the name of the physical source
     * @return              the number of affected rows
     * @throws SQLException if an error occurs while processing the DB query
     */
    public int deleteMappings(String sourceName) throws SQLException {
        String ldsOfSource = "(select l.lds_id from rep_lds l, rep_pds p where l.pds_id=p.pds_id and p.source_name=?)";
        return PreparedQuery.update(dbHandler, "delete from rep_mapping where input_lds_id in " + ldsOfSource
            + " or output_lds_id in " + ldsOfSource, sourceName, sourceName);
    }

    /**
     * Deletes all mappings.
     *
     * @return              the number of affected rows
     * @throws SQLException if an error occurs while processing the DB query
     */
    public int deleteMappings() throws SQLException {
        return dbHandler.executeDml("delete from rep_mapping");
    }

    private String[] getMappingsOfClass(String mappingClass, String objectTypeName, String sourceName)
                        throws SQLException {
        return PreparedQuery.strings(dbHandler, "select m.map_name " + FROM_MAPPING
            + "and m.map_class=? and bo.obj_type_name=? and bp.source_name=? " + IN_ACTIVE_MODEL + "order by m.map_id",
            mappingClass, objectTypeName, sourceName).toArray(new String[0]);
    }

    private ArrayList<MappingDescription> getMappingDescriptions(String modelName, String condition)
                        throws SQLException {
        String keyAttribute = "(select min(k.attr_name) from rep_attribute k where k.is_key=1 and k.lds_id=";
        String sqlQuery = "select m.map_name, t.map_type_name, m.map_class, ao.obj_type_name, bo.obj_type_name, "
            + "ap.source_name, bp.source_name, " + keyAttribute + "a.lds_id), " + keyAttribute + "b.lds_id), "
            + "m.exec_type, m.map_call, t.is_same_map, m.requires_only_id, m.is_id_output_only, m.is_bulk, "
            + "m.is_match_all, m.safe_point_size " + FROM_MAPPING + condition;
        Object[] params = new Object[0];
        if (modelName != null) {
            sqlQuery += IN_MODEL;
            params = new Object[] {modelName};
        }
        sqlQuery += "order by m.map_id";

        ArrayList<MappingDescription> result = new ArrayList<MappingDescription>();
        PreparedStatement ps = PreparedQuery.prepare(dbHandler, sqlQuery, params);
        try {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                MappingDescription md = new MappingDescription();
                md.mappingName = rs.getString(1);
                md.mappingType = rs.getString(2);
                md.mappingClass = rs.getString(3);
                md.inputObjectType = rs.getString(4);
                md.outputObjectType = rs.getString(5);
                md.inputSource = rs.getString(6);
                md.outputSource = rs.getString(7);
                md.inputIdAttribute = rs.getString(8) == null ? "" : rs.getString(8);
                md.outputIdAttribute = rs.getString(9) == null ? "" : rs.getString(9);
                md.executionType = rs.getString(10) == null ? "" : rs.getString(10);
                md.mappingCall = rs.getString(11) == null ? "" : rs.getString(11);
                md.isSameMapping = rs.getInt(12) == 1;
                md.requiresOnlyId = rs.getInt(13) == 1;
                md.isIdOutputOnly = rs.getInt(14) == 1;
                md.isBulkMapping = rs.getInt(15) == 1;
                md.isMatchAll = rs.getInt(16) == 1;
                md.safePointSize = rs.getInt(17);
                result.add(md);
            }
        } finally {
            ps.close();
        }
        return result;
    }

    private static String first(ArrayList<String> values) {
        return values.isEmpty() ? null : values.get(0);
    }
}
