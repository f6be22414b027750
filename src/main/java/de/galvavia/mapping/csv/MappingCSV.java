package de.galvavia.mapping.csv;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.exception.MappingInitializationException;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.mapping.IMapping;
import de.galvavia.mapping.Mapping;
import de.galvavia.model.MappingDescription;
import de.galvavia.utils.DatabaseHandler;
import de.galvavia.utils.FileDatabaseConnectionData;
import de.galvavia.utils.FileDatabaseHandler;
import de.galvavia.utils.array.StringArray;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * <p>Title: MappingCSV</p> 
 * <p>Description: Read-only access to csv file</p> 
 */
public class MappingCSV extends Mapping implements IMapping {
    /** Local logger. */
    private final transient Log log = LogFactory.getLog(this.getClass());

    /** Query property. */
    private String queryPattern;

    /** Condition fragment property. */
    private String querySearchFragment;

    /** DB handler property. */
    private DatabaseHandler fdbHandler;

    /**
     * Class constructor.
     * @param mapDescr
     * @throws MappingInitializationException 
     */
    public MappingCSV(final MappingDescription mapDescr) throws MappingInitializationException {
        super(mapDescr);

        this.queryPattern = getPropertyByName("QueryPattern");
        if (this.queryPattern == null) {
            throw new MappingInitializationException("MappingInitializationException: Can't initialize CSV mapping " + this.mapDescr.mappingName + ". No query pattern specified.");
        }
        this.querySearchFragment = super.getPropertyByName("ConditionFragment");

        final String driver = getPropertyByName("Driver");

        final String url = getPropertyByName("URL");

        try {
            this.fdbHandler = openDatabaseHandler(driver, url);
        } catch (final Exception e) {
            throw new MappingInitializationException("MappingInitializationException: Can't initialize CSV mapping " + this.mapDescr.mappingName + "\n" + e.toString());
        }
    }

    /**
     * Opens the connection to the CSV files through the CSV JDBC driver, with the separator,
     * header and file extension of the mapping call.
     *
     * @param driver the JDBC driver class
     * @param url the JDBC URL
     * @return the handler of the open connection
     * @throws Exception if the connection cannot be opened
     */
    protected DatabaseHandler openDatabaseHandler(final String driver, final String url) throws Exception {
        final String sep = getPropertyByName("Separator");

        final String header = getPropertyByName("Header");

        final String ext = getPropertyByName("Extension");

        final FileDatabaseConnectionData fileDbCon = new FileDatabaseConnectionData();
        fileDbCon.setDatabaseDriver(driver);
        fileDbCon.setDatabaseUrl(url);
        fileDbCon.addProperty("_CSV_Separator", (sep != null) ? sep : "\t");
        fileDbCon.addProperty("separator", (sep != null) ? sep : "\t");
        fileDbCon.addProperty("_CSV_Header", (header != null) ? header : "true");
        fileDbCon.addProperty("suppressHeaders", String.valueOf("false".equalsIgnoreCase(header)));
        fileDbCon.addProperty("fileExtension", "." + ((ext != null) ? ext : "csv"));
        fileDbCon.addProperty("csvfileExtension", (ext != null) ? ext : "csv");

        return new FileDatabaseHandler(fileDbCon);
    }

    /**
     * Return an object list for the given result set and types.
     * @param rs
     * @param objecttype
     * @param datasource
     * @param idAttribute
     * @return
     */
    private ObjectInstances getObjectsFromCSVResult(final ResultSet rs, final String objecttype, final String datasource, final String idAttribute) throws SQLException {
        // get the meta data of the result set to fetch the column names
        ObjectInstance obj;
        final ResultSetMetaData rsmd = rs.getMetaData();
        final int nrOfCols = rsmd.getColumnCount();
        final ObjectInstances result = new ObjectInstances(objecttype, datasource, idAttribute);
        /*
         * Iterate over the results.
         */
        while (rs.next()) {
            final HashMap<String, String> attributes = new HashMap<String, String>();
            /*
             * Note that the count starts with 1 (not with 0),
             * therefore the loop is set <=nrOfCols
             */
            for (int count = 1; count <= nrOfCols; count++) {
                // Read object values from the result set
                final String s = rs.getString(count);
                // Check whether the value is set, otherwise the object id is
                // probably not in the source
                if (!rs.wasNull()) {
                    // Add the name-value pair to the attributes
                    attributes.put(rsmd.getColumnLabel(count), s);
                }
            }
            obj = new ObjectInstance(objecttype, datasource, idAttribute, attributes);
            result.add(obj);
        }
        return result;
    }

