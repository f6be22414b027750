/*
 * Round-trips object instances, mapping results, aggregated objects and aggregated mapping results
 * through ObjectDB on MariaDB or HSQLDB. Each test imports a value into the cache, exports it
 * again by the returned id and compares the result with the input. open stores the cache in a
 * field that the @After method closes, so every test must call open first. The object and objects
 * helpers build Publication objects whose id attribute is key for DBLP and id for any other
 * source.
 */
package de.galvavia.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.galvavia.exception.UnknownSourceException;
import de.galvavia.export.java.AggregatedMappingResult;
import de.galvavia.export.java.AggregatedObjects;
import de.galvavia.export.java.Correspondence;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.mapping.CacheDB;
import de.galvavia.mapping.CacheTestDB;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.LdsDescription;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;

public class ObjectDBTest {

	/**
	 * Set by open and read by close; it stays null until open runs.
	 */
	private CacheDB cache;

	private ObjectDB open(String config) throws Exception {
		// The two sources must be defined before initDatasources runs and ObjectDB is created.
		cache = CacheTestDB.open(config);
		CacheTestDB.defineLds(cache, "Publication", "DBLP", "key");
		CacheTestDB.defineLds(cache, "Publication", "ACM", "id");
		cache.initDatasources(new LdsDescription[0]);
		return new ObjectDB(cache, null);
	}

	@After
	public void close() throws Exception {
		cache.dbHandler.closeDatabaseConnection();
	}

	/**
	 * Package-visible so that ExportImportTest can import it; attributes come as name, value
	 * pairs.
	 */
	static ObjectInstance object(String source, String... attributes) {
		ObjectInstance object = new ObjectInstance("Publication", source, source.equals("DBLP") ? "key" : "id");
		for (int i = 0; i < attributes.length; i += 2)
			object.setValue(attributes[i], attributes[i + 1]);
		return object;
	}

	private static ObjectInstances objects(String source, ObjectInstance... objects) {
		ObjectInstances result = new ObjectInstances("Publication", source, source.equals("DBLP") ? "key" : "id");
		for (ObjectInstance object : objects)
			result.add(object);
		return result;
	}

	@Test
	public void objectInstancesAndMappingResultRoundTripOnMariaDB() throws Exception {
		ObjectDB db = open("mariadb.ini");
		ObjectInstance p1 = object("DBLP", "key", "p1", "title", "Joins");
		ObjectInstance p2 = object("DBLP", "key", "p2", "title", "Views", "year", "2001");
		ObjectInstance a1 = object("ACM", "id", "a1", "title", "Joins.");
		// ids differing in case only are different objects
		ObjectInstances dblp = objects("DBLP", p2, p1, object("DBLP", "key", "P1"));
		// Export returns the objects in import order, p2 before p1, with P1 kept as a third
		// object.
		assertEquals(dblp.objectInstances, db.exportObjectInstances2(db.importObjectInstances2(dblp, true)).objectInstances);

		MappingResult map = new MappingResult("Publication", "DBLP", "key", "Publication", "ACM", "id");
		map.addPair(p1, a1, 0.75f);
		// The second pair carries occurrence 3; the first gets the default.
		map.addPair(p2, a1, 0.25f, 3);
		MappingResultId ids = db.importMappingResult2(map, true);
		MappingResult back = db.exportMappingResult2(ids);
		assertEquals(2, back.correspondences.size());
		for (Correspondence corr : back.correspondences) {
			// The exported order is not relied on: each correspondence is matched with its
			// original by its input object.
			Correspondence orig = map.correspondences.get(corr.getInputObject().equals(p1) ? 0 : 1);
			assertEquals(orig.getInputObject(), corr.getInputObject());
			assertEquals(orig.getOutputObject(), corr.getOutputObject());
			assertEquals(orig.getConfidence(), corr.getConfidence(), 0f);
			assertEquals(orig.getOccurrence(), corr.getOccurrence());
		}
		// The hash keyed by input object gives p2 one correspondence.
		assertEquals(1, db.exportMappingResult2Hash(ids).get(p2).size());
		// With false, the range side is listed, whose only object a1 has id and title.
		assertEquals(Arrays.asList("id", "title"), db.getAllAttributes2(ids, false));
	}

