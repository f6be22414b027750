package de.galvavia.repository.xml;

import de.galvavia.utils.StringParser;
import de.galvavia.utils.array.StringArray;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @description Correspondence element of the galvaVia XML mapping file. 
 */
public class CorrespondenceElement {
	
	private final transient Log log = LogFactory.getLog(this.getClass());
	
	String fromObjectType;
	String toObjectType;
	
	String inputSource;
	String outputSource;
	
	String fromAkExpression;
	String toAkExpression;
	StringArray fromLdsAttrList;
	StringArray toLdsAttrList;
	
	boolean isEqual;
	boolean isDirect;
	
	float evidence;
	
	public CorrespondenceElement(){
		reset();
	}
	public String getFromObjectType() {
		return fromObjectType;
	}
	public String getToObjectType() {
		return toObjectType;
	}
	public String getInputSource() {
		return inputSource;
	}
	public String getOutputSource() {
		return outputSource;
	}
	public String getFromLdsExpression() {
		return fromAkExpression;
	}
	public String getToLdsExpression() {
		return toAkExpression;
	}
	public StringArray getFromLdsAttributeList() {
		return fromLdsAttrList;
	}
	public StringArray getToLdsAttributeList() {
		return toLdsAttrList;
	}
	public boolean isDirect() {
		return isDirect;
	}
	public boolean isEqual() {
		return isEqual;
	}
	public float getEvidence() {
		return evidence;
	}
	public void setFromObjectType(String fromObjType) {
		// The object-type and source setters remove single quotes; a null argument throws.
		this.fromObjectType = fromObjType.replaceAll("'","");
	}
	public void setToObjectType(String toObjType) {
		this.toObjectType = toObjType.replaceAll("'","");
	}
	public void setInputSource(String inputSrc) {
		this.inputSource = inputSrc.replaceAll("'","");
	}
	public void setOutputSource(String outputSrc) {
		this.outputSource = outputSrc.replaceAll("'","");
	}
	/**
	 * The attribute list expression is parsed and the final result is stored in the list object.
	 * @param fromAkExpr - e.g. "#title# #authors#"
	 */
	public void setFromAkExpression(String fromAkExpr) {
		// The raw expression is stored as given and overwrites any earlier one. The parsed names
		// are appended, so calling this twice without reset() accumulates names in the list.
		this.fromAkExpression = fromAkExpr;
		
		//Parse the from AK-expression and store it in the respective list
		ArrayList temp = StringParser.splitRetain(fromAkExpr,"#", false, false, null);
		for(int i=0; temp != null && i<temp.size(); i++) {
			// Keeps only split tokens at odd indices 1, 3, 5, ..., that is, every second token.
			if((i+1)%2 == 0){
				this.fromLdsAttrList.add((String)temp.get(i));
			} 
		}
		
	}
	/**
	 * The attribute list expression is parsed and the final result is stored in the list object.
	 * @param toAkExpr
	 */
	public void setToAkExpression(String toAkExpr) {
		this.toAkExpression = toAkExpr;
		
		//Parse the to AK-expression and store it in the respective list
		ArrayList temp = StringParser.splitRetain(toAkExpr,"#", false, false, null);
		for(int i=0; temp != null && i<temp.size(); i++) {
			if((i+1)%2 == 0){
				this.toLdsAttrList.add((String)temp.get(i));
			} 
		}
	}
	public void setDirectCorrespondence() {
		this.isDirect = true;
	}
	public void setEqualCorrespondence() {
		this.isEqual = true;
	}
	public void setEvidence(String evd) {
		try {
			// If the text cannot be parsed, the earlier evidence is kept (0 after reset) and only
			// a message is printed.
			this.evidence = Float.parseFloat(evd);
		}catch(NumberFormatException e) {
			System.out.println("CorrespondenceElement.setEvidence(): " +
					   "The evidence '"+evd+"' could not be converted into the float format.");
		}
	}
	/**
	 * New attribute lists are created, so lists returned by earlier getter calls keep their
	 * contents.
	 */
	public void reset() {
		fromObjectType = "";
		toObjectType = "";
		
		inputSource = "";
		outputSource = "";
		
		fromAkExpression = "";
		toAkExpression = "";
		fromLdsAttrList = new StringArray();
		toLdsAttrList = new StringArray();
		
		isEqual = false;
		isDirect = false;
		evidence = 0;
	}
}
