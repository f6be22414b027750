package de.galvavia.model;

import java.sql.PreparedStatement;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A tree of alternating aggregated-objects and mapping-type nodes, with the statements that
 * store and load its mapping-type nodes.
 */
public class Tree {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Database id of the tree. */
	public int treeId;

	/**
	 * Statements that store a mapping-type node: [0] insert (mapping type id, tree id),
	 * [1] select the new node id, [3] insert a link (node id, child id, tree id).
	 */
	public PreparedStatement[] prepSQLStoreMT = new PreparedStatement[4];

	/**
	 * Statements that load a mapping-type node: [0] select (mapping type id, name) by node id,
	 * [1] select the child ids by (node id, tree id).
	 */
	public PreparedStatement[] prepSQLLoadMT = new PreparedStatement[2];

	private final ArrayList<ITreeNode> nodes = new ArrayList<ITreeNode>();

	/**
	 * @param treeId database id of the tree
	 */
	public Tree(int treeId) {
		this.treeId = treeId;
	}

	/**
	 * Registers a node with the tree.
	 * @param node the node
	 * @return the node id: the position of the node in the tree, from 0
	 */
	public int addTreeNode(ITreeNode node) {
		nodes.add(node);
		return nodes.size() - 1;
	}
}
