package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Thrown when the mapping graph cannot be initialized; the message goes to GalvaViaException.
 */
public class MappingGraphInitializationException extends GalvaViaException {

	private final transient Log log = LogFactory.getLog(getClass());
	
	private static final long serialVersionUID = 2037642974620875731L;

	public MappingGraphInitializationException(String message) {
		super(message);
	}
}
