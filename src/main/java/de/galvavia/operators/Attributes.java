package de.galvavia.operators;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.DuplicateVariableException;
import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.exception.UnknownVariableException;
import de.galvavia.exception.WrongTypeException;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.script.VariableHandler;
import de.galvavia.utils.DatabaseHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Attributes operators set the fused attributes of aggregated objects: one value per group
 * and attribute name, kept in attribute_fused under the id of the aggregated-objects variable.
 * Values are computed in the cache database from an expression, SQL in which terms in square
 * brackets stand for attribute values of the group's objects.
 */
public class Attributes {

    private final transient Log log = LogFactory.getLog(getClass());

    /** Flag of the groups in op_aggregatedobject while an operator runs. */
    private static final int FLAG = 0;

    /** Reference to operator database containing temporary table information. */
    private OperatorDB opsDB;

    /** Reference to operator SetManipulation. */
    private SetManipulation opsSet;

    /** Reference to the variables of the script. */
    private VariableHandler varHandler;

    /** Reference to database handler. */
    private DatabaseHandler dbHandler;

    /**
     * Creates a new Attributes operator.
     * @param opsDB reference operator database
     * @param opsSet reference set manipulation operator
     * @param varHandler reference to the variables
     */
    public Attributes(OperatorDB opsDB, SetManipulation opsSet, VariableHandler varHandler) {
        this.opsDB = opsDB;
        this.opsSet = opsSet;
        this.varHandler = varHandler;
        this.dbHandler = opsDB.cache.dbHandler;
    }

    /**
     * Sets a fused attribute of each group of an aggregated-objects variable from the values the
     * group has in its sources: the expression is evaluated once per group, with [source.attribute]
     * standing for the value of that attribute of the group's object from that source (of the first
     * one if there are several, null if there is none), e.g. "coalesce([ACM.title], [DBLP.title])".
     * Earlier values of the attribute are replaced; groups where the expression is null get none.
     * Runs on MySQL/MariaDB only (memory table of OperatorDB).
     * @param varName name of the AO variable
     * @param attrName name of the fused attribute
     * @param expression SQL expression over [source.attribute] terms
     * @throws UnknownVariableException no AO variable of that name
     * @throws OperatorExecutionException the expression fails
     * @throws CacheExecutionException the variable cannot be stored
     * @throws DuplicateVariableException the variable cannot be stored
     * @throws WrongTypeException the variable cannot be stored
     */
    public void setAttr2(String varName, String attrName, String expression) throws UnknownVariableException,
            OperatorExecutionException, CacheExecutionException, DuplicateVariableException, WrongTypeException {
        AggregatedObjectsId objects = storedVariable(varName);
        StringBuilder sql = new StringBuilder("select op_samegroup, ");
        String[] parts = expression.split("(\\[|\\])");
        for (int pos = 0; pos < parts.length; pos++) {
            // a term names the column source_attribute of the query table
            sql.append((pos % 2 == 0) ? parts[pos] : "`" + parts[pos].replace('.', '_').replace("`", "``") + "`");
        }
        sql.append(" from op_query" + FLAG);
        try {
            storeGroups(objects);
            opsDB.createQueryTable(FLAG, objects.objecttypeId);
            setFused(objects.attrVarId, attrName, dbHandler.prepareStatement(sql.toString()));
        } catch (SQLException e) {
            throw new OperatorExecutionException("Operator setAttr: Could not set attribute " + attrName + ".\n"
                + e.toString());
        }
    }

