package de.galvavia.model;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The cache ids of the two sides of one correspondence: object ids in a mapping result, same-ids
 * (group ids) in an aggregated mapping result. Two instances with the same ids are equal, so the
 * class serves as key of the correspondence maps.
 */
public class CorrespondenceIds {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Id of the domain (left) side. */
	public int domainId;

	/** Id of the range (right) side. */
	public int rangeId;

	/**
	 * @param domainId id of the domain side
	 * @param rangeId id of the range side
	 */
	public CorrespondenceIds(int domainId, int rangeId) {
		this.domainId = domainId;
		this.rangeId = rangeId;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CorrespondenceIds)) {
			return false;
		}
		CorrespondenceIds other = (CorrespondenceIds) obj;
		return domainId == other.domainId && rangeId == other.rangeId;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		return 31 * domainId + rangeId;
	}

	/**
	 * @return the pair as SQL row value "(domainId,rangeId)"
	 */
	@Override
	public String toString() {
		return "(" + domainId + "," + rangeId + ")";
	}
}
