package de.taldadex.ml.interfaces.oi;

import java.io.Serializable;
import java.util.Set;

/**
 * Stores information about an Object Instance
 */
public interface IObjectInstanceMetaData extends Serializable{

    /**
     * Returns all contained attributes.
     *
     * @return Set<String> all contained attribute paths
     */
    Set<String> getAttributes();

    /**
     * Returns an attribute's datatype.
     *
     * @param attributeName String the attribute path
     * @return Class the attribute's type
     */
    Class<?> getClassForAttribute(String attributeName);

    /**
     * Puts a programDataValue's datatype.
     * 
     * @param key String the key of the programDataValue
     * @param clazz Class the programDataValue's type
     */
    void putClassForProgramDataValue(String key, Class<?> clazz);

    /**
     * Puts an attribute's type/class.
     *
     * @param attributePath String the attribute path
     * @param clazz         Class the type
     */
    void putClass(String attributePath, Class<?> clazz);

    /**
     * Returns the name of the attribute storing the id that is unique within the namespace of this object instances
     * class. Can be used to optimize the speed of data caching.
     *
     * @return attributename that is unique within the namespace of this object instance's class
     */
    String getIdAttribute();
    
}
