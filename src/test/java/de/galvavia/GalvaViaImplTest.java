/*
 * Drives one shared GalvaViaImpl, opened once before all tests and shut down after them. The tests
 * cover script execution, variable import and export as Java objects, XML and CSV, metadata
 * queries and model switching. All tests share its variable store and listeners, so each test
 * reads only variables it set itself. The model-switching test restores the books model before
 * returning, because the other tests expect it. After shutdown the instance must report itself
 * uninitialized and without a config file.
 */
package de.galvavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.galvavia.exception.CacheInitializationException;
import de.galvavia.exception.IncompleteMappingHandlerInitializationException;
import de.galvavia.exception.UnknownVariableException;
import de.galvavia.export.java.AggregatedMappingResult;
import de.galvavia.export.java.AggregatedObjects;
import de.galvavia.export.java.Correspondence;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.LdsDescription;
import de.galvavia.model.MappingDescription;
import de.galvavia.script.ScriptExecListener;
import de.galvavia.script.VariableDB;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the platform's API on MariaDB over the example repository (examples/mappings) and
 * the example script (examples/start/books.gvs).
 */
public class GalvaViaImplTest {

	private static final String INI = "src/test/resources/mariadb.ini";

	/**
	 * Shared by every test; a listener added by one test stays registered for the tests that run
	 * after it.
	 */
	private static GalvaViaImpl galvaVia;

	@BeforeClass
	public static void start() throws Exception {
		galvaVia = new GalvaViaImpl(INI, null);
		// Every test needs a working instance, so initialization is checked once here.
		assertTrue(galvaVia.isInitialized());
	}

	@AfterClass
	public static void stop() throws Exception {
		galvaVia.shutdown();
		assertFalse(galvaVia.isInitialized());
		assertNull(galvaVia.getConfigFile());
	}

	private static ObjectInstance book(String source, String... attributes) {
		// The id attribute is ISBN13 for the shop and ISBN10 for any other source. Setting it
		// through setValue is what getIdAttributeValue later returns. Attributes come as name,
		// value pairs, so an odd count throws at attributes[i + 1].
		ObjectInstance book = new ObjectInstance("book", source, source.equals("shop") ? "ISBN13" : "ISBN10");
		for (int i = 0; i < attributes.length; i += 2)
			book.setValue(attributes[i], attributes[i + 1]);
		return book;
	}

	private static List<String> ids(ObjectInstances objects) {
		List<String> ids = new ArrayList<String>();
		for (ObjectInstance object : objects.objectInstances)
			ids.add(object.getIdAttributeValue());
		return ids;
	}

	@Test
	public void exampleScriptMapsAndMatchesAndTellsTheListener() throws Exception {
		// Final so the listener can append to it; it records each assignment as name=type code,
		// then a closing "finish".
		final List<String> events = new ArrayList<String>();
		galvaVia.addScriptListener(new ScriptExecListener() {
			public boolean onBeforeOperatorExecution(String opName) { return true; }
			public void onVariableAssignment(String varName, String varType) { events.add(varName + "=" + varType); }
			public void onFinish() { events.add("finish"); }
			public String[] inputData(String[] varNames, String[] dataTypeNames) { return null; }
			public ObjectInstances inputData(String name, ObjectInstances objects) { return objects; }
			public MappingResult inputData(String name, MappingResult map) { return map; }
			public AggregatedObjects inputData(String name, AggregatedObjects objects) { return objects; }
		});
		// Cleared first so that only the messages printed by books.gvs are compared.
		galvaVia.clearConsoleMessages();
		// The path is relative to the working directory, which must be the project root.
		galvaVia.executeScript(new String(Files.readAllBytes(Paths.get("examples/start/books.gvs")), "UTF-8"));

		assertEquals(Arrays.asList("shop books: 2, library books: 1", "mapped: 2, matched: 1"),
				Arrays.asList(galvaVia.getConsoleMessages()));
		// The listener sees the four assignments in script order before finish. O is the code for
		// object instances and MR for mapping results.
		assertEquals(Arrays.asList("shop=O", "library=O", "links=MR", "matched=MR", "finish"), events);
		MappingResult matched = galvaVia.getMappingResult("matched");
		assertEquals(1, matched.correspondences.size());
		// The single match pairs the shop's ISBN13 9780201633610 with the library's ISBN10
		// 0201633612.
		assertEquals("9780201633610", matched.correspondences.get(0).getInputObject().getIdAttributeValue());
		assertEquals("0201633612", matched.correspondences.get(0).getOutputObject().getIdAttributeValue());
		assertEquals(2, galvaVia.getMappingResultHash("links").size());
		assertTrue(Arrays.asList(galvaVia.getAllVariablesMappingResult()).containsAll(Arrays.asList("links", "matched")));
		assertEquals(VariableDB.MR, galvaVia.getVarType("matched"));
		assertEquals(2, galvaVia.getVarSize("shop"));
	}

