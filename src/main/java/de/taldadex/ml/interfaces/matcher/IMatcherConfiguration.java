package de.taldadex.ml.interfaces.matcher;

/**
 * The configuration of a matcher.
 */
public interface IMatcherConfiguration {

	/**
	 * @return String the name of the configuration, used as the key of its mapping
	 */
	String getName();
}
