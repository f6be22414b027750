package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Thrown for an invalid object type hierarchy; the message goes to GalvaViaException unchanged.
 */
public class InvalidObjectTypeHierarchyException extends GalvaViaException {

	private final transient Log log = LogFactory.getLog(getClass());
	
	private static final long serialVersionUID = -4059953026712048765L;

	public InvalidObjectTypeHierarchyException(String message) {
		super(message);
	}
}
