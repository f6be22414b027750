package de.galvavia.model;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Description of a logical source (LDS) of the repository: an object type in a source, with its
 * attributes, id attribute and display pattern.
 */
public class LdsDescription {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Name of the source. */
	public String sourceName;

	/** Name of the object type. */
	public String objectTypeName;

	/** Pattern of attributes that shows an object to the user. */
	public String displayAttributePattern;

	private final String idAttribute;

	private final ArrayList<String> attributeList = new ArrayList<String>();

	/**
	 * @param sourceName name of the source
	 * @param objectTypeName name of the object type
	 * @param displayAttributePattern pattern that shows an object
	 * @param idAttribute name of the id attribute; null for none
	 */
	public LdsDescription(String sourceName, String objectTypeName, String displayAttributePattern,
			String idAttribute) {
		this.sourceName = sourceName;
		this.objectTypeName = objectTypeName;
		this.displayAttributePattern = displayAttributePattern;
		this.idAttribute = (idAttribute == null) ? "" : idAttribute;
	}

	/**
	 * @return the attribute names, in order; the list itself, to be appended to
	 */
	public ArrayList<String> getAttributeList() {
		return attributeList;
	}

	/**
	 * @return the name of the id attribute, "" if there is none
	 */
	public String getIdAttribute() {
		return idAttribute;
	}

	/**
	 * @return a text of five lines naming the LDS, its object type, source, display pattern and
	 *         id attribute
	 */
	public String getLsdDescriptionString() {
		return "Logical Source Description for '" + objectTypeName + "@" + sourceName + "'\n"
			+ "Object Type name: " + objectTypeName + "\n"
			+ "Source name: " + sourceName + "\n"
			+ "Display Attribute Pattern: " + displayAttributePattern + "\n"
			+ "Id Attribute name: " + idAttribute + "\n";
	}
}
