package de.galvavia.model;

/**
 * A tree node that stands for a mapping type.
 */
public interface ITreeNodeMappingType {
}
