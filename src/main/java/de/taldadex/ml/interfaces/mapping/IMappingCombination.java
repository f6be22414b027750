package de.taldadex.ml.interfaces.mapping;

/**
 * Marks a strategy that combines the similarities of several mappings.
 */
public interface IMappingCombination {
}
