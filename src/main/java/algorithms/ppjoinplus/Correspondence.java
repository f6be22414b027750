package algorithms.ppjoinplus;

/**
 * A pair of records found by a set-similarity join, with their similarity.
 */
public class Correspondence {

	private final Record first;
	private final Record second;
	private final double similarity;

	/**
	 * @param first the record with the lower id
	 * @param second the other record
	 * @param similarity the similarity of both
	 */
	public Correspondence(Record first, Record second, double similarity) {
		this.first = first;
		this.second = second;
		this.similarity = similarity;
	}

	/**
	 * @return the record with the lower id
	 */
	public Record getFirst() {
		return first;
	}

	/**
	 * @return the record with the higher id
	 */
	public Record getSecond() {
		return second;
	}

	/**
	 * @return the similarity of both records
	 */
	public double getSimilarity() {
		return similarity;
	}
}
