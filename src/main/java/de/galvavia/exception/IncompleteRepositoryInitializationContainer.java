/*
 * Collects the results of loading repository description files, keeping one counter pair and one
 * entry list per element kind: files, physical sources, object types, logical sources, attributes,
 * mapping types, mappings, correspondence sets and correspondences. As items are read, the caller
 * raises totals through the incTotal methods. For each item it reports, the caller calls the
 * matching add method, which sets the shared incomplete flag, stores a private inner-class entry
 * and raises the revised count. getSummary prints revised/total pairs and getDetails prints every
 * non-empty entry list. init resets all state and must run before any add call, which the
 * constructor ensures.
 */
package de.galvavia.exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Nothing here is synchronized: the counters use plain ++ and the lists are ArrayLists, so several
 * threads filling one instance at once can lose updates.
 */
public class IncompleteRepositoryInitializationContainer {

	private final transient Log log = LogFactory.getLog(getClass());
	
	/**
	 * Set by every add method and by setIncompleteInitialization, and cleared only by init;
	 * getDetails uses it to choose between the placeholder text and the full report.
	 */
	private boolean hasException;
	/**
	 * Raised only through incTotalFiles, because the add methods never touch totals; the caller
	 * must count each accessed file itself for the summary ratio to be meaningful.
	 */
	private int totalFiles;
	/**
	 * Raised together with each addInaccessibleSourceFile entry, so it equals the list size as
	 * long as entries are added only through that method.
	 */
	private int revisedFiles;
	
	/**
	 * Created in init rather than here, and returned as-is by getInaccessibleSourceFiles, so
	 * callers see later additions and can alter the list directly.
	 */
	private InaccessibleFileList inaccessibleSourceFileList;
	
	/**
	 * Each following group repeats the same triple: a total raised by its incTotal method, a
	 * revised count raised by its add method, and the list that this add method fills.
	 */
	private int totalSources;
	private int revisedSources;
	private RevisedSourceList revisedSourceList;
	
	private int totalObjectTypes;
	private int revisedObjectTypes;
	private RevisedObjectTypeList revisedObjectTypeList;
	
	/**
	 * Logical sources have counters and an entry list but no getter, so they reach callers only
	 * through getSummary and getDetails.
	 */
	private int totalLogicalSources;
	private int revisedLogicalSources;
	private RevisedLogicalSourceList revisedLogicalSourceList;
	
	private int totalAttributes;
	private int revisedAttributes;
	private RevisedAttributeList revisedAttributeList;
	
	private int totalMappingTypes;
	private int revisedMappingTypes;
	private RevisedMappingTypeList revisedMappingTypeList;
	
	private int totalMappings;
	private int revisedMappings;
	private RevisedMappingList revisedMappingList;
	
	private int totalCorrespondences;
	private int revisedCorrespondences;
	private RevisedCorrespondenceList revisedCorrespondenceList;
	
	private int totalCorrespondenceSets;
	private int revisedCorrespondenceSets;
	private RevisedCorrespondenceSetList revisedCorrespondenceSetList;
	
	/**
	 * Delegates to init so that every list exists before the first add call; without it the lists
	 * would be null and each add method would throw a NullPointerException.
	 */
	public IncompleteRepositoryInitializationContainer() {
		init();
	}
	
	/**
	 * Returns the running total the caller reported through incTotalFiles, independent of how many
	 * files were also added as inaccessible.
	 */
	public int getNumOfAccessedFiles() {
		return totalFiles;
	}
	
	public int getNumOfRevisedFiles() {
		return revisedFiles;
	}
	
	/**
	 * Returns the live internal list as a raw List; its elements are private inner-class
	 * instances, so outside code can only rely on their toString and Object methods.
	 */
	public List getInaccessibleSourceFiles() {
		return inaccessibleSourceFileList;
	}
	
	public int getNumOfParsedSourceDescriptions() {
		return totalSources;
	}
	
	public int getNumOfRevisedSourceDescriptions() {
		return revisedSources;
	}
	
	public List getRevisedSources() {
		return revisedSourceList;
	}
	
	public int getNumOfParsedObjectTypes() {
		return totalObjectTypes;
	}
	
