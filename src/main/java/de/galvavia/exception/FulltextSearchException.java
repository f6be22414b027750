/*
 * Checked exception for fulltext search errors, created either with a message alone or with the
 * underlying cause chained to it.
 */
package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets thrown in case of an fulltext search error
 *
 */
public class FulltextSearchException extends GalvaViaException {

	private transient final Log log = LogFactory.getLog(getClass());

	private static final long serialVersionUID = 4995386423552732696L;


	public FulltextSearchException(String message) {
		super(message);
	}
	
	/**
	 * Passes the cause up to RemoteException, so getCause returns the original error.
	 */
	public FulltextSearchException(String message, Throwable cause) {
		super(message, cause);
	}

}
