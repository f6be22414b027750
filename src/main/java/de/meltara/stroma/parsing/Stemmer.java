package de.meltara.stroma.parsing;

import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.KeywordTokenizer;
import org.apache.lucene.analysis.PorterStemFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/**
 * Reduces English words to their stem with the Porter stemming algorithm.
 */
public class Stemmer {

	/**
	 * Returns the stem of a lower-case word.
	 * 
	 * @param word
	 *            The word to stem.
	 * 
	 * @return The stem of the word.
	 */
	public String getStem(String word) {
		TokenStream stream = new PorterStemFilter(new KeywordTokenizer(new StringReader(word)));
		CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
		try {
			stream.reset();
			String stem = stream.incrementToken() ? term.toString() : word;
			stream.close();
			return stem;
		} catch (IOException e) {
			// A StringReader does not fail.
			throw new IllegalStateException(e);
		}
	}
}
