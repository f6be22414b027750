/*
 * Keeps descriptive metadata for configuration parameters, keyed by parameter name, and lets
 * callers list the names, look one up and register new entries.
 */
package de.taldadex.ml.interfaces.configuration;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

/**
 * Stores Meta-Informations about the configuration
 *
 */
public class ConfigurationMetaData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds one entry per parameter name; registering a name again replaces the earlier entry.
	 */
	protected final HashMap<String, ConfigurationMetaDatum<?>> parameters;

	public ConfigurationMetaData() {
		parameters = new HashMap<String, ConfigurationMetaDatum<?>>();
	}

	public Collection<String> getParameterNames() {
		// Returns the map's key view rather than a copy, so entries added later show up in it.
		return parameters.keySet();
	}

	public ConfigurationMetaDatum<?> getDatum(String parameterName) {
		// Yields null for a name that has no entry.
		return parameters.get(parameterName);
	}
	
	public void putMetaDatum(String parameterName, ConfigurationMetaDatum<?> datum) {
		parameters.put(parameterName, datum);
	}
}
