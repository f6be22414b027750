package de.galvavia.repository.xml;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A MappingElement stores the parsed information about a mapping, i.e. name,
 * class, input and output source and resource. The names are stored as String
 * objects.
 * 
 */
public class MappingElement {
  /**
   * Not used by the methods shown.
   */
  private final transient Log log = LogFactory.getLog(getClass());

  /**
   * Accepted mapping class names. isOfMappingClass compares against these ignoring case, so
   * "Query" passes too.
   */
  public static final String[] MAPPING_CLASSES = {
    "query", "id", "match", "search"
  };

  private String            name;
  private String            inputSource;
  private String            outputSource;
  private boolean           requiresOnlyId;
  private boolean           isIdOutputOnly;
  private String            mappingClass;
  private boolean           isMatchAll;
  private int               safePointSize;
  private MappingResourceElement mappingResourceElement;

  /**
   * Default constructor
   */
  public MappingElement() {
    init();
  }

  /**
   * Get the mapping name
   * 
   * @return String
   */
  public String getMappingName() {
    return name;
  }

  /**
   * Get the source for the input
   * 
   * @return String
   */
  public String getMappingInputSource() {
    return inputSource;
  }

  /**
   * Get the source name for the mapping output
   * 
   * @return String
   */
  public String getMappingOutputSource() {
    return outputSource;
  }

  /**
   * Returns true if the mapping requires only id params. If not, it returns
   * false
   * 
   * @return boolean
   */
  public boolean requiresOnlyId() {
    return requiresOnlyId;
  }

  /**
   * Returns true if this should output only the ids of the source objects.
   * 
   * @return boolean
   */
  public boolean isOutputOnlyId() {
    return isIdOutputOnly;
  }

  /**
   * Returns the mapping class
   * 
   * @return String
   */
  public String getMappingClass() {
    return mappingClass;
  }

  /**
   * Checks whether the mapping is a simple string based match all mapping
   * 
   * @return boolean
   */
  public boolean isMatchAll() {
    return this.isMatchAll;
  }

  /**
   * Get the safepoint size, -1 means no size limits
   * 
   * @return int
   */
  public int getSafePointSize() {
    return this.safePointSize;
  }

  /**
   * Get the resource the mapping requires
   * 
   * @return MappingResourceElement
   */
  public MappingResourceElement getMappingResourceElement() {
    return mappingResourceElement;
  }

  /**
   * Static method to check if the name of a mapping class is correct
   * 
   * @param mappingClass String
   * @return boolean, true if it is one of "query, id, match or search", false
   *         otherwise
   */
  public static boolean isOfMappingClass(String mappingClass) {
    // Null and empty input are rejected before the loop, so no entry is ever compared with an
    // empty string.
    if (mappingClass == null || mappingClass.equals("")) return false;

    for (int i = 0; i < MAPPING_CLASSES.length; i++) {
      if (mappingClass.equalsIgnoreCase(MAPPING_CLASSES[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Set the name of this mapping
   * 
   * @param name String
   */
  public void setMappingName(String name) {
    // Single quotes are stripped, so "'a'b'" is stored as "ab". A null name throws
    // NullPointerException instead of being stored.
    this.name = name.replaceAll("'", "");
  }

  /**
   * Set the name of the input source
   * 
   * @param sourceName String
   */
  public void setMappingInputSource(String sourceName) {
    this.inputSource = sourceName.replaceAll("'", "");
  }

  /**
   * Set the name of the output source
   * 
   * @param sourceName String
   */
  public void setMappingOutputSource(String sourceName) {
    this.outputSource = sourceName.replaceAll("'", "");
  }

  /**
   * Set the falg that this mapping requires only ids
   * 
   */
  public void setRequiresOnlyId() {
    // The flag setters only ever set true; only init clears the flags.
    requiresOnlyId = true;
  }

  /**
   * Sets the flag that this mapping only outputs ids for the objects of the
   * input source
   * 
   */
  public void setOutputsOnlyId() {
    isIdOutputOnly = true;
  }

  /**
   * Set the name of this mapping class
   * 
   * @param mapClass String
   */
  public void setMappingClass(String mapClass) {
    // Quotes are stripped here, but the value is not checked against MAPPING_CLASSES; callers use
    // isOfMappingClass for that.
    this.mappingClass = mapClass.replaceAll("'", "");
  }

  /**
   * Sets the flag that this is a string based matcing framework, i.e. this is
   * not a mapping but a searchable repository.
   * 
   */
  public void setMatchAll() {
    this.isMatchAll = true;
  }

  /**
   * Set the safepoint size for this match
   * 
   * @param size int
   */
  public void setSafePointSize(int size) {
    // Zero and negative sizes are ignored and the field keeps its previous value. So once a
    // positive size is set, only init can bring back the -1 "no limit" marker.
    if (size > 0) {
      this.safePointSize = size;
    }
  }

  /**
   * Set the resource for this mapping
   * 
   * @param element MappingResourceElement
   */
  public void setMappingResource(MappingResourceElement element) {
    this.mappingResourceElement = element;
  }

  /**
   * Initialize all values to their defaults
   */
  public void init() {
    // Unset names read as "" rather than null.
    name = "";
    inputSource = "";
    outputSource = "";
    mappingClass = "";
    requiresOnlyId = false;
    isIdOutputOnly = false;
    isMatchAll = false;
    // -1 means no size limit, as getSafePointSize states.
    safePointSize = -1;
    mappingResourceElement = null;
  }

  /**
   * Returns a string representation
   * 
   * @return String
   */
  public String toString() {
    // Only the name appears in the string form.
    ToStringBuilder strBuilder = new ToStringBuilder(this,
                                                     ToStringStyle.SIMPLE_STYLE)
                                                     .append("Name", name);
    return strBuilder.toString();
  }
}
