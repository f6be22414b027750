package de.taldadex.ml.interfaces.oi;

import java.util.List;

/**
 * An operator that splits an object instance provider into parts.
 */
public interface ISplitObjectInstanceProviderOperator {

	/**
	 * Splits a provider into parts.
	 *
	 * @param oip IObjectInstanceProvider the provider to split
	 * @return List the parts
	 */
	List<? extends IObjectInstanceProvider> split(IObjectInstanceProvider oip);
}
