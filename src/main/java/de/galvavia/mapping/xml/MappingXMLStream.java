package de.galvavia.mapping.xml;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.exception.MappingInitializationException;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.MappingDescription;
import de.galvavia.utils.FileHandler;
import de.galvavia.utils.ThreadLocalProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xerces.parsers.SAXParser;
import org.codehaus.jettison.json.JSONObject;
import org.codehaus.jettison.mapped.MappedXMLStreamReader;
import org.xml.sax.InputSource;

/**
 * Mapping implementation where data coming from XML streams (not files)
 * can be mapped to other XML data.
 * Featuring XQueries with specified URL pattern. <br><br>
 * 
 * LogoDescription Files:<br>
 * <ul>
 * <li>&lt;Source&gt;:
 * 					URL pattern of semantic web service <br> <br>
 * 
 * <li>&lt;QueryPattern&gt;: 
 * 					the query pattern or logo (XQuery) for extracting the data from the XML file.<br><br>
 * 
 * <li>&lt;MappingProperties&gt;
 * 					&lt;Property&gt;: <br>
 * 					&lt;Name&gt;:RequestProperties&lt;/Name&gt;<br> 
 * 					&lt;Value&gt;: Additional information to be added in the url request. <br><br>
 * 					
 * 					&lt;Property&gt;: <br>
 * 					&lt;Name&gt;:isHtml&lt;/Name&gt;<br>
 * 					&lt;Value&gt;: [true /false]&lt;/Value&gt;<br> 
 * 					Specifies whether the web source returns malformed html.<br>
 * 					If true, the output html is transformed by valid XML.<br>
 * 					If false, the output is not modified.<br><br>
 * 
 * 					&lt;Property&gt;: <br>
 * 					&lt;Name&gt;:isJson&lt;/Name&gt;<br>
 * 					&lt;Value&gt;: [true /false]&lt;/Value&gt;<br> 
 * 					Specifies whether the web source returns JSON.<br>
 * 					If true, the output JSON is transformed to XML.<br>
 * 					If false, the output is not modified.<br><br>
 * 					
 * 					&lt;Property&gt;: <br>
 * 					&lt;Name&gt;:Wait&lt;/Name&gt;<br>
 * 					&lt;Value&gt;: [milliseconds]&lt;/Value&gt;<br>
 * 					waiting time before sending each query.
 * </ul>
 * 
 * Important elements:<br>
 * <ul>
 * <li> [Query] for single and bulk mapping
 * </ul>
 */
public class MappingXMLStream extends MappingXML{

	private final transient Log log = LogFactory.getLog(getClass());
	private String urlPattern;
	private FileHandler tempFileHandler;
	private String tempFileNameLoc = "";
	private String objSeparator; 			//seperator for objects
	private boolean isHtml; 	
	private boolean isJson; 	
	private HashMap<String, String> requestProps;
	
