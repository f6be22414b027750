/*
 * Represents one node of the mapping graph, identified by a physical source name and an object
 * type name. Two vertices with the same pair are equal and hash alike, so the handler's
 * containsVertex checks merge repeated mapping descriptions into one node.
 */
package de.galvavia.repository.graph;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import salvo.jesus.graph.VertexImpl;

public class MappingVertex extends VertexImpl {
	
	private final transient Log log = LogFactory.getLog(this.getClass());
	
	public static final long serialVersionUID = 1;
	private final String LABEL_DELIMITER = ".";
	private String objectTypeName; // e.g. Publication
	private String pdsName; 	   // e.g. DBLP
	
	public MappingVertex(String sourceName, String objectTypeName) {
		this.objectTypeName = objectTypeName;
		this.pdsName = sourceName;
		// The fields must be assigned first because the label is built from them, e.g. source DBLP
		// and type Publication give DBLP.Publication.
		super.setLabel(getVertexLabel());
	}
	
	public String getObjectTypeName() {
		return objectTypeName;
	}
	
	public String getSourceName() {
		return pdsName;
	}
	
	public String getVertexLabel() {
		return pdsName+LABEL_DELIMITER+objectTypeName;
	}
	
	public boolean isOfType(String objectTypeName) {
		if(objectTypeName != null) {
			return this.objectTypeName.equals(objectTypeName);
		}
		return false;
	}
	
	public boolean isOfType(MappingVertex v) {
		if(v != null) {
			return objectTypeName.equals(v.getObjectTypeName());
		}
		return false;
	}
	
	public boolean isOfSource(String sourceName) {
		if(sourceName != null) {
			return pdsName.equals(sourceName);
		}
		return false;
	}
	
	public boolean isOfSource(MappingVertex v) {
		if(v != null) {
			return pdsName.equals(v.getSourceName());
		}
		return false;
	}
	
	/**
	 * An overload, not an override: it is chosen only when the argument's static type is String,
	 * while a String passed as Object goes to equals(Object) and yields false.
	 */
	public boolean equals(String vertexLabel) {
		if(vertexLabel != null) {
			return this.getVertexLabel().equals(vertexLabel);
		}
		return false;
	}
	
	public boolean equals(Object v) {
		if (v == null || !(v instanceof MappingVertex)){
			return false;
		}
		if ((!pdsName.equals(((MappingVertex)v).getSourceName())) || (!objectTypeName.equals(((MappingVertex)v).getObjectTypeName()))) {
			return false;
		}
		return true;
	}
	
	/**
	 * Hashing the label keeps hashCode consistent with equals, since equal source and type give
	 * equal labels.
	 */
	public int hashCode() {
		return this.getVertexLabel().hashCode();
	}
}
