package de.galvavia.mapping.cache;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.exception.MappingInitializationException;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.mapping.IMapping;
import de.galvavia.mapping.Mapping;
import de.galvavia.model.MappingDescription;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: MappingCache</p>
 * <p>Description: galvaVia mapping flagged as cache mapping. Its execution
 * methods return no results.</p>
 */
public class MappingCache extends Mapping implements IMapping {
    /** The local logger to use in this class. */
    private final transient Log log = LogFactory.getLog(this.getClass());

    /**
     * <p>Constructor for this class.</p>
     * <p>Don't forget to call the parent constructor.</p>
     * 
     * @param   mapDescr     MappingDescription to use
     * @throws MappingInitializationException
     */
    public MappingCache(final MappingDescription mapDescr) throws MappingInitializationException {
        super(mapDescr);
        this.isCacheMapping = true;
    }

    /**
     * <p>Executes a mapping/matcher for a single object instance in normal/filter/delta mode.</p>
     * @param   mapDescr                MappingDescription to use
     * @param   inputObjectInstance     Input object instance to apply the mapping
     * @return  ObjectInstances resulting from the mapping
     * @throws  MappingExecutionException
     */
    @Override
    public ObjectInstances executeSingleMapping(final MappingDescription mapDescr, final ObjectInstance inputObjectInstance) throws MappingExecutionException {
        return null;
    }

    /**
     * Execute a query mapping and return the corresponding result.
     * 
     * @param mapDescr
     * @param query
     * @return
     * @throws MappingExecutionException
     */
    public ObjectInstances executeQueryMapping(final MappingDescription mapDescr, final String query) throws MappingExecutionException {
        return null;
    }

    /**
     * Execute a search mapping and return the corresponding result.
     * 
     * @param mapDescr
     * @param keywords
     * @return
     * @throws MappingExecutionException
     */
    public ObjectInstances executeSearchMapping(final MappingDescription mapDescr, final String keywords) throws MappingExecutionException {
        return null;
    }

    /**
     * <p>Executes a mapping/matcher for a single object instance in normal/filter/delta mode.</p>
     * @param   mapDescr                MappingDescription to use
     * @param   leftObject              Left object instance to apply the mapping
     * @param   rightObject             Right object instance to apply the mapping
     * @return  MappingResult resulting from the matcher
     * @throws  MappingExecutionException
     */
    public MappingResult executeSingleMatcher(final MappingDescription mapDescr, final ObjectInstance leftObject, final ObjectInstance rightObject) throws MappingExecutionException {
        return null;
    }

    /**
     * <p>Checks if mapping is initialized.</p>
     * <p>Do any necessary initialization here before execution begins.</p>
     * @throws MappingInitializationException
     */
    public boolean isInitialized() throws MappingInitializationException {
        return true;
    }

    /**
     * Performs any cleanup.
     * @throws MappingInitializationException
     */
    public void closeMapping() throws MappingInitializationException {
    }

    /**
     * <p>Executes a mapping/matcher for a set of object instances in normal/filter/delta mode.</p>
     * <p>Use this method also for query/search/conditional mappings.</p>
     * @param   mapDescr                MappingDescription to use
     * @param   inputObjectInstances   Input object instances to apply the mapping
     * @return  MappingResult resulting from the mapping
     * @throws  MappingExecutionException
     */
    @Override
    public MappingResult executeBulkMapping(final MappingDescription mapDescr, final ObjectInstances inputObjectInstances) throws MappingExecutionException {
        return null;
    }

    /**
     * <p>Executes a mapping/matcher for a query result from a previous mapping.</p>
     * <p>Use this method for a list of input and output object instances.</p>
     * @param   mapDescr                MappingDescription to use
     * @param   mapResult               MappingResult to process
     * @return  MappingResult resulting from the matcher
     * @throws  MappingExecutionException
     */
    public MappingResult executeBulkMatcher(final MappingDescription mapDescr, final MappingResult mapResult) throws MappingExecutionException {
        return null;
    }

    /**
     * <p>Executes a mapping/matcher for a query result from a previous mapping.</p>
     * <p>Use this method for a list of input and output object instances.</p>
     * @param   mapDescr                MappingDescription to use
     * @param   inputObjectInstances   Input object instances to apply the mapping
     * @param   outputObjectInstances   Output object instances to apply the mapping
     * @return  MappingResult resulting from the matcher
     * @throws  MappingExecutionException
     */
    public MappingResult executeBulkMatcherAll(final MappingDescription mapDescr, final ObjectInstances inputObjectInstances, final ObjectInstances outputObjectInstances) throws MappingExecutionException {
        return null;
    }

    /**
     * Generate a bulk of queries from a domain object list
     */
    @Override
    public ArrayList<String> executeQueryGenerator(final MappingDescription mapDescr, final ObjectInstances inputObjectInstances) throws MappingExecutionException {
        return null;
    }

    /**
     * Execute a bulk of queries and map using a mapping (used for query based mapping)
     */
    @Override
    public HashMap<String, ObjectInstances> executeBulkQueryMapping(final MappingDescription mapDescr, final ArrayList<String> queries) throws MappingExecutionException {
        return null;
    }
}
