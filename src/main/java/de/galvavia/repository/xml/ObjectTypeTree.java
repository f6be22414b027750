package de.galvavia.repository.xml;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An object type tree
 * 
 */
public class ObjectTypeTree {
  private final transient Log log = LogFactory.getLog(getClass());

  /**
   * setRootNode recognises an artificial root only by this name.
   */
  public static final String OBJECTTYPE_ARTIFICIAL_ROOT = "ArtificalRootNode";

  public static final String OBJECTTYPE_ANY = "any";
  public static final String OBJECTTYPE_QUERY = "query";
  public static final String OBJECTTYPE_SEARCH = "search";

  /**
   * The no-argument constructor leaves the root null. Name lookups that start at the root then
   * throw NullPointerException until setRootNode is called.
   */
  private ObjectTypeNode root;
  /**
   * Incremented by each successful insert and recomputed from scratch in setRootNode.
   */
  private int nNode;
  private boolean hasArtificialRootNode;
  private boolean hasElementAny;
  private boolean hasElementQuery;
  private boolean hasElementSearch;

  /**
   * Constructor for an object type tree. It does not require an artificial root
   * node.
   */
  public ObjectTypeTree() {

    this.root = null;
    this.nNode = 0;
    this.hasArtificialRootNode = false;
    this.hasElementAny = false;
    this.hasElementQuery = false;
    this.hasElementSearch = false;

  }

  /**
   * Constructor for an object type tree. If the input parameter is set to true,
   * it generates an artificial root node for the tree. If the input parameter
   * is false, no root node needs to be added to the tree.
   * 
   * @param includeArtificialRootObjectType If true, an object tree node, which
   *          represents an artificial root, it is added to the tree.
   */
  public ObjectTypeTree(boolean includeArtificialRootObjectType) {

    if (includeArtificialRootObjectType) {
      this.root = new ObjectTypeNode(OBJECTTYPE_ARTIFICIAL_ROOT);
      // The artificial root is the only node, so the count starts at 1.
      this.nNode = 1;
      this.hasArtificialRootNode = true;
    } else {
      this.root = null;
      this.nNode = 0;
      this.hasArtificialRootNode = false;
    }
    this.hasElementAny = false;
    this.hasElementQuery = false;
    this.hasElementSearch = false;
  }

  /**
   * Inserts the any node below the artificial root node. Without an artificial
   * root, the any node becomes the new root.
   */
  public void insertAnyObjectTypeNode() {
    // With an artificial root, "any" goes beneath it. Without one, "any" replaces the whole tree
    // and the flags and count are recomputed.
    if (hasArtificialRootNode()) {
      insertObjectTypeNode(OBJECTTYPE_ARTIFICIAL_ROOT,
          new ObjectTypeNode(OBJECTTYPE_ANY));
    } else {
      setRootNode(new ObjectTypeNode(OBJECTTYPE_ANY));
    }
  }

  /**
   * Inserts the query object type below the the artificial root and the any node
   */
  public void insertQueryObjectTypeNode() {
    // "any" must exist first, because query is inserted beneath it. Otherwise the parent lookup
    // would fail and the node would be dropped.
    if (!hasElementAny()) {
      insertAnyObjectTypeNode();
    }
    insertObjectTypeNode(OBJECTTYPE_ANY, new ObjectTypeNode(OBJECTTYPE_QUERY));
  }

  /**
   * Inserts the search object type below the the artificial root and the any node
   */
  public void insertSearchObjectTypeNode() {
    // Same ordering as for query: "any" must exist before search can be placed beneath it.
    if (!hasElementAny()) {
      insertAnyObjectTypeNode();
    }
    insertObjectTypeNode(OBJECTTYPE_ANY, new ObjectTypeNode(OBJECTTYPE_SEARCH));
  }

