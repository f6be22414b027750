package de.taldadex.ml.interfaces.mapping;

/**
 * A mapping store whose entries can be read back. Its iterator supports remove.
 */
public interface IMappingStoreProvider extends IMappingStore, IMappingProvider {

	/**
	 * @return int the number of stored entries
	 */
	int getSize();
}
