package de.galvavia.repository.api;

import de.galvavia.exception.IncompleteRepositoryInitializationContainer;
import de.galvavia.exception.InvalidObjectTypeHierarchyException;
import de.galvavia.repository.xml.ObjectTypeNode;
import de.galvavia.repository.xml.ObjectTypeTree;
import de.galvavia.utils.DatabaseHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents manipulation and access methods for object type data
 * in the repository.<br>
 * <br>
 * An object type is a type name that is held for every LDS. Object types
 * can be structured as a hierarchy, where every object type may refer to
 * a parent object type.
 * 
 */
public class ObjectTypeHandler {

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
    public ObjectTypeHandler(DatabaseHandler dbHandler) {
        this.dbHandler = dbHandler;
    }

    /**
     * Inserts a new object type node that has no parent node.
     * The insertion process is stopped, if the scheme already contains the
     * given object type.
     * 
     * @param objectTypeName        the object type to be inserted into the 
     *                              repository
     * @return                      the number of affected rows by the operation
     * @throws NullPointerException if the object type is not resolved
     * @throws SQLException         if an error occurs while processing the DB
     *                              statements
     */
    public int insertObjectType(String objectTypeName) throws SQLException, NullPointerException {

        if (objectTypeName == null || objectTypeName.equals("")) {
            log.error("objectTypeName ist null or equals \"\" .");
            throw new NullPointerException("NullPointerException: Could not resolve the object type name to be inserted.");
        } else if (this.contains(objectTypeName)) {
            return 0;
        }

        log.info("Insert " + objectTypeName + " !");

        // insert into DB
        String sqlQuery = "insert into rep_obj_type (obj_type_name) values(?)";

        return PreparedQuery.update(dbHandler, sqlQuery, objectTypeName);
    }

    /**
     * Inserts a new object type node into the repository with a parent object
     * type specified. The insertion process is stopped, if the scheme already
     * contains the given object type with the same parent.
     * 
     * @param parentObjectTypeName  the parent object type that will be associated 
     *                              to the given object type
     * @param objectTypeName        the object type to be inserted into the 
     *                              repository
     * @return                      the number of affected rows by the operation
     * @throws NullPointerException if at least one of the object types is not resolved
     * @throws InvalidObjectTypeHierarchyException if the object type already exists
     *                              with a different parent
     * @throws SQLException         if an error occurs while processing the DB
     *                              statements
     */
    public int insertObjectType(String parentObjectTypeName,
                                 String objectTypeName)
                        throws SQLException, InvalidObjectTypeHierarchyException, NullPointerException {

        if (parentObjectTypeName == null || parentObjectTypeName.equals("")) {
            log.error("parentObject is null or equals \"\" .");
            throw new NullPointerException("NullPointerException: Could not resolve the parent object type name to be associated.");
        } else if (objectTypeName == null || objectTypeName.equals("")) {
            log.error("objectTypeName is null or equals \"\" .");
            throw new NullPointerException("NullPointerException: Could not resolve the object type name to be inserted.");
        }


        if (this.contains(objectTypeName)) {
            if (this.contains(objectTypeName, parentObjectTypeName)) {
                return 0;
            }
            throw new InvalidObjectTypeHierarchyException("InvalidObjectTypeHierarchyException: Could not insert the object type hierarchy due to inconsistencies to the existing hierarchy.");
        }


        log.debug("Insert " + objectTypeName + " with parent " + parentObjectTypeName);


        // insert into DB
        String sqlQuery = "insert into rep_obj_type (obj_type_name,";
        sqlQuery += "isa_obj_type_id) ";
        sqlQuery += "select ?, obj_type_id ";
        sqlQuery += "from rep_obj_type ";
        sqlQuery += "where obj_type_name = ?";


        return PreparedQuery.update(dbHandler, sqlQuery, objectTypeName, parentObjectTypeName);
    }



