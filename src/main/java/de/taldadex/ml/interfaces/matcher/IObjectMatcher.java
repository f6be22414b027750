package de.taldadex.ml.interfaces.matcher;

/**
 * Marks a matcher that determines the correspondences between two sets of instances.
 */
public interface IObjectMatcher {
}
