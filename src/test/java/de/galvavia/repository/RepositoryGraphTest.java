/*
 * Loads one configuration into an in-memory HSQLDB repository before each test and closes its
 * connection after. The tests check the graph of same-mappings, the materialized mapping paths, an
 * XML export reloaded into a second repository, and the cleaning of a source. Loading goes through
 * the process-wide WefuseProperties instance, so each load overwrites the database settings and
 * session id set by the load before it.
 */
package de.galvavia.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import de.galvavia.mapping.CacheDB;
import de.galvavia.model.LdsDescription;
import de.galvavia.repository.api.MappingPathHandler;
import de.galvavia.repository.graph.MappingEdge;
import de.galvavia.repository.graph.MappingGraphHandler;
import de.galvavia.repository.graph.MappingPath;
import de.galvavia.repository.graph.MappingVertex;
import de.galvavia.utils.WefuseProperties;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Loads test/test_config_paths (Publication in dblp, acm and gs; same-mappings dblp2acm, acm2gs
 * and dblp2gs in model "publications") into HSQLDB and works on the mapping paths, the export and
 * the clean-up of that repository.
 */
public class RepositoryGraphTest {

	private static final String CONFIG = "test/test_config_paths/";

	private RepositoryHandler rh;

	/**
	 * Each repository gets its own session id, and init runs before the handler is returned, so
	 * the caller can query it at once.
	 */
	private static RepositoryHandler load(String session, String configFile) throws Exception {
		WefuseProperties properties = WefuseProperties.getInstance();
		properties.setSessionID(session);
		properties.setDataBaseDriver("org.hsqldb.jdbcDriver");
		properties.setDataBaseJDBCURL("jdbc:hsqldb:mem:");
		properties.setDataBaseUser("SA");
		properties.setDataBasePassword("");
		RepositoryHandler handler = new RepositoryHandler(new CacheDB(properties, false), configFile);
		handler.init();
		return handler;
	}

	@Before
	public void setUp() throws Exception {
		rh = load("repositoryGraphTest", CONFIG + "test_galvavia.ini");
	}

	@After
	public void tearDown() throws Exception {
		rh.dbHandler.closeDatabaseConnection();
	}

	/**
	 * Joins each path's mapping names with commas, so dblp2acm then acm2gs becomes
	 * "dblp2acm,acm2gs", and collects them in a set so the order of the paths does not matter.
	 */
	private static Set<String> paths(String[][] paths) {
		Set<String> s = new HashSet<String>();
		for (String[] p : paths) {
			s.add(String.join(",", p));
		}
		return s;
	}

	@Test
	public void sameMappingPathsAreStoredAndReadBack() throws Exception {
		MappingGraphHandler graph = new MappingGraphHandler(rh.getSameMappingDescriptions());
		// The direct mapping is the shortest path; the second path goes over acm.
		assertEquals("dblp2gs", graph.getShortestPath("Publication", "dblp", "gs").toSeparatedMappingNameString(","));
		assertEquals(2, graph.getMappingPaths("Publication", "dblp", "gs").size());

		ExecutionPlanner planner = new ExecutionPlanner(rh);
		// The planner reads materialized paths, which exist only after importSameMappingPaths.
		assertEquals(0, planner.getSameMappingPaths("Publication", "dblp", "gs").length);
		rh.importSameMappingPaths();
		assertEquals(new HashSet<String>(Arrays.asList("dblp2acm,acm2gs", "dblp2gs")),
				paths(planner.getSameMappingPaths("Publication", "dblp", "gs")));
		// Null filters return every stored path, while the reverse direction from gs to dblp has
		// none.
		assertEquals(4, rh.getSameMappingPaths(null, null, null).length);
		assertEquals(0, rh.getSameMappingPaths("Publication", "gs", "dblp").length);

		rh.cleanMaterializedMappingPaths();
		assertEquals(0, rh.getSameMappingPaths(null, null, null).length);

		// a path whose second edge has no mapping name is left out as a whole
		MappingPath broken = new MappingPath();
		broken.addEdge(graph.getMappingEdge("dblp2acm"));
		broken.addEdge(new MappingEdge(new MappingVertex("acm", "Publication"), new MappingVertex("gs", "Publication"), null,
				"samePublication", true, false, false));
		// A path is stored only if each of its edges has a mapping name.
		new MappingPathHandler(rh.dbHandler).importMappingPath(Arrays.asList(broken), true);
		assertEquals(0, rh.getSameMappingPaths(null, null, null).length);
	}

	@Test
	public void exportedXmlLoadsIntoAFreshRepository() throws Exception {
		RepositoryExporter exporter = new RepositoryExporter(rh);
		File dir = new File("target/repository-export/sources");
		dir.mkdirs();
		// Wraps the three exported fragments in one root element so the file can serve as the
		// source description of a new load.
		Files.write(new File(dir, "export.xml").toPath(), ("<galvaViaRepositoryInitialization>" + exporter.getSourceDescriptionXML()
				+ exporter.getMappingDescriptionXML() + exporter.getSourceMappingModelXML()
				+ "</galvaViaRepositoryInitialization>").getBytes("UTF-8"));
		Files.copy(new File(CONFIG + "sources/objecttypes.xml").toPath(), new File(dir, "objecttypes.xml").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		File ini = new File(dir.getParentFile(), "test_galvavia.ini");
		// The new ini points Path at the export directory and reuses the original object type
		// hierarchy.
		Files.write(ini.toPath(), ("Path=" + dir.getPath() + "/\nObjectTypeHierarchy=objecttypes.xml\n").getBytes("UTF-8"));

		RepositoryHandler copy = load("repositoryGraphTestCopy", ini.getPath());
		try {
			RepositoryExporter copyExporter = new RepositoryExporter(copy);
			assertEquals(exporter.getMappingDescriptionXML(), copyExporter.getMappingDescriptionXML());
			assertEquals(exporter.getSourceDescriptionXML(), copyExporter.getSourceDescriptionXML());
			assertEquals(exporter.getSourceMappingModelXML(), copyExporter.getSourceMappingModelXML());
			assertEquals(descriptions(rh.getAllLogicalSourceDescriptions()), descriptions(copy.getAllLogicalSourceDescriptions()));
		} finally {
			copy.dbHandler.closeDatabaseConnection();
		}
	}

	/**
	 * Compares description strings as a set, so the order of the sources is ignored.
	 */
	private static Set<String> descriptions(LdsDescription[] lds) {
		Set<String> s = new HashSet<String>();
		for (LdsDescription d : lds) {
			s.add(d.getLsdDescriptionString());
		}
		return s;
	}

	@Test
	public void cleaningASourceRemovesItsMappings() throws Exception {
		ExecutionPlanner planner = new ExecutionPlanner(rh);
		assertEquals(new HashSet<String>(Arrays.asList("acm2gs", "dblp2gs")),
				new HashSet<String>(Arrays.asList(planner.getInstanceMapping("Publication", "gs"))));
		// Cleaning acm removes acm2gs, which reads from it, and dblp2acm, which writes to it,
		// leaving one mapping for dblp and two of the three sources.
		new RepositoryCleaner(rh).cleanUpSourceMappingModel("acm");
		assertArrayEquals(new String[] {"dblp2gs"}, planner.getInstanceMapping("Publication", "gs"));
		assertArrayEquals(new String[] {"dblp2gs"}, planner.getMappingsByType("dblp", "samePublication"));
		assertEquals(2, rh.getAllLogicalSourceDescriptions().length);
	}
}
