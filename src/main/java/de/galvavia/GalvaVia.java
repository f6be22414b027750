package de.galvavia;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.CacheInitializationException;
import de.galvavia.exception.DataImportException;
import de.galvavia.exception.DuplicateVariableException;
import de.galvavia.exception.FulltextSearchException;
import de.galvavia.exception.MappingHandlerInitializationException;
import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.exception.ParseException;
import de.galvavia.exception.RepositoryInitializationException;
import de.galvavia.exception.RepositoryOperationException;
import de.galvavia.exception.UnknownMappingException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.exception.UnknownVariableException;
import de.galvavia.exception.UserInteractionException;
import de.galvavia.exception.WrongTypeException;
import de.galvavia.export.java.AggregatedMappingResult;
import de.galvavia.export.java.AggregatedObjects;
import de.galvavia.export.java.Correspondence;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.LdsDescription;
import de.galvavia.model.MappingDescription;
import de.galvavia.model.OperatorDescription;
import de.galvavia.model.TreeNodeAggregatedObjects;
import de.galvavia.model.TreeNodeMappingType;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import javax.xml.stream.XMLStreamException;

/**
 * The public API of the galvaVia platform: script execution, variables as Java objects, XML and CSV,
 * and the metadata of operators, mappings and sources. GalvaViaImpl implements it.
 */
public interface GalvaVia {

    /**
     * Returns script modules.
     */
    String[] getScriptModules(String script) throws ParseException;

    /**
     * Executes script.
     */
    void executeScript(String script) throws UnknownVariableException, ParseException, OperatorExecutionException, UnknownSourceException, UnknownMappingException, WrongTypeException, DuplicateVariableException, CacheExecutionException, UserInteractionException;

    /**
     * Executes module.
     */
    void executeModule(String module) throws UnknownVariableException, ParseException, OperatorExecutionException, UnknownSourceException, UnknownMappingException, WrongTypeException, DuplicateVariableException, CacheExecutionException, UserInteractionException;

    /**
     * Empties cache.
     */
    void emptyCache() throws CacheExecutionException;

    /**
     * Empties variables.
     */
    void emptyVariables() throws CacheExecutionException;

    /**
     * Returns all variables object instances.
     */
    String[] getAllVariablesObjectInstances();

    /**
     * Returns all variables mapping result.
     */
    String[] getAllVariablesMappingResult();

    /**
     * Returns all variables aggregated objects.
     */
    String[] getAllVariablesAggregatedObjects();

    /**
     * Returns all variables aggregated mapping result.
     */
    String[] getAllVariablesAggregatedMappingResult();

    /**
     * Returns all variables float.
     */
    String[] getAllVariablesFloat();

    /**
     * Returns all variables integer.
     */
    String[] getAllVariablesInteger();

    /**
     * Returns all variables string.
     */
    String[] getAllVariablesString();

    /**
     * Returns all operators.
     */
    String[] getAllOperators();

    /**
     * Returns all operator descriptions.
     */
    OperatorDescription[] getAllOperatorDescriptions();

    /**
     * Returns all mappings.
     */
    MappingDescription[] getAllMappings();

    /**
     * Returns all LDS descriptions.
     */
    LdsDescription[] getAllLDSDescriptions() throws RepositoryOperationException;

    /**
     * Returns all source mapping models.
     */
    String[] getAllSourceMappingModels() throws RepositoryOperationException;

    /**
     * Returns active source mapping model.
     */
    String getActiveSourceMappingModel() throws RepositoryOperationException;

    /**
     * Returns object instances.
     */
    ObjectInstances getObjectInstances(String varName) throws UnknownVariableException, CacheExecutionException;

    /**
     * Returns object instances.
     */
    ObjectInstances getObjectInstances(String objectType, String dataSource) throws UnknownVariableException, CacheExecutionException, UnknownSourceException, OperatorExecutionException;

