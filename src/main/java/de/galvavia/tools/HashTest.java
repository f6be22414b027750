package de.galvavia.tools;

import de.galvavia.GalvaViaImpl;
import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.CacheInitializationException;
import de.galvavia.exception.DataImportException;
import de.galvavia.exception.DuplicateVariableException;
import de.galvavia.exception.IncompleteMappingHandlerInitializationException;
import de.galvavia.exception.MappingHandlerInitializationException;
import de.galvavia.exception.RepositoryInitializationException;
import de.galvavia.exception.RepositoryOperationException;
import de.galvavia.exception.UnknownSourceException;

import java.io.FileNotFoundException;
import java.io.FileReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manual entry point that initializes galvaVia from a fixed config path and then loads object
 * instances from a fixed CSV path.
 */
public class HashTest {
    private final transient Log log = LogFactory.getLog(getClass());

    public HashTest() {

    }

    /**
     * main method. Initializes galvaVia and loads object instances from a CSV file
     */
    public static void main(String[] args) throws RepositoryInitializationException, MappingHandlerInitializationException, IncompleteMappingHandlerInitializationException, CacheExecutionException, CacheInitializationException, RepositoryOperationException, UnknownSourceException, DuplicateVariableException, DataImportException, FileNotFoundException {
        // The instance is created empty and configured in a separate step; the CSV is loaded only
        // after initialize() has returned.
        GalvaViaImpl galvavia = new GalvaViaImpl();
        galvavia.initialize("E:/MashFuice/galvaViaTravel/src/de/ifuicetravel/domain/galvavia.ini", null);
        // A missing CSV file throws FileNotFoundException from the FileReader before
        // setObjectInstancesCSV is called.
        galvavia.setObjectInstancesCSV("myairports", new FileReader("E:/temp/myairports.csv"));
    }
}
