package de.galvavia.export;

import static de.galvavia.export.ObjectDBTest.object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import de.galvavia.exception.DataImportException;
import de.galvavia.export.csv.CSVExporter;
import de.galvavia.export.csv.CSVImporter;
import de.galvavia.export.java.AggregatedMappingResult;
import de.galvavia.export.java.AggregatedObjects;
import de.galvavia.export.java.Correspondence;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.export.xml.XMLExporter;
import de.galvavia.export.xml.XMLImporter;
import de.galvavia.mapping.CacheDB;
import de.galvavia.mapping.CacheTestDB;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.LdsDescription;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Round trips of the CSV and XML exchange formats through the cache (HSQLDB), and bad input.
 */
public class ExportImportTest {

	private CacheDB cache;
	private ObjectDB db;
	private final ObjectInstance p1 = object("DBLP", "key", "p1", "title", "Joins, \"fast\" & <lean>\nsecond line", "year", "2001");
	private final ObjectInstance p2 = object("DBLP", "key", "p2", "title", "Views");
	private final ObjectInstance a1 = object("ACM", "id", "a1", "title", "Joins.");
	private final ObjectInstance a2 = object("ACM", "id", "a2", "title", "Views.", "pages", "10");

	@Before
	public void open() throws Exception {
		cache = CacheTestDB.open("hsqldb.ini");
		CacheTestDB.defineLds(cache, "Publication", "DBLP", "key");
		CacheTestDB.defineLds(cache, "Publication", "ACM", "id");
		cache.initDatasources(new LdsDescription[0]);
		db = new ObjectDB(cache, null);
	}

	@After
	public void close() throws Exception {
		cache.dbHandler.closeDatabaseConnection();
	}

	private MappingResult mapping() {
		MappingResult map = new MappingResult("Publication", "DBLP", "key", "Publication", "ACM", "id");
		map.addPair(p1, a1, 0.75f);
		map.addPair(p2, a2, 0.5f);
		return map;
	}

	private static AggregatedObjects groups(ObjectInstance[][] groups, String... fusedTitles) {
		AggregatedObjects result = new AggregatedObjects("Publication");
		for (int i = 0; i < groups.length; i++) {
			result.groups.add(new ArrayList<ObjectInstance>(Arrays.asList(groups[i])));
			HashMap<String, String> fused = new HashMap<String, String>();
			if (fusedTitles[i] != null)
				fused.put("title", fusedTitles[i]);
			result.fusedAttributes.add(fused);
		}
		return result;
	}

	private static void assertSameMapping(MappingResult expected, MappingResult actual) {
		assertEquals(expected.correspondences.size(), actual.correspondences.size());
		for (int i = 0; i < expected.correspondences.size(); i++) {
			Correspondence e = expected.correspondences.get(i);
			Correspondence a = actual.correspondences.get(i);
			assertEquals(e.getInputObject(), a.getInputObject());
			assertEquals(e.getOutputObject(), a.getOutputObject());
			assertEquals(e.getConfidence(), a.getConfidence(), 0f);
		}
	}

	private static void assertSameGroups(AggregatedObjects expected, AggregatedObjects actual) {
		assertEquals(expected.objectType, actual.objectType);
		assertEquals(expected.groups, actual.groups);
		assertEquals(expected.fusedAttributes, actual.fusedAttributes);
	}

	@Test
	public void objectInstancesRoundTrip() throws Exception {
		ObjectInstances dblp = new ObjectInstances("Publication", "DBLP", "key");
		dblp.add(p1);
		dblp.add(p2);
		ObjectInstancesId ids = db.importObjectInstances2(dblp, true);

		StringWriter csv = new StringWriter();
		new CSVExporter(db, cache).exportObjectInstancesToCSV(ids, csv);
		ObjectInstancesId back = new CSVImporter(db, cache).importObjectInstancesFromCSV(new StringReader(csv.toString()));
		assertEquals(ids.objects, back.objects);
		assertEquals(dblp.objectInstances, db.exportObjectInstances2(back).objectInstances);

		StringWriter xml = new StringWriter();
		new XMLExporter(db, cache).exportObjectInstancesToXML(ids, xml);
		back = new XMLImporter(db, cache).importObjectInstancesFromXML(new StringReader(xml.toString()));
		assertEquals(ids.objects, back.objects);
		assertEquals(dblp.objectInstances, db.exportObjectInstances2(back).objectInstances);

		StringWriter some = new StringWriter();
		new CSVExporter(db, cache).exportObjectInstancesToCSV(ids, new ArrayList<String>(Arrays.asList("year", "key")), some);
		assertEquals("Publication,DBLP,key\r\nkey,year\r\np1,2001\r\np2,\r\n", some.toString());
	}

