/*
 * Keeps mapping execution in step with a relational cache. It registers a mapping's object types,
 * data sources, LDS entries, mapping type and mapping to obtain their ids, filters input objects
 * or object pairs against stored results, and writes and reads correspondences and query results.
 * The constructor loads per-database SQL scripts and prepares the fixed statements, and
 * storeMapping fills the Mapping's id fields that every later load and store method reads. Writes
 * go through temp tables that are truncated, filled by batch and then processed by the loaded
 * scripts, while reads build one IN-list query per chunk against mapresult or queryresult. The
 * cacheValue mode decides whether cached rows are skipped on load, deleted before a store, or left
 * in place, and every mapresult condition also matches mr_param to the mapping's parameter string.
 */
package de.galvavia.mapping;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.CacheInitializationException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.export.ObjectDB;
import de.galvavia.export.java.Correspondence;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.properties.PropertyFileReader;
import de.galvavia.utils.DatabaseHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * provides additional access to the cache database comprising operation to support mapping execution
 *
 */
public class MappingExecutionDB {
	
	/*
	 * Mode of use of the cache.
	 * If "ON" cached results are used, so only objects without cached results are executed.
	 */
	public enum CacheMode {
		/**
		 * In this class only ON makes getInputObjects and getInputMapping skip cached rows, and
		 * only ON makes getQueryResult read the cache when all is false. OFF deletes cached
		 * mapping and query rows before new ones are stored. ADD neither filters nor deletes, so
		 * new rows are written next to old ones. storeMatcherResult deletes old pair rows in every
		 * mode.
		 */
		CACHEMODE_ON,		//Use cache
		CACHEMODE_OFF,	//Do not use cache, but save information to cache
		CACHEMODE_ADD}	//Add infos to cache
	
	private final transient Log log = LogFactory.getLog(getClass());
	
    /**
     * Taken from the CacheDB passed to the constructor; every statement in this class is prepared
     * and run through it.
     */
    private DatabaseHandler dbHandler;
    public de.galvavia.mapping.CacheDB cache;
    protected ObjectDB objectDB;
    
    /**
     * These two insert into the temp tables. They are bound once per correspondence or output
     * object and sent as batches, and they carry id attribute values rather than object ids.
     */
    private PreparedStatement prepSQLStoreMappingResult;
    private PreparedStatement prepSQLStoreQueryResult;

    private PreparedStatement prepSQLAttribute;
    /**
     * Each of these arrays holds a pair: index 0 looks up an existing id and index 1 inserts the
     * row. storeMapping binds both with the same key values and hands the pair to
     * cache.insertSelect, whose int result becomes the id.
     */
    private PreparedStatement[] prepSQLObjecttype;
    private PreparedStatement[] prepSQLMappingtype;
    private PreparedStatement[] prepSQLDatasource;
    private PreparedStatement[] prepSQLLDS;
    private PreparedStatement[] prepSQLMapping;

    /**
     * Reads qr_objectid_fk from queryresult, the table the query scripts work on, not from
     * queryresult_temp.
     */
    private PreparedStatement prepSQLGetQueryResult;
    private PreparedStatement prepSQLDeleteQueryResult;
    
    /**
     * One entry per ';'-separated statement of the per-database script files. The entries run in
     * array order after each temp-table fill.
     */
    private String[] sqlStoreMappingResults;
    private String[] sqlStoreQueryResults;
    
    /**
     * Starts in ON mode and changes only through setCache, which rejects null.
     */
    private CacheMode cacheValue = CacheMode.CACHEMODE_ON;

    // Chunk sizes for the SQL statements
    private final int STOREMAPPINGSIZE = 10000;
    private final int LOADINPUTOBJECTSSIZE = 1000;
    private final int LOADINPUTMAPPINGSIZE = 1000;
    private final int LOADMAPRESULTSIZE = 1000;
    private final int LOADMATCHRESULTSIZE = 1000;
    private final int DELETEMAPPINGSIZE = 1000;

