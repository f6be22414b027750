package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets thrown if GalvaVia could not initialize the mapping handler properly
 * or if of fro some other reason when loading and initializing the ontology,
 * the mapping handler was null
 *
 */
public class IncompleteMappingHandlerInitializationException extends GalvaViaException {

	private transient final Log log = LogFactory.getLog(getClass());

	private static final long serialVersionUID = 4241041555574968005L;


	/**
	 * Only a message constructor exists, so no underlying failure can be attached and getCause
	 * returns null.
	 */
	public IncompleteMappingHandlerInitializationException(String message) {
		super(message);
	}
}
