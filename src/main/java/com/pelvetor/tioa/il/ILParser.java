/*
 * Reads one s-expression from a Reader and turns it into a Spec object graph of sorts, operators,
 * automata, invariants and simulation relations. getSpec hands the text to SParser, then parseSpec
 * walks the top-level list: the declarations block first, then each automaton, invariant,
 * simulation, vocabulary or let item. Each of these goes to a parse method that builds nodes
 * through the caching factory and resolves names in the spec's symbol table. The parse methods
 * share mutable fields (st, actions, curAut, curPrimAut, trajTable, context), so declarations must
 * be parsed before anything that names them, and an automaton's actions before its transitions and
 * tasks. Unknown trailing items go to each element's own parseExtension, which receives this
 * parser so it can call back. After parsing, every element the factory recorded gets the spec and
 * is initialized, and the factory's record is cleared.
 */
package com.pelvetor.tioa.il;

import com.pelvetor.tioa.il.nodes.Action;
import com.pelvetor.tioa.il.nodes.ActionSet;
import com.pelvetor.tioa.il.nodes.ActionTable;
import com.pelvetor.tioa.il.nodes.Assignment;
import com.pelvetor.tioa.il.nodes.Automaton;
import com.pelvetor.tioa.il.nodes.BasicTrajectoryTable;
import com.pelvetor.tioa.il.nodes.Binding;
import com.pelvetor.tioa.il.nodes.Choice;
import com.pelvetor.tioa.il.nodes.CompositeAutomaton;
import com.pelvetor.tioa.il.nodes.Conditional;
import com.pelvetor.tioa.il.nodes.Constructor;
import com.pelvetor.tioa.il.nodes.ForClause;
import com.pelvetor.tioa.il.nodes.FuncDecl;
import com.pelvetor.tioa.il.nodes.HidingAutomaton;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILFactory;
import com.pelvetor.tioa.il.nodes.Invariant;
import com.pelvetor.tioa.il.nodes.Loop;
import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.PrimitiveAutomaton;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.SimulationRelation;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.il.nodes.Spec;
import com.pelvetor.tioa.il.nodes.State;
import com.pelvetor.tioa.il.nodes.StateTable;
import com.pelvetor.tioa.il.nodes.Statement;
import com.pelvetor.tioa.il.nodes.SymbolTable;
import com.pelvetor.tioa.il.nodes.Task;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Trajectory;
import com.pelvetor.tioa.il.nodes.TrajectoryTable;
import com.pelvetor.tioa.il.nodes.Transition;
import com.pelvetor.tioa.il.nodes.Value;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.il.nodes.VocabRef;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.logger.Logger;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SExpException;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SNumber;
import com.pelvetor.tioa.util.sexp.SParser;
import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Parser for IL into objects in IL.*
 */
public final class ILParser {
    //**************************************************
    // Infrastructure
    //**************************************************
    static IOACategory debug = IOACategory.getInstance(ILParser.class.getName());

    //**************************************************
    // Parser Classes
    //**************************************************

    public SymbolTable st; // Shared for an I/O Automata Project
    /**
     * Created by parseSpec and returned by getSpec and getSpecInProgress; it is null until
     * parseSpec has run.
     */
    private Spec spec; // holds the spec in progress 
    /**
     * Wraps the shared ILFactory instance. Its elements() enumeration is what getSpec walks to
     * give each created node the spec and initialize it, and its clear() runs once that is done.
     */
    private CacheILFactory fact;
    /**
     * Action table of the primitive automaton being parsed. parseActions replaces it,
     * parseTransition and parseActionSet look names up in it, parseHidingAut swaps it for a while,
     * and parsePrimitiveAut sets it to null when it finishes.
     */
    public ActionTable actions;
    /**
     * Non-null only while parseSimulation hands a relation's trailing items to parseExtensions, so
     * extension code can reach the relation being built.
     */
    public SimulationRelation curSimRel = null;
    /**
     * Both are set at the start of parsePrimitiveAut, before any nested parse runs, and set back
     * to null at its end; parseCompositeAut sets curAut the same way.
     */
    public PrimitiveAutomaton curPrimAut = null;
    public Automaton curAut = null;
    /**
     * Replaced by a fresh factory table at the start of each primitive automaton and again by
     * parseTrajectories; parsePrimitiveAut gives the automaton whatever table this field holds
     * once its sections are read.
     */
    public TrajectoryTable trajTable = new BasicTrajectoryTable();
    /**
     * Filled by parseCompositeAut for each component that names a base automaton, and by
     * storeComp; a later entry with the same component name replaces the earlier one.
     */
    public Hashtable<String, TempComponent> compNameToTempComp = new Hashtable<String, TempComponent>();
    /**
     * Written only through storeHandle and read through getCompName.
     */
    public Hashtable<String, String> handleNameToCompName = new Hashtable<String, String>();
    /**
     * parseSort compares each sort id with these two ids to set the boolean-sort and type-sort
     * flags passed to newSort.
     */
    public static final String SPECIAL_BOOLEAN = "s0";
    public static final String SPECIAL_TYPE = "s1";

    /**
     * Stored by the constructor and read once, in full, by getSpec.
     */
    private Reader reader;

    protected boolean warnings;

    //**************************************************
    //  utilities
    //**************************************************
    public String context;

    /**
     * Returns the exception instead of throwing it, so callers write "throw errorUnrecognized(x)"
     * and the compiler sees that the branch ends there.
     */
    private ILParseException errorUnrecognized(String elt) {
        return new ILParseException("unrecognized element while parsing "
                + context + ": " + elt);
    }

    /**
     * Logs at debug level, tagged with the current context.
     */
    private void warn(String warning) {
        debug.debug("warning while parsing " + context + " in line * "
                + ": " + warning);
    }

    /**
     * Stores the label used in error and warning messages and returns the value just stored, not
     * the one it replaced.
     */
    public String setContext(String c) {
        context = c;
        return context;
    }

    /**
     * Per-parser counter, so names run dummyVar1, dummyVar2 and so on within one parser.
     */
    private int dummyCounter = 1;

    /**
     * Builds a variable of the universal sort with the same string as id and name and a null
     * scope; the variable is not put in the symbol table here.
     */
    public Variable newDummyVariable() throws ILException {
        String name = "dummyVar" + dummyCounter++;
        return fact.newVariable(name, name, universalSort, null);
    }

    //**************************************************
    //  parser entry point
    //**************************************************
    public Spec getSpec() throws ILParseException, IOException {
        // Every parse failure below is turned into an ILParseException that carries the current
        // context and keeps the original as its cause.
        try {
            debug.debug("getSpec: making parser");
            // parse to SList
            SParser parser = new SParser();
            // Reads the whole reader into a single value; any text after it is not examined here.
            SValue sValue = parser.parse(reader);

            // A bare atom at the top level is rejected, because the spec must be a list headed by
            // "tioa".
            if (!(sValue instanceof SList)) {
                throw new ILParseException("no s-expression found");
            }
            SList sSpec = (SList) sValue;
            // parse to objects
            parseSpec(sSpec);
            debug.debug("getSpec: spec parsed");
            // Setup runs only once the whole spec has been parsed, so every node the factory made
            // exists by then; each one gets setSpec and then initialize, in that order.
            Enumeration elements = fact.elements();

            while (elements.hasMoreElements()) {
                ILElement elt = (ILElement) elements.nextElement();

                if (debug.isDebugEnabled())
                    debug.debug("getSpec: setting spec for " + elt.toString());
                elt.setSpec(spec);
                if (debug.isDebugEnabled())
                    debug.debug("getSpec: initializing " + elt.toString());
                elt.initialize();
            }
            // Empties the factory's record once every element has been set up.
            fact.clear();
            debug.debug("getSpec: spec registered with elements");

            return spec;
        } catch (SExpException e) {
            // Syntax errors from the s-expression layer and exhausted iterators, both caused by
            // malformed input, are wrapped with context.
            throw new ILParseException("error parsing " + context + " [" + e.toString() + "]", e);
        } catch (NoSuchElementException e) {
            throw new ILParseException("error parsing " + context + " [" + e.toString() + "]", e);
        } catch (ILParseException e) {
            // Rethrown unchanged so it is not wrapped a second time by the ILException handler
            // below.
            throw e;
        } catch (LookupException e) {
            // Raised when a name is not found in the symbol table, for example an undeclared sort
            // or variable.
            throw new ILParseException("lookup error while parsing " + context + " [" + e.toString() + "]", e);
        } catch (NameCollisionException e) {
            throw new ILParseException("name collision while parsing " + context + " [" + e.toString() + "]", e);
        } catch (ILException e) {
            // Catches the remaining ILException kinds, including the plain ILException that
            // parseTerm and parseVocabulary throw.
            throw new ILParseException("unexpected error while parsing " + context + " [" + e.toString() + "]", e);
        } catch (ClassCastException e) {
            // Arises where a cast such as (Variable) or an SList access meets the wrong kind of
            // value, for example a name bound to an operator used where a variable is expected.
            throw new ILParseException("error parsing " + context + " [" + e.toString() + "]", e);
        }
    }

    // Makes an ILParser to take SExps and make ILObjects.  After the spec parser is obtained, call getSpec to
    // parse into an ILSpec.
    public ILParser(Reader r) throws ILParseException, IOException {
        // Same as the two-argument form with warnings set to false.
        this(r, false);
    }

    public ILParser(Reader r, boolean warnings) throws ILParseException, IOException {
        try {
            // The universal sort is made at construction time, before any spec exists, so
            // newDummyVariable can use it later.
            fact = new CacheILFactory(ILFactory.getInstance());
            // create universal sort
            universalSort = fact.newSort("universalSort", "universalSort", new Vector<Sort>(),
                    false, false, false, false, new Vector<Integer>());
        } catch (ILException e) {
            throw new ILParseException("error initializing parser", e);
        }

        // Nothing is read here; parsing waits for getSpec.
        reader = r;
        this.warnings = warnings;
    }

    //**************************************************
    //       A few minor utilities
    //**************************************************

    //------------------------------------------------------------------------------
    /**
     * Effect: contructs an ILParseException with msg if the first element of ilist
     * is not s
     * Throws: ILParseException if the first element of ilist is not s.
     */
    public final void assertHead(SList sexp, String s) throws ILParseException, IOException, SExpException {
        //------------------------------------------------------------------------------
        if (sexp.size() < 1)
            throw new ILParseException("parse error: expected non empty s-exp while parsing " + context);
        // The head must be a string atom and must match exactly, with no change of case.
        if (!sexp.getString(0).equals(s))
            throw new ILParseException("parse error: expected \"" + s + "\", while parsing " + context);
    }

