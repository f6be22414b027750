/*
 * Turns a class name into its Class object by passing it unchanged to Class.forName.
 */
package de.galvavia.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClassResolver {
    private final transient Log log = LogFactory.getLog(getClass());

    public static Class<?> resolve(String className) throws ClassNotFoundException {
        // TODO: evt. noch zum sinnvollen resolven anpassen!
        return Class.forName(className);
    }
}
