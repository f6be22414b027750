package de.galvavia.mapping;

import de.galvavia.utils.WefuseProperties;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens the cache database of a test configuration (hsqldb.ini, or mariadb.ini for the MariaDB
 * server .ci/run sets up) and defines logical sources in it.
 */
public final class CacheTestDB {

	private CacheTestDB() {
	}

	/**
	 * Creates the cache tables anew, as the platform does at every start.
	 *
	 * @param config name of the ini resource (keys JDBC-Driver, URL, User, Password)
	 * @return the cache
	 */
	public static CacheDB open(String config) throws Exception {
		Properties ini = new Properties();
		try (InputStream in = CacheTestDB.class.getResourceAsStream("/" + config)) {
			ini.load(in);
		}
		WefuseProperties props = WefuseProperties.getInstance();
		props.setSessionID(null);
		props.setDataBaseDriver(ini.getProperty("JDBC-Driver"));
		props.setDataBaseJDBCURL(ini.getProperty("URL"));
		props.setDataBaseUser(ini.getProperty("User"));
		props.setDataBasePassword(ini.getProperty("Password"));
		return new CacheDB(props, true);
	}

	/**
	 * Adds a logical source; CacheDB.initDatasources must run afterwards.
	 */
	public static void defineLds(CacheDB cache, String objectType, String source, String idAttribute)
			throws SQLException {
		int ot = idOf(cache, "ot_id from objecttype where ot_name", "objecttype (ot_name)", objectType);
		int ds = idOf(cache, "ds_id from datasource where ds_name", "datasource (ds_name)", source);
		PreparedStatement insert = cache.dbHandler.prepareStatement(
			"insert into lds (lds_objecttypeid_fk, lds_datasourceid_fk, lds_attributename) values (?, ?, ?)");
		insert.setInt(1, ot);
		insert.setInt(2, ds);
		insert.setString(3, idAttribute);
		insert.executeUpdate();
		insert.close();
	}

	private static int idOf(CacheDB cache, String select, String insert, String name) throws SQLException {
		PreparedStatement sel = cache.dbHandler.prepareStatement("select " + select + " = ?");
		sel.setString(1, name);
		PreparedStatement ins = cache.dbHandler.prepareStatement("insert into " + insert + " values (?)");
		ins.setString(1, name);
		return cache.insertSelect(sel, ins);
	}
}
