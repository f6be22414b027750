package de.galvavia.repository.api;

import de.galvavia.repository.graph.MappingPath;
import de.galvavia.repository.graph.MappingVertex;
import de.galvavia.utils.DatabaseHandler;
import de.galvavia.utils.array.StringArray;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents manipulation and access methods for {@link de.galvavia.repository.graph.MappingPath}
 * objects stored in the repository.<br>
 * <br>
 * Every edge of a stored mapping path refers to the logical data source from which the
 * mapping path starts and to the logical data source where the mapping path ends.<br>
 * 
 */
public class MappingPathHandler {

    /** The logger.         */
    private final transient Log log = LogFactory.getLog(getClass());

    /** The database handler to be used.
     *                      */
    private DatabaseHandler dbHandler;

    /**
     * Constructor that initializes the database handler to be used.
     * 
     * @param dbHandler     the handler for the database connection
     */
    public MappingPathHandler(DatabaseHandler dbHandler) {
        this.dbHandler = dbHandler;
    }


    /**
     * Inserts a MappingEdge into the Mapping Path table with the specified
     * parameters. The fields startObjectTypeName, startSourceName, endObjectTypeName,
     * endSourceName and mappingName must not be null or empty.
     * 
     * @param mappingPathId         the ID of the mapping path associated to 
     *                              the MappingEdge.
     * @param startObjectTypeName   name of the object type of the path start
     * @param startSourceName       name of the data source of the path start
     * @param endObjectTypeName     name of the object type of the path end
     * @param endSourceName         name of the data source of the path end
     * @param mappingName           name of the mapping to be added
     * @param pathPosition          integer value that indicates the position
     *                              of the MappingEdge whithin the MappingPath
     * @param isSameMappingPath     1 if this MappingPath represents a same mapping
     *                              path, 0 otherwise; other values are stored as 0
     * @return                      the number of rows affected by this operation
     * @throws SQLException         if a database error occurs
     * @throws NullPointerException if no Mapping Path start object type, path origin data source,
     *                              Mapping Path destination object type, path destination data source 
     *                              or mapping name is defined, or the path position is negative
     */
    public int insertMappingPathEdge(int mappingPathId, String startObjectTypeName, String startSourceName, String endObjectTypeName,
                                        String endSourceName, String mappingName, int pathPosition, int isSameMappingPath) throws SQLException, NullPointerException {
        
        // check inputs
        if (startObjectTypeName == null || startObjectTypeName.equals("")) {
            throw new NullPointerException("Could not resolve the path start object type name.");
        } else if (startSourceName == null || startSourceName.equals("")) {
            throw new NullPointerException("Could not resolve the path start source name.");
        } else if (endObjectTypeName == null || endObjectTypeName.equals("")) {
            throw new NullPointerException("Could not resolve the path end object type name.");
        } else if (endSourceName == null || endSourceName.equals("")) {
            throw new NullPointerException("Could not resolve the path end source name.");
        } else if (mappingName == null || mappingName.equals("")) {
            throw new NullPointerException("Could not resolve the mapping name.");
        } else if (pathPosition < 0) {
            throw new NullPointerException("The mapping position whithin the path is out of range.");
        } else if (isSameMappingPath < 0 || isSameMappingPath > 1) {
            isSameMappingPath = 0;
        }

        // build SQL String
        String sqlQuery = "insert into rep_map_path (map_path_id,";
        sqlQuery += "start_lds_id,";
        sqlQuery += "end_lds_id,";
        sqlQuery += "map_id,";
        sqlQuery += "is_same_path,";
        sqlQuery += "map_pos) ";
        sqlQuery += "select ?,";
        sqlQuery += "a.lds_id,";
        sqlQuery += "b.lds_id,";
        sqlQuery += "c.map_id,";
        sqlQuery += "?,";
        sqlQuery += "? ";
        sqlQuery += "from rep_lds a,rep_lds b,rep_mapping c,";
        sqlQuery += "rep_obj_type d,";
        sqlQuery += "rep_obj_type e,";
        sqlQuery += "rep_pds f,rep_pds g ";
        sqlQuery += "where a.obj_type_id=d.obj_type_id ";
        sqlQuery += "and a.pds_id=f.pds_id ";
        sqlQuery += "and b.obj_type_id=e.obj_type_id ";
        sqlQuery += "and b.pds_id=g.pds_id ";
        sqlQuery += "and d.obj_type_name=? ";
        sqlQuery += "and f.source_name=? ";
        sqlQuery += "and e.obj_type_name=? ";
        sqlQuery += "and g.source_name=? ";
        sqlQuery += "and c.map_name=? ";

        return PreparedQuery.update(dbHandler, sqlQuery, mappingPathId, isSameMappingPath, pathPosition,
                                    startObjectTypeName, startSourceName, endObjectTypeName, endSourceName, mappingName);
    }

