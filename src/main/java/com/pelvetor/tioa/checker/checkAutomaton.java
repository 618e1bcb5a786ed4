/*
 * Type-checks automaton definitions and the statements inside them, reporting problems through
 * error.msg and node statuses. def is the entry point: it checks imports, then the formals through
 * checkAutomatonFormals, which declares the automaton sort, the _States and _Param sorts and the
 * state and parameter variables. It then hands the body to checkComposition or
 * checkBasicAutomaton. The instance methods check programs recursively (assignments, choose,
 * loops, conditionals, fire and follow invocations) against a BitSet of variable kinds that terms
 * may use, and several of them add bits to that caller-owned BitSet. All declarations go into the
 * shared static symbol table. Checks that look up actions, trajectories or the schedule read
 * basicBody, and choose checking relies on lastChoiceSort and currentTrans being set correctly
 * around it.
 */
package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.automaton.action;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.operator;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.sortTuple;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.parser.Node;
import com.pelvetor.tioa.parser.actionNode;
import com.pelvetor.tioa.parser.assignmentNode;
import com.pelvetor.tioa.parser.automatonDefNode;
import com.pelvetor.tioa.parser.basicAutomatonNode;
import com.pelvetor.tioa.parser.builtIns;
import com.pelvetor.tioa.parser.chooseNode;
import com.pelvetor.tioa.parser.conditionalNode;
import com.pelvetor.tioa.parser.detChoiceNode;
import com.pelvetor.tioa.parser.detFireNode;
import com.pelvetor.tioa.parser.detFollowNode;
import com.pelvetor.tioa.parser.detScheduleNode;
import com.pelvetor.tioa.parser.detWhileNode;
import com.pelvetor.tioa.parser.detYieldNode;
import com.pelvetor.tioa.parser.fieldNode;
import com.pelvetor.tioa.parser.formalNode;
import com.pelvetor.tioa.parser.invocationNode;
import com.pelvetor.tioa.parser.loopNode;
import com.pelvetor.tioa.parser.ltoken;
import com.pelvetor.tioa.parser.nameNode;
import com.pelvetor.tioa.parser.operatorNode;
import com.pelvetor.tioa.parser.programNode;
import com.pelvetor.tioa.parser.shorthandNode;
import com.pelvetor.tioa.parser.signatureNode;
import com.pelvetor.tioa.parser.simFireNode;
import com.pelvetor.tioa.parser.simFollowNode;
import com.pelvetor.tioa.parser.simSubNode;
import com.pelvetor.tioa.parser.sortNode;
import com.pelvetor.tioa.parser.specs;
import com.pelvetor.tioa.parser.statementNode;
import com.pelvetor.tioa.parser.statesNode;
import com.pelvetor.tioa.parser.termNode;
import com.pelvetor.tioa.parser.trajectoryNode;
import com.pelvetor.tioa.parser.transitionNode;
import com.pelvetor.tioa.parser.valueNode;
import com.pelvetor.tioa.parser.variableNode;
import com.pelvetor.tioa.util.StringOps;
import com.pelvetor.tioa.util.error;
import com.pelvetor.tioa.util.location;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

public class checkAutomaton extends Check 
{
    /**
     * The one symbol table from symTable.get(), shared by instance and static checks, so names
     * declared while checking formals are visible to the later body and program checks.
     */
    protected static symTable syms = symTable.get();
    /**
     * Definition being checked; set once by the constructor.
     */
    protected automatonDefNode ad;
    /**
     * Body searched by the action, trajectory and schedule checks; they dereference it without a
     * null test, so it must be assigned before any of them runs.
     */
    protected basicAutomatonNode basicBody;

    /**
     * When non-null, checkChoose records choice variables on this transition and may clear its
     * choicesAllNamed and chooseVarsUnique flags.
     */
    protected transitionNode currentTrans = null;
    protected HashSet<variableNode> modifiedVars = null;

    /**
     * Sort that yields must have inside the det-choice body of the choose being checked. It is
     * non-null only while that body is checked, which is how checkChoose detects nesting.
     */
    protected sortNode lastChoiceSort = null;

    /**
     * Only stores the definition; symbols are declared later by checkAutomatonFormals.
     */
    protected checkAutomaton(automatonDefNode a)
    {
        ad = a;
    }

    /**
     * Any status other than UNCHECKED returns true at once, so a definition is checked at most
     * once per run. Because of &=, every import is checked even after one fails, and all of their
     * errors are reported.
     */
    public static boolean def(automatonDefNode ad)
    {
        if (ad.status() != Node.status.UNCHECKED) return true;

        boolean ok = true;
        for (int i = 0; i < ad.nImports(); i++) 
            ok &= checkVocab.checkVocabRef(ad.imports(i));

        checkAutomaton check = new checkAutomaton(ad);

        // Check the automaton's formal parameters
        ad.setStatus(Node.status.CHECKING_SYMBOLS);
        // Status stays CHECKING_SYMBOLS until setFinalStatus, so findAutomaton reports any
        // reference that arrives meanwhile as a self-reference.
        ok &= check.checkAutomatonFormals();
        // A failure in imports or formals stops here, before the body checks, which rely on the
        // sorts and variables declared from the formals.
        if (!ok) return ad.setFinalStatus(false);

        // Check the body of the automaton
        if (ad.isComposite())
            ok &= checkComposition.now(ad);
        else
            ok &= checkBasicAutomaton.now(ad);
        ok &= !check.errors();
        // Only a definition that passed every check is converted to its abstract form.
        if (ok) ad.makeAbstract();
        return ad.setFinalStatus(ok);
    }

