/*
 * Stems word pairs of input and expected output. Regular and irregular plurals become singular,
 * while singular words ending in s, words with one form for both numbers such as sheep and series,
 * and an already singular car stay unchanged.
 */
package de.meltara.stroma.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlingStemmerTest {

	@Test
	public void pluralsBecomeSingularAndOtherWordsStay() {
		PlingStemmer stemmer = new PlingStemmer();
		String[] cases = { "cars", "car", "cities", "city", "boxes", "box", "churches", "church",
				"classes", "class", "children", "child", "mice", "mouse", "wolves", "wolf",
				"glass", "glass", "virus", "virus", "analysis", "analysis", "sheep", "sheep",
				"series", "series", "car", "car" };
		// The cases are read two at a time, and the input word doubles as the assertion message.
		for (int i = 0; i < cases.length; i += 2) {
			assertEquals(cases[i], cases[i + 1], stemmer.stem(cases[i]));
		}
	}
}
