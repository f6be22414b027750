/*
 * Tests path search on a mapping graph whose vertices are source/type pairs and whose edges are
 * named mappings. setUp builds one fixed graph before each test through md. The tests compare the
 * comma-joined mapping names of the returned paths with expected sets. They cover path
 * enumeration, shortest paths, reachability, edge lookup and editing a path by hand. A null
 * description must make construction fail.
 */
package de.galvavia.repository.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.galvavia.exception.MappingGraphInitializationException;
import de.galvavia.model.MappingDescription;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class MappingGraphHandlerTest {

	private MappingGraphHandler h;

	/**
	 * Arguments are taken in the order name, input source, input type, output source, output type,
	 * and are written straight into the description's public fields.
	 */
	private static MappingDescription md(String name, String in, String inType, String out, String outType) {
		MappingDescription d = new MappingDescription();
		d.mappingName = name;
		d.inputSource = in;
		d.inputObjectType = inType;
		d.outputSource = out;
		d.outputObjectType = outType;
		return d;
	}

	/** S1.T -m1,m5-> S2.T -m2-> S3.T -m4-> S1.T, S1.T -m3-> S3.T, S3.T -m6-> S4.U; m1 twice. */
	@Before
	public void setUp() throws Exception {
		// The second m1 adds no extra edge or path: getGraphPaths returns exactly 15 paths, the
		// same as the number of distinct name strings expected for them.
		h = new MappingGraphHandler(new MappingDescription[] {md("m1", "S1", "T", "S2", "T"), md("m2", "S2", "T", "S3", "T"),
				md("m3", "S1", "T", "S3", "T"), md("m4", "S3", "T", "S1", "T"), md("m5", "S1", "T", "S2", "T"),
				md("m1", "S1", "T", "S2", "T"), md("m6", "S3", "T", "S4", "U")});
	}

	/**
	 * Collecting into a set ignores the order and any duplicates of paths, which is why sizes are
	 * checked separately where duplicates matter.
	 */
	private static Set<String> names(List paths) {
		Set<String> s = new HashSet<String>();
		for (Object p : paths) {
			s.add(((MappingPath) p).toSeparatedMappingNameString(","));
		}
		return s;
	}

	private static Set<String> set(String... s) {
		return new HashSet<String>(Arrays.asList(s));
	}

	@Test
	public void pathsAreSimpleAndFollowParallelEdges() throws Exception {
		// Paths never revisit a vertex. S1 to S3 yields m1,m2 and m5,m2, one per parallel edge,
		// plus m3, but nothing running through the S1 to S3 to S1 cycle, and S1 to itself yields
		// nothing.
		assertEquals(set("m1,m2", "m5,m2", "m3"), names(h.getMappingPaths("T", "S1", "S3")));
		assertTrue(h.getMappingPaths("T", "S1", "S1").isEmpty());
		// The four-argument form takes input type and source, then output type and source, so the
		// paths can end on a vertex of another type.
		assertEquals(set("m1,m2,m6", "m5,m2,m6", "m3,m6"), names(h.getMappingPaths("T", "S1", "U", "S4")));
		assertTrue(h.getMappingPaths("U", "S4", "T", "S1").isEmpty());
		List all = h.getGraphPaths();
		assertEquals(set("m1", "m1,m2", "m1,m2,m6", "m5", "m5,m2", "m5,m2,m6", "m3", "m3,m6", "m2", "m2,m4", "m2,m6",
				"m4", "m4,m1", "m4,m5", "m6"), names(all));
		// The set comparison cannot see a duplicated path, so the count guards against one.
		assertEquals(15, all.size());
	}

	@Test
	public void shortestPaths() throws Exception {
		assertEquals("m3", h.getShortestPath("T", "S1", "S3").toSeparatedMappingNameString(","));
		assertEquals("m2,m4", h.getShortestPath("T", "S2", "S1").toSeparatedMappingNameString(","));
		assertNull(h.getShortestPath("T", "S1", "S1"));
		assertNull(h.getShortestPath("T", "S1", "S5"));
		// There is one path per reachable ordered pair, 9 in all. Where lengths tie, the set holds
		// m1 rather than m5 for S1 to S2, and m4,m1 rather than m4,m5 for S3 to S2.
		assertEquals(set("m1", "m3", "m3,m6", "m2", "m2,m4", "m2,m6", "m4", "m4,m1", "m6"), names(h.getAllShortestPaths()));
	}

	@Test
	public void connectivityAndLookups() throws Exception {
		assertTrue(h.isConnected("T", "S2", "U", "S4"));
		assertFalse(h.isConnected("U", "S4", "T", "S1"));
		// The reachable set from S2.T includes S1.T through m2,m4 and S4.U through m6, but not
		// S2.T itself.
		assertEquals(new HashSet<MappingVertex>(Arrays.asList(new MappingVertex("S3", "T"), new MappingVertex("S1", "T"),
				new MappingVertex("S4", "U"))), h.getConnectedMappingVertexSet("T", "S2"));
		// A list is compared here, so the sources of type T must come back in the order S1, S2,
		// S3.
		assertEquals(Arrays.asList("S1", "S2", "S3"), h.getMappingVertexSetOfType("T"));
		MappingPath p = h.getShortestPath("T", "S2", "S1");
		// isConnecting checks direction: m2,m4 connects S2 to S1 but not S1 to S2, and an empty
		// path connects nothing.
		assertTrue(h.isConnecting("T", "S2", "T", "S1", p));
		assertFalse(h.isConnecting("T", "S1", "T", "S2", p));
		assertFalse(h.isConnecting("T", "S2", "T", "S1", new MappingPath()));
		assertEquals(new MappingVertex("S3", "T"), h.getMappingEdge("m2").getMappingOutputVertex());
		assertNull(h.getMappingEdge("none"));
	}

	@Test
	public void pathWithARepeatedEdge() throws Exception {
		MappingPath p = new MappingPath();
		// m1,m2,m4,m1 runs S1 to S2 to S3 to S1 to S2, repeating edge m1. Only the last copy is
		// removed, leaving m1,m2,m4.
		for (String m : new String[] {"m1", "m2", "m4", "m1"}) {
			p.addEdge(h.getMappingEdge(m));
		}
		assertTrue(p.removeLastEdge());
		assertEquals("m1,m2,m4", p.toSeparatedMappingNameString(","));
		p.addEdge(h.getMappingEdge("m1"));
		p.addEdge(h.getMappingEdge("m2"));
		p.addEdge(h.getMappingEdge("m6"));
		// p now holds m1,m2,m4,m1,m2,m6, with m1 and m2 each twice, and a sub-path cut from p must
		// still be found in p.
		assertTrue(p.containsSubPath(p.subPath(3, 5)));
	}

	@Test(expected = MappingGraphInitializationException.class)
	public void missingDescriptionFailsTheGraph() throws Exception {
		// A null entry among the descriptions is enough for the constructor to throw.
		new MappingGraphHandler(new MappingDescription[] {md("m1", "S1", "T", "S2", "T"), null});
	}
}
