package de.galvavia.exception;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gets thrown if a variable name occurs more than one time
 * in the query
 *
 */
public class DuplicateVariableException extends GalvaViaException {

	private transient final Log log = LogFactory.getLog(getClass());

	private static final long serialVersionUID = -8191583376438697090L;


	/**
	 * Checked, because the base extends RemoteException; callers must catch or declare it.
	 */
	public DuplicateVariableException(String message) {
		super(message);
	}

}