    /**
     * Both steps wrap failures in CacheInitializationException, so the constructor either
     * completes with every statement prepared or throws. The script paths depend on
     * cache.dbTypeName, so each database type needs its own StoreQueryResults.sql and
     * StoreMappingResults.sql.
     */
    public MappingExecutionDB(de.galvavia.mapping.CacheDB cache, ObjectDB objectDB) throws CacheInitializationException {
        this.dbHandler = cache.dbHandler;
        this.cache = cache;
        this.objectDB = objectDB;
       
	 	PropertyFileReader pfReader;
	
        try {
        	//Read properties of sql-statements to execute
            pfReader = new PropertyFileReader("/de/galvavia/dbhandler/" + cache.dbTypeName +"/mapping/StoreQueryResults.sql");
		    // Trimming before split(";") matters: split drops trailing empty strings, so "A;B;"
		    // yields two statements. Without the trim, trailing whitespace after the final ';'
		    // would remain as a third, blank statement.
		    sqlStoreQueryResults = pfReader.getContent().trim().split(";");
		    pfReader = new PropertyFileReader("/de/galvavia/dbhandler/" + cache.dbTypeName +"/mapping/StoreMappingResults.sql");
            sqlStoreMappingResults = pfReader.getContent().trim().split(";");
        } 
        catch(Exception e) {
        	throw new CacheInitializationException("CacheInitializationException: Could not read sql statements.\n" + e.toString());
        }  
        
        // The fixed-text statements are prepared once here and reused on each call. Statements
        // whose text varies with id lists are prepared per call in the methods below.
        try {
        	//Initialize all the statements to access the database
        	prepSQLStoreQueryResult = dbHandler.prepareStatement("INSERT INTO queryresult_temp " + 
        		    "(qr_mappingid_fk, qr_query, qr_rightldsid_fk, qr_rightAttributeIDValue, qr_confidence) " + 
        		    "values (?, ?, ?, ?, ?)");
        	prepSQLStoreMappingResult = dbHandler.prepareStatement("INSERT INTO mapresult_temp " + 
        		    "(mr_mappingid_fk, mr_leftldsid_fk, mr_leftAttributeIDValue, " + 
        		    "mr_rightldsid_fk, mr_rightAttributeIDValue, mr_confidence, mr_param) " + 
        		    "values (?, ?, ?, ?, ?, ?, ?)");         	  
            prepSQLAttribute = dbHandler.prepareStatement("INSERT INTO attribute_temp " +
            		"(attr_Name, attr_Value, attr_obj_ldsid_fk, attr_obj_AttributeIDValue) values (?, ?, ?, ?)");
            
            prepSQLGetQueryResult = dbHandler.prepareStatement("SELECT DISTINCT qr_objectid_fk, qr_confidence "+
            		"FROM queryresult WHERE qr_query = ? AND qr_MappingId_FK = ?");
            
            prepSQLDeleteQueryResult = dbHandler.prepareStatement("DELETE FROM queryresult WHERE qr_query = ? "+
            		"AND qr_MappingId_FK = ?");
            
            prepSQLObjecttype = new PreparedStatement[2];
            prepSQLObjecttype[0] = dbHandler.prepareStatement("SELECT ot_id FROM objecttype where ot_name = ?");
            prepSQLObjecttype[1] = dbHandler.prepareStatement("INSERT into objecttype (ot_name) values (?)");

            prepSQLMappingtype = new PreparedStatement[2];
            prepSQLMappingtype[0] = dbHandler.prepareStatement("SELECT mt_id FROM mappingtype where mt_name = ?");
            prepSQLMappingtype[1] = dbHandler.prepareStatement("INSERT into mappingtype (mt_name, mt_inputobjecttypeid_fk, " +
            		"mt_outputobjecttypeid_fk, mt_issamemapping) values (?, ?, ?, ?)");
            
        	prepSQLDatasource = new PreparedStatement[2];
        	prepSQLDatasource[0] = dbHandler.prepareStatement("SELECT ds_id FROM datasource where ds_name = ?");
        	prepSQLDatasource[1] = dbHandler.prepareStatement("INSERT into datasource (ds_name) values (?)");

        	prepSQLLDS = new PreparedStatement[2];
        	prepSQLLDS[0] = dbHandler.prepareStatement("SELECT lds_id FROM lds where " +
        			"lds_objecttypeid_fk = ? and lds_datasourceid_fk = ?");
        	prepSQLLDS[1] = dbHandler.prepareStatement("INSERT into lds " +
        			"(lds_objecttypeid_fk, lds_datasourceid_fk, lds_attributename) " +
        			"values (?, ?, ?)");

        	prepSQLMapping = new PreparedStatement[2];
        	prepSQLMapping[0] = dbHandler.prepareStatement("SELECT map_id FROM mapping where map_name = ?");
        	prepSQLMapping[1] = dbHandler.prepareStatement("INSERT into mapping (map_name, map_inputldsid_fk, " +
        			"map_outputldsid_fk, map_mappingtypeid_fk) " +
        			" values (?, ?, ?, ?)");        	
        }
        catch(SQLException e) {
        	throw new CacheInitializationException("CacheInitializationException: Could not prepare statements.\n" + e.toString());
         }
    }
    
    /**
     * Only mapresult, queryresult and attribute_temp are truncated. Object, data source, LDS and
     * mapping rows stay, so ids already set by storeMapping remain usable.
     */
    public void emptyCache() throws CacheExecutionException {
    	try {
    		dbHandler.executeDml(new String[] {"truncate table mapresult", "truncate table queryresult", "truncate table attribute_temp"});    	
       	}
		catch(Exception e) {
	       	throw new CacheExecutionException("CacheInitializationException: Could not empty cache db.\n" + e.toString());
    	}
    }
        
