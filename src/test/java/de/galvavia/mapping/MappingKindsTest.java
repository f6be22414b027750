/*
 * Runs the CSV, SQL and Java mapping classes directly on the example data, without MappingHandler
 * or a cache. The tests cover a null id value, configuration errors, unsupported executions, a
 * failed login and column aliases. describe builds each MappingDescription: its mappingCall is a
 * list of Key=Value settings separated by ";", made of one of the connection prefixes below plus,
 * where needed, a QueryPattern. shopBooks builds shop input books, and pairs renders results as
 * sorted id pairs.
 */
package de.galvavia.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.exception.MappingInitializationException;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.mapping.csv.MappingCSV;
import de.galvavia.mapping.java.MappingJava;
import de.galvavia.mapping.sql.MappingSQL;
import de.galvavia.model.MappingDescription;
import de.galvavia.utils.ClassResolver;

import java.util.TreeSet;

import org.junit.Test;

/**
 * The CSV, SQL and Java mappings on the example data of examples/mappings: books of a shop
 * (csv/books.csv) and of a library (HSQLDB database library/).
 */
public class MappingKindsTest {

	/**
	 * CSV and SQL end with ";" so that a QueryPattern setting can be appended directly; JAVA is
	 * used on its own.
	 */
	static final String CSV = "Driver=org.relique.jdbc.csv.CsvDriver;URL=jdbc:relique:csv:examples/mappings/csv;Separator=,;";
	static final String SQL = "Driver=org.hsqldb.jdbcDriver;URL=jdbc:hsqldb:file:examples/mappings/library/library;User=SA;Password=;";
	static final String JAVA = "Class=de.galvavia.mapping.java.examples.IsbnMapping";

	/**
	 * The mapping name is always "m", which the Java error messages checked below rely on. The
	 * input type is "query" only when the input source is "query", otherwise "book".
	 */
	static MappingDescription describe(String in, String inId, String out, String outId, String call) {
		MappingDescription md = new MappingDescription();
		md.mappingName = "m";
		md.inputObjectType = in.equals("query") ? "query" : "book";
		md.inputSource = in;
		md.inputIdAttribute = inId;
		md.outputObjectType = "book";
		md.outputSource = out;
		md.outputIdAttribute = outId;
		md.mappingCall = call;
		return md;
	}

	/**
	 * Sorting in a TreeSet makes the result independent of correspondence order; duplicate pairs
	 * collapse.
	 */
	private static TreeSet<String> pairs(MappingResult result) {
		TreeSet<String> pairs = new TreeSet<String>();
		for (int i = 0; i < result.correspondences.size(); i++) {
			pairs.add(result.correspondences.get(i).getInputObject().getIdAttributeValue() + "-"
					+ result.correspondences.get(i).getOutputObject().getIdAttributeValue());
		}
		return pairs;
	}

	private static ObjectInstances shopBooks(String... isbns) {
		ObjectInstances books = new ObjectInstances("book", "shop", "ISBN13");
		for (String isbn : isbns) {
			ObjectInstance book = new ObjectInstance("book", "shop", "ISBN13");
			book.setIdAttributeValue(isbn);
			books.add(book);
		}
		return books;
	}

	/** MappingHandlerTest runs the CSV mappings of the example; a null attribute value fills its placeholder with nothing. */
	@Test
	public void testCsvMapping() throws Exception {
		MappingCSV id = new MappingCSV(describe("shop", "ISBN13", "library", "ISBN10",
				CSV + "QueryPattern=select ISBN10 from books where ISBN13 = '[ISBN13]'"));
		// The cast passes a single null id as one element; a bare null would be taken as the
		// varargs array itself.
		ObjectInstances unknown = shopBooks((String) null);
		// With the placeholder left empty, the query asks for ISBN13 = '', which yields no
		// correspondences.
		assertEquals(0, id.executeIdMapping(unknown).correspondences.size());
	}

