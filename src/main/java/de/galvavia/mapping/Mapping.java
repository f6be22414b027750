package de.galvavia.mapping;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.exception.MappingInitializationException;
import de.galvavia.export.java.Correspondence;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.model.MappingDescription;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A java class representing a complex operator which could run on single
 * objects and on whole object sets compared to each other.
 */
public abstract class Mapping implements IMapping {
	/** Commons Logging instance. */
	private final transient Log log = LogFactory.getLog(getClass());
	
	/** The description of the mapping. */
	public MappingDescription mapDescr;
	
	/** The execution properties to be set for the mapping. */
	protected Hashtable<String, String> executionProperties; 
	
    /** The input LDS id of the mapping. */
    public int inputLDSId;
    
    /** The input objecttype id of the mapping. */
    public int inputObjecttypeId;
    
    /** The input datasource id of the mapping. */
    public int inputDatasourceId;

    /** The output LDS id of the mapping. */
    public int outputLDSId;
    
    /** The output objecttype id of the mapping. */
    public int outputObjecttypeId;
    
    /** The output datasource id of the mapping. */
    public int outputDatasourceId;

    /** The mapping id of the mapping. */
    public int mappingId;
    
    /** The mappingtype id of the mapping. */
    public int mappingtypeId;

	/** Is the mapping marked to be read directly from the cache db? */
	protected boolean isCacheMapping;
	
    /** Identifier for an AND-search. */
    public static final String SEARCH_AND = "AND";
    
    /** Identifier for an OR-search. */
    public static final String SEARCH_OR = "OR";
	   
	/**
	 * Constructs a new mapping.
	 * 
	 * @param mapDescr the mapping description
	 * @throws MappingInitializationException
	 */
	public Mapping(MappingDescription mapDescr) throws MappingInitializationException {
		this.mapDescr = mapDescr;
		this.isCacheMapping = false;
		
		this.executionProperties = new Hashtable<String, String>();
		String[] singleProperties = mapDescr.mappingCall.split(";");
		for(int count = 0; count < singleProperties.length; count++) {
			String[] nameValue = singleProperties[count].split("=", 2);
			if(nameValue.length >= 2)
				executionProperties.put(nameValue[0].toUpperCase(), nameValue[1]);
		}
	}

    /*
     * From IDMAPPING interfaces 
     */
    /** (non-Javadoc)
     * @see de.galvavia.mapping.java.SingleMapping#executeIdMapping(de.galvavia.export.java.ObjectInstances)
     */
    public MappingResult executeIdMapping(ObjectInstances inputObjects) 
    throws MappingExecutionException {
    	if(mapDescr.isBulkMapping) {
    		return executeBulkMapping(mapDescr, inputObjects);
        } else {
        	MappingResult result = new MappingResult(mapDescr.inputObjectType, mapDescr.inputSource,
        		mapDescr.inputIdAttribute, mapDescr.outputObjectType, mapDescr.outputSource,
        		mapDescr.outputIdAttribute);

            for (ObjectInstance input : inputObjects.objectInstances) {
                ObjectInstances output = executeSingleMapping(mapDescr, input);
                
                for (ObjectInstance obj : output.objectInstances) {
                    result.addPair(input, obj, 1.0f, 1);
                }
            }
            
            return result;
        }
    }
    
    /** (non-Javadoc)
     * @see de.galvavia.mapping.java.QueryGenerator#executeQueryGenMapping(de.galvavia.export.java.ObjectInstances)
     */
    public ArrayList<String> executeQueryGenMapping(ObjectInstances inputObjects) throws MappingExecutionException {
        return executeQueryGenerator(mapDescr, inputObjects);
    }

    /** (non-Javadoc)
     * @see de.galvavia.mapping.java.SingleMatcher#executeMatcher(de.galvavia.export.java.MappingResult)
     */
    public MappingResult executeMatcher(MappingResult mapResult) throws MappingExecutionException {
    	
    	if(mapDescr.isBulkMapping) {
    		
    		if(mapDescr.isMatchAll) {
    			return null;
    		}
    		else { 
    		
        		return executeBulkMatcher(mapDescr, mapResult);
    		}
    		
        } else {            
        	MappingResult result = new MappingResult(mapDescr.inputObjectType, mapDescr.inputSource,
        		mapDescr.inputIdAttribute, mapDescr.outputObjectType, mapDescr.outputSource,
        		mapDescr.outputIdAttribute);
            ArrayList<Correspondence> inputCorrespondences = mapResult.correspondences;

            for (Correspondence corr : inputCorrespondences) {
                MappingResult singleResult = executeSingleMatcher(mapDescr, corr.getInputObject(),
                        corr.getOutputObject());
                result.correspondences.addAll(singleResult.correspondences);
            }
            
            return result;
        }
    }

    /**
     * Replaces the SEARCH-part of a mapping query.
     *
     * @param queryPattern the query in which the pattern occurs
     * @param conditionFragmentPattern The condition fragment pattern
     * @param keywordString The user search string
     * @param values receives the values of the parameters (?) of the query, in order: the
     *            literal around [keyword] (e.g. '%[keyword]%') becomes one parameter
     * 
     * @return the modified query string.
     */
    protected String replaceSearchPattern(String queryPattern, String conditionFragmentPattern,
		String keywordString, ArrayList<String> values) {
        String condition = "";
        String logicOperator = " OR ";
		String[] keywordArray = keywordString.trim().split(" +");

        for(int i = 0; i < keywordArray.length; i++) {
            if(!keywordArray[i].trim().equals(Mapping.SEARCH_AND)
                    && !keywordArray[i].trim().equals(Mapping.SEARCH_OR)) {
                if(condition.length() != 0)
                    condition += logicOperator;
                logicOperator = " OR ";
                
				Pattern thePattern = Pattern.compile("'([^']*)\\[keyword\\]([^']*)'|\\[keyword\\]", Pattern.CASE_INSENSITIVE);
				Matcher theMatcher = thePattern.matcher(conditionFragmentPattern);
			    StringBuffer replacedFragment = new StringBuffer();
			    while (theMatcher.find()) {
			        values.add(theMatcher.group(1) == null ? keywordArray[i]
			                : theMatcher.group(1) + keywordArray[i] + theMatcher.group(2));
			        theMatcher.appendReplacement(replacedFragment, "?");
			    }
			    theMatcher.appendTail(replacedFragment);
			    
                condition += "(" + replacedFragment + ")";
            } else if(keywordArray[i].trim().equals(Mapping.SEARCH_AND)) {
                // an OR keyword leaves the current operator unchanged
                logicOperator = " AND ";
            }
        }

        return queryPattern.replaceAll("\\[condition\\]", Matcher.quoteReplacement(condition));
    }

	/**
	 * Returns the current value of the given property 
	 * 
	 * @return the current value of the given property
	 */
	protected String getPropertyByName(String propertyName) {
		return this.executionProperties.get(propertyName.toUpperCase());
	}
	
	/**
	 * Renders a textual representation of the current mapping.
     *
	 * @return a textual representation of the current mapping.
	 */
	public String toString() {
		return mapDescr.mappingName + " (" + mapDescr.executionType + ")"; 
	}
}
