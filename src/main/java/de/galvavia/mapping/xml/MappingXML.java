package de.galvavia.mapping.xml;

import de.galvavia.exception.MappingInitializationException;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.mapping.Mapping;
import de.galvavia.model.MappingDescription;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Common base of the XML mappings: reads the XQuery pattern and the waiting time of the mapping call
 * and fills the placeholders of the pattern.
 * <ul>
 * <li>QueryPattern: the XQuery; <tt>[attribute]</tt> stands for a value of the input object (case-insensitive),
 * <tt>[Query]</tt> for the query of a query mapping.
 * <li>Wait: milliseconds to wait before each request (optional, default 0).
 * </ul>
 * The XQuery output has the root <tt>QueryInstances</tt> (single and query mappings) or
 * <tt>MappingResults</tt> (bulk mappings), see {@link SingleXMLMappingContentHandler} and
 * {@link BulkXMLMappingContentHandler}.
 */
public abstract class MappingXML extends Mapping {

	private final transient Log log = LogFactory.getLog(getClass());

	/** The XQuery pattern of the mapping call (property QueryPattern). */
	protected String queryPattern;

	/** Milliseconds to wait before each request (property Wait). */
	protected int wait;

	/**
	 * Reads the query pattern and the waiting time of the mapping call.
	 * 
	 * @param mapDesc The mapping description
	 * @throws MappingInitializationException
	 *             Thrown if no query pattern is given or the waiting time is no number.
	 */
	public MappingXML(MappingDescription mapDesc) throws MappingInitializationException {
		super(mapDesc);
		queryPattern = getPropertyByName("QueryPattern");
		if (queryPattern == null || queryPattern.trim().equals(""))
			throw new MappingInitializationException("MappingInitializationException: Can't initialize XML mapping "
					+ mapDescr.mappingName + ". No query pattern specified.");
		String waitValue = getPropertyByName("Wait");
		try {
			wait = (waitValue == null) ? 0 : Integer.parseInt(waitValue.trim());
		} catch (NumberFormatException e) {
			throw new MappingInitializationException("MappingInitializationException: Can't initialize XML mapping "
					+ mapDescr.mappingName + ". Wait is no number: " + waitValue);
		}
	}

	/**
	 * Replaces each <tt>[attribute]</tt> of the query pattern with the value of that attribute.
	 * 
	 * @param attributes names (row 0) and values (row 1) of the input object's attributes
	 * @param quote if true, ' signs in the values are doubled, as a value inside a '...' XQuery string needs
	 * @return the XQuery
	 */
	public String replaceSingleMappingPattern(String[][] attributes, boolean quote) {
		String result = queryPattern;
		for (int i = 0; i < attributes[0].length; i++) {
			String value = (attributes[1][i] == null) ? "" : attributes[1][i];
			if (quote)
				value = value.replace("'", "''");
			result = Pattern.compile("\\[" + Pattern.quote(attributes[0][i]) + "\\]", Pattern.CASE_INSENSITIVE)
					.matcher(result).replaceAll(Matcher.quoteReplacement(value));
		}
		log.debug("query: " + result);
		return result;
	}

	/**
	 * Replaces each <tt>[attribute]</tt> of the query pattern with the sequence of that attribute's values over
	 * all input objects, e.g. <tt>'1','2'</tt>, so that a pattern can iterate <tt>for $id in ([id])</tt>.
	 * 
	 * @param inputObjects the input objects
	 * @return the XQuery
	 */
	public String replaceBulkMappingPattern(ObjectInstances inputObjects) {
		HashMap<String, String> values = inputObjects.getAllAttributeValues();
		String[][] sequences = new String[2][];
		sequences[0] = values.keySet().toArray(new String[0]);
		sequences[1] = values.values().toArray(new String[0]);
		return replaceSingleMappingPattern(sequences, false);
	}

	/**
	 * Replaces <tt>[Query]</tt> in the query pattern with the given query.
	 * 
	 * @param query the query of a query mapping
	 * @return the XQuery
	 */
	public String replaceQueryMappingPattern(String query) {
		return replaceSingleMappingPattern(new String[][] { { "Query" }, { query } }, true);
	}

	/**
	 * Wraps the XQuery in an element <tt>rootName</tt> unless it constructs that element itself, so that
	 * its output is one XML document.
	 * 
	 * @param xquery the XQuery
	 * @param rootName the name of the root element, QueryInstances or MappingResults
	 * @return the XQuery whose output has the root element rootName
	 */
	public String checkForRootElement(String xquery, String rootName) {
		if (Pattern.compile("<" + rootName + "[\\s>/]").matcher(xquery).find())
			return xquery;
		return "<" + rootName + ">{" + xquery + "}</" + rootName + ">";
	}
}
