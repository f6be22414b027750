package de.taldadex.ml.impl.mapping.querygen.functions;

import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.querygenerators.IQueryGeneratorSelectionFunction;

/**
 * Base of selection functions that choose among the queries of a query mapping.
 */
public abstract class AbstractQueryGeneratorSelectionFunction implements IQueryGeneratorSelectionFunction {

	/**
	 * The instances to match
	 */
	protected IObjectInstanceProvider inputInstances;

	/**
	 * The mapping of instances to their queries
	 */
	protected IMappingStoreProvider queryMapping;

	/**
	 * Creates a function whose input is set later.
	 */
	public AbstractQueryGeneratorSelectionFunction() {
	}

	/**
	 * @param inputInstances the instances to match
	 * @param queryMapping   the mapping of instances to their queries
	 */
	public AbstractQueryGeneratorSelectionFunction(IObjectInstanceProvider inputInstances, IMappingStoreProvider queryMapping) {
		this.inputInstances = inputInstances;
		this.queryMapping = queryMapping;
	}

	@Override
	public void setInputInstances(IObjectInstanceProvider inputInstances) {
		this.inputInstances = inputInstances;
	}

	@Override
	public void setQueryMappingStore(IMappingStoreProvider queryMappingStore) {
		this.queryMapping = queryMappingStore;
	}
}
