/*
 * Builds the galvaVia platform from a property file and then serves as the single entry point that
 * forwards each call to the component responsible for it. The four-argument initialize reads the
 * database settings into thread-local properties and then constructs the cache database,
 * repository handler, object and mapping-execution databases, mapping handler, planner, variable
 * handler, XML and CSV importers and exporters, the operators and finally the script parser, each
 * after the components its constructor receives. After that, script methods go to the parser, and
 * variable accessors either export a variable's stored content through ObjectDB or an exporter, or
 * import data, bind it to a name and persist all variables. The initialized flag is the shared
 * state: initialize sets it only at the very end, shutdown clears it first, and isInitialized and
 * getConfigFile read it. Nearly every other method dereferences fields that initialize assigns, so
 * initialize must run before them.
 */
package de.galvavia;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.CacheInitializationException;
import de.galvavia.exception.DataImportException;
import de.galvavia.exception.DuplicateVariableException;
import de.galvavia.exception.FulltextSearchException;
import de.galvavia.exception.IncompleteMappingHandlerInitializationException;
import de.galvavia.exception.MappingHandlerInitializationException;
import de.galvavia.exception.ModelInitializationException;
import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.exception.ParseException;
import de.galvavia.exception.RepositoryInitializationException;
import de.galvavia.exception.RepositoryOperationException;
import de.galvavia.exception.UnknownMappingException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.exception.UnknownVariableException;
import de.galvavia.exception.UserInteractionException;
import de.galvavia.exception.WrongTypeException;
import de.galvavia.export.ObjectDB;
import de.galvavia.export.csv.CSVExporter;
import de.galvavia.export.csv.CSVImporter;
import de.galvavia.export.java.AggregatedMappingResult;
import de.galvavia.export.java.AggregatedObjects;
import de.galvavia.export.java.Correspondence;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.export.xml.XMLExporter;
import de.galvavia.export.xml.XMLImporter;
import de.galvavia.log.PerformanceLogger;
import de.galvavia.mapping.CacheDB;
import de.galvavia.mapping.MappingExecutionDB;
import de.galvavia.mapping.MappingHandler;
import de.galvavia.model.LdsDescription;
import de.galvavia.model.MappingDescription;
import de.galvavia.model.OperatorDescription;
import de.galvavia.model.TreeNodeAggregatedObjects;
import de.galvavia.model.TreeNodeMappingType;
import de.galvavia.operators.Aggregation;
import de.galvavia.operators.Attributes;
import de.galvavia.operators.Functions;
import de.galvavia.operators.MappingExecution;
import de.galvavia.operators.Matcher;
import de.galvavia.operators.OperatorDB;
import de.galvavia.operators.Query;
import de.galvavia.operators.Search;
import de.galvavia.operators.SetManipulation;
import de.galvavia.properties.PropertyFileReader;
import de.galvavia.repository.ExecutionPlanner;
import de.galvavia.repository.RepositoryHandler;
import de.galvavia.script.ParserCC;
import de.galvavia.script.ScriptExecListener;
import de.galvavia.script.VariableDB;
import de.galvavia.script.VariableHandler;
import de.galvavia.utils.ClassResolver;
import de.galvavia.utils.ThreadLocalProperties;
import de.galvavia.utils.WefuseProperties;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class allows an easy access to the galvaVia platform in application
 * without the need to take care of things like UncompatibleTypeException or
 * MappingHandlerInitialization.
 */
public class GalvaViaImpl implements GalvaVia {
        /**
         * The logging facility of the class.
         */
        private final transient Log log = LogFactory.getLog(this.getClass());

        /** for communication with the repository database */
        private RepositoryHandler reposHandler;
        /** for execution of mappings and realization of mapping cache */
        private MappingHandler mapHandler;
        /** determines how a mapping from a mapping instance is executed */
        private ExecutionPlanner execPlanner;
        /** handles internal persistence of data in a database */
        private CacheDB cacheDB;
        /** accesses modified or newly created ObjectInstances, MappingResults,
         * AggregatedObjects and AggregatedMappingResults */
        private ObjectDB objectDB;
        /** handles the complex task of executing mappings */
        private MappingExecutionDB mapExecDB;
        /** handles variables defined by user */
        private VariableDB variableDB;
        /** provides information about operators */
        private OperatorDB opsDB;
        /** operator interface to mapping execution */
        private MappingExecution opsMapExec;
        /** operator interface to set manipulation */
        private SetManipulation opsSet;
        /** operator interface to query */
        private Query opsQuery;
        /** operator interface to search */
        private Search opsSearch;
        /** operator interface to matcher */
        private Matcher opsMatcher;
        /** operator interface to aggregation  */
        private Aggregation opsAgg;
        /** operator interface to basic functions */
        private Functions opsFunc;
        /** operator interface to attributes */
        private Attributes opsAttr;
        /** handler for property variables */
        private VariableHandler varHandler;
        /** parser and control flow handler */
        private ParserCC scriptParser;

        /** name of the configuration file */
        private String configFile;
        /** defines if the galvaVia instance is initialized */
        private boolean initialized;

        /** exporter for XML */
        private XMLExporter expXML;
        /** importer for XML */
        private XMLImporter impXML;
        /** exporter for CSV */
        private CSVExporter expCSV;
        /** importer for CSV */
        private CSVImporter impCSV;
        /** logger of the de.galvavia package */
        public Logger galvaViaLog;

        /** performanceLog of the de.galvavia package */
        public PerformanceLogger performanceLog;
        /**
         * Interface to get notified about script events
         */
        public ScriptExecListener scriptEvents;

        /**
         * Creates a new non-initialized instance of the platform controller
         */
        public GalvaViaImpl() {
            // Logging setup is best effort. An IOException while reading the configuration is only
            // written to the debug log, and the constructor still finishes. A missing or
            // unreadable logging.properties therefore never prevents the platform object from
            // being created; the JVM keeps whatever logging configuration it had before.
            try {
                LogManager lm = LogManager.getLogManager();
                // The system property has to be set before readConfiguration, because the
                // LogManager looks it up at that moment to find the file. The name is relative, so
                // it resolves against the process working directory. Setting it changes the
                // property for the whole JVM, not only for this instance.
                System.setProperty("java.util.logging.config.file",
                            "logging.properties");

                lm.readConfiguration();
            } catch (IOException e) {
                log.debug(
                    "Could not load logging.properties! " + e.toString());
            }
            // galvaViaLog is a java.util.logging logger, separate from the commons-logging field
            // 'log' that the rest of this class writes to. It is created after readConfiguration,
            // so it picks up any levels and handlers that were just loaded.
            galvaViaLog = Logger.getLogger(GalvaViaImpl.class.getName());
            // A single PerformanceLogger serves the whole instance. initialize hands it to
            // ObjectDB and SetManipulation, and initialize, executeScript and executeModule each
            // wrap their work in a setStartPoint/setEndPoint pair on it.
            performanceLog = new PerformanceLogger(
                        "de.galvavia.log.PerformanceLogger");
        }

        /**
         * Constructor calls the initialize(configFile sessionID) method to
         * initialize the platform.
         * @param configFile path to the configuration file
         * @param sessionID the cache schema name, the similaritycache will be
         * stored in.
         * @throws RepositoryInitializationException
         * @throws CacheExecutionException
         * @throws CacheInitializationException
         * @throws RepositoryOperationException
         * @throws MappingHandlerInitializationException
         * @throws IncompleteMappingHandlerInitializationException
         * @throws ModelInitializationException
         */
        public GalvaViaImpl(String configFile, String sessionID)
                    throws RepositoryInitializationException,
                                CacheExecutionException,
                                CacheInitializationException,
                                RepositoryOperationException,
                                MappingHandlerInitializationException,
                                IncompleteMappingHandlerInitializationException,
                                ModelInitializationException {
            // this() runs first so that both loggers exist before initialize calls performanceLog.
            // If configFile is null the instance stays uninitialized and one of the initialize
            // overloads must be called before any other method.
            this();
            if (configFile != null) {
                log.debug("Initializing galvaVia! configFile: " + configFile
                           + "  sessionID: " + sessionID);
                initialize(configFile, sessionID);
            }
        }

