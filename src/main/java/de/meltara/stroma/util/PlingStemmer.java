package de.meltara.stroma.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Turns English plural nouns into their singular. Irregular plurals come from a small table,
 * regular ones lose their plural ending; words that are no plural stay as they are.
 */
public class PlingStemmer {

	/** Irregular plurals and their singulars. */
	private static final Map<String, String> IRREGULAR = new HashMap<String, String>();

	/** Words whose plural equals the singular, or that end in s without being plural. */
	private static final Set<String> INVARIANT = new HashSet<String>(Arrays.asList("sheep", "fish",
			"deer", "series", "species", "news", "means", "gas", "lens", "physics", "mathematics"));

	static {
		String[] pairs = { "children", "child", "men", "man", "women", "woman", "people", "person",
				"feet", "foot", "teeth", "tooth", "geese", "goose", "mice", "mouse", "oxen", "ox",
				"knives", "knife", "wives", "wife", "lives", "life", "leaves", "leaf", "wolves", "wolf",
				"halves", "half", "shelves", "shelf", "criteria", "criterion", "phenomena", "phenomenon",
				"analyses", "analysis", "indices", "index", "matrices", "matrix", "vertices", "vertex",
				"buses", "bus", "heroes", "hero", "potatoes", "potato", "tomatoes", "tomato" };
		for (int i = 0; i < pairs.length; i += 2) {
			IRREGULAR.put(pairs[i], pairs[i + 1]);
		}
	}

	/**
	 * Returns the singular of a lower-case English word.
	 * 
	 * @param word
	 *            The word, singular or plural.
	 * 
	 * @return The singular of the word, or the word itself if it is no plural.
	 */
	public String stem(String word) {
		if (IRREGULAR.containsKey(word)) {
			return IRREGULAR.get(word);
		}
		if (INVARIANT.contains(word) || !word.endsWith("s") || word.endsWith("ss")
				|| word.endsWith("us") || word.endsWith("is")) {
			return word;
		}
		if (word.endsWith("ies") && word.length() > 4) {
			return word.substring(0, word.length() - 3) + "y";
		}
		if (word.endsWith("sses") || word.endsWith("xes") || word.endsWith("ches")
				|| word.endsWith("shes") || word.endsWith("zzes")) {
			return word.substring(0, word.length() - 2);
		}
		return word.substring(0, word.length() - 1);
	}
}
