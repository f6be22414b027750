package de.galvavia.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.galvavia.exception.IncompleteRepositoryInitializationContainer;
import de.galvavia.repository.xml.MappingElement;
import de.galvavia.repository.xml.MappingElementList;
import de.galvavia.repository.xml.ObjectTypeTree;

import org.junit.Test;

/**
 * Parses the hierarchy and source description in test/test_config_2, which hold items that must
 * be rejected next to items that must be kept.
 */
public class SourceDescriptionReaderTest {

	private final SourceDescriptionReader reader;

	public SourceDescriptionReaderTest() throws Exception {
		reader = new SourceDescriptionReader("test/test_config_2/", "rejected.xml", "objecttypes.xml");
	}

	/**
	 * Conference under a second parent is rejected, and so is a type without a name inside it;
	 * its other child, its sibling and the next top-level type keep their own parents.
	 */
	@Test
	public void testRejectedObjectTypeLeavesLaterParentsIntact() {
		ObjectTypeTree tree = reader.getObjectTypeHierarchy();
		assertEquals("Publication", tree.getParentObjectTypeNode("Conference").getName());
		assertEquals("Venue", tree.getParentObjectTypeNode("Workshop").getName());
		assertEquals("Venue", tree.getParentObjectTypeNode("Journal").getName());
		assertEquals(ObjectTypeTree.OBJECTTYPE_ARTIFICIAL_ROOT, tree.getParentObjectTypeNode("Author").getName());
		assertEquals(2, reader.getErrorContainer().getNumOfRevisedObjectTypes());
	}

	/**
	 * An unknown object type, mapping class or execution type and an empty expression are
	 * recorded and left out; the valid items are kept with their flags and the call.
	 */
	@Test
	public void testRejectedSourceDescriptionItemsAreLeftOut() {
		IncompleteRepositoryInitializationContainer errors = reader.getErrorContainer();
		assertEquals(1, reader.getLogicalSourceElementList().size());
		assertEquals("Publication", reader.getLogicalSourceElementList().get(0).getObjectTypeName());
		assertTrue(reader.getLogicalSourceElementList().get(0).getAttributeList().get(0).isKeyAttribute());
		assertEquals("Publication", reader.getMappingTypeElementList().get(0).getFromObjectType());

		MappingElementList mappings = reader.getMappingTypeElementList().get(0).getMappingElementList();
		assertEquals(1, mappings.size());
		MappingElement mapping = mappings.get(0);
		assertEquals("authors", mapping.getMappingName());
		assertEquals("File=a.csv;Sep=,", mapping.getMappingResourceElement().getMappingCall());
		assertTrue(mapping.getMappingResourceElement().isBulkObjectMapping());
		assertTrue(mapping.isMatchAll());
		assertEquals(50, mapping.getSafePointSize());
		assertEquals(3, errors.getNumOfParsedMappings());
		assertEquals(2, errors.getNumOfRevisedMappings());

		assertEquals(1, reader.getCorrespondenceList().size());
		assertEquals(2, reader.getCorrespondenceList().get(0).getFromLdsAttributeList().size());
		assertEquals(1, errors.getNumOfRevisedCorrespondences());
	}
}
