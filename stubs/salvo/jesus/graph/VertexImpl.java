/*
 * Stand-in for the vertex base class of the OpenJGraph library, which no registry serves.
 * Only the member the mapping graph calls: the label.
 */
package salvo.jesus.graph;

/**
 * A vertex of a graph, with a label.
 */
public class VertexImpl {

	private String label;

	/**
	 * @param label
	 *            The label of the vertex.
	 */
	public void setLabel(String label) {
		this.label = label;
	}
}
