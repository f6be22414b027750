package de.galvavia.repository.xml;

import java.util.Iterator;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wrapper for the elements of type LDS
 */
public class LogicalSourceElementList extends ElementList {

	private final transient Log log = LogFactory.getLog(this.getClass());
	
	private static final String LIST_TYPE = "LDS";
	
	public LogicalSourceElementList() {
		super(LIST_TYPE);
	}
	
	public void addLogicalSource(LogicalSourceElement element) {
		super.addElement(element);
	}
	
	public LogicalSourceElement get(int pos) {
		return (LogicalSourceElement)super.getElement(pos);
	}
	
	/**
	 * Checks whether a given physical source has been already defined in the LogicalSource list.
	 * @param sourceName
	 * @return true if the source is defined, false otherwise
	 */
	public boolean hasSourceDefinition(String sourceName) {
		
		// A null or empty name is never found. Every element must have a physical source name, or
		// the loop throws.
		if(sourceName != null && !(sourceName.equals(""))) {
			
			LogicalSourceElement element;
			
			for(int i=0; i<this.size(); i++){
				
				element = this.get(i);
				if(element.getPhysicalSourceName().equals(sourceName)) {
					return true;
				}
			}
			return false;
			
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true if the list already contains an element that 
	 * belongs to the same object type and physical source name
	 * @param sourceName
	 * @param objectTypeName
	 * @return true if such an element exists, false otherwise
	 */
	public boolean contains(String sourceName, String objectTypeName) {
		
		if(sourceName== null || (sourceName.equals(""))|| 
		   objectTypeName == null || (objectTypeName.equals("")) ){ 
			return false;
		} else {		
			// Names set through setters have their quotes removed, while this probe keeps the
			// arguments as given. Pass names without quotes to get a match.
			LogicalSourceElement lse = new LogicalSourceElement(sourceName, objectTypeName);
				
			for(int i=0; i<this.size(); i++) {	
				if(this.get(i).equals(lse)) {
					return true;
				}
			}			
			return false;
		}
	}
	
	public String toString() {
		ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		sb.append("ListType",LIST_TYPE);
		sb.append("count",elementList.size());
		for(Iterator it = elementList.iterator(); it.hasNext();) {
			// Each element is added by its own toString, without a field name.
			sb.append(it.next().toString());
		}
		return sb.toString();
	}
}
