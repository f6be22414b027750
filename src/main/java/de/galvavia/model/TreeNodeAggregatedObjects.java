package de.galvavia.model;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A tree node that holds aggregated objects; its parent is a mapping-type node.
 */
public class TreeNodeAggregatedObjects implements ITreeNode {

	private final transient Log log = LogFactory.getLog(getClass());

	/** The aggregated objects of the node. */
	public AggregatedObjectsId aggrObjIds = new AggregatedObjectsId(-1);

	private final int dbNodeId;

	/**
	 * Creates the node of a database row and registers it with the tree.
	 * @param root the tree
	 * @param parentNode the mapping-type node above
	 * @param dbNodeId database id of the node
	 */
	public TreeNodeAggregatedObjects(Tree root, TreeNodeMappingType parentNode, int dbNodeId) {
		root.addTreeNode(this);
		this.dbNodeId = dbNodeId;
	}

	/**
	 * Stores the node; a node made from a database row is stored there already.
	 * @return the database id of the node
	 */
	public int store() {
		return dbNodeId;
	}
}
