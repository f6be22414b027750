/*
 * Builds the repository database that holds source, mapping and correspondence metadata, and
 * answers queries against it. The constructor takes the database handler from the given cache. It
 * also reads the source directory and the object type hierarchy file name from the "sources"
 * section of the configuration, and collects the drop and create scripts for the cache's database
 * type. init runs those scripts, empties the tables, parses and validates the source descriptions,
 * and inserts them in a fixed sequence of import steps. Most public methods build a short-lived
 * handler from the repository.api package on the shared dbHandler and turn database failures into
 * this package's exceptions.
 */
package de.galvavia.repository;

import de.galvavia.exception.IncompleteRepositoryInitializationContainer;
import de.galvavia.exception.InvalidObjectTypeHierarchyException;
import de.galvavia.exception.MappingGraphInitializationException;
import de.galvavia.exception.MappingGraphOperationException;
import de.galvavia.exception.ModelInitializationException;
import de.galvavia.exception.RepositoryInitializationException;
import de.galvavia.exception.RepositoryOperationException;
import de.galvavia.mapping.CacheDB;
import de.galvavia.model.CorrespondenceDescription;
import de.galvavia.model.LdsDescription;
import de.galvavia.model.MappingDescription;
import de.galvavia.properties.PropertyFileReader;
import de.galvavia.properties.PropertyIniReader;
import de.galvavia.repository.api.AttributeHandler;
import de.galvavia.repository.api.CorrespondenceHandler;
import de.galvavia.repository.api.MappingHandler;
import de.galvavia.repository.api.MappingPathHandler;
import de.galvavia.repository.api.MappingTypeHandler;
import de.galvavia.repository.api.ObjectTypeHandler;
import de.galvavia.repository.api.SourceHandler;
import de.galvavia.repository.api.SourceMappingModelHandler;
import de.galvavia.repository.graph.MappingGraphHandler;
import de.galvavia.utils.DatabaseHandler;
import de.galvavia.utils.array.StringArray;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/* -----------------------------------------------------------------------
 * 
 * Class: RepositoryHandler
 * 
 * Type: Java-Class
 * 
 * Base Class: -
 * 
 * Function: Create, manage and access galvaVia repository
 * 
 * 
 * SubClass: -
 * 
 * 
 * Functions: public void init()
 *                        public void cleanUpRepository()
 * 
 * 
 * -----------------------------------------------------------------------
 */

public class RepositoryHandler {

    private transient final Log log = LogFactory.getLog(this.getClass());
    /**
     * Taken from the CacheDB passed to the constructor rather than opened here. Every handler
     * built in this class runs its statements through this one object, and it is public, so
     * callers can reach it directly.
     */
    public DatabaseHandler dbHandler;

    // Variables for property file
    protected String sourcePath;
    /**
     * Together with sourcePath (the "Path" key), this name from the "ObjectTypeHierarchy" key is
     * handed to SourceDescriptionReader in init. Properties.getProperty returns null for an absent
     * key, so a missing entry reaches the reader as null.
     */
    protected String objTypeHierFileName;
    /**
     * Statements run by createDatabaseSchema, in order: every non-blank piece of drop.sql, then
     * every non-blank piece of create.sql. The list is filled once in the constructor and never
     * cleared, so every call to init replays the same statements.
     */
    protected ArrayList<String> sqlCreateSchema;

