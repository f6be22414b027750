package de.galvavia.properties;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads Properties from an galvaVia .ini file.
 * 
 */
public class PropertyIniReader {

    private final transient Log log = LogFactory.getLog(getClass());
    
    private String filename;
    
    /**
     * Creates a reader for the given file.
     * @param filename name of the .ini file
     */
    public PropertyIniReader(String filename) {
        this.filename = filename;
    }
    
    
    /**
     * Loads all properties of the file, falling back to a classpath resource if the file is not found.
     * The section argument is not evaluated.
     * @param section name of the section
     * @return loaded properties
     * @throws FileNotFoundException
     * @throws IOException
     */
    public Properties getSection(String section) throws FileNotFoundException, IOException {
        
        // Properties.load reads key=value lines, so any section headers in the file are not
        // treated as sections.
        Properties result = new Properties();
        InputStream is = null;
        
        try {
            FileInputStream fis = new FileInputStream(filename);
            result.load(fis);
            log.info("Loaded file: "+filename);
        } catch (FileNotFoundException e) {
            
            // When the file is missing, the same name is looked up as a classpath resource
            // relative to this class; if that is missing too, the FileNotFoundException stands.
            log.error("FileNotFoundException for file "+filename);
            
            is = getClass().getResourceAsStream(filename);
            if (is == null) {
                throw e;
            }
            result.load(is);
            
            // The count of loaded properties is logged to show whether the resource was found.
            log.error("loaded ressource "+filename+" size="+result.size());
        }
        
        return result;
    }
    
}