    /**
     * Execute a query mapping and return the corresponding result.
     * 
     * @param mapDescr
     * @param query
     * @return
     * @throws MappingExecutionException
     */
    public ObjectInstances executeQueryMapping(final MappingDescription mapDescr, final String query) throws MappingExecutionException {
        final ObjectInstance dummyObject = new ObjectInstance(mapDescr.inputObjectType, mapDescr.inputSource, mapDescr.inputIdAttribute);
        dummyObject.setValue("Query", query);
        dummyObject.setValue("_%isQuery", "1");
        return executeSingleMapping(mapDescr, dummyObject);
    }

    /**
     * Execute a search mapping and return the corresponding result.
     * 
     * @param mapDescr
     * @param keywordString
     * @return
     * @throws MappingExecutionException
     */
    public ObjectInstances executeSearchMapping(final MappingDescription mapDescr, final String keywordString) throws MappingExecutionException {
        ResultSet rs;
        try {
            /*
             * Get the results from the database.
             */
            final ArrayList<String> values = new ArrayList<String>();
            final PreparedStatement stmt = this.fdbHandler.prepareStatement(super.replaceSearchPattern(this.queryPattern, this.querySearchFragment, keywordString, values));
            try {
                for (int count = 0; count < values.size(); count++) {
                    stmt.setString(count + 1, values.get(count));
                }
                rs = stmt.executeQuery();
                return getObjectsFromCSVResult(rs, mapDescr.outputObjectType, mapDescr.outputSource, mapDescr.outputIdAttribute);
            } finally {
                // closing the statement closes its result set
                stmt.close();
            }
        } catch (final SQLException e) {
            throw new MappingExecutionException("MappingExecutionException: CSV search mapping " + mapDescr.mappingName + "\n" + e.toString());
        }
    }

    /**
     * Execute mapping for one object using a pattern query.
     * 
     * @param mapDescr
     * @param inputObjectInstance
     * @return
     * @throws MappingExecutionException
     */
    public ObjectInstances executeSingleMapping(final MappingDescription mapDescr, final ObjectInstance inputObjectInstance) throws MappingExecutionException {
        ResultSet rs;

        try {
            /*
             * Get the results from the database.
             */
            rs = this.fdbHandler.executeSelect(rewriteMappingPattern(inputObjectInstance.attributes, true));
            try {
                return getObjectsFromCSVResult(rs, mapDescr.outputObjectType, mapDescr.outputSource, mapDescr.outputIdAttribute);
            } finally {
                this.fdbHandler.closeStatement(rs);
            }
        } catch (final SQLException e) {
            throw new MappingExecutionException("MappingExecutionException: CSV single mapping " + mapDescr.mappingName + "\n" + e.toString());
        }
    }

