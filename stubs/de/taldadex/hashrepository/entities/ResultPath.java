/*
 * Stand-in for the result path of the outside semantic repository API, which is not part of
 * this project and cannot be had here. Only the members the relation strategy calls.
 */
package de.taldadex.hashrepository.entities;

import de.taldadex.hashrepository.enums.PathType;

/**
 * A path of relations between two words, combined into one relation with a confidence.
 */
public class ResultPath {

	private final PathType type;

	private final double confidence;

	private final String visualization;

	/**
	 * Creates a result path.
	 * 
	 * @param type
	 *            The relation the whole path expresses.
	 * @param confidence
	 *            The confidence of the path, between 0 and 1.
	 * @param visualization
	 *            A readable form of the path.
	 */
	public ResultPath(PathType type, double confidence, String visualization) {
		this.type = type;
		this.confidence = confidence;
		this.visualization = visualization;
	}

	/**
	 * @return The relation the whole path expresses.
	 */
	public PathType getType() {
		return type;
	}

	/**
	 * @return The confidence of the path.
	 */
	public double getConfidence() {
		return confidence;
	}

	/**
	 * @return A readable form of the path, such as {@code wheel -PART_OF-> car}.
	 */
	public String getVisualization() {
		return visualization;
	}
}