    /**
     * Inserts all object types into the repository that are defined within
     * an ObjectTypeTree that holds the full object type hierarchy.<br>
     * Object types that could not be inserted are skipped and the problems
     * are documented in the given IncompleteRepositoryInitializationContainer.
     * 
     * @param hierachyTree      the container that holds the full hierarchy 
     *                          of object types
     * @param errorContainer    the container storing documentation about
     *                          problems that occured during the insertion.
     * @return                  the number of affected rows by the operation
     * @throws NullPointerException if the hierarchy tree is not resolved.
     * @throws InvalidObjectTypeHierarchyException if the specified hierarchy is inconsistent
     *                          with the existing hierarchy
     */
    public int insertObjectTypeHierarchy(
                        ObjectTypeTree hierachyTree,
                        IncompleteRepositoryInitializationContainer errorContainer) 
                        throws InvalidObjectTypeHierarchyException, NullPointerException {

        int affectedRows = 0;
        ObjectTypeNode root;
        String parent;

        log.info("Insert Object Hierachy from root.");
        if (hierachyTree == null) {
            log.error("tree is null!");
            throw new NullPointerException();
        }
        root = hierachyTree.getRootNode();
        // an artificial root is not stored, its children become top-level object types
        if (hierachyTree.hasArtificialRootNode()) {
            parent = null;
        } else {
            // a real root is stored as a top-level object type together with its children
            return this.insertObjectTypeHierarchyNode(root, null, errorContainer);
        }
        log.debug("root: " + root);
        for (int i = 0; i < root.getNumberOfChildren(); i++) {
            affectedRows += this.insertObjectTypeHierarchyNode(root.getChildren(i), parent, errorContainer);
        }
        return affectedRows;
    }


    /**
     * Inserts an ObjectTypeNode and all of its children into the Object Type Hierachy.
     * 
     * @param objectTypeNode    the object type to be inserted
     * @param parentObjectTypeName  the parent objecty type name to be associated
     * @param errorContainer    the container keeping documentation about errors
     * @return                  the number of affected rows by the operation
     * @throws InvalidObjectTypeHierarchyException if the specified hierarchy is inconsistent
     *                          with the existing hierarchy
     */
    private int insertObjectTypeHierarchyNode(ObjectTypeNode objectTypeNode,
                                                 String parentObjectTypeName,
                                                 IncompleteRepositoryInitializationContainer errorContainer)
                    throws InvalidObjectTypeHierarchyException {

        int affectedRows = 0;

        try {
            if (parentObjectTypeName != null) {
                affectedRows += this.insertObjectType(parentObjectTypeName, objectTypeNode.getName());
            } else {
                log.debug("root is null for " + objectTypeNode);
                affectedRows += this.insertObjectType(objectTypeNode.getName());
            }
        } catch (NullPointerException e) {
            errorContainer.addRevisedObjectType("parent: " + parentObjectTypeName + "/ node: " + objectTypeNode.getName()
                                                    , "N/A"
                                                    , "Could not insert the logical source into the repository.");
        } catch (SQLException e) {
            errorContainer.addRevisedObjectType("parent: " + parentObjectTypeName + "/ node: " + objectTypeNode.getName()
                                                    , "N/A"
                                                    , "Could not insert the logical source into the repository due to a database error. "
                                                                                                            + e.toString());
        }


        if (objectTypeNode.hasChildren()) {
            // insert all children of the node
            for (int i = 0; i < objectTypeNode.getNumberOfChildren(); i++) {
                affectedRows += this.insertObjectTypeHierarchyNode(objectTypeNode.getChildren(i), objectTypeNode.getName(), errorContainer);
            }
        }

        return affectedRows;
    }

    /**
     * Updates the name of the specified object type to the new object 
     * type name.
     * 
     * @param oldObjectTypeName     the current name of the object type to be updated
     * @param newObjectTypeName     the new name to be stored in the DB
     * @return                      the number of affected rows of this
     *                              operation
     * @throws SQLException         if an error occurs while processing the DB
     *                              query
     * @throws NullPointerException if either the old, or the new object type
     *                              name was not resolved.
     */
    public int updateObjectTypeName(String oldObjectTypeName, String newObjectTypeName) throws SQLException, NullPointerException {

        if (oldObjectTypeName == null || oldObjectTypeName.equals("")) {
            throw new NullPointerException("NullPointerException: Could not resolve the old object type name to be replaced");
        } else if (newObjectTypeName == null || newObjectTypeName.equals("")) {
            throw new NullPointerException("NullPointerException: Could not resolve the new object type name to be replaced with");
        }

        String sqlQuery = "update rep_obj_type set ";
        sqlQuery += "obj_type_name =? ";
        sqlQuery += "where obj_type_name=?";

        return PreparedQuery.update(dbHandler, sqlQuery, newObjectTypeName, oldObjectTypeName);
    }


    /**
     * Deletes the specified object type from the repository.
     * 
     * @param objectTypeName        the name of the object type to be deleted from the 
     *                              repository
     * @return                      the number of affected rows of this
     *                              operation
     * @throws SQLException         if an error occurs while processing the DB
     *                              query
     * @throws NullPointerException if the specified object type name is not
     *                              resolved.
     */
    public int deleteObjectType(String objectTypeName) throws SQLException, NullPointerException {

        if (objectTypeName == null || objectTypeName.equals("")) {
            throw new NullPointerException("NullPointerException: Could not resolve the new object type name to be deleted.");
        }

        String sqlQuery = "delete from rep_obj_type ";
        sqlQuery += "where obj_type_name=?";

        return PreparedQuery.update(dbHandler, sqlQuery, objectTypeName);
    }


