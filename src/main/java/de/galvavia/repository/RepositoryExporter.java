package de.galvavia.repository;

import de.galvavia.exception.RepositoryOperationException;
import de.galvavia.model.LdsDescription;
import de.galvavia.model.MappingDescription;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides the repository model exporting functionality.<br>
 * For this purpose methods are provided to export the mappings and mapping types,
 * the sources and the source mapping model information.<br>
 * <br>
 * All export methods describe the information in an XML formatted style.
 */
public class RepositoryExporter {
// Log
	private final transient Log log = LogFactory.getLog(this.getClass());

// ---------- BEGIN members ----------
	/**
	 * The repository handler instance access the current repository instance.
	 */
	private RepositoryHandler rHandler;
	
// ---------- END members ----------

// ---------- BEGIN inner classes ----------
// ---------- END inner classes ----------

// ---------- BEGIN methods ----------
// ----------------------------------------------------------------------------
// constructor
// ----------------------------------------------------------------------------
	/**
	 * The constructor instantiates the RepositoryExporter instance.<br>
	 * For that purpose it accepts a repository handler instance and stores it locally.
	 *
	 * @param rHandler the repository handler instance to work on
	 */
	public RepositoryExporter (RepositoryHandler rHandler) {
		this.rHandler = rHandler;
	}


// ----------------------------------------------------------------------------
// repository exporting methods
// ----------------------------------------------------------------------------
	/**
	 * Returns the information, describing all mappings known to the repository in an XML formatted string.<br>
	 * This string contains all mapping descriptions and mapping type description.<br>
	 * This method is equivalent to calling <code>getMappingDescriptionXML(null)</code>.
	 *
	 * @return an XML formatted string containing mapping and mapping type descriptions
	 * @throws RepositoryOperationException if the mapping information could not be retrieved
	 *
	 * @see de.galvavia.repository.RepositoryExporter#getMappingDescriptionXML(java.lang.String)
	 */
	public String getMappingDescriptionXML() throws RepositoryOperationException{
		// null selects the all-models branch in the overload below.
		return getMappingDescriptionXML(null);
	}
	
	/**
	 * Returns the information, describing the mappings of the given source mapping model in an XML formatted string.<br>
	 * This string contains all mapping descriptions and mapping type description.<br>
	 * If the source mapping model name is <code>null</code> (or an empty string), then the mappings of all known
	 * source mapping models are returned.
	 *
	 * @param modelName the source mapping model name to get the mappings for
	 * @return an XML formatted string containing mapping and mapping type descriptions
	 * @throws RepositoryOperationException if the mapping information could not be retrieved
	 */
	public String getMappingDescriptionXML(String modelName) throws RepositoryOperationException{
		//	local variables
		StringBuffer buf = new StringBuffer();
		
		MappingDescription[] mapDescArray = null;
		// Both null and "" mean every model. Any other name goes to the handler as is.
		if (modelName != null && !modelName.equals("")) {
			//	fetch all mapping descriptions of a given source mapping model
			mapDescArray = rHandler.getAllMappingDescriptions(modelName);
		} else {
			//	fetch all mapping descriptions of all source mapping models
			mapDescArray = rHandler.getAllMappingDescriptions();
		}
		//	generate the XML describing string out of the descriptions
		buf.append("<MappingTypeList>");
		
		// The handler must return a non-null array. An empty one yields just
		// "<MappingTypeList></MappingTypeList>".
		for (int i = 0; i < mapDescArray.length; i++) {
			// Each description gets its own MappingType wrapping exactly one Mapping and one
			// MappingResource, so a mapping type used by two mappings is written twice. Booleans
			// are rendered as "yes" or "no".
			MappingDescription mapDesc = mapDescArray[i];
			
			//	mappingtype tag
			buf.append("<MappingType ")
					.append("name=\"").append(mapDesc.mappingType).append("\" ")
					.append("fromObjectType=\"").append(mapDesc.inputObjectType).append("\" ")
					.append("toObjectType=\"").append(mapDesc.outputObjectType).append("\" ")
					.append("isSameMapping=\"").append((mapDesc.isSameMapping ? "yes" : "no")).append("\">");
			//	mapping tag
			buf.append("<Mapping ")
					.append("name=\"").append(mapDesc.mappingName).append("\" ")
					.append("mappingClass=\"").append(mapDesc.mappingClass).append("\" ")
					.append("inputSource=\"").append(mapDesc.inputSource).append("\" ")
					.append("outputSource=\"").append(mapDesc.outputSource).append("\" ")
					.append("requiresOnlyId=\"").append((mapDesc.requiresOnlyId ? "yes" : "no")).append("\" ")
					.append("isOutputIdOnly=\"").append((mapDesc.isIdOutputOnly ? "yes" : "no")).append("\" ")
					.append("safePointSize=\"").append(mapDesc.safePointSize).append("\">");
			//	resource tag
			buf.append("<MappingResource ")
					.append("executionType=\"").append(mapDesc.executionType).append("\" ")
					.append("isBulkMapping=\"").append((mapDesc.isBulkMapping ? "yes" : "no")).append("\" ")
					.append("isAll=\"").append((mapDesc.isMatchAll? "yes" : "no")).append("\">");
			//	append the resource mapping call
			buf.append("<![CDATA[").append(mapDesc.mappingCall).append("]]>");	
			// Closing tags must stay in the reverse order of the opening ones above.
			buf.append("</MappingResource>");
			//	mapping tag
			buf.append("</Mapping>");
			//	mappingtype tag
			buf.append("</MappingType>");
		}
		
		buf.append("</MappingTypeList>");
		return (buf.toString());
	}
	
