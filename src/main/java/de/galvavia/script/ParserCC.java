package de.galvavia.script;

import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.DuplicateVariableException;
import de.galvavia.exception.OperatorExecutionException;
import de.galvavia.exception.ParseException;
import de.galvavia.exception.UnknownMappingException;
import de.galvavia.exception.UnknownSourceException;
import de.galvavia.exception.UnknownVariableException;
import de.galvavia.exception.UserInteractionException;
import de.galvavia.exception.WrongTypeException;
import de.galvavia.export.ObjectDB;
import de.galvavia.mapping.CacheDB;
import de.galvavia.mapping.MappingExecutionDB;
import de.galvavia.mapping.MappingHandler;
import de.galvavia.model.AggregatedMappingResultId;
import de.galvavia.model.AggregatedObjectsId;
import de.galvavia.model.MappingResultId;
import de.galvavia.model.ObjectInstancesId;
import de.galvavia.model.OperatorDescription;
import de.galvavia.operators.Aggregation;
import de.galvavia.operators.Attributes;
import de.galvavia.operators.Functions;
import de.galvavia.operators.MappingExecution;
import de.galvavia.operators.Matcher;
import de.galvavia.operators.OperatorDB;
import de.galvavia.operators.Query;
import de.galvavia.operators.Search;
import de.galvavia.operators.SetManipulation;
import de.galvavia.properties.PropertyFileReader;
import de.galvavia.properties.PropertyIniReader;
import de.galvavia.repository.ExecutionPlanner;
import de.galvavia.script.javacc.ScriptJavaCC;
import de.galvavia.script.javacc.SimpleNode;
import de.galvavia.script.javacc.TokenMgrError;
import de.galvavia.utils.array.StringArray;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Interprets galvaVia scripts: it parses them with the generated ScriptJavaCC grammar, walks the
 * SimpleNode tree and dispatches each operator call to the injected operator objects. The instance
 * keeps mutable state between calls (procedure depth, return flag, known procedures and modules,
 * console output), so overlapping runs on one instance would share that state.
 */
public class ParserCC {

    private final transient Log log = LogFactory.getLog(getClass());

    private VariableHandler varHandler;

    // Operator descriptions
    private ArrayList opsDescription;
    private HashSet operators;

    private ObjectDB obDB;
    private OperatorDB opsDB;
    private SetManipulation opsSet;
    private MappingExecution opsMapExec;
    private MappingExecutionDB opsMapExecDB;
    private Query opsQuery;
    private Search opsSearch;
    private Matcher opsMatcher;
    private Aggregation opsAgg;
    private Functions opsFunc;
    private Attributes opsAttr;
    private ScriptExecListener scriptEvents;
    private MappingHandler mapHandler;

    // Empty variables (for lookup only)
    private ObjectInstancesId O;
    private MappingResultId MR;
    private AggregatedObjectsId AO;
    private AggregatedMappingResultId AMR;
    private String S;
    private Integer I;
    private Float F;

    /**
     * Lines collected by the print operator. Output accumulates across scripts until
     * clearConsoleMessages replaces the list.
     */
    private StringArray console;

    // Script directory
    private String scriptDir = null;

    // Procedures and Modules
    private HashMap<String, SimpleNode> localProcedures;
    private HashMap<String, SimpleNode> localModules;

    // Handle procedures
    private final String STACKPREFIX = "_stack";
    /**
     * Current procedure nesting depth. It is 0 in the main body and in modules, and n inside the
     * n-th nested procedure call. Every variable read or written while it is above 0 gets the
     * prefix "_stack" plus this number, so $x at depth 2 is stored as "_stack2x".
     */
    private int stack;
    /**
     * Set by a return statement. While it is true, executeBlockList skips every remaining
     * statement, so control unwinds to executeProcedure, or to opExecMod for a module, which
     * clears it again.
     */
    private boolean returnReached;
    /**
     * Holds the values of the most recent return statement. executeProcedure reads it right after
     * the body finishes.
     */
    private Object[] returnResult;

    /**
     * Public status: "running" while a body executes, and "finished" once the body and the final
     * variable store have completed. An exception leaves it at "running".
     */
    public String execStatus;

    /**
     * Creates a new Parser to parse galvaVia scripts
     */
    public ParserCC(VariableHandler setVarHandler,
                    CacheDB setCacheDB,
                    ObjectDB setObjectDB,
                    MappingHandler setMapHandler,
                    ExecutionPlanner setExecPlanner,
                    OperatorDB setOperatorDB,
                    SetManipulation setSetManipulation,
                    MappingExecution setMappingExecution,
                    MappingExecutionDB setMappingExecutionDB,
                    Query setQuery,
                    Search setSearch,
                    Matcher setMatcher,
                    Aggregation setAggregation,
                    Functions setFunctions,
                    Attributes setAttributes,
                    ScriptExecListener setScriptEvents,
                    String setConfigFile) {

        varHandler = setVarHandler;
        obDB = setObjectDB;
        opsDB = setOperatorDB;
        opsSet = setSetManipulation;
        opsMapExec = setMappingExecution;
        opsMapExecDB = setMappingExecutionDB;
        opsQuery = setQuery;
        opsSearch = setSearch;
        opsMatcher = setMatcher;
        opsAgg = setAggregation;
        opsFunc = setFunctions;
        opsAttr = setAttributes;

        mapHandler = setMapHandler;

        scriptEvents = setScriptEvents;

        // Initialize all empty variables
        O = new ObjectInstancesId(-1);
        MR = new MappingResultId(-1, -1);
        AO = new AggregatedObjectsId(-1);
        AMR = new AggregatedMappingResultId(-1, -1);
        S = new String("");
        I = new Integer(0);
        F = new Float(0);

        console = new StringArray();

        // Create a list of all operators and their descriptions
        opsDescription = new ArrayList();
        operators = new HashSet();

        // Both files are read in one try block. If reading the operator list fails, the script
        // settings are not read either. Both failures are swallowed, leaving the operator lists
        // empty or partial and scriptDir null. With scriptDir null, execProc can only run
        // procedures defined in the current script.
        try {

            // Read operator descriptions from file
            String lines[] = (new PropertyFileReader("/de/galvavia/script/config/Operators.txt")).getContent().split("\n");

            for (int count = 0; count < lines.length; count++) {

                // split drops trailing empty fields, so "a;b;" yields only two parts.
                String fields[] = lines[count].split(";");

                // Only lines with exactly three fields are kept. "a;b;c" is taken, while
                // "a;b;c;d", "a;b;" and blank lines are skipped silently. If the content has
                // Windows line endings, the third field keeps a trailing carriage return, because
                // lines are split on "\n" only.
                if (fields.length == 3) {
                    opsDescription.add(new OperatorDescription(fields[0], fields[1], fields[2]));
                    // The first field also serves as the name returned by getAllOperators. The set
                    // collapses repeated names, while opsDescription keeps every line.
                    operators.add(fields[0]);
                }

            }

            // Read settings for scripts
            Properties scriptProperties = (new PropertyIniReader(setConfigFile)).getSection("scripts");

            // Used by opExecProc as a plain string prefix: the file is scriptDir + name + ".ifs".
            // The configured value therefore needs its trailing path separator, so "scripts/" and
            // "match" give "scripts/match.ifs".
            scriptDir = scriptProperties.getProperty("ScriptDir");

        } catch (FileNotFoundException e) {
            // Do nothing
        } catch (IOException e) {
            // Do nothing
        }

        // Procedures and Modules
        localProcedures = new HashMap<String, SimpleNode>();
        // Stays empty until executeScript fills it, so executeModule called before any
        // executeScript finds no module.
        localModules = new HashMap<String, SimpleNode>();

    }

    /**
     * Replaces the listener rather than adding one, so only one is kept. Passing null turns off
     * assignment and operator events and makes the input operator fail.
     */
    public void addScriptListener(ScriptExecListener scripExecListener) {
        scriptEvents = scripExecListener;
    }

    /**
     * Returns all defined operators
     *
     * @return An array of operators
     */
    public String[] getAllOperators() {
        // Built from a HashSet, so the array order is unspecified and may differ between runs.
        return (String[]) operators.toArray(new String[operators.size()]);
    }

    /**
     * Returns all operators and their desciptions.
     *
     * @return An array of operator descriptions
     */
    public OperatorDescription[] getAllOperatorDescriptions() {
        // Keeps the file order and any repeated names.
        return (OperatorDescription[]) opsDescription.toArray(new OperatorDescription[opsDescription.size()]);
    }

    /**
     * Parses a script and returns the names of all named modules
     *
     * @param script Script containing modules as string.
     * @return Names of all named modules
     * @throws ParseException
     */
    public String[] getScriptModules(String script) throws ParseException {
        try {

            ScriptJavaCC parsedScript = new ScriptJavaCC(new StringReader(script));

            SimpleNode scriptNode = parsedScript.Script();

            ArrayList<String> result = new ArrayList<String>();

            // Parsing only: localModules and localProcedures stay untouched, so this call does not
            // change what executeModule can run. Child 0 is the main body, and child 0 of each
            // module is its name node.
            for (int i = 1; i < scriptNode.jjtGetNumChildren(); i++) {

                SimpleNode module = (SimpleNode) scriptNode.jjtGetChild(i);

                if (module.getType().equalsIgnoreCase("Module")) {

                    result.add(((SimpleNode) module.jjtGetChild(0)).m_text);

                }

            }

            return result.toArray(new String[result.size()]);

        } catch (de.galvavia.script.javacc.ParseException e) {
            // Lexer failures arrive as TokenMgrError, which is an Error and not an Exception. Both
            // kinds are rethrown as the checked ParseException so callers handle a single type.
            throw new ParseException(e.toString(), e);
        } catch (TokenMgrError e) {
            throw new ParseException(e.toString(), e);
        }
    }

    /**
     * Executes an galvaVia script
     *
     * @param script Script to execute as string
     */
    public void executeScript(String script) throws UnknownVariableException, ParseException, OperatorExecutionException, UnknownSourceException, UnknownMappingException, WrongTypeException, DuplicateVariableException, CacheExecutionException, UserInteractionException {
        try {

            ScriptJavaCC parsedScript = new ScriptJavaCC(new StringReader(script));

            // The whole text is parsed before any state changes, so a syntax error keeps the
            // procedures and modules of the previous script.
            SimpleNode scriptNode = parsedScript.Script();

            // Reset procedures and modules
            localProcedures = new HashMap<String, SimpleNode>();
            // Replaced on every run, so procedures and modules of a previous script are no longer
            // callable. executeModule later uses the ones collected here.
            localModules = new HashMap<String, SimpleNode>();

            // Iterate over all procedures and modules
            for (int i = 1; i < scriptNode.jjtGetNumChildren(); i++) {

                // Child 0 is the main body, so the scan starts at 1. A procedure and a module may
                // share a name because they live in separate maps, and a later definition replaces
                // an earlier one with the same name.
                SimpleNode child = (SimpleNode) scriptNode.jjtGetChild(i);

                if (child.getType().equalsIgnoreCase("Procedure")) {

                    localProcedures.put(((SimpleNode) child.jjtGetChild(0)).m_text, child);

                }

                if (child.getType().equalsIgnoreCase("Module")) {

                    localModules.put(((SimpleNode) child.jjtGetChild(0)).m_text, child);

                }

            }

            // Only the main body runs now. Procedures run when execProc names them, and modules
            // when execMod or executeModule names them.
            executeScript((SimpleNode) scriptNode.jjtGetChild(0));

        } catch (de.galvavia.script.javacc.ParseException e) {
            throw new ParseException(e.toString(), e);
        } catch (TokenMgrError e) {
            throw new ParseException(e.toString(), e);
        }
    }

    /**
     * Executes a module
     *
     * @param module Name of module
     */
    public void executeModule(String module) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {
        if (localModules != null && localModules.get(module) != null) {

            // Child 1 of a module node is its body. Running it through executeScript resets the
            // depth to 0 and stores all variables afterwards, just like a main script, so module
            // statements use unprefixed variables.
            executeScript((SimpleNode) localModules.get(module).jjtGetChild(1));

        } else {
            // Also thrown when no script has been executed yet. Module lookup is case-sensitive.
            throw new OperatorExecutionException("Could not find module " + module + ".");
        }
    }

    /**
     * Executes a script
     *
     * @param scriptNode SimpleNode object representing the script
     */
    private void executeScript(SimpleNode scriptNode) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        // Update execution status
        execStatus = "running";

        // Reset stack counter
        stack = 0;
        // Clearing the flag here means a return that ended a previous run does not skip this body.
        // Depth 0 makes the body's variables unprefixed, whatever a previous run left behind.
        returnReached = false;

        // Perform all operations of the parsed script
        executeBlockList(scriptNode);

        // Runs only when the body completes without an exception, so variables set before a
        // failure are not persisted here.
        varHandler.storeAllVariablesToDB();

