package de.galvavia.model;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Description of a mapping of the repository: its type, class, execution, call and the logical
 * sources it maps between. String fields are never null, except paramString.
 */
public class MappingDescription {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Name of the mapping. */
	public String mappingName = "";

	/** Name of the mapping type. */
	public String mappingType = "";

	/** Mapping class, e.g. "id" or "query". */
	public String mappingClass = "";

	/** Call of the mapping: "Key=Value;Key=Value". */
	public String mappingCall = "";

	/** How the mapping runs: JAVA, SQL, CSV, CACHE, XML-DB, XML-FILE or XML-STREAM. */
	public String executionType = "";

	/** Source of the input objects. */
	public String inputSource = "";

	/** Object type of the input objects. */
	public String inputObjectType = "";

	/** Id attribute of the input objects, "" for none. */
	public String inputIdAttribute = "";

	/** Source of the output objects. */
	public String outputSource = "";

	/** Object type of the output objects. */
	public String outputObjectType = "";

	/** Id attribute of the output objects, "" for none. */
	public String outputIdAttribute = "";

	/** Parameter of the current execution; null for none. */
	public String paramString;

	/** Directory for temporary files. */
	public String tempDir = "";

	/** Whether the mapping maps a whole set of objects in one call. */
	public boolean isBulkMapping;

	/** Whether the matcher compares all pairs of its inputs. */
	public boolean isMatchAll;

	/** Whether the mapping relates objects that are the same. */
	public boolean isSameMapping;

	/** Whether the mapping needs only the id of its input objects. */
	public boolean requiresOnlyId;

	/** Whether the mapping returns only the ids of its output objects. */
	public boolean isIdOutputOnly;

	/** Most input objects of one execution, -1 for no limit. */
	public int safePointSize = -1;

	/**
	 * @param paramString parameter of the current execution; null for none
	 */
	public void setParamString(String paramString) {
		this.paramString = paramString;
	}
}
