package de.galvavia.repository.api;

import de.galvavia.exception.IncompleteRepositoryInitializationContainer;
import de.galvavia.repository.xml.MappingTypeElement;
import de.galvavia.repository.xml.MappingTypeElementList;
import de.galvavia.utils.DatabaseHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents manipulation and access methods for mapping type data
 * in the repository.<br>
 * <br>
 * A mapping type holds a relationship to two object types named input and output
 * object type and can be associated to several mappings in the repository.<br>
 * 
 */
public class MappingTypeHandler {

    /** The logger.         */
    private final transient Log log = LogFactory.getLog(getClass());

    /** The database handler to be used.
     *                      */
    private DatabaseHandler dbHandler;

    /**
     * Constructor that initializes the database handler to be used.
     * 
     * @param dbHandler the database handler
     */
    public MappingTypeHandler(DatabaseHandler dbHandler) {
        this.dbHandler = dbHandler;
    }


    /**
     * Inserts a mapping type into the repository.
     * Does not insert a Mapping Type if the type with the same name
     * already exists.
     * 
     * @param mappingTypeName   the name of the mapping type to be inserted
     * @param fromObjectTypeName the starting point object type name of the
     *                          specified mapping type
     * @param toObjectTypeName  the endpoint object type name of the specified
     *                          mapping type
     * @param isSameMapping     a sign that determines whether the mapping type
     *                          can be used to flag mappings to be same mappings.
     * @return                  the number of rows affected by this operation
     * @throws SQLException     if an error occurs while processing the database queries
     * @throws NullPointerException   if a null pointer was passed to be inserted into the DB.
     */
    public int insertMappingType(String mappingTypeName,
                                 String fromObjectTypeName,
                                 String toObjectTypeName,
                                 int isSameMapping) throws SQLException, NullPointerException {

        if (mappingTypeName == null || mappingTypeName.equals("")) {
            throw new NullPointerException("NullPointerException: Could not resolve mapping type name to be inserted");
        } else if (fromObjectTypeName == null || fromObjectTypeName.equals("")) {
            throw new NullPointerException("NullPointerException: Could not resolve input object type for mapping type '"
                                             + mappingTypeName + "' to be inserted");
        } else if (toObjectTypeName == null || toObjectTypeName.equals("")) {
            throw new NullPointerException("NullPointerException: Could not resolve output object type for mapping type '"
                                             + mappingTypeName + "' to be inserted");
        } else if (this.contains(mappingTypeName)) {
            return 0;
        } else if (isSameMapping < 0 || isSameMapping > 1) {
            isSameMapping = 0;
        }

        String sqlQuery = "insert into rep_map_type (input_obj_type_id,";
        sqlQuery += "output_obj_type_id,";
        sqlQuery += "map_type_name,";
        sqlQuery += "is_same_map) ";
        sqlQuery += "select a.obj_type_id,b.obj_type_id,?,? ";

        sqlQuery += "from rep_obj_type a,rep_obj_type b ";
        sqlQuery += "where a.obj_type_name=? ";
        sqlQuery += "and b.obj_type_name=? ";

        return PreparedQuery.update(dbHandler, sqlQuery, mappingTypeName, isSameMapping, fromObjectTypeName, toObjectTypeName);
    }


    /**
     * Inserts all mapping types into the repository that are defined in a
     * MappingTypeElementList.<br>
     * Invalid MappingTypes are skipped and not added to the repository; the
     * occurring errors are documented in the given
     * {@link de.galvavia.exception.IncompleteRepositoryInitializationContainer}.
     * 
     * @param mappingTypeList   the MappingTypeElementList that holds the mapping
     *                          types to be inserted.
     * @param errorContainer    the container to which errors that have occurred
     *                          during the insertion should be documented.
     * @return                  the number of affected rows.
     * @throws NullPointerException if no list of mapping type elements holding all
     *                          mapping types was handed over.
     */
    public int insertMappingTypeElements(MappingTypeElementList mappingTypeList,
                                         IncompleteRepositoryInitializationContainer errorContainer) throws NullPointerException {

        int affectedRows = 0;
        if (mappingTypeList == null) {
            throw new NullPointerException();
        }
        MappingTypeElement mappingTypeElement;

        // iterate through the mapping type list
        for (int i = 0; i < mappingTypeList.size(); i++) {
            mappingTypeElement = mappingTypeList.get(i);

            try {
                affectedRows += this.insertMappingType(mappingTypeElement.getMappingTypeName(),
                                                            mappingTypeElement.getFromObjectType(),
                                                            mappingTypeElement.getToObjectType(),
                                                            mappingTypeElement.isSameMapping() ? 1 : 0);
            } catch (NullPointerException e) {
                errorContainer.addRevisedMappingType(mappingTypeElement.getMappingTypeName()
                                                        , "N/A"
                                                        , "Could not insert the mapping type into the repository.");
            } catch (SQLException e) {
                errorContainer.addRevisedMappingType(mappingTypeElement.getMappingTypeName()
                                                        , "N/A"
                                                        , "Could not insert the mapping type into the repository due to a database error. "
                                                        + e.toString());
            }
        }

        return affectedRows;
    }

    /**
     * Updates the name of a specified a mapping type in the repository.
     * 
     * @param oldMappingTypeName    the current name of the mapping type
     * @param newMappingTypeName    the new name of the mapping type to be
     *                              stored in the DB
     * @return                      the number of affected rows of this
     *                              operation
     * @throws SQLException         if an error occurs while processing the DB
     *                              query
     * @throws NullPointerException if one of the names was not resolved
     */
    public int updateMappingTypeName(String oldMappingTypeName, String newMappingTypeName) throws SQLException, NullPointerException {


        // check input
        if (oldMappingTypeName == null || oldMappingTypeName.equals("")) {
            throw new NullPointerException("NullPointerException: Could not resolve the old mapping type name to be replaced");
        } else if (newMappingTypeName == null || newMappingTypeName.equals("")) {
            throw new NullPointerException("NullPointerException: Could not resolve the new mapping type name to be replaced with");
        }

        // build SQL query
        String sqlQuery = "update rep_map_type set ";
        sqlQuery += "map_type_name=? ";
        sqlQuery += "where map_type_name=?";

        return PreparedQuery.update(dbHandler, sqlQuery, newMappingTypeName, oldMappingTypeName);
    }


