package de.galvavia.repository.graph;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Directed multigraph of mappings: each {@link MappingVertex} is a logical source (source and object
 * type), each {@link MappingEdge} a mapping from one to another. Several mappings may join the same
 * two vertices. Paths are simple: no vertex occurs twice, so a path never ends where it starts.
 */
public class MappingGraph {

	private final transient Log log = LogFactory.getLog(this.getClass());

	/** vertices in the order they were added */
	private List<MappingVertex> vertices = new ArrayList<MappingVertex>();

	/** edges in the order they were added */
	private List<MappingEdge> edges = new ArrayList<MappingEdge>();

	/** outgoing edges per vertex, in the order they were added */
	private Map<MappingVertex, List<MappingEdge>> outgoing = new HashMap<MappingVertex, List<MappingEdge>>();

	/**
	 * Creates an empty graph.
	 */
	public MappingGraph() {
	}

	/**
	 * @param v vertex to look for
	 * @return true if the graph holds a vertex equal to v
	 */
	public boolean containsVertex(MappingVertex v) {
		return outgoing.containsKey(v);
	}

	/**
	 * Adds a vertex; callers check containsVertex first.
	 *
	 * @param v vertex to add
	 */
	public void add(MappingVertex v) {
		vertices.add(v);
		outgoing.put(v, new ArrayList<MappingEdge>());
	}

	/**
	 * @param e edge to look for
	 * @return true if the graph holds an edge equal to e
	 */
	public boolean containsEdge(MappingEdge e) {
		return edges.contains(e);
	}

	/**
	 * Adds an edge between two vertices of the graph.
	 *
	 * @param e edge whose input and output vertices have been added
	 */
	public void addEdge(MappingEdge e) {
		edges.add(e);
		outgoing.get(e.getMappingInputVertex()).add(e);
	}

	/**
	 * Returns every simple path of at least one edge, from any vertex to any other.
	 *
	 * @return List of MappingPath
	 */
	public List getGraphPaths() {
		List<MappingPath> paths = new ArrayList<MappingPath>();
		for (MappingVertex v : vertices) {
			collectPaths(v, null, new MappingPath(), new HashSet<MappingVertex>(), paths);
		}
		return paths;
	}

	/**
	 * Returns every simple path from one vertex to another; empty if there is none or both are the
	 * same vertex.
	 *
	 * @param fromObjectTypeName object type of the start vertex
	 * @param fromSourceName source of the start vertex
	 * @param toObjectTypeName object type of the end vertex
	 * @param toSourceName source of the end vertex
	 * @return List of MappingPath
	 */
	public List<MappingPath> getMappingPaths(String fromObjectTypeName, String fromSourceName, String toObjectTypeName, String toSourceName) {
		List<MappingPath> paths = new ArrayList<MappingPath>();
		MappingVertex from = new MappingVertex(fromSourceName, fromObjectTypeName);
		if (containsVertex(from)) {
			collectPaths(from, new MappingVertex(toSourceName, toObjectTypeName), new MappingPath(),
					new HashSet<MappingVertex>(), paths);
		}
		return paths;
	}

	/**
	 * Depth-first search from v along path, whose vertices are in visited. Adds a copy of each path
	 * that ends at target, or of every path if target is null.
	 */
	private void collectPaths(MappingVertex v, MappingVertex target, MappingPath path, Set<MappingVertex> visited, List<MappingPath> paths) {
		visited.add(v);
		for (MappingEdge e : outgoing.get(v)) {
			MappingVertex next = e.getMappingOutputVertex();
			if (visited.contains(next)) {
				continue;
			}
			path.add(e);
			if (target == null || target.equals(next)) {
				MappingPath found = new MappingPath(path.size());
				found.addAll(path);
				paths.add(found);
			}
			collectPaths(next, target, path, visited, paths);
			path.remove(path.size() - 1);
		}
		visited.remove(v);
	}

	/**
	 * Returns a path with the fewest edges between two vertices. Note the argument order: source
	 * before object type.
	 *
	 * @param fromSourceName source of the start vertex
	 * @param fromObjectTypeName object type of the start vertex
	 * @param toSourceName source of the end vertex
	 * @param toObjectTypeName object type of the end vertex
	 * @return the shortest MappingPath, or null if no path leads from one to the other
	 */
	public MappingPath getShortestPath(String fromSourceName, String fromObjectTypeName, String toSourceName, String toObjectTypeName) {
		MappingVertex from = new MappingVertex(fromSourceName, fromObjectTypeName);
		return buildPath(shortestPathEdges(from), new MappingVertex(toSourceName, toObjectTypeName));
	}