    /** Check the formal parameters of an automaton, basic or composite,
    * and declare the types and variables derived from them.
    */
    public boolean checkAutomatonFormals()
    {
        // Make automaton name into a type and declare it
        sortNode autSortNode = new sortNode(ad.name(), ad.scope()).restrict();
        // Declaring fails if the name is already taken. A name that builtIns knows as a vocabulary
        // is rejected too. Checking continues after the message so later errors still surface.
        if (!syms.declare(autSortNode) ||
            builtIns.getVocab(ad.name().toString(),0) != null)
            error.msg(ad.name(),"automaton "+ad.name()+
                " cannot have the same name as a type");

        // Make _States into a type constructor over the automaton and its type parameters
        int nTypeParams = 0;
        // Type formals are counted first to size subsorts: slot 0 holds the automaton sort, then
        // one slot per TYPE formal in order. For A(T: Type, n: Int, U: Type) the array is [A, T,
        // U], length 3.
        for (int i = 0; i < ad.nFormals(); i++)
            if (ad.formal(i).kind() == formal.kind.TYPE)
                nTypeParams++;

        sortNode[] subsorts = new sortNode[nTypeParams + 1];
        subsorts[0] = autSortNode;

        int j = 1;
        for (int i = 0; i < ad.nFormals(); i++) {
            formalNode f = ad.formal(i);
            if (f.kind() == formal.kind.TYPE) {
                // A predefined sort used as a type formal is reported and marked BAD, but the code
                // below still fills its subsorts slot, so j ends at nTypeParams + 1 and no slot
                // stays null.
                if (builtIns.isSort(f.type().id().toString())) {
                    error.msg(f.type(), 
                        "can't use predefined type "+
                        f.type()+" as a formal parameter");
                    f.setStatus(Node.status.BAD);
                    f.type().setStatus(Node.status.BAD);
                } else {
                    syms.declare(f.type());
                    f.setStatus(Node.status.OK);
                    f.type().setStatus(Node.status.OK);
                }
                sortNode sn = new sortNode(f.type().id());
                subsorts[j++] = sn;
                syms.declare(sn);
            }
        }
        // Builds _States over the automaton and its type formals, e.g. _States(A, T, U); its
        // constructor is declared before the sort itself.
        sortNode statesSort = new sortNode(
            new ltoken("_States", 
                new location("CONSTRUCTED", 0, 0, 0, 0),
                ad.scope()),
                subsorts
            );
        syms.declare(statesSort.constructor());        

        // Declare the states variable and its primed form
        syms.declare(statesSort);
        // Both variables are named after the automaton, the primed one with an apostrophe appended
        // (A and A'), and both get the _States sort.
        variableNode statesVar = new variableNode(ad.name(), statesSort);
        variableNode primedStatesVar = new variableNode(
            ad.name().toString() + "'", statesSort, ad.scope());

        // Kinds 3 and 4 are passed with no operator, which checkVar requires for these kinds.
        checkVar(3, statesVar, null, true);
        checkVar(4, primedStatesVar, null, true);
        ad.statesVar(statesVar);
        ad.primedStatesVar(primedStatesVar);

        // Declare paramVar
        sortNode[] vec = new sortNode[1];
        vec[0] = autSortNode;
        // _Param(A) has the automaton sort as its only subsort; the parameter variable is also
        // named after the automaton and declared with kind 20.
        sortNode paramSort = new sortNode(
            new ltoken("_Param", 
                new location("CONSTRUCTED", 0, 0, 0, 0),
                ad.scope()),
                vec
            );
        syms.declare(paramSort.constructor());        
        syms.declare(paramSort);
        variableNode paramVar = new variableNode(ad.name(), paramSort);
        checkVar(20, paramVar, null, true);
        ad.paramVar(paramVar);

        // Declare the other formals and remember them
        for (int i = 0; i < ad.nFormals(); i++) {
            formalNode f = ad.formal(i);
            switch (f.kind()) {
            case TYPE: break;                       // Already done
            case TYPECON: break;                    // Not allowed yet
            case VAR: {// Make sure the formal's type exists
                    // checkSort.now returns null when the sort fails to check; in that case
                    // nothing is declared and the formal's status is left unchanged.
                    if (f.kind() != formal.kind.VAR ||
                       (checkSort.now(f.sort()) != null)) {
                        // Make a dummy operator from terms to f
                        operatorNode op = new operatorNode(
                            new nameNode(9, f.var().id()),
                            new signatureNode(paramSort, f.var().sort())
                        );
                        // Each value formal becomes an operator from the _Param sort to the
                        // formal's sort, named after the formal. The variable is then declared
                        // with that operator as kind 1, tying its value to the parameter.
                        syms.declare(op);
                        // Declare the variable
                        checkVar(1, 
                                 f.var(), op.makeAbstract(), true);
                        f.setStatus(Node.status.OK);
                        f.var().setStatus(Node.status.OK);
                    }
                }
                break;
            default: throw new InternalError("checkAutomaton.checkAutomatonFormals");
            }
        }

        // Check the where clause
        if (ad.where() != null)
            checkTerm.boolSort(ad.where());

        // The result comes from errors() rather than from the individual check results above,
        // including the where clause.
        return !errors();
    }

