package algorithms.edjoin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The edit-distance self-join Ed-Join (Xiao, Wang and Lin, VLDB 2008). The q-grams of every string are
 * ordered rarest first; a string is indexed and probed with the shortest prefix whose q-grams take more
 * than tau edit operations to destroy (location-based prefix). Candidates pass the length and position
 * filters, then the location-based mismatch filter and a content filter on the character histograms of
 * both strings, and are verified by a banded edit distance. A string whose q-grams can all be destroyed by tau edits may match a string it shares no q-gram
 * with, so it is compared with every string of a fitting length.
 */
public class EdJoin {

	private static final Log log = LogFactory.getLog(EdJoin.class);

	/**
	 * @param tau the largest edit distance of a result pair
	 * @param q the q-gram length
	 * @param s the strings
	 * @return every unordered pair of distinct positions whose strings are at most tau edits apart, once,
	 *         the lower position first
	 */
	public static LinkedList<Correspondence> start(int tau, int q, String[] s) {
		Integer[] order = new Integer[s.length];
		Map<String, Integer> frequency = new HashMap<String, Integer>();
		for (int i = 0; i < s.length; i++) {
			order[i] = i;
			for (int p = 0; p + q <= s[i].length(); p++) {
				frequency.merge(s[i].substring(p, p + q), 1, Integer::sum);
			}
		}
		Arrays.sort(order, Comparator.comparingInt((Integer i) -> s[i].length()).thenComparingInt(i -> i));
		List<String> grams = new ArrayList<String>(frequency.keySet());
		grams.sort(Comparator.comparing((String t) -> frequency.get(t)).thenComparing(Comparator.<String>naturalOrder()));
		Map<String, Integer> rank = new HashMap<String, Integer>();
		for (String gram : grams) {
			rank.put(gram, rank.size());
		}
		// Per string its q-grams as {rank, position}, ordered by rank, then position.
		int[][][] gramsOf = new int[s.length][][];
		int[] prefix = new int[s.length];
		boolean[] isShort = new boolean[s.length];
		for (int i = 0; i < s.length; i++) {
			gramsOf[i] = new int[Math.max(0, s[i].length() - q + 1)][];
			for (int p = 0; p < gramsOf[i].length; p++) {
				gramsOf[i][p] = new int[] {rank.get(s[i].substring(p, p + q)), p};
			}
			Arrays.sort(gramsOf[i], Comparator.comparingInt((int[] g) -> g[0]).thenComparingInt(g -> g[1]));
			prefix[i] = prefixLength(gramsOf[i], q, tau);
			isShort[i] = prefix[i] < 0;
			if (isShort[i]) {
				prefix[i] = gramsOf[i].length;
			}
		}

		List<List<int[]>> index = new ArrayList<List<int[]>>();
		for (int g = 0; g < rank.size(); g++) {
			index.add(new ArrayList<int[]>());
		}
		int[] indexStart = new int[rank.size()];
		int[] seen = new int[s.length];
		Arrays.fill(seen, -1);
		List<Integer> shortDone = new ArrayList<Integer>();
		LinkedList<Correspondence> result = new LinkedList<Correspondence>();
		int candidateCount = 0;
		for (int k = 0; k < order.length; k++) {
			int x = order[k];
			int minLength = s[x].length() - tau;
			List<Integer> candidates = new ArrayList<Integer>();
			for (int l = isShort[x] ? 0 : k; l < k; l++) {
				if (s[order[l]].length() >= minLength) {
					candidates.add(order[l]);
				}
			}
			if (!isShort[x]) {
				for (int y : shortDone) {
					if (s[y].length() >= minLength) {
						candidates.add(y);
					}
				}
				for (int i = 0; i < prefix[x]; i++) {
					int[] gram = gramsOf[x][i];
					List<int[]> postings = index.get(gram[0]);
					while (indexStart[gram[0]] < postings.size() && s[postings.get(indexStart[gram[0]])[0]].length() < minLength) {
						indexStart[gram[0]]++;
					}
					for (int[] posting : postings.subList(indexStart[gram[0]], postings.size())) {
						if (seen[posting[0]] != x && Math.abs(posting[1] - gram[1]) <= tau) {
							seen[posting[0]] = x;
							candidates.add(posting[0]);
						}
					}
				}
				for (int i = 0; i < prefix[x]; i++) {
					index.get(gramsOf[x][i][0]).add(new int[] {x, gramsOf[x][i][1]});
				}
			} else {
				shortDone.add(x);
			}
			candidateCount += candidates.size();
			for (int y : candidates) {
				if (mismatchedGramErrors(gramsOf[x], prefix[x], gramsOf[y], q, tau) <= tau
						&& contentErrors(s[x], s[y]) <= tau && editDistance(s[x], s[y], tau) <= tau) {
					result.add(new Correspondence(Math.min(x, y), Math.max(x, y)));
				}
			}
		}
		log.debug(candidateCount + " candidates, " + result.size() + " pairs in the result");
		return result;
	}