	/**
	 * An object is kept once per LDS and id value; a new import replaces the attributes it carries and keeps the
	 * others, so an id alone, as id mappings give it, keeps what was cached.
	 */
	@Test
	public void reimportKeepsIdAndReplacesAttributes() throws Exception {
		ObjectDB db = open("hsqldb.ini");
		ObjectInstancesId first = db.importObjectInstances2(objects("DBLP",
			object("DBLP", "key", "p1", "year", "1999", "title", "S")), true);
		// Both p1 copies in this import and the p1 of the earlier one resolve to the same cached
		// object, so the id lists are equal.
		ObjectInstancesId again = db.importObjectInstances2(objects("DBLP", object("DBLP", "key", "p1", "title", "T"),
			object("DBLP", "key", "p1")), true);
		assertEquals(first.objects, again.objects);
		// Year 1999 survives, title S is replaced by T, and the id-only copy removes nothing.
		assertEquals(object("DBLP", "key", "p1", "year", "1999", "title", "T"),
			db.exportObjectInstances2(first).objectInstances.get(0));

		// a matcher result names objects already cached: their attributes stay
		MappingResult map = new MappingResult("Publication", "DBLP", "key", "Publication", "ACM", "id");
		map.addPair(object("DBLP", "key", "p1"), object("ACM", "id", "a1"), 1f);
		MappingResultId ids = db.importMappingResult2(map, true, false, false);
		// The domain side reports key, title and year from the cached p1, although the pair only
		// names its id. a1 was new, so its side has only id.
		assertEquals(Arrays.asList("key", "title", "year"), db.getAllAttributes2(ids, true));
		assertEquals(Arrays.asList("id"), db.getAllAttributes2(ids, false));
	}

	@Test
	public void unknownSourceIsRejected() throws Exception {
		ObjectDB db = open("hsqldb.ini");
		try {
			// CiteSeer is not among the defined sources, so the import must throw.
			db.importObjectInstances2(objects("CiteSeer"), true);
			fail("unknown source accepted");
		} catch (UnknownSourceException e) {
			// expected
		}
	}

	@Test
	public void aggregatedObjectsAndResultRoundTrip() throws Exception {
		ObjectDB db = open("hsqldb.ini");
		AggregatedObjects left = new AggregatedObjects("Publication");
		left.groups.add(new ArrayList<ObjectInstance>(Arrays.asList(object("DBLP", "key", "p1"), object("ACM", "id", "a1"))));
		left.fusedAttributes.add(new HashMap<String, String>());
		left.fusedAttributes.get(0).put("title", "Joins");
		// Group 1 has no fused attributes, so its map stays empty while staying parallel to the
		// groups.
		left.groups.add(new ArrayList<ObjectInstance>(Arrays.asList(object("DBLP", "key", "p2"))));
		left.fusedAttributes.add(new HashMap<String, String>());
		AggregatedObjects right = new AggregatedObjects("Publication");
		right.groups.add(new ArrayList<ObjectInstance>(Arrays.asList(object("ACM", "id", "a2"))));
		right.fusedAttributes.add(new HashMap<String, String>());
		right.fusedAttributes.get(0).put("year", "2001");
		AggregatedMappingResult map = new AggregatedMappingResult(left, right);
		// Links left group 1 (p2) to right group 0 (a2) with confidence 0.5.
		map.correspondences.put(new CorrespondenceIds(1, 0), new CorrespondenceMeta(0.5f, 2, -1));

		AggregatedMappingResult back = db.exportAggregatedMappingResult2(db.importAggregatedMappingResult2(map, true));
		assertEquals(left.groups, back.inputObjects.groups);
		assertEquals(left.fusedAttributes, back.inputObjects.fusedAttributes);
		// On the right side only the fused maps are compared.
		assertEquals(right.fusedAttributes, back.outputObjects.fusedAttributes);
		CorrespondenceMeta meta = back.correspondences.get(new CorrespondenceIds(1, 0));
		assertEquals(1, back.correspondences.size());
		assertEquals(0.5f, meta.confidence, 0f);
		// an aggregated-objects variable without fused attributes keeps none
		for (String name : new String[] {"u", "v", "w"})
			cache.dbHandler.executeDml("insert into var_ao (vao_name, vao_objecttypeid_fk) values ('" + name + "', 1)");
		AggregatedObjectsId imported = db.importAggregatedObjects(left, true);
		// Lists the attributes of the member objects, id and key, together with the fused title.
		assertEquals(Arrays.asList("id", "key", "title"), db.getAllAttributes2(imported));
		assertTrue(imported.attrVarId > 3);
	}

	/** Groups none of which has a fused attribute are stored on HSQLDB too, which refuses an empty batch. */
	@Test
	public void aggregatedObjectsWithoutFusedAttributes() throws Exception {
		ObjectDB db = open("hsqldb.ini");
		AggregatedObjects groups = new AggregatedObjects("Publication");
		groups.groups.add(new ArrayList<ObjectInstance>(Arrays.asList(object("DBLP", "key", "p1"))));
		// One empty map per group keeps fusedAttributes parallel to groups.
		groups.fusedAttributes.add(new HashMap<String, String>());
		assertEquals(groups.groups, db.exportAggregatedObjects2(db.importAggregatedObjects(groups, true)).groups);
	}
}
