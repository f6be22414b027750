/*
 * Loads the repository named by RepositoryHandlerTest.CONFIG_FILE_NAME and checks it from outside.
 * One test reads it field by field from the database opened through CacheTestDB with mariadb.ini;
 * the others use in-memory HSQLDB to cover lookups, model switching, source cleaning, quoted names
 * and a failing init. Every test builds its own handler and calls init. Settings go through the
 * shared WefuseProperties instance, so load replaces whatever an earlier load set.
 */
package de.galvavia.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.galvavia.exception.IncompleteRepositoryInitializationContainer;
import de.galvavia.exception.ModelInitializationException;
import de.galvavia.exception.RepositoryInitializationException;
import de.galvavia.mapping.CacheDB;
import de.galvavia.mapping.CacheTestDB;
import de.galvavia.model.LdsDescription;
import de.galvavia.model.MappingDescription;
import de.galvavia.repository.api.MappingPathHandler;
import de.galvavia.repository.api.MappingTypeHandler;
import de.galvavia.repository.api.ObjectTypeHandler;
import de.galvavia.repository.xml.ObjectTypeTree;
import de.galvavia.utils.WefuseProperties;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Loads the repository of test/test_config_1 (sources testdb1 and testdb2, three mapping types
 * with one mapping each, one correspondence, source mapping model "complete") through
 * RepositoryHandler.init() and reads it back.
 */
public class RepositoryLoadTest {

	/**
	 * Sets the database and session in the shared properties before CacheDB is built from them,
	 * then runs init so the configuration is in place before any lookup.
	 */
	private static RepositoryHandler load(String driver, String url, String user, String password, String session)
			throws Exception {
		WefuseProperties properties = WefuseProperties.getInstance();
		properties.setSessionID(session);
		properties.setDataBaseDriver(driver);
		properties.setDataBaseJDBCURL(url);
		properties.setDataBaseUser(user);
		properties.setDataBasePassword(password);
		RepositoryHandler handler = new RepositoryHandler(new CacheDB(properties, false),
				RepositoryHandlerTest.CONFIG_FILE_NAME);
		handler.init();
		return handler;
	}

	private static RepositoryHandler loadHsqldb() throws Exception {
		// An in-memory HSQLDB under the session repositoryLoadTest, used by every test except the
		// MariaDB one and the failing-init one.
		return load("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:", "SA", "", "repositoryLoadTest");
	}

	/**
	 * The MySQL dialect of the schema and the handlers' SQL on the MariaDB test database.
	 */
	@Test
	public void testLoadOnMariaDb() throws Exception {
		// The database comes from mariadb.ini through CacheTestDB rather than from load, so this
		// test needs that database to be reachable.
		RepositoryHandler handler = new RepositoryHandler(CacheTestDB.open("mariadb.ini"),
				RepositoryHandlerTest.CONFIG_FILE_NAME);
		handler.init();
		try {
			MappingDescription[] mappings = handler.getAllMappingDescriptions("complete");
			// Model complete holds three mappings; only mappingtest1 is checked field by field.
			assertEquals(3, mappings.length);
			for (MappingDescription md : mappings) {
				if (md.mappingName.equals("mappingtest1")) {
					assertEquals("testmapping", md.mappingType);
					assertEquals("testdb1", md.inputSource);
					assertEquals("ID1", md.inputIdAttribute);
					assertEquals("testobjects2", md.outputObjectType);
					assertEquals("ID2", md.outputIdAttribute);
					assertTrue(md.isBulkMapping && md.requiresOnlyId);
					assertEquals(10000, md.safePointSize);
					// The call ends in an in-list with the $ID1$ placeholder, which fits the bulk
					// and id-only flags checked above.
					assertTrue(md.mappingCall.endsWith("where ID1 in ($ID1$)"));
				}
			}
			LdsDescription[] sources = handler.getAllLogicalSourceDescriptions("complete");
			// Four logical sources belong to the model; the string check fixes the exact
			// description format, including its empty display pattern line.
			assertEquals(4, sources.length);
			for (LdsDescription lds : sources) {
				if (lds.objectTypeName.equals("testobjects2")) {
					assertEquals("Logical Source Description for 'testobjects2@testdb2'\nObject Type name: testobjects2\n"
							+ "Source name: testdb2\nDisplay Attribute Pattern:  \nId Attribute name: ID2\n",
							lds.getLsdDescriptionString());
				}
			}
		} finally {
			handler.dbHandler.closeDatabaseConnection();
		}
	}

