package de.galvavia.export.java;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An object instance of a logical source in the Java exchange format: its attribute names and
 * values. The id attribute names the attribute that identifies the object in its source. Two
 * instances are equal when source, object type, id attribute and all attributes are.
 */
public class ObjectInstance {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Attribute name to value. */
	public HashMap<String, String> attributes;

	private final String objectType;

	private final String dataSource;

	private final String idAttribute;

	/**
	 * Creates an object without attributes.
	 * @param objectType object type of the logical source
	 * @param dataSource source of the logical source
	 * @param idAttribute name of the id attribute
	 */
	public ObjectInstance(String objectType, String dataSource, String idAttribute) {
		this(objectType, dataSource, idAttribute, new HashMap<String, String>());
	}

	/**
	 * @param objectType object type of the logical source
	 * @param dataSource source of the logical source
	 * @param idAttribute name of the id attribute
	 * @param attributes attribute name to value; the map itself is kept
	 */
	public ObjectInstance(String objectType, String dataSource, String idAttribute,
			HashMap<String, String> attributes) {
		this.objectType = objectType;
		this.dataSource = dataSource;
		this.idAttribute = idAttribute;
		this.attributes = attributes;
	}

	/**
	 * @param name attribute name
	 * @return the value, null if the object has no such attribute
	 */
	public String getValue(String name) {
		return attributes.get(name);
	}

	/**
	 * @param name attribute name
	 * @param value the new value
	 */
	public void setValue(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * @return the value of the id attribute, null if it is not set
	 */
	public String getIdAttributeValue() {
		return attributes.get(idAttribute);
	}

	/**
	 * @param value the new value of the id attribute
	 */
	public void setIdAttributeValue(String value) {
		attributes.put(idAttribute, value);
	}

	/**
	 * @return the attributes as table: [0][i] the names, [1][i] their values
	 */
	public String[][] retrieveAllAttributes() {
		String[][] result = new String[2][attributes.size()];
		int i = 0;
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			result[0][i] = attribute.getKey();
			result[1][i++] = attribute.getValue();
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ObjectInstance)) {
			return false;
		}
		ObjectInstance other = (ObjectInstance) obj;
		return Objects.equals(objectType, other.objectType) && Objects.equals(dataSource, other.dataSource)
			&& Objects.equals(idAttribute, other.idAttribute) && Objects.equals(attributes, other.attributes);
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		return Objects.hash(objectType, dataSource, idAttribute, attributes);
	}
}
