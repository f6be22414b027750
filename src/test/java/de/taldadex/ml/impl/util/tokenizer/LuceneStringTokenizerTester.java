/*
 * Smoke test that feeds a short phrase to LuceneStringTokenizer over a StandardTokenizer and logs
 * each token; it makes no assertions.
 */
package de.taldadex.ml.impl.util.tokenizer;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.util.Version;
import org.junit.Test;

public class LuceneStringTokenizerTester {
	protected final static Logger log = Logger.getLogger(LuceneStringTokenizerTester.class);

	@Test
	public void doTest()
	{
		// The tokenizer is built without a reader; reset supplies the text.
		LuceneStringTokenizer lst = new LuceneStringTokenizer(new StandardTokenizer(Version.LUCENE_30, null));
		lst.reset("Abra ca dings bumbs");
		while(lst.hasMoreTokens()){
			String tok = lst.nextToken();
			log.info(tok);
		}
	}
}
