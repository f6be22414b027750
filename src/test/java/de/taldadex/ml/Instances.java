package de.taldadex.ml;

import de.taldadex.ml.impl.ObjectInstance;
import de.taldadex.ml.impl.ObjectInstanceMetaData;
import de.taldadex.ml.impl.oi.set.StoreableMainMemoryObjectInstanceProvider;

import java.util.HashMap;

/**
 * Builds in-memory providers for the tests.
 */
public final class Instances {

	private Instances() {
	}

	/**
	 * @param attributes the attribute names, the first one holds the id
	 * @param rows       the values per row in the order of attributes; null values are left out
	 * @return a provider holding one instance per row, with String attributes
	 */
	public static StoreableMainMemoryObjectInstanceProvider provider(String[] attributes, String[]... rows) {
		HashMap<String, Class<?>> classes = new HashMap<String, Class<?>>();
		for (String a : attributes) {
			classes.put(a, String.class);
		}
		StoreableMainMemoryObjectInstanceProvider oip = new StoreableMainMemoryObjectInstanceProvider(new ObjectInstanceMetaData(classes, attributes[0]));
		for (String[] row : rows) {
			HashMap<String, Object> values = new HashMap<String, Object>();
			for (int i = 0; i < attributes.length; i++) {
				if (row[i] != null) {
					values.put(attributes[i], row[i]);
				}
			}
			oip.add(new ObjectInstance(values, attributes[0]));
		}
		return oip;
	}
}
