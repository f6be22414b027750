package de.meltara.stroma.constants;

/**
 * The semantic relation between two words, seen from the first word.
 */
public enum RelationType {
	/** The words mean the same. */
	EQUAL,
	/** The first word is a narrower term of the second. */
	IS_A,
	/** The first word is a broader term of the second. */
	INVERSE_IS_A,
	/** The first word has the second as a part. */
	HAS_A,
	/** The first word is part of the second. */
	PART_OF,
	/** The words are related in another way. */
	RELATED,
	/** No relation could be determined. */
	UNDECIDED
}