	/**
	 * Returns one shortest path for every ordered pair of distinct vertices the graph connects.
	 *
	 * @return List of MappingPath
	 */
	public List getAllShortestPaths() {
		List<MappingPath> paths = new ArrayList<MappingPath>();
		for (MappingVertex v : vertices) {
			Map<MappingVertex, MappingEdge> reached = shortestPathEdges(v);
			for (MappingVertex to : reached.keySet()) {
				paths.add(buildPath(reached, to));
			}
		}
		return paths;
	}

	/**
	 * Breadth-first search from a vertex.
	 *
	 * @return for each other vertex reachable from it, the last edge of a shortest path to it
	 */
	private Map<MappingVertex, MappingEdge> shortestPathEdges(MappingVertex from) {
		Map<MappingVertex, MappingEdge> reached = new LinkedHashMap<MappingVertex, MappingEdge>();
		if (!containsVertex(from)) {
			return reached;
		}
		ArrayDeque<MappingVertex> queue = new ArrayDeque<MappingVertex>();
		queue.add(from);
		while (!queue.isEmpty()) {
			for (MappingEdge e : outgoing.get(queue.poll())) {
				MappingVertex next = e.getMappingOutputVertex();
				if (!next.equals(from) && !reached.containsKey(next)) {
					reached.put(next, e);
					queue.add(next);
				}
			}
		}
		return reached;
	}

	/**
	 * Walks the edges found by shortestPathEdges back from the end vertex.
	 *
	 * @return the path, or null if the end vertex was not reached
	 */
	private MappingPath buildPath(Map<MappingVertex, MappingEdge> reached, MappingVertex to) {
		if (!reached.containsKey(to)) {
			return null;
		}
		MappingPath path = new MappingPath();
		for (MappingEdge e = reached.get(to); e != null; e = reached.get(e.getMappingInputVertex())) {
			path.add(0, e);
		}
		return path;
	}

	/**
	 * Returns the vertices that a path leads to from the given vertex.
	 *
	 * @param objectTypeName object type of the vertex
	 * @param sourceName source of the vertex
	 * @return Set of MappingVertex, without the vertex itself
	 */
	public Set getConnectedMappingVertexSet(String objectTypeName, String sourceName) {
		return new HashSet<MappingVertex>(shortestPathEdges(new MappingVertex(sourceName, objectTypeName)).keySet());
	}

	/**
	 * Returns the source names of all vertices of an object type.
	 *
	 * @param objectTypeName object type name
	 * @return List of source names
	 */
	public List<String> getMappingVertexSetOfType(String objectTypeName) {
		List<String> sources = new ArrayList<String>();
		for (MappingVertex v : vertices) {
			if (v.isOfType(objectTypeName)) {
				sources.add(v.getSourceName());
			}
		}
		return sources;
	}

	/**
	 * @param fromObjectTypeName object type of the start vertex
	 * @param fromSourceName source of the start vertex
	 * @param toObjectTypeName object type of the end vertex
	 * @param toSourceName source of the end vertex
	 * @return true if a path leads from the start vertex to the end vertex
	 */
	public boolean isConnected(String fromObjectTypeName, String fromSourceName, String toObjectTypeName, String toSourceName) {
		return getConnectedMappingVertexSet(fromObjectTypeName, fromSourceName).contains(new MappingVertex(toSourceName, toObjectTypeName));
	}

	/**
	 * @param fromObjectTypeName object type of the start vertex
	 * @param fromSourceName source of the start vertex
	 * @param toObjectTypeName object type of the end vertex
	 * @param toSourceName source of the end vertex
	 * @param path path to check
	 * @return true if the path starts at the start vertex and ends at the end vertex
	 */
	public boolean isConnecting(String fromObjectTypeName, String fromSourceName, String toObjectTypeName, String toSourceName, MappingPath path) {
		if (path == null || path.getPathLength() == 0) {
			return false;
		}
		return path.getEdge(0).getMappingInputVertex().equals(new MappingVertex(fromSourceName, fromObjectTypeName))
				&& path.getEdge(path.getPathLength() - 1).getMappingOutputVertex().equals(new MappingVertex(toSourceName, toObjectTypeName));
	}

	/**
	 * @param mappingName name of the mapping
	 * @return the first edge added with that mapping name, or null
	 */
	public MappingEdge getEdge(String mappingName) {
		for (MappingEdge e : edges) {
			if (e.getMappingName().equals(mappingName)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Prints every edge as "mapping: input --> output", one a line, to standard output.
	 */
	public void print() {
		for (MappingEdge e : edges) {
			System.out.println(e.getMappingName() + ": " + e.getMappingInputVertex().getVertexLabel() + " --> "
					+ e.getMappingOutputVertex().getVertexLabel());
		}
	}

	/**
	 * @return the vertices in the order they were added
	 */
	public List getVertexList() {
		return vertices;
	}
}
