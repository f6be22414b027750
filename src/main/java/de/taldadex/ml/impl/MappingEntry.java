package de.taldadex.ml.impl;

import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.Objects;

/**
 * A correspondence of two instances. Entries are equal if their left and right instances are equal,
 * whatever their similarity.
 */
public class MappingEntry implements IMappingEntry {

	private final IObjectInstance left;
	private final IObjectInstance right;
	private final Similarity similarity;

	/**
	 * @param left       the left instance
	 * @param right      the right instance
	 * @param similarity the similarity of both
	 */
	public MappingEntry(IObjectInstance left, IObjectInstance right, Similarity similarity) {
		this.left = left;
		this.right = right;
		this.similarity = similarity;
	}

	@Override
	public IObjectInstance getLeft() {
		return left;
	}

	@Override
	public IObjectInstance getRight() {
		return right;
	}

	@Override
	public Similarity getSimilarity() {
		return similarity;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IMappingEntry)) {
			return false;
		}
		IMappingEntry other = (IMappingEntry) o;
		return Objects.equals(left, other.getLeft()) && Objects.equals(right, other.getRight());
	}

	@Override
	public int hashCode() {
		return Objects.hash(left, right);
	}
}
