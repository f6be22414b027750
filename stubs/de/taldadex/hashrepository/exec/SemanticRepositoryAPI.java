/*
 * Stand-in for the semantic repository API (de.taldadex.hashrepository), an outside product that
 * is not part of this project and cannot be had here. It keeps only the members the relation
 * strategy calls and answers them from small word-relation files: one file per language,
 * <resource directory>/<language>.txt, with lines "word TAB relation TAB word TAB source", where
 * relation is a PathType name and source one of wordnet, wikipedia, umls. Lines starting with #
 * are comments.
 */
package de.taldadex.hashrepository.exec;

import de.taldadex.hashrepository.entities.ResultPath;
import de.taldadex.hashrepository.enums.Language;
import de.taldadex.hashrepository.enums.PathType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Finds the relation between two words as the most confident path of relations, at most the
 * configured number of steps long, in the word-relation file of the current language.
 */
public class SemanticRepositoryAPI {

	private final transient Log log = LogFactory.getLog(getClass());

	/** The directory holding the word-relation files. */
	private final String resourceDirectory;

	/** The language queries are answered in. */
	private Language language;

	/** Per language: each word and its relations, the inverse of every file line included. */
	private final Map<Language, Map<String, List<Edge>>> repositories = new EnumMap<Language, Map<String, List<Edge>>>(Language.class);

	private double wordNetConfidence = 1;
	private double wikipediaConfidence = 1;
	private double umlsConfidence = 1;
	private double equalConfidence = 1;
	private double generalizationConfidence = 1;
	private double aggregationConfidence = 1;
	private double heterogeneousPaths = 1;
	private double minimumConfidence = 0;
	private int maximumPathLength = 3;
	private boolean preprocessing = true;

	/**
	 * Creates the API for a language.
	 * 
	 * @param language
	 *            The language queries are answered in.
	 * @param resourceDirectory
	 *            The directory holding the word-relation files.
	 */
	public SemanticRepositoryAPI(Language language, String resourceDirectory) {
		this.language = language;
		this.resourceDirectory = resourceDirectory;
	}

	/**
	 * Sets the confidences of the sources and relation types.
	 * 
	 * @param wordNet
	 *            Weight of a relation taken from WordNet.
	 * @param wikipedia
	 *            Weight of a relation taken from Wikipedia.
	 * @param umls
	 *            Weight of a relation taken from UMLS.
	 * @param equal
	 *            Weight of an equal relation.
	 * @param generalization
	 *            Weight of an is-a relation and its inverse.
	 * @param aggregation
	 *            Weight of a part-of relation and its inverse.
	 * @param heterogeneous
	 *            Factor applied once when a path mixes relation types, which makes it RELATED.
	 * @param contradicting
	 *            Not used by this stand-in.
	 * @param wordNetOnlyBonus
	 *            Not used by this stand-in.
	 */
	public void setConfiguration(double wordNet, double wikipedia, double umls, double equal,
			double generalization, double aggregation, double heterogeneous, double contradicting,
			double wordNetOnlyBonus) {
		this.wordNetConfidence = wordNet;
		this.wikipediaConfidence = wikipedia;
		this.umlsConfidence = umls;
		this.equalConfidence = equal;
		this.generalizationConfidence = generalization;
		this.aggregationConfidence = aggregation;
		this.heterogeneousPaths = heterogeneous;
	}

	/**
	 * Sets how queries are answered.
	 * 
	 * @param minimumConfidence
	 *            Paths below this confidence are no answer.
	 * @param maximumPathLength
	 *            The largest number of relations on a path.
	 * @param flag
	 *            Not used by this stand-in.
	 * @param degreeComparison
	 *            Not used by this stand-in.
	 * @param allPaths
	 *            Not used by this stand-in.
	 * @param preprocessing
	 *            Whether query words are trimmed and lower-cased.
	 * @param postGMR
	 *            Not used by this stand-in.
	 * @param fuzzySearch
	 *            Not used by this stand-in.
	 */
	public void setSettings(double minimumConfidence, int maximumPathLength, boolean flag,
			double degreeComparison, boolean allPaths, boolean preprocessing, boolean postGMR,
			boolean fuzzySearch) {
		this.minimumConfidence = minimumConfidence;
		this.maximumPathLength = maximumPathLength;
		this.preprocessing = preprocessing;
	}

	/**
	 * Sets the language queries are answered in.
	 * 
	 * @param language
	 *            The language.
	 */
	public void setLanguage(Language language) {
		this.language = language;
	}

