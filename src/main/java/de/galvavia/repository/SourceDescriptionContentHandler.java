package de.galvavia.repository;

import de.galvavia.exception.IncompleteRepositoryInitializationContainer;
import de.galvavia.repository.xml.AttributeElement;
import de.galvavia.repository.xml.CorrespondenceElement;
import de.galvavia.repository.xml.CorrespondenceElementList;
import de.galvavia.repository.xml.LogicalSourceElement;
import de.galvavia.repository.xml.LogicalSourceElementList;
import de.galvavia.repository.xml.MappingElement;
import de.galvavia.repository.xml.MappingResourceElement;
import de.galvavia.repository.xml.MappingTypeElement;
import de.galvavia.repository.xml.MappingTypeElementList;
import de.galvavia.repository.xml.ObjectTypeTree;
import de.galvavia.repository.xml.SourceMappingModelElement;
import de.galvavia.repository.xml.SourceMappingModelElementList;
import de.galvavia.utils.array.StringArray;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SourceDescriptionContentHandler is the content handler for SAX parsing
 * of one source description file of an galvaVia initialization.<br>
 * This handler expects an XML document with the following structure:<br>
 * <pre>
 * &lt;galvaViaRepositoryInitialization&gt;
 *  &lt;SourceList&gt;
 *   &lt;Source name="db1" objectType="Publication" display="#title#"&gt;
 *    &lt;AttributeList&gt;
 *     &lt;Attribute name="id" isKeyAttribute="yes" isMandatory="yes"/&gt;
 *    &lt;/AttributeList&gt;
 *   &lt;/Source&gt;
 *  &lt;/SourceList&gt;
 *  &lt;MappingTypeList&gt;
 *   &lt;MappingType name="t" fromObjectType="query" toObjectType="Publication" isSameMapping="no"&gt;
 *    &lt;Mapping name="m" mappingClass="query" inputSource="db1" outputSource="db1"
 *             requiresOnlyId="no" isOutputIdOnly="no" isMatchAll="no" safePointSize="100"&gt;
 *     &lt;MappingResource executionType="sql" isBulkMapping="no"&gt;&lt;![CDATA[Key=value;Key=value]]&gt;&lt;/MappingResource&gt;
 *    &lt;/Mapping&gt;
 *   &lt;/MappingType&gt;
 *  &lt;/MappingTypeList&gt;
 *  &lt;CorrespondenceList&gt;
 *   &lt;CorrespondenceSet fromObjectType="Publication" toObjectType="Publication"&gt;
 *    &lt;Correspondence inputSource="db1" outputSource="db2" fromExpression="#title#"
 *                    toExpression="#title#" isDirect="yes" isEqual="yes" evidence="1.0"/&gt;
 *   &lt;/CorrespondenceSet&gt;
 *  &lt;/CorrespondenceList&gt;
 *  &lt;SourceMappingModelList&gt;
 *   &lt;SourceMappingModel name="model" isLoaded="yes"&gt;
 *    &lt;MappingReference name="m"/&gt;
 *    &lt;LogicalSourceReference name="Publication@db1"/&gt;
 *    &lt;SourceReference name="db1"/&gt;
 *   &lt;/SourceMappingModel&gt;
 *  &lt;/SourceMappingModelList&gt;
 * &lt;/galvaViaRepositoryInitialization&gt;</pre>
 * Flags accept yes/no and true/false; "formObjectType" is read as well as
 * "fromObjectType" and "isAll" as well as "isMatchAll", as RepositoryExporter
 * writes them. Items that cannot be used are left out and documented in the
 * error container; the handler never throws for bad content.
 */
public class SourceDescriptionContentHandler extends DefaultHandler {

	private final transient Log log = LogFactory.getLog(getClass());

	private IncompleteRepositoryInitializationContainer errorContainer;
	private String fileName;
	private ObjectTypeTree objectTypeTree;

