package de.galvavia.mapping.sql;

import de.galvavia.exception.MappingInitializationException;
import de.galvavia.mapping.IMapping;
import de.galvavia.mapping.csv.MappingCSV;
import de.galvavia.model.MappingDescription;
import de.galvavia.utils.DatabaseConnectionData;
import de.galvavia.utils.DatabaseHandler;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: MappingSQL</p>
 * <p>Description: Read-only access to a JDBC database. It takes the call keys and placeholders
 * of the CSV mapping (QueryPattern, ConditionFragment, Driver, URL) and connects with the
 * User and Password of the mapping call.</p>
 */
public class MappingSQL extends MappingCSV implements IMapping {
    /** Local logger. */
    private final transient Log log = LogFactory.getLog(this.getClass());

    /**
     * Class constructor.
     *
     * @param mapDescr the mapping description
     * @throws MappingInitializationException if the query pattern is missing or the database cannot be reached
     */
    public MappingSQL(final MappingDescription mapDescr) throws MappingInitializationException {
        super(mapDescr);
    }

    /**
     * Opens the JDBC connection with the User and Password of the mapping call.
     *
     * @param driver the JDBC driver class
     * @param url the JDBC URL
     * @return the handler of the open connection
     * @throws Exception if the connection cannot be opened
     */
    @Override
    protected DatabaseHandler openDatabaseHandler(final String driver, final String url) throws Exception {
        return new DatabaseHandler(new DatabaseConnectionData(driver, url, getPropertyByName("User"), getPropertyByName("Password")));
    }
}