	public int getNumOfRevisedObjectTypes() {
		return revisedObjectTypes;
	}
	
	public List getRevisedObjectTypes() {
		return revisedObjectTypeList;
	}
	
	public int getNumOfParsedAttributes() {
		return totalAttributes;
	}
	
	public int getNumOfRevisedAttributes() {
		return revisedAttributes;
	}
	
	public List getRevisedAttributes() {
		return revisedAttributeList;
	}
	
	public int getNumOfParsedMappingTypes() {
		return totalMappingTypes;
	}
	
	public int getNumOfRevisedMappingTypes() {
		return revisedMappingTypes;
	}
	
	public List getRevisedMappingTypes() {
		return revisedMappingTypeList;
	}
	
	public int getNumOfParsedMappings() {
		return totalMappings;
	}
	
	public int getNumOfRevisedMappings() {
		return revisedMappings;
	}
	
	public List getRevisedMappings() {
		return revisedMappingList;
	}
	
	public int getNumOfParsedCorrespondeceSets() {
		return totalCorrespondenceSets;
	}
	
	public int getNumOfRevisedCorrepondenceSets() {
		return revisedCorrespondenceSets;
	}
	
	public List getRevisedCorrespondenceSet() {
		return revisedCorrespondenceSetList;
	}
	
	public int getNumOfParsedCorrespondences() {
		return totalCorrespondences;
	}
	
	public int getNumOfRevisedCorrespondences() {
		return revisedCorrespondences;
	}
	
	public List getRevisedCorrespondences() {
		return revisedCorrespondenceList;
	}
	
	/**
	 * True once any entry was recorded or setIncompleteInitialization was called, and stays true
	 * until the next init.
	 */
	public boolean isIncompleteInitialization() {
		return hasException;
	}
	
	/**
	 * Lets a caller mark the run incomplete without recording an entry; getDetails then passes its
	 * guard, but it returns an empty string if every list is still empty.
	 */
	public void setIncompleteInitialization() {
		hasException = true;
	}
	
	/**
	 * Records a file that could not be read: sets the flag, stores the name with its message, and
	 * raises revisedFiles, which is the numerator of the files line in getSummary.
	 */
	public void addInaccessibleSourceFile(String fileName, String message) {
		setIncompleteInitialization();
		inaccessibleSourceFileList.add(new InaccessibleFile(fileName, message));
		revisedFiles++;
	}
	
	/**
	 * Nothing checks for duplicates, so reporting the same source twice yields two entries and a
	 * revised count of 2.
	 */
	public void addRevisedSource(String sourceName, String fileName, String message) {
		setIncompleteInitialization();
		revisedSourceList.add(new RevisedSource(sourceName, fileName, message));
		revisedSources++;
	}
	
	public void addRevisedObjectType(String objectTypeName, String fileName, String message) {
		setIncompleteInitialization();
		revisedObjectTypeList.add(new RevisedObjectType(objectTypeName, fileName, message));
		revisedObjectTypes++;
	}
	
	/**
	 * Feeds the logical-source counters, which appear only in getSummary and getDetails output.
	 */
	public void addRevisedLogicalSource(String sourceName, String objectTypeName, String fileName, String message) {
		setIncompleteInitialization();
		revisedLogicalSourceList.add(new RevisedLogicalSource(sourceName, objectTypeName, fileName, message));
		revisedLogicalSources++;
	}
	
	public void addRevisedAttribute(String attributeName, String objectTypeName, String fileName, String message) {
		setIncompleteInitialization();
		revisedAttributeList.add(new RevisedAttribute(attributeName, objectTypeName, fileName, message));
		revisedAttributes++;
	}
	
	public void addRevisedMappingType(String mappingTypeName, String fileName, String message) {
		setIncompleteInitialization();
		revisedMappingTypeList.add(new RevisedMappingType(mappingTypeName, fileName, message));
		revisedMappingTypes++;
	}
	
	public void addRevisedMapping(String mappingName, String mappingTypeName, String fileName, String message) {
		setIncompleteInitialization();
		revisedMappingList.add(new RevisedMapping(mappingName, mappingTypeName, fileName, message));
		revisedMappings++;
	}
	
