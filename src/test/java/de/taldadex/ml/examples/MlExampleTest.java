/*
 * Runs the example program's main with standard output captured, then checks that six fixed lines
 * appear in what it printed.
 */
package de.taldadex.ml.examples;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MlExampleTest {

	@Test
	public void exampleSplitsGeneratesSelectsSearchesMergesAndTokenizes() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Standard output goes to a UTF-8 buffer with autoflush, so everything main prints is in
		// the buffer once it returns.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			MlExample.main(new String[0]);
		} finally {
			// Restoring in finally keeps later tests from writing into the buffer even when main
			// throws.
			System.setOut(out);
		}
		String printed = buffer.toString("UTF-8");
		for (String line : new String[] { "split by lang: {<NULL> (1)=[b4], de (1)=[b3], en (2)=[b1, b2]}",
				"queries: 7 generated, 4 kept by TakeFirstQuery", "b2 ?q=Data%20Integration -> [s2, s5]",
				"merged [search, tokens] into 5 pairs:", "  b2-s5 {search=1.0, tokens=0.67}",
				"tokens of \"Lucene in Action, Second Edition\": [lucene, in, action, second, edition]" }) {
			// Requiring the line separator after each line stops a line that is only the start of
			// a longer printed line from passing.
			assertTrue(line + " missing in:\n" + printed, printed.contains(line + System.lineSeparator()));
		}
	}
}