    /**
     * Returns object instances.
     */
    ObjectInstances getObjectInstances(String varName, int from, int size) throws UnknownVariableException, CacheExecutionException;

    /**
     * Stores object instances.
     */
    void setObjectInstances(String varName, ObjectInstances obj) throws CacheExecutionException, UnknownSourceException, DuplicateVariableException;

    /**
     * Returns object instances XML.
     */
    void getObjectInstancesXML(String varName, Writer out) throws IOException, XMLStreamException, CacheExecutionException, UnknownVariableException;

    /**
     * Returns object instances XML.
     */
    void getObjectInstancesXML(String objectType, String dataSource, Writer out) throws IOException, XMLStreamException, CacheExecutionException, UnknownVariableException;

    /**
     * Returns object instances XML.
     */
    void getObjectInstancesXML(String varName, int from, int size, Writer out) throws IOException, XMLStreamException, CacheExecutionException, UnknownVariableException;

    /**
     * Stores object instances XML.
     */
    void setObjectInstancesXML(String varName, Reader in) throws CacheExecutionException, UnknownSourceException, DuplicateVariableException, XMLStreamException;

    /**
     * Returns object instances CSV.
     */
    void getObjectInstancesCSV(String varName, Writer out) throws IOException, CacheExecutionException, UnknownVariableException;

    /**
     * Returns object instances CSV.
     */
    void getObjectInstancesCSV(String varName, ArrayList<String> attr, Writer out) throws IOException, CacheExecutionException, UnknownVariableException;

    /**
     * Returns object instances CSV.
     */
    void getObjectInstancesCSV(String varName, int from, int size, Writer out) throws IOException, CacheExecutionException, UnknownVariableException;

    /**
     * Returns object instances CSV.
     */
    void getObjectInstancesCSV(String varName, int from, int size, ArrayList<String> attr, Writer out) throws IOException, CacheExecutionException, UnknownVariableException;

    /**
     * Stores object instances CSV.
     */
    void setObjectInstancesCSV(String varName, Reader in) throws CacheExecutionException, UnknownSourceException, DuplicateVariableException, DataImportException;

    /**
     * Returns mapping result.
     */
    MappingResult getMappingResult(String varName) throws UnknownVariableException, CacheExecutionException;

    /**
     * Returns mapping result hash.
     */
    HashMap<ObjectInstance, HashSet<Correspondence>> getMappingResultHash(String varName) throws UnknownVariableException, CacheExecutionException;

    /**
     * Returns mapping result.
     */
    MappingResult getMappingResult(String varName, int from, int size) throws UnknownVariableException, CacheExecutionException;

    /**
     * Stores mapping result.
     */
    void setMappingResult(String varName, MappingResult map) throws CacheExecutionException, UnknownSourceException, DuplicateVariableException;

    /**
     * Returns mapping result XML.
     */
    void getMappingResultXML(String varName, Writer out) throws IOException, XMLStreamException, UnknownVariableException, CacheExecutionException;

    /**
     * Returns mapping result XML.
     */
    void getMappingResultXML(String varName, int from, int size, Writer out) throws IOException, XMLStreamException, UnknownVariableException, CacheExecutionException;

    /**
     * Stores mapping result XML.
     */
    void setMappingResultXML(String varName, Reader in) throws CacheExecutionException, UnknownSourceException, DuplicateVariableException, XMLStreamException;

    /**
     * Returns mapping result CSV.
     */
    void getMappingResultCSV(String varName, Writer out) throws IOException, UnknownVariableException, CacheExecutionException;

    /**
     * Returns mapping result CSV.
     */
    void getMappingResultCSV(String varName, int from, int size, Writer out) throws IOException, UnknownVariableException, CacheExecutionException;

    /**
     * Returns mapping result CSV.
     */
    void getMappingResultCSV(String varName, ArrayList<String> domainAttr, ArrayList<String> rangeAttr, Writer out) throws IOException, UnknownVariableException, CacheExecutionException;

