package de.taldadex.ml.impl.oi;

import de.taldadex.ml.interfaces.oi.EOIProviderCapabilityHint;
import de.taldadex.ml.interfaces.oi.IObjectInstanceProvider;

import java.util.EnumSet;
import java.util.Set;

/**
 * Base of object instance providers that keep their size and capability hints in fields.
 */
public abstract class AbstractObjectInstanceProvider implements IObjectInstanceProvider {

	/**
	 * The capability hints of the provider
	 */
	protected final Set<EOIProviderCapabilityHint> hints = EnumSet.noneOf(EOIProviderCapabilityHint.class);

	/**
	 * The number of instances, set by the subclass
	 */
	protected int size;

	@Override
	public int size() {
		return size;
	}
}