  /**
   * Insert a new node beneath the node with the given parent object type name.
   * If the node is found, it is added as children node to the parent node. If
   * the parent is not found, the node is not added.
   * 
   * @param parentObjectTypeName the parent node
   * @param objectTypeName the name of the children node
   */
  public void insertObjectTypeNode(String parentObjectTypeName,
      String objectTypeName) {
    insertObjectTypeNode(parentObjectTypeName, new ObjectTypeNode(
        objectTypeName));
  }

  /**
   * Insert a new node beneath the node with the given parent object type name.
   * If the node is found, it is added as children node to the parent node. If
   * the parent is not found, the node is not added.
   * 
   * @param parentObjectTypeName the parent node
   * @param node the children node being added to the parent
   */
  public void insertObjectTypeNode(String parentObjectTypeName,
      ObjectTypeNode node) {
    ObjectTypeNode parentNode = this.getObjectTypeNode(parentObjectTypeName);

    if (parentNode != null) {
      // A name already present directly under this parent is skipped, leaving the count and flags
      // unchanged. The same name may still appear under another parent, and lookups by name then
      // return the first match in depth-first order.
      if (this.hasDirectChild(parentNode, node.getName())) {
        // no need to insert the node as this is already in the tree

        return;
      }
      parentNode.addChildrenElement(node);
      // Exactly one is added per insert, even if the inserted node already carries children.
      this.nNode++;

      // Flags follow the name of the inserted node only. A name matches at most one of the
      // constants, so each branch returns.
      if (OBJECTTYPE_ANY.equals(node.getName())) {
        this.hasElementAny = true;

        return;
      }
      if (OBJECTTYPE_QUERY.equals(node.getName())) {
        this.hasElementQuery = true;

        return;
      }
      if (OBJECTTYPE_SEARCH.equals(node.getName())) {
        this.hasElementSearch = true;

        return;
      }

    } else {

      // The node is not attached and the count is unchanged.
      System.out.println("Could not find the parent object type node");
    }
  }

  /**
   * Checks for a node. Returns true if the node with the given object type name
   * could be found, false otherwise.
   * 
   * @param objectTypeName the object type you are searching for
   * @return boolean
   */
  public boolean containsObjectTypeNode(String objectTypeName) {
    return containsObjectTypeNode(this.root, objectTypeName);
  }

  /**
   * Checks for a node. Returns true if the node with the given object type name
   * could be found, false otherwise.
   * 
   * @param node the node to start the search at
   * @return boolean
   */
  public boolean containsObjectTypeNode(ObjectTypeNode node,
      String objectTypeName) {
    if (getObjectTypeNode(node, objectTypeName) != null) {

      return true;
    }

    return false;
  }

  /**
   * Get the root node of this tree
   * 
   * @return ObjectTypeNode
   */
  public ObjectTypeNode getRootNode() {
    return this.root;
  }

  /**
   * Returns the number of nodes in this tree
   * 
   * @return int
   */
  public int getNumberOfNodes() {
    return this.nNode;
  }

  /**
   * Set the root node of this tree. An existing root node is replaced and the
   * flags and the node count are recomputed from the new root.
   * 
   * @param node the root of the tree
   */
  public void setRootNode(ObjectTypeNode node) {
    this.root = node;
    // Any root named like OBJECTTYPE_ARTIFICIAL_ROOT counts as artificial, however it was created.
    this.hasArtificialRootNode = this.root.getName().equals(OBJECTTYPE_ARTIFICIAL_ROOT);

    // Flags come from a full search of the new tree, so they also cover nodes the new root already
    // carried.
    this.hasElementAny = containsObjectTypeNode(OBJECTTYPE_ANY);
    this.hasElementQuery = containsObjectTypeNode(OBJECTTYPE_QUERY);
    this.hasElementSearch = containsObjectTypeNode(OBJECTTYPE_SEARCH);

    if (!this.root.hasChildren()) {
      this.nNode = 1;
    } else {

      // Example: a root with two children, one of which has three children, gives 1 + (2 + 3) = 6.
      this.nNode = 1 + getNumberOfSubsumedNodes(this.root);

    }

  }

