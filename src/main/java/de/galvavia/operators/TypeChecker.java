package de.galvavia.operators;

import de.galvavia.exception.WrongTypeException;
import de.galvavia.mapping.CacheDB;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Checker methods, check the types of galvaVia objects for binary operations.
 * 
 */
public class TypeChecker {
    
    private final transient Log log = LogFactory.getLog(getClass());
    
    /** Reference to cache. */
    private CacheDB cache;

    
    /**
     * Create new type checker.
     * @param cache reference to cache
     */
    public TypeChecker(CacheDB cache) {
        this.cache = cache;
    }
    
    
    /**
     * Performs type check for binary operation. Left and right object must be of the same type.
     * @param error prefix for the error message
     * @param left object
     * @param right object
     * @throws WrongTypeException
     */
    public void typeCheck(String error, AggregatedObjectsId left, AggregatedObjectsId right) throws WrongTypeException {
        // Only object types are compared here; aggregated objects carry no data source.
        if (left.objecttypeId != right.objecttypeId) {
            // Message format example: "prefix (A vs. B)". The objecttypesById array is indexed by
            // object type id.
            throw new WrongTypeException(error + " (" + cache.objecttypesById[left.objecttypeId] + " vs. " + cache.objecttypesById[right.objecttypeId] + ")");
        } 
    }
    
    
    /**
     * Performs type check for binary operation. Left and right object must be of the same type.
     * @param error prefix for the error message
     * @param left object
     * @param right object
     * @throws WrongTypeException
     */
    public void typeCheck(String error, MappingResultId left, MappingResultId right) throws WrongTypeException {
        // The check passes only when both the domain LDS and the range LDS agree.
        if ((left.inputLDSId == right.inputLDSId) && (left.outputLDSId == right.outputLDSId)) {
        } else {
            // Message format example: "prefix (A@X->B@Y vs. C@Z->D@W)". The objecttypes and
            // datasources arrays are both indexed by LDS id.
            throw new WrongTypeException(error + " (" + cache.objecttypes[left.inputLDSId] + "@" + cache.datasources[left.inputLDSId] + "->" + cache.objecttypes[left.outputLDSId] + "@" + cache.datasources[left.outputLDSId]+ " vs. " + cache.objecttypes[right.inputLDSId] + "@" + cache.datasources[right.inputLDSId] + "->" + cache.objecttypes[right.outputLDSId] + "@" + cache.datasources[right.outputLDSId] + ")");
        }
    }
    
    
    /**
     * Performs type check for binary operation. Left and right object must be of the same type.
     * @param error prefix for the error message
     * @param left object
     * @param right binary item
     * @throws WrongTypeException
     */
    public void typeCheck(String error, ObjectInstancesId left, ObjectInstancesId right) throws WrongTypeException {
        // Two instance sets match only when they share the same LDS, meaning both object type and
        // data source.
        if (left.ldsId != right.ldsId) {
        	throw new WrongTypeException(error + " (" + cache.objecttypes[left.ldsId] + "@" + cache.datasources[left.ldsId] + " vs. " + cache.objecttypes[right.ldsId] + "@" + cache.datasources[right.ldsId]+ ")");
        } 
    }
    
    
    /**
     * Performs type check for binary operation. Left and right object must be of the same type.
     * @param error prefix for the error message
     * @param left object
     * @param right binary item
     * @throws WrongTypeException
     */
    public void typeCheck(String error, AggregatedMappingResultId left, AggregatedMappingResultId right) throws WrongTypeException {
        // Input and output object types are compared separately, so swapped directions are
        // rejected.
        if ((left.inputObjects.objecttypeId == right.inputObjects.objecttypeId) && (left.outputObjects.objecttypeId == right.outputObjects.objecttypeId)) {
        } else {
            throw new WrongTypeException(error + " (" + cache.objecttypesById[left.inputObjects.objecttypeId] + "->" + cache.objecttypesById[left.outputObjects.objecttypeId]+ " vs. " + cache.objecttypesById[right.inputObjects.objecttypeId] + "->" + cache.objecttypesById[right.outputObjects.objecttypeId] + ")");
        }
    }
    
    
}
