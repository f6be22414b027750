package de.galvavia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Runs the script executer's main on the example script (MariaDB) and on incomplete arguments.
 */
public class GalvaViaScriptExecuterTest {

	private static String run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			GalvaViaScriptExecuter.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	@Test
	public void runsTheExampleAndPrintsTheVariable() throws Exception {
		String out = run("-c=src/test/resources/mariadb.ini", "-s=examples/start/books.gvs",
				"-p=shop(ISBN13,TITLE)");
		assertTrue(out, out.contains("mapped: 2, matched: 1\n"));
		assertTrue(out, out.matches("(?s).*Script execution finished in \\d+ ms\\..*"));
		assertTrue(out, out.contains("ISBN13\tTITLE\n"));
		assertTrue(out, out.contains("9780201633610\tDesign Patterns\n"));
	}

	@Test
	public void helpAndMissingArgumentsPrintTheUsage() throws Exception {
		String usage = GalvaViaScriptExecuter.getUsage() + "\n";
		assertEquals(usage, run("-h"));
		assertEquals(usage, run("-c=src/test/resources/mariadb.ini"));
		assertEquals(usage, run("-c", "-s=examples/start/books.gvs"));
	}
}
