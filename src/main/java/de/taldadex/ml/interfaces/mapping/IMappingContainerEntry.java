package de.taldadex.ml.interfaces.mapping;

import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.Map;

/**
 * A pair of object instances with one similarity per mapping key.
 */
public interface IMappingContainerEntry {

	/**
	 * @return IObjectInstance the left instance
	 */
	IObjectInstance getLeft();

	/**
	 * @return IObjectInstance the right instance
	 */
	IObjectInstance getRight();

	/**
	 * Returns the similarities of the pair per mapping key; changes to the map change this entry.
	 *
	 * @return Map the similarity per key
	 */
	Map<String, Similarity> getSimilarityMap();
}