    /** If an automaton is actually needed as an actual,
    * get it and check it, or else have it checked.
    */
    protected static automatonDefNode findAutomaton(ltoken name)
    {
        // Lookup is by the name's string. A missing definition is reported here, before any status
        // is consulted.
        automatonDefNode aNode = specs.getAutomaton(name.toString());
        if (aNode == null) {
            error.msg(name, "couldn't find definition for automaton " + name);
            return null;
        }

        // An unchecked definition is checked now, so its status reflects that check when the
        // switch below reads it.
        if (aNode.status() == Node.status.UNCHECKED) {
            def(aNode);
        }
        switch (aNode.status()) {
        // Missing and unparsable definitions are marked bad after the message.
        case MISSING: 
            error.msg(name, "couldn't find definition for automaton "+name);
            aNode.setBadStatus();
            return null;
        case UNPARSABLE:
            error.msg(name, "couldn't parse definition for "+name);
            aNode.setBadStatus();
            return null;
        // Still CHECKING_SYMBOLS means def is active for this very definition, so the reference is
        // circular.
        case CHECKING_SYMBOLS:
            error.msg(name, "reference to automaton within its own definition");
            return null;
        case BAD:
            error.msg(name, "reference to automaton "+name+" with errors");
            return null;
        case OK: 
            return aNode;
        default:
            throw new InternalError("checkAutomaton.findAutomaton");
        }
    }
    /*=========================STATE============================*/
    /* 
     * Convert states$ to a fieldNode and shorthand so we can 
     * access definitions of its components.  E.g.,
     *
     * shorthand states =
     * --| a = states$.a;
     * --| b = states$.b;
     * --| states$ = _States(a, b);
     *
     */   
    protected boolean makeStateTuple(automatonDefNode ad, 
                                     variableNode[] stateVars,
                                     variableNode[] primedStateVars)
    {
        // Each state variable becomes a field with its own sort and scope, in declaration order,
        // so field i of the tuple corresponds to stateVars[i].
        boolean ok = true;
        Vector<fieldNode> stateFields = new Vector<fieldNode>(stateVars.length);
        for (int i = 0; i < stateVars.length; i++) {
            fieldNode fn = new fieldNode(stateVars[i].id(),
                                         stateVars[i].sort());
            fn.setScope(stateVars[i].scope());
            stateFields.addElement(fn);
        }
        shorthandNode sNode = new shorthandNode(stateFields);
        // Without fields to take a scope from, the tuple's operators go in the states variable's.
        if (stateVars.length == 0) sNode.setScope(ad.statesVar().scope());
        // The shorthand is checked against the _States sort of the states variable, which is where
        // the component operators come from.
        ok &= checkShorthand.now(ad.statesVar().sort(), sNode, false);
        // primedStateVars must have at least as many entries as stateVars and be paired by index.
        // With state variables a and b, a and a' are declared with operator 0 and b and b' with
        // operator 1, as kinds 5 and 6.
        for (int i = 0; i < stateVars.length; i++) {
            operator op = ((sortTuple)sNode.makeAbstract()).get(i);
            ok &= checkVar(5, stateVars[i], op, true);
            ok &= checkVar(6, primedStateVars[i], 
                           op, true);
        }
        return ok;
    }

    /*=======================LOCAL===============================*/
    /* 
     * Convert localState to a shorthand so we can access 
     * components directly.  E.g.,
     *
     * shorthand LS =
     * --|  k = localState.k;
     * --|  l = localState.l;
     * --| localState = Local(j,k,l);
     *
     * @return true if the declaration succeeds
     */   
    protected static boolean makeLocalTuple(automatonDefNode ad,transitionNode tn)
    {
        // Mirrors makeStateTuple for a transition's locals: fields come from tn.local(i), the
        // tuple sort is the locals variable's sort, and local(i) and primedLocal(i) share operator
        // i as kinds 10 and 11.
        boolean ok = true;
        Vector<fieldNode> localFields = new Vector<fieldNode>(tn.nLocals());
        for (int i = 0; i < tn.nLocals(); i++) {
            fieldNode fn =
                new fieldNode(tn.local(i).id(), tn.local(i).sort());
            fn.setScope(tn.local(i).scope());
            localFields.addElement(fn);
        }
        sortNode sNode = tn.localsVar().sort();
        shorthandNode shNode = new shorthandNode(localFields);
        ok &= checkShorthand.now(sNode, shNode, false);
        for (int i = 0; i < tn.nLocals(); i++) {
            operator op = ((sortTuple)shNode.makeAbstract()).get(i);
            ok &= checkVar(10, 
                           tn.local(i), op, true);
            ok &= checkVar(11, 
                           tn.primedLocal(i), op, true);
        }
        return ok;
    }

