package de.galvavia.repository.graph;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A directed edge of the MappingGraph: one mapping from its input vertex
 * (source and object type) to its output vertex. Two edges are equal when
 * they carry the same mapping between the same vertices.
 */
public class MappingEdge {

	private final transient Log log = LogFactory.getLog(this.getClass());

	private MappingVertex inputVertex;
	private MappingVertex outputVertex;
	private String mappingName;
	private String mappingType;
	private boolean isSameMapping;
	private boolean requiresOnlyId;
	private boolean isIdOutputOnly;

	/**
	 * @param inputVertex the vertex the mapping reads from
	 * @param outputVertex the vertex the mapping writes to
	 * @param mappingName the name of the mapping
	 * @param mappingType the name of its mapping type
	 * @param isSameMapping whether the mapping keeps the object type
	 * @param requiresOnlyId whether the mapping needs only the ids of its input
	 * @param isIdOutputOnly whether the mapping outputs only ids
	 */
	public MappingEdge(MappingVertex inputVertex, MappingVertex outputVertex, String mappingName,
			String mappingType, boolean isSameMapping, boolean requiresOnlyId, boolean isIdOutputOnly) {
		this.inputVertex = inputVertex;
		this.outputVertex = outputVertex;
		this.mappingName = mappingName;
		this.mappingType = mappingType;
		this.isSameMapping = isSameMapping;
		this.requiresOnlyId = requiresOnlyId;
		this.isIdOutputOnly = isIdOutputOnly;
	}

	/**
	 * @return the vertex the mapping reads from
	 */
	public MappingVertex getMappingInputVertex() {
		return inputVertex;
	}

	/**
	 * @return the vertex the mapping writes to
	 */
	public MappingVertex getMappingOutputVertex() {
		return outputVertex;
	}

	/**
	 * @return the name of the mapping
	 */
	public String getMappingName() {
		return mappingName;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MappingEdge)) {
			return false;
		}
		MappingEdge e = (MappingEdge) o;
		return mappingName.equals(e.mappingName) && inputVertex.equals(e.inputVertex)
				&& outputVertex.equals(e.outputVertex);
	}

	@Override
	public int hashCode() {
		return mappingName.hashCode();
	}
}