	/**
	 * Returns the information, describing all logical sources known to the repository in an XML formatted string.<br>
	 * This string contains the source descriptions and their attributes.<br>
	 * This method is equivalent to calling <code>getSourceDescriptionXML(null)</code>.
	 *
	 * @return an XML formatted document describing all sources and their attributes
	 * @throws RepositoryOperationException if the source information could not be retrieved
	 * @see de.galvavia.repository.RepositoryExporter#getSourceDescriptionXML(java.lang.String)
	 */
	public String getSourceDescriptionXML() throws RepositoryOperationException{
		return getSourceDescriptionXML(null);
	}
	
	/**
	 * Returns the information, describing the logical sources of the given source mapping model in an XML formatted string.<br>
	 * This string contains the source descriptions and their attributes.<br>
	 * If the source mapping model name is <code>null</code> (or an empty string), then the sources of all known
	 * source mapping models are returned.
	 *
	 * @param modelName the source mapping model name to get the sources for
	 * @return an XML formatted document describing the sources and their attributes
	 * @throws RepositoryOperationException if the source information could not be retrieved
	 */
	public String getSourceDescriptionXML(String modelName) throws RepositoryOperationException{
		//	local variables
		StringBuffer buf = new StringBuffer();
		
		LdsDescription[] ldsDescArray = null;
		// Same rule as for mappings: null or "" selects the sources of all models.
		if (modelName != null && !modelName.equals("")) {
			//	fetch all source descriptions of a given source mapping model
			ldsDescArray = rHandler.getAllLogicalSourceDescriptions(modelName);
		} else {
			//	fetch all source descriptions of all source mapping models
			ldsDescArray = rHandler.getAllLogicalSourceDescriptions();
		}
		//	generate the XML describing string out of the descriptions
		buf.append("<SourceList>");
		
		for (int i = 0; i < ldsDescArray.length; i++) {
			LdsDescription ldsDesc = ldsDescArray[i];
			
			//	source tag
			buf.append("<Source ")
					.append("name=\"").append(ldsDesc.sourceName).append("\" ")
					.append("objectType=\"").append(ldsDesc.objectTypeName).append("\" ")
					.append("display=\"").append(ldsDesc.displayAttributePattern).append("\">");
			//	attributelist tag
			buf.append("<AttributeList>");
			
			// The list is fetched again on every iteration. Each entry has equals called on it, so
			// entries must be non-null. An entry is marked as key only when it equals the id
			// attribute.
			for (int j = 0; j < ldsDesc.getAttributeList().size(); j++) {
				buf.append("<Attribute ")
						.append("name=\"").append(ldsDesc.getAttributeList().get(j)).append("\" ")
						.append("isKeyAttribute=\"").append(
								(ldsDesc.getAttributeList().get(j).equals(ldsDesc.getIdAttribute()) ? "yes" : "no"))
						.append("\" ")
						//	isMandatory is not handled yet
						.append("isMandatory=\"").append("no").append("\" />");
			}
			
			//	attributelist tag
			buf.append("</AttributeList>");
			//	source tag
			buf.append("</Source>");
		}
		
		buf.append("</SourceList>");
		return (buf.toString());
	}

