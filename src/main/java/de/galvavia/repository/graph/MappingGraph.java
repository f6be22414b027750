package de.galvavia.repository.graph;

import de.galvavia.exception.MappingGraphOperationException;

import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The directed multigraph of mappings between (source, object type) vertices
 * that MappingGraphHandler queries.<br>
 * Compile shape only: the graph operations are written with the mapping graph
 * (issue 6); until then every method throws UnsupportedOperationException.
 */
public class MappingGraph {

	private final transient Log log = LogFactory.getLog(this.getClass());

	/** @return whether the graph holds the vertex */
	public boolean containsVertex(MappingVertex v) {
		throw notYet();
	}

	/** Adds a vertex. */
	public void add(MappingVertex v) {
		throw notYet();
	}

	/** @return whether the graph holds the edge */
	public boolean containsEdge(MappingEdge e) {
		throw notYet();
	}

	/** Adds an edge. */
	public void addEdge(MappingEdge e) {
		throw notYet();
	}

	/** @return all simple paths of the graph as MappingPath objects */
	public List getGraphPaths() throws MappingGraphOperationException {
		throw notYet();
	}

	/** @return the paths from fromObjectTypeName@fromSourceName to toObjectTypeName@toSourceName */
	public List<MappingPath> getMappingPaths(String fromObjectTypeName, String fromSourceName,
			String toObjectTypeName, String toSourceName) throws MappingGraphOperationException {
		throw notYet();
	}

	/** @return the shortest path; note the source names come before the object types */
	public MappingPath getShortestPath(String fromSourceName, String fromObjectTypeName,
			String toSourceName, String toObjectTypeName) throws MappingGraphOperationException {
		throw notYet();
	}

	/** @return the shortest paths between all vertices */
	public List getAllShortestPaths() throws MappingGraphOperationException {
		throw notYet();
	}

	/** @return the vertices connected to objectTypeName@sourceName */
	public Set getConnectedMappingVertexSet(String objectTypeName, String sourceName)
			throws MappingGraphOperationException {
		throw notYet();
	}

	/** @return the source names of the vertices of the object type */
	public List<String> getMappingVertexSetOfType(String objectTypeName) throws MappingGraphOperationException {
		throw notYet();
	}

	/** @return whether a path leads from the first vertex to the second */
	public boolean isConnected(String fromObjectTypeName, String fromSourceName, String toObjectTypeName,
			String toSourceName) throws MappingGraphOperationException {
		throw notYet();
	}

	/** @return whether the path starts and ends exactly at the given vertices */
	public boolean isConnecting(String fromObjectTypeName, String fromSourceName, String toObjectTypeName,
			String toSourceName, MappingPath path) throws MappingGraphOperationException {
		throw notYet();
	}

	/** @return the edge of the named mapping */
	public MappingEdge getEdge(String mappingName) throws MappingGraphOperationException {
		throw notYet();
	}

	/** Prints the edges. */
	public void print() {
		throw notYet();
	}

	/** @return the vertices */
	public List getVertexList() {
		throw notYet();
	}

	private static UnsupportedOperationException notYet() {
		return new UnsupportedOperationException("MappingGraph is filled in with the mapping graph (issue 6).");
	}
}
