package de.taldadex.ml.impl.oi;

import de.taldadex.ml.interfaces.oi.IObjectInstance;
import de.taldadex.ml.interfaces.oi.IObjectInstanceMetaData;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

/**
 * Base of providers that present a view of another provider; instances and meta data come from the
 * backing provider.
 */
public abstract class AbstractWrappingObjectInstanceProvider implements IObjectInstanceProvider {

	/**
	 * The wrapped provider
	 */
	protected final IObjectInstanceProvider backing;

	/**
	 * @param backing the wrapped provider
	 */
	public AbstractWrappingObjectInstanceProvider(IObjectInstanceProvider backing) {
		this.backing = backing;
	}

	@Override
	public IObjectInstance getInstance(String id) {
		return backing.getInstance(id);
	}

	@Override
	public IObjectInstanceMetaData getMetaData() {
		return backing.getMetaData();
	}
}
