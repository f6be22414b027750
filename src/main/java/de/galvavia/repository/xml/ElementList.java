package de.galvavia.repository.xml;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @description This acts as a superclass for different types of lists. List can
 * 			 contain elements from the galvaVia XML map file, such as Attribute, LDS,
 * 			 Correspondence. 
 */
public class ElementList {
	
	private final transient Log log = LogFactory.getLog(this.getClass());
	
	protected ArrayList<Object> elementList;
	
	public ElementList(String type) {
		init();
	}
	
	/**
	 * Returns the size of the element list
	 * @return int - size of the list
	 */
	public int size() {
		return elementList.size();
	}
	
	/**
	 * Returns the element list in the list format
	 * @return List<Object>
	 */
	public List<Object> toList() {
		// Returns the internal list itself. Changes made through it change this ElementList.
		return elementList;
	}
	public void addElement(Object o) {
		elementList.add(o);
	}
	public void addAll(ElementList list) {
		elementList.addAll(list.toList());
	}
	public Object getElement(int pos) {
		// Only the upper bound is checked. A position at or past the end prints a message and
		// returns null; a negative position throws IndexOutOfBoundsException from ArrayList.
		if(pos < this.size()){
			return elementList.get(pos);
		}
		System.err.println("ElementList.get(): Specified position is out of range.");
		return null;
	}
	/**
	 * Replaces the list, which drops all elements added so far.
	 */
	public void init() {
		elementList = new ArrayList<Object>();
	}

			
}
