package evaluation;

/**
 * One pair of the gold standard: a record key of the first set and the key of the matching record of the
 * second set.
 */
public class Match {

	/** The record key in the first set. */
	public String id_1;

	/** The record key in the second set. */
	public String id_2;
}
