package de.taldadex.ml.impl.oi.web.exceptions;

/**
 * Gets thrown if a web response holds no result.
 */
public class EmptyResultExeption extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the reason
	 */
	public EmptyResultExeption(String message) {
		super(message);
	}
}
