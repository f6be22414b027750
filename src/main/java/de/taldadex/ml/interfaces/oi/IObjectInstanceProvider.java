package de.taldadex.ml.interfaces.oi;

import java.util.Iterator;

/**
 * A source of object instances that can be iterated and looked up by id.
 */
public interface IObjectInstanceProvider extends Iterable<IObjectInstance> {

	/**
	 * Returns an iterator over all instances of this provider.
	 *
	 * @return Iterator the instances
	 */
	Iterator<IObjectInstance> iterator();

	/**
	 * Returns the instance with the given id.
	 *
	 * @param id String the id of the instance
	 * @return IObjectInstance the instance
	 */
	IObjectInstance getInstance(String id);

	/**
	 * Returns the meta data describing the attributes of the instances.
	 *
	 * @return IObjectInstanceMetaData the meta data
	 */
	IObjectInstanceMetaData getMetaData();

	/**
	 * Returns an id that identifies this provider and its content.
	 *
	 * @return String the unique id of the provider
	 */
	String getObjectInstanceProviderUID();

	/**
	 * Returns the number of instances.
	 *
	 * @return int the number of instances
	 */
	int size();

	/**
	 * Opens the provider before its instances are read.
	 *
	 * @throws ObjectInstanceProviderException if the provider can't be opened
	 */
	void open() throws ObjectInstanceProviderException;

	/**
	 * Closes the provider and releases its resources.
	 *
	 * @throws ObjectInstanceProviderException if the provider can't be closed
	 */
	void close() throws ObjectInstanceProviderException;
}