	@Test
	public void objectInstancesAsJavaXmlAndCsvWithPaging() throws Exception {
		ObjectInstances shop = new ObjectInstances("book", "shop", "ISBN13");
		shop.add(book("shop", "ISBN13", "1", "TITLE", "One"));
		// no TITLE: an empty CSV field, read back as a missing attribute
		shop.add(book("shop", "ISBN13", "2"));
		// The ampersand and angle brackets must survive escaping, since the XML and CSV copies are
		// compared for equality with the original.
		shop.add(book("shop", "ISBN13", "3", "TITLE", "Three & <more>"));
		galvaVia.setObjectInstances("oi", shop);
		assertEquals(shop.objectInstances, galvaVia.getObjectInstances("oi").objectInstances);
		// The two ints act as offset and count: (1, 2) yields the second and third objects.
		assertEquals(Arrays.asList("2", "3"), ids(galvaVia.getObjectInstances("oi", 1, 2)));

		// Round trip through a String; the call below writes to a Writer instead.
		galvaVia.setObjectInstancesXML("oiXml", new StringReader(galvaVia.getObjectInstancesXML("oi")));
		assertEquals(shop.objectInstances, galvaVia.getObjectInstances("oiXml").objectInstances);
		StringWriter xml = new StringWriter();
		galvaVia.getObjectInstancesXML("oi", 2, 1, xml);
		// Reusing the name replaces the variable's content, so only object 3 remains.
		galvaVia.setObjectInstancesXML("oiXml", new StringReader(xml.toString()));
		assertEquals(Arrays.asList("3"), ids(galvaVia.getObjectInstances("oiXml")));

		StringWriter csv = new StringWriter();
		galvaVia.getObjectInstancesCSV("oi", 0, 2, csv);
		galvaVia.setObjectInstancesCSV("oiCsv", new StringReader(csv.toString()));
		assertEquals(shop.objectInstances.subList(0, 2), galvaVia.getObjectInstances("oiCsv").objectInstances);
		// Lists the attribute names found in the variable, here the id attribute and TITLE.
		assertEquals(Arrays.asList("ISBN13", "TITLE"), galvaVia.getVarAttributes2("oi"));
		assertTrue(Arrays.asList(galvaVia.getAllVariablesObjectInstances()).containsAll(Arrays.asList("oi", "oiXml", "oiCsv")));
	}

