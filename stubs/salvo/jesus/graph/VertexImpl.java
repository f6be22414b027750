/*
 * Stand-in for salvo.jesus.graph.VertexImpl of the OpenJGraph library, which is not served by
 * Maven Central. Only what MappingVertex uses is here: a serializable vertex with a label.
 */
package salvo.jesus.graph;

import java.io.Serializable;

/**
 * A graph vertex carrying a text label.
 */
public class VertexImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;

	/**
	 * @return the label of the vertex
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label the label of the vertex
	 */
	public void setLabel(String label) {
		this.label = label;
	}
}
