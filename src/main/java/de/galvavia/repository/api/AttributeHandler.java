package de.galvavia.repository.api;

import de.galvavia.exception.IncompleteRepositoryInitializationContainer;
import de.galvavia.repository.xml.AttributeElement;
import de.galvavia.repository.xml.AttributeElementList;
import de.galvavia.repository.xml.LogicalSourceElement;
import de.galvavia.repository.xml.LogicalSourceElementList;
import de.galvavia.utils.DatabaseHandler;

import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents manipulation and access methods for the attributes
 * of the logical data sources in the repository (rep_attribute).
 */
public class AttributeHandler {

    /** The logger.         */
    private final transient Log log = LogFactory.getLog(getClass());

    /** The database handler to be used. */
    private DatabaseHandler dbHandler;

    /**
     * Constructor that initializes the database handler to be used.
     *
     * @param dbHandler     the handler for the database connection
     */
    public AttributeHandler(DatabaseHandler dbHandler) {
        this.dbHandler = dbHandler;
    }

    /**
     * Inserts the attributes of every logical source of the list with their
     * key and mandatory flags. The logical sources must already be stored.
     *
     * @param sourceList        the logical source elements holding the attributes
     * @param errorContainer    the container documenting the problems
     * @throws NullPointerException if the list is null
     */
    public void insertAttributes(LogicalSourceElementList sourceList,
                                 IncompleteRepositoryInitializationContainer errorContainer) {
        for (int i = 0; i < sourceList.size(); i++) {
            LogicalSourceElement lse = sourceList.get(i);
            AttributeElementList attributes = lse.getAttributeList();
            for (int j = 0; j < attributes.size(); j++) {
                AttributeElement ae = attributes.get(j);
                try {
                    int rows = PreparedQuery.update(dbHandler,
                        "insert into rep_attribute (lds_id, attr_name, is_key, is_mandatory) "
                        + "select l.lds_id, ?, ?, ? from rep_lds l, rep_obj_type o, rep_pds p "
                        + "where l.obj_type_id=o.obj_type_id and l.pds_id=p.pds_id "
                        + "and o.obj_type_name=? and p.source_name=?",
                        ae.getName(), PreparedQuery.flag(ae.isKeyAttribute()),
                        PreparedQuery.flag(ae.isMandatoryAttribute()),
                        lse.getObjectTypeName(), lse.getPhysicalSourceName());
                    if (rows == 0) {
                        errorContainer.addRevisedAttribute(ae.getName(), lse.getObjectTypeName(), "N/A",
                            "Could not insert the attribute, its logical source '"
                            + lse.getObjectTypeName() + "@" + lse.getPhysicalSourceName() + "' is unknown.");
                    }
                } catch (SQLException e) {
                    errorContainer.addRevisedAttribute(ae.getName(), lse.getObjectTypeName(), "N/A",
                        "Could not insert the attribute into the repository due to a database error. "
                        + e.toString());
                }
            }
        }
    }

    /**
     * Deletes the attributes of the logical sources of the given physical source.
     *
     * @param sourceName    the name of the physical source
     * @return              the number of affected rows
     * @throws SQLException if an error occurs while processing the DB query
     */
    public int deleteAttributes(String sourceName) throws SQLException {
        return PreparedQuery.update(dbHandler,
            "delete from rep_attribute where lds_id in (select l.lds_id from rep_lds l, rep_pds p "
            + "where l.pds_id=p.pds_id and p.source_name=?)", sourceName);
    }

    /**
     * Deletes all attributes.
     *
     * @return              the number of affected rows
     * @throws SQLException if an error occurs while processing the DB query
     */
    public int deleteAttributes() throws SQLException {
        return dbHandler.executeDml("delete from rep_attribute");
    }
}