        /**
         *
         * @param configFile path to the configuration file
         * @param scriptEvents Interface that gives access to events in the
         * script engine.
         * @param sessionID the cache schema name, the similaritycache will be
         * stored in.
         * @throws RepositoryInitializationException
         * @throws CacheExecutionException
         * @throws CacheInitializationException
         * @throws RepositoryOperationException
         * @throws MappingHandlerInitializationException
         * @throws IncompleteMappingHandlerInitializationException
         * @throws ModelInitializationException
         */
        public GalvaViaImpl(String configFile,
                    ScriptExecListener scriptEvents, String sessionID)
                    throws RepositoryInitializationException,
                                CacheExecutionException,
                                CacheInitializationException,
                                RepositoryOperationException,
                                MappingHandlerInitializationException,
                                IncompleteMappingHandlerInitializationException,
                                ModelInitializationException {
            // The listener is stored before initialize runs because initialize passes this field
            // to the ParserCC constructor. If the listener were assigned only after
            // initialization, the parser would hold the old value, and only addScriptListener
            // would bring the two back in line.
            this();
            this.scriptEvents = scriptEvents;
            // As with the two-argument constructor, a null configFile skips initialization, but
            // the listener is still stored and is handed to the parser later when initialize is
            // called.
            if (configFile != null) {
                log.debug("Initializing galvaVia with ScriptEventListener! "
                        + "configFile: " + configFile + "  sessionID: "
                        + sessionID);
                initialize(configFile, sessionID);
            }
        }

        /**
         * Initialization of the platform according to the given configuration
         * file. Equivalent to a connect method.
         * @param configFile Configuration file of the platform.
         * @param sessionID the cache schema name, the similaritycache will be
         * stored in.
         * @throws CacheExecutionException
         * @throws RepositoryInitializationException
         * @throws MappingHandlerInitializationException
         * @throws IncompleteMappingHandlerInitializationException
         * @throws CacheInitializationException
         * @throws RepositoryOperationException
         */
        public void initialize(String configFile, String sessionID)
                    throws RepositoryInitializationException,
                                MappingHandlerInitializationException,
                                IncompleteMappingHandlerInitializationException,
                                CacheExecutionException,
                                CacheInitializationException,
                                RepositoryOperationException {
            // A null model name leads the four-argument overload into its first-start branch,
            // which builds the cache database and repository from scratch.
            initialize(configFile, sessionID, null);
        }

        /**
         * Initialization of the platform according to the given configuration
         * file. Equivalent to a connect method.
         * @param configFile Configuration file of the platform.
         * @param sessionID the cache schema name, the similaritycache will be
         * stored in.
         * @param modelName the name of the initial model. If null, the default
         * model will be used.
         * @throws CacheExecutionException
         * @throws RepositoryInitializationException
         * @throws MappingHandlerInitializationException
         * @throws IncompleteMappingHandlerInitializationException
         * @throws CacheInitializationException
         * @throws RepositoryOperationException
         */
        public void initialize(String configFile, String sessionID,
                    String modelName)
                    throws RepositoryInitializationException,
                                MappingHandlerInitializationException,
                                IncompleteMappingHandlerInitializationException,
                                CacheExecutionException,
                                CacheInitializationException,
                                RepositoryOperationException {
            // A new ClassResolver made with its no-argument constructor is supplied here. Classes
            // that mappings need can be registered on it later through getClassResolver or
            // replaced with setClassResolver.
            initialize(configFile, sessionID, modelName, new ClassResolver());
        }

        /**
         * Initialization of the platform according to the given configuration
         * file. Equivalent to a connect method.
         * @param configFile Configuration file of the platform.
         * @param sessionID the cache schema name, the similaritycache will be
         * stored in.
         * @param modelName the name of the initial model. If null, the default
         * model will be used.
         * @param classResolver must contain the full class names with
         * package paths (value) and short class names (key) with all classes
         * needed to execute the mappings in the platform
         * Therefore the register of the Resolver may be used.
         * @throws CacheExecutionException
         * @throws RepositoryInitializationException
         * @throws MappingHandlerInitializationException
         * @throws IncompleteMappingHandlerInitializationException
         * @throws CacheInitializationException
         * @throws RepositoryOperationException
         */
        public void initialize(String configFile, String sessionID,
                    String modelName, ClassResolver classResolver)
                    throws RepositoryInitializationException,
                                MappingHandlerInitializationException,
                                IncompleteMappingHandlerInitializationException,
                                CacheExecutionException,
                                CacheInitializationException,
                                RepositoryOperationException {
            // This start point pairs with setEndPoint("Initializing") at the end of the method. If
            // any step in between throws, no end point is recorded for this run.
            performanceLog.setStartPoint();

            // The banner read here is only written to the info log. Any Exception while loading it
            // becomes a warning, and initialization carries on.
            try {
                PropertyFileReader reader = new PropertyFileReader(
                            "/de/galvavia/config/asciiart.txt");
                log.info("\n" + reader.getContent());
            } catch (Exception e) {
                log.warn("Can't load asciiart.txt!");
            }

            // The properties are kept per thread. Every ThreadLocalProperties.get() call below
            // returns the object stored here for the calling thread, and CacheDB and
            // MappingHandler receive that same object as a constructor argument.
            ThreadLocalProperties.set(WefuseProperties.getInstance());

            try {
                // read property section "database"
                log.debug("Loading properties database section! "
                            + "configFile: " + configFile);

                // The config file is parsed as java.util.Properties, so the keys JDBC-Driver, URL,
                // Password and User are case sensitive, and getProperty returns null for any that
                // are absent. The try-with-resources block closes the file stream even when load
                // throws.
                Properties propertiesIni = new Properties();
                try (FileInputStream configStream = new FileInputStream(configFile)) {
                    propertiesIni.load(configStream);
                }
                // sessionID is stored exactly as given. It may be null; main always passes null.
                ThreadLocalProperties.get().setSessionID(sessionID);
                ThreadLocalProperties.get().setDataBaseDriver(
                            propertiesIni.getProperty("JDBC-Driver"));
                ThreadLocalProperties.get().setDataBaseJDBCURL(
                            propertiesIni.getProperty("URL"));
                ThreadLocalProperties.get().setDataBasePassword(
                            propertiesIni.getProperty("Password"));
                ThreadLocalProperties.get().setDataBaseUser(
                            propertiesIni.getProperty("User"));

                // These log lines read the values back from the thread-local object rather than
                // from propertiesIni, so they show what the components constructed later will
                // actually see.
                log.debug("type: " + ThreadLocalProperties.get().getType());
                log.info("session id: "
                            + ThreadLocalProperties.get().getSessionID());
                log.debug("driver: " + ThreadLocalProperties.get()
                            .getDataBaseDriver());
                log.debug("url: "
                            + ThreadLocalProperties.get()
                            .getDataBaseJDBCURL());
                log.debug("user: "
                            + ThreadLocalProperties.get().getDataBaseUser());
                // the password itself is never written to the log
                log.debug("password: "
                            + (ThreadLocalProperties.get().getDataBasePassword() != null
                                    ? "****" : "null"));
            } catch (Exception e) {
                // Any failure in this block, such as a missing or unreadable config file or a
                // missing JDBC-Driver key, ends the initialization with the declared exception.
                log.fatal("Can't initialize Property Object!");
                // The cause survives only as text: e.toString() is appended after the file name
                // and a newline, and the original exception is not attached as a cause.
                throw new CacheInitializationException("CacheInitializationException: "
                            + "Could not read the database settings of " + configFile
                            + ".\n" + e.toString());
            }

            // A null modelName is the first-start path: it builds cacheDB and reposHandler. A
            // non-null name reuses the reposHandler and cacheDB fields from an earlier
            // initialization and only switches the default model, so that earlier call must
            // already have taken the null path.
            if (modelName == null) {
                log.debug("repository init");
                // MappingHandler and ImportExportDB can't work without a
                // repository so this must be constructed first
                cacheDB = new CacheDB(ThreadLocalProperties.get(), true);
                log.debug("cache db initiliazed");
                // RepositoryHandler receives cacheDB and the config file name, so it can only be
                // constructed once the cache database exists.
                reposHandler = new RepositoryHandler(cacheDB, configFile);
                log.debug("repos handler created");
                // init runs only on the first-start path. On the reinit path the handler keeps its
                // state, and only its default source-mapping model changes.
                reposHandler.init();
                // init recreates the tables, so the same-mapping paths are imported once per start
                reposHandler.importSameMappingPaths();
                log.debug("repos handler initialized");
            } else {
                // reinit to allow reinitialization a different model
                // without restarting the platform
                // for this you don't need the iFusePlatform just the reposHandler
                log.info("Reinitializing platform with model '"
                            + modelName + "' ... ");
                try {
                    // A ModelInitializationException from switching models is rewrapped as
                    // RepositoryInitializationException, which this method declares. Only the text
                    // of the original exception is carried over.
                    reposHandler.setDefaultSourceMappingModel(modelName);
                } catch (ModelInitializationException e) {
                    throw new RepositoryInitializationException(
                                "RepositoryInitializationException:"
                                + e.toString());
                }
            }
            // This logs the model that is in effect after either branch: the repository's initial
            // model after a first start, or the model that was just set on a reinit.
            log.debug("Modelname: "
                        + reposHandler.getInitialSourceMappingModelName());

            // initilize interaction with data within galvavia
            objectDB = new ObjectDB(cacheDB, performanceLog);

            // manager that handles mapping executions via the database
            mapExecDB = new MappingExecutionDB(cacheDB, objectDB);

            // Everything from here on runs on both paths. A reinitialization therefore builds new
            // ObjectDB, MappingExecutionDB, MappingHandler, planner, variable handler, importers,
            // exporters, operators and parser over the existing cacheDB, replacing the instances
            // held in the fields. Each object is created after the objects its constructor takes.
            log.info("MappingHandler init");
            // handles mappings and provides access to mapping's metadata
            mapHandler = new MappingHandler(reposHandler, mapExecDB,
                        ThreadLocalProperties.get(), configFile, classResolver);

            // executes mapping instances according to instructions within
            // repository
            log.info("ExecutionPlanner init");
            // The planner is built from the repository handler alone and is later shared by
            // OperatorDB, MappingExecution and the parser.
            execPlanner = new ExecutionPlanner(reposHandler);

            // import/export database handler (additional mapping execution
            // manager)

            log.info("ImportExportDB init");
            // The cache database's data sources are set up from every logical source description
            // the repository currently returns. On a reinit this runs after the model switch, so
            // it reflects the repository's answers at that point.
            cacheDB.initDatasources(reposHandler.getAllLogicalSourceDescriptions());

            log.info("VariableDB init");

            // VariableDB stores variables in cacheDB. VariableHandler wraps it and is the object
            // that every variable getter and setter in this class calls.
            variableDB = new VariableDB(cacheDB);
            varHandler = new VariableHandler(variableDB);


            // contains import and export functions for the most common formats
            expXML = new XMLExporter(objectDB, cacheDB);
            // All four importers and exporters share the same objectDB and cacheDB, so data
            // imported through one format can be exported through the other.
            impXML = new XMLImporter(objectDB, cacheDB);
            expCSV = new CSVExporter(objectDB, cacheDB);
            impCSV = new CSVImporter(objectDB, cacheDB);

            // set operator interface to OperatorDB
            log.info("Operators init");
            // Operators are built in dependency order. OperatorDB and SetManipulation come first.
            // Query, Search and Matcher take both of them; Attributes also takes varHandler.
            // Aggregation needs Query, MappingExecution needs Aggregation plus the mapping handler
            // and planner, and Functions takes no arguments.
            opsDB = new OperatorDB(cacheDB, mapHandler, execPlanner);
            opsSet = new SetManipulation(cacheDB, performanceLog);
            opsQuery = new Query(opsDB, opsSet);
            opsSearch = new Search(opsDB, opsSet);
            opsAttr = new Attributes(opsDB, opsSet, varHandler);
            opsAgg = new Aggregation(opsSet, opsQuery);
            opsMapExec = new MappingExecution(mapHandler, execPlanner,
                        opsSet, opsAgg);
            opsMatcher = new Matcher(opsDB, opsSet);
            opsFunc = new Functions();

            //init scriptParser
            log.info("Parser init");
            // The parser receives every component built above together with the current
            // scriptEvents value. From then on script execution, module listing, operator listing
            // and console messages all go through it.
            scriptParser = new ParserCC(varHandler, cacheDB, objectDB,
                        mapHandler, execPlanner,
                        opsDB, opsSet, opsMapExec, mapExecDB,
                        opsQuery, opsSearch, opsMatcher, opsAgg, opsFunc,
                        opsAttr, scriptEvents, configFile);

            //the platform is up now
            log.info("Initialization finished");
            // This end point is reached only when every step above has succeeded.
            performanceLog.setEndPoint("Initializing");
            // configFile and initialized are assigned last, so a first initialization that throws
            // leaves initialized false, and getConfigFile then returns null.
            this.configFile = configFile;
            initialized = true;
        }

