package de.galvavia.repository.xml;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @description Attribute element of the galvaVia XML mapping file. Each attribute element contains name of the attribute, 
 * 				whether it is a key attribute and whether it is mandatory.    
 */
public class AttributeElement {
	
	private final transient Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * Name of the attribute
	 */
	private String name;
	
	/**
	 * Tells whether the attribute is a key attribute.
	 */
	private boolean isKeyAttribute;
	
	/**
	 * Tells whether the attribute is mandatory for mapping.
	 */
	private boolean isMandatory;
	
	public AttributeElement(){
		init();
	}
	
	public AttributeElement(String name) {
		init();
		// Single quotes are removed from the name; a null name throws.
		this.name = name.replaceAll("'","");
	}

	public String getName() {
		return name;
	}
	
	public boolean isKeyAttribute() {
		return isKeyAttribute;
	}

	public boolean isMandatoryAttribute() {
		return isMandatory;
	}
	
	public void setName(String name) {
		this.name = name.replaceAll("'","");
	}

	/**
	 * The flags can only be turned on; init() is the only way to clear them.
	 */
	public void setKeyAttribute() {
		this.isKeyAttribute = true;
	}

	public void setMandatoryAttribute() {
		this.isMandatory = true;
	}
	
	/**
	 * Resets name to "" and both flags to false, so an instance can be reused.
	 */
	public void init() {
		name = "";
		isKeyAttribute = false;
		isMandatory = false;
	}
	
	public String toString() {
		return new ToStringBuilder(this,ToStringStyle.SHORT_PREFIX_STYLE)
					.append("Name",name)
					.append("Mandatory?",isMandatory)
					.append("KeyAttribute?",isKeyAttribute)
					.toString();
	}
}