    /**
     * Returns mapping result CSV.
     */
    void getMappingResultCSV(String varName, int from, int size, ArrayList<String> domainAttr, ArrayList<String> rangeAttr, Writer out) throws IOException, UnknownVariableException, CacheExecutionException;

    /**
     * Stores mapping result CSV.
     */
    void setMappingResultCSV(String varName, Reader in) throws CacheExecutionException, UnknownSourceException, DuplicateVariableException, DataImportException;

    /**
     * Returns aggregated objects.
     */
    AggregatedObjects getAggregatedObjects(String varName) throws UnknownVariableException, CacheExecutionException;

    /**
     * Returns aggregated objects.
     */
    AggregatedObjects getAggregatedObjects(String varName, int from, int size) throws UnknownVariableException, CacheExecutionException;

    /**
     * Stores aggregated objects.
     */
    void setAggregatedObjects(String varName, AggregatedObjects obj) throws CacheExecutionException, UnknownSourceException, DuplicateVariableException;

    /**
     * Returns aggregated objects XML.
     */
    void getAggregatedObjectsXML(String varName, Writer out) throws UnknownVariableException, CacheExecutionException, IOException, XMLStreamException;

    /**
     * Returns aggregated objects XML.
     */
    void getAggregatedObjectsXML(String varName, int from, int size, Writer out) throws UnknownVariableException, CacheExecutionException, IOException, XMLStreamException;

    /**
     * Stores aggregated objects XML.
     */
    void setAggregatedObjectsXML(String varName, Reader in) throws CacheExecutionException, UnknownSourceException, DuplicateVariableException, XMLStreamException;

    /**
     * Returns aggregated mapping result.
     */
    AggregatedMappingResult getAggregatedMappingResult(String varName) throws UnknownVariableException, CacheExecutionException;

    /**
     * Returns aggregated mapping result.
     */
    AggregatedMappingResult getAggregatedMappingResult(String varName, int from, int size) throws UnknownVariableException, CacheExecutionException;

    /**
     * Stores aggregated mapping result.
     */
    void setAggregatedMappingResult(String varName, AggregatedMappingResult map) throws UnknownVariableException, CacheExecutionException, DuplicateVariableException, UnknownSourceException;

    /**
     * Returns aggregated mapping result XML.
     */
    void getAggregatedMappingResultXML(String varName, Writer out) throws UnknownVariableException, CacheExecutionException, XMLStreamException, IOException;

    /**
     * Returns aggregated mapping result XML.
     */
    void getAggregatedMappingResultXML(String varName, int from, int size, Writer out) throws UnknownVariableException, CacheExecutionException, XMLStreamException, IOException;

    /**
     * Stores aggregated mapping result XML.
     */
    void setAggregatedMappingResultXML(String varName, Reader in) throws CacheExecutionException, UnknownSourceException, DuplicateVariableException, XMLStreamException;

    /**
     * Returns integer.
     */
    int getInteger(String varName) throws UnknownVariableException, CacheExecutionException;

    /**
     * Returns float.
     */
    float getFloat(String varName) throws UnknownVariableException, CacheExecutionException;

    /**
     * Returns string.
     */
    String getString(String varName) throws UnknownVariableException, CacheExecutionException;

    /**
     * Clears console messages.
     */
    void clearConsoleMessages();

    /**
     * Returns console messages.
     */
    String[] getConsoleMessages();

    /**
     * Returns var type.
     */
    int getVarType(String varName) throws UnknownVariableException;

    /**
     * Returns var size.
     */
    int getVarSize(String varName) throws UnknownVariableException, CacheExecutionException;

    /**
     * Returns var last changed.
     */
    long getVarLastChanged(String varName) throws UnknownVariableException;

    /**
     * Returns var attributes.
     */
    String[] getVarAttributes(String varName) throws UnknownVariableException, CacheExecutionException, WrongTypeException;

