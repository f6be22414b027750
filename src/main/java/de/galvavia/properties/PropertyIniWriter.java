package de.galvavia.properties;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Writes Properties to an galvaVia .ini file, using the section name as header comment.
 * 
 */
public class PropertyIniWriter {
    
    private final transient Log log = LogFactory.getLog(getClass());
    
    private String fileName;
    
    public PropertyIniWriter(String fileNameLoc) {
        this.fileName = fileNameLoc;
    }
    
    /**
     * The section name becomes the header comment. The file is overwritten on every call.
     */
    public void setSection(Properties props, String section) throws IOException {
        props.store( new FileOutputStream(fileName), section );
    }
    
    
    
}
