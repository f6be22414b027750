package de.taldadex.ml.interfaces.configuration;

import java.io.Serializable;

/**
 * Basic Interface for the configuration of classes
 * 
 *
 */
public interface IConfiguration extends Serializable {

	/**
	 * Get the desired parameter
	 * 
	 * @param parameterName
	 * @return
	 */
	Object getValue(String parameterName);

	/**
	 * Set a value for the desired parameter
	 * 
	 * @param parameterName
	 * @param value
	 */
	void setValue(String parameterName, Object value);

}
