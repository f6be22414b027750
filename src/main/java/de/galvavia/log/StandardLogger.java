package de.galvavia.log;

import java.util.logging.ConsoleHandler;
import java.util.logging.Logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The main galvaVia logger.
 */
public class StandardLogger extends Logger {
	/** Commons Logging instance. */
	private final transient Log log = LogFactory.getLog(getClass());
	
	/**
	 * Instantiates a new galvaVia logger.
	 *
	 * @param name the logger name
	 */
	public StandardLogger(String name) {
		super(name, null);
		
		setUseParentHandlers(false);		
		ConsoleHandler consoleHandler = new ConsoleHandler();
		consoleHandler.setFormatter(new SimpleiFuiceFormatter());
		addHandler(consoleHandler);
	}
}
