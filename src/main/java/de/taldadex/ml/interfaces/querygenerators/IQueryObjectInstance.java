package de.taldadex.ml.interfaces.querygenerators;

import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.List;

/**
 * Specifies Object instances which store queries.
 * 
 *
 */
public interface IQueryObjectInstance extends IObjectInstance {

	/**
	 * Gets the Query as a string.
	 * 
	 * @return
	 */
	String getQuery();
	
	/**
	 * Adds a query to the Instance.
	 * 
	 * @param query
	 */
	void addQuery(String query);

	/**
	 * Get the ids of all matching instances of the query.
	 * 
	 * @return List<String> ids
	 */
	List<String> getCoveredIDs();
	
}