	public void addRevisedCorrespondenceSet(String fromObjectType, String toObjectType, String fileName, String message) {
		setIncompleteInitialization();
		revisedCorrespondenceSetList.add(new RevisedCorrespondenceSet(fromObjectType, toObjectType, fileName, message));
		revisedCorrespondenceSets++;
	}
	
	/**
	 * Arguments are passed positionally to RevisedCorrespondence in from-type, input source, from
	 * expression, to-type, output source, to expression order; swapping two of the String values
	 * here would compile but mislabel the printed entry.
	 */
	public void addRevisedCorrespondence(String fromObjectType, String inputSource, String fromLdsExpr, String toObjectType, String outputSource, String toLdsExpr, String fileName, String message) {
		setIncompleteInitialization();
		revisedCorrespondenceList.add(new RevisedCorrespondence(fromObjectType, inputSource, fromLdsExpr, toObjectType, outputSource, toLdsExpr, fileName, message));
		revisedCorrespondences++;
	}
	
	/**
	 * Totals are only counted, never compared with the revised counts, so a revised count can
	 * exceed its total when the caller skips incTotal calls, e.g. showing 3/0.
	 */
	public void incTotalFiles() {
		totalFiles++;
	}
	
	public void incTotalSources() {
		totalSources++;
	}
	
	public void incTotalObjectTypes() {
		totalObjectTypes++;
	}	

	public void incTotalLogicalSources() {
		totalLogicalSources++;
	}
	
	public void incTotalAttributes() {
		totalAttributes++;
	}
	
	public void incTotalMappingTypes() {
		totalMappingTypes++;
	}
	
	public void incTotalMappings() {
		totalMappings++;
	}

	public void incTotalCorrespondenceSet() {
		totalCorrespondenceSets++;
	}
	
	public void incTotalCorrespondences() {
		totalCorrespondences++;
	}
	
	/**
	 * Builds a fixed-order report with one CRLF-terminated revised/total line per element kind;
	 * e.g. five incTotalFiles calls and two addInaccessibleSourceFile calls give the line "number
	 * of files: 2/5".
	 */
	public String getSummary() {
		
		StringBuffer sumBuf = new StringBuffer();
		
		// Starts with an empty CRLF line, so the header begins on its own line when the result is
		// appended to other text.
		sumBuf.append("\r\n")
		.append("Exception Summary\r\n")
		.append("-----------------\r\n")
		.append("number of files: " + revisedFiles + "/" + totalFiles + "\r\n")
		.append("number of source/mapping descriptions: " + revisedSources + "/" + totalSources + "\r\n")
		.append("number of object types: " + revisedObjectTypes + "/" + totalObjectTypes + "\r\n")
		.append("number of logical sources: " + revisedLogicalSources + "/" + totalLogicalSources + "\r\n")
		.append("number of attributes: " + revisedAttributes + "/" + totalAttributes + "\r\n")
		.append("number of mapping types: " + revisedMappingTypes + "/" + totalMappingTypes + "\r\n")
		.append("number of mappings: " + revisedMappings + "/" + totalMappings + "\r\n")
		.append("number of correspondence sets: " + revisedCorrespondenceSets + "/" + totalCorrespondenceSets + "\r\n")
		.append("number of correspondences: " + revisedCorrespondences + "/" + totalCorrespondences + "\r\n");
		
		return sumBuf.toString();
	}
	
