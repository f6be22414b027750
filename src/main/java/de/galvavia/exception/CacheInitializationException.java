package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets thrown if the cache could not be initialized correctly
 *
 */
public class CacheInitializationException extends GalvaViaException{

	private transient final Log log = LogFactory.getLog(getClass());

	/**
	 * Changing this id breaks deserializing instances serialized with the old value.
	 */
	private static final long serialVersionUID = -3522199138238395543L;


	public CacheInitializationException(String message) {
		super(message);
	}
}
