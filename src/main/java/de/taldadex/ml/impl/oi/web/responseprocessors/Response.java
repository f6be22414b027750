package de.taldadex.ml.impl.oi.web.responseprocessors;

import java.io.File;

/**
 * A web response saved to a file.
 */
public class Response {

	private File document;

	/**
	 * @param document the file holding the response body
	 */
	public void setDocument(File document) {
		this.document = document;
	}

	/**
	 * @return the file holding the response body
	 */
	public File getDocument() {
		return document;
	}
}
