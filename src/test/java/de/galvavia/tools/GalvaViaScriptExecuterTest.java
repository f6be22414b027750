/*
 * Runs GalvaViaScriptExecuter.main inside the test JVM while capturing its standard output, then
 * once as a separate Java process. The tests check the example script's printed counts, timing
 * line and table rows, and that help or incomplete arguments print exactly the usage text. The
 * process run checks that the program exits within a minute when its configuration uses an
 * embedded XML database.
 */
package de.galvavia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs the script executer's main on the example script (MariaDB), on incomplete arguments and, as a program of
 * its own, with an embedded eXist.
 */
public class GalvaViaScriptExecuterTest {

	/**
	 * System.out is restored in the finally block even when main throws, so later tests print
	 * normally. The buffer uses the same UTF-8 charset for writing and reading.
	 */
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
		// -c names the configuration, -s the script, and -p a variable whose ISBN13 and TITLE
		// attributes are printed as tab-separated rows under a header line.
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
		// Printing only the usage and its line break is expected for -h, for a configuration
		// without a script, and for a -c flag with no value.
		assertEquals(usage, run("-h"));
		assertEquals(usage, run("-c=src/test/resources/mariadb.ini"));
		assertEquals(usage, run("-c", "-s=examples/start/books.gvs"));
	}

	/**
	 * The program ends although the xml-db mappings of its model "exist" started an embedded eXist, here after
	 * a run whose script file is missing (repository of XMLMappingsTest).
	 */
	@Test
	public void endsWithAnXMLDatabase() throws Exception {
		Files.createDirectories(Paths.get("target/xmlmappings"));
		Files.createDirectories(Paths.get("target/exist"));
		Files.copy(Paths.get("examples/mappings/sources/objecttypes.xml"), Paths.get("target/xmlmappings/objecttypes.xml"),
				StandardCopyOption.REPLACE_EXISTING);
		String repository = new String(Files.readAllBytes(Paths.get("src/test/resources/xmlmappings/xml.xml")), "UTF-8");
		// In the copied repository every isLoaded="no" is replaced with isLoaded="yes".
		Files.write(Paths.get("target/xmlmappings/xml.xml"), repository.replace("isLoaded=\"no\"", "isLoaded=\"yes\"").getBytes("UTF-8"));
		Files.copy(Paths.get("examples/exist/conf.xml"), Paths.get("target/exist/conf.xml"), StandardCopyOption.REPLACE_EXISTING);
		// The child uses the same Java installation and class path as the test, and stdout and
		// stderr both go to one log file.
		Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), GalvaViaScriptExecuter.class.getName(),
				"-c=src/test/resources/xmlmappings/galvavia.ini", "-s=target/nosuch.gvs").redirectErrorStream(true)
				.redirectOutput(new File("target/executer-xmldb.log")).start();
		try {
			// waitFor with a timeout returns false if the process is still running after 60
			// seconds. destroyForcibly in finally ends it in either case, so no process outlives
			// the test.
			assertTrue("still running, see target/executer-xmldb.log", java.waitFor(60, TimeUnit.SECONDS));
		} finally {
			java.destroyForcibly();
		}
	}
}
