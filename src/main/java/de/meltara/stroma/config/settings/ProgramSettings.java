package de.meltara.stroma.config.settings;

/**
 * Global settings of the program.
 */
public class ProgramSettings {

	/** Whether words are reduced to their stem before their relation is determined. */
	public static boolean applyStemming = false;
}
