package de.galvavia.utils;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Similarity measures of two strings, each a value in [0,1] (1 for equal strings). Callers
 * change the case of the strings beforehand where case must not count.
 */
public class StringSimilarity {

	private static final Log log = LogFactory.getLog(StringSimilarity.class);

	/** Character the strings are padded with before they are cut into n-grams. */
	private static final char PAD = '#';

	/** Id of every n-gram seen so far; equal n-grams get equal ids. */
	private static final HashMap<String, Integer> nGramIds = new HashMap<String, Integer>();

	/**
	 * Cuts a string into its n-grams: the string is padded with n-1 '#' on each side, and every
	 * substring of length n of the padded string is an n-gram, so "AB" has the trigrams "##A",
	 * "#AB", "AB#" and "B##".
	 * @param s the string
	 * @param n length of the n-grams, 1 or more
	 * @return the n-grams in the order of the string, repeated ones as often as they occur
	 */
	public static String[] generateNGrams(String s, int n) {
		StringBuilder padded = new StringBuilder();
		for (int i = 1; i < n; i++) {
			padded.append(PAD);
		}
		padded.append(s);
		for (int i = 1; i < n; i++) {
			padded.append(PAD);
		}
		String[] result = new String[padded.length() - n + 1];
		for (int i = 0; i < result.length; i++) {
			result[i] = padded.substring(i, i + n);
		}
		return result;
	}

	/**
	 * Gives each n-gram its id; equal n-grams get equal ids, distinct ones distinct ids.
	 * @param nGrams n-grams as from {@link #generateNGrams(String, int)}
	 * @return the ids, sorted ascending (as {@link #computeNGramSimilarity} expects)
	 */
	public static int[] generateNGramId(String[] nGrams) {
		int[] result = new int[nGrams.length];
		synchronized (nGramIds) {
			for (int i = 0; i < nGrams.length; i++) {
				Integer id = nGramIds.get(nGrams[i]);
				if (id == null) {
					id = nGramIds.size();
					nGramIds.put(nGrams[i], id);
				}
				result[i] = id;
			}
		}
		Arrays.sort(result);
		return result;
	}

	/**
	 * N-gram similarity (Dice coefficient): twice the number of n-grams the two strings have in
	 * common, divided by the number of n-grams of both. N-grams that occur repeatedly count as
	 * often as they occur in both strings.
	 * @param a the first string
	 * @param b the second string
	 * @param n length of the n-grams the ids stand for
	 * @param idsA sorted n-gram ids of a, from {@link #generateNGramId(String[])}
	 * @param idsB sorted n-gram ids of b
	 * @return the similarity in [0,1]
	 */
	public static float computeNGramSimilarity(String a, String b, int n, int[] idsA, int[] idsB) {
		int common = 0;
		int i = 0;
		int j = 0;
		while (i < idsA.length && j < idsB.length) {
			if (idsA[i] == idsB[j]) {
				common++;
				i++;
				j++;
			} else if (idsA[i] < idsB[j]) {
				i++;
			} else {
				j++;
			}
		}
		log.trace(n + "-gram similarity of " + a + " and " + b + ": " + common + " common");
		return 2.0f * common / (idsA.length + idsB.length);
	}

	/**
	 * Trigram similarity: {@link #computeNGramSimilarity} with n = 3.
	 * @param a the first string
	 * @param b the second string
	 * @return the similarity in [0,1]
	 */
	public static float computeTrigramSimilarity(String a, String b) {
		return computeNGramSimilarity(a, b, 3, generateNGramId(generateNGrams(a, 3)),
			generateNGramId(generateNGrams(b, 3)));
	}

	/**
	 * Edit distance similarity: 1 - d / l, with d the Levenshtein distance (the fewest inserted,
	 * deleted or replaced characters that turn one string into the other) and l the length of the
	 * longer string; 1 for two empty strings.
	 * @param a the first string
	 * @param b the second string
	 * @return the similarity in [0,1]
	 */
	public static float computeEditDistanceSimilarity(String a, String b) {
		int longer = Math.max(a.length(), b.length());
		if (longer == 0) {
			return 1.0f;
		}
		// one row of the distance matrix: distance of a's prefix of length i to b's prefix
		int[] row = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			row[j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			int diagonal = row[0];
			row[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				int above = row[j];
				int replace = diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
				row[j] = Math.min(replace, Math.min(above, row[j - 1]) + 1);
				diagonal = above;
			}
		}
		return 1.0f - (float) row[b.length()] / longer;
	}

	/**
	 * Affix similarity: the length of the longest common prefix plus that of the longest common
	 * suffix (together at most the length of the shorter string), divided by the length of the
	 * longer string; 1 for two empty strings. "MEIER" and "MEYER" share "ME" and "ER": 4/5.
	 * @param a the first string
	 * @param b the second string
	 * @return the similarity in [0,1]
	 */
	public static float computeAffixSimilarity(String a, String b) {
		int shorter = Math.min(a.length(), b.length());
		int longer = Math.max(a.length(), b.length());
		if (longer == 0) {
			return 1.0f;
		}
		int prefix = 0;
		while (prefix < shorter && a.charAt(prefix) == b.charAt(prefix)) {
			prefix++;
		}
		int suffix = 0;
		while (suffix < shorter
				&& a.charAt(a.length() - 1 - suffix) == b.charAt(b.length() - 1 - suffix)) {
			suffix++;
		}
		return (float) Math.min(prefix + suffix, shorter) / longer;
	}
}
