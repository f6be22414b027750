/*
 * Typed list of correspondence elements parsed from the mapping file, built on the untyped base
 * list; get casts each stored element back and returns null for a position past the end.
 */
package de.galvavia.repository.xml;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wrapper for the elements of type Correspondence
 */
public class CorrespondenceElementList extends ElementList {

	private final transient Log log = LogFactory.getLog(this.getClass());
	
	private static final String LIST_TYPE = "Correspondence";
	
	public CorrespondenceElementList() {
		super(LIST_TYPE);
	}
	
	public void addCorrespondence(CorrespondenceElement element) {
		super.addElement(element);
	}
	
	public CorrespondenceElement get(int pos) {
		return (CorrespondenceElement)super.getElement(pos);
	}
}