    /**
     * Returns var attributes.
     */
    String[] getVarAttributes(String varName, boolean domain) throws UnknownVariableException, CacheExecutionException, WrongTypeException;

    /**
     * Returns var attributes2.
     */
    ArrayList<String> getVarAttributes2(String varName) throws UnknownVariableException, CacheExecutionException, WrongTypeException;

    /**
     * Returns var attributes2.
     */
    ArrayList<String> getVarAttributes2(String varName, boolean domain) throws UnknownVariableException, CacheExecutionException, WrongTypeException;

    /**
     * Adds object instances to context.
     */
    void addObjectInstancesToContext(ObjectInstances objectInstances) throws CacheInitializationException, RepositoryInitializationException, MappingHandlerInitializationException, Exception;

    /**
     * Adds string to context.
     */
    void addStringToContext(String varName, String varValue) throws CacheInitializationException, RepositoryInitializationException, MappingHandlerInitializationException, Exception;

    /**
     * Returns config file.
     */
    String getConfigFile();

    /**
     * Returns instances tree node.
     */
    TreeNodeAggregatedObjects getInstancesTreeNode(int node) throws OperatorExecutionException;

    /**
     * Returns tree node aggregated objects children.
     */
    TreeNodeMappingType[] getTreeNodeAggregatedObjectsChildren(int nodeId);

    /**
     * Returns tree node mapping type children.
     */
    TreeNodeAggregatedObjects[] getTreeNodeMappingTypeChildren(int nodeId);

    /**
     * Deletes tree node.
     */
    void deleteTreeNode(int node);

    /**
     * Executes tree node.
     */
    void executeTreeNode(int node) throws OperatorExecutionException, WrongTypeException;

    /**
     * Unites tree node.
     */
    void unionTreeNode(int[] nodes) throws OperatorExecutionException, WrongTypeException;

    /**
     * Aggregates same tree node.
     */
    void aggregateSameTreeNode(int node, String datasource) throws OperatorExecutionException;

    /**
     * Creates root.
     */
    void createRoot(String var) throws UnknownVariableException, OperatorExecutionException, WrongTypeException, CacheExecutionException;

    /**
     * Searches object instances by a full-text query.
     */
    ObjectInstances fulltextSearch(String query, boolean useFulltextIndex) throws FulltextSearchException;

    /**
     * Returns mapping result XML.
     */
    String getMappingResultXML(String varName) throws UnknownVariableException, CacheExecutionException, IOException, XMLStreamException;

    /**
     * Returns mapping result CSV.
     */
    String getMappingResultCSV(String varName, String separator, boolean titleIncluded, boolean onlyIdValues) throws UnknownVariableException, CacheExecutionException;

    /**
     * Returns object instances XML.
     */
    String getObjectInstancesXML(String varName) throws UnknownVariableException, CacheExecutionException, IOException, XMLStreamException;

    /**
     * Returns object instances CSV.
     */
    String getObjectInstancesCSV(String varName, String separator, boolean titleIncludes, boolean onlyIdValue) throws UnknownVariableException, CacheExecutionException;

    /**
     * Returns aggregated mapping result XML.
     */
    String getAggregatedMappingResultXML(String varName) throws UnknownVariableException, CacheExecutionException, IOException, XMLStreamException;

    /**
     * Returns aggregated mapping result CSV.
     */
    String getAggregatedMappingResultCSV(String varName, String separator, boolean titleIncluded, boolean onlyPrimaryAttributeIdValues) throws UnknownVariableException, CacheExecutionException;

    /**
     * Returns aggregated objects XML.
     */
    String getAggregatedObjectsXML(String varName) throws UnknownVariableException, CacheExecutionException, IOException, XMLStreamException;

    /**
     * Returns aggregated object CSV.
     */
    String getAggregatedObjectCSV(String varName, String separator, boolean titleIncluded, boolean onlyPrimaryAttributeIdValue) throws UnknownVariableException, CacheExecutionException;
}
