package de.galvavia.repository;

import de.galvavia.exception.IncompleteRepositoryInitializationContainer;
import de.galvavia.repository.xml.ObjectTypeTree;

import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * The ObjectTypeHierarchyContentHandler is the content handler for SAX parsing
 * of the ObjectTypeHierarchy portion of an galvaVia initialization document.<br>
 * This handler expects an XML document with the following structure:<br>
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 *
 * &lt;!DOCTYPE galvaViaRepositoryInitializationList SYSTEM "galvaViaRepositoryInitialization.dtd"&gt;
 *
 * &lt;galvaViaRepositoryInitialization&gt;
 *
 *  &lt;ObjectTypeHierarchy&gt;
 *   &lt;ObjectType name="Publication"&gt;
 *    &lt;ObjectType name="Conference"/&gt;
 *    &lt;ObjectType name="DBPublication"&gt;
 *      &lt;ObjectType name="Journal"/&gt;
 *      ...
 *    &lt;/ObjectType&gt;
 *    &lt;ObjectType name="GSPublication"/&gt;
 *    &lt;ObjectType name="ACMPublication"/&gt;
 *   &lt;/ObjectType&gt;
 *  &lt;/ObjectTypeHierarchy&gt;
 *
 *  ...
 *
 * &lt;/galvaViaRepositoryInitialization&gt;</pre>
 * This SAX handler will parse all attributes within the ObjectType tags into the
 * local ObjectTypeTree instance. Notice, that there can be only one ObjectTypeHierarchy
 * tag within an galvaVia initialization document.<br>
 * <br>
 * Notice, that the object type hierarchy should form a tree, but due to abstract object
 * types which do currently not appear as one single subtree this might not be completely
 * true.
 */
public class ObjectTypeHierarchyContentHandler implements ContentHandler {
//	Log
	private final transient Log log = LogFactory.getLog(this.getClass());

//	---------- BEGIN members ----------
	/**
	 * The ObjectTypeTree instance to manage and contain the object type hierarchy.
	 *
	 * @see de.galvavia.repository.xml.ObjectTypeTree
	 */
	private ObjectTypeTree objectTypeTree;

	/**
	 * The name of the most recent object type parent object type name. This name accompanied
	 * by the level counter allows to add the object types into the object type tree.
	 *
	 * @see de.galvavia.repository.ObjectTypeHierarchyContentHandler#level
	 */
	private String parentObjectTypeName;

	/**
	 * The current level of the SAX parsing process. The level value will be increased on
	 * the occurrence of an new object type tag and will be decreasing on the closing
	 * object type tag.
	 */
	private int level;

	/**
	 * Represents the level at which the handler faces an exception during the
	 * object type parsing process, e.g. duplicate insertion of the object type with different
	 * parent object types.
	 */
	private int exceptionLevel;

	/**
	 * The exceptionLevel values that failing tags inside failing tags replaced, restored when those
	 * inner tags close.
	 */
	private final Deque<Integer> outerExceptionLevels = new ArrayDeque<Integer>();

	/**
	 * The name of the currently parsed file. This information is required in error processing.
	 */
	private String fileName;
	
	/**
	 * The container which contains all exceptions occuring during the initialization process.
	 *
	 * @see de.galvavia.exception.IncompleteRepositoryInitializationContainer
	 */
	private IncompleteRepositoryInitializationContainer errorContainer;
	
//	is current object type in processing an exception.
	private boolean isObjectTypeException;
	
//	---------- END members ----------

//	---------- BEGIN inner classes ----------
//	---------- END inner classes ----------

//	---------- BEGIN methods ----------
//	----------------------------------------------------------------------------
//	constructor
//	----------------------------------------------------------------------------
	/**
	 * constructor of the ObjectTypeHierchyContentHandler
	 * 
	 * @param fileName the input file name
	 * @param cont the error container
	 */
	public ObjectTypeHierarchyContentHandler (String fileName, IncompleteRepositoryInitializationContainer cont) {
		// This handler never throws for bad object types. They are recorded in the shared
		// container under this file name, and parsing goes on.
		this.fileName = fileName;
		this.errorContainer = cont;
		// The query object type node is inserted before any document is parsed, so the returned
		// tree holds it even when the document has no ObjectTypeHierarchy tag.
		objectTypeTree = new ObjectTypeTree(true);
		//  make sure that the 'QUERY ObjectType' appears in the tree.
		objectTypeTree.insertQueryObjectTypeNode();
	}

//	----------------------------------------------------------------------------
//	ContentHandler implementation
//	----------------------------------------------------------------------------

