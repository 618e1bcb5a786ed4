/*
 * Runs the specification checker from the command line. main reads the options and registers each
 * named .tioa file with specs, then takes names from specs until it yields the empty string,
 * building a parser for each through createParser and recording units that are missing or fail to
 * parse. All units are then checked in four passes in a fixed order: vocabularies, function
 * declarations, automata, assertions. Any recorded error ends the run with status 1; otherwise the
 * units are optionally pretty-printed or written in internal form.
 */
package com.pelvetor.tioa;

import com.pelvetor.tioa.automaton.automaton;
import com.pelvetor.tioa.automaton.funcDecl;
import com.pelvetor.tioa.checker.Options;
import com.pelvetor.tioa.checker.checkAssertion;
import com.pelvetor.tioa.checker.checkAutomaton;
import com.pelvetor.tioa.checker.checkBasicAutomaton;
import com.pelvetor.tioa.checker.checkVocab;
import com.pelvetor.tioa.checker.symTable;
import com.pelvetor.tioa.parser.Abstractify;
import com.pelvetor.tioa.parser.Node;
import com.pelvetor.tioa.parser.assertionNode;
import com.pelvetor.tioa.parser.builtIns;
import com.pelvetor.tioa.parser.parser;
import com.pelvetor.tioa.parser.specs;
import com.pelvetor.tioa.parser.tioaTokenizer;
import com.pelvetor.tioa.parser.unitNode;
import com.pelvetor.tioa.util.error;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.StringTokenizer;

/**
 * The main module: creates the parser for each specification file and calls it.
 */
public class Main {

    /**
     * Printed when an option is illegal or when no file name follows the options.
     */
    private static String usage = "TIOA Checker (Version 0.29), November 2, 2005\n\n"
        + "Usage:   java -jar tioa.jar [option] fileName\n"
        + "Options:      -il    translate to intermediate language\n"
        + "              -p     prettyprint specification\n"
        + "Note:    Requires jdk1.5";

    /**
     * Directories joined by the platform path separator; each "-path" prepends, so the last one
     * given is searched first and "." always stays last, e.g. "-path lib" gives "lib:." on Unix.
     */
    private static String searchPath = ".";

    /** Get any resource as stream, looking first in the parent directory. */
    public static InputStream getResourceAsStream(final String name) {
        // Returns null only when neither the "../"-prefixed name nor the bare name resolves.
        InputStream is = ClassLoader.getSystemResourceAsStream("../" +name);
        if (is == null) {
            is = ClassLoader.getSystemResourceAsStream(name);
        }
        return is;
    }

    /** Main command line. */
    public static void main(final String[] args) {
        boolean iprintSpecs = false;
        boolean printRefs = false;
        boolean printSpecs = false;
        int argNumber;
        // Stops at the first argument not starting with '-', leaving argNumber at the first file
        // name.
        for (argNumber = 0; argNumber < args.length; argNumber++) {
            String arg = args[argNumber];
            if (arg.equals("-il")) {
                iprintSpecs = true;
            } else if (arg.equals("-p")) {
                printSpecs = true;
            } else if (arg.equals("-r")) {
                printRefs = true;
                // XXX - include the reference files as well.
            } else if (arg.equals("-path")) {
		// If "-path" is the last argument the loop exits with argNumber still on it, so the
		// file-name check below sees "-path" and rejects it for lacking ".tioa".
		if (argNumber == args.length -1) { break; }
		searchPath = args[++argNumber].trim()
                    + System.getProperty("path.separator")
		    + searchPath;
            } else if (arg.charAt(0) == '-') {
                error.msg("Illegal option: " + arg);
                System.out.println(usage);
                System.exit(1);
            } else {
                break;
            }
        }
        // Reached when no file name was given at all.
        if (argNumber >= args.length) {
            System.err.println(usage);
            System.exit(1);
        }
        // Check that the remaining arguments name .tioa files.
        for (; argNumber < args.length; argNumber++) {
            String fName = args[argNumber];
            if (!fName.endsWith(".tioa")) {
                error.msg("File name " + fName + " must end with .tioa");
                System.exit(1);
            }
            specs.needPrimaryFile(fName);
        }

        specs.nToParse();
        String specName = specs.nextToParse();
        while (specName != "") {
            // A null parser means the unit is recorded as MISSING rather than parsed.
            parser scan = createParser(specName);
            if (scan == null) {
                new unitNode(specName, Node.status.MISSING);
            } else {
                // Any error reported during this one parse marks the unit UNPARSABLE; earlier
                // errors do not, since only the difference in count is compared.
                int errors = error.count();
                try {
                    scan.parse();
                } catch (Exception e) {
                    error.msg("Unexpected error: " + e);
                }
                if (errors != error.count()) {
                    new unitNode(specName, Node.status.UNPARSABLE);
                }
            }
            specName = specs.nextToParse();
        }

        // Check the vocabularies first, then the function declarations,
        // the automata and finally the assertions.
        int nPasses = 4;
        // Each pass handles only one unit kind, so every vocabulary is checked before any function
        // declaration, every function declaration before any automaton, and every automaton before
        // any assertion.
        for (int pass = 0; pass < nPasses; pass++) {
            for (int i = 0; i < specs.nUnits(); i++) {
                unitNode n = specs.unit(i);
                switch (n.unitKind()) {
                case vocabulary:
                    if (pass == 0) { checkVocab.check(n.vocabulary()); }
                    break;
                case funcdecls:
                    if (pass != 1) { break; }
                    for (int j = 0; j < n.funcDecls().length; j++) {
                        checkBasicAutomaton.checkFuncDecl(n.funcDecls()[j]);
                    }
                    break;
                case automaton:
                    if (pass == 2) { checkAutomaton.def(n.automaton()); }
                    break;
                case assertion:
                    if (pass == 3) { checkAssertion.now(n.assertion()); }
                    break;
                default:
                    throw new InternalError("Main: bad unit type");
                }
            }
        }
        // Exits before any printing, so no output is produced for specifications with errors.
        if (error.count() > 0) {
            error.msg("Abort: error in specifications");
            System.exit(1);
        } else if (!printSpecs && !iprintSpecs) {
            error.msg("Finished checking specifications");
        }

        prettyprinter pp = prettyprinter.stdout();
        if (printSpecs) {
            // Options.expand() is passed as printTypes, which lets units located in "CONSTRUCTED"
            // be printed.
            prettyPrint(pp, printRefs, Options.expand());
        }
        if (iprintSpecs) {
            iPrint();
        }
        if (Options.debug()) {
            symTable.get().print(prettyprinter.stdout()).flush();
        }
    }

