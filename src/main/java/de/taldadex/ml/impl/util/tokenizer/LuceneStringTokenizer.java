package de.taldadex.ml.impl.util.tokenizer;

import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/**
 * Splits strings into the terms of a Lucene tokenizer.
 */
public class LuceneStringTokenizer {

	private final Tokenizer tokenizer;
	private final CharTermAttribute term;
	private Boolean hasNext = null;

	/**
	 * @param tokenizer the Lucene tokenizer; its input is set by {@link #reset(String)}
	 */
	public LuceneStringTokenizer(Tokenizer tokenizer) {
		this.tokenizer = tokenizer;
		this.term = tokenizer.addAttribute(CharTermAttribute.class);
	}

	/**
	 * Starts tokenizing a new string.
	 *
	 * @param s the string
	 */
	public void reset(String s) {
		try {
			tokenizer.reset(new StringReader(s));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		hasNext = null;
	}

	/**
	 * @return true if another token follows
	 */
	public boolean hasMoreTokens() {
		if (hasNext == null) {
			try {
				hasNext = tokenizer.incrementToken();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return hasNext;
	}

	/**
	 * @return the next token, or null if there is none
	 */
	public String nextToken() {
		if (!hasMoreTokens()) {
			return null;
		}
		hasNext = null;
		return term.toString();
	}
}
