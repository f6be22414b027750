package de.galvavia.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Aggregated objects of one object type: groups of cache objects (from any logical source) that
 * stand for the same real-world object. Each group has a same-id; the groups keep the order
 * they were added in.
 */
public class AggregatedObjectsId {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Cache id of the object type, -1 for an empty set of no type. */
	public int objecttypeId;

	/** Id of the variable that holds the fused attributes of the groups, 0 or less for none. */
	public int attrVarId;

	/** Same-id of each group to the cache object ids of the group. */
	public HashMap<Integer, ArrayList<Integer>> same2Object = new LinkedHashMap<Integer, ArrayList<Integer>>();

	/** Cache object id to the cache id of its logical source. */
	public HashMap<Integer, Integer> object2LDS = new HashMap<Integer, Integer>();

	/**
	 * Creates an empty set.
	 * @param objecttypeId cache id of the object type
	 */
	public AggregatedObjectsId(int objecttypeId) {
		this.objecttypeId = objecttypeId;
	}

	/**
	 * Adds an object to the group of a same-id; the group is created if it is new.
	 * @param objectId the cache object id
	 * @param sameId the same-id of the group
	 * @param ldsId the cache id of the object's logical source
	 */
	public void addObjectInstance(int objectId, int sameId, int ldsId) {
		same2Object.computeIfAbsent(sameId, k -> new ArrayList<Integer>()).add(objectId);
		object2LDS.put(objectId, ldsId);
	}

	/**
	 * Copies groups of another set (with their objects' sources) into this one.
	 * @param source the set to copy from
	 * @param sameIds same-ids of groups
	 * @param exclude false copies the groups whose same-id is in sameIds, true the others
	 */
	public void addAggregatedObjects(AggregatedObjectsId source, Set<Integer> sameIds, boolean exclude) {
		for (Map.Entry<Integer, ArrayList<Integer>> group : source.same2Object.entrySet()) {
			if (sameIds.contains(group.getKey()) != exclude) {
				for (int objectId : group.getValue()) {
					addObjectInstance(objectId, group.getKey(), source.object2LDS.get(objectId));
				}
			}
		}
	}

	/**
	 * @return the objects of all groups, by the id of their logical source
	 */
	public HashMap<Integer, ObjectInstancesId> byLds() {
		HashMap<Integer, ObjectInstancesId> result = new HashMap<Integer, ObjectInstancesId>();
		for (Map.Entry<Integer, Integer> object : object2LDS.entrySet())
			result.computeIfAbsent(object.getValue(), ObjectInstancesId::new).addId(object.getKey());
		return result;
	}

	/**
	 * @return the number of groups
	 */
	public int size() {
		return same2Object.size();
	}

	/**
	 * Returns one page of the groups.
	 * @param from position of the first group, from 0
	 * @param size the most groups to take
	 * @return the groups from position from on, at most size of them, with the same fused
	 *         attributes variable
	 */
	public AggregatedObjectsId extract(int from, int size) {
		HashSet<Integer> page = new HashSet<Integer>();
		int pos = 0;
		for (int sameId : same2Object.keySet()) {
			if (pos >= from && pos < from + size) {
				page.add(sameId);
			}
			pos++;
		}
		AggregatedObjectsId result = new AggregatedObjectsId(objecttypeId);
		result.attrVarId = attrVarId;
		result.addAggregatedObjects(this, page, false);
		return result;
	}

	/**
	 * @return the object type id, the size and the groups
	 */
	@Override
	public String toString() {
		return "AggregatedObjectsId(object type " + objecttypeId + ", " + size() + " groups): " + same2Object;
	}
}
