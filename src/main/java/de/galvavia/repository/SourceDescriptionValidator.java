/*
 * Completes and checks the data collected by a SourceDescriptionReader. init copies the reader's
 * current lists, tree and error container into fields and must run before any other method, or
 * those fields are still null. The add methods make sure the tree has query and search object type
 * nodes and that every physical source has a logical source of each of those types. The check
 * methods record mapping types and mappings that refer to missing object types or logical sources
 * in the error container, leaving the lists themselves unchanged. The getters let the reader take
 * the state back afterwards.
 */
package de.galvavia.repository;

import de.galvavia.exception.IncompleteRepositoryInitializationContainer;
import de.galvavia.repository.xml.AttributeElement;
import de.galvavia.repository.xml.AttributeElementList;
import de.galvavia.repository.xml.LogicalSourceElement;
import de.galvavia.repository.xml.LogicalSourceElementList;
import de.galvavia.repository.xml.MappingElement;
import de.galvavia.repository.xml.MappingElementList;
import de.galvavia.repository.xml.MappingTypeElement;
import de.galvavia.repository.xml.MappingTypeElementList;
import de.galvavia.repository.xml.ObjectTypeTree;
import de.galvavia.utils.array.IntArray;
import de.galvavia.utils.array.StringArray;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SourceDescriptionValidator {
	private final transient Log log = LogFactory.getLog(getClass());
	
	private StringArray sourceList;
	private LogicalSourceElementList logicalSourceElementList;
	private ObjectTypeTree objectTypeTree;
	private MappingTypeElementList mappingTypeElementList;
	private IncompleteRepositoryInitializationContainer errorContainer;
	
	public void init(SourceDescriptionReader sourceDescriptionReader){
		log.debug("Init SourceDescriptionReader.");
		sourceList = sourceDescriptionReader.getPhysicalSourceList();
		log.debug("Source List: " + sourceList);
		logicalSourceElementList = sourceDescriptionReader.getLogicalSourceElementList();
		log.debug("Logical Source Element List: " + logicalSourceElementList);
		objectTypeTree = sourceDescriptionReader.getObjectTypeHierarchy();
		log.debug("Object Type Tree: " + objectTypeTree);
		mappingTypeElementList = sourceDescriptionReader.getMappingTypeElementList();
		log.debug("Mapping Type List: " + mappingTypeElementList);
		errorContainer = sourceDescriptionReader.getErrorContainer();
		log.debug("Error Container: " + errorContainer);
	}
	
	public StringArray getPhysicalSourceList(){
        return sourceList;
    }
	
	public ObjectTypeTree getObjectTypeTree(){
        return objectTypeTree;
    }
    
    public LogicalSourceElementList getLogicalSourceList(){
        return logicalSourceElementList;
    }
    
    public MappingTypeElementList getMappingTypeList(){
        return mappingTypeElementList;
    }
    
    public IncompleteRepositoryInitializationContainer getErrorContainer(){
    	return errorContainer;
    }
	
	
	/******************************************************** checkings ***********************************************************/

	public void checkMappingsForUndescribedLogicalSources(){
        // Input and output sources are checked separately, so a mapping missing both produces two
        // revised-mapping entries, each naming its mapping type.
        int i, j;
        log.info("-- Checking MappingTypes for unavailable logical Sources --");
        for(i=0 ; i<mappingTypeElementList.size(); i++){
            MappingElementList mel = mappingTypeElementList.get(i).getMappingElementList();
            for(j=0; j<mel.size(); j++){
                MappingElement me = mel.get(j);
                if(!logicalSourceElementList.hasSourceDefinition(me.getMappingInputSource())){
                    log.warn("N/A: " + me);
                    errorContainer.addRevisedMapping(me.getMappingName(), mappingTypeElementList.get(i).getMappingTypeName(), "N/A", "There is no source description for the mapping input source available.");
                }
                if(!logicalSourceElementList.hasSourceDefinition(me.getMappingOutputSource())){
                	log.warn("N/A: " + me);
                    errorContainer.addRevisedMapping(me.getMappingName(), mappingTypeElementList.get(i).getMappingTypeName(), "N/A", "There is no source description for the mapping output source available.");
                }
            }
        }
    }

    /**
     * Each mapping type is looked up in the tree by its from and to object types; a mapping type
     * with both missing is recorded twice.
     */
    public void checkMappingTypesForUnavailableObjectTypes(){
        int i;
        log.info("-- Checking MappingTypes for unavailable ObjectTypes --");
        for(i=0 ; i<mappingTypeElementList.size(); i++){
            MappingTypeElement mte = mappingTypeElementList.get(i);
            if(!objectTypeTree.containsObjectTypeNode(mte.getFromObjectType())){
                log.warn("N/A: " + mte);
                errorContainer.addRevisedMappingType(mte.getMappingTypeName(), "N/A", "There is no such input object type available.");
            }
            if(!objectTypeTree.containsObjectTypeNode(mte.getToObjectType())){
            	log.warn("N/A: " + mte);
                errorContainer.addRevisedMappingType(mte.getMappingTypeName(), "N/A", "There is no such output object type available.");
            }
        }
    }
    
    /**
     * Inserts a query node if the tree lacks one, then adds a (source, "query") logical source for
     * each physical source without one. Example: with sources [A, B] and an existing (A, query),
     * only (B, query) is added.
     */
    public void addQueryLogicalDataSources(){
        int i;
        log.info("-- Adding QueryLogicalDataSource --");
        if(!objectTypeTree.hasElementQuery()){
        	objectTypeTree.insertQueryObjectTypeNode();
        }
        log.debug("sourceList size: " + sourceList.size());
        for(i=0; i<sourceList.size(); i++){
            if(!logicalSourceElementList.contains(sourceList.get(i), "query")){
                LogicalSourceElement lse = new LogicalSourceElement(sourceList.get(i), "query");
                log.debug(lse);
                logicalSourceElementList.addLogicalSource(lse);
            }
        }
    }
    
    /**
     * Same steps as the query variant but for "search": the node is inserted if missing, and each
     * physical source gets a (source, "search") entry unless it already has one.
     */
    public void addSearchLogicalDataSource(){
        int i;
        log.info("-- Adding SearchLogicalDataSource --");
        if(!objectTypeTree.hasElementSearch()){
            objectTypeTree.insertSearchObjectTypeNode();
        }
        log.debug("sourceList size: " + sourceList.size());
        for(i=0; i<sourceList.size(); i++){
            if(!logicalSourceElementList.contains(sourceList.get(i), "search")){
                LogicalSourceElement lse = new LogicalSourceElement(sourceList.get(i), "search");
                log.debug(lse);
                logicalSourceElementList.addLogicalSource(lse);
            }
        }
    }
    
    /**
     * Each attribute is compared with every entry, itself included, so each collected index list
     * contains at least position i.
     */
    private void checkAttributeList(AttributeElementList ael){
        int i, j;
        for(i=0; i<ael.size(); i++){
            AttributeElement ae = ael.get(i);
            IntArray ia = new IntArray();
            for(j=0; j<ael.size(); j++){
                if(ae.equals(ael.get(j))){
                    ia.add(j);
                }
            }
        }
        
    }
    
    /**
     * Fills an empty or null display pattern with the first key attribute wrapped in hashes, e.g.
     * key attribute "id" gives "#id#". Query sources are skipped, and a source with no key
     * attribute keeps its empty pattern.
     */
    public void checkDisplayPattern(){
        int i, j;
        for(i=0; i<logicalSourceElementList.size(); i++){
            LogicalSourceElement lse = logicalSourceElementList.get(i);
            if((lse.getDisplayPattern() == null || lse.getDisplayPattern().equals("")) && !lse.getObjectTypeName().equals("query")){
                AttributeElementList ael = lse.getAttributeList();
                for(j=0; j<ael.size(); j++){
                    if(ael.get(j).isKeyAttribute()){
                        lse.setDisplayPattern("#"+ael.get(j).getName()+"#");
                        break;
                    }
                }
            }
        }
    }
}
