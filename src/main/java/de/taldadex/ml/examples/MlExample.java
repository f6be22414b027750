/*
 * Builds four book records keyed by "id", partitions them by "lang" and prints each part's ids,
 * then starts a loopback SearchServer over the catalogue. Queries from two URL templates go into
 * one store that TakeFirstQuery then prunes. Each kept query's result rows are mapped twice: once
 * with similarity 1.0 and once with the token overlap of the titles. Both mappings are merged per
 * record pair and printed in sorted order. The server is stopped in a finally block, so it is
 * stopped even when a step throws.
 */
package de.taldadex.ml.examples;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.mapping.querygen.functions.TakeFirstQuery;
import de.taldadex.ml.impl.mapping.querygen.generators.SimpleTemplateQueryGenerator;
import de.taldadex.ml.impl.mappingcontainer.HashMapMappingContainer;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.impl.oi.split.AttributeValueFilterObjectInstanceProvider;
import de.taldadex.ml.impl.oi.split.SplitAttributeValuePartitioner;
import de.taldadex.ml.impl.oi.web.provider.query.SearchQueryProvider;
import de.taldadex.ml.impl.util.tokenizer.LuceneStringTokenizer;
import de.taldadex.ml.interfaces.mapping.IMappingContainerEntry;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.util.Version;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs the jobs of the matching library on a few book records: splits them by language, generates search
 * queries from two templates and keeps the first per record, sends the kept queries to a loopback
 * {@link SearchServer}, scores the found rows by shared title tokens and merges both mappings per pair.
 */
public final class MlExample {

	/**
	 * b4 has no language, so row() gives it no "lang" attribute at all.
	 */
	private static final String[][] RECORDS = { { "b1", "Lucene in Action", "en" }, { "b2", "Data Integration", "en" },
			{ "b3", "Datenbanksysteme", "de" }, { "b4", "Information Retrieval", null } };

	/**
	 * Catalogue rows carry only "id" and "title"; calling row() with a null value adds no third
	 * attribute.
	 */
	private static final String[][] CATALOGUE = { { "s1", "Lucene in Action, Second Edition" },
			{ "s2", "Principles of Data Integration" }, { "s3", "Datenbanksysteme kompakt" },
			{ "s4", "Introduction to Information Retrieval" }, { "s5", "Data Integration Blueprint" }, { "s6", "Action Research" } };

	private MlExample() {
	}

