/*
 * Checks the cache database on the HSQLDB and MariaDB configurations and on HSQLDB alone. The
 * checks cover creating the cache tables twice in a row, reading logical sources back after
 * CacheTestDB defines them, and copying rows out of the _temp tables with the store scripts. Each
 * test opens its own CacheDB and closes its connection at the end.
 */
package de.galvavia.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import de.galvavia.exception.UnknownSourceException;
import de.galvavia.export.ObjectDB;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.LdsDescription;
import de.galvavia.properties.PropertyFileReader;

import java.sql.ResultSet;

import org.junit.Test;

public class CacheDBTest {

	/** cachedb.sql runs twice in a row on both databases; initDatasources reads the sources back. */
	@Test
	public void createsCacheTwiceAndReadsLogicalSources() throws Exception {
		// Each configuration goes through the same steps, so a difference between the two
		// databases shows up as a failure naming the config.
		for (String config : new String[] {"hsqldb.ini", "mariadb.ini"}) {
			// Opening once and closing at once means the second open meets cache tables that
			// already exist.
			CacheTestDB.open(config).dbHandler.closeDatabaseConnection();
			CacheDB cache = CacheTestDB.open(config);
			CacheTestDB.defineLds(cache, "Publication", "DBLP", "key");
			CacheTestDB.defineLds(cache, "Author", "DBLP", "name");
			// An empty description array is enough, because the sources were just written as lds
			// rows.
			cache.initDatasources(new LdsDescription[0]);
			// The returned index reads the arrays that initDatasources fills, so these assertions
			// also check that the three arrays stay aligned.
			int lds = cache.getLdsId("Author", "DBLP");
			assertEquals(config, "name", cache.idAttributes[lds]);
			assertEquals("DBLP", cache.datasources[lds]);
			assertEquals("Author", cache.objecttypesById[cache.getObjectTypeId("Author")]);
			try {
				cache.getLdsId("Author", "ACM");
				fail("unknown source accepted");
			} catch (UnknownSourceException e) {
				// expected
			}
			cache.dbHandler.closeDatabaseConnection();
		}
	}

	/** The store scripts move the rows of the _temp tables whose objects are known. */
	@Test
	public void storeScriptsJoinTempRowsWithObjects() throws Exception {
		CacheDB cache = CacheTestDB.open("hsqldb.ini");
		CacheTestDB.defineLds(cache, "Publication", "DBLP", "key");
		CacheTestDB.defineLds(cache, "Publication", "ACM", "id");
		cache.initDatasources(new LdsDescription[0]);
		int dblp = cache.getLdsId("Publication", "DBLP");
		int acm = cache.getLdsId("Publication", "ACM");
		ObjectInstances objects = new ObjectInstances("Publication", "ACM", "id");
		objects.add(new ObjectInstance("Publication", "ACM", "id"));
		objects.objectInstances.get(0).setIdAttributeValue("a1");
		int a1 = new ObjectDB(cache, null).importObjectInstances2(objects, true).objects.get(0);
		objects = new ObjectInstances("Publication", "DBLP", "key");
		objects.add(new ObjectInstance("Publication", "DBLP", "key"));
		objects.objectInstances.get(0).setIdAttributeValue("p1");
		int p1 = new ObjectDB(cache, null).importObjectInstances2(objects, true).objects.get(0);

		// Each temp table gets one row whose id values belong to imported objects (p1 with a1, and
		// a1) and one row that doesn't (p9, a9).
		cache.dbHandler.executeDml(new String[] {
			"insert into mapresult_temp values (7, " + dblp + ", 'p1', " + acm + ", 'a1', 0.5, 'x')",
			"insert into mapresult_temp values (7, " + dblp + ", 'p9', " + acm + ", 'a1', 0.5, 'x')",
			"insert into queryresult_temp values (7, 'q', " + acm + ", 'a1', 1.0)",
			"insert into queryresult_temp values (7, 'q', " + acm + ", 'a9', 1.0)"});
		// Trimming first matters: a file ending in ";" plus a newline would otherwise split into a
		// last piece holding only whitespace. After trimming, split drops the empty piece after
		// the final ";".
		for (String script : new String[] {"StoreMappingResults", "StoreQueryResults"})
			cache.dbHandler.executeDml(new PropertyFileReader("/de/galvavia/dbhandler/hsqldb/mapping/" + script
				+ ".sql").getContent().trim().split(";"));

		ResultSet rs = cache.dbHandler.executeSelect("select mr_mappingid_fk, mr_leftobjectid_fk, "
			+ "mr_rightobjectid_fk, mr_confidence, mr_param from mapresult");
		rs.next();
		// Joining the columns into one string shows every column on a mismatch; the id strings
		// must come back as the object ids p1 and a1.
		assertEquals("7 " + p1 + " " + a1 + " 0.5 x", rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getInt(3) + " "
			+ rs.getFloat(4) + " " + rs.getString(5));
		// A second row here would mean the p9 row was copied although no object has that id.
		assertFalse(rs.next());
		rs = cache.dbHandler.executeSelect("select qr_mappingid_fk, qr_query, qr_objectid_fk from queryresult");
		rs.next();
		assertEquals("7 q " + a1, rs.getInt(1) + " " + rs.getString(2) + " " + rs.getInt(3));
		// Likewise no row for a9 may reach queryresult.
		assertFalse(rs.next());
		cache.dbHandler.closeDatabaseConnection();
	}
}
