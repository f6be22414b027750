/*
 * Node-kind numbers for the script parse tree, with a matching table of printable node names; each
 * constant is an index into that table, so a kind number maps to its name by array lookup.
 */
package de.galvavia.script.javacc;

public interface ScriptJavaCCTreeConstants
{
  /**
   * Kinds run without gaps from 0 to 29, one per entry of jjtNodeName.
   */
  public int JJTSCRIPT = 0;
  public int JJTPROCEDURE = 1;
  public int JJTMODULE = 2;
  public int JJTBLOCKLIST = 3;
  public int JJTBLOCK = 4;
  public int JJTWHILEBLOCK = 5;
  public int JJTIFBLOCK = 6;
  public int JJTRETURN = 7;
  public int JJTCONDITION = 8;
  public int JJTSHORTCONDITION = 9;
  public int JJTASSIGNMENT = 10;
  public int JJTEXPRESSION = 11;
  public int JJTSIMPLEEXPRESSION = 12;
  public int JJTVARIABLELIST = 13;
  public int JJTVARIABLE = 14;
  public int JJTVARIABLENAME = 15;
  public int JJTCONSTANT = 16;
  public int JJTINTVALUE = 17;
  public int JJTFLOATVALUE = 18;
  public int JJTSTRINGVALUE = 19;
  public int JJTOPERATOR = 20;
  public int JJTIDENTIFIER = 21;
  public int JJTLIST = 22;
  public int JJTADDITIVEEXPRESSION = 23;
  public int JJTMULTIPLICATIVEEXPRESSION = 24;
  public int JJTADDER = 25;
  public int JJTMULTIPLIER = 26;
  public int JJTNOTCONDITION = 27;
  public int JJTANDCONDITION = 28;
  public int JJTORCONDITION = 29;


  /**
   * Entry k names kind k; for example, jjtNodeName[JJTIFBLOCK] is index 6, "IfBlock". A new kind
   * needs its constant and its name added at the same position.
   */
  public String[] jjtNodeName = {
    "Script",
    "Procedure",
    "Module",
    "BlockList",
    "Block",
    "WhileBlock",
    "IfBlock",
    "Return",
    "Condition",
    "ShortCondition",
    "Assignment",
    "Expression",
    "SimpleExpression",
    "VariableList",
    "Variable",
    "VariableName",
    "Constant",
    "IntValue",
    "FloatValue",
    "StringValue",
    "Operator",
    "Identifier",
    "List",
    "AdditiveExpression",
    "MultiplicativeExpression",
    "Adder",
    "Multiplier",
    "NotCondition",
    "AndCondition",
    "OrCondition",
  };
}
