package de.galvavia.script.javacc;

/**
 * Node of the syntax tree built by ScriptJavaCC. Besides the JJTree node links it keeps the image
 * of the token a leaf, operator or comparison node was built from.
 */
public class SimpleNode implements Node {

    /**
     * Token image set by the grammar: the variable, constant or literal text, the operator name,
     * the comparison or the arithmetic operator; null for the other nodes.
     */
    public String m_text;

    private Node parent;
    private Node[] children;
    private final int id;

    /**
     * Creates a node of the given kind.
     *
     * @param i node id, an index into ScriptJavaCCTreeConstants.jjtNodeName
     */
    public SimpleNode(int i) {
        id = i;
    }

    /**
     * Returns the node name, e.g. "WhileBlock".
     *
     * @return Name of the node kind
     */
    public String getType() {
        return ScriptJavaCCTreeConstants.jjtNodeName[id];
    }

    /** {@inheritDoc} */
    public void jjtOpen() {
    }

    /** {@inheritDoc} */
    public void jjtClose() {
    }

    /** {@inheritDoc} */
    public void jjtSetParent(Node n) {
        parent = n;
    }

    /** {@inheritDoc} */
    public Node jjtGetParent() {
        return parent;
    }

    /** {@inheritDoc} */
    public void jjtAddChild(Node n, int i) {
        if (children == null) {
            children = new Node[i + 1];
        } else if (i >= children.length) {
            Node[] c = new Node[i + 1];
            System.arraycopy(children, 0, c, 0, children.length);
            children = c;
        }
        children[i] = n;
    }

    /** {@inheritDoc} */
    public Node jjtGetChild(int i) {
        return children[i];
    }

    /** {@inheritDoc} */
    public int jjtGetNumChildren() {
        return (children == null) ? 0 : children.length;
    }
}
