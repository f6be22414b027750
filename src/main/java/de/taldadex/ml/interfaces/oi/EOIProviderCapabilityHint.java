package de.taldadex.ml.interfaces.oi;

/**
 * Hints on how an object instance provider holds its instances.
 */
public enum EOIProviderCapabilityHint {
	/** All instances are kept in main memory. */
	MEMORY
}
