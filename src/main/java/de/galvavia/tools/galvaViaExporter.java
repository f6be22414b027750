package de.galvavia.tools;

import de.galvavia.GalvaViaImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class galvaViaExporter {
    private final transient Log log = LogFactory.getLog(getClass());

    /**
     * Creates galvaVia from a fixed config path and only calls dummy() on it.
     */
    public static void main(String[] args) throws Exception {
        // Konfigurationsdaten
        GalvaViaImpl myGalvaVia = new GalvaViaImpl("F:/MappingFusion/Eclipse/galvaVia2006/galvavia_default.ini", null);

        myGalvaVia.dummy();
    }
}
