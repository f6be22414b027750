package de.galvavia.operators;

import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.mapping.CacheDB;
import de.galvavia.mapping.MappingHandler;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.repository.ExecutionPlanner;
import de.galvavia.utils.DatabaseHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Query operators execute the query mappings of a data source and
 * select object instances and mapping results by conditions over their
 * attributes. Conditions are SQL expressions in which attributes are written
 * in brackets: [name] for objects, [domain.name], [range.name] and reserved
 * values such as [_confidence], [_top] or [_noofmatches] for mapping results.
 * 
 */
public class Query {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Reference mapping handler. */
	private MappingHandler mapHandler;

	/** Reference to execution planner to retrieve query mappings. */
	private ExecutionPlanner execPlanner;

	/** Reference to operator SetManipulation. */
	private SetManipulation opsSet;

	/** Reference to operator database containing temporary table information. */
	protected OperatorDB opsDB;

	/** Reference to cache. */
	private CacheDB cache;

	/** Reference to database handler. */
	private DatabaseHandler dbHandler;

	/**
	 * Creates a new Query operator.
	 * 
	 * @param opsDB
	 *            reference operator database
	 * @param opsSet
	 *            reference set manipulation operator
	 */
	public Query(OperatorDB opsDB, SetManipulation opsSet) {
		this.opsDB = opsDB;
		this.execPlanner = opsDB.execPlanner;
		this.mapHandler = opsDB.mapHandler;
		this.opsSet = opsSet;
		this.cache = opsDB.cache;
		this.dbHandler = cache.dbHandler;
	}

	/**
	 * Executes the query mappings of an LDS with a query string and unites
	 * their results.
	 * 
	 * @param objecttype
	 *            object type of the LDS
	 * @param datasource
	 *            data source of the LDS
	 * @param query
	 *            query string
	 * @return the object instances found
	 * @throws OperatorExecutionException
	 *             no query mapping or failure
	 * @throws UnknownSourceException
	 *             unknown LDS
	 */
	public ObjectInstancesId queryInstances(String objecttype, String datasource, String query)
			throws OperatorExecutionException, UnknownSourceException {
		return queryInstances(objecttype, datasource, new ArrayList<String>(Arrays.asList(query)));
	}

	/**
	 * Executes the query mappings of an LDS with a list of query strings and
	 * unites their results. A bulk mapping gets all queries at once, any other
	 * one query after the other.
	 * 
	 * @param objecttype
	 *            object type of the LDS
	 * @param datasource
	 *            data source of the LDS
	 * @param queries
	 *            query strings
	 * @return the object instances found
	 * @throws OperatorExecutionException
	 *             no query mapping or failure
	 * @throws UnknownSourceException
	 *             unknown LDS
	 */
	public ObjectInstancesId queryInstances(String objecttype, String datasource, ArrayList<String> queries)
			throws OperatorExecutionException, UnknownSourceException {
		ObjectInstancesId result = new ObjectInstancesId(cache.getLdsId(objecttype, datasource));
		String[] queryMappings = getQueryMappings(objecttype, datasource);
		try {
			for (String mapping : queryMappings) {
				if (mapHandler.getMapping(mapping).mapDescr.isBulkMapping)
					result = opsSet.union(result, mapHandler.executeBulkQueryMapping(queries, mapping));
				else
					for (String query : queries)
						result = opsSet.union(result, mapHandler.executeQueryMapping(query, mapping));
			}
		} catch (Exception e) {
			throw new OperatorExecutionException("OperatorExecutionException: operator queryInstances\n"
					+ e.toString());
		}
		return result;
	}

