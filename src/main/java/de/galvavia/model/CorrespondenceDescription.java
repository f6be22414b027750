package de.galvavia.model;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An attribute correspondence of the repository: an attribute expression of one logical source
 * and the one of another that it corresponds to.
 */
public class CorrespondenceDescription {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Object type of the from side. */
	public String fromObjectType = "";

	/** Source of the from side. */
	public String inputSource = "";

	/** Attribute expression of the from side. */
	public String fromLdsExpression = "";

	/** Object type of the to side. */
	public String toObjectType = "";

	/** Source of the to side. */
	public String outputSource = "";

	/** Attribute expression of the to side. */
	public String toLdsExpression = "";

	/** Whether the two expressions are equal. */
	public boolean isEqual;

	/** Whether the correspondence is direct. */
	public boolean isDirect;

	/** Evidence of the correspondence. */
	public float evidence;
}
