package de.galvavia.export;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.export.java.AggregatedMappingResult;
import de.galvavia.export.java.AggregatedObjects;
import de.galvavia.export.java.Correspondence;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.log.PerformanceLogger;
import de.galvavia.mapping.CacheDB;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.utils.DatabaseHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Converts between the id classes of the cache (de.galvavia.model) and the Java exchange
 * classes (de.galvavia.export.java). Object instances are kept in the cache tables object
 * (one row per LDS and id value) and attribute; fused attributes of aggregated objects in
 * attribute_fused. Every method needs the LDS arrays of {@link CacheDB#initDatasources}.
 */
public class ObjectDB {
	/** Commons Logging instance. */
	private final transient Log log = LogFactory.getLog(getClass());

	/** Most ids bound into one IN list. */
	private static final int CHUNKSIZE = 1000;

	/** Logger for the run times of the operations using this object. */
	public PerformanceLogger performanceLog;

	/** The cache with its LDS arrays. */
	private CacheDB cache;

	/** The handler to the cache database. */
	private DatabaseHandler dbHandler;

	/**
	 * Creates the converter on a cache.
	 *
	 * @param cache the cache database
	 * @param performanceLog logger for run times
	 */
	public ObjectDB(CacheDB cache, PerformanceLogger performanceLog) {
		this.cache = cache;
		this.dbHandler = cache.dbHandler;
		this.performanceLog = performanceLog;
	}

	/**
	 * Stores object instances with their attributes in the cache. An object already known by
	 * its LDS and id value keeps its id and gets the given attributes instead of its old ones.
	 *
	 * @param objects the objects of one LDS
	 * @param getResult whether the ids are wanted
	 * @return the ids of the objects in their order, without repeats; null if not getResult
	 * @throws CacheExecutionException on a database error or an object without id value
	 * @throws UnknownSourceException if the LDS of the objects is unknown
	 */
	public ObjectInstancesId importObjectInstances2(ObjectInstances objects, boolean getResult)
			throws CacheExecutionException, UnknownSourceException {
		HashMap<String, Integer> ids = storeObjects(objects, true);
		if (!getResult)
			return null;
		ObjectInstancesId result = new ObjectInstancesId(
			cache.getLdsId(objects.getObjecttype(), objects.getDatasource()));
		result.objects.addAll(ids.values());
		return result;
	}

	/**
	 * Loads object instances with their attributes from the cache.
	 *
	 * @param objects the ids of the objects
	 * @return the objects in the order of the ids
	 * @throws CacheExecutionException on a database error
	 */
	public ObjectInstances exportObjectInstances2(ObjectInstancesId objects) throws CacheExecutionException {
		ObjectInstances result = newObjectInstances(objects.ldsId);
		HashMap<Integer, ObjectInstance> loaded = loadObjects(objects);
		for (int id : objects.objects)
			result.add(loaded.get(id));
		return result;
	}

	/**
	 * Stores the objects of a mapping result and gives the ids of its correspondences; the
	 * domain and range objects are stored with their attributes.
	 *
	 * @param mapResult the mapping result
	 * @param getResult whether the ids are wanted
	 * @return the correspondences by object ids; null if not getResult
	 * @throws CacheExecutionException on a database error
	 * @throws UnknownSourceException if an LDS of the result is unknown
	 */
	public MappingResultId importMappingResult2(MappingResult mapResult, boolean getResult)
			throws CacheExecutionException, UnknownSourceException {
		return importMappingResult2(mapResult, getResult, true, true);
	}

	/**
	 * Stores the objects of a mapping result and gives the ids of its correspondences.
	 *
	 * @param mapResult the mapping result
	 * @param getResult whether the ids are wanted
	 * @param storeDomain whether the domain objects' attributes are stored; if not, only objects
	 *        not yet in the cache are added, without attributes
	 * @param storeRange the same for the range objects
	 * @return the correspondences by object ids with confidence and occurrence; null if not
	 *         getResult
	 * @throws CacheExecutionException on a database error
	 * @throws UnknownSourceException if an LDS of the result is unknown
	 */
	public MappingResultId importMappingResult2(MappingResult mapResult, boolean getResult,
			boolean storeDomain, boolean storeRange) throws CacheExecutionException, UnknownSourceException {
		HashMap<String, Integer> domain = storeObjects(mapResult.domain(), storeDomain);
		HashMap<String, Integer> range = storeObjects(mapResult.range(), storeRange);
		if (!getResult)
			return null;
		int inputLDSId = cache.getLdsId(mapResult.getInputObjecttype(), mapResult.getInputDatasource());
		int outputLDSId = cache.getLdsId(mapResult.getOutputObjecttype(), mapResult.getOutputDatasource());
		MappingResultId result = new MappingResultId(inputLDSId, outputLDSId);
		for (Correspondence corr : mapResult.correspondences) {
			result.correspondences.put(new CorrespondenceIds(
					domain.get(corr.getInputObject().getValue(cache.idAttributes[inputLDSId])),
					range.get(corr.getOutputObject().getValue(cache.idAttributes[outputLDSId]))),
				new CorrespondenceMeta(corr.getConfidence(), corr.getOccurrence(), -1));
		}
		return result;
	}

	/**
	 * Loads a mapping result with its objects from the cache.
	 *
	 * @param mapResult the correspondences by object ids
	 * @return the mapping result, correspondences in the order of the ids
	 * @throws CacheExecutionException on a database error
	 */
	public MappingResult exportMappingResult2(MappingResultId mapResult) throws CacheExecutionException {
		HashMap<Integer, ObjectInstance> domain = loadObjects(mapResult.domain());
		HashMap<Integer, ObjectInstance> range = loadObjects(mapResult.range());
		int in = mapResult.inputLDSId;
		int out = mapResult.outputLDSId;
		MappingResult result = new MappingResult(cache.objecttypes[in], cache.datasources[in], cache.idAttributes[in],
			cache.objecttypes[out], cache.datasources[out], cache.idAttributes[out]);
		for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> corr : mapResult.correspondences.entrySet()) {
			result.addPair(domain.get(corr.getKey().domainId), range.get(corr.getKey().rangeId),
				corr.getValue().confidence, corr.getValue().occurrence);
		}
		return result;
	}

	/**
	 * Loads a mapping result from the cache grouped by domain object.
	 *
	 * @param mapResult the correspondences by object ids
	 * @return every domain object with its correspondences
	 * @throws CacheExecutionException on a database error
	 */
	public HashMap<ObjectInstance, HashSet<Correspondence>> exportMappingResult2Hash(MappingResultId mapResult)
			throws CacheExecutionException {
		HashMap<ObjectInstance, HashSet<Correspondence>> result = new HashMap<ObjectInstance, HashSet<Correspondence>>();
		for (Correspondence corr : exportMappingResult2(mapResult).correspondences)
			result.computeIfAbsent(corr.getInputObject(), k -> new HashSet<Correspondence>()).add(corr);
		return result;
	}

	/**
	 * Stores aggregated objects: every object with its attributes, and the fused attributes of
	 * each group in attribute_fused under a new fusion id (attrVarId of the result). The id of a
	 * group (same id) is the cache id of its first object.
	 *
	 * @param objects the groups
	 * @param getResult whether the ids are wanted
	 * @return the groups by ids; null if not getResult
	 * @throws CacheExecutionException on a database error
	 * @throws UnknownSourceException if the object type or the LDS of an object is unknown
	 */
	public AggregatedObjectsId importAggregatedObjects(AggregatedObjects objects, boolean getResult)
			throws CacheExecutionException, UnknownSourceException {
		AggregatedObjectsId result = new AggregatedObjectsId(cache.getObjectTypeId(objects.objectType));
		try {
			// above every fused-attribute set and every aggregated-objects variable, so no variable's attributes are touched
			ResultSet sqlResult = dbHandler.executeSelect("select max(id) from (select max(attr_varid_fk) as id from "
				+ "attribute_fused union all select max(vao_id) as id from var_ao) ids");
			sqlResult.next();
			result.attrVarId = Math.max(sqlResult.getInt(1), 0) + 1;
			dbHandler.closeStatement(sqlResult);
			PreparedStatement insert = dbHandler.prepareStatement("insert into attribute_fused "
				+ "(attr_sameid_fk, attr_varid_fk, attr_name, attr_value) values (?, ?, ?, ?)");
			int fused = 0;
			try {
				for (int group = 0; group < objects.groups.size(); group++) {
					int sameId = -1;
					for (ObjectInstance object : objects.groups.get(group)) {
						int ldsId = ldsOf(object, objects.objectType);
						ObjectInstances single = newObjectInstances(ldsId);
						single.add(object);
						int objectId = storeObjects(single, true).values().iterator().next();
						sameId = (sameId == -1) ? objectId : sameId;
						result.addObjectInstance(objectId, sameId, ldsId);
					}
					for (Map.Entry<String, String> attr : objects.fusedAttributes.get(group).entrySet()) {
						insert.setInt(1, sameId);
						insert.setInt(2, result.attrVarId);
						insert.setString(3, attr.getKey());
						insert.setString(4, attr.getValue());
						insert.addBatch();
						fused++;
					}
				}
				// HSQLDB refuses an empty batch
				if (fused > 0) insert.executeBatch();
			} finally {
				insert.close();
			}
		} catch (SQLException e) {
			throw new CacheExecutionException("CacheExecutionException: Could not store aggregated objects.\n"
				+ e.toString());
		}
		return getResult ? result : null;
	}

	/**
	 * Loads aggregated objects with their objects and fused attributes from the cache.
	 *
	 * @param objects the groups by ids
	 * @return the groups in the order of the ids
	 * @throws CacheExecutionException on a database error
	 */
	public AggregatedObjects exportAggregatedObjects2(AggregatedObjectsId objects) throws CacheExecutionException {
		AggregatedObjects result = new AggregatedObjects(cache.objecttypesById[objects.objecttypeId]);
		HashMap<Integer, ObjectInstance> loaded = new HashMap<Integer, ObjectInstance>();
		for (ObjectInstancesId lds : objects.byLds().values())
			loaded.putAll(loadObjects(lds));
		HashMap<Integer, HashMap<String, String>> fused = loadFusedAttributes(objects.attrVarId);
		for (Map.Entry<Integer, ? extends Iterable<Integer>> group : objects.same2Object.entrySet()) {
			ArrayList<ObjectInstance> members = new ArrayList<ObjectInstance>();
			for (int objectId : group.getValue())
				members.add(loaded.get(objectId));
			result.groups.add(members);
			result.fusedAttributes.add(fused.getOrDefault(group.getKey(), new HashMap<String, String>()));
		}
		return result;
	}

	/**
	 * Stores an aggregated mapping result: both sides as aggregated objects, correspondences
	 * between their same ids.
	 *
	 * @param mapResult the aggregated mapping result
	 * @param getResult whether the ids are wanted
	 * @return the correspondences by same ids; null if not getResult
	 * @throws CacheExecutionException on a database error
	 * @throws UnknownSourceException if an object type or LDS is unknown
	 */
	public AggregatedMappingResultId importAggregatedMappingResult2(AggregatedMappingResult mapResult,
			boolean getResult) throws CacheExecutionException, UnknownSourceException {
		AggregatedObjectsId in = importAggregatedObjects(mapResult.inputObjects, true);
		AggregatedObjectsId out = importAggregatedObjects(mapResult.outputObjects, true);
		ArrayList<Integer> inSame = new ArrayList<Integer>(in.same2Object.keySet());
		ArrayList<Integer> outSame = new ArrayList<Integer>(out.same2Object.keySet());
		AggregatedMappingResultId result = new AggregatedMappingResultId(in, out);
		for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> corr : mapResult.correspondences.entrySet())
			result.correspondences.put(new CorrespondenceIds(inSame.get(corr.getKey().domainId),
				outSame.get(corr.getKey().rangeId)), corr.getValue());
		return getResult ? result : null;
	}

	/**
	 * Loads an aggregated mapping result from the cache.
	 *
	 * @param mapResult the correspondences by same ids
	 * @return the result, correspondences by group positions
	 * @throws CacheExecutionException on a database error
	 */
	public AggregatedMappingResult exportAggregatedMappingResult2(AggregatedMappingResultId mapResult)
			throws CacheExecutionException {
		AggregatedMappingResult result = new AggregatedMappingResult(exportAggregatedObjects2(mapResult.inputObjects),
			exportAggregatedObjects2(mapResult.outputObjects));
		ArrayList<Integer> inSame = new ArrayList<Integer>(mapResult.inputObjects.same2Object.keySet());
		ArrayList<Integer> outSame = new ArrayList<Integer>(mapResult.outputObjects.same2Object.keySet());
		for (Map.Entry<CorrespondenceIds, CorrespondenceMeta> corr : mapResult.correspondences.entrySet())
			result.correspondences.put(new CorrespondenceIds(inSame.indexOf(corr.getKey().domainId),
				outSame.indexOf(corr.getKey().rangeId)), corr.getValue());
		return result;
	}

	/**
	 * Names of the attributes of objects.
	 *
	 * @param objects the objects
	 * @return the attribute names, sorted
	 * @throws CacheExecutionException on a database error
	 */
	public ArrayList<String> getAllAttributes2(ObjectInstancesId objects) throws CacheExecutionException {
		TreeSet<String> result = new TreeSet<String>();
		for (ObjectInstance object : loadObjects(objects).values())
			result.addAll(object.attributes.keySet());
		return new ArrayList<String>(result);
	}

	/**
	 * Names of the attributes of the domain or range objects of a mapping result.
	 *
	 * @param mapResult the mapping result
	 * @param domain true for the domain, false for the range
	 * @return the attribute names, sorted
	 * @throws CacheExecutionException on a database error
	 */
	public ArrayList<String> getAllAttributes2(MappingResultId mapResult, boolean domain)
			throws CacheExecutionException {
		return getAllAttributes2(domain ? mapResult.domain() : mapResult.range());
	}

	/**
	 * Names of the attributes of aggregated objects: those of their objects and the fused ones.
	 *
	 * @param objects the aggregated objects
	 * @return the attribute names, sorted
	 * @throws CacheExecutionException on a database error
	 */
	public ArrayList<String> getAllAttributes2(AggregatedObjectsId objects) throws CacheExecutionException {
		AggregatedObjects exported = exportAggregatedObjects2(objects);
		TreeSet<String> result = new TreeSet<String>();
		for (int group = 0; group < exported.groups.size(); group++) {
			for (ObjectInstance object : exported.groups.get(group))
				result.addAll(object.attributes.keySet());
			result.addAll(exported.fusedAttributes.get(group).keySet());
		}
		return new ArrayList<String>(result);
	}

	/**
	 * Names of the attributes of the domain or range of an aggregated mapping result.
	 *
	 * @param mapResult the aggregated mapping result
	 * @param domain true for the domain, false for the range
	 * @return the attribute names, sorted
	 * @throws CacheExecutionException on a database error
	 */
	public ArrayList<String> getAllAttributes2(AggregatedMappingResultId mapResult, boolean domain)
			throws CacheExecutionException {
		return getAllAttributes2(domain ? mapResult.inputObjects : mapResult.outputObjects);
	}

	/**
	 * Finds or adds the object rows of objects of one LDS, and stores their attributes.
	 *
	 * @param objects the objects
	 * @param storeAttributes whether the attributes the objects carry replace the stored ones of the same names
	 *            (an object with its id alone, as id mappings give, keeps its stored attributes)
	 * @return the cache id of every id value, in the order of the objects
	 */
	private HashMap<String, Integer> storeObjects(ObjectInstances objects, boolean storeAttributes)
			throws CacheExecutionException, UnknownSourceException {
		int ldsId = cache.getLdsId(objects.getObjecttype(), objects.getDatasource());
		HashMap<String, Integer> result = new LinkedHashMap<String, Integer>();
		try {
			PreparedStatement select = dbHandler.prepareStatement(
				"select obj_id from object where obj_ldsid_fk = ? and obj_attributeidvalue = ?");
			PreparedStatement insert = dbHandler.prepareStatement(
				"insert into object (obj_ldsid_fk, obj_attributeidvalue) values (?, ?)");
			PreparedStatement delete = dbHandler.prepareStatement(
				"delete from attribute where attr_objectid_fk = ? and attr_name = ?");
			PreparedStatement attribute = dbHandler.prepareStatement(
				"insert into attribute (attr_objectid_fk, attr_name, attr_value) values (?, ?, ?)");
			try {
				for (ObjectInstance object : objects.objectInstances) {
					String idValue = object.getValue(cache.idAttributes[ldsId]);
					for (PreparedStatement stmt : new PreparedStatement[] {select, insert}) {
						stmt.setInt(1, ldsId);
						stmt.setString(2, idValue);
					}
					int objectId = cache.insertSelect(select, insert);
					result.put(idValue, objectId);
					if (!storeAttributes)
						continue;
					for (Map.Entry<String, String> attr : object.attributes.entrySet()) {
						delete.setInt(1, objectId);
						delete.setString(2, attr.getKey());
						delete.executeUpdate();
						attribute.setInt(1, objectId);
						attribute.setString(2, attr.getKey());
						attribute.setString(3, attr.getValue());
						attribute.addBatch();
					}
					attribute.executeBatch();
				}
			} finally {
				select.close();
				insert.close();
				delete.close();
				attribute.close();
			}
		} catch (SQLException e) {
			throw new CacheExecutionException("CacheExecutionException: Could not store objects of "
				+ objects.getObjecttype() + "@" + objects.getDatasource() + ".\n" + e.toString());
		}
		return result;
	}

	/**
	 * Loads objects of one LDS with their attributes.
	 *
	 * @param objects the ids
	 * @return every found object by its id
	 */
	private HashMap<Integer, ObjectInstance> loadObjects(ObjectInstancesId objects) throws CacheExecutionException {
		HashMap<Integer, ObjectInstance> result = new HashMap<Integer, ObjectInstance>();
		ObjectInstances template = newObjectInstances(objects.ldsId);
		try {
			for (ObjectInstancesId chunk : objects.split(CHUNKSIZE)) {
				StringBuffer sql = new StringBuffer("select obj_id, obj_attributeidvalue, attr_name, attr_value "
					+ "from object left join attribute on (attr_objectid_fk = obj_id) where obj_id in (?");
				for (int count = 1; count < chunk.size(); count++)
					sql.append(", ?");
				sql.append(")");
				PreparedStatement stmt = dbHandler.prepareStatement(sql.toString());
				try {
					int pos = 1;
					for (int id : chunk.objects)
						stmt.setInt(pos++, id);
					ResultSet sqlResult = stmt.executeQuery();
					while (sqlResult.next()) {
						ObjectInstance object = result.computeIfAbsent(sqlResult.getInt(1), k -> new ObjectInstance(
							template.getObjecttype(), template.getDatasource(), template.getIdAttribute()));
						object.setIdAttributeValue(sqlResult.getString(2));
						if (sqlResult.getString(3) != null)
							object.setValue(sqlResult.getString(3), sqlResult.getString(4));
					}
					sqlResult.close();
				} finally {
					stmt.close();
				}
			}
		} catch (SQLException e) {
			throw new CacheExecutionException("CacheExecutionException: Could not load objects.\n" + e.toString());
		}
		return result;
	}

	/**
	 * Loads the fused attributes of a fusion id.
	 *
	 * @param attrVarId the fusion id, 0 or less for none
	 * @return the attributes by same id
	 */
	private HashMap<Integer, HashMap<String, String>> loadFusedAttributes(int attrVarId) throws CacheExecutionException {
		HashMap<Integer, HashMap<String, String>> result = new HashMap<Integer, HashMap<String, String>>();
		try {
			PreparedStatement stmt = dbHandler.prepareStatement(
				"select attr_sameid_fk, attr_name, attr_value from attribute_fused where attr_varid_fk = ?");
			try {
				stmt.setInt(1, attrVarId);
				ResultSet sqlResult = stmt.executeQuery();
				while (sqlResult.next())
					result.computeIfAbsent(sqlResult.getInt(1), k -> new HashMap<String, String>())
						.put(sqlResult.getString(2), sqlResult.getString(3));
				sqlResult.close();
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new CacheExecutionException("CacheExecutionException: Could not load fused attributes.\n"
				+ e.toString());
		}
		return result;
	}

	/**
	 * Finds the LDS of an object of a known object type: the one whose source and id attribute
	 * make an object equal to it.
	 *
	 * @param object the object
	 * @param objectType its object type
	 * @return the LDS id
	 * @throws UnknownSourceException if no LDS of the object type fits
	 */
	private int ldsOf(ObjectInstance object, String objectType) throws UnknownSourceException {
		for (int lds = 0; lds < cache.objecttypes.length; lds++) {
			if (objectType.equals(cache.objecttypes[lds]) && object.equals(new ObjectInstance(objectType,
					cache.datasources[lds], cache.idAttributes[lds], object.attributes)))
				return lds;
		}
		throw new UnknownSourceException("UnknownSourceException: Could not find the LDS of " + objectType
			+ " object " + object.getIdAttributeValue());
	}

	/**
	 * An empty set of objects of an LDS.
	 *
	 * @param ldsId the LDS id
	 * @return objects with the LDS's object type, source and id attribute
	 */
	private ObjectInstances newObjectInstances(int ldsId) {
		return new ObjectInstances(cache.objecttypes[ldsId], cache.datasources[ldsId], cache.idAttributes[ldsId]);
	}
}
