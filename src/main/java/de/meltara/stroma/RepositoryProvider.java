package de.meltara.stroma;

import de.meltara.stroma.config.io.FilePaths;
import de.meltara.stroma.config.settings.ProgramSettings;
import de.meltara.stroma.constants.RelationType;
import de.meltara.stroma.enrichment.strategies.Strategy;
import de.meltara.stroma.parsing.Stemmer;
import de.meltara.stroma.util.PlingStemmer;
import de.taldadex.hashrepository.entities.ResultPath;
import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.PathType;
import de.taldadex.hashrepository.exec.SemanticRepositoryAPI;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class is responsible for providing relations between words using the
 * Semantic Repository API.
 */
@SuppressWarnings("serial")
public class RepositoryProvider extends Strategy {

	/** The Semantic Repository API. */
	private SemanticRepositoryAPI semanticRepositoryAPI;

	/**
	 * Creates a new repository provider with respect to the given language.
	 * 
	 * @param language
	 *            The language the repository is for.
	 */
	@SuppressWarnings("static-access")
	public RepositoryProvider(Language language) {
		// Every language other than ENGLISH, null included, selects the German repository.
		if (language == Language.ENGLISH) {
			this.semanticRepositoryAPI = new SemanticRepositoryAPI(Language.ENGLISH, FilePaths.SEMREP_RESOURCES);
		} else {
			this.semanticRepositoryAPI = new SemanticRepositoryAPI(Language.GERMAN, FilePaths.SEMREP_RESOURCES);
		}

		// A failed configuration read is only printed to stdout. Construction continues, and the
		// repository is loaded either way.
		try {
			setRepositoryConfiguration();
		} catch (IOException e) {
			System.out.println("Error while trying to load the SemRep configuration.");
		}

		// Configuration and settings are applied before the repository is loaded.
		semanticRepositoryAPI.loadRepository();
	}

	@Override
	public RelationType getRelation(String word1, String word2) {
		// The log is initialized on each call before any entries are added.
		initializeLog();
		this.log.add("SemRep is available.");

		// Turn the words to lower case.
		word1 = word1.toLowerCase();
		word2 = word2.toLowerCase();

		// Turn the words to stem.
		if (ProgramSettings.applyStemming) {
			Stemmer stemmer = new Stemmer();

			if (!word1.equals(word2)) {
				word1 = stemmer.getStem(word1);
			}

			if (!word2.equals(word1)) {
				word2 = stemmer.getStem(word2);
			}
		}

		// Equal words short-circuit to EQUAL without querying the repository.
		if (word1.equals(word2)) {
			this.log.add(" - The two words are identic. Return EQUAL.");
			return RelationType.EQUAL;
		}

		this.log.add("Check relation between <" + word1 + "> and <" + word2 + ">");

		// The query runs on the lower-cased words. A null result means no path was found.
		ResultPath path = this.semanticRepositoryAPI.executeQuery(word1, word2);

		// No path => UNDECIDED
		if (path == null) {
			this.log.add(" - SemRep could not find any path. Return UNDECIDED.");
			return RelationType.UNDECIDED;
		}

		this.log.add(" - A path was found: " + path.getVisualization());
		this.log.add(" - Path confidence was " + path.getConfidence() + ".");

		// Each PathType maps onto the RelationType of the same name. Any other type becomes
		// UNDECIDED.
		switch (path.getType()) {
		case IS_A:
			return RelationType.IS_A;
		case INVERSE_IS_A:
			return RelationType.INVERSE_IS_A;
		case HAS_A:
			return RelationType.HAS_A;
		case PART_OF:
			return RelationType.PART_OF;
		case EQUAL:
			return RelationType.EQUAL;
		case RELATED:
			return RelationType.RELATED;
		default:
			return RelationType.UNDECIDED;
		}
	}

	/**
	 * Returns whether the word is known by the semantic repository.
	 * 
	 * @param word
	 *            The word which might be known by the semantic repository.
	 * 
	 * @return true, if the word is known by the semantic repository, otherwise
	 *         false.
	 */
	public boolean isInDictionary(String word) {
		return this.semanticRepositoryAPI.isInDictionary(word);
	}

