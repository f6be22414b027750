/*
 * Exercises the in-memory exchange classes without any database: a MappingResult built pair by
 * pair, its domain and range projections, and its split into chunks.
 */
package de.galvavia.export.java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.Test;

public class ExchangeTest {

	private static ObjectInstance hotel(String id, String name) {
		ObjectInstance hotel = new ObjectInstance("hotel", "db1", "ID");
		hotel.setIdAttributeValue(id);
		hotel.setValue("name", name);
		return hotel;
	}

	@Test
	public void mappingResultPairsProjectionsAndSplit() {
		MappingResult map = new MappingResult("hotel", "db1", "ID", "city", "db2", "CID");
		map.mappingName = "hotelCity";
		ObjectInstance berlin = new ObjectInstance("city", "db2", "CID");
		berlin.setIdAttributeValue("B");
		map.addPair(hotel("1", "Ritz"), berlin, 0.5f);
		// A pair added without an occurrence argument gets 1; with one it keeps the given value.
		map.addPair(hotel("2", "Savoy"), berlin, 0.9f, 3);
		map.addPair(hotel("1", "Ritz"), new ObjectInstance("city", "db2", "CID"), 1f, 2);
		assertEquals(1, map.correspondences.get(0).getOccurrence());
		assertEquals(3, map.correspondences.get(1).getOccurrence());
		// Three pairs but only two domain objects, because the two equal copies of hotel "1" count
		// once. The range holds Berlin and a city without an id.
		assertEquals(2, map.domain().size());
		assertEquals("hotel", map.domain().getObjecttype());
		assertEquals(2, map.range().size());
		assertEquals("CID", map.range().getIdAttribute());

		// Chunks hold at most two: three correspondences give sizes 2 and 1. The chunks hold the
		// same correspondence objects and keep the name and types of the original.
		ArrayList<MappingResult> chunks = map.split(2);
		assertEquals(2, chunks.size());
		assertEquals(1, chunks.get(1).correspondences.size());
		assertSame(map.correspondences.get(2), chunks.get(1).correspondences.get(0));
		assertEquals("hotelCity", chunks.get(1).mappingName);
		assertArrayEquals(new String[] {"hotel", "db1", "ID", "city", "db2", "CID"}, new String[] {
			chunks.get(1).getInputObjecttype(), chunks.get(1).getInputDatasource(), chunks.get(1).getInputIdAttribute(),
			chunks.get(1).getOutputObjecttype(), chunks.get(1).getOutputDatasource(), chunks.get(1).getOutputIdAttribute()});
		// A size of 0 yields one chunk; an empty result yields none.
		assertEquals(1, map.split(0).size());
		assertEquals(0, new MappingResult("a", "b", "c", "d", "e", "f").split(5).size());
	}
}