	private StringArray sourceList = new StringArray();
	private LogicalSourceElementList objectTypeList = new LogicalSourceElementList();
	private MappingTypeElementList mappingTypeList = new MappingTypeElementList();
	private CorrespondenceElementList correspondenceList = new CorrespondenceElementList();
	private SourceMappingModelElementList sourceMappingModelList = new SourceMappingModelElementList();

	// the elements in processing, null outside of them or when they were rejected
	private LogicalSourceElement logicalSource;
	private MappingTypeElement mappingType;
	private MappingElement mapping;
	private MappingResourceElement mappingResource;
	private StringBuilder mappingCall;
	private String[] correspondenceSet;
	private SourceMappingModelElement sourceMappingModel;

	/**
	 * Constructor of the SourceDescriptionContentHandler.
	 *
	 * @param errorContainer the container documenting rejected items
	 * @param fileName the name of the parsed file, used in the error documentation
	 * @param tree the object type hierarchy the logical sources must refer to
	 */
	public SourceDescriptionContentHandler(IncompleteRepositoryInitializationContainer errorContainer,
			String fileName, ObjectTypeTree tree) {
		this.errorContainer = errorContainer;
		this.fileName = fileName;
		this.objectTypeTree = tree;
	}

	/**
	 * @return the names of the physical sources described in the file
	 */
	public StringArray getSourceList() {
		return sourceList;
	}

	/**
	 * @return the logical sources with their attributes
	 */
	public LogicalSourceElementList getObjectTypeList() {
		return objectTypeList;
	}

	/**
	 * @return the mapping types with their mappings
	 */
	public MappingTypeElementList getMappingTypeList() {
		return mappingTypeList;
	}

	/**
	 * @return the attribute correspondences
	 */
	public CorrespondenceElementList getCorrespondenceList() {
		return correspondenceList;
	}

	/**
	 * @return the source mapping models
	 */
	public SourceMappingModelElementList getSourceMappingModelList() {
		return sourceMappingModelList;
	}

	/**
	 * Receive notification of the beginning of an element.
	 *
	 * @see org.xml.sax.ContentHandler#startElement
	 */
	@Override
	public void startElement(String nameSpaceURI, String localName, String rawName, Attributes atts) {
		if (rawName.equals("galvaViaRepositoryInitialization")) {
			errorContainer.incTotalSources();
		} else if (rawName.equals("Source")) {
			startSource(atts);
		} else if (rawName.equals("Attribute") && logicalSource != null) {
			startAttribute(atts);
		} else if (rawName.equals("MappingType")) {
			startMappingType(atts);
		} else if (rawName.equals("Mapping") && mappingType != null) {
			startMapping(atts);
		} else if (rawName.equals("MappingResource") && mapping != null) {
			startMappingResource(atts);
		} else if (rawName.equals("CorrespondenceSet")) {
			startCorrespondenceSet(atts);
		} else if (rawName.equals("Correspondence") && correspondenceSet != null) {
			startCorrespondence(atts);
		} else if (rawName.equals("SourceMappingModel")) {
			sourceMappingModel = new SourceMappingModelElement(value(atts, "name"));
			if (isSet(atts, "isLoaded")) {
				sourceMappingModel.setLoaded();
			}
		} else if (sourceMappingModel != null && rawName.equals("MappingReference")) {
			sourceMappingModel.addMappingName(value(atts, "name"));
		} else if (sourceMappingModel != null && rawName.equals("LogicalSourceReference")) {
			sourceMappingModel.addLogicalSourceName(value(atts, "name"));
		} else if (sourceMappingModel != null && rawName.equals("SourceReference")) {
			sourceMappingModel.addPhysicalSourceName(value(atts, "name"));
		}
	}