    /**
     * The steps are ordered by their dependencies: the mapping type insert needs both object type
     * ids, the LDS inserts need object type and data source ids, and the mapping insert needs both
     * LDS ids and the mapping type id. Each id is written into the Mapping object as it is
     * obtained.
     */
    public void storeMapping(Mapping map) throws CacheInitializationException {
    	try {
    		// Objecttype
            prepSQLObjecttype[0].setString(1, map.mapDescr.inputObjectType); 
            // The same statement pair is reused for the output type just below, so each
            // insertSelect call must directly follow its own setString calls.
            prepSQLObjecttype[1].setString(1, map.mapDescr.inputObjectType); 
            map.inputObjecttypeId = cache.insertSelect(prepSQLObjecttype[0], prepSQLObjecttype[1]);

            prepSQLObjecttype[0].setString(1, map.mapDescr.outputObjectType); 
            prepSQLObjecttype[1].setString(1, map.mapDescr.outputObjectType); 
            map.outputObjecttypeId = cache.insertSelect(prepSQLObjecttype[0], prepSQLObjecttype[1]);

            // Datasource
            prepSQLDatasource[0].setString(1, map.mapDescr.inputSource);
            prepSQLDatasource[1].setString(1, map.mapDescr.inputSource);
            map.inputDatasourceId = cache.insertSelect(prepSQLDatasource[0], prepSQLDatasource[1]);

            prepSQLDatasource[0].setString(1, map.mapDescr.outputSource);
            prepSQLDatasource[1].setString(1, map.mapDescr.outputSource);
            map.outputDatasourceId = cache.insertSelect(prepSQLDatasource[0], prepSQLDatasource[1]);

            // LDS
            prepSQLLDS[0].setInt(1, map.inputObjecttypeId);
            prepSQLLDS[0].setInt(2, map.inputDatasourceId);
            
            // The LDS lookup is keyed by object type and data source together. The id attribute
            // name is bound only on the insert statement.
            prepSQLLDS[1].setInt(1, map.inputObjecttypeId);
            prepSQLLDS[1].setInt(2, map.inputDatasourceId);
            prepSQLLDS[1].setString(3, map.mapDescr.inputIdAttribute);
            map.inputLDSId = cache.insertSelect(prepSQLLDS[0], prepSQLLDS[1]);

            prepSQLLDS[0].setInt(1, map.outputObjecttypeId);
            prepSQLLDS[0].setInt(2, map.outputDatasourceId);
            
            prepSQLLDS[1].setInt(1, map.outputObjecttypeId);
            prepSQLLDS[1].setInt(2, map.outputDatasourceId);
            prepSQLLDS[1].setString(3, map.mapDescr.outputIdAttribute);
            map.outputLDSId = cache.insertSelect(prepSQLLDS[0], prepSQLLDS[1]);

            // mappingtype
            prepSQLMappingtype[0].setString(1, map.mapDescr.mappingType);

            // The lookup uses only the type name, while the insert also records both object type
            // ids and the isSameMapping flag.
            prepSQLMappingtype[1].setString(1, map.mapDescr.mappingType);
            prepSQLMappingtype[1].setInt(2, map.inputObjecttypeId);
            prepSQLMappingtype[1].setInt(3, map.outputObjecttypeId);
            prepSQLMappingtype[1].setBoolean(4, map.mapDescr.isSameMapping);
            map.mappingtypeId = cache.insertSelect(prepSQLMappingtype[0], prepSQLMappingtype[1]);

            //Mapping
        	prepSQLMapping[0].setString(1, map.mapDescr.mappingName);

        	// This is the last step because the insert needs inputLDSId, outputLDSId and
        	// mappingtypeId from the calls above.
        	prepSQLMapping[1].setString(1, map.mapDescr.mappingName);
        	prepSQLMapping[1].setInt(2, map.inputLDSId);
        	prepSQLMapping[1].setInt(3, map.outputLDSId);
        	prepSQLMapping[1].setInt(4, map.mappingtypeId);
            map.mappingId = cache.insertSelect(prepSQLMapping[0], prepSQLMapping[1]);
        }
        catch(SQLException e) {
        	// Only SQLException is wrapped here; other exceptions from the setters or insertSelect
        	// pass up unchanged.
        	throw new CacheInitializationException("CacheInitializationException: Could not insert mapping " 
        			+ map.mapDescr.mappingName + ".\n" + e.toString());
         }       
    }
    
