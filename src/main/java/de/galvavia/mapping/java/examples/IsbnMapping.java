package de.galvavia.mapping.java.examples;

import de.galvavia.exception.MappingExecutionException;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.mapping.java.BulkQueryMapping;
import de.galvavia.mapping.java.QueryMapping;
import de.galvavia.mapping.java.SearchMapping;
import de.galvavia.mapping.java.SingleMapping;
import de.galvavia.mapping.java.SingleMatcher;
import de.galvavia.model.MappingDescription;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: IsbnMapping</p>
 * <p>Description: User class of the example Java mappings (examples/mappings). It maps books by
 * their ISBN: an ISBN-13 (prefix 978) or ISBN-10 gives the book with that ISBN-10 in the output
 * source. It holds no data; the output objects carry only their id.</p>
 */
public class IsbnMapping implements SingleMapping, QueryMapping, BulkQueryMapping, SearchMapping, SingleMatcher {
    /** Local logger. */
    private final transient Log log = LogFactory.getLog(this.getClass());

    /**
     * Maps a book to the book with its ISBN-10.
     *
     * @param mapDescr the mapping description
     * @param inputObjectInstance the book; its id attribute holds the ISBN
     * @return the output book, none if the id is no ISBN
     */
    public ObjectInstances executeSingleMapping(final MappingDescription mapDescr, final ObjectInstance inputObjectInstance) {
        return executeQueryMapping(mapDescr, inputObjectInstance.getIdAttributeValue());
    }

    /**
     * Gives the book of an ISBN.
     *
     * @param mapDescr the mapping description
     * @param query an ISBN-13 or ISBN-10, hyphens allowed
     * @return the output book, none if the query is no ISBN
     */
    public ObjectInstances executeQueryMapping(final MappingDescription mapDescr, final String query) {
        final ObjectInstances result = new ObjectInstances(mapDescr.outputObjectType, mapDescr.outputSource, mapDescr.outputIdAttribute);
        final String isbn10 = toIsbn10(query);
        if (isbn10 != null) {
            final ObjectInstance book = new ObjectInstance(mapDescr.outputObjectType, mapDescr.outputSource, mapDescr.outputIdAttribute);
            book.setIdAttributeValue(isbn10);
            result.add(book);
        }
        return result;
    }

    /**
     * Gives the book of each ISBN.
     *
     * @param mapDescr the mapping description
     * @param queries ISBN-13s or ISBN-10s
     * @return the output books by query
     */
    public HashMap<String, ObjectInstances> executeBulkQueryMapping(final MappingDescription mapDescr, final ArrayList<String> queries) {
        final HashMap<String, ObjectInstances> result = new HashMap<String, ObjectInstances>();
        for (final String query : queries) {
            result.put(query, executeQueryMapping(mapDescr, query));
        }
        return result;
    }

    /**
     * Gives the books of the ISBNs among the keywords.
     *
     * @param mapDescr the mapping description
     * @param keywords words separated by blanks
     * @return the output books
     */
    public ObjectInstances executeSearchMapping(final MappingDescription mapDescr, final String keywords) {
        final ObjectInstances result = new ObjectInstances(mapDescr.outputObjectType, mapDescr.outputSource, mapDescr.outputIdAttribute);
        for (final String keyword : keywords.split(" ")) {
            result.objectInstances.addAll(executeQueryMapping(mapDescr, keyword).objectInstances);
        }
        return result;
    }

    /**
     * Confirms a pair of books with the same ISBN-10.
     *
     * @param mapDescr the mapping description
     * @param leftObject the input book
     * @param rightObject the output book
     * @return the pair with confidence 1, or no pair
     */
    public MappingResult executeSingleMatcher(final MappingDescription mapDescr, final ObjectInstance leftObject, final ObjectInstance rightObject) {
        final MappingResult result = new MappingResult(mapDescr.inputObjectType, mapDescr.inputSource, mapDescr.inputIdAttribute, mapDescr.outputObjectType, mapDescr.outputSource, mapDescr.outputIdAttribute);
        final String left = toIsbn10(leftObject.getIdAttributeValue());
        if (left != null && left.equals(toIsbn10(rightObject.getIdAttributeValue()))) {
            result.addPair(leftObject, rightObject, 1.0f);
        }
        return result;
    }

    /**
     * Converts an ISBN to ISBN-10 with a new check digit.
     *
     * @param isbn an ISBN-13 with prefix 978 or an ISBN-10, hyphens allowed
     * @return the ISBN-10, null if isbn is none of them
     */
    static String toIsbn10(final String isbn) {
        final String digits = (isbn == null) ? "" : isbn.replace("-", "").toUpperCase();
        final String body;
        if (digits.matches("978\\d{10}")) {
            body = digits.substring(3, 12);
        } else if (digits.matches("\\d{9}[\\dX]")) {
            body = digits.substring(0, 9);
        } else {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (body.charAt(i) - '0') * (10 - i);
        }
        final int check = (11 - sum % 11) % 11;
        return body + ((check == 10) ? "X" : String.valueOf(check));
    }
}
