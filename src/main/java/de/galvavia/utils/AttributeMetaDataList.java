package de.galvavia.utils;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The metadata of the columns of a database table, as DatabaseHandler.getAttributeMetadata reads them.
 */
public class AttributeMetaDataList {

	private final transient Log log = LogFactory.getLog(getClass());

	private final ArrayList<String[]> attributes = new ArrayList<String[]>();

	/**
	 * Adds the metadata of one column.
	 * @param catalog the catalog
	 * @param table the table name
	 * @param column the column name
	 * @param sqlType the java.sql.Types code
	 * @param typeName the type name
	 * @param ordinal the position of the column in the table
	 */
	public void add(String catalog, String table, String column, int sqlType, String typeName, int ordinal) {
		attributes.add(new String[] {catalog, table, column, String.valueOf(sqlType), typeName, String.valueOf(ordinal)});
	}
}
