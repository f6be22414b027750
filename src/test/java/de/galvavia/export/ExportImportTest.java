/*
 * Checks that CSV export writes only the chosen attributes and that malformed CSV and XML input is
 * refused with the expected exception. Each test runs against a fresh HSQLDB cache holding two
 * Publication sources: DBLP with id key and ACM with id id. Objects are first imported into the
 * cache through ObjectDB, and the exporters read them back from there.
 */
package de.galvavia.export;

import static de.galvavia.export.ObjectDBTest.object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import de.galvavia.exception.DataImportException;
import de.galvavia.export.csv.CSVExporter;
import de.galvavia.export.csv.CSVImporter;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.export.xml.XMLImporter;
import de.galvavia.mapping.CacheDB;
import de.galvavia.mapping.CacheTestDB;
import de.galvavia.model.LdsDescription;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.stream.XMLStreamException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The CSV of chosen attributes through the cache (HSQLDB), and bad CSV and XML input.
 */
public class ExportImportTest {

	private CacheDB cache;
	private ObjectDB db;
	private final ObjectInstance p1 = object("DBLP", "key", "p1", "title", "Joins", "year", "2001");
	/**
	 * p2 lacks year and a1 lacks pages, which gives the empty fields in the expected CSV.
	 */
	private final ObjectInstance p2 = object("DBLP", "key", "p2", "title", "Views");
	private final ObjectInstance a1 = object("ACM", "id", "a1", "title", "Joins.");
	private final ObjectInstance a2 = object("ACM", "id", "a2", "title", "Views.", "pages", "10");

	@Before
	public void open() throws Exception {
		cache = CacheTestDB.open("hsqldb.ini");
		CacheTestDB.defineLds(cache, "Publication", "DBLP", "key");
		CacheTestDB.defineLds(cache, "Publication", "ACM", "id");
		// Both sources are defined before initDatasources runs and before ObjectDB is built on the
		// cache.
		cache.initDatasources(new LdsDescription[0]);
		db = new ObjectDB(cache, null);
	}

	@After
	public void close() throws Exception {
		// Closed after each test, so each test starts from a newly opened cache.
		cache.dbHandler.closeDatabaseConnection();
	}

	/** GalvaViaImplTest runs the round trips through the API; here the CSV of chosen attributes, a missing one empty. */
	@Test
	public void chosenAttributesAsCsv() throws Exception {
		ObjectInstances dblp = new ObjectInstances("Publication", "DBLP", "key");
		dblp.add(p1);
		dblp.add(p2);
		StringWriter some = new StringWriter();
		// Attributes are requested as year then key, but the id column comes first in the output.
		new CSVExporter(db, cache).exportObjectInstancesToCSV(db.importObjectInstances2(dblp, true),
			new ArrayList<String>(Arrays.asList("year", "key")), some);
		// Lines end in CRLF. They are the type, source and id-attribute header, then the column
		// names, then one row per object, with p2's missing year left empty.
		assertEquals("Publication,DBLP,key\r\nkey,year\r\np1,2001\r\np2,\r\n", some.toString());

		MappingResult map = new MappingResult("Publication", "DBLP", "key", "Publication", "ACM", "id");
		map.addPair(p1, a1, 0.75f);
		map.addPair(p2, a2, 0.5f);
		some = new StringWriter();
		// No domain attributes beyond the id and only pages from the range; columns carry the
		// prefixes domain. and range., with confidence last.
		new CSVExporter(db, cache).exportMappingResultToCSV(db.importMappingResult2(map, true), new ArrayList<String>(),
			new ArrayList<String>(Arrays.asList("pages")), some);
		assertEquals("Publication,DBLP,key,Publication,ACM,id\r\ndomain.key,range.id,range.pages,confidence\r\n"
			+ "p1,a1,,0.75\r\np2,a2,10,0.5\r\n", some.toString());
	}

	@Test
	public void malformedCsvGivesDataImportException() throws Exception {
		CSVImporter importer = new CSVImporter(db, cache);
		// Rejected cases: an unterminated quote, a first line with two fields instead of three, no
		// column row, a row shorter than its columns, and an empty id value.
		for (String csv : new String[] {"Publication,DBLP,key\nkey,title\n\"p1,unterminated\n",
				"Publication,DBLP\nkey\np1\n", "Publication,DBLP,key\n", "Publication,DBLP,key\nkey,title\np1\n",
				"Publication,DBLP,key\nkey,title\n,Joins\n"})
			assertThrows(csv, DataImportException.class, () -> importer.importObjectInstancesFromCSV(new StringReader(csv)));
		String head = "Publication,DBLP,key,Publication,ACM,id\n";
		// Rejected cases: a confidence that is not a number, a column without a domain or range
		// prefix, no confidence column, and an empty range id.
		for (String csv : new String[] {head + "domain.key,range.id,confidence\np1,a1,high\n",
				head + "domain.key,id,confidence\np1,a1,0.5\n", head + "domain.key,range.id\np1,a1\n",
				head + "domain.key,range.id,confidence\np1,,0.5\n"})
			assertThrows(csv, DataImportException.class, () -> importer.importMappingResultFromCSV(new StringReader(csv)));
	}

	@Test
	public void malformedXmlGivesXMLStreamException() throws Exception {
		XMLImporter importer = new XMLImporter(db, cache);
		// Rejected cases: the wrong root element, a truncated document, a missing idAttribute, and
		// an empty row element.
		for (String xml : new String[] {"<mappingResult/>",
				"<objectInstances objectType=\"Publication\" dataSource=\"DBLP\">",
				"<objectInstances objectType=\"Publication\" dataSource=\"DBLP\"/>",
				"<objectInstances objectType=\"Publication\" dataSource=\"DBLP\" idAttribute=\"key\"><row/></objectInstances>"})
			assertThrows(xml, XMLStreamException.class, () -> importer.importObjectInstancesFromXML(new StringReader(xml)));
		// A non-numeric confidence in an aggregated mapping result must fail the same way.
		String badConfidence = "<aggregatedMappingResult><domain objectType=\"Publication\"/><range objectType=\"Publication\"/>"
			+ "<correspondence domain=\"0\" range=\"0\" confidence=\"high\"/></aggregatedMappingResult>";
		assertThrows(XMLStreamException.class,
			() -> importer.importAggregatedMappingResultFromXML(new StringReader(badConfidence)));
	}
}