	/**
	 * Builds one query per object from a pattern such as "{title} {year}" and
	 * executes the query mappings of an LDS with these queries.
	 * 
	 * @param objecttype
	 *            object type of the LDS to query
	 * @param datasource
	 *            data source of the LDS to query
	 * @param objects
	 *            objects whose attributes fill the pattern
	 * @param queryPattern
	 *            pattern with attribute names in { and }
	 * @return the object instances found
	 * @throws OperatorExecutionException
	 *             no query mapping or failure
	 * @throws UnknownSourceException
	 *             unknown LDS
	 */
	public ObjectInstancesId queryInstances(String objecttype, String datasource, ObjectInstancesId objects,
			String queryPattern) throws OperatorExecutionException, UnknownSourceException {
		return queryInstances(objecttype, datasource,
				new ArrayList<String>(buildQueries(objects, queryPattern).values()));
	}

	/**
	 * Builds one query per object from a pattern such as "{title} {year}",
	 * executes the query mappings of an LDS with it and maps each object to
	 * the objects its query found.
	 * 
	 * @param objecttype
	 *            object type of the LDS to query
	 * @param datasource
	 *            data source of the LDS to query
	 * @param objects
	 *            objects whose attributes fill the pattern
	 * @param queryPattern
	 *            pattern with attribute names in { and }
	 * @return mapping result from the objects to the objects found
	 * @throws OperatorExecutionException
	 *             no query mapping or failure
	 * @throws UnknownSourceException
	 *             unknown LDS
	 */
	public MappingResultId queryMapResult(String objecttype, String datasource, ObjectInstancesId objects,
			String queryPattern) throws OperatorExecutionException, UnknownSourceException {
		MappingResultId result = new MappingResultId(objects.ldsId, cache.getLdsId(objecttype, datasource));
		HashMap<Integer, String> queries = buildQueries(objects, queryPattern);
		for (int objectId : objects.objects) {
			if (!queries.containsKey(objectId))
				continue;
			for (int found : queryInstances(objecttype, datasource, queries.get(objectId)).objects)
				result.correspondences.put(new CorrespondenceIds(objectId, found),
						new CorrespondenceMeta(1.0f, 1, -1));
		}
		return result;
	}

	/**
	 * Selects the objects whose attributes fulfil a condition, e.g.
	 * "[title] like '%data%'".
	 * 
	 * @param objects
	 *            objects to select from
	 * @param condition
	 *            condition over the attributes
	 * @return the selected objects
	 * @throws OperatorExecutionException
	 *             failure
	 */
	public ObjectInstancesId queryInstances(ObjectInstancesId objects, String condition)
			throws OperatorExecutionException {
		return selectObjects(objects, condition, " where ");
	}

	/**
	 * Selects the objects of the first set that have a partner in the second
	 * set with which a condition such as "[domain.title] = [range.name]"
	 * holds.
	 * 
	 * @param leftObjects
	 *            objects to select from
	 * @param rightObjects
	 *            partner objects
	 * @param condition
	 *            condition over the attributes of both objects
	 * @return the selected objects of the first set
	 * @throws OperatorExecutionException
	 *             failure
	 */
	public ObjectInstancesId queryInstances(ObjectInstancesId leftObjects, ObjectInstancesId rightObjects,
			String condition) throws OperatorExecutionException {
		return joinMapResult(leftObjects, rightObjects, condition).domain();
	}

