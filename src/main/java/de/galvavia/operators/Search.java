package de.galvavia.operators;

import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.mapping.CacheDB;
import de.galvavia.mapping.MappingHandler;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.repository.ExecutionPlanner;
import de.galvavia.utils.DatabaseHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Search operators executes search mappings.
 * 
 */
public class Search {
    
    private final transient Log log = LogFactory.getLog(getClass());
    
    /** Reference to operator type checker. */
    private TypeChecker typeChecker;
    
    /** Reference mapping handler. */
    private MappingHandler mapHandler;
    
    /** Reference to execution planner to retrieve mapping scripts. */
    private ExecutionPlanner execPlanner;
    
    /** Reference to operator SetManipulation. */
    private SetManipulation opsSet;
    
    /** Reference to operator database containing temporary table information. */
    private OperatorDB opsDB;
    
    /** Reference to cache. */
    private CacheDB cache;
    
    /** Reference to database handler. */
    private DatabaseHandler dbHandler;
    
    
    
	/**
     * Creates a new Search operator.
     * @param opsDB reference operator database
     * @param opsSet reference set manipulation operator 
     */
    public Search(OperatorDB opsDB, SetManipulation opsSet) {
        // All collaborators except the set operator come from the operator database, so they share
        // one cache and one database handler.
        this.opsDB = opsDB;
        this.execPlanner = opsDB.execPlanner;
        this.mapHandler = opsDB.mapHandler;
        this.opsSet = opsSet;
        this.cache = opsDB.cache;
        this.dbHandler = cache.dbHandler;
        this.typeChecker = new TypeChecker(cache);
        
    }
    
    
    /**
     * Executes a search mapping for specified objecttype and data source with a specified keyword string. 
     * Executes all search mappings stored in the repository if there is more than one search mapping.
     * @param objecttype input objecttype
     * @param datasource input data source for search mapping
     * @param keywords keywords for search
     * @return object instances Id
     * @exception OperatorExecutionException thrown by all operators defined for galvaVia
     */
    public ObjectInstancesId searchInstances(String objecttype, String datasource, String keywords) throws OperatorExecutionException {
        // Get search mapping script
        String[] searchMappings = null;
        try {
            // Any failure of the planner is rethrown as an OperatorExecutionException that names
            // the object type and data source.
            searchMappings = execPlanner.getSearchMapping(objecttype, datasource);
        } catch (Exception e) {
            throw new OperatorExecutionException("OperatorExecutionException: operate searchInstances. Exception in getSearchMappngs for objecttype " + objecttype + " and datasource " + datasource + "\n" + e.toString());
        }
        // Execute search mapping
        if ((searchMappings != null) && (searchMappings.length != 0)) {
            ObjectInstancesId result = null;
            try {
            	for (int count = 0; count < searchMappings.length; count++) {
            		ObjectInstancesId mappingResult = mapHandler.executeSearchMapping(keywords, searchMappings[count]);
            		// The first mapping's result is taken as is, and later results are unioned in,
            		// so with one mapping no union is run.
            		result = (count == 0) ? mappingResult : opsSet.union(result, mappingResult);
            	}
            	return result;
            } catch (Exception e) {
                throw new OperatorExecutionException("OperatorExecutionException: operator searchInstances\n" + e.toString());
            }
        }
        throw new OperatorExecutionException("OperatorExecutionException: operate searchInstances. Could not find search mapping for objecttype " + objecttype + " and datasource " + datasource);
    }
    
    
    /**
     * Executes refinement search on object instances with a specified keyword string. 
     * @param inputObjects object instances which will be evaluated y search
     * @param keywordString keywords separated by blanks, can start with "AND:" followed by conjunction of keywords, otherwise disjunction of keywords is used
     * @param associatedMappings array of mapping results containing associated objects for objects specified in inputObjects, if specified objects will also be searched
     * @return object instances Id
     * @exception OperatorExecutionException thrown by all operators defined for galvaVia
     */
    public ObjectInstancesId searchInstances(ObjectInstancesId inputObjects, String keywordString, MappingResultId[] associatedMappings) throws OperatorExecutionException {
        // A null array is treated as "no associated mappings", so only the input objects' own
        // attributes are searched.
        associatedMappings = (associatedMappings == null) ? new MappingResultId[0] : associatedMappings;
        for (int count = 0; count < associatedMappings.length; count++) {
            // Every associated mapping must start from the same LDS as the input objects, or its
            // rows could not be joined to them.
            if (associatedMappings[count].inputLDSId != inputObjects.ldsId) {
                throw new OperatorExecutionException("Wrongt type of " + (count+1) + " associated mapping. Domain LDS must be " + cache.objecttypes[inputObjects.ldsId] + "@" + cache.datasources[inputObjects.ldsId] + ".");
            }
        }
        // An empty input returns an empty set of the same LDS without touching the database.
        if (inputObjects.size() == 0) {
            return new ObjectInstancesId(inputObjects.ldsId);
        }
        // A keyword string starting with "AND:" requests a conjunction of the keywords
        boolean conjunction = false;
        // The prefix test ignores case, so "and:" also counts, and substring(4) drops exactly the
        // four prefix characters.
        if (keywordString.toUpperCase().startsWith("AND:")) {
            conjunction = true;
            keywordString = keywordString.substring(4);
        }
        try {
            // The input objects go to slot 0 and each associated mapping to slot count+1. Storing
            // must finish before the loop, because every keyword pass queries op_mapresult.
            opsDB.storeObjectInstances(inputObjects, 0, true);
            for (int count = 0; count < associatedMappings.length; count++) {
                opsDB.storeMappingResult(associatedMappings[count], count + 1, false, false, false, false);
            }
            // For each keyword execute search
            String[] keywordAND = null;
            // A conjunction runs one pass per blank-separated keyword. A disjunction runs a single
            // pass in which all keywords are ORed together.
            if (conjunction) {
                keywordAND = keywordString.split(" ");
            } else {
                keywordAND = new String[1];
                keywordAND[0] = keywordString;
            }
            ObjectInstancesId result = inputObjects;
            // Each pass filters only the survivors of the previous pass, and the loop stops as
            // soon as nothing is left. For "AND:x y", pass 2 tests only the objects that matched
            // x.
            for (int keywordIndex = 0; (keywordIndex < keywordAND.length) && (result.size() != 0); keywordIndex++) {
                // Empty tokens from repeated blanks are skipped. An empty disjunction string
                // therefore returns the input objects unchanged.
                if (keywordAND[keywordIndex].length() != 0) {
                    StringBuffer sql = new StringBuffer();
                    // Select all objects from object set to be evaluated directly associated to objects that have least one attribute containing search string
                    sql.append("select distinct opmr_inputobjectid_fk, opmr_inputconfidence from op_mapresult join attribute on ( ");
                    // Rows without an output object are matched on the input object's own
                    // attributes. Other rows are matched on the associated output object's
                    // attributes.
                    sql.append("((opmr_inputobjectid_fk = attr_objectid_fk) and (opmr_outputobjectid_fk is null)) ");
                    sql.append("or (opmr_outputobjectid_fk = attr_objectid_fk) ) ");
                    sql.append("where opmr_inputobjectid_fk in (");
                    // Restricting to the current result's ids is what makes each later pass narrow
                    // the previous one.
                    sql.append(result.getIdList());
                    sql.append(") and (");
                    String keywordSet[] = keywordAND[keywordIndex].split(" ");
                    ArrayList<String> values = new ArrayList<String>();
                    boolean addOR = false;
                    for (int keyWordCount = 0; keyWordCount < keywordSet.length; keyWordCount++) {
                        if (keywordSet[keyWordCount].length() != 0) {
                            sql.append((addOR) ? " or " : "");
                            // The keyword is a parameter, so it cannot end the SQL literal
                            sql.append("attr_value like ?");
                            values.add("%" + keywordSet[keyWordCount] + "%");
                            addOR = true;
                        }
                    }
                    sql.append(")");
                    PreparedStatement stmt = dbHandler.prepareStatement(sql.toString());
                    for (int count = 0; count < values.size(); count++)
                        stmt.setString(count + 1, values.get(count));
                    ResultSet sqlResult = stmt.executeQuery();
                    try {
                        // Ids are converted into the input objects' LDS, so the result has the same
                        // type as the input.
                        result = cache.convertResultsetToObjectInstancesId(sqlResult, inputObjects.ldsId);
                    } finally {
                        // The statement is closed only after the conversion has read the result set.
                        dbHandler.closeStatement(sqlResult);
                    }
                }
            }
            return result;
        } catch (SQLException e) {
            throw new OperatorExecutionException("Operator searchInstances: Could not execute search.\n" + e.toString());
        }
    }
    
