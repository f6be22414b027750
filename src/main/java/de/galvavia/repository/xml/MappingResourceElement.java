package de.galvavia.repository.xml;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A MappingResourceElement contains a list of the resources known to the
 * mappings specified in the mapping repository, i.e. Java, SQL, CSV, Service,
 * Cache and XML.
 * 
 * 
 */
public class MappingResourceElement {
  private final transient Log log = LogFactory.getLog(getClass());

  /**
   * Resource type names checked by isOfCorrectType, ignoring case and single quotes.
   */
  public static String[] RESOURCE_TYPES = {
    "java", "sql", "csv", "service", "cache", "xml-db", "xml-file", "xml-stream"
  };

  private String            executionType;
  private boolean           isBulkMapping;
  private String            call;

  /**
   * Default constructor
   */
  public MappingResourceElement() {
    init();
  }

  /**
   * Get the flg that the mapping returns multiple objects
   * 
   * @return boolean
   */
  public boolean isBulkObjectMapping() {
    return isBulkMapping;
  }

  /**
   * Returns the execution type
   * 
   * @return String
   */
  public String getMappingExecutionType() {
    return executionType;
  }

  /**
   * Returns the call string
   * 
   * @return String
   */
  public String getMappingCall() {
    return call;
  }

  /**
   * Set the bnulk mapping flag to true
   * 
   */
  public void setBulkObjectMapping() {
    isBulkMapping = true;
  }

  /**
   * Set the type of the mapping execution
   * 
   * @param execType String
   */
  public void setMappingExecutionType(String execType) {
    // Quotes are stripped from the execution type. The call string set below is stored unchanged,
    // quotes included.
    executionType = execType.replaceAll("'", "");
  }

  /**
   * Set the call
   * 
   * @param call String
   */
  public void setMappingCall(String call) {
    this.call = call;
  }

  /**
   * Static method to check whether the resource type is valid
   * 
   * @param type String
   * @return boolean, true if it is one of "java, sql, csv, service, cache,
   *         xml-db, xml-file, xml-stream"
   */
  public static boolean isOfCorrectType(String type) {
    // This check looks at the raw input, so "''" passes it. It then matches no entry once its
    // quotes are stripped.
    if (type == null || type.equals("")) return false;

    for (int i = 0; i < RESOURCE_TYPES.length; i++) {
      // Quotes are removed from the input before comparing, so "'SQL'" matches "sql".
      if (RESOURCE_TYPES[i].equalsIgnoreCase(type.replaceAll("'", ""))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Initialise all values to their defaults
   */
  public void init() {

    // After init the getters return "" and false, never null.
    isBulkMapping = false;
    call = "";
    executionType = "";
  }
}
