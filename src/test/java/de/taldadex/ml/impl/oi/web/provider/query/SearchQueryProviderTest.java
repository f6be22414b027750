/*
 * Starts a local search server over a four-row catalogue before each test and stops it after each
 * one. Each test opens a SearchQueryProvider on a query URL against it, parses the response with
 * XmlRowResponseProcessor and uses id as the id attribute. Every test calls open before reading
 * size, rows or metadata.
 */
package de.taldadex.ml.impl.oi.web.provider.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.taldadex.ml.examples.SearchServer;
import de.taldadex.ml.examples.XmlRowResponseProcessor;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class SearchQueryProviderTest {

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		List<Map<String, Object>> catalogue = new ArrayList<Map<String, Object>>();
		for (String[] row : new String[][] { { "s1", "Data Integration", "10" }, { "s2", "Information Retrieval", "20" },
				{ "s3", "Principles of Data Integration", "30" }, { "s4", "Léon Morin", "40" } }) {
			catalogue.add(new HashMap<String, Object>(Map.of("id", row[0], "title", row[1], "price", row[2])));
		}
		server = SearchServer.start(catalogue);
		// The port comes from the server's bound address. base ends at "q=" so tests can append
		// the raw query text.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/search?q=";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void openReadsTheRowsOfTheResponse() throws Exception {
		SearchQueryProvider sqp = new SearchQueryProvider(base + "data integration", new XmlRowResponseProcessor(), "id");
		sqp.open();
		// The UID is the query URL with its space percent-encoded.
		assertEquals(base + "data%20integration", sqp.getObjectInstanceProviderUID());
		assertEquals(2, sqp.size());
		List<String> rows = new ArrayList<String>();
		for (IObjectInstance oi : sqp) {
			rows.add(oi.getId() + " " + oi.getValue("title") + " " + oi.getValue("price"));
		}
		// Only the two titles containing "Data Integration" are expected, in catalogue order.
		assertEquals(List.of("s1 Data Integration 10", "s3 Principles of Data Integration 30"), rows);
		assertEquals("Principles of Data Integration", sqp.getInstance("s3").getStringValue("title"));
		assertEquals(Set.of("id", "title", "price"), sqp.getMetaData().getAttributes());
		// Prices were put in the catalogue as strings, so the attribute class is String.
		assertEquals(String.class, sqp.getMetaData().getClassForAttribute("price"));
		assertEquals("id", sqp.getMetaData().getIdAttribute());
	}

	@Test
	public void anEmptyResultLeavesTheProviderEmpty() throws Exception {
		SearchQueryProvider sqp = new SearchQueryProvider(base + "nothing", new XmlRowResponseProcessor(), "id");
		sqp.open();
		assertEquals(0, sqp.size());
		assertFalse(sqp.iterator().hasNext());
	}

	@Test(expected = ObjectInstanceProviderException.class)
	public void aFailedDownloadFailsOpen() throws Exception {
		// Swapping the path for /missing makes the download fail, which open must report as
		// ObjectInstanceProviderException.
		new SearchQueryProvider(base.replace("/search?q=", "/missing"), new XmlRowResponseProcessor(), "id").open();
	}

	@Test
	public void aNonAsciiQueryFindsItsTitle() throws Exception {
		// The query holds a non-ASCII é, and exactly one hit is expected, the Léon Morin row.
		SearchQueryProvider sqp = new SearchQueryProvider(base + "Léon", new XmlRowResponseProcessor(), "id");
		sqp.open();
		assertEquals(1, sqp.size());
	}
}
