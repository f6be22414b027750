package de.galvavia.export.java;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A correspondence of a {@link MappingResult}: an input object, an output object, a confidence
 * and how often it was found.
 */
public class Correspondence {

	private final transient Log log = LogFactory.getLog(getClass());

	private final ObjectInstance inputObject;

	private final ObjectInstance outputObject;

	private final float confidence;

	private final int occurrence;

	/**
	 * @param inputObject the domain object
	 * @param outputObject the range object
	 * @param confidence the confidence
	 * @param occurrence how often the correspondence was found
	 */
	public Correspondence(ObjectInstance inputObject, ObjectInstance outputObject, float confidence,
			int occurrence) {
		this.inputObject = inputObject;
		this.outputObject = outputObject;
		this.confidence = confidence;
		this.occurrence = occurrence;
	}

	/**
	 * @return the domain object
	 */
	public ObjectInstance getInputObject() {
		return inputObject;
	}

	/**
	 * @return the range object
	 */
	public ObjectInstance getOutputObject() {
		return outputObject;
	}

	/**
	 * @return the confidence
	 */
	public float getConfidence() {
		return confidence;
	}

	/**
	 * @return how often the correspondence was found
	 */
	public int getOccurrence() {
		return occurrence;
	}
}
