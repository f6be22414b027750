package de.galvavia.repository.xml;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A node of the object type tree.
 * 
 */
public class ObjectTypeNode {

  private final transient Log       log = LogFactory.getLog(getClass());

  private String                    name;
  private ArrayList<ObjectTypeNode> childrenList;
  /**
   * Set by addChildrenElement and cleared only by init. It stays in step with childrenList only
   * while children are added through addChildrenElement.
   */
  private boolean                   hasChildren;

  /**
   * Default constructor
   */
  public ObjectTypeNode() {
    init();
  }

  /**
   * Constructor for an object type node
   * 
   * @param objectTypeName
   */
  public ObjectTypeNode(String objectTypeName) {
    init();
    // init runs first so the child list exists. Single quotes are then stripped from the name.
    this.name = objectTypeName.replaceAll("'", "");
  }

  /**
   * Get the name of this object type
   * 
   * @return String
   */
  public String getName() {
    return this.name;
  }

  /**
   * Return the list of children of this node
   * 
   * @return List
   */
  public List<ObjectTypeNode> getChildrenList() {
    // This is the node's own list, not a copy; changes made through it change this node.
    return this.childrenList;
  }

  /**
   * Return the number of children of this node
   * 
   * @return int
   */
  public int getNumberOfChildren() {
    return this.childrenList.size();
  }

  /**
   * Get the childrennode at pos. If it does not exists, returns null.
   * 
   * @param pos int
   * @return ObjectTypeNode
   */
  public ObjectTypeNode getChildren(int pos) {
    // Out-of-range positions, negative ones included, return null instead of throwing.
    if (pos >= 0 && pos < this.childrenList.size()) {
      return this.childrenList.get(pos);
    } else {
      return null;
    }
  }
  /**
   * Returns whether or not this node has children
   * 
   * @return boolean
   */
  public boolean hasChildren() {
    return this.hasChildren;
  }

  /**
   * Set the name of this node
   * 
   * @param name
   */
  public void setName(String name) {
    this.name = name.replaceAll("'", "");
  }

  /**
   * Add a children node to this node
   * 
   * @param node
   */
  public void addChildrenElement(ObjectTypeNode node) {
    // There is no duplicate check here; ObjectTypeTree checks the direct children before calling
    // this.
    this.childrenList.add(node);
    hasChildren = true;
  }

  /**
   * Initialises this node
   */
  public void init() {
    name = "";
    hasChildren = false;
    childrenList = new ArrayList<ObjectTypeNode>();
  }

  public String toString() {
    ToStringBuilder strBuilder = 
        new ToStringBuilder(this, ToStringStyle.SIMPLE_STYLE)
          .append("name", name);
    return strBuilder.toString();
  }
}
