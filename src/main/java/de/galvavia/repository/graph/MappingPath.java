package de.galvavia.repository.graph;

import de.galvavia.utils.array.StringArray;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @description This class represents a container to store the sequence of mappings.
 */
public class MappingPath extends ArrayList<MappingEdge> {
    
    /**
     * Logging object
     */
    private final transient Log log = LogFactory.getLog(this.getClass());
    
    private static final long serialVersionUID = -5448735480727863688L;
    
    public MappingPath() {
        // 100 is the starting capacity, not a length; a new path is empty.
        super(100);
    }
    
    public MappingPath(int initialSize) {
        super(initialSize);
    }
    
    
    /**
     * Returns the number of mapping edges in the mapping path
     * 
     * @return int
     */
    public int getPathLength() {
        
        return size();
    }
    
    
    /**
     * Adds a mapping edge at the end of mapping path
     *  
     * @param e MappingEdge
     * @return true if edge was added successfully
     *         false otherwise
     */
    public boolean addEdge(MappingEdge e) {
        
        // A null edge is rejected. The first edge is always accepted. Each later edge must start
        // at the vertex where the last edge ends.
        if (e == null) { return false; }
        else if (size() != 0) {
            MappingEdge pre = get(size() - 1);
            
            if (!pre.getMappingOutputVertex().equals(e.getMappingInputVertex())) { return false; }
        }
        
        super.add(e);
        return true;
    }
    
    
    /**
     * Inserts a mapping edge into the mapping path at the position specified
     * 
     * @param pos int
     * @param e MappingEdge
     * @return true if edge was inserted successfully
     *         false otherwise
     */
    public boolean insertEdge(int pos, MappingEdge e) {
        
        // pos may equal the path length, which appends; a larger pos is rejected.
        if (getPathLength() < pos) return false;
        
        if (e == null) { return false; }
        
        // if the predecessor is available, then check if the edge can be added next to its predecessor
        if (pos != 0) {
            MappingEdge _e = getEdge(pos - 1);
            
            if (!_e.getMappingOutputVertex().equals(e.getMappingInputVertex())) { return false; }
        }
        
        // We now check the relationship of the edge with its successor, we do that only when then successor exists
        if (pos != getPathLength()) {
            MappingEdge _e = getEdge(pos);
            
            // The new output vertex should match the input vertex of the successor
            if (!_e.getMappingInputVertex().equals(e.getMappingOutputVertex())) { return false; }
        }
        
        super.add(pos, e);
        return true;
    }
    
    
    /**
     * Returns the mapping edge at the specified position
     * 
     * @param pos int
     * @return MappingEdge
     */
    public MappingEdge getEdge(int pos) {
        
        return super.get(pos);
    }
    
    
    /**
     * Returns the index of the mapping edge specified as input parameter
     * 
     * @param e MappingEdge
     * @return int at which edge is found, otherwise -1
     */
    public int indexOfEdge(MappingEdge e) {
        
        return super.indexOf(e);
    }
    
    
    /**
     * Checks whether the input mapping path (subPath) is part of this mapping path
     * 
     * @param p MappingPath, which needs to be checked whether it is part of the current object mapping path
     * @return true if mapping path is part of the current mapping path
     *         false otherwise
     */
    public boolean containsSubPath(MappingPath p) {
        // A null path is never a sub-path, and an empty one always is.
        if (p == null) { return false; }
        // An empty path is a sub-path to all other mapping paths
        else if (p.getPathLength() == 0) { return true; }
        else if (size() < p.getPathLength()) { return false; }
        else {
            // Compare the two paths
            
            // get the first edge of input path
            MappingEdge e = p.getEdge(0);
            
            // get the position of the edge in the current path
            int startPos = indexOfEdge(e);
            
            // edge is not part of the current path
            if (startPos == -1) { return false; }
            
            // the edge may occur several times, so try each start position from its first occurrence on
            for (boolean matches = false; !matches; startPos++) {
                // there is not sufficient number of edges in the current path from the start position onwards 
                if (size() < startPos + p.getPathLength()) { return false; }
                
                // check if all the edges match from this start position
                matches = true;
                for (int i = 0; i < p.getPathLength() && matches; i++) {
                    // match edge by edge
                    matches = getEdge(startPos + i).equals(p.getEdge(i));
                }
            }
        }
        
        return true;
    }
    
    
    /**
     * Removes the last mapping edge from the mapping path 
     * 
     * @return true if successfully removed the edge or the path is empty
     *         false otherwise
     */
    public boolean removeLastEdge() {
        // Removing from an empty path counts as success.
        if (size() == 0) { return true; }
        
        // removed by index, since an equal edge may occur earlier in the path
        super.remove(size() - 1);
        return true;
    }
    
    
    /**
     * Checks whether the mapping path contains the mapping edge specified as input parameter 
     * 
     * @param e MappingEdge, mapping edge that needs to be checked
     * @return true if contains the edge
     *         false otherwise 
     */
    public boolean containsEdge(MappingEdge e) {
        return super.contains(e);
    }
    
    
    /**
     * Array containing the names of all the mappings on the path
     * 
     * @return Array containing mapping names
     */
    public StringArray getMappingNameArray() {
        
        StringArray path = new StringArray();
        
        for (int i = 0; i < size(); i++) {
            
            path.add(getEdge(i).getMappingName());
        }
        
        return path;
    }
    
    
    /**
     * Compares this path with another path and check whether they are same. 
     * 
     * @param Object o
     * @return true for same paths
     *             false otherwise
     */
    public boolean equals(Object o) {
        
        // Two paths are equal when they hold equal edges in the same order.
        if (!(o instanceof MappingPath)) { return false; }
        
        MappingPath p = (MappingPath) o;
        
        if (this.size() != p.size()) { return false; }
        
        for (int i = 0; i < size(); i++) {
            // match edge by edge
            if (!get(i).equals(p.get(i))) { return false; }
        }
        
        return true;
    }
    
    
    /**
     * Checks whether the mapping path contains a cycle, which means the paht is traversing through a (sub)set of vertices more than once.
     * 
     * @return true if path contains a cycle
     *         false otherwise
     */
    public boolean containsCycle() {
        
        List<MappingVertex> vertexList;
        MappingVertex startVertex;
        MappingVertex endVertex;
        
        // An empty path contains no cycle
        if (getPathLength() == 0) { return false; }
        // Otherwise check whether start and end vertices are same 
        else {
            // In a chained path each input vertex is the previous edge's output. So the start
            // vertex plus all output vertices cover every vertex on the path.
            startVertex = getEdge(0).getMappingInputVertex();
            endVertex = getEdge(getPathLength() - 1).getMappingOutputVertex();
            
            // if the start and end vertices are same, then it is a cycle, e.g. A --> A
            if (startVertex.equals(endVertex)) return true;
        }
        
        vertexList = new ArrayList<MappingVertex>();
        vertexList.add(startVertex);
        
        // Traverse the path and add all vertices to the list, return true if any vertex is already present in the list
        for (int i = 0; i < getPathLength(); i++) {
            // For A->B, B->C, C->B the list grows A, B, C, and then B repeats, so the path is
            // reported as a cycle.
            endVertex = getEdge(i).getMappingOutputVertex();
            
            if (vertexList.contains(endVertex)) { return true; }
            
            vertexList.add(endVertex);
        }
        
        return false;
    }
    
    
    /**
     * Prints the path in the form of: "InputVertex --> OutputVertex' --> OutputVertex''.....
     */
    public String toString() {
        // Produces, for example, "S1.T --> S2.T --> S3.U", using the vertex labels. An empty path
        // gives "".
        StringBuffer buf = new StringBuffer();
        
        if (size() > 0)
            buf.append(getEdge(0).getMappingInputVertex().getVertexLabel());
        
        for (int i = 0; i < size(); i++) {
            buf.append(" --> ").append(getEdge(i).getMappingOutputVertex().getVertexLabel());
        }
        
        return buf.toString();
    }
    
    
    /**
     * Returns a separated string containing mapping names, separated by the delimiter specified in the parameter
     * 
     * @param separator
     * @return String containing mapping name separated by the delimiter
     */
    public String toSeparatedMappingNameString(String separator) {
        
        StringBuffer buf = new StringBuffer();
        
        // The separator goes only between names, so one edge gives its name alone and an empty
        // path gives "".
        for (int i = 0; i < size(); i++) {
            
            buf.append(getEdge(i).getMappingName());
            
            if ((i + 1) < size()) {
                buf.append(separator);
            }
        }
        
        return buf.toString();
    }
    
    
    /**
     * Returns a sub-path of this mapping path consisting of edges in the range startIdx to endIdx inclusive 
     * 
     * @param startIdx start index inclusive
     * @param endIdx end index inclusive
     * @return MappingPath, sub-path
     */
    public MappingPath subPath(int startIdx, int endIdx) {
        
        MappingPath subPath;
        
        // Both indices are inclusive, so subPath(1, 2) of a four-edge path returns edges 1 and 2.
        if ((startIdx < 0) || (startIdx > endIdx) || (startIdx > size()) || (endIdx > size()))
            throw new IndexOutOfBoundsException("startIdx: " + startIdx + ", endIdx: " + endIdx + ", size: " + size());
        
        subPath = new MappingPath();
        
        for (int i = startIdx; i <= endIdx; i++) {
            // Add the element to the new path
            subPath.add(this.get(i));
        }
        
        return subPath;
    }
}
