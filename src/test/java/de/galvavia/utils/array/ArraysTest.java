/*
 * Checks StringArray's exact and case-insensitive lookups and its merge, which appends only names
 * not yet present. It also checks that IntArray keeps all of 40 added values and finds them by
 * value.
 */
package de.galvavia.utils.array;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArraysTest {

	@Test
	public void stringArrayLookupsAndMerge() {
		StringArray a = new StringArray();
		a.add("Name");
		a.add("city");
		assertTrue(a.contains("Name"));
		assertFalse(a.contains("name"));
		assertTrue(a.containsIgnoreCase("NAME"));
		// The flag selects case-insensitive matching, so CITY is found at index 1 only when it is
		// true.
		assertEquals(1, a.indexOf("CITY", true));
		assertEquals(-1, a.indexOf("CITY", false));

		StringArray b = new StringArray();
		b.add("city");
		b.add("zip");
		b.add("zip");
		a.mergeList(b);
		// The merge keeps a's order, skips city since a already has it, and adds zip once although
		// b holds it twice.
		assertArrayEquals(new String[] {"Name", "city", "zip"}, a.getArray());
	}

	@Test
	public void intArrayGrowsAndFindsValues() {
		IntArray a = new IntArray();
		for (int i = 0; i < 40; i++) {
			a.add(i * 3);
		}
		assertEquals(40, a.size());
		assertEquals(39 * 3, a.get(39));
		// The values are 0, 3, ... 117, so 60 sits at index 20 and 61 is absent.
		assertEquals(20, a.indexOf(60));
		assertEquals(-1, a.indexOf(61));
	}
}
