package de.galvavia.operators;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.MappingExecutionException;
import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.exception.RepositoryOperationException;
import de.galvavia.exception.UnknownMappingException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.exception.WrongTypeException;
import de.galvavia.mapping.Mapping;
import de.galvavia.mapping.MappingExecutionDB;
import de.galvavia.mapping.MappingHandler;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.MappingDescription;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.repository.ExecutionPlanner;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The MappingExecution operators execute the mappings of the repository on
 * object instances: id mappings (map, traverse, traverseSame, getInstances),
 * query generators and matchers.
 * 
 */
public class MappingExecution {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Reference mapping handler. */
	private MappingHandler mapHandler;

	/** Reference to execution planner to retrieve mappings and mapping paths. */
	private ExecutionPlanner execPlanner;

	/** Reference to operator SetManipulation. */
	private SetManipulation opsSet;

	/** Reference to operator Aggregation. */
	private Aggregation opsAgg;

	/**
	 * Creates a new MappingExecution operator.
	 * 
	 * @param mapHandler
	 *            reference mapping handler
	 * @param execPlanner
	 *            reference execution planner
	 * @param opsSet
	 *            reference set manipulation operator
	 * @param opsAgg
	 *            reference aggregation operator
	 */
	public MappingExecution(MappingHandler mapHandler, ExecutionPlanner execPlanner, SetManipulation opsSet,
			Aggregation opsAgg) {
		this.mapHandler = mapHandler;
		this.execPlanner = execPlanner;
		this.opsSet = opsSet;
		this.opsAgg = opsAgg;
	}

	/**
	 * Loads the instances of objects with the instance mappings of their LDS,
	 * i.e. the id mappings from the LDS to itself.
	 * 
	 * @param objects
	 *            objects
	 * @return the objects the instance mappings delivered
	 * @throws OperatorExecutionException
	 *             no instance mapping or failure
	 * @throws UnknownMappingException
	 *             unknown mapping
	 * @throws UnknownSourceException
	 *             unknown LDS
	 * @throws WrongTypeException
	 *             never for mappings of one LDS
	 */
	public ObjectInstancesId getInstances(ObjectInstancesId objects) throws OperatorExecutionException,
			UnknownMappingException, UnknownSourceException, WrongTypeException {
		String[] lds = getLdsNames(objects.ldsId);
		String[] instanceMappings;
		try {
			instanceMappings = execPlanner.getInstanceMapping(lds[0], lds[1]);
		} catch (RepositoryOperationException e) {
			throw new OperatorExecutionException("OperatorExecutionException: operator getInstances\n" + e.toString());
		}
		ObjectInstancesId result = null;
		for (String name : instanceMappings) {
			if (mapHandler.getMapping(name).inputLDSId != objects.ldsId)
				continue;
			ObjectInstancesId found = execute(objects, name).range();
			result = (result == null) ? found : opsSet.union(result, found);
		}
		if (result == null)
			throw new OperatorExecutionException("OperatorExecutionException: operator getInstances. "
					+ "Could not find instance mapping for objecttype " + lds[0] + " and datasource " + lds[1]);
		return result;
	}

	/**
	 * Loads the instances of the domain and range objects of a mapping result.
	 * 
	 * @param mapResult
	 *            mapping result
	 * @return the mapping result
	 * @throws OperatorExecutionException
	 *             no instance mapping or failure
	 * @throws UnknownMappingException
	 *             unknown mapping
	 * @throws UnknownSourceException
	 *             unknown LDS
	 * @throws WrongTypeException
	 *             never for mappings of one LDS
	 */
	public MappingResultId getInstances(MappingResultId mapResult) throws OperatorExecutionException,
			UnknownMappingException, UnknownSourceException, WrongTypeException {
		getInstances(mapResult.domain());
		getInstances(mapResult.range());
		return mapResult;
	}

	/**
	 * Loads the instances of the objects of aggregated objects, per LDS.
	 * 
	 * @param aggObjects
	 *            aggregated objects
	 * @return the aggregated objects
	 * @throws OperatorExecutionException
	 *             no instance mapping or failure
	 * @throws UnknownMappingException
	 *             unknown mapping
	 * @throws UnknownSourceException
	 *             unknown LDS
	 * @throws WrongTypeException
	 *             never for mappings of one LDS
	 */
	public AggregatedObjectsId getInstances(AggregatedObjectsId aggObjects) throws OperatorExecutionException,
			UnknownMappingException, UnknownSourceException, WrongTypeException {
		for (ObjectInstancesId objects : aggObjects.byLds().values())
			getInstances(objects);
		return aggObjects;
	}

