package de.galvavia.model;

/**
 * A node of a {@link Tree}.
 */
public interface ITreeNode {
}