    /**
     * Returns the input objects whose ids exist in the object table, processed one chunk at a time
     * so that each IN list stays small. In ON mode, objects that already have a mapresult row for
     * this mapping and parameter are left out, so only objects that still need executing come
     * back. The time taken is recorded in objectDB's performance log.
     */
    public ObjectInstancesId getInputObjects(ObjectInstancesId inputObjects, Mapping execMap) throws CacheExecutionException {
    	objectDB.performanceLog.setStartPoint();
    	ObjectInstancesId result = new ObjectInstancesId(inputObjects.ldsId);
    	String input;
    	StringBuffer sql;

    	// Split the inputObjects-ObjectInstances into various ObjectInstances, so that each one is small enough to execute the SQL statement
    	ArrayList<ObjectInstancesId> allObjects = inputObjects.split(LOADINPUTOBJECTSSIZE);
    	
    	// For each chunk:
    	for(ObjectInstancesId currObj : allObjects) {
    		
    		// Get id-list in separated string
    		input = currObj.getIdList();

    		// Select the known object-ids, without those having cached results if the cache is used
    		sql = new StringBuffer();
        	sql.append("SELECT obj_id FROM object WHERE obj_id in (");
            sql.append(input);
            sql.append(") ");
    		// This exclusion also covers the null-partner rows written by
    		// storeNegativeMappingResult. Objects already known to have no correspondence are
    		// therefore not executed again.
    		if (cacheValue == CacheMode.CACHEMODE_ON) {
            	sql.append("and obj_id not in (select mr_leftobjectid_fk from mapresult where mr_leftobjectid_fk in (");
        		sql.append(input);
        		sql.append(") and mr_mappingid_fk = ");
        		sql.append(execMap.mappingId);
        		
        		// Check parameter
        		sql.append(" and mr_param ");
        		// When paramString is non-null this adds the query's only '?', because the mapping
        		// id is concatenated into the text. That is why bindParam starts at index 1 below.
        		sql.append(paramCondition(execMap));
        		sql.append(") ");
    		}
        	sql.append("ORDER BY obj_id");
            
            // Execute select
            try {
            	// Each chunk gets a fresh statement because the SQL text differs. The finally
            	// block closes it even if executeQuery or the conversion throws.
            	PreparedStatement stmt = dbHandler.prepareStatement(sql.toString());
            	try {
            		// Outside ON mode the parameter clause was never appended, so there is no
            		// placeholder to bind.
            		if (cacheValue == CacheMode.CACHEMODE_ON) {
            			bindParam(stmt, 1, execMap);
            		}
            		ResultSet sqlResult = stmt.executeQuery();
            		// Rows from all chunks are gathered into one result under inputObjects.ldsId.
            		result.objects.addAll(
            				cache.convertResultsetToObjectInstancesId(sqlResult, inputObjects.ldsId).objects);
            		sqlResult.close();
            	}
            	finally {
            		stmt.close();
            	}
        		
            }
            catch(Exception e) {
            	throw new CacheExecutionException("CacheExecutionException: Can't load objects from database.\n" + e.toString()); 
            }
       }
    	objectDB.performanceLog.setEndPoint("load input obejcts");
    	return result;
    }
    
    /**
     * The pair version of getInputObjects. It keeps the object pairs of inputMap whose two ids
     * both exist in the object table, and in ON mode drops pairs already present in mapresult for
     * this mapping and parameter. The result carries inputMap's LDS ids, while the rows are
     * converted with execMap's LDS ids.
     */
    public MappingResultId getInputMapping(MappingResultId inputMap, Mapping execMap) throws CacheExecutionException {
    	MappingResultId result = new MappingResultId(inputMap.inputLDSId, inputMap.outputLDSId);
    	String input;
    	StringBuffer sql;

    	// Split the inputObjects-ObjectInstances into various ObjectInstances, so that each one is small enough to execute the SQL statement
    	ArrayList<MappingResultId> allMap = inputMap.split(LOADINPUTMAPPINGSIZE);
    	
    	// For each chunk:
    	for(MappingResultId currMap : allMap) {
    		
    		// Get id-list in separated string
    		input = currMap.getIdList();

    		// Select the known object pairs, without those having cached results if the cache is used
    		sql = new StringBuffer();
        	// The self-join of object with itself is limited by the row-value IN list, so only the
        	// listed pairs can appear.
        	sql.append("SELECT o1.obj_id, o2.obj_id FROM object o1, object o2 WHERE (o1.obj_id, o2.obj_id) in (");
            sql.append(input);
            sql.append(") ");
    		if (cacheValue == CacheMode.CACHEMODE_ON) {
    			sql.append("and (o1.obj_id, o2.obj_id) not in (select mr_leftobjectid_fk, mr_rightobjectid_fk from mapresult ");
        		sql.append("where (mr_leftobjectid_fk, mr_rightobjectid_fk) in (");
        		sql.append(input);
        		sql.append(") and mr_mappingid_fk = ");
        		sql.append(execMap.mappingId);
        		
        		// Check parameter
        		sql.append(" and mr_param ");
        		sql.append(paramCondition(execMap));
        		sql.append(") ");
    		}
            
            // Execute select
            try {
            	PreparedStatement stmt = dbHandler.prepareStatement(sql.toString());
            	try {
            		if (cacheValue == CacheMode.CACHEMODE_ON) {
            			bindParam(stmt, 1, execMap);
            		}
            		ResultSet sqlResult = stmt.executeQuery();
            		result.correspondences.putAll(
            				cache.convertResultsetToMappingResultId(sqlResult, execMap.inputLDSId, execMap.outputLDSId).correspondences);
            		sqlResult.close();
            	}
            	finally {
            		stmt.close();
            	}
            }
            catch(Exception e) {
            	throw new CacheExecutionException("CacheExecutionException: Can't load mapping from database.\n" + e.toString()); 
            }
       }
    	return result;
    }
        
