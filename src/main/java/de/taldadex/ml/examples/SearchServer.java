package de.taldadex.ml.examples;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the web search service a SearchQueryProvider reads: a loopback HTTP server that answers
 * {@code GET /search?q=words} with the catalogue rows whose title contains every word (ignoring case), as
 * {@code <rows><row attr="value" .../></rows>}.
 */
public final class SearchServer {

	private SearchServer() {
	}

	/**
	 * Starts the server on 127.0.0.1 at a free port.
	 *
	 * @param catalogue the rows to search, each with a "title"
	 * @return the running server; its address gives the port
	 * @throws IOException if the server can't be started
	 */
	public static HttpServer start(List<? extends Map<String, Object>> catalogue) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/search", exchange -> {
			// The JDK server reads the request line as ISO-8859-1; its bytes are the client's UTF-8.
			String rawQuery = exchange.getRequestURI().getRawQuery();
			String q = rawQuery == null ? "" : URLDecoder.decode(new String(rawQuery.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).replaceFirst("^q=", ""), "UTF-8");
			StringBuilder xml = new StringBuilder("<rows>");
			for (Map<String, Object> row : catalogue) {
				if (containsAllWords(row.get("title").toString(), q)) {
					xml.append("<row");
					for (Map.Entry<String, Object> e : row.entrySet()) {
						xml.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue().toString())).append('"');
					}
					xml.append("/>");
				}
			}
			byte[] body = xml.append("</rows>").toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		return server;
	}

	private static boolean containsAllWords(String title, String q) {
		String t = title.toLowerCase(Locale.ROOT);
		for (String word : q.toLowerCase(Locale.ROOT).split("\\s+")) {
			if (!t.contains(word)) {
				return false;
			}
		}
		return true;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
