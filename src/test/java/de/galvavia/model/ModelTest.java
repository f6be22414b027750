/*
 * Unit tests for the model's id containers and one tree node type. ObjectInstancesId and
 * MappingResultId are paged with split and extract, and a mapping result is projected onto its
 * domain and range ids. The joint distribution of correspondences is checked against hand-traced
 * fractions. Aggregated objects and aggregated mapping results are paged and filtered by group.
 * TreeNodeMappingType is stored to and loaded from an in-memory HSQLDB whose statements the test
 * places in the tree root.
 */
package de.galvavia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ModelTest {

	/**
	 * Renders each chunk's id list in brackets, so a whole split compares as one string such as
	 * "[1,2][5]"; a chunk that is not an ObjectInstancesId is cast to MappingResultId, so any
	 * other type throws ClassCastException.
	 */
	private static String lists(ArrayList<?> chunks) {
		StringBuilder s = new StringBuilder();
		for (Object chunk : chunks) {
			s.append('[').append(chunk instanceof ObjectInstancesId ? ((ObjectInstancesId) chunk).getIdList()
				: ((MappingResultId) chunk).getIdList()).append(']');
		}
		return s.toString();
	}

	/**
	 * Builds a result with domain lds 3 and range lds 4 from flat (domain, range) pairs, each with
	 * the same meta whose confidence is 0.5; an odd count of arguments throws
	 * ArrayIndexOutOfBoundsException at pairs[i + 1].
	 */
	private static MappingResultId mapResult(int... pairs) {
		MappingResultId result = new MappingResultId(3, 4);
		for (int i = 0; i < pairs.length; i += 2) {
			result.correspondences.put(new CorrespondenceIds(pairs[i], pairs[i + 1]), new CorrespondenceMeta(0.5f, 1, 9));
		}
		return result;
	}

	/**
	 * Runs the setup statements in order and closes only the Statement; the open connection goes
	 * to the caller, who must close it.
	 */
	private static Connection database(String name, String... sql) throws SQLException {
		Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:" + name, "SA", "");
		try (Statement st = con.createStatement()) {
			for (String statement : sql) {
				st.execute(statement);
			}
		}
		return con;
	}

	@Test
	public void objectInstancesIdSplitsAndPages() {
		ObjectInstancesId ids = new ObjectInstancesId(3);
		for (int id = 1; id <= 5; id++) {
			ids.addId(id);
		}
		// Five ids in chunks of 2 give ceil(5 / 2) = 3 chunks, the last holding the single
		// leftover id.
		assertEquals("[1,2][3,4][5]", lists(ids.split(2)));
		// Every chunk keeps the lds id of the set it came from.
		assertEquals(3, ids.split(2).get(2).ldsId);
		// the default safePointSize (-1) and 0 give one chunk; an empty set gives none
		assertEquals("[1,2,3,4,5]", lists(ids.split(new MappingDescription().safePointSize)));
		assertEquals("[1,2,3,4,5]", lists(ids.split(0)));
		// A set with no ids yields no chunks, whatever the chunk size.
		assertEquals(0, new ObjectInstancesId(-1).split(2).size());
		// extract(offset, count) with offset 1 and count 2 returns the second and third ids.
		assertEquals("2,3", ids.extract(1, 2).getIdList());
		// A count running past the end is cut to what remains: offset 4 of five ids leaves only 5.
		assertEquals("5", ids.extract(4, 10).getIdList());
		// An offset beyond the size gives an empty set rather than an exception.
		assertEquals(0, ids.extract(7, 2).size());
	}

	@Test
	public void mappingResultIdSplitsPagesAndProjects() {
		// The test expects getIdList to list pairs in insertion order.
		MappingResultId map = mapResult(1, 10, 1, 11, 2, 10);
		assertEquals("(1,10),(1,11),(2,10)", map.getIdList());
		assertEquals("[(1,10),(1,11)][(2,10)]", lists(map.split(2)));
		assertEquals("[(1,10),(1,11),(2,10)]", lists(map.split(-1)));
		assertEquals(0, new MappingResultId(3, 4).split(2).size());
		assertEquals("(1,11)", map.extract(1, 1).getIdList());
		// Paging keeps each correspondence's meta, so the confidence 0.5 set by mapResult
		// survives.
		assertEquals(0.5f, map.extract(1, 1).correspondences.get(new CorrespondenceIds(1, 11)).confidence, 0);
		// Id 1 occurs twice on the domain side but is listed once; the domain takes lds 3 and the
		// range lds 4.
		assertEquals("1,2", map.domain().getIdList());
		assertEquals(3, map.domain().ldsId);
		assertEquals("10,11", map.range().getIdList());
		assertEquals(4, map.range().ldsId);
	}

	@Test
	public void jointDistributionCountsSharedSides() {
		MappingResultId map = mapResult(1, 10, 1, 11, 2, 10, 3, 12);
		// The expected values fit counting all four correspondences, the one itself included, by
		// whether each shares its domain and its range, and dividing by 4.
		map.computeJointDistribution();
		// JD<domain shared><range shared>: (1,11) shares its domain with (1,10), (2,10) its range
		CorrespondenceMeta domainShared = map.correspondences.get(new CorrespondenceIds(1, 11));
		CorrespondenceMeta rangeShared = map.correspondences.get(new CorrespondenceIds(2, 10));
		CorrespondenceMeta alone = map.correspondences.get(new CorrespondenceIds(3, 12));
		// For (1,11): (1,10) shares only the domain (JD10 1/4), itself shares both (JD11 1/4), and
		// (2,10) and (3,12) share nothing (JD00 2/4).
		assertEquals("0.5 0.0 0.25 0.25", domainShared.JD00 + " " + domainShared.JD01 + " " + domainShared.JD10 + " " + domainShared.JD11);
		assertEquals("0.5 0.25 0.0 0.25", rangeShared.JD00 + " " + rangeShared.JD01 + " " + rangeShared.JD10 + " " + rangeShared.JD11);
		// Only itself shares both sides (1/4); the other three share nothing (3/4).
		assertEquals("0.75 0.0 0.0 0.25", alone.JD00 + " " + alone.JD01 + " " + alone.JD10 + " " + alone.JD11);
	}

	@Test
	public void aggregatedIdsPageGroupsWithTheirObjects() {
		AggregatedObjectsId in = new AggregatedObjectsId(7);
		in.attrVarId = 5;
		// The arguments are object id, group id and lds: objects 1 and 2 form group 100, 3 forms
		// 200 and 4 forms 300, so size counts 3 groups.
		in.addObjectInstance(1, 100, 3);
		in.addObjectInstance(2, 100, 4);
		in.addObjectInstance(3, 200, 3);
		in.addObjectInstance(4, 300, 3);
		assertEquals(3, in.size());
		// Paging works on groups, so the first page holds group 100 with both objects and their
		// lds ids, plus attrVarId.
		AggregatedObjectsId page = in.extract(0, 1);
		assertEquals("{100=[1, 2]}", page.same2Object.toString());
		assertEquals(Integer.valueOf(4), page.object2LDS.get(2));
		assertEquals(5, page.attrVarId);
		Set<Integer> listed = new HashSet<Integer>();
		listed.add(200);
		AggregatedObjectsId others = new AggregatedObjectsId(7);
		// With true, the groups in listed are left out, so 200 is dropped and 100 and 300 stay.
		others.addAggregatedObjects(in, listed, true);
		assertEquals("[100, 300]", others.same2Object.keySet().toString());

		AggregatedMappingResultId amr = new AggregatedMappingResultId(in, in);
		amr.correspondences.put(new CorrespondenceIds(100, 200), new CorrespondenceMeta());
		amr.correspondences.put(new CorrespondenceIds(300, 100), new CorrespondenceMeta());
		// The second correspondence (300,100) keeps only input group 300 and output group 100.
		AggregatedMappingResultId second = amr.extract(1, 1);
		// a page keeps exactly the groups its correspondences join
		assertEquals("[300]", second.inputObjects.same2Object.keySet().toString());
		assertEquals("[100]", second.outputObjects.same2Object.keySet().toString());
		assertEquals(1, second.size());
	}

	@Test
	public void treeNodeMappingTypeStoresAndLoadsItsLinks() throws Exception {
		try (Connection con = database("treetest", "create table mt_node (id int identity primary key, mt_id int, tree_id int)",
				"create table mt_link (node_id int, child_id int, tree_id int)",
				"create table mappingtype (mt_id int, mt_name varchar(20))", "insert into mappingtype values (5, 'sameAs')");
				Statement st = con.createStatement()) {
			Tree root = new Tree(8);
			// The test fills the slots of the root's statement arrays that the node's store and
			// load use, so slot indexes must match those TreeNodeMappingType reads.
			root.prepSQLStoreMT[0] = con.prepareStatement("insert into mt_node (mt_id, tree_id) values (?, ?)");
			// HSQLDB's identity() returns the key the last insert generated in this session, which
			// is how the stored node's id can be read back.
			root.prepSQLStoreMT[1] = con.prepareStatement("call identity()", ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
			root.prepSQLStoreMT[3] = con.prepareStatement("insert into mt_link values (?, ?, ?)");
			root.prepSQLLoadMT[0] = con.prepareStatement("select n.mt_id, m.mt_name from mt_node n join mappingtype m"
				+ " on n.mt_id = m.mt_id where n.id = ?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			root.prepSQLLoadMT[1] = con.prepareStatement("select child_id from mt_link where node_id = ? and tree_id = ?");

			TreeNodeMappingType node = new TreeNodeMappingType(root, null, "sameAs", 5);
			node.addChildNode(new TreeNodeAggregatedObjects(root, node, 42));
			// Storing writes one link row per child: the node's id, the child id 42 and the tree
			// id 8.
			int dbId = node.store();
			ResultSet rs = st.executeQuery("select node_id, child_id, tree_id from mt_link");
			assertTrue(rs.next());
			assertEquals(dbId + " 42 8", rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getInt(3));

			// Loading by id takes the name through the join with mappingtype and the child ids
			// from mt_link.
			TreeNodeMappingType loaded = new TreeNodeMappingType(root, null, dbId);
			assertEquals("sameAs", loaded.toString());
			assertEquals(5, loaded.getMappingTypeId());
			// The loaded child answers 42 from store, the id read from the link row.
			assertEquals(42, loaded.getAggregatedObjectNode(0).store());
			try {
				// No mt_node row has id dbId + 1, so the loading constructor must throw.
				new TreeNodeMappingType(root, null, dbId + 1);
				fail("a missing node row was loaded");
			} catch (Exception e) {
				// expected
			}
			// Discards the in-memory database, so its tables do not linger for a later connection
			// to the same name.
			st.execute("shutdown");
		}
	}
}
