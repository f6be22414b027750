package de.galvavia.export.csv;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.DataImportException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.export.ObjectDB;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.mapping.CacheDB;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads object instances and mapping results in the CSV format that {@link CSVExporter}
 * writes and stores them in the cache. Empty fields leave the attribute unset.
 */
public class CSVImporter {

	/** Commons Logging instance. */
	private final transient Log log = LogFactory.getLog(getClass());

	/** Stores objects in the cache. */
	private final ObjectDB objectDB;

	/**
	 * @param objectDB stores objects in the cache
	 * @param cacheDB the cache; not kept, as objectDB resolves the sources
	 */
	public CSVImporter(ObjectDB objectDB, CacheDB cacheDB) {
		this.objectDB = objectDB;
	}

	/**
	 * Reads object instances of one logical source and stores them in the cache.
	 *
	 * @param in the CSV
	 * @return the ids of the stored objects
	 * @throws CacheExecutionException if the cache cannot be written
	 * @throws UnknownSourceException if the cache does not know the logical source
	 * @throws DataImportException if the input is not in the format
	 */
	public ObjectInstancesId importObjectInstancesFromCSV(Reader in)
			throws CacheExecutionException, UnknownSourceException, DataImportException {
		List<CSVRecord> records = read(in, 3);
		CSVRecord lds = records.get(0);
		List<String> columns = records.get(1).toList();
		ObjectInstances objects = new ObjectInstances(lds.get(0), lds.get(1), lds.get(2));
		for (CSVRecord record : records.subList(2, records.size())) {
			check(record, columns.size());
			objects.add(object(lds.get(0), lds.get(1), lds.get(2), columns, record, ""));
		}
		log.debug("Importing " + objects.size() + " object instances from CSV");
		return objectDB.importObjectInstances2(objects, true);
	}

	/**
	 * Reads a mapping result and stores it in the cache.
	 *
	 * @param in the CSV
	 * @return the ids of the stored correspondences
	 * @throws CacheExecutionException if the cache cannot be written
	 * @throws UnknownSourceException if the cache does not know a logical source
	 * @throws DataImportException if the input is not in the format
	 */
	public MappingResultId importMappingResultFromCSV(Reader in)
			throws CacheExecutionException, UnknownSourceException, DataImportException {
		List<CSVRecord> records = read(in, 6);
		CSVRecord lds = records.get(0);
		List<String> columns = records.get(1).toList();
		int last = columns.size() - 1;
		if (!CSVExporter.CONFIDENCE.equals(columns.get(last))) {
			throw new DataImportException("The last column is not " + CSVExporter.CONFIDENCE);
		}
		for (String column : columns.subList(0, last)) {
			if (!column.startsWith(CSVExporter.DOMAIN) && !column.startsWith(CSVExporter.RANGE)) {
				throw new DataImportException("Column " + column + " is neither of the domain nor of the range");
			}
		}
		MappingResult result = new MappingResult(lds.get(0), lds.get(1), lds.get(2),
			lds.get(3), lds.get(4), lds.get(5));
		for (CSVRecord record : records.subList(2, records.size())) {
			check(record, columns.size());
			try {
				result.addPair(
					object(lds.get(0), lds.get(1), lds.get(2), columns, record, CSVExporter.DOMAIN),
					object(lds.get(3), lds.get(4), lds.get(5), columns, record, CSVExporter.RANGE),
					Float.parseFloat(record.get(last)));
			} catch (NumberFormatException e) {
				throw new DataImportException("Record " + record.getRecordNumber()
					+ " has no confidence: " + record.get(last));
			}
		}
		log.debug("Importing " + result.correspondences.size() + " correspondences from CSV");
		return objectDB.importMappingResult2(result, true);
	}

	/**
	 * Parses the CSV and checks its first two records.
	 *
	 * @param ldsFields number of fields of the first record
	 * @return all records
	 */
	private static List<CSVRecord> read(Reader in, int ldsFields) throws DataImportException {
		List<CSVRecord> records;
		try {
			records = CSVFormat.DEFAULT.parse(in).getRecords();
		} catch (IOException | UncheckedIOException e) {
			throw new DataImportException("Malformed CSV: " + e.getMessage());
		}
		if (records.size() < 2) {
			throw new DataImportException("The CSV lacks the source or the column record");
		}
		check(records.get(0), ldsFields);
		return records;
	}

	/**
	 * @throws DataImportException if the record has not the given number of fields
	 */
	private static void check(CSVRecord record, int fields) throws DataImportException {
		if (record.size() != fields) {
			throw new DataImportException("Record " + record.getRecordNumber() + " has "
				+ record.size() + " fields instead of " + fields);
		}
	}

	/**
	 * Builds the object of one side of a record from the columns with the given prefix.
	 *
	 * @return the object with the non-empty values of those columns
	 * @throws DataImportException if the id attribute has no value
	 */
	private static ObjectInstance object(String objectType, String dataSource, String idAttribute,
			List<String> columns, CSVRecord record, String prefix) throws DataImportException {
		ObjectInstance object = new ObjectInstance(objectType, dataSource, idAttribute);
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).startsWith(prefix) && !record.get(i).isEmpty()) {
				object.setValue(columns.get(i).substring(prefix.length()), record.get(i));
			}
		}
		if (object.getIdAttributeValue() == null) {
			throw new DataImportException("Record " + record.getRecordNumber()
				+ " has no value of the id attribute " + idAttribute);
		}
		return object;
	}
}