	/**
	 * Loads the instances of the objects of both sides of an aggregated
	 * mapping result.
	 * 
	 * @param aggMapResult
	 *            aggregated mapping result
	 * @return the aggregated mapping result
	 * @throws OperatorExecutionException
	 *             no instance mapping or failure
	 * @throws UnknownMappingException
	 *             unknown mapping
	 * @throws UnknownSourceException
	 *             unknown LDS
	 * @throws WrongTypeException
	 *             never for mappings of one LDS
	 */
	public AggregatedMappingResultId getInstances(AggregatedMappingResultId aggMapResult)
			throws OperatorExecutionException, UnknownMappingException, UnknownSourceException, WrongTypeException {
		getInstances(aggMapResult.inputObjects);
		getInstances(aggMapResult.outputObjects);
		return aggMapResult;
	}

	/**
	 * Traverses a chain of mappings: the objects reached by the first mapping
	 * are the input of the second and so on.
	 * 
	 * @param objects
	 *            start objects
	 * @param mappings
	 *            mapping names, "^name" for the inverse mapping
	 * @return the objects reached by the last mapping
	 * @throws OperatorExecutionException
	 *             failure
	 * @throws UnknownMappingException
	 *             unknown mapping
	 * @throws UnknownSourceException
	 *             unknown LDS
	 */
	public ObjectInstancesId traverse(ObjectInstancesId objects, Object[] mappings)
			throws OperatorExecutionException, UnknownMappingException, UnknownSourceException {
		ObjectInstancesId result = objects;
		for (Object name : mappings)
			result = execute(result, String.valueOf(name)).range();
		return result;
	}

	/**
	 * Traverses a chain of mappings from aggregated objects, see
	 * {@link #map2(AggregatedObjectsId, Object[])}.
	 * 
	 * @param aggObjects
	 *            start groups
	 * @param mappings
	 *            mapping names, "^name" for the inverse mapping
	 * @return the objects reached by the last mapping, each a group of its
	 *         own
	 * @throws OperatorExecutionException
	 *             failure
	 * @throws UnknownMappingException
	 *             unknown mapping
	 * @throws UnknownSourceException
	 *             unknown LDS
	 * @throws WrongTypeException
	 *             the mappings do not chain
	 */
	public AggregatedObjectsId traverse(AggregatedObjectsId aggObjects, Object[] mappings)
			throws OperatorExecutionException, UnknownMappingException, UnknownSourceException, WrongTypeException {
		return map2(aggObjects, mappings).outputObjects;
	}

	/**
	 * Traverses the stored same-mapping paths from the source of the objects
	 * to a data source and unites the objects reached.
	 * 
	 * @param objects
	 *            start objects
	 * @param datasource
	 *            target data source
	 * @return the objects of the target data source reached
	 * @throws OperatorExecutionException
	 *             no path or failure
	 * @throws UnknownMappingException
	 *             unknown mapping
	 * @throws UnknownSourceException
	 *             unknown LDS
	 * @throws WrongTypeException
	 *             paths ending in different LDS
	 */
	public ObjectInstancesId traverseSame(ObjectInstancesId objects, String datasource)
			throws OperatorExecutionException, UnknownMappingException, UnknownSourceException, WrongTypeException {
		String[] lds = getLdsNames(objects.ldsId);
		String[][] paths;
		try {
			paths = execPlanner.getSameMappingPaths(lds[0], lds[1], datasource);
		} catch (RepositoryOperationException e) {
			throw new OperatorExecutionException("OperatorExecutionException: operator traverseSame\n" + e.toString());
		}
		ObjectInstancesId result = null;
		for (String[] path : paths) {
			if (path.length == 0)
				continue;
			ObjectInstancesId reached = traverse(objects, path);
			result = (result == null) ? reached : opsSet.union(result, reached);
		}
		if (result == null)
			throw new OperatorExecutionException("OperatorExecutionException: operator traverseSame. "
					+ "Could not find same mapping path from " + lds[0] + "@" + lds[1] + " to datasource "
					+ datasource);
		return result;
	}

	/**
	 * Executes the same mappings that start at the LDS of the objects and
	 * unites their results.
	 * 
	 * @param objects
	 *            input objects
	 * @return the mapping result
	 * @throws OperatorExecutionException
	 *             no same mapping or failure
	 * @throws UnknownMappingException
	 *             unknown mapping
	 * @throws UnknownSourceException
	 *             unknown LDS
	 * @throws WrongTypeException
	 *             same mappings to different LDS
	 */
	public MappingResultId map(ObjectInstancesId objects) throws OperatorExecutionException,
			UnknownMappingException, UnknownSourceException, WrongTypeException {
		MappingResultId result = null;
		for (String name : getSameMappings(objects.ldsId)) {
			MappingResultId mapResult = execute(objects, name);
			result = (result == null) ? mapResult : opsSet.union(result, mapResult);
		}
		if (result == null)
			throw new OperatorExecutionException("OperatorExecutionException: operator map. "
					+ "Could not find same mapping for LDS " + objects.ldsId);
		return result;
	}

