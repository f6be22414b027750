package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets thrown if an operator gets arguments of the wrong type.
 *
 */
public class WrongTypeException extends GalvaViaException{

	/**
	 * Transient, so it is not serialized and is null on a deserialized instance.
	 */
	private transient final Log log = LogFactory.getLog(getClass());

	private static final long serialVersionUID = 12898663373340L;


	public WrongTypeException(String message) {
		super(message);
	}
}
