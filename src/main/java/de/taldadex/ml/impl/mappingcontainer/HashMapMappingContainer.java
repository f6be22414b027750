package de.taldadex.ml.impl.mappingcontainer;

import de.taldadex.ml.impl.MappingContainerEntry;
import de.taldadex.ml.impl.MappingEntry;
import de.taldadex.ml.impl.Similarity;
import de.taldadex.ml.interfaces.mapping.IMappingContainer;
import de.taldadex.ml.interfaces.mapping.IMappingContainerEntry;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.matcher.IMatcherConfiguration;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Implementation of a IMappingContainer with a HashMap. (contains only unique mapping entries (left AND right side!))
 */
public class HashMapMappingContainer implements IMappingContainer {
	/**
	 * The Logger
	 */
	protected static final Logger log = Logger.getLogger(HashMapMappingContainer.class);

	/**
	 * The internal storage object for mapping container entries
	 */
	private final Map<IMappingEntry, IMappingContainerEntry> containerEntries;

	/**
	 * The simValue Keys, this set only changes if a new mapping is added to the container
	 */
	private final Set<String> simValueKeys = new TreeSet<String>();
	
	/**
	 * Null when one of the deprecated constructors is used.
	 */
	protected final IObjectInstanceProvider leftProvider;
	
	protected final IObjectInstanceProvider rightProvider;

	
	/**
	 * @param initialCapacity
	 * @deprecated Use {@link HashMapMappingContainer#HashMapMappingContainer(int, IObjectInstanceProvider, IObjectInstanceProvider)} instead
	 */
	@Deprecated
	public HashMapMappingContainer(int initialCapacity) {
		this(initialCapacity, null, null);
	}

	/**
	 * @param initialCapacity Initial capacity
	 * @param leftProvider Provider for instances mapped to "left" (i.e. lvalue) in all mapping entries
	 * @param rightProvider Provider for instances mapped to "right" (i.e. rvalue) in all mapping entries
	 */
	public HashMapMappingContainer(int initialCapacity, IObjectInstanceProvider leftProvider, IObjectInstanceProvider rightProvider) {
		// Duplicates are decided by equals and hashCode of IMappingEntry, not by a scan.
		containerEntries = new HashMap<IMappingEntry, IMappingContainerEntry>(initialCapacity);
		this.leftProvider = leftProvider;
		this.rightProvider = rightProvider;
	}

	/**
	 * Constructor
	 * 
	 * @deprecated Use {@link HashMapMappingContainer#HashMapMappingContainer(IObjectInstanceProvider, IObjectInstanceProvider)} instead
	 */
	@Deprecated
	public HashMapMappingContainer() {
		this(1000);
	}
	
	/**
	 * @param leftProvider Provider for instances mapped to "left" (i.e. lvalue) in all mapping entries
	 * @param rightProvider Provider for instances mapped to "right" (i.e. rvalue) in all mapping entries
	 * @see HashMapMappingContainer#HashMapMappingContainer(int)
	 */
	public HashMapMappingContainer(IObjectInstanceProvider leftProvider, IObjectInstanceProvider rightProvider) {
		this(1000, leftProvider, rightProvider);
	}
	
	/**
	 * Copy constructor. Still using the same {@link IMappingContainerEntry}s.
	 * @param toCopyFrom
	 */
	public HashMapMappingContainer(HashMapMappingContainer toCopyFrom) {
		// New map but shared entries, so similarity updates through addMapping on either container
		// show in both; the copy starts with the same key set.
		containerEntries = new HashMap<IMappingEntry, IMappingContainerEntry>(toCopyFrom.containerEntries);
		simValueKeys.addAll(toCopyFrom.simValueKeys);
		this.leftProvider = toCopyFrom.getLeftOip();
		this.rightProvider = toCopyFrom.getRightOip();
	}

	/**
	 * @see de.taldadex.ml.interfaces.mapping.IMappingContainer#addMapping(de.taldadex.ml.interfaces.matcher.IMatcherConfiguration,
	 *      de.taldadex.ml.interfaces.mapping.IMappingProvider)
	 */
	@Override
	public void addMapping(IMatcherConfiguration conf, IMappingProvider mapping) {
		this.addMapping(conf.getName(), mapping);
	}

	/**
	 * @see de.taldadex.ml.interfaces.mapping.IMappingContainer#addMapping(java.lang.String,
	 *      de.taldadex.ml.interfaces.mapping.IMappingProvider)
	 */
	@Override
	public void addMapping(String key, IMappingProvider mapping) {
		simValueKeys.add(key);
		for (IMappingEntry me : mapping) {
			// The first entry seen for a pair stays the map key; later equal entries only add
			// their similarity under this key.
			IMappingContainerEntry mce = containerEntries.get(me);
			if (mce == null) {
				// new one -> add it
				containerEntries.put(me, new MappingContainerEntry(key, me));
			} else {
				// old MCE found -> update it
				mce.getSimilarityMap().put(key, me.getSimilarity());
			}
		}
	}

	/**
	 * @see de.taldadex.ml.interfaces.mapping.IMappingContainer#removeMappingEntry(de.taldadex.ml.interfaces.mapping.IMappingEntry)
	 */
	@Override
	public void removeMappingEntry(IMappingEntry me) {
		containerEntries.remove(me);
	}

	/**
	 * @see de.taldadex.ml.interfaces.mapping.IMappingContainer#addMappingContainerEntry(de.taldadex.ml.interfaces.mapping.IMappingContainerEntry)
	 */
	@Override
	public void addMappingContainerEntry(IMappingContainerEntry mce) {
		// The map key is built from left and right with a fixed similarity of 1.0; an entry for an
		// equal key is replaced, and the keys of mce are not added to simValueKeys.
		MappingEntry me = new MappingEntry(mce.getLeft(), mce.getRight(), new Similarity(1.0));
		containerEntries.put(me, mce);
	}

	/**
	 * @see de.taldadex.ml.interfaces.mapping.IMappingContainer#iterator()
	 */
	@Override
	public Iterator<IMappingContainerEntry> iterator() {
		// HashMap gives no defined order, so entries do not come back in insertion order.
		return containerEntries.values().iterator();
	}

	/**
	 * Get size of the mapping container, i.e., number of contained mapping container entries
	 * @return number of contained entries
	 */
	public int size() {
		return containerEntries.size();
	}

	/**
	 * @see de.taldadex.ml.interfaces.mapping.IMappingContainer#getKeySet()
	 */
	@Override
	public Set<String> getKeySet() {
		return Collections.unmodifiableSet(simValueKeys);
	}

	/**
	 * @return the internal collection of contained {@link IMappingContainerEntry}s
	 */
	public Map<IMappingEntry, IMappingContainerEntry> getContainerEntries() {
		// The live internal map, so changes to it change this container.
		return containerEntries;
	}

	/**
	 * @param me MappingEntry to get the MappingContainerEntry for
	 * @return the MappingContainerEntry mapped to the MappingEntry (null if none)
	 */
	public IMappingContainerEntry getMappingContainerEntry(IMappingEntry me) {
		return containerEntries.get(me);
	}

	@Override
	public IObjectInstanceProvider getLeftOip() {
		return leftProvider;
	}

	@Override
	public IObjectInstanceProvider getRightOip() {
		return rightProvider;
	}
	
	@Override
	public void clear() {
		containerEntries.clear();
		simValueKeys.clear();
	}
	
}
