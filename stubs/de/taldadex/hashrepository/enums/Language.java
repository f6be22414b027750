/*
 * Stand-in for the language enum of the outside semantic repository API, which is not part of
 * this project and cannot be had here. Only the constants the relation strategy uses.
 */
package de.taldadex.hashrepository.enums;

/**
 * The languages the semantic repository holds words for.
 */
public enum Language {
	/** English words. */
	ENGLISH,
	/** German words. */
	GERMAN
}
