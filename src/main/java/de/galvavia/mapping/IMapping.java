package de.galvavia.mapping;

import de.galvavia.exception.MappingInitializationException;
import de.galvavia.mapping.java.BulkMapping;
import de.galvavia.mapping.java.BulkMatcher;
import de.galvavia.mapping.java.BulkMatcherAll;
import de.galvavia.mapping.java.BulkQueryMapping;
import de.galvavia.mapping.java.QueryGenerator;
import de.galvavia.mapping.java.QueryMapping;
import de.galvavia.mapping.java.SearchMapping;
import de.galvavia.mapping.java.SingleMapping;
import de.galvavia.mapping.java.SingleMatcher;

/**
 * A java class representing a complex match operator which could run on single
 * objects and on whole object sets compared to each other.
 */
public interface IMapping extends QueryMapping,
        BulkQueryMapping, SearchMapping, QueryGenerator, SingleMapping,
       BulkMapping, SingleMatcher, BulkMatcher, BulkMatcherAll {
    
    /*
     * From Mapping
     */
    /**
     * Method to explicitely close free resources.
     *
     * @throws MappingInitializationException Indicates an error during the clean up process.
     */
    public abstract void closeMapping() 
            throws MappingInitializationException;

    /**
     * Method to check if mapping has initialized resources correctly.
     *
     * @return true, if mapping is correctly initialized. otherwise false.
     * @throws MappingInitializationException Indicates an exceptional value during intialization check.
     */
    public abstract boolean isInitialized()
            throws MappingInitializationException;


}
