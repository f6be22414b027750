package algorithms.ppjoinplus;

import java.util.LinkedList;
import java.util.List;

/**
 * The brute-force similarity self-join: compares every pair of records.
 */
public class SimpleJoin {

	/**
	 * @param similarityMeasure the similarity of two records
	 * @param threshold the least similarity of a result pair
	 * @param records the records
	 * @return every unordered pair of distinct records whose similarity reaches the threshold, once
	 */
	public static List<Correspondence> start(PPJoinPlus.SimilarityMeasure similarityMeasure, double threshold,
			List<Record> records) {
		List<Correspondence> result = new LinkedList<Correspondence>();
		Record[] r = records.toArray(new Record[records.size()]);
		for (int i = 0; i < r.length; i++) {
			for (int j = i + 1; j < r.length; j++) {
				double similarity = similarityMeasure.similarity(r[i], r[j]);
				if (similarity >= threshold) {
					result.add(new Correspondence(r[i], r[j], similarity));
				}
			}
		}
		return result;
	}
}
