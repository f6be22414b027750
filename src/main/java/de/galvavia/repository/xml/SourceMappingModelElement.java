package de.galvavia.repository.xml;

import de.galvavia.utils.array.StringArray;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Represents a slice of the model that the repository contains. This element
 * includes for example all mappings known to this model, all logical levels
 * sources.
 * 
 */
public class SourceMappingModelElement {

  private final transient Log log = LogFactory.getLog(getClass());

  private String                 name;
  private boolean                isLoaded;
  private StringArray mappingNameList;
  private StringArray logicalSourceObjectTypeNameList;
  private StringArray logicalSourceSourceNameList;
  private StringArray physicalSourceNameList;

  /**
   * Default constructor
   * 
   * @param name String
   */
  public SourceMappingModelElement(String name) {
    // reset sets the name to "", which the given name then overrides. Unlike setModelName, a null
    // name is stored as it is here.
    reset();
    this.name = name;
  }

  /**
   * Get the name of the mapping model
   * 
   * @return String
   */
  public String getModelName() {
    return this.name;
  }

  /**
   * Returns the flag which states whether this model is loaded or not
   * 
   * @return boolean
   */
  public boolean isLoaded() {
    return this.isLoaded;
  }

  /**
   * Returns an array with mappings known to this model
   * 
   * @return StringArray
   */
  public StringArray getMappingNameList() {
    return mappingNameList;
  }

  /**
   * Returns the list of all object types of logical sources known to this model.<br> It
   * may contain multiple entries for one object type. It is the nth entry in
   * this list matches to the nth entry in the list returned by
   * getLogicalSourceSourceNameList().
   * 
   * @return StringArray
   */
  public StringArray getLogicalSourceObjectTypeNameList() {
    return logicalSourceObjectTypeNameList;
  }

  /**
   * Returns the list of all sources names of logical sources known to this model.<br> It
   * may contain multiple entries for one object type. It is the nth entry in
   * this list matches to the nth entry in the list returned by
   * getLogicalSourceObjectTypeNameList().
   * 
   * @return StringArray
   */
  public StringArray getLogicalSourceSourceNameList() {
    return logicalSourceSourceNameList;
  }

  /**
   * Get an array with physical sources known to this model
   * 
   * @return StringArray
   */
  public StringArray getPhysicalSourceNameList() {
    return physicalSourceNameList;
  }

  /**
   * Returns true if there are one or more mappingsnames in this element
   * 
   * @return boolean
   */
  public boolean hasMappings() {
    if (this.mappingNameList.size() > 0) {

      return true;
    }

    return false;
  }

  /**
   * Returns true if there are one or more logical sources in this element
   * 
   * @return boolean
   */
  public boolean hasLogicalSources() {
    // Only the source-name list is checked. Both logical lists always grow together, so they have
    // the same size.
    if (this.logicalSourceSourceNameList.size() > 0) {

      return true;
    }

    return false;
  }

  /**
   * Returns true if there are one or more physical sources in this element
   * 
   * @return boolean
   */
  public boolean hasPhysicalSources() {
    if (this.physicalSourceNameList.size() > 0) {

      return true;
    }

    return false;
  }

  /**
   * Set the name of the model
   * 
   * @param name String
   */
  public void setModelName(String name) {
    // Null is ignored and the previous name kept; an empty string is accepted.
    if (name != null) {
      this.name = name;
    }
  }

  /**
   * Set the loaded flag to true
   * 
   */
  public void setLoaded() {
    isLoaded = true;
  }

  /**
   * Add the name of a mapping to this source mapping model element
   * 
   * @param mappingName String
   */
  public void addMappingName(String mappingName) {
    // Null and empty names are ignored.
    if (mappingName == null || mappingName.equals("")) {

      return;

    }

    // The duplicate check ignores case and the first spelling wins: adding "Map" and then "map"
    // keeps only "Map".
    if (this.mappingNameList.containsIgnoreCase(mappingName) == false) {
      this.mappingNameList.add(mappingName);
    }
  }

  /**
   * Add the name of a logical source to this source mapping model element
   * 
   * @param sourceName String
   */
  public void addLogicalSourceName(String sourceName) {
    if (sourceName == null || sourceName.equals("")) {

      return;

    }

    // Expects "objectType@source", e.g. "Author@db1" becomes "Author" and "db1". Input without
    // "@", or with two, is dropped silently. split drops trailing empty parts, so "Author@" is
    // dropped, but "@db1" gives two parts and stores an empty object type.
    String[] parts = sourceName.split("@");
    if (parts.length == 2) {
      // Both lists are appended together so the nth entries stay paired. Unlike mapping and
      // physical names, duplicates are kept.
      this.logicalSourceObjectTypeNameList.add(parts[0]);
      this.logicalSourceSourceNameList.add(parts[1]);
    }
  }

  /**
   * Add the name of a physical source to this source mapping model element
   * 
   * @param sourceName String
   */
  public void addPhysicalSourceName(String sourceName) {
    if (sourceName == null || sourceName.equals("")) {

      return;

    }

    // Same case-insensitive duplicate rule as for mapping names.
    if (this.physicalSourceNameList.containsIgnoreCase(sourceName) == false) {
      this.physicalSourceNameList.add(sourceName);
    }
  }

  /**
   * Reset the all values to their defaults
   * 
   */
  public void reset() {
    // New lists are created, so lists returned earlier by the getters are no longer part of this
    // element.
    name = "";
    isLoaded = false;
    mappingNameList = new StringArray();
    logicalSourceObjectTypeNameList = new StringArray();
    logicalSourceSourceNameList = new StringArray();
    physicalSourceNameList = new StringArray();

  }

}
