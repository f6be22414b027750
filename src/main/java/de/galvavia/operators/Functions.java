package de.galvavia.operators;

import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Functions of the script that compute a number from a set: count and cardinality.
 */
public class Functions {

	private final transient Log log = LogFactory.getLog(getClass());

	/**
	 * @param objects object instances
	 * @return the number of objects
	 */
	public Integer count(ObjectInstancesId objects) {
		return objects.size();
	}

	/**
	 * @param mapResult mapping result
	 * @return the number of correspondences
	 */
	public Integer count(MappingResultId mapResult) {
		return mapResult.size();
	}

	/**
	 * @param objects aggregated objects
	 * @return the number of groups of same objects
	 */
	public Integer count(AggregatedObjectsId objects) {
		return objects.size();
	}

	/**
	 * @param mapResult aggregated mapping result
	 * @return the number of correspondences
	 */
	public Integer count(AggregatedMappingResultId mapResult) {
		return mapResult.size();
	}

	/**
	 * Cardinality of a mapping result, as the script constants code it: 1 (%CARD11) if no domain
	 * object and no range object has more than one correspondence (so also for an empty result),
	 * 2 (%CARD1N) if only domain objects have several, 3 (%CARDN1) if only range objects have
	 * several, 4 (%CARDNM) if both do.
	 * @param mapResult mapping result
	 * @return the cardinality code
	 */
	public Integer cardinality(MappingResultId mapResult) {
		HashMap<Integer, Integer> domainCount = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> rangeCount = new HashMap<Integer, Integer>();
		boolean manyRanges = false;
		boolean manyDomains = false;
		for (CorrespondenceIds ids : mapResult.correspondences.keySet()) {
			manyRanges |= domainCount.merge(ids.domainId, 1, Integer::sum) > 1;
			manyDomains |= rangeCount.merge(ids.rangeId, 1, Integer::sum) > 1;
		}
		return 1 + (manyRanges ? 1 : 0) + (manyDomains ? 2 : 0);
	}
}