	/**
	 * Returns whether the two words are synonym or in hyper/meronym-relation.
	 * 
	 * @param word1
	 *            The first word.
	 * @param word2
	 *            The second word.
	 * 
	 * @return true, if the two words are synonym or in a hyper/meronym-relation,
	 *         otherwise false.
	 */
	public boolean areSemanticallyRelated(String word1, String word2) {
		// Meronymy is tested in both directions, hypernymy only as word1 over word2. Evaluation
		// stops at the first hit, so up to four queries may run.
		if (areSynonyms(word1, word2) || isHypernym(word1, word2)
				|| isMeronym(word1, word2) || isMeronym(word2, word1)) {
			return true;
		}

		return false;
	}

	/**
	 * Gives the information whether the two words are synonyms.
	 * 
	 * @param word1
	 *            The first word.
	 * @param word2
	 *            The second word.
	 * 
	 * @return true, if the two words are synonyms, otherwise false.
	 */
	public boolean areSynonyms(String word1, String word2) {
		// Unlike getRelation, these checks always lower-case and apply PlingStemmer, whatever
		// ProgramSettings.applyStemming says.
		word1 = word1.toLowerCase();
		word2 = word2.toLowerCase();

		PlingStemmer plingStemmer = new PlingStemmer();
		word1 = plingStemmer.stem(word1);
		word2 = plingStemmer.stem(word2);

		ResultPath path = this.semanticRepositoryAPI.executeQuery(word1, word2);

		if (path == null) {
			// No path => false
			return false;
		}

		// Only an EQUAL path counts as synonymy. Any other relation returns false.
		if (path.getType() == PathType.EQUAL) {
			return true;
		}

		return false;
	}

	/**
	 * Gives the information whether the first word is a hyponym of the second word.
	 * 
	 * @param word1
	 *            The first word.
	 * @param word2
	 *            The second word.
	 * 
	 * @return true, if the repository finds an is-a path, otherwise false.
	 */
	public boolean isHyponym(String word1, String word2) {
		word1 = word1.toLowerCase();
		word2 = word2.toLowerCase();

		PlingStemmer plingStemmer = new PlingStemmer();
		word1 = plingStemmer.stem(word1);
		word2 = plingStemmer.stem(word2);

		ResultPath path = this.semanticRepositoryAPI.executeQuery(word1, word2);

		if (path == null) {
			// No path => false
			return false;
		}

		// Argument order matters: IS_A means word1 is the narrower term.
		if (path.getType() == PathType.IS_A) {
			return true;
		}

		return false;
	}

	/**
	 * Gives the information whether the first word is a hypernym of the second word.
	 * 
	 * @param word1
	 *            The first word.
	 * @param word2
	 *            The second word.
	 * 
	 * @return true, if the repository finds an inverse is-a path, otherwise false.
	 */
	public boolean isHypernym(String word1, String word2) {
		word1 = word1.toLowerCase();
		word2 = word2.toLowerCase();

		PlingStemmer plingStemmer = new PlingStemmer();
		word1 = plingStemmer.stem(word1);
		word2 = plingStemmer.stem(word2);

		ResultPath path = this.semanticRepositoryAPI.executeQuery(word1, word2);

		if (path == null) {
			// No path => false
			return false;
		}

		// INVERSE_IS_A means word1 is the broader term of word2.
		if (path.getType() == PathType.INVERSE_IS_A) {
			return true;
		}

		return false;
	}

