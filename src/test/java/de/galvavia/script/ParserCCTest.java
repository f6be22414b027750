/*
 * Runs script text through one GalvaViaImpl, started from an ini file before the first test and
 * shut down after the last. Only the console is reset before each test. Each test checks variables
 * read back by name and the exact sequence of printed console lines. Together they cover
 * arithmetic, conditions, loops, procedures from file and script, modules, return handling, and
 * errors reported as ParseException.
 */
package de.galvavia.script;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.galvavia.GalvaViaImpl;
import de.galvavia.exception.ParseException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scripts run through ParserCC as GalvaViaImpl builds it on an in-memory HSQLDB cache, with the
 * procedure file twice.ifs in the ScriptDir of src/test/resources/script/galvavia.ini.
 */
public class ParserCCTest {

    private static GalvaViaImpl galvaVia;

    @BeforeClass
    public static void start() throws Exception {
        galvaVia = new GalvaViaImpl("src/test/resources/script/galvavia.ini", null);
        assertTrue(galvaVia.isInitialized());
    }

    @AfterClass
    public static void stop() throws Exception {
        galvaVia.shutdown();
    }

    @Before
    public void clearConsole() {
        galvaVia.clearConsoleMessages();
    }

    private static void assertConsole(String... expected) {
        // The whole message array is compared in order, so any extra or missing print fails the
        // test.
        assertArrayEquals(expected, galvaVia.getConsoleMessages());
    }

    @Test
    public void assignmentAndArithmetic() throws Exception {
        galvaVia.executeScript("$i := 2 + 3 * 4;\n"
                + "$d := 10 - 4 - 3;\n"
                + "$f := 7 / 2;\n"
                + "$g := 2 + 0.5 * (1 + 1);\n"
                + "$s := \"i=\" + $i + \" \\\"q\\\"\";\n"
                + "print($f); print(4 / 2);\n");
        // 2 + 3 * 4 gives 14, so * binds before +. 10 - 4 - 3 gives 3, so subtraction groups from
        // the left. 7 / 2 gives 3.5 and print(4 / 2) prints 2.0, so division yields a float even
        // for two integers.
        assertEquals(14, galvaVia.getInteger("i"));
        assertEquals(3, galvaVia.getInteger("d"));
        assertEquals(3.5f, galvaVia.getFloat("f"), 0f);
        assertEquals(3.0f, galvaVia.getFloat("g"), 0f);
        // Concatenation turns the integer into text, and the escaped quotes in the script reach
        // the string as plain quote characters.
        assertEquals("i=14 \"q\"", galvaVia.getString("s"));
        assertConsole("3.5", "2.0");
    }

    @Test
    public void whileAndIfWithNotAndOr() throws Exception {
        galvaVia.executeScript("$n := 0; $sum := 0;\n"
                + "while $n < 4 do $n := $n + 1; $sum := $sum + $n; end\n"
                + "if $n == 4 and $sum == 10 then print(\"and\"); end\n"
                + "if $n == 0 or $sum >= 10 then print(\"or\"); end\n"
                + "if not $n == 0 then print(\"not\"); else print(\"no not\"); end\n"
                + "if $n == 0 and $sum == 10 or $n != 4 then print(\"no else\"); else print(\"else\"); end\n");
        // The loop adds 1 to 4, so sum is 10. The last condition is false whichever way and/or
        // group, so its else branch prints.
        assertEquals(10, galvaVia.getInteger("sum"));
        assertConsole("and", "or", "not", "else");
    }

    @Test
    public void proceduresFromFileAndScriptAndModules() throws Exception {
        galvaVia.executeScript("$t := execProc(twice, 21);\n"
                + "($p, $q) := execProc(fact2, 4);\n"
                + "execMod(setup);\n"
                + "procedure fact2($n)\n"
                + "  if $n <= 1 then return 1, 2; end\n"
                + "  ($f, $x) := execProc(fact2, $n - 1);\n"
                + "  return $n * $f, $x * 2;\n"
                + "end\n"
                + "module setup print(\"module \" + $t); end\n");
        // fact2 returns two values per call. p multiplies up to 4! = 24, while x starts at 2 for n
        // = 1 and doubles at n = 2, 3 and 4, giving 16. twice is not defined in the script, so it
        // comes from twice.ifs.
        assertEquals(42, galvaVia.getInteger("t"));
        assertEquals(24, galvaVia.getInteger("p"));
        assertEquals(16, galvaVia.getInteger("q"));
        assertArrayEquals(new String[] {"setup"}, galvaVia.getScriptModules("module setup end"));
        galvaVia.executeModule("setup");
        // The module prints once inside the script and again from executeModule, so its definition
        // outlives the script run.
        assertConsole("module 42", "module 42");
    }

    /** A return ends a loop and a module only; a module run from a procedure keeps its frame. */
    @Test(timeout = 20000)
    public void returnInLoopAndModules() throws Exception {
        galvaVia.executeScript("$x := 1;\n"
                + "$w := execProc(first, 3);\n"
                + "$y := execProc(viaMod, 5);\n"
                + "execMod(early);\n"
                + "print(\"after \" + $x);\n"
                + "procedure first($n) while $n > 0 do return $n; end return 0; end\n"
                + "procedure viaMod($x) execMod(early); return $x + 1; end\n"
                + "module early $m := 7; return; end\n");
        // first returns 3 on the first loop pass, so the return leaves the while loop and the
        // procedure. viaMod's own $x of 5 survives the module call, giving 6.
        assertEquals(3, galvaVia.getInteger("w"));
        assertEquals(6, galvaVia.getInteger("y"));
        // The top-level execMod(early) returns without ending the script, and $x is still 1
        // afterwards.
        assertConsole("after 1");
        try {
            galvaVia.executeScript("execMod(early); $x := \"a\" - 1;\n module early end\n");
            fail();
        } catch (ParseException e) {
            // The status is read after the type error raised behind a module call, and it must
            // still be running.
            assertEquals("running", galvaVia.getExecStatus());
        }
    }

    @Test
    public void errorsComeBackAsParseException() throws Exception {
        // Each pair holds a script and a text its error message must contain. Syntax, lexical and
        // type errors all arrive as ParseException, as does a procedure that is neither in the
        // script nor found as a .ifs file.
        String[][] scriptsAndMessages = {
                {"$x := 1 +;", "Encountered"},
                {"$x := 1 # 2;", "Lexical error"},
                {"if 1.5 < 2 then end", "can only be applied for integers"},
                {"$x := \"a\" - 1;", "one operand was a string"},
                {"$x := execProc(missing);", "Could not load script missing.ifs"}
        };
        for (String[] scriptAndMessage : scriptsAndMessages) {
            try {
                galvaVia.executeScript(scriptAndMessage[0]);
                fail(scriptAndMessage[0]);
            } catch (ParseException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(scriptAndMessage[1]));
            }
        }
    }
}
