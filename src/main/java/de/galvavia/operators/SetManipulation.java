package de.galvavia.operators;

import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.exception.WrongTypeException;
import de.galvavia.log.PerformanceLogger;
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
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Set operators on object instances, mapping results, aggregated objects and aggregated mapping
 * results: intersect, union, diff, compose, domain, range and inverse. Both operands of a binary
 * operator must be of the same type (else WrongTypeException); results keep the order of the
 * left operand, then that of the right one.
 * <p>
 * Where two correspondences (or the two steps of a composed path) meet, their confidences are
 * combined by a function given by its script constant:
 * MINIMUM (1) the smaller, MAXIMUM (2) the larger, AVERAGE (5) the mean of the confidences
 * present, weighed by wL and wR (compose's weight tuple, else 1 and 1); WEIGHTED (3) (wL * left + wR * right) / (wL + wR), a missing side counting 0;
 * OCCURENCE (4) the share of the two operands that hold the correspondence (1 or 0.5).
 * <p>
 * compose aggregates the paths a-b-c that lead from a to c with these functions, over the k path
 * confidences (sum s), the number l of correspondences of a in the left operand and the number r
 * of correspondences of c in the right one: MINIMUM (1), MAXIMUM (2), AVERAGE (5) s / k,
 * LEFTFRACT (6) k / l, RIGHTFRACT (7) k / r, RELATIVELEFT (21) s / l, RELATIVERIGHT (22) s / r,
 * RELATIVEBOTH (23) 2s / (l + r), RELATIVEMIN (26) s / min(l, r). Other codes give an
 * OperatorExecutionException.
 */
public class SetManipulation {

	private final transient Log log = LogFactory.getLog(getClass());

	private static final int MINIMUM = 1;
	private static final int MAXIMUM = 2;
	private static final int WEIGHTED = 3;
	private static final int OCCURENCE = 4;
	private static final int AVERAGE = 5;
	private static final int LEFTFRACT = 6;
	private static final int RIGHTFRACT = 7;
	private static final int RELATIVELEFT = 21;
	private static final int RELATIVERIGHT = 22;
	private static final int RELATIVEBOTH = 23;
	private static final int RELATIVEMIN = 26;

	/** Reference to cache, for the names in error messages. */
	private CacheDB cache;

	/** Performance logger of the session. */
	private PerformanceLogger performanceLog;

	/** Checks the operand types. */
	private TypeChecker typeChecker;

	/**
	 * Creates the set operators.
	 * @param cache reference to cache
	 * @param performanceLog performance logger of the session
	 */
	public SetManipulation(CacheDB cache, PerformanceLogger performanceLog) {
		this.cache = cache;
		this.performanceLog = performanceLog;
		this.typeChecker = new TypeChecker(cache);
	}

	/**
	 * @param a a value
	 * @param b a value
	 * @return the smaller value
	 */
	public float min(float a, float b) {
		return Math.min(a, b);
	}

	/**
	 * @param a a value
	 * @param b a value
	 * @return the larger value
	 */
	public float max(float a, float b) {
		return Math.max(a, b);
	}

	// ===== object instances =====

	/**
	 * @param left objects
	 * @param right objects of the same LDS
	 * @return the objects of left that are also in right, each once
	 * @throws WrongTypeException the LDS differ
	 */
	public ObjectInstancesId intersect(ObjectInstancesId left, ObjectInstancesId right) throws WrongTypeException {
		typeChecker.typeCheck("Operator intersect", left, right);
		return select(left, right, true);
	}

	/**
	 * @param left objects
	 * @param right objects of the same LDS
	 * @return the objects of left, then those of right not in left, each once
	 * @throws WrongTypeException the LDS differ
	 */
	public ObjectInstancesId union(ObjectInstancesId left, ObjectInstancesId right) throws WrongTypeException {
		typeChecker.typeCheck("Operator union", left, right);
		LinkedHashSet<Integer> ids = new LinkedHashSet<Integer>(left.objects);
		ids.addAll(right.objects);
		ObjectInstancesId result = new ObjectInstancesId(left.ldsId);
		result.objects.addAll(ids);
		return result;
	}

	/**
	 * @param left objects
	 * @param right objects of the same LDS
	 * @return the objects of left that are not in right, each once
	 * @throws WrongTypeException the LDS differ
	 */
	public ObjectInstancesId diff(ObjectInstancesId left, ObjectInstancesId right) throws WrongTypeException {
		typeChecker.typeCheck("Operator diff", left, right);
		return select(left, right, false);
	}

	private ObjectInstancesId select(ObjectInstancesId left, ObjectInstancesId right, boolean inRight) {
		Set<Integer> rightIds = new LinkedHashSet<Integer>(right.objects);
		LinkedHashSet<Integer> ids = new LinkedHashSet<Integer>();
		for (int id : left.objects) {
			if (rightIds.contains(id) == inRight) {
				ids.add(id);
			}
		}
		ObjectInstancesId result = new ObjectInstancesId(left.ldsId);
		result.objects.addAll(ids);
		return result;
	}

	// ===== mapping results =====

	/**
	 * Intersect with confidences combined by AVERAGE.
	 * @param left mapping result
	 * @param right mapping result between the same LDS
	 * @return the correspondences in both
	 * @throws WrongTypeException the LDS differ
	 * @throws OperatorExecutionException never for AVERAGE
	 */
	public MappingResultId intersect(MappingResultId left, MappingResultId right)
			throws WrongTypeException, OperatorExecutionException {
		return intersect(left, right, AVERAGE);
	}

	/**
	 * @param left mapping result
	 * @param right mapping result between the same LDS
	 * @param func code of the function that combines the two confidences (see class comment)
	 * @return the correspondences in both; occurrence is the sum of both
	 * @throws WrongTypeException the LDS differ
	 * @throws OperatorExecutionException unknown function
	 */
	public MappingResultId intersect(MappingResultId left, MappingResultId right, int func)
			throws WrongTypeException, OperatorExecutionException {
		return merge("Operator intersect", left, right, func, 1, 1, true);
	}

	/**
	 * Intersect with confidences combined by WEIGHTED.
	 * @param left mapping result
	 * @param right mapping result between the same LDS
	 * @param weightLeft weight of the left confidence
	 * @param weightRight weight of the right confidence
	 * @return the correspondences in both
	 * @throws WrongTypeException the LDS differ
	 * @throws OperatorExecutionException never for WEIGHTED
	 */
	public MappingResultId intersect(MappingResultId left, MappingResultId right, float weightLeft, float weightRight)
			throws WrongTypeException, OperatorExecutionException {
		return merge("Operator intersect", left, right, WEIGHTED, weightLeft, weightRight, true);
	}

	/**
	 * Union with confidences combined by AVERAGE.
	 * @param left mapping result
	 * @param right mapping result between the same LDS
	 * @return the correspondences in either
	 * @throws WrongTypeException the LDS differ
	 * @throws OperatorExecutionException never for AVERAGE
	 */
	public MappingResultId union(MappingResultId left, MappingResultId right)
			throws WrongTypeException, OperatorExecutionException {
		return union(left, right, AVERAGE);
	}

	/**
	 * @param left mapping result
	 * @param right mapping result between the same LDS
	 * @param func code of the function that combines the confidences (see class comment)
	 * @return the correspondences in either; occurrence is the sum of both
	 * @throws WrongTypeException the LDS differ
	 * @throws OperatorExecutionException unknown function
	 */
	public MappingResultId union(MappingResultId left, MappingResultId right, int func)
			throws WrongTypeException, OperatorExecutionException {
		return merge("Operator union", left, right, func, 1, 1, false);
	}

	/**
	 * Union with confidences combined by WEIGHTED (a missing side counts 0).
	 * @param left mapping result
	 * @param right mapping result between the same LDS
	 * @param weightLeft weight of the left confidence
	 * @param weightRight weight of the right confidence
	 * @return the correspondences in either
	 * @throws WrongTypeException the LDS differ
	 * @throws OperatorExecutionException never for WEIGHTED
	 */
	public MappingResultId union(MappingResultId left, MappingResultId right, float weightLeft, float weightRight)
			throws WrongTypeException, OperatorExecutionException {
		return merge("Operator union", left, right, WEIGHTED, weightLeft, weightRight, false);
	}

	/**
	 * @param left mapping result
	 * @param right mapping result between the same LDS
	 * @return the correspondences of left (with their confidences) that are not in right
	 * @throws WrongTypeException the LDS differ
	 */
	public MappingResultId diff(MappingResultId left, MappingResultId right) throws WrongTypeException {
		typeChecker.typeCheck("Operator diff", left, right);
		MappingResultId result = new MappingResultId(left.inputLDSId, left.outputLDSId);
		result.correspondences.putAll(without(left.correspondences, right.correspondences));
		return result;
	}

	private MappingResultId merge(String error, MappingResultId left, MappingResultId right, int func,
			float weightLeft, float weightRight, boolean intersect) throws WrongTypeException, OperatorExecutionException {
		typeChecker.typeCheck(error, left, right);
		MappingResultId result = new MappingResultId(left.inputLDSId, left.outputLDSId);
		result.correspondences.putAll(merge(left.correspondences, right.correspondences, func, weightLeft,
			weightRight, intersect));
		return result;
	}

	/**
	 * Composition with AVERAGE for both functions and no minimum confidence.
	 * @param left mapping result A to B
	 * @param right mapping result B to C
	 * @return mapping result A to C
	 * @throws WrongTypeException the range LDS of left is not the domain LDS of right
	 * @throws OperatorExecutionException never for AVERAGE
	 */
	public MappingResultId compose(MappingResultId left, MappingResultId right)
			throws WrongTypeException, OperatorExecutionException {
		return compose(left, right, AVERAGE, 1, 1, AVERAGE, 0);
	}

	/**
	 * Composition: a corresponds to c if a path a-b-c leads over the correspondences (a,b) of left
	 * and (b,c) of right.
	 * @param left mapping result A to B
	 * @param right mapping result B to C
	 * @param funcHor function that combines the two confidences of a path (see class comment)
	 * @param weightLeft weight of the left confidence for WEIGHTED
	 * @param weightRight weight of the right confidence for WEIGHTED
	 * @param funcVer function that aggregates the paths from a to c (see class comment)
	 * @param minConf correspondences below this confidence are dropped
	 * @return mapping result A to C; occurrence is the number of paths
	 * @throws WrongTypeException the range LDS of left is not the domain LDS of right
	 * @throws OperatorExecutionException unknown function
	 */
	public MappingResultId compose(MappingResultId left, MappingResultId right, int funcHor, float weightLeft,
			float weightRight, int funcVer, float minConf) throws WrongTypeException, OperatorExecutionException {
		if (left.outputLDSId != right.inputLDSId) {
			throw new WrongTypeException("Operator compose (" + cache.objecttypes[left.outputLDSId] + "@"
				+ cache.datasources[left.outputLDSId] + " vs. " + cache.objecttypes[right.inputLDSId] + "@"
				+ cache.datasources[right.inputLDSId] + ")");
		}
		MappingResultId result = new MappingResultId(left.inputLDSId, right.outputLDSId);
		result.correspondences.putAll(compose(left.correspondences, right.correspondences, funcHor, weightLeft,
			weightRight, funcVer, minConf));
		return result;
	}

	/**
	 * @param mapResult mapping result
	 * @return the objects of its domain that have a correspondence, each once
	 */
	public ObjectInstancesId domain(MappingResultId mapResult) {
		return mapResult.domain();
	}

	/**
	 * @param mapResult mapping result
	 * @return the objects of its range that have a correspondence, each once
	 */
	public ObjectInstancesId range(MappingResultId mapResult) {
		return mapResult.range();
	}

	/**
	 * @param mapResult mapping result A to B
	 * @return the mapping result B to A with the same correspondences turned round
	 */
	public MappingResultId inverse(MappingResultId mapResult) {
		MappingResultId result = new MappingResultId(mapResult.outputLDSId, mapResult.inputLDSId);
		result.correspondences.putAll(inverse(mapResult.correspondences));
		return result;
	}

	// ===== aggregated objects =====

	/**
	 * @param left aggregated objects
	 * @param right aggregated objects of the same object type
	 * @return the groups of left whose same-id is also in right
	 * @throws WrongTypeException the object types differ
	 */
	public AggregatedObjectsId intersect(AggregatedObjectsId left, AggregatedObjectsId right) throws WrongTypeException {
		typeChecker.typeCheck("Operator intersect", left, right);
		return groups(left, right.same2Object.keySet(), false);
	}

	/**
	 * @param left aggregated objects
	 * @param right aggregated objects of the same object type
	 * @return the groups of left, then those of right whose same-id is not in left
	 * @throws WrongTypeException the object types differ
	 */
	public AggregatedObjectsId union(AggregatedObjectsId left, AggregatedObjectsId right) throws WrongTypeException {
		typeChecker.typeCheck("Operator union", left, right);
		AggregatedObjectsId result = groups(left, left.same2Object.keySet(), false);
		result.addAggregatedObjects(right, left.same2Object.keySet(), true);
		return result;
	}

	/**
	 * @param left aggregated objects
	 * @param right aggregated objects of the same object type
	 * @return the groups of left whose same-id is not in right
	 * @throws WrongTypeException the object types differ
	 */
	public AggregatedObjectsId diff(AggregatedObjectsId left, AggregatedObjectsId right) throws WrongTypeException {
		typeChecker.typeCheck("Operator diff", left, right);
		return groups(left, right.same2Object.keySet(), true);
	}

	/** The groups of source whose same-id is (or with exclude, is not) in sameIds. */
	private AggregatedObjectsId groups(AggregatedObjectsId source, Set<Integer> sameIds, boolean exclude) {
		AggregatedObjectsId result = new AggregatedObjectsId(source.objecttypeId);
		result.attrVarId = source.attrVarId;
		result.addAggregatedObjects(source, sameIds, exclude);
		return result;
	}

	// ===== aggregated mapping results =====

	/**
	 * Intersect with confidences combined by AVERAGE.
	 * @param left aggregated mapping result
	 * @param right aggregated mapping result between the same object types
	 * @return the correspondences in both, with their groups
	 * @throws WrongTypeException the object types differ
	 * @throws OperatorExecutionException never for AVERAGE
	 */
	public AggregatedMappingResultId intersect(AggregatedMappingResultId left, AggregatedMappingResultId right)
			throws WrongTypeException, OperatorExecutionException {
		typeChecker.typeCheck("Operator intersect", left, right);
		return withGroups(merge(left.correspondences, right.correspondences, AVERAGE, 1, 1, true),
			left.inputObjects, right.inputObjects, left.outputObjects, right.outputObjects);
	}

	/**
	 * Union with confidences combined by AVERAGE.
	 * @param left aggregated mapping result
	 * @param right aggregated mapping result between the same object types
	 * @return the correspondences in either, with their groups
	 * @throws WrongTypeException the object types differ
	 * @throws OperatorExecutionException never for AVERAGE
	 */
	public AggregatedMappingResultId union(AggregatedMappingResultId left, AggregatedMappingResultId right)
			throws WrongTypeException, OperatorExecutionException {
		typeChecker.typeCheck("Operator union", left, right);
		return withGroups(merge(left.correspondences, right.correspondences, AVERAGE, 1, 1, false),
			left.inputObjects, right.inputObjects, left.outputObjects, right.outputObjects);
	}

	/**
	 * @param left aggregated mapping result
	 * @param right aggregated mapping result between the same object types
	 * @return the correspondences of left that are not in right, with their groups
	 * @throws WrongTypeException the object types differ
	 */
	public AggregatedMappingResultId diff(AggregatedMappingResultId left, AggregatedMappingResultId right)
			throws WrongTypeException {
		typeChecker.typeCheck("Operator diff", left, right);
		return withGroups(without(left.correspondences, right.correspondences),
			left.inputObjects, left.inputObjects, left.outputObjects, left.outputObjects);
	}

	/**
	 * Composition with AVERAGE for both functions and no minimum confidence.
	 * @param left aggregated mapping result A to B
	 * @param right aggregated mapping result B to C
	 * @return aggregated mapping result A to C
	 * @throws WrongTypeException the range object type of left is not the domain one of right
	 * @throws OperatorExecutionException never for AVERAGE
	 */
	public AggregatedMappingResultId compose(AggregatedMappingResultId left, AggregatedMappingResultId right)
			throws WrongTypeException, OperatorExecutionException {
		return compose(left, right, AVERAGE, 1, 1, AVERAGE, 0);
	}

	/**
	 * Composition over same-ids, as {@link #compose(MappingResultId, MappingResultId, int, float, float, int, float)}.
	 * @param left aggregated mapping result A to B
	 * @param right aggregated mapping result B to C
	 * @param funcHor function that combines the two confidences of a path
	 * @param weightLeft weight of the left confidence for WEIGHTED
	 * @param weightRight weight of the right confidence for WEIGHTED
	 * @param funcVer function that aggregates the paths from a to c
	 * @param minConf correspondences below this confidence are dropped
	 * @return aggregated mapping result A to C, with the domain groups of left and the range
	 *         groups of right
	 * @throws WrongTypeException the range object type of left is not the domain one of right
	 * @throws OperatorExecutionException unknown function
	 */
	public AggregatedMappingResultId compose(AggregatedMappingResultId left, AggregatedMappingResultId right,
			int funcHor, float weightLeft, float weightRight, int funcVer, float minConf)
			throws WrongTypeException, OperatorExecutionException {
		if (left.outputObjects.objecttypeId != right.inputObjects.objecttypeId) {
			throw new WrongTypeException("Operator compose (" + cache.objecttypesById[left.outputObjects.objecttypeId]
				+ " vs. " + cache.objecttypesById[right.inputObjects.objecttypeId] + ")");
		}
		return withGroups(compose(left.correspondences, right.correspondences, funcHor, weightLeft, weightRight,
			funcVer, minConf), left.inputObjects, left.inputObjects, right.outputObjects,
			right.outputObjects);
	}

	/**
	 * @param mapResult aggregated mapping result
	 * @return the domain groups that have a correspondence
	 */
	public AggregatedObjectsId domain(AggregatedMappingResultId mapResult) {
		return groups(mapResult.inputObjects, sameIds(mapResult.correspondences, true), false);
	}

	/**
	 * @param mapResult aggregated mapping result
	 * @return the range groups that have a correspondence
	 */
	public AggregatedObjectsId range(AggregatedMappingResultId mapResult) {
		return groups(mapResult.outputObjects, sameIds(mapResult.correspondences, false), false);
	}

	/**
	 * @param mapResult aggregated mapping result A to B
	 * @return the aggregated mapping result B to A with the correspondences turned round
	 */
	public AggregatedMappingResultId inverse(AggregatedMappingResultId mapResult) {
		AggregatedMappingResultId result = new AggregatedMappingResultId(mapResult.outputObjects, mapResult.inputObjects);
		result.correspondences.putAll(inverse(mapResult.correspondences));
		return result;
	}

	/**
	 * Removes the redundant correspondences of an aggregated mapping result within one object type
	 * (as a same-mapping gives): those of a group with itself and, of two mirrored
	 * correspondences (x,y) and (y,x), the later one.
	 * @param mapResult aggregated mapping result
	 * @return the result without the redundant correspondences, with the same groups
	 */
	public AggregatedMappingResultId deleteRedundant2(AggregatedMappingResultId mapResult) {
		AggregatedMappingResultId result = new AggregatedMappingResultId(mapResult.inputObjects, mapResult.outputObjects);
		for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : mapResult.correspondences.entrySet()) {
			CorrespondenceIds ids = entry.getKey();
			if (ids.domainId != ids.rangeId
					&& !result.correspondences.containsKey(new CorrespondenceIds(ids.rangeId, ids.domainId))) {
				result.correspondences.put(ids, entry.getValue());
			}
		}
		return result;
	}

	/**
	 * A result of the given correspondences, with the domain groups they use taken from
	 * domain1 (or else domain2) and the range groups from range1 (or else range2).
	 */
	private AggregatedMappingResultId withGroups(HashMap<CorrespondenceIds, CorrespondenceMeta> correspondences,
			AggregatedObjectsId domain1,
			AggregatedObjectsId domain2, AggregatedObjectsId range1, AggregatedObjectsId range2) {
		AggregatedMappingResultId result = new AggregatedMappingResultId(
			groups(domain1, sameIds(correspondences, true), false),
			groups(range1, sameIds(correspondences, false), false));
		result.inputObjects.addAggregatedObjects(domain2,
			without(sameIds(correspondences, true), domain1.same2Object.keySet()), false);
		result.outputObjects.addAggregatedObjects(range2,
			without(sameIds(correspondences, false), range1.same2Object.keySet()), false);
		result.correspondences.putAll(correspondences);
		return result;
	}

	private static Set<Integer> sameIds(Map<CorrespondenceIds, CorrespondenceMeta> correspondences, boolean domain) {
		LinkedHashSet<Integer> result = new LinkedHashSet<Integer>();
		for (CorrespondenceIds ids : correspondences.keySet()) {
			result.add(domain ? ids.domainId : ids.rangeId);
		}
		return result;
	}

	private static Set<Integer> without(Set<Integer> ids, Set<Integer> removed) {
		LinkedHashSet<Integer> result = new LinkedHashSet<Integer>(ids);
		result.removeAll(removed);
		return result;
	}

	// ===== correspondences (object ids or same-ids) =====

	private static HashMap<CorrespondenceIds, CorrespondenceMeta> without(
			HashMap<CorrespondenceIds, CorrespondenceMeta> left, HashMap<CorrespondenceIds, CorrespondenceMeta> right) {
		HashMap<CorrespondenceIds, CorrespondenceMeta> result = new LinkedHashMap<CorrespondenceIds, CorrespondenceMeta>(left);
		result.keySet().removeAll(right.keySet());
		return result;
	}

	private static HashMap<CorrespondenceIds, CorrespondenceMeta> inverse(
			HashMap<CorrespondenceIds, CorrespondenceMeta> correspondences) {
		HashMap<CorrespondenceIds, CorrespondenceMeta> result = new LinkedHashMap<CorrespondenceIds, CorrespondenceMeta>();
		for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : correspondences.entrySet()) {
			result.put(new CorrespondenceIds(entry.getKey().rangeId, entry.getKey().domainId), entry.getValue());
		}
		return result;
	}

	/** Intersection (or union) of two correspondence sets, confidences combined by func. */
	private HashMap<CorrespondenceIds, CorrespondenceMeta> merge(HashMap<CorrespondenceIds, CorrespondenceMeta> left,
			HashMap<CorrespondenceIds, CorrespondenceMeta> right, int func, float weightLeft, float weightRight,
			boolean intersect) throws OperatorExecutionException {
		HashMap<CorrespondenceIds, CorrespondenceMeta> result = new LinkedHashMap<CorrespondenceIds, CorrespondenceMeta>();
		for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : left.entrySet()) {
			CorrespondenceMeta l = entry.getValue();
			CorrespondenceMeta r = right.get(entry.getKey());
			if (r != null) {
				result.put(entry.getKey(), new CorrespondenceMeta(
					combine(func, l.confidence, r.confidence, weightLeft, weightRight),
					l.occurrence + r.occurrence, l.mapId == r.mapId ? l.mapId : -1));
			} else if (!intersect) {
				result.put(entry.getKey(), new CorrespondenceMeta(
					combine(func, l.confidence, null, weightLeft, weightRight), l.occurrence, l.mapId));
			}
		}
		if (!intersect) {
			for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : right.entrySet()) {
				CorrespondenceMeta r = entry.getValue();
				if (!left.containsKey(entry.getKey())) {
					result.put(entry.getKey(), new CorrespondenceMeta(
						combine(func, null, r.confidence, weightLeft, weightRight), r.occurrence, r.mapId));
				}
			}
		}
		return result;
	}

	/** Combines two confidences, null for a missing one (not both), see the class comment. */
	private float combine(int func, Float left, Float right, float weightLeft, float weightRight)
			throws OperatorExecutionException {
		float l = left == null ? right : left;
		float r = right == null ? left : right;
		switch (func) {
		case MINIMUM:
			return min(l, r);
		case MAXIMUM:
			return max(l, r);
		case AVERAGE:
			return (weightLeft * l + weightRight * r) / (weightLeft + weightRight);
		case WEIGHTED:
			return (weightLeft * (left == null ? 0 : left) + weightRight * (right == null ? 0 : right))
				/ (weightLeft + weightRight);
		case OCCURENCE:
			return (left == null || right == null) ? 0.5f : 1.0f;
		default:
			throw new OperatorExecutionException("Unknown confidence function " + func);
		}
	}

	/** Composition of two correspondence sets, see the class comment. */
	private HashMap<CorrespondenceIds, CorrespondenceMeta> compose(HashMap<CorrespondenceIds, CorrespondenceMeta> left,
			HashMap<CorrespondenceIds, CorrespondenceMeta> right, int funcHor, float weightLeft, float weightRight,
			int funcVer, float minConf) throws OperatorExecutionException {
		// correspondences of right by their domain id, and the degrees of a in left and c in right
		HashMap<Integer, ArrayList<Map.Entry<CorrespondenceIds, CorrespondenceMeta>>> rightByDomain =
			new HashMap<Integer, ArrayList<Map.Entry<CorrespondenceIds, CorrespondenceMeta>>>();
		HashMap<Integer, Integer> leftDegree = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> rightDegree = new HashMap<Integer, Integer>();
		for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : right.entrySet()) {
			rightByDomain.computeIfAbsent(entry.getKey().domainId,
				k -> new ArrayList<Map.Entry<CorrespondenceIds, CorrespondenceMeta>>()).add(entry);
			rightDegree.merge(entry.getKey().rangeId, 1, Integer::sum);
		}
		// the confidences of the paths of each pair (a,c)
		LinkedHashMap<CorrespondenceIds, ArrayList<Float>> paths = new LinkedHashMap<CorrespondenceIds, ArrayList<Float>>();
		for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> l : left.entrySet()) {
			leftDegree.merge(l.getKey().domainId, 1, Integer::sum);
			ArrayList<Map.Entry<CorrespondenceIds, CorrespondenceMeta>> next = rightByDomain.get(l.getKey().rangeId);
			if (next == null) {
				continue;
			}
			for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> r : next) {
				paths.computeIfAbsent(new CorrespondenceIds(l.getKey().domainId, r.getKey().rangeId),
					k -> new ArrayList<Float>()).add(combine(funcHor, l.getValue().confidence,
						r.getValue().confidence, weightLeft, weightRight));
			}
		}
		HashMap<CorrespondenceIds, CorrespondenceMeta> result = new LinkedHashMap<CorrespondenceIds, CorrespondenceMeta>();
		for (Map.Entry<CorrespondenceIds, ArrayList<Float>> pair : paths.entrySet()) {
			float confidence = aggregate(funcVer, pair.getValue(), leftDegree.get(pair.getKey().domainId),
				rightDegree.get(pair.getKey().rangeId));
			if (confidence >= minConf) {
				result.put(pair.getKey(), new CorrespondenceMeta(confidence, pair.getValue().size(), -1));
			}
		}
		return result;
	}

	/** Aggregates the path confidences of one composed pair, see the class comment. */
	private float aggregate(int func, ArrayList<Float> confidences, int leftDegree, int rightDegree)
			throws OperatorExecutionException {
		float sum = 0;
		float minimum = Float.MAX_VALUE;
		float maximum = -Float.MAX_VALUE;
		for (float c : confidences) {
			sum += c;
			minimum = min(minimum, c);
			maximum = max(maximum, c);
		}
		int k = confidences.size();
		switch (func) {
		case MINIMUM:
			return minimum;
		case MAXIMUM:
			return maximum;
		case AVERAGE:
			return sum / k;
		case LEFTFRACT:
			return (float) k / leftDegree;
		case RIGHTFRACT:
			return (float) k / rightDegree;
		case RELATIVELEFT:
			return sum / leftDegree;
		case RELATIVERIGHT:
			return sum / rightDegree;
		case RELATIVEBOTH:
			return 2 * sum / (leftDegree + rightDegree);
		case RELATIVEMIN:
			return sum / Math.min(leftDegree, rightDegree);
		default:
			throw new OperatorExecutionException("Unknown path aggregation function " + func);
		}
	}
}