	@Test
	public void mappingResultRoundTrip() throws Exception {
		MappingResult map = mapping();
		MappingResultId ids = db.importMappingResult2(map, true);

		StringWriter csv = new StringWriter();
		new CSVExporter(db, cache).exportMappingResultToCSV(ids, csv);
		MappingResultId back = new CSVImporter(db, cache).importMappingResultFromCSV(new StringReader(csv.toString()));
		assertEquals(ids.correspondences.keySet(), back.correspondences.keySet());
		assertSameMapping(map, db.exportMappingResult2(back));

		StringWriter xml = new StringWriter();
		new XMLExporter(db, cache).exportMappingResultToXML(ids, xml);
		back = new XMLImporter(db, cache).importMappingResultFromXML(new StringReader(xml.toString()));
		assertEquals(ids.correspondences.keySet(), back.correspondences.keySet());
		assertSameMapping(map, db.exportMappingResult2(back));

		StringWriter some = new StringWriter();
		new CSVExporter(db, cache).exportMappingResultToCSV(ids, new ArrayList<String>(),
			new ArrayList<String>(Arrays.asList("pages")), some);
		assertEquals("Publication,DBLP,key,Publication,ACM,id\r\ndomain.key,range.id,range.pages,confidence\r\n"
			+ "p1,a1,,0.75\r\np2,a2,10,0.5\r\n", some.toString());
	}

	@Test
	public void aggregatedObjectsAndMappingResultXmlRoundTrip() throws Exception {
		AggregatedObjects domain = groups(new ObjectInstance[][] {{p1, a1}, {p2}}, "Joins", null);
		AggregatedObjects range = groups(new ObjectInstance[][] {{a2}, {p2, a1}}, null, "Mixed");
		AggregatedObjectsId ids = db.importAggregatedObjects(domain, true);

		StringWriter xml = new StringWriter();
		new XMLExporter(db, cache).exportAggregatedObjectsToXML(ids, xml);
		AggregatedObjectsId back = new XMLImporter(db, cache).importAggregatedObjectsFromXML(new StringReader(xml.toString()));
		assertEquals(ids.same2Object, back.same2Object);
		assertSameGroups(domain, db.exportAggregatedObjects2(back));

		AggregatedMappingResult map = new AggregatedMappingResult(domain, range);
		map.correspondences.put(new CorrespondenceIds(0, 1), new CorrespondenceMeta(0.8f, 1, -1));
		map.correspondences.put(new CorrespondenceIds(1, 0), new CorrespondenceMeta(0.3f, 1, -1));
		AggregatedMappingResultId mapIds = db.importAggregatedMappingResult2(map, true);
		xml = new StringWriter();
		new XMLExporter(db, cache).exportAggregatedMappingResultToXML(mapIds, xml);
		AggregatedMappingResult mapBack = db.exportAggregatedMappingResult2(
			new XMLImporter(db, cache).importAggregatedMappingResultFromXML(new StringReader(xml.toString())));
		assertSameGroups(domain, mapBack.inputObjects);
		assertSameGroups(range, mapBack.outputObjects);
		assertEquals(map.correspondences.keySet(), mapBack.correspondences.keySet());
		for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> corr : map.correspondences.entrySet())
			assertEquals(corr.getValue().confidence, mapBack.correspondences.get(corr.getKey()).confidence, 0f);
	}

	@Test
	public void malformedCsvGivesDataImportException() throws Exception {
		CSVImporter importer = new CSVImporter(db, cache);
		for (String csv : new String[] {"Publication,DBLP,key\nkey,title\n\"p1,unterminated\n",
				"Publication,DBLP\nkey\np1\n", "Publication,DBLP,key\n", "Publication,DBLP,key\nkey,title\np1\n",
				"Publication,DBLP,key\nkey,title\n,Joins\n"})
			assertThrows(csv, DataImportException.class, () -> importer.importObjectInstancesFromCSV(new StringReader(csv)));
		String head = "Publication,DBLP,key,Publication,ACM,id\n";
		for (String csv : new String[] {head + "domain.key,range.id,confidence\np1,a1,high\n",
				head + "domain.key,id,confidence\np1,a1,0.5\n", head + "domain.key,range.id\np1,a1\n",
				head + "domain.key,range.id,confidence\np1,,0.5\n"})
			assertThrows(csv, DataImportException.class, () -> importer.importMappingResultFromCSV(new StringReader(csv)));
	}

	@Test
	public void malformedXmlGivesXMLStreamException() throws Exception {
		XMLImporter importer = new XMLImporter(db, cache);
		for (String xml : new String[] {"<mappingResult/>",
				"<objectInstances objectType=\"Publication\" dataSource=\"DBLP\">",
				"<objectInstances objectType=\"Publication\" dataSource=\"DBLP\"/>",
				"<objectInstances objectType=\"Publication\" dataSource=\"DBLP\" idAttribute=\"key\"><row/></objectInstances>"})
			assertThrows(xml, XMLStreamException.class, () -> importer.importObjectInstancesFromXML(new StringReader(xml)));
		String badConfidence = "<aggregatedMappingResult><domain objectType=\"Publication\"/><range objectType=\"Publication\"/>"
			+ "<correspondence domain=\"0\" range=\"0\" confidence=\"high\"/></aggregatedMappingResult>";
		assertThrows(XMLStreamException.class,
			() -> importer.importAggregatedMappingResultFromXML(new StringReader(badConfidence)));
	}
}