	/**
	 * Executes the same mappings that start at an LDS of the aggregated
	 * objects, see {@link #map2(AggregatedObjectsId, Object[])}.
	 * 
	 * @param aggObjects
	 *            input groups
	 * @return aggregated mapping result from the groups to the objects
	 *         reached, each a group of its own
	 * @throws OperatorExecutionException
	 *             failure
	 * @throws UnknownMappingException
	 *             unknown mapping
	 * @throws UnknownSourceException
	 *             unknown LDS
	 * @throws WrongTypeException
	 *             never for same mappings
	 */
	public AggregatedMappingResultId map(AggregatedObjectsId aggObjects) throws OperatorExecutionException,
			UnknownMappingException, UnknownSourceException, WrongTypeException {
		AggregatedMappingResultId result = new AggregatedMappingResultId(aggObjects,
				new AggregatedObjectsId(aggObjects.objecttypeId));
		for (ObjectInstancesId objects : aggObjects.byLds().values())
			for (String name : getSameMappings(objects.ldsId))
				result = opsAgg.aggregateStep(result, execute(objects, name), true);
		return result;
	}

	/**
	 * Executes a chain of mappings and composes their results.
	 * 
	 * @param objects
	 *            input objects
	 * @param mappings
	 *            mapping names, "^name" for the inverse mapping
	 * @return mapping result from the objects to the objects reached by the
	 *         last mapping
	 * @throws OperatorExecutionException
	 *             failure
	 * @throws UnknownMappingException
	 *             unknown mapping
	 * @throws UnknownSourceException
	 *             unknown LDS
	 * @throws WrongTypeException
	 *             the mappings do not chain
	 */
	public MappingResultId map2(ObjectInstancesId objects, Object[] mappings) throws OperatorExecutionException,
			UnknownMappingException, UnknownSourceException, WrongTypeException {
		MappingResultId result = null;
		for (Object name : mappings) {
			MappingResultId step = execute((result == null) ? objects : result.range(), String.valueOf(name));
			result = (result == null) ? step : opsSet.compose(result, step);
		}
		return result;
	}

	/**
	 * Executes a chain of mappings from the objects of aggregated objects that
	 * belong to the input LDS of the first mapping. Each object reached
	 * becomes a group of its own; a group corresponds to the objects reached
	 * from any of its objects, with the highest confidence.
	 * 
	 * @param aggObjects
	 *            input groups
	 * @param mappings
	 *            mapping names, "^name" for the inverse mapping
	 * @return aggregated mapping result from the groups to the objects reached
	 * @throws OperatorExecutionException
	 *             failure
	 * @throws UnknownMappingException
	 *             unknown mapping
	 * @throws UnknownSourceException
	 *             unknown LDS
	 * @throws WrongTypeException
	 *             the mappings do not chain
	 */
	public AggregatedMappingResultId map2(AggregatedObjectsId aggObjects, Object[] mappings)
			throws OperatorExecutionException, UnknownMappingException, UnknownSourceException, WrongTypeException {
		String first = String.valueOf(mappings[0]);
		String last = String.valueOf(mappings[mappings.length - 1]);
		Mapping firstMapping = mapHandler.getMapping(first.startsWith("^") ? first.substring(1) : first);
		Mapping lastMapping = mapHandler.getMapping(last.startsWith("^") ? last.substring(1) : last);
		AggregatedMappingResultId result = new AggregatedMappingResultId(aggObjects, new AggregatedObjectsId(
				last.startsWith("^") ? lastMapping.inputObjecttypeId : lastMapping.outputObjecttypeId));
		int ldsId = first.startsWith("^") ? firstMapping.outputLDSId : firstMapping.inputLDSId;
		return opsAgg.aggregateStep(result, map2(aggObjects.byLds().getOrDefault(ldsId, new ObjectInstancesId(ldsId)),
				mappings), true);
	}

	/**
	 * Generates queries from objects with a query generator mapping.
	 * 
	 * @param objects
	 *            input objects
	 * @param mapping
	 *            name of the query generator
	 * @return the generated queries
	 * @throws OperatorExecutionException
	 *             failure
	 * @throws UnknownMappingException
	 *             unknown mapping
	 * @throws CacheExecutionException
	 *             failure of the cache
	 */
	public ArrayList<String> queryGen(ObjectInstancesId objects, String mapping)
			throws OperatorExecutionException, UnknownMappingException, CacheExecutionException {
		try {
			return mapHandler.executeQueryGenMapping(objects, mapping);
		} catch (MappingExecutionException e) {
			throw new OperatorExecutionException("OperatorExecutionException: operator queryGen\n" + e.toString());
		}
	}

