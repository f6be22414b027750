package de.galvavia.export.java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;

public class ExchangeTest {

	private static ObjectInstance hotel(String id, String name) {
		ObjectInstance hotel = new ObjectInstance("hotel", "db1", "ID");
		hotel.setIdAttributeValue(id);
		hotel.setValue("name", name);
		return hotel;
	}

	@Test
	public void objectInstanceAttributeTableAndEquality() {
		ObjectInstance hotel = hotel("7", "Ritz");
		assertEquals("7", hotel.attributes.get("ID"));
		assertEquals("Ritz", hotel.getValue("name"));
		String[][] table = hotel.retrieveAllAttributes();
		assertEquals(2, table[0].length);
		for (int i = 0; i < 2; i++) {
			assertEquals(hotel.getValue(table[0][i]), table[1][i]);
		}
		HashSet<ObjectInstance> set = new HashSet<ObjectInstance>();
		set.add(hotel);
		set.add(hotel("7", "Ritz"));
		set.add(hotel("7", "Savoy"));
		set.add(new ObjectInstance("hotel", "db2", "ID", hotel("7", "Ritz").attributes));
		assertEquals(3, set.size());
	}

	@Test
	public void objectInstancesAttributeTables() {
		ObjectInstances hotels = new ObjectInstances("hotel", "db1", "ID");
		hotels.add(hotel("1", "Ritz"));
		hotels.add(hotel("2", "O'Neil"));
		hotels.add(hotel("3", "Ritz"));
		ObjectInstance noName = new ObjectInstance("hotel", "db1", "ID");
		noName.setIdAttributeValue("4");
		noName.setValue("name", null);
		hotels.add(noName);
		HashMap<String, String> values = hotels.getAllAttributeValues();
		assertEquals("'1','2','3','4'", values.get("ID"));
		assertEquals("'Ritz','O''Neil'", values.get("name"));
		String[][] table = hotels.retrieveAllAttributes();
		int name = table[0][0].equals("name") ? 0 : 1;
		assertEquals("Ritz,O'Neil", table[1][name]);
		assertEquals("1,2,3,4", table[1][1 - name]);
	}

	@Test
	public void mappingResultPairsProjectionsAndSplit() {
		MappingResult map = new MappingResult("hotel", "db1", "ID", "city", "db2", "CID");
		map.mappingName = "hotelCity";
		ObjectInstance berlin = new ObjectInstance("city", "db2", "CID");
		berlin.setIdAttributeValue("B");
		map.addPair(hotel("1", "Ritz"), berlin, 0.5f);
		map.addPair(hotel("2", "Savoy"), berlin, 0.9f, 3);
		map.addPair(hotel("1", "Ritz"), new ObjectInstance("city", "db2", "CID"), 1f, 2);
		assertEquals(1, map.correspondences.get(0).getOccurrence());
		assertEquals(3, map.correspondences.get(1).getOccurrence());
		assertEquals(2, map.domain().size());
		assertEquals("hotel", map.domain().getObjecttype());
		assertEquals(2, map.range().size());
		assertEquals("CID", map.range().getIdAttribute());

		ArrayList<MappingResult> chunks = map.split(2);
		assertEquals(2, chunks.size());
		assertEquals(1, chunks.get(1).correspondences.size());
		assertSame(map.correspondences.get(2), chunks.get(1).correspondences.get(0));
		assertEquals("hotelCity", chunks.get(1).mappingName);
		assertArrayEquals(new String[] {"hotel", "db1", "ID", "city", "db2", "CID"}, new String[] {
			chunks.get(1).getInputObjecttype(), chunks.get(1).getInputDatasource(), chunks.get(1).getInputIdAttribute(),
			chunks.get(1).getOutputObjecttype(), chunks.get(1).getOutputDatasource(), chunks.get(1).getOutputIdAttribute()});
		assertEquals(1, map.split(0).size());
		assertEquals(0, new MappingResult("a", "b", "c", "d", "e", "f").split(5).size());
	}
}