    /**
     * Prints the abstract form of each selected unit in specs order; no unit is printed whose
     * location has a null or empty file name.
     */
    private static void prettyPrint(final prettyprinter pp,
            final boolean printRefs, final boolean printTypes) {
        pp.align(0);
        int nPrinted = 0;
        for (int unitIndex = 0; unitIndex < specs.nUnits(); unitIndex++) {
            unitNode u = specs.unit(unitIndex);
            // && binds tighter than ||: a unit is skipped if it has no file name, if it is
            // "CONSTRUCTED" while printTypes is false, or if it is not a primary file while
            // printRefs is false.
            if (u.loc().fileName() == null || u.loc().fileName().length() == 0
                    || !printTypes
                    && u.loc().fileName().equals("CONSTRUCTED")
                    || !printRefs && !specs.primary(u.loc().fileName())) {
                continue;
            }
            // Together with the eol after each unit, this puts a blank line between consecutive
            // printed units but not before the first.
            if (nPrinted++ > 0) { pp.eol(); }
            switch (u.unitKind()) {
            case vocabulary:
                pp.print(u.vocabulary().makeAbstract());
                break;
            case automaton:
                automaton aut = u.automaton().makeAbstract();
                pp.align(0).print(aut).end();
                break;
            case funcdecls:
                // Abstractify.map fills a new array of the same length as the declarations.
                funcDecl.printDecls(pp, Abstractify.map(u.funcDecls(),
                                                   new funcDecl[u.funcDecls().length]));
                break;
            case assertion:
                assertionNode assertion = u.assertion();
                // 1: invariant, 2: simulation
                switch (assertion.kind()) {
                // An assertion of any other kind prints nothing, but still counts as printed and
                // still gets its trailing eol.
                case 1:
                    pp.print(assertion.invar().makeAbstract());
                    break;
                case 2:
                    pp.print(assertion.simul().makeAbstract());
                    break;
                }
                break;
            default:
                throw new InternalError("tioa.Main.prettyPrint");
            }
            pp.eol();
        }
        pp.end().eof();
    }

    /** Prints specifications in internal format. */
    private static void iPrint() {
        // Unlike prettyPrint, every unit is written with no file filter, after the symbol table,
        // inside one block opened under "tioa".
        iprinter ip = new iprinter(new PrintWriter(System.out));
        ip.align().put("tioa");
        ip.align().print(symTable.get()).end();
        for (int unitIndex = 0; unitIndex < specs.nUnits(); unitIndex++) {
            unitNode u = specs.unit(unitIndex);
            switch (u.unitKind()) {
                case vocabulary:
                    ip.print(u.vocabulary().makeAbstract());
                    break;
                case automaton:
                    automaton aut = u.automaton().makeAbstract();
                    ip.print(aut);
                    break;
                case funcdecls:
                    funcDecl.print(Abstractify.map(u.funcDecls(),
                            new funcDecl[u.funcDecls().length]), ip);
                    break;
                case assertion:
                    assertionNode assertion = u.assertion();
                    // 1: invariant, 2: simulation
                    switch (assertion.kind()) {
                    case 1:
                        ip.print(assertion.invar().makeAbstract());
                        break;
                    case 2:
                        ip.print(assertion.simul().makeAbstract());
                        break;
                    }
                    break;
                    default:
                        throw new InternalError("tioa.Main.iPrint");
            }
        }
        // Flushing is needed because the PrintWriter wraps System.out without auto-flush.
        ip.end().flush();
    }

    /** Create a parser to parse the given specification. */
    private static parser createParser(final String specName) {
        // The ".tioa" extension is appended to the name handed out by specs.
        String fileName = specName + ".tioa";
        String path = "";

        File source = new File(fileName);
        // A relative name is tried in each search directory in order and the first existing file
        // wins; if none exists, source is left as the candidate in the last directory tried.
        if (!source.isAbsolute()) {
            StringTokenizer dirs =
                new StringTokenizer(searchPath, System.getProperty("path.separator"));
            while (dirs.hasMoreTokens()) {
                path = dirs.nextToken();
                source = new File(path, fileName);
                if (source.exists()) { break; }
            }
        }
        // An unreadable or absent file falls back to the built-in specification of the same name,
        // which may be null.
        if (!source.canRead()) { return builtIns.getParser(specName); }
        Reader in = null;
        try {
            in = new InputStreamReader(new FileInputStream(source));
        } catch (FileNotFoundException e) {
            // A file that passed canRead but still cannot be opened yields null, which main
            // records as MISSING.
            return null;
        }
        // Locations keep the bare file name only when it was found in "."; otherwise, including
        // for absolute names where path stays empty, the full path is used.
        if (!path.equals(".")) { fileName = source.getPath(); }
        return new parser(new tioaTokenizer(in, fileName));
    }

}
