package algorithms.ppjoinplus;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The set-similarity self-join PPJoin+ (Xiao et al., WWW 2008): records are probed in ascending size
 * against an inverted index of the index prefixes of the smaller records, candidates are pruned by the size,
 * prefix, positional and suffix filters and the survivors are verified.
 */
public class PPJoinPlus {

	/**
	 * The similarity of two token sets.
	 */
	public enum SimilarityMeasure {
		/** |x ∩ y| / |x ∪ y|. */
		JACCARD;

		/**
		 * @param x a record
		 * @param y another record
		 * @return the similarity of both records; NaN for two empty records
		 */
		public double similarity(Record x, Record y) {
			int overlap = x.overlap(y);
			return (double) overlap / (x.tokens.length + y.tokens.length - overlap);
		}
	}

	/** Bounds are rounded down by this much so that rounding errors never prune a result pair. */
	private static final double EPSILON = 1e-9;
	private static final int PRUNED = Integer.MIN_VALUE;

	private final transient Log log = LogFactory.getLog(getClass());

	private final SimilarityMeasure similarityMeasure;
	private final double threshold;
	private final int maxDepth;

	/**
	 * @param similarityMeasure the similarity of two records
	 * @param threshold the least similarity of a result pair
	 * @param maxDepth the recursion depth of the suffix filter
	 */
	public PPJoinPlus(SimilarityMeasure similarityMeasure, double threshold, int maxDepth) {
		this.similarityMeasure = similarityMeasure;
		this.threshold = threshold;
		this.maxDepth = maxDepth;
	}

	/**
	 * Joins the records with themselves.
	 * @param records the records; the list is not changed
	 * @param result the list the result pairs are appended to
	 * @return result, holding every unordered pair of distinct records whose similarity reaches the
	 *         threshold once, the record with the lower id first
	 */
	public List<Correspondence> start(List<Record> records, List<Correspondence> result) {
		Record[] sorted = records.toArray(new Record[records.size()]);
		Arrays.sort(sorted, Comparator.comparingInt((Record r) -> r.tokens.length).thenComparingInt(r -> r.id));
		int tokenCount = 0;
		for (Record r : sorted) {
			for (int token : r.tokens) {
				tokenCount = Math.max(tokenCount, token + 1);
			}
		}
		// Inverted index: per token the positions in sorted of the records holding it in their index
		// prefix and the token's position there, in ascending record size.
		int[][] indexRecords = new int[tokenCount][4];
		int[][] indexPositions = new int[tokenCount][4];
		int[] indexSize = new int[tokenCount];
		int[] indexStart = new int[tokenCount];
		int[] overlap = new int[sorted.length];
		int[] candidates = new int[sorted.length];
		int verified = 0;
		for (int xi = 0; xi < sorted.length; xi++) {
			int[] x = sorted[xi].tokens;
			int sizeX = x.length;
			int minSize = ceil(threshold * sizeX);
			int probePrefix = Math.min(sizeX, sizeX - minSize + 1);
			int count = 0;
			for (int i = 0; i < probePrefix; i++) {
				int w = x[i];
				while (indexStart[w] < indexSize[w] && sorted[indexRecords[w][indexStart[w]]].tokens.length < minSize) {
					indexStart[w]++;
				}
				for (int k = indexStart[w]; k < indexSize[w]; k++) {
					int yi = indexRecords[w][k];
					if (overlap[yi] == PRUNED) {
						continue;
					}
					int[] y = sorted[yi].tokens;
					int j = indexPositions[w][k];
					int alpha = ceil(threshold / (1 + threshold) * (sizeX + y.length));
					int upperBound = 1 + Math.min(sizeX - i - 1, y.length - j - 1);
					if (overlap[yi] == 0) {
						candidates[count++] = yi;
					}
					if (overlap[yi] + upperBound < alpha) {
						overlap[yi] = PRUNED;
					} else if (overlap[yi] > 0) {
						overlap[yi]++;
					} else {
						int hammingMax = sizeX + y.length - 2 * alpha - (i + j);
						int hamming = suffixFilter(x, i + 1, sizeX, y, j + 1, y.length, hammingMax, 1);
						overlap[yi] = hamming <= hammingMax ? 1 : PRUNED;
					}
				}
			}
			int indexPrefix = Math.min(sizeX, sizeX - ceil(2 * threshold / (1 + threshold) * sizeX) + 1);
			for (int i = 0; i < indexPrefix; i++) {
				int w = x[i];
				if (indexSize[w] == indexRecords[w].length) {
					indexRecords[w] = Arrays.copyOf(indexRecords[w], 2 * indexSize[w]);
					indexPositions[w] = Arrays.copyOf(indexPositions[w], 2 * indexSize[w]);
				}
				indexRecords[w][indexSize[w]] = xi;
				indexPositions[w][indexSize[w]++] = i;
			}
			for (int c = 0; c < count; c++) {
				int yi = candidates[c];
				if (overlap[yi] > 0) {
					verified++;
					double similarity = similarityMeasure.similarity(sorted[xi], sorted[yi]);
					if (similarity >= threshold) {
						Record first = sorted[xi].id < sorted[yi].id ? sorted[xi] : sorted[yi];
						result.add(new Correspondence(first, first == sorted[xi] ? sorted[yi] : sorted[xi], similarity));
					}
				}
				overlap[yi] = 0;
			}
		}
		log.debug(verified + " candidates verified, " + result.size() + " pairs in the result");
		return result;
	}

	/**
	 * Estimates the Hamming distance of two token ranges by splitting both at the middle token of y,
	 * recursively up to maxDepth.
	 * @return a lower bound of the Hamming distance of x[xFrom, xTo) and y[yFrom, yTo); above hammingMax as
	 *         soon as the bound exceeds it
	 */
	private int suffixFilter(int[] x, int xFrom, int xTo, int[] y, int yFrom, int yTo, int hammingMax, int depth) {
		int sizeX = xTo - xFrom;
		int sizeY = yTo - yFrom;
		if (depth > maxDepth || sizeX == 0 || sizeY == 0) {
			return Math.abs(sizeX - sizeY);
		}
		int mid = yFrom + sizeY / 2;
		int split = Arrays.binarySearch(x, xFrom, xTo, y[mid]);
		// The pivot counts 1 if only y holds it.
		int diff = split < 0 ? 1 : 0;
		int xLeftEnd = split < 0 ? -split - 1 : split;
		int xRightFrom = xLeftEnd + 1 - diff;
		int right = Math.abs((xTo - xRightFrom) - (yTo - mid - 1)) + diff;
		int hamming = Math.abs((xLeftEnd - xFrom) - (mid - yFrom)) + right;
		if (hamming > hammingMax) {
			return hamming;
		}
		int left = suffixFilter(x, xFrom, xLeftEnd, y, yFrom, mid, hammingMax - right, depth + 1);
		if (left + right > hammingMax) {
			return left + right;
		}
		return left + diff + suffixFilter(x, xRightFrom, xTo, y, mid + 1, yTo, hammingMax - left - diff, depth + 1);
	}

	private static int ceil(double value) {
		return (int) Math.ceil(value - EPSILON);
	}
}