	/**
	 * @return the shortest prefix of the ordered q-grams that takes more than tau edits to destroy, extended
	 *         over q-grams equal to its last one; -1 if all q-grams together take at most tau edits
	 */
	private static int prefixLength(int[][] grams, int q, int tau) {
		int low = 1;
		int high = grams.length;
		if (minEditErrors(grams, grams.length, q) <= tau) {
			return -1;
		}
		while (low < high) {
			int mid = (low + high) / 2;
			if (minEditErrors(grams, mid, q) > tau) {
				high = mid;
			} else {
				low = mid + 1;
			}
		}
		while (low < grams.length && grams[low][0] == grams[low - 1][0]) {
			low++;
		}
		return low;
	}

	/**
	 * @return the least number of edit operations that destroy the first count q-grams
	 */
	private static int minEditErrors(int[][] grams, int count, int q) {
		int[] positions = new int[count];
		for (int i = 0; i < count; i++) {
			positions[i] = grams[i][1];
		}
		return minEditErrors(positions, count, q);
	}

	/**
	 * Places each edit greedily on the last character of the leftmost q-gram not yet destroyed.
	 */
	private static int minEditErrors(int[] positions, int count, int q) {
		Arrays.sort(positions, 0, count);
		int errors = 0;
		int destroyedUpTo = -1;
		for (int i = 0; i < count; i++) {
			if (positions[i] > destroyedUpTo) {
				errors++;
				destroyedUpTo = positions[i] + q - 1;
			}
		}
		return errors;
	}

	/**
	 * Location-based mismatch filter: a prefix q-gram of x that y holds nowhere within tau positions must
	 * be destroyed by every edit script.
	 * @return the least number of edits that destroy those q-grams
	 */
	private static int mismatchedGramErrors(int[][] x, int prefix, int[][] y, int q, int tau) {
		int[] mismatched = new int[prefix];
		int count = 0;
		for (int i = 0; i < prefix; i++) {
			if (!holds(y, x[i][0], x[i][1], tau)) {
				mismatched[count++] = x[i][1];
			}
		}
		return minEditErrors(mismatched, count, q);
	}

	private static boolean holds(int[][] grams, int rank, int position, int tau) {
		int low = 0;
		int high = grams.length;
		while (low < high) {
			int mid = (low + high) / 2;
			if (grams[mid][0] < rank) {
				low = mid + 1;
			} else {
				high = mid;
			}
		}
		for (int i = low; i < grams.length && grams[i][0] == rank; i++) {
			if (Math.abs(grams[i][1] - position) <= tau) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Content-based filter: an edit operation changes the character histogram by at most 2 in L1 distance.
	 * @return a lower bound of the edit distance of a and b
	 */
	private static int contentErrors(String a, String b) {
		Map<Character, Integer> histogram = new HashMap<Character, Integer>();
		for (int i = 0; i < a.length(); i++) {
			histogram.merge(a.charAt(i), 1, Integer::sum);
		}
		for (int i = 0; i < b.length(); i++) {
			histogram.merge(b.charAt(i), -1, Integer::sum);
		}
		int distance = 0;
		for (int count : histogram.values()) {
			distance += Math.abs(count);
		}
		return (distance + 1) / 2;
	}

	/**
	 * @return the edit distance of a and b if it is at most tau, else tau + 1
	 */
	private static int editDistance(String a, String b, int tau) {
		int beyond = tau + 1;
		if (Math.abs(a.length() - b.length()) > tau) {
			return beyond;
		}
		int[] previous = new int[b.length() + 1];
		int[] current = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			previous[j] = Math.min(j, beyond);
		}
		for (int i = 1; i <= a.length(); i++) {
			int from = Math.max(1, i - tau);
			int to = Math.min(b.length(), i + tau);
			current[from - 1] = from == 1 ? Math.min(i, beyond) : beyond;
			int rowMin = current[from - 1];
			for (int j = from; j <= to; j++) {
				int substitute = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
				current[j] = Math.min(beyond, Math.min(substitute, Math.min(previous[j], current[j - 1]) + 1));
				rowMin = Math.min(rowMin, current[j]);
			}
			if (to < b.length()) {
				current[to + 1] = beyond;
			}
			if (rowMin > tau) {
				return beyond;
			}
			int[] swap = previous;
			previous = current;
			current = swap;
		}
		return previous[b.length()];
	}
}
