package de.taldadex.ml.impl.oi.set;

import de.taldadex.ml.impl.oi.AbstractObjectInstanceProvider;
import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceStore;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Keeps the added instances in main memory as a set by id, in the order they were first added.
 */
public class StoreableMainMemoryObjectInstanceProvider extends AbstractObjectInstanceProvider implements IObjectInstanceStore {

	private final LinkedHashMap<String, IObjectInstance> instances = new LinkedHashMap<String, IObjectInstance>();
	private final IObjectInstanceMetaData metaData;

	/**
	 * Creates an empty provider without meta data.
	 */
	public StoreableMainMemoryObjectInstanceProvider() {
		this(null);
	}

	/**
	 * @param metaData the meta data of the instances to be added
	 */
	public StoreableMainMemoryObjectInstanceProvider(IObjectInstanceMetaData metaData) {
		this.metaData = metaData;
		hints.add(EOIProviderCapabilityHint.MEMORY);
	}

	/**
	 * Adds an instance; one with the id of an earlier instance replaces it.
	 */
	@Override
	public void add(IObjectInstance oi) {
		instances.put(oi.getId(), oi);
		size = instances.size();
	}

	@Override
	public Iterator<IObjectInstance> iterator() {
		return instances.values().iterator();
	}

	@Override
	public IObjectInstance getInstance(String id) {
		return instances.get(id);
	}

	@Override
	public IObjectInstanceMetaData getMetaData() {
		return metaData;
	}

	@Override
	public String getObjectInstanceProviderUID() {
		return getClass().getSimpleName() + "@" + System.identityHashCode(this);
	}

	@Override
	public void open() {
	}

	@Override
	public void close() {
	}
}
