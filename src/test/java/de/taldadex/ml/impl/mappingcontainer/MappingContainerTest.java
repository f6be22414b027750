/*
 * Runs one scenario on both HashMapMappingContainer and ArrayListMappingContainer. Mappings from
 * several stores are added under keys, and each left/right pair must end up with one similarity
 * per key. The pairs helper flattens a container into a sorted map from "left-right" to the string
 * of its similarity map, so checks do not depend on iteration order.
 */
package de.taldadex.ml.impl.mappingcontainer;

import static org.junit.Assert.assertEquals;

import de.taldadex.ml.Instances;
import de.taldadex.ml.examples.ListMappingStore;
import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.interfaces.mapping.IMappingContainer;
import de.taldadex.ml.interfaces.mapping.IMappingContainerEntry;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class MappingContainerTest {

	private final IObjectInstanceProvider left = Instances.provider(new String[] { "id" }, new String[] { "l1" }, new String[] { "l2" });
	private final IObjectInstanceProvider right = Instances.provider(new String[] { "id" }, new String[] { "r1" }, new String[] { "r2" });
	private final IObjectInstance l1 = left.getInstance("l1"), l2 = left.getInstance("l2"), r1 = right.getInstance("r1"),
			r2 = right.getInstance("r2");

	@Test
	public void bothContainersMergeTheSimilaritiesOfEqualPairsPerKey() {
		for (IMappingContainer container : List.of(new HashMapMappingContainer(left, right), new ArrayListMappingContainer(left, right))) {
			ListMappingStore name = new ListMappingStore();
			name.add(l1, r1, new Similarity(0.9));
			name.add(l2, r2, new Similarity(0.4));
			ListMappingStore year = new ListMappingStore();
			year.add(l1, r1, new Similarity(1.0));
			year.add(l1, r2, new Similarity(0.5));
			container.addMapping("year", year);
			// The key may also be passed as a lambda giving its name, and it then matches the
			// plain string key "name" used below.
			container.addMapping(() -> "name", name);
			container.addMapping("empty", new ListMappingStore());

			// Keys are expected in alphabetical order, although they were added as year, name,
			// empty. The empty store still registers its key.
			assertEquals(List.of("empty", "name", "year"), List.copyOf(container.getKeySet()));
			// l1-r1 is in both stores, so its similarities are merged into one map holding both
			// keys.
			assertEquals("{l1-r1={name=0.9, year=1.0}, l1-r2={year=0.5}, l2-r2={name=0.4}}", pairs(container).toString());

			ListMappingStore again = new ListMappingStore();
			again.add(l1, r1, new Similarity(0.1));
			container.addMapping("name", again);
			// A second mapping under an existing key overwrites that key's value for the pair, 0.9
			// to 0.1, and leaves year untouched.
			assertEquals("{name=0.1, year=1.0}", pairs(container).get("l1-r1"));

			// Removal matches by pair alone. The 0.0 similarity plays no part, and the whole pair
			// disappears with all its keys.
			container.removeMappingEntry(new MappingEntry(l1, r1, new Similarity(0.0)));
			assertEquals("{l1-r2={year=0.5}, l2-r2={name=0.4}}", pairs(container).toString());
		}
	}

	@Test
	public void hashMapContainerReplacesAnEntryOfTheSamePair() {
		HashMapMappingContainer container = new HashMapMappingContainer(left, right);
		ListMappingStore name = new ListMappingStore();
		name.add(l1, r1, new Similarity(0.9));
		container.addMapping("name", name);
		ListMappingStore other = new ListMappingStore();
		other.add(l1, r1, new Similarity(0.2));
		HashMapMappingContainer source = new HashMapMappingContainer(left, right);
		source.addMapping("other", other);
		// Adding a container entry for a pair already present replaces its whole similarity map,
		// so name=0.9 is gone and the size stays 1.
		container.addMappingContainerEntry(source.iterator().next());
		assertEquals(1, container.size());
		assertEquals("{l1-r1={other=0.2}}", pairs(container).toString());
		// The copy is expected to keep the original's key set, which is only "name" because
		// "other" came in through an entry and not through addMapping, while carrying over the
		// replaced entry.
		HashMapMappingContainer copy = new HashMapMappingContainer(container);
		assertEquals(List.of("name"), List.copyOf(copy.getKeySet()));
		assertEquals("{l1-r1={other=0.2}}", pairs(copy).toString());
	}

	private static Map<String, String> pairs(IMappingContainer container) {
		Map<String, String> pairs = new TreeMap<String, String>();
		for (IMappingContainerEntry e : container) {
			pairs.put(e.getLeft().getId() + "-" + e.getRight().getId(), e.getSimilarityMap().toString());
		}
		return pairs;
	}
}