    /**
     * Deletes the specified mapping type from the repository if it is not 
     * yet associated to a mapping entry in the repository.
     * 
     * @param mappingTypeName       the name of the mapping type to be deleted
     * @return                      the number of affected rows of this
     *                              operation
     * @throws SQLException         if an error occurs while processing the DB
     *                              queries
     * @throws NullPointerException if the mapping type name is not resolved
     */
    public int deleteMappingType(String mappingTypeName) throws SQLException, NullPointerException {
        
        // check input
        if (mappingTypeName == null
            || mappingTypeName.equals("")) {
            throw new NullPointerException("NullPointerException: Could not resolve the mapping type name to be checked for");
        }

        String sqlQuery = "delete from rep_map_type a ";
        sqlQuery += "where map_type_name=? ";
        sqlQuery += "and not exists (";
        sqlQuery += "select * from rep_mapping b ";
        sqlQuery += "where a.map_type_id=b.map_type_id)";

        return PreparedQuery.update(dbHandler, sqlQuery, mappingTypeName);
    }

    /**
     * Deletes all mapping types that are present in the DB.
     * 
     * @return          the number of rows affected by the operation
     * @throws SQLException if an error occurred while processing the DB query.
     */
    public int deleteMappingTypes() throws SQLException {
        log.debug("Deleting Mapping Types!");
        String sqlQuery = "delete from rep_map_type";
        return dbHandler.executeDml(sqlQuery);
    }

    /**
     * Deletes all mapping types in the DB that are associated to the given
     * object type.<br>
     * Only deletes mapping types that are not associated to an existing mapping
     * in the repository.
     * 
     * @param objectTypeName        the object type for which all mapping types are to be
     *                              deleted.
     * @return                      the number of affected rows of this
     *                              operation
     * @throws SQLException         if an error occurs while processing the DB
     *                              queries
     * @throws NullPointerException if the object type name is not resolved
     */
    public int deleteMappingTypes(String objectTypeName) throws SQLException, NullPointerException {
        
        // check inputs
        if (objectTypeName == null || objectTypeName.equals("")) {
            throw new NullPointerException("NullPointerException: Could not resolve the object type name for which the mapping types should be deleted.");
        }

        // build SQL query
        String sqlQuery = "delete from rep_map_type a ";
        sqlQuery += "where not exists ";
        sqlQuery += "(select * from rep_mapping b ";
        sqlQuery += "where a.map_type_id=b.map_type_id) ";
        sqlQuery += "and (input_obj_type_id = ";
        sqlQuery += "(select obj_type_id from rep_obj_type where obj_type_name=?) ";
        sqlQuery += "or output_obj_type_id = ";
        sqlQuery += "(select obj_type_id from rep_obj_type ";
        sqlQuery += "where obj_type_name=?))";

        return PreparedQuery.update(dbHandler, sqlQuery, objectTypeName, objectTypeName);
    }

    /**
     * Removes all dangling mapping types in the DB, i.e. mapping types
     * whose input and/or output object type does not exist.
     * 
     * @return                  the number of affected rows of this operation
     * @throws SQLException     if an error occurs while processing the DB
     *                          queries
     */
    public int deleteUnAssociatedMappingTypes() throws SQLException {
        String sqlQuery = "select map_type_id from rep_map_type a ";
        sqlQuery += "where not exists (";
        sqlQuery += "select * from rep_obj_type b ";
        sqlQuery += "where a.input_obj_type_id=b.obj_type_id) ";
        sqlQuery += "or ";
        sqlQuery += "not exists (";
        sqlQuery += "select * from rep_obj_type b ";
        sqlQuery += "where a.output_obj_type_id=b.obj_type_id) ";

        ResultSet rs = dbHandler.executeSelect(sqlQuery);
        String idList = "";
        while (rs.next()) {
            idList += rs.getInt(1) + ",";
        }
        dbHandler.closeStatement(rs);

        if (idList.length() == 0) {
            return 0;
        }

        sqlQuery = "delete from rep_map_type ";
        sqlQuery += "where map_type_id in (";
        sqlQuery += idList.substring(0, idList.length() - 1) + ")";

        return dbHandler.executeDml(sqlQuery);
    }


    /**
     * Checks if the repository contains the given mapping type.
     * 
     * @param mappingTypeName   the name of the mapping type to check for
     * @return                  true if the mapping type is present in the
     *                          repository, false otherwise.
     * @throws SQLException     if an error occurs while processing the DB queries
     * @throws NullPointerException if the mapping type name is not resolved
     */
    public boolean contains(String mappingTypeName) throws SQLException, NullPointerException {
        
        // check inputs
        if (mappingTypeName == null || mappingTypeName.equals("")) {
            throw new NullPointerException("NullPointerException: Could not resolve the mapping type name to be checked for.");
        }

        String sqlQuery = "select count(*) from rep_map_type where map_type_name=?";
        ResultSet rs = PreparedQuery.prepare(dbHandler, sqlQuery, mappingTypeName).executeQuery();

        boolean contains = false;
        if (rs.next()) {
            if (rs.getInt(1) != 0) {
                contains = true;
            }
        }
        dbHandler.closeStatement(rs);

        return contains;
    }
}
