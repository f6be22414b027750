package de.taldadex.ml.interfaces.learner;

/**
 * Gets thrown if a model can't be trained.
 */
public class TrainingException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the reason
	 * @param cause   the underlying exception
	 */
	public TrainingException(String message, Throwable cause) {
		super(message, cause);
	}
}