        /**
         * Checks if the galvaVia instance is initialized correctly.
         * @return true, if all subsystems are initialized.
         * @throws CacheInitializationException
         * @throws RepositoryInitializationException
         * @throws MappingHandlerInitializationException
         */
        public boolean isInitialized()
                    throws CacheInitializationException,
                                RepositoryInitializationException,
                                MappingHandlerInitializationException {
            // The flag is tested first. Before initialize has run, cacheDB, reposHandler and
            // mapHandler are null, and the early return avoids dereferencing them. After shutdown
            // the flag alone makes this method return false.
            if (!initialized) {
                return false;
            }
            // All three subsystems must report true. The && chain checks cacheDB, then
            // reposHandler, then mapHandler, stops at the first false, and can pass on the
            // exceptions those checks declare.
            return (this.cacheDB.isInitialized()
                    && this.reposHandler.isInitialized()
                    && this.mapHandler.isMappingsInitialized());
        }

        /**
         * Adds a new scriptListener to the platform.
         * @param scriptEvents Interface that gives access to events in the
         * script engine.
         */
        public void addScriptListener(ScriptExecListener scriptEvents) {
            // The field is updated as well, so executeScript calls onFinish on this new listener.
            // scriptParser exists only after initialize, so this method must be called after
            // initialization.
            this.scriptEvents = scriptEvents;
            this.scriptParser.addScriptListener(scriptEvents);
        }

        /**
         * Closes the database connections and all mappings.
         * @throws CacheInitializationException
         * @throws RepositoryInitializationException
         * @throws MappingHandlerInitializationException
         */
        public void shutdown()
                    throws CacheInitializationException,
                                RepositoryInitializationException,
                                MappingHandlerInitializationException {
            // The flag is cleared before anything else, so isInitialized returns false and
            // getConfigFile returns null even if the close below throws.
            this.initialized = false;

            // The repository shares the cache's database handler (RepositoryHandler takes
            // cache.dbHandler), so this one close ends both. An SQLException here ends shutdown
            // before the mappings are closed.
            try {
                // The null check covers an instance on which initialize never built cacheDB. The
                // liveness check skips the close when the connections are already down, for
                // example on a second shutdown.
                if (this.cacheDB != null) {
                    if (this.cacheDB.dbHandler.isDbConnectionsAlive()) {
                        this.cacheDB.dbHandler.closeDatabaseConnection();
                    }
                }
            } catch (SQLException e) {
                // If the close fails, shutdown stops here with the SQLException's text, and
                // closeAllMappings below is not reached.
                throw new CacheInitializationException(e.toString());
            }

            // mapHandler is used without a null check, so shutdown relies on initialize having run
            // at least once.
            this.mapHandler.closeAllMappings();
            // This asks the JVM to run the finalize methods of objects already waiting for
            // finalization. It does not force a garbage collection.
            Runtime.getRuntime().runFinalization();
        }

