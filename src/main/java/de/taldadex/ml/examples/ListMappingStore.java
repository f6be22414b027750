package de.taldadex.ml.examples;

import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingStoreProvider;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps mapping entries in a list in the order they were added; there is nothing to open or close.
 */
public class ListMappingStore implements IMappingStoreProvider {

	private final ArrayList<IMappingEntry> entries = new ArrayList<IMappingEntry>();

	@Override
	public void openStore() {
	}

	@Override
	public void closeStore() {
	}

	@Override
	public void add(IObjectInstance left, IObjectInstance right, Similarity similarity) {
		entries.add(new MappingEntry(left, right, similarity));
	}

	/**
	 * Returns an iterator over the entries in insertion order; its remove removes from the store.
	 */
	@Override
	public Iterator<IMappingEntry> iterator() {
		return entries.iterator();
	}

	@Override
	public int getSize() {
		return entries.size();
	}
}
