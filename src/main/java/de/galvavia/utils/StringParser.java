package de.galvavia.utils;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class to split strings whereby the pattern separator is kept.
 */
public class StringParser {

	private final transient Log log = LogFactory.getLog(getClass());
	
	/**
	 * Splits a given string into parts at each occurrence of the given pattern.
	 * @param item
	 * 		string to split
	 * @param pattern
	 * 		defines the the start of new new block
	 * @param includePattern
	 * 		if true, then the pattern is stored in the list also
	 * @param expandWord
	 * 		search from pattern position until next word delimitter and
	 * 		put concatenated string into the retainStringList also
	 * @param wordDelims
	 * 		string which contains all caracters of a word delimiters 
	 * @return
	 * 		array list of tokens
	 */
	public static ArrayList splitRetain(String item, String pattern, boolean includePattern, boolean expandWord, String wordDelims) {
		// Returns null for null or empty input, and also when no part was collected.
		if ((item == null) || (item.length() == 0)) {
			return null;
		}
		// the list to store the substrings in
		ArrayList itemList = new ArrayList();
		// control flag
		boolean change = true;
		String newItem = item;
		do {
			// while there are some strings to split, perform the split-step
			int i = newItem.indexOf(pattern);
			// get index of a pattern
			if (i >= 0) {
				String firstPart = newItem.substring(0, i);
				// This should remove the spaces before and after the found block
				firstPart = firstPart.trim();
				String secondPart;
				// if the option is set, expand the block to word end
				int j = i+pattern.length();
				// Example with pattern "#", delimiters " " and both flags true: "foo #bar baz"
				// gives ["foo", "#bar", "baz"].
				if (expandWord) { // expand the end of pattern to word boundary
					// search the next word end
					for (; j < newItem.length(); j++) {
						if (wordDelims.indexOf(newItem.charAt(j)) != -1) {
							break;
						}
					}
					// now the substring
					secondPart = newItem.substring(i, j); // char j is a delimiter now
					secondPart = secondPart.trim();
				} else {
					secondPart = pattern;
				}
				// add the the firstpart to list
				itemList.add(firstPart);
				// if option for pattern inclusion is set, then add it also
				if (includePattern) {
					itemList.add(secondPart); 
				}
				// sanity checks
				if (j < newItem.length()) { // is there more to check
					// if yes, then the remaining part needs to be further searched
					String thirdPart = ""; // init third part
					if (expandWord) { // skip the delimiter between word and third part
						// With expandWord, character j is a delimiter and is dropped. Without it,
						// j is just past the pattern and nothing is skipped.
						thirdPart = newItem.substring(j+1);
					} else {
						thirdPart = newItem.substring(j);
					}
					newItem = thirdPart;
				} else { // return because no more parts available
					newItem = "";
				}
			} else { // if pattern not found add only the text without pattern, but trimmed
				newItem = newItem.trim();
				if (newItem.length()>0) {
					itemList.add(newItem);
				}
				change = false;
			}
		} while (change);
		if (itemList.isEmpty()) {
			return null;
		} else {
			return itemList;
		}
	}
}
