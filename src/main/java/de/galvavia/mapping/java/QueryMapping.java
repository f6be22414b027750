package de.galvavia.mapping.java;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.MappingDescription;

/**
 * A mapping that answers a query string with the object instances it finds.
 */
public interface QueryMapping {

    /**
     * Executes the mapping for a query.
     *
     * @param mapDescr the description of the mapping
     * @param query the query string
     * @return the object instances found
     * @throws MappingExecutionException if the execution fails
     */
    ObjectInstances executeQueryMapping(MappingDescription mapDescr, String query)
            throws MappingExecutionException;
}
