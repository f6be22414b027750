package de.galvavia.repository.xml;

import java.util.Iterator;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A list to store the mapping type objects in the repository
 * 
 */
public class MappingTypeElementList extends ElementList {
  
  private final transient Log log = LogFactory.getLog(getClass());
  
  private static final String LIST_TYPE = "MappingType";
  
  /**
   * Default constructor
   */
  public MappingTypeElementList() {
    super(LIST_TYPE);
  }

  /**
   * Add a mapping type to the list
   * 
   * @param element MappingTypeElement
   */
  public void addMappingType(MappingTypeElement element) {
    super.addElement(element);
  }

  /**
   * Get the ith mapping type of this list
   * 
   * @param pos int
   * @return MappingTypeElement
   */
  public MappingTypeElement get(int pos) {
    // Elements added through addMappingType are MappingTypeElements. Anything else stored in the
    // base list throws ClassCastException here.
    return (MappingTypeElement) super.getElement(pos);
  }

  /**
   * Returns a string representation listing all elements
   * 
   * @return String
   */
  public String toString() {
    ToStringBuilder strBuilder = new ToStringBuilder(this,
        ToStringStyle.DEFAULT_STYLE).append("LIST_TYPE", LIST_TYPE);
    // Numbering starts at 1, so the first element appears under "#1". Each element's toString is
    // called, so a null entry would throw here.
    int count = 1;
    for (Iterator iter = elementList.iterator(); iter.hasNext(); count++) {
      strBuilder.append("#" + count, iter.next().toString());
    }
    return strBuilder.toString();
  }
}