    /*=========================SYMBOL===========================*/
    protected static boolean checkVar(int k, 
                                      variableNode vn, 
                                      operator op,
                                      boolean declare)
    {
        // A variable already found in the table is a clash. Otherwise the new variable's kind is
        // set even when declare is false, in which case nothing is added to the table.
        variableNode dec = syms.find(vn);
        if (dec == null) {
            vn.setKind(k);
            if (declare) {
                // Kinds 1, 5, 6, 10 and 11 are declared together with their operator; every other
                // kind must come with a null operator or an InternalError is thrown.
                if (k == 5 ||
                    k == 6 ||
                    k == 10 ||
                    k == 11 ||
                    k == 1)
                    syms.declareVarWithOp(vn, op);
                else if (op != null) 
                    throw new InternalError(
                        "checkAutomaton.checkVar");
                else 
                    syms.declare(vn);
            }
            return true;
        }
        // The message depends on whether the existing symbol has the same kind ("duplicate state:
        // x") or a different one ("x already used as a ..."). The new variable is marked bad and
        // its kind is not set.
        if (dec.kind() == k)
            error.msg(vn.id(), 
                      "duplicate "+variable.kindAsString(dec.kind())+
                      ": "+vn.id());
        else 
            error.msg(vn.id(), vn.id() +
                " already used as "+
                StringOps.addArticle(
                    variable.kindAsString(dec.kind())));
        vn.setBadStatus();
        return false;
    }

    /*=========================PROGRAM=========================*/
    /** Check an assignment statement.
    * @param kinds is the set of kinds of variables that may be read and
    * written in the assignment.
    */
    protected boolean checkAssignment(assignmentNode assig, BitSet kinds)
    {
        boolean ok = true;

        termNode lhs = assig.lhs(); 

        // Check the rhs
        if (assig.rhs().isTerm()) {
            // The kinds check runs only if the type check passed (ok ? … : false), which avoids
            // follow-on messages for a term that already failed.
            ok &= checkTerm.assignable(lhs, assig.rhs().term());
            ok &= ok ? checkTerm.theseKinds(assig.rhs().term(), kinds) : false;
        } else {
            // The same BitSet is passed as both lhs and rhs kinds, so the bit 12 that checkChoose
            // sets also lands in kinds and stays set for later statements checked with it.
            ok &= checkChoose(assig.lhs(), assig.rhs().choose(), kinds, kinds);
        }

        // An lhs whose own check did not end OK returns false here without marking the assignment
        // bad.
        if (lhs.status() != Node.status.OK) return false;   // Can't figure out lhs
        ok &= ok ? checkTerm.theseKinds(lhs, kinds) : false;
        // checkLValue runs only when everything else passed; a null result means the lhs cannot be
        // assigned.
        variableNode v = ok ? checkLValue(lhs, assig.isInSchedule()) : null;
        ok &= (v != null);
        if (!ok) assig.setBadStatus();
        return ok;
    }

    protected boolean checkChoose(termNode lhs, chooseNode cn, 
                                  BitSet lhsKinds, BitSet rhsKinds)
    {
        boolean ok = true;
        // Kind 12 is the kind checkChoose gives the choice variable, so adding it lets the where
        // clause and the choice body refer to that variable. The bit is added to the caller's
        // BitSet.
        rhsKinds.set(12);
        variableNode vn = cn.var();
        detChoiceNode dcn = cn.ndr();

        // Deal with weird choice constructs like
        //     x := choose y in b .. choose z in f end 
        // where nested choose NYI
        if (lastChoiceSort != null) {
            error.msg(cn, "choose statements may not be nested");
            cn.setBadStatus();
            return false;
        }
        
        // With no bound variable, the result type can only come from the lhs, so an lhs with no
        // single sort is an error. The transition is noted as having an unnamed choice.
        if (vn == null) {
            // vn is not declared
            ok &= checkTerm.someSort(lhs);
            if (currentTrans != null) currentTrans.choicesAllNamed = false;
            if (lhs.sort() == null) {
                error.msg(cn, "ambiguous type for choice");
                cn.setBadStatus();
                return false;
            }
        } else {
            // A bound variable written without a type takes the lhs sort. A new variable node
            // replaces the old one in the choose, and that new node is the one declared and
            // recorded below.
            if (vn.sort() == null) { 
                // Type checking of lhs left it ambiguous, 
                // but we need to know the type of the result.
                ok &= checkTerm.someSort(lhs);      // Determine the type
                if (lhs.sort() == null) {
                    error.msg(cn, "ambiguous type for choice");
                    cn.setBadStatus();
                    return false;
                }
                vn = new variableNode(vn.id(), 
                                      new sortNode(lhs.sort(), vn.scope()));
                cn.setVar(vn);
            } else {
                // vn is declared
                ok &= checkTerm.thisSort(lhs, vn.sort());
            }

            // Check the bounding variable
            if (checkSort.now(vn.sort()) == null) {
                cn.setBadStatus();
                return false;
            }
            // Lhs kinds are checked only in this named-variable branch, and only if the earlier
            // checks passed.
            ok &= ok ? checkTerm.theseKinds(lhs, lhsKinds) : false;
            // The choice variable is declared as kind 12; its checkVar result is not folded into
            // ok.
            checkVar(12, vn, null, true);
            // Record the choice variable; a repeated name makes the
            // transition's choice variables non-unique
            if (currentTrans != null) {
                // chooseVars is keyed by name, so only the first variable of a given name is kept;
                // a later one with the same name just clears chooseVarsUnique.
                if (currentTrans.chooseVars.containsKey(vn.id()))
                    currentTrans.chooseVarsUnique = false;
                else
                    currentTrans.chooseVars.put(vn.id(), vn);
            }

            if (cn.where() != null) {
                ok &= checkTerm.boolSort(cn.where());
                ok &= ok ? checkTerm.theseKinds(cn.where(), rhsKinds) : false;
            }
        }

        // The body's yields are checked against lastChoiceSort. For x := choose y: Nat …, that is
        // y's sort; for a raw choose it is a copy of x's sort.
        if (dcn != null) {
            // Save choice sort status in case choices are nested
            if (vn != null) {
                lastChoiceSort = vn.sort();
            } else {// Raw choose, so var should have same type as type of lhs
                lastChoiceSort = new sortNode(lhs.sort(), lhs.scope());
            }
            if (dcn.yield() != null) {
                ok &= checkDetYield(dcn.yield(), rhsKinds);
            } else {
                ok &= checkProgram(dcn.program(), rhsKinds);
            }
        }
        // Every early return above happens before lastChoiceSort is set, so it is reset to null on
        // every path that set it. A later, separate choose is therefore not taken as nested.
        lastChoiceSort = null;

        if (!ok) cn.setBadStatus();
        return ok;
    }

