package de.taldadex.ml.interfaces.oi;

/**
 * Gets thrown if an object instance provider can't be opened, read or closed.
 */
public class ObjectInstanceProviderException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the reason
	 * @param cause   the underlying exception
	 */
	public ObjectInstanceProviderException(String message, Throwable cause) {
		super(message, cause);
	}
}
