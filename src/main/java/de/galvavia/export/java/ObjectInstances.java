package de.galvavia.export.java;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Object instances of one logical source in the Java exchange format.
 */
public class ObjectInstances {

	private final transient Log log = LogFactory.getLog(getClass());

	/** The objects, in order. */
	public ArrayList<ObjectInstance> objectInstances = new ArrayList<ObjectInstance>();

	private final String objectType;

	private final String dataSource;

	private final String idAttribute;

	/**
	 * Creates an empty set.
	 * @param objectType object type of the logical source
	 * @param dataSource source of the logical source
	 * @param idAttribute name of the id attribute
	 */
	public ObjectInstances(String objectType, String dataSource, String idAttribute) {
		this.objectType = objectType;
		this.dataSource = dataSource;
		this.idAttribute = idAttribute;
	}

	/**
	 * Appends an object.
	 * @param object the object
	 */
	public void add(ObjectInstance object) {
		objectInstances.add(object);
	}

	/**
	 * @return the number of objects
	 */
	public int size() {
		return objectInstances.size();
	}

	/**
	 * @return the object type of the logical source
	 */
	public String getObjecttype() {
		return objectType;
	}

	/**
	 * @return the source of the logical source
	 */
	public String getDatasource() {
		return dataSource;
	}

	/**
	 * @return the name of the id attribute
	 */
	public String getIdAttribute() {
		return idAttribute;
	}

	/**
	 * For one query over all objects: each attribute name to the distinct values the objects
	 * have, as SQL list of quoted literals "'a','b''c'".
	 * @return attribute name to its value list
	 */
	public HashMap<String, String> getAllAttributeValues() {
		HashMap<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, LinkedHashSet<String>> attribute : collectValues().entrySet()) {
			result.put(attribute.getKey(), attribute.getValue().stream()
				.map(v -> "'" + v.replace("'", "''") + "'").collect(Collectors.joining(",")));
		}
		return result;
	}

	/**
	 * @return the attributes of all objects as table: [0][i] the names, [1][i] the distinct
	 *         values of that attribute, joined by ","
	 */
	public String[][] retrieveAllAttributes() {
		LinkedHashMap<String, LinkedHashSet<String>> values = collectValues();
		String[][] result = new String[2][values.size()];
		int i = 0;
		for (Map.Entry<String, LinkedHashSet<String>> attribute : values.entrySet()) {
			result[0][i] = attribute.getKey();
			result[1][i++] = String.join(",", attribute.getValue());
		}
		return result;
	}

	private LinkedHashMap<String, LinkedHashSet<String>> collectValues() {
		LinkedHashMap<String, LinkedHashSet<String>> result = new LinkedHashMap<String, LinkedHashSet<String>>();
		for (ObjectInstance object : objectInstances) {
			for (Map.Entry<String, String> attribute : object.attributes.entrySet()) {
				if (attribute.getValue() != null) {
					result.computeIfAbsent(attribute.getKey(), k -> new LinkedHashSet<String>())
						.add(attribute.getValue());
				}
			}
		}
		return result;
	}
}