	/**
	 * Executes a matcher on candidate correspondences.
	 * 
	 * @param mapResult
	 *            candidate correspondences
	 * @param matcher
	 *            name of the matcher
	 * @return the matched correspondences
	 * @throws OperatorExecutionException
	 *             failure
	 * @throws UnknownMappingException
	 *             unknown matcher
	 * @throws UnknownSourceException
	 *             unknown LDS
	 * @throws CacheExecutionException
	 *             failure of the cache
	 */
	public MappingResultId match(MappingResultId mapResult, String matcher) throws OperatorExecutionException,
			UnknownMappingException, UnknownSourceException, CacheExecutionException {
		try {
			return mapHandler.executeMatcher(mapResult, matcher);
		} catch (MappingExecutionException | SQLException e) {
			throw new OperatorExecutionException("OperatorExecutionException: operator match\n" + e.toString());
		}
	}

	/**
	 * Executes a matcher on all pairs of two object sets.
	 * 
	 * @param leftObjects
	 *            domain objects
	 * @param rightObjects
	 *            range objects
	 * @param matcher
	 *            name of the matcher
	 * @return the matched correspondences
	 * @throws OperatorExecutionException
	 *             failure
	 * @throws UnknownMappingException
	 *             unknown matcher
	 * @throws UnknownSourceException
	 *             unknown LDS
	 * @throws CacheExecutionException
	 *             failure of the cache
	 */
	public MappingResultId match(ObjectInstancesId leftObjects, ObjectInstancesId rightObjects, String matcher)
			throws OperatorExecutionException, UnknownMappingException, UnknownSourceException,
			CacheExecutionException {
		try {
			return mapHandler.executeMatcher(leftObjects, rightObjects, matcher);
		} catch (MappingExecutionException | SQLException e) {
			throw new OperatorExecutionException("OperatorExecutionException: operator match\n" + e.toString());
		}
	}

	/**
	 * Sets how mappings use the cache of mapping results.
	 * 
	 * @param cacheMode
	 *            cache mode
	 */
	public void setCache(MappingExecutionDB.CacheMode cacheMode) {
		mapHandler.setCache(cacheMode);
	}

	/**
	 * Executes an id mapping.
	 * 
	 * @param objects
	 *            input objects
	 * @param mapping
	 *            mapping name, "^name" for the inverse mapping
	 * @return the mapping result
	 * @throws OperatorExecutionException
	 *             failure
	 * @throws UnknownMappingException
	 *             unknown mapping
	 * @throws UnknownSourceException
	 *             unknown LDS
	 */
	private MappingResultId execute(ObjectInstancesId objects, String mapping) throws OperatorExecutionException,
			UnknownMappingException, UnknownSourceException {
		try {
			return mapHandler.executeIdMapping2(objects, mapping);
		} catch (MappingExecutionException e) {
			throw new OperatorExecutionException("OperatorExecutionException: mapping " + mapping + "\n"
					+ e.toString());
		}
	}

	/**
	 * Returns the same mappings that start at an LDS.
	 * 
	 * @param ldsId
	 *            cache id of the LDS
	 * @return names of the same mappings
	 * @throws UnknownMappingException
	 *             never for the handler's own mappings
	 */
	private ArrayList<String> getSameMappings(int ldsId) throws UnknownMappingException {
		ArrayList<String> result = new ArrayList<String>();
		for (MappingDescription description : mapHandler.getAllMappings())
			if (description.isSameMapping && mapHandler.getMapping(description.mappingName).inputLDSId == ldsId)
				result.add(description.mappingName);
		return result;
	}

	/**
	 * Returns the object type and data source of an LDS, as a mapping from or
	 * to it names them.
	 * 
	 * @param ldsId
	 *            cache id of the LDS
	 * @return object type and data source
	 * @throws OperatorExecutionException
	 *             no mapping starts or ends at the LDS
	 * @throws UnknownMappingException
	 *             never for the handler's own mappings
	 */
	private String[] getLdsNames(int ldsId) throws OperatorExecutionException, UnknownMappingException {
		for (MappingDescription description : mapHandler.getAllMappings()) {
			Mapping mapping = mapHandler.getMapping(description.mappingName);
			if (mapping.inputLDSId == ldsId)
				return new String[] { description.inputObjectType, description.inputSource };
			if (mapping.outputLDSId == ldsId)
				return new String[] { description.outputObjectType, description.outputSource };
		}
		throw new OperatorExecutionException("OperatorExecutionException: no mapping starts or ends at LDS " + ldsId);
	}
}
