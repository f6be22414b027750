package de.taldadex.ml.impl.util;

import java.util.HashMap;

/**
 * A hash multiset: maps each added element to the number of times it was added.
 *
 * @param <T> the element type
 */
public class GHashBag<T> extends HashMap<T, Integer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds one occurrence of an element.
	 *
	 * @param element the element
	 */
	public void add(T element) {
		merge(element, 1, Integer::sum);
	}
}