	/**
	 * Gives the information whether the first word is part of the second word.
	 * 
	 * @param word1
	 *            The first word.
	 * @param word2
	 *            The second word.
	 * 
	 * @return true, if the first word is part of the second word, otherwise false.
	 */
	public boolean isMeronym(String word1, String word2) {
		word1 = word1.toLowerCase();
		word2 = word2.toLowerCase();

		PlingStemmer plingStemmer = new PlingStemmer();
		word1 = plingStemmer.stem(word1);
		word2 = plingStemmer.stem(word2);

		ResultPath path = this.semanticRepositoryAPI.executeQuery(word1, word2);

		if (path == null) {
			// No path => false
			return false;
		}

		// PART_OF is directional. Swapping the arguments asks whether word2 is part of word1.
		if (path.getType() == PathType.PART_OF) {
			return true;
		}

		return false;
	}

	/**
	 * Loads settings for the semantic repository.
	 */
	public void setRepositoryConfiguration()
	throws IOException {
		/* Read all paths to confidence data */
		Properties semrepProperties = new Properties();
		// The relative path is resolved against the working directory. A missing file surfaces as
		// an IOException.
		BufferedInputStream stream = new BufferedInputStream(new FileInputStream("prog/semrep.properties"));
		semrepProperties.load(stream);
		stream.close();

		// A missing key makes parseDouble(null) throw NullPointerException. That is not an
		// IOException, so the constructor's catch does not handle it.
		double wikipediaConfidence = Double.parseDouble((String) semrepProperties.get("wikipedia"));
		double wordNetConfidence = Double.parseDouble((String) semrepProperties.get("wordnet"));
		double umlsConfidence = Double.parseDouble((String) semrepProperties.get("umls"));
		double equalConfidence = Double.parseDouble((String) semrepProperties.get("equal"));
		double generalizationConfidence = Double.parseDouble((String) semrepProperties.get("generalization"));
		double aggregationConfidence = Double.parseDouble((String) semrepProperties.get("aggregation"));
		double heterogeneousPaths = Double.parseDouble((String) semrepProperties.get("heterogeneous_paths"));
		double contradictingPaths = Double.parseDouble((String) semrepProperties.get("contradicting_paths"));
		double wordNetOnlyBonus = Double.parseDouble((String) semrepProperties.get("wordnet_only_bonus"));

		// The argument order differs from the read order: wordNetConfidence comes before
		// wikipediaConfidence.
		this.semanticRepositoryAPI.setConfiguration(wordNetConfidence, wikipediaConfidence,
				umlsConfidence, equalConfidence, generalizationConfidence, aggregationConfidence, 
				heterogeneousPaths, contradictingPaths, wordNetOnlyBonus);

		int maximumPathLength = Integer.parseInt((String) semrepProperties.get("maximal_path_length"));
		double minimum_confidence = Double.parseDouble((String) semrepProperties.get("acceptance_threshold"));
		double degreeComparisonThreshold = Double.parseDouble((String) semrepProperties.get("degree_comparison_factor"));
		// A missing key, or any value other than "true" ignoring case, leaves the option off.
		boolean fuzzySearch = "true".equalsIgnoreCase(semrepProperties.getProperty("fuzzy_search"));
		boolean allPaths = "true".equalsIgnoreCase(semrepProperties.getProperty("all_paths_option"));
		boolean preprocessing = true;

		// Only the exact value "0" disables preprocessing. A missing key throws
		// NullPointerException.
		if (semrepProperties.get("preprocessing").equals("0")) {
			preprocessing = false;
		}

		boolean postGMR = true;

		// Same rule as preprocessing: "0" disables it, any other value keeps it on.
		if (semrepProperties.get("post_gmr").equals("0")) {
			postGMR = false;
		}

		this.semanticRepositoryAPI.setSettings(minimum_confidence, maximumPathLength, 
				true, degreeComparisonThreshold, allPaths, preprocessing, postGMR, fuzzySearch);
	}

	/**
	 * Sets the language for the dictionary.
	 * 
	 * @param language
	 *            The language for the dictionary.
	 */
	public void setLanguage(Language language) {
		// Every language other than ENGLISH, null included, switches the dictionary to German.
		if (language == Language.ENGLISH) {
			this.semanticRepositoryAPI.setLanguage(Language.ENGLISH);
		} else {
			this.semanticRepositoryAPI.setLanguage(Language.GERMAN);
		}
	}
}
