package de.taldadex.ml.interfaces.mapping;

import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

/**
 * A correspondence between a left and a right object instance with its similarity.
 */
public interface IMappingEntry {

	/**
	 * @return IObjectInstance the left instance
	 */
	IObjectInstance getLeft();

	/**
	 * @return IObjectInstance the right instance
	 */
	IObjectInstance getRight();

	/**
	 * @return Similarity the similarity of left and right
	 */
	Similarity getSimilarity();
}
