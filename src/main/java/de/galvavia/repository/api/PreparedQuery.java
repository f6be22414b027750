package de.galvavia.repository.api;

import de.galvavia.utils.DatabaseHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Runs the parameterised statements of the repository handlers on the connection of a
 * DatabaseHandler. Values are always bound as parameters, never spliced into the SQL text.
 */
final class PreparedQuery {

    /**
     * Selects the id of the logical source given by object type name and source name.
     */
    static final String SELECT_LDS_ID = "select l.lds_id from rep_lds l, rep_obj_type o, rep_pds p "
                        + "where l.obj_type_id=o.obj_type_id and l.pds_id=p.pds_id "
                        + "and o.obj_type_name=? and p.source_name=?";

    private PreparedQuery() {
    }

    /**
     * Prepares sqlQuery and binds params in order (Integer, Float and String values).
     */
    static PreparedStatement prepare(DatabaseHandler dbHandler, String sqlQuery, Object... params)
                        throws SQLException {
        PreparedStatement ps = dbHandler.prepareStatement(sqlQuery);
        bind(ps, params);
        return ps;
    }

    /**
     * Executes an insert, update or delete statement.
     *
     * @return the number of affected rows
     */
    static int update(DatabaseHandler dbHandler, String sqlQuery, Object... params) throws SQLException {
        PreparedStatement ps = prepare(dbHandler, sqlQuery, params);
        try {
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Executes an insert of one row into a table with an identity key.
     *
     * @return the generated key, -1 if none was generated
     */
    static int insert(DatabaseHandler dbHandler, String sqlQuery, Object... params) throws SQLException {
        PreparedStatement ps = dbHandler.getDatabaseConnection()
                        .prepareStatement(sqlQuery, Statement.RETURN_GENERATED_KEYS);
        try {
            bind(ps, params);
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            return rs.next() ? rs.getInt(1) : -1;
        } finally {
            ps.close();
        }
    }

    /**
     * Executes a query and returns the first column of every row as a string.
     */
    static ArrayList<String> strings(DatabaseHandler dbHandler, String sqlQuery, Object... params)
                        throws SQLException {
        ArrayList<String> result = new ArrayList<String>();
        PreparedStatement ps = prepare(dbHandler, sqlQuery, params);
        try {
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                result.add(rs.getString(1));
            }
        } finally {
            ps.close();
        }
        return result;
    }

    /**
     * Executes a query and returns the integer in the first column of its first row.
     *
     * @return the value, or -1 if the query returns no row
     */
    static int integer(DatabaseHandler dbHandler, String sqlQuery, Object... params) throws SQLException {
        PreparedStatement ps = prepare(dbHandler, sqlQuery, params);
        try {
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getInt(1) : -1;
        } finally {
            ps.close();
        }
    }

    /**
     * The 0/1 flag stored in the repository's integer flag columns.
     */
    static Integer flag(boolean value) {
        return value ? 1 : 0;
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
    }
}
