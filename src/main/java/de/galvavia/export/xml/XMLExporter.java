package de.galvavia.export.xml;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.export.ObjectDB;
import de.galvavia.export.java.AggregatedMappingResult;
import de.galvavia.export.java.AggregatedObjects;
import de.galvavia.export.java.Correspondence;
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

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Writes object instances, mapping results, aggregated objects and aggregated mapping results
 * of the cache as XML (StAX); {@link XMLImporter} reads it. An object is
 * <code>&lt;object&gt;&lt;attribute name="a"&gt;value&lt;/attribute&gt;...&lt;/object&gt;</code>;
 * the logical source is given by the attributes objectType, dataSource and idAttribute of the
 * enclosing element (objectInstances, domain, range) or, in a group, of the object itself.
 * A group holds its objects, then its fused attributes as attribute elements. The
 * correspondences of an aggregated mapping result name their groups by position (from 0).
 */
public class XMLExporter {

	/** Commons Logging instance. */
	private final transient Log log = LogFactory.getLog(getClass());

	/** Converts cache ids to objects. */
	private final ObjectDB objectDB;

	/** The cache, naming the logical sources of grouped objects. */
	private final CacheDB cacheDB;

	/**
	 * @param objectDB converts cache ids to objects
	 * @param cacheDB the cache
	 */
	public XMLExporter(ObjectDB objectDB, CacheDB cacheDB) {
		this.objectDB = objectDB;
		this.cacheDB = cacheDB;
	}

	/**
	 * Writes object instances as <code>&lt;objectInstances&gt;</code>.
	 *
	 * @param ids the object instances
	 * @param out receives the XML; it is flushed, not closed
	 * @throws IOException if writing fails
	 * @throws XMLStreamException if writing fails
	 * @throws CacheExecutionException if the cache cannot be read
	 */
	public void exportObjectInstancesToXML(ObjectInstancesId ids, Writer out)
			throws IOException, XMLStreamException, CacheExecutionException {
		ObjectInstances objects = objectDB.exportObjectInstances2(ids);
		XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
		xml.writeStartElement("objectInstances");
		writeSource(xml, objects.getObjecttype(), objects.getDatasource(), objects.getIdAttribute());
		for (ObjectInstance object : objects.objectInstances) {
			writeObject(xml, object, null);
		}
		close(xml);
	}

	/**
	 * Writes a mapping result as <code>&lt;mappingResult&gt;</code>: the empty elements domain
	 * and range, then one correspondence element (attribute confidence) per correspondence with
	 * the domain object and the range object.
	 *
	 * @param ids the mapping result
	 * @param out receives the XML; it is flushed, not closed
	 * @throws IOException if writing fails
	 * @throws XMLStreamException if writing fails
	 * @throws CacheExecutionException if the cache cannot be read
	 */
	public void exportMappingResultToXML(MappingResultId ids, Writer out)
			throws IOException, XMLStreamException, CacheExecutionException {
		MappingResult result = objectDB.exportMappingResult2(ids);
		XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
		xml.writeStartElement("mappingResult");
		xml.writeEmptyElement("domain");
		writeSource(xml, result.getInputObjecttype(), result.getInputDatasource(),
			result.getInputIdAttribute());
		xml.writeEmptyElement("range");
		writeSource(xml, result.getOutputObjecttype(), result.getOutputDatasource(),
			result.getOutputIdAttribute());
		for (Correspondence correspondence : result.correspondences) {
			xml.writeStartElement("correspondence");
			xml.writeAttribute("confidence", String.valueOf(correspondence.getConfidence()));
			writeObject(xml, correspondence.getInputObject(), null);
			writeObject(xml, correspondence.getOutputObject(), null);
			xml.writeEndElement();
		}
		close(xml);
	}

	/**
	 * Writes aggregated objects as <code>&lt;aggregatedObjects objectType="..."&gt;</code> with
	 * one group element per group.
	 *
	 * @param ids the aggregated objects
	 * @param out receives the XML; it is flushed, not closed
	 * @throws IOException if writing fails
	 * @throws XMLStreamException if writing fails
	 * @throws CacheExecutionException if the cache cannot be read
	 */
	public void exportAggregatedObjectsToXML(AggregatedObjectsId ids, Writer out)
			throws IOException, XMLStreamException, CacheExecutionException {
		XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
		writeGroups(xml, "aggregatedObjects", objectDB.exportAggregatedObjects2(ids), ids);
		close(xml);
	}