	/**
	 * Constructor. Initializes the mapping 
	 * by reading the mapping description
	 * 
	 * @param mapDesc 	
	 * 				the mapping description
	 * @throws MappingInitializationException 
	 * 				this exception is thrown if the mapping description has an unexpected format
	 */
	public MappingXMLStream(MappingDescription mapDesc)
	throws MappingInitializationException {

		super(mapDesc);
		
		//get properties of mapping
		urlPattern = super.getPropertyByName("UrlPattern");
		
		//check for url pattern
		if (urlPattern == null || urlPattern.equals("")) {
			throw new MappingInitializationException(
					"MappingInitializationException: Can't initialize XML stream mapping "
							+ mapDescr.mappingName + ". No URL pattern specified.");

		}

		//extract name of file which is used for the storage of the
		//http stream from the described query.
		//Each adapted query has access to the same xml file "doc("file name")"
		if (queryPattern.contains("doc(\"") == false) {
			throw new MappingInitializationException(
					"MappingXMLStream: Can't initialize XML stream mapping "
							+ mapDescr.mappingName + ". "
							+ "Could not extract the file name location from query pattern.");
		}
		
		String [] split = queryPattern.substring((queryPattern.indexOf("doc(\""))+5).split("\"");
		//Endung muss an den Namen gekettet werden, sonst wird
		//die Endung immer wieder mit der letzten Session verknuepft,
		//da sich die Endung wiederholt.
		tempFileNameLoc = split[0].replace(".xml", Objects.toString(ThreadLocalProperties.get().getSessionID(), "").replace("/", "") + ".xml");
		
		//create temporary file
		tempFileHandler = new FileHandler(tempFileNameLoc);
		tempFileHandler.createOutputFile();
		if (tempFileHandler.canWrite() == false) {
			throw new MappingInitializationException(
					"MappingXMLStream: Can't initialize XML stream mapping "
							+ mapDescr.mappingName + ". "
							+ "Could not create file to temporary store XML stream.");
		}
		tempFileHandler.closeOutputFile();

		//get separator for objects and create seperator 
		//pattern
		objSeparator = super.getPropertyByName("Separator");
		if (objSeparator == null || objSeparator.equals("")) objSeparator = ",";
		
		//find out if output is html or xml
		//transform the html to xml if necessary
		isHtml = Boolean.parseBoolean(super.getPropertyByName("isHtml") );
		//find out if output is json
		isJson = Boolean.parseBoolean(super.getPropertyByName("isJson") );
		
		// add additional request properties if available.
		requestProps = new HashMap<String, String>();
		if (getPropertyByName("RequestProperties") != null) {
			String[] singleProperties = getPropertyByName(
					"RequestProperties").split(objSeparator);
			for (String prop : singleProperties) {
				String[] nameValue = prop.split("=", 2); // allows '=' also in value
				if (nameValue.length >= 2) {
					requestProps.put(nameValue[0], nameValue[1]);
				}
			}
		}		
		
	}	
	