        /**
         * main method that initializes the platform with the given
         * configuration file or "galvavia.ini"
         * @param args
         */
        public static void main(String[] args) {
            // Without arguments the platform starts from galvavia.ini in the working directory. The
            // session id is always null here, and startup exceptions are only printed.
            if (args.length <= 0) {
                try {
                    new GalvaViaImpl("galvavia.ini", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // args[0] is taken as the config file path, and any further arguments are
                    // ignored. The created instance is not kept in a variable; startup exceptions
                    // only have their stack trace printed.
                    new GalvaViaImpl(args[0], null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sets the ClassResolver in the MappingHandler.
         * @param classResolver The ClassResolver must contain the full class
         * names with package paths (value) and short class names (key) with
         * all classes needed to execute the mappings in the platform
         * Therefore the register of the Resolver may be used.
         */
        public void setClassResolver(ClassResolver classResolver) {
            // This goes straight to the MappingHandler built in initialize, so calling it before
            // initialization has nothing to delegate to. The resolver passed in replaces the one
            // supplied when the handler was constructed.
            this.mapHandler.setClassResolver(classResolver);
        }

        /**
         * Returns the ClassResolver of the MappingHandler.
         * @return The ClassResolver contains the full class names with
         * package paths (value) and short class names (key) with all
         * classes needed to execute the mappings in the platform.
         */
        public ClassResolver getClassResolver() {
            // This returns the resolver the MappingHandler holds at call time: either the one set
            // up during initialize or the last one passed to setClassResolver.
            return mapHandler.getClassResolver();
        }

        /**
         * Finalization method that might be called to make
         *  clean up before garbage collection.
         * @throws java.lang.Throwable
         */
        @Override
        protected void finalize() throws Throwable {
            // No cleanup of its own is done here. Closing connections and mappings is left to
            // shutdown.
            super.finalize();
        }

        /** {@inheritDoc GalvaVia#getScriptModules(java.lang.String) } */
        public String[] getScriptModules(String script) throws ParseException {
            // Parsing is done by the parser built in initialize, which declares ParseException for
            // a script it cannot read.
            return this.scriptParser.getScriptModules(script);
        }

        /** {@inheritDoc GalvaVia#executeScript(java.lang.String) } */
        public void executeScript(String script) throws
                    UnknownVariableException,
                    ParseException,
                    OperatorExecutionException,
                    UnknownSourceException,
                    UnknownMappingException,
                    WrongTypeException,
                    DuplicateVariableException,
                    CacheExecutionException,
                    UserInteractionException {
            // The end point and the onFinish notification run only when executeScript returns
            // normally; an exception thrown by the parser skips both. onFinish fires after the end
            // point is logged and only if a listener was given to a constructor or to
            // addScriptListener.
            this.performanceLog.setStartPoint();
            scriptParser.executeScript(script);
            this.performanceLog.setEndPoint("Script execution");
            if (scriptEvents != null) {
                scriptEvents.onFinish();
            }
        }

        /** {@inheritDoc GalvaVia#executeModule(java.lang.String) } */
        public void executeModule(String module) throws
                    UnknownVariableException,
                    ParseException,
                    OperatorExecutionException,
                    UnknownSourceException,
                    UnknownMappingException,
                    WrongTypeException,
                    DuplicateVariableException,
                    CacheExecutionException,
                    UserInteractionException {
            // This follows the same timing pattern as executeScript, but no onFinish notification
            // is sent after a module runs.
            this.performanceLog.setStartPoint();
            scriptParser.executeModule(module);
            this.performanceLog.setEndPoint("Module execution");
        }

        /** {@inheritDoc GalvaVia#emptyCache() } */
        public void emptyCache()
                    throws CacheExecutionException {
            // The cache is emptied through MappingExecutionDB, the component that handles mapping
            // executions over cacheDB, rather than through cacheDB directly.
            this.mapExecDB.emptyCache();
        }

        /** {@inheritDoc GalvaVia#emptyVariables() } */
        public void emptyVariables()
                    throws CacheExecutionException {
            // This delegates to the VariableHandler that initialize built over VariableDB.
            this.varHandler.emptyVariables();
        }

        /** {@inheritDoc GalvaVia#getAllVariablesObjectInstances() } */
        public String[] getAllVariablesObjectInstances() {
            // This and the six name-list methods below each delegate to the matching
            // VariableHandler method, one per variable kind, and add nothing of their own.
            return this.varHandler.getAllVariablesObjectInstances();
        }

        /** {@inheritDoc GalvaVia#getAllVariablesMappingResult() } */
        public String[] getAllVariablesMappingResult() {
            return this.varHandler.getAllVariablesMappingResult();
        }

        /** {@inheritDoc GalvaVia#getAllVariablesAggregatedObjects() } */
        public String[] getAllVariablesAggregatedObjects() {
            return this.varHandler.getAllVariablesAggregatedObjects();
        }

        /** {@inheritDoc GalvaVia#getAllVariablesAggregatedMappingResult() } */
        public String[] getAllVariablesAggregatedMappingResult() {
            return this.varHandler.getAllVariablesAggregatedMappingResult();
        }

        /** {@inheritDoc GalvaVia#getAllVariablesFloat() } */
        public String[] getAllVariablesFloat() {
            return this.varHandler.getAllVariablesFloat();
        }

        /** {@inheritDoc GalvaVia#getAllVariablesInteger() } */
        public String[] getAllVariablesInteger() {
            return this.varHandler.getAllVariablesInteger();
        }

        /** {@inheritDoc GalvaVia#getAllVariablesString() } */
        public String[] getAllVariablesString() {
            return this.varHandler.getAllVariablesString();
        }

        /** {@inheritDoc GalvaVia#getAllOperators() } */
        public String[] getAllOperators() {
            // Operator names and descriptions come from the script parser, not from OperatorDB, so
            // they reflect what the parser was built with.
            return this.scriptParser.getAllOperators();
        }

        /** {@inheritDoc GalvaVia#getAllOperatorDescriptions() } */
        public OperatorDescription[] getAllOperatorDescriptions() {
            return this.scriptParser.getAllOperatorDescriptions();
        }

        /** {@inheritDoc GalvaVia#getAllMappings() } */
        public MappingDescription[] getAllMappings() {
            return this.mapHandler.getAllMappings();
        }

        /** {@inheritDoc GalvaVia#getAllLDSDescriptions() } */
        public LdsDescription[] getAllLDSDescriptions()
                    throws RepositoryOperationException {
            // The repository is queried on every call; nothing is cached in this class.
            return this.reposHandler.getAllLogicalSourceDescriptions();
        }

        /** {@inheritDoc GalvaVia#getAllSourceMappingModels() } */
        public String[] getAllSourceMappingModels()
                    throws RepositoryOperationException {
            return this.reposHandler.getAllSourceMappingModelNames();
        }

        /** {@inheritDoc GalvaVia#getActiveSourceMappingModel() } */
        public String getActiveSourceMappingModel()
                    throws RepositoryOperationException {
            // The active model is reported as the repository's initial source-mapping model name,
            // which is the same value initialize logs after either branch.
            return this.reposHandler.getInitialSourceMappingModelName();
        }

        /** {@inheritDoc GalvaVia#getObjectInstances(java.lang.String) } */
        public ObjectInstances getObjectInstances(String varName)
                throws UnknownVariableException, CacheExecutionException {
            // This works in two steps. VariableHandler resolves the name to the variable's stored
            // content, which per the declared exceptions can raise UnknownVariableException, and
            // ObjectDB then builds the Java export object from it.
            return this.objectDB.exportObjectInstances2(
                    this.varHandler.loadVariableObjectInstancesId(varName));
        }

        /**
         * {@inheritDoc GalvaVia#getObjectInstances(java.lang.String,
         *          java.lang.String) }
         */
               public ObjectInstances getObjectInstances(String objectType,
                   String dataSource)
                    throws UnknownVariableException, CacheExecutionException,
                            UnknownSourceException, OperatorExecutionException {
            // Here the instances are not taken from a variable: OperatorDB loads them by object
            // type and data source, they are exported the same way, and nothing is stored under a
            // variable name.
            return this.objectDB.exportObjectInstances2(opsDB
                            .loadObjectInstances(objectType, dataSource));
        }

        /** {@inheritDoc GalvaVia#getObjectInstances(java.lang.String,
         *          int,int) } */
        public ObjectInstances getObjectInstances(String varName, int from,
                    int size)
                throws UnknownVariableException, CacheExecutionException {

            // extract(from, size) is applied to the loaded variable content before export, so
            // ObjectDB converts only the extracted part. The other ranged getters below follow the
            // same pattern for their own type and format.
            return this.objectDB.exportObjectInstances2(this.varHandler
                            .loadVariableObjectInstancesId(varName).extract(from,
                                        size));
        }

        /** {@inheritDoc GalvaVia#setObjectInstances(java.lang.String,
         *          de.galvavia.export.java.ObjectInstances) } */
        public void setObjectInstances(String varName,
                    ObjectInstances obj)
                        throws CacheExecutionException,
                                    UnknownSourceException,
                                    DuplicateVariableException {
            // The order matters. The import runs first, so a failing import binds nothing. Then
            // the name is bound, and storeAllVariablesToDB writes all variables out, so the change
            // is persisted before this method returns. The true flag is passed to
            // importObjectInstances2 as given.
            this.varHandler.storeVariableObjectInstancesId(varName,
                        this.objectDB.importObjectInstances2(obj, true));
            this.varHandler.storeAllVariablesToDB();
        }

        /** {@inheritDoc GalvaVia#getObjectInstancesXML(java.lang.String,
         *          java.io.Writer) } */
        public void getObjectInstancesXML(String varName, Writer out)
                throws IOException, XMLStreamException,
                            CacheExecutionException,
                            UnknownVariableException {
            // The caller owns the Writer; this method neither opens nor closes it.
            this.expXML.exportObjectInstancesToXML(this.varHandler
                        .loadVariableObjectInstancesId(varName), out);
        }

        /** {@inheritDoc GalvaVia#getObjectInstancesXML(java.lang.String,
         *          java.lang.String, java.io.Writer) } */
        public void getObjectInstancesXML(String objectType, String dataSource,
                    Writer out)
                    throws IOException, XMLStreamException,
                                CacheExecutionException,
                                UnknownVariableException {
            try {
                // As in getObjectInstances(objectType, dataSource), OperatorDB loads the instances
                // directly instead of reading a variable.
                this.expXML.exportObjectInstancesToXML(opsDB.loadObjectInstances(
                        objectType, dataSource), out);
            } catch (UnknownSourceException | OperatorExecutionException e) {
                // Neither exception is in this method's throws clause, so both become
                // CacheExecutionException carrying only the original's text.
                throw new CacheExecutionException(e.toString());
            }
        }

        /** {@inheritDoc GalvaVia#getObjectInstancesXML(java.lang.String,
         *          int, int, java.io.Writer) } */
        public void getObjectInstancesXML(String varName, int from, int size,
                    Writer out)
                    throws IOException, XMLStreamException,
                                CacheExecutionException,
                                UnknownVariableException {
            this.expXML.exportObjectInstancesToXML(this.varHandler
                        .loadVariableObjectInstancesId(varName).extract(from,
                            size), out);
        }

        /** {@inheritDoc GalvaVia#setObjectInstancesXML(java.lang.String,
         *          java.io.Reader) } */
        public void setObjectInstancesXML(String varName, Reader in)
                throws CacheExecutionException,
                            UnknownSourceException,
                            DuplicateVariableException, XMLStreamException {
            // This follows the same import, bind and persist order as setObjectInstances. An
            // XMLStreamException from unreadable input propagates before the name is bound.
            this.varHandler.storeVariableObjectInstancesId(varName, this.impXML
                    .importObjectInstancesFromXML(in));
            this.varHandler.storeAllVariablesToDB();
        }

        /** {@inheritDoc GalvaVia#getObjectInstancesCSV(java.lang.String,
         *          java.io.Writer) } */
        public void getObjectInstancesCSV(String varName, Writer out)
                    throws IOException, CacheExecutionException,
                                UnknownVariableException {
            // The CSV export writes to the caller's Writer, which this method does not close.
            this.expCSV.exportObjectInstancesToCSV(this.varHandler
                        .loadVariableObjectInstancesId(varName), out);
        }

        /** {@inheritDoc GalvaVia#getObjectInstancesCSV(java.lang.String,
         *          java.util.ArrayList, java.io.Writer) } */
        public void getObjectInstancesCSV(String varName,
                    ArrayList<String> attr, Writer out)
                    throws IOException, CacheExecutionException,
                                UnknownVariableException {
            // The attribute list is passed through unchanged to the CSV exporter and is not
            // checked here.
            this.expCSV.exportObjectInstancesToCSV(this.varHandler
                        .loadVariableObjectInstancesId(varName), attr, out);
        }

        /** {@inheritDoc GalvaVia#getObjectInstancesCSV(java.lang.String,
         *          int, int, java.io.Writer) } */
        public void getObjectInstancesCSV(String varName, int from, int size,
                    Writer out)
                    throws IOException, CacheExecutionException,
                                UnknownVariableException {
            this.expCSV.exportObjectInstancesToCSV(this.varHandler
                        .loadVariableObjectInstancesId(varName).extract(from,
                            size), out);
        }

        /** {@inheritDoc GalvaVia#getObjectInstancesCSV(java.lang.String,
         *          int, int, java.util.ArrayList, java.io.Writer) } */
        public void getObjectInstancesCSV(String varName, int from, int size,
                    ArrayList<String> attr, Writer out)
                    throws IOException, CacheExecutionException,
                                UnknownVariableException {
            this.expCSV.exportObjectInstancesToCSV(this.varHandler
                        .loadVariableObjectInstancesId(varName).extract(from,
                            size), attr, out);
        }

        /** {@inheritDoc GalvaVia#setObjectInstancesCSV(java.lang.String,
         *          java.io.Reader) } */
        public void setObjectInstancesCSV(String varName, Reader in)
                throws CacheExecutionException, UnknownSourceException,
                                    DuplicateVariableException,
                                    DataImportException {
            // A DataImportException from the CSV importer propagates before
            // storeVariableObjectInstancesId, so a failed import leaves the variable untouched.
            this.varHandler.storeVariableObjectInstancesId(varName, this.impCSV
                        .importObjectInstancesFromCSV(in));
            this.varHandler.storeAllVariablesToDB();
        }

        /** {@inheritDoc GalvaVia#getMappingResult(java.lang.String) } */
        public MappingResult getMappingResult(String varName)
                throws UnknownVariableException, CacheExecutionException {
            // This uses the same name-to-content lookup as the object-instance getters, but
            // through the mapping-result methods of VariableHandler and ObjectDB.
            return this.objectDB.exportMappingResult2(this.varHandler
                        .loadVariableMappingResultId(varName));
        }

        /** {@inheritDoc GalvaVia#getMappingResultHash(java.lang.String) } */
        public HashMap<ObjectInstance, HashSet<Correspondence>> getMappingResultHash(String varName)
                throws UnknownVariableException, CacheExecutionException {
            // This returns the same mapping result as a HashMap keyed by ObjectInstance, each key
            // holding a HashSet of its Correspondence entries, as built by ObjectDB.
            return this.objectDB.exportMappingResult2Hash(this.varHandler
                    .loadVariableMappingResultId(varName));
        }

        /** {@inheritDoc GalvaVia#getMappingResult(java.lang.String,
         *          int, int) } */
        public MappingResult getMappingResult(String varName, int from,
                    int size)
                    throws UnknownVariableException,
                                CacheExecutionException {
            return this.objectDB.exportMappingResult2(this.varHandler
                        .loadVariableMappingResultId(varName).extract(from,
                            size));
        }

        /** {@inheritDoc GalvaVia#setMappingResult(java.lang.String,
         *          de.galvavia.export.java.MappingResult) } */
        public void setMappingResult(String varName,
                    MappingResult map)
                        throws CacheExecutionException,
                                    UnknownSourceException,
                                    DuplicateVariableException {
            // This follows the import, bind and persist order described for setObjectInstances,
            // with the mapping-result methods.
            this.varHandler.storeVariableMappingResultId(varName,
                        this.objectDB.importMappingResult2(map, true));
            this.varHandler.storeAllVariablesToDB();
        }

        /** {@inheritDoc GalvaVia#getMappingResultXML(java.lang.String,
         *          java.io.Writer) } */
        public void getMappingResultXML(String varName, Writer out)
                    throws IOException, XMLStreamException,
                                UnknownVariableException,
                                CacheExecutionException {
            this.expXML.exportMappingResultToXML(this.varHandler
                        .loadVariableMappingResultId(varName), out);
        }

        /** {@inheritDoc GalvaVia#getMappingResultXML(java.lang.String,
         *          int, int, java.io.Writer) } */
        public void getMappingResultXML(String varName, int from, int size,
                    Writer out)
                    throws IOException, XMLStreamException,
                                UnknownVariableException,
                                CacheExecutionException {
            this.expXML.exportMappingResultToXML(this.varHandler
                        .loadVariableMappingResultId(varName).extract(from,
                            size), out);
        }

        /** {@inheritDoc GalvaVia#setMappingResultXML(java.lang.String,
         *          java.io.Reader) } */
        public void setMappingResultXML(String varName, Reader in)
                    throws CacheExecutionException,
                                UnknownSourceException,
                                DuplicateVariableException,
                                XMLStreamException {
            // This follows the XML import, bind and persist order. Malformed input stops the
            // method before the variable is bound.
            this.varHandler.storeVariableMappingResultId(varName,
                    this.impXML.importMappingResultFromXML(in));
            this.varHandler.storeAllVariablesToDB();
        }

        /** {@inheritDoc GalvaVia#getMappingResultCSV(java.lang.String,
         *          java.io.Writer) } */
        public void getMappingResultCSV(String varName, Writer out)
                    throws IOException, UnknownVariableException,
                                CacheExecutionException {
            this.expCSV.exportMappingResultToCSV(this.varHandler
                    .loadVariableMappingResultId(varName), out);
        }

        /** {@inheritDoc GalvaVia#getMappingResultCSV(java.lang.String,
         *          int, int, java.io.Writer) } */
        public void getMappingResultCSV(String varName, int from, int size,
                    Writer out)
                    throws IOException, UnknownVariableException,
                                CacheExecutionException {
            this.expCSV.exportMappingResultToCSV(this.varHandler
                    .loadVariableMappingResultId(varName).extract(from,
                            size), out);
        }

        /** {@inheritDoc GalvaVia#getMappingResultCSV(java.lang.String,
         *          java.util.ArrayList, java.util.ArrayList, java.io.Writer) } */
        public void getMappingResultCSV(String varName,
                    ArrayList<String> domainAttr, 
                    ArrayList<String> rangeAttr,
                    Writer out) throws IOException, UnknownVariableException,
                                            CacheExecutionException {
            // The domain and range attribute lists go to the exporter separately, so the two sides
            // of the mapping can show different attributes.
            this.expCSV.exportMappingResultToCSV(this.varHandler
                    .loadVariableMappingResultId(varName), domainAttr, 
                    rangeAttr, 
                    out);
        }

        /** {@inheritDoc GalvaVia#getMappingResultCSV(java.lang.String,
         *          int, int, java.util.ArrayList,java.util.ArrayList,
         *          java.io.Writer)  } */
        public void getMappingResultCSV(String varName, 
                int                         from,
                int                         size,
                ArrayList<String>           domainAttr,
                ArrayList<String>           rangeAttr,
                Writer                      out)
            throws  IOException, UnknownVariableException,
                                    CacheExecutionException 
        {
            // This combines the range cut and the per-side attribute selection: the range is
            // applied first, then the attribute lists shape the CSV.
            this.expCSV.exportMappingResultToCSV(this.varHandler
                    .loadVariableMappingResultId(varName).extract(from,
                            size), domainAttr,rangeAttr, out);
        }

        /** {@inheritDoc GalvaVia#setMappingResultCSV(java.lang.String,
         *          java.io.Reader) } */
        public void setMappingResultCSV(String varName, Reader in)
                throws CacheExecutionException,
                    UnknownSourceException, 
                    DuplicateVariableException,
                    DataImportException {
            // This follows the CSV import, bind and persist order. A DataImportException leaves
            // the variable unbound.
            this.varHandler.storeVariableMappingResultId(varName, this.impCSV
                        .importMappingResultFromCSV(in));
            this.varHandler.storeAllVariablesToDB();
        }



        /** {@inheritDoc GalvaVia#getAggregatedObjects(java.lang.String) } */
        public AggregatedObjects getAggregatedObjects(String varName)
                    throws UnknownVariableException,
                                CacheExecutionException {
            // Aggregated objects are looked up by name and exported through ObjectDB in the same
            // way as plain object instances.
            return this.objectDB.exportAggregatedObjects2(this.varHandler
                        .loadVariableAggregatedObjectInstancesId(varName));
        }

        /** {@inheritDoc GalvaVia#getAggregatedObjects(java.lang.String,
         *          int, int) } */
        public AggregatedObjects getAggregatedObjects(String varName, int from,
                    int size)
                    throws UnknownVariableException,
                                CacheExecutionException {
            return this.objectDB.exportAggregatedObjects2(this.varHandler
                        .loadVariableAggregatedObjectInstancesId(varName)
                        .extract(from, size));
        }

        /** {@inheritDoc GalvaVia#setAggregatedObjects(java.lang.String,
         *          de.galvavia.export.java.AggregatedObjects) } */
        public void setAggregatedObjects(String varName,
                    AggregatedObjects obj)
                        throws CacheExecutionException,
                                    UnknownSourceException,
                                    DuplicateVariableException {
            // This follows the import, bind and persist order. The importer called here is
            // importAggregatedObjects, with the flag true.
            this.varHandler.storeVariableAggregatedObjectInstancesId(varName,
                        this.objectDB.importAggregatedObjects(obj, true));
            this.varHandler.storeAllVariablesToDB();
        }

        /** {@inheritDoc GalvaVia#getAggregatedObjectsXML(java.lang.String,
         *          java.io.Writer) } */
        public void getAggregatedObjectsXML(String varName, Writer out)
                    throws UnknownVariableException,
                                CacheExecutionException, IOException,
                                XMLStreamException {
            this.expXML.exportAggregatedObjectsToXML(this.varHandler
                        .loadVariableAggregatedObjectInstancesId(varName), out);
        }

        /** {@inheritDoc GalvaVia#getAggregatedObjectsXML(java.lang.String,
         *          int, int, java.io.Writer) } */
        public void getAggregatedObjectsXML(String varName, int from, int size,
                    Writer out)
                    throws UnknownVariableException,
                                CacheExecutionException, IOException,
                                XMLStreamException {
            this.expXML.exportAggregatedObjectsToXML(this.varHandler
                        .loadVariableAggregatedObjectInstancesId(varName)
                        .extract(from, size), out);
        }

        /** {@inheritDoc GalvaVia#setAggregatedObjectsXML(java.lang.String,
         *          java.io.Reader) } */
        public void setAggregatedObjectsXML(String varName, Reader in)
                    throws CacheExecutionException,
                                UnknownSourceException,
                                DuplicateVariableException,
                                XMLStreamException {
            // This follows the XML import, bind and persist order for aggregated objects.
            this.varHandler.storeVariableAggregatedObjectInstancesId(varName,
                        this.impXML.importAggregatedObjectsFromXML(in));
            this.varHandler.storeAllVariablesToDB();
        }

        /** {@inheritDoc GalvaVia#getAggregatedMappingResult(java.lang.String) } */
        public AggregatedMappingResult getAggregatedMappingResult(String varName)
                    throws UnknownVariableException,
                                CacheExecutionException {
            // Aggregated mapping results use their own lookup and export pair,
            // loadVariableAggregatedMappingResultId and exportAggregatedMappingResult2.
            return this.objectDB.exportAggregatedMappingResult2(this.varHandler
                        .loadVariableAggregatedMappingResultId(varName));
        }

        /** {@inheritDoc GalvaVia#getAggregatedMappingResult(java.lang.String,
         *          int, int) } */
        public AggregatedMappingResult getAggregatedMappingResult(String varName,
                    int from, int size)
                    throws UnknownVariableException,
                                CacheExecutionException {
            return this.objectDB.exportAggregatedMappingResult2(
                        this.varHandler
                        .loadVariableAggregatedMappingResultId(varName)
                        .extract(from, size));
        }

        /** {@inheritDoc GalvaVia#setAggregatedMappingResult(java.lang.String,
         *          de.galvavia.export.java.AggregatedMappingResult) } */
        public void setAggregatedMappingResult(String varName,
                    AggregatedMappingResult map)
                        throws UnknownVariableException,
                                    CacheExecutionException,
                                    DuplicateVariableException,
                                    UnknownSourceException {
            // This follows the same import, bind and persist order as the other setters, here for
            // aggregated mapping results.
            this.varHandler.storeVariableAggregatedMappingResultId(varName,
                        this.objectDB.importAggregatedMappingResult2(map, true));
            this.varHandler.storeAllVariablesToDB();
        }

        /** {@inheritDoc GalvaVia#getAggregatedMappingResultXML(java.lang.String,
         *          java.io.Writer) } */
        public void getAggregatedMappingResultXML(String varName, Writer out)
                    throws UnknownVariableException,
                                CacheExecutionException,
                                XMLStreamException, IOException {
            this.expXML.exportAggregatedMappingResultToXML(this.varHandler
                        .loadVariableAggregatedMappingResultId(varName), out);
        }

        /** {@inheritDoc GalvaVia#getAggregatedMappingResultXML(java.lang.String,
         *          int, int, java.io.Writer) } */
        public void getAggregatedMappingResultXML(String varName, int from,
                    int size, Writer out)
                    throws UnknownVariableException,
                                CacheExecutionException,
                                XMLStreamException, IOException {
            this.expXML.exportAggregatedMappingResultToXML(this.varHandler
                        .loadVariableAggregatedMappingResultId(varName)
                        .extract(from, size), out);
        }

        /** {@inheritDoc GalvaVia#setAggregatedMappingResultXML(java.lang.String,
         *          java.io.Reader) } */
        public void setAggregatedMappingResultXML(String varName, Reader in)
                    throws CacheExecutionException,
                                UnknownSourceException,
                                DuplicateVariableException,
                                XMLStreamException {
            this.varHandler.storeVariableAggregatedMappingResultId(varName,
                    this.impXML.importAggregatedMappingResultFromXML(in));
            this.varHandler.storeAllVariablesToDB();
        }

        /** {@inheritDoc GalvaVia#getInteger(java.lang.String) } */
        public int getInteger(String varName)
                    throws UnknownVariableException,
                                CacheExecutionException {
            // Scalar values come straight from VariableHandler. No ObjectDB or exporter is
            // involved.
            return this.varHandler.loadVariableInteger(varName);
        }

        /** {@inheritDoc GalvaVia#getFloat(java.lang.String) } */
        public float getFloat(String varName)
                    throws UnknownVariableException,
                                CacheExecutionException {
            return this.varHandler.loadVariableFloat(varName);
        }

        /** {@inheritDoc GalvaVia#getString(java.lang.String) } */
        public String getString(String varName)
                    throws UnknownVariableException,
                                CacheExecutionException {
            return this.varHandler.loadVariableString(varName);
        }

        /** {@inheritDoc GalvaVia#clearConsoleMessages() } */
        public void clearConsoleMessages() {
            // Console messages are kept by the parser, so clearing them has no effect on any
            // stored variables.
            this.scriptParser.clearConsoleMessages();
        }

        /** {@inheritDoc GalvaVia#getConsoleMessages() } */
        public String[] getConsoleMessages() {
            return this.scriptParser.getConsoleMessages();
        }

        /** {@inheritDoc GalvaVia#getVarType(java.lang.String) } */
        public int getVarType(String varName) throws UnknownVariableException {
            // The returned int is the type code that getVarAttributes2 compares with the
            // VariableDB constants.
            return this.varHandler.getVarType(varName);
        }

        /** {@inheritDoc GalvaVia#getVarSize(java.lang.String) } */
        public int getVarSize(String varName) throws UnknownVariableException,
                                CacheExecutionException {
            return this.varHandler.getVarSize(varName);
        }

        /** {@inheritDoc GalvaVia#getVarLastChanged(java.lang.String) } */
        public long getVarLastChanged(String varName)
                            throws UnknownVariableException{
            return this.varHandler.getVarLastChanged(varName);
        }

        /** {@inheritDoc GalvaVia#getVarAttributes(java.lang.String) } */
        public String[] getVarAttributes(String varName)
                            throws UnknownVariableException,
                                        CacheExecutionException,
                                        WrongTypeException {
            // The list is converted with an array of exactly its size, so toArray fills that array
            // instead of allocating a second one.
            ArrayList<String> result = this.getVarAttributes2(varName);
            return result.toArray(new String[result.size()]);
        }

        /** {@inheritDoc GalvaVia#getVarAttributes(java.lang.String, boolean) } */
        public String[] getVarAttributes(String varName, boolean domain)
                throws UnknownVariableException,
                    CacheExecutionException,
                    WrongTypeException {
            ArrayList<String> result = this.getVarAttributes2(varName, domain);
            return result.toArray(new String[result.size()]);
        }

        /** {@inheritDoc GalvaVia#getVarAttributes2(java.lang.String) } */
        public ArrayList<String> getVarAttributes2(
                String varName)
                throws UnknownVariableException,
                    CacheExecutionException,
                    WrongTypeException {
            // This passes domain as true by default. The flag only matters for MR and AMR
            // variables, and for those it selects the domain side.
            return this.getVarAttributes2(varName, true);
        }

        /** {@inheritDoc GalvaVia#getVarAttributes2(java.lang.String, boolean) } */
        public ArrayList<String> getVarAttributes2(
                String varName,
                boolean domain)
                throws UnknownVariableException,
                CacheExecutionException,
                WrongTypeException {
            // variable types: 0 = OI, 1 = MR, 2 = AO, 3 = AMR
            switch (this.getVarType(varName)) {
                // For object instances the domain flag is not passed on; all their attributes are
                // returned.
                case VariableDB.O:
                    return this.objectDB.getAllAttributes2(
                            this.varHandler.loadVariableObjectInstancesId(varName));
                // For mapping results the domain flag is forwarded, so ObjectDB picks the domain
                // or range side of the correspondences.
                case VariableDB.MR:
                    return this.objectDB.getAllAttributes2(
                            this.varHandler.loadVariableMappingResultId(varName),domain);
                case VariableDB.AO:
                    return this.objectDB.getAllAttributes2(
                            this.varHandler.loadVariableAggregatedObjectInstancesId(varName));
                // For aggregated mapping results the domain flag is forwarded as well, choosing
                // the side in the same way as for plain mapping results.
                case VariableDB.AMR:
                    return this.objectDB.getAllAttributes2(
                            this.varHandler.loadVariableAggregatedMappingResultId(varName),domain);
                // Any type code other than these four ends in WrongTypeException. The variable
                // exists, since getVarType already resolved it, but it has no attributes to list.
                default:
                    throw new WrongTypeException(
                                "WrongTypeException: Attributes could be only returned for "
                                + "variables of type OI|MR|AO|AMR.");
            }
        }

        /** {@inheritDoc GalvaVia#addObjectInstancesToContext(
         *          de.galvavia.export.java.ObjectInstances) } */
        public void addObjectInstancesToContext(
                ObjectInstances objectInstances)
                throws CacheInitializationException,
                    RepositoryInitializationException,
                    MappingHandlerInitializationException,
                    Exception {
            // isInitialized checks the three subsystems as well as the flag, and may itself throw
            // its declared exceptions before this generic Exception is reached.
            if (!this.isInitialized()) {
                throw new Exception("galvaVia needs to be initialized "
                        + "to add a variable.");
            }
            // The imported instances go into objectDB only. No variable name is bound to the
            // result here and storeAllVariablesToDB is not called.
            this.objectDB.importObjectInstances2(objectInstances, true);
        }

        /** {@inheritDoc GalvaVia#addStringToContext(
         *          java.lang.String, java.lang.String) } */
        public void addStringToContext(String varName, String varValue)
                throws CacheInitializationException,
                    RepositoryInitializationException,
                    MappingHandlerInitializationException,
                    Exception {
            if (!this.isInitialized()) {
                throw new Exception("galvaVia needs to be initialized "
                        + "to add a variable.");
            }
            // The initialization check comes first; the name, value and flag are then handed to
            // VariableHandler as given.
            this.varHandler.storeVariable(varName, varValue, true);
        }


        public void dummy(){
            // Memory is read before and after a garbage-collection request, so the two printed
            // blocks can be compared.
            Runtime runtime = Runtime.getRuntime();
            long freeMem = runtime.freeMemory();
            long maxMem = runtime.maxMemory();
            long totMem = runtime.totalMemory();

            // Bytes are shown as decimal megabytes with one truncated digit. For example,
            // 123456789 / 1000000 gives 123, then 123456789 % 1000000 = 456789 and 456789 / 100000
            // gives 4, so the line prints "123.4 MB". Values are truncated, not rounded.
            System.out.println(" free memory: "+
                                    freeMem/1000000+"."+freeMem%1000000/100000+" MB ");
            System.out.println("  max memory: "+
                                    maxMem/1000000+"."+maxMem%1000000/100000+" MB ");
            System.out.println("total memory: "+
                                    totMem/1000000+"."+totMem%1000000/100000+" MB ");

            System.out.print("Call garbage collector ... ");
            // gc is only a request to the JVM. The second readings may or may not show more free
            // memory.
            runtime.gc();
            System.out.println("done");

            freeMem = runtime.freeMemory();
            maxMem = runtime.maxMemory();
            totMem = runtime.totalMemory();

            System.out.println(" free memory: "+
                                    freeMem/1000000+"."+freeMem%1000000/100000+" MB ");
            System.out.println("  max memory: "+
                                    maxMem/1000000+"."+maxMem%1000000/100000+" MB ");
            System.out.println("total memory: "+
                                    totMem/1000000+"."+totMem%1000000/100000+" MB ");
        }

        /** Returns the execution status of the script parser. */
        public String getExecStatus() {
            // This reads the parser's public field directly, so it returns whatever status the
            // parser held at the moment of the call.
            return this.scriptParser.execStatus;
        }

        /** {@inheritDoc GalvaVia#getConfigFile() } */
        public String getConfigFile() {
            // null is returned whenever the flag is false: before initialize, after a first
            // initialization that failed, and after shutdown.
            return this.initialized ? this.configFile : null;
        }

        /** {@inheritDoc GalvaVia#getInstancesTreeNode(int) } */
        public TreeNodeAggregatedObjects getInstancesTreeNode(int node)
                    throws OperatorExecutionException {
            //TODO: implement
            return null;
        }

        /** {@inheritDoc GalvaVia#getTreeNodeAggregatedObjectsChildren(int) } */
        public TreeNodeMappingType[] getTreeNodeAggregatedObjectsChildren(
                int nodeId) {
            //TODO: implement
            //TODO: check node
            return null;
        }

        /** {@inheritDoc GalvaVia#getTreeNodeMappingTypeChildren(int) } */
        public TreeNodeAggregatedObjects[] getTreeNodeMappingTypeChildren(
                int nodeId) {
            //TODO: implement
            //TODO: check node
            return null;
        }

        /** {@inheritDoc GalvaVia#deleteTreeNode(int) } */
        public void deleteTreeNode(int node) {
            //TODO: implement
            //TODO: check node
        }

        /** {@inheritDoc GalvaVia#executeTreeNode(int) } */
        public void executeTreeNode(int node)
                    throws OperatorExecutionException, WrongTypeException {
            //TODO: implement
            //TODO: check node
        }

        /** {@inheritDoc GalvaVia#unionTreeNode(int[]) } */
        public void unionTreeNode(int[] nodes)
                    throws OperatorExecutionException, WrongTypeException {
            //TODO: implement
            //TODO: check nodes (same parent, same type, type valid?)
        }

        /** {@inheritDoc GalvaVia#aggregateSameTreeNode(int, java.lang.String) } */
        public void aggregateSameTreeNode(int node, String datasource)
                    throws OperatorExecutionException {
            //TODO: implement
        }

        /** {@inheritDoc GalvaVia#createRoot(java.lang.String) } */
        public void createRoot(String var)
                    throws UnknownVariableException,
                                OperatorExecutionException, WrongTypeException,
                                CacheExecutionException {
            //TODO: implement
        }

        /** {@inheritDoc GalvaVia#fulltextSearch(java.lang.String, boolean) } */
        public ObjectInstances fulltextSearch(String query, boolean useFulltextIndex)
                    throws FulltextSearchException {
            //TODO: implement
            return null;
        }

        /** {@inheritDoc GalvaVia#getMappingResultXML(java.lang.String) } */
        public String getMappingResultXML(String varName)
                        throws UnknownVariableException,
                                    CacheExecutionException,
                                    IOException, XMLStreamException {
            // The XML is built in memory. The writer encodes as ISO-8859-1, and characters that
            // charset cannot represent are replaced by the encoder.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            OutputStreamWriter out = new OutputStreamWriter(baos, "ISO-8859-1");
            this.expXML.exportMappingResultToXML(this.varHandler
                        .loadVariableMappingResultId(varName), out);
            // OutputStreamWriter buffers encoded bytes, so without this flush the buffer could
            // still hold the tail of the document and the returned string would be cut short.
            out.flush();
            // The bytes are decoded with the same charset they were encoded with, so every
            // ISO-8859-1 character comes back unchanged.
            return baos.toString("ISO-8859-1");
        }

        /** {@inheritDoc GalvaVia#getMappingResultCSV(java.lang.String, java.lang.String, boolean, boolean) } */
        public String getMappingResultCSV(String varName, String separator,
                                boolean titleIncluded, boolean onlyIdValues)
                    throws UnknownVariableException, CacheExecutionException {
            //TODO: implement            
            return null;            
        }

        /** {@inheritDoc GalvaVia#getObjectInstancesXML(java.lang.String) } */
        public String getObjectInstancesXML(String varName)
                        throws UnknownVariableException,
                                    CacheExecutionException,
                                    IOException, XMLStreamException {
            // This builds the same in-memory ISO-8859-1 buffer as getMappingResultXML, here for an
            // object-instances variable.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            OutputStreamWriter out = new OutputStreamWriter(baos, "ISO-8859-1");
            this.expXML.exportObjectInstancesToXML(this.varHandler
                        .loadVariableObjectInstancesId(varName), out);
            // This flush is needed for the same reason: buffered bytes must reach the byte array
            // before it is read.
            out.flush();
            return baos.toString("ISO-8859-1");
        }

        /** {@inheritDoc GalvaVia#getObjectInstancesCSV(java.lang.String, java.lang.String, boolean, boolean) } */
        public String getObjectInstancesCSV(String varName, String separator,
                boolean titleIncludes, boolean onlyIdValue)
                    throws UnknownVariableException, CacheExecutionException {
            return null;
        }

        /** {@inheritDoc GalvaVia#getAggregatedMappingResultXML(java.lang.String) } */
        public String getAggregatedMappingResultXML(String varName)
                        throws UnknownVariableException,
                                    CacheExecutionException,
                                    IOException, XMLStreamException {
            // This uses the same in-memory buffer, flush and decode sequence, here for an
            // aggregated mapping result.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            OutputStreamWriter out = new OutputStreamWriter(baos, "ISO-8859-1");
            this.expXML.exportAggregatedMappingResultToXML(this.varHandler
                        .loadVariableAggregatedMappingResultId(varName), out);
            out.flush();
            return baos.toString("ISO-8859-1");
        }

        /** {@inheritDoc GalvaVia#getAggregatedMappingResultCSV(java.lang.String, java.lang.String, boolean, boolean) } */
        public String getAggregatedMappingResultCSV(String varName,
                String separator, boolean titleIncluded,
                boolean onlyPrimaryAttributeIdValues)
                    throws UnknownVariableException, CacheExecutionException {
            //TODO: implement
            return null;
        }

        /** {@inheritDoc GalvaVia#getAggregatedObjectsXML(java.lang.String) } */
        public String getAggregatedObjectsXML(String varName)
                        throws UnknownVariableException,
                                    CacheExecutionException,
                                    IOException, XMLStreamException {
            // This uses the same in-memory buffer, flush and decode sequence, here for aggregated
            // objects.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();         
            OutputStreamWriter out = new OutputStreamWriter(baos, "ISO-8859-1");                    
            this.expXML.exportAggregatedObjectsToXML(this.varHandler
                        .loadVariableAggregatedObjectInstancesId(varName), out);
            out.flush();
            return baos.toString("ISO-8859-1");
        }

        /** {@inheritDoc GalvaVia#getAggregatedObjectCSV(java.lang.String, java.lang.String, boolean, boolean) } */
        public String getAggregatedObjectCSV(String varName,
                    String separator,
                    boolean titleIncluded,
                    boolean onlyPrimaryAttributeIdValue)
                    throws UnknownVariableException,
                                CacheExecutionException {
            //TODO: implement
            return null;
        }
    }
