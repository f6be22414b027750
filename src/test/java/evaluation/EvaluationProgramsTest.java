/*
 * Each evaluation program runs in its own JVM, and its combined output is compared with expected
 * numbers.
 */
package evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Runs the three programs on examples/evaluation/Daten, as the README does.
 */
public class EvaluationProgramsTest {

	@Test
	public void ppJoinPlusEvalScoresTheCrossSetPairs() throws Exception {
		// The whole output must match exactly, from the threshold t=0.7 through precision, recall
		// and F-measure.
		assertEquals("t= 0.7\nresult pairs: 28\n\nprecision: 0.92\nrecall: 0.9583\nF-measure: 0.9388\n", run("PPJoinPlusEval"));
	}

	@Test
	public void correctnessTestFindsEverySimpleJoinPair() throws Exception {
		String out = run("PPJoinPlusCorrectnessTest");
		// With limit -1, split keeps trailing empty strings, so n occurrences of the marker give
		// n+1 pieces. The test expects seven.
		assertEquals(7, out.split("Nicht gefunden: 0\n", -1).length - 1);
		assertTrue(out, out.contains("0.37:\nSimpleJoin results: 67\nPPJoin results: 67\nGefunden: 67. Davon 67 gleich und 0 unterschiedlich\n"));
	}

	@Test
	public void edJoinEvalScoresEveryTau() throws Exception {
		String out = run("EdJoinEval");
		assertTrue(out, out.contains("1:\n1\t0.625\t0.7692\t"));
		assertTrue(out, out.contains("10:\n0.9231\t1\t0.96\t"));
		// 21 output lines are expected in all.
		assertEquals(21, out.split("\n").length);
	}

	private static String run(String main) throws Exception {
		File out = File.createTempFile(main, ".txt");
		out.deleteOnExit();
		// The en-US locale makes decimals print with a dot. The classpath takes target/classes
		// plus every jar in target/lib. Running in examples/evaluation lets the programs find
		// their data by relative path, and stderr is merged into the temp file.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.language=en", "-Duser.country=US",
				"-cp", new File("target/classes").getAbsolutePath() + File.pathSeparator + new File("target/lib/*").getAbsolutePath(),
				"evaluation." + main).directory(new File("examples/evaluation")).redirectErrorStream(true).redirectOutput(out).start();
		// Waits for the program to end and requires exit code 0.
		assertEquals(0, p.waitFor());
		// Reads the output with the default charset, the one the child JVM is expected to write
		// with.
		return new String(Files.readAllBytes(out.toPath()), Charset.defaultCharset());
	}
}
