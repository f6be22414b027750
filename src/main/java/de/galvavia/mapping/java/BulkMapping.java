package de.galvavia.mapping.java;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.MappingDescription;

/**
 * A mapping that maps a whole set of input object instances in one call.
 */
public interface BulkMapping {

    /**
     * Executes the mapping for a set of input object instances.
     *
     * @param mapDescr the description of the mapping
     * @param inputObjectInstances the input object instances
     * @return the correspondences between input and output objects
     * @throws MappingExecutionException if the execution fails
     */
    MappingResult executeBulkMapping(MappingDescription mapDescr, ObjectInstances inputObjectInstances)
            throws MappingExecutionException;
}