    /**
     * The script paths are built from cache.dbTypeName, so each database type needs its own
     * drop.sql and create.sql in a folder of that name under /de/galvavia/dbhandler/. A failure
     * while reading the ini section or either script leaves the constructor through the catch
     * below, so no handler exists with a half-filled statement list.
     */
    public RepositoryHandler(CacheDB cache,
                             String configFile
            ) throws RepositoryInitializationException {
        this.dbHandler = cache.dbHandler;

        sqlCreateSchema = new ArrayList<String>();
 
        //
        // Initialize variables from property file
        //
        Properties sourceProps = new Properties();

        try {

            // Only the "sources" section is used. Its two keys are read after the try, once both
            // scripts have loaded without error.
            sourceProps = new PropertyIniReader(configFile).getSection("sources");
            
            // Splitting on ';' turns each script into single statements, so no statement in these
            // files may contain a semicolon of its own, for example inside a string literal or a
            // procedure body. Example: "DROP TABLE a;\nDROP TABLE b;\n" splits into "DROP TABLE
            // a", "\nDROP TABLE b" and "\n". The first two keep their leading line breaks, and the
            // last is blank and skipped below.
            String[] sqlDrop = new PropertyFileReader("/de/galvavia/dbhandler/" + cache.dbTypeName + "/repository/drop.sql").getContent().split(";");
            String[] sqlCreate = new PropertyFileReader("/de/galvavia/dbhandler/" + cache.dbTypeName + "/repository/create.sql").getContent().split(";");


            log.debug("Adding SQL DROP repository to create schema!\n Property file: /de/galvavia/dbhandler/" + cache.dbTypeName + "/repository/drop.sql");
            // Drop statements are added before any create statement, so createDatabaseSchema
            // removes the old tables before building them again within the same list.
            for (int count = 0; count < sqlDrop.length; count++) {
                // Blank pieces, such as the whitespace after the final semicolon, are skipped
                // instead of being sent to the database as empty statements.
                if (sqlDrop[count] == null || sqlDrop[count].trim().equals("")) {
                    continue;
                }
                sqlCreateSchema.add(sqlDrop[count]);
            }
            log.debug("Adding SQL CREATE repository to create schema!\n Property file: /de/galvavia/dbhandler/" + cache.dbTypeName + "/repository/create.sql");
            for (int count = 0; count < sqlCreate.length; count++) {
                if (sqlCreate[count] == null || sqlCreate[count].trim().equals("")) {
                    continue;
                }
                sqlCreateSchema.add(sqlCreate[count]);
            }

        } catch (Exception e) {
            // Only the message is logged here. The thrown exception carries e.toString(), which
            // also names the exception class, but it does not keep the original as its cause.
            log.error(e.getMessage());
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: Could not read property file.\n" + e.toString());
        }

        // Read outside the try. If the section lacks a key, the field simply stays null instead of
        // failing construction.
        sourcePath = sourceProps.getProperty("Path");
        log.debug("Source description path: " + sourcePath);
        objTypeHierFileName = sourceProps.getProperty("ObjectTypeHierarchy");
        log.debug("Object type hierarchy: " + objTypeHierFileName);

    } // RepositoryHandler


    /**
     * Destroys and rebuilds the whole schema, then imports every source description found under
     * sourcePath. Failures from createDatabaseSchema and cleanUpRepository propagate to the
     * caller. Anything thrown after that is logged and reaches the caller as a
     * RepositoryInitializationException; the repository may then be partly imported.
     */
    public void init() throws RepositoryInitializationException {

        // The schema scripts run first, and then cleanUpRepository empties the tables they
        // created, so the import below starts on empty tables. Both calls sit outside the try, so
        // their exceptions skip this method's logging.
        this.createDatabaseSchema();
        this.cleanUpRepository();
        
        try {

            log.info("\r\nRepository Import\r\n----------------");

            // Parse input files
            log.info("Start parsing ...");
            // Parses the description files under sourcePath. Every import step below reads its
            // lists from this one reader, so it must be fully built before any insert starts.
            SourceDescriptionReader sdr = new SourceDescriptionReader(sourcePath,objTypeHierFileName);
            log.info(" ... finished");


            // Validation
            //
            log.info("Start validating ...");
            //call files readers for the validation
            SourceDescriptionValidator sdv = new SourceDescriptionValidator();
            // Validation does not throw for content problems here. Its findings are kept by the
            // reader, whose error container is then handed to each import step in turn, so
            // validation and import report through one shared container.
            sdr.validate(sdv);
            IncompleteRepositoryInitializationContainer errorContainer = sdr.getErrorContainer();
            log.info("... finished");


            // Insert elements into database
            //    
            log.info("Start importing ...");

            // Object types and mapping types go in before any source, logical sources before
            // mappings, and correspondences last; keep this order when adding a step. Each step
            // returns true on success, but the results are not checked here, so a failure reaches
            // init only as an exception.
            this.importObjectTypeHierarchy(sdr, errorContainer);
            this.importMappingTypes(sdr, errorContainer);
            this.importPhysicalSources(sdr, errorContainer);
            this.importLogicalSources(sdr, errorContainer);
            this.importMappings(sdr, errorContainer);
            this.importSourceMappingModels(sdr, errorContainer);
            this.importCorrespondences(sdr, errorContainer);

            log.info("... finished");

            // Precomputing mapping paths is skipped
            //
            log.info("SKIP Start precomputing mapping paths ...");
            log.info(" finished");
            
            
            // Print error summary
            if (errorContainer.isIncompleteInitialization()) {
                // The summary and details are logged at info level only when the container reports
                // an incomplete initialization. A run without recorded problems logs nothing at
                // this point.
                log.info(errorContainer.getSummary());
                log.info(errorContainer.getDetails());
                log.info(errorContainer.getSummary());
                log.info(errorContainer.getDetails());
            }

        } catch (RepositoryInitializationException e) {
            // Both handlers log the exception and hand it on to the caller, so a failed import
            // is not taken for an initialized repository.
            log.error(e);
            log.error("RepositoryInitializationException: " + e.toString());
            throw e;
        } catch (Exception e) {
            // Any other exception lands here, for example from parsing, from validation, or a
            // runtime exception other than NullPointerException thrown inside an import step. It
            // is wrapped, and only its toString text survives; the original is not attached as the
            // cause.
            log.error(e);
            throw new RepositoryInitializationException("RepositoryInitializationException: " + e.toString());
        }

    } // init


