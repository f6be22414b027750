/*
 * Exposes only those instances of a wrapped provider whose value for one attribute equals a fixed
 * value, filtering lazily as the backing provider is iterated. Iteration, getInstance and size all
 * apply the same match rule: equal non-null values, or a missing value when the filter value is
 * null or equals null, as the NULL sentinel of SplitAttributeValuePartitioner does.
 */
package de.taldadex.ml.impl.oi.split;

import de.taldadex.ml.impl.oi.AbstractWrappingObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

import java.util.Iterator;

public class AttributeValueFilterObjectInstanceProvider extends AbstractWrappingObjectInstanceProvider {
	final protected String attr;
	final protected Object value;
	/**
	 * Cached count of matching instances; -1 means not yet counted.
	 */
	protected int size=-1;

	public String getAttr() {
		return attr;
	}

	public Object getValue() {
		return value;
	}

	public AttributeValueFilterObjectInstanceProvider(IObjectInstanceProvider oip, String attr, Object value) {
		super(oip);
		this.attr = attr;
		this.value = value;
	}

	@Override
	public Iterator<IObjectInstance> iterator() {
		
		return new Iterator<IObjectInstance>() {
			Iterator<IObjectInstance> backIt = backing.iterator();
			IObjectInstance next = null;
			
			// Looks ahead to the next matching instance and keeps it in next, so repeated calls
			// without next() return true without advancing; next() only hands back what this
			// found, so calling it without hasNext() first yields null.
			public boolean hasNext() {
				if(next!=null)return true;
				while(backIt.hasNext()) {
					next = backIt.next();
					Object nextVal = next.getValue(attr);
					// missing attribute values match a filter value that equals null (e.g. the NULL placeholder)
					if(nextVal == null ? (value == null || value.equals(null)) : nextVal.equals(value)) {
						return true;
					}
				}
				// Clears a non-matching last instance so that next() cannot return it.
				next = null;
				return false;
			}

			public IObjectInstance next() {
				IObjectInstance ret = next;
				next = null;
				return ret;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	public void close() throws ObjectInstanceProviderException {
	}

	public IObjectInstance getInstance(String id) {
		IObjectInstance oi = super.getInstance(id);
		if(oi!=null){
			Object val = oi.getValue(attr);
			if(val == null ? (value == null || value.equals(null)) : val.equals(value))return oi;
		}
		return null;
	}

	public String getObjectInstanceProviderUID() {
		return new StringBuilder("AttributeValueFilterObjectInstanceProvider:").append(attr).append("-").append(value).append(":").append(backing.getObjectInstanceProviderUID()).toString();
	}

	public void open() throws ObjectInstanceProviderException {
	}

	@Override
	public int size() {
		// Counting walks the entire backing provider once, and the result is reused on every later
		// call.
		if(size >-1) return size;
		int s = 0;
		for(IObjectInstance oi:this){
			s++;
		}
		size=s;
		return size;
	}
	
	
}
