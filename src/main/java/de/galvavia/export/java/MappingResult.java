package de.galvavia.export.java;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A mapping result between two logical sources in the Java exchange format: a list of
 * correspondences between their object instances.
 */
public class MappingResult {

	private final transient Log log = LogFactory.getLog(getClass());

	/** The correspondences, in order. */
	public ArrayList<Correspondence> correspondences = new ArrayList<Correspondence>();

	/** Name of the mapping that gave the result, null if not known. */
	public String mappingName;

	private final String inputObjecttype;

	private final String inputDatasource;

	private final String inputIdAttribute;

	private final String outputObjecttype;

	private final String outputDatasource;

	private final String outputIdAttribute;

	/**
	 * Creates an empty result.
	 * @param inputObjecttype object type of the domain LDS
	 * @param inputDatasource source of the domain LDS
	 * @param inputIdAttribute id attribute of the domain LDS
	 * @param outputObjecttype object type of the range LDS
	 * @param outputDatasource source of the range LDS
	 * @param outputIdAttribute id attribute of the range LDS
	 */
	public MappingResult(String inputObjecttype, String inputDatasource, String inputIdAttribute,
			String outputObjecttype, String outputDatasource, String outputIdAttribute) {
		this.inputObjecttype = inputObjecttype;
		this.inputDatasource = inputDatasource;
		this.inputIdAttribute = inputIdAttribute;
		this.outputObjecttype = outputObjecttype;
		this.outputDatasource = outputDatasource;
		this.outputIdAttribute = outputIdAttribute;
	}

	/**
	 * Adds a correspondence found once.
	 * @param input the domain object
	 * @param output the range object
	 * @param confidence the confidence
	 */
	public void addPair(ObjectInstance input, ObjectInstance output, float confidence) {
		addPair(input, output, confidence, 1);
	}

	/**
	 * Adds a correspondence.
	 * @param input the domain object
	 * @param output the range object
	 * @param confidence the confidence
	 * @param occurrence how often it was found
	 */
	public void addPair(ObjectInstance input, ObjectInstance output, float confidence, int occurrence) {
		correspondences.add(new Correspondence(input, output, confidence, occurrence));
	}

	/**
	 * @return the distinct domain objects, in order of first appearance
	 */
	public ObjectInstances domain() {
		return distinct(new ObjectInstances(inputObjecttype, inputDatasource, inputIdAttribute), true);
	}

	/**
	 * @return the distinct range objects, in order of first appearance
	 */
	public ObjectInstances range() {
		return distinct(new ObjectInstances(outputObjecttype, outputDatasource, outputIdAttribute), false);
	}

	private ObjectInstances distinct(ObjectInstances result, boolean domain) {
		LinkedHashSet<ObjectInstance> objects = new LinkedHashSet<ObjectInstance>();
		for (Correspondence correspondence : correspondences) {
			objects.add(domain ? correspondence.getInputObject() : correspondence.getOutputObject());
		}
		result.objectInstances.addAll(objects);
		return result;
	}

	/**
	 * Splits the correspondences into consecutive chunks of the same sources and mapping name.
	 * @param chunkSize the most correspondences of a chunk; 0 or less gives one chunk of all
	 * @return the chunks in order; none for an empty result
	 */
	public ArrayList<MappingResult> split(int chunkSize) {
		ArrayList<MappingResult> result = new ArrayList<MappingResult>();
		MappingResult chunk = null;
		for (Correspondence correspondence : correspondences) {
			if (chunk == null || chunk.correspondences.size() == chunkSize) {
				chunk = new MappingResult(inputObjecttype, inputDatasource, inputIdAttribute,
					outputObjecttype, outputDatasource, outputIdAttribute);
				chunk.mappingName = mappingName;
				result.add(chunk);
			}
			chunk.correspondences.add(correspondence);
		}
		return result;
	}

	/**
	 * @return object type of the domain LDS
	 */
	public String getInputObjecttype() {
		return inputObjecttype;
	}

	/**
	 * @return source of the domain LDS
	 */
	public String getInputDatasource() {
		return inputDatasource;
	}

	/**
	 * @return id attribute of the domain LDS
	 */
	public String getInputIdAttribute() {
		return inputIdAttribute;
	}

	/**
	 * @return object type of the range LDS
	 */
	public String getOutputObjecttype() {
		return outputObjecttype;
	}

	/**
	 * @return source of the range LDS
	 */
	public String getOutputDatasource() {
		return outputDatasource;
	}

	/**
	 * @return id attribute of the range LDS
	 */
	public String getOutputIdAttribute() {
		return outputIdAttribute;
	}
}
