package de.taldadex.ml.interfaces.learner;

import de.taldadex.ml.interfaces.configuration.IConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Basic interface to store necessary model information used in different learning strategies and is able to create a
 * serialized String which is stored.
 * 
 *
 * @param <T>
 */
public interface IModel<T extends Serializable> extends Serializable {
	
	 /**
     * Returns the Configuration object.
     *
     * @return IConfiguration the configuration
     */
    IConfiguration getConfiguration();
    
    /**
     * Sets the configuration object.
     *
     * @param iConfiguration the configuration object to set
     */
    void setConfiguration(IConfiguration iConfiguration);
	
	/**
     * Set the learned model data of the learner
     *
     * @param modelData the model of the learner as a String containing serialized rules and parameter
     */
    void setModelData(T modelData);

    /**
     * Returns the learned model data of the learner as a String containing serialized rules and parameter
     *
     * @return String which contains the model of the learner
     */
    T getModelData();

    /**
     * Saves the model data to an OutputStream. It can be restored by the loadModel-Method. 
     * 
     * @param outputStream the OutputStream
     * @throws IOException
     */
    void saveModel (OutputStream outputStream) throws IOException;
    
    /**
     * Saves the model data to a file. It can be restored by the loadModelFromFile-Method. 
     *  
     * @param filePath
     * @throws IOException
     */
    void saveModelToFile (String filePath) throws IOException;
    
    /**
     * Loads the model data from an InputStream (model must be already serialized as string). 
     * 
     * @param inputStream InputStream which contains the model
     * @throws IOException
     */
    void loadModel (InputStream inputStream) throws IOException;

    /**
     * Loads the model data from a given file path (model must be already serialized as string). 
     * 
     * @param filePath
     * @throws IOException
     */
    void loadModelFromFile (String filePath) throws IOException;
}