	/**
	 * Returns the information, describing all source mapping models known to the repository in an XML formatted string.<br>
	 * This information contains the loaded source mapping model and associated mappings.<br>
	 * This method is equivalent to calling <code>getSourceMappingModelXML(null)</code>.
	 *
	 * @return an XML formatted document describing all known source mapping modeld and associated mappings
	 * @throws RepositoryOperationException if the source mapping model information could not be retrieved
	 * @see de.galvavia.repository.RepositoryExporter#getSourceMappingModelXML(java.lang.String)
	 */
	public String getSourceMappingModelXML() throws RepositoryOperationException{
		return getSourceMappingModelXML(null);
	}
	
	/**
	 * Returns the information, describing the given source mapping model and mappings in an XML formatted string.<br>
	 * If the source mapping model is <code>null</code> (or an empty string) then the complete information for all source
	 * mapping models is returned. For each source mapping model the mappings and information about whether it is the currently loaded
	 * SMM are included.
	 *
	 * @param modelName the source mapping model name to get the information
	 * @return an XML formatted document describing all known source mapping modeld and associated mappings
	 * @throws RepositoryOperationException if the source mapping model information could not be retrieved 
	 */
	public String getSourceMappingModelXML(String modelName) throws RepositoryOperationException{
		//	local variables
		StringBuffer buf = new StringBuffer();
		
		// This is read once before the loop. A model is marked isLoaded="yes" only when its name
		// equals this value.
		String activeModelName = rHandler.getInitialSourceMappingModelName();
		MappingDescription[] mapDescArray = null;
		
		String[] modelNameArray;
		// A given name is used without checking that it exists. The handler's lookup inside the
		// loop decides what happens for an unknown name.
		if (modelName != null && !modelName.equals("")) {
			modelNameArray = new String[] {modelName};
		} else {
			// Names from the handler must be non-null, because equals is called on each one.
			modelNameArray = rHandler.getAllSourceMappingModelNames();
		}
		//	generate the XML describing string out of the descriptions
		buf.append("<SourceMappingModelList>");
		
		//	start the source mapping model
		for (int i = 0; i < modelNameArray.length; i++) {
			//	append the source mapping model information
			buf.append("<SourceMappingModel ")
					.append("name=\"").append(modelNameArray[i]).append("\" ")
					.append("isLoaded=\"").append(modelNameArray[i].equals(activeModelName) ? "yes" : "no").append("\">");
			//	append the associated mappings 
			mapDescArray = rHandler.getAllMappingDescriptions(modelNameArray[i]);
			// Only mapping names are written here; the full descriptions come from
			// getMappingDescriptionXML. For example, a loaded model "A" with mappings m1 and m2
			// gives <SourceMappingModel name="A" isLoaded="yes"><MappingReference name="m1"
			// /><MappingReference name="m2" /></SourceMappingModel>.
			for (int j = 0; j < mapDescArray.length; j++) {
				buf.append("<MappingReference ")
						.append("name=\"").append(mapDescArray[j].mappingName).append("\" />");
			}
			
			//	finish the source mapping model
			buf.append("</SourceMappingModel>");
		}

		//	finish the including tag
		buf.append("</SourceMappingModelList>");
		// The result has no XML declaration and no whitespace between tags.
		return (buf.toString());
	}
	
// ---------- END methods ----------

// ---------- BEGIN getters / setters ----------
// ---------- END getters / setters ----------
}