    //
    // Repository Access Functions
    //    


    public String[] getAllMappingNames() throws RepositoryOperationException {
        // Get the name of the current inital source mapping model.
        return this.getAllMappingNames(
            this.getInitialSourceMappingModelName()
        );
    } 
    

    /**
     * Fetches the names for the given model through a fresh MappingHandler. Only SQLException is
     * converted; any other exception from the handler passes through unchanged.
     */
    public String[] getAllMappingNames(
                       String modelName) 
                throws RepositoryOperationException {

        try {
           
            MappingHandler mHandler = new MappingHandler(this.dbHandler);
            ArrayList<String> mappingList = 
                mHandler.getAllMappingNames(modelName);
            // toArray fills the presized array and returns it, so callers get a String[] rather
            // than an Object[]. An empty list gives a zero-length array, not null.
            return mappingList.toArray(new String[mappingList.size()]);

        } catch (SQLException e) {
            throw new RepositoryOperationException(
                "RepositoryOperationException: " +
                "Could not retrieve the mapping name list due to a " +
                "database error (SQL Error). " + e.toString());
        }
    } 
    
    
    /**
     * The no-argument overloads run two queries: first the initial model name, then the
     * descriptions for it. If the first fails, the caller sees the model-name error message, not
     * this method's.
     */
    public MappingDescription[] getAllMappingDescriptions() 
                throws RepositoryOperationException {
        // Get the name of the current inital source mapping model.
        return this.getAllMappingDescriptions(
            this.getInitialSourceMappingModelName()
        );
    }
        

    public MappingDescription[] getAllMappingDescriptions(String modelName) 
                throws RepositoryOperationException {

        try {
           
            MappingHandler mHandler = new MappingHandler(this.dbHandler);
            ArrayList<MappingDescription> mappingList = 
                mHandler.getAllMappingDescriptions(modelName);
            return mappingList.toArray(new MappingDescription[mappingList.size()]);
            
        } catch (SQLException e) {
            throw new RepositoryOperationException(
                "RepositoryOperationException: " +
                "Could not retrieve the description list of all mappings " +
                "due to a " +
                "database error (SQL Error). " + e.toString());
        }
    } 
    
    public MappingDescription[] getSameMappingDescriptions() 
                throws RepositoryOperationException {
        // Get the name of the current inital source mapping model.
        return this.getSameMappingDescriptions(
            this.getInitialSourceMappingModelName()
        );
    }    
    
 
    /**
     * Follows the pattern of getAllMappingDescriptions(String) but asks the handler for the
     * same-mapping descriptions. importSameMappingPaths builds its mapping graph from the
     * no-argument form of this method.
     */
    public MappingDescription[] getSameMappingDescriptions(
                String modelName) 
                throws RepositoryOperationException {

        try {
           
            MappingHandler mHandler = new MappingHandler(this.dbHandler);
            ArrayList<MappingDescription> mappingList = 
                mHandler.getSameMappingDescriptions(modelName);
            return mappingList.toArray(new MappingDescription[mappingList.size()]);
            
        } catch (SQLException e) {
            throw new RepositoryOperationException(
                "RepositoryOperationException: " +
                "Could not retrieve the description list of the same mappings " +
                "due to a " +
                "database error (SQL Error). " + e.toString());
        }
    } 

    public LdsDescription[] getAllLogicalSourceDescriptions() 
                throws RepositoryOperationException {
        // Get the name of the current inital source mapping model.
        return this.getAllLogicalSourceDescriptions(
            this.getInitialSourceMappingModelName()
        );
    }
    
 
    /**
     * Reads the logical source descriptions of the given model through SourceHandler. Unlike most
     * getters here, the error text keeps only getMessage, so the exception class name is not
     * included.
     */
    public LdsDescription[] getAllLogicalSourceDescriptions(
                String modelName) 
                throws RepositoryOperationException {

        try {
           
            SourceHandler sHandler = new SourceHandler(this.dbHandler);
            ArrayList<LdsDescription> sourceList = 
                sHandler.getAllLdsDescriptions(modelName);
            return sourceList.toArray(new LdsDescription[sourceList.size()]);

        } catch (SQLException e) {
            throw new RepositoryOperationException("RepositoryOperationException: " +
                "Could not retrieve the description list of the logical sources. " + e.getMessage());                
        }        
    } 


