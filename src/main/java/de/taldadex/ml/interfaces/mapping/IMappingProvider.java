package de.taldadex.ml.interfaces.mapping;

/**
 * A mapping, i.e. a set of mapping entries that can be iterated.
 */
public interface IMappingProvider extends Iterable<IMappingEntry> {
}
