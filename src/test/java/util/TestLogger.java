package util;

import java.util.logging.Logger;

/**
 * Gives the tests a named java.util.logging logger.
 */
public class TestLogger {

	private final Logger logger;

	/**
	 * @param name the name of the logger
	 */
	public TestLogger(String name) {
		logger = Logger.getLogger(name);
	}

	/**
	 * @return the logger of this name
	 */
	public Logger getLogger() {
		return logger;
	}
}
