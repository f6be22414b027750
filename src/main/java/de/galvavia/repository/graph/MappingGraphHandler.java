package de.galvavia.repository.graph;

import de.galvavia.exception.MappingGraphInitializationException;
import de.galvavia.exception.MappingGraphOperationException;
import de.galvavia.model.MappingDescription;

import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds one MappingGraph built in the constructor. Every query method passes its arguments to that
 * graph.
 */
public class MappingGraphHandler {
	
	/**
	 * Logging object
	 */
	private final transient Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * Graph that contains the semantic mappings as edges
	 */
	protected MappingGraph g;
	
	
	/**
	 * The graph is built once from all descriptions. A failure while building is reported as
	 * MappingGraphInitializationException.
	 */
	public MappingGraphHandler(MappingDescription[] md) throws MappingGraphInitializationException {
		g = createMappingGraph(md);
	}
	
	
	/**
	 * Creates a graph using the mapping descriptions given as parameter. Mapping description has all
	 * the necessary information about source mappings needed to create a graph.
	 * 
	 * @param md<MappingDescription> mapping descriptions
	 * @return mapping graph
	 * @throws MappingGraphInitializationException
	 */
	private MappingGraph createMappingGraph(MappingDescription[] md) throws MappingGraphInitializationException {
		
		MappingGraph g = new MappingGraph();
		
		try {
			for(int i=0; i < md.length; i++) {
				// Each description adds an edge from the (inputSource, inputObjectType) vertex to
				// the (outputSource, outputObjectType) vertex. MappingVertex equality uses only
				// source and type, so descriptions that share an endpoint meet at one vertex.
				MappingVertex iv = new MappingVertex(md[i].inputSource, md[i].inputObjectType);
				MappingVertex ov = new MappingVertex(md[i].outputSource, md[i].outputObjectType);
				
				MappingEdge e = new MappingEdge(iv, 
												ov, 
												md[i].mappingName, 
												md[i].mappingType,
												md[i].isSameMapping,
												md[i].requiresOnlyId,
												md[i].isIdOutputOnly);
				
				// These checks stop an endpoint, or an identical description, from being added
				// twice when it appears in several descriptions.
				if(!g.containsVertex(iv)) {
					g.add(iv);
				}
				if(!g.containsVertex(ov)) {
					g.add(ov);
				}
				if(!g.containsEdge(e)) {
					g.addEdge(e);
				}
			}
			
			return g;
			
		}catch(Exception ex) {
			// Any exception is caught here, including a NullPointerException from a null array or
			// entry. Only its toString text is kept in the message; the cause is not chained.
			throw new MappingGraphInitializationException(
					"MappingGraphInitializationException: Could not create the source mapping graph. " + ex.toString());
		}
	}
	
	
	/**
	 * Returns all the paths existing in the mapping graph
	 * 
	 * @return List containing mapping paths
	 * @throws MappingGraphOperationException
	 */
	public List getGraphPaths() throws MappingGraphOperationException {
		
		return g.getGraphPaths();
	}
	
	
	/**
	 * Returns all paths between the vertices specified as input parameters
	 * 
	 * @param objectTypeName<String> object type representing the mapping vertex
	 * @param fromSourceName<String> input PDS
	 * @param toSourceName<String>  output PDS
	 * @return List containing mapping paths
	 * @throws MappingGraphOperationException
	 */
	public List<MappingPath> getMappingPaths(String objectTypeName, String fromSourceName, String toSourceName) throws MappingGraphOperationException {
		
		// Uses the same object type at both ends, so this finds paths that move one type between
		// two sources. The graph takes its arguments as (type, source, type, source).
		return g.getMappingPaths(objectTypeName, fromSourceName, objectTypeName, toSourceName);
	}
	
	
	/**
	 * Returns all paths between the vertices specified as input parameters
	 * 
	 * @param fromObjectTypeName<String> input object type
	 * @param fromSourceName<String> input PDS
	 * @param toObjectTypeName<String> output object type
	 * @param toSourceName<String> output PDS
	 * @return List containing mapping paths
	 * @throws MappingGraphOperationException
	 */
	public List<MappingPath> getMappingPaths(String fromObjectTypeName, String fromSourceName, String toObjectTypeName, String toSourceName) throws MappingGraphOperationException {
		
		return g.getMappingPaths(fromObjectTypeName, fromSourceName, toObjectTypeName, toSourceName);
	}
	
	
	/**
	 * Returns the shortest path between the vertices specified as input parameters
	 * 
	 * @param objectTypeName<String> mapping vertices
	 * @param fromSourceName<String> input PDS
	 * @param toSourceName<String> output PDS
	 * @return MappingPath 
	 * @throws MappingGraphOperationException
	 */
	public MappingPath getShortestPath(String objectTypeName, String fromSourceName, String toSourceName) throws MappingGraphOperationException {
		
		// Unlike getMappingPaths, the graph's getShortestPath takes source before type: (source,
		// type, source, type). Keep this order if the signature changes.
		return g.getShortestPath(fromSourceName, objectTypeName, toSourceName, objectTypeName);
	}
	
	
	/**
	 * Returns all the shortest paths between all vertices existing in the mapping graph.
	 * 
	 * @return List containing mapping paths
	 * @throws MappingGraphOperationException
	 */
	public List getAllShortestPaths() throws MappingGraphOperationException {
		
		return g.getAllShortestPaths();
	}
	
	
	/**
	 * Returns mapping vertices which are connected to the mapping vertex specified as input parameters
	 * 
	 * @param objectTypeName<String> object type representing the mapping vertex
	 * @param sourceName<String> input PDS
	 * @return Set containing mapping vertices
	 * @throws MappingGraphOperationException
	 */
	public Set getConnectedMappingVertexSet(String objectTypeName, String sourceName) throws MappingGraphOperationException {
		
		return g.getConnectedMappingVertexSet(objectTypeName, sourceName);
	}
	
	
	/**
	 * Returns names of all physical sources that contain logical sources of object type specified as input parameter
	 * 
	 * @param objectTypeName<String> object type name
	 * @return List<String> list of sources containing the specific object type
	 * @throws MappingGraphOperationException
	 */
	public List<String> getMappingVertexSetOfType(String objectTypeName) throws MappingGraphOperationException {
		
		return g.getMappingVertexSetOfType(objectTypeName);
	}
	
	
	/**
	 * Checks if mapping vertices (input parameters) are connected in the mapping graph, i.e. if there is a path between them.
	 * 
	 * @param fromObjectTypeName<String> input object type
	 * @param fromSourceName<String> input PDS
	 * @param toObjectTypeName<String> output object type
	 * @param toSourceName<String> output PDS
	 * @return true if two mapping vertices are connected
	 *         false otherwise
	 * @throws MappingGraphOperationException
	 */
	public boolean isConnected(String fromObjectTypeName, String fromSourceName, String toObjectTypeName, String toSourceName) throws MappingGraphOperationException {
		
		return g.isConnected(fromObjectTypeName, fromSourceName, toObjectTypeName, toSourceName);
	}
	
	
	/**
	 * Checks if the mapping vertices passed as input parameters are the
	 * end vertices of the input mapping path (path). The method returns true only if the vertices
	 * and the order of vertices is matching.
	 * 
	 * @param fromObjectTypeName<String> input object type
	 * @param fromSourceName<String> input PDS
	 * @param toObjectTypeName<String> output object type
	 * @param toSourceName<String> output PDS
	 * @param path<MappingPath> mapping path to check
	 * @return true if the path connects the two mapping vertices
	 *         false otherwise
	 * @throws MappingGraphOperationException
	 */
	public boolean isConnecting(String fromObjectTypeName, String fromSourceName, String toObjectTypeName, String toSourceName, MappingPath path) throws MappingGraphOperationException {
		
		return g.isConnecting(fromObjectTypeName, fromSourceName, toObjectTypeName, toSourceName, path);
	}
	
	
	/**
	 * Returns the mapping edge with the given mapping name.
	 * 
	 * @param mappingName<String> name of the mapping
	 * @return MappingEdge
	 * @throws MappingGraphOperationException
	 */
	public MappingEdge getMappingEdge(String mappingName) throws MappingGraphOperationException {
		
		return g.getEdge(mappingName);
	}
	
	
	/**
	 * Debugging methods
	 */
	public void printMappingGraphEdges() {
		g.print();
	}
	
	
	public void printMappingVertexList() {
		List l = g.getVertexList();
		// The size argument is only the starting character capacity; the buffer grows as labels
		// are appended.
		StringBuffer buf = new StringBuffer(l.size());
		for(int i=0; i<l.size();i++){
			// Null entries in the vertex list are skipped rather than printed.
			if(l.get(i) != null) {
				buf.append(((MappingVertex)l.get(i)).getVertexLabel()+"\n");
			}
		}
		System.out.println(buf);
	}
}
