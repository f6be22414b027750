package de.galvavia.mapping.java;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.MappingDescription;

/**
 * A mapping that maps one input object instance to the object instances it corresponds to.
 */
public interface SingleMapping {

    /**
     * Executes the mapping for one input object instance.
     *
     * @param mapDescr the description of the mapping
     * @param inputObjectInstance the input object instance
     * @return the corresponding output object instances
     * @throws MappingExecutionException if the execution fails
     */
    ObjectInstances executeSingleMapping(MappingDescription mapDescr, ObjectInstance inputObjectInstance)
            throws MappingExecutionException;
}