    /**
     * Inserts a MappingPath into the Mapping Path table, one row per
     * MappingEdge of the path.
     * 
     * @param path                  the MappingPath to be inserted
     * @param isSameMappingPath     boolean sign that indicates if this MappingPath is a same mapping path
     * @return                      the number of rows affected by this operation
     * @throws NullPointerException if the path is null or a NullPointerException occurred while
     *                              inserting one of the MappingEdges of the MappingPath
     * @throws SQLException         if a database error occurs
     */
    public int addMappingPath(MappingPath path, boolean isSameMappingPath) throws SQLException, NullPointerException {

        int affectedRows = 0;

        // check inputs
        if (path == null) {
            throw new NullPointerException("Could not resolve the mapping path.");
        }

        // get MappingPath ID
        int pathId = this.getNewMappingPathId();

        // get start and end object type/data source
        MappingVertex startVertex = path.getEdge(0).getMappingInputVertex();
        MappingVertex endVertex = path.getEdge(path.getPathLength() - 1).getMappingOutputVertex();

        // insert MappingPath elements into DB
        try {
            for (int i = 0; i < path.getPathLength(); i++) {
                affectedRows += this.insertMappingPathEdge(pathId, startVertex.getObjectTypeName(), startVertex.getSourceName(), endVertex.getObjectTypeName(),
                                                                endVertex.getSourceName(), path.getEdge(i).getMappingName(), i, isSameMappingPath ? 1 : 0);
            }
        } catch (NullPointerException e) {
            // an invalid edge: remove the edges of this MappingPath inserted before it
            PreparedQuery.update(dbHandler, "delete from rep_map_path where map_path_id=?", pathId);
            throw e;
        }

        return affectedRows;
    }

    /**
     * Imports a list of {@link de.galvavia.repository.graph.MappingPath} objects
     * into the repository.
     * Invalid MappingPaths are skipped and not added to the repository.
     * 
     * @param l                     the list that holds all MappingPaths
     * @param isSameMappingPath     boolean sign that indicates if the MappingPaths are same mapping paths
     * @return                      the number of rows affected by this operation
     * @throws SQLException         if a database error occurs
     */
    public int importMappingPath(List l, boolean isSameMappingPath) throws SQLException{
        int affectedRows = 0;

        for (int i = 0; i < l.size(); i++) {
            try {
                affectedRows += this.addMappingPath((MappingPath)l.get(i), isSameMappingPath);
            } catch (NullPointerException e) {
                // no handling here, since this indicates that the MappingPath
                // to be stored during this loop is invalid
                // therefore we simply keep the MappingPath from entering the
                // repository
            }
        }

        return affectedRows;
    }


    /**
     * Deletes all Mapping Paths stored in the DB.
     * 
     * @return the number of rows affected
     * @throws SQLException if a database error occurred.
     */
    public int deleteMappingPaths() throws SQLException {
        String sqlQuery = "delete from rep_map_path";
        return dbHandler.executeDml(sqlQuery);
    }

