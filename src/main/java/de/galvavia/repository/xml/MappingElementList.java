package de.galvavia.repository.xml;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A storage class for the mappings in the repository
 * 
 */
public class MappingElementList extends ElementList {

  private final transient Log log = LogFactory.getLog(getClass());

  /**
   * Type label handed to ElementList.
   */
  private static final String LIST_TYPE = "Mapping";

  /**
   * Default constructor
   */
  public MappingElementList() {
    super (LIST_TYPE);
  }

  /**
   * Adds a new mapping element to the list
   * 
   * @param element MappingElement
   */
  public void addMappingElement(MappingElement element) {
    super.addElement(element);
  }

  /**
   * Returns the ith element in this list
   * 
   * @param pos int
   * @return MappingElement
   */
  public MappingElement get(int pos) {
    // Elements added through addMappingElement are MappingElements, so the cast holds for them.
    // Any other type stored in the base list throws ClassCastException here.
    return (MappingElement) super.getElement(pos);
  }
}
