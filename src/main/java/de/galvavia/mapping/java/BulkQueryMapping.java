package de.galvavia.mapping.java;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.MappingDescription;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A mapping that answers several query strings in one call.
 */
public interface BulkQueryMapping {

    /**
     * Executes the mapping for several queries.
     *
     * @param mapDescr the description of the mapping
     * @param queries the query strings
     * @return the object instances found, by query
     * @throws MappingExecutionException if the execution fails
     */
    HashMap<String, ObjectInstances> executeBulkQueryMapping(MappingDescription mapDescr, ArrayList<String> queries)
            throws MappingExecutionException;
}
