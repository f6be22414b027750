package de.galvavia.operators;

import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.mapping.java.QueryGenerator;
import de.galvavia.model.MappingDescription;

import java.util.ArrayList;

/**
 * Query generator titleQueryGen of the test movies (src/test/resources/movies): the last word of
 * each movie's TITLE.
 */
public class TitleQueryGenerator implements QueryGenerator {

	/**
	 * @see de.galvavia.mapping.java.QueryGenerator#executeQueryGenerator(MappingDescription, ObjectInstances)
	 */
	public ArrayList<String> executeQueryGenerator(MappingDescription mapDescr, ObjectInstances input) {
		ArrayList<String> queries = new ArrayList<String>();
		for (ObjectInstance movie : input.objectInstances) {
			String title = movie.getValue("TITLE");
			queries.add(title.substring(title.lastIndexOf(' ') + 1));
		}
		return queries;
	}
}
