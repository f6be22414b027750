package de.taldadex.ml.impl.oi.web.interfaces;

import de.taldadex.ml.impl.oi.web.exceptions.EmptyResultExeption;
import de.taldadex.ml.impl.oi.web.exceptions.ResponseProcessingException;
import de.taldadex.ml.impl.oi.web.responseprocessors.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Turns a downloaded web response into rows of attribute values.
 */
public interface IResponseProcessor {

	/**
	 * Reads the rows of a response.
	 *
	 * @param response the response
	 * @return the rows, one map of attribute values each
	 * @throws EmptyResultExeption        if the response holds no row
	 * @throws ResponseProcessingException if the response can't be read
	 */
	ArrayList<HashMap<String, Object>> processResponse(Response response) throws EmptyResultExeption, ResponseProcessingException;

	/**
	 * @return the names of the attributes of the rows processed last
	 */
	HashSet<String> getAttributeNames();
}