	/**
	 * Initialized maps to access all files provided by the input sources.
	 * @return true is initialized, otherwise false
	 * @throws MappingInitializationException
	 */
	public boolean isInitialized() 
	throws MappingInitializationException {
		
		//if one of the maps is not initialized => false
		if (tempFileHandler.fileHandler == null) return false;
		//everything fine return true
		return true;
	}
	
	
	/**
	 * Executes a query mapping with the specified query pattern for
	 * the current mapping description. 
	 * The queries are send to the URL pattern and the received sources
	 * are transformed to ObjectInstances
	 *
	 * @param queryPatternPar the actual query to execute. For example: lorry
	 * @return the ObjectInstances with the produced mapping results (taking duplicate mapping results into account)
	 * @throws MappingExecutionException this exception is thrown if the query pattern has an unexpected format
	 *         or the query cannot be processed properly
	 */
	public ObjectInstances executeQueryMapping(MappingDescription mapDesc, String queryPatternPar) 
	throws MappingExecutionException{
		//initialize input source	
		try{
			ObjectInstances outputObjects =
				new ObjectInstances(mapDescr.outputObjectType, mapDescr.outputSource, mapDescr.outputIdAttribute);
		
			// write xml stream into client local xml file
			saveXMLStreamIntoFile(replaceQueryMappingUrlPattern(queryPatternPar));
						
			// if html, extract xml code
			// if json, extract json and transform json to xml
			if (isJson){
				extractJson();
			} else if (isHtml){
				extractXML();
			}
			
			// no root element in logo pattern available => add dummy root element
			String localQueryPattern = checkForRootElement(super.replaceQueryMappingPattern(queryPatternPar),"QueryInstances"); 
			
			//modify query for each thread because of xml file "storage"
			localQueryPattern = localQueryPattern.replace(".xml", 
					new StringBuilder(Objects.toString(ThreadLocalProperties.get().getSessionID(), "").replace("/", ""))
							.append(".xml").toString());	
			
			// prepare XQuery: re-use already existing localQueryPattern
			Configuration conf = new Configuration();
			StaticQueryContext staticQuery = new StaticQueryContext(conf);
			staticQuery.setBaseURI(new File(".").toURI().toString());
			XQueryExpression xExpression = staticQuery.compileQuery(localQueryPattern);
			DynamicQueryContext dynamicQuery = new DynamicQueryContext(conf);
			StringWriter resultStringWriter = new StringWriter();
			StreamResult strResult = new StreamResult(resultStringWriter);
			xExpression.run(dynamicQuery,strResult,null);
			StringBuffer buf = resultStringWriter.getBuffer();

			// return empty instance of identified instances
			if (buf.length() == 0 || buf.toString().endsWith("?>")) 
				return outputObjects;

			// prepare SAXParser output for this parser
			if (buf.indexOf("<?xml") != 0){
				buf.insert(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			}				
			
			// debug output
			log.debug("result:" + (buf.length()==0 ? "empty" : buf.toString()));
							
			SAXParser parser = new SAXParser();
			SingleXMLMappingContentHandler contentHandler = new SingleXMLMappingContentHandler(outputObjects);
			parser.setContentHandler(contentHandler);
			StringReader reader = new StringReader(buf.toString());
			parser.parse(new InputSource(reader));
			
			//return the produced output objects
			return contentHandler.getOutputObjectInstancesTable();
			
		}
		catch (Exception e) {
			throw new MappingExecutionException("MappingExecutionException: Cannot execute query XML Stream mapping. "
					+ e.getMessage());
		}
		
	}

	/**
	 * Implements a single mapping : A single input object is transformed into a set of output objects
	 * Retrieves the web content with the specified XQuery pattern and executes the query.
	 *
	 * @param inputObject the input object
	 * @return the ObjectInstances with the produced mapping results (taking duplicate mapping results into account)
	 * @throws MappingExecutionException this exception is thrown if the query pattern has an unexpected format
	 *         or the query cannot be processed properly
	 */
	public ObjectInstances executeSingleMapping(MappingDescription mapDesc, ObjectInstance inputObject) 
	throws MappingExecutionException {

		try{
			ObjectInstances outputObjects =
				new ObjectInstances(mapDescr.outputObjectType, mapDescr.outputSource, mapDescr.outputIdAttribute);
			
			// pause between each query in order to avoid crashing web servers
			if (wait > 0) Thread.sleep(wait);
					
			// write xml stream into local xml file
			saveXMLStreamIntoFile(replaceSingleMappingUrlPattern(inputObject.retrieveAllAttributes()));
			
			// if html, extract xml
			if (isJson){
				extractJson();
			} else if (isHtml){
				extractXML();
			}
					
			// no root element in logo pattern available => add dummy root element
			String localQueryPattern = checkForRootElement(super.replaceSingleMappingPattern(inputObject.retrieveAllAttributes(), true),"QueryInstances");	

			//modify query for each thread because of xml file "storage"
			localQueryPattern = localQueryPattern.replace(".xml", 
					new StringBuilder(Objects.toString(ThreadLocalProperties.get().getSessionID(), "").replace("/", ""))
							.append(".xml").toString());	
			
			// prepare XQuery: re-use already existing localQueryPattern
			Configuration conf = new Configuration();
			StaticQueryContext staticQuery = new StaticQueryContext(conf);
			staticQuery.setBaseURI(new File(".").toURI().toString());
			XQueryExpression xExpression = staticQuery.compileQuery(localQueryPattern);
			DynamicQueryContext dynamicQuery = new DynamicQueryContext(conf);
			StringWriter resultStringWriter = new StringWriter();
			StreamResult strResult = new StreamResult(resultStringWriter);
			xExpression.run(dynamicQuery,strResult,null);
			StringBuffer buf = resultStringWriter.getBuffer();

			// return empty instance of outputObject
			if (buf.length() == 0 || buf.toString().endsWith("?>")) return outputObjects;
				
			// prepare SAXParser output for this parser
			if (buf.indexOf("<?xml") != 0){
				buf.insert(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			}				
			
			// debug output
			log.debug("result:" + (buf.length()==0 ? "empty" : buf.toString()));
						
			SAXParser parser = new SAXParser();
			SingleXMLMappingContentHandler contentHandler = new SingleXMLMappingContentHandler(outputObjects);
			parser.setContentHandler(contentHandler);
			StringReader reader = new StringReader(buf.toString());
			parser.parse(new InputSource(reader));
			
	
			//return the produced output objects
			return contentHandler.getOutputObjectInstancesTable();
		}
		catch (Exception e) {
			throw new MappingExecutionException("MappingExecutionException: Cannot execute query XML Stream mapping. "
					+ e.getMessage());
		}
		
	}

	/**
	 * Implements a bulk mapping : The set of input objects is transformed into a mapping result
	 * 
	 *
	 * @param inputObjects the set of input objects
	 * @return a MappingResult table with all produced mapping results
	 * @throws MappingExecutionException this exception is thrown if the query pattern has an unexpected format
	 *         or the query cannot be processed properly
	 */
	public MappingResult executeBulkMapping(MappingDescription mapDesc, ObjectInstances inputObjects) 
	throws MappingExecutionException {	
		//initialize input source
		try{

			//prepare getting the results: initialize a mapping result table
			MappingResult mapResultTable =
				new MappingResult(mapDescr.inputObjectType, mapDescr.inputSource, mapDescr.inputIdAttribute, 
						mapDescr.outputObjectType, mapDescr.outputSource,mapDescr.outputIdAttribute);
			//get the name of the mapping and set the mapping
			mapResultTable.mappingName = mapDescr.mappingName;
		
			// pause between each query in order to avoid crashing web servers
			if (wait > 0) Thread.sleep(wait);
	
			// write xml stream into local xml file
			saveXMLStreamIntoFile(replaceBulkMappingUrlPattern(inputObjects.retrieveAllAttributes()));			
				
			// if html, extract xml code
			if (isJson){
				extractJson();
			} else if (isHtml){
				extractXML();
			}
					
			
			// no root element in logo pattern available => add dummy root element
			String localQueryPattern = checkForRootElement(super.replaceBulkMappingPattern(inputObjects),"MappingResults");
			localQueryPattern = localQueryPattern.replace(".xml", 
					new StringBuilder(Objects.toString(ThreadLocalProperties.get().getSessionID(), "").replace("/", ""))
							.append(".xml").toString());	
			
			
			// prepare XQuery: re-use already existing localQueryPattern
			Configuration conf = new Configuration();
			StaticQueryContext staticQuery = new StaticQueryContext(conf);
			staticQuery.setBaseURI(new File(".").toURI().toString());
			XQueryExpression xExpression = staticQuery.compileQuery(localQueryPattern);
			DynamicQueryContext dynamicQuery = new DynamicQueryContext(conf);
			StringWriter resultStringWriter = new StringWriter();
			StreamResult strResult = new StreamResult(resultStringWriter);
			xExpression.run(dynamicQuery,strResult,null);
			StringBuffer buf = resultStringWriter.getBuffer();

			if (buf.length() == 0 || buf.toString().endsWith("?>")) return mapResultTable;
	
			// prepare sax parser
			if (buf.indexOf("<?xml") != 0){
				buf.insert(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			}				
						
			// debug output
			log.debug("result:" + (buf.length()==0 ? "empty" : buf.toString()));
			
			SAXParser parser = new SAXParser();
			BulkXMLMappingContentHandler contentHandler = new BulkXMLMappingContentHandler(mapResultTable);
			parser.setContentHandler(contentHandler);
			StringReader reader = new StringReader(buf.toString());
			parser.parse(new InputSource(reader));
						
			//return the produced output objects
			return contentHandler.getMappingResultTable();
		}
		catch (Exception e) {
			throw new MappingExecutionException("MappingExecutionException: Cannot execute bulk XML mapping. "
					+ e.getMessage());
		}
			
		}
	
	/**
	 * Closes the mapping 
	 * e.g., used to close files after processing has finished
	 * @throws MappingInitializationException 
	 */
	public void closeMapping() 
	throws MappingInitializationException {
		// remove the temporary stream file
		tempFileHandler.deleteFile();		
	}
	
	
	/**
	 * Reads the XML stream from the URL and transforms the objects to a local XML file.
	 * The URL is composed of the URL pattern and the query string.
	 * Exception will be thrown if necessary.
	 * 
	 * @param urlString	
	 * 				the actual url string
	 * 
	 * @throws Exception			
	 * 				this exception is thrown if output file hasn't been initialized yet
	 */	
	private void saveXMLStreamIntoFile(String urlString) 
	throws Exception {
		
		URL url;
		try {
			url = new URL(urlString);
		} catch (MalformedURLException mue) {
			// maybe file?
			url = new File(urlString).toURI().toURL();
		}

		URLConnection conn = url.openConnection();

		// set request properties
		for (Map.Entry<String, String> prop : requestProps.entrySet()) {
			conn.setRequestProperty(prop.getKey(), prop.getValue());
		}
		
		
		// get charset
		String charSet = conn.getContentEncoding();
		// if charset isn't specified in the answer header => default UTF-8
		if (charSet == null) charSet = "UTF8"; 
		
		// new reader with correct charset for special characters
		// only use stream without any result handling
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(),charSet));
		String lineBuf;
		
		//create and open result file
		tempFileHandler.createOutputFile();
		
		try {
			// write bis -> stream
			while ((lineBuf = in.readLine()) != null) {
				tempFileHandler.fileWriterHandler.append(lineBuf);
			}
		} finally {
			//close the written local file and the reader of the connection
			tempFileHandler.closeOutputFile();
			in.close();
		}
				
	}

	/**
	 * Replaces the url pattern of the XML stream mapping description with 
	 * appended queryString.
	 * 
	 * @param queryStringPar
	 *            the QueryString of the query
	 * @return queryPattern the query pattern
	 * @throws MappingExecutionException
	 *             this exception is thrown if the query cannot be executed
	 */
	protected String replaceQueryMappingUrlPattern(String queryStringPar)
			throws MappingExecutionException {
		String[][] inputAttributes = new String[2][1];
		inputAttributes[0][0] = "Query";
		inputAttributes[1][0] = queryStringPar;
		return replaceSingleMappingUrlPattern(inputAttributes);
	}	
	
	/**
	 * Replaces the url pattern of the XML stream mapping description with 
	 * the attributes of the input object
	 * 
	 * @param inputAttributes
	 *            the set of all attributes of the input object one wants to
	 *            replace the query pattern with
	 * @return queryPattern the query pattern
	 * @throws MappingExecutionException
	 *             this exception is thrown if the query cannot be executed
	 */
	protected String replaceSingleMappingUrlPattern(String[][] inputAttributes)
			throws MappingExecutionException {

		String replace;
		String result = urlPattern;
		for (int i = 0; i < inputAttributes[0].length; i++) {
			replace = encodeUrlValue(inputAttributes[1][i]);
			result = Pattern.compile(
					"\\[" + Pattern.quote(inputAttributes[0][i]) + "\\]",
					Pattern.CASE_INSENSITIVE).matcher(result).replaceAll(
					Matcher.quoteReplacement(replace));
		}

		result = result.replaceAll("&semi", ";");
		log.debug("url: " + result);
		return result;
	}

	/**
	 * Replaces the query pattern of the XML mapping description with different
	 * attributes of the set of input object
	 * 
	 * @param inputAttributes
	 *            the set of all attributes of the input object one wants to
	 *            replace the query pattern with
	 * @return queryPattern the query pattern
	 * @throws MappingExecutionException
	 *             this exception is thrown if the query cannot be executed
	 */
	protected String replaceBulkMappingUrlPattern(String[][] inputAttributes)	
			throws MappingExecutionException {

		String replace;
		String result = urlPattern;
		for (int i = 0; i < inputAttributes[0].length; i++) {

			// replace the [attribute] placeholders by the quoted,
			// cleaned values (',' becomes '|')
			replace = "'"
					+ inputAttributes[1][i].replaceAll("'", "").replaceAll("\"",
							"").replaceAll("\n", "").replaceAll(",", "|") + "'";
			replace = encodeUrlValue(replace);
			result = Pattern.compile(
					"\\[" + Pattern.quote(inputAttributes[0][i]) + "\\]",
					Pattern.CASE_INSENSITIVE).matcher(result).replaceAll(
					Matcher.quoteReplacement(replace));

		}

		result = result.replaceAll("&semi", ";");

		log.debug("url: " + result);
		return result;

	}

	/**
	 * Encodes a value for use inside the URL pattern.
	 */
	private String encodeUrlValue(String value) throws MappingExecutionException {
		if (value == null) return "";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new MappingExecutionException("MappingExecutionException: Cannot encode URL value. "
					+ e.getMessage());
		}
	}
	