	/**
	 * Returns a placeholder when nothing was flagged; otherwise it joins one titled block per
	 * non-empty list in a fixed order: files, sources, object types, logical sources, attributes,
	 * mapping types, mappings, correspondence sets, correspondences.
	 */
	public String getDetails() {
		
		StringBuffer buf = new StringBuffer();
		
		// The guard reads the flag rather than the lists, so after setIncompleteInitialization
		// alone every block below is skipped and the result is an empty string.
		if (!hasException) {
			buf.append("There are no exceptions available.");
			return buf.toString();
		}
		
		// inaccessible source files
		if (inaccessibleSourceFileList.size() > 0) {
			// Each block consists of a title, an underline of equal length, one line per entry
			// from the list's toString, and then one more CRLF, which leaves a blank line before
			// the next block.
			buf
			.append("Inaccessible Files\r\n")
			.append("==================\r\n")
			.append(inaccessibleSourceFileList.toString())
			.append("\r\n");
		}
		
		// revised sources
		if (revisedSourceList.size() > 0) {
			buf
			.append("Revised Physical Sources\r\n")
			.append("========================\r\n")
			.append(revisedSourceList.toString())
			.append("\r\n");
		}
		
		// revised object types
		if (revisedObjectTypeList.size() > 0) {
			buf
			.append("Revised Object Types\r\n")
			.append("====================\r\n")
			.append(revisedObjectTypeList.toString())
			.append("\r\n");
		}
		
		// revised logical sources
		if (revisedLogicalSourceList.size() > 0) {
			buf
			.append("Revised Logical Sources\r\n")
			.append("=======================\r\n")
			.append(revisedLogicalSourceList.toString())
			.append("\r\n");
		}
		
		// revised attributes
		if (revisedAttributeList.size() > 0) {
			buf
			.append("Revised Logical Source Attributes\r\n")
			.append("=================================\r\n")
			.append(revisedAttributeList.toString())
			.append("\r\n");
		}
		
		// revised mapping types
		if (revisedMappingTypeList.size() > 0) {
			buf
			.append("Revised Mapping Types\r\n")
			.append("=====================\r\n")
			.append(revisedMappingTypeList.toString())
			.append("\r\n");
		}
		
		// revised mappings
		if (revisedMappingList.size() > 0) {
			buf
			.append("Revised Mappings\r\n")
			.append("================\r\n")
			.append(revisedMappingList.toString())
			.append("\r\n");
		}
		
		// revised correspondence sets
		if (revisedCorrespondenceSetList.size() > 0) {
			buf
			.append("Revised Correspondence Sets\r\n")
			.append("===========================\r\n")
			.append(revisedCorrespondenceSetList.toString())
			.append("\r\n");
		}
		
		// revised correspondences
		if (revisedCorrespondenceList.size() > 0) {
			// A correspondence entry renders as, for example, "[e1].A@s1 corresponds to [e2].B@s2
			// specified within file f.xml - msg".
			buf
			.append("Revised Correspondences\r\n")
			.append("=======================\r\n")
			.append(revisedCorrespondenceList.toString())
			.append("\r\n");
		}

		return buf.toString();
	}
	
	/**
	 * Resets the flag and all counters, and replaces every list with a new empty instance instead
	 * of clearing it; lists handed out earlier by the getters keep their old entries and no longer
	 * reflect this container.
	 */
	public void init() {
		
		hasException = false;
		
		totalFiles = 0;
		revisedFiles = 0;
		inaccessibleSourceFileList = new InaccessibleFileList();
		
		totalSources = 0;
		revisedSources = 0;
		revisedSourceList = new RevisedSourceList();
		
		totalObjectTypes = 0;
		revisedObjectTypes = 0;
		revisedObjectTypeList = new RevisedObjectTypeList();
		
		totalLogicalSources = 0;
		revisedLogicalSources = 0;
		revisedLogicalSourceList = new RevisedLogicalSourceList();
		
		totalAttributes = 0;
		revisedAttributes = 0;
		revisedAttributeList = new RevisedAttributeList();
		
		totalMappingTypes = 0;
		revisedMappingTypes = 0;
		revisedMappingTypeList = new RevisedMappingTypeList();
		
		totalMappings = 0;
		revisedMappings = 0;
		revisedMappingList = new RevisedMappingList();
		
		totalCorrespondences = 0;
		revisedCorrespondences = 0;
		revisedCorrespondenceList = new RevisedCorrespondenceList();
		
		totalCorrespondenceSets = 0;
		revisedCorrespondenceSets = 0;
		revisedCorrespondenceSetList = new RevisedCorrespondenceSetList();
	}
		
	/**
	 * A non-static inner class, so each instance holds a reference to the enclosing container; it
	 * carries only the file name and the message given to addInaccessibleSourceFile.
	 */
	private class InaccessibleFile {
		
		private String fileName;
		private String message;
		
