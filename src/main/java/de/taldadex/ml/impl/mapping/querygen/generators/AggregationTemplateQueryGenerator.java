package de.taldadex.ml.impl.mapping.querygen.generators;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;
import de.taldadex.ml.interfaces.mapping.IMappingStore;
import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.mapping.MappingStoreException;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.ObjectInstanceProviderException;
import de.taldadex.ml.interfaces.querygenerators.ITemplateQueryGenerator;

import java.util.ArrayList;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Joins the template attribute values of covered instances with aggregationOperator into batches
 * up to maxLength, and maps every instance of a batch to the same query text.
 */
public class AggregationTemplateQueryGenerator implements ITemplateQueryGenerator {

	private IObjectInstanceProvider inputProvider;
	private StoreableMainMemoryObjectInstanceProvider coveredProvider;
	private IMappingStore queryMappingStore;
	private final Logger log = Logger.getLogger(AggregationTemplateQueryGenerator.class);
	private String queryTemplate = "";
	// maximum length of an aggregated query
	private int maxLength = 256;
	/**
	 * Resolved on the first pass of run() and never reset, so later runs or a new template keep
	 * the attribute found first.
	 */
	private String attribute = null;
	private String aggregationOperator = " OR ";

	/**
	 * Simple constructor
	 */
	public AggregationTemplateQueryGenerator(String aggregationOperator, int maxLength) {
		super();
		this.maxLength = maxLength;
		this.aggregationOperator = aggregationOperator;
	}

	@Override
	public void setQueryStore(IMappingStoreProvider queryStore) {
		this.queryMappingStore = queryStore;
	}

	@Override
	public void generateQueries() throws MappingStoreException, ObjectInstanceProviderException {
		run();
	}

	@Override
	public void setInputOip(IObjectInstanceProvider inputOip) {
		this.inputProvider = inputOip;
	}

	@Override
	public IObjectInstanceProvider getInputOip() {
		return this.inputProvider;
	}

	@Override
	public IObjectInstanceProvider getCoveredInstances() {
		return coveredProvider;
	}

	@Override
	public void run() {

		assert (this.queryMappingStore != null) : "no store for the result specified";
		assert (this.queryTemplate != "") : "query template is not specified";
		assert (this.inputProvider.getMetaData() != null) 
			&& (this.inputProvider.getMetaData().getAttributes() != null)
			&& (this.inputProvider.getMetaData().getAttributes().size() > 0) 
			: "no meta data regarding attribute names found, can't generate query";
		
		try {
			log.debug("query generator: AggregatingTemplateQueryGenerator started");
			coveredProvider = new StoreableMainMemoryObjectInstanceProvider();
			Set<String> attNames = this.inputProvider.getMetaData().getAttributes();
			/*
			 * collect the instances having a value for the template attribute
			 */
			for (IObjectInstance instance : this.inputProvider) {

				log.debug(instance);

				/*
				 * determine the attribute whose placeholder occurs in the template
				 */

				if (this.attribute == null) {
					for (String att : attNames) {
						// The text changes only if the literal placeholder "[att]" occurs; the
						// loop does not break, so with several placeholders the last match in
						// attNames order wins.
						if (!queryTemplate.replace("[" + att + "]", "").equals(queryTemplate)) {
							this.attribute = att;
							assert (this.attribute != null) && (this.attribute.equals("") == false): "can't find the attribute to replace";
						}
					}
				}
				// Instances whose value is null, empty or the text "null" get no query and are not
				// counted as covered.
				if (instance.getValue(this.attribute) != null
						&& !instance.getValue(this.attribute).toString().equals("")
						&& !instance.getValue(this.attribute).toString().equals("null")) {
					this.coveredProvider.add(instance);
				} 
				
				else {
					log.warn("nullOip");
				}
			}

			log.debug("generating Queries for " + this.coveredProvider.size() + " of " + this.inputProvider.size() + " instances");
			String aggregatedQuery = "";

			ArrayList<IObjectInstance> coveredOIs = new ArrayList<IObjectInstance>();

			// Example with maxLength 20 and " OR ": "abc" then "defgh" gives 3+4+5=12, "abc OR
			// defgh"; "ij" gives 12+4+2=18 and is appended; "kl" gives 18+4+2=24 > 20, so the
			// batch is written and "kl" starts a new one.
			for (IObjectInstance instance : this.coveredProvider) {

				// add the first value directly into queryOi
				if (coveredOIs.size() == 0) {
					// The limit is checked only when appending, so a single value longer than
					// maxLength still forms its own query.
					aggregatedQuery = instance.getValue(this.attribute).toString();
					coveredOIs.add(instance);
				} 
				
				// check of the length of the actual oi is too long. If yes, generate the
				// query and begin new query with next oi
				else if (isLimitReached(aggregatedQuery, instance) == true) {
					for (IObjectInstance oi : coveredOIs) {
						// Each instance gets its own query instance with its own id, but all
						// instances of a batch share the same query text.
						ObjectInstance query = new ObjectInstance("id", oi.getId(), "query", queryTemplate.replace(
								"[" + this.attribute + "]", aggregatedQuery));
						queryMappingStore.add(oi, query, new Similarity(1.0));
					}
					// reset the aggregatedQuery and put the actual oi - without the logical
					// operator - into the queryOi and the actualOi list
					aggregatedQuery = "";
					coveredOIs.clear();
					aggregatedQuery = instance.getValue(this.attribute).toString();
					coveredOIs.add(instance);
				} 
				
				// the length limit is not reached, continue
				else {
					aggregatedQuery += aggregationOperator + instance.getValue(this.attribute).toString();
					coveredOIs.add(instance);
				}
			}
			// write the last query if there isn't a break while it's running
			for (IObjectInstance oi : coveredOIs) {
				ObjectInstance query = new ObjectInstance("id", oi.getId(), "query", queryTemplate.replace("[" + this.attribute
						+ "]", aggregatedQuery));
				queryMappingStore.add(oi, query, new Similarity(1.0));

			}

		} catch (Exception e) {
			// Passed on, since the store may hold queries for part of the instances.
			log.error(e, e);
			throw new IllegalStateException(e);
		}
	}

	/**
	 * check if the limit is reached
	 * 
	 * @param query actual Query
	 * @param nextInstance instance from the input provider
	 * @return boolean
	 */
	private boolean isLimitReached(String query, IObjectInstance nextInstance) {
		// Counts the operator plus the next value, matching how values are appended; the template
		// text around the placeholder is not counted, so the filled query can exceed maxLength.
		int length = query.length() + this.aggregationOperator.length() + nextInstance.getStringValue(this.attribute).length();
		if (length > this.maxLength) {
			return true;
		} else
			return false;
	}

	@Override
	public void setQueryTemplate(String queryTemplate) {
		this.queryTemplate = queryTemplate;

	}
}
