package de.taldadex.ml.impl;

import java.io.Serializable;

/**
 * The similarity value of two object instances.
 */
public class Similarity implements Serializable {

	private static final long serialVersionUID = 1L;

	private final double value;

	/**
	 * @param value the similarity value
	 */
	public Similarity(double value) {
		this.value = value;
	}

	/**
	 * @return double the similarity value
	 */
	public double getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