		public InaccessibleFile(String fileName, String message) {
			this.fileName = fileName;
			this.message = message;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public String getMessage() {
			return message;
		}
		
		/**
		 * Yields for example "InaccessibleFile: a.xml - not found"; a null name or message prints
		 * as "null" through string concatenation instead of throwing.
		 */
		public String toString() {
			return 
				"InaccessibleFile: " +
				fileName + 
				" - " +
				message;
		}
	}
	
	private class RevisedSource {
		
		private String sourceName;
		private String fileName;
		private String message;
		
		public RevisedSource(String sourceName, String fileName, String message) {
			this.sourceName = sourceName;
			this.fileName = fileName;
			this.message = message;
		}
		
		public String getSourceName() {
			return sourceName;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public String getMessage() {
			return message;
		}
		
		/**
		 * Produces "RevisedSource: name in file - message", one line of the Revised Physical
		 * Sources block.
		 */
		public String toString() {
			return 
				"RevisedSource: " +
				sourceName +
				" in " +
				fileName +
				" - " +
				message;
		}
	}
	
	private class RevisedObjectType {
		
		private String objectTypeName;
		private String fileName;
		private String message;
		
		public RevisedObjectType(String objectTypeName, String fileName, String message) {
			this.objectTypeName = objectTypeName;
			this.fileName = fileName;
			this.message = message;
		}
		
		public String getObjectTypeName() {
			return objectTypeName;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public String getMessage() {
			return message;
		}
		
		public String toString() {
			return 
				"RevisedObjectType: " +
				objectTypeName +
				" in " +
				fileName +
				" - " +
				message;
		}
	}
	
	private class RevisedLogicalSource {
		
		private String sourceName;
		private String objectTypeName;
		private String fileName;
		private String message;
		
		public RevisedLogicalSource(String sourceName, String objectTypeName, String fileName, String message) {
			this.sourceName = sourceName;
			this.objectTypeName = objectTypeName;
			this.fileName = fileName;
			this.message = message;
		}
		
		public String getSourceName() {
			return sourceName;
		}
		
		public String getObjectTypeName() {
			return objectTypeName;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public String getMessage() {
			return message;
		}
		
		/**
		 * Joins source and object type with a slash, e.g. "RevisedLogicalSource: s1/T1 in a.xml -
		 * msg".
		 */
		public String toString() {
			return 
				"RevisedLogicalSource: " +
				sourceName +
				"/" +
				objectTypeName +
				" in " +
				fileName +
				" - " +
				message;
		}
	}
	
	private class RevisedAttribute {
		
		private String attributeName;
		private String objectTypeName;
		private String fileName;
		private String message;
		
		public RevisedAttribute(String attributeName, String objectTypeName, String fileName, String message) {
			this.attributeName = attributeName;
			this.objectTypeName = objectTypeName;
			this.fileName = fileName;
			this.message = message;
		}
		
		public String getAttributeName() {
			return attributeName;
		}
		
		public String getObjectTypeName() {
			return objectTypeName;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public String getMessage() {
			return message;
		}
		
		/**
		 * Uses the same slash form as logical sources, with the attribute name before its object
		 * type.
		 */
		public String toString() {
			return 
				"RevisedAttribute: " +
				attributeName +
				"/" +
				objectTypeName +
				" in " +
				fileName +
				" - " +
				message;
		}
	}
	
	private class RevisedMappingType {
		
		private String mappingTypeName;
		private String fileName;
		private String message;
		
		public RevisedMappingType(String mappingTypeName, String fileName, String message) {
			this.mappingTypeName = mappingTypeName;
			this.fileName = fileName;
			this.message = message;
		}
		
		public String getMappingTypeName() {
			return mappingTypeName;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public String getMessage() {
			return message;
		}
		
		public String toString() {
			return 
				"RevisedMappingType: " +
				mappingTypeName +
				" in " +
				fileName +
				" - " +
				message;
		}
	}
	
	private class RevisedMapping {
		
		private String mappingName;
		private String mappingTypeName;
		private String fileName;
		private String message;
		
		public RevisedMapping(String mappingName, String mappingTypeName, String fileName, String message) {
			this.mappingName = mappingName;
			this.mappingTypeName = mappingTypeName;
			this.fileName = fileName;
			this.message = message;
		}
		
		public String getMappingName() {
			return mappingName;
		}
		
