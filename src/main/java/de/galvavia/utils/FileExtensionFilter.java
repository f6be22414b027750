package de.galvavia.utils;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * FileExtensionFilter
 */
public class FileExtensionFilter implements FilenameFilter {
    private final transient Log log = LogFactory.getLog(getClass());

    private String filter;

    /**
     * the constructor for the filter
     * @param fileNameExtension file name extension
     */
    public FileExtensionFilter(String fileNameExtension) {
        // Matched as a plain, case-sensitive suffix: "csv" accepts "data.csv" and "mycsv", while
        // ".csv" rejects "data.CSV".
        filter = fileNameExtension;
    }

    /**
     * Tests if a specified file should be included in a file list.
     * @param   dir    the directory in which the file was found.
     * @param   name     the name of the file.
     * @return  <code>true</code> if and only if the name should be
     * included in the file list; <code>false</code> otherwise.
     */
    public boolean accept(File dir, String name) {
        // The directory is ignored, and a null extension makes every call throw
        // NullPointerException.
        return name.endsWith(filter);
    }
}