	/**
	 * Unwrap the JSON object received from the server
	 * and write it back to the temporary file as XML.
	 * 
	 * @throws IOException
	 */
	protected void extractJson() throws IOException {
		//open input file
		tempFileHandler.createInputFile();
		StringBuilder in = new StringBuilder(); 
		String line;
		boolean toFix = false;  // Is the file wraps an array?
		boolean firstLine = true;
		
		in.append("{\"json\": ");
		while ((line=tempFileHandler.fileReaderHandler.readLine()) != null){
			// first line, only with array objects
			// check for [
			if (firstLine){
				line = line.trim();
				if (line.length() == 0){
					continue;
				} else if (line.startsWith("["))
				{
					toFix = true;
					in.append("{\"json-array\": ");
				}
				firstLine = false;
			}
			
			in.append(line).append("\n");
		}		
		if (toFix) in.append("}");
		
		// '{' was inserted at the beginning.
		in.append("}");

		JSONObject obj;
		try {
			// create JETTISON JSON object
			obj = new JSONObject(in.toString());
			
			// transform JSON Object to XML
			MappedXMLStreamReader parser = new MappedXMLStreamReader(obj);
			
			XMLOutputFactory xmlof = XMLOutputFactory.newInstance();
			//open output file -> delete all content before
			tempFileHandler.createOutputFile();
			XMLStreamWriter xmlw = xmlof.createXMLStreamWriter(
					tempFileHandler.fileWriterHandler, "UTF-8");
			while (parser.hasNext()) {
				switch (parser.getEventType()) {
				case XMLStreamConstants.START_ELEMENT:
					String elem = parser.getLocalName().replace('$', '_');
					if (elem.equals(".t")) elem = "_text";
					xmlw.writeStartElement(elem);
					for (int i = 0; i < parser.getAttributeCount(); ++i) {
						//TODO: process NAMESPACES?
						xmlw.writeAttribute(parser.getAttributeLocalName(i),
								parser.getAttributeValue(i));
					}
					break;
				case XMLStreamConstants.END_ELEMENT:
					xmlw.writeEndElement();
					break;
				case XMLStreamConstants.CHARACTERS:
					if (!parser.isWhiteSpace()) {
						xmlw.writeCharacters(parser.getText());
					}
					break;
				case XMLStreamConstants.START_DOCUMENT:
					xmlw.writeStartDocument("UTF-8", "1.0");
					break;
				case XMLStreamConstants.END_DOCUMENT:
					xmlw.writeEndDocument();
					parser.close();
					break;
				}
				parser.next();
			}
			xmlw.close();
			//close the file
			tempFileHandler.closeOutputFile();
		} catch (Exception e) {
			throw new IOException(e);
		}		
		

	}
	
