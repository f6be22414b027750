package de.taldadex.ml.interfaces.learner;

import de.taldadex.ml.interfaces.configuration.ConfigurationMetaData;
import de.taldadex.ml.interfaces.configuration.IConfiguration;
import de.taldadex.ml.interfaces.mapping.IMappingCombination;
import de.taldadex.ml.interfaces.mapping.IMappingContainer;

import java.io.Serializable;

/**
 * A class specified by a set of parameters which can be trained to combine
 * mappings.
 * 
 *
 * @param <T>
 *            the type of the Model which stores the trained rules
 */
public interface ILearnedMappingCombination<T extends Serializable> extends IMappingCombination {

	/**
	 * Returns the configuration
	 * 
	 * @return the configuration
	 */
	IConfiguration getConfiguration();

	/**
	 * Returns the metaData of the configuration
	 * 
	 * @return the metaData
	 */
	ConfigurationMetaData getConfigurationMetaData();

	/**
	 * Sets the configuration
	 * 
	 * @param iConfiguration
	 *            the new configuration
	 */
	void setConfiguration(IConfiguration iConfiguration);

	/**
	 * Get the model
	 * 
	 * @return the model
	 */
	IModel<T> getModel();

	/**
	 * Set the model
	 * 
	 * @param model
	 *            the model
	 */
	void setModel(IModel<T> model);

	/**
	 * Determines the rules and parameter of the model by training
	 * 
	 * @param trainingData the training data for the training
	 * 
	 * @return the model
	 * 
	 * @throws TrainingException
	 */
	public IModel<T> train(IMappingContainer trainingData) throws TrainingException;

}