	@Test
	public void mappingResultsAsJavaXmlAndCsv() throws Exception {
		MappingResult map = new MappingResult("book", "shop", "ISBN13", "book", "library", "ISBN10");
		// Two pairs with confidences 0.5 and 1, which must come back from XML and CSV unchanged.
		map.addPair(book("shop", "ISBN13", "1"), book("library", "ISBN10", "a"), 0.5f);
		map.addPair(book("shop", "ISBN13", "2"), book("library", "ISBN10", "b"), 1f);
		galvaVia.setMappingResult("mr", map);
		assertEquals(2, galvaVia.getMappingResult("mr").correspondences.size());
		// Offset 1 with count 1 leaves only the second pair.
		assertEquals(1, galvaVia.getMappingResult("mr", 1, 1).correspondences.size());

		galvaVia.setMappingResultXML("mrXml", new StringReader(galvaVia.getMappingResultXML("mr")));
		StringWriter csv = new StringWriter();
		galvaVia.getMappingResultCSV("mr", csv);
		galvaVia.setMappingResultCSV("mrCsv", new StringReader(csv.toString()));
		for (String var : new String[] {"mrXml", "mrCsv"}) {
			MappingResult back = galvaVia.getMappingResult(var);
			List<String> pairs = new ArrayList<String>();
			for (Correspondence c : back.correspondences)
				pairs.add(c.getInputObject().getIdAttributeValue() + "-" + c.getOutputObject().getIdAttributeValue() + " " + c.getConfidence());
			// The variable name doubles as the assertion message, telling which format failed.
			// Confidences print as floats, so 1 reads 1.0.
			assertEquals(var, "library [1-a 0.5, 2-b 1.0]", back.getOutputDatasource() + " " + pairs);
		}
		// With false, the attributes of the library side are listed, and there only ISBN10 was
		// set.
		assertEquals(Arrays.asList("ISBN10"), galvaVia.getVarAttributes2("mr", false));
	}

	@Test
	public void aggregatedObjectsAndMappingResultsAsJavaAndXml() throws Exception {
		AggregatedObjects ao = new AggregatedObjects("book");
		// Groups and fusedAttributes are parallel lists: fused map i belongs to group i, so group
		// 1 gets an empty map.
		ao.groups.add(new ArrayList<ObjectInstance>(Arrays.asList(
				book("shop", "ISBN13", "1", "TITLE", "One"), book("library", "ISBN10", "a"))));
		ao.groups.add(new ArrayList<ObjectInstance>(Arrays.asList(book("shop", "ISBN13", "2"))));
		ao.fusedAttributes.add(new HashMap<String, String>(Collections.singletonMap("TITLE", "One")));
		ao.fusedAttributes.add(new HashMap<String, String>());
		galvaVia.setAggregatedObjects("ao", ao);
		assertEquals(2, galvaVia.getAggregatedObjects("ao").groups.size());
		assertEquals(1, galvaVia.getAggregatedObjects("ao", 1, 1).groups.size());
		galvaVia.setAggregatedObjectsXML("aoXml", new StringReader(galvaVia.getAggregatedObjectsXML("ao")));
		AggregatedObjects aoXml = galvaVia.getAggregatedObjects("aoXml");
		assertEquals(ao.groups, aoXml.groups);
		assertEquals(ao.fusedAttributes, aoXml.fusedAttributes);
		assertEquals(VariableDB.AO, galvaVia.getVarType("ao"));

		AggregatedMappingResult amr = new AggregatedMappingResult(ao, ao);
		// Links group 0 to group 1 of the same object set, with confidence 0.5.
		amr.correspondences.put(new CorrespondenceIds(0, 1), new CorrespondenceMeta(0.5f, 1, -1));
		galvaVia.setAggregatedMappingResult("amr", amr);
		assertEquals(1, galvaVia.getAggregatedMappingResult("amr").correspondences.size());
		galvaVia.setAggregatedMappingResultXML("amrXml", new StringReader(galvaVia.getAggregatedMappingResultXML("amr")));
		AggregatedMappingResult back = galvaVia.getAggregatedMappingResult("amrXml");
		assertEquals(1, back.correspondences.size());
		// Compared with zero tolerance; 0.5 is exact in binary, so it must come back unchanged.
		assertEquals(0.5f, back.correspondences.values().iterator().next().confidence, 0f);
		assertEquals(VariableDB.AMR, galvaVia.getVarType("amr"));
	}

