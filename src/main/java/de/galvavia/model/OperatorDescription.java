package de.galvavia.model;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A script operator as listed in Operators.txt, one line "name;syntax;description".
 */
public class OperatorDescription {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Name of the operator. */
	public String name;

	/** How the operator is called. */
	public String syntax;

	/** What the operator does. */
	public String description;

	/**
	 * @param name name of the operator
	 * @param syntax how the operator is called
	 * @param description what the operator does
	 */
	public OperatorDescription(String name, String syntax, String description) {
		this.name = name;
		this.syntax = syntax;
		this.description = description;
	}
}