	/** The CSV mapping needs a query pattern and a reachable driver; matchers are not supported. */
	@Test
	public void testCsvErrors() throws Exception {
		try {
			// The settings carry a driver and URL but no QueryPattern.
			new MappingCSV(describe("shop", "ISBN13", "shop", "ISBN13", CSV));
			fail("no query pattern");
		} catch (MappingInitializationException e) {
			assertTrue(e.getMessage().contains("No query pattern"));
		}
		try {
			// A driver class that can't be loaded must surface as an initialization error naming
			// ClassNotFoundException.
			new MappingCSV(describe("shop", "ISBN13", "shop", "ISBN13", "Driver=no.such.Driver;QueryPattern=x"));
			fail("no driver");
		} catch (MappingInitializationException e) {
			assertTrue(e.getMessage().contains("ClassNotFoundException"));
		}
		// A missing CSV file doesn't stop construction; the error only appears when the query
		// runs.
		MappingCSV broken = new MappingCSV(describe("shop", "ISBN13", "shop", "ISBN13", CSV + "QueryPattern=select * from nofile"));
		try {
			broken.executeQueryMapping(broken.mapDescr, "x");
			fail("no file");
		} catch (MappingExecutionException e) {
			assertTrue(e.getMessage().contains("CSV single mapping"));
		}
		// One candidate pair is enough, since the CSV mapping refuses any matcher call.
		MappingResult candidates = new MappingResult("book", "shop", "ISBN13", "book", "library", "ISBN10");
		candidates.addPair(shopBooks("1").objectInstances.get(0), new ObjectInstance("book", "library", "ISBN10"), 1f);
		try {
			broken.executeMatcher(candidates);
			fail("matcher");
		} catch (MappingExecutionException e) {
			assertTrue(e.getMessage().contains("Single matcher is not supported"));
		}
	}

	/** The SQL mapping connects with User and Password (MappingHandlerTest runs its bulk mapping). */
	@Test
	public void testSqlMapping() throws Exception {
		try {
			// Only the user differs from the working SQL settings, so the failure is the login
			// itself.
			new MappingSQL(describe("library", "ISBN10", "library", "ISBN10", SQL.replace("User=SA", "User=nobody") + "QueryPattern=x"));
			fail("wrong user");
		} catch (MappingInitializationException e) {
			assertTrue(e.getMessage().contains("invalid authorization"));
		}
	}

	/** A column alias names the attribute, as on HSQLDB the column name is the table's (single and bulk mapping). */
	@Test
	public void testSqlColumnAlias() throws Exception {
		// The first pattern is a single mapping with one quoted value; the second is a bulk
		// mapping that also selects ISBN13 beside the aliased column.
		for (String pattern : new String[] {"select ISBN10 as ISBN from books where ISBN13 = '[ISBN13]'",
				"select ISBN13, ISBN10 as ISBN from books where ISBN13 in ([ISBN13])"}) {
			// The output id attribute "ISBN" matches the alias, not the table column ISBN10.
			MappingDescription md = describe("shop", "ISBN13", "library", "ISBN", SQL + "QueryPattern=" + pattern);
			// The flag follows the pattern: only the "in (...)" form is treated as bulk.
			md.isBulkMapping = pattern.contains(" in ");
			MappingSQL alias = new MappingSQL(md);
			assertEquals("[9780131103627-0131103628]", pairs(alias.executeIdMapping(shopBooks("9780131103627"))).toString());
			// Closes the connection before the next pattern opens its own.
			alias.closeMapping();
		}
	}

	/** The Java mapping refuses an execution its user class does not implement (MappingHandlerTest runs the others). */
	@Test
	public void testJavaMapping() throws Exception {
		MappingJava java = new MappingJava(describe("shop", "ISBN13", "library", "ISBN10", JAVA), new ClassResolver());
		try {
			// IsbnMapping supports id mappings here but not query generation, so this call must
			// fail naming QueryGenerator.
			java.executeQueryGenMapping(shopBooks("9780131103627"));
			fail("no QueryGenerator");
		} catch (MappingExecutionException e) {
			assertTrue(e.getMessage().contains("QueryGenerator"));
		}
		// The first setting lacks the Class key, and the second names a class that doesn't exist;
		// both must fail while constructing the mapping.
		for (String call : new String[] {"Klasse=x", "Class=no.such.Mapping"}) {
			try {
				new MappingJava(describe("shop", "ISBN13", "library", "ISBN10", call), new ClassResolver());
				fail(call);
			} catch (MappingInitializationException e) {
				assertTrue(e.getMessage().contains("Java mapping m"));
			}
		}
	}
}
