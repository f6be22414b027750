package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets thrown if the repository could not be initialized.
 *
 */
public class RepositoryInitializationException extends GalvaViaException{

	/**
	 * Transient, so it is not serialized and is null on a deserialized instance.
	 */
	private transient final Log log = LogFactory.getLog(getClass());

	private static final long serialVersionUID = 23110717088112L;


	public RepositoryInitializationException(String message) {
		super(message);
	}
}
