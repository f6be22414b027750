/*
 * Drives the operators through script text run by one GalvaViaImpl on MariaDB, shared by the whole
 * class and shut down after it. A script assigns variables. The test then reads the last console
 * lines and renders mapping result variables as sorted id pairs with confidences. Operators given
 * operands of different sources or types must throw WrongTypeException.
 */
package de.galvavia.operators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.galvavia.GalvaViaImpl;
import de.galvavia.exception.WrongTypeException;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The operators as scripts call them: through ParserCC, on MariaDB, over the
 * example books (examples/mappings).
 */
public class OperatorScriptTest {

	/**
	 * Created once per class, so variables assigned by one executeScript call remain visible to
	 * later calls.
	 */
	private static GalvaViaImpl galvaVia;

	@BeforeClass
	public static void start() throws Exception {
		galvaVia = new GalvaViaImpl("src/test/resources/mariadb.ini", null);
	}

	@AfterClass
	public static void stop() throws Exception {
		galvaVia.shutdown();
	}

	/** The pairs of a mapping result variable with their confidences. */
	private static String pairs(String variable) throws Exception {
		// Renders the variable's pairs as "domain-range=confidence", sorted by pair, with the
		// helper of OperatorsMariaDBTest.
		return OperatorsMariaDBTest.pairs(galvaVia.getMappingResult(variable));
	}

	@Test
	public void operatorsInAScript() throws Exception {
		galvaVia.executeScript(
			"$shop := searchInstances(\"book@shop\", \"a o\");\n"
			+ "$library := searchInstances(\"book@library\", \"a o\");\n"
			+ "$design := searchInstances($shop, \"Design\");\n"
			+ "$byTitle := attrMatch($shop, $library, \"editdist\", 0.8, \"[TITLE]\", \"[TITLE]\");\n"
			+ "$affix := attrMatch($shop, $library, \"affix\", 0.5, \"[TITLE]\", \"[TITLE]\");\n"
			+ "$all := map($shop, shopToLibrary);\n"
			+ "$some := map($design, isbnToLibrary);\n"
			+ "$back := map($library, libraryToShop);\n"
			+ "$both := intersect($all, $some);\n"
			+ "$either := union($all, $some, 1.0, 3.0);\n"
			+ "$rest := diff($all, $some);\n"
			+ "$round := compose($all, $back, %MINIMUM);\n"
			+ "$inv := inverse($some);\n"
			+ "$dom := domain($some);\n"
			+ "print(count($all) + \" \" + cardinality($all) + \" \" + count($dom) + \" \" + count(range($all)));\n");
		String[] console = galvaVia.getConsoleMessages();
		// count($all) is 5, cardinality 1, the domain of $some holds 2 books and the range of $all
		// holds 5.
		assertEquals("5 1 2 5", console[console.length - 1]);
		String same = "9780131103627-0131103628=1.0, 9780201633610-0201633612=1.0, 9780262033848-0262033844=1.0";
		assertEquals("{" + same + "}", pairs("byTitle"));
		// The lower affix threshold of 0.5 admits one more pair, scored 0.5769231, next to the
		// three exact title matches.
		assertEquals("{" + same + ", 9780596007126-0201633612=0.5769231}", pairs("affix"));
		assertEquals("{9780201633610-0201633612=1.0, 9780596007126-0596007124=1.0}", pairs("both"));
		// Weights 1.0 and 3.0 average the confidences: a pair in both inputs gets (1 * 1.0 + 3 *
		// 1.0) / 4 = 1.0, and a pair only in $all gets (1 * 1.0 + 3 * 0) / 4 = 0.25.
		assertEquals("{9780131103627-0131103628=0.25, 9780201633610-0201633612=1.0, 9780262033848-0262033844=0.25, "
			+ "9780596007126-0596007124=1.0, 9781617294945-1617294942=0.25}", pairs("either"));
		// Of the five pairs of $all, the two that $some also holds are removed.
		assertEquals("{9780131103627-0131103628=1.0, 9780262033848-0262033844=1.0, 9781617294945-1617294942=1.0}",
			pairs("rest"));
		// Shop to library and back reaches only three shop books, each mapped onto itself.
		assertEquals("{9780131103627-9780131103627=1.0, 9780201633610-9780201633610=1.0, "
			+ "9780262033848-9780262033848=1.0}", pairs("round"));
		assertEquals("{0201633612-9780201633610=1.0, 0596007124-9780596007126=1.0}", pairs("inv"));

		// compose's weight tuple weighs the AVERAGE of a path: (1 * 0.5769231 + 3 * 1.0) / 4
		galvaVia.executeScript("$weighted := compose($affix, $back, {1.0, 3.0});");
		assertEquals("{9780131103627-9780131103627=1.0, 9780201633610-9780201633610=1.0, "
			+ "9780262033848-9780262033848=1.0, 9780596007126-9780201633610=0.8942308}", pairs("weighted"));
		// "^mapping" labels its result with the swapped sources
		galvaVia.executeScript("print(count(intersect(traverse($library, \"^shopToLibrary\"), $shop)));");
		// a condition on one source's attribute of aggregated objects and mapping results
		galvaVia.executeScript("$ao := aggregate({$shop, $library}, {$all});\n"
			+ "$amr := map($ao, {shopToLibrary});\n"
			+ "print(count(queryInstances($ao, \"[library.TITLE] like 'Design%'\")) + \" \"\n"
			+ "+ count(queryMapResult($amr, \"[range.library.TITLE] like 'Design%'\")));");
		console = galvaVia.getConsoleMessages();
		// The last two lines are "3" from the traverse print and "1 1" from the two conditions on
		// aggregated data.
		assertEquals(Arrays.asList("3", "1 1"), Arrays.asList(console).subList(console.length - 2, console.length));

		// Each expression pairs operands whose sources or types differ; the loop fails on the
		// first one that does not throw.
		for (String mixed : Arrays.asList("intersect($all, $back)", "union($shop, $library)", "compose($all, $all)")) {
			try {
				galvaVia.executeScript("$x := " + mixed + ";");
				fail(mixed);
			} catch (WrongTypeException e) {
				// expected
			}
		}
	}
}
