package de.galvavia.operators;

import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.exception.WrongTypeException;
import de.galvavia.mapping.CacheDB;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Aggregation operators build aggregated objects: groups of object instances of one object
 * type, from any sources, that stand for the same real-world object. Objects are put into one
 * group when correspondences link them, directly or over other objects. The same-id of a group
 * built here is its smallest object id; a group taken over from given aggregated objects keeps its
 * same-id, and groups that are merged keep the smaller one (with its fused attributes).
 */
public class Aggregation {

    private final transient Log log = LogFactory.getLog(getClass());

    /** Constant GROUPLEFT of the group operator. */
    private static final int GROUPLEFT = 1;

    /** Constant GROUPRIGHT of the group operator. */
    private static final int GROUPRIGHT = 2;

    /** Reference to operator SetManipulation. */
    private SetManipulation opsSet;

    /** Reference to operator Query. */
    private Query opsQuery;

    /** Reference to cache. */
    private CacheDB cache;

    /** Reference to operator type checker. */
    private TypeChecker typeChecker;

    /**
     * Creates a new Aggregation operator.
     * @param opsSet reference set manipulation operator
     * @param opsQuery reference query operator, whose operator database gives the cache
     */
    public Aggregation(SetManipulation opsSet, Query opsQuery) {
        this.opsSet = opsSet;
        this.opsQuery = opsQuery;
        this.cache = opsQuery.opsDB.cache;
        this.typeChecker = new TypeChecker(cache);
    }