	/**
	 * The planning lookups select by mapping class and output source; the initial model is the
	 * one marked as loaded and filters out the search sources the validator adds; an unknown
	 * model cannot become the default.
	 */
	@Test
	public void testLookupsAndModels() throws Exception {
		RepositoryHandler handler = loadHsqldb();
		// Each lookup takes an object type and a source and selects one mapping class; testdb2 has
		// no search mapping for testobjects2.
		assertArrayEquals(new String[] {"querytestobjects1"}, handler.getQueryMappings("testobjects1", "testdb1"));
		assertArrayEquals(new String[] {"mappingtest1"}, handler.getInstanceMappings("testobjects2", "testdb2"));
		assertEquals(0, handler.getSearchMappings("testobjects2", "testdb2").length);
		assertArrayEquals(new String[] {"mappingtest1"}, handler.getMappingsByType("testdb1", "testmapping"));
		assertEquals("querytest2", handler.getMappingType("querytestobjects2"));
		assertTrue(handler.getMappingExecProp("querytestobjects2").startsWith("Driver=org.gjt.mm.mysql.Driver;"));
		assertTrue(handler.isBulkMapping("mappingtest1") && !handler.isBulkMapping("querytestobjects1"));
		assertEquals(1, handler.getCorrespondenceDescriptions().length);

		assertEquals("complete", handler.getInitialSourceMappingModelName());
		assertEquals(4, handler.getAllLogicalSourceDescriptions().length);
		// The call without an argument filters by the initial model and returns 4, while null
		// returns all 6 stored sources.
		assertEquals(6, handler.getAllLogicalSourceDescriptions(null).length);
		try {
			handler.setDefaultSourceMappingModel("modelname");
			fail("an unknown model became the default");
		} catch (ModelInitializationException e) {
			// The failed call must leave the initial model unchanged.
			assertEquals("complete", handler.getInitialSourceMappingModelName());
		}
	}

	/**
	 * Cleaning a source removes the mappings that read from or write to it, and its logical
	 * sources, but leaves the other source's mapping.
	 */
	@Test
	public void testCleanSourceMappingModel() throws Exception {
		RepositoryHandler handler = loadHsqldb();
		// After testdb1 is cleaned, querytestobjects2 is the only mapping left, and three of the
		// six logical sources remain.
		handler.cleanSourceMappingModel("testdb1");
		assertArrayEquals(new String[] {"querytestobjects2"}, handler.getAllMappingNames(null));
		assertEquals(3, handler.getAllLogicalSourceDescriptions(null).length);
	}

	/**
	 * Names with a quote are stored, renamed, found and deleted as they are; a hierarchy under a
	 * real root stores the root too.
	 */
	@Test
	public void testNamesWithAQuote() throws Exception {
		RepositoryHandler handler = loadHsqldb();
		ObjectTypeHandler types = new ObjectTypeHandler(handler.dbHandler);
		ObjectTypeTree tree = new ObjectTypeTree();
		tree.setRootNode("Venue");
		tree.insertObjectTypeNode("Venue", "Journal");
		// The count 2 covers Journal and the root Venue.
		assertEquals(2, types.insertObjectTypeHierarchy(tree, new IncompleteRepositoryInitializationContainer()));
		assertTrue(types.contains("Journal", "Venue"));
		// Each insert reports one stored row; the second call stores O'Hara under O'Brien.
		assertEquals(1, types.insertObjectType("O'Brien"));
		assertEquals(1, types.insertObjectType("O'Brien", "O'Hara"));
		assertTrue(types.contains("O'Hara", "O'Brien"));

		MappingTypeHandler mappingTypes = new MappingTypeHandler(handler.dbHandler);
		assertEquals(1, mappingTypes.insertMappingType("O'Brien2Hara", "O'Brien", "O'Hara", 1));
		assertEquals(1, mappingTypes.updateMappingTypeName("O'Brien2Hara", "O'Hara2Brien"));
		assertTrue(mappingTypes.contains("O'Hara2Brien"));
		assertEquals(1, mappingTypes.deleteMappingType("O'Hara2Brien"));
		mappingTypes.insertMappingType("O'Brien2Hara", "O'Brien", "O'Hara", 1);
		// Expected to delete one mapping type, the O'Brien2Hara re-inserted just before.
		assertEquals(1, mappingTypes.deleteMappingTypes("O'Hara"));

		MappingPathHandler paths = new MappingPathHandler(handler.dbHandler);
		// The edge insert is expected to store no row, so no same-mapping path starts at O'Brien.
		assertEquals(0, paths.insertMappingPathEdge(1, "O'Brien", "db", "O'Hara", "db", "O'Brien2Hara", 0, 1));
		assertTrue(paths.getSameMappingPaths("O'Brien", "db", "db").isEmpty());
		// Renaming and deleting by a quoted name each affect exactly one row.
		assertEquals(1, types.updateObjectTypeName("O'Hara", "D'Arcy"));
		assertEquals(1, types.deleteObjectType("D'Arcy"));
	}

	/**
	 * A failing import step reaches the caller of init.
	 */
	@Test(expected = RepositoryInitializationException.class)
	public void testMissingHierarchyFileFailsInit() throws Exception {
		File ini = new File("target/missing-hierarchy.ini");
		// The ini names a hierarchy file that does not exist, so the import step in init must
		// fail.
		Files.write(ini.toPath(), "Path=test/test_config_1/sources/\nObjectTypeHierarchy=missing.xml\n".getBytes("UTF-8"));
		new RepositoryHandler(CacheTestDB.open("hsqldb.ini"), ini.getPath()).init();
	}
}
