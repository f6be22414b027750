/*
 * Typed list of the attribute elements of one logical source, built on the untyped base list under
 * the type name Attribute. It casts elements back on retrieval and counts the key attributes among
 * them.
 */
package de.galvavia.repository.xml;

import java.util.Iterator;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wrapper for the elements of type Attribute
 */
public class AttributeElementList extends ElementList {

	private final transient Log log = LogFactory.getLog(this.getClass());
	
	private static final String LIST_TYPE = "Attribute";
	
	public AttributeElementList() {
		super(LIST_TYPE);
	}
	
	public void addAttributeElement(AttributeElement element) {
		super.addElement(element);
	}
	
	/**
	 * A position at or past the size gives null, because the base list prints an error instead of
	 * throwing; a negative position still throws.
	 */
	public AttributeElement get(int pos) {
		return (AttributeElement)super.getElement(pos);
	}
	
	public boolean containsIdAttribute() {
		if(this.numberOfIdAttributes() != 0) {
			return true;
		}
		return false;
	}
	
	public int numberOfIdAttributes() {
		int n=0;
		for(int i=0;i<this.size(); i++) {
			if(this.get(i).isKeyAttribute()){
				n++;
			}
		}
		return n;
	}
	
	public String toString() {
		ToStringBuilder strBuilder = new ToStringBuilder(this,ToStringStyle.SHORT_PREFIX_STYLE).append("LIST_TYPE",LIST_TYPE);
		// Entries are labelled from #1 upward in insertion order.
		int i = 1;
		for (Iterator it = elementList.iterator(); it.hasNext(); i++) {
			strBuilder.append("#"+i,it.next().toString());
		}
		return strBuilder.toString();
	}
}
