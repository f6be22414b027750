package de.galvavia.repository.xml;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A MappingTypeElement contains the parsed information for on
 * mapping type. All attribute data is stored as String objects. A mapping type
 * stores the name, the source and target object type and wether this mapping is
 * a mapping between the same object type or not.
 * 
 */
public class MappingTypeElement {

  private final transient Log     log = LogFactory.getLog(getClass());

  private String                  name;
  private String                  fromObjectType;
  private String                  toObjectType;
  private MappingElementList mappingList;
  private boolean                 isSameMapping;

  /**
   * Default constructor
   */
  public MappingTypeElement() {
    reset();
  }

  /**
   * Get the name of this mapping type
   * 
   * @return String
   */
  public String getMappingTypeName() {
    return this.name;
  }

  /**
   * Get the mapping element list
   * 
   * @return MappingElementList
   */
  public MappingElementList getMappingElementList() {
    return this.mappingList;
  }

  /**
   * Get the source object type of this mapping
   * 
   * @return String
   */
  public String getFromObjectType() {
    return this.fromObjectType;
  }

  /**
   * Get the target object type of this mapping
   * 
   * @return String
   */
  public String getToObjectType() {
    return this.toObjectType;
  }

  /**
   * Returns true if the source and target object types are the same, false
   * otherwise.
   * 
   * @return boolean
   */
  public boolean isSameMapping() {
    return this.isSameMapping;
  }

  /**
   * Returns true if there is a from object type
   * 
   * @return boolean
   */
  public boolean hasFromObjectType() {
    // Both null (the value after reset) and "" count as no object type.
    if (fromObjectType == null || fromObjectType.equals("")) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Returns true if there is a to object type
   * 
   * @return boolean
   */
  public boolean hasToObjectType() {
    if (toObjectType == null || toObjectType.equals("")) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Set the name of this mapping
   * 
   * @param name String
   */
  public void setMappingTypeName(String name) {
    // Single quotes are stripped. A null name throws NullPointerException.
    this.name = name.replaceAll("'", "");
  }

  /**
   * Set the mapping element list
   * 
   * @param list MappingElementList
   */
  public void setMappingElementList(MappingElementList list) {
    this.mappingList = list;
  }

  /**
   * Add a mapping element to this mapping type
   * 
   * @param element MappingElement
   */
  public void addMappingElement(MappingElement element) {
    // Adds to whatever list is currently set. If setMappingElementList was given null, this throws
    // NullPointerException.
    this.mappingList.addMappingElement(element);
  }

  /**
   * Add the source object type for this mapping
   * 
   * @param objectTypeName String
   */
  public void setFromObjectType(String objectTypeName) {
    this.fromObjectType = objectTypeName.replaceAll("'", "");
  }

  /**
   * Add the target object type for this mapping
   * 
   * @param objectTypeName String
   */
  public void setToObjectType(String objectTypeName) {
    this.toObjectType = objectTypeName.replaceAll("'", "");
  }

  /**
   * Set the type to a no mapping type, i.e. if it a mapping between the same
   * object type
   * 
   */
  public void setSameMapping() {
    // The flag is not derived from the from and to object types; it must be set explicitly, and
    // only reset clears it.
    isSameMapping = true;
  }

  /**
   * Reset the type to a default type
   */
  public void reset() {
    // The name resets to "" while the object types reset to null, which is why the
    // has...ObjectType checks test for both.
    name = "";
    fromObjectType = null;
    toObjectType = null;
    // Each reset creates a new list, so a list obtained earlier from getMappingElementList no
    // longer belongs to this element.
    mappingList = new MappingElementList();
    isSameMapping = false;
  }

  /**
   * Returns a string representation
   * 
   * @return String
   */
  public String toString() {
    ToStringBuilder strBuilder = new ToStringBuilder(this,
                                                     ToStringStyle.SIMPLE_STYLE)
                                                     .append("Name", name);
    return strBuilder.toString();
  }
}
