package de.galvavia.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Properties;

import javax.xml.transform.OutputKeys;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exist.util.serializer.SAXSerializer;
import org.exist.util.serializer.SerializerPool;
import org.exist.xmldb.DatabaseInstanceManager;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.CompiledExpression;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;
import org.xmldb.api.modules.XQueryService;

/**
 * Wrapper class for XML database I/O.
 * 
 */
public class XMLDatabaseHandler {

	private final transient Log log = LogFactory.getLog(getClass());
	/**
	 * A container for all database connection properties.
	 */
	private DatabaseConnectionData dbConData = null;
	/**
	 * A handle for database.
	 */
	private Database database = null;
	/**
	 * The collection objects.
	 */
	private Collection rootCol = null;
	
	/**
	 * Constructor.
	 */
	public XMLDatabaseHandler(DatabaseConnectionData dbConData) throws ClassNotFoundException, InstantiationException, IllegalAccessException, XMLDBException {
		this.dbConData = dbConData;
		// The connection is opened in the constructor, so if it fails no handler is built.
		createDatabaseConnection();
	}
	
	/**
	 * Get access to the connection data object.
	 * @return
	 * 		connection data object storing connection parameters
	 */
	public DatabaseConnectionData getDatabaseConnectionData() {
		return this.dbConData;
	}
	
	/**
	 * Create a database connection.
	 * @throws ClassNotFoundException
	 * 		driver class not found
	 * @throws InstantiationException
	 *		if the driver class cannot be instantiated
	 * @throws IllegalAccessException
	 *  	if the class or its nullary constructor is not accessible
	 * @throws XMLDBException
	 * 		registering database or getting the collection caused an error
	 */
	public void createDatabaseConnection() throws ClassNotFoundException, InstantiationException, IllegalAccessException, XMLDBException {
		Class driverClass = Class.forName(this.dbConData.getDatabaseDriver());
		this.database = (Database) driverClass.newInstance();
		// Registration must come before getCollection, because DatabaseManager resolves the URL
		// through the registered databases.
		registerDatabase(database);
		this.rootCol = DatabaseManager.getCollection(this.dbConData.getDatabaseUrl(),
						this.dbConData.getDatabaseUser(), this.dbConData.getDatabasePw());
	}
	
	/**
	 * Register database.
	 * @param database
	 * 		database handle
	 * @throws XMLDBException
	 * 		registering database caused an error
	 */
	public void registerDatabase(Database database) throws XMLDBException { // needed to initialize the whole xml database
		// Set before registering so that the database is created if it is absent.
		database.setProperty("create-database", "true");
		DatabaseManager.registerDatabase(database);
	}
	
	/**
	 * De register database.
	 * @throws XMLDBException
	 * 		deregistering database caused an error
	 */
	public void deregisterDatabase() throws XMLDBException {
		DatabaseManager.deregisterDatabase(this.database);
	}
	
	/**
	 * Close database connection.
	 * @throws XMLDBException
	 * 		closing connection caused an error
	 */
	public void closeDatabaseConnection() throws XMLDBException {
		// Deregisters first, then shuts down through the root collection's DatabaseInstanceManager
		// service, so rootCol must still be valid here.
		this.deregisterDatabase();
		DatabaseInstanceManager manager = (DatabaseInstanceManager)this.rootCol.getService("DatabaseInstanceManager", "1.0");
		manager.shutdown();
	}
	
	/**
	 * Check if database is still set and alive.
	 * @throws XMLDBException
	 * 		checking database caused an error
	 */
	public boolean isDbConnectionAlive() throws XMLDBException {
		return this.rootCol.isOpen();
	}
	
	/**
	 * Get access to the root collection.
	 * @return
	 * 		root collection object
	 */
	public Collection getRootCollection() {
		return this.rootCol;
	}
	
	/**
	 * Get the number of collections which are situated in root collection.
	 * @return
	 * 		the number of collections
	 * @throws XMLDBException
	 * 		getting data from database caused an error
	 */
	public int getRootCollectionSize() throws XMLDBException {
		return this.rootCol.getChildCollectionCount();
	}
	
	/**
	 * Helper routine to convert an connection object into searchable document object.
	 * @param col
	 * 		the collection, which's should be converted
	 * @return
	 * 		string with xml input stream
	 * @throws XMLDBException
	 * 		getting data from database caused an error
	 */
	public String getDocumentAsString(Collection col) throws XMLDBException {
		col.setProperty(OutputKeys.INDENT,"no");
		XMLResource res = (XMLResource) col.getResource("");
		// Returns "" rather than null when the collection yields no resource.
		if (res == null) return "";
		return (String) res.getContent();
	}
	
