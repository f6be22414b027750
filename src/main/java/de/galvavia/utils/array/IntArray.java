package de.galvavia.utils.array;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A growable list of primitive ints.
 */
public class IntArray {

	private final transient Log log = LogFactory.getLog(getClass());

	private int[] elements = new int[16];
	private int size = 0;

	/**
	 * Appends an int.
	 * @param i the value
	 */
	public void add(int i) {
		if (size == elements.length) {
			elements = Arrays.copyOf(elements, size * 2);
		}
		elements[size++] = i;
	}

	/**
	 * @param i the position
	 * @return the value at position i
	 */
	public int get(int i) {
		if (i >= size) {
			throw new IndexOutOfBoundsException("Index " + i + ", size " + size);
		}
		return elements[i];
	}

	/**
	 * @return the number of values
	 */
	public int size() {
		return size;
	}

	/**
	 * @param value the value
	 * @return the first position of value, -1 if it is absent
	 */
	public int indexOf(int value) {
		for (int i = 0; i < size; i++) {
			if (elements[i] == value) {
				return i;
			}
		}
		return -1;
	}
}