	/**
	 * Loads the word-relation file of every language. A missing file leaves its language empty.
	 */
	public void loadRepository() {
		for (Language lang : Language.values()) {
			Map<String, List<Edge>> graph = new LinkedHashMap<String, List<Edge>>();
			Path file = Paths.get(resourceDirectory, lang.name().toLowerCase(Locale.ROOT) + ".txt");
			try {
				int lineNumber = 0;
				for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
					lineNumber++;
					if (line.trim().isEmpty() || line.startsWith("#")) {
						continue;
					}
					String[] fields = line.split("\t");
					if (fields.length != 4) {
						throw new IllegalArgumentException(file + ":" + lineNumber + ": expected 4 tab-separated fields");
					}
					PathType type = PathType.valueOf(fields[1].trim());
					String source = fields[3].trim();
					sourceWeight(source); // rejects an unknown source
					addEdge(graph, fields[0].trim(), new Edge(fields[2].trim(), type, source));
					addEdge(graph, fields[2].trim(), new Edge(fields[0].trim(), inverse(type), source));
				}
			} catch (IOException e) {
				log.warn("No word relations for " + lang + ": cannot read " + file);
			}
			repositories.put(lang, graph);
		}
	}

	/**
	 * Returns whether the repository of the current language knows a word.
	 * 
	 * @param word
	 *            The word.
	 * 
	 * @return true, if the word occurs in a relation.
	 */
	public boolean isInDictionary(String word) {
		return graph().containsKey(preprocess(word));
	}

	/**
	 * Finds the most confident path from the first word to the second.
	 * 
	 * @param word1
	 *            The first word.
	 * @param word2
	 *            The second word.
	 * 
	 * @return The path, or null if no path of at most the maximal length reaches the acceptance
	 *         threshold.
	 */
	public ResultPath executeQuery(String word1, String word2) {
		word1 = preprocess(word1);
		word2 = preprocess(word2);
		Map<String, List<Edge>> graph = graph();

		// One layer per path length: the best step reaching each (word, relation) pair.
		Map<String, Step> layer = new LinkedHashMap<String, Step>();
		layer.put(word1, new Step(word1, PathType.EQUAL, 1.0, null, null));
		Step best = null;
		for (int length = 0; !layer.isEmpty(); length++) {
			for (Step step : layer.values()) {
				if (step.word.equals(word2) && (best == null || step.confidence > best.confidence)) {
					best = step;
				}
			}
			if (length == maximumPathLength) {
				break;
			}
			Map<String, Step> next = new LinkedHashMap<String, Step>();
			for (Step step : layer.values()) {
				for (Edge edge : graph.getOrDefault(step.word, Collections.<Edge>emptyList())) {
					PathType type = compose(step.type, edge.type);
					double confidence = step.confidence * sourceWeight(edge.source) * typeWeight(edge.type);
					if (type == PathType.RELATED && step.type != PathType.RELATED && edge.type != PathType.RELATED) {
						confidence *= heterogeneousPaths;
					}
					String key = edge.target + "\t" + type;
					Step old = next.get(key);
					if (old == null || confidence > old.confidence) {
						next.put(key, new Step(edge.target, type, confidence, step, edge.type));
					}
				}
			}
			layer = next;
		}
		if (best == null || best.confidence < minimumConfidence) {
			return null;
		}
		return new ResultPath(best.type, best.confidence, best.visualize());
	}

	private Map<String, List<Edge>> graph() {
		Map<String, List<Edge>> graph = repositories.get(language);
		return graph == null ? Collections.<String, List<Edge>>emptyMap() : graph;
	}

	private String preprocess(String word) {
		return preprocessing ? word.trim().toLowerCase(Locale.ROOT) : word;
	}

	private static void addEdge(Map<String, List<Edge>> graph, String word, Edge edge) {
		List<Edge> edges = graph.get(word);
		if (edges == null) {
			edges = new ArrayList<Edge>();
			graph.put(word, edges);
		}
		edges.add(edge);
	}

	private static PathType inverse(PathType type) {
		switch (type) {
		case IS_A:
			return PathType.INVERSE_IS_A;
		case INVERSE_IS_A:
			return PathType.IS_A;
		case PART_OF:
			return PathType.HAS_A;
		case HAS_A:
			return PathType.PART_OF;
		default:
			return type;
		}
	}

	/** EQUAL keeps the other relation, equal relations stay, different ones become RELATED. */
	private static PathType compose(PathType first, PathType second) {
		if (first == PathType.EQUAL || first == second) {
			return second;
		}
		return second == PathType.EQUAL ? first : PathType.RELATED;
	}

	private double sourceWeight(String source) {
		if ("wordnet".equals(source)) {
			return wordNetConfidence;
		}
		if ("wikipedia".equals(source)) {
			return wikipediaConfidence;
		}
		if ("umls".equals(source)) {
			return umlsConfidence;
		}
		throw new IllegalArgumentException("Unknown source: " + source);
	}

	private double typeWeight(PathType type) {
		switch (type) {
		case EQUAL:
			return equalConfidence;
		case IS_A:
		case INVERSE_IS_A:
			return generalizationConfidence;
		case PART_OF:
		case HAS_A:
			return aggregationConfidence;
		default:
			return 1.0;
		}
	}

	/** A relation from a word to the target word, as read from a file or inverted. */
	private static final class Edge {
		final String target;
		final PathType type;
		final String source;

		Edge(String target, PathType type, String source) {
			this.target = target;
			this.type = type;
			this.source = source;
		}
	}

	/** The end of a path: its word, combined relation, confidence and the step before. */
	private static final class Step {
		final String word;
		final PathType type;
		final double confidence;
		final Step previous;
		final PathType edgeType;

		Step(String word, PathType type, double confidence, Step previous, PathType edgeType) {
			this.word = word;
			this.type = type;
			this.confidence = confidence;
			this.previous = previous;
			this.edgeType = edgeType;
		}

		String visualize() {
			return previous == null ? word : previous.visualize() + " -" + edgeType + "-> " + word;
		}
	}
}
