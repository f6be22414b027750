package de.taldadex.ml.impl;

import de.taldadex.ml.interfaces.mapping.IMappingContainerEntry;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.oi.IObjectInstance;

import java.util.Map;
import java.util.TreeMap;

/**
 * The pair of a mapping entry with its similarities per mapping key, sorted by key.
 */
public class MappingContainerEntry implements IMappingContainerEntry {

	private final IObjectInstance left;
	private final IObjectInstance right;
	private final Map<String, Similarity> similarityMap = new TreeMap<String, Similarity>();

	/**
	 * @param key the key of the mapping the entry comes from
	 * @param me  the mapping entry; its similarity is kept under key
	 */
	public MappingContainerEntry(String key, IMappingEntry me) {
		this.left = me.getLeft();
		this.right = me.getRight();
		similarityMap.put(key, me.getSimilarity());
	}

	@Override
	public IObjectInstance getLeft() {
		return left;
	}

	@Override
	public IObjectInstance getRight() {
		return right;
	}

	@Override
	public Map<String, Similarity> getSimilarityMap() {
		return similarityMap;
	}
}
