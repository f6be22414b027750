package algorithms;

import java.util.List;

/**
 * Splits a text into the tokens a similarity join compares.
 */
public abstract class AbstractTokenizer {

	/**
	 * @param text the text to split
	 * @return the tokens of the text in text order, repetitions kept
	 */
	public abstract List<String> tokenize(String text);
}
