package de.galvavia.export.java;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Aggregated objects of one object type in the Java exchange format: groups of object instances
 * (from any source) that stand for the same real-world object, each with its fused attributes.
 */
public class AggregatedObjects {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Name of the object type. */
	public String objectType;

	/** The groups, in order. */
	public ArrayList<ArrayList<ObjectInstance>> groups = new ArrayList<ArrayList<ObjectInstance>>();

	/** Fused attributes (name to value) of the group at the same position, empty for none. */
	public ArrayList<HashMap<String, String>> fusedAttributes = new ArrayList<HashMap<String, String>>();

	/**
	 * Creates an empty set.
	 * @param objectType name of the object type
	 */
	public AggregatedObjects(String objectType) {
		this.objectType = objectType;
	}
}
