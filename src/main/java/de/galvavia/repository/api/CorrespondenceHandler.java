package de.galvavia.repository.api;

import de.galvavia.exception.IncompleteRepositoryInitializationContainer;
import de.galvavia.model.CorrespondenceDescription;
import de.galvavia.repository.xml.CorrespondenceElement;
import de.galvavia.repository.xml.CorrespondenceElementList;
import de.galvavia.utils.DatabaseHandler;
import de.galvavia.utils.array.StringArray;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class represents manipulation and access methods for the attribute
 * correspondences in the repository. A correspondence (rep_attr_corr) links an
 * expression over the attributes of one logical source to an expression over
 * the attributes of another; each expression (rep_expr) is related to the
 * attributes it names (rep_attr_expr).
 */
public class CorrespondenceHandler {

    /** The logger.         */
    private final transient Log log = LogFactory.getLog(getClass());

    /** The database handler to be used. */
    private DatabaseHandler dbHandler;

    /**
     * Constructor that initializes the database handler to be used.
     *
     * @param dbHandler     the handler for the database connection
     */
    public CorrespondenceHandler(DatabaseHandler dbHandler) {
        this.dbHandler = dbHandler;
    }

    /**
     * Returns all attribute correspondences of the repository.
     *
     * @return              the correspondences in insertion order
     * @throws SQLException if an error occurs while processing the DB query
     */
    public CorrespondenceDescription[] getAllCorrespondenceDescriptions() throws SQLException {
        String sqlQuery = "select fo.obj_type_name, fp.source_name, fe.expr_text, "
            + "tobj.obj_type_name, tp.source_name, te.expr_text, c.is_direct, c.is_equal, c.evidence "
            + "from rep_attr_corr c, rep_lds f, rep_obj_type fo, rep_pds fp, rep_expr fe, "
            + "rep_lds t, rep_obj_type tobj, rep_pds tp, rep_expr te "
            + "where c.from_lds_id=f.lds_id and f.obj_type_id=fo.obj_type_id and f.pds_id=fp.pds_id "
            + "and c.to_lds_id=t.lds_id and t.obj_type_id=tobj.obj_type_id and t.pds_id=tp.pds_id "
            + "and c.from_expr_id=fe.expr_id and c.to_expr_id=te.expr_id order by c.corr_id";
        ArrayList<CorrespondenceDescription> result = new ArrayList<CorrespondenceDescription>();
        PreparedStatement ps = PreparedQuery.prepare(dbHandler, sqlQuery);
        try {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                CorrespondenceDescription cd = new CorrespondenceDescription();
                cd.fromObjectType = rs.getString(1);
                cd.inputSource = rs.getString(2);
                cd.fromLdsExpression = rs.getString(3);
                cd.toObjectType = rs.getString(4);
                cd.outputSource = rs.getString(5);
                cd.toLdsExpression = rs.getString(6);
                cd.isDirect = rs.getInt(7) == 1;
                cd.isEqual = rs.getInt(8) == 1;
                cd.evidence = rs.getFloat(9);
                result.add(cd);
            }
        } finally {
            ps.close();
        }
        return result.toArray(new CorrespondenceDescription[result.size()]);
    }

    /**
     * Inserts the attribute correspondences of the list. Both logical sources
     * and every attribute named in the expressions must already be stored.
     * Failures are documented in the error container.
     *
     * @param correspondenceList    the correspondence elements
     * @param errorContainer        the container documenting the problems
     * @throws NullPointerException if the list is null
     */
    public void insertAttributeCorrespondences(CorrespondenceElementList correspondenceList,
                                               IncompleteRepositoryInitializationContainer errorContainer) {
        for (int i = 0; i < correspondenceList.size(); i++) {
            CorrespondenceElement ce = correspondenceList.get(i);
            String problem;
            try {
                int fromLds = PreparedQuery.integer(dbHandler, PreparedQuery.SELECT_LDS_ID,
                                                    ce.getFromObjectType(), ce.getInputSource());
                int toLds = PreparedQuery.integer(dbHandler, PreparedQuery.SELECT_LDS_ID,
                                                  ce.getToObjectType(), ce.getOutputSource());
                ArrayList<Integer> fromAttributes = getAttributeIds(fromLds, ce.getFromLdsAttributeList());
                ArrayList<Integer> toAttributes = getAttributeIds(toLds, ce.getToLdsAttributeList());
                if (fromLds == -1 || toLds == -1) {
                    problem = "Could not insert the correspondence, a logical source is unknown.";
                } else if (fromAttributes == null || toAttributes == null) {
                    problem = "Could not insert the correspondence, an attribute of an expression is unknown.";
                } else {
                    PreparedQuery.update(dbHandler, "insert into rep_attr_corr (from_lds_id, to_lds_id, "
                        + "from_expr_id, to_expr_id, is_direct, is_equal, evidence) values (?, ?, ?, ?, ?, ?, ?)",
                        fromLds, toLds, insertExpression(ce.getFromLdsExpression(), fromAttributes),
                        insertExpression(ce.getToLdsExpression(), toAttributes),
                        PreparedQuery.flag(ce.isDirect()), PreparedQuery.flag(ce.isEqual()), ce.getEvidence());
                    continue;
                }
            } catch (SQLException e) {
                problem = "Could not insert the correspondence into the repository due to a database error. "
                    + e.toString();
            }
            errorContainer.addRevisedCorrespondence(ce.getFromObjectType(), ce.getInputSource(),
                ce.getFromLdsExpression(), ce.getToObjectType(), ce.getOutputSource(),
                ce.getToLdsExpression(), "N/A", problem);
        }
    }

    /**
     * Deletes all relations between expressions and attributes.
     *
     * @return              the number of affected rows
     * @throws SQLException if an error occurs while processing the DB query
     */
    public int deleteAttributeExpressionRelations() throws SQLException {
        return dbHandler.executeDml("delete from rep_attr_expr");
    }

    /**
     * Deletes all expressions.
     *
     * @return              the number of affected rows
     * @throws SQLException if an error occurs while processing the DB query
     */
    public int deleteExpressions() throws SQLException {
        return dbHandler.executeDml("delete from rep_expr");
    }

    /**
     * Deletes all attribute correspondences.
     *
     * @return              the number of affected rows
     * @throws SQLException if an error occurs while processing the DB query
     */
    public int deleteAttributeCorrespondences() throws SQLException {
        return dbHandler.executeDml("delete from rep_attr_corr");
    }

    /**
     * Returns the ids of the named attributes of a logical source, null if one is unknown.
     */
    private ArrayList<Integer> getAttributeIds(int ldsId, StringArray attributeNames) throws SQLException {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < attributeNames.size(); i++) {
            int id = PreparedQuery.integer(dbHandler,
                "select attr_id from rep_attribute where lds_id=? and attr_name=?", ldsId, attributeNames.get(i));
            if (id == -1) {
                return null;
            }
            ids.add(id);
        }
        return ids;
    }

    /**
     * Stores an expression and its attribute relations in expression order.
     *
     * @return the id of the expression
     */
    private int insertExpression(String expression, ArrayList<Integer> attributeIds) throws SQLException {
        int exprId = PreparedQuery.insert(dbHandler, "insert into rep_expr (expr_text) values (?)", expression);
        for (int i = 0; i < attributeIds.size(); i++) {
            PreparedQuery.update(dbHandler, "insert into rep_attr_expr (expr_id, attr_id, attr_pos) values (?, ?, ?)",
                                 exprId, attributeIds.get(i), i);
        }
        return exprId;
    }
}