	/**
	 * Writes an aggregated mapping result as <code>&lt;aggregatedMappingResult&gt;</code>: the
	 * groups of the domain and range elements, then an empty correspondence element (attributes
	 * domain, range, confidence) per correspondence.
	 *
	 * @param ids the aggregated mapping result
	 * @param out receives the XML; it is flushed, not closed
	 * @throws IOException if writing fails
	 * @throws XMLStreamException if writing fails
	 * @throws CacheExecutionException if the cache cannot be read
	 */
	public void exportAggregatedMappingResultToXML(AggregatedMappingResultId ids, Writer out)
			throws IOException, XMLStreamException, CacheExecutionException {
		AggregatedMappingResult result = objectDB.exportAggregatedMappingResult2(ids);
		XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
		xml.writeStartElement("aggregatedMappingResult");
		writeGroups(xml, "domain", result.inputObjects, ids.inputObjects);
		writeGroups(xml, "range", result.outputObjects, ids.outputObjects);
		for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> entry : result.correspondences.entrySet()) {
			xml.writeEmptyElement("correspondence");
			xml.writeAttribute("domain", String.valueOf(entry.getKey().domainId));
			xml.writeAttribute("range", String.valueOf(entry.getKey().rangeId));
			xml.writeAttribute("confidence", String.valueOf(entry.getValue().confidence));
		}
		close(xml);
	}

	/**
	 * Writes an element with the object type and the groups. The objects of the groups are in
	 * the order of their ids, which give their logical sources.
	 */
	private void writeGroups(XMLStreamWriter xml, String element, AggregatedObjects objects,
			AggregatedObjectsId ids) throws XMLStreamException {
		xml.writeStartElement(element);
		xml.writeAttribute("objectType", objects.objectType);
		Iterator<ArrayList<Integer>> groupIds = ids.same2Object.values().iterator();
		for (int group = 0; group < objects.groups.size(); group++) {
			xml.writeStartElement("group");
			Iterator<Integer> objectIds = groupIds.next().iterator();
			for (ObjectInstance object : objects.groups.get(group)) {
				writeObject(xml, object, ids.object2LDS.get(objectIds.next()));
			}
			writeAttributes(xml, objects.fusedAttributes.get(group));
			xml.writeEndElement();
		}
		xml.writeEndElement();
	}

	/**
	 * Writes an object element, with its logical source if ldsId is not null.
	 */
	private void writeObject(XMLStreamWriter xml, ObjectInstance object, Integer ldsId)
			throws XMLStreamException {
		xml.writeStartElement("object");
		if (ldsId != null) {
			writeSource(xml, cacheDB.objecttypes[ldsId], cacheDB.datasources[ldsId],
				cacheDB.idAttributes[ldsId]);
		}
		writeAttributes(xml, object.attributes);
		xml.writeEndElement();
	}

	/**
	 * Writes one attribute element per entry.
	 */
	private static void writeAttributes(XMLStreamWriter xml, Map<String, String> attributes)
			throws XMLStreamException {
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			xml.writeStartElement("attribute");
			xml.writeAttribute("name", attribute.getKey());
			xml.writeCharacters(attribute.getValue());
			xml.writeEndElement();
		}
	}

	/**
	 * Writes the logical source as attributes of the current element.
	 */
	private static void writeSource(XMLStreamWriter xml, String objectType, String dataSource,
			String idAttribute) throws XMLStreamException {
		xml.writeAttribute("objectType", objectType);
		xml.writeAttribute("dataSource", dataSource);
		xml.writeAttribute("idAttribute", idAttribute);
	}

	/**
	 * Ends the open elements and flushes.
	 */
	private static void close(XMLStreamWriter xml) throws XMLStreamException {
		xml.writeEndDocument();
		xml.flush();
	}
}
