package de.galvavia.mapping.java;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.exception.MappingInitializationException;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.mapping.IMapping;
import de.galvavia.mapping.Mapping;
import de.galvavia.model.MappingDescription;
import de.galvavia.utils.ClassResolver;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: MappingJava</p>
 * <p>Description: Mapping by a user class, named by the key Class of the mapping call and
 * loaded through the ClassResolver. Each execution goes to the user object if its class
 * implements the interface of that execution.</p>
 */
public class MappingJava extends Mapping implements IMapping {
    /** Local logger. */
    private final transient Log log = LogFactory.getLog(this.getClass());

    /** Instance of the user class. */
    private Object userMapping;

    /**
     * Loads and instantiates the user class of the mapping call.
     *
     * @param mapDescr the mapping description
     * @param classResolver resolves the class name of the mapping call
     * @throws MappingInitializationException if the class is missing or cannot be instantiated
     */
    public MappingJava(final MappingDescription mapDescr, final ClassResolver classResolver) throws MappingInitializationException {
        super(mapDescr);
        final String className = getPropertyByName("Class");
        if (className == null) {
            throw new MappingInitializationException("MappingInitializationException: Can't initialize Java mapping " + mapDescr.mappingName + ". No class specified.");
        }
        try {
            this.userMapping = ClassResolver.resolve(className).getDeclaredConstructor().newInstance();
        } catch (final Exception e) {
            throw new MappingInitializationException("MappingInitializationException: Can't initialize Java mapping " + mapDescr.mappingName + "\n" + e.toString());
        }
    }

    /**
     * Returns the user object as the given interface.
     *
     * @param type the interface the execution needs
     * @return the user object
     * @throws MappingExecutionException if the user class does not implement the interface
     */
    private <T> T userMapping(final Class<T> type) throws MappingExecutionException {
        if (!type.isInstance(this.userMapping)) {
            throw new MappingExecutionException("MappingExecutionException: Java mapping " + this.mapDescr.mappingName + " does not implement " + type.getSimpleName() + ".");
        }
        return type.cast(this.userMapping);
    }

    /** {@inheritDoc} */
    public ObjectInstances executeSingleMapping(final MappingDescription mapDescr, final ObjectInstance inputObjectInstance) throws MappingExecutionException {
        return userMapping(SingleMapping.class).executeSingleMapping(mapDescr, inputObjectInstance);
    }

    /** {@inheritDoc} */
    public MappingResult executeBulkMapping(final MappingDescription mapDescr, final ObjectInstances inputObjectInstances) throws MappingExecutionException {
        return userMapping(BulkMapping.class).executeBulkMapping(mapDescr, inputObjectInstances);
    }

    /** {@inheritDoc} */
    public ObjectInstances executeQueryMapping(final MappingDescription mapDescr, final String query) throws MappingExecutionException {
        return userMapping(QueryMapping.class).executeQueryMapping(mapDescr, query);
    }

    /** {@inheritDoc} */
    public HashMap<String, ObjectInstances> executeBulkQueryMapping(final MappingDescription mapDescr, final ArrayList<String> queries) throws MappingExecutionException {
        return userMapping(BulkQueryMapping.class).executeBulkQueryMapping(mapDescr, queries);
    }

    /** {@inheritDoc} */
    public ObjectInstances executeSearchMapping(final MappingDescription mapDescr, final String keywords) throws MappingExecutionException {
        return userMapping(SearchMapping.class).executeSearchMapping(mapDescr, keywords);
    }

    /** {@inheritDoc} */
    public ArrayList<String> executeQueryGenerator(final MappingDescription mapDescr, final ObjectInstances inputObjectInstances) throws MappingExecutionException {
        return userMapping(QueryGenerator.class).executeQueryGenerator(mapDescr, inputObjectInstances);
    }

    /** {@inheritDoc} */
    public MappingResult executeSingleMatcher(final MappingDescription mapDescr, final ObjectInstance leftObject, final ObjectInstance rightObject) throws MappingExecutionException {
        return userMapping(SingleMatcher.class).executeSingleMatcher(mapDescr, leftObject, rightObject);
    }

    /** {@inheritDoc} */
    public MappingResult executeBulkMatcher(final MappingDescription mapDescr, final MappingResult mapResult) throws MappingExecutionException {
        return userMapping(BulkMatcher.class).executeBulkMatcher(mapDescr, mapResult);
    }

    /** {@inheritDoc} */
    public MappingResult executeBulkMatcherAll(final MappingDescription mapDescr, final ObjectInstances inputObjectInstances, final ObjectInstances outputObjectInstances) throws MappingExecutionException {
        return userMapping(BulkMatcherAll.class).executeBulkMatcherAll(mapDescr, inputObjectInstances, outputObjectInstances);
    }

    /**
     * The user object needs no cleanup.
     *
     * @throws MappingInitializationException never
     */
    public void closeMapping() throws MappingInitializationException {
    }

    /**
     * The mapping is initialized once the user object exists.
     *
     * @return true
     * @throws MappingInitializationException never
     */
    public boolean isInitialized() throws MappingInitializationException {
        return this.userMapping != null;
    }
}
