/*
 * Runs MappingHandler over the example repository, with the cache in an in-memory HSQLDB. The
 * tests cover id, query, bulk, search and matcher mappings, cache modes, inverse and parameterised
 * calls, and an unknown mapping kind. setUp builds a new cache, repository, MappingExecutionDB and
 * handler before every test, each under its own session id. books stores input objects through the
 * handler, and pairs and ids read results back through the same ObjectDB as sorted strings, so
 * assertions don't depend on row order. Closing a mapping shows whether a later answer came from
 * the cache, because the source can no longer run.
 */
package de.galvavia.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.galvavia.exception.IncompleteMappingHandlerInitializationException;
import de.galvavia.exception.MappingExecutionException;
import de.galvavia.exception.UnknownMappingException;
import de.galvavia.export.ObjectDB;
import de.galvavia.export.java.Correspondence;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.log.PerformanceLogger;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.repository.RepositoryHandler;
import de.galvavia.utils.ClassResolver;
import de.galvavia.utils.WefuseProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

/**
 * MappingHandler over the example repository examples/mappings (CSV, SQL, Java and cache
 * mappings of shop and library books), built as GalvaViaImpl.initialize builds it, with the
 * cache in HSQLDB.
 */
public class MappingHandlerTest {

	private static final String INI = "examples/mappings/galvavia.ini";
	/**
	 * JUnit creates a new test instance per test, so the counter is static; it gives session ids
	 * mappingHandlerTest1, mappingHandlerTest2 and so on across the tests in one JVM.
	 */
	private static int session;

	private RepositoryHandler reposHandler;
	private MappingExecutionDB mapExecDB;
	private MappingHandler mh;

	@Before
	public void setUp() throws Exception {
		WefuseProperties props = WefuseProperties.getInstance();
		props.setSessionID("mappingHandlerTest" + (++session));
		props.setDataBaseDriver("org.hsqldb.jdbcDriver");
		props.setDataBaseJDBCURL("jdbc:hsqldb:mem:");
		props.setDataBaseUser("SA");
		props.setDataBasePassword("");
		CacheDB cacheDB = new CacheDB(props, true);
		reposHandler = new RepositoryHandler(cacheDB, INI);
		reposHandler.init();
		mapExecDB = new MappingExecutionDB(cacheDB, new ObjectDB(cacheDB, new PerformanceLogger("test")));
		mh = new MappingHandler(reposHandler, mapExecDB, props, INI, new ClassResolver());
		// Runs last, after the repository has been read, so that the logical sources it describes
		// are known to the cache.
		cacheDB.initDatasources(reposHandler.getAllLogicalSourceDescriptions());
	}

	/**
	 * Builds one "book" object per id, carrying only its id attribute, and stores the set through
	 * the handler; no ids gives an empty set.
	 */
	private ObjectInstancesId books(String source, String idAttribute, String... ids) throws Exception {
		ObjectInstances books = new ObjectInstances("book", source, idAttribute);
		for (String id : ids) {
			ObjectInstance book = new ObjectInstance("book", source, idAttribute);
			book.setIdAttributeValue(id);
			books.add(book);
		}
		return mh.storeObjectInstances(books, true);
	}

	/**
	 * The TreeSet sorts "input-output" id pairs and drops duplicates; its toString gives the
	 * "[a-b, c-d]" form the assertions compare against.
	 */
	private String pairs(MappingResultId result) throws Exception {
		TreeSet<String> pairs = new TreeSet<String>();
		for (Correspondence c : mapExecDB.objectDB.exportMappingResult2(result).correspondences) {
			pairs.add(c.getInputObject().getIdAttributeValue() + "-" + c.getOutputObject().getIdAttributeValue());
		}
		return pairs.toString();
	}

	private String ids(ObjectInstancesId result) throws Exception {
		TreeSet<String> ids = new TreeSet<String>();
		for (ObjectInstance o : mapExecDB.objectDB.exportObjectInstances2(result).objectInstances) {
			ids.add(o.getIdAttributeValue());
		}
		return ids.toString();
	}

	/**
	 * fail throws an AssertionError, which is no RuntimeException, so a call that doesn't throw
	 * still fails the test. A thrown call is accepted only when its wrapped cause is of the given
	 * type.
	 */
	private static void assertFails(Class<? extends Exception> type, Runnable... calls) {
		for (Runnable call : calls) {
			try {
				call.run();
				fail("expected " + type.getSimpleName());
			} catch (RuntimeException e) {
				assertTrue(e.getCause().toString(), type.isInstance(e.getCause()));
			}
		}
	}

	/**
	 * Unlike Runnable, this lets the lambdas below throw checked exceptions.
	 */
	private interface Call { void run() throws Exception; }

