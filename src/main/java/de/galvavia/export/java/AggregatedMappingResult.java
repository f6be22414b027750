package de.galvavia.export.java;

import java.util.HashMap;
import java.util.LinkedHashMap;

import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A mapping result between two sets of aggregated objects in the Java exchange format:
 * correspondences between groups.
 */
public class AggregatedMappingResult {

	private final transient Log log = LogFactory.getLog(getClass());

	/** The domain groups. */
	public AggregatedObjects inputObjects;

	/** The range groups. */
	public AggregatedObjects outputObjects;

	/**
	 * The correspondences: positions of a domain group in inputObjects and a range group in
	 * outputObjects, with confidence and occurrence.
	 */
	public HashMap<CorrespondenceIds, CorrespondenceMeta> correspondences =
		new LinkedHashMap<CorrespondenceIds, CorrespondenceMeta>();

	/**
	 * Creates a result without correspondences.
	 * @param inputObjects the domain groups
	 * @param outputObjects the range groups
	 */
	public AggregatedMappingResult(AggregatedObjects inputObjects, AggregatedObjects outputObjects) {
		this.inputObjects = inputObjects;
		this.outputObjects = outputObjects;
	}
}
