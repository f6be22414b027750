/*
 * Fetches a search result from a URL and serves its records as in-memory object instances. open()
 * downloads the response into a file under /tmp, hands it to the response processor, stores the
 * returned attribute maps and builds metadata that types every reported attribute as String.
 * iterator() and getInstance() read the stored list, so open() must run before them. Instances are
 * keyed by the configured id attribute.
 */
package de.taldadex.ml.impl.oi.web.provider.query;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.impl.oi.web.exceptions.EmptyResultExeption;
import de.taldadex.ml.impl.oi.web.exceptions.ResponseProcessingException;
import de.taldadex.ml.impl.oi.web.interfaces.IResponseProcessor;
import de.taldadex.ml.impl.oi.web.responseprocessors.Response;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class SearchQueryProvider extends AbstractObjectInstanceProvider implements IObjectInstanceProvider {
	
	protected final static  Logger log = Logger.getLogger(SearchQueryProvider.class);
	private final String TEMP_DIRECTORY= "/tmp/";
	private String urlString;
	private boolean isCached=false;
	/**
	 * One attribute map per record, filled by open().
	 */
	private ArrayList<HashMap<String,Object>> processedResult;
	private String idAttribute;
	private IResponseProcessor responseProcessor;
	private HashSet<String> attributeNames = new HashSet<String>();
	protected IObjectInstanceMetaData oimd = null;
	
	public SearchQueryProvider(String urlString, IResponseProcessor responseProcessor, String idAttribute) throws UnsupportedEncodingException, IOException, XPathException, EmptyResultExeption, SAXException, ResponseProcessingException {
		super();
		this.idAttribute=idAttribute;
		// Spaces are percent-encoded so the string can be parsed as a URL, e.g. "a b" becomes
		// "a%20b".
		this.urlString = urlString.replace(" ","%20");
		this.responseProcessor=responseProcessor;
		// Marks the results as held in memory once opened.
		hints.add(EOIProviderCapabilityHint.MEMORY);
	}

	@Override
	public IObjectInstance getInstance(String idVal) {
		// Linear scan for the first record whose id value equals idVal; with no match an instance
		// over an empty map is returned rather than null.
		HashMap<String,Object>map = new HashMap<String,Object>();
		for(HashMap<String,Object>entry: processedResult){
			if(entry.get(idAttribute).equals(idVal)){
				map=entry;
				break;
			}
		}
		return new ObjectInstance(map, idAttribute);
	}

	@Override
	public IObjectInstanceMetaData getMetaData() {
		return oimd;
	}

	@Override
	public String getObjectInstanceProviderUID() {
		// The encoded URL alone identifies this provider.
		return urlString;
	}

	@Override
	public Iterator<IObjectInstance> iterator() {
		Iterator<IObjectInstance> iterator=null;
		final Iterator<HashMap<String,Object>> processedResultIterator = processedResult.iterator();
		try {
			iterator = new Iterator<IObjectInstance>() {

				@Override
				public boolean hasNext() {
					return processedResultIterator.hasNext();
				}

				@Override
				public IObjectInstance next() {
					return new ObjectInstance(processedResultIterator.next(), idAttribute);
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iterator;
	}

	@Override
	public void open() throws ObjectInstanceProviderException {
		// The name joins the current nanoTime and the URL hash, so repeated opens write to
		// different files.
		final String tempFileName = new StringBuilder("/tmp/temp-").append(System.nanoTime()).append(urlString.hashCode()).toString();
		URL url = null;
		URLConnection conn = null;
		File tempFile = new File(tempFileName);
		FileOutputStream tempFileWriter = null;
		try {
			tempFileWriter = new FileOutputStream(tempFile);
			url = new URL(urlString);
			conn = url.openConnection();
			String charSet = conn.getContentEncoding();
			if(charSet == null){
				charSet = "UTF8";
			}
			try (InputStream is = conn.getInputStream()) {
				final byte[] buffer = new byte[65535];
				int len;
				// download the response into a temporary file before processing it
				while((len = is.read(buffer)) != -1){
					tempFileWriter.write(buffer, 0, len);
				}
			}
			Response response = new Response();
			response.setDocument(tempFile);
			processedResult = responseProcessor.processResponse(response);
			// Attribute names are taken from the processor only after it has processed the
			// response, so this call must follow processResponse.
			attributeNames = responseProcessor.getAttributeNames();
			final HashMap<String,Class<?>> m = new HashMap<String, Class<?>>();
			for(String s:attributeNames){
				m.put(s, String.class);
			}
			this.oimd=new ObjectInstanceMetaData(m, idAttribute);
			size=processedResult.size();
		} catch (EmptyResultExeption e) {
			log.warn(e,e);
			// An empty result becomes an empty list; metadata and size keep their previous values.
			processedResult = new ArrayList<HashMap<String,Object>>();
		}catch (IOException e) {
			log.error(e,e);
			throw new ObjectInstanceProviderException("Could not read " + urlString, e);
		} catch (ResponseProcessingException e) {
			log.error(e,e);
			throw new ObjectInstanceProviderException("Could not process the response of " + urlString, e);
		}finally{
			try {
				if(tempFileWriter != null){
					tempFileWriter.close();
					// The file is closed here but only removed when the JVM exits.
					tempFile.deleteOnExit();
				}
			} catch (IOException e) {
				log.warn(e,e);
			}
		}
	}

	/**
	 * Nothing is released here; the temporary file is already closed at the end of open().
	 */
	@Override
	public void close() throws ObjectInstanceProviderException {
	}

}
