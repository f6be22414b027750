package de.galvavia.mapping.xml;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.exception.MappingInitializationException;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.MappingDescription;
import de.galvavia.utils.DatabaseConnectionData;
import de.galvavia.utils.XMLDatabaseHandler;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xmldb.api.base.XMLDBException;

/**
 * XML mapping over an XML database (XML:DB API, e.g. eXist). Mapping call keys besides those of
 * {@link MappingXML}: Driver (database class, e.g. org.exist.xmldb.DatabaseImpl), URL (e.g.
 * xmldb:exist:///db), User, Password and, for an embedded eXist, Configuration (path of its conf.xml).
 * The query pattern reads the documents of the database, e.g. <tt>doc('/db/hotels.xml')</tt>.
 */
public class MappingXMLDB extends MappingXML {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Connection to the XML database, opened in the constructor. */
	private XMLDatabaseHandler xmlDbHandler;

	/**
	 * Opens the connection to the XML database named in the mapping call.
	 * 
	 * @param mapDesc The mapping description
	 * @throws MappingInitializationException
	 *             Thrown if the query pattern is missing or the database cannot be opened.
	 */
	public MappingXMLDB(MappingDescription mapDesc) throws MappingInitializationException {
		super(mapDesc);
		String configuration = getPropertyByName("Configuration");
		if (configuration != null)
			System.setProperty("exist.home", new File(configuration).getAbsoluteFile().getParent());
		try {
			xmlDbHandler = new XMLDatabaseHandler(new DatabaseConnectionData(getPropertyByName("Driver"),
					getPropertyByName("URL"), getPropertyByName("User"), getPropertyByName("Password")));
		} catch (Exception e) {
			throw new MappingInitializationException("MappingInitializationException: Can't initialize XML database mapping "
					+ mapDescr.mappingName + ". " + e);
		}
	}

	/**
	 * Runs the XQuery, wrapped in the root element if needed, and parses its output with the handler.
	 */
	private void runXQuery(String xquery, String rootName, DefaultHandler contentHandler)
			throws MappingExecutionException {
		try {
			StringBuffer buf = xmlDbHandler.getXMLResultStream(xmlDbHandler.executeXQuery(checkForRootElement(xquery,
					rootName)));
			log.debug("result:" + buf);
			SAXParser parser = new SAXParser();
			parser.setContentHandler(contentHandler);
			parser.parse(new InputSource(new StringReader(buf.toString())));
		} catch (Exception e) {
			throw new MappingExecutionException("MappingExecutionException: Cannot execute XML database mapping "
					+ mapDescr.mappingName + ". " + e.getMessage());
		}
	}

	/**
	 * Maps one input object to the output objects the XQuery returns.
	 * 
	 * @param mapDesc The mapping description
	 * @param inputObject A single input object instance
	 * @return Set of object instances as a result
	 * @throws MappingExecutionException
	 *             Thrown if the query fails.
	 */
	@Override
	public ObjectInstances executeSingleMapping(MappingDescription mapDesc, ObjectInstance inputObject)
			throws MappingExecutionException {
		SingleXMLMappingContentHandler contentHandler = new SingleXMLMappingContentHandler(new ObjectInstances(
				mapDescr.outputObjectType, mapDescr.outputSource, mapDescr.outputIdAttribute));
		runXQuery(replaceSingleMappingPattern(inputObject.retrieveAllAttributes(), true), "QueryInstances",
				contentHandler);
		return contentHandler.getOutputObjectInstancesTable();
	}

	/**
	 * Maps all input objects with one XQuery.
	 * 
	 * @param mapDesc The mapping description
	 * @param inputObjects The object instances as input
	 * @return the correspondences the XQuery returns
	 * @throws MappingExecutionException
	 *             Thrown if the query fails.
	 */
	@Override
	public MappingResult executeBulkMapping(MappingDescription mapDesc, ObjectInstances inputObjects)
			throws MappingExecutionException {
		MappingResult mapResultTable = new MappingResult(mapDescr.inputObjectType, mapDescr.inputSource,
				mapDescr.inputIdAttribute, mapDescr.outputObjectType, mapDescr.outputSource, mapDescr.outputIdAttribute);
		mapResultTable.mappingName = mapDescr.mappingName;
		if (inputObjects.size() == 0)
			return mapResultTable;
		BulkXMLMappingContentHandler contentHandler = new BulkXMLMappingContentHandler(mapResultTable);
		runXQuery(replaceBulkMappingPattern(inputObjects), "MappingResults", contentHandler);
		return contentHandler.getMappingResultTable();
	}

