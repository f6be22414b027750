package de.galvavia.mapping;

import de.galvavia.exception.CacheInitializationException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.LdsDescription;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.properties.PropertyFileReader;
import de.galvavia.utils.DatabaseConnectionData;
import de.galvavia.utils.DatabaseHandler;
import de.galvavia.utils.WefuseProperties;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The intermediate layer interacting with the underlying database, keeping
 * index data, and providing access to the database.
 */
public class CacheDB {
	/** Commons Logging instance. */
	private final transient Log log = LogFactory.getLog(getClass()); 
	
	/** The handler to the mapping cache database. */
	public DatabaseHandler dbHandler;
	
	/** SQL statements for creating the necessary tables if not existing yet. */
	private String[] sqlCreateTables;
	
	/** Database type, e.g., mysql or hsqldb. */
	public final String dbTypeName;
    
	/** Global objecttype ids array. */
	public int objecttypesId[];
	
	/** Global datasource ids array. */
	public int datasourcesId[];
	
	/** Global objecttypes array. */
	public String objecttypes[];
	
	/** Global datasources array. */
	public String datasources[];
	
	/** Global names of identifier attribute for every lds. */
	public String idAttributes[];
	
	/** Global  array of ldsDescriptions. */
	public LdsDescription ldsDescription[];
	
	/** Global objecttypes by id array. */
	public String objecttypesById[];
    
	/**  Global HashMap with ids for every lds. */
	// TODO Korrektes/eindeutiges equals und hashcode!
	public HashMap<LDS, Integer> lds;
	
	
	/**
	 * Instantiates a new cache db.
	 * 
	 * @param props The database connection properties.
	 * @param createTables Recreate database tables?
	 * 
	 * @throws CacheInitializationException
	 */
	public CacheDB(WefuseProperties props, boolean createTables) throws CacheInitializationException {
		// read in cache db
		switch(props.getType()) {
			case MYSQL_DATABASE: { dbTypeName = "mysql"; break; }
			case HSQL_DATABASE: { dbTypeName = "hsqldb"; break; }
			default: { dbTypeName = ""; break; }
		}
		
		try {
			dbHandler = new DatabaseHandler(new DatabaseConnectionData(
                props.getDataBaseDriver(),
				props.getDataBaseJDBCURL(),
				props.getDataBaseUser(),
				props.getDataBasePassword()));
			// trimmed, so that no blank piece (which fails to run) follows the last ";"
			sqlCreateTables =
                new PropertyFileReader("/de/galvavia/dbhandler/" + dbTypeName + "/mapping/cachedb.sql")
					.getContent().trim().split(";");
		} catch(Exception e) {
            log.error(e.toString());
			throw new CacheInitializationException("CacheInitializationException: " +
				"Could not connect to database.\n" + e.toString());
		}
        
		try {
			if(createTables) {
				log.info("Creating CacheDB tables!");
				dbHandler.executeDml(sqlCreateTables);
			}
		} catch(SQLException e) { 
            log.error(e.toString());
			throw new CacheInitializationException("CacheInitializationException: " +
				"Could not create database.\n" + e.toString());
		}
	}
	
	/** Returns if the CacheDB is initialized correctly.
	 * 
	 * @return Returns if the CacheDB is initialized correctly. 
	 * @throws CacheInitializationException 
	 */
	public boolean isInitialized() throws CacheInitializationException {
		try {
			return dbHandler.isDbConnectionsAlive();
		} catch (SQLException e) {
			throw new CacheInitializationException("CacheDB.isInitialized(): " + e.toString());
		}
	}
	
	/**
	 * Executes a database statement in form of a select statement. If no results
     * are found the insert part of the two given statements is executed and the
     * select tried again.
     * 
     * @param select The select statement to be executed.
     * @param insert The insert statement to be executed.
     * 
     * @return The first integer value of the first set of the result.
     * 
     * @throws SQLException The sQL exception raised by one of the database calls.
     */
    public int insertSelect(PreparedStatement select, PreparedStatement insert) throws SQLException {
		ResultSet sqlResult = select.executeQuery();    	
		boolean isReady = sqlResult.next(); 

		if(!isReady) {
			sqlResult.close();
			
			if (insert == null) {
				throw new SQLException("SQLException: Insert-Select-Method failed due to no resultset.");
			}
			insert.execute();
			
			sqlResult  = select.executeQuery();
			isReady = sqlResult.next(); 
		}
		
		if(isReady) {
			int result = sqlResult.getInt(1);
			
			sqlResult.close();

			return result;
		} else {
			throw new SQLException("SQLException: Insert-Select-Method failed due to no resultset.");
		}	
	}
	
