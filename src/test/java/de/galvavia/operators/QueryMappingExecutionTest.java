/*
 * Tests the Query and MappingExecution operators and a ParserCC script over the shop and library
 * books, with the cache on MariaDB. setUp rebuilds the whole stack before each test: repository,
 * mapping handler, operators and a parser whose listener answers false to every call. The tests
 * read results either directly from operator calls or from script variables through the
 * VariableHandler. They render them with the helpers: ids in export order, sorted for set
 * comparison, or as sorted domain-range pairs. assertFails expects an OperatorExecutionException
 * whose message holds a given text.
 */
package de.galvavia.operators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.export.ObjectDB;
import de.galvavia.export.java.Correspondence;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.log.PerformanceLogger;
import de.galvavia.mapping.CacheDB;
import de.galvavia.mapping.CacheTestDB;
import de.galvavia.mapping.MappingExecutionDB;
import de.galvavia.mapping.MappingHandler;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.repository.ExecutionPlanner;
import de.galvavia.repository.RepositoryHandler;
import de.galvavia.script.ParserCC;
import de.galvavia.script.ScriptExecListener;
import de.galvavia.script.VariableDB;
import de.galvavia.script.VariableHandler;
import de.galvavia.utils.ClassResolver;
import de.galvavia.utils.WefuseProperties;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

/**
 * Query and MappingExecution operators over the example repository examples/mappings (shop and
 * library books), built as GalvaViaImpl.initialize builds them, with the cache on MariaDB.
 */
public class QueryMappingExecutionTest {

	/**
	 * Repository and mapping definitions shared by the handlers built in setUp.
	 */
	private static final String INI = "examples/mappings/galvavia.ini";

	private ObjectDB objectDB;
	private Query query;
	private MappingExecution mapExec;
	private Aggregation opsAgg;
	private VariableHandler varHandler;
	private ParserCC parser;