    /** See if tn is a legitimate lvalue.
    * @param inSchedule -- whether tn sits in a schedule block.  It is
    * possible to assign to a variable in a schedule block that isn't
    * assignable at other times.
    * @return the variable node of the variable actually being changed or
    * null if tn is not a legitimate lvalue.
    */
    protected variableNode checkLValue(termNode tn, boolean inSchedule)
    {
        // Dispatches on the term's kind: 0 is an application, 1 a quantified term, 2 a name; any
        // other kind is an internal error.
        switch (tn.kind()) {        
        case 0: {
                operator op = tn.makeAbstract().op();
                termNode head = tn.arg(0);
                sort headSort = head.makeAbstract().sort();
                // An application is assignable only through its first argument. That is when its
                // operator kind is 9, or when the kind is 4 on a head whose sort has subsorts and
                // an Array or Map constructor. In those cases the head is checked recursively, so
                // an element of an assignable array is assignable.
                if (op.opKind() == 9 ||
                    (op.opKind() == 4 && headSort.nSubsorts() != 0 &&
                    (headSort.constructor().id().equals("Array") ||
                        headSort.constructor().id().equals("Map"))))
                    // Check the head of tn
                    return checkLValue(head, inSchedule);
                else {
                    // Can't change the variable or constant itself
                    error.msg(tn.id(), "illegal lvalue");
                    tn.setBadStatus();
                    return null;
                }
            }
        case 1: {
                error.msg(tn,"cannot assign to a quantified term");
                tn.setBadStatus();
                return null;
            }
        case 2: {
                // If there is a variable declared with that name, then it is assignable
                nameNode name = tn.id();
                tn.makeAbstract().sort();
                variableNode vn = null;
                boolean valid = false;
                // Scans the variables matching the name in its scope and stops at the first
                // acceptable one. In a schedule block the name and sort must match and the kind
                // must be 17. Outside one only the kind is compared, and 8, 3, 10 or 5 are
                // accepted.
                Enumeration<variableNode> vars = 
                    syms.matchingVars(name.string(), name.scope());
                while (!valid && vars.hasMoreElements()) {
                    vn = vars.nextElement();
                    if ((name.string().equals(vn.id().toString()) &&
                        tn.makeAbstract().sort().equals(vn.sort().makeAbstract()) &&
                        inSchedule && vn.kind() == 17) ||
                        (!inSchedule && 
                            (vn.kind() == 8 ||
                             vn.kind() == 3 ||
                             vn.kind() == 10 ||
                             vn.kind() == 5)))
                        valid = true;
                }
                if (!valid) {
                    String msg = "cannot assign to ";
                    // vn is still null only when no variable matched the name at all, so the
                    // message calls it a constant.
                    if (vn == null) msg += "constant ";
                    msg += tn.id() + " ";
                    if (inSchedule) msg += "in schedule block";
                    error.msg(tn.id(), msg);
                    tn.setBadStatus();
                }
                // When no match is acceptable, this returns the last candidate examined (null if
                // there were none), after reporting the error and marking the term bad.
                return vn;
            }
        default: throw new InternalError("checkBasicAutomaton.checkLValue");
        }
    }

