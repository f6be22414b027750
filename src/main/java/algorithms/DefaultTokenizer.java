package algorithms;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a text into its words: every run of characters that are neither letters nor digits separates two
 * tokens.
 */
public class DefaultTokenizer extends AbstractTokenizer {

	/**
	 * @param text the text to split
	 * @return the words of the text, without empty tokens
	 */
	@Override
	public List<String> tokenize(String text) {
		List<String> tokens = new ArrayList<String>();
		for (String token : text.split("[^\\p{L}\\p{N}]+")) {
			if (!token.isEmpty()) {
				tokens.add(token);
			}
		}
		return tokens;
	}
}
