package de.galvavia.repository;

import de.galvavia.exception.CacheInitializationException;
import de.galvavia.exception.RepositoryInitializationException;
import de.galvavia.exception.RepositoryOperationException;
import de.galvavia.mapping.CacheDB;
import de.galvavia.model.LdsDescription;
import de.galvavia.model.MappingDescription;
import de.galvavia.properties.PropertyFileReader;
import de.galvavia.properties.PropertyIniReader;
import de.galvavia.utils.WefuseProperties;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import util.TestLogger;

/**
 * 
 * JUnit Test for the RepositoryHandler class. Please provide a test environment
 * according to the test files under:
 * 
 * unittests/test/test_config_1/test_galvavia.ini
 * 
 */
public class RepositoryHandlerTest {

	/**
	 * Relative path, so it resolves against the working directory; the tests must run from a
	 * directory that contains test/test_config_1.
	 */
	static final String CONFIG_FILE_NAME = "test/test_config_1/test_galvavia.ini";
	RepositoryHandler repositoryHandler;
	/**
	 * JUnit 4 makes a new test-class instance per test method, so these fields start unset for
	 * each test and setUp fills them.
	 */
	CacheDB cache = null;
	WefuseProperties properties = null;

	/**
	 * Reads the properties from the test config file
	 * 
	 * @return the database properties of the test config file
	 */
	private static HashMap<String, String> getTestProperties() {
		// Missing keys are stored as null values. If loading fails, the map comes back empty or
		// partly filled, and callers then get null from get().
		HashMap<String, String> result = new HashMap<String, String>();

		Properties properties = new Properties();

		try (FileInputStream in = new FileInputStream(CONFIG_FILE_NAME)) {
			// java.util.Properties ignores ini sections, so keys from every section share one
			// namespace and a later duplicate key overwrites an earlier one. Section headers such
			// as "[database]" load as keys with empty values.
			properties.load(in);
			result.put("User", properties.getProperty("User"));
			result.put("Password", properties.getProperty("Password"));
			result.put("JDBC-Driver", properties.getProperty("JDBC-Driver"));
			result.put("URL", properties.getProperty("URL"));
			result.put("Path", properties.getProperty("Path"));
			result.put("ObjectTypeHierarchy",
					properties.getProperty("ObjectTypeHierarchy"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * clear the tables of the repository
	 * 
	 */
	private static void clearDB() {
		HashMap<String, String> properties = getTestProperties();

		String[] sqlStatements;
		try {
			// Statements in the SQL file are separated only by ';', so no statement may contain a
			// semicolon inside a literal. The empty piece after a trailing ';' is skipped below.
			sqlStatements = (new PropertyFileReader("test/clear_ifuicetest.sql"))
					.getContent().split(";");

			// Loads the driver class by name so DriverManager can find it for the URL below.
			Class.forName(properties.get("JDBC-Driver"));

			// Statements run in file order on one connection. An exception stops the remaining
			// statements, and it is only printed, so tests still run on whatever state is left.
			try (Connection dbc = DriverManager.getConnection(
					properties.get("URL"), properties.get("User"),
					properties.get("Password"))) {
				for (String sql : sqlStatements) {
					if (!sql.trim().equals("")) {
						try (Statement st = dbc.createStatement()) {
							st.execute(sql);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Initialize the repository handler just one single time before all tests
	 * begin
	 * 
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		/* clear the tables, so that we have a defined test environment. */
		/* normally this should not change anything. */
		clearDB();
	}

	/**
	 * @throws java.lang.Exception
	 */
	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		Logger log = (new TestLogger("Repository Test Log")).getLogger();
		log.severe("Clearing Database after Test");
		/*
		 * clear the tables, so that we have a defined test environment. * and
		 * the database is in the correct state after the test run.
		 */
		clearDB();
		log.severe("Clearing Database finished");
	}

	/**
	 * Setup the repository handler before each test
	 * 
	 * @throws java.lang.Exception
	 */
	@Before
	public void setUp() throws Exception {
		Logger log = (new TestLogger("Repository Test Log")).getLogger();
		log.severe("setup repository handler");

		/* initialize cache and repository handler before each test */
		Logger.getAnonymousLogger();
		PropertyIniReader reader = new PropertyIniReader(CONFIG_FILE_NAME);
		// Unlike getTestProperties, this reads only the "database" section, so the two paths can
		// see different values if a key also appears in another section.
		Properties propertiesIni = reader.getSection("database");

		properties = WefuseProperties.getInstance();

		// getProperty returns null for a missing key, so a config without JDBC-Driver or URL
		// throws NullPointerException here. The session ID is set only for an HSQLDB driver with a
		// file or in-memory URL.
		if (propertiesIni.getProperty("JDBC-Driver").equals(
				"org.hsqldb.jdbcDriver")
				&& (propertiesIni.getProperty("URL").contains(":file:") || propertiesIni
						.getProperty("URL").contains(":mem:"))) {
			properties.setSessionID("dummySessionID");
		}

		// These settings must be in place before CacheDB is built, because the cache receives this
		// properties object.
		properties.setDataBaseDriver(propertiesIni.getProperty("JDBC-Driver"));
		properties.setDataBaseJDBCURL(propertiesIni.getProperty("URL"));
		properties.setDataBasePassword(propertiesIni.getProperty("Password"));
		properties.setDataBaseUser(propertiesIni.getProperty("User"));

		try {
			cache = new CacheDB(properties, false);
		} catch (CacheInitializationException e) {
			// Assert.fail throws AssertionError, which aborts setUp, so the test method does not
			// run.
			Assert.fail("CACHE INITIALIZATION FAILED");
			e.printStackTrace();
		}

		try {
			// Construction and init() are separate steps, and both must succeed before the handler
			// is used.
			repositoryHandler = new RepositoryHandler(cache, CONFIG_FILE_NAME);
		} catch (RepositoryInitializationException e) {
			Assert.fail("REPOSITORY INITIALIZATION FAILED IN CONSTRUCTOR");
			e.printStackTrace();
		}

		try {
			repositoryHandler.init();
		} catch (RepositoryInitializationException e) {
			Assert.fail("REPOSITORY INITIALIZATION FAILED ");
			e.printStackTrace();
		}
	}

	/**
	 * @throws java.lang.Exception
	 */
	@After
	public void tearDown() throws Exception {

		// Clears after every test, so each test sees only what setUp's init() puts into the
		// repository, starting from the tables cleared by clear_ifuicetest.sql.
		clearDB();

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#RepositoryHandler(de.galvavia.mapping.CacheDB, java.lang.String)}
	 * .
	 */
	@Test
	public void testRepositoryHandler() {
		Logger log = (new TestLogger("Repository Test Log")).getLogger();
		log.severe("Create and initialize the RepositoryHandler");
		try {
			// Rebuilds cache and handler and replaces the instances made in setUp for the rest of
			// this test.
			cache = new CacheDB(properties, false);
		} catch (CacheInitializationException e) {
			Assert.fail("CACHE INITIALIZATION FAILED");
			e.printStackTrace();
		}

		try {
			repositoryHandler = new RepositoryHandler(cache, CONFIG_FILE_NAME);
		} catch (RepositoryInitializationException e) {
			Assert.fail("REPOSITORY INITIALIZATION FAILED IN CONSTRUCTOR");
			e.printStackTrace();
		}

		try {
			repositoryHandler.init();
		} catch (RepositoryInitializationException e) {
			Assert.fail("REPOSITORY INITIALIZATION FAILED ");
			e.printStackTrace();
		}
		log.severe("Create and initialize the RepositoryHandler ... done");
	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#init()}.
	 */
	@Test
	public void testInit() {
		// done in the Before Method,
		// tests done there
	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getAllMappingNames()}.
	 */
	@Test
	public void testGetAllMappingNames() {
		Logger log = (new TestLogger("Repository Test Log")).getLogger();
		log.severe("Test mapping names");
		String[] names;
		boolean fail = false;
		// The loop below only checks that each returned name is one of these three. A missing name
		// or an empty array does not fail.
		HashSet<String> expected = new HashSet<String>();
		expected.add("querytestobjects1");
		expected.add("querytestobjects2");
		expected.add("mappingtest1");
		// first test with the regular names
		try {
			names = repositoryHandler.getAllMappingNames();
			for (String s : names) {
				if (!expected.contains(s)) {
					fail = true;
				}
				if (!fail) {
					log.severe("test ok");
				}
			}
		} catch (RepositoryOperationException e) {
			e.printStackTrace();
			Assert.fail("REPOSITORY Operation FAILED ");
		}
		if (fail) {
			Assert.fail("Database Mappingnames do not correspond to expected Mappingnames");
		}
		log.severe("Test mapping names ... done");
	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getAllMappingNames(java.lang.String)}
	 * .
	 */
	@Test
	public void testGetAllMappingNamesString() {
		Logger log = (new TestLogger("Repository Test Log")).getLogger();
		log.severe("Test mapping names with given model name");
		String[] names;
		boolean fail = true;
		HashSet<String> expected = new HashSet<String>();
		expected.add("querytestobjects1");
		expected.add("querytestobjects2");
		expected.add("mappingtest1");
		// first test with the regular names
		try {
			names = repositoryHandler.getAllMappingNames("complete");
			fail = names.length == 0;
			for (String s : names) {
				if (!expected.contains(s)) {
					fail = true;
				}
				if (!fail) {
					log.severe("test ok");
				}
			}
		} catch (RepositoryOperationException e) {
			e.printStackTrace();
			Assert.fail("REPOSITORY Operation FAILED ");
		}
		if (fail) {
			Assert.fail("Database Mappingnames do not correspond to expected Mappingnames");
		}

		// and now test with a wrong model name
		fail = false;

		try {
			// For an unknown model name, either an empty array or a RepositoryOperationException
			// counts as a pass.
			names = repositoryHandler.getAllMappingNames("modelname");
			if (names.length != 0) {
				Assert.fail("There should not be any Mappingnames with the wrong model name 'modelname' instead of 'complete' ");
			}
			names = repositoryHandler.getAllMappingNames("modelname");
			for (String s : names) {
				if (!expected.contains(s)) {
					fail = true;
				}
				if (!fail) {
					log.severe("test ok");
				}
				Assert.fail("There should not be any Mappingnames with the wrong model name 'modelname' instead of 'complete' ");
			}
		} catch (RepositoryOperationException e) {
			// an error for the wrong model name is acceptable
		}
		log.severe("Test mapping names with given model name ... done");
	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getAllMappingDescriptions()}
	 * .
	 */
	@Test
	public void testGetAllMappingDescriptions() {
		/* see below */
	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getAllMappingDescriptions(java.lang.String)}
	 * .
	 */
	@Test
	public void testGetAllMappingDescriptionsString() {
		MappingDescription[] mappingDescriptions;
		MappingDescription mappingDesc;

		try {
			mappingDescriptions = repositoryHandler
					.getAllMappingDescriptions("complete");
			// Exactly three descriptions are expected for model "complete". Each field below is
			// checked against the union of allowed values, not against a fixed combination per
			// mapping.
			if (mappingDescriptions.length != 3) {
				Assert.fail("There are not 3 mapping descriptions like expected");
			}
			/* Check contents */
			for (MappingDescription mappingDescription : mappingDescriptions) {
				mappingDesc = mappingDescription;
				String test = "";
				// If a field is null, test.equals throws NullPointerException instead of failing
				// an assertion.
				test = mappingDesc.executionType;

				if (!test.equals("sql")) {
					Assert.fail("Unexpected Execution Type " + test);
				}
				test = mappingDesc.inputIdAttribute;
				// An empty input ID is allowed for query mappings: an LDS of object type "query"
				// has an empty Id Attribute, as in sd3 and sd4 below.
				if (!test.equals("ID1") && !test.equals("")) {
					Assert.fail("Unexpected ID Attribute " + test);
				}
				test = mappingDesc.outputIdAttribute;
				if (!test.equals("ID1") && !test.equals("ID2")) {
					Assert.fail("Unexpected ID Attribute " + test);
				}
				test = mappingDesc.inputSource;
				if (!test.equals("testdb1") && !test.equals("testdb2")) {
					Assert.fail("Unexpected PDS name " + test);
				}
				test = mappingDesc.outputSource;
				if (!test.equals("testdb1") && !test.equals("testdb2")) {
					Assert.fail("Unexpected PDS name " + test);
				}
				test = mappingDesc.mappingCall;
				if (!test.startsWith("Driver=org.gjt.mm")) {
					Assert.fail("Unexpected mapping call " + test);
				}
				test = mappingDesc.mappingClass;
				if (!test.equals("query") && !test.equals("id")) {
					Assert.fail("Unexpected Mapping Class " + test);

				}
				test = mappingDesc.mappingName;
				if (!test.equals("mappingtest1")
						&& !test.equals("querytestobjects1")
						&& !test.equals("querytestobjects2")) {
					Assert.fail("Unexpected Mapping Name " + test);
				}
				test = mappingDesc.mappingType;
				if (!test.equals("querytest1") && !test.equals("querytest2")
						&& !test.equals("testmapping")) {
					Assert.fail("Unexpected Mapping Type Name");
				}
				test = mappingDesc.inputObjectType;
				if (!test.equals("testobjects1") && !test.equals("testobjects2")
						&& !test.equals("query")) {
					Assert.fail("Unexpected Object Type " + test);
				}
				test = mappingDesc.outputObjectType;
				if (!test.equals("testobjects1") && !test.equals("testobjects2")) {
					Assert.fail("Unexpected Object Type " + test);
				}
				// Compared as text, so only exactly 10000 or -1 pass.
				test = String.valueOf(mappingDesc.safePointSize);
				if (!test.equals("10000") && !test.equals("-1")) {
					Assert.fail("Unexpected Safe Point Size " + test);
				}

			}
		} catch (RepositoryOperationException e) {
			e.printStackTrace();
			Assert.fail("REPOSITORY Operation FAILED ");
		}

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getSameMappingDescriptions()}
	 * .
	 */
	@Test
	public void testGetSameMappingDescriptions() {
		// see below

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getSameMappingDescriptions(java.lang.String)}
	 * .
	 */
	@Test
	public void testGetSameMappingDescriptionsString() {
		MappingDescription[] mappingDescriptions;

		try {
			mappingDescriptions = repositoryHandler
					.getSameMappingDescriptions("complete");
			// there should be zero mapping descriptions of same mapping tables
			if (mappingDescriptions.length != 0) {
				Assert.fail("There are not 0 mapping descriptions for same mappings like expected ");
			}

		} catch (RepositoryOperationException e) {
			e.printStackTrace();
			Assert.fail("REPOSITORY Operation FAILED ");
		}

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getAllLogicalSourceDescriptions()}
	 * .
	 */
	@Test
	public void testGetAllLogicalSourceDescriptions() {
		// see below

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getAllLogicalSourceDescriptions(java.lang.String)}
	 * .
	 */
	@Test
	public void testGetAllLogicalSourceDescriptionsString() {
		LdsDescription[] ldsDescriptions;
		@SuppressWarnings("unused")
		Logger log = (new TestLogger("Repository Test Log")).getLogger();

		// Matching is exact string equality, including the two spaces after "Display Attribute
		// Pattern:" and the trailing newline. The query types (sd3, sd4) have an empty Id
		// Attribute name.
		String sd1 = "Logical Source Description for 'testobjects1@testdb1'\n"
				+ "Object Type name: testobjects1\n" + "Source name: testdb1\n"
				+ "Display Attribute Pattern:  \n" + "Id Attribute name: ID1\n";
		String sd2 = "Logical Source Description for 'testobjects2@testdb2'\n"
				+ "Object Type name: testobjects2\n" + "Source name: testdb2\n"
				+ "Display Attribute Pattern:  \n" + "Id Attribute name: ID2\n";
		String sd3 = "Logical Source Description for 'query@testdb1'\n"
				+ "Object Type name: query\n" + "Source name: testdb1\n"
				+ "Display Attribute Pattern:  \n" + "Id Attribute name: \n";
		String sd4 = "Logical Source Description for 'query@testdb2'\n"
				+ "Object Type name: query\n" + "Source name: testdb2\n"
				+ "Display Attribute Pattern:  \n" + "Id Attribute name: \n";

		try {
			ldsDescriptions = repositoryHandler
					.getAllLogicalSourceDescriptions("complete");
			// there should be four logical source descriptions in the test
			// case,
			// two for the single sources, and two for the query types for each
			// of the sources
			if (ldsDescriptions.length != 4) {
				Assert.fail("There are not 4 lds descriptions for same mappings like expected");
			}
			/*
			 * each description has to match one of the expected descriptions
			 * exactly
			 */
			for (LdsDescription ldsDescription : ldsDescriptions) {

				// Each description must equal one of sd1..sd4. Duplicates are not detected, so
				// four copies of sd1 would pass.
				if (!ldsDescription.getLsdDescriptionString().equals(sd1)
						&& !ldsDescription.getLsdDescriptionString()
								.equals(sd2)
						&& !ldsDescription.getLsdDescriptionString()
								.equals(sd3)
						&& !ldsDescription.getLsdDescriptionString()
								.equals(sd4)) {

					Assert.fail("LDS Descriptions do not match the expected Descriptons\n"
							+ ldsDescription.getLsdDescriptionString());
				}
			}

		} catch (RepositoryOperationException e) {
			e.printStackTrace();
			Assert.fail("REPOSITORY Operation FAILED ");
		}

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getMappingType(java.lang.String, java.lang.String)}
	 * .
	 */
	@Test
	public void testGetMappingType() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getMappingExecProp(java.lang.String, java.lang.String)}
	 * .
	 */
	@Test
	public void testGetMappingExecProp() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#isBulkMapping(java.lang.String)}
	 * .
	 */
	@Test
	public void testIsBulkMapping() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getInstanceMappings(java.lang.String)}
	 * .
	 */
	@Test
	public void testGetInstanceMappings() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getQueryMappings(java.lang.String)}
	 * .
	 */
	@Test
	public void testGetQueryMappings() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getSearchMappings(java.lang.String)}
	 * .
	 */
	@Test
	public void testGetSearchMappings() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getSameMappingPaths()}.
	 */
	@Test
	public void testGetSameMappingPaths() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getMappingsByType(java.lang.String)}
	 * .
	 */
	@Test
	public void testGetMappingsByType() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getCorrespondenceDescriptions(java.lang.String, java.lang.String)}
	 * .
	 */
	@Test
	public void testGetCorrespondenceDescriptions() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getAllSourceMappingModelNames()}
	 * .
	 */
	@Test
	public void testGetAllSourceMappingModelNames() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#getInitialSourceMappingModelName()}
	 * .
	 */
	@Test
	public void testGetInitialSourceMappingModelName() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#setDefaultSourceMappingModel(java.lang.String)}
	 * .
	 */
	@Test
	public void testSetDefaultSourceMappingModel() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#importSameMappingPaths()}.
	 */
	@Test
	public void testImportSameMappingPaths() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#cleanSourceMappingModel(java.lang.String)}
	 * .
	 */
	@Test
	public void testCleanSourceMappingModel() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#cleanUpDomainModel(java.lang.String)}
	 * .
	 */
	@Test
	public void testCleanUpDomainModelString() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#cleanUpDomainModel()}.
	 */
	@Test
	public void testCleanUpDomainModel() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#cleanUpRepository()}.
	 */
	@Test
	public void testCleanUpRepository() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#cleanMaterializedMappingPaths()}
	 * .
	 */
	@Test
	public void testCleanMaterializedMappingPaths() {

	}

	/**
	 * Test method for
	 * {@link de.galvavia.repository.RepositoryHandler#isInitialized()}.
	 */
	@Test
	public void testIsInitialized() {

	}

}
