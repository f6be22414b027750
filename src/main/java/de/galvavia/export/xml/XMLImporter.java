package de.galvavia.export.xml;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.export.ObjectDB;
import de.galvavia.export.java.AggregatedMappingResult;
import de.galvavia.export.java.AggregatedObjects;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.mapping.CacheDB;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads object instances, mapping results, aggregated objects and aggregated mapping results
 * in the XML format that {@link XMLExporter} writes (StAX) and stores them in the cache.
 */
public class XMLImporter {

	/** Commons Logging instance. */
	private final transient Log log = LogFactory.getLog(getClass());

	/** Stores objects in the cache. */
	private final ObjectDB objectDB;

	/**
	 * @param objectDB stores objects in the cache
	 * @param cacheDB the cache; not kept, as objectDB resolves the sources
	 */
	public XMLImporter(ObjectDB objectDB, CacheDB cacheDB) {
		this.objectDB = objectDB;
	}

	/**
	 * Reads <code>&lt;objectInstances&gt;</code> and stores the objects in the cache.
	 *
	 * @param in the XML
	 * @return the ids of the stored objects
	 * @throws CacheExecutionException if the cache cannot be written
	 * @throws UnknownSourceException if the cache does not know the logical source
	 * @throws XMLStreamException if the input is not in the format
	 */
	public ObjectInstancesId importObjectInstancesFromXML(Reader in)
			throws CacheExecutionException, UnknownSourceException, XMLStreamException {
		XMLStreamReader xml = open(in, "objectInstances");
		ObjectInstances objects = new ObjectInstances(attribute(xml, "objectType"),
			attribute(xml, "dataSource"), attribute(xml, "idAttribute"));
		while (xml.nextTag() == XMLStreamConstants.START_ELEMENT) {
			objects.add(readObject(xml, objects.getObjecttype(), objects.getDatasource(),
				objects.getIdAttribute()));
		}
		return objectDB.importObjectInstances2(objects, true);
	}

	/**
	 * Reads <code>&lt;mappingResult&gt;</code> and stores it in the cache.
	 *
	 * @param in the XML
	 * @return the ids of the stored correspondences
	 * @throws CacheExecutionException if the cache cannot be written
	 * @throws UnknownSourceException if the cache does not know a logical source
	 * @throws XMLStreamException if the input is not in the format
	 */
	public MappingResultId importMappingResultFromXML(Reader in)
			throws CacheExecutionException, UnknownSourceException, XMLStreamException {
		XMLStreamReader xml = open(in, "mappingResult");
		String[] domain = readSource(xml, "domain");
		String[] range = readSource(xml, "range");
		MappingResult result = new MappingResult(domain[0], domain[1], domain[2],
			range[0], range[1], range[2]);
		while (xml.nextTag() == XMLStreamConstants.START_ELEMENT) {
			xml.require(XMLStreamConstants.START_ELEMENT, null, "correspondence");
			float confidence = number(xml, "confidence");
			xml.nextTag();
			ObjectInstance input = readObject(xml, domain[0], domain[1], domain[2]);
			xml.nextTag();
			result.addPair(input, readObject(xml, range[0], range[1], range[2]), confidence);
			xml.nextTag();
			xml.require(XMLStreamConstants.END_ELEMENT, null, "correspondence");
		}
		return objectDB.importMappingResult2(result, true);
	}

	/**
	 * Reads <code>&lt;aggregatedObjects&gt;</code> and stores them in the cache.
	 *
	 * @param in the XML
	 * @return the ids of the stored groups
	 * @throws CacheExecutionException if the cache cannot be written
	 * @throws UnknownSourceException if the cache does not know a logical source
	 * @throws XMLStreamException if the input is not in the format
	 */
	public AggregatedObjectsId importAggregatedObjectsFromXML(Reader in)
			throws CacheExecutionException, UnknownSourceException, XMLStreamException {
		return objectDB.importAggregatedObjects(readGroups(open(in, "aggregatedObjects")), true);
	}

