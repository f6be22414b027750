package de.galvavia.mapping.java;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.MappingDescription;

/**
 * A matcher that compares every input object instance with every output object instance.
 */
public interface BulkMatcherAll {

    /**
     * Executes the matcher for all pairs of two sets of object instances.
     *
     * @param mapDescr the description of the mapping
     * @param inputObjectInstances the input object instances
     * @param outputObjectInstances the output object instances
     * @return the correspondences the matcher confirms
     * @throws MappingExecutionException if the execution fails
     */
    MappingResult executeBulkMatcherAll(MappingDescription mapDescr, ObjectInstances inputObjectInstances, ObjectInstances outputObjectInstances)
            throws MappingExecutionException;
}