    /** Check a yield against the type of the enclosing choose expression.
    */
    protected boolean checkDetYield(detYieldNode y, BitSet kinds)
    {
        boolean ok = true;

        // The yielded term must have the sort saved by the enclosing checkChoose and use only the
        // permitted kinds.
        ok &= checkTerm.thisSort(y.term(), lastChoiceSort);
        ok &= ok ? checkTerm.theseKinds(y.term(), kinds) : false;
        if (!ok) y.setBadStatus();
        return ok;
    }

    protected boolean checkProgram(programNode program, BitSet kinds)
    {
        boolean ok = true;

        // Every statement is checked even after a failure, so all errors in a block are reported.
        // Fire (6) and follow (8) statements are checked without the kinds set.
        for (int i = 0; i < program.nStatements(); i++) {
            statementNode stmt = program.statement(i);
            switch (stmt.kind()) {
                case 1: 
                    ok &= checkAssignment(stmt.assign(), kinds);
                    break;
                case 2: 
                    ok &= checkLoop(stmt.loop(), kinds);
                    break;
                case 3: 
                    ok &= checkConditional(stmt.cond(), kinds);
                    break;
                case 4: 
                    ok &= checkDetYield(stmt.yield(),kinds);
                    break;
                case 5: 
                    ok &= checkDetWhile(stmt.dwhile(), kinds);
                    break;
                case 6: 
                    ok &= checkDetFire(stmt.fire());
                    break;
                case 7: 
                    ok &= checkSimFire(stmt.simfire(), kinds);
                    break;
                case 8: 
                    ok &= checkDetFollow(stmt.follow());
                    break;
                case 9: 
                    ok &= checkSimFollow(stmt.simfollow(), kinds);
                    break;
                default: throw new InternalError("checkBasicAutomaton.checkProgram");
            }
        }
        if (!ok) program.setBadStatus();
        return ok;
    }

    protected boolean checkLoop(loopNode loop, BitSet kinds)
    {
        boolean ok = true;
        // Kind 13 is the kind given to the loop variable below, so this lets the predicate and
        // body read it. The bit is set on the caller's BitSet.
        kinds.set(13);
        
        if (checkSort.now(loop.var().sort()) == null)
            ok = false;

        loop.var().setKind(13);
        // The bound variable is declared even if its sort failed, so uses of it in the body are
        // not reported as undeclared.
        syms.declareBoundVar(loop.var());              // Allow declaration even
                                                       // if check goes awry

        if (loop.inSet()) {
            // For "for i: Int in S", S must have sort Set[Int], built here from the variable's
            // sort and scope.
            sortNode[] vSort = {loop.var().sort()};
            sortNode setSort = new sortNode("Set", vSort, loop.var().scope());
            ok &= checkTerm.thisSort(loop.term(), setSort);
        } else {//loop.suchThat()
            ok &= checkTerm.boolSort(loop.term());
            ok &= ok ? checkTerm.theseKinds(loop.term(), kinds) : false;
        }

        ok &= checkProgram(loop.program(), kinds);

        if (!ok) loop.setBadStatus();
        return ok;
    }

    protected boolean checkConditional(conditionalNode cond, BitSet kinds)
    {
        boolean ok = true;
        // Each guard must be boolean and use only permitted kinds before its branch is checked.
        // The else clause is checked after all guards.
        for (int i = 0; i < cond.nIfs(); i++) {
            ok &= checkTerm.boolSort(cond.predicate(i));
            ok &= ok ? checkTerm.theseKinds(cond.predicate(i), kinds) : false;
            ok &= checkProgram(cond.thenClause(i), kinds);
        }
        ok &= checkProgram(cond.elseClause(), kinds);
        if (!ok) cond.setBadStatus();
        return ok;
    }

    protected boolean checkDetWhile(detWhileNode w, BitSet kinds)
    {
        boolean ok = true;
        // Predicate and body are both checked even when the predicate fails.
        ok &= checkTerm.boolSort(w.pred());
        ok &= ok ? checkTerm.theseKinds(w.pred(), kinds) : false;
        ok &= checkProgram(w.program(), kinds);
        if (!ok) w.setBadStatus();
        return ok;
    }

    protected boolean checkDetFire(detFireNode f)
    {
        boolean ok = true;
        // A fire with no action name has nothing to resolve and passes.
        if (f.name() == null) return true;

        // Only the body's own actions are searched; a null kind on the fire would match any action
        // of that name.
        int actionIndex = findAction(f.name(), f.kind(), basicBody.nActions());
        if (actionIndex < 0) {
            error.msg(f.name(),
                action.kind2String(f.kind()) +
                " action "+f.name() +
                " not in automaton's signature");
            return false;
        } else {
            actionNode aNode = basicBody.action(actionIndex);

            transitionNode tNode = getTransitionForCase(
                f.name(), aNode, f.caseName());

            // A null transition was already reported by getTransitionForCase, and ok stays
            // unchanged in that case.
            if (tNode != null) {
                ok &= checkInvocation(tNode, f);
                f.setTransition(tNode);
            }
        }   
        if (!ok) f.setBadStatus();
        return ok;
    }

