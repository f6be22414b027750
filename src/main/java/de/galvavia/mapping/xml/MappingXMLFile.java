package de.galvavia.mapping.xml;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.exception.MappingInitializationException;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.MappingDescription;
import de.galvavia.utils.FileHandler;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;

/**
 * This class is a derived class of MappingXML which represents a local XML file mapping.
 */
public class MappingXMLFile extends MappingXML {

	private final transient Log log = LogFactory.getLog(getClass());

	/**
	 * Set once in the constructor and used afterwards only by closeMapping and isInitialized.
	 */
	private FileHandler fileHandler;

	/**
	 * This is the constructor of this class which calls the constructor of the super class MappingXML and
	 * initializes the file handler.
	 * 
	 * @param mapDesc The mapping description
	 * @throws MappingInitializationException
	 *             Thrown if an error is occurred.
	 */
	public MappingXMLFile(MappingDescription mapDesc) throws MappingInitializationException {

		// queryPattern and mapDescr are read right below, so the superclass constructor must
		// already have set them.
		super(mapDesc);

		String fileNameLoc = "";

		// Extract filename from the query pattern
		// It must be in the format: doc("./example.xml")
		if (queryPattern.contains("doc(\"")) {
			// Takes the text between doc(" and the next double quote, so for a pattern containing
			// doc("./example.xml")/items this yields ./example.xml. Only the first doc("
			// occurrence is used.
			fileNameLoc = queryPattern.substring(queryPattern.indexOf("doc(\"") + 5).split("\"")[0];
		} else {
			throw new MappingInitializationException("MappingXMLFile: Can't initialize XML file mapping "
					+ mapDescr.mappingName + ". Could not extract the file name location from query pattern." );
		}

		// Catches doc("") and a pattern that ends right after doc(". In both cases the extracted
		// name is empty.
		if (fileNameLoc == null || fileNameLoc.equals(""))
			throw new MappingInitializationException("MappingInitializationException: Can't initialize XML file mapping "
					+ mapDescr.mappingName + ". No file name specified.");

		fileHandler = new FileHandler(fileNameLoc);
		// An unreadable file is not fatal on its own. Construction fails only when createInputFile
		// also reports false.
		if (!fileHandler.canRead()) {
			// If file can not be created or does not exist throw an exception.
			if (!fileHandler.createInputFile()) {
				throw new MappingInitializationException("MappingInitializationException: Can't initialize XML file mapping "
						+ mapDescr.mappingName + ". Can not read from file '" + fileHandler.getAbsolutePathName() + "'.");
			}
		}
	}

