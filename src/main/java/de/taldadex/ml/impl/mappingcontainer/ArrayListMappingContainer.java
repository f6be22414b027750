package de.taldadex.ml.impl.mappingcontainer;

import de.taldadex.ml.impl.MappingContainerEntry;
import de.taldadex.ml.interfaces.mapping.IMappingContainer;
import de.taldadex.ml.interfaces.mapping.IMappingContainerEntry;
import de.taldadex.ml.interfaces.mapping.IMappingEntry;
import de.taldadex.ml.interfaces.mapping.IMappingProvider;
import de.taldadex.ml.interfaces.matcher.IMatcherConfiguration;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Implementation of a IMappingContainer with an ArrayList
 */
public class ArrayListMappingContainer implements IMappingContainer {
	/**
	 * The Logger
	 */
	protected static final Logger log = Logger.getLogger(ArrayListMappingContainer.class);

	/**
	 * The internal storage object for mapping container entries
	 */
	private final ArrayList<IMappingContainerEntry> alContainerEntries;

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
	 * @deprecated Use {@link ArrayListMappingContainer#ArrayListMappingContainer(int, IObjectInstanceProvider, IObjectInstanceProvider)} instead
	 */
	@Deprecated
	public ArrayListMappingContainer(int initialCapacity) {
		this(initialCapacity, null, null);
	}
	
	/**
	 * @param initialCapacity Initial capacity
	 * @param leftProvider Provider for instances mapped to "left" (i.e. lvalue) in all mapping entries
	 * @param rightProvider Provider for instances mapped to "right" (i.e. rvalue) in all mapping entries
	 */
	public ArrayListMappingContainer(int initialCapacity, IObjectInstanceProvider leftProvider, IObjectInstanceProvider rightProvider) {
		alContainerEntries = new ArrayList<IMappingContainerEntry>(initialCapacity);
		this.leftProvider = leftProvider;
		this.rightProvider = rightProvider;
	}

	/**
	 * Constructor
	 * 
	 * @deprecated Use {@link ArrayListMappingContainer#ArrayListMappingContainer(IObjectInstanceProvider, IObjectInstanceProvider)} instead
	 */
	@Deprecated
	public ArrayListMappingContainer() {
		// Default capacity of 1000 entries.
		this(1000);
	}

	/**
	 * @param leftProvider Provider for instances mapped to "left" (i.e. lvalue) in all mapping entries
	 * @param rightProvider Provider for instances mapped to "right" (i.e. rvalue) in all mapping entries
	 * @see ArrayListMappingContainer#ArrayListMappingContainer(int)
	 */
	public ArrayListMappingContainer(IObjectInstanceProvider leftProvider, IObjectInstanceProvider rightProvider) {
		this(1000, leftProvider, rightProvider);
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
		// The key is registered even when the mapping has no entries.
		simValueKeys.add(key);
		for (IMappingEntry me : mapping) {
			addMappingEntry(key, me);
		}
	}

	/**
	 * Adds an Entry to the MappingContainer. Checks the alContainerEntries list for the MappingEntry, if an entry with the
	 * same two objects is found the similarity is added to the list otherwise the entry gets appended
	 * 
	 * @param me MappingEntry to be inserted full
	 */
	protected void addMappingEntry(String key, IMappingEntry me) {
		// Iterate through all entries and compare the objects, if a same objectcombination is found append the values
		// otherwise append the whole me
		Iterator<IMappingContainerEntry> iterator = alContainerEntries.iterator();
		// Linear scan per entry, so adding n entries costs on the order of n squared comparisons.
		while (iterator.hasNext()) {
			IMappingContainerEntry mce = iterator.next();
			// A pair matches on equals of both left and right; adding the same key again for a
			// pair overwrites its earlier similarity.
			if (mce.getLeft().equals(me.getLeft()) && mce.getRight().equals(me.getRight())) {
				// same objects combination found -> Append old entry with similarity value
				mce.getSimilarityMap().put(key, me.getSimilarity());
				return;
			}
		}
		alContainerEntries.add(new MappingContainerEntry(key, me));
	}

	/**
	 * @see de.taldadex.ml.interfaces.mapping.IMappingContainer#iterator()
	 */
	@Override
	public Iterator<IMappingContainerEntry> iterator() {
		// Iterator over the live list, so its remove changes the container.
		return alContainerEntries.iterator();
	}

	/**
	 * @see de.taldadex.ml.interfaces.mapping.IMappingContainer#getKeySet()
	 */
	@Override
	public Set<String> getKeySet() {
		// Read-only view of a TreeSet, so keys come sorted and later additions show up in it.
		return Collections.unmodifiableSet(simValueKeys);
	}

	/**
	 * @see de.taldadex.ml.interfaces.mapping.IMappingContainer#removeMappingEntry(de.taldadex.ml.interfaces.mapping.IMappingEntry)
	 */
	@Override
	public void removeMappingEntry(IMappingEntry me) {
		alContainerEntries.removeIf(mce -> mce.getLeft().equals(me.getLeft()) && mce.getRight().equals(me.getRight()));
	}

	/**
	 * @see de.taldadex.ml.interfaces.mapping.IMappingContainer#addMappingContainerEntry(de.taldadex.ml.interfaces.mapping.IMappingContainerEntry)
	 */
	@Override
	public void addMappingContainerEntry(IMappingContainerEntry mce) {
		// Appended without a duplicate check, so a second entry for the same pair is possible; its
		// keys are not added to simValueKeys.
		alContainerEntries.add(mce);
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
		alContainerEntries.clear();
		simValueKeys.clear();
	}
}
