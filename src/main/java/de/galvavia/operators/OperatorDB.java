package de.galvavia.operators;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.exception.UnknownMappingException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.exception.WrongTypeException;
import de.galvavia.mapping.CacheDB;
import de.galvavia.mapping.Mapping;
import de.galvavia.mapping.MappingHandler;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.repository.ExecutionPlanner;
import de.galvavia.utils.DatabaseHandler;
import de.galvavia.utils.array.IntArray;
import de.galvavia.utils.array.StringArray;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The class OperatorDB contains the queries for executing operators on the
 * database cache.
 * 
 */
public class OperatorDB {

	private final transient Log log = LogFactory.getLog(getClass());
	
	/** DatabaseHandler */
	private DatabaseHandler dbHandler;
	
	/** Cache */
	public CacheDB cache;
	
	/** MappingHandler */
	protected MappingHandler mapHandler;

	/** ExecutionPlanner */
	protected ExecutionPlanner execPlanner;
	
	/** Precompiled SQL statement for storing mapping results */
	private PreparedStatement prepSQLStoreMappingResult;
	
	/**
	 * Creates a new operators database instance.
	 * 
	 * @throws CacheExecutionException
	 *             Failure
	 */
	public OperatorDB(CacheDB cache, MappingHandler mapHandler,
			ExecutionPlanner execPlanner) throws CacheExecutionException {
		this.cache = cache;
		this.dbHandler = cache.dbHandler;
		this.mapHandler = mapHandler;
		this.execPlanner = execPlanner;
		// Create statement for storing mapping results in the cache
		try {
			prepSQLStoreMappingResult = dbHandler.prepareStatement("insert into op_mapresult "
					+ "(opmr_inputobjectid_fk, opmr_inputsameid_fk, opmr_inputldsid_fk, opmr_inputconfidence, "
					+ "opmr_outputobjectid_fk, opmr_outputsameid_fk, opmr_outputldsid_fk, opmr_outputconfidence, "
					+ "opmr_confidence, opmr_occurence, opmr_flag, opmr_mapresultid_fk, "
					+ "opmr_jd00, opmr_jd01, opmr_jd10, opmr_jd11) "
					+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		} catch (SQLException e) {
			throw new CacheExecutionException("CacheExecutionException: "
					+ "Could not initialize OperatorDB!\n" + e.toString());
		}

	}

	/**
	 * Creates a query temporary query table. The temporary table contains
	 * object instances and the union of their attributes.
	 * 
	 * @param flag
	 *            Identifier
	 * @throws OperatorExecutionException
	 *             Failure
	 */
	protected void createQueryTable(int flag, int objecttypeId)
			throws OperatorExecutionException {
		// vector for stored statements
		StringArray sql = new StringArray();
		// insert statements and the values of their parameters
		StringArray inserts = new StringArray();
		ArrayList<StringArray> insertValues = new ArrayList<StringArray>();
		// stringbuffer for statements
		StringBuffer sqlStmt = new StringBuffer();
		// Name of the temporary table
		String tableName = "op_query" + flag;

		try {
			// create table
			// remove the old table if it still exists
			sql.add("DROP TABLE IF EXISTS " + tableName);
			// create new table:
			// the first column contains the group id,
			// followed by one column per attribute
			sqlStmt.append("CREATE TABLE " + tableName + " (op_samegroup int");
			// get all occurring attribute names together with their lds
			ResultSet sqlResult = dbHandler
					.executeSelect("select distinct ds_name, attr_name from op_aggregatedobject "
							+ "join object on (opao_objectid_fk = obj_id) "
							+ "join lds on (obj_ldsid_fk = lds_id) "
							+ "join datasource on (lds_datasourceid_fk = ds_id) "
							+ "join attribute on (obj_id = attr_objectid_fk) "
							+ "where opao_flag = "
							+ flag
							+ " order by lds_id, attr_name");
			// for each attribute in the table create a column
			while (sqlResult.next()) {
				sqlStmt.append(", ");
				sqlStmt.append(quoteIdentifier(sqlResult.getString(1) + "_"
						+ sqlResult.getString(2)));
				sqlStmt.append(" varchar(100)");
			}
			dbHandler.closeStatement(sqlResult);
			sqlStmt.append(") ENGINE=MEMORY DEFAULT CHARSET=latin1;");
			// add statement to vectore
			sql.add(sqlStmt.toString());
			// now get all object instances of the LDS
			// and their attributes
			int lastSame = -1;
			StringArray attrNames = null;
			StringArray attrValues = null;
			sqlResult = dbHandler
					.executeSelect("select distinct obj_id, opao_samegroup, lds_id, obj_attributeidvalue, attr_name, attr_value from op_aggregatedobject "
							+ "join object on (opao_objectid_fk = obj_id) "
							+ "join lds on (obj_ldsid_fk = lds_id) "
							+ "join attribute on (obj_id = attr_objectid_fk) "
							+ "where opao_flag = "
							+ flag
							+ " order by opao_samegroup");
			// build insert statements for table
			while (true) {
				// loop over all attributes and build the insert statements
				// for the table
				boolean last = !sqlResult.next();
				if (last || sqlResult.getInt(2) != lastSame) {
					// use insert statement only if there is any attribute
					// and if it's not the initial entry of the rs
					if ((lastSame != -1) && (attrNames.size() > 0)) {
						// insert values into table
						sqlStmt = new StringBuffer("insert into " + tableName
								+ " (op_samegroup");
						for (int att = 0; att < attrNames.size(); att++) {
							sqlStmt.append(",");
							sqlStmt.append(quoteIdentifier(attrNames.get(att)));
						}
						sqlStmt.append(") values (");
						sqlStmt.append(lastSame);
						for (int att = 0; att < attrValues.size(); att++) {
							sqlStmt.append(",?");
						}
						sqlStmt.append(")");
						inserts.add(sqlStmt.toString());
						insertValues.add(attrValues);
					}
					// jump out if no more element
					if (last)
						break;
					// switch to new object instance
					lastSame = sqlResult.getInt(2);
					attrNames = new StringArray();
					attrValues = new StringArray();
				}
				// correct object instance: values of its attributes
				if (!(attrNames.contains(cache.datasources[sqlResult.getInt(3)] + "_" + sqlResult.getString(5)))) {
					attrNames.add(cache.datasources[sqlResult
							.getInt(3)] + "_" + sqlResult.getString(5));
					attrValues.add(sqlResult.getString(6));
				}
			}
			dbHandler.closeStatement(sqlResult);
			// execute the statements, then the inserts with their values
			dbHandler.executeDml(sql.getArray());
			for (int ins = 0; ins < inserts.size(); ins++) {
				PreparedStatement insert = dbHandler.prepareStatement(inserts.get(ins));
				for (int att = 0; att < insertValues.get(ins).size(); att++)
					insert.setString(att + 1, insertValues.get(ins).get(att));
				insert.executeUpdate();
				insert.close();
			}
		} catch (SQLException e) {
			throw new OperatorExecutionException(
					"OperatorExecutionException: Could not create temporary query table.\n"
							+ e.toString());
		}
	}

	/**
	 * Quotes a column name for use as an identifier in a statement.
	 * 
	 * @param name
	 *            Column name
	 * @return Quoted column name
	 */
	private static String quoteIdentifier(String name) {
		return "`" + name.replace("`", "``") + "`";
	}

	/**
	 * Builds a query including the aggregated attribute values from a given
	 * String which looks like [attributename]
	 * 
	 * @param scriptQuery
	 *            String to process
	 * @param defaultPrefix
	 *            Prefix for attributes
	 * @return Expanded select statement and query part in two elements
	 * @throws OperatorExecutionException
	 *             Failure
	 * @throws UnknownSourceException
	 *             Unknown source
	 */
	protected String[] buildQuery(String scriptQuery, String defaultPrefix, boolean joinObjects, String[] aggrObjectType,
			int attrVarId) throws OperatorExecutionException,
			UnknownSourceException {
		return buildQuery(scriptQuery, defaultPrefix, joinObjects, aggrObjectType, attrVarId, 0, 0, false);
	}
	
	protected String[] buildQuery(String scriptQuery, String defaultPrefix, boolean joinObjects, String[] aggrObjectType,
			int attrVarId, int attrDomainVarId, int attrRangeVarId, boolean queryMRasAMR) throws OperatorExecutionException,
			UnknownSourceException {
		return buildQuery(scriptQuery, defaultPrefix, joinObjects, aggrObjectType, attrVarId, attrDomainVarId, attrRangeVarId, queryMRasAMR, new StringArray());
	}
	
	protected String[] buildQuery(String scriptQuery, String defaultPrefix, boolean joinObjects, String[] aggrObjectType,
			int attrVarId, int attrDomainVarId, int attrRangeVarId, boolean queryMRasAMR, StringArray attributes) throws OperatorExecutionException,
			UnknownSourceException {
		// Initialize the vectors for attributes and lds.
		IntArray lds = new IntArray();
		IntArray fused = new IntArray();
		int currFused = 0;

		// Split small query into pieces: 
		// snipplets whithin [ and ]
		// and the rest
		String[] attr = scriptQuery.split("(\\[|\\])");
		String sqlQuery = attr[0];
		// parse each of the snipplets
		for (int pos = 1; pos < attr.length; pos += 2) {
			// get the attribute name
			// if its in the list yet, this step is skipped
			if (!(attributes.contains(attr[pos]))) {
				// Check, if it's "lds.attrName" or just "attrName".
				int currLds = -1;
				currFused = 0;
				// if there is a prefix and it is an attribute
				// which is not reserved, add prefix
				if(defaultPrefix != null && !attr[pos].startsWith("_"))
					attr[pos] = defaultPrefix+"."+attr[pos];
				// now split and check input
				String[] point = attr[pos].split("\\.");
				// for a single map: no aggregated object types allowed
				if(aggrObjectType == null) {
					switch(point.length) {
					case 1:
						// only confidence of a mapping allowed here
						if(!(attr[pos].startsWith("_"))) 
							throw new OperatorExecutionException("Wrong attribute name "+attr[pos]);
						break;
					case 2:
						// allow objectype prefixes
						if(attr[pos].startsWith("domain.") || attr[pos].startsWith("range.")) {
						} else
							throw new OperatorExecutionException("Ambiguous attribute name "+attr[pos]);						
						break;
					default:
						throw new OperatorExecutionException("Wrong attribute name "+attr[pos]);
					}					
				} else {
					// if there is an aggregated object type
					// allow the specification of aggregated object types
					// and aggregate values with max
					switch(point.length) {
					case 1:
						// only confidence of a mapping allowed here
						if(!(attr[pos].startsWith("_"))) 
							throw new OperatorExecutionException("Wrong attribute name "+attr[pos]);
						break;
					case 2:
						// allow objectype prefixes
						if(attr[pos].startsWith("domain.") || attr[pos].startsWith("range.")) {
							// set flag, so that value is aggregated with min
							currFused = 1;
						} else
							throw new OperatorExecutionException("Ambiguous attribute name "+attr[pos]);						
						break;
					case 3:
						// allow ldsid prefixes
						if(attr[pos].startsWith("domain.") || attr[pos].startsWith("range.")) {
							// fetch ldsid
							currLds = cache.getLdsId(
									aggrObjectType[point[0].equalsIgnoreCase("domain")?0:1],
									point[1]);
							// change attribute name
							attr[pos] = point[0]+"."+point[2];
						} else
							throw new OperatorExecutionException("Ambiguous attribute name "+attr[pos]);						
						break;
					default:
						throw new OperatorExecutionException("Wrong attribute name "+attr[pos]);
					}					
				}
				// Both cases OK: add to vector
				attributes.add(attr[pos]);
				lds.add(currLds);
				fused.add(currFused);
			} else
				// an attribute listed before keeps its own fused flag
				currFused = fused.get(attributes.indexOf(attr[pos], false));
			// add the value to the select statement
			if (currFused == 0) {
				// non fused attribute: use the plain value,
				// reserved attributes are aggregated with max for aggregated object types
				if (attr[pos].startsWith("_")) {
					if(aggrObjectType == null)
						sqlQuery = sqlQuery + " opmr" + attr[pos] + " ";
					else
						sqlQuery = sqlQuery + " max(opmr" + attr[pos] + ") ";					
				} else
					sqlQuery = sqlQuery
							+ " a_"
							+ attributes.indexOf(attr[pos], true)
							+ ".attr_value ";
			} else {
				// if it is a fused attribute, use min()
				if(queryMRasAMR)
					sqlQuery = sqlQuery
						+ " a_"
						+ attributes.indexOf(attr[pos], true)
						+ ".attr_value ";
				else
					sqlQuery = sqlQuery
						+ " min(a_"
						+ attributes.indexOf(attr[pos], true)
						+ ".attr_value) ";
			}
			if (pos + 1 < attr.length)
				sqlQuery = sqlQuery + attr[pos + 1];
		}

		// StringBuffer for attributes
		StringBuffer join = new StringBuffer();
		// build the join statements: join
		// object instances
		if(joinObjects)
			join.append(
				" from op_mapresult as leftobject join op_mapresult as rightobject on " +
				"(leftobject.opmr_flag=0 and rightobject.opmr_flag=1) ");
		else
			join.append(" from op_mapresult  ");
		// now the signed attributes
		for (int pos = 0; pos < attributes.size(); pos++) {
			// reserved names will not be joined
			if (attributes.get(pos).startsWith("_") ||
					attributes.get(pos).equalsIgnoreCase("domain._confidence") ||
					attributes.get(pos).equalsIgnoreCase("range._confidence") )
				continue;
			// non fused attributes require a different table
			if (fused.get(pos) == 0)
				join.append(" left outer join attribute ");
			else
				join.append(" left outer join attribute_fused ");
			join.append("a_" + pos);
			if(joinObjects)
				// conditions for left and right object of the mapping
				join.append(" on ("	+
					(attributes.get(pos).startsWith("domain.")?
						"leftobject.opmr_input":
					"rightobject.opmr_input"));
			else
				join.append(" on (opmr_" + 
					(attributes.get(pos).startsWith("domain.")?
						"input":
							"output"));
			if (fused.get(pos) == 0) {
				// for non fused attribute use the objects id
				join.append("objectid_fk = a_" + pos + ".attr_objectid_fk and a_"
						+ pos + ".attr_name = '");
			} else {
				// for fused attributes use the sameid
				join.append("sameid_fk = a_" + pos + ".attr_sameid_fk and a_"
						+ pos + ".attr_varid_fk = ");
				// use the right varid depending on the attribute name
				if(attributes.get(pos).startsWith("domain.")) {
					join.append(attrDomainVarId);
				} else if (attributes.get(pos).startsWith("range.")) {
					join.append(attrRangeVarId);
				} else
					join.append(attrVarId);
				join.append(" and a_"
						+ pos + ".attr_name = '");
			}
			// the attribute name without its domain/range prefix
			join.append(attributes.get(pos).startsWith("domain.")?
					attributes.get(pos).substring(7):
					attributes.get(pos).substring(6));
			join.append("' ");
			// if a lds have been set
			// join the id
			if (lds.get(pos) != -1) {
				if(joinObjects)
					join.append(" and "+
							(attributes.get(pos).startsWith("domain.")?
									"leftobject.opmr_input":
								"rightobject.opmr_input"));
				else
					join.append(" and opmr_"+ 
							(attributes.get(pos).startsWith("domain.")?
									"input":
										"output"));
				join.append("ldsid_fk = "
						+ lds.get(pos));
			}			
			join.append(" )");
		}
		
		// return joins and select query
		String[] result = new String[2];
		result[0] = join.toString();
		result[1] = sqlQuery;
		return result;
	}

	/**
	 * Fills a query result object with data from a database query, which looks
	 * like the pattern using { and } for the attributes. Example:
	 * Hotel {in_hotel} {in_name} will be queried Hotel Sheraton Bremen Airport =>
	 * Hotel, attribute value of in_hotel, attribute value of in_name.
	 * 
	 * @param queryObjects
	 *            Objects to query
	 * @param queryPattern
	 *            Pattern of query string
	 * @return Hashmap with queryResult
	 * @throws SQLException
	 *             Failure
	 */
	public HashMap<Integer, String> buildMultipleQueries(ObjectInstancesId queryObjects, String queryPattern) throws SQLException {
		storeObjectInstances(queryObjects, 0, true);
		// split the String
		String[] attr = queryPattern.split("(\\{|\\})");
		// build select and join statement
		StringBuffer querySelect = new StringBuffer("''");
		StringBuffer queryJoin = new StringBuffer(" from op_mapresult");
		for(int pos=0;pos<attr.length;pos++) {
			querySelect.insert(0,"concat(");
			querySelect.append(",");
			if(pos%2==0) {
				querySelect.append("'"+attr[pos].replace("'", "''")+"'");
			} else {
				querySelect.append("a_"+pos+".attr_value");
				queryJoin.append(" left outer join attribute a_"+pos);
				queryJoin.append(" on (opmr_inputobjectid_fk = a_"+pos+".attr_objectid_fk and a_"+pos+".attr_name = '"+attr[pos].replace("'", "''")+"')");
			}
			querySelect.append(")");
		}
		HashMap<Integer, String> result = new HashMap<Integer, String>();
		querySelect.insert(0, "select opmr_inputobjectid_fk, ");
		querySelect.append(queryJoin);
		// execute query and iterate over all results
		ResultSet sqlResult = dbHandler.executeSelect(querySelect.toString());
		while(sqlResult.next()) {
			String query = sqlResult.getString(2);
			if(!sqlResult.wasNull())
				result.put(sqlResult.getInt(1), query);
		}					
		// close the rs
		dbHandler.closeStatement(sqlResult);
		return result;
	}

	/**
	 * This method loads the objects from a given LDS. Collects all object ids
	 * of a LDS.
	 * 
	 * @param objecttype
	 *            Objecttype to load
	 * @param datasource
	 *            Datasource to load
	 * @return ObjectInstancesId
	 * @throws UnknownSourceException
	 *             Unknown source
	 * @throws OperatorExecutionException
	 *             Failure
	 */
	public ObjectInstancesId loadObjectInstances (
				String objecttype,
				String datasource)
	throws UnknownSourceException, OperatorExecutionException {
		// Collect all object ids of a LDS.
		int ldsId = cache.getLdsId(objecttype, datasource);
		try {
			ResultSet sqlResult = dbHandler
					.executeSelect("SELECT obj_id, 1 from object where obj_ldsid_fk =" + ldsId);
			ObjectInstancesId result = cache.convertResultsetToObjectInstancesId(sqlResult, ldsId);
			sqlResult.close();
			return result;
		} catch (SQLException e) {
			throw new OperatorExecutionException("Could not load LDS " +
					objecttype + "@" + datasource);
		}
	}

	/**
	 * Loads the mapping result for these left objects
	 * 
	 * @param mapName
	 *            Mapping name.
	 * @return MappingResultId
	 * @throws OperatorExecutionException
	 *             Failure
	 * @throws UnknownMappingException
	 *             Unknown mapping
	 */
	public MappingResultId loadMappingResult(String mapName)
			throws OperatorExecutionException, UnknownMappingException {
		Mapping mapping = mapHandler.getMapping(mapName);
		try {
			StringBuffer sql = new StringBuffer("SELECT mr_leftobjectid_fk, mr_rightobjectid_fk, mr_confidence, 1, mr_mappingid_fk from mapresult "
					+ "where not (mr_rightobjectid_fk is null)");
			sql.append("and mr_mappingid_fk ="
					+ mapping.mappingId);
			if(mapping.mapDescr.paramString==null)
				sql.append(" and mr_param is null");
			else
				sql.append(" and mr_param = \""
					+ mapping.mapDescr.paramString.replace("\"", "\"\"") + "\"");
			ResultSet sqlResult = dbHandler.executeSelect(sql.toString());
			MappingResultId result = cache.convertResultsetToMappingResultId(
					sqlResult, mapping.inputLDSId, mapping.outputLDSId);
			sqlResult.close();
			return result;
		} catch (SQLException e) {
			throw new OperatorExecutionException(
					"Could not load mapping result  " + mapName);
		}
	}

	/**
	 * Removes a mapping result from the cache
	 * 
	 * @param objects
	 *            Objects for which to delete mappings.
	 * @param mapName
	 *            Mapping name.
	 * @throws UnknownMappingException
	 *             Unknown mapping
	 * @throws WrongTypeException
	 *             Incompatible object types
	 * @throws OperatorExecutionException
	 *             Failure
	 */
	public void deleteMappingResult(ObjectInstancesId objects, String mapName)
			throws UnknownMappingException, WrongTypeException,
			OperatorExecutionException {
		Mapping mapping = mapHandler.getMapping(mapName);
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("delete from mapresult "
					+ "where mr_mappingid_fk = ");
			sql.append(mapping.mappingId);
			if (objects != null) {
				// Check if objects have input LDS type.
				if (mapping.inputLDSId != objects.ldsId)
					throw new WrongTypeException(
							"Operator deleteMapResult: Incompatible lds ("
									+ cache.objecttypes[objects.ldsId] + "@"
									+ cache.datasources[objects.ldsId] + " vs. "
									+ cache.objecttypes[mapping.inputLDSId] + "@"
									+ cache.datasources[mapping.inputLDSId] + ")");
				sql.append(" and mr_leftobjectid_fk in (");
				sql.append(objects.getIdList());
				sql.append(")");
			}
			dbHandler.executeDml(sql.toString());
		} catch (SQLException e) {
			throw new OperatorExecutionException(
					"Could not delete mapping result  " + mapName);
		}
	}

