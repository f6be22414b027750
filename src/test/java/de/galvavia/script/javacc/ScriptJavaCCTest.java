/*
 * Parses script text with the generated ScriptJavaCC parser and turns the tree into a compact
 * string, which is compared with the expected node shape. One script covers multi-assignment,
 * operator calls, nested boolean conditions, if with else, while, a procedure returning two
 * values, and an empty module. A statement missing its semicolon must raise ParseException.
 */
package de.galvavia.script.javacc;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

/**
 * Checks that the grammar builds the node shapes ParserCC walks.
 */
public class ScriptJavaCCTest {

    /**
     * Writes a tree as Type[text](children...); Expression is written E, and a SimpleExpression or
     * a one-operand arithmetic node is left out in favour of its child.
     */
    private static String dump(SimpleNode n) {
        // A node is skipped only when it has exactly one child. So 1 + 2 keeps its
        // AdditiveExpression, but a lone 0 appears as IntValue[0] directly under E.
        if (n.getType().matches("SimpleExpression|(Additive|Multiplicative)Expression") && n.jjtGetNumChildren() == 1) {
            return dump((SimpleNode) n.jjtGetChild(0));
        }
        StringBuilder b = new StringBuilder(n.getType().equals("Expression") ? "E" : n.getType());
        // Text is printed only when a node holds it, for example the sign in Adder[+] or the
        // comparison in ShortCondition[<].
        if (n.m_text != null) {
            b.append('[').append(n.m_text).append(']');
        }
        if (n.jjtGetNumChildren() > 0) {
            b.append('(');
            for (int i = 0; i < n.jjtGetNumChildren(); i++) {
                b.append(i > 0 ? " " : "").append(dump((SimpleNode) n.jjtGetChild(i)));
            }
            b.append(')');
        }
        return b.toString();
    }

    private static String shape(String script) throws ParseException {
        // A new parser is built for every call, and Script parses the whole input, returning the
        // root node.
        return dump(new ScriptJavaCC(new StringReader(script)).Script());
    }

    @Test
    public void statementsProceduresAndModules() throws ParseException {
        // In this tree, not wraps the whole or-condition, and the and-pair sits inside the first
        // OrCondition branch, so and groups before or. The trailing comment leaves no node, the
        // else branch is the IfBlock's second BlockList, and the empty module body is a BlockList
        // without children.
        assertEquals("Script(BlockList("
                + "Block(Assignment(Variable[$a] E(AdditiveExpression(IntValue[1] Adder[+] MultiplicativeExpression(IntValue[2] Multiplier[*] FloatValue[0.5]))))) "
                + "Block(Assignment(VariableList(Variable[$b] Variable[$c]) E(Operator[execProc](Identifier[p] E(Variable[$a]))))) "
                + "Block(IfBlock(Condition(NotCondition(Condition(OrCondition("
                + "AndCondition(ShortCondition[<](E(Variable[$a]) E(IntValue[3])) AndCondition(ShortCondition[==](E(Variable[$b]) E(IntValue[1])))) "
                + "OrCondition(AndCondition(ShortCondition[!=](E(Variable[$c]) E(IntValue[0])))))))) "
                + "BlockList(Block(Assignment(E(Operator[print](E(StringValue[\"x\"])))))) "
                + "BlockList(Block(WhileBlock(Condition(ShortCondition[>](E(Variable[$a]) E(IntValue[0]))) "
                + "BlockList(Block(Assignment(Variable[$a] E(AdditiveExpression(Variable[$a] Adder[-] IntValue[1]))))))))))) "
                + "Procedure(Identifier[p] VariableList(Variable[$x]) BlockList(Block(Return(E(Variable[$x]) "
                + "E(Operator[map](Identifier[m](E(Constant[%CARD11])) List(Identifier[n] E(VariableName[&x])))))))) "
                + "Module(Identifier[m] BlockList))",
                shape("$a := 1 + 2 * 0.5;\n"
                        + "($b, $c) := execProc(p, $a); // comment\n"
                        + "if not $a < 3 and $b == 1 or $c != 0 then print(\"x\"); else\n"
                        + "  while $a > 0 do $a := $a - 1; end\n"
                        + "end\n"
                        + "procedure p($x) return $x, map(m[%CARD11], {n, &x}); end\n"
                        + "module m end"));
    }

    @Test(expected = ParseException.class)
    public void statementWithoutSemicolonIsRejected() throws ParseException {
        // The two assignments are separated only by a space.
        shape("$a := 1 $b := 2;");
    }
}