  /**
   * Sets the root node of the tree
   * @param objectTypeName the name of the node which should be added as root
   */
  public void setRootNode(String objectTypeName) {
    setRootNode(new ObjectTypeNode(objectTypeName));

  }

  /**
   * Return the node with the given object type name. If there is no such node
   * in the tree, it returns null.
   * 
   * @param objectTypeName the object type you are searching for
   * @return ObjectTypeNode
   */
  public ObjectTypeNode getObjectTypeNode(String objectTypeName) {
    return getObjectTypeNode(this.root, objectTypeName);
  }

  /**
   * Return the node with the given object type name. If there is no such node
   * in the tree, it returns null.
   * 
   * @param node the node to start the search at
   * @return ObjectTypeNode
   */
  public ObjectTypeNode getObjectTypeNode(ObjectTypeNode node,
      String objectTypeName) {
    // Depth-first pre-order: a node is tested before its children, and children in insertion
    // order, so the first match wins.
    if (node.getName().equals(objectTypeName)) {

      return node;

    } else {

      if (!node.hasChildren()) { // this is a leaf

        return null;

      } else { // this node has children

        ObjectTypeNode tNode;
        for (int i = 0; i < node.getNumberOfChildren(); i++) {
          tNode = getObjectTypeNode(node.getChildren(i), objectTypeName);
          if (tNode != null) {

            return tNode;
          }

        }
        return null;
      }

    }
  }

  /**
   * Returns the parent node to the node with the given object type name. If
   * there is no such node, it returns null.
   * 
   * @param objectTypeName the object type you are searching for
   * @return ObjectTypeNode
   */
  public ObjectTypeNode getParentObjectTypeNode(String objectTypeName) {
    // The root has no parent, so this returns null, the same as when the name is not found.
    if (this.root.getName().equals(objectTypeName)) {

      return null;
    }

    ObjectTypeNode node;

    if (!this.root.hasChildren()) { // the root is leaf
      return null;

    } else { // the root has children

      ObjectTypeNode pNode;
      for (int i = 0; i < this.root.getNumberOfChildren(); i++) {
        node = this.root.getChildren(i);

        if (node.getName().equals(objectTypeName)) {

          return this.root;
        }
        pNode = getParentObjectTypeNode(node, objectTypeName);
        if (pNode != null) {

          return pNode;
        }
      }
      return null;
    }
  }

  /**
   * Returns the parent node beneath the node with the given object type. If
   * there is no such node, it returns a null.
   * 
   * @param node the node to start the search at
   * @return ObjectTypeNode
   */
  public ObjectTypeNode getParentObjectTypeNode(ObjectTypeNode node,
      String objectTypeName) {
    ObjectTypeNode cNode;

    if (!node.hasChildren()) { // this node is leaf

      return null;

    } else { // this node has children

      ObjectTypeNode pNode;

      for (int i = 0; i < node.getNumberOfChildren(); i++) {
        cNode = node.getChildren(i);
        // Direct children are tested before descending into them, so the first match in
        // depth-first order decides.
        if (cNode.getName().equals(objectTypeName)) {

          return node;

        }

        pNode = getParentObjectTypeNode(cNode, objectTypeName);
        if (pNode != null) {

          return pNode;
        }
      }
      return null;
    }
  }

  /**
   * Return the all object types in this tree in a in-order layout, i.e. each
   * subsequent layer in the tree is seperated by ','.
   * 
   * @return String
   */
  public String getInOrder() {
    return getInOrder(this.root, 0);
  }

  /**
   * Return the all object types in this tree in a in-order layout, i.e. each
   * subsequent layer in the tree is seperated by ','.
   * 
   * @param node 
   * @param level int
   * @return String
   */
  public String getInOrder(ObjectTypeNode node, int level) {

    // Example: root A with children B and C gives "level 0: A, level 1: B, level 1: C". Each child
    // receives the incremented level.
    String names = "level " + level + ": " + node.getName();

    if (!node.hasChildren()) {

      level -= 1;
      return names;

    } else {

      level += 1;
      for (int i = 0; i < node.getNumberOfChildren(); i++) {
        names += ", " + getInOrder(node.getChildren(i), level);
      }
      level -= 1;
      return names;
    }
  }

