package de.taldadex.ml.interfaces.querygenerators;

import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

/**
 * Interface for all query generator selection functions.
 * 
 *
 */
public interface IQueryGeneratorSelectionFunction extends Runnable {

	/**
	 * Sets the inputInstance to match
	 * 
	 * @param inputInstances
	 */
	void setInputInstances(IObjectInstanceProvider inputInstances);

	/**
	 * Sets the queryMappingStore
	 * 
	 * @param queryMappingStore
	 */
	void setQueryMappingStore(IMappingStoreProvider queryMappingStore);

}
