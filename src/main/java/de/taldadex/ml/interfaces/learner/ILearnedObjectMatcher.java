package de.taldadex.ml.interfaces.learner;

import de.taldadex.ml.interfaces.configuration.ConfigurationMetaData;
import de.taldadex.ml.interfaces.configuration.IConfiguration;
import de.taldadex.ml.interfaces.matcher.IObjectMatcher;

import java.io.Serializable;

/**
 * A ObjectMatcher specified by a set of parameters which can be trained and determines the correspondence
 * between two sets of instances.
 * 
 *
 * @param <T>
 *            the type of the Model which stores the trained weights for the classifying function
 */
public interface ILearnedObjectMatcher<T extends Serializable> extends IObjectMatcher {
	
	/**
	 * Returns the configuration
	 * 
	 * @return the configuration
	 */
	IConfiguration getLearnerConfiguration();
	
	/**
	 * Returns the metaData of the configuration
	 * 
	 * @return the metaData
	 */
	public ConfigurationMetaData getConfigurationMetaData();
	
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
	 * Determines the weights of the classifying function by training
	 * 
	 * @return
	 * 			the model with learned weights
	 */
	public IModel<T> train();

}
