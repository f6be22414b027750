package de.galvavia.operators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.exception.UnknownVariableException;
import de.galvavia.exception.WrongTypeException;
import de.galvavia.export.ObjectDB;
import de.galvavia.export.java.AggregatedObjects;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.mapping.CacheDB;
import de.galvavia.mapping.CacheTestDB;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.LdsDescription;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.script.VariableDB;
import de.galvavia.script.VariableHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Aggregation and Attributes on MariaDB, built as GalvaViaImpl builds them: publications of DBLP
 * (d1 "Joins" 2001, d2 "Views" 2002, d3 "Joins" 2003), ACM (a1 "Joins.", a2 "Trees") and GS (g1).
 */
public class AggregationTest {

	private CacheDB cache;
	private ObjectDB objectDB;
	private Aggregation agg;
	private int d1, d2, d3, a1, a2, g1;
	private ObjectInstancesId dblp, acm;

	@Before
	public void open() throws Exception {
		cache = CacheTestDB.open("mariadb.ini");
		for (String source : new String[] {"DBLP", "ACM", "GS"})
			CacheTestDB.defineLds(cache, "Publication", source, "key");
		CacheTestDB.defineLds(cache, "Author", "DBLP", "key");
		cache.initDatasources(new LdsDescription[0]);
		objectDB = new ObjectDB(cache, null);
		dblp = store("DBLP", "d1", "Joins", "2001", "d2", "Views", "2002", "d3", "Joins", "2003");
		acm = store("ACM", "a1", "Joins.", "2001", "a2", "Trees", null);
		d1 = dblp.objects.get(0); d2 = dblp.objects.get(1); d3 = dblp.objects.get(2);
		a1 = acm.objects.get(0); a2 = acm.objects.get(1);
		g1 = store("GS", "g1", null, null).objects.get(0);
		OperatorDB opsDB = new OperatorDB(cache, null, null);
		SetManipulation opsSet = new SetManipulation(cache, null);
		agg = new Aggregation(opsSet, new Query(opsDB, opsSet));
	}

	@After
	public void close() throws Exception {
		cache.dbHandler.closeDatabaseConnection();
	}

	/** Stores objects given as (key, title, year) triples; null values are left out. */
	private ObjectInstancesId store(String source, String... values) throws Exception {
		ObjectInstances objects = new ObjectInstances("Publication", source, "key");
		for (int i = 0; i < values.length; i += 3) {
			ObjectInstance object = new ObjectInstance("Publication", source, "key");
			object.setValue("key", values[i]);
			if (values[i + 1] != null) object.setValue("title", values[i + 1]);
			if (values[i + 2] != null) object.setValue("year", values[i + 2]);
			objects.add(object);
		}
		return objectDB.importObjectInstances2(objects, true);
	}

	/** A mapping result between two sources of Publication from (domain, range, confidence) triples. */
	private MappingResultId map(String from, String to, float... pairs) throws Exception {
		MappingResultId result = new MappingResultId(cache.getLdsId("Publication", from), cache.getLdsId("Publication", to));
		for (int i = 0; i < pairs.length; i += 3)
			result.correspondences.put(new CorrespondenceIds((int) pairs[i], (int) pairs[i + 1]),
				new CorrespondenceMeta(pairs[i + 2], 1, -1));
		return result;
	}

	private static List<List<Integer>> groups(AggregatedObjectsId objects) {
		return new ArrayList<List<Integer>>(objects.same2Object.values());
	}

	private static List<List<Integer>> groups(int[]... groups) {
		List<List<Integer>> result = new ArrayList<List<Integer>>();
		for (int[] group : groups) {
			List<Integer> ids = new ArrayList<Integer>();
			for (int id : group) ids.add(id);
			result.add(ids);
		}
		return result;
	}

	/**
	 * AggregationScriptTest runs aggregate, aggregateStep and disAggregate of aggregated objects and
	 * group(%GROUPRIGHT) in a script; here what it does not reach: the minimal confidence, %GROUPLEFT
	 * with objects that share a partner, and the errors.
	 */
	@Test
	public void minimalConfidenceGroupLeftAndErrors() throws Exception {
		MappingResultId same = map("DBLP", "ACM", d1, a1, 0.9f, d2, a2, 0.3f);
		assertEquals(groups(new int[] {d1, a1}, new int[] {d2}, new int[] {d3}, new int[] {a2}),
			groups(agg.aggregate(new Object[] {dblp, acm}, new Object[] {same}, 0.5f)));

		// d1 and d3 share a1: one group on the left
		MappingResultId shared = map("DBLP", "ACM", d1, a1, 1f, d2, a2, 1f, d3, a1, 1f);
		assertEquals(groups(new int[] {d1, d3}, new int[] {d2}), groups(agg.group(shared, 1)));
		try {
			agg.group(shared, 3);
			fail();
		} catch (OperatorExecutionException e) {
		}
		try {
			agg.aggregate(new Object[] {dblp, new ObjectInstancesId(cache.getLdsId("Author", "DBLP"))}, null, null);
			fail();
		} catch (WrongTypeException e) {
		}
		try {
			agg.disAggregate(new AggregatedObjectsId(cache.getObjectTypeId("Publication")), "CiteSeer");
			fail();
		} catch (UnknownSourceException e) {
		}
	}