    /**
     * Executes refinement search on aggregated objects with a specified keyword string. 
     * @param aggObjects set of aggregated objects AggregatedObjectsId that contains of one object for each set of same objects as representative for that set which will be evaluated by a search operator
     * @param keywordString keywords separated by blanks; objects with an attribute containing any of the keywords are kept
     * @return aggregated objects Id containing the sets of same objects that match the search
     * @exception OperatorExecutionException thrown by all operators defined for galvaVia
     */
    public AggregatedObjectsId searchInstances(AggregatedObjectsId aggObjects, String keywordString) throws OperatorExecutionException {
        try {
            // The aggregated objects go to slot 0, so op_mapresult holds only these objects for
            // the join.
            opsDB.storeAggregatedObjects(aggObjects, 0, true);
            // Select one representative for each set of same objects having an attribute that contains a keyword
            String sql = "select min(opmr_inputobjectid_fk), opmr_inputsameid_fk, min(opmr_inputldsid_fk) from op_mapresult a, attribute b where a.opmr_inputobjectid_fk=b.attr_objectid_fk and (";
            // An empty keyword string splits to one empty keyword, and its pattern '%%' matches
            // every non-null attribute value.
            String[] keywordArray = keywordString.split(" ");
            for (int i = 0; i < keywordArray.length; i++) {
                // The keyword is a parameter, so it cannot end the SQL literal
                sql += "attr_value like ?";
                if (i+1 < keywordArray.length) {
                   sql += " OR ";
                }
            } 
            sql += ") group by opmr_inputsameid_fk";
            PreparedStatement stmt = dbHandler.prepareStatement(sql);
            for (int i = 0; i < keywordArray.length; i++)
                stmt.setString(i + 1, "%" + keywordArray[i] + "%");
            ResultSet sqlResult = stmt.executeQuery();
            AggregatedObjectsId queryResult;
            try {
                queryResult = cache.convertResultsetToAggregatedObjectsId(sqlResult, aggObjects.objecttypeId);
            } finally {
                dbHandler.closeStatement(sqlResult);
            }
            AggregatedObjectsId result = new AggregatedObjectsId(aggObjects.objecttypeId);
            result.attrVarId = aggObjects.attrVarId;
            // Only the sets of the input whose same-id came back from the query are copied, along
            // with their attribute variant.
            result.addAggregatedObjects(aggObjects, queryResult.same2Object.keySet(), false);
            return result;
        } catch (SQLException e) {
            throw new OperatorExecutionException("Operator queryInstances: Could not execute query.\n" + e.toString());
        }
    }
    

    
}
