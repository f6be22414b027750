/*
 * Turns one query template into concrete queries: for each instance of the input provider and each
 * attribute named in the provider's metadata, the "[attribute]" placeholder is filled with the
 * instance's value. Each usable query is added to the mapping store with similarity 1.0, linking
 * the instance to a new query instance, and the instance is recorded as covered. The input
 * provider, query store and template must be set before run or generateQueries, which opens the
 * store before writing and closes it afterwards.
 */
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

import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class creates, for each instance of a specified IObjectInstanceProvider, a query for every attribute whose
 * placeholder in the template can be filled with a value of the instance.
 */
public class SimpleTemplateQueryGenerator implements ITemplateQueryGenerator {

	private IObjectInstanceProvider inputProvider;
	/**
	 * Replaced on every run and null before the first; an instance is added once per attribute
	 * that produced a query for it.
	 */
	private StoreableMainMemoryObjectInstanceProvider coveredProvider;
	private IMappingStore queryMappingStore;
	private final Logger log = Logger.getLogger(SimpleTemplateQueryGenerator.class);

	private String queryTemplate = "";

	/**
	 * Simple constructor
	 */
	public SimpleTemplateQueryGenerator() {
		super();
	}

	/**
	 * @param template the query template
	 */
	public SimpleTemplateQueryGenerator(String template) {
		super();
		this.queryTemplate = template;
	}

	@Override
	public void generateQueries() throws MappingStoreException, ObjectInstanceProviderException {
		run();
	}

	@Override
	public IObjectInstanceProvider getInputOip() {
		return inputProvider;
	}

	@Override
	public IObjectInstanceProvider getCoveredInstances() {
		return this.coveredProvider;
	}

	@Override
	public void setQueryTemplate(String queryTemplate) {
		this.queryTemplate = queryTemplate;
	}

	@Override
	public void run() {
		log.debug("query generator: SimpleTemplateQuerygenerator");
		assert (this.queryMappingStore != null) : "no store for the result specified";
		// These preconditions are checked only when assertions are enabled; otherwise a missing
		// store or provider fails later.
		assert (this.queryTemplate != "") : "query template is not specified";
		assert (this.inputProvider.getMetaData() != null) 
			&& (this.inputProvider.getMetaData().getAttributes() != null)
			&& (this.inputProvider.getMetaData().getAttributes().size() > 0) 
			: "no meta data regarding attribute names found, can't generate query";
		
		try {
			log.info("query generator: SimpleTemplateQueryGenerator started");

			this.coveredProvider = new StoreableMainMemoryObjectInstanceProvider();
			// Opened before any add; closed in finally, also when generating fails.
			this.queryMappingStore.openStore();
			try {
				Set<String> attNames = this.inputProvider.getMetaData().getAttributes();

				Iterator<IObjectInstance> iterator = this.inputProvider.iterator();
				while (iterator.hasNext()) {
					IObjectInstance oi = iterator.next();

					// Attributes come from the metadata, so template placeholders for names
					// missing there stay unfilled.
					for (String att : attNames) {
						if (oi.getValue(att) != null) {

							String generatedQuery = queryTemplate.replace("[" + att + "]", oi.getValue(att).toString());
							// With template "q=[name]" the value "" gives "q=", equal to the first
							// variant, and the value "null" gives "q=null", equal to the second,
							// so both are skipped; the third check skips templates lacking the
							// placeholder.
							if (!generatedQuery.equals(queryTemplate.replace("[" + att + "]", ""))
									&& !generatedQuery.equals(queryTemplate.replace("[" + att + "]", "null"))
									&& !generatedQuery.equals(queryTemplate)) {
								// Only spaces are encoded, so "q=a b" becomes "q=a%20b".
								generatedQuery = generatedQuery.replace(" ", "%20");
								log.info("generated query :" + generatedQuery);
								// The id joins instance id, this class's simple name and the raw
								// template.
								ObjectInstance queryOi = new ObjectInstance("id", oi.getId() + "-"
										+ this.getClass().getSimpleName() + "-" + queryTemplate, "query", generatedQuery);
								this.queryMappingStore.add(oi, queryOi, new Similarity(1.0));

								coveredProvider.add(oi);
							}
						}
					}
				}
			} finally {
				queryMappingStore.closeStore();
			}
		} catch (MappingStoreException e) {
			log.error(e, e);
			// Store failures are wrapped in an unchecked exception.
			throw new IllegalStateException(e);
		} catch (Exception e) {
			log.error(e, e);
			// Other exceptions are logged and rethrown unchanged.
			throw e;
		}
	}

	@Override
	public void setQueryStore(IMappingStoreProvider queryStore) {
		this.queryMappingStore = queryStore;
	}

	@Override
	public void setInputOip(IObjectInstanceProvider inputOip) {
		this.inputProvider = inputOip;
	}

}
