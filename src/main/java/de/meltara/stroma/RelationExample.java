package de.meltara.stroma;

import de.taldadex.hashrepository.enums.Language;

import java.util.Arrays;

/**
 * Prints the relation of word pairs and the yes/no checks of {@link RepositoryProvider}, run
 * from the directory that holds prog/.
 */
public class RelationExample {

	/** The pairs asked when none are given. */
	private static final String[] PAIRS = { "car", "automobile", "car", "vehicle", "vehicle", "car",
			"wheel", "car", "car", "wheel", "piston", "car", "truck", "car", "tire", "vehicle",
			"Children", "person", "cars", "automobiles", "car", "mouse" };

	/**
	 * Asks for the relation of each pair.
	 * 
	 * @param args
	 *            Optional: ENGLISH or GERMAN, then the words of the pairs.
	 */
	public static void main(String[] args) {
		Language language = args.length > 0 ? Language.valueOf(args[0]) : Language.ENGLISH;
		String[] words = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : PAIRS;
		RepositoryProvider provider = new RepositoryProvider(language);
		for (int i = 0; i + 1 < words.length; i += 2) {
			String w1 = words[i];
			String w2 = words[i + 1];
			System.out.println(w1 + " / " + w2 + ": " + provider.getRelation(w1, w2)
					+ " (synonyms " + provider.areSynonyms(w1, w2)
					+ ", hyponym " + provider.isHyponym(w1, w2)
					+ ", hypernym " + provider.isHypernym(w1, w2)
					+ ", meronym " + provider.isMeronym(w1, w2)
					+ ", related " + provider.areSemanticallyRelated(w1, w2) + ")");
		}
	}
}