    /**
     * Execute a Bulk Mapping which has a single mapping query that provides
     * both a input attribute and output attributes of the matched objects.
     * 
     * @param mapDescr
     * @param inputObjectInstances
     * @return MappingResult
     * @throws MappingExecutionException
     */
    public MappingResult executeBulkMapping(final MappingDescription mapDescr, final ObjectInstances inputObjectInstances) throws MappingExecutionException {
        ResultSet rs;

        final MappingResult result = new MappingResult(mapDescr.inputObjectType, mapDescr.inputSource, mapDescr.inputIdAttribute, mapDescr.outputObjectType, mapDescr.outputSource, mapDescr.outputIdAttribute);

        if (inputObjectInstances.size() == 0) {
        	return result;
        }
        
        try {
            /*
             * Get the results from the database.
             */
            rs = this.fdbHandler.executeSelect(rewriteMappingPattern(inputObjectInstances.getAllAttributeValues(), false));
            try {
                /*
                 * we assume that the first result set column contains the object id
                 * values for object identification in order to match the results to
                 * the input objects.
                 */
                final ResultSetMetaData sqlResultMetaData = rs.getMetaData();
                final int nrOfCols = sqlResultMetaData.getColumnCount();
                final StringArray domainAttrNames = new StringArray();

                // First attribute of the result set is the id attribute
                domainAttrNames.add(sqlResultMetaData.getColumnLabel(1));
                // Check if _confidence has been delivered by result set
                int colnoConfidence = -1;
                for (int count = 1; count <= nrOfCols; count++) {
                    if (sqlResultMetaData.getColumnLabel(count).equals("_confidence")) {
                        colnoConfidence = count;
                        break;
                    }
                }

                /*
                 * Iterate over the results and build for each result a domain
                 * object using the assumption that the first column contains
                 * the ids of the input objects.
                 */
                while (rs.next()) {

                    final ObjectInstance domain = new ObjectInstance(mapDescr.inputObjectType, mapDescr.inputSource, mapDescr.inputIdAttribute);
                    domain.setIdAttributeValue(rs.getString(1));
                    final HashMap<String, String> attributes = new HashMap<String, String>();
                    float confidence = 1.0f; // If no confidence available, i.e.
                    // pure query based mapping has
                    // been executed
                    /*
                     * The first column holds the id, therefore the count starts
                     * with 2 and the loop is set <=nrOfCols
                     */
                    for (int count = 2; count <= nrOfCols; count++) {
                        if (count != colnoConfidence) {
                            // Read object values from the result set
                            final String s = rs.getString(count);
                            // Check whether the value is set, otherwise the object
                            // id
                            // is probably not in the source
                            if (!rs.wasNull()) {
                                // Add the name-value pair to the attributes
                                attributes.put(sqlResultMetaData.getColumnLabel(count), s);
                            }
                        } else {
                            final float value = rs.getFloat(count);
                            if (!rs.wasNull()) {
                                confidence = value;
                                System.out.println("Confidence:" + confidence);
                            }
                        }
                    }
                    final ObjectInstance obj = new ObjectInstance(mapDescr.outputObjectType, mapDescr.outputSource, mapDescr.outputIdAttribute, attributes);
                    result.addPair(domain, obj, confidence);
                }
                return result;
            } finally {
                this.fdbHandler.closeStatement(rs);
            }
        } catch (final SQLException e) {
            throw new MappingExecutionException("MappingExecutionException: CSV bulk mapping " + mapDescr.mappingName + "\n" + e.toString());
        }
    }

    /**
     * Closes all connections and statements of the connection handler.
     * 
     * @throws MappingInitializationException
     */
    public void closeMapping() throws MappingInitializationException {
        try {
            this.fdbHandler.closeDatabaseConnection();
        } catch (final SQLException e) {
            throw new MappingInitializationException(e.toString());
        }
    }

    /**
     * Calls isDbConnectionsAlive() of FileDatabaseHandler to check if mapping
     * is initialized properly, i.e. connections and statements are open.
     * 
     * @return true if the mapping is initialized properly.
     * @throws MappingInitializationException
     */
    public boolean isInitialized() throws MappingInitializationException {
        try {
            return this.fdbHandler.isDbConnectionsAlive();
        } catch (final SQLException e) {
            throw new MappingInitializationException("MappingCSV.isInitialized(): " + e.toString());
        }
    }

