/*
 * Holds JDBC connection data plus a Properties set that FileDatabaseHandler hands to
 * DriverManager; reset clears the inherited fields and replaces the properties with a new, empty
 * set.
 */
package de.galvavia.utils;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileDatabaseConnectionData extends DatabaseConnectionData {
    private final transient Log log = LogFactory.getLog(getClass());

    private Properties props;

    public FileDatabaseConnectionData() {
        // The superclass constructor already runs this overridden reset, so this call only
        // replaces props again.
        this.reset();
    }

    public Properties getProperties() {
        return props;
    }

    public void addProperty(String propName, String propValue) {
        if (propName == null) {
            throw new NullPointerException(
                    "FileDatabaseConnectionData.addProperty(): Could not resolve property name.");
        }

        if (propValue == null) {
            throw new NullPointerException(
                    "FileDatabaseConnectionData.addProperty(): Could not resolve property value.");
        }

        // A duplicate name only prints a warning; the put below then replaces the old value.
        if (props.containsKey(propName)) {
            System.out.println("Warning: property name is already available.");
        }

        props.put(propName, propValue);
    }

    @Override
    public void reset() {
        super.reset();
        props = new Properties();
    }
}
