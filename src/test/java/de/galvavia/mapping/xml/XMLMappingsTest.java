package de.galvavia.mapping.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galvavia.export.ObjectDB;
import de.galvavia.export.java.Correspondence;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.log.PerformanceLogger;
import de.galvavia.model.MappingDescription;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.mapping.CacheDB;
import de.galvavia.mapping.MappingExecutionDB;
import de.galvavia.mapping.MappingHandler;
import de.galvavia.repository.RepositoryHandler;
import de.galvavia.utils.ClassResolver;
import de.galvavia.utils.DatabaseConnectionData;
import de.galvavia.utils.ThreadLocalProperties;
import de.galvavia.utils.WefuseProperties;
import de.galvavia.utils.XMLDatabaseHandler;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.xmldb.api.base.Collection;
import org.xmldb.api.modules.XMLResource;

/**
 * Single, bulk and query XML mappings run through MappingHandler, as GalvaViaImpl.initialize builds it (cache in
 * HSQLDB): XML-FILE over the example repository's catalogue, XML-STREAM over the catalogue served as XML and as
 * JSON on loopback HTTP, XML-DB over an embedded eXist holding the catalogue.
 */
public class XMLMappingsTest {

	private static final Path CATALOG = Paths.get("examples/mappings/xml/catalog.xml");
	private static final String JSON = "{\"catalog\": {\"book\": ["
			+ "{\"isbn13\": \"9780131103627\", \"isbn10\": \"0131103628\", \"title\": \"The C Programming Language\"},"
			+ "{\"isbn13\": \"9780201896831\", \"isbn10\": \"0201896834\", \"title\": \"The Art of Computer Programming\"}]}}";

	private ObjectDB objectDB;
	private MappingHandler mh;
	private HttpServer server;

	@After
	public void tearDown() throws Exception {
		if (mh != null)
			mh.closeAllMappings();
		if (server != null)
			server.stop(0);
	}

	/** Builds cache, repository and MappingHandler for the given configuration, session id and model. */
	private void start(String ini, String sessionID, String model) throws Exception {
		WefuseProperties props = WefuseProperties.getInstance();
		ThreadLocalProperties.set(props);
		props.setSessionID(sessionID);
		props.setDataBaseDriver("org.hsqldb.jdbcDriver");
		props.setDataBaseJDBCURL("jdbc:hsqldb:mem:xmlMappings");
		props.setDataBaseUser("SA");
		props.setDataBasePassword("");
		CacheDB cacheDB = new CacheDB(props, true);
		RepositoryHandler reposHandler = new RepositoryHandler(cacheDB, ini);
		reposHandler.init();
		if (model != null)
			reposHandler.setDefaultSourceMappingModel(model);
		objectDB = new ObjectDB(cacheDB, new PerformanceLogger("test"));
		mh = new MappingHandler(reposHandler, new MappingExecutionDB(cacheDB, objectDB), props, ini, new ClassResolver());
		cacheDB.initDatasources(reposHandler.getAllLogicalSourceDescriptions());
	}

