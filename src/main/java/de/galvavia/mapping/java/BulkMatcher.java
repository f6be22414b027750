package de.galvavia.mapping.java;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.export.java.MappingResult;
import de.galvavia.model.MappingDescription;

/**
 * A matcher that compares the pairs of a mapping result in one call.
 */
public interface BulkMatcher {

    /**
     * Executes the matcher for a set of candidate correspondences.
     *
     * @param mapDescr the description of the mapping
     * @param mapResult the candidate correspondences
     * @return the correspondences the matcher confirms
     * @throws MappingExecutionException if the execution fails
     */
    MappingResult executeBulkMatcher(MappingDescription mapDescr, MappingResult mapResult)
            throws MappingExecutionException;
}
