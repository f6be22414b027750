/*
 * Stores variables of seven kinds through a VariableHandler backed by a VariableDB, which setUp
 * builds over a freshly opened cache. The tests then read them back through newly built handlers
 * on the same VariableDB, checking names per kind, types, sizes and values. They also check that a
 * name cannot change its type, and how deletion, temporary-prefix removal and emptying affect
 * later handlers. The last test checks that fused attribute rows follow an aggregation stored
 * under a second name.
 */
package de.galvavia.script;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.galvavia.exception.DuplicateVariableException;
import de.galvavia.exception.UnknownVariableException;
import de.galvavia.mapping.CacheDB;
import de.galvavia.mapping.CacheTestDB;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.CorrespondenceMeta;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * Variables of all seven types kept through VariableHandler and VariableDB in an in-memory
 * HSQLDB cache.
 */
public class VariableHandlerTest {

    private CacheDB cache;
    private VariableDB varDB;
    private VariableHandler handler;

    @Before
    public void setUp() throws Exception {
        cache = CacheTestDB.open("hsqldb.ini");
        varDB = new VariableDB(cache);
        handler = new VariableHandler(varDB);
    }

    /**
     * The varargs are read in triples of object id, same-group id and LDS id. For example 7,1,3
     * puts object 7 in group 1 of LDS 3. A length that is not a multiple of three runs past the
     * array end.
     */
    private static AggregatedObjectsId aggregated(int objecttypeId, int... objectSameLds) {
        AggregatedObjectsId ao = new AggregatedObjectsId(objecttypeId);
        for (int i = 0; i < objectSameLds.length; i += 3) {
            ao.addObjectInstance(objectSameLds[i], objectSameLds[i + 1], objectSameLds[i + 2]);
        }
        return ao;
    }

    @Test
    public void allTypesAreStoredAndReadBack() throws Exception {
        ObjectInstancesId o = new ObjectInstancesId(3);
        o.addId(7);
        o.addId(5);
        MappingResultId mr = new MappingResultId(3, 4);
        mr.correspondences.put(new CorrespondenceIds(7, 9), new CorrespondenceMeta(0.5f, 2, -1));
        AggregatedMappingResultId amr = new AggregatedMappingResultId(aggregated(1, 7, 1, 3), aggregated(2, 9, 1, 4, 10, 2, 4));
        amr.correspondences.put(new CorrespondenceIds(1, 2), new CorrespondenceMeta(0.25f, 1, -1));
        handler.storeVariable("o", o, true);
        handler.storeVariable("mr", mr, true);
        // Objects 7 and 8 share group 1 and object 9 forms group 2 in LDS 4, which is what the
        // later size and map assertions read back.
        handler.storeVariable("ao", aggregated(5, 7, 1, 3, 8, 1, 3, 9, 2, 4), true);
        handler.storeVariable("amr", amr, true);
        handler.storeVariable("s", "text", true);
        handler.storeVariable("i", 42, true);
        handler.storeVariable("f", 1.5f, true);
        // The third argument is true for every variable stored here, and all of them are then
        // written to the database in one call.
        handler.storeAllVariablesToDB();

        // a second handler on the same VariableDB reads the names again, then the values from the database
        new VariableHandler(varDB);
        // Every assertion below uses this handler, which sees only what was written through varDB.
        VariableHandler again = new VariableHandler(varDB);
        assertArrayEquals(new String[] {"ao"}, again.getAllVariablesAggregatedObjects());
        assertArrayEquals(new String[] {"amr"}, again.getAllVariablesAggregatedMappingResult());
        // The size is 2 for three objects lying in the two groups 1 and 2.
        assertEquals(2, again.getVarSize("ao"));
        assertEquals(VariableDB.AMR, again.getVarType("amr"));

        ObjectInstancesId o2 = again.loadVariableObjectInstancesId("o");
        assertEquals(3, o2.ldsId);
        // The ids come back as a list in insertion order, 7 before 5.
        assertEquals(Arrays.asList(7, 5), o2.objects);
        MappingResultId mr2 = again.loadVariableMappingResultId("mr");
        assertEquals(4, mr2.outputLDSId);
        // The lookup uses a newly built key, so it depends on CorrespondenceIds matching by its
        // two ids after the round trip.
        CorrespondenceMeta meta = mr2.correspondences.get(new CorrespondenceIds(7, 9));
        assertEquals(0.5f, meta.confidence, 0f);
        assertEquals(2, meta.occurrence);
        AggregatedObjectsId ao2 = again.loadVariableAggregatedObjectInstancesId("ao");
        assertEquals(5, ao2.objecttypeId);
        assertEquals(Arrays.asList(7, 8), ao2.same2Object.get(1));
        assertEquals(Integer.valueOf(4), ao2.object2LDS.get(9));
        AggregatedMappingResultId amr2 = again.loadVariableAggregatedMappingResultId("amr");
        assertEquals(2, amr2.outputObjects.objecttypeId);
        // The output side was built from 9,1,4 and 10,2,4, so group 2 holds only object 10.
        assertEquals(Arrays.asList(10), amr2.outputObjects.same2Object.get(2));
        assertEquals(0.25f, amr2.correspondences.get(new CorrespondenceIds(1, 2)).confidence, 0f);
        assertEquals("text", again.loadVariableString("s"));
        assertEquals(Integer.valueOf(42), again.loadVariableInteger("i"));
        assertEquals(Float.valueOf(1.5f), again.loadVariableFloat("f"));
    }

