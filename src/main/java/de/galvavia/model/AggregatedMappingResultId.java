package de.galvavia.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A mapping result between two sets of aggregated objects: correspondences of same-ids (groups),
 * each with its {@link CorrespondenceMeta}. The correspondences keep the order they were put in.
 */
public class AggregatedMappingResultId {

	private final transient Log log = LogFactory.getLog(getClass());

	/** The domain groups. */
	public AggregatedObjectsId inputObjects;

	/** The range groups. */
	public AggregatedObjectsId outputObjects;

	/** The correspondences: domain same-id and range same-id. */
	public HashMap<CorrespondenceIds, CorrespondenceMeta> correspondences =
		new LinkedHashMap<CorrespondenceIds, CorrespondenceMeta>();

	/**
	 * Creates a result without correspondences.
	 * @param inputObjects the domain groups
	 * @param outputObjects the range groups
	 */
	public AggregatedMappingResultId(AggregatedObjectsId inputObjects, AggregatedObjectsId outputObjects) {
		this.inputObjects = inputObjects;
		this.outputObjects = outputObjects;
	}

	/**
	 * Creates an empty result between empty sets of aggregated objects.
	 * @param inputObjecttypeId cache id of the domain object type
	 * @param outputObjecttypeId cache id of the range object type
	 */
	public AggregatedMappingResultId(int inputObjecttypeId, int outputObjecttypeId) {
		this(new AggregatedObjectsId(inputObjecttypeId), new AggregatedObjectsId(outputObjecttypeId));
	}

	/**
	 * @return the number of correspondences
	 */
	public int size() {
		return correspondences.size();
	}

	/**
	 * Returns one page of the correspondences, with the groups they join.
	 * @param from position of the first correspondence, from 0
	 * @param size the most correspondences to take
	 * @return the correspondences from position from on, at most size of them
	 */
	public AggregatedMappingResultId extract(int from, int size) {
		AggregatedMappingResultId result = new AggregatedMappingResultId(inputObjects.objecttypeId,
			outputObjects.objecttypeId);
		result.inputObjects.attrVarId = inputObjects.attrVarId;
		result.outputObjects.attrVarId = outputObjects.attrVarId;
		HashSet<Integer> domainIds = new HashSet<Integer>();
		HashSet<Integer> rangeIds = new HashSet<Integer>();
		int pos = 0;
		for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : correspondences.entrySet()) {
			if (pos >= from && pos < from + size) {
				result.correspondences.put(entry.getKey(), entry.getValue());
				domainIds.add(entry.getKey().domainId);
				rangeIds.add(entry.getKey().rangeId);
			}
			pos++;
		}
		result.inputObjects.addAggregatedObjects(inputObjects, domainIds, false);
		result.outputObjects.addAggregatedObjects(outputObjects, rangeIds, false);
		return result;
	}

	/**
	 * Fills JD00..JD11 of each correspondence as
	 * {@link MappingResultId#computeJointDistribution()} does, with same-ids in place of object
	 * ids.
	 */
	public void computeJointDistribution() {
		CorrespondenceMeta.computeJointDistribution(correspondences);
	}

	/**
	 * @return the object types, the size and the pairs
	 */
	@Override
	public String toString() {
		return "AggregatedMappingResultId(object type " + inputObjects.objecttypeId + " -> object type "
			+ outputObjects.objecttypeId + ", " + size() + " correspondences): "
			+ correspondences.keySet().stream().map(String::valueOf).collect(Collectors.joining(","));
	}
}