	@Before
	public void setUp() throws Exception {
		CacheDB cacheDB = CacheTestDB.open("mariadb.ini");
		WefuseProperties props = WefuseProperties.getInstance();
		// Sets the session id on the shared properties singleton before the mapping handler
		// receives it.
		props.setSessionID("operatorsTest");
		RepositoryHandler reposHandler = new RepositoryHandler(cacheDB, INI);
		// The repository is initialised before initDatasources, which needs all its logical source
		// descriptions.
		reposHandler.init();
		PerformanceLogger performanceLog = new PerformanceLogger("test");
		objectDB = new ObjectDB(cacheDB, performanceLog);
		MappingHandler mapHandler = new MappingHandler(reposHandler, new MappingExecutionDB(cacheDB, objectDB),
				props, INI, new ClassResolver());
		cacheDB.initDatasources(reposHandler.getAllLogicalSourceDescriptions());
		ExecutionPlanner execPlanner = new ExecutionPlanner(reposHandler);
		SetManipulation opsSet = new SetManipulation(cacheDB, performanceLog);
		query = new Query(new OperatorDB(cacheDB, mapHandler, execPlanner), opsSet);
		opsAgg = new Aggregation(opsSet, query);
		mapExec = new MappingExecution(mapHandler, execPlanner, opsSet, opsAgg);
		varHandler = new VariableHandler(new VariableDB(cacheDB));
		// The parser and its Search and Matcher get an OperatorDB of their own, separate from the
		// one inside query.
		OperatorDB opsDB = new OperatorDB(cacheDB, mapHandler, execPlanner);
		// Every method of the proxy returns Boolean.FALSE, so the parser gets a listener with no
		// behaviour; a void method discards the value.
		ScriptExecListener noEvents = (ScriptExecListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ScriptExecListener.class }, (proxy, method, args) -> Boolean.FALSE);
		parser = new ParserCC(varHandler, cacheDB, objectDB, mapHandler, execPlanner, opsDB, opsSet, mapExec,
				null, query, new Search(opsDB, opsSet), new Matcher(opsDB, opsSet), opsAgg, new Functions(),
				new Attributes(opsDB, opsSet, varHandler), noEvents, INI);
	}

	/**
	 * Keeps the export order and duplicates, so it can check sort results; compare through sorted
	 * where order does not matter.
	 */
	private String ids(ObjectInstancesId objects) throws Exception {
		ArrayList<String> ids = new ArrayList<String>();
		for (ObjectInstance o : objectDB.exportObjectInstances2(objects).objectInstances)
			ids.add(o.getIdAttributeValue());
		return ids.toString();
	}

	/**
	 * Domain-range pairs only: confidences are dropped and a repeated pair counts once, sorted as
	 * text.
	 */
	private String pairs(MappingResultId result) throws Exception {
		TreeSet<String> pairs = new TreeSet<String>();
		for (Correspondence c : objectDB.exportMappingResult2(result).correspondences)
			pairs.add(c.getInputObject().getIdAttributeValue() + "-" + c.getOutputObject().getIdAttributeValue());
		return pairs.toString();
	}

	/**
	 * Strips brackets and spaces, splits on commas and sorts, so "[b, a]" becomes "[a, b]"; an
	 * empty list "[]" yields one empty string and renders as "[]" again.
	 */
	private static String sorted(String ids) {
		return new TreeSet<String>(Arrays.asList(ids.replaceAll("[\\[\\] ]", "").split(","))).toString();
	}

	/** A script queries a source, traverses, maps, matches, selects, joins and sorts. */
	@Test
	public void testScript() throws Exception {
		// the id mappings deliver ids only and so clear the attributes of the books they reach:
		// the books are queried again, with other queries, before their attributes are used
		parser.executeScript("$shop := queryInstances(\"book@shop\", \"n\");\n"
				+ "$back := traverse($shop, {shopToLibrary, libraryToShop});\n"
				+ "$there := map($shop, shopToLibrary);\n"
				+ "$round := map($shop, {shopToLibrary, libraryToShop});\n"
				+ "$shop := queryInstances(\"book@shop\", \"i\");\n"
				+ "$library := queryInstances(\"book@library\", \"\");\n"
				+ "$matched := match($shop, $library, isbnMatcher);\n"
				+ "$old := queryMapResult($matched, \"[_confidence] >= 1 and [domain.PRICE] < 60\");\n"
				+ "$none := queryMapResult($matched, \"[_confidence] < 1\");\n"
				+ "$join := joinMapResult($shop, $library, \"[domain.TITLE] = [range.TITLE]\");\n"
				+ "$sorted := sort($shop, \"[PRICE], [TITLE] desc\");\n"
				+ "$list := queryInstances(\"book@shop\", {\"Design\", \"Spring\"});\n");
		// The two queries' results are united, so books found by both appear once.
		assertEquals("[9780201633610, 9780596007126, 9781617294945]", sorted(ids(variable("list"))));
		String back = "[9780131103627, 9780201633610, 9780262033848]";
		assertEquals(back, sorted(ids(variable("back"))));
		assertEquals("[9780131103627-0131103628, 9780201633610-0201633612, 9780262033848-0262033844, "
				+ "9780596007126-0596007124, 9781617294945-1617294942]", pairs((MappingResultId) varHandler.loadVariable("there")));
		// Only three of the five shop books come back to themselves on the return mapping.
		assertEquals("[9780131103627-9780131103627, 9780201633610-9780201633610, 9780262033848-9780262033848]",
				pairs((MappingResultId) varHandler.loadVariable("round")));
		String sameBook = "[9780131103627-0131103628, 9780201633610-0201633612, 9780262033848-0262033844]";
		assertEquals(sameBook, pairs((MappingResultId) varHandler.loadVariable("matched")));
		// Of the three matched pairs, the two whose shop book costs less than 60 pass.
		assertEquals("[9780131103627-0131103628, 9780201633610-0201633612]",
				pairs((MappingResultId) varHandler.loadVariable("old")));
		// The test expects no matcher pair below confidence 1.
		assertEquals(0, ((MappingResultId) varHandler.loadVariable("none")).size());
		assertEquals(sameBook, pairs((MappingResultId) varHandler.loadVariable("join")));
		// Compared without sorted, since the order is the point: price ascending, then title
		// descending among equal prices.
		assertEquals("[9780596007126, 9780131103627, 9781617294945, 9780201633610, 9780262033848]",
				ids(variable("sorted")));
	}

	private ObjectInstancesId variable(String name) throws Exception {
		return (ObjectInstancesId) varHandler.loadVariable(name);
	}

	/** Query mappings of a source: a list of queries, and one query per object. */
	@Test
	public void testQuerySource() throws Exception {
		// The design books also serve below as the input of one query per object.
		ObjectInstancesId design = query.queryInstances("book", "shop", "Design");
		assertEquals("[9780201633610, 9780596007126, 9781617294945]", sorted(ids(
				query.queryInstances("book", "shop", new ArrayList<String>(Arrays.asList("Design", "Spring"))))));
		// the library has an SQL and a Java query mapping: their results are united
		assertEquals("[0201633612, 0262033844]", sorted(ids(query.queryInstances("book", "library",
				new ArrayList<String>(Arrays.asList("Algorithms", "9780201633610"))))));
		// one query per shop book from its title, run on the library
		assertEquals("[9780201633610-0201633612]", pairs(query.queryMapResult("book", "library", design, "{TITLE}")));
		assertEquals("[0201633612]", ids(query.queryInstances("book", "library", design, "{TITLE}")));
		// Book queries run on shop, but no query mapping exists for the type search there.
		assertFails("Could not find query mapping", () -> query.queryInstances("search", "shop", "Design"));
	}

	/** Aggregated objects traversed and mapped; the matcher on a mapping result; a wrong input LDS. */
	@Test
	public void testMapTraverseMatch() throws Exception {
		ObjectInstancesId shop = query.queryInstances("book", "shop", "n");
		Object[] there = { "shopToLibrary" };
		Object[] thereAndBack = { "shopToLibrary", "libraryToShop" };
		// each shop book is a group, each book reached a group of its own
		AggregatedObjectsId groups = opsAgg.aggregate(new Object[] { shop }, null, null);
		// Three of the groups return to a shop book, so three correspondences remain.
		assertEquals(3, mapExec.map2(groups, thereAndBack).correspondences.size());
		ObjectInstancesId reached = new ObjectInstancesId(shop.ldsId);
		// The keys of object2LDS are the object ids reached, gathered here under the shop lds for
		// export.
		reached.objects.addAll(mapExec.traverse(groups, thereAndBack).object2LDS.keySet());
		assertEquals("[9780131103627, 9780201633610, 9780262033848]", sorted(ids(reached)));
		MappingResultId candidates = mapExec.map2(shop, there);
		assertEquals(5, candidates.size());
		// The ISBN matcher confirms all five candidate pairs, so the pairs are unchanged.
		assertEquals(pairs(candidates), pairs(mapExec.match(candidates, "isbnMatcher")));
		// libraryToShop expects library books as input, so traversing it from shop books is
		// rejected.
		assertFails("false object input type", () -> mapExec.traverse(shop, new Object[] { "libraryToShop" }));
		// Without a mapping list, map looks for a same mapping from shop and finds none.
		assertFails("Could not find same mapping", () -> mapExec.map(shop));
	}

	/** Conditions over attributes of one or two object sets, which the script does not run; a mapping result sorted. */
	@Test
	public void testConditions() throws Exception {
		ObjectInstancesId shop = query.queryInstances("book", "shop", "n");
		ObjectInstancesId library = query.queryInstances("book", "library", "");
		// Only two shop books cost 50 or more.
		assertEquals("[9780201633610, 9780262033848]", sorted(ids(query.queryInstances(shop, "[PRICE] >= 50"))));
		String condition = "[domain.TITLE] = [range.TITLE] and [domain.PRICE] < 60";
		// Keeps the shop books that meet the condition with at least one library book.
		assertEquals("[9780131103627, 9780201633610]", sorted(ids(query.queryInstances(shop, library, condition))));
		MappingResultId cheap = query.queryMapResult(shop, library, condition);
		assertEquals("[9780131103627-0131103628, 9780201633610-0201633612]", pairs(cheap));

		// the script sorts objects; a mapping result is sorted by confidences 0.5, 0.9 in the order of its pairs
		float[] confidences = { 0.5f, 0.9f };
		// Assigns 0.5 and 0.9 in the iteration order of the correspondences; the result holds two
		// pairs, so the array is long enough.
		int i = 0;
		for (CorrespondenceMeta meta : cheap.correspondences.values())
			meta.confidence = confidences[i++];
		// Descending order puts the 0.9 pair before the 0.5 pair.
		assertEquals("[0.9, 0.5]", confidencesOf(query.sort(cheap, "[_confidence] desc")));
		// A plain attribute name is rejected in a condition on a mapping result, as the message
		// shows.
		assertFails("Wrong attribute name TITLE", () -> query.queryMapResult(cheap, "[TITLE] = 'x'"));
	}

	/**
	 * Like Runnable, but allowed to throw checked exceptions, so lambdas can call operator methods
	 * directly.
	 */
	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only on an OperatorExecutionException whose message contains the text; any other
	 * exception propagates, and no exception fails the test with the text.
	 */
	private static void assertFails(String message, Call call) throws Exception {
		try {
			call.run();
			fail(message);
		} catch (OperatorExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	/**
	 * Lists the confidences in the iteration order of the correspondences, the order sort
	 * produced.
	 */
	private static String confidencesOf(MappingResultId mapResult) {
		ArrayList<Float> result = new ArrayList<Float>();
		for (CorrespondenceMeta meta : mapResult.correspondences.values())
			result.add(meta.confidence);
		return result.toString();
	}
}
