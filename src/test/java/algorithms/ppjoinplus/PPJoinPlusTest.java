/*
 * Tests PPJoinPlus against SimpleJoin under Jaccard similarity on records built by
 * Record.tokenizeWithSourceIds with DefaultTokenizer, with source ids id0, id1 and so on in input
 * order. The first test fixes tokenization and ids on four small texts. The second requires the
 * same pairs with exactly equal similarities for 400 generated texts at every threshold and
 * maxDepth tried.
 */
package algorithms.ppjoinplus;

import static org.junit.Assert.assertEquals;

import algorithms.DefaultTokenizer;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

public class PPJoinPlusTest {

	@Test
	public void tokensAreDistinctWordsAndIdsAreInputPositions() {
		// The expected 2/3 fits the distinct words {a, b} and {a, c, b} sharing two of three; "x"
		// and the empty text share no word with any other, leaving one pair.
		List<Record> records = records("b a b", "a-c, b", "x", "");
		List<Correspondence> pairs = SimpleJoin.start(PPJoinPlus.SimilarityMeasure.JACCARD, 0.5, records);
		assertEquals(1, pairs.size());
		assertEquals(0, pairs.get(0).getFirst().id);
		assertEquals("id1", pairs.get(0).getSecond().sourceId);
		assertEquals(2.0 / 3, pairs.get(0).getSimilarity(), 0);
		assertEquals(pairs(pairs), pairs(new PPJoinPlus(PPJoinPlus.SimilarityMeasure.JACCARD, 0.5, 2).start(records, new LinkedList<>())));
	}

	@Test
	public void ppJoinPlusFindsExactlyTheSimpleJoinPairsWithEqualSimilarities() {
		Random random = new Random(11);
		String[] texts = new String[400];
		for (int i = 0; i < texts.length; i++) {
			StringBuilder text = new StringBuilder();
			if (i % 2 == 1) {
				// a variant of the previous text: one word swapped for another, one added
				text.append(texts[i - 1].replaceFirst("w" + random.nextInt(8) + "\\b", "w" + random.nextInt(60)));
			}
			// Odd texts get exactly one extra word, and even texts get 1 to 14 words.
			for (int n = i % 2 == 1 ? 1 : 1 + random.nextInt(14); n > 0; n--) {
				// skewed word frequencies: low numbers are common
				text.append(" w").append((int) Math.abs(random.nextGaussian() * 12));
			}
			texts[i] = text.toString();
		}
		List<Record> records = records(texts);
		// Rounding keeps t at exact steps 0.3, 0.35, ..., 0.95, whereas adding 0.05 repeatedly
		// could drift and add or skip a threshold.
		for (double t = 0.3; t < 1; t = Math.round(t * 100 + 5) / 100.0) {
			Map<String, Double> expected = pairs(SimpleJoin.start(PPJoinPlus.SimilarityMeasure.JACCARD, t, records));
			for (int maxDepth = 0; maxDepth <= 3; maxDepth++) {
				PPJoinPlus join = new PPJoinPlus(PPJoinPlus.SimilarityMeasure.JACCARD, t, maxDepth);
				assertEquals("t=" + t + " depth " + maxDepth, expected, pairs(join.start(records, new LinkedList<>())));
			}
		}
	}

	private static List<Record> records(String... texts) {
		List<AbstractMap.SimpleEntry<String, String>> entries = new ArrayList<>();
		for (String text : texts) {
			entries.add(new AbstractMap.SimpleEntry<>("id" + entries.size(), text));
		}
		return Record.tokenizeWithSourceIds(entries, new DefaultTokenizer());
	}

	private static Map<String, Double> pairs(List<Correspondence> correspondences) {
		Map<String, Double> pairs = new HashMap<>();
		for (Correspondence c : correspondences) {
			// put returns null only for a new key, so a pair reported twice fails the test.
			assertEquals(null, pairs.put(c.getFirst().id + "-" + c.getSecond().id, c.getSimilarity()));
		}
		return pairs;
	}
}
