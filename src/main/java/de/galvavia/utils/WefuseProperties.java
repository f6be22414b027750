/*
 * Holds database connection settings and a session ID, one instance per thread through
 * getInstance. setDataBaseDriver also picks the database type, and getDataBaseJDBCURL builds the
 * final JDBC URL from that type and the session ID, so the driver should be set before the URL is
 * read.
 */
package de.galvavia.utils;

/**
 * Property bean class.
 */
public class WefuseProperties {

	public enum DB
	{
		MYSQL_DATABASE,
		HSQL_DATABASE
	}
	
	private DB DBType = DB.MYSQL_DATABASE;
	
	/**
	 * Name of the database driver
	 */
	private String dataBaseDriver = "";

	/**
	 * The database user name
	 */
	private String dataBaseUser = "";

	/**
	 * The database password
	 */
	private String dataBasePassword = "";

	private String dataBaseJDBCURL = "";

	private String sessionID = "";
	
	/**
	 * Thread local instance.
	 */
	private static final ThreadLocal<WefuseProperties> INSTANCE = new ThreadLocal<WefuseProperties>() {
        @Override
        protected WefuseProperties initialValue() {
            return new WefuseProperties();
        }
    };

    /**
     * Object instatiation only by "getInstance();"
     */
    private WefuseProperties() {}

    /**
     * Each thread gets its own instance, created on its first call; other threads never see its
     * settings.
     */
    public static WefuseProperties getInstance() {
        return INSTANCE.get();
    }

	public void setDataBaseDriver(String dataBaseDriver)
	{
		this.dataBaseDriver = dataBaseDriver;
		// Only this exact driver class name selects HSQL; any other name, including the empty
		// default, selects MySQL.
		if (dataBaseDriver.equals("org.hsqldb.jdbcDriver"))
			this.DBType = DB.HSQL_DATABASE;
		else
			this.DBType = DB.MYSQL_DATABASE;
	}

	public String getDataBaseDriver()
	{
		return dataBaseDriver;
	}

	public void setDataBaseUser(String dataBaseUser)
	{
		this.dataBaseUser = dataBaseUser;
	}

	public String getDataBaseUser()
	{
		return dataBaseUser;
	}

	public void setDataBasePassword(String dataBasePassword)
	{
		this.dataBasePassword = dataBasePassword;
	}

	public String getDataBasePassword()
	{
		return dataBasePassword;
	}

	public void setDataBaseJDBCURL(String dataBaseJDBCURL)
	{
		this.dataBaseJDBCURL = dataBaseJDBCURL;
	}

	public String getDataBaseJDBCURL() throws Exception
	{
		switch (this.DBType)
		{
			case MYSQL_DATABASE:
				return this.dataBaseJDBCURL;
			case HSQL_DATABASE:
				// A non-blank session ID is appended to the stored URL, followed by two HSQL
				// options; a null or blank ID leaves the URL unchanged.
				if (this.sessionID != null && !this.sessionID.trim().isEmpty())
				{
					return this.dataBaseJDBCURL + this.sessionID + ";hsqldb.log_data=false" + ";shutdown=true";
				}
				else
					return this.dataBaseJDBCURL;
		}
		
		throw new Exception("No DB Type specified");
	}
	
	public void setSessionID(String sessionID)
	{
		this.sessionID = sessionID;
	}
	
	public String getSessionID()
	{
		return this.sessionID;
	}
	
	public DB getType()
	{
		return this.DBType;
	}
}
