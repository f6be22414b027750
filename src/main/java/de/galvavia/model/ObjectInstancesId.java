package de.galvavia.model;

import java.util.ArrayList;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A set of object instances of one logical source (LDS), held as their cache object ids in a
 * fixed order.
 */
public class ObjectInstancesId {

	private final transient Log log = LogFactory.getLog(getClass());

	/** Cache id of the logical source, -1 for an empty set of no source. */
	public int ldsId;

	/** The cache object ids, in order. */
	public ArrayList<Integer> objects = new ArrayList<Integer>();

	/**
	 * Creates an empty set.
	 * @param ldsId cache id of the logical source
	 */
	public ObjectInstancesId(int ldsId) {
		this.ldsId = ldsId;
	}

	/**
	 * Appends an object id.
	 * @param id the cache object id
	 */
	public void addId(int id) {
		objects.add(id);
	}

	/**
	 * @return the number of object ids
	 */
	public int size() {
		return objects.size();
	}

	/**
	 * Returns one page of the ids.
	 * @param from position of the first id, from 0
	 * @param size the most ids to take
	 * @return the ids from position from on, at most size of them, of the same source
	 */
	public ObjectInstancesId extract(int from, int size) {
		ObjectInstancesId result = new ObjectInstancesId(ldsId);
		int end = Math.min(objects.size(), from + size);
		for (int i = Math.max(0, from); i < end; i++) {
			result.objects.add(objects.get(i));
		}
		return result;
	}

	/**
	 * Splits the ids into consecutive chunks, for SQL statements of bounded length.
	 * @param chunkSize the most ids of a chunk; 0 or less gives one chunk of all ids
	 * @return the chunks in order; none for an empty set
	 */
	public ArrayList<ObjectInstancesId> split(int chunkSize) {
		ArrayList<ObjectInstancesId> result = new ArrayList<ObjectInstancesId>();
		ObjectInstancesId chunk = null;
		for (int id : objects) {
			if (chunk == null || chunk.size() == chunkSize) {
				chunk = new ObjectInstancesId(ldsId);
				result.add(chunk);
			}
			chunk.addId(id);
		}
		return result;
	}

	/**
	 * @return the ids as SQL list "1,2,3", to be put into IN (...)
	 */
	public String getIdList() {
		return objects.stream().map(String::valueOf).collect(Collectors.joining(","));
	}

	/**
	 * @return the source id, the size and the ids
	 */
	@Override
	public String toString() {
		return "ObjectInstancesId(lds " + ldsId + ", " + size() + " objects): " + getIdList();
	}
}
