package de.galvavia.exception;

import java.rmi.RemoteException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A simple Adapter/Wrapper class to be able to write concrete exceptions more easily
 *
 */
public class GalvaViaException extends RemoteException {

	private transient final Log log = LogFactory.getLog(getClass());

	private static final long serialVersionUID = -1045256848567413664L;


	public GalvaViaException(String message) {
		super(message);
		printMessage(message, null);
	}
	
	public GalvaViaException(String message, Throwable cause) {
		super(message, cause);
		printMessage(message, null);
	}
	
	/**
	 * Called from every constructor, so anything added here runs on each construction, even if the
	 * exception is never thrown.
	 */
	private void printMessage(String message, Throwable cause){
		// intentionally does nothing
	}
}
