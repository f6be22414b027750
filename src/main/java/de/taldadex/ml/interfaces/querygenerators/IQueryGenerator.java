package de.taldadex.ml.interfaces.querygenerators;

import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;

/**
 * Interface for generic Query Generators
 * 
 *
 */
public interface IQueryGenerator extends Runnable {

	/**
	 * Sets the query store
	 * 
	 * @param queryStore
	 */
	void setQueryStore(IMappingStoreProvider queryStore);

	/**
	 * Generate queries using the best query selection function available,
	 * stores the queries in the queryStore. Also stores the pairs covered by the
	 * queries in the coveredInstances.
	 * 
	 * @throws MappingStoreException
	 * @throws ObjectInstanceProviderException
	 */
	void generateQueries() throws MappingStoreException, ObjectInstanceProviderException;

	/**
	 * Sets the OIP containing the instances to match across and the query
	 * instances.
	 * 
	 * @param inputOip
	 */
	void setInputOip(IObjectInstanceProvider inputOip);

	/**
	 * Getter for the input OIP
	 * 
	 * @return
	 */
	IObjectInstanceProvider getInputOip();

	/**
	 * Gets the instances covered by the queries. This is only available after calling generate queries. 
	 * 
	 * @return coveredInstances
	 */
	IObjectInstanceProvider getCoveredInstances();

}
