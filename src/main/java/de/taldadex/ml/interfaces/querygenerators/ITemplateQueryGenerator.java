package de.taldadex.ml.interfaces.querygenerators;

/**
 * Interface for Query generators using the template model.
 * 
 *
 */
public interface ITemplateQueryGenerator extends IQueryGenerator {

	/**
	 * Set the queryTemplate (e.g. (DBpedia...) -> (Geonames, ... ). Once set, only queries
	 * following the template are generated.
	 * 
	 * @param queryTemplate
	 */
	void setQueryTemplate(String queryTemplate);

}
