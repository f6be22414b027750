/*
 * Checks EdJoin.start against a brute-force Levenshtein check of every index pair among 240
 * strings over the letters a to d. Every third string is random with 0 to 21 characters, so empty
 * strings and strings shorter than q occur. The next two copy their predecessor with up to four
 * random edits. For q 2 and 5 and tau 1, 4, 7 and 10, the found pairs must equal the expected
 * ones, keyed smaller index first.
 */
package algorithms.edjoin;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class EdJoinTest {

	@Test
	public void edJoinFindsExactlyThePairsWithinTauIncludingStringsShorterThanQ() {
		Random random = new Random(5);
		String[] s = new String[240];
		for (int i = 0; i < s.length; i++) {
			StringBuilder b = new StringBuilder();
			if (i % 3 > 0) {
				// an edited copy of the previous string
				b.append(s[i - 1]);
				for (int edits = random.nextInt(5); edits > 0 && b.length() > 0; edits--) {
					int p = random.nextInt(b.length());
					switch (random.nextInt(3)) {
					case 0: b.deleteCharAt(p); break;
					case 1: b.insert(p, (char) ('a' + random.nextInt(4))); break;
					default: b.setCharAt(p, (char) ('a' + random.nextInt(4)));
					}
				}
			} else {
				for (int n = random.nextInt(22); n > 0; n--) {
					b.append((char) ('a' + random.nextInt(4)));
				}
			}
			s[i] = b.toString();
		}
		for (int q = 2; q <= 5; q += 3) {
			for (int tau = 1; tau <= 10; tau += 3) {
				Set<String> expected = new HashSet<>();
				for (int i = 0; i < s.length; i++) {
					for (int j = i + 1; j < s.length; j++) {
						if (levenshtein(s[i], s[j]) <= tau) {
							expected.add(i + "-" + j);
						}
					}
				}
				Set<String> found = new HashSet<>();
				for (Correspondence c : EdJoin.start(tau, q, s)) {
					found.add(c.getFirstObject() + "-" + c.getSecondObject());
				}
				assertEquals("q=" + q + " tau=" + tau, expected, found);
				// A second run's result size must equal the set size, so no pair may be reported
				// twice.
				assertEquals(found.size(), EdJoin.start(tau, q, s).size());
			}
		}
	}

	/**
	 * Dynamic programming over prefixes: d[i][j] is the distance between the first i characters of
	 * a and the first j of b, so "ab" against "b" gives 1.
	 */
	private static int levenshtein(String a, String b) {
		int[][] d = new int[a.length() + 1][b.length() + 1];
		for (int i = 0; i <= a.length(); i++) {
			for (int j = 0; j <= b.length(); j++) {
				d[i][j] = i == 0 || j == 0 ? i + j
						: Math.min(d[i - 1][j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1),
								Math.min(d[i - 1][j], d[i][j - 1]) + 1);
			}
		}
		return d[a.length()][b.length()];
	}
}
