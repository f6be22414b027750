/*
 * Holds metadata for a single parameter of type T: either a range bounded by min and max, or a
 * list of allowed values, together with a default, the value class and a text description.
 */
package de.taldadex.ml.interfaces.configuration;

import java.io.Serializable;
import java.util.List;

/**
 * Stores Meta-Informations about a parameter
 * 
 *
 */
public class ConfigurationMetaDatum<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public T min;
	public T max;
	public T defaultValue;
	public List<T> possibleValues;
	public Class<T> clazz;
	public String description;
	
	/**
	 * Range form: possibleValues stays null.
	 */
	public ConfigurationMetaDatum(T min, T max, T defaultValue, Class<T> clazz, String description) {
		this.min = min;
		this.max = max;
		this.defaultValue = defaultValue;
		this.clazz = clazz;
		this.description = description;
	}
	/**
	 * List form: min and max stay null, so which fields are set shows which form was used.
	 */
	public ConfigurationMetaDatum(List<T> possibleValues, T defaultValue, Class<T> clazz, String description) {
		this.possibleValues = possibleValues;
		this.defaultValue = defaultValue;
		this.clazz = clazz;
		this.description = description;
	}

}
