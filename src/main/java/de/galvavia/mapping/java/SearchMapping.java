package de.galvavia.mapping.java;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.MappingDescription;

/**
 * A mapping that answers a keyword search with the object instances it finds.
 */
public interface SearchMapping {

    /**
     * Executes the mapping for a keyword search.
     *
     * @param mapDescr the description of the mapping
     * @param keywords the keywords, separated by blanks; AND or OR between them join them
     * @return the object instances found
     * @throws MappingExecutionException if the execution fails
     */
    ObjectInstances executeSearchMapping(MappingDescription mapDescr, String keywords)
            throws MappingExecutionException;
}
