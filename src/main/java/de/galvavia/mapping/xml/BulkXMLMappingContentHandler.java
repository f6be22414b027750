package de.galvavia.mapping.xml;

import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the output of a bulk XML mapping into correspondences. Layout:
 * <pre>
 * &lt;MappingResults&gt;
 *   &lt;Pair&gt; &lt;in&gt;1&lt;/in&gt; &lt;_confidence&gt;0.8&lt;/_confidence&gt; &lt;id&gt;17&lt;/id&gt; &lt;title&gt;Hotel Adler&lt;/title&gt; &lt;/Pair&gt;
 * &lt;/MappingResults&gt;
 * </pre>
 * Each child of the root is one correspondence (its name is free). Its first child element holds the id value
 * of the input object, an optional <tt>_confidence</tt> element the confidence (default 1), and the other
 * child elements are the attributes of the output object, as the columns of a bulk CSV mapping.
 */
public class BulkXMLMappingContentHandler extends DefaultHandler {

	private final transient Log log = LogFactory.getLog(getClass());

	/** The mapping result filled while parsing. */
	private final MappingResult mapResult;

	/** Id value of the input object of the correspondence being read, null before its first child. */
	private String inputId;

	/** Confidence of the correspondence being read. */
	private float confidence;

	/** Attributes of the output object being read. */
	private HashMap<String, String> attributes;

	/** Text of the child element being read. */
	private final StringBuilder text = new StringBuilder();

	/** Element depth, the root being 1. */
	private int depth;

	/**
	 * Creates a handler that adds the parsed correspondences to the given mapping result.
	 * 
	 * @param mapResult the mapping result to fill
	 */
	public BulkXMLMappingContentHandler(MappingResult mapResult) {
		this.mapResult = mapResult;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		depth++;
		if (depth == 2) {
			inputId = null;
			confidence = 1.0f;
			attributes = new HashMap<String, String>();
		} else if (depth == 3) {
			text.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (depth >= 3)
			text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (depth == 3) {
			String value = text.toString().trim();
			if (inputId == null)
				inputId = value;
			else if (qName.equals("_confidence"))
				confidence = Float.parseFloat(value);
			else
				attributes.put(qName, value);
		} else if (depth == 2) {
			ObjectInstance input = new ObjectInstance(mapResult.getInputObjecttype(), mapResult.getInputDatasource(),
					mapResult.getInputIdAttribute());
			input.setIdAttributeValue(inputId);
			mapResult.addPair(input, new ObjectInstance(mapResult.getOutputObjecttype(),
					mapResult.getOutputDatasource(), mapResult.getOutputIdAttribute(), attributes), confidence);
			log.debug("pair: " + inputId + " -> " + attributes);
		}
		depth--;
	}

	/**
	 * Returns the mapping result filled while parsing.
	 * 
	 * @return the mapping result given to the constructor
	 */
	public MappingResult getMappingResultTable() {
		return mapResult;
	}
}
