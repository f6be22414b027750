package de.galvavia.script;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.DuplicateVariableException;
import de.galvavia.exception.UnknownVariableException;
import de.galvavia.exception.WrongTypeException;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.model.Variable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * In-memory index of all script variables over VariableDB. Type codes 0 to 6 stand for
 * ObjectInstancesId, MappingResultId, AggregatedObjectsId, AggregatedMappingResultId, String,
 * Integer and Float, and index VariableDB.types.
 */
public class VariableHandler {

	private final transient Log log = LogFactory.getLog(getClass());
	private VariableDB varDB;
	private HashMap<String, Variable> allVars;

	public VariableHandler(VariableDB varDB) throws CacheExecutionException {
		super();
		this.varDB = varDB;
		allVars = new HashMap<String, Variable>();
		// Find all variables and store them in the hash map
		for (int i = 0; i < VariableDB.types.length; i++) {
			allVars.putAll(this.varDB.getAllVariables(i));
		}
	}

	/**
	 * load a variable with a specified type
	 * 
	 * @param varName
	 *            name of variable
	 * @throws UnknownVariableException
	 * @throws CacheExecutionException
	 */
	private Object loadVariable(String varName, int type)
			throws UnknownVariableException, CacheExecutionException {

		Variable var = getVariable(varName);

		// A type mismatch is reported as an unknown variable, not as a wrong type.
		if (var.type != type)
			throw new UnknownVariableException(
					"UnknownVariableException: Could not find variable "
							+ varName + " of type "
							+ VariableDB.types[type]);

		// A null value means the data lives only in varDB. It is fetched on first access and kept
		// in memory until the next non-cached store.
		if (var.value == null)
			var.value = varDB.loadVariable(var);
		return var.value;
	}

	/**
	 * load a variable
	 * 
	 * @param varName
	 *            the name of the variable
	 * @throws UnknownVariableException
	 * @throws CacheExecutionException
	 */
	public Object loadVariable(String varName) throws UnknownVariableException,
			CacheExecutionException {

		Variable var = getVariable(varName);
		// Passes the variable's own type, so the type check in the private overload always passes.
		return loadVariable(varName, var.type);
	}

	/**
	 * load ObjectInstancesId by name
	 * 
	 * @param varName
	 *            the name of the variable
	 * @return the object instances id
	 * @throws UnknownVariableException
	 * @throws CacheExecutionException
	 */
	public ObjectInstancesId loadVariableObjectInstancesId(String varName)
			throws UnknownVariableException, CacheExecutionException {

		return (ObjectInstancesId) loadVariable(varName, VariableDB.O);
	}

	/**
	 * load MappingResultId by name
	 * 
	 * @param varName
	 *            the name of the variable
	 * @return the mapping result id
	 * @throws UnknownVariableException
	 * @throws CacheExecutionException
	 */
	public MappingResultId loadVariableMappingResultId(String varName)
			throws UnknownVariableException, CacheExecutionException {

		return (MappingResultId) loadVariable(varName, VariableDB.MR);
	}

	/**
	 * 
	 * load AggregatedObjectsId by name
	 * 
	 * @param varName
	 *            the name of the variable
	 * @return the aggregated object instances id
	 * @throws UnknownVariableException
	 * @throws CacheExecutionException
	 */
	public AggregatedObjectsId loadVariableAggregatedObjectInstancesId(
			String varName) throws UnknownVariableException,
			CacheExecutionException {
		return (AggregatedObjectsId) loadVariable(varName, VariableDB.AO);
	}

	/**
	 * 
	 * load AggregatedMappingResultId by name
	 * 
	 * @param varName
	 *            the name of the variable
	 * @return the aggregated mapping result id
	 * @throws UnknownVariableException
	 * @throws CacheExecutionException
	 */
	public AggregatedMappingResultId loadVariableAggregatedMappingResultId(
			String varName) throws UnknownVariableException,
			CacheExecutionException {
		return (AggregatedMappingResultId) loadVariable(varName, VariableDB.AMR);
	}

	/**
	 * load String by name
	 * 
	 * @param varName
	 *            the name of the variable
	 * @return the string value
	 * @throws UnknownVariableException
	 * @throws CacheExecutionException
	 */
	public String loadVariableString(String varName)
			throws UnknownVariableException, CacheExecutionException {
		return (String) loadVariable(varName, VariableDB.S);
	}