	/**
	 * Selects the aggregated objects whose attributes fulfil a condition.
	 * [name] denotes the fused attribute of a group, [source.name] the
	 * attribute of its object of that source.
	 * 
	 * @param aggObjects
	 *            aggregated objects to select from
	 * @param condition
	 *            condition over the attributes
	 * @return the selected groups of same objects
	 * @throws OperatorExecutionException
	 *             failure
	 */
	public AggregatedObjectsId queryInstances(AggregatedObjectsId aggObjects, String condition)
			throws OperatorExecutionException {
		String objecttype = cache.objecttypesById[aggObjects.objecttypeId];
		try {
			opsDB.storeAggregatedObjects(aggObjects, 0, true);
			String[] query = opsDB.buildQuery(condition, "domain", false, new String[] { objecttype, objecttype },
					aggObjects.attrVarId, aggObjects.attrVarId, aggObjects.attrVarId, false);
			ResultSet sqlResult = dbHandler.executeSelect("select min(opmr_inputobjectid_fk), opmr_inputsameid_fk, "
					+ "min(opmr_inputldsid_fk)" + query[0] + " group by opmr_inputsameid_fk having " + having(query[1]));
			AggregatedObjectsId queryResult = cache.convertResultsetToAggregatedObjectsId(sqlResult,
					aggObjects.objecttypeId);
			dbHandler.closeStatement(sqlResult);
			AggregatedObjectsId result = new AggregatedObjectsId(aggObjects.objecttypeId);
			result.attrVarId = aggObjects.attrVarId;
			result.addAggregatedObjects(aggObjects, queryResult.same2Object.keySet(), false);
			return result;
		} catch (SQLException | UnknownSourceException e) {
			throw new OperatorExecutionException("Operator queryInstances: Could not execute query.\n"
					+ e.toString());
		}
	}

	/**
	 * Builds the cross product of two object sets and keeps the pairs that
	 * fulfil a condition such as "[domain.title] = [range.name]".
	 * 
	 * @param leftObjects
	 *            domain objects
	 * @param rightObjects
	 *            range objects
	 * @param condition
	 *            condition over the attributes of both objects
	 * @return mapping result of the pairs fulfilling the condition
	 * @throws OperatorExecutionException
	 *             failure
	 */
	public MappingResultId queryMapResult(ObjectInstancesId leftObjects, ObjectInstancesId rightObjects,
			String condition) throws OperatorExecutionException {
		MappingResultId pairs = new MappingResultId(leftObjects.ldsId, rightObjects.ldsId);
		for (int leftId : leftObjects.objects)
			for (int rightId : rightObjects.objects)
				pairs.correspondences.put(new CorrespondenceIds(leftId, rightId), new CorrespondenceMeta(1.0f, 1, -1));
		return queryMapResult(pairs, condition);
	}

	/**
	 * Keeps the correspondences of a mapping result that fulfil a condition,
	 * e.g. "[_confidence] >= 0.8 and [range.year] > 2000".
	 * 
	 * @param mapResult
	 *            mapping result
	 * @param condition
	 *            condition over confidence and attributes
	 * @return the correspondences fulfilling the condition
	 * @throws OperatorExecutionException
	 *             failure
	 */
	public MappingResultId queryMapResult(MappingResultId mapResult, String condition)
			throws OperatorExecutionException {
		return selectMapResult(mapResult, condition, " where ");
	}

	/**
	 * Keeps the correspondences of an aggregated mapping result that fulfil a
	 * condition. [domain.name] and [range.name] denote fused attributes,
	 * [domain.source.name] the attribute of the object of that source.
	 * 
	 * @param aggMapResult
	 *            aggregated mapping result
	 * @param condition
	 *            condition over confidence and attributes
	 * @return the correspondences fulfilling the condition
	 * @throws OperatorExecutionException
	 *             failure
	 */
	public AggregatedMappingResultId queryMapResult(AggregatedMappingResultId aggMapResult, String condition)
			throws OperatorExecutionException {
		String lower = condition.toLowerCase();
		try {
			opsDB.storeAggregatedMappingResult(aggMapResult, 0, true, false, lower.contains("_jd"),
					lower.contains("_noofmatches"), lower.contains("_top"));
			String[] query = opsDB.buildQuery(condition, null, false, new String[] {
					cache.objecttypesById[aggMapResult.inputObjects.objecttypeId],
					cache.objecttypesById[aggMapResult.outputObjects.objecttypeId] }, -1,
					aggMapResult.inputObjects.attrVarId, aggMapResult.outputObjects.attrVarId, false);
			ResultSet sqlResult = dbHandler.executeSelect("select opmr_inputsameid_fk, opmr_outputsameid_fk, "
					+ "max(opmr_confidence), max(opmr_occurence)" + query[0]
					+ " group by opmr_inputsameid_fk, opmr_outputsameid_fk having " + having(query[1]));
			AggregatedMappingResultId result = cache.convertResultsetToAggregatedMappingResultId(sqlResult,
					aggMapResult.inputObjects, aggMapResult.outputObjects);
			dbHandler.closeStatement(sqlResult);
			return result;
		} catch (SQLException | UnknownSourceException e) {
			throw new OperatorExecutionException("Operator queryMapResult: Could not execute query.\n"
					+ e.toString());
		}
	}

