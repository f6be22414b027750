/*
 * Runs one script of aggregation operators through a GalvaViaImpl and then reads its variables
 * back by name. The groups helper turns aggregated objects into strings and meta does the same for
 * correspondence data, so each expectation is a single string comparison. A listener catches the
 * script's one input call, records what it was shown and trims the result to the first group. That
 * trimmed result is what $checked then holds.
 */
package de.galvavia;

import static org.junit.Assert.assertEquals;

import de.galvavia.export.java.AggregatedMappingResult;
import de.galvavia.export.java.AggregatedObjects;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.script.ScriptExecListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Runs the aggregation operators of the script language through GalvaViaImpl on MariaDB over the
 * example repository (examples/mappings): the shop's and the library's "Design" books are
 * aggregated through the id mapping shopToLibrary.
 */
public class AggregationScriptTest {

	/**
	 * Statements run top to bottom, so setAttr and groupAttr act on "books" before input shows it,
	 * and the string recorded by the listener already contains title and isbns. Only the variables
	 * asserted below are read; $shop, $library and $same only feed the later steps.
	 */
	private static final String SCRIPT = "$shop := queryInstances(\"book@shop\", \"Design\");\n"
		+ "$library := queryInstances(\"book@library\", \"Design\");\n"
		+ "$same := map($shop, shopToLibrary);\n"
		+ "$books := aggregate({$shop, $library}, $same);\n"
		+ "setAttr(\"books\", \"title\", \"[shop.TITLE]\");\n"
		+ "groupAttr(\"books\", \"isbns\", \"count([ISBN10])\");\n"
		+ "$checked := input(\"check\", $books);\n"
		+ "$stepped := aggregateStep($books, $same);\n"
		+ "$lib := disAggregate($stepped, \"library\");\n"
		+ "$right := group($same, %GROUPRIGHT);\n"
		+ "$links := map($stepped, shopToLibrary);\n"
		+ "$twice := aggregateStep($links, match($shop, $library, \"isbnMatcher\"), 0);\n"
		+ "$both := aggregateStep($links, $twice, 0);\n"
		// the library book maps back to the shop book of its own group
		+ "$mixed := aggregateStep($links, map($lib, libraryToShop), 1);\n"
		+ "$clean := deleteRedundant($mixed);\n";

	/** The id values of each group, then the fused attributes. */
	private static String groups(AggregatedObjects objects) {
		List<List<String>> result = new ArrayList<List<String>>();
		// Renders each group as its list of id values, so two groups give "[[9780201633610,
		// 0201633612], [9780596007126]]". A space and the list of fused-attribute maps follow, in
		// the same order as the groups.
		for (List<ObjectInstance> group : objects.groups) {
			List<String> ids = new ArrayList<String>();
			for (ObjectInstance object : group)
				ids.add(object.getIdAttributeValue());
			result.add(ids);
		}
		return result + " " + objects.fusedAttributes;
	}

	private static String meta(AggregatedMappingResult result, int domain, int range) {
		// Looks the correspondence up by its pair of group indices and renders it as
		// confidence/occurrence, for example "1.0/2".
		CorrespondenceMeta meta = result.correspondences.get(new CorrespondenceIds(domain, range));
		return meta.confidence + "/" + meta.occurrence;
	}

	@Test
	public void scriptAggregatesStepsGroupsFusesAndDisaggregates() throws Exception {
		GalvaViaImpl galvaVia = new GalvaViaImpl("src/test/resources/mariadb.ini", null);
		// Final so the anonymous listener can append to it; it gets one entry per input call.
		final List<String> shown = new ArrayList<String>();
		galvaVia.addScriptListener(new ScriptExecListener() {
			public boolean onBeforeOperatorExecution(String opName) { return true; }
			public void onVariableAssignment(String varName, String varType) { }
			public void onFinish() { }
			// Only the aggregated-objects overload is reached, since the script's single input
			// call passes $books.
			public String[] inputData(String[] varNames, String[] dataTypeNames) { return null; }
			public ObjectInstances inputData(String name, ObjectInstances objects) { return null; }
			public MappingResult inputData(String name, MappingResult map) { return null; }
			/** Shows the groups and keeps the first only. */
			public AggregatedObjects inputData(String name, AggregatedObjects objects) {
				shown.add(name + " " + groups(objects));
				// Keeps only the first group; with no groups, subList(1, 0) would throw.
				objects.groups.subList(1, objects.groups.size()).clear();
				// The fused-attribute list is cut the same way, so index i in both lists still
				// describes the same group.
				objects.fusedAttributes.subList(1, objects.fusedAttributes.size()).clear();
				return objects;
			}
		});
		// Shutdown sits in finally so the instance is shut down even when an assertion fails.
		try {
			galvaVia.executeScript(SCRIPT);
			// The expected rendering of $books: the first shop book grouped with a library book,
			// the second shop book alone, and each group titled from the shop side.
			String books = "[[9780201633610, 0201633612], [9780596007126]] "
				+ "[{isbns=2, title=Design Patterns}, {isbns=1, title=Head First Design Patterns}]";
			assertEquals(books, groups(galvaVia.getAggregatedObjects("books")));
			// Although the listener cleared part of the object it received, $books is expected
			// unchanged. The listener was called exactly once, under the name "check".
			assertEquals("[check " + books + "]", shown.toString());
			assertEquals("[[9780201633610, 0201633612]] [{isbns=2, title=Design Patterns}]",
				groups(galvaVia.getAggregatedObjects("checked")));
			// the step brings in the library book of the second shop book; the groups keep their fused values
			assertEquals(books.replace("[9780596007126]", "[9780596007126, 0596007124]"),
				groups(galvaVia.getAggregatedObjects("stepped")));
			List<String> lib = new ArrayList<String>();
			// disAggregate keeps the library members of $stepped in group order, one from each
			// group.
			for (ObjectInstance book : galvaVia.getObjectInstances("lib").objectInstances)
				lib.add(book.getIdAttributeValue());
			assertEquals("[0201633612, 0596007124]", lib.toString());
			// Grouping $same by its right side gives one library book per group and no fused
			// attributes.
			assertEquals("[[0201633612], [0596007124]] [{}, {}]", groups(galvaVia.getAggregatedObjects("right")));

			AggregatedMappingResult links = galvaVia.getAggregatedMappingResult("links");
			// Mapping $stepped through shopToLibrary yields the library groups as output and one
			// correspondence per group.
			assertEquals("[[0201633612], [0596007124]] [{}, {}]", groups(links.outputObjects));
			assertEquals(2, links.correspondences.size());
			// Stepping $links again with $twice raises the occurrence at groups (0, 0) from 2 to
			// 3, while confidence stays 1.0.
			assertEquals("1.0/2", meta(galvaVia.getAggregatedMappingResult("twice"), 0, 0));
			assertEquals("1.0/3", meta(galvaVia.getAggregatedMappingResult("both"), 0, 0));
			// $mixed holds three correspondences, and deleteRedundant reduces them to two.
			assertEquals(3, galvaVia.getAggregatedMappingResult("mixed").correspondences.size());
			assertEquals(2, galvaVia.getAggregatedMappingResult("clean").correspondences.size());
		} finally {
			galvaVia.shutdown();
		}
	}
}