	/**
	 * load Integer by name
	 * 
	 * @param varName
	 *            the name of the variable
	 * @return the integer value
	 * @throws UnknownVariableException
	 * @throws CacheExecutionException
	 */
	public Integer loadVariableInteger(String varName)
			throws UnknownVariableException, CacheExecutionException {
		return (Integer) loadVariable(varName, VariableDB.I);
	}

	/**
	 * load Float by name
	 * 
	 * @param varName
	 *            the name of the variable
	 * @return the float value
	 * @throws UnknownVariableException
	 * @throws CacheExecutionException
	 */
	public Float loadVariableFloat(String varName)
			throws UnknownVariableException, CacheExecutionException {
		return (Float) loadVariable(varName, VariableDB.F);
	}

	/**
	 * stores a variable
	 * 
	 * @param varName
	 *            the name of the variable
	 * @param varValue
	 *            the value of the variable
	 * @param cache
	 *            if true do NOT write the value to the database
	 * @throws DuplicateVariableException
	 * @throws CacheExecutionException
	 */
	private void storeVariable(String varName, int type, int size,
			Object varValue, boolean cache) throws DuplicateVariableException,
			CacheExecutionException {
		Variable var = allVars.get(varName);
		if (var == null) {
			var = new Variable(varName, type, size);
			allVars.put(varName, var);
		} else if (var.type != type) {
			throw new DuplicateVariableException(
					"DuplicateVariableException: variable " + varName
							+ " (type " + VariableDB.types[type]
							+ ") already exists as " + VariableDB.types[var.type]
							+ ".");
		}
		var.value = varValue;
		var.store = true;
		// Size is refreshed on every store, so it always reflects the latest value.
		var.size = size;
		// The change time is set on every store, cached or not, even if the new value equals the
		// old one.
		var.changed = System.currentTimeMillis();
		// Only non-cached, non-temp variables are written at once. After the write the value is
		// dropped and store is cleared, so memory keeps metadata only and the next load reads the
		// value back from varDB.
		if (!cache && !var.temp) {
			varDB.storeVariable(var);
			var.value = null;
			var.store = false;
		}

	}

	/**
	 * stores a variable
	 * 
	 * @param varName
	 *            the name of the variable
	 * @param varValue
	 *            the value of the variable
	 * @throws WrongTypeException
	 * @throws DuplicateVariableException
	 * @throws CacheExecutionException
	 */
	public void storeVariable(String varName, Object varValue, boolean cache)
			throws WrongTypeException, DuplicateVariableException,
			CacheExecutionException {
		// type is an index into VariableDB.types
		int type = -1;
		// String, Integer and Float keep size 1; the id types report their own size.
		int size = 1;
		// The checks are not chained with else, so a value matching several classes gets the code
		// of the last matching test. A null value matches none and is only logged, never stored.
		if (varValue instanceof ObjectInstancesId) {
			type = VariableDB.O;
			size = ((ObjectInstancesId) varValue).size();
		}
		if (varValue instanceof MappingResultId) {
			type = VariableDB.MR;
			size = ((MappingResultId) varValue).size();
		}
		if (varValue instanceof AggregatedObjectsId) {
			type = VariableDB.AO;
			size = ((AggregatedObjectsId) varValue).size();
		}
		if (varValue instanceof AggregatedMappingResultId) {
			type = VariableDB.AMR;
			size = ((AggregatedMappingResultId) varValue).size();
		}
		if (varValue instanceof String)
			type = VariableDB.S;
		if (varValue instanceof Integer)
			type = VariableDB.I;
		if (varValue instanceof Float)
			type = VariableDB.F;
		if (type != -1)
			storeVariable(varName, type, size, varValue, cache);
		else
			log.warn("Can't store variable: Unknown type of variable "
					+ varName);
	}