	/**
	 * Returns the output objects the XQuery returns for the query.
	 * 
	 * @param mapDesc The mapping description
	 * @param query A query as a string, put in place of [Query]
	 * @return Set of object instances as a result
	 * @throws MappingExecutionException
	 *             Thrown if the query fails.
	 */
	@Override
	public ObjectInstances executeQueryMapping(MappingDescription mapDesc, String query)
			throws MappingExecutionException {
		SingleXMLMappingContentHandler contentHandler = new SingleXMLMappingContentHandler(new ObjectInstances(
				mapDescr.outputObjectType, mapDescr.outputSource, mapDescr.outputIdAttribute));
		runXQuery(replaceQueryMappingPattern(query.trim()), "QueryInstances", contentHandler);
		return contentHandler.getOutputObjectInstancesTable();
	}

	/**
	 * Not supported.
	 * 
	 * @throws MappingExecutionException always
	 */
	@Override
	public HashMap<String, ObjectInstances> executeBulkQueryMapping(MappingDescription mapDescr,
			ArrayList<String> queries) throws MappingExecutionException {
		throw new MappingExecutionException(
				"MappingExecutionException: Bulk Query mapping is not supported for XML database.");
	}

	/**
	 * Not supported.
	 * 
	 * @throws MappingExecutionException always
	 */
	@Override
	public ObjectInstances executeSearchMapping(MappingDescription mapDescr, String keywords)
			throws MappingExecutionException {
		throw new MappingExecutionException("MappingExecutionException: Search mapping is not supported for XML database.");
	}

	/**
	 * Not supported.
	 * 
	 * @throws MappingExecutionException always
	 */
	@Override
	public MappingResult executeSingleMatcher(MappingDescription mapDescr, ObjectInstance leftObject,
			ObjectInstance rightObject) throws MappingExecutionException {
		throw new MappingExecutionException("MappingExecutionException: Single matcher is not supported for XML database.");
	}

	/**
	 * Not supported.
	 * 
	 * @throws MappingExecutionException always
	 */
	@Override
	public MappingResult executeBulkMatcher(MappingDescription mapDescr, MappingResult mapResult)
			throws MappingExecutionException {
		throw new MappingExecutionException("MappingExecutionException: Bulk matcher is not supported for XML database.");
	}

	/**
	 * Not supported.
	 * 
	 * @throws MappingExecutionException always
	 */
	@Override
	public MappingResult executeBulkMatcherAll(MappingDescription mapDescr, ObjectInstances inputObjectInstances,
			ObjectInstances outputObjectInstances) throws MappingExecutionException {
		throw new MappingExecutionException("MappingExecutionException: Bulk matcher is not supported for XML database.");
	}

	/**
	 * Not supported.
	 * 
	 * @throws MappingExecutionException always
	 */
	@Override
	public ArrayList<String> executeQueryGenerator(MappingDescription mapDescr, ObjectInstances inputObjectInstances)
			throws MappingExecutionException {
		throw new MappingExecutionException(
				"MappingExecutionException: Query generation is not supported for XML database.");
	}

	/**
	 * Closes the database connection; an embedded database is shut down.
	 * 
	 * @throws MappingInitializationException
	 *             Thrown if closing fails.
	 */
	@Override
	public void closeMapping() throws MappingInitializationException {
		try {
			xmlDbHandler.closeDatabaseConnection();
		} catch (XMLDBException e) {
			throw new MappingInitializationException("MappingInitializationException: " + e.getMessage());
		}
	}

	/**
	 * Tells whether the database connection is open.
	 * 
	 * @return <b>true</b> if the connection is open
	 * @throws MappingInitializationException
	 *             Thrown if the check fails.
	 */
	@Override
	public boolean isInitialized() throws MappingInitializationException {
		try {
			return xmlDbHandler.isDbConnectionAlive();
		} catch (XMLDBException e) {
			throw new MappingInitializationException("MappingInitializationException: " + e.getMessage());
		}
	}
}