	/**
	 * Reads <code>&lt;aggregatedMappingResult&gt;</code> and stores it in the cache.
	 *
	 * @param in the XML
	 * @return the ids of the stored correspondences
	 * @throws CacheExecutionException if the cache cannot be written
	 * @throws UnknownSourceException if the cache does not know a logical source
	 * @throws XMLStreamException if the input is not in the format
	 */
	public AggregatedMappingResultId importAggregatedMappingResultFromXML(Reader in)
			throws CacheExecutionException, UnknownSourceException, XMLStreamException {
		XMLStreamReader xml = open(in, "aggregatedMappingResult");
		xml.nextTag();
		xml.require(XMLStreamConstants.START_ELEMENT, null, "domain");
		AggregatedObjects domain = readGroups(xml);
		xml.nextTag();
		xml.require(XMLStreamConstants.START_ELEMENT, null, "range");
		AggregatedMappingResult result = new AggregatedMappingResult(domain, readGroups(xml));
		while (xml.nextTag() == XMLStreamConstants.START_ELEMENT) {
			xml.require(XMLStreamConstants.START_ELEMENT, null, "correspondence");
			result.correspondences.put(
				new CorrespondenceIds((int) number(xml, "domain"), (int) number(xml, "range")),
				new CorrespondenceMeta(number(xml, "confidence"), 1, -1));
			xml.nextTag();
		}
		return objectDB.importAggregatedMappingResult2(result, true);
	}

	/**
	 * @return a reader on the root element, which must have the given name
	 */
	private static XMLStreamReader open(Reader in, String root) throws XMLStreamException {
		XMLStreamReader xml = XMLInputFactory.newInstance().createXMLStreamReader(in);
		xml.nextTag();
		xml.require(XMLStreamConstants.START_ELEMENT, null, root);
		return xml;
	}

	/**
	 * Reads the next element, which must be the given empty one.
	 *
	 * @return its object type, data source and id attribute
	 */
	private static String[] readSource(XMLStreamReader xml, String element) throws XMLStreamException {
		xml.nextTag();
		xml.require(XMLStreamConstants.START_ELEMENT, null, element);
		String[] source = {attribute(xml, "objectType"), attribute(xml, "dataSource"),
			attribute(xml, "idAttribute")};
		xml.nextTag();
		return source;
	}

	/**
	 * Reads the groups of the current element up to its end.
	 */
	private static AggregatedObjects readGroups(XMLStreamReader xml) throws XMLStreamException {
		AggregatedObjects objects = new AggregatedObjects(attribute(xml, "objectType"));
		while (xml.nextTag() == XMLStreamConstants.START_ELEMENT) {
			xml.require(XMLStreamConstants.START_ELEMENT, null, "group");
			ArrayList<ObjectInstance> group = new ArrayList<ObjectInstance>();
			HashMap<String, String> fused = new HashMap<String, String>();
			while (xml.nextTag() == XMLStreamConstants.START_ELEMENT) {
				if ("object".equals(xml.getLocalName())) {
					group.add(readObject(xml, attribute(xml, "objectType"), attribute(xml, "dataSource"),
						attribute(xml, "idAttribute")));
				} else {
					readAttribute(xml, fused);
				}
			}
			objects.groups.add(group);
			objects.fusedAttributes.add(fused);
		}
		return objects;
	}

	/**
	 * Reads the current object element up to its end.
	 */
	private static ObjectInstance readObject(XMLStreamReader xml, String objectType,
			String dataSource, String idAttribute) throws XMLStreamException {
		xml.require(XMLStreamConstants.START_ELEMENT, null, "object");
		ObjectInstance object = new ObjectInstance(objectType, dataSource, idAttribute);
		while (xml.nextTag() == XMLStreamConstants.START_ELEMENT) {
			readAttribute(xml, object.attributes);
		}
		return object;
	}

	/**
	 * Reads the current attribute element into the map.
	 */
	private static void readAttribute(XMLStreamReader xml, HashMap<String, String> attributes)
			throws XMLStreamException {
		xml.require(XMLStreamConstants.START_ELEMENT, null, "attribute");
		attributes.put(attribute(xml, "name"), xml.getElementText());
	}

	/**
	 * @return the value of the current element's attribute
	 * @throws XMLStreamException if the element lacks it
	 */
	private static String attribute(XMLStreamReader xml, String name) throws XMLStreamException {
		String value = xml.getAttributeValue(null, name);
		if (value == null) {
			throw new XMLStreamException("Element " + xml.getLocalName() + " lacks " + name,
				xml.getLocation());
		}
		return value;
	}

	/**
	 * @return the number in the current element's attribute
	 * @throws XMLStreamException if the element lacks it or it is no number
	 */
	private static float number(XMLStreamReader xml, String name) throws XMLStreamException {
		try {
			return Float.parseFloat(attribute(xml, name));
		} catch (NumberFormatException e) {
			throw new XMLStreamException("Attribute " + name + " is no number", xml.getLocation());
		}
	}
}
