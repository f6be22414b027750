package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets thrown if the execution of an operator caused errors.
 *
 */
public class OperatorExecutionException extends GalvaViaException{

	/**
	 * Transient, so it is not serialized and is null on a deserialized instance.
	 */
	private transient final Log log = LogFactory.getLog(getClass());

	private static final long serialVersionUID = 19671974520378L;


	public OperatorExecutionException(String message) {
		super(message);
	}
}
