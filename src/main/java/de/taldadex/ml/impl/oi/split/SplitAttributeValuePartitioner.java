/*
 * Splits a provider into one filtered view per distinct value of an attribute. One pass collects
 * the distinct values, mapping a missing value to the NULL sentinel, and each value then becomes
 * an AttributeValueFilterObjectInstanceProvider over the same provider, so each part re-reads the
 * whole provider when iterated. Part order follows HashSet iteration and is not defined.
 */
package de.taldadex.ml.impl.oi.split;

import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ISplitObjectInstanceProviderOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SplitAttributeValuePartitioner implements ISplitObjectInstanceProviderOperator {
	/**
	 * Sentinel for missing values: it equals both null and itself and hashes to 0, so a filter
	 * holding it matches instances that lack the attribute.
	 */
	static class NullObject {
		public int hashCode() {
			return 0;
		}
		public boolean equals(Object o){
			if(o==null || o==this)return true;
			return false;
		}
		public String toString() {
			return "<NULL>";
		}
	}
	public static final NullObject NULL = new NullObject();
	protected String attr;

	public SplitAttributeValuePartitioner(String attr) {
		this.attr = attr;
	}

	public List<AttributeValueFilterObjectInstanceProvider> split(IObjectInstanceProvider oip) {
		// Values are deduplicated by equals and hashCode, e.g. instances with "a", "b", "a" and
		// one missing value yield three parts: "a", "b" and NULL.
		HashSet<Object> diffAttrValues = new HashSet<Object>();
		for (IObjectInstance oi : oip) {
			Object o = oi.getValue(attr);
			if(o==null){
				diffAttrValues.add(NULL);
			}else{
				diffAttrValues.add(o);
			}
		}
		ArrayList<AttributeValueFilterObjectInstanceProvider> parts = new ArrayList<AttributeValueFilterObjectInstanceProvider>(diffAttrValues.size());
		for (Object val : diffAttrValues) {
			parts.add(new AttributeValueFilterObjectInstanceProvider(oip, attr, val));
		}
		return parts;
	}
	
	public Map<Object, AttributeValueFilterObjectInstanceProvider> splitToMap(IObjectInstanceProvider oip) {
		HashSet<Object> diffAttrValues = new HashSet<Object>();
		for (IObjectInstance oi : oip) {
			Object o = oi.getValue(attr);
			if(o==null){
				diffAttrValues.add(NULL);
			}else{
				diffAttrValues.add(o);
			}
		}
		HashMap<Object, AttributeValueFilterObjectInstanceProvider> parts = new HashMap<Object, AttributeValueFilterObjectInstanceProvider>(diffAttrValues.size());
		for (Object val : diffAttrValues) {
			// Keys are the attribute values, with NULL standing for missing ones.
			parts.put(val,new AttributeValueFilterObjectInstanceProvider(oip, attr, val));
		}
		return parts;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}
	
	
}
