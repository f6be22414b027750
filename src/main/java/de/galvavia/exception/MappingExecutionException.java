package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Thrown when executing a mapping fails; the message goes to GalvaViaException unchanged.
 */
public class MappingExecutionException extends GalvaViaException {

	private final transient Log log = LogFactory.getLog(getClass());
	
	private static final long serialVersionUID = 5923989229109561406L;

	public MappingExecutionException(String message) {
		super(message);
	}
}