    /**
     * <p>
     * Replaces the placeholder in the <tt>queryPattern</tt> String with the
     * actual values from the HashMap.
     * </p>
     * 
     * <p>
     * The pattern is a String with placeholders that correspond to the
     * objects attributes.<br>
     * Replacing the placeholder by the actual values of the object results in
     * an executable SQL query of the Database.
     * </p>
     * 
     * @param   attributes   Values of the objects attributes
     * @param   quote        Doubles ' signs in the attribute values
     * @return  String with a valid SQL
     */
    private String rewriteMappingPattern(final HashMap<String, String> attributes, final boolean quote) {
        String result = this.queryPattern;
        String attrName;
        /*
         * Replace each placeholder with the actual value of the attribute hold
         * by the HashMap
         */
        for (final Iterator<String> attrIt = attributes.keySet().iterator(); attrIt.hasNext();) {
            attrName = attrIt.next();
            String value = attributes.get(attrName);
            value = (quote && value != null) ? value.replaceAll("'", "''") : value;
            result = Pattern.compile("\\[" + attrName + "\\]", Pattern.CASE_INSENSITIVE).matcher(result).replaceAll(value != null ? Matcher.quoteReplacement(value) : "");
        }
        return result.replaceAll("\n", " ");
    }

    /**
     * <p>(<tt>NOT IMPLEMENTED</tt>)</p>
     * <p>Always throws a MappingExecutionException.</p>
     * 
     * @param   mapDescr      MappingDescription to use
     * @param   leftObject    First object to apply the matcher
     * @param   rightObject   Second object to apply the matcher
     * @return  MappingResult with the correspondences returned by the matcher
     * @throws  MappingExecutionException
     */
    public MappingResult executeSingleMatcher(final MappingDescription mapDescr, final ObjectInstance leftObject, final ObjectInstance rightObject) throws MappingExecutionException {
        throw new MappingExecutionException("MappingExecutionException: Single matcher is not supported for CSV files.");
    }

    /**
     * <p>(<tt>NOT IMPLEMENTED</tt>)</p>
     * <p>Always throws a MappingExecutionException.</p>
     * 
     * @param   mapDescr      MappingDescription to use
     * @param   mapResult     MappingResult to process
     * @return  MappingResult with the correspondences returned by the matcher
     * @throws  MappingExecutionException
     */
    public MappingResult executeBulkMatcher(final MappingDescription mapDescr, final MappingResult mapResult) throws MappingExecutionException {
        throw new MappingExecutionException("MappingExecutionException: Bulk matcher is not supported for CSV files.");
    }

    /**
     * <p>(<tt>NOT IMPLEMENTED</tt>)</p>
     * <p>Always throws a MappingExecutionException.</p>
     * 
     * @param   mapDescr      MappingDescription to use
     * @param   inputObjectInstances      First objects to apply the matcher
     * @param   outputObjectInstances     Second objects to apply the matcher
     * @return  MappingResult with the correspondences returned by the matcher
     * @throws  MappingExecutionException
     */
    public MappingResult executeBulkMatcherAll(final MappingDescription mapDescr, final ObjectInstances inputObjectInstances, final ObjectInstances outputObjectInstances) throws MappingExecutionException {
        throw new MappingExecutionException("MappingExecutionException: Bulk matcher is not supported for CSV files.");
    }

    /**
     * Query generation is not supported; always throws a MappingExecutionException.
     * 
     * @param mapDescr
     * @param inputObjectInstances
     * @return
     * @throws MappingExecutionException
     */
    public ArrayList<String> executeQueryGenerator(final MappingDescription mapDescr, final ObjectInstances inputObjectInstances) throws MappingExecutionException {
        throw new MappingExecutionException("MappingExecutionException: Query generation is not supported for CSV files.");
    }

    /**
     * Bulk query mapping is not supported; always throws a MappingExecutionException.
     */
    public HashMap<String, ObjectInstances> executeBulkQueryMapping(final MappingDescription mapDescr, final ArrayList<String> queries) throws MappingExecutionException {
        throw new MappingExecutionException("MappingExecutionException: Bulk Query mapping is not supported for CSV files.");
    }
}