    //------------------------------------------------------------------------------
    /**
     * Effect: constructs an ILParseException
     * Throws: ILParseException if the number of sub-elements is not n
     */
    public final void assertLength(SList sexp, int n) throws ILParseException, IOException, SExpException {
        //------------------------------------------------------------------------------
        if (sexp.size() != n)
            throw new ILParseException("parse error: wrong number of sub-expressions in "
                    + sexp.toString() + ", while parsing " + context);
    }

    //------------------------------------------------------------------------------
    /**
     * Effect: constructs an ILParseException
     * Throws: ILParseException if the number of sub-elements is less than n
     */
    public final void assertLengthMin(SList sexp, int n) throws ILParseException, IOException, SExpException {
        //------------------------------------------------------------------------------
        if (sexp.size() < n)
            throw new ILParseException("parse error: insufficient number of sub-expressions in "
                    + sexp.toString() + ", while parsing " + context);
    }

    //------------------------------------------------------------------------------
    /**
     * Requires: current operation is a parser
     * Modifies: spec in progress
     * Throws: any of the commented exceptions
     */
    public void parseSpec(SList sSpec)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------

        debug.debug("parseSpec");
        // Expected layout: (tioa declarations item*), where each item is headed by automaton,
        // invariant, sim, vocabulary or let.
        String oldContext = setContext("spec");
        assertHead(sSpec, "tioa");
        // Ensures the declarations block at index 1 exists.
        assertLengthMin(sSpec, 2);
        debug.debug("parseSpec: sufficient number of arguments");

        // make the spec with predefined entries
        spec = fact.newSpec();
        // The symbol table comes from the new spec and is what every later lookup and putSym call
        // uses.
        st = spec.getSymbolTable();

        // The iterator is made here but only moved after the declarations are parsed, so it must
        // skip both "tioa" and the declarations.
        Iterator i = sSpec.iterator();

        // Process the declarations
        parseDeclarations(sSpec.getSList(1));

        // Process other components of the spec
        i.next(); // "tioa"
        // The declarations block was already parsed through getSList(1) because every later item
        // looks up its sorts, operators and variables in st.
        i.next(); // declarations -- already parsed

        // process other elements of top level
        while (i.hasNext()) {
            // Each remaining item must be a non-empty list; its head picks the parser, and an
            // unknown head stops the whole parse.
            SList sexp = SExp.getSList((SValue) i.next());
            assertLengthMin(sexp, 1);
            String head = sexp.getString(0);
            if (head.equals("automaton")) {
                parseAutomaton(sexp);
            } else if (head.equals("invariant")) {
                parseInvariant(sexp);
            } else if (head.equals("sim")) {
                parseSimulation(sexp);
            } else if (head.equals("vocabulary")) {
                parseVocabulary(sexp);
            } else if (head.equals("let")) {
                // A top-level let adds its function declarations to the spec itself rather than to
                // an automaton.
                Vector<FuncDecl> funcDecls = parseFuncDecls(sexp);
                spec.addFuncDecls(funcDecls);
            } else {
                throw errorUnrecognized(head);
            }
        }
        setContext(oldContext);
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses a possibly partial enum declaration.  sort must
     * be previously declared.
     */
    public void parseEnum(SList sexp) throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("enum");

        // Layout: (enum sortName succOpName (eltName opName)+); the minimum length of four means
        // at least one element pair.
        assertHead(sexp, "enum");
        assertLengthMin(sexp, 4);

        // get the sort
        Sort sort = st.getSort(sexp.getString(1));
        // get the successor operator
        Operator succOp = st.getOperator(sexp.getString(2));

        // collect the element names and the operators
        Vector<String> eltNames = new Vector<String>();
        Vector<Operator> eltOps = new Vector<Operator>();
        // Each element pair must be exactly (name operatorId), and the operator must already be
        // declared.
        for (int i = 3; i < sexp.size(); i++) {
            SList sexp2 = sexp.getSList(i);
            assertLength(sexp2, 2);
            eltNames.addElement(sexp2.getString(0));
            eltOps.addElement(st.getOperator(sexp2.getString(1)));
        }

        // actually declare the sort
        st.makeEnumSort(sort, succOp, eltNames, eltOps);

        setContext(oldContext);
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses a possibly partial union sort declaration.  These
     * can only be done in vocabularies.  sort must
     * be previously declared.  tagSort is the enumeration type that
     * distinquishes between the different ranges of the sort.  They
     * may have previously been declared.
     */
    public void parseUnion(SList sexp) throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("union");

        // Layout: (union sortName tagSortName tagOpName (field fieldSort toOp fromOp)+); the sort,
        // tag sort and all named operators must already be declared.
        assertHead(sexp, "union");
        assertLengthMin(sexp, 5);

        // get the sort
        Sort sort = st.getSort(sexp.getString(1));
        // get the tag sort
        Sort tagSort = st.getSort(sexp.getString(2));
        // get the test operator
        Operator tagOp = st.getOperator(sexp.getString(3));

        // collect the element names and the operators
        Vector<String> fieldNames = new Vector<String>();
        // The five vectors are filled in step, so index k in each describes the same field.
        Vector<Sort> fieldSorts = new Vector<Sort>();
        Vector<Operator> fieldToOps = new Vector<Operator>();
        Vector<Operator> fieldFromOps = new Vector<Operator>();
        Vector<Operator> enumOps = new Vector<Operator>();

        // Each field entry must be exactly four strings: field name, field sort, and the two
        // conversion operators.
        for (int i = 4; i < sexp.size(); i++) {
            SList sexp2 = sexp.getSList(i);
            assertLength(sexp2, 4);
            fieldNames.addElement(sexp2.getString(0));
            fieldSorts.addElement(st.getSort(sexp2.getString(1)));
            fieldToOps.addElement(st.getOperator(sexp2.getString(2)));
            fieldFromOps.addElement(st.getOperator(sexp2.getString(3)));
            // Makes a nullary operator of the tag sort named after the field; its id uses the loop
            // index, so the first field gets "tempop4", and it is not put in the symbol table.
            Operator enumOp = fact.newOperator("tempop" + i, 0, sexp2.getString(0),
                    "", new Vector<Sort>(), tagSort, false, new Vector<Integer>());
            enumOps.add(enumOp);
        }

        // actually declare the sort
        Vector<Sort> succOpdomain = new Vector<Sort>();
        succOpdomain.add(tagSort);
        // A successor operator from the tag sort to itself, built only so the tag sort can be made
        // an enumeration below.
        Operator succOp = fact.newOperator("tempop_succ", 0, "succ",
                "", succOpdomain, tagSort, false, new Vector<Integer>());
        // The tag sort becomes an enumeration whose elements are the field names, then the union
        // is declared over it; the enumeration is made first, in this order.
        st.makeEnumSort(tagSort, succOp, fieldNames, enumOps);
        st.makeUnionSort(sort, tagSort, tagOp, fieldNames, fieldSorts, fieldToOps, fieldFromOps);

        setContext(oldContext);
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses a possibly partial tuple sort declaration.  sort
     * must be previously declared.
     */
    public void parseTuple(SList sexp) throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------

        String oldContext = setContext("tuple");

        // Layout: (tuple sortName makeOpName (field fieldSort setOp getOp)+); every name must
        // already be in the symbol table.
        assertHead(sexp, "tuple");
        assertLengthMin(sexp, 4);

        // get the sort
        Sort sort = st.getSort(sexp.getString(1));
        // get the make operator
        Operator makeOp = st.getOperator(sexp.getString(2));

        // collect the field names and the operators
        Vector<String> fieldNames = new Vector<String>();
        // The four vectors are filled in step, so index k in each describes the same field.
        Vector<Sort> fieldSorts = new Vector<Sort>();
        Vector<Operator> fieldSetOps = new Vector<Operator>();
        Vector<Operator> fieldGetOps = new Vector<Operator>();
        for (int i = 3; i < sexp.size(); i++) {
            SList sexp2 = sexp.getSList(i);
            // Each field entry must be exactly four strings.
            assertLength(sexp2, 4);
            fieldNames.addElement(sexp2.getString(0));
            fieldSorts.addElement(st.getSort(sexp2.getString(1)));
            fieldSetOps.addElement(st.getOperator(sexp2.getString(2)));
            fieldGetOps.addElement(st.getOperator(sexp2.getString(3)));
        }

        // actually declare the sort
        st.makeTupleSort(sort, makeOp, fieldNames, fieldSorts, fieldSetOps, fieldGetOps);