	/**
	 * This method executes a bulk mapping and returns for each input object the most similar object from
	 * the output source as a single table entry.
	 * 
	 * @param mapDesc The mapping description
	 * @param inputObjects The object instances as input
	 * @return table containing most similar output objects
	 * @throws MappingExecutionException
	 *             Thrown if an error is occurred.
	 */
	@Override
	public MappingResult executeBulkMapping(final MappingDescription mapDesc, final ObjectInstances inputObjects)
			throws MappingExecutionException {

		try {
			//
			// initialize result data structure
			//
			MappingResult mapResultTable = new MappingResult(mapDescr.inputObjectType, mapDescr.inputSource,
					mapDescr.inputIdAttribute, mapDescr.outputObjectType, mapDescr.outputSource,
					mapDescr.outputIdAttribute);
			mapResultTable.mappingName = mapDescr.mappingName;

			//
			// replace for bulk mapping
			//
			Configuration conf = new Configuration();
			StaticQueryContext staticQuery = new StaticQueryContext(conf);
			staticQuery.setBaseURI(new File(".").toURI().toString());
			// The query is compiled on every call because the pattern is filled in with the
			// attributes of all input objects. A fresh Configuration is created per call, so no
			// compiled state is shared between calls.
			XQueryExpression xExpression = staticQuery.compileQuery(super.replaceBulkMappingPattern(inputObjects));

			//
			// Execute mapping and write result to a StringWriter
			//
			StringWriter resultStringWriter = new StringWriter();
			StreamResult strResult = new StreamResult(resultStringWriter);
			// Passing null output properties leaves serialization to the processor's defaults. The
			// output is collected in memory in resultStringWriter.
			xExpression.run(new DynamicQueryContext(conf), strResult, null);

			//
			// Get result of the mapping and parse it as XML
			//

			StringBuffer buf = resultStringWriter.getBuffer();
			// Empty query output returns the still empty result table. Without this return, the
			// SAX parser would be handed a document with no root element and fail.
			if (buf.length() == 0 || buf.toString().endsWith("?>"))
				return mapResultTable;

			// test if the first line contains xml version number
			if (buf.indexOf("<?xml") != 0)
				buf.insert(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			log.debug("result:" + ((buf.length() == 0) ? "empty" : buf.toString()));

			//
			// Use a SAX parser to split XML file into elements
			//

			SAXParser parser = new SAXParser();
			// The handler fills mapResultTable while parsing. The table it returns at the end is
			// what the caller receives.
			BulkXMLMappingContentHandler contentHandler = new BulkXMLMappingContentHandler(mapResultTable);
			parser.setContentHandler(contentHandler);
			StringReader reader = new StringReader(buf.toString());
			// Parsing reads the buffer after the optional XML declaration has been prepended, so
			// the declaration is always at position 0.
			parser.parse(new InputSource(reader));

			return (contentHandler.getMappingResultTable());

		} catch (Exception e) {
			// Every failure is wrapped with only its message, without the original exception as
			// cause. This covers query compilation, execution and XML parsing.
			throw new MappingExecutionException(
					"MappingExecutionException: Cannot execute bulk XML file mapping. " + e.getMessage());
		}
	}

	/**
	 * This method executes a bulk query mapping and returns a set of object instances as a result. The
	 * result may consist of several objects or may be empty.
	 * 
	 * @param mapDescr The mapping description
	 * @param queries A set of queries for mapping
	 * @return Set of object instances as a result
	 * @throws MappingExecutionException
	 *             Thrown if an error is occurred.
	 */
	@Override
	public HashMap<String, ObjectInstances> executeBulkQueryMapping(MappingDescription mapDescr,
			ArrayList<String> queries) throws MappingExecutionException {
		// Always throws; this mapping type only supports bulk, single and query mappings.
		throw new MappingExecutionException(
				"MappingExecutionException: Bulk Query mapping is not supported for XML file.");
	}

	/**
	 * This method close the file handle.
	 * 
	 * @throws MappingInitializationException
	 *             Thrown if an error is occurred.
	 */
	@Override
	public void closeMapping() throws MappingInitializationException {
		// Releases the handle the constructor opened, if it opened one (only for a file it could not read).
		if (fileHandler.fileReaderHandler != null)
			fileHandler.closeInputFile();
	}

	/**
	 * This method returns the status of the file.
	 * 
	 * @return <b>true</b> if file is initialized, otherwise <b>false</b>
	 * @throws MappingInitializationException
	 *             Thrown if an error is occurred.
	 */
	@Override
	public boolean isInitialized() throws MappingInitializationException {
		// Reports on the handler's own fileHandler field. Readability of the file is not checked
		// again here.
		if (fileHandler.fileHandler != null)
			return true;
		else
			return false;
	}

	/**
	 * This method executes a search mapping and returns a set of object instances as a result using keywords.
	 * The result may consist of several objects or may be empty. Not yet implemented.
	 * 
	 * @param mapDescr The mapping description
	 * @param keywords Keywords as a string representation
	 * @return Set of object instances as a result
	 * @throws MappingExecutionException
	 *             Thrown if an error is occurred.
	 */
	@Override
	public ObjectInstances executeSearchMapping(MappingDescription mapDescr, String keywords)
			throws MappingExecutionException {

		// Always throws regardless of the keywords given.
		throw new MappingExecutionException(
				"MappingExecutionException: Search mapping is not supported for XML file.");
	}

	/**
	 * This method executes a mapping with a single input object as a parameter and returns a set of object
	 * instances as a result. The result may consist of several objects or may be empty.
	 * 
	 * @param mapDesc The mapping description
	 * @param inputObject A single input object instance
	 * @return Set of object instances as a result
	 * @throws MappingExecutionException
	 *             Thrown if an error is occurred.
	 */
	@Override
	public ObjectInstances executeSingleMapping(MappingDescription mapDesc, ObjectInstance inputObject)
			throws MappingExecutionException {
		try {
			//
			// Initialize output table
			//
			ObjectInstances outputObjects = new ObjectInstances(mapDescr.outputObjectType, mapDescr.outputSource,
					mapDescr.outputIdAttribute);

			//
			// Single Mapping
			//

			Configuration conf = new Configuration();
			StaticQueryContext staticQuery = new StaticQueryContext(conf);
			staticQuery.setBaseURI(new File(".").toURI().toString());
			// The false flag is passed through unchanged to the superclass pattern replacement.
			XQueryExpression xExpression = staticQuery.compileQuery(super.replaceSingleMappingPattern(
					inputObject.retrieveAllAttributes(),  false));

			//
			// Execute mapping and write result to a StringWriter
			//
			StringWriter resultStringWriter = new StringWriter();
			StreamResult strResult = new StreamResult(resultStringWriter);
			xExpression.run(new DynamicQueryContext(conf), strResult, null);

			//
			// Get result of the mapping and parse it as XML
			//

			StringBuffer buf = resultStringWriter.getBuffer();
			// Same rule as in the bulk mapping: no output gives an empty ObjectInstances of the
			// output type rather than a parse attempt.
			if (buf.length() == 0 || buf.toString().endsWith("?>"))
				return outputObjects;
			// test if the first line contains xml version number
			if (buf.indexOf("<?xml") != 0)
				buf.insert(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			log.debug("result:" + ((buf.length() == 0) ? "empty" : buf.toString()));

			//
			// Use a SAX parser to split XML file into elements
			//

			SAXParser parser = new SAXParser();
			// Parsed elements are collected into outputObjects, which was created with the output
			// object type, source and id attribute of mapDescr.
			SingleXMLMappingContentHandler contentHandler = new SingleXMLMappingContentHandler(outputObjects);
			parser.setContentHandler(contentHandler);
			StringReader reader = new StringReader(buf.toString());
			parser.parse(new InputSource(reader));

			return (contentHandler.getOutputObjectInstancesTable());

		} catch (Exception e) {
			throw new MappingExecutionException("MappingExecutionException: Cannot execute query XML file mapping. "
					+ e.getMessage());
		}
	}

	/**
	 * This method executes a mapping with a predefined query as a parameter and returns a set of object
	 * instances as a result. The result may consist of several objects or may be empty.
	 * 
	 * @param mapDesc The mapping description
	 * @param query A query as a string
	 * @return Set of object instances as a result
	 * @throws MappingExecutionException
	 *             Thrown if an error is occurred.
	 */
	@Override
	public ObjectInstances executeQueryMapping(MappingDescription mapDesc, String query)
			throws MappingExecutionException {
		try {
			//
			// Initialize output table
			//
			ObjectInstances outputObjects = new ObjectInstances(mapDescr.outputObjectType, mapDescr.outputSource,
					mapDescr.outputIdAttribute);

			//
			// Single Mapping
			//

			Configuration conf = new Configuration();
			StaticQueryContext staticQuery = new StaticQueryContext(conf);
			staticQuery.setBaseURI(new File(".").toURI().toString());
			// Surrounding whitespace is removed from the query before it is placed into the
			// pattern. A null query ends in the wrapping MappingExecutionException.
			XQueryExpression xExpression = staticQuery.compileQuery(super.replaceQueryMappingPattern(query.trim()));

			//
			// Execute mapping and write result to a StringWriter
			//
			StringWriter resultStringWriter = new StringWriter();
			StreamResult strResult = new StreamResult(resultStringWriter);
			xExpression.run(new DynamicQueryContext(conf), strResult, null);

			//
			// Get result of the mapping and parse it as XML
			//

			StringBuffer buf = resultStringWriter.getBuffer();
			// No output means no matches, and the empty outputObjects table is returned.
			if (buf.length() == 0 || buf.toString().endsWith("?>"))
				return outputObjects;

			// test if the first line contains xml version number
			if (buf.indexOf("<?xml") != 0)
				buf.insert(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			log.debug("result:" + ((buf.length() == 0) ? "empty" : buf.toString()));

			//
			// Use a SAX parser to split XML file into elements
			//

			SAXParser parser = new SAXParser();
			// Query mapping reuses the single mapping handler, so both produce the same shape of
			// ObjectInstances.
			SingleXMLMappingContentHandler contentHandler = new SingleXMLMappingContentHandler(outputObjects);
			parser.setContentHandler(contentHandler);
			StringReader reader = new StringReader(buf.toString());
			parser.parse(new InputSource(reader));

			return (contentHandler.getOutputObjectInstancesTable());

		} catch (Exception e) {
			throw new MappingExecutionException("MappingExecutionException: Cannot execute query XML file mapping. "
					+ e.getMessage());
		}
	}

	/**
	 * This method executes a mapping with a pair of intput objects as parameters and returns the similarity
	 * of the pair. Not yet implemented.
	 * 
	 * @param mapDescr The mapping description
	 * @param leftObject The left input object instance
	 * @param rightObject The right input object instance
	 * @return Object instances table containing most similar output object
	 * @throws MappingExecutionException
	 *             Thrown if an error is occurred.
	 */
	@Override
	public MappingResult executeSingleMatcher(MappingDescription mapDescr, ObjectInstance leftObject,
			ObjectInstance rightObject) throws MappingExecutionException {

		// Always throws; matching is not offered by this mapping type.
		throw new MappingExecutionException("MappingExecutionException: Single matcher is not supported for XML file.");
	}

	/**
	 * This method executes a mapping with pairs from two input sources as parameters and returns the
	 * similarity of each pair. The best n results are returned as a set. Not yet implemented.
	 * 
	 * @param mapDescr The mapping description
	 * @param mapResult table containing pair of objects for matching
	 * @return Table containing object instance pairs with similarity values
	 * @throws MappingExecutionException
	 *             Thrown if an error is occurred.
	 */
	@Override
	public MappingResult executeBulkMatcher(MappingDescription mapDescr, MappingResult mapResult)
			throws MappingExecutionException {

		// Always throws, whatever mapping result is passed in.
		throw new MappingExecutionException("MappingExecutionException: Bulk matcher is not supported for XML file.");
	}

	/**
	 * This method executes a mapping with pairs from two input sources as parameters and returns the
	 * similarity of each pair. The best n results are returned as a set. Not yet implemented.
	 * 
	 * @param mapDescr The mapping description
	 * @param inputObjectInstances object instances from first input source
	 * @param outputObjectInstances object instances from second input source
	 * @return Table containing object instance pairs with similarity values
	 * @throws MappingExecutionException
	 *             Thrown if an error is occurred.
	 */
	@Override
	public MappingResult executeBulkMatcherAll(MappingDescription mapDescr, ObjectInstances inputObjectInstances,
			ObjectInstances outputObjectInstances) throws MappingExecutionException {

		// Always throws, whatever input and output instances are passed in.
		throw new MappingExecutionException("MappingExecutionException: Bulk matcher is not supported for XML file.");
	}

	/**
	 * This method executes a query generation mapping with an input object instance as a parameter and
	 * returns queries as string array. The result may consist of several components.
	 * 
	 * @param mapDescr The mapping description
	 * @param inputObjectInstances input object instances for query generation
	 * @return Set of queries as an array
	 * @throws MappingExecutionException
	 *             Thrown if an error is occurred.
	 */
	@Override
	public ArrayList<String> executeQueryGenerator(MappingDescription mapDescr, ObjectInstances inputObjectInstances)
			throws MappingExecutionException {

		// Always throws; no queries are generated from input objects here.
		throw new MappingExecutionException(
				"MappingExecutionException: Query generation is not supported for XML file.");
	}
}