		public String getMappingTypeName() {
			return mappingTypeName;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public String getMessage() {
			return message;
		}
		
		/**
		 * Names the mapping before its type, e.g. "RevisedMapping: m1 of t1 in a.xml - msg".
		 */
		public String toString() {
			return 
				"RevisedMapping: " +
				mappingName +
				" of " +
				mappingTypeName +
				" in " +
				fileName +
				" - " +
				message;
		}
	}
	
/**
 * Holds both ends of a correspondence, an object type, a source and an expression for each side,
 * plus the file and message.
 */
private class RevisedCorrespondence {
		
		private String fromObjType;
		private String toObjType;
		private String inputSource;
		private String outputSource;
		private String fromLdsExpr;
		private String toLdsExpr;
		private String fileName;
		private String message;
		
		public RevisedCorrespondence(
				String fromObjectType, 
				String inputSource,
				String fromLdsExpr, 
				String toObjectType, 
				String outputSource,
				String toLdsExpr,
				String fileName, 
				String message) {
			
			// Each parameter is assigned to its field by name, so the field declaration order
			// above has no effect on which value ends up where.
			this.fromObjType = fromObjectType;
			this.inputSource = inputSource;
			this.fromLdsExpr = fromLdsExpr;
			this.toObjType = toObjectType;
			this.outputSource = outputSource;
			this.toLdsExpr = toLdsExpr;
			this.fileName = fileName;
			this.message = message;
		}
		
		public String getFromObjectType() {
			return fromObjType;
		}
		
		public String getInputSource() {
			return inputSource;
		}
		
		public String getFromLdsExpression() {
			return fromLdsExpr;
		}
		
		public String getToObjectType() {
			return toObjType;
		}
		
		public String getOutputSource() {
			return outputSource;
		}
		
		public String getToLdsExpression() {
			return toLdsExpr;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public String getMessage() {
			return message;
		}
		
		/**
		 * Puts each expression in brackets before its object type and appends the source after
		 * "@", forming the from side and the to side of one line.
		 */
		public String toString() {
			return 
				"RevisedCorrespondence: " +
				"[" + fromLdsExpr + "]." + fromObjType +
				"@" + inputSource +
				" corresponds to [" + toLdsExpr + "]." + toObjType + "@" + outputSource +
				" specified within file " +
				fileName +
				" - " +
				message;
		}
	}
	
/**
 * Records a link between two object types, without any sources or expressions.
 */
private class RevisedCorrespondenceSet {
		
		private String fromObjType;
		private String toObjType;
		private String fileName;
		private String message;
		
		public RevisedCorrespondenceSet(
				String fromObjectType, 
				String toObjectType, 
				String fileName, 
				String message) {
			
			this.fromObjType = fromObjectType;
			this.toObjType = toObjectType;
			this.fileName = fileName;
			this.message = message;
		}
		
		public String getFromObjectType() {
			return fromObjType;
		}
		
		public String getToObjectType() {
			return toObjType;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public String getMessage() {
			return message;
		}
		
		public String toString() {
			return 
				"RevisedCorrespondence: " +
				fromObjType + " corresponds to " + toObjType +
				" within file " +
				fileName +
				" - " +
				message;
		}
	}
	
	/**
	 * A typed ArrayList whose only additions are getError, an alias for get, and a toString that
	 * prints one entry per CRLF-terminated line; the list classes below repeat this shape for
	 * their own element types.
	 */
	private class InaccessibleFileList extends ArrayList<InaccessibleFile> {
		
		private static final long serialVersionUID = 97869087738814732L;
		
		public InaccessibleFileList() {
		}
		
		/**
		 * Follows ArrayList.get bounds: an index outside 0 to size()-1 throws
		 * IndexOutOfBoundsException.
		 */
		public InaccessibleFile getError(int pos) {
			return super.get(pos);
		}
		
		public String toString() {
			// The initial capacity is the entry count, not a character count; StringBuffer grows
			// as needed, so this only sizes the first allocation.
			StringBuffer buf = new StringBuffer(size());
			// An empty list yields an empty string; getDetails checks size before calling this, so
			// no empty block is printed.
			for (int i=0; i<size(); i++)
				buf.append(getError(i).toString()).append("\r\n");
			return buf.toString();
		}
	}
	