    /**
     * When all is true the cache is read in every mode. Otherwise, outside ON mode, an empty set
     * tied to the output LDS is returned without touching the database.
     */
    public ObjectInstancesId getQueryResult(String query, Mapping execMap, boolean all)  throws CacheExecutionException {    	
        try {
        	if (all || cacheValue == CacheMode.CACHEMODE_ON) {
        		// The shared statement is rebound on every call, so both parameters must be set
        		// before execute.
        		prepSQLGetQueryResult.setString(1, query);
        		prepSQLGetQueryResult.setInt(2, execMap.mappingId);
        		prepSQLGetQueryResult.execute();
        		ResultSet sqlResult = prepSQLGetQueryResult.getResultSet();
        		ObjectInstancesId result = cache.convertResultsetToObjectInstancesId(sqlResult, execMap.outputLDSId);
        		sqlResult.close();
        		return result;
        	}
        	else {
        		return new ObjectInstancesId(execMap.outputLDSId);
        	}
        }
        catch(Exception e) {
        	throw new CacheExecutionException("CacheExecutionException: Can't load object ids from database.\n" + e.toString()); 
        }
    }

    /**
     * SQL never treats "= NULL" as true, so a null parameter must be matched with IS NULL. For
     * example, a paramString of "k=5" gives "= ?" and null gives "is null". Every caller pairs
     * this with bindParam so the placeholder count agrees.
     */
    private static String paramCondition(Mapping execMap) {
    	return (execMap.mapDescr.paramString == null) ? "is null" : "= ?";
    }

    /**
     * Returns the next free index so calls can be chained. With a non-null param and index 1 it
     * binds index 1 and returns 2. With null it binds nothing and returns 1 unchanged, matching
     * the missing placeholder.
     */
    private static int bindParam(PreparedStatement stmt, int index, Mapping execMap) throws SQLException {
    	if (execMap.mapDescr.paramString != null) {
    		stmt.setString(index++, execMap.mapDescr.paramString);
    	}
    	return index;
    }

    // ToDo: Maybe we should use batch here as well!
    private void deleteMappingResult(String condition, Mapping execMap) throws SQLException {
    	// The condition is pasted in as raw SQL built by the caller. It is combined with the
    	// mapping id and the parameter match, so rows of other mappings or other parameter values
    	// are not deleted.
    	StringBuffer sql = new StringBuffer();
    	sql.append("delete from mapresult where mr_mappingid_fk =  ");
    	sql.append(execMap.mappingId);
    	sql.append(" and ");
    	sql.append(condition);
    	sql.append(" and mr_param ");
    	sql.append(paramCondition(execMap));
		
		// execute update
		PreparedStatement stmt = dbHandler.prepareStatement(sql.toString());
		try {
			bindParam(stmt, 1, execMap);
			stmt.executeUpdate();
		}
		finally {
			stmt.close();
		}
    }
    
    /**
     * Correspondences are written chunk by chunk: truncate mapresult_temp, fill it by batch, then
     * run every statement of StoreMappingResults.sql. Because the temp table is emptied first,
     * those statements see only the current chunk.
     */
    private void storeMappingResult(MappingResult mapResult, Mapping execMap) throws SQLException {
    	int count;
    	int countSQL;
    	
    	ArrayList<MappingResult> allMap = mapResult.split(STOREMAPPINGSIZE);
    	// count is not reset per chunk, so the printed "/n" is a running total. executeBatch is
    	// skipped only while no correspondence has been added at all.
    	count = 0;
    	for(MappingResult currMap : allMap) {
    		// Clear mapping_temp table
    		dbHandler.executeDml("TRUNCATE TABLE mapresult_temp");    		

    		// Fill Mapping-Temp-Table
    		prepSQLStoreMappingResult.clearBatch();
    		for(Correspondence corr : currMap.correspondences) {
    			prepSQLStoreMappingResult.setInt(1, execMap.mappingId);
    			prepSQLStoreMappingResult.setInt(2, execMap.inputLDSId);
    			// The id attribute name is found by indexing cache.idAttributes with the LDS id,
    			// so that id must be a valid index into the array.
    			prepSQLStoreMappingResult.setString(3, corr.getInputObject().getValue(cache.idAttributes[execMap.inputLDSId]));
    			prepSQLStoreMappingResult.setInt(4, execMap.outputLDSId);
    			prepSQLStoreMappingResult.setString(5, corr.getOutputObject().getValue(cache.idAttributes[execMap.outputLDSId]));
    			prepSQLStoreMappingResult.setFloat(6, corr.getConfidence());
    			// A null parameter is stored as a typed SQL NULL so that the "mr_param is null"
    			// conditions used elsewhere match these rows.
    			if (execMap.mapDescr.paramString == null) {
    				prepSQLStoreMappingResult.setNull(7, Types.VARCHAR);
    			}
    			else {
    				prepSQLStoreMappingResult.setString(7, execMap.mapDescr.paramString);
    			}
    			prepSQLStoreMappingResult.addBatch();
    			count++;
    		}
    		System.out.print("/" + count);
    		if (count > 0) {
				prepSQLStoreMappingResult.executeBatch();
    		}
    		
    		// Execute sql-statements
    		for (countSQL = 0; countSQL < sqlStoreMappingResults.length; countSQL++) {
        		dbHandler.executeDml(sqlStoreMappingResults[countSQL]);
    		}
    		System.out.print("\\");
    	}
    }

