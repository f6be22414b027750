/*
 * Answers mapping lookups for execution planning by forwarding each call to the RepositoryHandler
 * given at construction and returning its result unchanged. The handler is the only state, and no
 * call order is needed beyond construction.
 */
package de.galvavia.repository;

import de.galvavia.exception.RepositoryInitializationException;
import de.galvavia.exception.RepositoryOperationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides the mapping lookups required for execution planning by delegating to the repository handler.
 */
public class ExecutionPlanner {
//  Log
	private final transient Log log = LogFactory.getLog(this.getClass());

//  ---------- BEGIN members ----------
//  ---------- END members ----------

//  ---------- BEGIN inner classes ----------
//  ---------- END inner classes ----------

//  ---------- BEGIN methods ----------
//  ----------------------------------------------------------------------------
//  constructor
//  ----------------------------------------------------------------------------
	private RepositoryHandler rHandler;
	/**
	 * The handler is stored without checks; if it is null, construction still succeeds and every
	 * lookup then fails with a NullPointerException.
	 */
	public ExecutionPlanner(RepositoryHandler rh) throws RepositoryInitializationException{
		rHandler = rh;
	}

//	methods
// ---------------------------------------------------------------------------	
	public String[] getInstanceMapping(String objectTypeName, String sourceName) throws RepositoryOperationException {
		// Delegates to the plural-named handler method, so results and
		// RepositoryOperationException come straight from the handler.
		return rHandler.getInstanceMappings(objectTypeName, sourceName);
	}

	public String[] getQueryMapping(String objectTypeName, String sourceName) throws RepositoryOperationException {
	return rHandler.getQueryMappings(objectTypeName, sourceName);
	}

	/**
	 * The only lookup taking two source names, returning the handler's two-dimensional array as
	 * is.
	 */
	public String[][] getSameMappingPaths(String objectTypeName, String startSourceName, String endSourceName) throws RepositoryOperationException {
	return rHandler.getSameMappingPaths(objectTypeName, startSourceName, endSourceName);
	}

	/**
	 * The source name comes first here, unlike the other lookups that take the object type first.
	 */
	public String[] getMappingsByType(String sourceName, String mappingTypeName) throws RepositoryOperationException {
	return rHandler.getMappingsByType(sourceName, mappingTypeName);
	}

	public String[] getSearchMapping(String objectTypeName, String sourceName) throws RepositoryOperationException {
	return rHandler.getSearchMappings(objectTypeName, sourceName);
	}

//  ---------- END methods ----------

//  ---------- BEGIN getters / setters ----------
//  ---------- END getters / setters ----------
}
