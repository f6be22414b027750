package de.galvavia.utils.queue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Queue Exception.
 * Will be thrown when something goes wrong with the queue.
 */

public class QueueException extends RuntimeException {

	/**
	 * Transient, so the logger is not serialized with the exception.
	 */
	private final transient Log log = LogFactory.getLog(getClass());
	/**
	 * Extends RuntimeException, so callers are not forced to catch it.
	 */
	private static final long serialVersionUID = -4383554781988662373L;

	public QueueException(String msg) {
		super(msg);
	}

	public QueueException() {
	}
}
