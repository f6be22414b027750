package de.galvavia.repository.xml;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A list to store all mapping model objects known to the repository. It is used
 * to store all mapping and sources which were read from the repository.
 * 
 */
public class SourceMappingModelElementList extends ElementList {

  private final transient Log      log = LogFactory.getLog(getClass());

  private static final String      LIST_TYPE = "SMM";

  /**
   * Default constructor
   */
  public SourceMappingModelElementList() {
    super(LIST_TYPE);
  }

  /**
   * Add a mapping model element to the list
   */
  public void addSourceMappingModelElement(SourceMappingModelElement element) {
    // Null is silently ignored, so this method never adds a null entry.
    if (element != null) {

      super.addElement(element);
    }
  }

  /**
   * Returns the ith mapping model element in this list
   * 
   * @param pos 
   * @return SourceMappingModelElement
   */
  public SourceMappingModelElement get(int pos) {
    // Elements added through addSourceMappingModelElement have this type. Anything else stored in
    // the base list throws ClassCastException here.
    return (SourceMappingModelElement) super.getElement(pos);
  }
}