    // Negative results for a set of input objects, i.e. insert a special tuple if there is no correspondence at all: 
    // (o, NULL, ExecutedMapping, param) 
    private void storeNegativeMappingResult(ObjectInstancesId inputObjects, Mapping execMap) throws SQLException {
    	// Build and execute sql statement
        StringBuffer sql = new StringBuffer();
        // Must run after the positive correspondences are stored. The NOT IN subquery then
        // excludes every object that already has any row for this mapping and parameter, so only
        // objects without a correspondence get a null-partner row.
        sql.append("insert into mapresult (mr_leftobjectid_fk, mr_mappingid_fk, mr_param) ");
        sql.append("select distinct obj_id, ");
        sql.append(execMap.mappingId);
        sql.append((execMap.mapDescr.paramString == null) ? ", null" : ", ?");
        sql.append(" from object where obj_id in (");
        sql.append(inputObjects.getIdList());
        sql.append(") and obj_id not in (select mr_leftobjectid_fk from mapresult where mr_mappingid_fk = ");
        sql.append(execMap.mappingId);
        sql.append(" and mr_param ");
        sql.append(paramCondition(execMap));
        sql.append(" )");
        PreparedStatement stmt = dbHandler.prepareStatement(sql.toString());
        try {
        	// With a non-null param there are two placeholders, one in the select list and one in
        	// the mr_param condition. The inner call binds index 1 and returns 2, and the outer
        	// call binds index 2. With null, neither call binds anything.
        	bindParam(stmt, bindParam(stmt, 1, execMap), execMap);
        	stmt.executeUpdate();
        }
        finally {
        	stmt.close();
        }
    }
    
   /**
    * Writes null-confidence rows for input pairs that have no row yet for this mapping and
    * parameter. loadMatcherResult filters on mr_confidence is not null, so these rows mark pairs
    * as evaluated without being returned as matches.
    */
   private void storeNegativeMatcherResult(MappingResultId inputMap, Mapping execMap) throws SQLException {
    	// Build and execute sql statement
        StringBuffer sql = new StringBuffer();
        sql.append("insert into mapresult (mr_leftobjectid_fk, mr_rightobjectid_fk, mr_mappingid_fk, mr_param, mr_confidence)");
        sql.append("select distinct o1.obj_id, o2.obj_id, ");
        sql.append(execMap.mappingId);
        sql.append((execMap.mapDescr.paramString == null) ? ", null" : ", ?");
        sql.append(", null from object o1, object o2 where (o1.obj_id, o2.obj_id) in (");
        sql.append(inputMap.getIdList());
        sql.append(") and (o1.obj_id, o2.obj_id) not in ");
        sql.append("(select mr_leftobjectid_fk, mr_rightobjectid_fk from mapresult where mr_mappingid_fk = ");
        sql.append(execMap.mappingId);
        sql.append(" and mr_param ");
        sql.append(paramCondition(execMap));
        sql.append(" )");
        PreparedStatement stmt = dbHandler.prepareStatement(sql.toString());
        try {
        	// This uses the same two-placeholder binding as storeNegativeMappingResult: indexes 1
        	// and 2 when paramString is set, none when it is null.
        	bindParam(stmt, bindParam(stmt, 1, execMap), execMap);
        	stmt.executeUpdate();
        }
        finally {
        	stmt.close();
        }
    } 
   
   /**
    * A null mapResult stores nothing. Otherwise the stored rows for the input pairs are deleted in
    * every cache mode, the new correspondences are written, and the remaining input pairs get
    * negative rows. With an empty inputMap, only the new correspondences are written.
    */
   public void storeMatcherResult(MappingResultId inputMap, MappingResult mapResult, Mapping execMap) throws CacheExecutionException {
    	if (mapResult == null)
    		return;    	
       	try {
       		if (inputMap.size() > 0) {
       			StringBuffer sql = new StringBuffer("(mr_leftobjectid_fk, mr_rightobjectid_fk) in (");
       			sql.append(inputMap.getIdList());
       			sql.append(")");
       			deleteMappingResult(sql.toString(), execMap);
       		}
        	storeMappingResult(mapResult, execMap);
    		if (inputMap.size() > 0) {
    			// Store correspondences for input mapping objects without results 
    			storeNegativeMatcherResult(inputMap, execMap);
    		}
        } 
        catch(SQLException e) {
        	throw new CacheExecutionException("CacheExecutionException: Can't store mappingresult in database.\n" + e.toString());
         }
    }
    
