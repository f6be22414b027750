package de.galvavia.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds the four JDBC connection values: driver class name, URL, user and password.
 */
public class DatabaseConnectionData {
    private final transient Log log = LogFactory.getLog(getClass());

    private String dbDriver;
    private String dbUrl;
    private String dbUser;
    private String dbPw;

    /**
     * Creates a new database connection data object. All database connection data are resetted.
     */
    public DatabaseConnectionData() {
        // reset() can be overridden, and a subclass override runs here before that subclass's own
        // fields are initialized.
        this.reset();
    }

    /**
     * This constructor creates a new database connection data object together with all necessary
     * connection data.
     * @param driver the JDBC driver
     * @param url the URL where the database can be found
     * @param user the username
     * @param pw the password
     */
    public DatabaseConnectionData(String driver, String url,
                                  String user, String pw) {
        // Values are stored as given, so null arguments stay null, unlike the empty strings that
        // reset() sets.
        dbDriver = driver;
        dbUrl = url;
        dbUser = user;
        dbPw = pw;
    }

    /**
     * Returns the JDBC driver.
     * @return the JDBC driver
     */
    public String getDatabaseDriver() {
        return dbDriver;
    }

    /**
     * Returns the url on which the database can be found.
     * @return the database URL
     */
    public String getDatabaseUrl() {
        return dbUrl;
    }

    /**
     * Returns the username.
     * @return the username
     */
    public String getDatabaseUser() {
        return dbUser;
    }

    /**
     * Returns the database password.
     * @return the database password
     */
    public String getDatabasePw() {
        return dbPw;
    }

    /**
     * Resets all members to initial value.
     */
    public void reset() {
        // Empty strings rather than null, so after the default constructor every getter returns a
        // non-null value until a setter passes null.
        dbPw = "";
        dbUser = "";
        dbUrl = "";
        dbDriver = "";
    }

    /**
     * Sets the name of the database driver.
     * @param driver The name of the database driver.
     */
    public void setDatabaseDriver(String driver) {
        dbDriver = driver;
    }

    /**
     * Sets the URL of the database.
     * @param url The URL of the database.
     */
    public void setDatabaseUrl(String url) {
        dbUrl = url;
    }

    /**
     * Sets the login of the database.
     * @param user Login of database.
     */
    public void setDatabaseUser(String user) {
        dbUser = user;
    }

    /**
     * Sets the password of the database.
     * @param pw Password of database.
     */
    public void setDatabasePw(String pw) {
        dbPw = pw;
    }

    /**
     * Prints the full database connection data.
     */
    public void print() {
        System.out.println("Database connection data");
        System.out.println("************************");
        System.out.println("Driver=" + this.getDatabaseDriver());
        System.out.println("Url=" + this.getDatabaseUrl());
        System.out.println("User=" + this.getDatabaseUser());
        System.out.println("Password=" + this.getDatabasePw());
    }
}
