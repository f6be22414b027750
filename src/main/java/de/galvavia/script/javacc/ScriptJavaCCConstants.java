package de.galvavia.script.javacc;

/**
 * Token literal values and constants.
 */
public interface ScriptJavaCCConstants {

  /**
   * End of File.
   */
  int EOF = 0;
  /**
   * RegularExpression Id.
   */
  int OPERATORNAME = 7;
  /**
   * RegularExpression Id.
   */
  int WHILE = 8;
  /**
   * RegularExpression Id.
   */
  int DO = 9;
  /**
   * RegularExpression Id.
   */
  int END = 10;
  /**
   * RegularExpression Id.
   */
  int IF = 11;
  /**
   * RegularExpression Id.
   */
  int THEN = 12;
  /**
   * RegularExpression Id.
   */
  int ELSE = 13;
  /**
   * RegularExpression Id.
   */
  int PROCEDURE = 14;
  /**
   * RegularExpression Id.
   */
  int MODULE = 15;
  /**
   * RegularExpression Id.
   */
  int RETURN = 16;
  /**
   * RegularExpression Id.
   */
  int COMPARE = 17;
  /**
   * RegularExpression Id.
   */
  int LOGICNOT = 18;
  /**
   * RegularExpression Id.
   */
  int LOGICAND = 19;
  /**
   * RegularExpression Id.
   */
  int LOGICOR = 20;
  /**
   * RegularExpression Id.
   */
  int ADDER = 21;
  /**
   * RegularExpression Id.
   */
  int MULTIPLIER = 22;
  /**
   * RegularExpression Id.
   */
  int STRINGVALUE = 23;
  /**
   * RegularExpression Id.
   */
  int INTVALUE = 24;
  /**
   * RegularExpression Id.
   */
  int FLOATVALUE = 25;
  /**
   * RegularExpression Id.
   */
  int IDENTIFIER = 26;
  /**
   * RegularExpression Id.
   */
  int LETTER = 27;
  /**
   * RegularExpression Id.
   */
  int DIGIT = 28;
  /**
   * RegularExpression Id.
   */
  int SPECIAL = 29;
  /**
   * RegularExpression Id.
   */
  int QUOTED = 30;
  /**
   * RegularExpression Id.
   */
  int SIGN = 31;
  /**
   * RegularExpression Id.
   */
  int POINT = 32;
  /**
   * RegularExpression Id.
   */
  int VARIABLE = 33;
  /**
   * RegularExpression Id.
   */
  int CONSTANT = 34;
  /**
   * RegularExpression Id.
   */
  int VARIABLENAME = 35;

  /**
   * Lexical state.
   */
  int DEFAULT = 0;

  /**
   * Literal token values.
   */
  String[] tokenImage = {
    "<EOF>",
    "<token of kind 1>",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "<token of kind 5>",
    "<token of kind 6>",
    "<OPERATORNAME>",
    "\"while\"",
    "\"do\"",
    "\"end\"",
    "\"if\"",
    "\"then\"",
    "\"else\"",
    "\"procedure\"",
    "\"module\"",
    "\"return\"",
    "<COMPARE>",
    "\"not\"",
    "\"and\"",
    "\"or\"",
    "<ADDER>",
    "<MULTIPLIER>",
    "<STRINGVALUE>",
    "<INTVALUE>",
    "<FLOATVALUE>",
    "<IDENTIFIER>",
    "<LETTER>",
    "<DIGIT>",
    "<SPECIAL>",
    "<QUOTED>",
    "<SIGN>",
    "<POINT>",
    "<VARIABLE>",
    "<CONSTANT>",
    "<VARIABLENAME>",
    "\"(\"",
    "\",\"",
    "\")\"",
    "\";\"",
    "\":=\"",
    "\"[\"",
    "\"]\"",
    "\"{\"",
    "\"}\"",
  };

}
