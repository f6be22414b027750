/*
 * Stand-in for the path-type enum of the outside semantic repository API, which is not part of
 * this project and cannot be had here. Only the constants the relation strategy uses.
 */
package de.taldadex.hashrepository.enums;

/**
 * The relation a path of the semantic repository expresses, read from its first word.
 */
public enum PathType {
	/** The first word is a narrower term of the last. */
	IS_A,
	/** The first word is a broader term of the last. */
	INVERSE_IS_A,
	/** The first word has the last as a part. */
	HAS_A,
	/** The first word is part of the last. */
	PART_OF,
	/** The words mean the same. */
	EQUAL,
	/** The words are related in another way. */
	RELATED
}
