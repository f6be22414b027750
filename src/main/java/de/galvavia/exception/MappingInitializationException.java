package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets thrown if a mapping could not be initialized.
 *
 */
public class MappingInitializationException extends GalvaViaException{

	/**
	 * Transient, so it is not serialized and is null on a deserialized instance.
	 */
	private transient final Log log = LogFactory.getLog(getClass());

	private static final long serialVersionUID = 28836883558611L;


	public MappingInitializationException(String message) {
		super(message);
	}
}