	/**
	 * store an ObjectInstancesId with a certain name
	 * 
	 * @param varName
	 *            the name of the variable
	 * @param objects
	 *            the value of the variable
	 * @throws DuplicateVariableException
	 * @throws CacheExecutionException
	 */
	public void storeVariableObjectInstancesId(String varName,
			ObjectInstancesId objects) throws DuplicateVariableException,
			CacheExecutionException {
		// Typed stores always pass cache true, so nothing reaches varDB until
		// storeAllVariablesToDB runs.
		storeVariable(varName, VariableDB.O, objects.size(), objects, true);
	}

	/**
	 * store a MappingResultId with a certain name
	 * 
	 * @param varName
	 *            the name of the variable
	 * @param objects
	 *            the value of the variable
	 * @throws DuplicateVariableException
	 * @throws CacheExecutionException
	 */
	public void storeVariableMappingResultId(String varName,
			MappingResultId objects) throws DuplicateVariableException,
			CacheExecutionException {
		storeVariable(varName, VariableDB.MR, objects.size(), objects, true);
	}

	/**
	 * store an AggregatedObjectsId with a certain name
	 * 
	 * @param varName
	 *            the name of the variable
	 * @param objects
	 *            the value of the variable
	 * @throws DuplicateVariableException
	 * @throws CacheExecutionException
	 */
	public void storeVariableAggregatedObjectInstancesId(String varName,
			AggregatedObjectsId objects) throws DuplicateVariableException,
			CacheExecutionException {

		storeVariable(varName, VariableDB.AO, objects.size(), objects, true);
	}

	/**
	 * 
	 * store an AggregatedMappingResultId with a certain name
	 * 
	 * @param varName
	 *            the name of the variable
	 * @param objects
	 *            the value of the variable
	 * @throws DuplicateVariableException
	 * @throws CacheExecutionException
	 */
	public void storeVariableAggregatedMappingResultId(String varName,
			AggregatedMappingResultId objects)
			throws DuplicateVariableException, CacheExecutionException {
		storeVariable(varName, VariableDB.AMR, objects
				.size(), objects, true);
	}

	/**
	 * store an String with a certain name
	 * 
	 * @param varName
	 *            the name of the variable
	 * @param objects
	 *            the value of the variable
	 * @throws DuplicateVariableException
	 * @throws CacheExecutionException
	 */
	public void storeVariableString(String varName, String objects)
			throws DuplicateVariableException, CacheExecutionException {
		storeVariable(varName, VariableDB.S, 1, objects, true);
	}

	/**
	 * store an Integer with a certain name
	 * 
	 * @param varName
	 *            the name of the variable
	 * @param objects
	 *            the value of the variable
	 * @throws DuplicateVariableException
	 * @throws CacheExecutionException
	 */
	public void storeVariableInteger(String varName, Integer objects)
			throws DuplicateVariableException, CacheExecutionException {
		storeVariable(varName, VariableDB.I, 1, objects, true);
	}

	/**
	 * store an Float with a certain name
	 * 
	 * @param varName
	 *            the name of the variable
	 * @param objects
	 *            the value of the variable
	 * @throws DuplicateVariableException
	 * @throws CacheExecutionException
	 */
	public void storeVariableFloat(String varName, Float objects)
			throws DuplicateVariableException, CacheExecutionException {
		storeVariable(varName, VariableDB.F, 1, objects, true);
	}

	/**
	 * store all cached variables in the database
	 * 
	 * @throws DuplicateVariableException
	 * @throws CacheExecutionException
	 */
	public void storeAllVariablesToDB() throws DuplicateVariableException,
			CacheExecutionException {
		for (String varName : allVars.keySet()) {
			Variable var = allVars.get(varName);
			// Temp variables are never written. Unlike the non-cached store, the value stays in
			// memory after this write.
			if (var.store && !var.temp) {
				varDB.storeVariable(var);
				var.store = false;
			}
		}
	}

	/**
	 * returns a sorted array of all variables currently known to the
	 * VariableHandler
	 */
	private String[] getAllVariables(int type) {

		HashSet<String> resultSet = new HashSet<String>();
		for (Variable var : allVars.values()) {
			if (var.type == type)
				resultSet.add(var.name);
		}
		String[] result = resultSet.toArray(new String[resultSet.size()]);
		// Case-insensitive order, so "a", "B", "c" stays in that order instead of "B", "a", "c".
		Arrays.sort(result, String.CASE_INSENSITIVE_ORDER);
		return result;
	}

