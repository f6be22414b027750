package de.meltara.stroma.enrichment.strategies;

import de.meltara.stroma.constants.RelationType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A strategy that determines the semantic relation between two words and logs its steps.
 */
public abstract class Strategy implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The steps taken by the last call of {@link #getRelation(String, String)}. */
	protected List<String> log;

	/**
	 * Starts a new, empty log.
	 */
	protected void initializeLog() {
		this.log = new ArrayList<String>();
	}

	/**
	 * Determines the relation between two words.
	 * 
	 * @param word1
	 *            The first word.
	 * @param word2
	 *            The second word.
	 * 
	 * @return The relation of the first word to the second word.
	 */
	public abstract RelationType getRelation(String word1, String word2);
}
