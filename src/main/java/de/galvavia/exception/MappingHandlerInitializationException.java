package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets thrown if the mapping handler could not be initialized.
 *
 */
public class MappingHandlerInitializationException extends GalvaViaException{

	/**
	 * Transient, so it is not serialized and is null on a deserialized instance.
	 */
	private transient final Log log = LogFactory.getLog(getClass());

	private static final long serialVersionUID = 27568821039716L;


	public MappingHandlerInitializationException(String message) {
		super(message);
	}
}