	private class RevisedSourceList extends ArrayList<RevisedSource> {
		
		private static final long serialVersionUID = 4137465439570745185L;
		
		public RevisedSourceList() {
		}
		
		public RevisedSource getError(int pos) {
			return super.get(pos);
		}
		
		public String toString() {
			StringBuffer buf = new StringBuffer(size());
			for (int i=0; i<size(); i++)
				buf.append(getError(i).toString()).append("\r\n");
			return buf.toString();
		}
	}
	
	private class RevisedObjectTypeList extends ArrayList<RevisedObjectType> {
		
		private static final long serialVersionUID = -5388901751758233726L;
		
		public RevisedObjectTypeList() {
		}
		
		public RevisedObjectType getError(int pos) {
			return super.get(pos);
		}
		
		public String toString() {
			StringBuffer buf = new StringBuffer(size());
			for (int i=0; i<size(); i++)
				buf.append(getError(i).toString()).append("\r\n");
			return buf.toString();
		}
	}
	
	private class RevisedLogicalSourceList extends ArrayList<RevisedLogicalSource> {
		
		private static final long serialVersionUID = 2249768494956860169L;
		
		public RevisedLogicalSourceList() {
		}
		
		public RevisedLogicalSource getError(int pos) {
			return super.get(pos);
		}
		
		public String toString() {
			StringBuffer buf = new StringBuffer(size());
			for (int i=0; i<size(); i++)
				buf.append(getError(i).toString()).append("\r\n");
			return buf.toString();
		}
	}
	
	private class RevisedAttributeList extends ArrayList<RevisedAttribute> {
		
		private static final long serialVersionUID = -8453227633180582332L;
		
		public RevisedAttributeList() {
		}
		
		public RevisedAttribute getError(int pos) {
			return super.get(pos);
		}
		
		public String toString() {
			StringBuffer buf = new StringBuffer(size());
			for (int i=0; i<size(); i++)
				buf.append(getError(i).toString()).append("\r\n");
			return buf.toString();
		}
	}
	
	private class RevisedMappingTypeList extends ArrayList<RevisedMappingType> {
		
		private static final long serialVersionUID = -3085633440847567635L;
		
		public RevisedMappingTypeList() {
		}
		
		public RevisedMappingType getError(int pos) {
			return super.get(pos);
		}
		
		public String toString() {
			StringBuffer buf = new StringBuffer(size());
			for (int i=0; i<size(); i++)
				buf.append(getError(i).toString()).append("\r\n");
			return buf.toString();
		}
	}
	
	private class RevisedMappingList extends ArrayList<RevisedMapping> {
		
		private static final long serialVersionUID = -5070424895131385314L;
		
		public RevisedMappingList() {
		}
		
		public RevisedMapping getError(int pos) {
			return super.get(pos);
		}
		
		public String toString() {
			StringBuffer buf = new StringBuffer(size());
			for (int i=0; i<size(); i++)
				buf.append(getError(i).toString()).append("\r\n");
			return buf.toString();
		}
	}
	
	private class RevisedCorrespondenceList extends ArrayList<RevisedCorrespondence> {
		
		private static final long serialVersionUID = -2471415262311105858L;
		
		public RevisedCorrespondenceList() {
		}
		
		public RevisedCorrespondence getError(int pos) {
			return super.get(pos);
		}
		
		public String toString() {
			StringBuffer buf = new StringBuffer(size());
			for (int i=0; i<size(); i++)
				buf.append(getError(i).toString()).append("\r\n");
			return buf.toString();
		}
	}
	
	private class RevisedCorrespondenceSetList extends ArrayList<RevisedCorrespondenceSet> {
		
		private static final long serialVersionUID = 1L;
		
		public RevisedCorrespondenceSetList() {
		}
		
		public RevisedCorrespondenceSet getError(int pos) {
			return super.get(pos);
		}
		
		public String toString() {
			StringBuffer buf = new StringBuffer(size());
			for (int i=0; i<size(); i++)
				buf.append(getError(i).toString()).append("\r\n");
			return buf.toString();
		}
	}
}
