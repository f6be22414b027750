package de.taldadex.ml.interfaces.oi;

/**
 * A store object instances can be added to.
 */
public interface IObjectInstanceStore {

	/**
	 * Adds an instance to the store.
	 *
	 * @param oi IObjectInstance the instance to add
	 */
	void add(IObjectInstance oi);
}
