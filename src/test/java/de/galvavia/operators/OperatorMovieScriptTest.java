package de.galvavia.operators;

import static org.junit.Assert.assertEquals;

import de.galvavia.GalvaViaImpl;

import org.junit.Test;

/**
 * Operators that follow the repository's same-mapping paths, generated queries and the loaded
 * model's mappings, in a script on MariaDB over the test movies (src/test/resources/movies).
 */
public class OperatorMovieScriptTest {

	@Test
	public void samePathsGeneratedQueriesAndTheLoadedModel() throws Exception {
		GalvaViaImpl galvaVia = new GalvaViaImpl("src/test/resources/movies/movies.ini", null);
		try {
			// queryInstances uses cinemaQuery only, not otherCinemaQuery of the model not loaded;
			// archive movies are reached by cinemaToArchive and by cinemaToImdb, imdbToArchive
			galvaVia.executeScript("$all := queryInstances(\"movie@cinema\", \"e\");\n"
				+ "print(count($all) + \" \" + count(traverseSame($all, \"archive\")) + \" \"\n"
				+ "+ count(queryTraverseSame(\"movie@cinema\", \"Alien\", \"archive\")) + \" \"\n"
				+ "+ count(queryInstances(\"movie@imdb\", queryGen($all, titleQueryGen))));");
			String[] console = galvaVia.getConsoleMessages();
			assertEquals("5 5 2 5", console[console.length - 1]);
		} finally {
			galvaVia.shutdown();
		}
	}
}
