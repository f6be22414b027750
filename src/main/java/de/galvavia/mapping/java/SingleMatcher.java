package de.galvavia.mapping.java;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.model.MappingDescription;

/**
 * A matcher that compares two object instances.
 */
public interface SingleMatcher {

    /**
     * Executes the matcher for one pair of object instances.
     *
     * @param mapDescr the description of the mapping
     * @param leftObject the left object instance
     * @param rightObject the right object instance
     * @return the correspondences the matcher confirms
     * @throws MappingExecutionException if the execution fails
     */
    MappingResult executeSingleMatcher(MappingDescription mapDescr, ObjectInstance leftObject, ObjectInstance rightObject)
            throws MappingExecutionException;
}