	/**
	 * This method extracts the xml/html code of a webpage, transform it into xml and stores 
	 * it into the local file.
	 * Currently the following approach is working: Find first xml code '&lt;?xml version="1.0"?&gt;'.
	 * Then delete all html code and &lt;pr&gt; within the code. Replace all left &lt; and 
	 * &gt; with valid xml characters. Rule (&lt;#\d+) are illegal and will be written as complete block.
	 * 
	 * @throws IOException
	 */
	protected void extractXML() 
	throws IOException {
		
		StringBuffer outBuf = new StringBuffer(); 
		char c;
		
		//open input file
		tempFileHandler.createInputFile();
		
		String line;
		boolean firstZeichen = false;
		boolean lastZeichen = false;
		
		while ((line=tempFileHandler.fileReaderHandler.readLine()) != null){
			
			// schreibe alles nach dem ersten xml header in einen stringbuffer - anschliessend wird das xml austabuliert
			// abbruch am </pr>
			for (int counter = 0; counter < line.length();counter++){
				
				c = line.charAt(counter);
				
				if (! firstZeichen){					
					String candi = line.substring(counter, counter+27);
					if (candi.equals("&lt;?xml version=\"1.0\"?&gt;")){
						
						// -1 weil gleich ein counter++ statt findet
						// muessen also ein vorweg.
						counter += 26; 						
						firstZeichen = true;
						outBuf.append((char) 60);
						outBuf.append("?xml version=\"1.0\"?");
						outBuf.append((char) 62);
					}
				} else {
					// switch off xml processing because i found the </pr> token
					if (lastZeichen == false){
						// write every part of the xml string after the first xml header into a stringbuffer
						
						// called once the first <?xml version="1.0"?> header is found
						if (c == (char) 38){
							// &
							// if found wtf is it?
							char c2 = line.charAt(counter+1);
							char c3 = line.charAt(counter+2);
							char c4 = line.charAt(counter+3);
							if (c2 == (char) 108 && c3 == (char) 116 && c4 == (char) 59){
								// wuerde dann bedeuten das folge ist &lt;
								// jetzt muessen wir uns das teil rausschneiden, einmal ersetzen und wieder einkappseln
								// => fuege '<' (60) ein
								outBuf.append((char) 60);
								counter += 3;
							} else  if (c2 == (char) 103 && c3 == (char) 116 && c4 == (char) 59){
								// wuerde dann bedeuten das folge ist &gt;
								outBuf.append((char) 62);
								counter += 3;
							} else {
								outBuf.append(c);
								outBuf.append(c2);
								outBuf.append(c3);
								outBuf.append(c4);
								counter += 3;
							}
						} else if (c == (char) 60){
							// <
							// wenn online artikel auftaucht muss der ganze mist abgebrochen weden
							char c2 = line.charAt(counter+1);
							char c3 = line.charAt(counter+2);
							char c4 = line.charAt(counter+3);
							if (c2 == (char) 47 && c3 == (char) 112 && c4 == (char) 114){
								
								// dann wollen wir gleich den letzten </pr> Tag rauswerfen, und lassen den rest sowieso in eine 
								// fehlermeldung laufen.
								lastZeichen = true;
								counter = line.length();
							} else {
								outBuf.append(c);
							}
						} else {
							outBuf.append(c);
						}
					}
				}
			}
		}
		
		//close the written local file
		tempFileHandler.createOutputFile();
		tempFileHandler.fileWriterHandler.print(commentIllegalXML(outBuf.toString()));
		tempFileHandler.closeOutputFile();
		
	}