    /**
     * Imports the objects the correspondences refer to through objectDB, deletes old results in
     * OFF mode, stores the new correspondences, and then adds null-partner rows for input objects
     * that received none. A null mapResult returns without any database work.
     */
    public void storeMappingResult(ObjectInstancesId inputObjects, MappingResult mapResult, Mapping execMap, boolean inverse) throws CacheExecutionException, UnknownSourceException {
    	ArrayList<ObjectInstancesId> allInpObj;
    	
    	if (mapResult == null)
    		return;
    	
       	try {
       		// With no explicit input objects, the domain of mapResult is imported as well. The
       		// range is imported in every case.
       		if (inputObjects.size()==0) {
       			objectDB.importObjectInstances2(mapResult.domain(), false);
       		}
        	objectDB.importObjectInstances2(mapResult.range(), false);

        	// Split the input objects into chunks to keep the SQL statements short
        	allInpObj = inputObjects.split(LOADINPUTOBJECTSSIZE);
        	
    		// Deleting before storing is required; otherwise the delete would also remove the rows
    		// just written. The deletion runs chunk by chunk to keep the IN lists small.
    		if (cacheValue == CacheMode.CACHEMODE_OFF && inputObjects.size() > 0) {
    			// Delete cached results
    			for(ObjectInstancesId curr : allInpObj) {
	    			StringBuffer sql = new StringBuffer("mr_leftobjectid_fk in (");
	    			sql.append(curr.getIdList());
	    			sql.append(" )");
	    			deleteMappingResult(sql.toString(), execMap);
    			}
    		}
    		
    		// Store new correspondences
    		storeMappingResult(mapResult, execMap);

        	// Negative rows are added per chunk only after every positive chunk is stored, so
        	// objects with any correspondence are excluded.
        	if (inputObjects.size() > 0) {
    			// Store correspondences for input mapping objects without results 
    			for(ObjectInstancesId curr : allInpObj) {
    				storeNegativeMappingResult(curr, execMap);
    			}
    		}        		
        } 
        catch(SQLException e) {
        	throw new CacheExecutionException("CacheExecutionException: Can't store mappingresult in database.\n" + e.toString());
         }
    }
    
    /**
     * Loads the stored correspondences of the given objects for this mapping and parameter, one
     * chunk per query, and merges them into one result. With inverse, the objects are matched on
     * the right column, and both the result and the conversion use output-then-input LDS order.
     */
    public MappingResultId loadMappingResult(ObjectInstancesId inputObjects, Mapping execMap, boolean inverse) throws CacheExecutionException {
    	MappingResultId result = inverse ? new MappingResultId(execMap.outputLDSId, execMap.inputLDSId) : new MappingResultId(execMap.inputLDSId,execMap.outputLDSId);
    	StringBuffer sql;
    	ArrayList<ObjectInstancesId> allObj;
    	
    	// Split the input objects into chunks to keep the SQL statements short
    	allObj = inputObjects.split(LOADMAPRESULTSIZE);
    	
       	try {
       		for(ObjectInstancesId currObj : allObj) {
        		sql = new StringBuffer();
        		if (inverse) {
        			sql.append("select distinct mr_rightobjectid_fk, mr_leftobjectid_fk, mr_confidence, 1, mr_id");
    	        	sql.append(" from mapresult ");
    	        	sql.append("where mr_rightobjectid_fk in (");
        			sql.append(currObj.getIdList());
        			// The non-null partner filter drops the rows written by
        			// storeNegativeMappingResult. The later confidence filter drops the
        			// null-confidence rows written by storeNegativeMatcherResult.
        			sql.append(") and not(mr_leftobjectid_fk is null) and mr_Mappingid_FK = ");
        		}
        		else {
        			sql.append("select distinct mr_leftobjectid_fk, mr_rightobjectid_fk, mr_confidence, 1, mr_id");
    	        	sql.append(" from mapresult ");
    	        	sql.append("where mr_leftobjectid_fk in (");
        			sql.append(currObj.getIdList());
        			sql.append(") and not(mr_rightobjectid_fk is null) and mr_Mappingid_FK = ");
        		}
          		sql.append(execMap.mappingId);
        		sql.append(" and mr_param ");
        		sql.append(paramCondition(execMap));
          		sql.append(" and mr_confidence is not null");
        		
        		// execute and get results
        		PreparedStatement stmt = dbHandler.prepareStatement(sql.toString());
        		try {
        			bindParam(stmt, 1, execMap);
        			ResultSet sqlResult = stmt.executeQuery();
       				result.correspondences.putAll(
       						cache.convertResultsetToMappingResultId(sqlResult, inverse ? execMap.outputLDSId : execMap.inputLDSId, 
       						inverse ? execMap.inputLDSId : execMap.outputLDSId).correspondences);
        			sqlResult.close();
        		}
        		finally {
        			stmt.close();
        		}
       		}
       	}
        catch(Exception e) {
        	throw new CacheExecutionException("CacheExecutionException: Can't load mapping result from database.\n" + e.toString()); 
        }
        return result;
    }