	@Test
	public void scalarsMetadataAndEmptying() throws Exception {
		galvaVia.addStringToContext("s", "text");
		// 6 / 3 + 1 evaluates to 3 and is stored as a float, as the float list below confirms,
		// while 7 stays an integer.
		galvaVia.executeScript("$i := 6 / 3 + 1; $n := 7; $f := 2.5;");
		assertEquals("text", galvaVia.getString("s"));
		assertEquals(7, galvaVia.getInteger("n"));
		assertEquals(3f, galvaVia.getFloat("i"), 0f);
		assertEquals(2.5f, galvaVia.getFloat("f"), 0f);
		assertTrue(Arrays.asList(galvaVia.getAllVariablesString()).contains("s"));
		assertTrue(Arrays.asList(galvaVia.getAllVariablesInteger()).contains("n"));
		assertTrue(Arrays.asList(galvaVia.getAllVariablesFloat()).containsAll(Arrays.asList("i", "f")));

		// The operators, mappings and LDS names come from the books model of the example
		// repository.
		assertTrue(Arrays.asList(galvaVia.getAllOperators()).containsAll(Arrays.asList("map", "match", "queryInstances")));
		List<String> mappings = new ArrayList<String>();
		for (MappingDescription mapping : galvaVia.getAllMappings())
			mappings.add(mapping.mappingName);
		assertTrue(mappings.containsAll(Arrays.asList("shopQuery", "shopToLibrary", "isbnMatcher")));
		List<String> sources = new ArrayList<String>();
		for (LdsDescription lds : galvaVia.getAllLDSDescriptions())
			sources.add(lds.objectTypeName + "@" + lds.sourceName);
		assertTrue(sources.containsAll(Arrays.asList("book@shop", "book@library")));
		assertEquals("books", galvaVia.getActiveSourceMappingModel());

		// After both calls no string variable remains, and reading one raises
		// UnknownVariableException.
		galvaVia.emptyCache();
		galvaVia.emptyVariables();
		assertEquals(0, galvaVia.getAllVariablesString().length);
		try {
			galvaVia.getString("s");
			fail("variable kept");
		} catch (UnknownVariableException expected) {
		}
	}

	@Test
	public void modelSwitchAndMissingSettings() throws Exception {
		// The models are expected in exactly this order.
		assertArrayEquals(new String[] {"books", "service"}, galvaVia.getAllSourceMappingModels());
		// model service holds a mapping kind MappingHandler does not know
		try {
			// Switching to service fails while building the mapping handler, and the message names
			// the offending mapping, linkService.
			galvaVia.initialize(INI, null, "service");
			fail("unknown mapping kind accepted");
		} catch (IncompleteMappingHandlerInitializationException expected) {
			assertTrue(expected.getMessage().contains("linkService"));
		}
		// The model switch holds despite the exception: service is active and exposes its 2 LDS
		// descriptions.
		assertEquals("service", galvaVia.getActiveSourceMappingModel());
		assertEquals(2, galvaVia.getAllLDSDescriptions().length);
		// Switching back is needed so that later tests find the books model with its 6 LDS
		// descriptions.
		galvaVia.initialize(INI, null, "books");
		assertEquals("books", galvaVia.getActiveSourceMappingModel());
		assertEquals(6, galvaVia.getAllLDSDescriptions().length);
		assertTrue(galvaVia.isInitialized());

		// Writes an ini that holds only a URL; writing it needs the target directory to exist.
		Files.write(Paths.get("target/no-driver.ini"), "URL=jdbc:hsqldb:mem:x\n".getBytes("UTF-8"));
		// The constructor must reject both a missing file and this incomplete one with
		// CacheInitializationException.
		for (String ini : new String[] {"missing.ini", "target/no-driver.ini"}) {
			try {
				new GalvaViaImpl(ini, null);
				fail(ini + " accepted");
			} catch (CacheInitializationException expected) {
			}
		}
	}
}