    /**
     * getMappingType, getMappingExecProp and isBulkMapping each read one property of a named
     * mapping through a new MappingHandler. getMappingExecProp maps to the handler's
     * getMappingExecutionProp.
     */
    public String getMappingType(String mappingName)
                throws RepositoryOperationException {

        try {
           
            MappingHandler mHandler = new MappingHandler(this.dbHandler);
            return mHandler.getMappingType(mappingName);

        } catch (SQLException e) {
            throw new RepositoryOperationException("RepositoryOperationException: " +
                "Could not retrieve the mapping type due to a " +
                "database error (SQL Error). " + e.toString());                
        }        
    }

    
    public String getMappingExecProp(String mappingName)
                throws RepositoryOperationException {

        try {
           
            MappingHandler mHandler = new MappingHandler(this.dbHandler);
            return mHandler.getMappingExecutionProp(mappingName);

        } catch (SQLException e) {
            throw new RepositoryOperationException("RepositoryOperationException: " +
                "Could not retrieve the mapping execution properties " +
                "due to a " +
                "database error (SQL Error). " + e.toString());                
        }        
    }  
  
    public boolean isBulkMapping(String mappingName)
              throws RepositoryOperationException {

      try {
         
          MappingHandler mHandler = new MappingHandler(this.dbHandler);
          return mHandler.isBulkMapping(mappingName);

      } catch (SQLException e) {
          throw new RepositoryOperationException("RepositoryOperationException: " +
              "Could not retrieve the mapping property 'isBulkMapping' " +
              "due to a " +
              "database error (SQL Error). " + e.toString());                
      }        
  }       
    
  /**
   * Instance, query and search mappings are looked up by object type and source together. The
   * handler's array is returned directly, with no list conversion as in the description getters.
   */
  public String[] getInstanceMappings(String objectTypeName, 
                                      String sourceName) 
		  throws RepositoryOperationException {
		  
	  try {
	     
              MappingHandler mHandler = new MappingHandler(this.dbHandler);
	      return mHandler.getInstanceMappings(objectTypeName,
                                                  sourceName);
	  } catch (SQLException e) {
	      throw new RepositoryOperationException("RepositoryOperationException: " +
		  "Could not retrieve the instance mappings " +
		  "due to a " +
		  "database error (SQL Error). " + e.toString());                
	  }        
    }  

  public String[] getQueryMappings(String objectTypeName, 
                                   String sourceName) 
		  throws RepositoryOperationException {
		  
	  try {

              MappingHandler mHandler = new MappingHandler(this.dbHandler);
	      return mHandler.getQueryMappings(objectTypeName,
                                               sourceName);
	  } catch (SQLException e) {
	      throw new RepositoryOperationException("RepositoryOperationException: " +
		  "Could not retrieve the query mappings " +
		  "due to a " +
		  "database error (SQL Error). " + e.toString());                
	  }        
    }  

  public String[] getSearchMappings(String objectTypeName, 
                                    String sourceName) 
		  throws RepositoryOperationException {
		  
	  try {
	     
              MappingHandler mHandler = new MappingHandler(this.dbHandler);
	      return mHandler.getSearchMappings(objectTypeName,
                                                sourceName);
	  } catch (SQLException e) {
	      throw new RepositoryOperationException("RepositoryOperationException: " +
		  "Could not retrieve the search mappings " +
		  "due to a " +
		  "database error (SQL Error). " + e.toString());                
	  }        
    }  



    /**
     * Returns one row per stored path between the two sources for the object type. Rows are filled
     * independently and can differ in length.
     */
    public String[][] getSameMappingPaths(String objectTypeName, 
                                          String startSourceName, 
                                          String endSourceName) 
                throws RepositoryOperationException {

        try {
           
            MappingPathHandler mpHandler = new MappingPathHandler(this.dbHandler);

            // The handler returns a raw List whose elements must be StringArray. Any other element
            // type makes the cast below throw a ClassCastException, which this method does not
            // catch.
            List l = mpHandler.getSameMappingPaths(objectTypeName,
                                          startSourceName,
                                          endSourceName);
            
            // Convert each path into a plain string array
            String[][] resultArray = new String[l.size()][];
            // Example: a list with two paths holding three and two entries gives
            // resultArray.length 2, with rows of length 3 and 2.
            for (int i = 0; i < l.size(); i++) {
                resultArray[i] = ((StringArray) l.get(i)).getArray();
            }

            return resultArray;

        } catch (SQLException e) {
            throw new RepositoryOperationException(
                "RepositoryOperationException: " +
                "Could not retrieve the same mapping paths " +
                "due to a " +
                "database error. " + e.getMessage());                
        }        
    } // getSameMappingPaths

    
    /**
     * Lists the mappings of one source filtered by mapping type name. The handler's array is
     * returned without conversion.
     */
    public String[] getMappingsByType(String sourceName, 
                                      String mappingTypeName) 
                throws RepositoryOperationException {

        try {
            MappingHandler mHandler = new MappingHandler(this.dbHandler);
            return mHandler.getMappingsByType(sourceName, mappingTypeName);

        } catch (SQLException e) {
            throw new RepositoryOperationException("RepositoryOperationException: " +
                "Could not retrieve the mappings " +
                "due to a database error). " + e.getMessage());                
        }        
    } // getMappingsByType


