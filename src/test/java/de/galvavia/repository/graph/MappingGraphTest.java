package de.galvavia.repository.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class MappingGraphTest {

	private MappingGraph g;

	/** S1.T -m1,m5-> S2.T -m2-> S3.T -m4-> S1.T, S1.T -m3-> S3.T; S4.U alone. */
	@Before
	public void setUp() {
		g = new MappingGraph();
		String[][] edges = {{"m1", "S1", "S2"}, {"m2", "S2", "S3"}, {"m3", "S1", "S3"}, {"m4", "S3", "S1"}, {"m5", "S1", "S2"}};
		for (String[] e : edges) {
			MappingVertex in = new MappingVertex(e[1], "T");
			MappingVertex out = new MappingVertex(e[2], "T");
			for (MappingVertex v : new MappingVertex[] {in, out}) {
				if (!g.containsVertex(v)) {
					g.add(v);
				}
			}
			g.addEdge(new MappingEdge(in, out, e[0], "same", true, false, false));
		}
		g.add(new MappingVertex("S4", "U"));
	}

	private static List<String> names(List paths) {
		String[] s = new String[paths.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = ((MappingPath) paths.get(i)).toSeparatedMappingNameString(",");
		}
		return Arrays.asList(s);
	}

	@Test
	public void pathsAreSimpleAndFollowParallelEdges() {
		assertEquals(new HashSet<String>(Arrays.asList("m1,m2", "m5,m2", "m3")),
				new HashSet<String>(names(g.getMappingPaths("T", "S1", "T", "S3"))));
		assertTrue(g.getMappingPaths("T", "S1", "T", "S1").isEmpty());
		assertTrue(g.getMappingPaths("U", "S4", "T", "S1").isEmpty());
		assertEquals(new HashSet<String>(Arrays.asList("m1", "m1,m2", "m5", "m5,m2", "m3", "m2", "m2,m4", "m4", "m4,m1", "m4,m5")),
				new HashSet<String>(names(g.getGraphPaths())));
		assertEquals(10, g.getGraphPaths().size());
	}

	@Test
	public void shortestPathTakesSourceBeforeType() {
		assertEquals("m3", g.getShortestPath("S1", "T", "S3", "T").toSeparatedMappingNameString(","));
		assertEquals("m2,m4", g.getShortestPath("S2", "T", "S1", "T").toSeparatedMappingNameString(","));
		assertNull(g.getShortestPath("S1", "T", "S4", "U"));
		assertNull(g.getShortestPath("S1", "T", "S1", "T"));
		assertEquals(new HashSet<String>(Arrays.asList("m1", "m3", "m2", "m2,m4", "m4", "m4,m1")),
				new HashSet<String>(names(g.getAllShortestPaths())));
	}

	@Test
	public void connectivityAndLookups() {
		assertTrue(g.isConnected("T", "S2", "T", "S1"));
		assertFalse(g.isConnected("T", "S1", "U", "S4"));
		assertFalse(g.isConnected("U", "S4", "T", "S1"));
		assertEquals(new HashSet<MappingVertex>(Arrays.asList(new MappingVertex("S3", "T"), new MappingVertex("S1", "T"))),
				g.getConnectedMappingVertexSet("T", "S2"));
		assertEquals(Arrays.asList("S1", "S2", "S3"), g.getMappingVertexSetOfType("T"));
		MappingPath p = g.getShortestPath("S2", "T", "S1", "T");
		assertTrue(g.isConnecting("T", "S2", "T", "S1", p));
		assertFalse(g.isConnecting("T", "S1", "T", "S2", p));
		assertFalse(g.isConnecting("T", "S2", "T", "S1", new MappingPath()));
		assertEquals(new MappingVertex("S3", "T"), g.getEdge("m2").getMappingOutputVertex());
		assertNull(g.getEdge("none"));
	}
}