	/**
	 * Find illegal numberic tags (&lt;#\d+) and mask them with CDATA
	 * 
	 * @param xmlBuf 
	 * 			the buffer with the xml code
	 * 			
	 */
	protected String commentIllegalXML(String xmlBuf) {
		
		//Legales Inhaltsfragment einer Datei finden und mit CDATA
		//versehen, so das es vom Parser nicht als xml interpretiert wird
		//<8't' Fassade Katharienenhof, oberer sichtbarer Teil mit Rustika
		int localIllegal = -1;
		String illegalString = "<";
		
		localIllegal = xmlBuf.indexOf("<", localIllegal + 1);
		while (localIllegal != -1) {

			char nummer = xmlBuf.charAt(localIllegal + 1);
			if (nummer == '1' 
					 || nummer == '2'
					 || nummer == '3'
					|| nummer == '4' 
					|| nummer == '5' 
					|| nummer == '6'
					|| nummer == '7' 
					|| nummer == '8' 
					|| nummer == '9' 
					|| nummer == '0'
					) {
				
				illegalString = "<" + nummer;
				localIllegal = xmlBuf.indexOf(illegalString, localIllegal);
				int localEndTagStart = xmlBuf.indexOf("</", localIllegal + 1);
				int localEndTagEnd = xmlBuf.indexOf(">", localEndTagStart + 1);
				String EndTagString = xmlBuf.substring(localEndTagStart,
						localEndTagEnd + 1);
				char[] endTag = EndTagString.toCharArray();
				char[] startTag = new char[endTag.length - 1];
				startTag[0] = '<';
				for (int i = 2; i < endTag.length; i++) {
					startTag[i - 1] = endTag[i];
				}

				String startTagString = String.copyValueOf(startTag);
				int localStartTagStart = xmlBuf.lastIndexOf(startTagString,
						localEndTagStart);
				int localStartTagEnd = localStartTagStart
						+ startTagString.length() - 1;
				
				if (xmlBuf.charAt(localStartTagEnd+1) != '<' || xmlBuf.charAt(localStartTagEnd+2) != '!'){
				
					String illegalText = xmlBuf.substring(localStartTagEnd + 1,
							localEndTagStart);
					
					String lineBufTeil1 = xmlBuf
							.substring(0, localStartTagEnd + 1);
					String lineBufTeil2 = xmlBuf
							.substring(localEndTagStart, xmlBuf.length());
	
					xmlBuf = lineBufTeil1 + "<![CDATA[" + illegalText + "]]>"
							+ lineBufTeil2;
					localIllegal = localIllegal + 9;
				}
			}
			illegalString = "<";
			localIllegal = xmlBuf.indexOf(illegalString, localIllegal + 1);
		}
		
		return xmlBuf;
		
		
	}

