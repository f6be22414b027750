/*
 * Checks three string similarities on worked values: Dice over padded trigrams, edit distance
 * scaled by the longer length, and shared prefix plus suffix. It also checks that the id-based
 * n-gram path gives exactly the trigram result.
 */
package de.galvavia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringSimilarityTest {

	@Test
	public void trigramsAreDiceOverPaddedTrigramsAndEqualTheNGramPath() {
		// n - 1 padding characters are added on each side, so a string of length 2 gives 2 + 3 - 1
		// = 4 trigrams.
		assertArrayEquals(new String[] {"##A", "#AB", "AB#", "B##"}, StringSimilarity.generateNGrams("AB", 3));
		// NIGHT and NACHT share ##N, HT#, T## of 7 trigrams each
		assertEquals(6f / 14, StringSimilarity.computeTrigramSimilarity("NIGHT", "NACHT"), 1e-6);
		assertEquals(1f, StringSimilarity.computeTrigramSimilarity("HOTEL", "HOTEL"), 1e-6);
		assertEquals(0f, StringSimilarity.computeTrigramSimilarity("ABC", "XYZ"), 1e-6);
		// repeated trigrams count as often as both strings have them
		assertEquals(2f * 5 / (5 + 6), StringSimilarity.computeTrigramSimilarity("AAA", "AAAA"), 1e-6);
		for (String[] pair : new String[][] {{"NIGHT", "NACHT"}, {"SHERATON BREMEN", "BREMEN SHERATON"}, {"", "A"}}) {
			int[] a = StringSimilarity.generateNGramId(StringSimilarity.generateNGrams(pair[0], 3));
			int[] b = StringSimilarity.generateNGramId(StringSimilarity.generateNGrams(pair[1], 3));
			// The two methods must agree exactly, with zero tolerance, and this includes an empty
			// string against A.
			assertEquals(StringSimilarity.computeTrigramSimilarity(pair[0], pair[1]),
				StringSimilarity.computeNGramSimilarity(pair[0], pair[1], 3, a, b), 0f);
		}
	}

	@Test
	public void editDistanceAndAffix() {
		// One substitution in five letters gives 1 - 1/5 = 0.8, and KITTEN to SITTING needs 3
		// edits over 7 letters. Against an empty string the score is 0, but two empty strings
		// score 1.
		assertEquals(0.8f, StringSimilarity.computeEditDistanceSimilarity("MEIER", "MEYER"), 1e-6);
		assertEquals(1 - 3f / 7, StringSimilarity.computeEditDistanceSimilarity("KITTEN", "SITTING"), 1e-6);
		assertEquals(0f, StringSimilarity.computeEditDistanceSimilarity("", "AB"), 1e-6);
		assertEquals(1f, StringSimilarity.computeEditDistanceSimilarity("", ""), 1e-6);
		// ME and ER give 4 of 5 letters, and ABC gives a prefix of 3 over the longer length 6,
		// that is 0.5.
		assertEquals(0.8f, StringSimilarity.computeAffixSimilarity("MEIER", "MEYER"), 1e-6);
		assertEquals(0.5f, StringSimilarity.computeAffixSimilarity("ABC", "ABCDEF"), 1e-6);
		// prefix and suffix overlap in the shorter string: capped at its length
		assertEquals(2f / 3, StringSimilarity.computeAffixSimilarity("AA", "AAA"), 1e-6);
		assertEquals(0f, StringSimilarity.computeAffixSimilarity("AB", "CD"), 1e-6);
	}
}
