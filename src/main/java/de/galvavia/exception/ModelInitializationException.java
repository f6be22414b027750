package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets thrown if a source mapping model could not be set.
 *
 */
public class ModelInitializationException extends GalvaViaException{

	/**
	 * Transient, so it is not serialized and is null on a deserialized instance.
	 */
	private transient final Log log = LogFactory.getLog(getClass());

	private static final long serialVersionUID = 23971406064581L;


	public ModelInitializationException(String message) {
		super(message);
	}
}
