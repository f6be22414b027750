/*
 * Script variable record with public fields; the constructor starts it empty, unchanged and
 * unstored.
 */
package de.galvavia.model;

import de.galvavia.script.VariableDB;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * a script variable with its name, type, size and value.
 *
 */
public class Variable {

    private final transient Log log = LogFactory.getLog(getClass());

	public String name ;
	public int type ;
	public Object value ;
	public long changed ;
	public boolean store ;
	public boolean temp ;
	public int size ;

	// constructor
	public Variable (String name, int type, int size) {
	    this.name = name ;
	    this.type = type ;
	    this.value = null ;
	    this.changed = 0 ;
	    this.store = false ;
	    // A leading underscore marks the variable temporary, e.g. "_i".
	    this.temp = name.startsWith("_") ;
	    this.size = size;
	}

	@Override
	public String toString () {
	    // type indexes VariableDB.types, so a type outside that array throws
	    // ArrayIndexOutOfBoundsException.
	    return name + "(type: " + VariableDB.types[type] + ", size: " + size + ")" ;
	}
}