	/**
	 * Receive notification of the end of an element.
	 *
	 * @see org.xml.sax.ContentHandler#endElement
	 */
	@Override
	public void endElement(String nameSpaceURI, String localName, String rawName) {
		if (rawName.equals("Source") && logicalSource != null) {
			objectTypeList.addLogicalSource(logicalSource);
			logicalSource = null;
		} else if (rawName.equals("MappingType") && mappingType != null) {
			mappingTypeList.addMappingType(mappingType);
			mappingType = null;
		} else if (rawName.equals("Mapping") && mapping != null) {
			mappingType.addMappingElement(mapping);
			mapping = null;
		} else if (rawName.equals("MappingResource") && mappingResource != null) {
			mappingResource.setMappingCall(mappingCall.toString().trim());
			mapping.setMappingResource(mappingResource);
			mappingResource = null;
			mappingCall = null;
		} else if (rawName.equals("CorrespondenceSet")) {
			correspondenceSet = null;
		} else if (rawName.equals("SourceMappingModel") && sourceMappingModel != null) {
			sourceMappingModelList.addSourceMappingModelElement(sourceMappingModel);
			sourceMappingModel = null;
		}
	}

	/**
	 * Collects the mapping call, which the parser may deliver in several pieces.
	 *
	 * @see org.xml.sax.ContentHandler#characters
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		if (mappingCall != null) {
			mappingCall.append(ch, start, length);
		}
	}

	private void startSource(Attributes atts) {
		errorContainer.incTotalLogicalSources();
		String sourceName = value(atts, "name");
		String objectTypeName = value(atts, "objectType");
		if (sourceName.equals("")) {
			errorContainer.addRevisedSource("N/A", fileName, "Could not resolve the source name.");
			return;
		}
		if (!sourceList.contains(sourceName)) {
			sourceList.add(sourceName);
		}
		if (!objectTypeTree.containsObjectTypeNode(objectTypeName)) {
			errorContainer.addRevisedLogicalSource(sourceName, objectTypeName, fileName,
					"There is no such object type in the object type hierarchy.");
			return;
		}
		logicalSource = new LogicalSourceElement(sourceName, objectTypeName);
		logicalSource.setDisplayPattern(atts.getValue("display"));
	}

	private void startAttribute(Attributes atts) {
		errorContainer.incTotalAttributes();
		String name = value(atts, "name");
		if (name.equals("")) {
			errorContainer.addRevisedAttribute("N/A", logicalSource.getObjectTypeName(), fileName,
					"Could not resolve the attribute name.");
			return;
		}
		AttributeElement attribute = new AttributeElement(name);
		if (isSet(atts, "isKeyAttribute")) {
			attribute.setKeyAttribute();
		}
		if (isSet(atts, "isMandatory")) {
			attribute.setMandatoryAttribute();
		}
		logicalSource.addAttributeElement(attribute);
	}

	private void startMappingType(Attributes atts) {
		errorContainer.incTotalMappingTypes();
		String name = value(atts, "name");
		if (name.equals("")) {
			errorContainer.addRevisedMappingType("N/A", fileName, "Could not resolve the mapping type name.");
			return;
		}
		mappingType = new MappingTypeElement();
		mappingType.setMappingTypeName(name);
		String from = value(atts, "fromObjectType");
		mappingType.setFromObjectType(from.equals("") ? value(atts, "formObjectType") : from);
		mappingType.setToObjectType(value(atts, "toObjectType"));
		if (isSet(atts, "isSameMapping")) {
			mappingType.setSameMapping();
		}
	}

	private void startMapping(Attributes atts) {
		errorContainer.incTotalMappings();
		String name = value(atts, "name");
		String mappingClass = value(atts, "mappingClass");
		if (name.equals("") || !MappingElement.isOfMappingClass(mappingClass)) {
			errorContainer.addRevisedMapping(name.equals("") ? "N/A" : name, mappingType.getMappingTypeName(),
					fileName, "Could not resolve the mapping name or its mapping class '" + mappingClass + "'.");
			return;
		}
		mapping = new MappingElement();
		mapping.setMappingName(name);
		mapping.setMappingClass(mappingClass);
		mapping.setMappingInputSource(value(atts, "inputSource"));
		mapping.setMappingOutputSource(value(atts, "outputSource"));
		if (isSet(atts, "requiresOnlyId")) {
			mapping.setRequiresOnlyId();
		}
		if (isSet(atts, "isOutputIdOnly")) {
			mapping.setOutputsOnlyId();
		}
		if (isSet(atts, "isMatchAll")) {
			mapping.setMatchAll();
		}
		try {
			if (!value(atts, "safePointSize").equals("")) {
				mapping.setSafePointSize(Integer.parseInt(value(atts, "safePointSize").trim()));
			}
		} catch (NumberFormatException e) {
			log.warn("Ignoring the safe point size of mapping " + name + ": " + e.getMessage());
		}
	}

	private void startMappingResource(Attributes atts) {
		String executionType = value(atts, "executionType");
		if (!MappingResourceElement.isOfCorrectType(executionType)) {
			errorContainer.addRevisedMapping(mapping.getMappingName(), mappingType.getMappingTypeName(), fileName,
					"Could not resolve the execution type '" + executionType + "' of the mapping resource.");
			mapping = null;
			return;
		}
		mappingResource = new MappingResourceElement();
		mappingResource.setMappingExecutionType(executionType);
		if (isSet(atts, "isBulkMapping")) {
			mappingResource.setBulkObjectMapping();
		}
		if (isSet(atts, "isAll")) {
			mapping.setMatchAll();
		}
		mappingCall = new StringBuilder();
	}

	private void startCorrespondenceSet(Attributes atts) {
		errorContainer.incTotalCorrespondenceSet();
		String from = value(atts, "fromObjectType");
		String to = value(atts, "toObjectType");
		if (!objectTypeTree.containsObjectTypeNode(from) || !objectTypeTree.containsObjectTypeNode(to)) {
			errorContainer.addRevisedCorrespondenceSet(from, to, fileName,
					"There is no such object type in the object type hierarchy.");
			return;
		}
		correspondenceSet = new String[] {from, to};
	}

	private void startCorrespondence(Attributes atts) {
		errorContainer.incTotalCorrespondences();
		CorrespondenceElement correspondence = new CorrespondenceElement();
		correspondence.setFromObjectType(correspondenceSet[0]);
		correspondence.setToObjectType(correspondenceSet[1]);
		correspondence.setInputSource(value(atts, "inputSource"));
		correspondence.setOutputSource(value(atts, "outputSource"));
		correspondence.setFromAkExpression(value(atts, "fromExpression"));
		correspondence.setToAkExpression(value(atts, "toExpression"));
		if (correspondence.getFromLdsAttributeList().size() == 0 || correspondence.getToLdsAttributeList().size() == 0) {
			errorContainer.addRevisedCorrespondence(correspondenceSet[0], correspondence.getInputSource(),
					correspondence.getFromLdsExpression(), correspondenceSet[1], correspondence.getOutputSource(),
					correspondence.getToLdsExpression(), fileName, "An expression names no attribute.");
			return;
		}
		if (isSet(atts, "isDirect")) {
			correspondence.setDirectCorrespondence();
		}
		if (isSet(atts, "isEqual")) {
			correspondence.setEqualCorrespondence();
		}
		if (atts.getValue("evidence") != null) {
			correspondence.setEvidence(atts.getValue("evidence"));
		}
		correspondenceList.addCorrespondence(correspondence);
	}

	/** Returns the attribute value, "" when it is absent. */
	private static String value(Attributes atts, String name) {
		String value = atts.getValue(name);
		return value == null ? "" : value;
	}

	/** Tells whether a flag attribute is "yes" or "true". */
	private static boolean isSet(Attributes atts, String name) {
		return value(atts, name).equalsIgnoreCase("yes") || value(atts, name).equalsIgnoreCase("true");
	}
}
