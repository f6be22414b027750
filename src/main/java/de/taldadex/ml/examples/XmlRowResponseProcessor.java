/*
 * Parses the response file with the JDK DOM parser and makes each element child of the root one
 * row, mapping attribute names to their string values. Parse failures become
 * ResponseProcessingException, and a root without element children becomes EmptyResultExeption.
 * The union of attribute names over all rows is kept in a field that getAttributeNames returns
 * afterwards.
 */
package de.taldadex.ml.examples;

import de.taldadex.ml.impl.oi.web.exceptions.EmptyResultExeption;
import de.taldadex.ml.impl.oi.web.exceptions.ResponseProcessingException;
import de.taldadex.ml.impl.oi.web.interfaces.IResponseProcessor;
import de.taldadex.ml.impl.oi.web.responseprocessors.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads an XML response whose root holds one element per row, e.g.
 * {@code <rows><row id="s1" title="..."/></rows>}; the attributes of a row element are its values.
 */
public class XmlRowResponseProcessor implements IResponseProcessor {

	/**
	 * The same set is returned by every getAttributeNames call and refilled by each
	 * processResponse, so a held reference sees later changes.
	 */
	private final HashSet<String> attributeNames = new HashSet<String>();

	@Override
	public ArrayList<HashMap<String, Object>> processResponse(Response response) throws EmptyResultExeption, ResponseProcessingException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(response.getDocument()).getDocumentElement();
		} catch (IOException | SAXException | ParserConfigurationException e) {
			throw new ResponseProcessingException("can't read response " + response.getDocument(), e);
		}
		// Cleared only after parsing succeeds: a failed parse keeps the previous names, and an
		// empty response leaves the set empty.
		attributeNames.clear();
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		// Only direct children of the root are read, so <rows><row a="1"><x b="2"/></row></rows>
		// gives the single row {a=1}.
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			HashMap<String, Object> row = new HashMap<String, Object>();
			NamedNodeMap attributes = n.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				row.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			}
			// Rows may differ in attributes: rows with {a,b} and {b,c} give {a,b,c}.
			attributeNames.addAll(row.keySet());
			rows.add(row);
		}
		if (rows.isEmpty()) {
			throw new EmptyResultExeption("no rows in response " + response.getDocument());
		}
		return rows;
	}

	@Override
	public HashSet<String> getAttributeNames() {
		return attributeNames;
	}
}
