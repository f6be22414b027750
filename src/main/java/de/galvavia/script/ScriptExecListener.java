package de.galvavia.script;

import de.galvavia.exception.UserInteractionException;
import de.galvavia.export.java.AggregatedObjects;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstances;

public interface ScriptExecListener {
	// returns if a script should interrupt before starting an operator
	public boolean onBeforeOperatorExecution(String opName)
			throws UserInteractionException;

	// called after a variable has been assigned a new value
	public void onVariableAssignment(String varName, String varType)
			throws UserInteractionException;

	// called when the script has finished executing
	public void onFinish();

	// handles "input" statement
	public String[] inputData(String[] varNames, String[] dataTypeNames)
			throws UserInteractionException;

	/**
	 * Overloads are chosen by the static type of the default argument, so a bare null there is
	 * ambiguous between these three methods and needs a cast.
	 */
	public ObjectInstances inputData(String logicalTypeName,
			ObjectInstances objInstDefault) throws UserInteractionException;

	public MappingResult inputData(String hyperEdgeName,
			MappingResult mappingResultDefault)
			throws UserInteractionException;

	public AggregatedObjects inputData(String aggPMHEName,
			AggregatedObjects aggObjDefault) throws UserInteractionException;
}