	/**
	 * Makes a condition of buildQuery valid in the having clause over groups of same objects: the
	 * plain value of a source's attribute ([source.name]) stands only in the row of that source's
	 * object, so it is aggregated with max, as the reserved attributes are.
	 * 
	 * @param condition
	 *            condition built by buildQuery
	 * @return the condition for the having clause
	 */
	private static String having(String condition) {
		return condition.replaceAll(" (a_\\d+\\.attr_value) ", " max($1) ");
	}

	/**
	 * Joins two object sets: pairs of a left and a right object that fulfil a
	 * condition such as "[domain.title] = [range.name]".
	 * 
	 * @param leftObjects
	 *            domain objects
	 * @param rightObjects
	 *            range objects
	 * @param condition
	 *            condition over the attributes of both objects
	 * @return mapping result of the joined pairs with confidence 1
	 * @throws OperatorExecutionException
	 *             failure
	 */
	public MappingResultId joinMapResult(ObjectInstancesId leftObjects, ObjectInstancesId rightObjects,
			String condition) throws OperatorExecutionException {
		try {
			opsDB.storeObjectInstances(leftObjects, 0, true);
			opsDB.storeObjectInstances(rightObjects, 1, false);
			String[] query = opsDB.buildQuery(condition, null, true, null, -1);
			ResultSet sqlResult = dbHandler.executeSelect("select distinct leftobject.opmr_inputobjectid_fk, "
					+ "rightobject.opmr_inputobjectid_fk, 1.0, 1, -1" + query[0] + " where " + query[1]);
			MappingResultId result = cache.convertResultsetToMappingResultId(sqlResult, leftObjects.ldsId,
					rightObjects.ldsId);
			dbHandler.closeStatement(sqlResult);
			return result;
		} catch (SQLException | UnknownSourceException e) {
			throw new OperatorExecutionException("Operator joinMapResult: Could not execute query.\n"
					+ e.toString());
		}
	}

	/**
	 * Sorts objects by an order over their attributes, e.g. "[year] desc".
	 * 
	 * @param objects
	 *            objects to sort
	 * @param order
	 *            order by expression over the attributes
	 * @return the sorted objects
	 * @throws OperatorExecutionException
	 *             failure
	 */
	public ObjectInstancesId sort(ObjectInstancesId objects, String order) throws OperatorExecutionException {
		return selectObjects(objects, order, " order by ");
	}

	/**
	 * Sorts the correspondences of a mapping result, e.g. "[_confidence]
	 * desc".
	 * 
	 * @param mapResult
	 *            mapping result to sort
	 * @param order
	 *            order by expression over confidence and attributes
	 * @return the sorted mapping result
	 * @throws OperatorExecutionException
	 *             failure
	 */
	public MappingResultId sort(MappingResultId mapResult, String order) throws OperatorExecutionException {
		return selectMapResult(mapResult, order, " order by ");
	}

