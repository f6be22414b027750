package de.galvavia.repository.xml;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @description Logical Data Source element of the galvaVia XML mapping file.
 */
public class LogicalSourceElement {
	
	private final transient Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * Name of the Physical Data Source to which this LDS belongs
	 */
	private String sourceName;
	
	/**
	 * Name of the object type, e.g. Publication, Source, etc.
	 */
	private String objectTypeName;
	
	
	/**
	 * Wrapper containing the list of attribute elements (for this LDS)
	 */
	private AttributeElementList attributeList;
	
	
	
	
	/**
	 * Display pattern of the LDS. 
	 * e.g "$Location$, $Year$ - $title$"
	 */
	private String displayPattern;
	
	
	/**
	 * sourceName stays null until setPhysicalSourceName gets a non-empty name. equals and
	 * hasSourceDefinition need it set.
	 */
	public LogicalSourceElement(){
		init();
	}
	
	/**
	 * Unlike the setters, this stores both names exactly as given, without removing quotes or
	 * rejecting empty values.
	 */
	public LogicalSourceElement(String sourceName, String objectTypeName) {
		init();
		this.sourceName = sourceName;
		this.objectTypeName = objectTypeName;
	}

	
	
	public String getPhysicalSourceName() {
		return sourceName;
	}

	
	public String getObjectTypeName() {
		return objectTypeName;
	}
	
	public String getDisplayPattern() {
		return displayPattern;
	}
	
	public AttributeElementList getAttributeList() {
		return attributeList;
	}
	
	public boolean hasDisplayPattern(){
		// The default pattern " " counts as a pattern, because only null and "" are excluded.
		if(displayPattern != null && !displayPattern.equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public void setPhysicalSourceName(String name) {
		// Null or empty names are ignored and the previous value is kept; the other setters here
		// follow the same rule.
		if(name!= null && !name.equals("")) {
			this.sourceName = name.replaceAll("'","");
		}
	}

	public void setObjectTypeName(String name) {
		if(name != null && !name.equals("")) {
			this.objectTypeName = name.replaceAll("'","");
		}
	}
	
	public void setDisplayPattern(String def) {
		if (def != null && !def.equals("")) {
			this.displayPattern = def.replaceAll("'","");	
		}
	}

	public void setAttributeList(AttributeElementList list) {
		this.attributeList = list;
	}
	
	public void addAttributeElement(AttributeElement element) {
		this.attributeList.addAttributeElement(element);
	}
	
	
	/**
	 * sourceName is not reset here.
	 */
	public void init() {
		objectTypeName = "";
		displayPattern = " ";	// default value
		attributeList = new AttributeElementList();
	}
	
	/**
	 * Returns true if both objects belong to same source and have same object type
	 * @param e
	 * @return true 
	 * 			false
	 */
	public boolean equals(LogicalSourceElement e) {
		
		// This overload is not used by collections. A null argument, or a null source name on
		// either side, throws.
		if(!objectTypeName.equals(e.getObjectTypeName()) ||
		   !sourceName.equals(e.getPhysicalSourceName())){
			return false;
		} else {
			return true;
		}
	}
	
	
	/**
	 * Returns a String representation of the LogicalDataSource object.
	 */
	public String toString() {
		return new ToStringBuilder(this,ToStringStyle.DEFAULT_STYLE)
				.append("sourceName",sourceName)
				.append("displayPattern",displayPattern)
				.append("objectTypeName",objectTypeName)
				.append("attributeList",attributeList).toString();
	}
}