    @Test
    public void aNameKeepsItsType() throws Exception {
        handler.storeVariable("x", 1, false);
        try {
            // x already holds an integer, so storing a string under the same name is refused.
            handler.storeVariable("x", "one", false);
            fail();
        } catch (DuplicateVariableException e) {
            // expected
        }
        // the database check catches what another handler stored
        try {
            new VariableHandler(varDB);
            handler.deleteTempVariablesWithPrefix("x");
            // Storing x as a float is expected to clash even after a second handler was built and
            // x was passed as a prefix to the temporary deletion.
            handler.storeVariable("x", 1.0f, false);
            fail();
        } catch (DuplicateVariableException e) {
            // expected
        }
    }

    @Test
    public void deletedEmptiedAndTemporaryVariablesAreGone() throws Exception {
        handler.storeVariable("a", 1, false);
        handler.storeVariable("b", new ObjectInstancesId(1), false);
        handler.storeVariable("_stack1c", 3, true);
        handler.storeAllVariablesToDB();
        // Only _stack1c carries this prefix, while a is removed by name, leaving b as the one
        // stored variable.
        handler.deleteTempVariablesWithPrefix("_stack1");
        handler.deleteVariable("a");
        try {
            handler.loadVariable("_stack1c");
            fail();
        } catch (UnknownVariableException e) {
            // expected
        }
        VariableHandler again = new VariableHandler(varDB);
        // A fresh handler finds no integer variables, so both removals reached the database and
        // not just this handler.
        assertArrayEquals(new String[0], again.getAllVariablesInteger());
        assertArrayEquals(new String[] {"b"}, again.getAllVariablesObjectInstances());
        again.emptyVariables();
        // emptyVariables on one handler clears what any later handler on the same VariableDB can
        // see.
        assertArrayEquals(new String[0], new VariableHandler(varDB).getAllVariablesObjectInstances());
    }

    @Test
    public void fusedAttributesFollowAnAggregationStoredUnderAnotherName() throws Exception {
        handler.storeVariable("first", aggregated(1, 7, 1, 3), false);
        AggregatedObjectsId loaded = handler.loadVariableAggregatedObjectInstancesId("first");
        Statement st = cache.dbHandler.getDatabaseConnection().createStatement();
        // The row is tied to the aggregation through its attrVarId, read from the loaded copy, and
        // is written straight into the table with SQL.
        st.executeUpdate("insert into attribute_fused values (1, " + loaded.attrVarId + ", 'name', 'Ann')");
        handler.storeVariable("second", loaded, false);
        ResultSet rs = st.executeQuery("select count(*) from attribute_fused where attr_value = 'Ann'");
        rs.next();
        // Storing the loaded aggregation as second must add one more row with the same value,
        // giving 2.
        assertEquals(2, rs.getInt(1));
    }
}
