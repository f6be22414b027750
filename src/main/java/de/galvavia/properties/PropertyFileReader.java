package de.galvavia.properties;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sun.net.www.content.text.PlainTextInputStream;

/**
 * Reads the content of a property file from the file system or from the classpath.
 */
public class PropertyFileReader {
    
    private final transient Log log = LogFactory.getLog(getClass());
    
    private String content;
    /** Hold FileInputStream, if stream opens a file, otherwise null. */
    private FileInputStream file;
    /** Hold InputStreamReader. */
    private InputStreamReader isr;
    /** Hold InputStream if property file is stored as resource, otherwise null. */
    private InputStream is;
    

    /**
     * Reads the content of the specified property file to a stream.
     * @param filename name of the file to read
     * @throws SecurityException if a security manager exists and its checkRead method denies read access to the file
     * @throws FileNotFoundException if the file does not exist, is a directory rather than a regular file, or for some other reason cannot be opened for reading
     * @throws IOException if any other I/O error occurs
     */
    public PropertyFileReader(String filename) throws FileNotFoundException, IOException, SecurityException {
    	
        // The whole file is read and all streams are closed inside the constructor, and getContent
        // only returns the stored string.
        BufferedReader buffRead = openFile(filename);

        try {
            // create content of property file
            if (buffRead.ready()) {
                this.setContent(readContent(buffRead).toString());
            } else {
                // A reader that is not ready right after opening is treated as unreadable instead of
                // yielding empty content.
                throw new IOException("Unable to read file "+filename);
            }
        } finally {
            closeFile(buffRead);
        }
    }
    
    
    /**
     * Reads the content of the given buffered reader and returns it as a string buffer.
     * @param buffRead buffered reader as input
     * @return content as string buffer
     * @throws IOException
     */
    private StringBuffer readContent(BufferedReader buffRead) throws IOException {
    	
    	StringBuffer content = new StringBuffer();
    	String line;
        while ( (line = buffRead.readLine()) != null ) {
            // Line terminators are normalised to "\n", and a newline follows every line: "a\r\nb"
            // becomes "a\nb\n".
            content.append(line);
            content.append("\n");
        }
        return content;
    }
    
    
    /**
     * Open a property file and returns it as a buffered reader.
     * @param fileName file name of the property file to read
     * @return input stream as buffered reader
     * @throws IOException if file is not readable
     * @throws FileNotFoundException if the file does not exist, is a directory rather than a regular file, or for some other reason cannot be opened for reading
     * @throws SecurityException if a security manager exists and its checkRead method denies read access to the file
     */
    private BufferedReader openFile(String fileName) throws IOException, FileNotFoundException, SecurityException  {

        BufferedReader buffRead = null;
        FileInputStream file = null;
        InputStreamReader isr = null;
        InputStream is = null;
        
        // An empty name is rejected before any file system or classpath lookup.
        if (fileName.isEmpty()) {
            throw new FileNotFoundException("Empty file name. Unable to read input stream. Specify a valid file name.");
        }
        try {
            file = new FileInputStream(fileName);
            // An empty file raises a plain IOException. That is not a FileNotFoundException, so it
            // does not fall back to the classpath.
            if (file.available() != 0) {
                isr = new InputStreamReader(file);
                if ((file.available() != 0) && (isr.ready())) {
                    buffRead = new BufferedReader(isr);
                } else {
                    throw new IOException("File seems to be empty or not readable.");
                }
            } else {
                throw new IOException("File seems to be empty or not readable.");
            } 
        } catch (SecurityException e3) {
            // The exception is rethrown with the file name added to the message.
            throw new SecurityException("Unable to read file "+fileName+" because security manager denies acces: "+e3.getMessage());
        } catch (java.io.FileNotFoundException e) {
        	// try to load property file from the classpath
            try {
                is = getClass().getResourceAsStream(fileName);
                // If the resource is not found, getResourceAsStream returns null and the
                // InputStreamReader constructor throws, which leads to the fallback below.
                buffRead = new BufferedReader(new InputStreamReader(is));
            } catch (Exception e2) {
                // try again with the content of the resource URL as plain text stream
                try {
                is = (PlainTextInputStream) getClass().getResource(fileName).getContent();
                buffRead = new BufferedReader(new InputStreamReader(is));
                } catch (Exception e3) {
                    // When every lookup fails, the exception is reported as FileNotFoundException
                    // regardless of its cause.
                    throw new FileNotFoundException("Unable to read input stream for "+fileName+".");
                }
            }
        } catch (IOException e4) {
            // An empty or unreadable file is closed before the exception propagates.
            file.close();
            throw e4;
        }
        
        // Only the streams opened on the path actually taken are non-null; closeFile relies on
        // this.
        this.file = file;
        this.isr = isr;
        this.is = is;
        
        return buffRead;
    }
    
    
    /**
     * Close all property file related streams.
     * @param buffRead file buffered reader to close
     * @throws IOException
     */
    private void closeFile(BufferedReader buffRead) throws IOException {
        // Each stream is closed only if this reader opened it.
        if (file != null) {
            file.close();
        }
        if (isr != null) {
            isr.close();
        }
        if (is != null) {
            is.close();
        }
        buffRead.close();
    }
    
    
    /**
     * Returns the content of the property file.
     * @return content of the property file as string
     */
    public String getContent() {
        return this.content;
    }

    
    /**
     * Set the content of the property file.
     * @param string content of a property file as string
     */
    private void setContent(String string) {
        this.content = string;
    }
 
    
}
