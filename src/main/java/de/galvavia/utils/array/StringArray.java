package de.galvavia.utils.array;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A growable list of strings with the lookups the repository, the operators and the parser use.
 */
public class StringArray {

	private final transient Log log = LogFactory.getLog(getClass());

	private final ArrayList<String> elements = new ArrayList<String>();

	/**
	 * Appends a string.
	 * @param s the string
	 */
	public void add(String s) {
		elements.add(s);
	}

	/**
	 * @param i the position
	 * @return the string at position i
	 */
	public String get(int i) {
		return elements.get(i);
	}

	/**
	 * @return the number of strings
	 */
	public int size() {
		return elements.size();
	}

	/**
	 * @param s the string
	 * @return true if the list holds s
	 */
	public boolean contains(String s) {
		return elements.contains(s);
	}

	/**
	 * @param s the string
	 * @return true if the list holds s, ignoring case
	 */
	public boolean containsIgnoreCase(String s) {
		return indexOf(s, true) >= 0;
	}

	/**
	 * @param s the string
	 * @param ignoreCase whether case is ignored
	 * @return the first position of s, -1 if it is absent
	 */
	public int indexOf(String s, boolean ignoreCase) {
		for (int i = 0; i < elements.size(); i++) {
			String e = elements.get(i);
			if (ignoreCase ? (e != null && e.equalsIgnoreCase(s)) : (e == null ? s == null : e.equals(s))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Appends the strings of the other list that this list does not hold yet.
	 * @param other the other list
	 */
	public void mergeList(StringArray other) {
		for (int i = 0; i < other.size(); i++) {
			if (!contains(other.get(i))) {
				add(other.get(i));
			}
		}
	}

	/**
	 * @return the strings as an array
	 */
	public String[] getArray() {
		return elements.toArray(new String[elements.size()]);
	}

	@Override
	public String toString() {
		return elements.toString();
	}
}