    /**
     * Deletes all object types present in the repository.
     * 
     * @return          the number of rows affected by the operation
     * @throws SQLException if an error occurred while processing the DB query.
     */
    public int deleteObjectTypes() throws SQLException {
        log.debug("Deleting Object Types!");
        String sqlQuery = "delete from rep_obj_type";
        return dbHandler.executeDml(sqlQuery);
    }


    /**
     * Deletes all object types from the repository that are not
     * associated to any logical data sources.
     * 
     * @return          the number of affected rows
     * @throws SQLException   if an error occurred while processing the DB query.
     */
    public int deleteUnAssociatedObjectTypes() throws SQLException {

        String sqlQuery = "select obj_type_id ";
        sqlQuery += "from rep_obj_type a ";
        sqlQuery += "where not exists ";
        sqlQuery += "(select * from rep_lds b ";
        sqlQuery += "where a.obj_type_id=b.obj_type_id)";
        ResultSet rs = dbHandler.executeSelect(sqlQuery);
        String idList = "";
        while (rs.next()) {
            idList += rs.getInt(1) + ",";
        }
        dbHandler.closeStatement(rs);

        if (idList.length() == 0) {
            return 0;
        }

        sqlQuery = "delete from rep_obj_type ";
        sqlQuery += "where obj_type_id in (";
        sqlQuery += idList.substring(0, idList.length() - 1) + ")";

        return dbHandler.executeDml(sqlQuery);
    }


    /**
     * Indicates whether the repository holds the specified object type.
     * 
     * @param objectTypeName        the name of the object type to check for
     * @return                      true, if the repository holds the specified
     *                              object type, false otherwise
     * @throws SQLException         if an error occurs while processing the DB
     *                              queries
     * @throws NullPointerException if the specified object type name is not
     *                              resolved
     */
    public boolean contains(String objectTypeName) throws SQLException, NullPointerException {

        if (objectTypeName == null || objectTypeName.equals("")) {
            throw new NullPointerException("NullPointerException: Could not resolve the object type name to be checked for.");
        }

        String sqlQuery = "select count(*) from rep_obj_type where obj_type_name=?";
        ResultSet rs = PreparedQuery.prepare(dbHandler, sqlQuery, objectTypeName).executeQuery();

        boolean contains = false;
        if (rs.next()) {
            if (rs.getInt(1) != 0) {
                contains = true;
            }
        }
        dbHandler.closeStatement(rs);

        return contains;
    }

    /**
     * Indicates whether the repository holds the object type objectTypeName
     * with the given parent object type.<br>
     * If no parent object type name is given, only the existence of the
     * object type is checked.
     * 
     * @param objectTypeName        the name of the object type to check for
     * @param parentObjectTypeName  the parent object type name that will be
     *                              checked for association to the subject object
     *                              type.
     * @return                      true, if the repository holds the specified
     *                              object type with the given parent, false otherwise
     * @throws SQLException         if an error occurs while processing the DB
     *                              queries
     * @throws NullPointerException if the specified object type name is not
     *                              resolved
     */
    public boolean contains(String objectTypeName, String parentObjectTypeName) throws SQLException, NullPointerException {
        if (objectTypeName == null || objectTypeName.equals("")) {
            log.error("objectTypeName is null or equals \"\" .");
            throw new NullPointerException("NullPointerException: Could not resolve the object type name to be checked for.");
        } else if (parentObjectTypeName == null || parentObjectTypeName.equals("")) {
            log.warn("parentObjectTypeName is null or equals \"\" .");
            return this.contains(objectTypeName);
        }

        String sqlQuery = "select count(*) ";
        sqlQuery += "from rep_obj_type a,rep_obj_type b ";
        sqlQuery += "where a.isa_obj_type_id=b.obj_type_id ";
        sqlQuery += "and a.obj_type_name=? ";
        sqlQuery += "and b.obj_type_name=?";

        ResultSet rs = PreparedQuery.prepare(dbHandler, sqlQuery, objectTypeName, parentObjectTypeName).executeQuery();

        if (rs.next()) {
            if (rs.getInt(1) != 0) {
                log.debug(objectTypeName + " <-> " + parentObjectTypeName + " in DB! Count: " + rs.getInt(1));
                dbHandler.closeStatement(rs);
                return true;
            }
        }

        log.debug(objectTypeName + " <-> " + parentObjectTypeName + " not in DB!");
        dbHandler.closeStatement(rs);
        return false;
    }
}