    /**
     * Unlike the mapping and logical source getters, this takes no model name and has no overload
     * that resolves the initial model.
     */
    public CorrespondenceDescription[] getCorrespondenceDescriptions()
                throws RepositoryOperationException {

        try {
            CorrespondenceHandler cHandler = new CorrespondenceHandler(this.dbHandler);
            return cHandler.getAllCorrespondenceDescriptions();


        } catch (SQLException e) {
            throw new RepositoryOperationException("RepositoryOperationException: " +
                "Could not retrieve the attribute correspondences " +
                "due to a " +
                "database error. " + e.getMessage());
        }


    }

    public String[] getAllSourceMappingModelNames()
    throws RepositoryOperationException {

		try {
		    SourceMappingModelHandler smmHandler = 
                        new SourceMappingModelHandler(this.dbHandler);
		    return smmHandler.getAllSourceMappingModelNames();
		} catch (SQLException e) {
		    throw new RepositoryOperationException(
                "RepositoryOperationException:" +
                " Could not retrieve the source mapping model names" +
                " due to a database error. " + e.getMessage());
		}

	} // getAllSourceMappingModelNames


    /**
     * Every no-argument getter above calls this to choose its model, so a failure here blocks all
     * of them.
     */
    public String getInitialSourceMappingModelName()
    throws RepositoryOperationException {

		try {
            SourceMappingModelHandler smmHandler = 
                new SourceMappingModelHandler(this.dbHandler);
		    return smmHandler.getInitialSourceMappingName();
		} catch (SQLException e) {
		    throw new RepositoryOperationException(
                "RepositoryOperationException: " +
                "Could not retrieve the initial source mapping model name " +
                "due to a database error. " + e.getMessage());
		}

	} // getInitialSourceMappingModelName


    /**
     * A return value of -1 from setActiveSourceMappingModel is treated as failure and raised as
     * ModelInitializationException. That exception is not caught by the SQLException clause below,
     * so it reaches the caller unchanged.
     */
    public void setDefaultSourceMappingModel(String modelName)
    throws RepositoryOperationException, ModelInitializationException {

		try {
		    SourceMappingModelHandler smmHandler = 
                        new SourceMappingModelHandler(this.dbHandler);
                if (smmHandler.setActiveSourceMappingModel(modelName) 
                        == -1) {
                    throw new ModelInitializationException(
                        "ModelInitializationException: The source mapping model " 
                        + modelName + " could not be initialized.");
                }
		} catch (SQLException e) {
		    throw new RepositoryOperationException(
                "RepositoryOperationException: " 
                + "Could not update the initial source mapping model " 
                + "due to a database error. " + e.getMessage());
		}

	} // setDefaultSourceMappingModel


    
    //
    // Private functions for import and cleaning 
    //
        
