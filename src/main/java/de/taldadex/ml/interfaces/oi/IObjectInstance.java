package de.taldadex.ml.interfaces.oi;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Basic interface for storing and extracting data attributes.
 */
public interface IObjectInstance extends Serializable {

	/**
	 * the key for a programDataValue
	 */
	public static final String PROGRAMDATAVALUES_KEYS = "programDataValues";

	/**
	 * Returns the unique ID of the instance within the community of all instances.
	 *
	 * @return String the ID
	 */
	String getId();

	/**
	 * Returns the value of a given attribute. See {@code IObjectInstance.getStringValue(String attributeName)} for a
	 * shorter way.
	 *
	 * @param attributeName String the attributeName
	 * @return Object the attribute value
	 */
	Object getValue(String attributeName);

	/**
	 * Returns the value of a given attribute formatted as a String. Can be used for both XML-Attributes and XML-Tags.
	 *
	 * @param attributeName the attribute's name
	 * @return Object the attribute's value
	 * */
	String getStringValue(String attributeName);

	/**
	 * Returns the value of a given attribute formatted as an Integer. Can be used for both XML-Attributes and XML-Tags.
	 *
	 * @param attributeName the attribute's name
	 * @return Object the attribute's value
	 * */
	Integer getIntegerValue(String attributeName);

	/**
	 * Returns the value of a given attribute formatted as a Long. Can be used for both XML-Attributes and XML-Tags.
	 *
	 * @param attributeName the attribute's name
	 * @return Object the attribute's value
	 * */
	Long getLongValue(String attributeName);

	/**
	 * Returns the value of a given attribute formatted as a Double. Can be used for both XML-Attributes and XML-Tags.
	 *
	 * @param attributeName the attribute's name
	 * @return Object the attribute's value
	 * */
	Double getDoubleValue(String attributeName);

	/**
	 * Returns the value of a given attribute formatted as a BigDecimal. Can be used for both XML-Attributes and
	 * XML-Tags.
	 *
	 * @param attributeName the attribute's name
	 * @return Object the attribute's value
	 * */
	BigDecimal getBigDecimalValue(String attributeName);

	/**
	 * Puts a value for a given attribute name.
	 *
	 * @param attributeName String the attribute name
	 * @param value         Object the attribute value
	 */
	void putValue(String attributeName, Object value);

	/**
	 * Puts a value for the programDataValues container.
	 * 
	 * @param key   String the key
	 * @param value Object the value
	 */
	void putProgramDataValue(String key, Object value);

	/**
	 * Returns the programDataValue as a String if the values can be cast into a String.
	 * 
	 * @param key String the key of the programDataValue
	 * @return String of the programDataValue
	 */
	String getProgramDataStringValue(String key);

	/**
	 * Returns a programDataValue.
	 * 
	 * @param key String: the key of the programDataValue
	 * @return Object the programDataValue
	 */
	Object getProgramDataValue(String key);

	/**
	 * Returns a hash code for this object
	 * 
	 * @return int a hash code for this object
	 */
	int hashCode();

	/**
	 * Returns true if this object equals the object given as a parameter
	 * 
	 * @return true if this object equals the object given as a parameter
	 */
	boolean equals(Object other);
	
}