    /**
     * Aggregates object instances of one object type: objects that the correspondences of the
     * same-mappings link (directly or over other given objects) form one group, every other
     * object a group of its own. Correspondences with an object that is not given are not used.
     * @param objects the object instances (O), all of one object type
     * @param equivMaps the same-mappings (MR) between sources of that object type, or null
     * @param minConfidence null, or the smallest confidence (a number) of a correspondence used
     * @return the aggregated objects, groups in the order of their first object
     * @throws OperatorExecutionException an argument is not of the types above
     * @throws WrongTypeException the objects or mappings are of different object types
     */
    public AggregatedObjectsId aggregate(Object[] objects, Object[] equivMaps, Object minConfidence)
            throws OperatorExecutionException, WrongTypeException {
        if (minConfidence != null && !(minConfidence instanceof Number)) {
            throw new OperatorExecutionException("Operator aggregate: the minimal confidence must be a number.");
        }
        float threshold = (minConfidence == null) ? Float.NEGATIVE_INFINITY : ((Number) minConfidence).floatValue();
        Groups groups = new Groups();
        int objecttypeId = -1;
        for (int i = 0; i < objects.length; i++) {
            if (!(objects[i] instanceof ObjectInstancesId)) {
                throw new OperatorExecutionException("Operator aggregate: object set " + (i + 1) + " is not O.");
            }
            ObjectInstancesId instances = (ObjectInstancesId) objects[i];
            objecttypeId = objecttypeOf("Operator aggregate", objecttypeId, instances.ldsId);
            for (int objectId : instances.objects) {
                groups.add(objectId, instances.ldsId);
            }
        }
        for (int i = 0; equivMaps != null && i < equivMaps.length; i++) {
            if (!(equivMaps[i] instanceof MappingResultId)) {
                throw new OperatorExecutionException("Operator aggregate: same-mapping " + (i + 1) + " is not MR.");
            }
            MappingResultId mapResult = (MappingResultId) equivMaps[i];
            objecttypeOf("Operator aggregate", objecttypeOf("Operator aggregate", objecttypeId, mapResult.inputLDSId),
                mapResult.outputLDSId);
            for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : mapResult.correspondences.entrySet()) {
                CorrespondenceIds ids = entry.getKey();
                if (entry.getValue().confidence >= threshold && groups.contains(ids.domainId)
                        && groups.contains(ids.rangeId)) {
                    groups.join(ids.domainId, ids.rangeId);
                }
            }
        }
        return groups.toAggregatedObjects(objecttypeId);
    }

    /**
     * Steps an aggregation further with one more same-mapping: the objects of its correspondences
     * join the groups of the objects they correspond to (objects new to the aggregation included),
     * and groups that it links are merged.
     * @param objects the aggregated objects
     * @param equivMap a same-mapping between sources of their object type
     * @return the aggregated objects, with the fused attributes of the given ones
     * @throws WrongTypeException the mapping is not between sources of that object type
     */
    public AggregatedObjectsId aggregateStep(AggregatedObjectsId objects, MappingResultId equivMap)
            throws WrongTypeException {
        objecttypeOf("Operator aggregateStep", objecttypeOf("Operator aggregateStep", objects.objecttypeId,
            equivMap.inputLDSId), equivMap.outputLDSId);
        Groups groups = new Groups();
        groups.addGroups(objects);
        for (CorrespondenceIds ids : equivMap.correspondences.keySet()) {
            groups.add(ids.domainId, equivMap.inputLDSId);
            groups.add(ids.rangeId, equivMap.outputLDSId);
            groups.join(ids.domainId, ids.rangeId);
        }
        AggregatedObjectsId result = groups.toAggregatedObjects(objects.objecttypeId);
        result.attrVarId = objects.attrVarId;
        return result;
    }

    /**
     * Steps an aggregated mapping result further with a mapping between objects of its two object
     * types: each correspondence (a,b) becomes one between the group of a and the group of b, as in
     * {@link #aggregateStep(AggregatedMappingResultId, AggregatedMappingResultId)}.
     * @param mapResult the aggregated mapping result
     * @param objectMap a mapping between sources of its domain and range object types
     * @param addObjects true: objects outside the groups become groups of their own; false: their
     *            correspondences are left out
     * @return the aggregated mapping result
     * @throws WrongTypeException the mapping is not between the object types of the result
     */
    public AggregatedMappingResultId aggregateStep(AggregatedMappingResultId mapResult, MappingResultId objectMap,
            boolean addObjects) throws WrongTypeException {
        MappingResultId used = new MappingResultId(objectMap.inputLDSId, objectMap.outputLDSId);
        for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : objectMap.correspondences.entrySet()) {
            if (addObjects || (mapResult.inputObjects.object2LDS.containsKey(entry.getKey().domainId)
                    && mapResult.outputObjects.object2LDS.containsKey(entry.getKey().rangeId))) {
                used.correspondences.put(entry.getKey(), entry.getValue());
            }
        }
        return aggregateStep(mapResult, singleGroups(used));
    }

    /**
     * Steps an aggregated mapping result further with another one: on each side the groups of both
     * are merged where they share an object, and the correspondences of both are carried over to the
     * merged groups; a pair of groups that both give keeps the higher confidence and the summed
     * occurrence.
     * @param left the aggregated mapping result
     * @param right an aggregated mapping result between the same object types
     * @return the aggregated mapping result, with the fused attributes of left
     * @throws WrongTypeException the object types differ
     */
    public AggregatedMappingResultId aggregateStep(AggregatedMappingResultId left, AggregatedMappingResultId right)
            throws WrongTypeException {
        typeChecker.typeCheck("Operator aggregateStep", left, right);
        Groups domain = new Groups();
        domain.addGroups(left.inputObjects);
        domain.addGroups(right.inputObjects);
        Groups range = new Groups();
        range.addGroups(left.outputObjects);
        range.addGroups(right.outputObjects);
        AggregatedMappingResultId result = new AggregatedMappingResultId(
            domain.toAggregatedObjects(left.inputObjects.objecttypeId),
            range.toAggregatedObjects(left.outputObjects.objecttypeId));
        result.inputObjects.attrVarId = left.inputObjects.attrVarId;
        result.outputObjects.attrVarId = left.outputObjects.attrVarId;
        for (AggregatedMappingResultId part : new AggregatedMappingResultId[] {left, right}) {
            for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : part.correspondences.entrySet()) {
                CorrespondenceIds ids = new CorrespondenceIds(
                    domain.sameId(part.inputObjects.same2Object.get(entry.getKey().domainId).get(0)),
                    range.sameId(part.outputObjects.same2Object.get(entry.getKey().rangeId).get(0)));
                CorrespondenceMeta meta = entry.getValue();
                CorrespondenceMeta known = result.correspondences.get(ids);
                result.correspondences.put(ids, (known == null)
                    ? new CorrespondenceMeta(meta.confidence, meta.occurrence, meta.mapId)
                    : new CorrespondenceMeta(Math.max(known.confidence, meta.confidence),
                        known.occurrence + meta.occurrence, known.mapId == meta.mapId ? known.mapId : -1));
            }
        }
        return result;
    }

    /**
     * Disaggregates aggregated objects to the object instances they hold from one source.
     * @param objects the aggregated objects
     * @param datasource the source
     * @return the objects of the groups from that source, in the order of the groups
     * @throws UnknownSourceException the object type has no such source
     */
    public ObjectInstancesId disAggregate(AggregatedObjectsId objects, String datasource)
            throws UnknownSourceException {
        ObjectInstancesId result = new ObjectInstancesId(ldsOf(objects, datasource));
        for (int sameId : objects.same2Object.keySet()) {
            result.objects.addAll(members(objects, sameId, result.ldsId));
        }
        return result;
    }

    /**
     * Disaggregates an aggregated mapping result to a mapping result between two sources: each
     * correspondence of two groups gives the pairs of their objects from these sources, with its
     * confidence and occurrence.
     * @param mapResult the aggregated mapping result
     * @param domainSource the source of the domain objects
     * @param rangeSource the source of the range objects
     * @return the mapping result between the two logical sources
     * @throws UnknownSourceException an object type has no such source
     */
    public MappingResultId disAggregate(AggregatedMappingResultId mapResult, String domainSource,
            String rangeSource) throws UnknownSourceException {
        MappingResultId result = new MappingResultId(ldsOf(mapResult.inputObjects, domainSource),
            ldsOf(mapResult.outputObjects, rangeSource));
        for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : mapResult.correspondences.entrySet()) {
            CorrespondenceMeta meta = entry.getValue();
            for (int domainId : members(mapResult.inputObjects, entry.getKey().domainId, result.inputLDSId)) {
                for (int rangeId : members(mapResult.outputObjects, entry.getKey().rangeId, result.outputLDSId)) {
                    result.correspondences.put(new CorrespondenceIds(domainId, rangeId),
                        new CorrespondenceMeta(meta.confidence, meta.occurrence, meta.mapId));
                }
            }
        }
        return result;
    }

    /**
     * Groups one side of a mapping result: objects of that side with a correspondence to the same
     * object of the other side (directly or over further such objects) form one group.
     * @param mapResult the mapping result
     * @param side GROUPLEFT (1) groups the domain objects, GROUPRIGHT (2) the range objects
     * @return the aggregated objects of that side's object type
     * @throws OperatorExecutionException side is neither GROUPLEFT nor GROUPRIGHT
     */
    public AggregatedObjectsId group(MappingResultId mapResult, int side) throws OperatorExecutionException {
        return group(singleGroups(mapResult), side);
    }

    /**
     * Groups one side of an aggregated mapping result: its groups with a correspondence to the
     * same group of the other side (directly or over further such groups) are merged.
     * @param mapResult the aggregated mapping result
     * @param side GROUPLEFT (1) groups the domain groups, GROUPRIGHT (2) the range groups
     * @return the merged groups of that side that have a correspondence
     * @throws OperatorExecutionException side is neither GROUPLEFT nor GROUPRIGHT
     */
    public AggregatedObjectsId group(AggregatedMappingResultId mapResult, int side) throws OperatorExecutionException {
        if (side != GROUPLEFT && side != GROUPRIGHT) {
            throw new OperatorExecutionException("Operator group: side must be %GROUPLEFT or %GROUPRIGHT, not " + side);
        }
        AggregatedObjectsId objects = (side == GROUPLEFT) ? mapResult.inputObjects : mapResult.outputObjects;
        Groups groups = new Groups();
        // the first group of this side seen with each group of the other side
        HashMap<Integer, Integer> firstPartner = new HashMap<Integer, Integer>();
        for (CorrespondenceIds ids : mapResult.correspondences.keySet()) {
            int sameId = (side == GROUPLEFT) ? ids.domainId : ids.rangeId;
            groups.addGroup(objects, sameId);
            Integer partner = firstPartner.putIfAbsent((side == GROUPLEFT) ? ids.rangeId : ids.domainId, sameId);
            if (partner != null) {
                groups.join(objects.same2Object.get(partner).get(0), objects.same2Object.get(sameId).get(0));
            }
        }
        AggregatedObjectsId result = groups.toAggregatedObjects(objects.objecttypeId);
        result.attrVarId = objects.attrVarId;
        return result;
    }

    /** A mapping result as an aggregated one whose groups are its single objects. */
    private AggregatedMappingResultId singleGroups(MappingResultId mapResult) {
        AggregatedMappingResultId result = new AggregatedMappingResultId(cache.objecttypesId[mapResult.inputLDSId],
            cache.objecttypesId[mapResult.outputLDSId]);
        for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : mapResult.correspondences.entrySet()) {
            CorrespondenceIds ids = entry.getKey();
            if (!result.inputObjects.object2LDS.containsKey(ids.domainId)) {
                result.inputObjects.addObjectInstance(ids.domainId, ids.domainId, mapResult.inputLDSId);
            }
            if (!result.outputObjects.object2LDS.containsKey(ids.rangeId)) {
                result.outputObjects.addObjectInstance(ids.rangeId, ids.rangeId, mapResult.outputLDSId);
            }
            result.correspondences.put(ids, entry.getValue());
        }
        return result;
    }

    /**
     * The object type of a logical source, checked against the object type found so far.
     * @param error prefix for the error message
     * @param objecttypeId object type found so far, -1 for none
     * @param ldsId the logical source
     * @return its object type
     * @throws WrongTypeException the object types differ
     */
    private int objecttypeOf(String error, int objecttypeId, int ldsId) throws WrongTypeException {
        int ldsObjecttypeId = cache.objecttypesId[ldsId];
        if (objecttypeId != -1 && objecttypeId != ldsObjecttypeId) {
            throw new WrongTypeException(error + " (" + cache.objecttypesById[objecttypeId] + " vs. "
                + cache.objecttypes[ldsId] + "@" + cache.datasources[ldsId] + ")");
        }
        return ldsObjecttypeId;
    }

    /** The logical source of the object type of aggregated objects in a source. */
    private int ldsOf(AggregatedObjectsId objects, String datasource) throws UnknownSourceException {
        return cache.getLdsId(cache.objecttypesById[objects.objecttypeId], datasource);
    }

    /** The objects of a group from one logical source. */
    private static ArrayList<Integer> members(AggregatedObjectsId objects, int sameId, int ldsId) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (int objectId : objects.same2Object.get(sameId)) {
            if (objects.object2LDS.get(objectId) == ldsId) {
                result.add(objectId);
            }
        }
        return result;
    }

    /**
     * Objects joined into groups (union-find); each group has a same-id, the smallest of those of
     * the groups merged into it.
     */
    private static final class Groups {

        /** Object to the object it was joined to; a group's first object points to itself. */
        private final LinkedHashMap<Integer, Integer> parent = new LinkedHashMap<Integer, Integer>();

        /** Object to its logical source. */
        private final HashMap<Integer, Integer> lds = new HashMap<Integer, Integer>();

        /** First object of a group to the group's same-id. */
        private final HashMap<Integer, Integer> same = new HashMap<Integer, Integer>();

        /** Adds an object as a group of its own, with its id as same-id, unless it is known. */
        void add(int objectId, int ldsId) {
            if (parent.putIfAbsent(objectId, objectId) == null) {
                lds.put(objectId, ldsId);
                same.put(objectId, objectId);
            }
        }

        /** Adds one group of aggregated objects, merged with the groups that hold its objects. */
        void addGroup(AggregatedObjectsId objects, int sameId) {
            ArrayList<Integer> members = objects.same2Object.get(sameId);
            for (int objectId : members) {
                add(objectId, objects.object2LDS.get(objectId));
                join(members.get(0), objectId);
            }
            int root = find(members.get(0));
            same.put(root, Math.min(same.get(root), sameId));
        }

        /** Adds all groups of aggregated objects. */
        void addGroups(AggregatedObjectsId objects) {
            for (int sameId : objects.same2Object.keySet()) {
                addGroup(objects, sameId);
            }
        }

        boolean contains(int objectId) {
            return parent.containsKey(objectId);
        }

        /** The first object of the group of a known object. */
        private int find(int objectId) {
            int root = objectId;
            while (parent.get(root) != root) {
                root = parent.get(root);
            }
            while (objectId != root) {
                objectId = parent.put(objectId, root);
            }
            return root;
        }

        /** Merges the groups of two known objects. */
        void join(int a, int b) {
            int rootA = find(a);
            int rootB = find(b);
            if (rootA != rootB) {
                parent.put(rootB, rootA);
                same.put(rootA, Math.min(same.get(rootA), same.remove(rootB)));
            }
        }

        /** The same-id of the group of a known object. */
        int sameId(int objectId) {
            return same.get(find(objectId));
        }

        /** The groups as aggregated objects, in the order their objects were added. */
        AggregatedObjectsId toAggregatedObjects(int objecttypeId) {
            AggregatedObjectsId result = new AggregatedObjectsId(objecttypeId);
            for (int objectId : new ArrayList<Integer>(parent.keySet())) {
                result.addObjectInstance(objectId, sameId(objectId), lds.get(objectId));
            }
            return result;
        }
    }
}
