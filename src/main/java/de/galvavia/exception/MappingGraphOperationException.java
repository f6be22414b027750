package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets thrown if an operation on the mapping graph failed.
 *
 */
public class MappingGraphOperationException extends GalvaViaException{

	/**
	 * Transient, so it is not serialized and is null on a deserialized instance.
	 */
	private transient final Log log = LogFactory.getLog(getClass());

	private static final long serialVersionUID = 2146193580163L;


	public MappingGraphOperationException(String message) {
		super(message);
	}
}
