package de.galvavia.repository;

import de.galvavia.exception.RepositoryInitializationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Removes source mapping model and domain model information by delegating to the repository handler.
 */
public class RepositoryCleaner {
    //  Log
    private final transient Log log = LogFactory.getLog(this.getClass());

    //  ---------- BEGIN members ----------
    private RepositoryHandler rHandler;

    //  ---------- END members ----------

    //  ---------- BEGIN inner classes ----------
    //  ---------- END inner classes ----------

    //  ---------- BEGIN methods ----------
    //  ----------------------------------------------------------------------------
    //  constructor
    //  ----------------------------------------------------------------------------
    public RepositoryCleaner(RepositoryHandler rh) {
        // Every clean-up call forwards to this handler unchanged, so any
        // RepositoryInitializationException comes from the handler.
        rHandler = rh;
    }

    //	methods
    // ---------------------------------------------------------------------------
    public void cleanUpSourceMappingModel(String sourceName) throws RepositoryInitializationException {
        rHandler.cleanSourceMappingModel(sourceName);
    }

    /**
     * Passes one object type name through. The no-argument overload below calls the handler's
     * no-argument variant, whose scope the handler defines.
     */
    public void cleanUpDomainModel(String objectTypeName) throws RepositoryInitializationException {
        rHandler.cleanUpDomainModel(objectTypeName);

    }

    public void cleanUpDomainModel() throws RepositoryInitializationException {
        rHandler.cleanUpDomainModel();

    }


    //  ---------- END methods ----------

    //  ---------- BEGIN getters / setters ----------
    //  ---------- END getters / setters ----------
}