	/**
	 * Runs the example and prints what each step computed.
	 *
	 * @param args not used
	 * @throws Exception if a step fails
	 */
	public static void main(String[] args) throws Exception {
		HashMap<String, Class<?>> classes = new HashMap<String, Class<?>>();
		classes.put("id", String.class);
		classes.put("title", String.class);
		classes.put("lang", String.class);
		StoreableMainMemoryObjectInstanceProvider records = new StoreableMainMemoryObjectInstanceProvider(new ObjectInstanceMetaData(classes, "id"));
		for (String[] r : RECORDS) {
			// The "lang" key is put only for a non-null value.
			records.add(new ObjectInstance(row(r[0], r[1], "lang", r[2]), "id"));
		}
		List<HashMap<String, Object>> catalogue = new ArrayList<HashMap<String, Object>>();
		for (String[] r : CATALOGUE) {
			catalogue.add(row(r[0], r[1], null, null));
		}

		TreeMap<String, List<String>> parts = new TreeMap<String, List<String>>();
		// Keying the TreeMap by value plus part size gives a stable, sorted printout.
		for (AttributeValueFilterObjectInstanceProvider part : new SplitAttributeValuePartitioner("lang").split(records)) {
			parts.put(part.getValue() + " (" + part.size() + ")", ids(part));
		}
		System.out.println("split by lang: " + parts);

		HttpServer server = SearchServer.start(catalogue);
		try {
			// The server was bound to port 0, so the actual port is read from its address; the
			// printout below strips this prefix by length, which needs every query URL to start
			// with base.
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/search?q=";
			ListMappingStore queries = new ListMappingStore();
			// Both templates write into the same store, so a record can end up with one query from
			// each.
			for (String template : new String[] { base + "[title]", base + "[lang]" }) {
				SimpleTemplateQueryGenerator generator = new SimpleTemplateQueryGenerator(template);
				generator.setInputOip(records);
				generator.setQueryStore(queries);
				generator.generateQueries();
			}
			// The count is read before TakeFirstQuery runs, so the printout can compare the
			// numbers before and after.
			int generated = queries.getSize();
			new TakeFirstQuery(records, queries).run();
			System.out.println("queries: " + generated + " generated, " + queries.getSize() + " kept by TakeFirstQuery");

			LuceneStringTokenizer tokenizer = new LuceneStringTokenizer(new StandardTokenizer(Version.LUCENE_30, null));
			ListMappingStore found = new ListMappingStore();
			ListMappingStore sharedTokens = new ListMappingStore();
			for (IMappingEntry query : queries) {
				String url = query.getRight().getStringValue("query");
				SearchQueryProvider results = new SearchQueryProvider(url, new XmlRowResponseProcessor(), "id");
				// The provider is opened before it is iterated.
				results.open();
				System.out.println(query.getLeft().getId() + " ?q=" + url.substring(base.length()) + " -> " + ids(results));
				// The record's title tokens are computed once per query and reused for every
				// result row.
				Set<String> leftTokens = new HashSet<String>(tokens(tokenizer, query.getLeft().getStringValue("title")));
				for (IObjectInstance result : results) {
					found.add(query.getLeft(), result, new Similarity(1.0));
					Set<String> union = new HashSet<String>(leftTokens);
					Set<String> common = new HashSet<String>(tokens(tokenizer, result.getStringValue("title")));
					// The union must be built before retainAll shrinks common to the intersection.
					// The score is then the Jaccard index rounded to two decimals, e.g. 2 shared
					// of 3 distinct tokens gives 66.67 rounded to 67, i.e. 0.67. If neither title
					// yields a token, 0/0 is NaN and Math.round turns it into 0.
					union.addAll(common);
					common.retainAll(leftTokens);
					sharedTokens.add(query.getLeft(), result, new Similarity(Math.round(100.0 * common.size() / union.size()) / 100.0));
				}
			}

			HashMapMappingContainer container = new HashMapMappingContainer(records, null);
			container.addMapping("search", found);
			container.addMapping("tokens", sharedTokens);
			System.out.println("merged " + container.getKeySet() + " into " + container.size() + " pairs:");
			// A TreeSet prints the pairs in sorted order, whatever order the container iterates
			// in.
			TreeSet<String> pairs = new TreeSet<String>();
			for (IMappingContainerEntry entry : container) {
				pairs.add("  " + entry.getLeft().getId() + "-" + entry.getRight().getId() + " " + entry.getSimilarityMap());
			}
			pairs.forEach(System.out::println);
			System.out.println("tokens of \"" + CATALOGUE[0][1] + "\": " + tokens(tokenizer, CATALOGUE[0][1]));
		} finally {
			// A delay of 0 stops the server at once.
			server.stop(0);
		}
	}

	private static HashMap<String, Object> row(String id, String title, String attribute, String value) {
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("id", id);
		row.put("title", title);
		if (value != null) {
			row.put(attribute, value);
		}
		return row;
	}

	private static List<String> ids(Iterable<IObjectInstance> oip) {
		List<String> ids = new ArrayList<String>();
		for (IObjectInstance oi : oip) {
			ids.add(oi.getId());
		}
		return ids;
	}

	/**
	 * The shared tokenizer must be reset to each new string before it is read. Tokens are
	 * lower-cased with Locale.ROOT, so the comparison does not depend on the default locale.
	 * Duplicate tokens stay in the list; callers collapse them into sets.
	 */
	private static List<String> tokens(LuceneStringTokenizer tokenizer, String s) {
		List<String> tokens = new ArrayList<String>();
		tokenizer.reset(s);
		while (tokenizer.hasMoreTokens()) {
			tokens.add(tokenizer.nextToken().toLowerCase(Locale.ROOT));
		}
		return tokens;
	}
}
