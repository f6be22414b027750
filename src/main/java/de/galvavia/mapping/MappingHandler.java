package de.galvavia.mapping;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.CacheInitializationException;
import de.galvavia.exception.IncompleteMappingHandlerInitializationException;
import de.galvavia.exception.MappingExecutionException;
import de.galvavia.exception.MappingHandlerInitializationException;
import de.galvavia.exception.MappingInitializationException;
import de.galvavia.exception.RepositoryOperationException;
import de.galvavia.exception.UnknownMappingException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.mapping.cache.MappingCache;
import de.galvavia.mapping.csv.MappingCSV;
import de.galvavia.mapping.java.MappingJava;
import de.galvavia.mapping.sql.MappingSQL;
import de.galvavia.mapping.xml.MappingXMLDB;
import de.galvavia.mapping.xml.MappingXMLFile;
import de.galvavia.mapping.xml.MappingXMLStream;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.MappingDescription;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.properties.PropertyIniReader;
import de.galvavia.repository.RepositoryHandler;
import de.galvavia.utils.ClassResolver;
import de.galvavia.utils.WefuseProperties;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MappingHandler {

  private final transient Log log = LogFactory.getLog(getClass());

  /**
   * All initialized mappings by mapping name
   */
  private Hashtable<String, Mapping> allMappings;
  /**
   * caching mechanism
   */
  private MappingExecutionDB mapExecDB;
  /**
   * Handles back-end database requests
   */
  private RepositoryHandler reposHandler;
  public String MAPPARAMSEP;
  private String tempDir;
  private ClassResolver classResolver;
  private WefuseProperties properties;

  @SuppressWarnings("boxing")
  public MappingHandler(RepositoryHandler reposHandler, MappingExecutionDB mapExecDB, WefuseProperties properties, String configFile, ClassResolver classResolver)
      throws MappingHandlerInitializationException, IncompleteMappingHandlerInitializationException {

    this.properties = properties;

    // separator between mapping name and parameter string
    char[] mapParamSep = {'\u0002', '\u0003'};
    this.MAPPARAMSEP = new String(mapParamSep);
    try {
      Properties props = new PropertyIniReader(configFile).getSection("mapping");
      this.tempDir = props.getProperty("TempDir");
    } catch (FileNotFoundException e) {
      throw new MappingHandlerInitializationException(
          "MappingHandlerInitializationException: Could not find property file.\n" + e.toString());
    } catch (IOException e) {
      throw new MappingHandlerInitializationException(
          "MappingHandlerInitializationException: Could not read property file.\n" + e.toString());
    }
    this.reposHandler = reposHandler;
    this.mapExecDB = mapExecDB;
    this.classResolver = classResolver;
    this.allMappings = new Hashtable<String, Mapping>();
    init();
  }

  public void init() throws MappingHandlerInitializationException, IncompleteMappingHandlerInitializationException {

    String incompleteException = "";
    MappingDescription[] allMapDescr = new MappingDescription[0];

    this.allMappings.clear();

    try {
      allMapDescr = this.reposHandler.getAllMappingDescriptions();
    } catch (RepositoryOperationException e) {
      incompleteException = e.toString();
    }

    for (int count = 0; count < allMapDescr.length; count++) {
      Mapping newMapping = null;
      String mappingName = allMapDescr[count].mappingName;
      String mappingBinding = allMapDescr[count].executionType;
      try {
        if (mappingBinding.equalsIgnoreCase("JAVA")) {
          newMapping = new MappingJava(allMapDescr[count], this.classResolver);
        } else if (mappingBinding.equalsIgnoreCase("SQL")) {
          newMapping = new MappingSQL(allMapDescr[count]);
        } else if (mappingBinding.equalsIgnoreCase("CSV")) {
          newMapping = new MappingCSV(allMapDescr[count]);
        } else if (mappingBinding.equalsIgnoreCase("CACHE")) {
          newMapping = new MappingCache(allMapDescr[count]);
        } else if (mappingBinding.equalsIgnoreCase("XML-DB")) {
          newMapping = new MappingXMLDB(allMapDescr[count]);
        } else if (mappingBinding.equalsIgnoreCase("XML-FILE")) {
          newMapping = new MappingXMLFile(allMapDescr[count]);
        } else if (mappingBinding.equalsIgnoreCase("XML-STREAM")) {
          newMapping = new MappingXMLStream(allMapDescr[count]);
        }

        // check if there was a match with the mapping binding
        if (newMapping != null) {
          this.mapExecDB.storeMapping(newMapping);
          newMapping.mapDescr.tempDir = this.tempDir;
          this.allMappings.put(mappingName, newMapping);
        } else {
          incompleteException += "\nUnknown mapping binding " + mappingBinding + " for mapping " + mappingName;
        }
      } catch (MappingInitializationException e) {
        incompleteException += "\nMappingInitializationException for " + mappingName + "\n" + e.toString();
      } catch (CacheInitializationException e) {
        incompleteException += "\nCacheInitializationException for " + mappingName + "\n" + e.toString();
      }
    }
    if (!incompleteException.equalsIgnoreCase("")) {
      throw new IncompleteMappingHandlerInitializationException(
          "MappingHandlerInitializationException: Can't initialize the following mappings: " + incompleteException);
    }
  }

  public boolean isMappingsInitialized() throws MappingHandlerInitializationException {
    try {
      for (Iterator<Mapping> i = this.allMappings.values().iterator(); i.hasNext(); ) {
        Mapping m = i.next();
        this.log.debug("Mapping '" + m.toString() + "': " + m.isInitialized());
        if (!m.isInitialized()) {
          return false;
        }
      }
    } catch (MappingInitializationException e) {
      throw new MappingHandlerInitializationException(e.toString());
    }

    return true;
  }

  /*
   * calls the close mapping routine for each mapping
   * should be called before destruction of an instance of this class, to release resources used by the mappings
   */
  public void closeAllMappings() throws MappingHandlerInitializationException {
    this.log.debug("Close mappings.");
    try {
      for (Iterator<Mapping> i = this.allMappings.values().iterator(); i.hasNext(); ) {
        Mapping m = i.next();
        this.log.debug("Close mapping '" + m.toString() + "'");
        m.closeMapping();
        m = null;
      }
    } catch (MappingInitializationException e) {
      throw new MappingHandlerInitializationException(e.toString());
    }
  }

  /*
   * Performs the query generating mapping
   * @param inputObjectIds input objects
   * @param mapName full mapname, can contain parameter string
   * @returns generated queries
   */
  public ArrayList<String> executeQueryGenMapping(ObjectInstancesId inputObjectIds, String mapName)
      throws UnknownMappingException, MappingExecutionException, CacheExecutionException {

    Mapping execMap = getMapping(mapName);
    if (inputObjectIds.size() == 0) {
      return new ArrayList<String>();
    }
    return execMap.executeQueryGenMapping(this.mapExecDB.objectDB.exportObjectInstances2(inputObjectIds));
  }

  /*
   * performs the id mapping
   * @param mapName full mapname can contain parameter string
   */
  @SuppressWarnings("boxing")
  public MappingResultId executeIdMapping2(ObjectInstancesId inputObjectIds, String mapName)
      throws MappingExecutionException, UnknownMappingException, UnknownSourceException {

    boolean inverse = mapName.startsWith("^");
    if (inverse) {
      mapName = mapName.substring(1);
    }

    Mapping execMap = getMapping(mapName);
    if (((!inverse && inputObjectIds.ldsId != execMap.inputLDSId) || (inverse && inputObjectIds.ldsId != execMap.outputLDSId))) {
      throw new MappingExecutionException(
          "MappingExecutionException: false object input type for " + ((inverse) ? "inverse " : "") + "mapping " + mapName);
    }
    if (inputObjectIds.size() == 0) {
      return inverse ? new MappingResultId(execMap.outputLDSId, execMap.inputLDSId) : new MappingResultId(execMap.inputLDSId, execMap.outputLDSId);
    }
    try {
      MappingResult mapResult = null;
      if (!inverse && !execMap.isCacheMapping) {
        this.log.debug("Execute mapping ... load ... ");
        ArrayList<ObjectInstancesId> execObjects = this.mapExecDB.getInputObjects(inputObjectIds, execMap).split(execMap.mapDescr.safePointSize);
        int count = 0;
        for (ObjectInstancesId current : execObjects) {
          count++;
          this.log.debug("call" + count + " ... ");
          mapResult = execMap.executeIdMapping(this.mapExecDB.objectDB.exportObjectInstances2(current));
          this.log.debug("store mapping" + count + " ... ");
          this.mapExecDB.storeMappingResult(current, mapResult, execMap, inverse);
        }
        this.log.debug("done");
      }
      return this.mapExecDB.loadMappingResult(inputObjectIds, execMap, inverse);
    } catch (CacheExecutionException e) {
      throw new MappingExecutionException(
          "MappingExecutionException: Could not execute " + ((inverse) ? "inverse " : "") + "mapping " + mapName + "\n" + e.toString());
    }
  }

  /*
   * Performs the matcher
   * @param mapResult input candidates
   * @param matcherName full matcher name (can contain parameter string)
   * @returns matched correspondences
   */
  @SuppressWarnings("boxing")
  public MappingResultId executeMatcher(MappingResultId mapResult, String matcherName)
      throws UnknownMappingException, MappingExecutionException, SQLException, CacheExecutionException, UnknownSourceException {

    Mapping execMap = getMapping(matcherName);
    if (mapResult.inputLDSId != execMap.inputLDSId || mapResult.outputLDSId != execMap.outputLDSId) {
      throw new MappingExecutionException("MappingExecutionException: false object input / output type for matcher " + matcherName);
    }
    if (mapResult.size() == 0) {
      return new MappingResultId(mapResult.inputLDSId, mapResult.outputLDSId);
    }

    // no caching -> execute the matcher part by part
    this.log.debug("Execute matcher ... load NO CACHING ... ");
    ArrayList<MappingResultId> execMapResult = mapResult.split(execMap.mapDescr.safePointSize);
    int count = 0;
    MappingResultId result = new MappingResultId(mapResult.inputLDSId, mapResult.outputLDSId);
    for (MappingResultId current : execMapResult) {
      count++;
      this.log.debug("call " + count + " ... ");
      MappingResult matchResult = execMap.executeMatcher(this.mapExecDB.objectDB.exportMappingResult2(current));
      result.correspondences.putAll(this.mapExecDB.objectDB.importMappingResult2(matchResult, true, false, false).correspondences);
    }
    this.log.debug("done");
    return result;
  }

  /*
   *  Performs the matcher
   *  @param leftObjects left candidates
   *  @param rightObjects right candidates
   *  @param matcherName full matcher name for matching (can contain parameter string)
   *  @returns matched correspondences
   */
  public MappingResultId executeMatcher(ObjectInstancesId leftObjects, ObjectInstancesId rightObjects, String matcherName)
      throws UnknownMappingException, MappingExecutionException, SQLException, CacheExecutionException, UnknownSourceException {

    // Calculates the cross product of the input LDS
    // Goes through both object sets
    MappingResultId inputMap = new MappingResultId(leftObjects.ldsId, rightObjects.ldsId);
    for (int leftId : leftObjects.objects) {
      for (int rightId : rightObjects.objects) {
        inputMap.correspondences.put(new CorrespondenceIds(leftId, rightId), new CorrespondenceMeta());
      }
    }
    return executeMatcher(inputMap, matcherName);
  }

  /*
   * executes the query mapping
   * @param query query string
   * @param mappingName full mapName (can contain parameter string)
   */
  public ObjectInstancesId executeQueryMapping(String query, String mappingName) throws MappingExecutionException, UnknownMappingException {
    Mapping execMap = getMapping(mappingName);
    try {
      ObjectInstancesId result = this.mapExecDB.getQueryResult(query, execMap, false);
      // return the result if mapping is a cache mapping or we got results from the database
      if (execMap.isCacheMapping || result.size() > 0) {
        return result;
      }
      execMap.mapDescr.setParamString("");
      ObjectInstances queryResult = execMap.executeQueryMapping(execMap.mapDescr, query);
      this.mapExecDB.storeQueryMappingResult(query, queryResult, execMap);
      return this.mapExecDB.getQueryResult(query, execMap, true);
    } catch (CacheExecutionException e) {
      throw new MappingExecutionException("MappingExecutionException: Could not execute mapping " + mappingName + "\n" + e.toString());
    }
  }

  /*
   * executes the query mapping for several queries at once
   */
  @SuppressWarnings("boxing")
  public ObjectInstancesId executeBulkQueryMapping(ArrayList<String> queries, String mappingName) throws MappingExecutionException, UnknownMappingException {
    Mapping execMap = getMapping(mappingName);
    try {
      ObjectInstancesId result = null;
      ObjectInstancesId qResult = null;
      ArrayList<String> toQuery = new ArrayList<String>();
      for (String query : queries) {
        qResult = this.mapExecDB.getQueryResult(query, execMap, false);
        if (qResult.size() == 0) { toQuery.add(query); }
        if (result == null) {
          result = qResult;
        } else {
          result.objects.addAll(qResult.objects);
        }
      }
      // return the result if mapping is a cache mapping or all queries had results in the database
      if (execMap.isCacheMapping || (toQuery.size() == 0)) {
        return result;
      }
      execMap.mapDescr.setParamString("");
      HashMap<String, ObjectInstances> queryResult = execMap.executeBulkQueryMapping(execMap.mapDescr, toQuery);
      for (String query : queryResult.keySet()) {
         this.mapExecDB.storeQueryMappingResult(query, queryResult.get(query), execMap);
      }
      // get result again
      result = null;
      qResult = null;
      for (String query : queries) {
        qResult = this.mapExecDB.getQueryResult(query, execMap, true);
        if (result == null) {
          result = qResult;
        } else {
          result.objects.addAll(qResult.objects);
        }
      }
      return result;
    } catch (CacheExecutionException e) {
      throw new MappingExecutionException("MappingExecutionException: Could not execute mapping " + mappingName + "\n" + e.toString());
    }
  }

  /*
   * executes the search mapping
   * @param keywords
   * @param mappingName
   */
  public ObjectInstancesId executeSearchMapping(String keywords, String mappingName) throws MappingExecutionException, UnknownMappingException {
    Mapping execMap = getMapping(mappingName);
    try {
      ObjectInstancesId result = this.mapExecDB.getQueryResult(keywords, execMap, false);
      // return the result if mapping is a cache mapping or we got results from the database
      if (execMap.isCacheMapping || result.size() > 0) {
        return result;
      }
      ObjectInstances searchResult = execMap.executeSearchMapping(execMap.mapDescr, keywords);
      this.mapExecDB.storeQueryMappingResult(keywords, searchResult, execMap);
      return this.mapExecDB.getQueryResult(keywords, execMap, true);
    } catch (CacheExecutionException e) {
      throw new MappingExecutionException("MappingExecutionException: Could not execute mapping " + mappingName + "\n" + e.toString());
    }
  }

  /*
   * gets all the MappingDescription Objects
   */
  public MappingDescription[] getAllMappings() {
    Mapping[] mappings = this.allMappings.values().toArray(new Mapping[this.allMappings.size()]);
    MappingDescription[] result = new MappingDescription[mappings.length];
    for (int count = 0; count < mappings.length; count++) {
      result[count] = mappings[count].mapDescr;
    }
    return result;
  }

  public ObjectInstancesId storeObjectInstances(ObjectInstances objects, boolean getResult) throws CacheExecutionException, UnknownSourceException {
    return this.mapExecDB.objectDB.importObjectInstances2(objects, getResult);
  }

  public void storeMappingExecutionResult(MappingResult mapResult) throws CacheExecutionException, UnknownMappingException, UnknownSourceException  {
    Mapping mapping = this.getMapping(mapResult.mappingName);
    mapping.mapDescr.paramString = null;
    this.mapExecDB.storeMappingResult(new ObjectInstancesId(mapping.inputLDSId), mapResult, mapping, false);

  }

  /**
   * gets the mapping, splits the mapping name and param string from the object and sets the param string
   * @param mapping mapping name
   * @return mapping object
   * @throws UnknownMappingException
   */
  public Mapping getMapping(String mapping) throws UnknownMappingException {
    String param = null;
    String mapName = new String(mapping);
    int pos = mapping.indexOf(this.MAPPARAMSEP);
    if (pos > 0) {
      mapName = mapping.substring(0, pos);
      param = mapping.substring(pos + this.MAPPARAMSEP.length(), mapping.length());
    }
    Mapping result = this.allMappings.get(mapName);
    if (result == null) {
      throw new UnknownMappingException("Unknown mapping " + mapName);
    }
    result.mapDescr.setParamString(param);
    return result;
  }

  public boolean containsMapping(String mapName) {
    if (this.allMappings.get(mapName) != null) {
      return true;
    }
    return false;
  }

  public void setCache(MappingExecutionDB.CacheMode cacheValue) {
    this.mapExecDB.setCache(cacheValue);
  }

  public ClassResolver getClassResolver() {
    return classResolver;
  }

  public void setClassResolver(ClassResolver classResolver) {
    this.classResolver = classResolver;
  }
}