	/**
	 * Converts an array of nonnegative integers (as result of a database query)
	 * to an ObjectInstancesId.
	 * 
	 * @param sqlResult The result of a query to the database.
	 * @param ldsId the lds id
	 * 
	 * @return The ObjectInstancesId.
	 * 
	 * @throws SQLException The sQL exception raised by one of the database calls.
	 */
	public ObjectInstancesId convertResultsetToObjectInstancesId(ResultSet sqlResult, int ldsId)
			throws SQLException {
		ObjectInstancesId result = new ObjectInstancesId(ldsId);
		
		sqlResult.beforeFirst();
		while (sqlResult.next()) {
			result.addId(sqlResult.getInt(1));
		}
		
		return result;
	}
	
	
	/**
	 * Converts an HashMap of a String id and a nonnegative integer (as result of a database query) to an
	 * ObjectInstancesIdMap which maps object instances ids from the database to ids as they appear in
	 * the underlying data source.
	 * 
	 * @param sqlResult The result of a query to the database.
	 * @param ldsId the lds id
	 * 
	 * @return The ObjectInstancesIdMap.
	 * 
	 * @throws SQLException The sQL exception raised by one of the database calls.
	 */
	public HashMap<String, Integer> convertResultsetToObjectInstancesIdMap(ResultSet sqlResult, int ldsId)
			throws SQLException {
        HashMap<String, Integer> result = new HashMap<String, Integer>();
		
		sqlResult.beforeFirst();
		while (sqlResult.next()) {
			result.put(sqlResult.getString(1), sqlResult.getInt(2));
		}
		
		return result;
	}
	
	/**
	 * Converts a pairs array (as result of a database query) to a MappingResultId.
	 * 
	 * @param sqlResult The result of a query to the database.
	 * @param inputLDSId The input LDS id.
	 * @param outputLDSId The output LDS id.
	 * 
	 * @return The MappingResultId.
	 * 
	 * @throws SQLException The sQL exception raised by one of the database calls.
	 */
	public MappingResultId convertResultsetToMappingResultId(ResultSet sqlResult, int inputLDSId,
			int outputLDSId) throws SQLException {
        CorrespondenceIds pair;

        MappingResultId result = new MappingResultId(inputLDSId, outputLDSId);

        sqlResult.beforeFirst();
		while (sqlResult.next()) {
			pair = new CorrespondenceIds(sqlResult.getInt(1), sqlResult.getInt(2));
            result.correspondences.put(pair, new CorrespondenceMeta(sqlResult.getFloat(3),
                sqlResult.getInt(4), sqlResult.getInt(5)));
		}

		return result;
	}
	
	/**
	 * Converts a result set (as result of a database query) to an AggregatedObjectsId.
	 * 
	 * @param sqlResult The result of a query to the database
	 * @param objecttypeId The input objectType id.
	 * 
	 * @return The AggregatedObjectsId.
	 * 
	 * @throws SQLException The sQL exception raised by one of the database calls.
	 */
	public AggregatedObjectsId convertResultsetToAggregatedObjectsId(ResultSet sqlResult, int objecttypeId)
			throws SQLException {
		AggregatedObjectsId result = new AggregatedObjectsId(objecttypeId);
		sqlResult.beforeFirst();
		
		while (sqlResult.next()) {
			result.addObjectInstance(sqlResult.getInt(1), sqlResult.getInt(2),
				sqlResult.getInt(3));
		}
		
		return result;
	}
	
	/**
	 * Converts a pairs set (as result of a database query) to an AggregatedMappingResultId.
	 * 
	 * @param sqlResult The result of a query to the database
	 * @param inputObjects the aggregated input objects
	 * @param outputObjects the aggregated output objects 
	 * 
	 * @return The AggregatedMappingResultId.
	 * 
	 * @throws SQLException The sQL exception raised by one of the database calls.
	 */
	public AggregatedMappingResultId convertResultsetToAggregatedMappingResultId(ResultSet sqlResult, 
			AggregatedObjectsId inputObjects, AggregatedObjectsId outputObjects) throws SQLException {
		AggregatedMappingResultId result = 
			new AggregatedMappingResultId(inputObjects, outputObjects);
		sqlResult.beforeFirst();
		
		while (sqlResult.next()) {
			CorrespondenceIds cids = new CorrespondenceIds(sqlResult.getInt(1), sqlResult.getInt(2));
            CorrespondenceMeta cmeta = new CorrespondenceMeta(sqlResult.getFloat(3), sqlResult.getInt(4), -1);
            result.correspondences.put(cids, cmeta);
		}
		
		return result;
	}
	