	/**
	 * Execute a query over whole xml constructed database.
	 * @param xQuery
	 * 		query which should be processed
	 * @return
	 * 		data object of query result. A resource set is a set of resources returned from an XPath query.
	 * @throws XMLDBException
	 * 		getting data from database caused an error
	 */
	public ResourceSet executeXQuery(String xQuery) throws XMLDBException {
		// Each call fetches a fresh service and sets indentation and UTF-8 encoding on it before
		// compiling.
		XQueryService service = (XQueryService)this.rootCol.getService("XQueryService", "1.0");
		service.setProperty(OutputKeys.INDENT,"yes");
		service.setProperty(OutputKeys.ENCODING,"UTF-8");
		CompiledExpression compiled = service.compile(xQuery);
		ResourceSet result = service.execute(compiled);
		return result;
	}
	
	/**
	 * Execute a xpath query in context to selected collection.
	 * @param xPathQuery
	 * 		xpath query which should process
	 * @return
	 * 		data object of query result. A resource set is a set of resources returned from an XPath query.
	 * 		Every row is one resource. To read out the content do following:
	 * 		while(resourceSet.getIterator().hasMoreResources())
	 *          Object r = resourceSet.getIterator().nextResource();
	 *          r.getContent().toString();
	 * @throws XMLDBException
	 * 		getting data from database caused an error
	 */
	public ResourceSet executeXPathQuery(String xPathQuery) throws XMLDBException {
		XQueryService service = (XQueryService)this.rootCol.getService("XQueryService", "1.0");
		service.setProperty(OutputKeys.INDENT,"yes");
		service.setProperty(OutputKeys.ENCODING,"UTF-8");
		// Same steps as executeXQuery, and the text is compiled the same way.
		CompiledExpression compiled = service.compile(xPathQuery);
		ResourceSet result = service.execute(compiled);
		return result;
	}
	
	/**
	 * Get the result of last methods or queries as formated xml stream.
	 * @param resourceSet
	 * 		the query result which should converted into xml stream
	 * @return
	 * 		a string buffer
	 * @throws XMLDBException
	 * 		if reading the result caused an error
	 */
	public StringBuffer getXMLResultStream(ResourceSet resourceSet) throws XMLDBException {
		StringBuffer buf = new StringBuffer();
		for (ResourceIterator i = resourceSet.getIterator(); i.hasMoreResources();) {
			// Every resource must be an XMLResource. Each content string is followed by "\n".
			XMLResource resource = (XMLResource)i.nextResource();	
			// save the string into buffer
			buf.append((String)resource.getContent());
			buf.append("\n");	
		}
		return buf;
	}
	
	/**
	 * Print the content of given resource set to a file for testing purpose.
	 * @param toPrint
	 * 		the xml resource set you want to print with formated xml tags
	 * @param fileNameLocation
	 * 		location of selected filename to which to the result should be written (xml)
	 * @throws XMLDBException
	 * 		getting result from database has an error
	 * @throws IOException
	 * 		writing the result caused an error
	 * @throws FileNotFoundException
	 * 		xml file to open not found
	 */
	public void printXMLResourceSet(ResourceSet toPrint, String fileNameLocation) throws XMLDBException, FileNotFoundException, IOException {
		Properties outputProperties = new Properties();
        outputProperties.setProperty(OutputKeys.INDENT, "yes"); // format the xml output slightly
        // The serializer is borrowed from a shared pool and handed back, and the file closed, after
        // all resources are written or one of them failed.
        SAXSerializer serializer = (SAXSerializer) SerializerPool.getInstance().borrowObject(SAXSerializer.class);
        // The writer uses the platform default charset.
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(fileNameLocation)));
        serializer.setOutput(writer, outputProperties);

        try {
            // getSize returns a long, and the int cast limits the loop to the int range.
            for (int i = 0; i < (int) toPrint.getSize(); i++) {
                final XMLResource resource = (XMLResource) toPrint.getResource(i);
                resource.getContentAsSAX(serializer);
            }
        } finally {
            SerializerPool.getInstance().returnObject(serializer);
            writer.close();
        }
	}
}