	/**
	 * Aggregated mapping results beyond the script's steps: correspondences with an object outside the
	 * groups left out, disAggregate to two sources, group over groups of several objects.
	 */
	@Test
	public void aggregatedMappingResultsLeaveOutDisaggregateAndGroup() throws Exception {
		AggregatedObjectsId pubs = agg.aggregate(new Object[] {dblp, acm},
			new Object[] {map("DBLP", "ACM", d1, a1, 1f)}, null);
		// d3 corresponds to a1 (in group d1); d2 and d3 to the GS object, which is in no group
		MappingResultId cites = map("DBLP", "GS", d2, g1, 0.25f, d3, g1, 0.75f);
		AggregatedMappingResultId empty = new AggregatedMappingResultId(pubs, pubs);
		AggregatedMappingResultId known = agg.aggregateStep(empty, map("DBLP", "ACM", d3, a1, 0.5f), false);
		assertEquals(0, agg.aggregateStep(empty, cites, false).size());
		AggregatedMappingResultId added = agg.aggregateStep(known, cites, true);

		MappingResultId back = agg.disAggregate(added, "DBLP", "GS");
		assertEquals(2, back.size());
		assertEquals(0.75f, back.correspondences.get(new CorrespondenceIds(d3, g1)).confidence, 0f);
		// d3 points to group d1 and to g1, which joins them
		assertEquals(groups(new int[] {d1, a1, g1}), groups(agg.group(added, 2)));
		try {
			agg.aggregateStep(known, new AggregatedMappingResultId(pubs, new AggregatedObjectsId(cache.getObjectTypeId("Author"))));
			fail();
		} catch (WrongTypeException e) {
		}
	}

	@Test
	public void fusedAttributesAreSetGroupedAndReadBack() throws Exception {
		OperatorDB opsDB = new OperatorDB(cache, null, null);
		VariableHandler varHandler = new VariableHandler(new VariableDB(cache));
		Attributes attrs = new Attributes(opsDB, new SetManipulation(cache, null), varHandler);
		varHandler.storeVariable("pubs", agg.aggregate(new Object[] {dblp, acm},
			new Object[] {map("DBLP", "ACM", d1, a1, 1f, d3, a1, 1f)}, null), true);
		attrs.setAttr2("pubs", "title", "[DBLP.title]");
		// replaces the titles; a2 has no DBLP object, but an ACM title
		attrs.setAttr2("pubs", "title", "coalesce([ACM.title], [DBLP.title])");
		attrs.groupAttr2("pubs", "years", "concat(min([year]), '-', max([year]))");
		attrs.groupAttr2("pubs", "count", "count(distinct [title])");
		AggregatedObjects read = objectDB.exportAggregatedObjects2(varHandler.loadVariableAggregatedObjectInstancesId("pubs"));
		List<HashMap<String, String>> expected = new ArrayList<HashMap<String, String>>();
		expected.add(fused("title", "Joins.", "years", "2001-2003", "count", "2"));
		expected.add(fused("title", "Views", "years", "2002-2002", "count", "1"));
		expected.add(fused("title", "Trees", "count", "1"));
		assertEquals(expected, read.fusedAttributes);
		// a fused attribute named again after a reserved one is still the fused value
		AggregatedObjectsId pubs = varHandler.loadVariableAggregatedObjectInstancesId("pubs");
		AggregatedMappingResultId same = agg.aggregateStep(new AggregatedMappingResultId(pubs, pubs), map("DBLP", "DBLP", d1, d2, 1f), false);
		assertEquals(1, new Query(opsDB, new SetManipulation(cache, null))
			.queryMapResult(same, "[_confidence] > 0 and [domain.title] = 'Joins.' and [_confidence] > 0").size());
		// a backslash in a source's value stays as it is
		varHandler.storeVariable("gs", agg.aggregate(new Object[] {store("GS", "g2", "C:\\temp", null)}, null, null), true);
		attrs.setAttr2("gs", "title", "[GS.title]");
		assertEquals(fused("title", "C:\\temp"), objectDB.exportAggregatedObjects2(
			varHandler.loadVariableAggregatedObjectInstancesId("gs")).fusedAttributes.get(0));
		try {
			attrs.setAttr2("nothing", "title", "[DBLP.title]");
			fail();
		} catch (UnknownVariableException e) {
		}
	}

	private static HashMap<String, String> fused(String... values) {
		HashMap<String, String> result = new HashMap<String, String>();
		for (int i = 0; i < values.length; i += 2)
			result.put(values[i], values[i + 1]);
		return result;
	}
}
