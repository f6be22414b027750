package de.galvavia.utils.array;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A growable list of primitive floats.
 */
public class FloatArray {

	private final transient Log log = LogFactory.getLog(getClass());

	private float[] elements = new float[16];
	private int size = 0;

	/**
	 * Appends a float.
	 * @param f the value
	 */
	public void add(float f) {
		if (size == elements.length) {
			elements = Arrays.copyOf(elements, size * 2);
		}
		elements[size++] = f;
	}

	/**
	 * @param i the position
	 * @return the value at position i
	 */
	public float get(int i) {
		if (i >= size) {
			throw new IndexOutOfBoundsException("Index " + i + ", size " + size);
		}
		return elements[i];
	}
}