    /**
     * Loads stored matches for the given object pairs, one chunk per query. The confidence filter
     * leaves out the negative pair rows, so pairs already evaluated without a match come back
     * absent.
     */
    public MappingResultId loadMatcherResult(MappingResultId inputMap, Mapping execMap) throws CacheExecutionException {
    	MappingResultId result = new MappingResultId(execMap.inputLDSId,execMap.outputLDSId);
    	StringBuffer sql;
    	ArrayList<MappingResultId> allMap;
    	
    	// Split the input mapping into chunks to keep the SQL statements short
    	allMap = inputMap.split(LOADMATCHRESULTSIZE);
    	
       	try {
       		for(MappingResultId currMap : allMap) {
        		sql = new StringBuffer();
    			sql.append("select distinct mr_leftobjectid_fk, mr_rightobjectid_fk, mr_confidence, 1, mr_id");
    			sql.append(" from mapresult ");
    			sql.append("where (mr_leftobjectid_fk, mr_rightobjectid_fk) in (");
    			sql.append(currMap.getIdList());
    			sql.append(") and mr_Mappingid_FK = ");
          		sql.append(execMap.mappingId);
        		sql.append(" and mr_param ");
        		sql.append(paramCondition(execMap));
          		sql.append(" and mr_confidence is not null");        		

    	       	// execute and get results
    			PreparedStatement stmt = dbHandler.prepareStatement(sql.toString());
    			try {
    				bindParam(stmt, 1, execMap);
    				ResultSet sqlResult = stmt.executeQuery();
       				result.correspondences.putAll(cache.convertResultsetToMappingResultId(sqlResult, 
       						execMap.inputLDSId, execMap.outputLDSId).correspondences);
    				sqlResult.close();
    			}
    			finally {
    				stmt.close();
    			}
       		}
       	}
        catch(Exception e) {
        	throw new CacheExecutionException("CacheExecutionException: Can't load match result from database.\n" + e.toString()); 
        }
        return result;
    }

    /**
     * Imports the output objects, removes this query's cached rows in OFF mode, and writes one row
     * per output object with confidence 1.0 through queryresult_temp. The StoreQueryResults.sql
     * statements then run over the temp table. Any exception is wrapped in
     * CacheExecutionException.
     */
    public void storeQueryMappingResult(String query, ObjectInstances outputObjects, Mapping execMap) throws CacheExecutionException {
    	try {		
    		// Store objects 
    		objectDB.importObjectInstances2(outputObjects, false);
    		
    		// The delete goes through a batch with a single entry for this query and mapping.
    		if (cacheValue == CacheMode.CACHEMODE_OFF) {
    			// Delete cached results
    			prepSQLDeleteQueryResult.clearBatch();
    			prepSQLDeleteQueryResult.setString(1, query);
    			prepSQLDeleteQueryResult.setInt(2, execMap.mappingId);						
    			prepSQLDeleteQueryResult.addBatch();
    			prepSQLDeleteQueryResult.executeBatch();
    		}
    		
    		// Clear querymapping temp-table
    		dbHandler.executeDml("TRUNCATE TABLE queryresult_temp");

    		// For each result object, insert a correspondence
    		prepSQLStoreQueryResult.clearBatch();
    		for(ObjectInstance obj : outputObjects.objectInstances) {
    			prepSQLStoreQueryResult.setInt(1, execMap.mappingId);
    			prepSQLStoreQueryResult.setString(2, query);
    			prepSQLStoreQueryResult.setInt(3, execMap.outputLDSId);
    			// The stored key is the object's value for the id attribute of the output LDS, not
    			// an object id.
    			prepSQLStoreQueryResult.setString(4, obj.getValue(cache.idAttributes[execMap.outputLDSId]));
    			prepSQLStoreQueryResult.setFloat(5, 1.0F);
    			prepSQLStoreQueryResult.addBatch();
    		}
    		// The batch is executed only when at least one object was added.
    		if (!outputObjects.objectInstances.isEmpty()) {
    			prepSQLStoreQueryResult.executeBatch();
    		}
    		
    		// Execute sql-statements
    		dbHandler.executeDml(sqlStoreQueryResults);		
        } 
        catch (Exception e) {
        	throw new CacheExecutionException("CacheExecutionException: Can't store objects in database.\n" + e.toString()); 
         }
    }
        
    /**
     * Changes the mode for every later load and store call on this instance. A null mode is
     * rejected with IllegalArgumentException, and the previous mode stays in place.
     */
    public void setCache(CacheMode cacheValue) {
    	if (cacheValue == null)
    		throw new IllegalArgumentException("Null is not a valid argument!");
    	else
    		this.cacheValue = cacheValue;
    }
    
}