	/**
	 * returns a sorted array of all ObjectInstances variables currently known
	 * to the VariableHandler
	 */
	public String[] getAllVariablesObjectInstances() {

		return getAllVariables(VariableDB.O);
	}

	/**
	 * returns a sorted array of all MappingResult variables currently known to
	 * the VariableHandler
	 */
	public String[] getAllVariablesMappingResult() {

		return getAllVariables(VariableDB.MR);
	}

	/**
	 * returns a sorted array of all AggregatedObjects variables currently known
	 * to the VariableHandler
	 */
	public String[] getAllVariablesAggregatedObjects() {

		return getAllVariables(VariableDB.AO);
	}

	/**
	 * returns a sorted array of all AggregatedMappingResult variables currently
	 * known to the VariableHandler
	 */
	public String[] getAllVariablesAggregatedMappingResult() {

		return getAllVariables(VariableDB.AMR);
	}

	/**
	 * returns a sorted array of all String variables currently known to the
	 * VariableHandler
	 */
	public String[] getAllVariablesString() {

		return getAllVariables(VariableDB.S);
	}

	/**
	 * returns a sorted array of all Integer variables currently known to the
	 * VariableHandler
	 */
	public String[] getAllVariablesInteger() {

		return getAllVariables(VariableDB.I);
	}

	/**
	 * returns a sorted array of all Float variables currently known to the
	 * VariableHandler
	 */
	public String[] getAllVariablesFloat() {

		return getAllVariables(VariableDB.F);
	}

	/**
	 * delete all variables in VariableHandler and VariableDB
	 */
	public void emptyVariables() throws CacheExecutionException {
		// Memory is cleared before varDB, so if varDB throws the handler is already empty.
		allVars = new HashMap<String, Variable>();
		varDB.emptyVariables();
	}

	/**
	 * delete a variable from VariableHandler and from VariableDB
	 * 
	 * @param varName
	 *            the name of the variable
	 */
	public void deleteVariable(String varName)
			throws UnknownVariableException, CacheExecutionException {
		Variable var = getVariable(varName);
		// The database entry is deleted first; if that throws, the variable stays in memory.
		varDB.deleteVariable(var);
		allVars.remove(varName);
	}

	/**
	 * remove all variables whose name starts with the given prefix from the
	 * VariableHandler (the VariableDB is not touched)
	 * 
	 * @param prefix
	 *            the name prefix
	 */
	public void deleteTempVariablesWithPrefix(String prefix) {
		// Iterates over a copy because removing from allVars while iterating its own key set would
		// throw ConcurrentModificationException. varDB is not touched, so matching variables
		// reappear in a handler built later from the same varDB.
		HashMap<String, Variable> loop = new HashMap<String, Variable>();
		loop.putAll(allVars);
		for (String varName : loop.keySet()) {
			if (varName.startsWith(prefix))
				allVars.remove(varName);
		}
	}

	/**
	 * get the type of the variable
	 * 
	 * @param varName
	 *            the name of the variable
	 */
	public int getVarType(String varName) throws UnknownVariableException {
		Variable var = getVariable(varName);
		return var.type;
	}

	/**
	 * get the time the variable was last changed
	 * 
	 * @param varName
	 *            the name of the variable
	 */
	public long getVarLastChanged(String varName)
			throws UnknownVariableException {
		Variable var = getVariable(varName);
		return var.changed;
	}

	/**
	 * get the Size of the variable
	 * 
	 * @param varName
	 *            the name of the variable
	 */
	public int getVarSize(String varName) throws UnknownVariableException,
			CacheExecutionException {
		Variable var = getVariable(varName);
		// Variables of type String, Integer or Float stored through this class have size 1.
		return var.size;
	}

	/**
	 * get variable
	 * 
	 * @param varName
	 *            the name of the variable
	 */
	private Variable getVariable(String varName)
			throws UnknownVariableException {
		Variable var = allVars.get(varName);
		// All lookups go through here, so an unknown name throws rather than returning null.
		if (var == null)
			throw new UnknownVariableException(
					"UnknownVariableException: Could not find variable "
							+ varName);
		return var;
	}
}
