package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets thrown if an operation on the repository caused errors.
 *
 */
public class RepositoryOperationException extends GalvaViaException{

	/**
	 * Transient, so it is not serialized and is null on a deserialized instance.
	 */
	private transient final Log log = LogFactory.getLog(getClass());

	private static final long serialVersionUID = 9198179726864L;


	public RepositoryOperationException(String message) {
		super(message);
	}
}