	/**
	 * Wraps any checked exception in a RuntimeException, whose cause assertFails then inspects.
	 */
	private static Runnable call(Call call) {
		return () -> {
			try {
				call.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		};
	}

	/** Id mappings over CSV, SQL (bulk) and Java; the second run reads the cache, markers included. */
	@Test
	public void testIdMappings() throws Exception {
		ObjectInstancesId shop = books("shop", "ISBN13", "9780131103627", "9780201633610", "9781617294945");
		String expected = "[9780131103627-0131103628, 9780201633610-0201633612, 9781617294945-1617294942]";
		assertEquals(expected, pairs(mh.executeIdMapping2(shop, "shopToLibrary")));
		assertEquals(expected, pairs(mh.executeIdMapping2(shop, "isbnToLibrary")));
		ObjectInstancesId library = books("library", "ISBN10", "0131103628", "0201896834", "0596007124");
		// Only two of the three library books have a shop counterpart, so 0596007124 yields no
		// pair.
		assertEquals("[0131103628-9780131103627, 0201896834-9780201896831]", pairs(mh.executeIdMapping2(library, "libraryToShop")));

		// closed, the CSV and SQL mappings can run no more: ON answers from the cache, for
		// 0596007124 from its "no result" marker; OFF runs the mapping again
		mh.getMapping("shopToLibrary").closeMapping();
		mh.getMapping("libraryToShop").closeMapping();
		assertEquals(expected, pairs(mh.executeIdMapping2(shop, "shopToLibrary")));
		// The size counts pairs, so the third book answered by its marker adds nothing: 2, not 3.
		assertEquals(2, mh.executeIdMapping2(library, "libraryToShop").size());
		mh.setCache(MappingExecutionDB.CacheMode.CACHEMODE_OFF);
		// With the cache off, the closed mapping must really run, and that fails.
		assertFails(MappingExecutionException.class, call(() -> mh.executeIdMapping2(library, "libraryToShop")));
	}

	/** ADD keeps what the cache holds, OFF replaces it; a cache mapping only reads. */
	@Test
	public void testCacheModes() throws Exception {
		ObjectInstancesId shop = books("shop", "ISBN13", "9780131103627");
		books("library", "ISBN10", "0201896834");
		// The same stored pair, 9780131103627 to 0201896834, is written under both mapping names
		// before either mapping runs.
		for (String name : new String[] {"isbnToLibrary", "cachedLinks"}) {
			MappingResult stored = new MappingResult("book", "shop", "ISBN13", "book", "library", "ISBN10");
			stored.mappingName = name;
			ObjectInstance left = new ObjectInstance("book", "shop", "ISBN13");
			left.setIdAttributeValue("9780131103627");
			ObjectInstance right = new ObjectInstance("book", "library", "ISBN10");
			right.setIdAttributeValue("0201896834");
			stored.addPair(left, right, 1f);
			mh.storeMappingExecutionResult(stored);
		}
		String both = "[9780131103627-0131103628, 9780131103627-0201896834]";
		// In the starting mode the stored pair is the whole answer; the mapping's own pair
		// 0131103628 is absent.
		assertEquals("[9780131103627-0201896834]", pairs(mh.executeIdMapping2(shop, "isbnToLibrary")));
		mh.setCache(MappingExecutionDB.CacheMode.CACHEMODE_ADD);
		// ADD runs the mapping and keeps the stored pair, which gives two pairs.
		assertEquals(both, pairs(mh.executeIdMapping2(shop, "isbnToLibrary")));
		assertEquals("[9780131103627-0201896834]", pairs(mh.executeIdMapping2(shop, "cachedLinks")));
		mh.setCache(MappingExecutionDB.CacheMode.CACHEMODE_OFF);
		// OFF replaces the stored pair with the mapping's own result.
		assertEquals("[9780131103627-0131103628]", pairs(mh.executeIdMapping2(shop, "isbnToLibrary")));
		assertEquals(0, mh.executeQueryMapping("Design", "cachedLinks").size());
	}

	/** "^" reads the inverse direction from the cache; a parameter keeps its own cache rows. */
	@Test
	public void testInverseAndParameter() throws Exception {
		ObjectInstancesId shop = books("shop", "ISBN13", "9780131103627", "9780201633610");
		// range() is the set of output books, the library side, that the inverse call starts from.
		MappingResultId result = mh.executeIdMapping2(shop, "shopToLibrary");
		assertEquals("[0131103628-9780131103627, 0201633612-9780201633610]",
				pairs(mh.executeIdMapping2(result.range(), "^shopToLibrary")));
		// Each of these calls hands a direction the books of the other source.
		assertFails(MappingExecutionException.class,
				call(() -> mh.executeIdMapping2(shop, "^shopToLibrary")),
				call(() -> mh.executeIdMapping2(result.range(), "shopToLibrary")));

		mh.getMapping("shopToLibrary").closeMapping();
		assertEquals(2, mh.executeIdMapping2(shop, "shopToLibrary").size());
		// With a parameter the call has no cache rows of its own, and the closed mapping cannot
		// produce them.
		assertFails(MappingExecutionException.class, call(() -> mh.executeIdMapping2(shop, "shopToLibrary" + mh.MAPPARAMSEP + "2024")));
		// isbnToLibrary is still open, so its parameterised call runs and gives both pairs.
		assertEquals(2, mh.executeIdMapping2(shop, "isbnToLibrary" + mh.MAPPARAMSEP + "2024").size());
		assertFails(UnknownMappingException.class, call(() -> mh.executeIdMapping2(shop, "noSuchMapping")));
	}

	/** The Java matcher confirms the pairs of the cross product; CSV and SQL have no matcher. */
	@Test
	public void testMatcher() throws Exception {
		ObjectInstancesId shop = books("shop", "ISBN13", "9780131103627", "9780201633610");
		ObjectInstancesId library = books("library", "ISBN10", "0131103628", "0201896834");
		// Of the 2 × 2 candidate pairs, the matcher confirms one.
		assertEquals("[9780131103627-0131103628]", pairs(mh.executeMatcher(shop, library, "isbnMatcher")));
		// The first call names a CSV mapping, which has no matcher; the second swaps the input and
		// output sets.
		assertFails(MappingExecutionException.class,
				call(() -> mh.executeMatcher(shop, library, "shopToLibrary")),
				call(() -> mh.executeMatcher(library, shop, "isbnMatcher")));
	}

	/** Query, bulk query and search mappings over CSV, SQL and Java, the second call from the cache. */
	@Test
	public void testQueryAndSearchMappings() throws Exception {
		assertEquals("[9780201633610, 9780596007126]", ids(mh.executeQueryMapping("Design", "shopQuery")));
		assertEquals("[0131103628, 0201896834]", ids(mh.executeQueryMapping("Programming", "libraryQuery")));
		assertEquals("[0201633612]", ids(mh.executeQueryMapping("9780201633610", "isbnQuery")));
		// One ISBN10 value and one ISBN13 value each yield one library book.
		assertEquals("[0131103628, 0262033844]", ids(mh.executeBulkQueryMapping(
				new ArrayList<String>(Arrays.asList("0131103628", "9780262033848")), "isbnQuery")));
		assertEquals("[9780262033848, 9781617294945]", ids(mh.executeSearchMapping("Algorithms Spring", "shopSearch")));
		assertEquals("[0201896834]", ids(mh.executeSearchMapping("Art AND Computer", "librarySearch")));
		assertEquals("[0131103628]", ids(mh.executeSearchMapping("C 9780131103627", "isbnSearch")));
		// a quote stays in the keyword; a leading AND and repeated blanks add no condition
		assertEquals("[9781617294945]", ids(mh.executeSearchMapping("O'Brien Spring", "shopSearch")));
		assertEquals("[0201633612]", ids(mh.executeSearchMapping("AND Design", "librarySearch")));
		assertEquals("[9780201633610, 9780596007126]", ids(mh.executeSearchMapping("Design  Patterns", "shopSearch")));

		mh.getMapping("shopQuery").closeMapping();
		mh.getMapping("librarySearch").closeMapping();
		// Repeating earlier calls after closing gives the cached counts: 2 books for "Design", 1
		// for the search.
		assertEquals(2, mh.executeQueryMapping("Design", "shopQuery").size());
		assertEquals(1, mh.executeSearchMapping("Art AND Computer", "librarySearch").size());
		// A query value or bulk values not asked before cannot be answered from the cache.
		assertFails(MappingExecutionException.class,
				call(() -> mh.executeQueryMapping("Patterns", "shopQuery")),
				call(() -> mh.executeBulkQueryMapping(new ArrayList<String>(Arrays.asList("Design", "C")), "libraryQuery")));
	}

	/** The repository accepts a "service" mapping, MappingHandler knows no such kind. */
	@Test
	public void testServiceMappingUnknown() throws Exception {
		// Changing the repository's default model after setUp means only this new constructor
		// meets the "service" kind.
		reposHandler.setDefaultSourceMappingModel("service");
		try {
			new MappingHandler(reposHandler, mapExecDB, WefuseProperties.getInstance(), INI, new ClassResolver());
			fail("service mapping");
		} catch (IncompleteMappingHandlerInitializationException e) {
			assertTrue(e.getMessage().contains("Unknown mapping binding service for mapping linkService"));
		}
	}
}