  /**
   * Checks wether parent has a <b>direct</b> child node with the given object
   * type name. Returns true if the node could be found, false otherwise.
   * 
   * @param parentObjectTypeName the parent object type name
   * @param objectTypeName the object type you are searching for
   * @return boolean
   */
  public boolean hasDirectChild(String parentObjectTypeName,
      String objectTypeName) {
    // If the parent name is not found, null is passed on and the call below throws
    // NullPointerException.
    return hasDirectChild(getObjectTypeNode(parentObjectTypeName),
        objectTypeName);
  }

  /**
   * Checks wether parent has a <b>direct</b> child node with the given object
   * type name. Returns true if the node could be found, false otherwise.
   * 
   * @param parentObjectType the parent object type
   * @param objectTypeName the object type you are searching for
   * @return boolean
   */
  public boolean hasDirectChild(ObjectTypeNode parentObjectType,
      String objectTypeName) {
    // A leaf returns false without looking at its empty list.
    if (!parentObjectType.hasChildren()) {

      return false;
    }

    for (int i = 0; i < parentObjectType.getNumberOfChildren(); i++) {

      if (parentObjectType.getChildren(i).getName().equals(objectTypeName)) {

        return true;
      }
    }
    return false;
  }

  /**
   * Return the direct children names of the node with the given object type
   * name. If the name is null or empty, or the node has no children, null is
   * returned instead.
   * 
   * @param objectTypeName the parent object type
   * @return String[]
   */
  public String[] getChildrenOf(String objectTypeName) {
    // Null and empty names return null before any search. An unknown name gives a null node, which
    // makes the call below throw.
    if (objectTypeName == null || objectTypeName.equals("")) {

      return null;
    }

    ObjectTypeNode node = getObjectTypeNode(objectTypeName);
    return getChildrenOf(node);
  }

  /**
   * Return the direct children names of a node in the tree.<br>
   * If the node has no children, null is returned instead.
   * 
   * @param node the parent node
   * @return String[]
   */
  public String[] getChildrenOf(ObjectTypeNode node) {

    // Leaves give null, not an empty array, so callers must check for null.
    if (!node.hasChildren()) {

      return null;

    }

    String[] names = new String[node.getNumberOfChildren()];
    for (int i = 0; i < names.length; i++) {
      names[i] = node.getChildren(i).getName();
    }
    return names;
  }

  /**
   * Returns true if the tree has an artificial root, false otherwise.
   * 
   * @return boolean
   */
  public boolean hasArtificialRootNode() {
    return this.hasArtificialRootNode;
  }

  /**
   * Returns true if the repository features a node for the any object type.
   * 
   * @return boolean
   */
  public boolean hasElementAny() {
    return this.hasElementAny;
  }

  /**
   * Returns true if the repository features a node for a query object type.
   * 
   * @return boolean
   */
  public boolean hasElementQuery() {
    return this.hasElementQuery;
  }

  /**
   * Returns true if the repository features a node for a search object type.
   * 
   * @return boolean
   */
  public boolean hasElementSearch() {
    return this.hasElementSearch;

  }

  /**
   * Returns the number of nodes beneath the node
   * 
   * @param node the node
   * @return int
   */
  private int getNumberOfSubsumedNodes(ObjectTypeNode node) {
    // Counts descendants only, not the node itself; a leaf gives 0.
    if (!node.hasChildren()) {

      return 0;
    }
    int n = 0;
    n += node.getNumberOfChildren();
    for (int i = 0; i < node.getNumberOfChildren(); i++) {

      n += getNumberOfSubsumedNodes(node.getChildren(i));

    }
    return n;
  }

}
