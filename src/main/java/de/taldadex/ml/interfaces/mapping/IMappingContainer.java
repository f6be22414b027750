package de.taldadex.ml.interfaces.mapping;

import de.taldadex.ml.interfaces.matcher.IMatcherConfiguration;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.Iterator;
import java.util.Set;

/**
 * Combines several mappings between two providers: each pair of instances gets one entry holding the
 * similarity of every mapping under the mapping's key.
 */
public interface IMappingContainer extends Iterable<IMappingContainerEntry> {

	/**
	 * Adds a mapping under the name of the matcher configuration that produced it.
	 *
	 * @param conf    the matcher configuration
	 * @param mapping the mapping
	 */
	void addMapping(IMatcherConfiguration conf, IMappingProvider mapping);

	/**
	 * Adds a mapping under a key.
	 *
	 * @param key     the key of the similarities
	 * @param mapping the mapping
	 */
	void addMapping(String key, IMappingProvider mapping);

	/**
	 * Removes the entry of the pair of a mapping entry.
	 *
	 * @param me the mapping entry
	 */
	void removeMappingEntry(IMappingEntry me);

	/**
	 * Adds a container entry.
	 *
	 * @param mce the container entry
	 */
	void addMappingContainerEntry(IMappingContainerEntry mce);

	/**
	 * @return Iterator over the container entries
	 */
	Iterator<IMappingContainerEntry> iterator();

	/**
	 * @return Set the keys of the added mappings
	 */
	Set<String> getKeySet();

	/**
	 * @return the provider of the left instances
	 */
	IObjectInstanceProvider getLeftOip();

	/**
	 * @return the provider of the right instances
	 */
	IObjectInstanceProvider getRightOip();

	/**
	 * Removes all entries and keys.
	 */
	void clear();
}
