package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets thrown if the execution of the cache access caused errors.
 *
 */
public class CacheExecutionException extends GalvaViaException{

	/**
	 * Transient, so it is not serialized and is null on a deserialized instance.
	 */
	private transient final Log log = LogFactory.getLog(getClass());

	private static final long serialVersionUID = -7481485158841447881L;


	public CacheExecutionException(String message) {
		super(message);
	}
}