    private boolean importPhysicalSources(SourceDescriptionReader sdr,
                                          IncompleteRepositoryInitializationContainer errorContainer) 
                throws RepositoryInitializationException {

        // Each import helper follows the same scheme. It prints progress to standard output,
        // catches only NullPointerException wherever it arises in the call, including inside the
        // handler, and rethrows it as RepositoryInitializationException, which init passes on
        // unchanged. Other runtime exceptions reach init's general catch instead.
        System.out.print("-- Importing physical sources ... ");
        
        try {

            SourceHandler sHandler = new SourceHandler(this.dbHandler);
            sHandler.insertPhysicalSources(sdr.getPhysicalSourceList(),
                                           errorContainer);
            System.out.println("OK");

            return true;

        } catch (NullPointerException e) {
            System.out.println("Error");
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: "
                + "Could not resolve the list of physical sources to be inserted. "
                + e.getMessage());
        }

    } // importPhysicalSources


    /**
     * Besides NullPointerException, an InvalidObjectTypeHierarchyException from the handler is
     * converted here. Its message points to conflicts with data already in the repository. This
     * step logs its start through the logger, while the other helpers print to standard output.
     */
    private boolean importObjectTypeHierarchy(
                      SourceDescriptionReader sdr,
                      IncompleteRepositoryInitializationContainer errorContainer) 
                throws RepositoryInitializationException {

        log.info("\n-- Importing object type hierarchy ... ");
        
        try {
                    
            ObjectTypeHandler otHandler = new ObjectTypeHandler(this.dbHandler);
            otHandler.insertObjectTypeHierarchy(
                      sdr.getObjectTypeHierarchy(),
                      errorContainer);
            
            log.info("OK");

            return true;

        } catch (NullPointerException e) {
            System.out.println("Error");
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: Could not resolve the tree " +
                "of object types to be inserted. " + e.getMessage());
        } catch (InvalidObjectTypeHierarchyException e) {
            System.out.println("Error");
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: Could not insert " +
                "the object type hierarchy due to hierarchy inconsistencies " +
                "to the existing data in the repository. " + 
                e.getMessage());
        }

    } // importObjectTypeHierarchy


    private boolean importMappingTypes(SourceDescriptionReader sdr,
                                       IncompleteRepositoryInitializationContainer errorContainer) 
                throws RepositoryInitializationException {

        System.out.print("-- Importing mapping types ... ");
        
        try {
            
            // Mapping types are inserted before any physical or logical source in init.
            MappingTypeHandler mtHandler = new MappingTypeHandler(this.dbHandler);
            mtHandler.insertMappingTypeElements(
                        sdr.getMappingTypeElementList(),
                                                                errorContainer);
            System.out.println("OK");


            return true;

        } catch (NullPointerException e) {
            System.out.println("Error");
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: "
                + "Could not resolve the list of mapping types to be inserted. "
                + e.getMessage());
        }

    } // importMappingTypes


    private boolean importLogicalSources(SourceDescriptionReader sdr,
                                         IncompleteRepositoryInitializationContainer errorContainer) 
                throws RepositoryInitializationException {

        System.out.print("-- Importing logical sources and corresponding attributes ... ");


        try {

            // Both handlers share dbHandler. Logical sources are inserted first, and then their
            // attributes from the same element list of the reader.
            SourceHandler sHandler = new SourceHandler(this.dbHandler);
            AttributeHandler aHandler = new AttributeHandler(this.dbHandler);
            
            sHandler.insertLogicalSources(
                        sdr.getLogicalSourceElementList(),
                                                         errorContainer);

            aHandler.insertAttributes(
                        sdr.getLogicalSourceElementList(),
                                                         errorContainer);

            System.out.println("OK");

            return true;

        } catch (NullPointerException e) {
            System.out.println("Error");
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: "
                + "Could not resolve the list of logical source to " +
                "be inserted. " + e.getMessage());
        }   

    } // importLogicalSources


    private boolean importMappings(SourceDescriptionReader sdr,
                                   IncompleteRepositoryInitializationContainer errorContainer) 
                throws RepositoryInitializationException {

        System.out.print("-- Importing mappings ... ");


        try {
            
            // Runs after the logical sources and attributes are in place. It receives the same
            // error container as the earlier steps.
            MappingHandler mHandler = new MappingHandler(this.dbHandler);
            mHandler.insertMappings(
                      sdr.getMappingTypeElementList(),
                                                     errorContainer);

            System.out.println("OK");
    
            return true;
            
        } catch (NullPointerException e) {
            System.out.println("Error");
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: "
                + "Could not resolve the list of mappings to be " +
                "inserted. " + e.getMessage());
        }   
    
    } // importMappings


    private boolean importSourceMappingModels(SourceDescriptionReader sdr,
                                              IncompleteRepositoryInitializationContainer errorContainer) 
                throws RepositoryInitializationException {

        System.out.print("-- Importing predefined source mapping models ... ");

        try {

            System.out.println("OK");

            // Runs after mappings and before correspondences in init.
            SourceMappingModelHandler smmHandler = new SourceMappingModelHandler(this.dbHandler);
            smmHandler.insertSourceMappingModels(
                        sdr.getSourceMappingModelList(), 
                        errorContainer);

            return true;

        } catch (NullPointerException e) {
            System.out.println("Error");
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: "
                + "Could not resolve the list of mappings to be inserted. "
                + e.getMessage());
        }
          
    } // importSourceMappingModels

        
    private boolean importCorrespondences(SourceDescriptionReader sdr,
                                          IncompleteRepositoryInitializationContainer errorContainer) 
                throws RepositoryInitializationException {

        System.out.print("-- Importing attribute correspondences ... ");

        try {
            
            // The last import step in init, run once every other kind of element has been
            // inserted.
            CorrespondenceHandler cHandler = new CorrespondenceHandler(this.dbHandler);
            cHandler.insertAttributeCorrespondences(
                        sdr.getCorrespondenceList(),
                                                       errorContainer);
    
            System.out.println("OK");
    
            return true;
            
        } catch (NullPointerException e) {
            System.out.println("Error");
            throw new RepositoryInitializationException(
                    "RepositoryInitializationException: "
                    + "Could not resolve the list of attribute correspondences " +
                    "to be inserted. " + e.getMessage());
        }   
    } // importCorrespondences
    

    /**
     * init does not call this method; the platform's full start (GalvaViaImpl) calls it once after
     * init, which empties the path tables. The graph is built from the same-mapping descriptions of the initial model. A
     * RepositoryOperationException from reading them propagates unchanged.
     */
    public void importSameMappingPaths()
                throws RepositoryInitializationException,
                       RepositoryOperationException {

        try {
            // The mapping graph is built in memory from the same-mapping descriptions of the
            // initial model. Its paths are then written in a single importMappingPath call.
            MappingGraphHandler mgHandler =
                new MappingGraphHandler(
                    this.getSameMappingDescriptions());
                
            List l = mgHandler.getGraphPaths();
            MappingPathHandler mpHandler = new MappingPathHandler(
                this.dbHandler);
            mpHandler.importMappingPath(l, true);

        } catch (MappingGraphInitializationException e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: "
                + "Could not initialize the mapping graph. "
                + e.toString());
        } catch (MappingGraphOperationException e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: "
                + "An error occured while performing a mapping graph operation. "
                + e.getMessage());
        } catch (SQLException e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: "
                + e.getMessage());
        } catch (NullPointerException e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: "
                + "Could not resolve the list of mapping paths to " +
                "be inserted. " + e.getMessage());
        }

    }

    
    /**
     * Removes one source in this order: correspondence data, attributes, mappings, logical
     * sources, then the physical source. Each step has its own try. A failure stops the remaining
     * steps, and deletions already made are not undone by this method.
     */
    public void cleanSourceMappingModel(String sourceName)
                throws RepositoryInitializationException {

        System.out.println("Repository Cleaning");
        System.out.println("-------------------");
        System.out.print("-- Cleaning the source mapping model ... ");

        // delete correspondence related data
        try {

            CorrespondenceHandler cHandler = new CorrespondenceHandler(this.dbHandler);
            // These three deletions receive no source name, unlike the attribute, mapping and
            // source deletions that follow.
            cHandler.deleteAttributeExpressionRelations();
            cHandler.deleteExpressions();
            cHandler.deleteAttributeCorrespondences();

        } catch (Exception e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.getMessage());
        }


        // delete attributes from database
        try {

            AttributeHandler aHandler = new AttributeHandler(this.dbHandler);
            aHandler.deleteAttributes(sourceName);

        } catch (Exception e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.getMessage());
        }

        
        // delete mapping relation related data
        try {

            MappingHandler mHandler = new MappingHandler(this.dbHandler);
            mHandler.deleteMappings(sourceName);

        } catch (Exception e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.getMessage());
        }


        // Declared outside the try so the handler built for logical sources can be reused for the
        // physical source. The compiler accepts the later use because the catch below always
        // throws.
        SourceHandler sHandler;
        
        // delete logical sources from database
        try {

            sHandler = new SourceHandler(this.dbHandler);
            sHandler.deleteLogicalSources(sourceName);

        } catch (Exception e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.getMessage());
        }


        // delete physical source from database
        try {

            sHandler.deletePhysicalSource(sourceName);

        } catch (Exception e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.getMessage());
        }

        System.out.println(" finished");


    } // cleanSourceMappingModel

    /**
     * The mapping types of the object type are deleted before the object type itself. If the first
     * step fails, the object type stays in place.
     */
    public void cleanUpDomainModel(String objectTypeName)
                throws RepositoryInitializationException {

        System.out.println("Repository Cleaning");
        System.out.println("-------------------");
        System.out.print("-- Cleaning the domain model of unassociated objects ... ");


        // delete mapping types of the object type
        try {

            MappingTypeHandler mtHandler = new MappingTypeHandler(this.dbHandler);
            mtHandler.deleteMappingTypes(objectTypeName);

        } catch (Exception e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.getMessage());
        }


        // delete the object type from database
        try {

            ObjectTypeHandler otHandler = new ObjectTypeHandler(this.dbHandler);
            otHandler.deleteObjectType(objectTypeName);

        } catch (Exception e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.getMessage());
        }

        System.out.println(" finished");


    } // cleanUpDomainModel


    /**
     * Deletes unassociated object types first and unassociated mapping types second. The rule for
     * which rows count as unassociated lives in the two handlers.
     */
    public void cleanUpDomainModel()
                throws RepositoryInitializationException {

        System.out.println("Repository Cleaning");
        System.out.println("-------------------");
        System.out.print("-- Cleaning the domain model of unassociated objects ... ");


        // delete unassociated object types
        try {

            ObjectTypeHandler otHandler = new ObjectTypeHandler(this.dbHandler);
            otHandler.deleteUnAssociatedObjectTypes();

        } catch (Exception e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.getMessage());
        }


        // delete unassociated mapping types
        try {

            MappingTypeHandler mtHandler = new MappingTypeHandler(this.dbHandler);
            mtHandler.deleteUnAssociatedMappingTypes();

        } catch (Exception e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.getMessage());
        }


        System.out.println(" finished");


    } // cleanUpDomainModel
    
    
    /**
     * Called by init right after the schema scripts. It empties attributes, mappings, logical
     * sources, physical sources, object types and mapping types, in that order. It calls no
     * correspondence or mapping path deletion.
     */
    public void cleanUpRepository()
                throws RepositoryInitializationException {
        
        log.debug("\nRepository Cleaning\n" +
                       "-------------------\n" +
                       "-- Cleaning the source mapping model ... ");

        // delete attributes from database
        try {

            AttributeHandler aHandler = new AttributeHandler(this.dbHandler);
            aHandler.deleteAttributes();

        } catch (Exception e) {
            log.error(e.getMessage());
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.toString());
        }
        
        // delete mapping descriptions
        try {

            MappingHandler mHandler = new MappingHandler(this.dbHandler);
            mHandler.deleteMappings();

        } catch (Exception e) {
            log.error(e.getMessage());
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.toString());
        }

        // Shared by the next two blocks, in the same way as in cleanSourceMappingModel.
        SourceHandler sHandler;

        // delete logical sources from database
        try {

            sHandler = new SourceHandler(this.dbHandler);
            sHandler.deleteLogicalSources();

        } catch (Exception e) {
            log.error(e.getMessage());
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.toString());
        }


        // delete physical sources from database
        try {

            sHandler.deletePhysicalSources();

        } catch (Exception e) {
            log.error(e.getMessage());
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.toString());
        }

        log.debug("\n... finished!\n" +
                       "-- Cleaning the domain model ... ");


        // delete object type from database
        try {

            ObjectTypeHandler otHandler = new ObjectTypeHandler(this.dbHandler);
            
            otHandler.deleteObjectTypes();

        } catch (Exception e) {
            log.error(e.getMessage());
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.toString());
        }


        // delete mapping types
        try {

            MappingTypeHandler mtHandler = new MappingTypeHandler(this.dbHandler);
            
            mtHandler.deleteMappingTypes();

        } catch (Exception e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.getMessage());
        }


        log.debug("\n... finished\n" + "--- cleanUpRepository ");

    } // cleanUpRepository
    
    
    /**
     * Deletes stored mapping paths through the same MappingPathHandler type that
     * importSameMappingPaths writes with. init calls neither of the two.
     */
    public void cleanMaterializedMappingPaths()
                throws RepositoryInitializationException {
        
        try {

            MappingPathHandler mpHandler = new MappingPathHandler(this.dbHandler);
            mpHandler.deleteMappingPaths();

        } catch (Exception e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: " + e.getMessage());
        }

    }

   
    /**
     * Checks whether the database connections of the repository are alive.
     *
     * @return true if the database connections are alive
     * @throws RepositoryInitializationException
     */
    public boolean isInitialized() throws RepositoryInitializationException {
        
        try {
            
            // Only the connection state is checked. A true result does not show that init has run
            // or that the tables hold any data.
            return dbHandler.isDbConnectionsAlive();
            
        } catch (SQLException e) {
            throw new RepositoryInitializationException(
                "RepositoryHandler.isInitialized(): " + e.toString());
        }
        
    }

    
    /**
     *
     * Create the database schema of the repository database.
     *
     *
     * @throws RepositoryInitializationException
     */
    private void createDatabaseSchema()
                throws RepositoryInitializationException {
        
        log.debug("Creating database schema!");
        
        try {
            // All drop and create statements go to the database in one executeDml call, in the
            // order the constructor collected them. Any failure is rethrown with only its message.
            dbHandler.executeDml(sqlCreateSchema.toArray(new String[sqlCreateSchema.size()]));
        } catch (Exception e) {
            throw new RepositoryInitializationException(
                "RepositoryInitializationException: Can't create repository database schema.\n" + e.getMessage());
        }
        
    }
    

}// RepositoryHandler
