/*
 * Asks a word-relation provider, loaded once for English, how two words relate, and checks one
 * RelationType per kind of path. Other tests cover stemming, switched by a static flag, and the
 * boolean checks that reduce plurals. They also cover semantic relatedness, switching language on
 * one instance, and a separate Java process run in a temporary directory without the properties
 * file.
 */
package de.meltara.stroma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.meltara.stroma.config.settings.ProgramSettings;
import de.meltara.stroma.constants.RelationType;
import de.taldadex.hashrepository.enums.Language;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RepositoryProviderTest {

	/**
	 * The provider is shared by all tests, which works because none of them changes its language.
	 */
	private static RepositoryProvider provider;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void loadShippedRepository() {
		provider = new RepositoryProvider(Language.ENGLISH);
	}

	@Test
	public void eachPathTypeGivesItsRelation() {
		// Words that differ only in letter case are EQUAL.
		assertEquals(RelationType.EQUAL, provider.getRelation("Car", "car"));
		assertEquals(RelationType.EQUAL, provider.getRelation("car", "automobile"));
		assertEquals(RelationType.IS_A, provider.getRelation("sports car", "vehicle"));
		// The relation has a direction, so the more general word first gives INVERSE_IS_A.
		assertEquals(RelationType.INVERSE_IS_A, provider.getRelation("vehicle", "car"));
		assertEquals(RelationType.PART_OF, provider.getRelation("piston", "car"));
		assertEquals(RelationType.HAS_A, provider.getRelation("car", "wheel"));
		assertEquals(RelationType.RELATED, provider.getRelation("truck", "car"));
		// No path at all; a path below the acceptance threshold of prog/semrep.properties.
		assertEquals(RelationType.UNDECIDED, provider.getRelation("car", "mouse"));
		assertEquals(RelationType.UNDECIDED, provider.getRelation("tire", "vehicle"));
	}

	@Test
	public void stemmingRunsOnlyWhenSwitchedOn() {
		// With stemming off, the plural words alone stay UNDECIDED.
		assertEquals(RelationType.UNDECIDED, provider.getRelation("wheels", "cars"));
		ProgramSettings.applyStemming = true;
		try {
			assertEquals(RelationType.PART_OF, provider.getRelation("wheels", "cars"));
		} finally {
			// The static flag is reset in finally, so a failing assertion cannot leave stemming on
			// for the other tests sharing it.
			ProgramSettings.applyStemming = false;
		}
	}

	@Test
	public void checksReducePluralsAndKeepDirection() {
		// These checks accept plurals such as Cars, while isInDictionary below rejects cars, so
		// only the checks reduce plurals themselves.
		assertTrue(provider.areSynonyms("Cars", "automobiles"));
		assertTrue(provider.isHyponym("children", "persons"));
		// Swapping the arguments turns hyponymy around, so the result flips.
		assertFalse(provider.isHyponym("persons", "children"));
		assertTrue(provider.isHypernym("vehicles", "cars"));
		assertTrue(provider.isMeronym("wheels", "car"));
		assertFalse(provider.isMeronym("car", "wheels"));
		assertTrue(provider.isInDictionary("sports car"));
		assertFalse(provider.isInDictionary("cars"));
	}

	@Test
	public void semanticRelatednessIsSynonymyHypernymyOrMeronymyEitherWay() {
		// A meronym relation counts both ways, wheel to car and car to wheel.
		assertTrue(provider.areSemanticallyRelated("automobiles", "car"));
		assertTrue(provider.areSemanticallyRelated("vehicle", "car"));
		assertTrue(provider.areSemanticallyRelated("wheel", "car"));
		assertTrue(provider.areSemanticallyRelated("car", "wheel"));
		// Hyponymy and mixed paths do not count.
		assertFalse(provider.areSemanticallyRelated("car", "vehicle"));
		assertFalse(provider.areSemanticallyRelated("truck", "car"));
	}

	@Test
	public void languageSwitchesTheRepository() {
		// A null language gives a provider that answers for German words, and setLanguage then
		// switches the same instance to English.
		RepositoryProvider german = new RepositoryProvider(null);
		assertEquals(RelationType.PART_OF, german.getRelation("Kolben", "Auto"));
		german.setLanguage(Language.ENGLISH);
		assertEquals(RelationType.PART_OF, german.getRelation("piston", "car"));
	}

	@Test
	public void exampleWithoutPropertiesFileReportsItAndUsesDefaults() throws Exception {
		File dir = tmp.newFolder();
		// Only the entries of prog/semrep are copied, so prog/semrep.properties is absent from the
		// child's working directory.
		Path resources = Files.createDirectories(dir.toPath().resolve("prog/semrep"));
		try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("prog/semrep"))) {
			for (Path file : files) {
				Files.copy(file, resources.resolve(file.getFileName()));
			}
		}
		String cp = new File("target/classes").getAbsolutePath() + File.pathSeparator
				+ new File("target/lib/*").getAbsolutePath();
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		Process process = new ProcessBuilder(java, "-cp", cp, RelationExample.class.getName(),
				"ENGLISH", "tire", "vehicle").directory(dir).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full output pipe.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The exit code must be 0 even though the configuration failed to load.
		assertEquals(output, 0, process.waitFor());
		assertTrue(output, output.contains("Error while trying to load the SemRep configuration."));
		// Without the acceptance threshold the weak mixed path is accepted.
		assertTrue(output, output.contains("tire / vehicle: RELATED (synonyms false"));
	}
}
