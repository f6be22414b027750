/*
 * Holds one mapping type (its id and name) as a tree node, with an ordered list of
 * TreeNodeAggregatedObjects children, and registers itself with its Tree on construction to obtain
 * a nodeId. It is built either in memory from given values or from the database through load,
 * which reads the node row, then the linked child ids, then constructs each child so that it loads
 * its own subtree. store writes the node through the Tree's prepared statements, stores every
 * child to learn its database id, then batches link rows tying those children to the new node id.
 * Both load and store take their statement arrays and treeId from the Tree.
 */
package de.galvavia.model;

import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.exception.WrongTypeException;
import de.galvavia.utils.array.IntArray;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TreeNodeMappingType implements ITreeNode, ITreeNodeMappingType {

    private final transient Log log = LogFactory.getLog(getClass());

    public String mappingTypeName ;

    private int mappingTypeId ;

    private int nodeId ;

    private Tree root ;

    /**
     * execute clears the children only when this is non-null, so a mapping node without a parent
     * keeps its children.
     */
    private TreeNodeAggregatedObjects parentNode ;

    /**
     * Raw list; getAggregatedObjectNode casts each element to TreeNodeAggregatedObjects, so any
     * other object put in through setAggregatedObjectNodes fails with ClassCastException when
     * read.
     */
    private ArrayList aggregatedObjectNodes ;


    /**
     * Leaves root and the child list null, so the child accessors, store and execute throw
     * NullPointerException until the setters supply them.
     */
    public TreeNodeMappingType() {

    }

    public TreeNodeMappingType (Tree root, TreeNodeAggregatedObjects parentNode, String mappingTypeName, int mappingTypeId) {

        this.root = root ;
        // Registration happens before the other fields are set, so the Tree holds this node while
        // its parent, name and id are still unset.
        nodeId = this.root.addTreeNode(this) ;

        this.parentNode = parentNode ;
        this.mappingTypeName = mappingTypeName ;
        this.mappingTypeId = mappingTypeId ;

        aggregatedObjectNodes = new ArrayList() ;
    }

    public TreeNodeMappingType (Tree root, TreeNodeAggregatedObjects parentNode, int dbNodeId) throws OperatorExecutionException {

        this.root = root ;
        // Registered before load runs, so the node stays registered with the Tree even when load
        // throws.
        nodeId = this.root.addTreeNode(this) ;

        this.parentNode = parentNode ;


        // mappingTypeId, mappingTypeName and the child nodes come only from the database row
        // dbNodeId. If a query fails or the row is missing, the constructor throws.
        load (dbNodeId) ;
    }

    /**
     * Always removes index 0 and re-reads the size on each pass, so the loop ends once the list is
     * empty.
     */
    public void execute () throws OperatorExecutionException, WrongTypeException {

        if (parentNode != null) {
            while (getNumberOfAggregatedObjectNodes() > 0) {
                deleteChildNode(getAggregatedObjectNode(0)) ;
            }
            return ;
        }
    }

    protected void deleteChildNode (TreeNodeAggregatedObjects child) {
        //
        // remove the node.
        //
        aggregatedObjectNodes.remove(child) ;
    }

    protected void addChildNode(TreeNodeAggregatedObjects child) throws OperatorExecutionException {
        //
        // prepare data for adding the node.
        //
        aggregatedObjectNodes.add(child) ;
    }

    /**
     * collects the aggregatedObjectIds of all child nodes, plus the given ones if not null.
     *
     */
    public void addAggregatedObjects (AggregatedObjectsId newObjects) throws OperatorExecutionException, WrongTypeException {

        int nrOfObjects = getNumberOfAggregatedObjectNodes() ;
        // One extra slot only when newObjects is given, e.g. three children plus newObjects gives
        // a length of four.
        Object [] allObjects = new Object [nrOfObjects+(newObjects==null?0:1)] ;

        for (int count = 0 ; count < nrOfObjects ; count++) {
            allObjects [count] = getAggregatedObjectNode(count).aggrObjIds ;
        }
        if (newObjects != null) {
            allObjects [nrOfObjects] = newObjects ;
        }

        IntArray mappingLengths = new IntArray() ;
        for (int count = 0 ; count < nrOfObjects ; count++) {
            AggregatedObjectsId currentAO = getAggregatedObjectNode(count).aggrObjIds ;
            AggregatedObjectsId currentAOs  = new AggregatedObjectsId (currentAO.objecttypeId)  ;
        }
    }

    public int getMappingTypeId () {
        return mappingTypeId ;
    }

    public int getNodeId () {
        return nodeId ;
    }

    public TreeNodeAggregatedObjects getAggregatedObjectNode (int index) {
        return (TreeNodeAggregatedObjects)aggregatedObjectNodes.get(index) ;
    }

    public int getNumberOfAggregatedObjectNodes () {
        return aggregatedObjectNodes.size() ;
    }

    /**
     * Returns the database id of the stored node, or -1 if any SQL step fails.
     */
    protected int store() {
        PreparedStatement [] prepSQLStore = root.prepSQLStoreMT ;

         try {
             // first, store general information
             prepSQLStore[0].setInt(1, mappingTypeId) ;
             // Parameter 1 is the mapping type id and parameter 2 the owning tree id.
             prepSQLStore[0].setInt(2, root.treeId) ;


             prepSQLStore[0].execute() ;

             // retrieve current mappingTypeNodeId
             //
             ResultSet sqlResult = prepSQLStore[1].executeQuery() ;
             // Moves to the first row, which holds the id of the node row just inserted; this id
             // is used for every link row below.
             sqlResult.first() ;
             int result = sqlResult.getInt(1) ;
             sqlResult.close() ;

             // ok, now store information from its connected
             // aggregatedObjectNodes, as they belong to this node
             //
             IntArray nodeList = new IntArray () ;
             for (int count = 0 ; count < aggregatedObjectNodes.size() ; count++) {
                 // Children are stored before the links are written because each link row needs
                 // the child's database id.
                 nodeList.add(getAggregatedObjectNode(count).store()) ;
             }

             // connect aggregatedObjectNode with current mappingTypeNode
             //
             prepSQLStore[3].clearBatch() ;
             for (int count = 0 ; count < nodeList.size() ; count++) {
                 prepSQLStore[3].setInt(1, result) ;
                 prepSQLStore[3].setInt(2, nodeList.get(count)) ;
                 prepSQLStore[3].setInt(3, root.treeId) ;
                 prepSQLStore[3].addBatch() ;
             }
             // With no children nothing has been batched, so the batch is not executed.
             if (nodeList.size() > 0) {
                 prepSQLStore[3].executeBatch() ;
             }

             return result ;

         } catch (SQLException e) {
             // Rows already written by earlier statements stay in place here; the caller only sees
             // -1.
             e.printStackTrace();
         }


         return -1 ;
     }

    private void load (int dbNodeId) throws OperatorExecutionException {
        PreparedStatement [] prepSQLLoad = root.prepSQLLoadMT ;

        IntArray aggrObjectNodesIds = new IntArray() ;
        try {

            // retrieve general information about the mappingTypeNodes...
            //
            prepSQLLoad [0].setInt(1, dbNodeId) ;

            ResultSet sqlResult = prepSQLLoad [0].executeQuery() ;
            // A missing node row makes getInt throw; first() needs a scrollable result set.
            sqlResult.first() ;

            mappingTypeId = sqlResult.getInt(1) ;
            mappingTypeName = sqlResult.getString(2) ;

            sqlResult.close() ;

            // Replaced rather than appended to, so children built by the in-memory constructor or
            // an earlier load are dropped.
            aggregatedObjectNodes = new ArrayList() ;

            prepSQLLoad [1].setInt(1, dbNodeId) ;
            // Link rows are matched on both the node id and the tree id.
            prepSQLLoad [1].setInt (2, root.treeId) ;
            sqlResult = prepSQLLoad [1].executeQuery() ;

            while (sqlResult.next()) {
                aggrObjectNodesIds.add(sqlResult.getInt(1)) ;
            }
            sqlResult.close() ;

            // create aggregatedObjectNodes for all the aggregatedObjectNodeIds.
            // the constructor will run load() for all of them
            //
            for (int count = 0 ; count < aggrObjectNodesIds.size() ; count++) {
                // Each child gets this node as its parent; an OperatorExecutionException from a
                // child's load passes straight out of this method.
                aggregatedObjectNodes.add(new TreeNodeAggregatedObjects(root, this, aggrObjectNodesIds.get(count))) ;
            }

        } catch (SQLException e) {
            // The SQLException is wrapped together with the database node id that failed.
            throw new OperatorExecutionException("OperatorExecutionException: Could not load the mapping type node "
                                                 + dbNodeId + ". " + e.toString());
        }


    }

    @Override
    public String toString() {
        // Returns the name only, which is null for a node made with the no-arg constructor.
        return mappingTypeName ;
    }

	public ArrayList getAggregatedObjectNodes() {
		return aggregatedObjectNodes;
	}

	public void setAggregatedObjectNodes(ArrayList aggregatedObjectNodes) {
		this.aggregatedObjectNodes = aggregatedObjectNodes;
	}

	public String getMappingTypeName() {
		return mappingTypeName;
	}

	public void setMappingTypeName(String mappingTypeName) {
		this.mappingTypeName = mappingTypeName;
	}

	public TreeNodeAggregatedObjects getParentNode() {
		return parentNode;
	}

	public void setParentNode(TreeNodeAggregatedObjects parentNode) {
		this.parentNode = parentNode;
	}

	public void setMappingTypeId(int mappingTypeId) {
		this.mappingTypeId = mappingTypeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
}