    /**
     * Sets a fused attribute of each group of an aggregated-objects variable to a value combined
     * from all its objects, of any source: the expression is evaluated once per group with SQL
     * aggregate functions over [attribute] terms, the values of that attribute of the group's
     * objects, e.g. "min([year])" or "count(distinct [title])". Earlier values of the attribute are
     * replaced; groups where the expression is null get none.
     * @param varName name of the AO variable
     * @param attrName name of the fused attribute
     * @param expression SQL aggregate expression over [attribute] terms
     * @throws UnknownVariableException no AO variable of that name
     * @throws OperatorExecutionException the expression fails
     * @throws CacheExecutionException the variable cannot be stored
     * @throws DuplicateVariableException the variable cannot be stored
     * @throws WrongTypeException the variable cannot be stored
     */
    public void groupAttr2(String varName, String attrName, String expression) throws UnknownVariableException,
            OperatorExecutionException, CacheExecutionException, DuplicateVariableException, WrongTypeException {
        AggregatedObjectsId objects = storedVariable(varName);
        StringBuilder select = new StringBuilder("select opao_samegroup, ");
        StringBuilder join = new StringBuilder(" from op_aggregatedobject");
        ArrayList<String> names = new ArrayList<String>();
        String[] parts = expression.split("(\\[|\\])");
        for (int pos = 0; pos < parts.length; pos++) {
            if (pos % 2 == 0) {
                select.append(parts[pos]);
                continue;
            }
            // each attribute is joined once, as a_<number of the attribute>
            int attr = names.indexOf(parts[pos]);
            if (attr == -1) {
                attr = names.size();
                names.add(parts[pos]);
                join.append(" left outer join attribute a_" + attr + " on (opao_objectid_fk = a_" + attr
                    + ".attr_objectid_fk and a_" + attr + ".attr_name = ?)");
            }
            select.append("a_" + attr + ".attr_value");
        }
        try {
            storeGroups(objects);
            PreparedStatement values = dbHandler.prepareStatement(select.toString() + join
                + " where opao_flag = ? group by opao_samegroup");
            for (int attr = 0; attr < names.size(); attr++) {
                values.setString(attr + 1, names.get(attr));
            }
            values.setInt(names.size() + 1, FLAG);
            setFused(objects.attrVarId, attrName, values);
        } catch (SQLException e) {
            throw new OperatorExecutionException("Operator groupAttr: Could not set attribute " + attrName + ".\n"
                + e.toString());
        }
    }

    /**
     * Loads an AO variable after writing it to the cache, so that it has the variable's id, under
     * which its fused attributes are kept.
     */
    private AggregatedObjectsId storedVariable(String varName) throws UnknownVariableException,
            CacheExecutionException, DuplicateVariableException, WrongTypeException {
        varHandler.storeVariable(varName, varHandler.loadVariableAggregatedObjectInstancesId(varName), false);
        return varHandler.loadVariableAggregatedObjectInstancesId(varName);
    }

    /** Writes the groups of aggregated objects to op_aggregatedobject under FLAG. */
    private void storeGroups(AggregatedObjectsId objects) throws SQLException {
        PreparedStatement delete = dbHandler.prepareStatement("delete from op_aggregatedobject where opao_flag = ?");
        delete.setInt(1, FLAG);
        delete.executeUpdate();
        delete.close();
        PreparedStatement insert = dbHandler.prepareStatement(
            "insert into op_aggregatedobject (opao_objectid_fk, opao_samegroup, opao_flag) values (?, ?, ?)");
        for (Map.Entry<Integer, ArrayList<Integer>> group : objects.same2Object.entrySet()) {
            for (int objectId : group.getValue()) {
                insert.setInt(1, objectId);
                insert.setInt(2, group.getKey());
                insert.setInt(3, FLAG);
                insert.addBatch();
            }
        }
        insert.executeBatch();
        insert.close();
    }

    /**
     * Replaces the values of a fused attribute with those a query gives (same-id, value); the
     * query is closed.
     */
    private void setFused(int attrVarId, String attrName, PreparedStatement values) throws SQLException {
        LinkedHashMap<Integer, String> result = new LinkedHashMap<Integer, String>();
        ResultSet sqlResult = values.executeQuery();
        while (sqlResult.next()) {
            result.put(sqlResult.getInt(1), sqlResult.getString(2));
        }
        values.close();
        PreparedStatement delete = dbHandler.prepareStatement(
            "delete from attribute_fused where attr_varid_fk = ? and attr_name = ?");
        delete.setInt(1, attrVarId);
        delete.setString(2, attrName);
        delete.executeUpdate();
        delete.close();
        PreparedStatement insert = dbHandler.prepareStatement("insert into attribute_fused "
            + "(attr_sameid_fk, attr_varid_fk, attr_name, attr_value) values (?, ?, ?, ?)");
        for (Map.Entry<Integer, String> value : result.entrySet()) {
            if (value.getValue() != null) {
                insert.setInt(1, value.getKey());
                insert.setInt(2, attrVarId);
                insert.setString(3, attrName);
                insert.setString(4, value.getValue());
                insert.addBatch();
            }
        }
        insert.executeBatch();
        insert.close();
        log.debug(result.size() + " groups, attribute " + attrName);
    }
}
