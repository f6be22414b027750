package de.galvavia.log;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Formats a log record as one indented line holding its message.
 */
public class SimpleiFuiceFormatter extends Formatter {

	private final transient Log log = LogFactory.getLog(getClass());

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String format(LogRecord record) {
		return "  " + formatMessage(record) + System.lineSeparator();
	}
}