    protected boolean checkDetFollow(detFollowNode f)
    {
        boolean trajFound = false;
        int i;
        // Takes the first trajectory of that name; a missing one is reported, but the duration is
        // still checked so its errors show too.
        for (i = 0; !trajFound && i < basicBody.nTrajectories(); i++) {
            if (basicBody.trajectory(i).name().equals(f.name())) {
                f.setTrajectory(basicBody.trajectory(i));
                trajFound = true;
            }
        }
        if (!trajFound) error.msg(f.name(),
                                  "undefined trajectory " + f.name());
        // Allow error and still continue with additional checks
        boolean ok = trajFound;

        // The duration must have one of these two predefined sorts.
        sortNode[] goodSorts = {
            predefined.augmentedRealSort, predefined.realSort
        };
        ok &= checkTerm.someSort(f.howLong(), goodSorts);
        return ok;
    }
    
    protected boolean checkSchedule()
    {
        boolean ok = true;
        detScheduleNode schedule = basicBody.schedule();
        if (schedule == null) return true;
        // Schedule states are checked first and declared as kind 17, which is the kind checkLValue
        // lets a schedule block assign. The program is checked only if it has statements.
        if (schedule.states() != null)
            ok &= checkNDRStates(schedule.states(), ad);
        if (schedule.program() != null && schedule.program().nStatements() != 0)
            ok &= checkProgram(schedule.program(), variable.scheduleKinds());
        if (!ok) schedule.setBadStatus();
        return ok;
    }

    protected boolean checkSimFire(simFireNode f, BitSet kinds)
    {
        boolean ok = true;
        
        actionNode act = findAction(basicBody, f.name(), f.kind());
        if (act == null) {
            error.msg(f.name(),
                action.kind2String(f.kind()) +
                " action "+f.name()+" not in automaton's signature");
            f.setBadStatus();
            return false;
        } else {
            // Transition selection follows the same case rules as det fire; a null transition
            // leaves ok unchanged.
            transitionNode tNode = getTransitionForCase(f.name(), act, f.caseName());

            if (tNode != null) {
                ok &= checkInvocation(tNode, f);
                f.setTransition(tNode);
            }
        }
        
        // Check that each sub names a local variable of the specification transition.
        for (int i = 0; i < f.nSubs(); i++) {
            simSubNode sub = f.sub(i);
            variableNode var = sub.specVar();
            termNode term = sub.proofval();
            variableNode foundVar = f.matchVar(sub);
            // Check that a match was found.
            if (foundVar == null) {
                error.msg(var, "local variable "+var.id()+" not found in "+
                          "specification transition "+f.getTransName());
                f.setBadStatus();
                return false;
            }
            // Check the term's types and kinds.
            kinds.set(18);
            ok &= checkTerm.thisSort(term, foundVar.sort());
            ok &= ok ? checkTerm.theseKinds(term, kinds) : false;
        }
        
        if (!ok) f.setBadStatus();
        return ok;
    }

    /**========================== TRANSITIONS =========================*/
    protected int findAction(ltoken name, action.kinds k, int n)
    {
        // Find the action
        for (int i = 0; i < n; i++) {
            actionNode aNode = basicBody.action(i);
            if (name.equals(aNode.name()) && (k == aNode.kind() || k == null))
                return i;
        }
        return -1;
    }

    /** 
     * Get the transition that is used in an invocation.
     * It must match the case, if there are cases
     */
    protected transitionNode getTransitionForCase(ltoken name,
                                                  actionNode act,
                                                  ltoken caseName)
    {
        transitionNode theTransition = null;
        // With a case label, every transition is scanned: two with that label is an error, and
        // none returns null with no message.
        if (caseName != null) {
            Enumeration<transitionNode> e = act.getTransitions();
            while (e.hasMoreElements()) {
                transitionNode t = e.nextElement();
                if (t.caseName() != null && t.caseName().equals(caseName)) {
                    if (theTransition != null) {
                        error.msg(name, "more than one transition matches");
                        return null;
                    }
                    theTransition = t;
                }
            }
            return theTransition;
        } else {
            // Without a case label the action must have exactly one transition; an action with two
            // transitions and no label is reported.
            if (act.nTransitions() != 1) {
                error.msg(name, "more than one transition matches case label");
                return null;
            }
            theTransition=(transitionNode)(act.getTransitions().nextElement());
            return theTransition;
        }
    }
    