	/**
	 * Inits the globals, i.e. the objecttype ids, datasource ids, objecttypes, datasources,
	 * idAttributes, maps objectsource names to local ids and maps objecttype id to objecttype string.
	 * 
	 * @param reposLdsDescription the LDS descriptions
	 * 
	 * @throws CacheInitializationException 
	 */
	public void initDatasources(LdsDescription reposLdsDescription[]) throws CacheInitializationException {
		try {
			lds = new HashMap<LDS, Integer>();
			
			// init for arrays
			ResultSet sqlResult = dbHandler.executeSelect(
				"select " + 
					"max(lds_id) " + 
					"from lds");
			
			if(sqlResult.next()) {
				this.objecttypesId = new int[sqlResult.getInt(1) + 1];
				this.datasourcesId = new int[sqlResult.getInt(1) + 1];
				this.objecttypes = new String[sqlResult.getInt(1) + 1];
				this.datasources = new String[sqlResult.getInt(1) + 1];
				this.idAttributes = new String[sqlResult.getInt(1) + 1];
				this.ldsDescription = new LdsDescription[sqlResult.getInt(1) + 1];
			}
			
			dbHandler.closeStatement(sqlResult);
			
			// init for arrays
			sqlResult = dbHandler.executeSelect("select max(ot_id) from objecttype");
			if(sqlResult.next())
				this.objecttypesById = new String[sqlResult.getInt(1) + 1];
			dbHandler.closeStatement(sqlResult);
			
			sqlResult = dbHandler.executeSelect(
				"select " + 
					"lds_id, ot_id, ds_id, ot_name, ds_name, lds_attributename " + 
					"from lds join objecttype on (lds_objecttypeid_fk = ot_id) " + 
						"join datasource on (lds_datasourceid_fk = ds_id)");
			while(sqlResult.next()) {
				this.objecttypesId[sqlResult.getInt(1)] = sqlResult.getInt(2);
				this.datasourcesId[sqlResult.getInt(1)] = sqlResult.getInt(3);
				this.objecttypes[sqlResult.getInt(1)] = sqlResult.getString(4);
				this.datasources[sqlResult.getInt(1)] = sqlResult.getString(5);
				this.idAttributes[sqlResult.getInt(1)] = sqlResult.getString(6);
				this.lds.put(new LDS(sqlResult.getString(4), sqlResult.getString(5)), sqlResult.getInt(1));
			}
			dbHandler.closeStatement(sqlResult);
			
			// init objecttypes by id
			sqlResult = dbHandler.executeSelect(
				"select " + 
					"ot_id, ot_name " + 
					"from objecttype");
			while(sqlResult.next()) {
				this.objecttypesById[sqlResult.getInt(1)] = sqlResult.getString(2);
			}
			dbHandler.closeStatement(sqlResult);
			
			// prepare global array with lds descriptions
			for(int count = 0; count < this.ldsDescription.length; count++) {
				for(int pos = 0; pos < reposLdsDescription.length; pos++) {
					if(reposLdsDescription[pos].sourceName.equalsIgnoreCase(this.datasources[count]) &&
						reposLdsDescription[pos].objectTypeName.equalsIgnoreCase(this.objecttypes[count])) {
						this.ldsDescription[count] = reposLdsDescription[pos];
						break;
					}
				}
			}
		} catch(Exception e) {
			throw new CacheInitializationException("Error while initializing globals.\n" + e.toString()); 
		}
	}
	
	/**
	 * Get the internal cache db identifier for an lds.
     *
	 * @param objectType the object type
	 * @param datasource the data source name
	 * 
	 * @return The internal cache db identifier for an lds.
     *
	 * @throws UnknownSourceException Thrown in case no LDS is known.
	 */
	public int getLdsId(String objectType, String datasource) throws UnknownSourceException {
		Integer ldsId = lds.get(new LDS(objectType, datasource));
		
		if(ldsId == null)
			throw new UnknownSourceException("UnknownSourceException: " + 
				"Could not find LDS " + objectType + "@" + datasource);
		
		return ldsId;
	}
	
	/**
	 * Gets the internal cache db identifier for an objectType.
     *
	 * @param objectType the object type to be searched for.
	 * 
	 * @return The internal cache db identifier for an objectType.
     *
	 * @throws UnknownSourceException Thrown in case the objectType is unknown.
	 */
	public int getObjectTypeId(String objectType) throws UnknownSourceException {
		for(int count = 0; count < objecttypes.length; count++) {
            if ((objecttypes[count] != null) && objecttypes[count].equals(objectType))
				return objecttypesId[count];
		}
		
		throw new UnknownSourceException("UnknownSourceException: " + 
			"Could not find objecttype " + objectType);
	}

    /**
     * Simple inner class for a LDS consisting of an object type and data source
     * name.
     * <p>
     * TODO  Korrektes/eindeutiges equals und hashcode!
     */
    private class LDS {
        /** Object type. */
        public String objectType;
        
        /** Data source name. */
        public String dataSource;

        /**
         * Instantiates a new LDS.
         *
         * @param objectType The object type to be associated.
         * @param dataSource The data source name to be associated.
         */
        public LDS(String objectType, String dataSource) {
            this.objectType = objectType;
            this.dataSource = dataSource;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object o) {
            LDS other = (LDS)o;
            
            if (objectType.equals(other.objectType) && dataSource.equals(other.dataSource))
                return true;
            else
                return false;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            return objectType.length() * dataSource.length();
        }
    }
}
