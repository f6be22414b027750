package de.taldadex.ml.impl;

import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;

import java.util.HashMap;
import java.util.Set;

/**
 * Meta data holding the class of each attribute and of each program data value.
 */
public class ObjectInstanceMetaData implements IObjectInstanceMetaData {

	private static final long serialVersionUID = 1L;

	private final HashMap<String, Class<?>> attributeClasses;
	private final HashMap<String, Class<?>> programDataClasses = new HashMap<String, Class<?>>();
	private final String idAttribute;

	/**
	 * @param attributeClasses the class per attribute
	 * @param idAttribute      the attribute holding the id
	 */
	public ObjectInstanceMetaData(HashMap<String, Class<?>> attributeClasses, String idAttribute) {
		this.attributeClasses = attributeClasses;
		this.idAttribute = idAttribute;
	}

	@Override
	public Set<String> getAttributes() {
		return attributeClasses.keySet();
	}

	@Override
	public Class<?> getClassForAttribute(String attributeName) {
		return attributeClasses.get(attributeName);
	}

	@Override
	public void putClassForProgramDataValue(String key, Class<?> clazz) {
		programDataClasses.put(key, clazz);
	}

	@Override
	public void putClass(String attributePath, Class<?> clazz) {
		attributeClasses.put(attributePath, clazz);
	}

	@Override
	public String getIdAttribute() {
		return idAttribute;
	}
}
