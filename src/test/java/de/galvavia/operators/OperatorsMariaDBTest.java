package de.galvavia.operators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.galvavia.exception.WrongTypeException;
import de.galvavia.export.ObjectDB;
import de.galvavia.export.java.Correspondence;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.log.PerformanceLogger;
import de.galvavia.mapping.CacheDB;
import de.galvavia.mapping.CacheTestDB;
import de.galvavia.mapping.MappingExecutionDB;
import de.galvavia.mapping.MappingHandler;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.repository.ExecutionPlanner;
import de.galvavia.repository.RepositoryHandler;
import de.galvavia.utils.ClassResolver;
import de.galvavia.utils.WefuseProperties;

import java.util.Arrays;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The operators over the example repository examples/mappings (shop and library books), built
 * as GalvaViaImpl.initialize builds them, with the cache in MariaDB.
 */
public class OperatorsMariaDBTest {

	private static final String INI = "examples/mappings/galvavia.ini";

	private static CacheDB cache;
	private static ObjectDB objectDB;
	private static MappingHandler mh;
	private static SetManipulation set;
	private static Search search;
	private static Matcher matcher;
	private static ObjectInstancesId shop;
	private static ObjectInstancesId library;

	@BeforeClass
	public static void setUp() throws Exception {
		cache = CacheTestDB.open("mariadb.ini");
		RepositoryHandler reposHandler = new RepositoryHandler(cache, INI);
		reposHandler.init();
		PerformanceLogger performanceLog = new PerformanceLogger("test");
		objectDB = new ObjectDB(cache, performanceLog);
		mh = new MappingHandler(reposHandler, new MappingExecutionDB(cache, objectDB),
			WefuseProperties.getInstance(), INI, new ClassResolver());
		ExecutionPlanner planner = new ExecutionPlanner(reposHandler);
		cache.initDatasources(reposHandler.getAllLogicalSourceDescriptions());
		OperatorDB opsDB = new OperatorDB(cache, mh, planner);
		set = new SetManipulation(cache, performanceLog);
		search = new Search(opsDB, set);
		matcher = new Matcher(opsDB, set);
	}

	/**
	 * All books with their attributes, through the search mappings (CSV and SQL), run anew: the
	 * id mappings store their output books with the id attribute only.
	 */
	@Before
	public void loadBooks() throws Exception {
		mh.setCache(MappingExecutionDB.CacheMode.CACHEMODE_OFF);
		shop = search.searchInstances("book", "shop", "a o");
		library = search.searchInstances("book", "library", "a o");
	}

	private static String ids(ObjectInstancesId objects) throws Exception {
		TreeSet<String> ids = new TreeSet<String>();
		for (ObjectInstance o : objectDB.exportObjectInstances2(objects).objectInstances) {
			ids.add(o.getIdAttributeValue());
		}
		return ids.toString();
	}

	private static String pairs(MappingResultId result) throws Exception {
		return pairs(objectDB.exportMappingResult2(result));
	}

	/** The pairs with their confidences. */
	static String pairs(MappingResult result) {
		TreeMap<String, Float> pairs = new TreeMap<String, Float>();
		for (Correspondence c : result.correspondences) {
			pairs.put(c.getInputObject().getIdAttributeValue() + "-" + c.getOutputObject().getIdAttributeValue(),
				c.getConfidence());
		}
		return pairs.toString();
	}

	@Test
	public void mixedTypesFail() throws Exception {
		MappingResultId toLibrary = mh.executeIdMapping2(shop, "shopToLibrary");
		MappingResultId back = mh.executeIdMapping2(library, "libraryToShop");
		int query = Arrays.asList(cache.objecttypesById).indexOf("query");
		int book = Arrays.asList(cache.objecttypesById).indexOf("book");
		// the messages name the sources and object types of both sides
		String[] cases = {
			"Operator intersect (book@shop->book@library vs. book@library->book@shop)",
			"Operator diff (book@shop vs. book@library)",
			"Operator union (book vs. query)",
			"Operator compose (book@shop vs. book@library)"};
		for (int i = 0; i < cases.length; i++) {
			try {
				switch (i) {
				case 0: set.intersect(toLibrary, back); break;
				case 1: set.diff(shop, library); break;
				case 2: set.union(new AggregatedObjectsId(book), new AggregatedObjectsId(query)); break;
				default: set.compose(back, back);
				}
				fail(cases[i]);
			} catch (WrongTypeException e) {
				assertEquals(cases[i], e.getMessage());
			}
		}
	}

	@Test
	public void attributeMatching() throws Exception {
		String[][] title = {{"[TITLE]"}, {"[TITLE]"}};
		String same = "9780131103627-0131103628=1.0, 9780201633610-0201633612=1.0, 9780262033848-0262033844=1.0";
		MappingResultId trigram = matcher.attrMatch2(shop, library, matcher.TRIGRAM, 0.6f, -1, title);
		assertEquals("{" + same + ", 9780596007126-0201633612=0.6666667}", pairs(trigram));
		// two shop books to one library book
		assertEquals(Integer.valueOf(3), new Functions().cardinality(trigram));
		// the 2 best library books of each shop book, in the trigram shortcut and in the general matcher
		assertEquals(10, matcher.attrMatch2(shop, library, matcher.TRIGRAM, 0f, 2, title).size());
		String[][] twice = {{"[TITLE]", "[TITLE]"}, {"[TITLE]", "[TITLE]"}};
		assertEquals(10, matcher.attrMatch2(shop, library, matcher.TRIGRAM, 0f, 2, twice).size());
		// numbers: the trigram shortcut compares them as the general matcher does
		String[][] length = {{"length([TITLE])"}, {"length([TITLE])"}};
		assertEquals(pairs(matcher.attrMatch2(shop, library, matcher.EDITDIST, 0.9f, -1, length)),
			pairs(matcher.attrMatch2(shop, library, matcher.TRIGRAM, 0.9f, -1, length)));
		// of the mapped and the trigram pairs, those whose titles are alike; library books without
		// a title (not in the library) count as alike
		MappingResultId candidates = set.union(mh.executeIdMapping2(shop, "shopToLibrary"), trigram);
		loadBooks();
		assertEquals("{" + same + ", 9780596007126-0596007124=1.0, 9781617294945-1617294942=1.0}",
			pairs(matcher.attrMatch2(candidates, matcher.EDITDIST, 0.9f, title)));
	}

	@Test
	public void searchInCache() throws Exception {
		assertEquals("[9780596007126]", ids(search.searchInstances(shop, "AND:Design Head", null)));
		// library books whose shop book costs 90.00 (the shop books' attributes loaded again)
		MappingResultId back = mh.executeIdMapping2(library, "libraryToShop");
		loadBooks();
		assertEquals("[0262033844]", ids(search.searchInstances(library, "90.00", new MappingResultId[] {back})));

		// 1994 is the publication year of a library book only; its group is found
		ObjectInstancesId year = search.searchInstances(library, "1994", null);
		assertEquals("[0201633612]", ids(year));
		AggregatedObjectsId groups = new AggregatedObjectsId(cache.getObjectTypeId("book"));
		groups.addObjectInstance(shop.objects.get(0), 7, shop.ldsId);
		groups.addObjectInstance(year.objects.get(0), 7, library.ldsId);
		groups.addObjectInstance(shop.objects.get(1), 8, shop.ldsId);
		groups.addObjectInstance(set.diff(library, year).objects.get(0), 8, library.ldsId);
		assertEquals("[7]", search.searchInstances(groups, "1994").same2Object.keySet().toString());
	}
}