    /**
     * Deletes the Mapping Paths with the flag isSameMappingPath set to 'true' or 'false' according
     * to the specified flag.
     * 
     * @param isSameMappingPath     the flag value of the Mapping Paths to be deleted
     * @return  the number of rows affected
     * @throws SQLException if a database error occurred.
     */
    public int deleteMappingPaths(boolean isSameMappingPath) throws SQLException {
        String sqlQuery = "delete from rep_map_path where is_same_path=" + (isSameMappingPath ? 1 : 0);
        return dbHandler.executeDml(sqlQuery);
    }




    /**
     * Returns all MappingPaths that can be used to transform objects of the Object Type 
     * objectTypeName from source startSourceName to source endSourceName
     * 
     * @param objectTypeName    name of an object type which will be used as start and end point
     *                          in the MappingPath. The start and end point will refer the object
     *                          type of any LDS
     * @param startSourceName   name of the data source objects of the objectType will be transformed 
     *                          from
     * @param endSourceName     name of the data source objects of the objectType will be transformed 
     *                          to
     * @return                  a <code>List</code> holding all matching mapping paths
     * @throws SQLException     if an error occurs while processing the database queries
     */
    public List getSameMappingPaths(String objectTypeName, String startSourceName, String endSourceName) throws SQLException {

        String sqlQuery = "select b.map_name, a.map_path_id ";
        sqlQuery += "from rep_map_path a,rep_mapping b,";
        sqlQuery += "rep_lds c,rep_lds d,";
        sqlQuery += "rep_obj_type e,rep_pds f,rep_pds g ";
        sqlQuery += "where a.map_id=b.map_id ";
        sqlQuery += "and a.start_lds_id=c.lds_id ";
        sqlQuery += "and a.end_lds_id=d.lds_id ";
        sqlQuery += "and c.obj_type_id=e.obj_type_id ";
        sqlQuery += "and d.obj_type_id=e.obj_type_id ";
        sqlQuery += "and c.pds_id=f.pds_id ";
        sqlQuery += "and d.pds_id=g.pds_id ";
        sqlQuery += "and a.is_same_path=1 ";
        List<String> params = new ArrayList<>();
        if (objectTypeName != null && !objectTypeName.equals("")) {
            sqlQuery += "and e.obj_type_name=? ";
            params.add(objectTypeName);
        }
        if (startSourceName != null && !startSourceName.equals("")) {
            sqlQuery += "and f.source_name=? ";
            params.add(startSourceName);
        }
        if (endSourceName != null && !endSourceName.equals("")) {
            sqlQuery += "and g.source_name=? ";
            params.add(endSourceName);
        }
        sqlQuery += "order by a.map_path_id,a.map_pos asc";

        ResultSet rs = PreparedQuery.prepare(dbHandler, sqlQuery, params.toArray()).executeQuery();

        List<StringArray> pathList = new ArrayList<>();
        StringArray path = new StringArray();
        int pathId = -1;

        // rows are ordered by path id, so a new path starts whenever the id changes
        while (rs.next()) {
            if (pathId != rs.getInt(2) && pathId != -1) {
                pathList.add(path);
                path = new StringArray();
            }
            pathId = rs.getInt(2);
            path.add(rs.getString(1));
        }
        if (pathId != -1) {
            pathList.add(path);
        }

        dbHandler.closeStatement(rs);

        return pathList;
    }


    /**
     * Returns the next sequential MappingPath ID.
     * 
     * @return                      the next sequential MappingPath ID.
     * @throws SQLException         if a database error occurs
     */
    private int getNewMappingPathId() throws SQLException {

        String sqlQuery = "select max(map_path_id) from rep_map_path";
        ResultSet rs = dbHandler.executeSelect(sqlQuery);
        int id = 0;
        if (rs.next()) {
            id = rs.getInt(1);
        }
        dbHandler.closeStatement(rs);
        id++;

        return id;
    }

}