	/**
	 * Receive a Locator object for document events.
	 *
	 * @param locator A locator for all SAX document events.
	 * @see org.xml.sax.AttributeList
	 * @see org.xml.sax.Locator
	 * @see org.xml.sax.ext.LocatorImpl
	 * @see org.xml.sax.HandlerBase#setDocumentLocator
	 */
	public void setDocumentLocator (Locator locator) {
	}

	/**
	 * Receive notification of the beginning of the document.
	 *
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly
	 * wrapping another exception.
	 * @see org.xml.sax.ContentHandler#startDocument
	 */
	public void startDocument () throws SAXException {
		// Only the error flag is reset here. Parent name, level and exceptionLevel are reset only
		// when the ObjectTypeHierarchy tag opens.
		isObjectTypeException = false;
	}

	/**
	 * Receive notification of the end of the document.
	 *
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly
	 * wrapping another exception.
	 * @see org.xml.sax.ContentHandler#endDocument
	 */
	public void endDocument () throws SAXException {
	}

	/**
	 * Receive notification of a processing instruction.
	 *
	 * @param target The processing instruction target.
	 * @param data The processing instruction data, or null if
	 * none was supplied.
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly
	 * wrapping another exception.
	 * @see org.xml.sax.ContentHandler#processingInstruction
	 */
	public void processingInstruction (String target, String data) throws SAXException {
	}

	/**
	 * Receive notification of the start of a Namespace mapping.
	 *
	 * @param prefix The Namespace prefix being declared.
	 * @param uri The Namespace URI mapped to the prefix.
	 * @see org.xml.sax.ContentHandler#startPrefixMapping
	 */
	public void startPrefixMapping (String prefix, String uri) {
	}

	/**
	 * Receive notification of the end of a Namespace mapping.
	 *
	 * @param prefix The Namespace prefix being declared.
	 * @see org.xml.sax.ContentHandler#endPrefixMapping
	 */
	public void endPrefixMapping (String prefix) {
	}

	/**
	 * Receive notification of the beginning of an element.
	 *
	 * @param nameSpaceURI The namespace URI associated with the element name
	 * @param localName The local portion of the element name, which is different from the raw name iff the Namespace feature is enabled.
	 * @param rawName The raw XML 1.0 element name, which is different from the local name iff the Namespace feature is enabled.
	 * @param atts The attributes attached to the element. If there are no attributes, it shall be an empty Attributes object.
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly wrapping another exception.
	 * @see org.xml.sax.ContentHandler#startElement
	 */
	public void startElement (String nameSpaceURI, String localName, String rawName, Attributes atts) throws SAXException {
		// Tags are matched on the raw name, so a namespace-prefixed tag is not recognised. All
		// tags other than these two are ignored.
		if (rawName.equals("ObjectTypeHierarchy")) {
			//	parentObjectTypeName is initialized to ArtificalRootNode
			parentObjectTypeName = "ArtificalRootNode";
			//	start with level zero. This way parentObjectTypeName remains the most recent parent, if some
			//	object type attributes cannot be parsed.
			level = 0;
			// -1 means no failing ObjectType is pending. Otherwise it holds the depth of the
			// failing tag.
			exceptionLevel = -1;
		} else if (rawName.equals("ObjectType")) {
			//	first check from the last exception on, if the actual ObjectType tag is
			//	no children of the exception processing.
			if (exceptionLevel != -1 && exceptionLevel == this.level) {
				// A child of the failing tag: it is parsed under the last accepted parent.
				// exceptionLevel is kept until the failing tag closes.
				isObjectTypeException = false;
			}
			//	this is a child of the current
			this.level++;
			
			//	parse the atts
			parseObjectTypeAttributes(atts);
		}
	}

