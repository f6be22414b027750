package de.taldadex.ml.impl.oi.web.exceptions;

/**
 * Gets thrown if a web response can't be processed.
 */
public class ResponseProcessingException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the reason
	 * @param cause   the underlying exception
	 */
	public ResponseProcessingException(String message, Throwable cause) {
		super(message, cause);
	}
}
