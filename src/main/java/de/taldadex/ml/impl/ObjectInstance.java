package de.taldadex.ml.impl;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * An object instance over a map of attribute values; one attribute holds the id. Program data values are
 * kept in a map under the attribute {@link IObjectInstance#PROGRAMDATAVALUES_KEYS}. Instances are equal if
 * their values are equal.
 */
public class ObjectInstance implements IObjectInstance {

	private static final long serialVersionUID = 1L;

	private final HashMap<String, Object> values;
	private final String idAttribute;

	/**
	 * @param values      the attribute values, used as they are
	 * @param idAttribute the attribute holding the id
	 */
	public ObjectInstance(HashMap<String, Object> values, String idAttribute) {
		this.values = values;
		this.idAttribute = idAttribute;
	}

	/**
	 * Creates an instance with an id and one further attribute.
	 *
	 * @param idAttribute the attribute holding the id
	 * @param id          the id
	 * @param attribute   the further attribute
	 * @param value       its value
	 */
	public ObjectInstance(String idAttribute, String id, String attribute, Object value) {
		this(new HashMap<String, Object>(), idAttribute);
		values.put(idAttribute, id);
		values.put(attribute, value);
	}

	@Override
	public String getId() {
		return getStringValue(idAttribute);
	}

	@Override
	public Object getValue(String attributeName) {
		return values.get(attributeName);
	}

	@Override
	public String getStringValue(String attributeName) {
		Object value = values.get(attributeName);
		return value == null ? null : value.toString();
	}

	@Override
	public Integer getIntegerValue(String attributeName) {
		BigDecimal value = getBigDecimalValue(attributeName);
		return value == null ? null : value.intValue();
	}

	@Override
	public Long getLongValue(String attributeName) {
		BigDecimal value = getBigDecimalValue(attributeName);
		return value == null ? null : value.longValue();
	}

	@Override
	public Double getDoubleValue(String attributeName) {
		BigDecimal value = getBigDecimalValue(attributeName);
		return value == null ? null : value.doubleValue();
	}

	@Override
	public BigDecimal getBigDecimalValue(String attributeName) {
		String value = getStringValue(attributeName);
		return value == null ? null : new BigDecimal(value.trim());
	}

	@Override
	public void putValue(String attributeName, Object value) {
		values.put(attributeName, value);
	}

	@Override
	public void putProgramDataValue(String key, Object value) {
		programDataValues().put(key, value);
	}

	@Override
	public String getProgramDataStringValue(String key) {
		Object value = getProgramDataValue(key);
		return value == null ? null : value.toString();
	}

	@Override
	public Object getProgramDataValue(String key) {
		return programDataValues().get(key);
	}

	@SuppressWarnings("unchecked")
	private HashMap<String, Object> programDataValues() {
		return (HashMap<String, Object>) values.computeIfAbsent(PROGRAMDATAVALUES_KEYS, k -> new HashMap<String, Object>());
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ObjectInstance && values.equals(((ObjectInstance) other).values);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
