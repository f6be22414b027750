package de.galvavia.mapping.xml;

import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the output of a single or query XML mapping into object instances. Layout:
 * <pre>
 * &lt;QueryInstances&gt;
 *   &lt;Object&gt; &lt;id&gt;17&lt;/id&gt; &lt;title&gt;Hotel Adler&lt;/title&gt; &lt;/Object&gt;
 * &lt;/QueryInstances&gt;
 * </pre>
 * Each child of the root is one object (its name is free); each child element of an object is an attribute,
 * named by the element, whose value is the element's trimmed text.
 */
public class SingleXMLMappingContentHandler extends DefaultHandler {

	private final transient Log log = LogFactory.getLog(getClass());

	/** The object instances filled while parsing. */
	private final ObjectInstances outputObjects;

	/** Attributes of the object being read. */
	private HashMap<String, String> attributes;

	/** Text of the attribute being read. */
	private final StringBuilder text = new StringBuilder();

	/** Element depth, the root being 1. */
	private int depth;

	/**
	 * Creates a handler that adds the parsed objects to the given object instances.
	 * 
	 * @param outputObjects the object instances to fill, of the mapping's output type and source
	 */
	public SingleXMLMappingContentHandler(ObjectInstances outputObjects) {
		this.outputObjects = outputObjects;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		depth++;
		if (depth == 2)
			attributes = new HashMap<String, String>();
		else if (depth == 3)
			text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (depth >= 3)
			text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (depth == 3) {
			attributes.put(qName, text.toString().trim());
		} else if (depth == 2) {
			outputObjects.add(new ObjectInstance(outputObjects.getObjecttype(), outputObjects.getDatasource(),
					outputObjects.getIdAttribute(), attributes));
			log.debug("object: " + attributes);
		}
		depth--;
	}

	/**
	 * Returns the object instances filled while parsing.
	 * 
	 * @return the object instances given to the constructor
	 */
	public ObjectInstances getOutputObjectInstancesTable() {
		return outputObjects;
	}
}