	/**
	 * Removes the (set of) attribute for a given set of objects
	 * 
	 * @param objects
	 *            Objects for which to delete attributes
	 * @param attrName
	 *            Attribute name to delete
	 * @throws OperatorExecutionException
	 *             Failure
	 */
	public void deleteAttributes(ObjectInstancesId objects, String attrName)
			throws OperatorExecutionException {
		// remember the ID-Attribute
		String idAttribute = cache.ldsDescription[objects.ldsId].getIdAttribute();
		// delete all attributes but the id attribute
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("delete from attribute where attr_objectid_fk in (");
			sql.append(objects.getIdList());
			sql.append(") and attr_name != '");
			sql.append(idAttribute == null ? null : idAttribute.replace("'", "''"));
			sql.append("'");
			if(attrName != null) {
				sql.append(" and attr_name = '");
				sql.append(attrName.replace("'", "''"));
				sql.append("'");
			}
			dbHandler.executeDml(sql.toString());
		} catch (SQLException e) {
			throw new OperatorExecutionException(
					"Could not delete attributes");
		}
	}

	/**
	 * Writes the domainID into the table for result matches.
	 * 
	 * @param objects
	 *            Set of objects.
	 * @param flag
	 *            Identifier
	 * @param truncate
	 *            Truncate existing data
	 * @param from
	 *            Skip to record
	 * @param to
	 *            Stop at record
	 * @throws SQLException
	 *             Failure
	 */
	protected void storeObjectInstances(ObjectInstancesId objects, int flag, boolean truncate,
			int from, int to) throws SQLException {
		// Empty the table if truncate is set.
		if (truncate)
			dbHandler.executeDml("TRUNCATE TABLE op_mapresult");
		// Fill all correspondences into the table.
		// Clear the statement which may exists from previous calculations.
		prepSQLStoreMappingResult.clearBatch();
		int i = -1;
		int batchcounter = 0;
		for (int id: objects.objects) {
			// skip to starting record			
			if(++i<from) continue; 
			// stop if "to" limit is reached (only if to>-1)
			if(to>-1 && i>=to) break;
			// Insert input object into the table.
			prepSQLStoreMappingResult.setInt(1, id);
			prepSQLStoreMappingResult.setNull(2, java.sql.Types.INTEGER);
			prepSQLStoreMappingResult.setNull(3, java.sql.Types.INTEGER);
			prepSQLStoreMappingResult.setFloat(4, 1.0f);
			// other object is empty
			// so use nulls
	        prepSQLStoreMappingResult.setNull(5, java.sql.Types.INTEGER);
			prepSQLStoreMappingResult.setNull(6, java.sql.Types.INTEGER);
			prepSQLStoreMappingResult.setNull(7, java.sql.Types.INTEGER);
			prepSQLStoreMappingResult.setNull(8, java.sql.Types.FLOAT);
			// confidence is null
			prepSQLStoreMappingResult.setNull(9, java.sql.Types.FLOAT);
			// occurence is null
			prepSQLStoreMappingResult.setNull(10, java.sql.Types.INTEGER);
			prepSQLStoreMappingResult.setInt(11, flag);
			// mapping is null
			prepSQLStoreMappingResult.setNull(12, java.sql.Types.INTEGER);
			prepSQLStoreMappingResult.setNull(13, java.sql.Types.FLOAT);
			prepSQLStoreMappingResult.setNull(14, java.sql.Types.FLOAT);
			prepSQLStoreMappingResult.setNull(15, java.sql.Types.FLOAT);
			prepSQLStoreMappingResult.setNull(16, java.sql.Types.FLOAT);
			// add query to batch
			prepSQLStoreMappingResult.addBatch();
			batchcounter++;
		}
		if (batchcounter > 0)
			prepSQLStoreMappingResult.executeBatch();
	}

	protected void storeObjectInstances(ObjectInstancesId objects, int flag, boolean truncate)
	throws SQLException {
		storeObjectInstances(objects, flag, truncate, -1, -1);
	}

	/**
	 * Writes the result correspondences into the table for result matches. The
	 * method is working for 1:1 mappings without same-IDs correspondence.
	 * 
	 * @param mapResult
	 *            MappingResultId containing correspondences
	 * @param flag
	 *            Identifier
	 * @param truncate
	 *            Truncate existing data
	 * @param setJD
	 *            Set joint distributions
	 * @param setNoOfMatches
	 *            Set number of matches
	 * @param setTop
	 *            Set Top-k matches
	 * @throws SQLException
	 *             Failure
	 */
	protected void storeMappingResult(MappingResultId mapResult, int flag, boolean truncate,
			boolean setJD, boolean setNoOfMatches, boolean setTop) throws SQLException {
		// Empty the table if truncate is set.
		if (truncate) dbHandler.executeDml("TRUNCATE TABLE op_mapresult");
		// Create joint distribution if requested
		if (setJD) mapResult.computeJointDistribution();
		// Fill all correspondences into the table.
		// define the size of batches
		int batchSize = 10000;
		int count = 0;
		// Clear the statement which may exists from previous calculations.
		prepSQLStoreMappingResult.clearBatch();
		for (CorrespondenceIds ids : mapResult.correspondences.keySet()) {
			CorrespondenceMeta meta = mapResult.correspondences.get(ids);
			// Insert this correspondence into the table.
			// left object
			prepSQLStoreMappingResult.setInt(1, ids.domainId);
			prepSQLStoreMappingResult.setNull(2, java.sql.Types.INTEGER);
			prepSQLStoreMappingResult.setNull(3, java.sql.Types.INTEGER);
			prepSQLStoreMappingResult.setFloat(4, 1.0f);
			// other object
			prepSQLStoreMappingResult.setInt(5, ids.rangeId);
			prepSQLStoreMappingResult.setNull(6, java.sql.Types.INTEGER);
			prepSQLStoreMappingResult.setNull(7, java.sql.Types.INTEGER);
			prepSQLStoreMappingResult.setFloat(8, 1.0f);
			// confidence, occurence, flag and mapping id
			prepSQLStoreMappingResult.setFloat(9, meta.confidence);
			prepSQLStoreMappingResult.setInt(10, meta.occurrence);
			prepSQLStoreMappingResult.setInt(11, flag);
			prepSQLStoreMappingResult.setInt(12, meta.mapId);
			// joint distribution
			// if requested, set the probabilities
			// otherwise, set null
			if(setJD) {
				prepSQLStoreMappingResult.setFloat(13, meta.JD00);
				prepSQLStoreMappingResult.setFloat(14, meta.JD01);				
				prepSQLStoreMappingResult.setFloat(15, meta.JD10);				
				prepSQLStoreMappingResult.setFloat(16, meta.JD11);				
			} else {
				prepSQLStoreMappingResult.setNull(13, java.sql.Types.FLOAT);
				prepSQLStoreMappingResult.setNull(14, java.sql.Types.FLOAT);
				prepSQLStoreMappingResult.setNull(15, java.sql.Types.FLOAT);
				prepSQLStoreMappingResult.setNull(16, java.sql.Types.FLOAT);
			}
			// add to batch
			prepSQLStoreMappingResult.addBatch();
			count++;
			// execute batch after a number of single statements,
			// mark begin of batch with "/" and end of batch with "\"
			// for overview of the process			
			if(count % batchSize == batchSize-1) {
				log.debug("/"+(count/batchSize));
				prepSQLStoreMappingResult.executeBatch();
				prepSQLStoreMappingResult.clearBatch();
				log.debug("\\");				
			}
		}
		// handle last entries of batch before the updates need them
		if(count > 0 && count%batchSize != batchSize-1)
			prepSQLStoreMappingResult.executeBatch();
		// flag top-k matches (including top-1)
		if(setNoOfMatches)
			dbHandler.executeDml("update op_mapresult A, ( select opmr_inputobjectid_fk, count(*) as m from op_mapresult group by opmr_inputobjectid_fk ) as temptable set A.opmr_noofmatches = temptable.m where A.opmr_inputobjectid_fk = temptable.opmr_inputobjectid_fk");
		if(setTop)
			dbHandler.executeDml("update op_mapresult A, ( select opmr_id, ( select 1+count(opmr_id) from op_mapresult B where C.opmr_inputobjectid_fk =  B.opmr_inputobjectid_fk and C.opmr_confidence < B.opmr_confidence ) as t from op_mapresult C ) as temptable set A.opmr_top = temptable.t where A.opmr_id = temptable.opmr_id");
	}

	/**
	 * Writes the aggregated object instances into the table for result matches.
	 * 
	 * @param objects
	 *            Aggregated objects
	 * @param flag
	 *            Identifier
	 * @param truncate
	 *            Truncate existing data
	 * @throws SQLException
	 *             Failure
	 */
	protected void storeAggregatedObjects(
			AggregatedObjectsId objects, int flag, boolean truncate) throws SQLException {
		// Empty the table if truncate is set.
		if (truncate)
			dbHandler.executeDml("TRUNCATE TABLE op_mapresult");
		// Fill all correspondences into the table.
		// Clear the statement which may exists from previous calculations.
		prepSQLStoreMappingResult.clearBatch();
		boolean execBatch = false;
		for (int sameId : objects.same2Object.keySet()) {
			for (int objectId : objects.same2Object.get(sameId)) {
				// Insert input object into the table.
				prepSQLStoreMappingResult.setInt(1, objectId);
				prepSQLStoreMappingResult.setInt(2, sameId);
				prepSQLStoreMappingResult.setInt(3, objects.object2LDS
						.get(objectId));
				prepSQLStoreMappingResult.setFloat(4, 1.0f);
				// other object is empty
				// so use nulls
                prepSQLStoreMappingResult.setNull(5, java.sql.Types.INTEGER);
				prepSQLStoreMappingResult.setNull(6, java.sql.Types.INTEGER);
				prepSQLStoreMappingResult.setNull(7, java.sql.Types.INTEGER);
				prepSQLStoreMappingResult.setNull(8, java.sql.Types.FLOAT);
				// confidence is null
				prepSQLStoreMappingResult.setNull(9, java.sql.Types.FLOAT);
				// occurence is null
				prepSQLStoreMappingResult.setNull(10, java.sql.Types.INTEGER);
				prepSQLStoreMappingResult.setInt(11, flag);
				// mapping is null
				prepSQLStoreMappingResult.setNull(12, java.sql.Types.INTEGER);
				prepSQLStoreMappingResult.setNull(13, java.sql.Types.FLOAT);
				prepSQLStoreMappingResult.setNull(14, java.sql.Types.FLOAT);
				prepSQLStoreMappingResult.setNull(15, java.sql.Types.FLOAT);
				prepSQLStoreMappingResult.setNull(16, java.sql.Types.FLOAT);
				// add query to batch
				prepSQLStoreMappingResult.addBatch();
				execBatch = true;
			}
		}
		log.debug(System.currentTimeMillis());
		if (execBatch)
			prepSQLStoreMappingResult.executeBatch();
		log.debug(System.currentTimeMillis());
	}

	/**
	 * Writes the aggregated mapping result onto the table for result matches.
	 * 
	 * @param aggMapResult
	 *            AggregatedMappingResultId
	 * @param flag
	 *            Identifier
	 * @param truncate
	 *            Truncate existing data
	 * @param sameOnly
	 *            Store only one object pair per correspondence
	 * @param setJD
	 *            Set joint distributions
	 * @param setNoOfMatches
	 *            Set number of matches
	 * @param setTop
	 *            Set Top-k matches
	 * @throws SQLException
	 *             Failure
	 */
	protected void storeAggregatedMappingResult(
			AggregatedMappingResultId aggMapResult, int flag,
			boolean truncate, boolean sameOnly, boolean setJD,
			boolean setNoOfMatches, boolean setTop)
			throws SQLException {
		// Empty the table if truncate is set.
		if (truncate)
			dbHandler.executeDml("TRUNCATE TABLE op_mapresult");
		// Create joint distribution if requested
		if (setJD)
			aggMapResult.computeJointDistribution();
		// Fill all correspondences into the table.
		int count = 0;
		int countO = 0;
		// Clear the statement which may exists from previous
		// calculations.
		prepSQLStoreMappingResult.clearBatch();
		boolean execBatch = false;
		for (CorrespondenceIds ids : aggMapResult.correspondences
				.keySet()) {
			CorrespondenceMeta meta = aggMapResult.correspondences.get(ids);
			for (int domainObjects : aggMapResult.inputObjects.same2Object
					.get(ids.domainId)) {
				for (int rangeObjects : aggMapResult.outputObjects.same2Object
						.get(ids.rangeId)) {
					countO++;
					// Insert this correspondence into the table.
					// left object
					prepSQLStoreMappingResult.setInt(1, domainObjects);
					prepSQLStoreMappingResult.setInt(2, ids.domainId);
					prepSQLStoreMappingResult.setInt(3,
							aggMapResult.inputObjects.object2LDS
									.get(domainObjects));
					prepSQLStoreMappingResult.setFloat(4, 1.0f);
					// other object
					prepSQLStoreMappingResult.setInt(5, rangeObjects);
					prepSQLStoreMappingResult.setInt(6, ids.rangeId);
					prepSQLStoreMappingResult.setInt(7,
							aggMapResult.outputObjects.object2LDS
									.get(rangeObjects));
					prepSQLStoreMappingResult.setFloat(8, 1.0f);
					// confidence, occurence, flag and mapping id
					prepSQLStoreMappingResult.setFloat(9,
							meta.confidence);
					prepSQLStoreMappingResult.setInt(10, meta.occurrence);
					prepSQLStoreMappingResult.setInt(11, flag);
					prepSQLStoreMappingResult.setInt(12, 1);
					// joint distribution if requested
					if (setJD) {
						prepSQLStoreMappingResult.setFloat(13, meta.JD00);
						prepSQLStoreMappingResult.setFloat(14, meta.JD01);
						prepSQLStoreMappingResult.setFloat(15, meta.JD10);
						prepSQLStoreMappingResult.setFloat(16, meta.JD11);
					} else {
						prepSQLStoreMappingResult.setNull(13,
								java.sql.Types.FLOAT);
						prepSQLStoreMappingResult.setNull(14,
								java.sql.Types.FLOAT);
						prepSQLStoreMappingResult.setNull(15,
								java.sql.Types.FLOAT);
						prepSQLStoreMappingResult.setNull(16,
								java.sql.Types.FLOAT);
					}
					// add query to batch
					prepSQLStoreMappingResult.addBatch();
					execBatch = true;
					if (sameOnly)
						break;
				}
				if (sameOnly)
					break;
			}
		}
		log.debug(count);
		log.debug(System.currentTimeMillis());
		if (execBatch)
			prepSQLStoreMappingResult.executeBatch();
		log.debug(System.currentTimeMillis());
		// flag top-k matches (including top-1)
		if (setNoOfMatches)
			dbHandler
					.executeDml("update op_mapresult A, ( select opmr_inputsameid_fk, count(distinct opmr_outputsameid_fk) as m from op_mapresult group by opmr_inputsameid_fk ) as temptable set A.opmr_noofmatches = temptable.m where A.opmr_inputsameid_fk = temptable.opmr_inputsameid_fk");
		if (setTop)
			dbHandler
					.executeDml("update op_mapresult A, ( select distinct opmr_inputsameid_fk, opmr_outputsameid_fk, ( select 1+count(distinct opmr_inputsameid_fk, opmr_outputsameid_fk) from op_mapresult B where C.opmr_inputsameid_fk =  B.opmr_inputsameid_fk and C.opmr_confidence < B.opmr_confidence ) as t "
							+ "\tfrom op_mapresult C ) as temptable "
							+ "\tset A.opmr_top = temptable.t where A.opmr_inputsameid_fk = temptable.opmr_inputsameid_fk and A.opmr_outputsameid_fk = temptable.opmr_outputsameid_fk");
	}
}
