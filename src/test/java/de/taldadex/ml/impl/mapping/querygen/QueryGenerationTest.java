/*
 * Checks the two template query generators and the TakeFirstQuery filter against an eight-instance
 * provider with attribute t. The generate helper shows the setup each test uses: input provider,
 * query store and template are set before generateQueries runs. The stored pairs are then read
 * back as "left id, space, query" strings in store order.
 */
package de.taldadex.ml.impl.mapping.querygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.taldadex.ml.Instances;
import de.taldadex.ml.examples.ListMappingStore;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.mapping.querygen.functions.TakeFirstQuery;
import de.taldadex.ml.impl.mapping.querygen.generators.AggregationTemplateQueryGenerator;
import de.taldadex.ml.impl.mapping.querygen.generators.SimpleTemplateQueryGenerator;
import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.querygenerators.ITemplateQueryGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class QueryGenerationTest {

	/**
	 * Instances 3 (null), 6 (empty) and 7 (the text "null") are expected to yield no query, so
	 * only ids 1, 2, 4, 5 and 8 show up in the results.
	 */
	private final IObjectInstanceProvider input = Instances.provider(new String[] { "id", "t" }, new String[] { "1", "abc" },
			new String[] { "2", "defgh" }, new String[] { "3", null }, new String[] { "4", "ij" }, new String[] { "5", "kl" },
			new String[] { "6", "" }, new String[] { "7", "null" }, new String[] { "8", "m n" });

	@Test
	public void aggregationJoinsValuesIntoBatchesOfAtMostMaxLength() throws Exception {
		// With separator " OR " and limit 20, "abc OR defgh OR ij" fills the first batch, since
		// appending " OR kl" would pass 20. So kl starts a second batch, "kl OR m n". Each
		// instance of a batch gets the same joined query.
		AggregationTemplateQueryGenerator generator = new AggregationTemplateQueryGenerator(" OR ", 20);
		ListMappingStore store = generate(generator, "q=[t]");
		assertEquals(5, generator.getCoveredInstances().size());
		assertEquals(List.of("1 q=abc OR defgh OR ij", "2 q=abc OR defgh OR ij", "4 q=abc OR defgh OR ij", "5 q=kl OR m n",
				"8 q=kl OR m n"), queries(store));
	}

	@Test
	public void simpleGeneratorMakesOneEncodedQueryPerFilledValue() throws Exception {
		SimpleTemplateQueryGenerator generator = new SimpleTemplateQueryGenerator();
		ListMappingStore store = generate(generator, "q=[t]");
		// Unlike the aggregated query, the simple one percent-encodes the space in "m n" as %20.
		assertEquals(List.of("1 q=abc", "2 q=defgh", "4 q=ij", "5 q=kl", "8 q=m%20n"), queries(store));
		assertEquals(5, generator.getCoveredInstances().size());
		// The expected query instance id joins the left id, the generator's simple class name and
		// the template with hyphens.
		assertEquals("1-SimpleTemplateQueryGenerator-q=[t]", store.iterator().next().getRight().getId());
	}

	@Test
	public void valuesWithDollarsAndBackslashesGoIntoTheQueryAsTheyAre() throws Exception {
		// Dollar signs and backslashes have special meaning in java.util.regex replacement
		// strings, so these values check that they reach the query literally.
		IObjectInstanceProvider prices = Instances.provider(new String[] { "id", "t" }, new String[] { "1", "5$" }, new String[] { "2", "C:\\dir" });
		List<List<String>> queries = new ArrayList<List<String>>();
		for (ITemplateQueryGenerator generator : List.of(new SimpleTemplateQueryGenerator("q=[t]"), new AggregationTemplateQueryGenerator(" OR ", 20))) {
			ListMappingStore store = new ListMappingStore();
			generator.setInputOip(prices);
			generator.setQueryStore(store);
			generator.setQueryTemplate("q=[t]");
			generator.generateQueries();
			queries.add(queries(store));
		}
		// Neither generator is expected to encode "$" or the backslash.
		assertEquals(List.of(List.of("1 q=5$", "2 q=C:\\dir"), List.of("1 q=5$ OR C:\\dir", "2 q=5$ OR C:\\dir")), queries);
	}

	@Test
	public void aFailingStoreFailsGenerateQueries() {
		for (ITemplateQueryGenerator generator : List.of(new SimpleTemplateQueryGenerator("q=[t]"), new AggregationTemplateQueryGenerator(" OR ", 20))) {
			generator.setInputOip(input);
			generator.setQueryTemplate("q=[t]");
			// A store whose add always throws, so the first generated query fails.
			generator.setQueryStore(new IMappingStoreProvider() {
				public void openStore() {
				}

				public void closeStore() {
				}

				public void add(IObjectInstance left, IObjectInstance right, Similarity similarity) throws MappingStoreException {
					throw new MappingStoreException("store full", null);
				}

				public Iterator<IMappingEntry> iterator() {
					return null;
				}

				public int getSize() {
					return 0;
				}
			});
			try {
				generator.generateQueries();
				fail("no failure from " + generator.getClass().getSimpleName());
			} catch (Exception e) {
				// Both generators are expected to wrap the store's MappingStoreException as the
				// cause of the exception generateQueries throws.
				assertEquals("store full", e.getCause().getMessage());
			}
		}
	}

	@Test
	public void takeFirstQueryKeepsTheFirstQueryOfEachInstance() {
		ListMappingStore store = new ListMappingStore();
		// Entries are added in this order. The expected result keeps the first entry per left id
		// (1→a, 2→c, 4→f), which cuts six entries to three.
		String[][] pairs = { { "1", "a" }, { "1", "b" }, { "2", "c" }, { "1", "d" }, { "2", "e" }, { "4", "f" } };
		for (String[] p : pairs) {
			store.add(input.getInstance(p[0]), new ObjectInstance("id", p[1], "query", p[1]), new Similarity(1.0));
		}
		// The filter works in place on the store that already holds the entries.
		new TakeFirstQuery(input, store).run();
		assertEquals(List.of("1 a", "2 c", "4 f"), queries(store));
		assertEquals(3, store.getSize());
	}

	private ListMappingStore generate(ITemplateQueryGenerator generator, String template) throws Exception {
		ListMappingStore store = new ListMappingStore();
		generator.setInputOip(input);
		generator.setQueryStore(store);
		generator.setQueryTemplate(template);
		generator.generateQueries();
		return store;
	}

	private static List<String> queries(ListMappingStore store) {
		List<String> queries = new ArrayList<String>();
		for (IMappingEntry e : store) {
			queries.add(e.getLeft().getId() + " " + e.getRight().getValue("query"));
		}
		return queries;
	}
}