	/**
	 * Stores objects in the operator table and reads them back with a clause
	 * over their attributes.
	 * 
	 * @param objects
	 *            objects
	 * @param clause
	 *            condition or order expression
	 * @param keyword
	 *            " where " or " order by "
	 * @return the objects read back
	 * @throws OperatorExecutionException
	 *             failure
	 */
	private ObjectInstancesId selectObjects(ObjectInstancesId objects, String clause, String keyword)
			throws OperatorExecutionException {
		try {
			opsDB.storeObjectInstances(objects, 0, true);
			String[] query = opsDB.buildQuery(clause, "domain", false, null, -1);
			ResultSet sqlResult = dbHandler.executeSelect("select opmr_inputobjectid_fk" + query[0] + keyword
					+ query[1]);
			ObjectInstancesId result = cache.convertResultsetToObjectInstancesId(sqlResult, objects.ldsId);
			dbHandler.closeStatement(sqlResult);
			return result;
		} catch (SQLException | UnknownSourceException e) {
			throw new OperatorExecutionException("Operator" + keyword + "on objects: Could not execute query.\n"
					+ e.toString());
		}
	}

	/**
	 * Stores a mapping result in the operator table and reads back its
	 * correspondences with a clause over confidence and attributes.
	 * 
	 * @param mapResult
	 *            mapping result
	 * @param clause
	 *            condition or order expression
	 * @param keyword
	 *            " where " or " order by "
	 * @return the correspondences read back
	 * @throws OperatorExecutionException
	 *             failure
	 */
	private MappingResultId selectMapResult(MappingResultId mapResult, String clause, String keyword)
			throws OperatorExecutionException {
		String lower = clause.toLowerCase();
		try {
			opsDB.storeMappingResult(mapResult, 0, true, lower.contains("_jd"), lower.contains("_noofmatches"),
					lower.contains("_top"));
			String[] query = opsDB.buildQuery(clause, null, false, null, -1);
			ResultSet sqlResult = dbHandler.executeSelect("select opmr_inputobjectid_fk, opmr_outputobjectid_fk, "
					+ "opmr_confidence, opmr_occurence, opmr_mapresultid_fk" + query[0] + keyword + query[1]);
			MappingResultId result = cache.convertResultsetToMappingResultId(sqlResult, mapResult.inputLDSId,
					mapResult.outputLDSId);
			dbHandler.closeStatement(sqlResult);
			return result;
		} catch (SQLException | UnknownSourceException e) {
			throw new OperatorExecutionException("Operator" + keyword + "on mapping result: Could not execute query.\n"
					+ e.toString());
		}
	}

	/**
	 * Returns the query mappings of an LDS.
	 * 
	 * @param objecttype
	 *            object type of the LDS
	 * @param datasource
	 *            data source of the LDS
	 * @return names of the query mappings, at least one
	 * @throws OperatorExecutionException
	 *             no query mapping or failure of the planner
	 */
	private String[] getQueryMappings(String objecttype, String datasource) throws OperatorExecutionException {
		String[] queryMappings = null;
		try {
			queryMappings = execPlanner.getQueryMapping(objecttype, datasource);
		} catch (Exception e) {
			throw new OperatorExecutionException("OperatorExecutionException: operator queryInstances. "
					+ "Exception in getQueryMapping for objecttype " + objecttype + " and datasource " + datasource
					+ "\n" + e.toString());
		}
		if (queryMappings == null || queryMappings.length == 0)
			throw new OperatorExecutionException("OperatorExecutionException: operator queryInstances. "
					+ "Could not find query mapping for objecttype " + objecttype + " and datasource " + datasource);
		return queryMappings;
	}

	/**
	 * Fills a query pattern with the attributes of each object.
	 * 
	 * @param objects
	 *            objects
	 * @param queryPattern
	 *            pattern with attribute names in { and }
	 * @return query per object id
	 * @throws OperatorExecutionException
	 *             failure
	 */
	private HashMap<Integer, String> buildQueries(ObjectInstancesId objects, String queryPattern)
			throws OperatorExecutionException {
		try {
			return opsDB.buildMultipleQueries(objects, queryPattern);
		} catch (SQLException e) {
			throw new OperatorExecutionException("Operator queryInstances: Could not build queries.\n"
					+ e.toString());
		}
	}
}
