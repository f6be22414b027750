package de.galvavia.model;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * What is known about one correspondence besides its ids: confidence, occurrence, the mapping
 * it came from and its joint distribution (see {@link MappingResultId#computeJointDistribution()}).
 */
public class CorrespondenceMeta {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Confidence of the correspondence. */
	public float confidence;

	/** How often the correspondence was found. */
	public int occurrence;

	/** Cache id of the mapping that gave the correspondence, -1 if none. */
	public int mapId;

	/** Share of correspondences with another domain and another range. */
	public float JD00;

	/** Share of correspondences with another domain and the same range. */
	public float JD01;

	/** Share of correspondences with the same domain and another range. */
	public float JD10;

	/** Share of correspondences with the same domain and the same range. */
	public float JD11;

	/**
	 * A pair taken as it is: confidence 1, occurrence 1, no mapping.
	 */
	public CorrespondenceMeta() {
		this(1.0f, 1, -1);
	}

	/**
	 * @param confidence the confidence
	 * @param occurrence how often the correspondence was found
	 * @param mapId cache id of the mapping, -1 if none
	 */
	public CorrespondenceMeta(float confidence, int occurrence, int mapId) {
		this.confidence = confidence;
		this.occurrence = occurrence;
		this.mapId = mapId;
	}

	/**
	 * Fills JD00..JD11 of every correspondence of the map; see
	 * {@link MappingResultId#computeJointDistribution()}.
	 */
	static void computeJointDistribution(Map<CorrespondenceIds, CorrespondenceMeta> correspondences) {
		HashMap<Integer, Integer> domainCount = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> rangeCount = new HashMap<Integer, Integer>();
		for (CorrespondenceIds ids : correspondences.keySet()) {
			domainCount.merge(ids.domainId, 1, Integer::sum);
			rangeCount.merge(ids.rangeId, 1, Integer::sum);
		}
		float total = correspondences.size();
		for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : correspondences.entrySet()) {
			CorrespondenceMeta meta = entry.getValue();
			int sameDomain = domainCount.get(entry.getKey().domainId);
			int sameRange = rangeCount.get(entry.getKey().rangeId);
			meta.JD11 = 1 / total;
			meta.JD10 = (sameDomain - 1) / total;
			meta.JD01 = (sameRange - 1) / total;
			meta.JD00 = (total - sameDomain - sameRange + 1) / total;
		}
	}
}
