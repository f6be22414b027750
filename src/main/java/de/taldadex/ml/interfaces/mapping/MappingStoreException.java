package de.taldadex.ml.interfaces.mapping;

/**
 * Gets thrown if a mapping store can't be opened, written or closed.
 */
public class MappingStoreException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the reason
	 * @param cause   the underlying exception
	 */
	public MappingStoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
