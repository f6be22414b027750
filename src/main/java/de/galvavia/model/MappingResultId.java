package de.galvavia.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A mapping result between two logical sources (LDS): correspondences of cache object ids, each
 * with its {@link CorrespondenceMeta}. The correspondences keep the order they were put in.
 */
public class MappingResultId {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Cache id of the domain LDS. */
	public int inputLDSId;

	/** Cache id of the range LDS. */
	public int outputLDSId;

	/** The correspondences. */
	public HashMap<CorrespondenceIds, CorrespondenceMeta> correspondences =
		new LinkedHashMap<CorrespondenceIds, CorrespondenceMeta>();

	/**
	 * Creates an empty mapping result.
	 * @param inputLDSId cache id of the domain LDS
	 * @param outputLDSId cache id of the range LDS
	 */
	public MappingResultId(int inputLDSId, int outputLDSId) {
		this.inputLDSId = inputLDSId;
		this.outputLDSId = outputLDSId;
	}

	/**
	 * @return the number of correspondences
	 */
	public int size() {
		return correspondences.size();
	}

	/**
	 * Returns one page of the correspondences.
	 * @param from position of the first correspondence, from 0
	 * @param size the most correspondences to take
	 * @return the correspondences from position from on, at most size of them
	 */
	public MappingResultId extract(int from, int size) {
		MappingResultId result = new MappingResultId(inputLDSId, outputLDSId);
		int pos = 0;
		for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : correspondences.entrySet()) {
			if (pos >= from && pos < from + size) {
				result.correspondences.put(entry.getKey(), entry.getValue());
			}
			pos++;
		}
		return result;
	}

	/**
	 * Splits the correspondences into consecutive chunks, for SQL statements of bounded length.
	 * @param chunkSize the most correspondences of a chunk; 0 or less gives one chunk of all
	 * @return the chunks in order; none for an empty result
	 */
	public ArrayList<MappingResultId> split(int chunkSize) {
		ArrayList<MappingResultId> result = new ArrayList<MappingResultId>();
		MappingResultId chunk = null;
		for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : correspondences.entrySet()) {
			if (chunk == null || chunk.size() == chunkSize) {
				chunk = new MappingResultId(inputLDSId, outputLDSId);
				result.add(chunk);
			}
			chunk.correspondences.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	/**
	 * @return the pairs as SQL row-value list "(1,5),(2,6)", to be put into
	 *         (left, right) IN (...)
	 */
	public String getIdList() {
		return correspondences.keySet().stream().map(String::valueOf).collect(Collectors.joining(","));
	}

	/**
	 * @return the distinct domain object ids, in order of first appearance
	 */
	public ObjectInstancesId domain() {
		return distinct(inputLDSId, true);
	}

	/**
	 * @return the distinct range object ids, in order of first appearance
	 */
	public ObjectInstancesId range() {
		return distinct(outputLDSId, false);
	}

	private ObjectInstancesId distinct(int ldsId, boolean domain) {
		LinkedHashSet<Integer> ids = new LinkedHashSet<Integer>();
		for (CorrespondenceIds pair : correspondences.keySet()) {
			ids.add(domain ? pair.domainId : pair.rangeId);
		}
		ObjectInstancesId result = new ObjectInstancesId(ldsId);
		result.objects.addAll(ids);
		return result;
	}

	/**
	 * Fills JD00, JD01, JD10 and JD11 of each correspondence (d, r) with the joint distribution of
	 * two events over all N correspondences (d', r') of this result: "d' = d" (first digit) and
	 * "r' = r" (second digit), 1 when it holds, 0 when not. With a(d) the number of
	 * correspondences of domain object d and b(r) that of range object r:
	 * JD11 = 1/N (the pair itself), JD10 = (a(d)-1)/N (same domain, other range),
	 * JD01 = (b(r)-1)/N (other domain, same range), JD00 = (N-a(d)-b(r)+1)/N (neither).
	 * The four add up to 1; e.g. JD11/(JD11+JD10+JD01) is the Jaccard coefficient of the pair.
	 */
	public void computeJointDistribution() {
		CorrespondenceMeta.computeJointDistribution(correspondences);
	}

	/**
	 * @return the source ids, the size and the pairs
	 */
	@Override
	public String toString() {
		return "MappingResultId(lds " + inputLDSId + " -> lds " + outputLDSId + ", " + size()
			+ " correspondences): " + getIdList();
	}
}
