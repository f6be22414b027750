/*
 * Splits a four-instance provider by its colour attribute, then checks each part's members, size,
 * id lookup and UID.
 */
package de.taldadex.ml.impl.oi.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import de.taldadex.ml.Instances;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SplitAttributeValuePartitionerTest {

	/**
	 * d has no colour, so it must land in the NULL part.
	 */
	private final IObjectInstanceProvider oip = Instances.provider(new String[] { "id", "colour" },
			new String[] { "a", "red" }, new String[] { "b", "blue" }, new String[] { "c", "red" }, new String[] { "d", null });

	@Test
	public void splitGivesOnePartPerValueAndOneNullPartForMissingValues() {
		// Parts are keyed by attribute value, and missing values share the NULL key: red, blue and
		// NULL give three parts.
		Map<Object, AttributeValueFilterObjectInstanceProvider> parts = new SplitAttributeValuePartitioner("colour").splitToMap(oip);
		assertEquals(3, parts.size());
		assertEquals(3, new SplitAttributeValuePartitioner("colour").split(oip).size());
		// A part keeps the source's instance order, so a comes before c.
		assertEquals(List.of("a", "c"), ids(parts.get("red")));
		assertEquals(List.of("b"), ids(parts.get("blue")));
		AttributeValueFilterObjectInstanceProvider nullPart = parts.get(SplitAttributeValuePartitioner.NULL);
		assertEquals(List.of("d"), ids(nullPart));
		assertEquals(1, nullPart.size());
		assertEquals(2, parts.get("red").size());
	}

	@Test
	public void getInstanceFindsOnlyInstancesOfThePart() {
		Map<Object, AttributeValueFilterObjectInstanceProvider> parts = new SplitAttributeValuePartitioner("colour").splitToMap(oip);
		// Lookups return the source's own instance object, and null for an id that exists in the
		// source but lies outside the part.
		assertSame(oip.getInstance("c"), parts.get("red").getInstance("c"));
		assertNull(parts.get("blue").getInstance("c"));
		assertSame(oip.getInstance("d"), parts.get(SplitAttributeValuePartitioner.NULL).getInstance("d"));
		assertNull(parts.get(SplitAttributeValuePartitioner.NULL).getInstance("a"));
		// The part UID joins the class name, "attribute-value" and the source provider's UID with
		// colons.
		assertEquals("AttributeValueFilterObjectInstanceProvider:colour-red:" + oip.getObjectInstanceProviderUID(),
				parts.get("red").getObjectInstanceProviderUID());
	}

	private static List<String> ids(IObjectInstanceProvider part) {
		List<String> ids = new ArrayList<String>();
		for (IObjectInstance oi : part) {
			ids.add(oi.getId());
		}
		return ids;
	}
}
