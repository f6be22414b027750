/*
 * Builds a repository description from XML files. It first parses an object type hierarchy file
 * into a tree, then parses each source description file with a Xerces SAX parser, merging each
 * file's physical sources, logical sources, mapping types, correspondences and source mapping
 * models into lists that grow file by file. The multi-file constructor takes the file names from a
 * property file and falls back to the .xml files in the directory. A problem with a source file is
 * recorded in a shared error container, while a problem with the hierarchy file throws. validate
 * later hands this state to a SourceDescriptionValidator and takes back what it returns.
 */
package de.galvavia.repository;

import de.galvavia.exception.IncompleteRepositoryInitializationContainer;
import de.galvavia.exception.RepositoryInitializationException;
import de.galvavia.properties.PropertyFileReader;
import de.galvavia.repository.xml.CorrespondenceElementList;
import de.galvavia.repository.xml.LogicalSourceElementList;
import de.galvavia.repository.xml.MappingTypeElementList;
import de.galvavia.repository.xml.ObjectTypeTree;
import de.galvavia.repository.xml.SourceMappingModelElementList;
import de.galvavia.utils.FileHandler;
import de.galvavia.utils.array.StringArray;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SourceDescriptionReader {
	private final transient Log log = LogFactory.getLog(getClass());
	
	/**
	 * Replaced with a new parser for every file parsed, so it only ever holds the parser of the
	 * most recent parse.
	 */
	private SAXParser saxParser = null;
    private SourceDescriptionContentHandler srcContHandler = null;
    private ObjectTypeHierarchyContentHandler objTypeHierContHandler = null;
    
    /**
     * The accumulator fields below start empty and grow with each parsed source file;
     * objectTypeTree stays null until the hierarchy file parses successfully.
     */
    private StringArray sourceList = new StringArray();
    private LogicalSourceElementList logicalSourceElementList = new LogicalSourceElementList();
    private ObjectTypeTree objectTypeTree = null;
    private MappingTypeElementList mappingTypeElementList = new MappingTypeElementList();
    private CorrespondenceElementList correspondenceElementList = new CorrespondenceElementList();
    private SourceMappingModelElementList smmElementList = new SourceMappingModelElementList();
    /**
     * Shared with every content handler and the validator, so errors from all files end up in one
     * place.
     */
    private IncompleteRepositoryInitializationContainer errorContainer = new IncompleteRepositoryInitializationContainer();
    
    /* multiple xml-files */
    public SourceDescriptionReader(String fileLocation, String objTypeHierFileName) throws RepositoryInitializationException {
    	String filename = null;
    	InputStream is = null;
    	
        String [] xmlFiles; 
        // Plain concatenation, so fileLocation must already end with a separator, e.g. "conf/"
        // plus "types.xml" gives "conf/types.xml".
        filename = fileLocation + objTypeHierFileName;
        // A missing file falls back to a classpath resource of the same name; is stays null only
        // if both lookups fail.
        try{
            is = new FileInputStream(filename);
        }catch(FileNotFoundException e){
            is = this.getClass().getResourceAsStream(filename);
        }
        if(is == null){
        	log.error("Could not find the object type hierarchy definition file: " + filename);
            throw new RepositoryInitializationException("Could not find the object type hierarchy definition file: " + filename);
        }else{
            log.info("Found object type hierarchy definition file: " + filename);
            // Must run before any source file is parsed, because each source content handler
            // receives the object type tree built here.
            parseObjectTypeHierarchyFile(is, filename);
        }
        
        /* property file*/
        try{
        	PropertyFileReader propReader = new PropertyFileReader(fileLocation);
        	String properties = propReader.getContent();
        	// Each line of the property file is taken as one source file name, e.g. "a.xml\nb.xml"
        	// yields two entries.
        	xmlFiles = properties.split("\n");
        	log.info("Reading sources ... OK");
        } catch (Exception e){
        	// Any failure of the property file route, not just a missing file, falls back to
        	// listing the .xml files of the directory.
        	try{
	        	/* alternativly: get *.xml files from sourcedirectory */
	        	FileHandler fileHandler = new FileHandler(fileLocation);
	        	if (fileHandler.exists()){
	        		log.info("Reading sources from " + fileLocation + " .");
		        	ArrayList fileList = fileHandler.getDirectoryContent(fileHandler.getAbsolutePathName(), "xml");
		        	xmlFiles = new String[fileList.size()];
		        	for(int i=0;i<fileList.size();i++){
		        		xmlFiles[i] = (String) fileList.get(i);
		        	}
	        	} else {
	        		log.error(fileLocation + " does not exist!");
	        		errorContainer.addInaccessibleSourceFile(fileLocation, "Could not find source directory.");
	        		// Returns without throwing: the reader keeps only the hierarchy, and the error
	        		// container records why no sources were read.
	        		return;
	        	}
        	} catch (Exception ex) {
        		log.error("Reading files failed: " + ex.getMessage());                
	        	log.error(ex.toString());
	        	errorContainer.addInaccessibleSourceFile(fileLocation, "Could not read source directory: " + fileLocation  );
	        	return;
        	}
        	log.info("Reading sources ... OK");
        }
        
    	log.debug("Number of xmls: " + xmlFiles.length);
        for(int i=0; i < xmlFiles.length; i++){
        	/* itertate over all xml-files */
            if(!xmlFiles[i].equalsIgnoreCase(objTypeHierFileName) && xmlFiles[i].endsWith(".xml")){
            	// Counted before opening, so files that later prove unreadable still add to the
            	// total.
            	errorContainer.incTotalFiles();
            	filename = fileLocation + xmlFiles[i];
                try{
                    is = new FileInputStream(filename);
                }catch(FileNotFoundException e){
                    is = this.getClass().getResourceAsStream(filename);
                }
                if(is == null){
                	// Recorded under the directory rather than the file name; the loop carries on
                	// with the next file.
                	errorContainer.addInaccessibleSourceFile(fileLocation, "Could not read source file: " + filename);
                }else{
                    parseSourceDescriptionFile(is, filename);
                }
            }
        }
        
        log.info(mappingTypeElementList.toString());
    }
    
    /* single xml-file */
    public SourceDescriptionReader(String fileLocation, String xmlFileName, String otHierFileName) throws RepositoryInitializationException
    {
    	String filename = null;
    	InputStream is = null;
    	// Unlike the multi-file constructor, a missing source file here throws instead of being
    	// recorded, and no property file or directory listing is consulted.
    	filename = fileLocation + otHierFileName;
    	
        try{
            is = new FileInputStream(filename);
        }catch(FileNotFoundException e){
            is = this.getClass().getResourceAsStream(filename);
        }
        if(is == null){
            throw new RepositoryInitializationException("Could not find the object type hierarchy definition file: " + filename);
        }else{
            parseObjectTypeHierarchyFile(is, filename);
        }
        
        is = null;
        filename = fileLocation + xmlFileName;
        try{
            is = new FileInputStream(filename);
        }catch(FileNotFoundException e){
            is = this.getClass().getResourceAsStream(filename);
        }
        // Counted before the null check, so the total includes a file that then fails to open.
        errorContainer.incTotalFiles();
        if(is == null){
        	throw new RepositoryInitializationException("Could not find source file: " + filename);
        }else{
            parseSourceDescriptionFile(is, filename);
        }
    }
    
    public StringArray getPhysicalSourceList(){
        return sourceList;
    }
    
    public LogicalSourceElementList getLogicalSourceElementList(){
        return logicalSourceElementList;
    }
    
    public ObjectTypeTree getObjectTypeHierarchy(){
        return objectTypeTree;
    }
    
    public MappingTypeElementList getMappingTypeElementList()
    {
        return mappingTypeElementList;
    }
    
    public CorrespondenceElementList getCorrespondenceList()
    {
        return correspondenceElementList;
    }
    
    public SourceMappingModelElementList getSourceMappingModelList()
    {
        return smmElementList;
    }
    
    public IncompleteRepositoryInitializationContainer getErrorContainer()
    {
    	return errorContainer;
    }
    
    /**
     * The two add steps run before the checks, so the query and search logical sources they create
     * already exist when mappings are checked for undescribed sources. The reader then adopts the
     * validator's source list, tree, logical source list, mapping type list and error container;
     * its correspondence and source mapping model lists are left as they were.
     */
    public void validate(SourceDescriptionValidator sdv){
    	sdv.init(this);
    	sdv.addQueryLogicalDataSources();
        sdv.addSearchLogicalDataSource();
        sdv.checkMappingTypesForUnavailableObjectTypes();
        sdv.checkMappingsForUndescribedLogicalSources();
        
        sourceList = sdv.getPhysicalSourceList();
        objectTypeTree = sdv.getObjectTypeTree();
        logicalSourceElementList = sdv.getLogicalSourceList();
        mappingTypeElementList = sdv.getMappingTypeList();
        errorContainer = sdv.getErrorContainer();
    }
    
    /** Helper methods */
    private void parseSourceDescriptionFile(InputStream is, String filename){
        saxParser = new SAXParser();
        // The handler gets the current object type tree and the shared error container, which is
        // why the hierarchy has to be parsed first.
        srcContHandler = new SourceDescriptionContentHandler(errorContainer, filename, objectTypeTree);
        saxParser.setContentHandler(srcContHandler);
        try{
            // do not resolve external entities nor load a DTD named in a DOCTYPE
            saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            saxParser.parse(new InputSource(is));
            // Results are merged only after parse returns normally, so a file that throws
            // contributes nothing to any list.
            sourceList.mergeList(srcContHandler.getSourceList());
            log.debug("Sources: " + sourceList);
            logicalSourceElementList.addAll(srcContHandler.getObjectTypeList());
            log.debug("Elements: " + logicalSourceElementList);
            
            mappingTypeElementList.addAll(srcContHandler.getMappingTypeList());
            log.debug("Mapping Elements: " + mappingTypeElementList);
            correspondenceElementList.addAll(srcContHandler.getCorrespondenceList());
            log.debug("Correspondence Elements: " + correspondenceElementList);
            smmElementList.addAll(srcContHandler.getSourceMappingModelList());
            log.debug("SMM Elements: " + smmElementList);
        }catch(IOException e){
        	log.error("Could not open source file. " + e.toString());
        	errorContainer.addInaccessibleSourceFile(filename, "Could not open source file. " + e.toString());
        }catch(SAXException e) {
        	log.error("Could not parse source file. " + e.toString());
        	errorContainer.addInaccessibleSourceFile(filename, "Could not parse source file. " + e.toString());
        }
    }
    
    /**
     * Every failure is turned into a RepositoryInitializationException, and objectTypeTree is
     * assigned only after a successful parse.
     */
    private void parseObjectTypeHierarchyFile(InputStream is, String filename) throws RepositoryInitializationException {
        saxParser = new SAXParser();
        objTypeHierContHandler = new ObjectTypeHierarchyContentHandler(filename, errorContainer);
        saxParser.setContentHandler(objTypeHierContHandler);
        try{
            // do not resolve external entities nor load a DTD named in a DOCTYPE
            saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            saxParser.parse(new InputSource(is));
            objectTypeTree = objTypeHierContHandler.getObjectTypeHierarchy();
        }catch(IOException e){
        	// Logged through java.util.logging at info level rather than through the commons log
        	// used elsewhere in the class.
        	Logger.getLogger(this.getClass().getName()).info("Could not open/access object type hierarchy file: " + filename);
            throw new RepositoryInitializationException("Could not open/access object type hierarchy file: " + filename);
        }catch(SAXException e) {
            Logger.getLogger(this.getClass().getName()).info("Could not parse object type hierarchy file: " + filename);
            throw new RepositoryInitializationException("Could not parse object type hierarchy file: " + filename);
        }
    }

}