    /** 
     * Check that the invocation typechecks correctly
     * Only valid for transitions
     */
    protected boolean checkInvocation(transitionNode tNode, 
                                      invocationNode actuals)
    {
        boolean ok = true;
        // The parameters are the action's formals followed by the transition's locals. With
        // nActuals 2 and nParams 3, two arguments give "too few", plus the hint that locals must
        // be given too.
        int nActuals = tNode.nActuals();
        int nParams = tNode.nParams();
        if (actuals.nActuals() != nParams) {
            String msg = "too " + 
                ((actuals.nActuals() < nParams) ? "few" : "many")
                +" actual parameters for " + tNode.name();
            if (nParams > nActuals && nActuals == actuals.nActuals())
                msg += ".  Need to specify local variables too";
            error.msg(actuals.name(), msg);
            ok = false;
        }
        // Even after a count mismatch, the first min(given, expected) arguments are still
        // type-checked. Index i below nActuals uses action formal i; later indexes use local i -
        // nActuals.
        for (int i = 0; i < actuals.nActuals() && i < nParams; i++) {
            sortNode sn;
            if (i < nActuals)  
                sn = tNode.theAction().formal(i).sort();
            else 
                sn = tNode.local(i - nActuals).sort();
            // Sorts must already have been set on the formals and locals before invocations are
            // checked.
            if (sn == null)
                throw new InternalError("Sort not yet set for node " + tNode);
            ok &= checkTerm.thisSort(actuals.actual(i), sn);
            ok &= ok ? checkTerm.theseKinds(
                            actuals.actual(i), 
                            variable.invocationKinds())
               : false;
        }

        if (!ok) actuals.setBadStatus();
        return ok;
    }
    
    protected boolean checkSimFollow(simFollowNode f, BitSet kinds)
    {
        boolean ok;

        // Find the trajectory
        trajectoryNode traj = checkBasicAutomaton.findTrajectory(basicBody, f.getName());
        ok = (traj != null);
        if (!ok)
            error.msg(f.getName(), 
                      "trajectory " + f.getName() + " not defined");
        else
            f.setTrajectory(traj);

        // Check type of t
        sortNode[] goodSorts = {
                predefined.augmentedRealSort, predefined.realSort, 
                predefined.augmentedRealSortD, predefined.realSortD
        };
        ok &= checkTerm.someSort(f.duration(), goodSorts);

        // The final status is set from ok on the follow node itself, and that result is returned.
        return f.setFinalStatus(ok);
    }

    /**====================== CHUNKS ====================================*/    
    protected static boolean checkNDRStates(statesNode sn, Node ad)
    {
        final BitSet kinds = new BitSet();

        int nVars = sn.nVars();
        // An empty states block has nothing to check and passes.
        if (sn == null || nVars == 0) return true;
        // Only an automaton definition supplies the states sort; for the top level no automaton
        // sort is set.
        if (ad instanceof automatonDefNode) {// Not for the top level
            sn.setAutomatonSort(((automatonDefNode)ad).statesVar().sort());
        }

        boolean ok = true, varsOK = true;
        for (int i = 0; i < nVars; i++) {// Typecheck all but the where
            // Get the two parts of "x select v"
            variableNode var = sn.var(i);
            valueNode value = sn.value(i);

            // A variable whose sort fails is marked bad, along with the block. Its value is
            // skipped, and the failure is kept in varsOK so the other variables are still checked.
            if (checkSort.now(var.sort()) == null) {
                var.setBadStatus();
                sn.setBadStatus();
                varsOK = false;                  // But we can continue
                continue;          
            }

            if (value != null) {
                if (value.isTerm()) {
                    // selectVars can use the selectVar or anything
                    // else that's available at initialization time
                    ok &= checkTerm.thisSort(value.term(), var.sort());
                    ok &= ok ? checkTerm.theseKinds(value.term(),
                                variable.ndrStatesKinds())
                        : false;
                } else {// value.isChoose()
                    error.msg(value, "choose value not allowed in an "
                              +"NDR context");
                }
            }
        } // Let's make sure they're all declared before we check the wheres
        // Declaration comes after every value has been checked and before initially, so initially
        // can refer to any of these variables. Bad variables are not declared.
        for (int i = 0; i < nVars; i++) {
            variableNode var = sn.var(i);

            if (var.status() != Node.status.BAD) {
                ok &= checkVar(17, var, 
                               null, true);

            }
        }
        if (sn.initially() != null) {
            ok &= checkTerm.boolSort(sn.initially());
            ok &= ok ? checkTerm.theseKinds(sn.initially(),
                                          variable.ndrStatesKinds()) : false;
        } 
        // A bad states block also marks the owning node bad.
        if (sn.status() == Node.status.BAD)
            ad.setBadStatus();
        else // ok might be false
            sn.setStatus(ok ? Node.status.OK : Node.status.OK);
        // Success needs both valid variable sorts and passing value, declaration and initially
        // checks.
        if (ok && varsOK)
            return true;
        else
            return false;
    }

    /**
     * Same matching rule as the index-based findAction, but it searches all of the body's actions
     * and returns the node, or null.
     */
    protected static actionNode findAction(basicAutomatonNode basicBody, 
                                          ltoken name, action.kinds k)
    {
        // Find the action
        for (int i = 0; i < basicBody.nActions(); i++) {
            actionNode aNode = basicBody.action(i);
            if (name.equals(aNode.name()) && (k == aNode.kind() || k == null))
                return aNode;
        }

        return null;
    }

    /**
     * Returns the first trajectory whose name equals the token, or null when none does.
     */
    protected static trajectoryNode findTrajectory(
        basicAutomatonNode basicBody, ltoken name)
    {
        for (int i = 0; i < basicBody.nTrajectories(); i++) {
            trajectoryNode n = basicBody.trajectory(i);
            if (name.equals(n.name())) return n;
        }
        return null;
    }    
}
