package de.galvavia.mapping.java;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.MappingDescription;

import java.util.ArrayList;

/**
 * A mapping that generates queries from a set of object instances.
 */
public interface QueryGenerator {

    /**
     * Generates queries for a set of object instances.
     *
     * @param mapDescr the description of the mapping
     * @param inputObjectInstances the object instances to generate queries from
     * @return the generated queries
     * @throws MappingExecutionException if the execution fails
     */
    ArrayList<String> executeQueryGenerator(MappingDescription mapDescr, ObjectInstances inputObjectInstances)
            throws MappingExecutionException;
}