        setContext(oldContext);
    }

    //------------------------------------------------------------------------------
    public void parseImports(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("imports");
        // Only the second element is examined, and it must be headed by "vocabulary"; any items
        // after it are not read.
        assertHead(sexp, "imports");

        // The VocabRef built by parseVocabRef is not kept by this method.
        SList sexp2 = sexp.getSList(1);
        if (sexp2.getString(0).equals("vocabulary")) {
            parseVocabRef(sexp2);
            setContext(oldContext);
            return;
        } else {
            throw errorUnrecognized(sexp2.getString(0));
        }
    }

    //------------------------------------------------------------------------------
    public VocabRef parseVocabRef(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("vocabRef");
        // Layout: (vocabulary name (head actual*)); exactly three elements.
        assertHead(sexp, "vocabulary");
        assertLength(sexp, 3);

        // parse the vocabname
        String vocabName = sexp.getString(1);

        // parse the actuals
        SList actualsList = sexp.getSList(2);
        List<Sort> actualParameters = new LinkedList<Sort>();
        // Starts at 1, so the first element of the actuals list is skipped and each later one must
        // name a declared sort.
        for (int i = 1; i < actualsList.size(); i++) {
            String actual = actualsList.getString(i);
            Sort sort = st.getSort(actual);
            actualParameters.add(sort);
        }
        // Actual sorts stay in the order written.
        VocabRef vocabRef = fact.newVocabRef(vocabName, actualParameters);
        setContext(oldContext);
        return vocabRef;
    }

    //------------------------------------------------------------------------------
    public void parseExtensions(ILElement elt, SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled()) debug.debug("parseExtensions " + sexp + ";");
        // Every element, index 0 included, is treated as an extension, so callers must pass a list
        // with no head of its own, as parseSimulation does with its sublist.
        for (int i = 0; i < sexp.size(); i++) {
            parseTrailing(elt, sexp.getSList(i));
        }
    }

    //------------------------------------------------------------------------------
    public void parseTrailing(ILElement elt, SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled())
            debug.debug("parseTrailing for " + elt + " with " + sexp);
        // The head of an extension is its keyword, which is added to the context for error
        // messages.
        assertLengthMin(sexp, 1);
        String head = sexp.getString(0);
        String oldContext = setContext(context + ": extension=\"" + head + "\"");
        // The element parses its own extension and gets this parser, so it can call parseTerm and
        // the other methods and read the shared fields.
        elt.parseExtension(sexp, this);
        setContext(oldContext);
    }


    //------------------------------------------------------------------------------
    /**
     * effect: parses a top-level declaration or any other automaton entry.
     */
    public void parseAutomaton(SList sexp) throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        // [ "automaton" name clause optext ext* ";;" ]
        if (debug.isDebugEnabled())
            debug.debug("parseAutomaton: " + sexp);

        // Layout: (automaton name [(formals ...)] [(where ...)] contents trailer*), where contents
        // is a list of sections.
        String oldContext = setContext("automaton");
        assertHead(sexp, "automaton");
        assertLengthMin(sexp, 3);

        String name = sexp.getString(1);

        // Index 2 holds either the formals list, the where list or the contents itself; the checks
        // below tell them apart.
        SList contentsSexp = sexp.getSList(2);
        assertLengthMin(sexp, 1);

        // Index of the contents list in sexp; trailers start just after it.
        int autStart = 2;
        Vector<Term> formals = new Vector<Term>();
        // A formals list starts with the string "formals", while a contents list starts with a
        // sublist, which is how the two are told apart.
        if (contentsSexp.get(0) instanceof SString) {
            if (contentsSexp.getString(0).equals("formals")) {
                formals = parseFormals(contentsSexp);
                if (debug.isDebugEnabled())
                    debug.debug("Formals exist: " + formals);
                // With formals present the next candidate moves to index 3.
                contentsSexp = sexp.getSList(3);
                autStart = 3;
            }
        }

        if (debug.isDebugEnabled())
            debug.debug("contentsSexp: " + contentsSexp);

        Term where = null;
        if (contentsSexp.get(0) instanceof SString) {
            // A where clause follows the formals if there are any, so ++autStart moves one step
            // further: with no formals, where sits at 2 and contents at 3; with formals, where at
            // 3 and contents at 4.
            if (contentsSexp.getString(0).equals("where")) {
                where = parseWhere(contentsSexp);
                if (debug.isDebugEnabled())
                    debug.debug("Where exist: " + where);
                contentsSexp = sexp.getSList(++autStart);
            }
        }

        if (debug.isDebugEnabled())
            debug.debug("contentsSexp: " + contentsSexp);

        Automaton aut = null;
        // The head of the first section picks the kind: a primitive automaton begins with its
        // actions, a composite one with compose.
        SList firstContent = SExp.getSList(contentsSexp.get(0));
        // see if we have a primitive automaton
        String firstContentHead = SExp.getString(firstContent.get(0));
        if (firstContentHead.equals("actions")) {
            aut = parsePrimitiveAut(name, formals, where, contentsSexp);
            // Only primitive automata take trailers here, read from just after the contents;
            // anything past the contents of a composite automaton is not read by this method.
            for (int i = autStart + 1; i < sexp.size(); i++) {
                parseTrailing(aut, sexp.getSList(i));
            }
        } else if (firstContentHead.equals("compose")) {
            debug.debug("Parsing composition automaton: " + contentsSexp);
            aut = parseCompositeAut(name, formals, where, contentsSexp);
        } else
            throw errorUnrecognized(firstContentHead);

        // The automaton is added to the spec only once fully built, so later items such as
        // invariants and compositions can find it by name.
        spec.addAutomaton(aut);
        setContext(oldContext);
    }

    //------------------------------------------------------------------------------

    public Term parseWhere(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        debug.debug("parseWhere " + sexp);
        String oldContext = setContext("where");
        assertHead(sexp, "where");

        // Only element 1 is parsed as the condition; further elements are not checked.
        Term where = parseTerm((SValue) sexp.get(1));
        setContext(oldContext);
        return where;
    }

    //------------------------------------------------------------------------------

    public Vector<Term> parseFormals(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled())
            debug.debug("parseFormals " + sexp);
        String oldContext = setContext("formal parameters");
        assertHead(sexp, "formals");

        Vector<Term> formals = new Vector<Term>();
        // Each formal is parsed as a term, so formal names must already be declared as variables.
        for (int i = 1; i < sexp.size(); i++) {
            formals.addElement(parseTerm((SValue) sexp.get(i)));
        }

        setContext(oldContext);
        return formals;
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses primitive automaton from sexp.
     */
    public PrimitiveAutomaton parsePrimitiveAut(String name, Vector<Term> formals, Term where, SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        // [ ops vars trans sig state-names constraint schedule ] * ";" optext ext* "]"
        if (debug.isDebugEnabled())
            debug.debug("parsePrimitiveAutomaton");
        String oldContext = setContext("primitive automaton");

        // curPrimAut and curAut are set before anything is parsed because nested parsers read
        // them.
        curPrimAut = fact.newPrimitiveAutomaton();
        curAut = curPrimAut;

        // Requires at least the actions and states sections plus one more item.
        assertLengthMin(sexp, 3);
        Iterator i = sexp.iterator();

        // get the actions

        parseActions(SExp.getSList(i.next()));

        // get the states
        Term[] soThat = new Term[1];
        StateTable states = parseStates(SExp.getSList(i.next()), soThat, name, curAut);

        // Process the trailer
        trajTable = fact.newTrajectoryTable();
        Vector<FuncDecl> funcDecls = null;
        boolean parsedTransitions = false;
        SList sexpExtension = null;
        Vector<Task> tasks = null;
        boolean parsedTrajectories = false;
        TrajectoryTable trajectories = null;
        // Sections after the states may appear in any order, except that transitions and
        // trajectories must come before tasks, and each of those three at most once.
        while (i.hasNext()) {
            SList sexp2 = SExp.getSList(i.next());
            assertLengthMin(sexp2, 1);
            String head = sexp2.getString(0);
            // A let section may repeat; each one replaces the declarations read by the one before.
            if (head.equals("let")) {
                funcDecls = parseFuncDecls(sexp2);
            } else if (head.equals("transitions")) {
                if (parsedTransitions)
                    throw new ILParseException(
                            "multiple transition definitions given in primitive automaton");
                if (tasks != null)
                    throw new ILParseException(
                            "transitions must come before tasks in primitive automaton");
                parseTransitions(sexp2);
                parsedTransitions = true;
            } else if (head.equals("trajectories")) {
                if (parsedTrajectories)
                    throw new ILParseException(
                            "multiple trajectory definitions given in primitive automaton");
                if (tasks != null)
                    throw new ILParseException(
                            "trajectories must come before tasks in primitive automaton");
                parseTrajectories(sexp2);
                parsedTrajectories = true;
            } else if (head.equals("tasks")) {
                if (tasks != null)
                    throw new ILParseException(
                            "multiple task definitions given in primitive automaton");
                tasks = parseTasks(sexp2);
            } else {
                // the first extension has been reached
                sexpExtension = sexp2;
                break;
            }
        }
        // The automaton takes the parser's current trajectory table: a fresh one made above, or
        // the one parseTrajectories filled.
        trajectories = trajTable;
        // set up the parsed lists
        curPrimAut.set(name, formals, where, actions, states, funcDecls, soThat[0], tasks, trajectories);

        // Kept in a local so it can still be returned once the shared fields are cleared below.
        PrimitiveAutomaton aut = curPrimAut;

        // parse the extensions
        if (sexpExtension != null) {
            // The automaton is fully set before its extensions are parsed, so extension code can
            // read its tables.
            parseTrailing(aut, sexpExtension);
            while (i.hasNext()) {
                parseTrailing(aut, SExp.getSList(i.next()));
            }
        }

        // Clears the shared state so the next automaton does not see this one's actions or
        // automaton.
        curAut = null;
        curPrimAut = null;
        actions = null;
        setContext(oldContext);
        return aut;
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses action table from sexp.  This table is then in
     * parser context, and also placed in actions.  However, when we
     * create the automaton, we do our own actions, so that they can
     * include extensions.  The two should be nearly the same.  The
     * crucial property is that all the actions be there.
     */
    public ActionTable parseActions(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled())
            debug.debug("parseActions");
        String oldContext = setContext("automaton actions");
        assertHead(sexp, "actions");
        // Only the head is required, so an empty action list is accepted.
        assertLengthMin(sexp, 1);

        // The new table is placed in the shared field before any action is parsed.
        actions = fact.newActionTable();

        Iterator i = sexp.iterator();
        i.next(); // actions
        while (i.hasNext()) {
            SList actionSexp = SExp.getSList(i.next());
            // Each entry is a list parsed by parseAction and added under its id.
            actions.put(parseAction(actionSexp));
        }

        setContext(oldContext);
        // Returns the same table object that the field now holds.
        return actions;
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses a single action from actionSexp
     * requires: context is automaton, actions except this one have been
     * entered in comps, this has been entered in parser context
     */
    public Action parseAction(SList sexp) throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled())
            debug.debug("parseAction " + sexp.toString());
        String oldContext = setContext("action");
        // Layout: (id kind name [(formals ...) [(where ...)]] trailer*).
        assertLengthMin(sexp, 3);
        String id = sexp.getString(0);
        String typeStr = sexp.getString(1);
        // Kind codes passed to newAction: input 0, output 1, internal 2.
        int type;
        if (typeStr.equals("input")) {
            type = 0;
        } else if (typeStr.equals("output")) {
            type = 1;
        } else if (typeStr.equals("internal")) {
            type = 2;
        } else {
            throw errorUnrecognized(typeStr);
        }

        String name = sexp.getString(2);
        Vector<Term> formals = null;
        Term where = null;

        int startTrailing = 3;
        // A where clause is looked for only after formals, so an action with no formals cannot
        // have one; index 3 must be a list for this test.
        if (sexp.size() > 3 && sexp.getSList(3).getString(0).equals("formals")) {
            formals = parseFormals(sexp.getSList(3));
            startTrailing = 4;
            if (sexp.size() > 4 && sexp.getSList(4).getString(0).equals("where")) {
                where = parseHeadedTerm("where", "where clause", sexp.getSList(4), false, false);
                startTrailing = 5;
            }
        }

        Action act = fact.newAction(id, type, name, formals, where);
        // parse the trailing extensions.

        for (; startTrailing < sexp.size(); startTrailing++) {
            parseTrailing(act, sexp.getSList(startTrailing));
        }
        setContext(oldContext);
        return act;
    }

    /**
     * effect: parses an action set from actionSetSexp
     */
    public ActionSet parseActionSet(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        // [ opts tioa automaton \" name \" clause ] *
        String oldContext = setContext("action set");
        // Layout: (((actionId [actuals-clause [where-clause]])*) [for-clause]). Ids resolve
        // against actions, which must hold the right automaton's table.
        assertLengthMin(sexp, 1);
        // Element 0 holds the list of action entries; element 1, if present, is the for clause.
        SList sexp2 = sexp.getSList(0);
        ActionSet actSet = fact.newActionSet();
        Iterator i = sexp2.iterator();
        while (i.hasNext()) {
            SList sexp3 = SExp.getSList(i.next());
            assertLengthMin(sexp3, 1);
            // The id is looked up in the shared actions table, so that table must belong to the
            // automaton being parsed or hidden.
            Action act = actions.get(sexp3.getString(0));
            // An entry with more than one element must be (actionId actuals-clause
            // [where-clause]); a bare id gets null actuals and where.
            if (sexp3.size() >= 2) {
                Term where = null;
                if (sexp3.size() >= 3) {
                    where = parseHeadedTerm("where", "where clause", sexp3.getSList(2), false, false);
                    // The length check comes after the where clause is parsed, so an entry longer
                    // than three fails only then.
                    assertLength(sexp3, 3);
                }
                // Element 1 must be a list headed by "actuals".
                actSet.addAction(act, parseActionActuals(sexp3.getSList(1)), where);
            } else {
                actSet.addAction(act, null, null);
            }
        }
        if (sexp.size() >= 2) {
            actSet.setForClause(parseForClause(sexp.getSList(1)));
            // A for clause must be the last element, so the whole action set may have at most two
            // elements.
            assertLength(sexp, 2); // for clauses must be last
        }
        setContext(oldContext);
        return actSet;
    }

    //------------------------------------------------------------------------------
    public Vector<Term> parseActionActuals(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled())
            debug.debug("parseActionActuals: " + sexp);
        String oldContext = setContext("action actuals");
        // Layout: (actuals term*); an empty actuals list gives an empty vector.
        assertHead(sexp, "actuals");

        Vector<Term> actuals = new Vector<Term>();
        Iterator i = sexp.iterator();
        i.next(); // skip "actuals"
        while (i.hasNext()) {
            actuals.add(parseTerm((SValue) i.next()));
        }

        setContext(oldContext);
        return actuals;
    }

    //------------------------------------------------------------------------------

    public Vector<Variable> parseLocalVariables(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled())
            debug.debug("parseLocalVariables: " + sexp);
        String oldContext = setContext("local Variables");
        // Layout: (locals varId*); each id must name a declared variable.
        assertHead(sexp, "locals");

        Vector<Variable> locals = new Vector<Variable>();
        for (int j = 1; j < sexp.size(); j++) {
            // The result is cast to Variable, so a name bound to something else throws
            // ClassCastException, which getSpec reports as a parse error.
            locals.add((Variable) st.getVariable(sexp.getString(j)));
        }
        setContext(oldContext);
        return locals;
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses states from stateSexp
     * requires: context is in primitive automaton.
     * state field, with id "s", has been entered into parser context.
     *
     *
     * This a common parser for the static and dynamic version.
     * name is the auxiliary parameter
     * aut is the auxiliary parameter
     */
    public StateTable parseStates(SList sexp, Term[] soThat,
                                  String name, Automaton aut)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        SList sexp2;
        String oldContext = setContext("states");
        assertHead(sexp, "states");
        // Only the head is required, so a states section with no fields is accepted.
        assertLengthMin(sexp, 1);

        StateTable states = fact.newStateTable();
        // Cleared first so a states list with no initially clause leaves the slot null.
        soThat[0] = null; // we do not have a "that" yet

        for (int i = 1; i < sexp.size(); i++) {
            sexp2 = sexp.getSList(i);
            // The initially test also needs the slot to still be empty, so only the first
            // initially clause is read as the initial condition.
            if (sexp2.getString(0).equals("initially") && soThat[0] == null) {
                soThat[0] = parseHeadedTerm("initially",
                        "initially clause",
                        sexp2, false, false);
            } else if (sexp2.getString(0).equals("det")) {  //Dynamic specific handled by parseTrailing 
                // A det item goes to the automaton's own extension parser instead of becoming a
                // state.
                parseTrailing(aut, sexp.getSList(i));
            } else {
                // Any other item is read as a state field.
                states.put(parseState(sexp2, name));
            }
        }

        setContext(oldContext);
        return states;
    }

    public StateTable parseStates(SList sexp, Term[] soThat)
            throws ILException, SExpException, IOException {
        // Uses an empty automaton name and no automaton.
        return parseStates(sexp, soThat, "", null);
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses state from sexp which has already been checked to be
     * a state field.  sexp is of form [ state [:= ILTerm]? ].
     * state field name id has been entered in parser context.
     */
    public State parseState(SList sexp, String name)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("state");

        // Layout: (varId [initialValue]).
        assertLengthMin(sexp, 1);
        // The state variable must be declared, and it is stamped with the owning automaton's name.
        Variable var = st.getVariable(sexp.getString(0));
        var.setAutName(name);

        Value val = null;
        if (sexp.size() > 1) {
            // The initial value may be a choose expression or a plain term.
            val = (Value) parseValue((SValue) sexp.get(1));
            // An initial value must be the last element, so the field has at most two elements.
            assertLength(sexp, 2); // initial value must be last
        }

        State state = fact.newState(var, val, name);
        setContext(oldContext);
        return state;
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses transitions from transListSexp.
     * requires: context is primitive automaton.
     */
    public void parseTransitions(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled())
            debug.debug("parseTransitions");
        String oldContext = setContext("transitions");
        assertHead(sexp, "transitions");
        // Requires at least one transition.
        assertLengthMin(sexp, 2);

        Iterator i = sexp.iterator();
        i.next(); // "transitions"
        while (i.hasNext()) {
            // Each transition is put in the actions table as well as being attached to its action
            // inside parseTransition.
            actions.put(parseTransition(SExp.getSList(i.next())));
        }

        setContext(oldContext);
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses transition from sexp.
     * requires: context is automaton actions ok
     */
    public Transition parseTransition(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled())
            debug.debug("parseTransition " + sexp);
        String oldContext = setContext("transition");

        // parsing stages, each at most once and in the order in which they can occur
        final int DOING_ACTUALS = 0;
        final int DOING_WHERE = 1;
        final int DOING_LET = 3;
        final int DOING_PRE = 4;
        final int DOING_EFF = 5;
        final int DOING_EXTENSIONS = 6;
        final int DOING_LOCALS = 7;

        // local variables to record what's happenened so far.
        Vector<Variable> chooseActuals; // obsolete
        Term precondition, soThat;
        Program effect;

        assertLengthMin(sexp, 3);
        Iterator i = sexp.iterator();
        // Layout: (tid (case [n]) actionId [actuals] [locals] [where] [let] [pre] [eff] ext*).
        String tid = SExp.getString(i.next());

        // a case number may be in the second place
        SList caseList = SExp.getSList(i.next());
        // get the number
        String caseName = "";
        if (caseList.size() > 1) {
            SValue caseN = caseList.getSValue(1);
            if (caseN instanceof SNumber)
                caseName = ((SNumber) caseN).toString();
            else
                caseName = ((SString) caseN).toString();
        }

        // The id of the action this transition belongs to.
        String aid = SExp.getString(i.next());
        Vector<Term> actuals = null;
        chooseActuals = null; // obsolete
        Vector<Variable> locals = null;
        Term where = null;
        Vector<FuncDecl> funcDecls = null;


        precondition = null;
        effect = null;
        soThat = null;

        SList extSexp = null;

        // Stage of the next optional section; it only moves forward, so each section is read at
        // most once and in order.
        int doing = DOING_ACTUALS;

        // parse optional things until extensions reached
        while (i.hasNext()) {
            SList sexp2 = SExp.getSList(i.next());
            assertLengthMin(sexp2, 1);
            String head = sexp2.getString(0);
            // Each case moves to the next stage and, if the head matches, parses and breaks;
            // otherwise it falls through to later stages. For items (pre P) and (eff E), the first
            // item falls from actuals through locals, where and let to pre, which leaves the stage
            // at eff, so the second item goes straight to eff.
            switch (doing) {
                case DOING_ACTUALS:
                    doing = DOING_LOCALS;
                    if (head.equals("actuals")) {
                        actuals = parseActionActuals(sexp2);
                        break;
                    }

                case DOING_LOCALS:
                    doing = DOING_WHERE;
                    if (head.equals("locals")) {
                        locals = parseLocalVariables(sexp2);
                        break;
                    }
                case DOING_WHERE:
                    doing = DOING_LET;
                    // A where clause is recognized only when actuals were given; otherwise a where
                    // head falls through and ends up as an extension.
                    if (actuals != null) {
                        if (head.equals("where")) {
                            where = parseHeadedTerm("where",
                                    "where clause", sexp2,
                                    false, false);
                            break;
                        }
                    }
                case DOING_LET:
                    doing = DOING_PRE;
                    if (head.equals("let")) {
                        funcDecls = parseFuncDecls(sexp2);
                        break;
                    }
                case DOING_PRE:
                    doing = DOING_EFF;
                    if (head.equals("pre")) {
                        precondition = parseHeadedTerm("pre", "precondition", sexp2, false, false);
                        break;
                    }
                case DOING_EFF:
                    doing = DOING_EXTENSIONS;
                    if (head.equals("eff")) {
                        // Layout: (eff program) or (eff program ensuring term); rest(2) is handed
                        // to parseHeadedTerm, which expects the form (ensuring term).
                        assertLengthMin(sexp2, 2);
                        effect = parseProgram(sexp2.getSList(1));
                        if (sexp2.size() >= 3) {
                            // a ensuring clause
                            assertLength(sexp2, 4);
                            soThat = parseHeadedTerm("ensuring",
                                    "ensuring clause", sexp2.rest(2),
                                    false, false);
                        }
                        break;
                    }
                // Reached when a head matches no remaining stage, or every stage has been used;
                // this item and all after it are extensions.
                default:
                    extSexp = sexp2;
                    break;
            }
            // get out if extensions reached
            if (extSexp != null) break;
        }

        // The action must already be in the table from the actions section.
        Action action = actions.get(aid);
        // No actuals section gives an empty vector, never null.
        if (actuals == null) {
            actuals = new Vector<Term>();
        }

        Transition trans =
                fact.newTransition(tid, caseName, action, aid, actuals, funcDecls, where, chooseActuals,
                        precondition, effect, soThat, locals);

        // parse the extensions
        if (extSexp != null) {
            // Extensions are parsed on the finished transition, before it is attached to its
            // action.
            parseTrailing(trans, extSexp);
            while (i.hasNext()) {
                parseTrailing(trans, SExp.getSList(i.next()));
            }
        }

        action.addTransition(trans);

        setContext(oldContext);
        return trans;
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses trajectories from sexp.
     * requires: context is primitive automaton.
     */
    public void parseTrajectories(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled())
            debug.debug("parseTrajectories");
        String oldContext = setContext("trajectories");
        assertHead(sexp, "trajectories");
        // Only the head is required, so an empty trajectories section gives an empty table.
        assertLengthMin(sexp, 1);

        Iterator i = sexp.iterator();
        i.next(); // "trajectories"
        // Replaces the table parsePrimitiveAut made, and parsePrimitiveAut reads this field
        // afterwards, which is how the trajectories reach the automaton.
        trajTable = fact.newTrajectoryTable();
        while (i.hasNext()) {
            trajTable.putTrajectory(parseTrajectory(SExp.getSList(i.next())));
        }

        setContext(oldContext);
    }


    //------------------------------------------------------------------------------
    /**
     * effect: parses trajectory from sexp.
     * requires: context is automaton actions ok
     */
    public Trajectory parseTrajectory(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled())
            debug.debug("parseTrajectory " + sexp);
        String oldContext = setContext("trajectory");

        // Layout: (id name section*), where each section is headed by invariant, let, stop or
        // evolve.
        assertLengthMin(sexp, 3);
        Iterator i = sexp.iterator();
        String tjId = SExp.getString(i.next());
        String tjName = SExp.getString(i.next());

        Term invariant = null;
        Term stopCond = null;
        Vector<FuncDecl> funcDecls = null;
        Vector<Term> evolvePreds = new Vector<Term>();
        SList slist;

        while (i.hasNext()) {
            slist = SExp.getSList(i.next());
            // Each section needs a head and at least one more element; sections with other heads
            // are skipped.
            assertLengthMin(slist, 2);
            String head = slist.getString(0);

            // For invariant and stop a later section replaces an earlier one, while let sections
            // add to one list.
            if (head.equals("invariant")) {
                invariant = parseHeadedTerm("invariant", "Trajectory Invariant", slist,
                        false, false);
            } else if (head.equals("let")) {
                if (funcDecls == null) {
                    funcDecls = new Vector<FuncDecl>();
                }
                funcDecls.addAll(parseFuncDecls(slist));
            } else if (head.equals("stop")) {
                stopCond = parseHeadedTerm("stop", "Stop when condition", slist,
                        false, false);
            } else if (head.equals("evolve")) {
                // Each item after "evolve" is one predicate, parsed as a term and added in order.
                Iterator i2 = slist.iterator();
                i2.next(); // skip "evolve"
                while (i2.hasNext()) {
                    slist = SExp.getSList(i2.next());
                    assertLengthMin(slist, 1);
                    evolvePreds.add(parseTerm(slist));
                }
            }
        }
        Trajectory traj = fact.newTrajectory(tjId, tjName, invariant, stopCond, funcDecls, evolvePreds);
        setContext(oldContext);
        return traj;
    }

    //------------------------------------------------------------------------------

    public Vector<FuncDecl> parseFuncDecls(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("funcDecls");
        assertHead(sexp, "let");
        Iterator i = sexp.iterator();
        i.next(); // skip "let"

        Vector<FuncDecl> funcDecls = new Vector<FuncDecl>();

        // Layout: (let decl*); each declaration is handled by parseFuncDecl.
        while (i.hasNext()) {
            Object next = i.next();
            FuncDecl funcDecl = parseFuncDecl(SExp.getSList(next));
            funcDecls.add(funcDecl);
        }
        setContext(oldContext);
        return funcDecls;
    }

    //------------------------------------------------------------------------------

    public FuncDecl parseFuncDecl(SList slist) throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("Function Declaration");
        assertLengthMin(slist, 2);

        // Layout: (opId arg* body): the last element is the body and the ones between are argument
        // terms. For (f x y body) the size is 4, so the loop runs i = 0 and 1 and picks x and y.
        String opId = slist.getString(0);
        Term term = parseTerm((SValue) slist.getLast());
        Vector<Term> varRefTerms = new Vector<Term>();
        for (int i = 0; i < (slist.size() - 2); i++) {
            varRefTerms.add(parseTerm(slist.getSValue(i + 1)));
        }
        // Context is set back before the factory call, so an error raised by newFuncDecl is
        // reported under the caller's context.
        setContext(oldContext);
        return fact.newFuncDecl(opId, varRefTerms, term);
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses task partition from taskListSexp.
     * requires: context is primitive automaton.
     */
    public Vector<Task> parseTasks(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("tasks");
        assertHead(sexp, "tasks");

        // Layout: (tasks task*); order is kept.
        Vector<Task> tasks = new Vector<Task>();

        Iterator i = sexp.iterator();
        i.next(); // skip "tasks"
        while (i.hasNext()) {
            tasks.add(parseTask(SExp.getSList(i.next())));
        }

        setContext(oldContext);
        return tasks;
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses single task from taskSexp
     */
    public Task parseTask(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("task");
        // Layout: (task actionSet [for-clause] trailer*). Trailers begin after the for clause when
        // there is one.
        assertHead(sexp, "task");
        assertLengthMin(sexp, 2);
        // The action set is resolved against the shared actions table, so the automaton's actions
        // must be parsed first.
        ActionSet actSet = parseActionSet(sexp.getSList(1));
        ForClause forClause = null;
        // Index 2 is a for clause only when its head is "for"; otherwise it is the first trailer.
        if (sexp.size() > 2 && sexp.getSList(2).getString(0).equals("for")) {
            forClause = parseForClause(sexp.getSList(2));
        }
        Task task = fact.newTask(actSet, forClause);
        // parse the trailing extensions.
        for (int i = (forClause == null) ? 2 : 3; i < sexp.size(); i++) {
            parseTrailing(task, sexp.getSList(i));
        }
        setContext(oldContext);
        return task;
    }

    //------------------------------------------------------------------------------
    public void parseVocabulary(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("vocabulary");
        // skip over the name and parameters
        // first process the imports

        for (int i = 2; i < sexp.size(); i++) {
            SList sublist = sexp.getSList(i);
            String head = sublist.getSString(0).toString();

            if (head.equals("imports")) {
                for (int j = 1; j < sublist.size(); j++) {
                    parseVocabRef(sublist.getSList(j));
                }
            } else if (head.equals("sorts")) {
                for (int j = 1; j < sublist.size(); j++) {
                    // Sort entries that are not lists headed by a string are skipped; a list
                    // headed by anything other than tuple, union or enum throws.
                    if ((sublist.get(j) instanceof SList &&
                            sublist.getSList(j).getFirst() instanceof SString)) {
                        if (sublist.getSList(j).getSString(0).toString().equals("tuple")) {
                            parseTuple(sublist.getSList(j));
                        } else if (sublist.getSList(j).getSString(0).toString().equals("union")) {
                            parseUnion(sublist.getSList(j));
                        } else if (sublist.getSList(j).getSString(0).toString().equals("enum")) {
                            parseEnum(sublist.getSList(j));
                        } else
                            throw new ILException("error while parsing sorts in vocabulary");
                    }
                }
            } else if (head.equals("ops") ||
                    head.equals("formals") ||
                    head.equals("actuals") ||
                    head.equals("defines")) {
                // do nothing for now -- could check if they match here
                // or do we have to sort these out when we execute the template?
            } else {
                // Any other section head stops the parse.
                throw new ILParseException("unknown element in vocabulary: " + sublist + " head= " + head);
            }
        }
        setContext(oldContext);
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses all declarations in declSexp.
     * requires: context is spec.
     */
    public void parseDeclarations(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        debug.debug("parseDeclarations");
        String oldContext = setContext("declarations");
        // The four blocks come in a fixed order, sorts, constructors, ops and vars, each checked
        // by its head, with an optional extension block fifth.
        assertLengthMin(sexp, 4);
        SList sublist = sexp.getSList(0);
        assertHead(sublist, "sorts");
        for (int i = 1; i < sublist.size(); i++) {
            // Each sort is entered as soon as it is parsed, so a subsort must appear earlier in
            // the list than the sort that names it.
            putSym(st, parseSort(sublist.getSList(i)));
        }

        sublist = sexp.getSList(1);
        assertHead(sublist, "constructors");
        for (int i = 1; i < sublist.size(); i++) {
            // Constructors are not entered in the symbol table; each one may rename a sort that is
            // already entered.
            parseConstructor(sublist.getSList(i));
        }

        sublist = sexp.getSList(2);
        assertHead(sublist, "ops");
        for (int i = 1; i < sublist.size(); i++) {
            // Operators come after sorts because their domain and range are looked up by sort id.
            putSym(st, parseOperator(sublist.getSList(i)));
        }

        sublist = sexp.getSList(3);
        assertHead(sublist, "vars");
        for (int i = 1; i < sublist.size(); i++) {
            // Variables come last because each names its sort.
            putSym(st, parseVariable(sublist.getSList(i)));
        }

        // process the trailing externsions
        if (sexp.size() >= 5) {
            // Element 0 of the extension block is skipped as its head, and each later item is
            // parsed as an extension of the symbol table.
            sublist = sexp.getSList(4);
            for (int i = 1; i < sublist.size(); i++) {
                parseTrailing(st, sublist.getSList(i));
            }
        }

        setContext(oldContext);
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses sort from sortSexp,
     * requires: context is declarations context.
     */
    public Sort parseSort(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled()) debug.debug("parseSort: " + sexp.toString());
        String oldContext = setContext("sort");
        // Layout: (id name (subsortIds) [tag [tag]] (head scope*) trailer*), where a tag is lit or
        // discrete.
        assertLengthMin(sexp, 4);

        String id = sexp.getString(0).toString();
        String name = sexp.getString(1).toString();

        Vector<Sort> subsorts = new Vector<Sort>();
        SList subsortsSexp = sexp.getSList(2);
        for (Iterator i = subsortsSexp.iterator(); i.hasNext(); ) {
            // Subsorts are resolved at once, so they must already be in the symbol table.
            subsorts.add(st.getSort(SExp.getString(i.next())));
        }

        boolean isLiteral = false;
        boolean isDiscrete = false;

        // process the tags
        if (sexp.size() >= 4 && (sexp.get(3) instanceof SString)) {
            String sym = sexp.getString(3);
            if (sym.equals("lit"))
                isLiteral = true;
            else if (sym.equals("discrete"))
                isDiscrete = true;
            else
                throw errorUnrecognized(sym);
            if (sexp.size() >= 5 && (sexp.get(4) instanceof SString)) {
                String sym2 = sexp.getString(4);
                if (sym2.equals("lit"))
                    isLiteral = true;
                else if (sym2.equals("discrete"))
                    isDiscrete = true;
                else
                    throw errorUnrecognized(sym2);
            }
        }
        // The scope list follows the tags. For (s3 Foo () lit (scope 1 2)), isLiteral is set,
        // start becomes 4 and the scope is [1, 2]; with no tags it sits at 3.
        int start = 3;
        if (isLiteral) start++;
        if (isDiscrete) start++;

        // get the scope
        Vector<Integer> scope = new Vector<Integer>();
        SList scopesSexp = sexp.getSList(start);
        // Element 0 of the scope list is skipped and each later element must be an integer.
        for (int i = 1; i < scopesSexp.size(); i++) {
            scope.add(new Integer(scopesSexp.getInt(i)));
        }

        // make the sort
        Sort sort = fact.newSort(id, name, subsorts, isLiteral,
                id.equals(SPECIAL_BOOLEAN), id.equals(SPECIAL_TYPE), isDiscrete, scope);

        // process trailers
        for (int i = start + 1; i < sexp.size(); i++) {
            parseTrailing(sort, sexp.getSList(i));
        }

        setContext(oldContext);
        return sort;
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses constructor from sexp,
     * requires: context is declarations context.
     */
    public void parseConstructor(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        debug.debug("parseConstructor: " + sexp.toString());
        String oldContext = setContext("constructor");
        // Layout: (id name arity (head scope*) trailer*).
        assertLengthMin(sexp, 4);

        String id = sexp.getString(0).toString();
        String name = sexp.getString(1).toString();

        int arity = sexp.getInt(2);

        // get the scope
        Vector<Integer> scope = new Vector<Integer>();
        SList scopesSexp = sexp.getSList(3);
        for (int i = 1; i < scopesSexp.size(); i++) {
            scope.add(new Integer(scopesSexp.getInt(i)));
        }

        // make the constructor
        Constructor cons =
                fact.newConstructor(id, name, arity, scope);

        // Walks every sort in the symbol table, subsorts included through replaceSortName, looking
        // for sorts whose name equals this constructor's id.
        @SuppressWarnings("unchecked")
        Enumeration<Sort> e = st.enumSorts();
        // should not be done with the sort table, but with the spec it coul be made to work.
        while (e.hasMoreElements()) {
            Sort s = e.nextElement();
            replaceSortName(cons, s);
        }
        // process trailers
        for (int i = 4; i < sexp.size(); i++) {
            parseTrailing(cons, sexp.getSList(i));
        }

        setContext(oldContext);
    }

    // Substitutes the right name into the names for enumerated sorts
    private void replaceSortName(Constructor c, Sort s) throws ILException {
        // A match renames the sort to the constructor's name unless that name starts with "_". For
        // a constructor with id c1 and name Color, a sort named c1 becomes Color.
        if (s.getName().equals(c.getId()) &&
                (!c.getName().startsWith("_"))) {
            debug.debug("Sort " + s.toString() + " matches constructor " + c.getId() + " " + c.getName());
            s.setName(c.getName());
        }
        @SuppressWarnings("unchecked")
        Enumeration<Sort> e = s.enumSubsorts();
        // Recurses into subsorts, so nested sort structures are renamed as well.
        while (e.hasMoreElements()) {
            Sort sub = e.nextElement();
            debug.debug("Testing subsort: " + sub);
            replaceSortName(c, sub);
        }
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses operator from opSexp,
     * requires: context is declarations context.
     */
    public Operator parseOperator(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled()) debug.debug("parseOperator: " + sexp.toString());
        String oldContext = setContext("operator");
        // Layout: (id (kind ...) ((domainSortIds) rangeSortId) ... (head scope*)); the scope is
        // always the last element.
        assertLengthMin(sexp, 3);

        String id = sexp.getString(0);
        String name = null;
        String name2 = null;

        // get op type and names
        SList typeSexp = sexp.getSList(1);
        String typeStr = typeSexp.getString(0);
        // Kind codes: id 0, infix 1, prefix 2, postfix 3, mixfix 4, select 5, const 6, if 7.
        int type;
        if (typeStr.equals("mixfix")) {
            type = 4;
            // Mixfix layout is (mixfix _ flag flag name name2); each flag that reads "true" adds a
            // bit, so both true gives 4 | 0x40 | 0x80 = 196.
            if (typeSexp.getString(2).equals("true")) type |= 0x40;
            if (typeSexp.getString(3).equals("true")) type |= 0x80;
            name = typeSexp.getString(4);
            name2 = typeSexp.getString(5);
        } else if (typeStr.equals("if")) {
            // The if operator has a fixed name and takes none from the input.
            type = 7;
            name = "@<if>";
        } else {
            if (typeStr.equals("id")) {
                type = 0;
            } else if (typeStr.equals("infix")) {
                type = 1;
            } else if (typeStr.equals("prefix")) {
                type = 2;
            } else if (typeStr.equals("postfix")) {
                type = 3;
            } else if (typeStr.equals("select")) {
                type = 5;
            } else if (typeStr.equals("const")) {
                type = 6;
            } else {
                throw errorUnrecognized(typeStr);
            }
            // All other kinds take their name from element 1 of the kind list.
            name = typeSexp.getString(1);
        }

        // get the profile
        SList sigSexp = sexp.getSList(2);
        // The signature must be exactly (domain range).
        assertLength(sigSexp, 2);
        Vector<Sort> domain = new Vector<Sort>();
        SList domainSexp = sigSexp.getSList(0);
        for (Iterator i = domainSexp.iterator(); i.hasNext(); ) {
            domain.add(st.getSort(SExp.getString(i.next())));
        }
        Sort range = st.getSort(sigSexp.getString(1));
        // A nullary operator whose range is the type sort is a candidate type constant.
        boolean isTypeConst = range.isType() && domain.isEmpty();

        // see if this is a type constructor
        Sort sort = null;
        if (isTypeConst) {
            try {
                // A type constant is tied to the sort with the same name as the operator; if no
                // such sort exists it is made an ordinary operator and a warning is logged.
                sort = st.getSort(name);
            } catch (LookupException e) {
                isTypeConst = false;
                warn("suspicious type-valued operator: " + name);
            }
        }

        // get the scope
        Vector<Integer> scope = new Vector<Integer>();
        // The scope is read from the last element, wherever it sits.
        SList scopesSexp = sexp.getSList(sexp.size() - 1);
        for (int i = 1; i < scopesSexp.size(); i++) {
            scope.add(new Integer(scopesSexp.getInt(i)));
        }

        // make the op
        Operator op = fact.newOperator(id, type, name, name2, domain,
                range, isTypeConst,
                scope);

        // process trailers
        for (int i = 3; i < sexp.size(); i++) {
            parseTrailing(op, sexp.getSList(i));
        }

        // add it to the sort if it is a type constructor
        if (isTypeConst) {
            // The sort is linked to its constant only after the operator and its trailers are
            // complete.
            sort.setOperator(op);
        }

        setContext(oldContext);
        return op;
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses variable from sexp,
     * requires: context is declarations context.
     */
    public Variable parseVariable(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled()) debug.debug("parseVariable: " + sexp.toString());
        String oldContext = setContext("variable");
        // Layout: (id name sortId (head scope*) trailer*).
        assertLengthMin(sexp, 3);

        String id = sexp.getString(0);
        // The name is taken through toString, so any atom is accepted there, not only a string.
        String name = sexp.get(1).toString();

        // The sort must already be declared, which is why sorts are parsed before variables.
        Sort sort = st.getSort(sexp.getString(2));

        // get the scope
        Vector<Integer> scope = new Vector<Integer>();
        SList scopesSexp = sexp.getSList(3);
        for (int i = 1; i < scopesSexp.size(); i++) {
            scope.add(new Integer(scopesSexp.getInt(i)));
        }

        // make the variable
        Variable var = fact.newVariable(id, name, sort, scope);

        // process trailers
        for (int i = 4; i < sexp.size(); i++) {
            parseTrailing(var, sexp.getSList(i));
        }

        setContext(oldContext);
        return var;
    }

    //------------------------------------------------------------------------------
    public CompositeAutomaton parseCompositeAut(String name,
                                                Vector<Term> formals,
                                                Term where, SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        // [ internals vars constraint schedule cautoms ] * ";" optext ext* "]"
        // of the form [name [compose name*] schedule]
        String oldContext = setContext("composite automaton");
        // Layout of sexp: ((compose component*) _ [schedule]).
        SList schedule = null;
        boolean withBlock = false;

        debug.debug("Parse composite: " + name);
        debug.debug("Parse composite: " + formals);
        debug.debug("Parse composite: " + where);
        debug.debug("Parse composite: " + sexp);


        assertLengthMin(sexp, 2);
        SList components = SExp.getSList(sexp.get(0));
        assertHead(components, "compose");
        CompositeAutomaton aut = fact.newCompositeAutomaton(name, formals, where);

        // A schedule exists only at index 2; if the list at its index 1 is headed by "with",
        // components that name a base automaton keep their formals, actuals and where in their
        // TempComponent.
        if (sexp.size() > 2) {
            schedule = SExp.getSList(sexp.get(2));

            SList firstList = SExp.getSList(schedule.get(1));
            String firstScheduleWord = (String) firstList.getString(0);

            if (firstScheduleWord.equals("with")) {
                withBlock = true;
            }
            debug.debug("First schedule word : " + firstScheduleWord);
        }

        // Set before any component is read and cleared after the schedule, so extension parsers
        // see the composite automaton.
        this.curAut = aut;

        Iterator i = components.iterator();

        i.next(); // "compose"
        String baseName;
        while (i.hasNext()) {

            // Component forms: (name) alone, (name actuals), (name base actuals), (name (formals
            // ...) actuals), or (name (formals ...) base actuals); next walks through them.
            SList sexp2 = SExp.getSList(i.next());
            assertLengthMin(sexp2, 1);

            int compSize = sexp2.size();

            int next = 1;

            debug.debug("Comp : " + sexp2 + " has size : " + compSize);
            String compName = (String) sexp2.getString(0);
            debug.debug("comp name : " + compName);
            baseName = null;
            Vector<Term> actuals = null;
            Vector<Term> compFormals = null;

            Term compWhere = null;
            if (sexp2.size() >= 2) {
                // Four or more elements means formals sit at index 1 and the base name moves to
                // index 2.
                if (sexp2.size() >= 4) {
                    // [ name baseName [formals term* ; term* term?]]
                    debug.debug("Parsing actuals");
                    debug.debug(sexp2.get(1).getClass());
                    SList sexpF = sexp2.getSList(next);

                    compFormals = new Vector<Term>();

                    assertHead(sexpF, "formals");

                    for (int k = 1; k < sexpF.size(); k++) {
                        compFormals.add(parseTerm((SValue) sexpF.get(k)));
                    }
                    next++;
                }
                if (sexp2.size() >= 3) {
                    debug.debug("List For Base Name: " + sexp2);
                    debug.debug("Next : " + next);
                    // would be nice if we didn't have to continually get elements we already have.
                    if (!(sexp2.get(next) instanceof SString)) {
                        baseName = compName;
                        SList sexpF = sexp2.getSList(next);

                        compFormals = new Vector<Term>();
                        assertHead(sexpF, "formals");
                        for (int k = 1; k < sexpF.size(); k++) {
                            compFormals.add(parseTerm((SValue) sexpF.get(k)));
                        }
                    } else {
                        baseName = sexp2.getString(next);
                    }
                    next++;
                }

                debug.debug("compFormals:" + compFormals);

                debug.debug("List For Actuals: " + sexp2);
                debug.debug("Next : " + next);
                // The actuals list is read at whichever index next has reached.
                SList sexp3 = sexp2.getSList(next);

                actuals = new Vector<Term>();
                if (sexp3.size() > 0) {
                    assertHead(sexp3, "actuals");
                    // Every element but the last is an actual, and the last is the where term:
                    // (actuals a b w) gives actuals [a, b] and where w. An empty list gives no
                    // actuals and a null where.
                    for (int j = 1; j < sexp3.size() - 1; j++) {
                        actuals.add(parseTerm((SValue) sexp3.get(j)));
                    }

                    compWhere = parseTerm((SValue) sexp3.getLast());
                }
            }
            PrimitiveAutomaton sAut;
            // With no base name the component copies the automaton of the same name; the cast
            // means that automaton must be primitive.
            if (baseName == null) {
                debug.debug("null basename");
                baseName = compName;
                sAut = (PrimitiveAutomaton) spec.getAutomaton(baseName);
                // Each component is a copy renamed to the component name, so the same base can be
                // composed more than once.
                PrimitiveAutomaton copiedAut = sAut.copy(compName);
                aut.addComponent(copiedAut, compFormals, actuals, compWhere, compName);
            } else {
                if (withBlock) {
                    // In a with block the TempComponent keeps the formals, actuals and where for
                    // later use by schedule code.
                    TempComponent tComp = new TempComponent(compFormals, baseName, actuals, compWhere);
                    compNameToTempComp.put(compName, tComp);
                    sAut = (PrimitiveAutomaton) spec.getAutomaton(baseName);
                    PrimitiveAutomaton copiedAut = sAut.copy(compName);
                    aut.addComponent(copiedAut, compFormals, actuals, compWhere, compName);
                } else {
                    sAut = (PrimitiveAutomaton) spec.getAutomaton(baseName);
                    PrimitiveAutomaton copiedAut = sAut.copy(compName);
                    // Outside a with block only the base name is recorded.
                    TempComponent tComp = new TempComponent(null, baseName, null, null);
                    compNameToTempComp.put(compName, tComp);
                    aut.addComponent(copiedAut, compFormals, actuals, compWhere, compName);
                }


            }

        } //while
        if (schedule != null) {
            // The schedule is parsed as an extension of the composite automaton once every
            // component has been added.
            parseTrailing(aut, schedule);
        }
        this.curAut = null;

        setContext(oldContext);
        return aut;
    }

    //------------------------------------------------------------------------------
    public HidingAutomaton parseHidingAut(String name, Vector<Term> formals, SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        // (hidden <hidden-aut> <action-set>)
        String oldContext = setContext("action-hiding automaton");

        assertHead(sexp, "hidden");
        // Layout: (hidden automatonName actionSet).
        assertLength(sexp, 3);

        // get the hidden automaton
        Automaton aut = spec.getAutomaton(sexp.getString(1));

        // set up hiding for this context
        ActionTable oldActions = actions;
        actions = aut.getActionTable();

        // get the action set
        ActionSet actionSet = parseActionSet(sexp.getSList(2));

        actions = oldActions;
        HidingAutomaton hidAut = fact.newHidingAutomaton(name, formals, null, aut, actionSet);
        setContext(oldContext);
        return hidAut;
    }


    //------------------------------------------------------------------------------
    /**
     * effect: parses invariant from sexp.  The automaton will be
     * assumed to be symbol table in context, and it's invariant table
     * will be modified.
     */
    public void parseInvariant(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        // (invariant name aut pred)
        if (debug.isDebugEnabled()) debug.debug("parseInvariant: " + sexp.toString());
        String oldContext = setContext("invariant");

        assertHead(sexp, "invariant");
        // Layout: (invariant name automatonName pred), exactly four elements.
        assertLength(sexp, 4);

        // get the name
        String invName = sexp.getString(1);
        // An empty name string marks an unnamed invariant.
        if (invName.length() == 0) {
            invName = null;
        }

        Automaton aut = spec.getAutomaton(sexp.getString(2));
        Term pred = parseTerm((SValue) sexp.get(3));

        Invariant inv = fact.newInvariant(invName, aut, pred);
        // The invariant is stored on the automaton as well as created.
        aut.addInvariant(inv);

        setContext(oldContext);
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses simulationn relation
     */
    public void parseSimulation(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        // (sim name impl spec pred)
        String oldContext = setContext("simulation relation");

        assertHead(sexp, "sim");
        // Layout: (sim kind implName specName pred ext*).
        assertLengthMin(sexp, 5);


        // get the kind: 0 forward, 1 backward
        String kindStr = sexp.getString(1);
        // Kind codes: forward 0, backward 1.
        int i;
        if (kindStr.equals("forward")) {
            i = 0;
        } else if (kindStr.equals("backward")) {
            i = 1;
        } else {
            throw errorUnrecognized(kindStr);
        }

        // automata
        Automaton aut1 = spec.getAutomaton(sexp.getString(2));
        Automaton aut2 = spec.getAutomaton(sexp.getString(3));

        Term pred = parseTerm((SValue) sexp.get(4));

        SimulationRelation sim = fact.newSimulationRelation(i, aut1, aut2, pred);

        // process extensions
        curSimRel = sim; // tell the parser what the sim relation being parsed is.
        // The sublist from index 5 has no head of its own, which is what parseExtensions expects.
        parseExtensions(sim, new SList(sexp.subList(5, sexp.size())));
        curSimRel = null;

        // The relation is registered on both automata, on the implementation side and on the
        // specification side.
        aut1.addImplSimulation(sim);
        aut2.addSpecSimulation(sim);

        setContext(oldContext);
    }

    //------------------------------------------------------------------------------
    /**
     * effect: parses program from sexp
     * requires: context is code, symbol table is correct
     * code: [Statement]
     * Statement: [Assignment | Conditional | Loop]
     */
    public Program parseProgram(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled()) debug.debug("parseProgram: " + sexp.toString());
        debug.debug("parseProgram: " + sexp.toString());
        String oldContext = setContext("program");

        Vector<Statement> statements = new Vector<Statement>();

        // Each element is a statement list; an empty program gives an empty statement vector.
        Iterator i = sexp.iterator();
        while (i.hasNext()) {
            Statement stmt = null;

            SList sexp2 = SExp.getSList(i.next());
            assertLengthMin(sexp2, 1);
            String head = sexp2.getString(0);
            if (head.equals("assign")) {
                stmt = parseAssignment(sexp2);
            } else if (head.equals("if")) {
                stmt = parseConditional(sexp2);
            } else if (head.equals("for")) { // this may not be standard
                stmt = parseLoop(sexp2);
            } else if ((stmt = fact.parseExtendedStatement(head, sexp2, this)) == null) {
                throw errorUnrecognized(head);
            }

            statements.add(stmt);
        }

        Program prog = fact.newProgram(statements);
        setContext(oldContext);
        return prog;
    }

    //------------------------------------------------------------------------------
    public Term parseHeadedTerm(String head, String context,
                                SList sexp, boolean allowEmpty, boolean allowMore)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext(context);
        // With allowEmpty an empty list gives null instead of an error. The context parameter here
        // hides the field of the same name.
        if (allowEmpty && sexp.size() == 0) {
            setContext(oldContext);
            return null;
        }
        assertHead(sexp, head);
        Term term = parseTerm((SValue) sexp.get(1));
        // Without allowMore the list must be exactly (head term).
        if (!allowMore) {
            assertLength(sexp, 2);
        }
        setContext(oldContext);
        return term;
    }

    //------------------------------------------------------------------------------
    public Assignment parseAssignment(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("assignment");
        assertHead(sexp, "assign");
        // Layout: (assign lvalue value); the value may be a choose expression.
        assertLength(sexp, 3);
        Term lvalue = (Term) parseTerm((SValue) sexp.get(1));
        Value value = parseValue((SValue) sexp.get(2));
        Assignment ass = fact.newAssignment(lvalue, value);
        setContext(oldContext);
        return ass;
    }

    //------------------------------------------------------------------------------
    public Loop parseLoop(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("loop");
        assertHead(sexp, "for");
        // Layout: (for varId term program trailer*); the loop variable must be declared.
        assertLengthMin(sexp, 4);
        Variable var = (Variable) st.getVariable(sexp.getString(1));
        Term term = parseTerm((SValue) sexp.get(2));
        Program prog = parseProgram(sexp.getSList(3));
        Loop loop = fact.newLoop(var, term, prog);
        for (int i = 4; i < sexp.size(); i++) {
            parseTrailing(loop, sexp.getSList(i));
        }
        setContext(oldContext);
        return loop;
    }

    //------------------------------------------------------------------------------
    public Conditional parseConditional(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled()) debug.debug("parseConditional: " + sexp);
        String oldContext = setContext("conditional");
        assertHead(sexp, "if");
        assertLengthMin(sexp, 2);
        // Layout: (if ((pred program)*) [elseProgram]); each branch pair must be exactly two
        // elements.
        SList sexp2 = sexp.getSList(1);
        Vector<Term> preds = new Vector<Term>();
        Vector<Program> progs = new Vector<Program>();
        for (int i = 0; i < sexp2.size(); i++) {
            SList sexp3 = (SList) sexp2.getSList(i);
            if (debug.isDebugEnabled()) debug.debug("parseConditional pred pair: " + sexp3);
            assertLength(sexp3, 2);
            preds.add((Term) parseTerm((SValue) sexp3.get(0)));
            progs.add(parseProgram(sexp3.getSList(1)));
        }
        Program elseProg = null;
        // An else part must be last, and an empty else list counts as no else part.
        if (sexp.size() > 2) {
            assertLength(sexp, 3);
            sexp2 = (SList) sexp.getSList(2);
            if (sexp2.size() > 0) {
                elseProg = parseProgram(sexp2);
            }
        }
        Conditional cond = fact.newConditional(preds, progs, elseProg);
        setContext(oldContext);
        return cond;
    }

    //------------------------------------------------------------------------------
    public Value parseValue(SValue sval)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("value");
        Value value = null;
        if (sval instanceof SList) {
            SList sexp = (SList) sval;
            assertLengthMin(sexp, 1);
            // Only lists headed by "choose" become choices; every other list and every atom is
            // parsed as a term.
            if (sexp.getString(0).equals("choose")) {
                value = parseChoice(sexp);
            }
        }
        if (value == null) value = parseTerm(sval);
        setContext(oldContext);
        return value;
    }

    //------------------------------------------------------------------------------
    public Choice parseChoice(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("choice");
        Choice choice = null;

        assertHead(sexp, "choose");

        Variable var = null;
        Term pred = null;
        // Layout: (choose (varId [pred]) trailer*); with no variable list both the variable and
        // the predicate stay null.
        if (sexp.size() > 1) {
            SList choiceVarList = (SList) sexp.getSList(1);
            if (choiceVarList.size() >= 1)
                var = (Variable) st.getVariable(choiceVarList.getString(0));
            if (choiceVarList.size() >= 2) {
                pred = (Term) parseTerm((SValue) choiceVarList.get(1));
                // The variable list may hold at most the variable and one predicate.
                assertLength(choiceVarList, 2);
            }
        }

        choice = fact.newChoice(var, pred);

        // parse the trailing bits
        for (int i = 2; i < sexp.size(); i++) {
            parseTrailing(choice, sexp.getSList(i));
        }

        setContext(oldContext);
        return choice;
    }

    /**
     * Store and look up the component and handle tables shared with parseCompositeAut; the getters
     * return null for unknown names.
     */
    public void storeComp(String compName, TempComponent tc) {
        compNameToTempComp.put(compName, tc);
    }

    public void storeHandle(String handleName, String compName) {
        handleNameToCompName.put(handleName, compName);
    }

    public TempComponent getTempComp(String compName) {
        return (TempComponent) compNameToTempComp.get(compName);
    }

    public String getCompName(String handleName) {
        return (String) handleNameToCompName.get(handleName);
    }

    // END OF TIOA GRAMMAR


    //------------------------------------------------------------------------------
    public Term parseTerm(SValue sval)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        if (debug.isDebugEnabled())
            debug.debug("parseTerm: " + sval.toString() + ";");
        String oldContext = setContext("term");
        Term term = null;
        // An atom is resolved in the symbol table: a variable gives a reference, an operator gives
        // an application with no arguments, and anything else is cast to Sort.
        if (sval instanceof SString) {
            String str = SExp.getString(sval);
            Binding b = st.get(str);
            if (b instanceof Variable) {
                term = fact.newReferenceTerm((Variable) b);
            } else if (b instanceof Operator) {
                term = fact.newApplicationTerm((Operator) b, new Vector<Term>());
            } else {
                term = fact.newReferenceTerm((Sort) b);
            }
        } else if (sval instanceof SList) {
            SList sexp = SExp.getSList(sval);
            assertLengthMin(sexp, 1);
            String head = sexp.getString(0);
            // Layout: (apply opId arg*); arguments are parsed recursively, in order.
            if (head.equals("apply")) {
                assertLengthMin(sexp, 2);
                Operator optor = st.getOperator(sexp.getString(1));
                Vector<Term> opands = new Vector<Term>();
                for (int i = 2; i < sexp.size(); i++) {
                    opands.add(parseTerm((SValue) sexp.get(i)));
                }
                term = fact.newApplicationTerm(optor, opands);
                if (debug.isDebugEnabled()) {
                    debug.debug("result: " + term.getClass().toString() + " " + term + term.hashCode());
                }
            } else if (head.equals("all")) {
                assertLengthMin(sexp, 3);
                Variable var = (Variable) st.getVariable(sexp.getString(1));
                Term term2 = parseTerm((SValue) sexp.get(2));
                term = fact.newForAllTerm(var, term2);
            } else if (head.equals("exists")) {
                assertLengthMin(sexp, 3);
                Variable var = (Variable) st.getVariable(sexp.getString(1));
                Term term2 = parseTerm((SValue) sexp.get(2));
                term = fact.newExistsTerm(var, term2);
            } else if (head.equals("lit")) {
                // Layout: (lit sortId number); the number is cast to int, so any fraction is
                // dropped.
                assertLengthMin(sexp, 3);
                Sort sort = st.getSort(sexp.getString(1));
                int val = (int) sexp.getNumber(2);
                term = fact.newLiteralTerm(sort, val);
            } else if (head.equals("const")) {
                // Parses element 1 and marks the result constant; any further elements are not
                // read.
                term = parseTerm((SValue) sexp.get(1));
                term.setConstant();
            } else {
                throw new ILParseException("error parsing term: \"" + head + "\" is unknown");
            }
        } else {
            // A value that is neither an atom string nor a list, for example a bare number, is not
            // a term.
            throw new ILException("error parsing term: " + sval.toString() + " is not a term");
        }
        setContext(oldContext);
        return term;
    }


    //------------------------------------------------------------------------------
    public ForClause parseForClause(SList sexp)
            throws ILException, SExpException, IOException {
        //------------------------------------------------------------------------------
        String oldContext = setContext("for clause for " + context);
        // Layout: (for (varId*) [whereClause]), at most three elements.
        assertHead(sexp, "for");
        assertLengthMin(sexp, 2);
        SList sexp2 = sexp.getSList(1);
        Vector<Variable> vars = new Vector<Variable>();
        // Each bound name must be a declared variable.
        for (int i = 0; i < sexp2.size(); i++) {
            vars.addElement((Variable) st.getVariable(sexp2.getString(i)));
        }
        Term where = null;
        if (sexp.size() >= 3) {
            where = parseHeadedTerm("where",
                    "where clause for " + oldContext,
                    sexp.getSList(2), false, false);
            assertLength(sexp, 3);
        }
        ForClause forClause = fact.newForClause(vars, where);
        setContext(oldContext);
        return forClause;
    }

    //******************************************
    // Other Stuff
    //******************************************

    //------------------------------------------------------------------------------
    /**
     * Note: this has defaults, but they will be overwritten by those
     * from particular specs.
     */
    public void putSym(SymbolTable st, Binding b)
            throws NameCollisionException {
        //------------------------------------------------------------------------------
        try {
            // A successful lookup means the id is already bound, so the new binding replaces it
            // after a warning and the later definition wins; a LookupException means the id is new
            // and it is added.
            @SuppressWarnings("unused")
            Binding b2 = st.get(b.getId());
            warn("repeated definition of binding " + b.getId() + " (" + b.getName() + ")");
            st.replace(b);
        } catch (LookupException e) {
            st.put(b);
        }
    }

    /**
     * Returns the spec while it is still being built, or null before parseSpec runs.
     */
    public Spec getSpecInProgress() {
        return spec;
    }

    /**
     * Created in the constructor and used as the sort of every dummy variable.
     */
    private Sort universalSort;

    //******************************************************************************
    // MAIN CLASS
    //**************************************************************************

    public static void main(String[] args) {
        // Arguments: an optional input file, and a second argument "d" to turn on debug logging.
        if (args.length > 1 && args[1].equalsIgnoreCase("d"))
            Logger.setupLogs(Logger.DEBUG);
        else
            Logger.setupLogs(Logger.INFO);

        try {

            // Reads from standard input when no file is given.
            InputStream in = System.in;
            if (args.length != 0) {
                in = new FileInputStream(new File(args[0]));
            }
            System.err.print("Parsing...");
            // Warnings are turned on for the command-line run.
            ILParser parser = new ILParser(new InputStreamReader(in), true);
            Spec spec = parser.getSpec();
            System.err.println("done");
            System.err.println("Unparsing into s-expressions");
            // Round trip: the parsed spec is turned back into an s-expression and printed to
            // standard output, while progress messages go to standard error.
            SValue v = spec.toSValue();
            PrintWriter pw = new PrintWriter(System.out);
            iprinter ip = new iprinter(pw);
            v.print(ip);
            ip.flush();
            System.err.println("done");
        } catch (ILParseException e) {
            e.printStackTrace();
            // The attached throwable, if any, is printed after the parse exception's own trace.
            Throwable f = e.getPiggyback();
            if (f != null) {
                System.err.println("piggyback: ");
                f.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
