package de.galvavia.export.csv;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.export.ObjectDB;
import de.galvavia.export.java.Correspondence;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.mapping.CacheDB;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Writes object instances and mapping results of the cache as CSV (comma separated, quoted
 * where needed). The first record names the logical source: object type, data source and id
 * attribute (for a mapping result those of the domain, then those of the range). The second
 * record names the columns, the id attribute first; for a mapping result each column name is
 * prefixed with {@value #DOMAIN} or {@value #RANGE} and the last column is
 * {@value #CONFIDENCE}. Each further record is one object or correspondence; an attribute the
 * object lacks is an empty field. {@link CSVImporter} reads this format.
 */
public class CSVExporter {

	/** Commons Logging instance. */
	private final transient Log log = LogFactory.getLog(getClass());

	/** Prefix of the domain columns of a mapping result. */
	public static final String DOMAIN = "domain.";

	/** Prefix of the range columns of a mapping result. */
	public static final String RANGE = "range.";

	/** Name of the confidence column of a mapping result. */
	public static final String CONFIDENCE = "confidence";

	/** Converts cache ids to objects. */
	private final ObjectDB objectDB;

	/**
	 * @param objectDB converts cache ids to objects
	 * @param cacheDB the cache; not kept, as the exported objects name their sources
	 */
	public CSVExporter(ObjectDB objectDB, CacheDB cacheDB) {
		this.objectDB = objectDB;
	}

	/**
	 * Writes object instances with all their attributes.
	 *
	 * @param ids the object instances
	 * @param out receives the CSV; it is flushed, not closed
	 * @throws IOException if writing fails
	 * @throws CacheExecutionException if the cache cannot be read
	 */
	public void exportObjectInstancesToCSV(ObjectInstancesId ids, Writer out)
			throws IOException, CacheExecutionException {
		exportObjectInstancesToCSV(ids, objectDB.getAllAttributes2(ids), out);
	}

	/**
	 * Writes object instances with the id attribute and the given attributes.
	 *
	 * @param ids the object instances
	 * @param attributes names of the attributes to write
	 * @param out receives the CSV; it is flushed, not closed
	 * @throws IOException if writing fails
	 * @throws CacheExecutionException if the cache cannot be read
	 */
	public void exportObjectInstancesToCSV(ObjectInstancesId ids, ArrayList<String> attributes,
			Writer out) throws IOException, CacheExecutionException {
		ObjectInstances objects = objectDB.exportObjectInstances2(ids);
		CSVPrinter csv = new CSVPrinter(out, CSVFormat.DEFAULT);
		csv.printRecord(objects.getObjecttype(), objects.getDatasource(), objects.getIdAttribute());
		List<String> columns = columns(objects.getIdAttribute(), attributes);
		csv.printRecord(columns);
		for (ObjectInstance object : objects.objectInstances) {
			csv.printRecord(values(object, columns));
		}
		csv.flush();
		log.debug("Exported " + objects.size() + " object instances as CSV");
	}

	/**
	 * Writes a mapping result with all attributes of both sides.
	 *
	 * @param ids the mapping result
	 * @param out receives the CSV; it is flushed, not closed
	 * @throws IOException if writing fails
	 * @throws CacheExecutionException if the cache cannot be read
	 */
	public void exportMappingResultToCSV(MappingResultId ids, Writer out)
			throws IOException, CacheExecutionException {
		exportMappingResultToCSV(ids, objectDB.getAllAttributes2(ids, true),
			objectDB.getAllAttributes2(ids, false), out);
	}

	/**
	 * Writes a mapping result with the id attributes and the given attributes of both sides.
	 *
	 * @param ids the mapping result
	 * @param domainAttributes names of the domain attributes to write
	 * @param rangeAttributes names of the range attributes to write
	 * @param out receives the CSV; it is flushed, not closed
	 * @throws IOException if writing fails
	 * @throws CacheExecutionException if the cache cannot be read
	 */
	public void exportMappingResultToCSV(MappingResultId ids, ArrayList<String> domainAttributes,
			ArrayList<String> rangeAttributes, Writer out) throws IOException, CacheExecutionException {
		MappingResult result = objectDB.exportMappingResult2(ids);
		CSVPrinter csv = new CSVPrinter(out, CSVFormat.DEFAULT);
		csv.printRecord(result.getInputObjecttype(), result.getInputDatasource(),
			result.getInputIdAttribute(), result.getOutputObjecttype(),
			result.getOutputDatasource(), result.getOutputIdAttribute());
		List<String> domain = columns(result.getInputIdAttribute(), domainAttributes);
		List<String> range = columns(result.getOutputIdAttribute(), rangeAttributes);
		List<String> header = new ArrayList<String>();
		domain.forEach(name -> header.add(DOMAIN + name));
		range.forEach(name -> header.add(RANGE + name));
		header.add(CONFIDENCE);
		csv.printRecord(header);
		for (Correspondence correspondence : result.correspondences) {
			List<String> record = values(correspondence.getInputObject(), domain);
			record.addAll(values(correspondence.getOutputObject(), range));
			record.add(String.valueOf(correspondence.getConfidence()));
			csv.printRecord(record);
		}
		csv.flush();
		log.debug("Exported " + result.correspondences.size() + " correspondences as CSV");
	}

	/**
	 * @return the id attribute, then the other given attributes in their order
	 */
	private static List<String> columns(String idAttribute, List<String> attributes) {
		List<String> columns = new ArrayList<String>();
		columns.add(idAttribute);
		for (String attribute : attributes) {
			if (!attribute.equals(idAttribute)) {
				columns.add(attribute);
			}
		}
		return columns;
	}

	/**
	 * @return the object's values of the columns, null where it lacks one
	 */
	private static List<String> values(ObjectInstance object, List<String> columns) {
		List<String> values = new ArrayList<String>();
		for (String column : columns) {
			values.add(object.getValue(column));
		}
		return values;
	}
}