	@Override
	public ObjectInstances executeSearchMapping(MappingDescription mapDescr,
			String keywords) throws MappingExecutionException {
		throw new MappingExecutionException(
		"MappingExecutionException: Search mapping is not supported for XML stream.");
	}

	@Override
	public MappingResult executeSingleMatcher(MappingDescription mapDescr,
			ObjectInstance leftObject, ObjectInstance rightObject)
			throws MappingExecutionException {
		throw new MappingExecutionException(
		"MappingExecutionException: Single matcher is not supported for XML stream.");
	}

	@Override
	public MappingResult executeBulkMatcher(MappingDescription mapDescr,
			MappingResult mapResult) throws MappingExecutionException {
		throw new MappingExecutionException(
		"MappingExecutionException: Bulk matcher is not supported for XML stream.");
	}

	@Override
	public MappingResult executeBulkMatcherAll(MappingDescription mapDescr,
			ObjectInstances inputObjectInstances,
			ObjectInstances outputObjectInstances)
			throws MappingExecutionException {
		throw new MappingExecutionException(
		"MappingExecutionException: Bulk matcher is not supported for XML stream.");
	}

	@Override
	public ArrayList<String> executeQueryGenerator(MappingDescription mapDescr,
			ObjectInstances inputObjectInstances)
			throws MappingExecutionException {
		throw new MappingExecutionException(
		"MappingExecutionException: Query generation is not supported for XML stream.");
	}

	@Override
	public HashMap<String, ObjectInstances> executeBulkQueryMapping(
			MappingDescription mapDescr, ArrayList<String> queries)
			throws MappingExecutionException {
		throw new MappingExecutionException(
		"MappingExecutionException: Bulk Query mapping is not supported for XML stream.");
	}
}
