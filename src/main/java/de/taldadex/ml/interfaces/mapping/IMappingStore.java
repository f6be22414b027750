package de.taldadex.ml.interfaces.mapping;

import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

/**
 * A store mapping entries are written to.
 */
public interface IMappingStore {

	/**
	 * Opens the store for writing.
	 *
	 * @throws MappingStoreException if the store can't be opened
	 */
	void openStore() throws MappingStoreException;

	/**
	 * Closes the store after writing.
	 *
	 * @throws MappingStoreException if the store can't be closed
	 */
	void closeStore() throws MappingStoreException;

	/**
	 * Adds a correspondence.
	 *
	 * @param left       the left instance
	 * @param right      the right instance
	 * @param similarity the similarity of both
	 * @throws MappingStoreException if the entry can't be stored
	 */
	void add(IObjectInstance left, IObjectInstance right, Similarity similarity) throws MappingStoreException;
}
