package de.galvavia.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ObjectTransformer {
	
	private final transient Log log = LogFactory.getLog(getClass());
	
	public ObjectTransformer() {
	}
	
	/**
	 * Get One string with markers and an separator from an array of strings. 
	 * @param array
	 * 		input array of strings
	 * @param mark
	 * 		each string of array cell will be placed between marker string
	 * @param sep
	 * 		separator string
	 * @return
	 * 		returns the reformated string
	 */
	public static String getSeparatedStringFromArray(String[] array, String mark, String sep) {
		StringBuffer buffer = new StringBuffer(array.length*3);
		// i counts down so that array.length-i walks the array forward. The separator follows
		// every element but the last: {"a","b"} with mark "'" and sep "," gives "'a','b'". An
		// empty array gives "".
		for (int i=array.length; i>0; i--) {
			// append the next string
			buffer.append(mark 
					+ array[array.length-i]		// array index
					+ mark);
			// append separator
			if (i>1) {
				buffer.append(sep);
			}
		}
		return buffer.toString();
	}

}
