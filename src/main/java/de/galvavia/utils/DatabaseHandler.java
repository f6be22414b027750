package de.galvavia.utils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DatabaseHandler is just a JDBC wrapper. It simplifies
 * the access to a database.<br>
 * Among others, this class provides these methods:
 * <ul>
 *  <li>createDatabaseConnection()</li>
 *  <li>executeDml()</li>
 *  <li>executeDml() (with String[] as param)</li>
 *  <li>executeSelect()</li>
 *  <li>closeStatement()</li>
 *  <li>isDbConnectionsAlive()</li>
 *  <li>getDatabaseMetdata()</li>
 * </ul>
 */

public class DatabaseHandler {
    private final transient Log log = LogFactory.getLog(getClass());

    // ########################################################
    // Member
    // ########################################################

    /**
     * Database connection and its connection data.
     */
    protected Connection dbCon = null; //Database handle
    /**
     * Null until it is set by the data constructor or by setDatabaseConnectionData;
     * createDatabaseConnection needs it to be set.
     */
    private DatabaseConnectionData dbConData = null;

    // ########################################################
    // Methods
    // ########################################################

    /**
     * Empty constructor for inherited classes.
     */
    public DatabaseHandler() {}

    /**
     * The constructor. Sets the database connection data and creates the database connection.
     * @param dbConData gets the database connection data
     * @throws SQLException If SQL error occures.
     * @throws ClassNotFoundException If the database driver was not found.
     * @throws InstantiationException If the creating of the driver instance failed.
     * @throws IllegalAccessException If access to the driver was not allowed.
     */
    public DatabaseHandler(DatabaseConnectionData dbConData) throws SQLException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        // The data has to be assigned first, because createDatabaseConnection reads it.
        this.dbConData = dbConData;
        createDatabaseConnection();
    }

    /**
     * get the database connection data
     * @return database connection data
     */
    public DatabaseConnectionData getDatabaseConnectionData() {
        return dbConData;
    }

    /**
     * sets the DatabaseConnectionData
     * @param data DatabaseConnectionData
     */
    public void setDatabaseConnectionData(DatabaseConnectionData data) {
        dbConData = data;
    }

    /**
     * get a implementation of the java.sql.Connection interface. The purpose
     * of this method is to give the access to the JDBC database connection.
     * @return Database connection instance.
     */
    public Connection getDatabaseConnection() {
        return dbCon;
    }

    /**
     * Loading the driver class lets it register with DriverManager before getConnection looks up
     * the URL. Calling this again replaces dbCon without closing the previous connection.
     */
    public void createDatabaseConnection() throws SQLException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        Class.forName(dbConData.getDatabaseDriver()).newInstance();
        dbCon = DriverManager.getConnection(dbConData.getDatabaseUrl(), dbConData.getDatabaseUser(),
                                            dbConData.getDatabasePw());
    }

    /**
     * closes the database connection
     * @throws SQLException if an error occurs.
     */
    public void closeDatabaseConnection() throws SQLException {
        // Precondition: a connection has been created; if dbCon is null this throws
        // NullPointerException.
        dbCon.close();
    }

    /**
     * tests wether the database connection is alive
     * @throws SQLException If SQL error occures.
     * @return true if the database connection is alive
     */
    public boolean isDbConnectionsAlive() throws SQLException {
        // Null-safe; isClosed() reports only whether close() was called, not whether the database
        // can still be reached.
        if ((dbCon != null) && (dbCon.isClosed() == false)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * executes a single SQL DML-query.
     * @param dmlQuery is the DML-query-String
     * @throws SQLException if an error occurs.
     * @return int the amount of affected rows
     */
    public int executeDml(String dmlQuery) throws SQLException {
        int affectedRows;

        Statement stmt = dbCon.createStatement();
        try {
            affectedRows = stmt.executeUpdate(dmlQuery);
            // This runs only after the update has succeeded, so a failing query is not logged here.
            log.debug(dmlQuery);
            // The concatenation calls toString(), which queries the connection metadata even when
            // debug logging is off.
            log.debug("dbHanler: " + this);
        } finally {
            stmt.close();
        }

        return affectedRows;
    }

    /**
     * executes a batch of SQL DML-queries. It uses JDBC
     * statement-batches for that.
     * @param dmlQueries - the String[] vector contains the
     * DML queries
     * @throws SQLException if an error occurs.
     * @return int[] vector with the update count of each
     * statement in the batch.
     */
    public int[] executeDml(String[] dmlQueries) throws SQLException {
        int[] affectedRows;
        log.debug("Executing SQL!");

        // An empty batch returns a one-element array holding 0, and no statement is created.
        if (dmlQueries.length == 0) {
            log.warn("No Queries! dmlQueries.length = 0");
            return new int[1];
        }

        log.debug("dbHanler: " + this);

        // Queries run in array order, so the returned counts match dmlQueries by index.
        Statement stmt = dbCon.createStatement();
        for (int i = 0; i < dmlQueries.length; i++) {
            stmt.addBatch(dmlQueries[i]);
            log.debug(dmlQueries[i] + " " + this);
        }
        log.debug("Building Statemtent Batch ... OK");

        //All statements would be executed.
        try {
            affectedRows = stmt.executeBatch();
        } finally {
            stmt.close();
        }
        log.debug("Executed Statemtent Batch ... OK");

        return affectedRows;
    }

    /**
     * executes a single SQL SELECT-Query.
     * @param sqlQuery ist der sql-query
     * @throws SQLException if an error occurs.
     * @return the JDBC ResultSet instance
     */
    public ResultSet executeSelect(String sqlQuery) throws SQLException {
        ResultSet rs;

        log.debug(this);
        // The statement stays open together with the result set; closeStatement(rs) releases both.
        // Drivers may downgrade the scroll-sensitive type.
        Statement stmt = dbCon.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
                                               ResultSet.CONCUR_READ_ONLY);
        log.debug(sqlQuery);
        rs = stmt.executeQuery(sqlQuery);

        return rs;
    }

    /**
     * closes and finalize SelectStatement
     * @param rs is the JDBC ResultSet instance
     * @throws SQLException if error occurs.
     */
    public void closeStatement(ResultSet rs) throws SQLException {
        // The statement is taken from the result set before it is closed, since getStatement() on
        // a closed ResultSet throws SQLException.
        rs.getStatement().close();
        rs.close();
    }

    /**
     * The caller owns the returned statement and has to close it. It is scroll-sensitive and
     * read-only, like the one in executeSelect.
     */
    public PreparedStatement prepareStatement(String sqlQuery) throws SQLException {
        return dbCon.prepareStatement(sqlQuery, ResultSet.TYPE_SCROLL_SENSITIVE,
                                      ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * The method getDatabaseMetdata returns the DatabaseMetaData object, which
     * give a huge amount of information about the database, the tables and a
     * lot of other stuff. Notice that not every JDBC driver gives the database
     * metadata.
     * @return It returns the jdbc DatabaseMetaData object. This object gives
     * information about tables, columns and return structures.
     * @throws SQLException If a db error occures.
     */
    public DatabaseMetaData getDatabaseMetdata() throws SQLException {
        return dbCon.getMetaData();
    }

    /**
     * The method getAttributeMetadata returns the database metadata of the columns
     * of the given table. The resultset returned by a database metadata query is a
     * table with one row for each retrieved attribute/column.
     * @param schemaName passed as the catalog of the metadata query; may be null
     * @param tableName the pattern of to be returned table names; may be null
     * @return It returns the metadata for all attributes of the given table name.
     * @throws SQLException If a db error occures.
     */
    public AttributeMetaDataList getAttributeMetadata(String schemaName, String tableName) throws
            SQLException {
        // get Metadata
        DatabaseMetaData dbMd = dbCon.getMetaData();
        // schemaName fills the catalog slot and the schema pattern is null, so columns from every
        // schema of that catalog match.
        ResultSet rs = dbMd.getColumns(schemaName, null, tableName, "%");

        AttributeMetaDataList amdList = new AttributeMetaDataList();

        while (rs.next()) {
            // Standard getColumns columns: 1 catalog, 3 table name, 4 column name, 5
            // java.sql.Types code, 6 type name, 17 ordinal position.
            amdList.add(rs.getString(1), rs.getString(3), rs.getString(4), rs.getInt(5),
                        rs.getString(6), rs.getInt(17));
        }
        rs.close();

        return amdList;
    }

    @Override
    public String toString() {
        // Falls back to Object.toString() when the metadata cannot be read, for example when there
        // is no open connection.
        String str = super.toString();
        try {
            str = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
                    .append("Database", dbCon.getMetaData().getDatabaseProductName())
                    .append("Driver Name", dbCon.getMetaData().getDriverName())
                    .append("Driver Version", dbCon.getMetaData().getDriverVersion())
                    .append("URL", dbConData.getDatabaseUrl())
                    .toString();
        } catch (Exception e) {
            log.warn("Could not build dbHandler String! " + e.getMessage());
        }
        return str;
    }
}
