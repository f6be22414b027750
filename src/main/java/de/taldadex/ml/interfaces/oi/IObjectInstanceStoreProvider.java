package de.taldadex.ml.interfaces.oi;

/**
 * Defines an interface that provides Operations defined by IObjectInstanceProvider and IObjectInstanceStore and
 * IObjectInstance.
 */
public interface IObjectInstanceStoreProvider extends IObjectInstanceProvider, IObjectInstanceStore, IObjectInstance {
}
