package de.galvavia.tools;

import de.galvavia.GalvaViaImpl;
import de.galvavia.exception.CacheExecutionException;
import de.galvavia.exception.GalvaViaException;
import de.galvavia.exception.UnknownVariableException;
import de.galvavia.exception.WrongTypeException;
import de.galvavia.export.java.Correspondence;
import de.galvavia.export.java.MappingResult;
import de.galvavia.export.java.ObjectInstance;
import de.galvavia.export.java.ObjectInstances;
import de.galvavia.script.VariableDB;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * GalvaViaScriptExecuter
 * 
 * The only task of this class is to read and execute the galvaVia script given by an input file.
 *
 */
public class GalvaViaScriptExecuter {
    private final transient Log log = LogFactory.getLog(getClass());

    /**
     * galvaVia instance which executes the galvaVia script
     */
    private GalvaViaImpl galvaViaImpl;

    /**
     * Constructor, which initializes galvaVia with the given config file and executes the
     *   galvaVia script read from the given script file
     */
    public GalvaViaScriptExecuter(String configFile, String scriptFileName) throws Exception {
        // Configuration happens before the script file is opened, so a bad config file fails
        // before any script is read.
        galvaViaImpl = new GalvaViaImpl(configFile, null);

        try {
            // script einlesen
            StringBuffer buf = readScriptFile(scriptFileName);
            // und ausführen
            this.execute(buf.toString());
        } catch (Exception e) {
            // A failed run shuts the platform down, as main does after a run, so that no thread
            // of it (e.g. an embedded XML database's) keeps the program running.
            galvaViaImpl.shutdown();
            throw e;
        }
    }

    /**
     * executes the given script
     * @param script 		a String containing the galvaVia script to be executed
     */
    private void execute(String script) throws GalvaViaException {
        // execute script
        galvaViaImpl.executeScript(script);

        //TODO: klären, wie die ausgabe gemacht werden soll. ist bei einem komplexen script wahrscheinlich zu viel
        System.out.println("...printing...");

        // Console messages are printed only after the whole script has run, not while it runs.
        if (galvaViaImpl.getConsoleMessages().length != 0) {
            for (String s: galvaViaImpl.getConsoleMessages()) {
                System.out.println(s);
            }
        }

    }

    /**
    * read the galvaVia script from a file
    * @throws IOException
    *
    */
    private StringBuffer readScriptFile(String scriptFileName) throws IOException {
        StringBuffer buf = new StringBuffer();

        
        try (BufferedReader in = new BufferedReader(new FileReader(scriptFileName))) {
            String str;

            // readLine strips line terminators, so each line gets its line break back.
            while ((str = in.readLine()) != null) {
                buf.append(str).append('\n');
            }
        }
        return buf;
    }

    /**
    * print the content of a variable
    * @param variable name of the variable
    * @param attributes attributes to print; if null, all attributes are printed in sorted order
    *
    */
    private void printVariable(String variable, String[] attributes) throws UnknownVariableException, CacheExecutionException, WrongTypeException {

        System.out.println("\nPrinting content of variable \"" + variable + "\" (" + galvaViaImpl.getVarType(variable) + "):\n");

        // Any type code other than 0 or 1 throws WrongTypeException after the header line above
        // has already been printed.
        switch (galvaViaImpl.getVarType(variable)) {
            // object instances
            case VariableDB.O:
                // Attributes passed by the caller keep the given order; only the full list fetched
                // from galvaVia is sorted.
                if (attributes == null) {
                    // Attributliste erzeugen und sortieren
                    attributes = galvaViaImpl.getVarAttributes(variable);
                    Arrays.sort(attributes);
                }

                // attributnamen ausgeben
                boolean first = true;
                // Tab-separated header with no leading tab, e.g. [id, name] prints "id\tname".
                for (String attribute: attributes) {
                    if (first){
                        System.out.print(attribute);
                        first = false;
                    } else {
                        System.out.print("\t" + attribute);
                    }
                }
                System.out.println();
                System.out.println("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500---\u00b7\u00b7\u00b7");

                ObjectInstances objects = galvaViaImpl.getObjectInstances(variable);
                // One row per instance, with values in the same order as the header columns.
                for (ObjectInstance object: objects.objectInstances) {
                    first = true;
                    for (String attribute: attributes) {
                        if (first) {
                            System.out.print(object.getValue(attribute));
                            first = false;
                        } else {
                            System.out.print("\t" + object.getValue(attribute));
                        }
                    }
                    System.out.println();
                }

                break;

            // mapping result
            case VariableDB.MR:
                MappingResult mr = galvaViaImpl.getMappingResult(variable);

                // The header names both sides as datasource.objecttype.idattribute, followed by a
                // confidence column.
                System.out.println(mr.getInputDatasource() + "." +
                                   mr.getInputObjecttype() + "." +
                                   mr.getInputIdAttribute() + "\t" +
                                   mr.getOutputDatasource() + "." +
                                   mr.getOutputObjecttype() + "." +
                                   mr.getOutputIdAttribute() + "\t" +
                                   "confidence");
                System.out.println("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500---\u00b7\u00b7\u00b7");

                // Each row holds the input id, the output id and the confidence of one
                // correspondence.
                for (Correspondence correspondence: mr.correspondences) {
                    System.out.println(correspondence.getInputObject().getIdAttributeValue() + "\t" +
                                       correspondence.getOutputObject().getIdAttributeValue() + "\t" +
                                       correspondence.getConfidence());
                }
                break;

            default:
                throw new WrongTypeException("WrongTypeException: Only variables of type OI|MR|AO|AMR can be printed.");
        }
    }

