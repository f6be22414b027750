/*
 * Exception for errors raised during data import, built from a message alone; it is a checked
 * RemoteException through GalvaViaException.
 */
package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets thrown if the data import produces errors
 *
 */
public class DataImportException extends GalvaViaException {

	/**
	 * Transient, so the logger is left out when the exception is serialized.
	 */
	private transient final Log log = LogFactory.getLog(getClass());

	private static final long serialVersionUID = -4127102758245678748L;


	public DataImportException(String message) {
		super(message);
	}
}