        // Script execution finished
        execStatus = "finished";

    }

    /**
     * Executes a procedure
     *
     * @param procedureNode SimpleNode object representing the procedure
     * @return Procedure result (null, single object or array of objects)
     */
    private Object executeProcedure(SimpleNode procedureNode, Object
            arguments[]) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        // Increase stack counter
        stack++;
        // Opens a new procedure frame. From here on setVariable and getVariable put "_stack" plus
        // the new depth in front of every name, so the body cannot see the caller's variables. The
        // argument values were already evaluated by executeOperator in the caller's frame before
        // this point. Clearing returnReached stops a return from an earlier call from skipping
        // this body. The later deletion of "_stack" plus depth matters because frames are reused
        // by depth: without it, a second call at the same depth could read variables left over by
        // the first.
        returnReached = false;

        // Check if the number of arguments matches the number of expected arguments
        if (procedureNode.jjtGetChild(1).jjtGetNumChildren() != arguments.length - 1) {

            // arguments[0] holds the procedure name given to execProc, so n declared parameters
            // need n + 1 entries. For example, execProc("p", $a, $b) fits a procedure with two
            // parameters.
            throw new OperatorExecutionException("Could not execute procedure " + (String) arguments[0] + ". Wrong number of arguments (must be " + procedureNode.jjtGetChild(1).jjtGetNumChildren() + ")");

        }

        // Delete all temporary variables used by the current execution stack
        varHandler.deleteTempVariablesWithPrefix(STACKPREFIX + stack);

        // Initialize all arguments
        for (int count = 0; count < procedureNode.jjtGetChild(1).jjtGetNumChildren(); count++) {

            // Child 1 of the procedure node is the parameter list and child 2 is the body.
            // Parameter i takes arguments[i + 1] because index 0 is the name.
            SimpleNode child = (SimpleNode) procedureNode.jjtGetChild(1).jjtGetChild(count);

            // The leading $ of the parameter text is dropped, as for Variable nodes. Storing
            // happens at the new depth, so parameters are frame-local: parameter $a at depth 1 is
            // stored as "_stack1a".
            setVariable(child.m_text.substring(1), arguments[count + 1]);

        }

        // Perform procedure
        executeBlockList((SimpleNode) procedureNode.jjtGetChild(2));

        // A body that ends without a return statement is an error, even when the caller ignores
        // the result.
        if (returnReached) {

            // Delete all temporary variables used by the current execution stack
            varHandler.deleteTempVariablesWithPrefix(STACKPREFIX + stack);

            // The cleanup runs before stack-- so it removes this frame's variables and not the
            // caller's.
            returnReached = false;
            stack--;

            // A single value comes back unwrapped, so $x = execProc("p") receives the value
            // itself. Zero or several values stay an array, which a tuple assignment can spread
            // over variables. A return with no expressions yields an empty array.
            if (returnResult != null && returnResult.length == 1) {

                // If there is only one return value, return it directly
                // instead of returning an array of objects
                return returnResult[0];

            } else {

                // Return the result array of the procedure
                return returnResult;

            }

        } else {

            throw new OperatorExecutionException("No return statement specified.");

        }

    }

    /**
     * Executes an galvaVia script to produce a procedure
     *
     * @param script String representing the procedure
     * @return Result of the procedure (null, single object or array of objects)
     */
    private Object executeProcedure(String script, Object arguments[]) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        try {

            // Create new Script parser object
            ScriptJavaCC parsedScript = new ScriptJavaCC(new StringReader(script));

            // The text must hold one procedure (the Procedure production), not a whole script. Its
            // name node is not registered in localProcedures.
            return executeProcedure(parsedScript.Procedure(), arguments);

        } catch (de.galvavia.script.javacc.ParseException e) {
            throw new ParseException(e.toString(), e);
        } catch (TokenMgrError e) {
            throw new ParseException(e.toString(), e);
        }
    }

    /**
     * Executes statement lists (i.e. a group of statements), e.g. while or if blocks
     *
     * @param blockList SimpleNode object representing the block list
     */
    private void executeBlockList(SimpleNode blockList) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        // Execute all statements from the block list
        for (int count = 0; count < blockList.jjtGetNumChildren(); count++) {

            // Checked before each statement, so once a return has run, the rest of this list and
            // of every enclosing list is skipped. The loop still walks to the end but executes
            // nothing.
            if (!returnReached) {

                executeBlock((SimpleNode) blockList.jjtGetChild(count));

            }

        }

    }

    /**
     * Executes a statement (i.e. a single statement), e.g. a while or if block or an operator
     *
     * @param block SimpleNode object representing the statement
     */
    private void executeBlock(SimpleNode block) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        // Determine the type of this block and call the corresponding method
        SimpleNode child = (SimpleNode) block.jjtGetChild(0);

        // The statement's single child decides what runs. Types other than these four are ignored
        // without error, and type names compare case-insensitively.
        if (child.getType().equalsIgnoreCase("Assignment")) {

            executeAssignment(child);

        }

        if (child.getType().equalsIgnoreCase("WhileBlock")) {

            executeWhileBlock(child);

        }

        if (child.getType().equalsIgnoreCase("IfBlock")) {

            executeIfBlock(child);

        }

        if (child.getType().equalsIgnoreCase("Return")) {

            executeReturn(child);

        }

    }

    /**
     * Executes a while statement
     *
     * @param whileBlock SimpleNode object representing the while block
     */
    private void executeWhileBlock(SimpleNode whileBlock) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        log.debug("while ");

        // Execute while block while condition is fulfilled; a return in the body ends the loop
        while (!returnReached && executeCondition((SimpleNode) whileBlock.jjtGetChild(0))) {

            // The condition is evaluated again before every pass, so operators inside it run once
            // per iteration plus one final time, unless a return ended the body.
            executeBlockList((SimpleNode) whileBlock.jjtGetChild(1));

        }

    }

    /**
     * Executes an if statement
     *
     * @param ifBlock SimpleNode object representing the if block
     */
    private void executeIfBlock(SimpleNode ifBlock) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        log.debug("if ");

        // Only a third child means an else branch exists.
        if (executeCondition((SimpleNode) ifBlock.jjtGetChild(0))) {

            // Execute if block
            executeBlockList((SimpleNode) ifBlock.jjtGetChild(1));

        } else if (ifBlock.jjtGetNumChildren() == 3) {

            // Execute else block
            executeBlockList((SimpleNode) ifBlock.jjtGetChild(2));

        }

    }

    /**
     * Executes a condition statement
     *
     * @param condition SimpleNode object representing the condition
     * @return True or false
     */
    private boolean executeCondition(SimpleNode condition) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        // Check condition
        SimpleNode child = (SimpleNode) condition.jjtGetChild(0);

        // A condition node of any other type counts as false rather than failing.
        if (child.getType().equalsIgnoreCase("ShortCondition")) {

            return executeShortCondition(child);

        }

        if (child.getType().equalsIgnoreCase("OrCondition")) {

            return executeOrCondition(child);

        }

        if (child.getType().equalsIgnoreCase("NotCondition")) {

            return executeNotCondition(child);

        }

        return false;

    }

    /**
     * Executes a not condition statement
     *
     * @param notCondition SimpleNode object representing the condition
     * @return True or false
     */
    private boolean executeNotCondition(SimpleNode notCondition) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        return !executeCondition((SimpleNode) notCondition.jjtGetChild(0));

    }

    /**
     * Executes an OR condition statement
     *
     * @param orCondition SimpleNode object representing the OR condition
     * @return True or false
     */
    private boolean executeOrCondition(SimpleNode orCondition) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        // Both sides are always evaluated, with no short-circuit. Operator calls in the right-hand
        // condition run even when the left one is already true. The right child is itself an OR
        // node, so a or b or c is evaluated as a or (b or c).
        boolean left = executeAndCondition((SimpleNode) orCondition.jjtGetChild(0));
        // false is the neutral value for OR, so a lone AND part returns its own result.
        boolean right = false;

        if (orCondition.jjtGetNumChildren() == 2) {

            right = executeOrCondition((SimpleNode) orCondition.jjtGetChild(1));

        }

        if (left || right) {

            return true;

        } else {

            return false;

        }

    }

    /**
     * Executes an AND condition statement
     *
     * @param andCondition SimpleNode object representing the AND condition
     * @return True or false
     */
    private boolean executeAndCondition(SimpleNode andCondition) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        // Same for AND: the right side runs even when the left is false.
        boolean left = executeShortCondition((SimpleNode) andCondition.jjtGetChild(0));
        // true is the neutral value for AND, so a single comparison without a right part returns
        // its own result.
        boolean right = true;

        if (andCondition.jjtGetNumChildren() == 2) {

            right = executeAndCondition((SimpleNode) andCondition.jjtGetChild(1));

        }

        if (left && right) {

            return true;

        } else {

            return false;

        }

    }

    /**
     * Executes a short condition statement
     *
     * @param shortCondition SimpleNode object representing the condition
     * @return True or false
     */
    private boolean executeShortCondition(SimpleNode shortCondition) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        // Both operands are evaluated before the type check, so their side effects happen even
        // when the comparison is then rejected.
        Object left = executeExpression((SimpleNode) shortCondition.jjtGetChild(0));
        Object right = executeExpression((SimpleNode) shortCondition.jjtGetChild(1));

        // Only integer values can be compared
        if (left instanceof Integer && right instanceof Integer) {

            // Both operands must be Integer. A Float, a String or an id object makes the
            // comparison throw, so 1 < 2.5 fails.
            int leftInt = (Integer) left;
            int rightInt = (Integer) right;

            // Check which condition has to be checked
            if (shortCondition.m_text.equalsIgnoreCase("==")) {

                if (leftInt == rightInt) {

                    return true;

                } else {

                    return false;

                }

            }

            if (shortCondition.m_text.equalsIgnoreCase("!=")) {

                if (leftInt != rightInt) {

                    return true;

                } else {

                    return false;

                }

            }

            if (shortCondition.m_text.equalsIgnoreCase("<=")) {

                if (leftInt <= rightInt) {

                    return true;

                } else {

                    return false;

                }

            }

            if (shortCondition.m_text.equalsIgnoreCase(">=")) {

                if (leftInt >= rightInt) {

                    return true;

                } else {

                    return false;

                }

            }

            if (shortCondition.m_text.equalsIgnoreCase("<")) {

                if (leftInt < rightInt) {

                    return true;

                } else {

                    return false;

                }

            }

            if (shortCondition.m_text.equalsIgnoreCase(">")) {

                if (leftInt > rightInt) {

                    return true;

                } else {

                    return false;

                }

            }

        }

        // Reached both for non-integer operands and for integer operands with a comparison text
        // not listed above.
        throw new ParseException("Condition " + shortCondition.m_text + " can only be applied for integers.");

    }

    /**
     * Executes an assignment (operator assigned to variable(s))
     *
     * @param assignment SimpleNode object representing the assignment
     */
    private void executeAssignment(SimpleNode assignment) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        // Check if this assignment has a variable or not
        if (assignment.jjtGetNumChildren() == 2) {

            // Two children mean a target and an expression. One child means a bare expression
            // statement whose result is discarded. The target is either a single Variable node or
            // a tuple node whose children are Variable nodes.
            SimpleNode left = (SimpleNode) assignment.jjtGetChild(0);

            // Get expression from right-hand side of assignment
            Object varValue = executeExpression((SimpleNode) assignment.jjtGetChild(1));

            // The expression has already been evaluated, so in a tuple assignment either every
            // variable is set or, on a count mismatch, none is.
            if (!left.getType().equalsIgnoreCase("Variable")) {

                if (varValue instanceof Object[]) {

                    Object varValueArray[] = (Object[]) varValue;

                    // A tuple target needs an array of exactly its own length, so ($a, $b) =
                    // execProc("p") needs two returned values. A one-variable tuple rejects a
                    // single procedure result, because executeProcedure unwraps it into a plain
                    // value.
                    if (varValueArray.length == left.jjtGetNumChildren()) {

                        for (int count = 0; count < left.jjtGetNumChildren(); count++) {

                            String varName = ((SimpleNode) left.jjtGetChild(count)).m_text.substring(1);

                            setVariable(varName, varValueArray[count]);

                        }

                    } else {

                        throw new WrongTypeException("Wrong number of variables. Must be " + varValueArray.length);

                    }


                } else {

                    throw new WrongTypeException("Right-hand expression does not return a tuple of expressions.");

                }

            } else {

                String varName = left.m_text.substring(1);

                // An array assigned to one variable must hold exactly one element, which is
                // unwrapped. A plain value is stored as is.
                if (varValue instanceof Object[]) {

                    Object varValueArray[] = (Object[]) varValue;

                    if (varValueArray.length != 1) {

                        throw new WrongTypeException("Wrong number of variables. Must be " + varValueArray.length);

                    }

                    setVariable(varName, varValueArray[0]);

                } else {
                    setVariable(varName, varValue);
                }

            }

        } else {

            // Execute expression (no variable), certain operations could be performed
            // within the expression
            executeExpression((SimpleNode) assignment.jjtGetChild(0));

        }

    }

    /**
     * Executes an expression
     *
     * @param expression SimpleNode object representing the expression
     * @return Result of the expression
     */
    private Object executeExpression(SimpleNode expression) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        // An expression node holds exactly one child of either kind. Anything else is rejected.
        SimpleNode child = (SimpleNode) expression.jjtGetChild(0);

        if (child.getType().equalsIgnoreCase("SimpleExpression")) {

            return executeSimpleExpression(child);

        } else if (child.getType().equalsIgnoreCase("AdditiveExpression")) {

            return executeAdditiveExpression(child);

        } else {

            throw new ParseException("ParseException: Could not execute expression.");

        }

    }

    /**
     * Executes an additive expression
     *
     * @param expression SimpleNode object representing the additive expression
     * @return Result of the expression
     */
    private Object executeAdditiveExpression(SimpleNode expression) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        // Children alternate operand, operator, operand, so the loop steps by 2 and folds left to
        // right: 10 - 4 - 3 gives (10 - 4) - 3 = 3. Multiplicative parts are reduced first, so 2 +
        // 3 * 4 gives 14.
        SimpleNode child = (SimpleNode) expression.jjtGetChild(0);

        Object result = executeMultiplicativeExpression(child);

        // Perform math operation on all numbers
        for (int count = 1; count < expression.jjtGetNumChildren(); count = count + 2) {

            String mathOp = ((SimpleNode) expression.jjtGetChild(count)).m_text;

            result = doMathComputation(mathOp, result, executeMultiplicativeExpression((SimpleNode) expression.jjtGetChild(count + 1)));

        }

        return result;

    }

    /**
     * Executes a multiplicative expression
     *
     * @param expression SimpleNode object representing the multiplicative expression
     * @return Result of the expression
     */
    private Object executeMultiplicativeExpression(SimpleNode expression) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        // Same alternating layout one level down. Parenthesised parts arrive as nested Expression
        // nodes inside the simple expressions.
        SimpleNode child = (SimpleNode) expression.jjtGetChild(0);

        Object result = executeSimpleExpression(child);

        // Perform math operation on all numbers
        for (int count = 1; count < expression.jjtGetNumChildren(); count = count + 2) {

            String mathOp = ((SimpleNode) expression.jjtGetChild(count)).m_text;

            result = doMathComputation(mathOp, result, executeSimpleExpression((SimpleNode) expression.jjtGetChild(count + 1)));

        }

        return result;

    }

    /**
     * Computes a math expression
     *
     * @param mathOperator String representing the operator
     * @param leftValue    Operand on left side
     * @param rightValue   Operand on right side
     * @return Result of the math operation
     */
    private Object doMathComputation(String mathOperator, Object leftValue, Object rightValue) throws ParseException {

        // Check if one of the objects is a string
        if (leftValue instanceof String || rightValue instanceof String) {

            // The String test comes first, so any String operand turns + into concatenation using
            // toString of the other side: 1 + "a" gives "1a", and "a" + 2.5 gives "a2.5". Any
            // other operator with a String throws.
            if (mathOperator.equalsIgnoreCase("+")) {

                return new String(leftValue.toString() + rightValue.toString());

            } else {

                throw new ParseException("ParseException: Could not execute math operation '" + mathOperator + "' (one operand was a string).");

            }

        }

        // Perform common mathematical operations on integers and floats
        if (leftValue instanceof Integer && rightValue instanceof Integer) {

            if (mathOperator.equalsIgnoreCase("+")) {

                // Integer +, - and * keep Java int semantics, so overflow wraps silently:
                // 2147483647 + 1 gives -2147483648.
                return new Integer(((Integer) leftValue).intValue() + ((Integer) rightValue).intValue());

            }

            if (mathOperator.equalsIgnoreCase("-")) {

                return new Integer(((Integer) leftValue).intValue() - ((Integer) rightValue).intValue());

            }

            if (mathOperator.equalsIgnoreCase("*")) {

                return new Integer(((Integer) leftValue).intValue() * ((Integer) rightValue).intValue());

            }

            if (mathOperator.equalsIgnoreCase("/")) {

                // Division always returns a Float, even for two integers: 7 / 2 gives 3.5. As with
                // float division, 1 / 0 gives Infinity instead of throwing.
                return new Float(((Integer) leftValue).floatValue() / ((Integer) rightValue).floatValue());

            }

            throw new ParseException("ParseException: Could not execute math operation '" + mathOperator + "' (unknown operator).");

        } else if (rightValue instanceof Number && leftValue instanceof Number) {

            // Any other pair of Numbers, such as Integer and Float, is computed in float. 2 + 0.5
            // gives 2.5, and the result stays a Float even when it is whole: 1.5 + 1.5 gives 3.0.
            if (mathOperator.equalsIgnoreCase("+")) {

                return new Float(((Number) leftValue).floatValue() + ((Number) rightValue).floatValue());

            }

            if (mathOperator.equalsIgnoreCase("-")) {

                return new Float(((Number) leftValue).floatValue() - ((Number) rightValue).floatValue());

            }

            if (mathOperator.equalsIgnoreCase("*")) {

                return new Float(((Number) leftValue).floatValue() * ((Number) rightValue).floatValue());

            }

            if (mathOperator.equalsIgnoreCase("/")) {

                return new Float(((Number) leftValue).floatValue() / ((Number) rightValue).floatValue());

            }

            throw new ParseException("ParseException: Could not execute math operation '" + mathOperator + "' (unknown operator).");

        }

        // Reached for ids, arrays and tuples. A null operand also ends here when neither side is a
        // String.
        throw new ParseException("ParseException: Could not execute math operation '" + mathOperator + "' (operands must be S, I or F).");

    }

    /**
     * Executes a single expression
     *
     * @param expression SimpleNode object representing the expression
     * @return Result of the expression
     */
    private Object executeSimpleExpression(SimpleNode expression) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        SimpleNode child = (SimpleNode) expression.jjtGetChild(0);

        if (child.getType().equalsIgnoreCase("IntValue")) {

            log.debug("IntValue " + child.m_text);

            // Integer.valueOf throws NumberFormatException, not ParseException, for literals
            // outside the int range such as 3000000000.
            return Integer.valueOf(child.m_text);

        }

        if (child.getType().equalsIgnoreCase("FloatValue")) {

            log.debug("FloatValue " + child.m_text);

            // Parsed as a float, so only about seven significant digits survive. 0.1 is stored as
            // the nearest float value.
            return Float.valueOf(child.m_text);

        }

        if (child.getType().equalsIgnoreCase("StringValue")) {

            log.debug("StringValue " + child.m_text.replaceAll("\\\\\"", "\""));

            // The literal text still carries its enclosing quotes. Escaped quotes \" are first
            // turned into plain ", then the first and last characters are cut off. The text
            // "a\"b", with its quotes, becomes a"b. No other escape sequence is processed.
            String withoutQuotes = child.m_text.replaceAll("\\\\\"", "\"");

            return withoutQuotes.substring(1, withoutQuotes.length() - 1);

        }

        if (child.getType().equalsIgnoreCase("Constant")) {

            // Constant names are resolved to integers here, at evaluation time, and not when the
            // script is parsed.
            return executeConstant(child.m_text);

        }

        if (child.getType().equalsIgnoreCase("Expression")) {

            return executeExpression(child);

        }

        if (child.getType().equalsIgnoreCase("Variable")) {

            log.debug("Variable " + ((SimpleNode) expression.jjtGetChild(0)).m_text.substring(1));

            // Reads go through getVariable, so inside a procedure only the current frame's
            // variables are visible.
            return getVariable(((SimpleNode) expression.jjtGetChild(0)).m_text.substring(1));

        }

        if (child.getType().equalsIgnoreCase("VariableName")) {

            log.debug("VariableName " + ((SimpleNode) expression.jjtGetChild(0)).m_text.substring(1));

            // Yields the storage name as a String instead of the value, including the frame prefix
            // inside a procedure.
            return getVariableName(((SimpleNode) expression.jjtGetChild(0)).m_text.substring(1));

        }

        if (child.getType().equalsIgnoreCase("Operator")) {

            return executeOperator(child);

        }

        // Unknown child types yield null instead of an error.
        return null;

    }

    /**
     * Executes a list expression
     *
     * @param list SimpleNode object representing the list( multiple expressions separated by comma)
     * @return Result of the expression
     */
    private Object executeList(SimpleNode list) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        // Elements keep their positions. An Identifier stays its raw text, and a child of any
        // other type leaves null in its slot.
        Object result[] = new Object[list.jjtGetNumChildren()];

        for (int count = 0; count < result.length; count++) {

            SimpleNode child = (SimpleNode) list.jjtGetChild(count);

            if (child.getType().equalsIgnoreCase("Expression")) {

                result[count] = executeExpression(child);

            }

            if (child.getType().equalsIgnoreCase("Identifier")) {

                result[count] = child.m_text;

            }

        }

        return result;

    }

    /**
     * Executes a return expression(used in procedures)
     *
     * @param returnValues SimpleNode object representing the return expression
     */
    private void executeReturn(SimpleNode returnValues) throws ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, UnknownVariableException, CacheExecutionException, UserInteractionException {

        Object result[] = new Object[returnValues.jjtGetNumChildren()];

        for (int count = 0; count < result.length; count++) {

            // All values are evaluated before returnResult is replaced, so an exception in a later
            // expression leaves the previous returnResult in place.
            result[count] = executeExpression((SimpleNode) returnValues.jjtGetChild(count));

        }

        // A fresh array for each return, so a result already handed to one caller is not
        // overwritten by a later return in another call.
        returnResult = new Object[result.length];

        for (int count = 0; count < result.length; count++) {

            returnResult[count] = result[count];

        }

        // Set only after every value was computed. A return in the main body or in a module also
        // ends that body early, because the same flag stops executeBlockList there.
        returnReached = true;

    }

    /**
     * Sets a variable
     *
     * @param varName  Variable name
     * @param varValue Variable value
     */
    private void setVariable(String varName, Object varValue) throws WrongTypeException, DuplicateVariableException, CacheExecutionException, UserInteractionException {

        // Check if we currently execute a procedure
        if (stack > 0) {

            // Inside procedures the prefix also makes every name start with "_", which suppresses
            // the assignment event below.
            varName = STACKPREFIX + stack + varName;

        }

        // Set the variable
        varHandler.storeVariable(varName, varValue, true);

        // Do not fire an event if this is a temporary/private variable
        if (scriptEvents != null && !varName.startsWith("_")) {

            String varType = "";

            if (varValue instanceof ObjectInstancesId) {

                varType = "O";

            }

            if (varValue instanceof MappingResultId) {

                varType = "MR";

            }

            if (varValue instanceof AggregatedObjectsId) {

                varType = "AO";

            }

            if (varValue instanceof AggregatedMappingResultId) {

                varType = "AMR";

            }

            if (varValue instanceof String) {

                varType = "S";

            }

            if (varValue instanceof Integer) {

                varType = "I";

            }

            if (varValue instanceof Float) {

                varType = "F";

            }

            // Called only after storeVariable returned, so a store that throws raises no event.
            scriptEvents.onVariableAssignment(varName, varType);

        }

    }

    /**
     * Returns the value of a variable
     *
     * @param varName Variable name
     * @return Variable
     */
    private Object getVariable(String varName) throws UnknownVariableException, CacheExecutionException {

        // Check if a temporary variable must be accessed
        if (stack > 0) {

            // Same prefix rule as setVariable. A read inside a procedure never falls back to the
            // caller's unprefixed variable.
            varName = STACKPREFIX + stack + varName;

        }

        return varHandler.loadVariable(varName);

    }

    /**
     * Returns the name of a variable (i.e. the variable name without the $ sign)
     *
     * @param varName Variable name
     * @return Variable name
     */
    private Object getVariableName(String varName) throws UnknownVariableException, CacheExecutionException {

        // Check if a temporary variable must be accessed
        if (stack > 0) {

            varName = STACKPREFIX + stack + varName;

        }

        // No lookup happens: the name is returned even when no such variable exists, for example
        // "_stack1x" at depth 1.
        return varName;

    }

    /**
     * Executes a constant parameter (used in many operaors)
     *
     * @param constant Name of the constant
     * @return Value of the constant
     */
    private Object executeConstant(String constant) throws ParseException {

        // Maps symbolic constants to the integer codes the operators receive. Matching ignores
        // case, so %card11 works. Codes are shared between groups: %CARD11, %GROUPLEFT and
        // %MINIMUM are all 1. A constant therefore means something only to the operator it is
        // passed to, and nothing here stops a script from passing one from another group. Changing
        // a number here changes what every receiving operator sees.
        if (constant.equalsIgnoreCase("%CARD11")) {

            return new Integer(1);

        }

        if (constant.equalsIgnoreCase("%CARD1N")) {

            return new Integer(2);

        }

        if (constant.equalsIgnoreCase("%CARDN1")) {

            return new Integer(3);

        }

        if (constant.equalsIgnoreCase("%CARDNM")) {

            return new Integer(4);

        }

        if (constant.equalsIgnoreCase("%GROUPLEFT")) {

            return new Integer(1);

        }

        if (constant.equalsIgnoreCase("%GROUPRIGHT")) {

            return new Integer(2);

        }

        if (constant.equalsIgnoreCase("%MAXIMUM")) {

            return new Integer(2);

        }

        if (constant.equalsIgnoreCase("%MINIMUM")) {

            return new Integer(1);

        }

        if (constant.equalsIgnoreCase("%WEIGHTED")) {

            return new Integer(3);

        }

        if (constant.equalsIgnoreCase("%OCCURENCE")) {

            return new Integer(4);

        }

        if (constant.equalsIgnoreCase("%AVERAGE")) {

            return new Integer(5);

        }

        if (constant.equalsIgnoreCase("%LEFTFRACT")) {

            return new Integer(6);

        }

        if (constant.equalsIgnoreCase("%RIGHTFRACT")) {

            return new Integer(7);

        }

        if (constant.equalsIgnoreCase("%LEFTWEIGHT")) {

            return new Integer(14);

        }

        if (constant.equalsIgnoreCase("%RIGHTWEIGHT")) {

            return new Integer(15);

        }

        if (constant.equalsIgnoreCase("%COUNT")) {

            return new Integer(8);

        }

        if (constant.equalsIgnoreCase("%SUMLEFT")) {

            return new Integer(9);

        }

        if (constant.equalsIgnoreCase("%SUMRIGHT")) {

            return new Integer(10);

        }

        if (constant.equalsIgnoreCase("%SUMBOTH")) {

            return new Integer(11);

        }

        if (constant.equalsIgnoreCase("%EQUALITY")) {

            return new Integer(12);

        }

        if (constant.equalsIgnoreCase("%SUBSET")) {

            return new Integer(13);

        }

        if (constant.equalsIgnoreCase("%OVERLAP")) {

            return new Integer(16);

        }

        if (constant.equalsIgnoreCase("%MERGEMAXIMUM")) {

            return new Integer(18);

        }

        if (constant.equalsIgnoreCase("%MERGEMINIMUM")) {

            return new Integer(17);

        }

        if (constant.equalsIgnoreCase("%MERGEAVERAGE")) {

            return new Integer(19);

        }

        if (constant.equalsIgnoreCase("%RELATIVELEFT")) {

            return new Integer(21);

        }

        if (constant.equalsIgnoreCase("%RELATIVERIGHT")) {

            return new Integer(22);

        }

        if (constant.equalsIgnoreCase("%RELATIVEBOTH")) {

            return new Integer(23);

        }

        if (constant.equalsIgnoreCase("%RELATIVEMIN")) {

            return new Integer(26);

        }

        if (constant.equalsIgnoreCase("%CONTIGUITY")) {

            return new Integer(50);

        }

        if (constant.equalsIgnoreCase("%JACCARD")) {

            return new Integer(51);

        }

        if (constant.equalsIgnoreCase("%KOSINUS")) {

            return new Integer(52);

        }

        if (constant.equalsIgnoreCase("%KAPPA")) {

            return new Integer(53);

        }

        // Unknown constants fail only when evaluated, so a misspelt constant in a branch that
        // never runs goes unnoticed.
        throw new ParseException("ParseException: Unknown constant " + constant);

    }

    /**
     * Executes an operator. This method checks the parameters and the operator and calls the
     * corresponding method performing the operator
     *
     * @param operator SimpleNode object representing the operator
     * @return Result(s) of the operator
     */
    private Object executeOperator(SimpleNode operator) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException, UserInteractionException {

        // Three steps in a fixed order: every argument is evaluated left to right, the listener is
        // told, and then the operator runs between the performance log start and end points.
        Object result = null;

        String opName = operator.m_text;

        // One slot per argument node. Node types other than Identifier, Expression and List leave
        // null in their slot.
        Object arguments[] = new Object[operator.jjtGetNumChildren()];

        // Check all arguments of the operator
        for (int count = 0; count < operator.jjtGetNumChildren(); count++) {

            SimpleNode child = (SimpleNode) operator.jjtGetChild(count);

            if (child.getType().equalsIgnoreCase("Identifier")) {

                log.debug("Identifier " + child.m_text);

                // A bare identifier, such as a mapping name, is passed as its text and is not
                // looked up as a variable.
                arguments[count] = child.m_text;

                // Add the parameters to the identifier
                if (child.jjtGetNumChildren() == 1) {

                    // With a parameter, the identifier becomes name + MAPPARAMSEP + value text, so
                    // the receiving operator gets one string. An Integer 5 is appended as "5" and
                    // a Float 0.5 as "0.5".
                    Object param = executeExpression((SimpleNode) child.jjtGetChild(0));

                    // Add string or numerical parameters
                    if (param instanceof String) {

                        arguments[count] = child.m_text + mapHandler.MAPPARAMSEP + param;

                    } else if (param instanceof Integer) {

                        arguments[count] = child.m_text + mapHandler.MAPPARAMSEP + ((Integer) param).toString();

                    } else if (param instanceof Float) {

                        arguments[count] = child.m_text + mapHandler.MAPPARAMSEP + ((Float) param).toString();

                    } else {

                        // Wrong parameter for mapping, must be S, I or F
                        throw new ParseException("Wrong parameter for mapping " + child.m_text + ". Must be S, I, or F.");

                    }

                }

            }

            if (child.getType().equalsIgnoreCase("Expression")) {

                // Expression arguments are evaluated in the current frame. For execProc that is
                // still the caller's frame, because the procedure's frame opens only inside
                // executeProcedure.
                arguments[count] = executeExpression(child);

            }

            if (child.getType().equalsIgnoreCase("List")) {

                // List arguments arrive as Object[], which convertToArray and the tuple-aware
                // operators take unchanged.
                arguments[count] = executeList(child);

            }

        }

        log.debug("Operator " + opName);

        // Call listener (pause execution and wait for input)
        if (scriptEvents != null) {

            // Called for every operator, print and dummy included, after its arguments were
            // evaluated. Side effects of the arguments have therefore already happened when the
            // listener pauses.
            scriptEvents.onBeforeOperatorExecution(opName);

        }

        // unter Performanz Gesichtspunkten beginnt hier der Einsprung in Einzeloperatoren:
        obDB.performanceLog.setStartPoint();

        // Select and perform the selected operator
        if (opName.equals("getInstances")) {

            // Operator names compare case-sensitively, unlike node types, so getinstances is
            // rejected as unknown.
            result = opGetInstances(arguments);

        } else if (opName.equals("traverse")) {

            result = opTraverse(arguments);

        } else if (opName.equals("traverseSame")) {

            result = opTraverseSame(arguments);

        } else if (opName.equals("map")) {

            result = opMap(arguments);

        } else if (opName.equals("match")) {

            result = opMatch(arguments);

        } else if (opName.equals("queryInstances")) {

            result = opQueryInstances(arguments);

        } else if (opName.equals("queryGen")) {

            result = opQueryGen(arguments);

        } else if (opName.equals("queryMapResult")) {

            result = opQueryMapResult(arguments);

        } else if (opName.equals("joinMapResult")) {

            result = opJoinMapResult(arguments);

        } else if (opName.equals("queryTraverse")) {

            result = opQueryTraverse(arguments);

        } else if (opName.equals("queryTraverseSame")) {

            result = opQueryTraverseSame(arguments);

        } else if (opName.equals("searchInstances")) {

            result = opSearchInstances(arguments);

        } else if (opName.equals("aggregate")) {

            result = opAggregate(arguments);

        } else if (opName.equals("aggregateStep")) {

            result = opAggregateStep(arguments);

        } else if (opName.equals("disAggregate")) {

            result = opDisAggregate(arguments);

        } else if (opName.equals("intersect")) {

            result = opIntersect(arguments);

        } else if (opName.equals("union")) {

            result = opUnion(arguments);

        } else if (opName.equals("diff")) {

            result = opDiff(arguments);

        } else if (opName.equals("compose")) {

            result = opCompose(arguments);

        } else if (opName.equals("queryMatch")) {

            result = opQueryMatch(arguments);

        } else if (opName.equals("sort")) {

            result = opSort(arguments);

        } else if (opName.equals("domain")) {

            result = opDomain(arguments);

        } else if (opName.equals("range")) {

            result = opRange(arguments);

        } else if (opName.equals("inverse")) {

            result = opInverse(arguments);

        } else if (opName.equals("loadInstances")) {

            result = opLoadInstances(arguments);

        } else if (opName.equals("loadMapResult")) {

            result = opLoadMapResult(arguments);

        } else if (opName.equals("setAttr")) {

            result = opSetAttr(arguments);

        } else if (opName.equals("groupAttr")) {

            result = opGroupAttr(arguments);

        } else if (opName.equals("attrMatch")) {

            result = opAttrMatch(arguments);

        } else if (opName.equals("setCache")) {

            result = opSetCache(arguments);

        } else if (opName.equals("storeVariables")) {

            result = opStoreVariables(arguments);

        } else if (opName.equals("deleteMapResult")) {

            result = opDeleteMapResult(arguments);

        } else if (opName.equals("deleteAttribute")) {

            result = opDeleteAttribute(arguments);

        } else if (opName.equals("deleteVariable")) {

            result = opDeleteVariable(arguments);

        } else if (opName.equals("count")) {

            result = opCount(arguments);

        } else if (opName.equals("cardinality")) {

            result = opCardinality(arguments);

        } else if (opName.equals("print")) {

            result = opPrint(arguments);

        } else if (opName.equals("script")) {

            result = opScript(arguments);

        } else if (opName.equals("execProc")) {

            result = opExecProc(arguments);

        } else if (opName.equals("execMod")) {

            result = opExecMod(arguments);

        } else if (opName.equals("min") || opName.equals("max")) {

            result = opMinMax(arguments, opName);

        } else if (opName.equals("group")) {

            result = opGroup(arguments);

        } else if (opName.equals("deleteRedundant")) {

            result = opDeleteRedundant(arguments);

        } else if (opName.equals("input")) {

            result = opInput(arguments);

        } else if (opName.equals("dummy")) {

            result = opDummy(arguments);

        } else {

            // Only the names in this chain can run. A name listed in Operators.txt but absent here
            // still fails, because the description file does not drive dispatch.
            throw new ParseException("Operator: unknown operator " + opName);

        }

        // Ende des Einsprungs in Einzeloperatoren:
        obDB.performanceLog.setEndPoint("Done " + opName);

        // May be null for operators such as setAttr, setCache or dummy. Assigning such a result
        // hands null to setVariable.
        return result;

    }

    /**
     * Executes the getInstances operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opGetInstances(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 1, arguments.length, "getInstances", "1");

        if (arguments[0] instanceof ObjectInstancesId) {

            return opsMapExec.getInstances((ObjectInstancesId) arguments[0]);

        } else if (arguments[0] instanceof MappingResultId) {

            return opsMapExec.getInstances((MappingResultId) arguments[0]);

        } else if (arguments[0] instanceof AggregatedObjectsId) {

            return opsMapExec.getInstances((AggregatedObjectsId) arguments[0]);

        } else if (arguments[0] instanceof AggregatedMappingResultId) {

            return opsMapExec.getInstances((AggregatedMappingResultId) arguments[0]);

        } else {

            throw new ParseException("Operator getInstances: unknown type (must be O, MR, AO or AMR)");

        }

    }

    /**
     * Executes the traverse operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opTraverse(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 2, arguments.length, "map", "==2");

        // A single mapping name is wrapped into a one-element array, so traverse($o, "m") and
        // traverse($o, ("m1", "m2")) take the same path.
        Object mapping[] = convertToArray(arguments[1]);

        if (arguments[0] instanceof ObjectInstancesId) {

            return opsMapExec.traverse((ObjectInstancesId) arguments[0], mapping);

        } else if (arguments[0] instanceof AggregatedObjectsId) {

            return opsMapExec.traverse((AggregatedObjectsId) arguments[0], mapping);

        } else {

            throw new ParseException("Operator traverse: wrong type of 1st argument (must be O or AO).");

        }

    }

    /**
     * Executes the traverseSame operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opTraverseSame(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 2, arguments.length, "traverseSame", "=2");

        // Must be (O, S)
        checkObjecttype(arguments[0], O, "traverseSame", 1, "O");
        checkObjecttype(arguments[1], S, "traverseSame", 2, "S");

        return opsMapExec.traverseSame((ObjectInstancesId) arguments[0], (String) arguments[1]);

    }

    /**
     * Executes the map operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opMap(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length >= 1, arguments.length, "map", ">=1");

        Object mapping[];

        // Check, if mapping composition must be performed
        if (arguments.length == 1) {

            // If only one sameMapping must be traversed
            if (arguments[0] instanceof ObjectInstancesId) {

                return opsMapExec.map((ObjectInstancesId) arguments[0]);

            } else if (arguments[0] instanceof AggregatedObjectsId) {

                return opsMapExec.map((AggregatedObjectsId) arguments[0]);

            } else {

                throw new ParseException("Operator map: wrong type of 1st argument (must be O or AO).");

            }

        } else {

            // Wrapped the same way, so map2 always receives an array. Arguments after the second
            // are not read.
            mapping = convertToArray(arguments[1]);

            if (arguments[0] instanceof ObjectInstancesId) {

                return opsMapExec.map2((ObjectInstancesId) arguments[0], mapping);

            } else if (arguments[0] instanceof AggregatedObjectsId) {

                return opsMapExec.map2((AggregatedObjectsId) arguments[0], mapping);

            } else {

                throw new ParseException("Operator map: wrong type of 1st argument (must be O or AO).");

            }

        }


    }

    /**
     * Executes the queryGen operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opQueryGen(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 2, arguments.length, "queryGen", "==1");

        // Must be (O, S)
        checkObjecttype(arguments[0], O, "queryGen", 1, "O");
        checkObjecttype(arguments[1], S, "queryGen", 2, "S");

        return opsMapExec.queryGen((ObjectInstancesId) arguments[0], (String) arguments[1]);

    }

    /**
     * Executes the match operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opMatch(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        // The count picks the signature: two means (MR, S) and three means (O, O, S).
        checkNumberOfArguments(arguments.length == 2 || arguments.length == 3, arguments.length, "match", "=2 or 3");

        // Must be (MR, S) or (O, O, S)
        if (arguments.length == 2) {

            checkObjecttype(arguments[0], MR, "match", 1, "MR");
            checkObjecttype(arguments[1], S, "match", 2, "S");

            return opsMapExec.match((MappingResultId) arguments[0], (String) arguments[1]);

        } else {

            checkObjecttype(arguments[0], O, "match", 1, "O");
            checkObjecttype(arguments[1], O, "match", 2, "O");
            checkObjecttype(arguments[2], S, "match", 3, "S");

            return opsMapExec.match((ObjectInstancesId) arguments[0], (ObjectInstancesId) arguments[1], (String) arguments[2]);

        }

    }

    /**
     * Executes the queryInstances operator
     *
     * @param argum Operator parameters
     * @return Result of the operator
     */
    private Object opQueryInstances(Object argum[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(argum.length >= 1 && argum.length <= 3, argum.length, "queryInstances", "1,2, or 3)");

        if (argum[0] instanceof String) {

            // An LDS string must contain "@". With limit 2 any further "@" stays in the second
            // part: "a@b@c" gives "a" and "b@c", and "a@" gives "a" and an empty string.
            String LDS[] = ((String) argum[0]).split("@", 2);

            // Check, if this is a valid LDS
            if (LDS.length != 2) {

                throw new ParseException("Operator queryInstances: unknown LDS " + argum[0] + " (missing @).");

            }

            // The count picks the overload: (S) loads all instances, (S, S) or (S, list) queries,
            // and (S, O, S) takes instances as well.
            switch (argum.length) {

                case 1:
                    return opsDB.loadObjectInstances(LDS[0], LDS[1]);

                case 2:

                    if (argum[1] instanceof String) {

                        return opsQuery.queryInstances(LDS[0], LDS[1], (String) argum[1]);

                    } else if (argum[1] instanceof ArrayList || argum[1] instanceof Object[]) {

                        // A script list arrives as Object[] (see executeList), queryGen's result as
                        // ArrayList.
                        Object queries[] = argum[1] instanceof ArrayList ? ((ArrayList) argum[1]).toArray() : (Object[]) argum[1];

                        ArrayList<String> convQueries = new ArrayList<String>();

                        for (Object obj : queries) {

                            if (obj instanceof String) {

                                convQueries.add((String) obj);

                            } else {

                                throw new ParseException("Operator queryInstances: wrong type of 2. argument (is ArrayList, must be ArrayList<String>).");

                            }

                        }

                        return opsQuery.queryInstances(LDS[0], LDS[1], convQueries);

                    } else {

                        throw new ParseException("Operator queryInstances: wrong type of 2. argument (must be String or ArrayList<String>).");

                    }

                case 3:

                    checkObjecttype(argum[1], O, "queryInstances", 2, "O");
                    checkObjecttype(argum[2], S, "queryInstances", 3, "S");

                    return opsQuery.queryInstances(LDS[0], LDS[1], (ObjectInstancesId) argum[1], (String) argum[2]);

            }

        }

        // Reached only when the first argument is not a String, since every String path returns or
        // throws above.
        if (argum[0] instanceof ObjectInstancesId) {

            switch (argum.length) {

                case 1:
                    throw new ParseException("Operator queryInstances: missing parameter(s)");

                case 2:
                    checkObjecttype(argum[1], S, "queryInstances", 2, "S");

                    return opsQuery.queryInstances((ObjectInstancesId) argum[0], (String) argum[1]);

                case 3:
                    checkObjecttype(argum[1], O, "queryInstances", 2, "O");
                    checkObjecttype(argum[2], S, "queryInstances", 3, "S");

                    return opsQuery.queryInstances((ObjectInstancesId) argum[0], (ObjectInstancesId) argum[1], (String) argum[2]);

            }

        }

        if (argum[0] instanceof AggregatedObjectsId) {

            switch (argum.length) {

                case 1:
                    throw new ParseException("Operator queryInstances: missing 2nd parameter");

                case 2:
                    checkObjecttype(argum[1], S, "queryInstances", 2, "S");

                    return opsQuery.queryInstances((AggregatedObjectsId) argum[0], (String) argum[1]);

                case 3:
                    throw new ParseException("Operator queryInstances: Too many parameters");

            }

        }

        throw new ParseException("Operator queryInstances: wrong type of 1st argument (must be S, O or AO).");

    }

    /**
     * Executes the queryMapResult operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opQueryMapResult(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        // At least two arguments overall. The first argument's type then fixes the exact count: 3
        // for S or O, and 2 for MR or AMR.
        checkNumberOfArguments(arguments.length > 1, arguments.length, "queryMapResult", ">1");

        if (arguments[0] instanceof String) {

            String LDS[] = ((String) arguments[0]).split("@", 2);

            // Check, if this is a valid LDS
            if (LDS.length != 2) {

                throw new ParseException("Operator queryMapResult: unknown LDS " + arguments[0] + " (missing @).");

            }

            // Must be (S, O, S)
            if (arguments.length == 3) {

                checkObjecttype(arguments[1], O, "queryMapResult", 2, "O");
                checkObjecttype(arguments[2], S, "queryMapResult", 3, "S");

                return opsQuery.queryMapResult(LDS[0], LDS[1], (ObjectInstancesId) arguments[1], (String) arguments[2]);

            } else {

                throw new ParseException("Operator queryMapResult: Missing parameter.");

            }

        } else if (arguments[0] instanceof ObjectInstancesId) {

            // Must be (O, O, S)
            if (arguments.length == 3) {

                checkObjecttype(arguments[1], O, "queryMapResult", 2, "O");
                checkObjecttype(arguments[2], S, "queryMapResult", 3, "S");

                return opsQuery.queryMapResult((ObjectInstancesId) arguments[0], (ObjectInstancesId) arguments[1], (String) arguments[2]);

            } else {

                throw new ParseException("Operator queryMapResult: Missing parameter.");

            }

        } else if (arguments[0] instanceof MappingResultId) {

            checkNumberOfArguments(arguments.length == 2, arguments.length, "queryMapResult", "=2");

            // Must be (MR, S)
            checkObjecttype(arguments[1], S, "queryMapResult", 2, "S");

            return opsQuery.queryMapResult((MappingResultId) arguments[0], (String) arguments[1]);

        } else if (arguments[0] instanceof AggregatedMappingResultId) {

            checkNumberOfArguments(arguments.length == 2, arguments.length, "queryMapResult", "=2");

            // Must be (AMR, S)
            checkObjecttype(arguments[1], S, "queryMapResult", 2, "S");

            return opsQuery.queryMapResult((AggregatedMappingResultId) arguments[0], (String) arguments[1]);

        } else {

            throw new ParseException("Operator queryInstances: wrong type of 1st argument (must be S, MR or AMR).");

        }

    }

    /**
     * Executes the joinMapResult operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opJoinMapResult(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 3, arguments.length, "joinMapResult", "=3");

        // Must be (O, O, S)
        checkObjecttype(arguments[0], O, "joinMapResult", 1, "O");
        checkObjecttype(arguments[1], O, "joinMapResult", 2, "O");
        checkObjecttype(arguments[2], S, "joinMapResult", 3, "S");

        return opsQuery.joinMapResult((ObjectInstancesId) arguments[0], (ObjectInstancesId) arguments[1], (String) arguments[2]);

    }

    /**
     * Executes the queryTraverse operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opQueryTraverse(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 3, arguments.length, "queryTraverse", "=3");

        // Must be (S, S, S or list of S)
        checkObjecttype(arguments[0], S, "queryTraverse", 1, "S");

        String LDS[] = ((String) arguments[0]).split("@", 2);

        // Check, if this is a valid LDS
        if (LDS.length != 2) {

            throw new ParseException("Operator queryTraverse: unknown LDS " + arguments[0] + " (missing @).");

        }

        checkObjecttype(arguments[1], S, "queryTraverse", 2, "S");

        Object mapping[] = convertToArray(arguments[2]);

        // The instances are queried first and then traversed along the mapping names in order.
        // Every element of the mapping list must be a String.
        return opsMapExec.traverse(opsQuery.queryInstances(LDS[0], LDS[1], (String) arguments[1]), convertToStringArray(mapping, "queryTraverse"));

    }

    /**
     * Executes the queryTraverseSame operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opQueryTraverseSame(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 3, arguments.length, "queryTraverseSame", "=3");

        // Must be (S, S, S)
        checkObjecttype(arguments[0], S, "queryTraverseSame", 1, "S");

        String LDS[] = ((String) arguments[0]).split("@", 2);

        // Check, if this is a valid LDS
        if (LDS.length != 2) {

            throw new ParseException("Operator queryTraverseSame: unknown LDS " + arguments[0] + " (missing @).");

        }

        checkObjecttype(arguments[1], S, "queryTraverseSame", 2, "S");
        checkObjecttype(arguments[2], S, "queryTraverseSame", 3, "S");

        // Runs queryInstances and traverseSame in one call without setting an intermediate
        // variable.
        return opsMapExec.traverseSame(opsQuery.queryInstances(LDS[0], LDS[1], (String) arguments[1]), (String) arguments[2]);

    }

    /**
     * Executes the searchInstances operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opSearchInstances(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        // The query text is checked before dispatching on the first argument, so a wrong second
        // argument is reported even when the first is also wrong.
        checkNumberOfArguments(arguments.length >= 2, arguments.length, "searchInstances", ">=2");

        checkObjecttype(arguments[1], S, "searchInstances", 2, "S");

        if (arguments[0] instanceof ObjectInstancesId) {

            checkObjecttype(arguments[0], O, "searchInstances", 1, "O");

            // Every argument after the first two must be an MR. With exactly two arguments this
            // array is empty. Positions in errors are 1-based, so arguments[2] is reported as
            // argument 3.
            MappingResultId associatedMappings[] = new MappingResultId[arguments.length - 2];

            for (int count = 2; count < arguments.length; count++) {

                checkObjecttype(arguments[count], MR, "searchInstances", count + 1, "MR");

                associatedMappings[count - 2] = (MappingResultId) arguments[count];

            }

            return opsSearch.searchInstances((ObjectInstancesId) arguments[0], (String) arguments[1], associatedMappings);

        } else if (arguments[0] instanceof AggregatedObjectsId) {

            checkObjecttype(arguments[0], AO, "searchInstances", 1, "AO");

            return opsSearch.searchInstances((AggregatedObjectsId) arguments[0], (String) arguments[1]);

        } else if (arguments[0] instanceof String) {

            checkObjecttype(arguments[0], S, "searchInstances", 1, "S");

            String LDS[] = ((String) arguments[0]).split("@", 2);

            // Check, if this is a valid LDS
            if (LDS.length != 2) {

                throw new ParseException("Operator searchInstances: unknown LDS " + arguments[0] + " (missing @).");

            }

            return opsSearch.searchInstances(LDS[0], LDS[1], (String) arguments[1]);

        } else {

            throw new ParseException("Operator searchInstances: unknown operation signatur");

        }

    }

    /**
     * Executes the aggregate operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opAggregate(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        // One to three arguments. Single values in the first two positions are wrapped into
        // one-element arrays, so opsAgg.aggregate always receives arrays; the third argument is
        // passed as is, or null when absent. aggregate($o, $mr) passes [$o], [$mr], null.
        checkNumberOfArguments(arguments.length >= 1 && arguments.length <= 3, arguments.length, "aggregate", ">=1 or <=3");

        // Check if first argument is an array
        Object objects[] = null;

        if (arguments[0] instanceof Object[]) {

            objects = (Object[]) arguments[0];

        } else {

            objects = new Object[1];
            objects[0] = arguments[0];

        }

        // Stays null when only the objects are given.
        Object equivMap[] = null;

        // Check if the second argument is an array
        if (arguments.length >= 2) {

            if (arguments[1] instanceof Object[]) {

                equivMap = (Object[]) arguments[1];

            } else {

                equivMap = new Object[1];
                equivMap[0] = arguments[1];

            }

        }

        return opsAgg.aggregate(objects, equivMap, arguments.length == 3 ? arguments[2] : null);

    }

    /**
     * Executes the aggregateStep operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opAggregateStep(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 2 || arguments.length == 3, arguments.length, "aggregateStep", "=2 or 3");

        // Two arguments select the AO form, three the AMR form.
        if (arguments.length == 2) {

            // Must be (AO, MR)
            checkObjecttype(arguments[0], AO, "aggregateStep", 1, "AO");
            checkObjecttype(arguments[1], MR, "aggregateStep", 2, "MR");

            return opsAgg.aggregateStep((AggregatedObjectsId) arguments[0], (MappingResultId) arguments[1]);

        } else {

            // Must be (AMR, (MR|AMR), I)
            checkObjecttype(arguments[0], AMR, "aggregateStep", 1, "AMR");
            checkObjecttype(arguments[2], I, "aggregateStep", 3, "I");

            if (arguments[1] instanceof MappingResultId) {

                // The integer becomes a boolean: any value above 0 is true, while 0 and negatives
                // are false.
                return opsAgg.aggregateStep((AggregatedMappingResultId) arguments[0], (MappingResultId) arguments[1], ((Integer) arguments[2]).intValue() > 0);

            } else if (arguments[1] instanceof AggregatedMappingResultId) {

                return opsAgg.aggregateStep((AggregatedMappingResultId) arguments[0], (AggregatedMappingResultId) arguments[1]);

            } else {

                throw new ParseException("Operator aggregateStep: wrong type of 2. argument (must be MR or AMR).");

            }

        }

    }

    /**
     * Executes the disAggregate operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opDisAggregate(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 2 || arguments.length == 3, arguments.length, "disAggregate", "2 or 3");

        if (arguments[0] instanceof AggregatedObjectsId) {

            // The first argument's type fixes the count: AO takes exactly 2 and AMR exactly 3,
            // although either count passes the check above.
            checkNumberOfArguments(arguments.length == 2, arguments.length, "disAggregate", "2");

            // Must be (AO, S)
            checkObjecttype(arguments[1], S, "disAggregate", 2, "String");

            return opsAgg.disAggregate((AggregatedObjectsId) arguments[0], (String) arguments[1]);

        } else if (arguments[0] instanceof AggregatedMappingResultId) {

            checkNumberOfArguments(arguments.length == 3, arguments.length, "disAggregate", "3");

            // Must be (AMR, S, S)
            checkObjecttype(arguments[1], S, "disAggregate", 2, "String");
            checkObjecttype(arguments[2], S, "disAggregate", 3, "String");

            return opsAgg.disAggregate((AggregatedMappingResultId) arguments[0], (String) arguments[1], (String) arguments[2]);

        } else {

            throw new ParseException("Operator disAggregate: wrong type of 1. argument (must be AO or AMR).");

        }

    }

    /**
     * Executes the intersect operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opIntersect(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        // Both leading arguments must be of the same kind. A mixed pair such as (O, MR) ends at
        // the exception below. For O, AO and AMR pairs, a third or fourth argument is not read.
        checkNumberOfArguments(arguments.length >= 2 && arguments.length <= 4, arguments.length, "intersect", "2-4");

        // Must be (O, O), (MR, MR), (AO, AO) or (AMR, AMR)
        if (arguments[0] instanceof ObjectInstancesId && arguments[1] instanceof ObjectInstancesId) {

            // Must be (O, O)
            return opsSet.intersect((ObjectInstancesId) arguments[0], (ObjectInstancesId) arguments[1]);

        } else if (arguments[0] instanceof MappingResultId && arguments[1] instanceof MappingResultId) {

            // Must be (MR, MR), (MR, MR, I), (MR, MR, F, F)
            if (arguments.length == 2) {

                return opsSet.intersect((MappingResultId) arguments[0], (MappingResultId) arguments[1]);

            } else if (arguments.length == 3) {

                // Extra parameters exist only for MR pairs: one Integer, or two Floats. Because
                // classes must match exactly, intersect($a, $b, 1, 0.5) fails on argument 3; write
                // 1.0.
                checkObjecttype(arguments[2], I, "intersect", 3, "I");

                return opsSet.intersect((MappingResultId) arguments[0], (MappingResultId) arguments[1], ((Integer) arguments[2]).intValue());

            } else if (arguments.length == 4) {

                checkObjecttype(arguments[2], F, "intersect", 3, "F");
                checkObjecttype(arguments[3], F, "intersect", 4, "F");

                return opsSet.intersect((MappingResultId) arguments[0], (MappingResultId) arguments[1], ((Float) arguments[2]).floatValue(), ((Float) arguments[3]).floatValue());

            }

        } else if (arguments[0] instanceof AggregatedObjectsId && arguments[1] instanceof AggregatedObjectsId) {

            // Must be (AO,AO)
            return opsSet.intersect((AggregatedObjectsId) arguments[0], (AggregatedObjectsId) arguments[1]);

        } else if (arguments[0] instanceof AggregatedMappingResultId && arguments[1] instanceof AggregatedMappingResultId) {

            // Must be (AMR,AMR)
            return opsSet.intersect((AggregatedMappingResultId) arguments[0], (AggregatedMappingResultId) arguments[1]);

        }

        throw new ParseException("Operator intersect: unknown type (must be (O,O), (MR,MR), (AO,AO) or (AMR,AMR))");

    }

    /**
     * Executes the union operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opUnion(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        // Same argument rules as intersect.
        checkNumberOfArguments(arguments.length >= 2 && arguments.length <= 4, arguments.length, "union", "2-4");

        // Must be (O, O), (MR, MR), (AO, AO) or (AMR, AMR)
        if (arguments[0] instanceof ObjectInstancesId && arguments[1] instanceof ObjectInstancesId) {

            // Must be (O, O)
            return opsSet.union((ObjectInstancesId) arguments[0], (ObjectInstancesId) arguments[1]);

        } else if (arguments[0] instanceof MappingResultId && arguments[1] instanceof MappingResultId) {

            // Must be (MR, MR), (MR, MR, I), (MR, MR, F, F)
            if (arguments.length == 2) {

                return opsSet.union((MappingResultId) arguments[0], (MappingResultId) arguments[1]);

            } else if (arguments.length == 3) {

                checkObjecttype(arguments[2], I, "union", 3, "I");

                return opsSet.union((MappingResultId) arguments[0], (MappingResultId) arguments[1], ((Integer) arguments[2]).intValue());

            } else if (arguments.length == 4) {

                checkObjecttype(arguments[2], F, "union", 3, "F");
                checkObjecttype(arguments[3], F, "union", 4, "F");

                return opsSet.union((MappingResultId) arguments[0], (MappingResultId) arguments[1], ((Float) arguments[2]).floatValue(), ((Float) arguments[3]).floatValue());

            }

        } else if (arguments[0] instanceof AggregatedObjectsId && arguments[1] instanceof AggregatedObjectsId) {

            // Must be (AO,AO)
            return opsSet.union((AggregatedObjectsId) arguments[0], (AggregatedObjectsId) arguments[1]);

        } else if (arguments[0] instanceof AggregatedMappingResultId && arguments[1] instanceof AggregatedMappingResultId) {

            // Must be (AMR,AMR)
            return opsSet.union((AggregatedMappingResultId) arguments[0], (AggregatedMappingResultId) arguments[1]);

        }

        throw new ParseException("Operator union: unknown type (must be (O,O), (MR,MR), (AO,AO) or (AMR,AMR))");

    }

    /**
     * Executes the diff operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opDiff(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 2, arguments.length, "diff", "2");

        // Must be (O, O), (MR, MR), (AO, AO), (AMR, AMR)
        if (arguments[0] instanceof ObjectInstancesId && arguments[1] instanceof ObjectInstancesId) {

            return opsSet.diff((ObjectInstancesId) arguments[0], (ObjectInstancesId) arguments[1]);

        } else if (arguments[0] instanceof MappingResultId && arguments[1] instanceof MappingResultId) {

            return opsSet.diff((MappingResultId) arguments[0], (MappingResultId) arguments[1]);

        } else if (arguments[0] instanceof AggregatedObjectsId && arguments[1] instanceof AggregatedObjectsId) {

            return opsSet.diff((AggregatedObjectsId) arguments[0], (AggregatedObjectsId) arguments[1]);

        } else if (arguments[0] instanceof AggregatedMappingResultId && arguments[1] instanceof AggregatedMappingResultId) {

            return opsSet.diff((AggregatedMappingResultId) arguments[0], (AggregatedMappingResultId) arguments[1]);

        }

        throw new ParseException("Operator diff: unknown type (must be (O,O), (MR,MR), (AO,AO) or (AMR,AMR))");

    }

    /**
     * Executes the compose operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opCompose(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        // Layout for two mappings: X, X, then optional positions 3 to 5, with X either MR or AMR
        // both times. Position 3 sets funcHor or the two weights, position 4 sets funcVer, and
        // position 5 sets minConf.
        checkNumberOfArguments(arguments.length >= 2, arguments.length, "compose", ">=2");

        // Check for second mapping
        if ((arguments[0] instanceof MappingResultId && arguments[1] instanceof MappingResultId) ||
                (arguments[0] instanceof AggregatedMappingResultId && arguments[1] instanceof AggregatedMappingResultId)) {

            // Defaults when the optional arguments are absent: minConf 0, funcVer and funcHor 5,
            // and both weights 1.
            float minConf = 0;
            int funcVer = 5;
            int funcHor = 5;

            // Get optional minimum confidence (is used for materialized composition)
            if (arguments.length >= 5 && checkObjecttype(arguments[4], F, "compose", 5, "Float valie")) {

                // Reached only when the fifth argument is a Float. checkObjecttype never returns
                // false; it throws, so an optional argument of the wrong type fails the call
                // instead of being skipped.
                minConf = ((Float) arguments[4]).floatValue();

            }

            // Get optional confidence aggregation method
            if (arguments.length >= 4 && checkObjecttype(arguments[3], I, "compose", 4, "Integer constant")) {

                funcVer = ((Integer) arguments[3]).intValue();

            }

            // Get optional either one or two confidence values for both input mappings
            // This can be either an int or a Tuple of two floats
            float weightLeft = 1;
            float weightRight = 1;

            if (arguments.length >= 3) {

                // An Integer sets funcHor and keeps both weights at 1. A tuple sets the weights
                // and keeps funcHor at 5. A value of any other type at position 3 is ignored.
                if (arguments[2] instanceof Integer) {

                    funcHor = ((Integer) arguments[2]).intValue();

                } else if (arguments[2] instanceof Object[]) {

                    Object weights[] = (Object[]) arguments[2];

                    // The tuple must hold exactly two Floats, such as (0.7, 0.3). Type errors
                    // inside it report positions 1 and 2 of the tuple.
                    checkNumberOfArguments(weights.length == 2, arguments.length, "compose", "2 weight values");

                    if (checkObjecttype(weights[0], F, "compose", 1, "F")) {

                        weightLeft = ((Float) weights[0]).floatValue();

                    }

                    if (checkObjecttype(weights[1], F, "compose", 2, "F")) {

                        weightRight = ((Float) weights[1]).floatValue();

                    }

                }

            }

            if (arguments[0] instanceof MappingResultId) {

                return opsSet.compose((MappingResultId) arguments[0], (MappingResultId) arguments[1], funcHor, weightLeft, weightRight, funcVer, minConf);

            } else {

                return opsSet.compose((AggregatedMappingResultId) arguments[0], (AggregatedMappingResultId) arguments[1], funcHor, weightLeft, weightRight, funcVer, minConf);

            }

        } else if (arguments[0] instanceof MappingResultId && arguments[1] instanceof String) {

            // Check if domain or range of mapping must be mapped to a different source
            String mapping[] = new String[1];

            mapping[0] = (String) arguments[1];

            // (MR, S): the MR's range is mapped through the named mapping, and the result is
            // composed with the MR itself in one step, without an intermediate variable.
            return opsSet.compose((MappingResultId) arguments[0], opsMapExec.map2(opsSet.range((MappingResultId) arguments[0]), mapping));

        } else if (arguments[0] instanceof AggregatedMappingResultId && arguments[1] instanceof AggregatedMappingResultId) {

            // Confidence aggregation method is optional
            int type = 12;

            // Get optional confidence aggregation method
            if (arguments.length >= 3 && checkObjecttype(arguments[2], I, "compose", 3, "Integer constant")) {

                type = ((Integer) arguments[2]).intValue();

            }

            return opsSet.compose((AggregatedMappingResultId) arguments[0], (AggregatedMappingResultId) arguments[1]);

        }

        throw new ParseException("Operator compose: unknown type (must be (MR,MR) or (AMR,AMR))");

    }

    /**
     * Executes the queryMatch operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opQueryMatch(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 3, arguments.length, "queryMatch", "3");

        // Must be (S, S, S)
        checkObjecttype(arguments[0], S, "queryMatch", 1, "S");
        checkObjecttype(arguments[1], S, "queryMatch", 2, "S");
        checkObjecttype(arguments[2], S, "queryMatch", 3, "S");

        // @todo: Implement queryMatch()
        throw new ParseException("Operator queryMatch has not yet been implemented.");

    }

    /**
     * Executes the sort operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opSort(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        // The sort key is checked before the type of the first argument.
        checkNumberOfArguments(arguments.length == 2, arguments.length, "sort", "==2");

        checkObjecttype(arguments[1], S, "sort", 2, "S");

        if (arguments[0] instanceof ObjectInstancesId) {

            return opsQuery.sort((ObjectInstancesId) arguments[0], (String) arguments[1]);

        } else if (arguments[0] instanceof MappingResultId) {

            return opsQuery.sort((MappingResultId) arguments[0], (String) arguments[1]);

        } else {

            throw new ParseException("Operator sort: unknown type of 1st parameter (must be O or MR)");

        }

    }

    /**
     * Executes the domain operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opDomain(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 1, arguments.length, "domain", "1");

        if (arguments[0] instanceof MappingResultId) {

            return opsSet.domain((MappingResultId) arguments[0]);

        } else if (arguments[0] instanceof AggregatedMappingResultId) {

            return opsSet.domain((AggregatedMappingResultId) arguments[0]);

        } else {

            throw new ParseException("Operator domain: unknown type of 1st parameter (must be MR or AMR)");

        }

    }

    /**
     * Executes the range operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opRange(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 1, arguments.length, "range", "1");

        if (arguments[0] instanceof MappingResultId) {

            return opsSet.range((MappingResultId) arguments[0]);

        } else if (arguments[0] instanceof AggregatedMappingResultId) {

            return opsSet.range((AggregatedMappingResultId) arguments[0]);

        } else {

            throw new ParseException("Operator range: unknown type of 1st parameter (must be MR or AMR)");

        }

    }

    /**
     * Executes the inverse operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opInverse(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 1, arguments.length, "inverse", "1");

        if (arguments[0] instanceof MappingResultId) {

            return opsSet.inverse((MappingResultId) arguments[0]);

        } else if (arguments[0] instanceof AggregatedMappingResultId) {

            return opsSet.inverse((AggregatedMappingResultId) arguments[0]);

        } else {

            throw new ParseException("Operator inverse: unknown type of 1st parameter (must be MR or AMR)");

        }

    }

    /**
     * Executes the loadInstances operator
     *
     * @param arguments Operator parameters
     * @return ID of object instances
     */
    private Object opLoadInstances(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 1, arguments.length, "loadInstances", "1");

        // Argument must be a String LDS
        checkObjecttype(arguments[0], S, "loadInstances", 1, "S");

        String LDS[] = ((String) arguments[0]).split("@", 2);

        // Check, if this is a valid LDS
        if (LDS.length != 2) {

            throw new ParseException("Operator loadInstances: unknown LDS " + arguments[0] + " (missing @).");

        }

        return opsDB.loadObjectInstances(LDS[0], LDS[1]);

    }

    /**
     * Executes the loadMapResult operator
     *
     * @param arguments Operator parameters
     * @return ID of mapping result
     */
    private Object opLoadMapResult(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 1, arguments.length, "loadMapResult", "1");

        // Argument must be a String name of the mapping result
        checkObjecttype(arguments[0], S, "loadMapResult", 1, "S");

        return opsDB.loadMappingResult((String) arguments[0]);

    }

    /**
     * Executes the setAttr operator
     *
     * @param arguments Operator parameters
     * @return null
     */
    private Object opSetAttr(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 3, arguments.length, "setAttr", "3");

        // All three arguments must be strings
        checkObjecttype(arguments[0], S, "setAttr", 1, "S");
        checkObjecttype(arguments[1], S, "setAttr", 2, "S");
        checkObjecttype(arguments[2], S, "setAttr", 3, "S");

        opsAttr.setAttr2((String) arguments[0], (String) arguments[1], (String) arguments[2]);

        return null;

    }

    /**
     * Executes the groupAttr operator
     *
     * @param arguments Operator parameters
     * @return null
     */
    private Object opGroupAttr(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 3, arguments.length, "groupAttr", "3");

        // All three arguments must be strings
        checkObjecttype(arguments[0], S, "groupAttr", 1, "S");
        checkObjecttype(arguments[1], S, "groupAttr", 2, "S");
        checkObjecttype(arguments[2], S, "groupAttr", 3, "S");

        opsAttr.groupAttr2((String) arguments[0], (String) arguments[1], (String) arguments[2]);

        return null;

    }

    /**
     * Executes the attrMatch operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opAttrMatch(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        // Must have at least 4 arguments
        if (arguments.length < 4) {

            // The smallest valid form is (MR, threshold, attr, attr): one input, one threshold and
            // one attribute pair.
            throw new ParseException("Operator attrMatch: wrong number of paramters");

        }

        // Position of the threshold / similarity arguments
        int attrPos = 0;

        // Check input object types
        if (arguments[0] instanceof MappingResultId || arguments[0] instanceof AggregatedMappingResultId) {

            // Input is a mapping
            attrPos = 2;

        } else if (arguments[0] instanceof ObjectInstancesId && arguments[1] instanceof ObjectInstancesId) {

            // Input are two object instances
            attrPos = 3;

        } else {

            throw new ParseException("Operator attrMatch: wrong object types (must be start with (O, O) or (MR))");

        }

        // After the inputs comes either a number (threshold, with the metric defaulting to
        // Trigram) or a metric name followed by a number, and then pairs of attribute names.
        // attrMatch($a, $b, "editdist", 0.8, "title", "name") gives metric 2, threshold 0.8,
        // attrPos 4 after the increment, and the pair (title, name).
        String simType = "";
        float threshold = 1;

        // Any Number is accepted here, Integer or Float, unlike the exact-class checks used
        // elsewhere.
        if (arguments[attrPos - 1] instanceof Number) {

            simType = "Trigram";
            threshold = ((Number) arguments[attrPos - 1]).floatValue();

        } else if (arguments[attrPos - 1] instanceof String &&
                arguments[attrPos] instanceof Number) {

            simType = (String) arguments[attrPos - 1];
            threshold = ((Number) arguments[attrPos]).floatValue();

            attrPos++;

        } else {

            throw new ParseException("Operator attrMatch: invalid threshold / similarity.");

        }

        // Determine similarity type (0 = none, 1 = trigram, 2 = edit distance, 3 = affix)
        int simTypeInt = 0;

        // Metric names compare case-insensitively, so "EditDist" works.
        if (simType.equalsIgnoreCase("trigram")) {

            simTypeInt = 1;

        }

        if (simType.equalsIgnoreCase("editdist")) {

            simTypeInt = 2;

        }

        if (simType.equalsIgnoreCase("affix")) {

            simTypeInt = 3;

        }

        if (simTypeInt == 0) {

            throw new ParseException("Operator attrMatch: Unknown distance metric " + simType);

        }

        // Check number of attribute correspondences
        if ((arguments.length - attrPos) % 2 != 0) {

            // The remaining arguments must form complete pairs. This check also keeps count + 1
            // inside the array in the loop below.
            throw new ParseException("Operator attrMatch: unequal numbers of attribute correspondences");

        }

        // Convert attribute correspondences to string array
        StringArray left = new StringArray();
        StringArray right = new StringArray();

        for (int count = attrPos; count < arguments.length; count = count + 2) {

            checkObjecttype(arguments[count], S, "attrMatch", count + 1, "S");

            left.add((String) arguments[count]);

            checkObjecttype(arguments[count + 1], S, "attrMatch", count + 1, "S");

            right.add((String) arguments[count + 1]);

        }

        // Row 0 holds the left attribute names and row 1 the right ones. Index i of both rows
        // forms one correspondence.
        String attrTrafo[][] = new String[2][left.size()];

        attrTrafo[0] = left.getArray();
        attrTrafo[1] = right.getArray();

        // -1 stands for no limit on the number of top matches.
        int top = -1;

        // A threshold of at least 1 is taken as the number of top matches
        if (threshold >= 1) {

            // The value is truncated: a threshold of 2.7 gives top 2 and threshold -1. A value
            // below 1, such as 0.8, stays a threshold with top -1. top is passed only in the (O,
            // O) form.
            top = ((Float) threshold).intValue();
            threshold = -1;

        }

        if (arguments[0] instanceof ObjectInstancesId && arguments[1] instanceof ObjectInstancesId) {

            return opsMatcher.attrMatch2((ObjectInstancesId) arguments[0], (ObjectInstancesId) arguments[1], simTypeInt, threshold, top, attrTrafo);

        } else if (arguments[0] instanceof MappingResultId) {

            return opsMatcher.attrMatch2((MappingResultId) arguments[0], simTypeInt, threshold, attrTrafo);

        } else {

            throw new ParseException("Operator attrMatch: wrong object types (must be start with (O, O) or (MR))");

        }

    }

    /**
     * Executes the setCache operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opSetCache(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 1, arguments.length, "setCache", "=1");

        // Argument must be a string (ON, OFF, 1, 0, TRUE, FALSE, ADD)
        checkObjecttype(arguments[0], S, "setCache", 1, "boolean");

        // Upper-casing makes the value case-insensitive, so "on", "On" and "ON" all enable the
        // cache.
        String value = ((String) arguments[0]).toUpperCase();

        if (value.equals("ON") || value.equals("1") || value.equals("TRUE")) {

            opsMapExec.setCache(MappingExecutionDB.CacheMode.CACHEMODE_ON);

            return null;

        } else if (value.equals("OFF") || value.equals("0") || value.equals("FALSE")) {

            opsMapExec.setCache(MappingExecutionDB.CacheMode.CACHEMODE_OFF);

            return null;

        } else if (value.equals("ADD")) {

            opsMapExec.setCache(MappingExecutionDB.CacheMode.CACHEMODE_ADD);

            return null;

        } else {

            throw new ParseException("Operator setCache: can not interprete argument '" + value + "' (must be {on, 1, true} or {off, 0, false})");

        }

    }

    /**
     * Executes the storeVariables operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opStoreVariables(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        // Accepts any number of arguments and ignores them all. The same store also runs when a
        // script body finishes.
        varHandler.storeAllVariablesToDB();

        return null;

    }

    /**
     * Executes the deleteMapResult operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opDeleteMapResult(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 1 || arguments.length == 2, arguments.length, "deleteMapResult", "=1 or =2");

        if (arguments.length == 1) {

            // Argument must be a string (mappingName)
            checkObjecttype(arguments[0], S, "deleteMapResult", 1, "S");

            // Perform removing of the mapping result
            opsDB.deleteMappingResult(null, (String) arguments[0]);

            return null;

        } else {

            // Arguments must be (O, mappingName)
            checkObjecttype(arguments[0], O, "deleteMapResult", 1, "O");
            checkObjecttype(arguments[1], S, "deleteMapResult", 2, "S");

            // Perform removing of the mapping result
            opsDB.deleteMappingResult((ObjectInstancesId) arguments[0], (String) arguments[1]);

            return null;

        }

    }

    /**
     * Executes the deleteAttr operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opDeleteAttribute(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 1 || arguments.length == 2, arguments.length, "deleteAttr", "=1 or =2");

        if (arguments.length == 1) {

            // Argument must be an object instance
            checkObjecttype(arguments[0], O, "deleteAttr", 1, "O");

            // Perform removing of the attributes
            opsDB.deleteAttributes((ObjectInstancesId) arguments[0], null);

            return null;

        } else {

            // Arguments must be (O, S)
            checkObjecttype(arguments[0], O, "deleteAttr", 1, "O");
            checkObjecttype(arguments[1], S, "deleteAttr", 2, "S");

            // Perform removing of the attribute
            opsDB.deleteAttributes((ObjectInstancesId) arguments[0], (String) arguments[1]);

            return null;

        }

    }

    /**
     * Executes the deleteVariable operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opDeleteVariable(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        // The name goes to the variable handler unchanged, with no frame prefix added. Inside a
        // procedure a plain name therefore addresses the unprefixed variable, while a VariableName
        // expression already carries the prefix.
        checkNumberOfArguments(arguments.length == 1, arguments.length, "deleteVariable", "=1");

        // Argument must be an string with the variable name (without the $ sign)
        checkObjecttype(arguments[0], S, "deleteVariable", 1, "S");

        // Perform removing of the variable
        varHandler.deleteVariable((String) arguments[0]);

        return null;

    }

    /**
     * Executes the count operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opCount(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 1, arguments.length, "count", "1");

        if (arguments[0] instanceof ObjectInstancesId) {

            return opsFunc.count((ObjectInstancesId) arguments[0]);

        } else if (arguments[0] instanceof MappingResultId) {

            return opsFunc.count((MappingResultId) arguments[0]);

        } else if (arguments[0] instanceof AggregatedObjectsId) {

            return opsFunc.count((AggregatedObjectsId) arguments[0]);

        } else if (arguments[0] instanceof AggregatedMappingResultId) {

            return opsFunc.count((AggregatedMappingResultId) arguments[0]);

        }

        throw new ParseException("Operator count: unknown type (must be O, MR, AO or AMR)");

    }

    /**
     * Executes the cardinality operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opCardinality(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 1, arguments.length, "cardinality", "1");

        // Must be an MR
        checkObjecttype(arguments[0], MR, "cardinality", 1, "MR");

        return opsFunc.cardinality((MappingResultId) arguments[0]);

    }

    /**
     * Executes the print operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opPrint(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 1, arguments.length, "print", "1");

        // Returns the printed text, so $s = print(...) stores a String, while the same text is
        // appended to the console list.
        if (arguments[0] instanceof Integer) {

            console.add(((Integer) arguments[0]).toString());

            return ((Integer) arguments[0]).toString();

        } else if (arguments[0] instanceof Float) {

            console.add(((Float) arguments[0]).toString());

            return ((Float) arguments[0]).toString();

        } else if (arguments[0] instanceof String) {

            console.add((String) arguments[0]);

            return (String) arguments[0];

        } else if (arguments[0] instanceof ObjectInstancesId) {

            console.add(((ObjectInstancesId) arguments[0]).toString());

            return ((ObjectInstancesId) arguments[0]).toString();

        } else if (arguments[0] instanceof MappingResultId) {

            console.add(((MappingResultId) arguments[0]).toString());

            return ((MappingResultId) arguments[0]).toString();

        } else if (arguments[0] instanceof AggregatedObjectsId) {

            console.add(((AggregatedObjectsId) arguments[0]).toString());

            return ((AggregatedObjectsId) arguments[0]).toString();

        } else if (arguments[0] instanceof AggregatedMappingResultId) {

            console.add(((AggregatedMappingResultId) arguments[0]).toString());

            return ((AggregatedMappingResultId) arguments[0]).toString();

        } else {

            throw new ParseException("Operator print: wrong type of 1st argument (must be I,F,S,O,MR,AO or AMR).");

        }

    }

    /**
     * Executes the script/execProc operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opScript(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException, UserInteractionException {

        // script is an alias of execProc, with the same arguments and the same lookup order.
        return opExecProc(arguments);

    }

    /**
     * Executes the script/execProc operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opExecProc(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException, UserInteractionException {

        checkNumberOfArguments(arguments.length >= 1, arguments.length, "execProc (aka script)", ">=1");

        checkObjecttype(arguments[0], S, "execProc (aka script)", 1, "S");

        // First check, if there is a local procedure defined
        if (localProcedures != null && localProcedures.get((String) arguments[0]) != null) {

            // Procedures defined in the current script take precedence over files with the same
            // name. The whole argument array, name included, is handed on, and executeProcedure
            // skips index 0.
            return executeProcedure(localProcedures.get((String) arguments[0]), arguments);

        } else {

            // If not, check if there is a procedure saved in the script folder
            if (scriptDir != null) {

                // The file is read and parsed again on every call; nothing is kept between calls
                // here.
                try {

                    // Load script
                    return executeProcedure((new PropertyFileReader(scriptDir + (String) arguments[0] + ".ifs")).getContent(), arguments);

                } catch (FileNotFoundException e) {

                    throw new ParseException("Could not load script " + (String) arguments[0] + ".ifs.\n" + e.toString());

                } catch (IOException e) {

                    throw new ParseException("Could not load script " + (String) arguments[0] + ".ifs.\n" + e.toString());

                }

            } else {

                // Reached when the constructor could not read the script settings or ScriptDir was
                // not set.
                throw new ParseException("Could not load script " + (String) arguments[0] + ". No script directory defined.");

            }

        }

    }

    /**
     * Executes the execMod operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opExecMod(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException, UserInteractionException {

        checkNumberOfArguments(arguments.length == 1, arguments.length, "execMod", "==1");

        checkObjecttype(arguments[0], S, "execMod", 1, "S");

        // Goes through executeScript, which resets the depth to 0, stores all variables and sets
        // execStatus to "finished" when the module ends. The caller's depth, status and return
        // flag are restored afterwards, so a return in the module ends the module only.
        int callerStack = stack;
        executeModule((String) arguments[0]);
        stack = callerStack;
        returnReached = false;
        execStatus = "running";

        return null;

    }

    /**
     * Executes the min/max operator
     *
     * @param arguments Operator parameters
     * @param opName    Name of the operator
     * @return Result of the operator
     */
    private Object opMinMax(Object arguments[], String opName) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        // Values are combined as floats and the type is restored afterwards: min(3, 1.5) gives the
        // Float 1.5, and max(2, 7) gives the Integer 7.
        checkNumberOfArguments(arguments.length >= 1, arguments.length, opName, ">=1");

        // Determine of one of the values is a float
        boolean allInt = true;

        float minMaxValue = 0;

        // Iterate over all values
        for (int count = 0; count < arguments.length; count++) {

            float currentValue = 0;

            // Perform min/max on all integer values
            if (arguments[count] instanceof Integer) {

                // Integers pass through float, which holds integers exactly only up to 2^24 in
                // magnitude, so max(16777217) returns 16777216.
                currentValue = ((Integer) arguments[count]).intValue();

            } else if (arguments[count] instanceof Float) {

                allInt = false;
                currentValue = ((Float) arguments[count]).floatValue();

            } else {

                throw new ParseException("Operator " + opName + ": wrong type of " + Integer.toString(count) + ". argument (must be I or F).");

            }

            // The first value seeds the running result, so a single argument comes back as it was,
            // apart from the float conversion.
            minMaxValue = (count == 0) ? currentValue : (opName.equals("min") ? Math.min(minMaxValue, currentValue) : Math.max(minMaxValue, currentValue));

        }

        // Return the result depending on all values.
        // If all values were integer, the result must be an integer as well
        if (allInt) {

            return new Integer((int) minMaxValue);

        } else {

            return new Float(minMaxValue);

        }

    }

    /**
     * Executes the group operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opGroup(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        // The integer is checked before the first argument is dispatched on.
        checkNumberOfArguments(arguments.length == 2, arguments.length, "group", "==2");

        // Must be (X, I) with X = MR | AMR
        checkObjecttype(arguments[1], I, "group", 2, "I");

        if (arguments[0] instanceof MappingResultId) {

            return opsAgg.group((MappingResultId) arguments[0], ((Integer) arguments[1]).intValue());

        } else if (arguments[0] instanceof AggregatedMappingResultId) {

            return opsAgg.group((AggregatedMappingResultId) arguments[0], ((Integer) arguments[1]).intValue());

        } else {

            throw new ParseException("Operator opGroup: Wrongt type of 1. argument (must be MR or AMR)");

        }

    }

    /**
     * Executes the deleteRedundant operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opDeleteRedundant(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        checkNumberOfArguments(arguments.length == 1, arguments.length, "deleteRedundant", "==1");

        // Must be an AMR
        checkObjecttype(arguments[0], AMR, "deleteRedundant", 1, "AMR");

        return opsSet.deleteRedundant2((AggregatedMappingResultId) arguments[0]);

    }

    /**
     * Executes the input operator
     *
     * @param arguments Operator parameters
     * @return Result of the operator
     */
    private Object opInput(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException, UserInteractionException {

        // The listener check comes first, so a missing handler is reported before any argument
        // error.
        if (scriptEvents == null) {

            throw new OperatorExecutionException("No event handler for user input defined.");

        }

        // In the string form every argument belongs to a label/value pair, the first one included.
        // In the object forms the first argument is the text handed to the listener along with the
        // exported data.
        checkNumberOfArguments(arguments.length >= 2, arguments.length, "input", ">=2");

        // First argument must be a string
        checkObjecttype(arguments[0], S, "input", 1, "S");

        // If next argument is a string, then there will be a tuple of strings shown
        if (arguments[1] instanceof String) {

            // Check if the number is correct
            checkNumberOfArguments(arguments.length % 2 == 0, arguments.length, "input", "even");

            // Iterate over arguments and get txt:lbl combinations
            String label[] = new String[arguments.length / 2];
            // input("Name", "x", "Age", "3") gives labels [Name, Age] and values [x, 3]. An odd
            // count is rejected above.
            String value[] = new String[arguments.length / 2];

            for (int i = 0; i < arguments.length; i++) {

                checkObjecttype(arguments[i], S, "input", i + 1, "S");

                if (i % 2 == 0) {

                    label[i / 2] = (String) arguments[i];

                } else {

                    value[(i - 1) / 2] = (String) arguments[i];

                }

            }

            return scriptEvents.inputData(label, value);

        } else if (arguments[1] instanceof ObjectInstancesId) {

            // The data is exported, handed to the listener, and the listener's answer is imported
            // again; the import's result is returned. Arguments after the second are not read.
            return obDB.importObjectInstances2(
                    scriptEvents.inputData((String) arguments[0], obDB.exportObjectInstances2((ObjectInstancesId) arguments[1])),
                    true);

        } else if (arguments[1] instanceof MappingResultId) {

            return obDB.importMappingResult2(
                    scriptEvents.inputData((String) arguments[0], obDB.exportMappingResult2((MappingResultId) arguments[1])),
                    true);

        } else if (arguments[1] instanceof AggregatedObjectsId) {

            return obDB.importAggregatedObjects(
                    scriptEvents.inputData((String) arguments[0], obDB.exportAggregatedObjects2((AggregatedObjectsId) arguments[1])),
                    true);

        }

        // AMR and every other type of second argument end here.
        throw new OperatorExecutionException("Could not execute input operator.");


    }

    /**
     * Executes the dummy operator
     *
     * @param arguments Operator parameters
     * @return null
     */
    private Object opDummy(Object arguments[]) throws UnknownVariableException, ParseException, OperatorExecutionException, DuplicateVariableException, UnknownSourceException, UnknownMappingException, WrongTypeException, CacheExecutionException {

        // Accepts any arguments and returns null. executeOperator has still evaluated those
        // arguments, so any side effects of their expressions have already happened.
        return null;

    }

    /**
     * Checks if the number of arguments matches the expected number (otherwise a exception is thrown)
     *
     * @param success Success of the check
     * @param number  Number to display in exception message
     * @param opName  Name of operator
     * @param descr   Description to print in exception message
     */
    private void checkNumberOfArguments(boolean success, int number, String opName, String descr) throws ParseException {

        // The caller computes the condition; number and descr only shape the message, for example
        // "Operator map: wrong number (3) of arguments (must be >=1)."
        if (success == false) {

            throw new ParseException("Operator " + opName + ": wrong number (" + Integer.toString(number) + ") of arguments (must be " + descr + ").");

        }

    }

    /**
     * Checks if the type of argument matches the expected type(otherwise an exception is thrown)
     *
     * @param left   Left object for comparison
     * @param right  Right object for comparison
     * @param opName Name of operator
     * @param number Number to display in exception message
     * @param descr  Description to print in exception message
     */
    private boolean checkObjecttype(Object left, Object right, String opName, int number, String descr) throws ParseException {

        // Compares exact runtime classes against a sample value, so subclasses do not pass and an
        // Integer never matches F, nor a Float I. The method returns true or throws and never
        // returns false, which is why callers can use it inside if conditions.
        if (!left.getClass().equals(right.getClass())) {

            throw new ParseException("Operator " + opName + ": wrong type of " + Integer.toString(number) + ". argument (must be " + descr + ").");

        }

        return true;

    }

    /**
     * Checks if the single object is already an array. If this is the case, the object is casted to an
     * array, otherwise an array with a single element is returned
     *
     * @param argument Object to convert
     * @return Object as array
     */
    private Object[] convertToArray(Object argument) {

        if (!(argument instanceof Object[])) {

            Object result[] = new Object[1];

            result[0] = argument;

            return result;

        } else {

            // An array is returned as the same instance, not a copy.
            return (Object[]) argument;

        }

    }

    /**
     * Converts an object array to an mapping result array
     *
     * @param arguments Object array to convert
     * @param opName    Operator name (will be used in the exception message)
     * @return Array of MR
     */
    private MappingResultId[] convertToMappingResult(Object arguments[], String opName) throws ParseException {

        MappingResultId result[] = new MappingResultId[arguments.length];

        for (int count = 0; count < arguments.length; count++) {

            checkObjecttype(arguments[count], MR, opName, count + 1, "MR");

            result[count] = (MappingResultId) arguments[count];

        }

        return result;

    }

    /**
     * Converts an object array to an string array
     *
     * @param arguments Object array to convert
     * @param opName    Operator name (will be used in the exception message)
     * @return Array of Strings
     */
    private String[] convertToStringArray(Object arguments[], String opName) throws ParseException {

        String result[] = new String[arguments.length];

        for (int count = 0; count < arguments.length; count++) {

            checkObjecttype(arguments[count], S, opName, count + 1, "String");

            result[count] = (String) arguments[count];

        }

        return result;

    }

    /**
     * Print output from all earlier runs stays until this is called.
     */
    public void clearConsoleMessages() {

        console = new StringArray();

    }

    public String[] getConsoleMessages() {

        return console.getArray();

    }

}