    /**
     * Returns this usage description String
     * @return This usage description String
     */
    public static String getUsage() {
        return ( "GalvaViaScriptExecutor -c=ConfigFileName -s=ScriptFileName [-p=VariableToPrint[(Attr1[,Attr2[,...]])]]\n" +
                 "    Options:\n" +
                 "      -h prints this help\n" +
                 "      -c path and name of the galvavia config file (necessary)\n" +
                 "      -s path and name of the galvaVia script file (necessary)\n" +
                 "      -p variable name whose content shall be printed (optional)\n");
    }

    /**
     * main method. Gets an galvaVia script file and executes it
     */
    public static void main(String[] args) {

        // -h is recognised only as the first argument.
        if (args != null && args.length > 0 && args[0].startsWith("-h")) {
            System.out.println(getUsage());
            return;
        }

        // Fewer than two arguments fall through to the usage text.
        if (args.length >= 2) {
            // parse the arguments
            String configFileName = null;
            String scriptFileName = null;
            String variableToPrint = null;
            String[] attributes = null;
            for (String arg: args) {
                if (arg.startsWith("-c=")) {
                    // Options take the form "-c=value", and substring(3) drops the three-character
                    // prefix, so "-c=my.ini" gives "my.ini"; a bare "-c" counts as missing. A later
                    // option of the same kind overrides an earlier one.
                    configFileName = arg.substring(3);
                }
                if (arg.startsWith("-s=")) {
                    scriptFileName = arg.substring(3);
                }
                if (arg.startsWith("-p=")) {
                    String value = arg.substring(3);
                    // "-p=v(a,b)" gives variable "v" and attributes [a, b], and the last character
                    // is taken to be the closing parenthesis and dropped. A '(' at position 0 does
                    // not start an attribute list.
                    int index = value.indexOf('(');
                    if (index >= 1) {
                        // Attribute wurden angegeben
                        variableToPrint = value.substring(0, index);
                        attributes = value.substring(index + 1, value.length() - 1).split(",");
                    } else {
                        variableToPrint = value;
                    }
                }
            }
            // Both -c and -s are required; otherwise the usage text is printed.
            if (configFileName != null && scriptFileName != null) {
                try {

                    // The measured time covers config initialization, reading the script and
                    // running it, since the constructor does all three.
                    long startTime = System.currentTimeMillis();

                    GalvaViaScriptExecuter galvaViaExec = new GalvaViaScriptExecuter(configFileName, scriptFileName);

                    long endTime = System.currentTimeMillis();
                    System.out.println("Script execution finished in " + (endTime - startTime) + " ms.");


                    try {
                        if (variableToPrint != null) {
                            // Printing happens only after a successful run, because an exception from
                            // the constructor skips this step.
                            galvaViaExec.printVariable(variableToPrint, attributes);
                        }
                    } finally {
                        galvaViaExec.galvaViaImpl.shutdown();
                    }
                } catch (Exception e) {
                    // Every failure, including argument, IO and galvaVia errors, is only printed,
                    // and main returns normally.
                    e.printStackTrace();
                } finally {
                    System.gc();
                }
                // Returning here keeps the usage text from being printed after a run, whether the
                // run failed or not.
                return;
            }
        }

        // man for program
        System.out.println(getUsage());
    }
}