	/**
	 * Receive notification of the end of an element.
	 *
	 * @param nameSpaceURI The namespace URI associated with the element name
	 * @param localName The local portion of the element name, which is different from the raw name iff the Namespace feature is enabled.
	 * @param rawName The raw XML 1.0 element name, which is different from the local name iff the Namespace feature is enabled.
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly
	 * wrapping another exception.
	 * @see org.xml.sax.ContentHandler#endElement
	 */
	public void endElement (String nameSpaceURI, String localName, String rawName) throws SAXException {
		if (rawName.equals("ObjectType")) {
			// The level always drops here, even for a failed tag, so it stays balanced with the
			// increment in startElement. Resetting the parent requires parentObjectTypeName to be
			// a node in the tree.
			this.level--;
			//	only reset the parent if the closed object type was not erroneous.
			if (this.level + 1 == exceptionLevel) {
				isObjectTypeException = false;
				exceptionLevel = outerExceptionLevels.pop();
			} else if (!isObjectTypeException) {
				//	reset the parentObjectTypeName to the parent
				parentObjectTypeName = objectTypeTree.getParentObjectTypeNode(parentObjectTypeName).getName();
			}
		}
	}

	/**
	 * Receive notification of character data.
	 *
	 * @param ch The characters from the XML document.
	 * @param start The start position in the array.
	 * @param length The number of characters to read from the array.
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly
	 * wrapping another exception.
	 * @see org.xml.sax.ContentHandler#characters
	 */
	public void characters (char ch[], int start, int length) throws SAXException {
	}

	/**
	 * Receive notification of ignorable whitespace in element content.
	 *
	 * @param ch The characters from the XML document.
	 * @param start The start position in the array.
	 * @param length The number of characters to read from the array.
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly
	 * wrapping another exception.
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace
	 */
	public void ignorableWhitespace (char ch[], int start, int length) throws SAXException {
	}

	/**
	 * Receive notification of a skipped entity.
	 *
	 * @param name The name of the skipped entity. If it is a
	 * parameter entity, the name will begin with '%'.
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly
	 * wrapping another exception.
	 * @see org.xml.sax.ContentHandler#skippedEntity
	 */
	public void skippedEntity (String name) throws SAXException {
	}

	/**
	 * get the ObjectTypeTree containing the object type hierarchy.
	 *
	 * @return the ObjectTypeTree instance held by the ObjectTypeHierarchy entity.
	 */
	public ObjectTypeTree getObjectTypeHierarchy() {
		// Returns the live tree held by this handler, not a copy, so later parsing keeps changing
		// what the caller sees.
		return this.objectTypeTree;
	}
	
	
	/**
	 * This is called after level was incremented, so exceptionLevel stores the failing tag's own
	 * depth. A failing tag directly under ObjectTypeHierarchy gives 1.
	 */
	private void parseObjectTypeAttributes(Attributes atts) {
		//	read the name attribute
		String objectTypeName = atts.getValue("name");
		
		//	test whether the object type can be resolved
		if (objectTypeName == null || objectTypeName.equals("")) {
			//	object type is erroneous
			isObjectTypeException = true;
			// The parent name is left unchanged, so the last accepted type stays the insertion
			// parent for the following tags.
			outerExceptionLevels.push(exceptionLevel);
			exceptionLevel = this.level;
			//	save exception in the container
			this.errorContainer.addRevisedObjectType("N/A", fileName,
					"Could not resolve the object type name 'null'.");
			
			return;
		}
			
		//	check for duplications of the object type
		if (objectTypeTree.containsObjectTypeNode(objectTypeName) &&
				(objectTypeTree.hasDirectChild(parentObjectTypeName, objectTypeName) == false)) {
			//	the object type description is an erroneous duplication
			isObjectTypeException = true;
			// A name already in the tree is accepted only when it is already a direct child of the
			// current parent. The same name under a second parent is rejected and recorded here.
			outerExceptionLevels.push(exceptionLevel);
			exceptionLevel = this.level;
			//	save exception in the container
			this.errorContainer.addRevisedObjectType(objectTypeName, fileName,
					"The resolved object type is described multiple times with different parent object types.");
			// The tree is not modified for a rejected duplicate.
			return;
		}
		//	add to the tree
		objectTypeTree.insertObjectTypeNode(parentObjectTypeName, objectTypeName);
		//	iff the object type could be inserted, then it will become the next parent
		parentObjectTypeName = objectTypeName;
	}
	
//	---------- END methods ----------
}
