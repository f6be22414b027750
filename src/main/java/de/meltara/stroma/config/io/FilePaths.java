package de.meltara.stroma.config.io;

/**
 * Paths of the files and directories the program reads, relative to the working directory.
 */
public class FilePaths {

	/** The directory holding the word-relation files of the semantic repository. */
	public static final String SEMREP_RESOURCES = "prog/semrep";
}