	/** Copies the test repository, with the port filled in, and the example object types to target/xmlmappings/. */
	private void writeRepository(int port) throws Exception {
		Path dir = Files.createDirectories(Paths.get("target/xmlmappings"));
		Files.copy(Paths.get("examples/mappings/sources/objecttypes.xml"), dir.resolve("objecttypes.xml"),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		String repository = new String(Files.readAllBytes(Paths.get("src/test/resources/xmlmappings/xml.xml")),
				StandardCharsets.UTF_8);
		Files.write(dir.resolve("xml.xml"), repository.replace("@PORT@", String.valueOf(port)).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Joins the mappings as a script does: the query mapping prefix+"Query", on its books the bulk id mapping
	 * prefix+"LibraryToShop", on that range the single id mapping prefix+"ShopToLibrary"; checks objects and pairs.
	 */
	private void checkMappings(String prefix) throws Exception {
		ObjectInstancesId library = mh.executeQueryMapping("Programming", prefix + "Query");
		assertEquals("[0131103628 The C Programming Language, 0201896834 The Art of Computer Programming]",
				ids(objectDB.exportObjectInstances2(library).objectInstances));
		MappingResultId toShop = mh.executeIdMapping2(library, prefix + "LibraryToShop");
		assertEquals("[0131103628-9780131103627, 0201896834-9780201896831]",
				ids(objectDB.exportMappingResult2(toShop).correspondences));
		assertEquals("[9780131103627-0131103628, 9780201896831-0201896834]", ids(objectDB.exportMappingResult2(
				mh.executeIdMapping2(toShop.range(), prefix + "ShopToLibrary")).correspondences));
		assertEquals(0, mh.executeQueryMapping("Cooking", prefix + "Query").size());
	}

	/** Sorted "in-out" id pairs of correspondences, or "id title" of objects. */
	private static String ids(List<?> results) {
		TreeSet<String> ids = new TreeSet<String>();
		for (Object result : results) {
			if (result instanceof Correspondence)
				ids.add(((Correspondence) result).getInputObject().getIdAttributeValue() + "-"
						+ ((Correspondence) result).getOutputObject().getIdAttributeValue());
			else
				ids.add(((ObjectInstance) result).getIdAttributeValue() + " " + ((ObjectInstance) result).getValue("TITLE"));
		}
		return ids.toString();
	}

	/** XML-FILE: the example repository's catalogue mappings. */
	@Test
	public void testXMLFileMappings() throws Exception {
		start("examples/mappings/galvavia.ini", "xmlFileTest", null);
		checkMappings("catalog");
	}

	/** An XQuery without output gives no objects (Saxon then writes only the XML declaration). */
	@Test
	public void testXMLFileEmptyResult() throws Exception {
		MappingDescription mapDescr = new MappingDescription();
		mapDescr.mappingCall = "QueryPattern=doc(\"examples/mappings/xml/catalog.xml\")//book[isbn13 = '[ISBN13]']/isbn10";
		ObjectInstance book = new ObjectInstance("book", "shop", "ISBN13");
		book.setIdAttributeValue("9781617294945");
		assertEquals(0, new MappingXMLFile(mapDescr).executeSingleMapping(mapDescr, book).size());
	}

	/** A bulk input value with a comma is one value of the sequence (a file mapping names a doc). */
	@Test
	public void testXMLFileBulkValueWithComma() throws Exception {
		MappingDescription mapDescr = new MappingDescription();
		mapDescr.outputIdAttribute = "NAME";
		mapDescr.mappingCall = "QueryPattern=<MappingResults>{for $n in ([NAME]) where doc(\"" + CATALOG
				+ "\") return <p><in>{$n}</in><NAME>{$n}</NAME></p>}</MappingResults>";
		ObjectInstances birds = new ObjectInstances("bird", "zoo", "NAME");
		birds.add(new ObjectInstance("bird", "zoo", "NAME"));
		birds.objectInstances.get(0).setIdAttributeValue("Swift, Alpine");
		assertEquals("[Swift, Alpine-Swift, Alpine]", ids(new MappingXMLFile(mapDescr).executeBulkMapping(mapDescr, birds).correspondences));
	}

	/**
	 * XML-STREAM: the catalogue fetched per request as XML (single, query) and as JSON (bulk), once with the
	 * null session id programs pass, once with a session id that names the temporary files.
	 */
	@Test
	public void testXMLStreamMappings() throws Exception {
		List<String> requests = new ArrayList<String>();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			byte[] body = exchange.getRequestURI().getPath().endsWith(".json") ? JSON.getBytes(StandardCharsets.UTF_8)
					: Files.readAllBytes(CATALOG);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		writeRepository(server.getAddress().getPort());
		for (String sessionID : new String[] { null, "xml/stream" }) {
			start("src/test/resources/xmlmappings/galvavia.ini", sessionID, null);
			checkMappings("stream");
			mh.closeAllMappings();
		}
		assertTrue(requests.toString(), requests.contains("/catalog?isbn13=9780201896831")
				&& requests.contains("/catalog?title=Programming"));
	}

	/** XML-DB: the catalogue stored in an embedded eXist, queried with and without the root element. */
	@Test
	public void testXMLDBMappings() throws Exception {
		writeRepository(0);
		Files.createDirectories(Paths.get("target/exist"));
		Files.copy(Paths.get("examples/exist/conf.xml"), Paths.get("target/exist/conf.xml"),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		start("src/test/resources/xmlmappings/galvavia.ini", "xmlDBTest", "exist");
		XMLDatabaseHandler handler = new XMLDatabaseHandler(new DatabaseConnectionData("org.exist.xmldb.DatabaseImpl",
				"xmldb:exist:///db", "admin", ""));
		Collection root = handler.getRootCollection();
		XMLResource catalog = (XMLResource) root.createResource("catalog.xml", XMLResource.RESOURCE_TYPE);
		catalog.setContent(new String(Files.readAllBytes(CATALOG), StandardCharsets.UTF_8));
		root.storeResource(catalog);
		checkMappings("exist");
		// a result set written to a file is all there once the call returns
		handler.printXMLResourceSet(handler.executeXQuery("doc('/db/catalog.xml')//book[1]/isbn10"), "target/exist/print.xml");
		assertTrue(new String(Files.readAllBytes(Paths.get("target/exist/print.xml")), StandardCharsets.UTF_8).contains("0131103628"));
	}
}
