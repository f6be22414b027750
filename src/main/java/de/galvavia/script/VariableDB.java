/*
 * Stores, loads and deletes named script variables of seven kinds in the cache database, using
 * prepared statements read at construction from a per-database SQL file and indexed by type,
 * operation and position. loadVariable, storeVariable and deleteVariable switch on the variable's
 * type code and call one private helper per kind. Object, mapping and aggregated kinds each write
 * a variable row, clear its earlier rows, then batch-insert member rows. Each aggregated mapping
 * result is kept as two aggregated object variables under suffixed names plus its own row. Every
 * call reuses the same statements, so each helper sets all parameters just before executing.
 */
package de.galvavia.script;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.CacheInitializationException;
import de.galvavia.exception.DuplicateVariableException;
import de.galvavia.exception.UnknownVariableException;
import de.galvavia.mapping.CacheDB;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.CorrespondenceIds;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.model.Variable;
import de.galvavia.properties.PropertyFileReader;
import de.galvavia.utils.DatabaseHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VariableDB
{
	private transient final Log log = LogFactory.getLog(this.getClass());

	/**
	 * Taken from the cache in the constructor; every prepared statement is created on it, and
	 * copyFusedAttributes runs its DML through it.
	 */
	private DatabaseHandler dbHandler;
	/**
	 * Gives the id of newly inserted variable rows through insertSelect and turns result sets back
	 * into model objects.
	 */
	private CacheDB cache;

	/**
	 * The type codes run from 0 to 6, index the first dimension of prepSQL and are also positions
	 * in types, so types[AMR] is "AMR".
	 */
	public static final int O = 0;
	public static final int MR = 1;
	public static final int AO = 2;
	public static final int AMR = 3;
	public static final int S = 4;
	public static final int I = 5;
	public static final int F = 6;
	/**
	 * Printable type names indexed by type code, used in error messages.
	 */
	public static final String[] types = { "O", "MR", "AO", "AMR", "S", "I", "F" };
	/**
	 * Every type code in order; emptyVariables walks it to reach each type's CLEAR statements.
	 */
	public static final int[] typesInt = { O, MR, AO, AMR, S, I, F };
	/**
	 * Operation codes that index the second dimension of prepSQL.
	 */
	public static final int LOAD = 0;
	public static final int STORE = 1;
	public static final int DELETE = 2;
	public static final int CLEAR = 3;
	public static final int NAMES = 4;
	/**
	 * Statements addressed as [type][operation][position], with five positions per operation; any
	 * slot the SQL file does not fill stays null.
	 */
	private PreparedStatement[][][] prepSQL;

	public VariableDB(CacheDB cache) throws CacheInitializationException
	{
		this.cache = cache;
		this.dbHandler = cache.dbHandler;
		try
		{
			// 7 types by 5 operations by 5 positions; a file line whose numbers fall outside these
			// bounds raises an index error, which is reported below.
			this.prepSQL = new PreparedStatement[types.length][5][5];
			// The file is chosen by cache.dbTypeName, and each line of its content becomes one
			// candidate statement.
			String[] sql = new PropertyFileReader("/de/galvavia/dbhandler/" + cache.dbTypeName + "/script/Variables.sql").getContent().split("\n");
			for (int count = 0; count < sql.length; count++)
			{
				// A usable line has the form "type;operation;position;statement", so
				// "1;0;0;<statement>" fills prepSQL[MR][LOAD][0]. Lines starting with "#" are
				// skipped, and so is any line that does not split into exactly four parts,
				// including one whose statement itself holds a semicolon.
				String[] sqlPart = sql[count].split(";");
				if (sql[count].startsWith("#") || sqlPart.length != 4) continue;
				this.prepSQL[Integer.parseInt(sqlPart[0])][Integer.parseInt(sqlPart[1])][Integer.parseInt(sqlPart[2])] = this.dbHandler.prepareStatement(sqlPart[3]);
			}
		}
		catch (Exception e)
		{
			// A missing file, a non-numeric index, an index out of range and a failed prepare all
			// end here, and only e.toString() is kept in the message.
			throw new CacheInitializationException("CacheInitializationException: Could not initialize variable database.\n" + e.toString());
		}
	}

	/**
	 * Returns an ObjectInstancesId, MappingResultId, AggregatedObjectsId or
	 * AggregatedMappingResultId for codes 0 to 3; every other code goes to the primitive loader,
	 * which yields a String, Integer or Float.
	 */
	protected Object loadVariable(Variable var) throws UnknownVariableException, CacheExecutionException
	{
		switch (var.type)
		{
		case VariableDB.O:
			return loadVariableObjectInstancesId(var.name);
		case VariableDB.MR:
			return loadVariableMappingResultId(var.name);
		case VariableDB.AO:
			return loadVariableAggregatedObjectInstancesId(var.name);
		case VariableDB.AMR:
			return loadVariableAggregatedMappingResultId(var.name);
		default:
			return loadVariablePrimitive(var.name, var.type);
		}
	}
	
	/**
	 * var.value is cast to the class its type code expects, so a value of another class ends in
	 * ClassCastException before any SQL runs.
	 */
	protected void storeVariable(Variable var) throws DuplicateVariableException, CacheExecutionException
	{
		this.log.debug("Store variable " + var.name + "... ");
		switch (var.type)
		{
		case VariableDB.O:
			storeVariableObjectInstancesId(var.name, (ObjectInstancesId)var.value);
			break;
		case VariableDB.MR:
			storeVariableMappingResultId(var.name, (MappingResultId)var.value);
			break;
		case VariableDB.AO:
			storeVariableAggregatedObjectInstancesId(var.name, (AggregatedObjectsId)var.value);
			break;
		case VariableDB.AMR:
			storeVariableAggregatedMappingResultId(var.name, (AggregatedMappingResultId)var.value);
			break;
		default:
			storeVariablePrimitive(var.name, var.value, var.type);
			break;
		}
		this.log.debug("finished");
	}
	
	/**
	 * Runs the type's delete statements without first checking that the variable exists.
	 */
	protected void deleteVariable(Variable var) throws CacheExecutionException
	{
		switch (var.type)
		{
		case VariableDB.O:
			deleteVariableObjectInstancesId(var.name);
			break;
		case VariableDB.MR:
			deleteVariableMappingResultId(var.name);
			break;
		case VariableDB.AO:
			deleteVariableAggregatedObjectInstancesId(var.name);
			break;
		case VariableDB.AMR:
			deleteVariableAggregatedMappingResultId(var.name);
			break;
		default:
			deleteVariablePrimitive(var.name, var.type);
			break;
		}
	}
	
	/**
	 * Runs the CLEAR statements of every type, in type order and in position order within each
	 * type.
	 */
	protected void emptyVariables() throws CacheExecutionException
	{
		try
		{
			for (int count = 0; count < VariableDB.typesInt.length; count++)
			{
				// The loop covers all five CLEAR positions, so the SQL file must define every one
				// of them for every type. An empty slot raises a NullPointerException, which the
				// catch below turns into a CacheExecutionException, and the remaining statements
				// do not run.
				for (int pos = 0; pos < this.prepSQL[VariableDB.typesInt[count]][VariableDB.CLEAR].length; pos++)
				{
					this.prepSQL[VariableDB.typesInt[count]][VariableDB.CLEAR][pos].execute();
				}
			}
		}
		catch (Exception e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not empty variable database.\n" + e.toString());
		}
	}

	/**
	 * Two queries are used. The first finds the variable row by name; its column 1 is the variable
	 * id that keys the second query and its column 2 is passed to the converter.
	 */
	private ObjectInstancesId loadVariableObjectInstancesId(String varName) throws UnknownVariableException, CacheExecutionException
	{
		try
		{
			this.prepSQL[VariableDB.O][VariableDB.LOAD][0].setString(1, varName);
			ResultSet sqlVariable = this.prepSQL[VariableDB.O][VariableDB.LOAD][0].executeQuery();
			// An empty result means no variable of type O has this name.
			if (!sqlVariable.first())
			{
				throw new UnknownVariableException("UnknownVariableException: Could not find object instances id variable " + varName);
			}
			this.prepSQL[VariableDB.O][VariableDB.LOAD][1].setInt(1, sqlVariable.getInt(1));
			ResultSet sqlResult = this.prepSQL[VariableDB.O][VariableDB.LOAD][1].executeQuery();
			ObjectInstancesId result = this.cache.convertResultsetToObjectInstancesId(sqlResult, sqlVariable.getInt(2));
			sqlResult.close();
			sqlVariable.close();
			return result;
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not load variable " + varName + " of type O.\n" + e.toString());
		}
	}
	
	/**
	 * Other types are checked first, so the name may only already exist as an O variable, which is
	 * then overwritten.
	 */
	private void storeVariableObjectInstancesId(String varName, ObjectInstancesId objects) throws DuplicateVariableException, CacheExecutionException
	{
		checkForExistingVariables(varName, VariableDB.O);
		try
		{
			// insert variable and object type
			this.prepSQL[VariableDB.O][VariableDB.STORE][0].setString(1, varName);
			// The ldsId and the name go to statement 1 and the name alone to statement 0. Both
			// statements are handed to insertSelect, whose int result is used as the variable id
			// for every later statement.
			this.prepSQL[VariableDB.O][VariableDB.STORE][1].setInt(1, objects.ldsId);
			this.prepSQL[VariableDB.O][VariableDB.STORE][1].setString(2, varName);
			int variableId = this.cache.insertSelect(this.prepSQL[VariableDB.O][VariableDB.STORE][0], this.prepSQL[VariableDB.O][VariableDB.STORE][1]);
			// delete previous object assignments
			this.prepSQL[VariableDB.O][VariableDB.STORE][2].setInt(1, objects.ldsId);
			this.prepSQL[VariableDB.O][VariableDB.STORE][2].setInt(2, variableId);
			this.prepSQL[VariableDB.O][VariableDB.STORE][2].execute();
			this.prepSQL[VariableDB.O][VariableDB.STORE][3].setInt(1, variableId);
			this.prepSQL[VariableDB.O][VariableDB.STORE][3].execute();
			// insert object assignments
			this.prepSQL[VariableDB.O][VariableDB.STORE][4].clearBatch();
			// count supplies a 1-based position as the third parameter, in iteration order:
			// objects [7, 3] become (id, 7, 1) and (id, 3, 2).
			int count=0;
			for (int id : objects.objects)
			{
				this.prepSQL[VariableDB.O][VariableDB.STORE][4].setInt(1, variableId);
				this.prepSQL[VariableDB.O][VariableDB.STORE][4].setInt(2, id);
				this.prepSQL[VariableDB.O][VariableDB.STORE][4].setInt(3, ++count);
				this.prepSQL[VariableDB.O][VariableDB.STORE][4].addBatch();
			}
			// executeBatch is skipped when there are no objects, leaving the variable with no
			// members.
			if (count>0) this.prepSQL[VariableDB.O][VariableDB.STORE][4].executeBatch();
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not store variable " + varName + " of type O.\n" + e.toString());
		}
	}
	
	/**
	 * Both statements are keyed only by name; statement 0 is executed before statement 1.
	 */
	private void deleteVariableObjectInstancesId(String varName) throws CacheExecutionException
	{
		try
		{
			// delete object assignment
			this.prepSQL[VariableDB.O][VariableDB.DELETE][0].setString(1, varName);
			// delete variable
			this.prepSQL[VariableDB.O][VariableDB.DELETE][1].setString(1, varName);
			this.prepSQL[VariableDB.O][VariableDB.DELETE][0].execute();
			this.prepSQL[VariableDB.O][VariableDB.DELETE][1].execute();
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not delete variable " + varName + " of type O.\n" + e.toString());
		}
	}
	
	/**
	 * Columns 2 and 3 of the variable row are passed, in that order, to the converter together
	 * with the correspondence rows keyed by the id in column 1.
	 */
	private MappingResultId loadVariableMappingResultId(String varName) throws UnknownVariableException, CacheExecutionException
	{
		try
		{
			this.prepSQL[VariableDB.MR][VariableDB.LOAD][0].setString(1, varName);
			ResultSet sqlVariable = this.prepSQL[VariableDB.MR][VariableDB.LOAD][0].executeQuery();
			if (!sqlVariable.first())
			{
				throw new UnknownVariableException("UnknownVariableException: Could not find mapping result id variable " + varName);
			}
			this.prepSQL[VariableDB.MR][VariableDB.LOAD][1].setInt(1, sqlVariable.getInt(1));
			ResultSet resultMap = this.prepSQL[VariableDB.MR][VariableDB.LOAD][1].executeQuery();
			MappingResultId result = this.cache.convertResultsetToMappingResultId(resultMap, sqlVariable.getInt(2), sqlVariable.getInt(3));
			resultMap.close();
			sqlVariable.close();
			return result;
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not load variable " + varName + " of type MR.\n" + e.toString());
		}
	}
	
	private void storeVariableMappingResultId(String varName, MappingResultId mapResult) throws DuplicateVariableException, CacheExecutionException
	{
		// The MR inserts are flushed in chunks of batchSize rows so the pending batch does not
		// grow with the whole correspondence map.
		checkForExistingVariables(varName, VariableDB.MR);

		int count = 0;
		int batchSize = 10000;
		try
		{
			// The trace lines log a timestamp at each phase so their durations can be compared.
			this.log.trace("VariableDB.storeVariableMappingResultId() 1 : " + System.currentTimeMillis());
			// insert variable, input LDS id, and output LDS id
			this.prepSQL[VariableDB.MR][VariableDB.STORE][0].setString(1, varName);
			// The input and output LDS ids, in that order, go with the name to statement 1.
			this.prepSQL[VariableDB.MR][VariableDB.STORE][1].setInt(1, mapResult.inputLDSId);
			this.prepSQL[VariableDB.MR][VariableDB.STORE][1].setInt(2, mapResult.outputLDSId);
			this.prepSQL[VariableDB.MR][VariableDB.STORE][1].setString(3, varName);
			int variableId = this.cache.insertSelect(this.prepSQL[VariableDB.MR][VariableDB.STORE][0], this.prepSQL[VariableDB.MR][VariableDB.STORE][1]);
			this.log.trace("VariableDB.storeVariableMappingResultId() 2 : " + System.currentTimeMillis());
			// delete pravious correspondence assignments
			this.prepSQL[VariableDB.MR][VariableDB.STORE][2].setInt(1, mapResult.inputLDSId);
			this.prepSQL[VariableDB.MR][VariableDB.STORE][2].setInt(2, mapResult.outputLDSId);
			this.prepSQL[VariableDB.MR][VariableDB.STORE][2].setInt(3, variableId);
			this.prepSQL[VariableDB.MR][VariableDB.STORE][2].execute();
			this.prepSQL[VariableDB.MR][VariableDB.STORE][3].setInt(1, variableId);
			this.prepSQL[VariableDB.MR][VariableDB.STORE][3].execute();
			this.log.trace("VariableDB.storeVariableMappingResultId() 3 : " + System.currentTimeMillis());
			// insert correspondence assignments
			this.prepSQL[VariableDB.MR][VariableDB.STORE][4].clearBatch();
			// Each key gives the domain and range ids; the value looked up for that key supplies
			// the confidence as a float and the occurrence as an int.
			for (CorrespondenceIds ids : mapResult.correspondences.keySet())
			{
				this.prepSQL[VariableDB.MR][VariableDB.STORE][4].setInt(1, variableId);
				this.prepSQL[VariableDB.MR][VariableDB.STORE][4].setInt(2, ids.domainId);
				this.prepSQL[VariableDB.MR][VariableDB.STORE][4].setInt(3, ids.rangeId);
				this.prepSQL[VariableDB.MR][VariableDB.STORE][4].setFloat(4, mapResult.correspondences.get(ids).confidence);
				this.prepSQL[VariableDB.MR][VariableDB.STORE][4].setInt(5, mapResult.correspondences.get(ids).occurrence);
				this.prepSQL[VariableDB.MR][VariableDB.STORE][4].addBatch();
				count++;
				// A flush happens when count reaches 9999, 19999 and so on, so the first chunk
				// holds 9999 rows and each later chunk holds 10000.
				if (count % batchSize == batchSize - 1)
				{
					// Progress goes to standard output around each flush; the first flush prints
					// "/0" and then "\".
					System.out.print("/" + (count/batchSize));
					this.prepSQL[VariableDB.MR][VariableDB.STORE][4].executeBatch();
					this.prepSQL[VariableDB.MR][VariableDB.STORE][4].clearBatch();
					System.out.print("\\");
				}
			}
			// Sends whatever the loop did not flush. With 25000 rows, 25000 % 10000 = 5000 < 9999,
			// so rows 20000 to 25000 are sent; with exactly 9999 rows the loop already flushed
			// them and this is skipped.
			if (count>0 && count%batchSize<batchSize-1) this.prepSQL[VariableDB.MR][VariableDB.STORE][4].executeBatch();
			this.log.trace("VariableDB.storeVariableMappingResultId() 5 : " + System.currentTimeMillis());
		}
		catch (Exception e)
		{
			// Every exception type is caught here, so a failure that is not an SQLException in the
			// loop is also reported as a CacheExecutionException.
			throw new CacheExecutionException("CacheExecutionException: Could not store variable " + varName + " of type MR.\n" + e.toString());
		}
	}

	private void deleteVariableMappingResultId(String varName) throws CacheExecutionException
	{
		try
		{
			// delete correspondence assignments
			this.prepSQL[VariableDB.MR][VariableDB.DELETE][0].setString(1, varName);
			// delete variable
			this.prepSQL[VariableDB.MR][VariableDB.DELETE][1].setString(1, varName);
			this.prepSQL[VariableDB.MR][VariableDB.DELETE][0].execute();
			this.prepSQL[VariableDB.MR][VariableDB.DELETE][1].execute();
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not delete variable " + varName + " of type MR.\n" + e.toString());
		}
	}
	
	/**
	 * Same two-query lookup as type O; column 2 of the variable row goes to the converter.
	 */
	private AggregatedObjectsId loadVariableAggregatedObjectInstancesId(String varName) throws UnknownVariableException, CacheExecutionException
	{
		try
		{
			this.prepSQL[VariableDB.AO][VariableDB.LOAD][0].setString(1, varName);
			ResultSet sqlVariable = this.prepSQL[VariableDB.AO][VariableDB.LOAD][0].executeQuery();
			if (!sqlVariable.first())
			{
				throw new UnknownVariableException("UnknownVariableException: Could not find aggregated object instances id variable " + varName);
			}
			this.prepSQL[VariableDB.AO][VariableDB.LOAD][1].setInt(1, sqlVariable.getInt(1));
			ResultSet sqlResult = this.prepSQL[VariableDB.AO][VariableDB.LOAD][1].executeQuery();
			AggregatedObjectsId result = this.cache.convertResultsetToAggregatedObjectsId(sqlResult, sqlVariable.getInt(2));
			// The loaded variable's own id is kept in the result, so a later store of this object
			// can copy its fused attributes through copyFusedAttributes.
			result.attrVarId = sqlVariable.getInt(1);
			sqlResult.close();
			sqlVariable.close();
			return result;
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not load variable " + varName + " of type AO.\n" + e.toString());
		}
	}
	
	private void storeVariableAggregatedObjectInstancesId(String varName, AggregatedObjectsId objects) throws DuplicateVariableException, CacheExecutionException
	{
		checkForExistingVariables(varName, VariableDB.AO);
		try
		{
			// insert variable and object type
			this.prepSQL[VariableDB.AO][VariableDB.STORE][0].setString(1, varName);
			// The object type id and the name go to statement 1, and the earlier members are
			// cleared by object type and variable id.
			this.prepSQL[VariableDB.AO][VariableDB.STORE][1].setInt(1, objects.objecttypeId);
			this.prepSQL[VariableDB.AO][VariableDB.STORE][1].setString(2, varName);
			int variableId = this.cache.insertSelect(this.prepSQL[VariableDB.AO][VariableDB.STORE][0], this.prepSQL[VariableDB.AO][VariableDB.STORE][1]);
			// delete previous object assignments
			this.prepSQL[VariableDB.AO][VariableDB.STORE][2].setInt(1, objects.objecttypeId);
			this.prepSQL[VariableDB.AO][VariableDB.STORE][2].setInt(2, variableId);
			this.prepSQL[VariableDB.AO][VariableDB.STORE][2].execute();
			this.prepSQL[VariableDB.AO][VariableDB.STORE][3].setInt(1, variableId);
			this.prepSQL[VariableDB.AO][VariableDB.STORE][3].execute();
			// insert object assignments
			boolean execBatch = false;
			this.prepSQL[VariableDB.AO][VariableDB.STORE][4].clearBatch();
			// One row is written per member object: variable id, object id, the key it is grouped
			// under, that object's LDS id, and NULL.
			for (int sameId : objects.same2Object.keySet())
			{
				for (int objectId : objects.same2Object.get(sameId))
				{
					this.prepSQL[VariableDB.AO][VariableDB.STORE][4].setInt(1, variableId);
					this.prepSQL[VariableDB.AO][VariableDB.STORE][4].setInt(2, objectId);
					this.prepSQL[VariableDB.AO][VariableDB.STORE][4].setInt(3, sameId);
					// The Integer from object2LDS is unboxed, so every member object needs an
					// entry there.
					this.prepSQL[VariableDB.AO][VariableDB.STORE][4].setInt(4, objects.object2LDS.get(objectId));
					this.prepSQL[VariableDB.AO][VariableDB.STORE][4].setNull(5, java.sql.Types.INTEGER);
					this.prepSQL[VariableDB.AO][VariableDB.STORE][4].addBatch();
					execBatch = true;
				}
			}
			// The batch runs only when at least one member was added.
			if (execBatch)
			{
				this.prepSQL[VariableDB.AO][VariableDB.STORE][4].executeBatch();
			}

			// Copies fused attributes from the variable this object was loaded from. It does
			// nothing when attrVarId is 0 or less, or when it equals the new id.
			copyFusedAttributes(objects.attrVarId, variableId);
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not store variable " + varName + " of type AO.\n" + e.toString());
		}
	}
	
	private void deleteVariableAggregatedObjectInstancesId(String varName) throws CacheExecutionException
	{
		try
		{
			// delete object assignment
			this.prepSQL[VariableDB.AO][VariableDB.DELETE][0].setString(1, varName);
			// delete variable
			this.prepSQL[VariableDB.AO][VariableDB.DELETE][1].setString(1, varName);
			this.prepSQL[VariableDB.AO][VariableDB.DELETE][0].execute();
			this.prepSQL[VariableDB.AO][VariableDB.DELETE][1].execute();
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not delete variable " + varName + " of type AO.\n" + e.toString());
		}
	}
	
	/**
	 * Columns 2 and 3 of the variable row are read as the names of the input and output AO
	 * variables, and each is loaded in full.
	 */
	private AggregatedMappingResultId loadVariableAggregatedMappingResultId(String varName) throws UnknownVariableException, CacheExecutionException
	{
		try
		{
			this.prepSQL[VariableDB.AMR][VariableDB.LOAD][0].setString(1, varName);
			ResultSet sqlVariable = this.prepSQL[VariableDB.AMR][VariableDB.LOAD][0].executeQuery();
			if (!sqlVariable.first())
			{
				throw new UnknownVariableException("UnknownVariableException: Could not find aggregated mapping result variable " + varName);
			}
			this.prepSQL[VariableDB.AMR][VariableDB.LOAD][1].setInt(1, sqlVariable.getInt(1));
			ResultSet sqlResult = this.prepSQL[VariableDB.AMR][VariableDB.LOAD][1].executeQuery();
			// The nested loads use the AO statements, not the AMR ones, so they leave sqlVariable
			// and sqlResult intact.
			AggregatedMappingResultId result = this.cache.convertResultsetToAggregatedMappingResultId(sqlResult, 
					loadVariableAggregatedObjectInstancesId(sqlVariable.getString(2)),
					loadVariableAggregatedObjectInstancesId(sqlVariable.getString(3)));
			sqlResult.close();
			sqlVariable.close();
			return result;
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not load variable " + varName + " of type AMR.\n" + e.toString());
		}
	}
	
	private void storeVariableAggregatedMappingResultId(String varName, AggregatedMappingResultId aggMapresult) throws DuplicateVariableException, CacheExecutionException
	{
		// This checks only the plain name; the two side variables are checked under their own
		// suffixed names by the nested stores.
		checkForExistingVariables(varName, VariableDB.AMR);
		try
		{
			// store aggregated object instances
			storeVariableAggregatedObjectInstancesId(varName + "#1", aggMapresult.inputObjects);
			storeVariableAggregatedObjectInstancesId(varName + "#2", aggMapresult.outputObjects);
			// The AO lookup is passed to insertSelect with no insert statement, and its int result
			// is used as the id of each side variable just stored.
			this.prepSQL[VariableDB.AO][VariableDB.LOAD][0].setString(1, varName + "#1");
			int leftVarId = this.cache.insertSelect(this.prepSQL[VariableDB.AO][VariableDB.LOAD][0], null);
			this.prepSQL[VariableDB.AO][VariableDB.LOAD][0].setString(1, varName + "#2");
			int rightVarId = this.cache.insertSelect(this.prepSQL[VariableDB.AO][VariableDB.LOAD][0], null);

			// insert variable with the ids of the input and output object variables
			this.prepSQL[VariableDB.AMR][VariableDB.STORE][0].setString(1, varName);
			// The AMR row holds the two side ids and the name; its own id is used for the clearing
			// deletes and for the correspondence rows.
			this.prepSQL[VariableDB.AMR][VariableDB.STORE][1].setInt(1, leftVarId);
			this.prepSQL[VariableDB.AMR][VariableDB.STORE][1].setInt(2, rightVarId);
			this.prepSQL[VariableDB.AMR][VariableDB.STORE][1].setString(3, varName);
			int variableId = this.cache.insertSelect(this.prepSQL[VariableDB.AMR][VariableDB.STORE][0], this.prepSQL[VariableDB.AMR][VariableDB.STORE][1]);
			// delete pravious correspondence assignments
			this.prepSQL[VariableDB.AMR][VariableDB.STORE][2].setInt(1, leftVarId);
			this.prepSQL[VariableDB.AMR][VariableDB.STORE][2].setInt(2, rightVarId);
			this.prepSQL[VariableDB.AMR][VariableDB.STORE][2].setInt(3, variableId);
			this.prepSQL[VariableDB.AMR][VariableDB.STORE][2].execute();
			this.prepSQL[VariableDB.AMR][VariableDB.STORE][3].setInt(1, variableId);
			this.prepSQL[VariableDB.AMR][VariableDB.STORE][3].execute();
			// insert correspondence assignments
			boolean execBatch = false;
			this.prepSQL[VariableDB.AMR][VariableDB.STORE][4].clearBatch();
			for (CorrespondenceIds ids : aggMapresult.correspondences.keySet())
			{
				this.prepSQL[VariableDB.AMR][VariableDB.STORE][4].setInt(1, variableId);
				this.prepSQL[VariableDB.AMR][VariableDB.STORE][4].setInt(2, ids.domainId);
				this.prepSQL[VariableDB.AMR][VariableDB.STORE][4].setInt(3, ids.rangeId);
				this.prepSQL[VariableDB.AMR][VariableDB.STORE][4].setFloat(4, aggMapresult.correspondences.get(ids).confidence);
				this.prepSQL[VariableDB.AMR][VariableDB.STORE][4].setInt(5, aggMapresult.correspondences.get(ids).occurrence);
				this.prepSQL[VariableDB.AMR][VariableDB.STORE][4].addBatch();
				execBatch = true;
			}
			if (execBatch)
			{
				this.prepSQL[VariableDB.AMR][VariableDB.STORE][4].executeBatch();
			}
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not store variable " + varName + " of type AMR.\n" + e.toString());
		}
	}

	/**
	 * The side variables are removed first, then the correspondences and the AMR row by name. If
	 * removing a side fails, its CacheExecutionException propagates and the AMR statements do not
	 * run.
	 */
	private void deleteVariableAggregatedMappingResultId(String varName) throws CacheExecutionException
	{
		try
		{
			// delete object assignment
			deleteVariableAggregatedObjectInstancesId(varName + "#1");
			deleteVariableAggregatedObjectInstancesId(varName + "#2");
			// delete correspondence assignments
			this.prepSQL[VariableDB.AMR][VariableDB.DELETE][0].setString(1, varName);
			// delete variable
			this.prepSQL[VariableDB.AMR][VariableDB.DELETE][1].setString(1, varName);
			this.prepSQL[VariableDB.AMR][VariableDB.DELETE][0].execute();
			this.prepSQL[VariableDB.AMR][VariableDB.DELETE][1].execute();
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not delete variable " + varName + " of type AMR.\n" + e.toString());
		}
	}
	
	/**
	 * The value sits in column 1 of the first row found by name and is returned as a String,
	 * Integer or Float depending on the type.
	 */
	private Object loadVariablePrimitive(String varName, int type) throws UnknownVariableException, CacheExecutionException
	{
		try
		{
			this.prepSQL[type][VariableDB.LOAD][0].setString(1, varName);
			ResultSet sqlResult = this.prepSQL[type][VariableDB.LOAD][0].executeQuery();
			if (!sqlResult.first())
			{
				throw new UnknownVariableException("UnknownVariableException: Could not find variable " + varName + " of type " + VariableDB.types[type] + ".\n");
			}
			Object result;
			switch (type)
			{
			case VariableDB.S:
				result = sqlResult.getString(1);
				break;
			case VariableDB.I:
				result = new Integer(sqlResult.getInt(1));
				break;
			case VariableDB.F:
				result = new Float(sqlResult.getFloat(1));
				break;
			default:
				// This CacheExecutionException is not an SQLException, so it passes the catch
				// below unchanged.
				throw new CacheExecutionException("CacheExecutionException: Could not load variable " + varName + ": Unknow type (must be S, Ior F).");
			}
			sqlResult.close();
			return result;
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not load variable " + varName + " of type " + VariableDB.types[type] + ".\n" + e.toString());
		}
	}
	
	/**
	 * Statement 0 removes the name's earlier value and statement 1 inserts the new one, so a name
	 * keeps one value per type.
	 */
	private void storeVariablePrimitive(String varName, Object value, int type) throws DuplicateVariableException, CacheExecutionException
	{
		checkForExistingVariables(varName, type);
		try
		{
			// delete previous assignment
			this.prepSQL[type][VariableDB.STORE][0].setString(1, varName);
			// store assignment
			this.prepSQL[type][VariableDB.STORE][1].setString(1, varName);
			// The value is bound before anything is executed, so an unsupported type code throws
			// before the earlier value is deleted.
			switch (type)
			{
			case VariableDB.S:
				this.prepSQL[type][VariableDB.STORE][1].setString(2, (String)value);
				break;
			case VariableDB.I:
				this.prepSQL[type][VariableDB.STORE][1].setInt(2, (Integer)value);
				break;
			case VariableDB.F:
				this.prepSQL[type][VariableDB.STORE][1].setFloat(2, (Float)value);
				break;
			default:
				throw new CacheExecutionException("CacheExecutionException: Could not store variable " + varName + ": Unknow type (must be S, Ior F).");
			}
			// The delete runs before the insert; in the reverse order the new value would be
			// removed as well.
			this.prepSQL[type][VariableDB.STORE][0].execute();
			this.prepSQL[type][VariableDB.STORE][1].execute();
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not store variable " + varName + " of type " + VariableDB.types[type] + ".\n" + e.toString());
		}
	}
	
	private void deleteVariablePrimitive(String varName, int type) throws CacheExecutionException
	{
		try
		{
			// Primitive variables use a single delete keyed by name.
			this.prepSQL[type][VariableDB.DELETE][0].setString(1, varName);
			this.prepSQL[type][VariableDB.DELETE][0].execute();
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not delete variable " + varName + " of type " + VariableDB.types[type] + ".\n" + e.toString());
		}
	}
	
	private void checkForExistingVariables(String varName, int type) throws DuplicateVariableException, CacheExecutionException
	{
		try
		{
			for (int count = 0; count < VariableDB.types.length; count++)
			{
				if (type != count)
				{
					PreparedStatement sqlTest = this.prepSQL[count][VariableDB.LOAD][0];
					sqlTest.setString(1, varName);
					ResultSet sqlResult = sqlTest.executeQuery();
					boolean duplicate = sqlResult.first();
					sqlResult.close();
					if (duplicate)
					{
						throw new DuplicateVariableException("DuplicateVariableException: variable " + varName + " (type " + VariableDB.types[type] + ") already exists as " + VariableDB.types[count] + ".");
					}
				}
			}
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not check for existing variables for variable " + varName + ".\n" + e.toString());
		}
	}
	
	/**
	 * Builds a map of Variable objects from the NAMES statement of one type. Column 1 is the name
	 * and key, and column 2 is given to the constructor; a later row with the same name replaces
	 * the earlier one, and no rows give an empty map.
	 */
	protected HashMap<String, Variable> getAllVariables(int type) throws CacheExecutionException
	{
		try
		{
			HashMap<String, Variable> result = new HashMap<String, Variable>();
			ResultSet sqlResult = this.prepSQL[type][NAMES][0].executeQuery();
			while (sqlResult.next())
			{
				Variable var = new Variable(sqlResult.getString(1), type, sqlResult.getInt(2));
				result.put(sqlResult.getString(1), var);
			}
			sqlResult.close();
			return result;
		}
		catch (SQLException e)
		{
			throw new CacheExecutionException("CacheExecutionException: Could not get all variable names of type " + VariableDB.types[type] + ".\n" + e.toString());
		}
	}
	
	/**
	 * Makes the fused attributes of the specified object variable a copy of the fused attributes
	 * of another object variable.
	 * 
	 * @param fromVarId
	 * 				  id of fusion variable to copy fused attributes from
	 * @param toVarId
	 * 			   id of fusion variable to copy fused attributes to
	 * 
	 * @throws SQLException
	 */
	private void copyFusedAttributes(int fromVarId, int toVarId) throws SQLException{
		// Copying is skipped when the ids are equal, since the delete would empty the source, and
		// when there is no positive source id.
		if(fromVarId != toVarId && fromVarId > 0){
			String[] sql = new String[2];
			// The ids are int values written into the SQL text. The target's rows are deleted
			// first so the copy replaces them rather than adding to them.
			sql[0] = "delete from attribute_fused where attr_varid_fk = " + toVarId;
			sql[1] = "insert into attribute_fused (attr_varid_fk, attr_sameid_fk, attr_name, attr_value) " +
			         "select "+toVarId+", attr_sameid_fk, attr_name, attr_value from attribute_fused where attr_varid_fk = "+ fromVarId;
			// Both statements are handed to executeDml together, delete first, then insert.
			this.dbHandler.executeDml(sql);
		}
	}
}
