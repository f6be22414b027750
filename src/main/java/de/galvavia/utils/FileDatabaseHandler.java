/*
 * Opens a JDBC connection that takes its login settings from the properties of a
 * FileDatabaseConnectionData instead of user and password fields. The constructor stores the data
 * in the parent first and then connects, so the connection exists once construction returns.
 */
package de.galvavia.utils;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileDatabaseHandler extends DatabaseHandler {
    private final transient Log log = LogFactory.getLog(getClass());

    public FileDatabaseHandler(FileDatabaseConnectionData fileDbConData) throws SQLException,
            ClassNotFoundException, InstantiationException, IllegalAccessException {
        super.setDatabaseConnectionData(fileDbConData);
        this.createDatabaseConnection();
    }

    @Override
    public void createDatabaseConnection() throws SQLException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        // Only loads the driver class; unlike the parent method, no driver instance is created.
        Class.forName(this.getFileDatabaseConnectionData()
                          .getDatabaseDriver());
        dbCon = DriverManager.getConnection(this.getFileDatabaseConnectionData()
                                                    .getDatabaseUrl(),
                                            this.getFileDatabaseConnectionData()
                                                    .getProperties());
    }

    public FileDatabaseConnectionData getFileDatabaseConnectionData() {
        // The cast holds for the data stored by the constructor; other data set later through
        // setDatabaseConnectionData makes it throw ClassCastException.
        return (FileDatabaseConnectionData) super.getDatabaseConnectionData();
    }
}
