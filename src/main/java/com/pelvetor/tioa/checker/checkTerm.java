/*
 * Type-checks parsed terms and resolves each one to a single operator or variable and sort,
 * rewriting every termNode into an abstract term. Each entry point builds a tree of checkTerm
 * objects that mirrors the termNode tree and then runs two passes. annotate works bottom-up and
 * records, for each subterm, every operator, variable and result sort that could fit. disambiguate
 * then works top-down from one chosen sort and picks exactly one candidate per node. The candidate
 * vectors carry state from the first pass to the second, so annotate must succeed on a checker
 * before disambiguate is called on it; theseKinds is separate and inspects an already
 * disambiguated term.
 */
package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.quantifier;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.parser.builtIns;
import com.pelvetor.tioa.parser.ltoken;
import com.pelvetor.tioa.parser.nameNode;
import com.pelvetor.tioa.parser.operatorNode;
import com.pelvetor.tioa.parser.signatureNode;
import com.pelvetor.tioa.parser.sortNode;
import com.pelvetor.tioa.parser.termNode;
import com.pelvetor.tioa.parser.variableNode;
import com.pelvetor.tioa.util.StringOps;
import com.pelvetor.tioa.util.error;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Checker for term quals and ids.
 *
 */
public class checkTerm {

    //------------------
    // STATE
    //------------------

    private termNode theTermNode;
    /**
     * Taken from symTable.get() when the checker is created; findOps, the variable lookups and the
     * declarations made while disambiguating all go through it.
     */
    private symTable syms = symTable.get();

    /**
     * Its length is the node's nArgs(), but the constructor only fills it for kind 0 terms, with
     * one child checker per argument in argument order.
     */
    private checkTerm [] argChecks; // an array -- possibly empty
    /**
     * The body is annotated and later disambiguated with the same sort that is requested for the
     * quantified term itself.
     */
    private checkTerm   subcheckTerm; // null except for quantified terms
    /**
     * annotate fills this through findOps and the built-in constants. A successful
     * disambiguateOpTerm replaces it with a one-element vector holding the chosen operator.
     */
    private Vector<operatorNode> pOps; // a vector of possible operators
    /**
     * For quantified terms these are the candidates for the bound variable, and for zeroary terms
     * the variables the name could denote. disambiguateZeroaryTerm narrows it to one element, and
     * occursFreely relies on that narrowed vector.
     */
    private Vector<variableNode> pVars; // a vector of possible variables
    /**
     * Kept free of duplicates by contains checks. It is the union of the ranges of pOps and the
     * sorts of pVars; a quantified term holds only the predefined bool sort.
     */
    private Vector<sortNode>     pSorts; // a vector of possible sorts

    //------------------
    // CONSTRUCTORS and high level method
    //------------------

    private checkTerm(termNode t) {
        // there's a lot of state in checkTerm, to avoid recomputation
        int arity = t.nArgs();
        theTermNode = t;
        argChecks = new checkTerm [arity];
        pOps = new Vector<operatorNode>();
        pSorts = new Vector<sortNode>();
        pVars = new Vector<variableNode>();
        // Each handled kind leaves the labelled block with break, so only an unknown kind reaches
        // the InternalError. Kind 0 has arguments, kind 1 is a quantified term with a body, and
        // kind 2 is a bare name.
        Term:
        {
            switch (t.kind()) {
              case 0:
                // Child checkers are built recursively here, so the whole checker tree exists
                // before any annotate call.
                for (int i=0; i<arity; i++)
                    argChecks[i] = new checkTerm(t.arg(i));
                break Term;
              case 1:
                subcheckTerm = new checkTerm(t.subterm());
                break Term;
              case 2:
                break Term;
            }
            throw new InternalError("checkTerm constructor");
        }
    }

    /**
     * Returns what setFinalStatus returns, so calls nest, as in
     * tc1.setStatus(tc2.setStatus(false)), which marks both nodes with one value.
     */
    private boolean setStatus(boolean ok) {
        return theTermNode.setFinalStatus(ok);
    }

    // convenient entry to disambiguation

    public static boolean someSort(termNode t) {
        checkTerm tc = new checkTerm(t);
        if (! tc.annotate())
            return tc.theTermNode.setFinalStatus(false);
        // A successful annotate always leaves at least one sort: operator terms fail when pOps is
        // empty, zeroary terms fail when pSorts is empty, and quantified terms add bool. So any
        // case other than one sort means several sorts and is reported as ambiguous.
        if (tc.pSorts.size() == 1)
            return tc.theTermNode.setFinalStatus(
                tc.disambiguate(tc.pSorts.firstElement())
                );
        error.msg(tc.theTermNode, "more than one possible type for term");
        error.msgStartDetails("Possible types:").blank()
            .list(tc.pSorts.toArray(new sortNode[0]), ",");
        error.msgEndDetails();
        return tc.theTermNode.setFinalStatus(false);
    }

    public static boolean someSort(termNode t, sortNode[] sorts) {
        checkTerm tc = new checkTerm(t);
        if (! tc.annotate())
            return tc.theTermNode.setFinalStatus(false);
        // The allowed sorts are tried in array order and the first one for which subsortIn
        // succeeds against the candidates is used. Later allowed sorts are not checked, so the
        // array order acts as a preference.
        for (int i=0; i<sorts.length; i++)
            if (sorts[i].subsortIn(tc.pSorts))
                return tc.theTermNode.setFinalStatus(tc.disambiguate(sorts[i]));
        error.msg(tc.theTermNode, "wrong types for term"); 
        error.msgStartDetails("Allowed types:").blank().list(sorts, ",");
        error.msgEndDetails();
        error.msgStartDetails("Possible types:").blank()
            .list(tc.pSorts.toArray(new sortNode[0]), ",");
        error.msgEndDetails();
        return tc.theTermNode.setFinalStatus(false);
    }

    public static boolean boolSort(termNode t) {
        return thisSort(t, predefined.boolSort);
    }

    public static boolean thisSort(termNode t, sortNode sn) {
        // A null target sort means any single sort will do.
        if (sn == null)
            return someSort(t);
        checkTerm tc = new checkTerm(t);
        if (! tc.annotate())
            return tc.setStatus(false);
        if (sn.subsortIn(tc.pSorts))
            return tc.setStatus(tc.disambiguate(sn));
        error.msg(t, "type of term must be " + sn);
        error.msgStartDetails("Possible types for term:").blank()
            .list(tc.pSorts.toArray(new sortNode[0]), ",");
        error.msgEndDetails();
        // Only this mismatch path marks the node bad in addition to recording the false final
        // status.
        tc.theTermNode.setBadStatus();
        return tc.setStatus(false);
    }

    public static boolean assignable(termNode t1, termNode t2) {
        checkTerm tc1 = new checkTerm(t1);
        checkTerm tc2 = new checkTerm(t2);
        // The non-short-circuit & annotates both sides, so errors in the right side are reported
        // even when the left side fails.
        if (! (tc1.annotate() & tc2.annotate()) )
            return tc1.setStatus(tc2.setStatus(false));

        // note: a sort may be a subtype of abs or of cpt, and thus of real[d]!
        // so we have to eliminate the illegal instances of real[d] now
        deleteRestrictedSorts(tc1.pSorts);
        deleteRestrictedSorts(tc2.pSorts);
        {      
            boolean ok = true;
            // Deleting restricted sorts can empty a side that annotated successfully, and that
            // case is reported as undeclared.
            if (tc1.pSorts.size() == 0) {
              error.msg(t1, "undeclared constant or variable " + t1.id());
              ok = false;
            }
            if (tc2.pSorts.size() == 0) {
              error.msg(t2, "undeclared constant or variable " + t2.id());
              ok = false;
            }
            if (! ok)
              return tc1.setStatus(tc2.setStatus(false));
        }

        // Holds each left-hand sort that has some right-hand candidate as a subsort. For example,
        // lhs {A} with rhs {B}, where B is a subsort of A, gives {A}. The HashSet merges
        // duplicates.
        HashSet<sortNode> commonSorts = new HashSet<sortNode>();
        {   Enumeration<sortNode> e1 = tc1.pSorts.elements();
            while (e1.hasMoreElements()) {
              sortNode sn1 = e1.nextElement();
              Enumeration<sortNode> e2 = tc2.pSorts.elements();
              while (e2.hasMoreElements()) {
                if (sortNode.isSubsort(e2.nextElement(), sn1))
                  commonSorts.add(sn1);
              }
            }
        }

        // Exactly one common sort disambiguates both sides to it. The non-short-circuit &
        // disambiguates both even if the first fails.
        switch (commonSorts.size()) {
            case 0:
              error.msg(t1, "no common type for :=");
              error.msgStartDetails("Possible types for lhs:").blank()
                  .list(tc1.pSorts.toArray(new sortNode[0]), ",");
              error.msgEndDetails();
              error.msgStartDetails("Possible types for rhs:").blank()
                  .list(tc2.pSorts.toArray(new sortNode[0]), ",");
              error.msgEndDetails();
              return tc1.setStatus(tc2.setStatus(false));
            case 1:
              {
                sortNode sn = ((sortNode[])(commonSorts.toArray(new sortNode[0])))[0];
                return tc1.setStatus(
                    tc2.setStatus(
                        tc1.disambiguate(sn)
                      & tc2.disambiguate(sn)
                      )
                    );
              }
           default:
              error.msg(t1, "more than one possible type for :=");
              error.msgStartDetails("Possible types:").blank()
                  .list(commonSorts.toArray(new sortNode[0]), ",");
              error.msgEndDetails();
              return tc1.setStatus(tc2.setStatus(false));
        }
    }

    //------------------
    // WORKHORSE methods
    //------------------

    private static void deleteRestrictedSorts(Vector<sortNode> v) {
        // The index advances only when nothing is removed, because removeElementAt shifts the
        // later elements down into position i.
        int i=0; while (i<v.size()) {
            sortNode sn = v.elementAt(i);
            if (sn.restricted()) {
              v.removeElementAt(i);
            } else {
              i++;
            }
        }
    }

    private boolean annotate() {
        // A qualifier counts as valid when checkSort.now returns non-null. Operator and quantified
        // terms combine this with & so their subterms are still annotated and report their own
        // errors.
        boolean ok = (theTermNode.qual() == null 
                        || (checkSort.now(theTermNode.qual()) != null));
        Term:
        {
            switch (theTermNode.kind()) {
              case 0: 
                return ok & annotateOpTerm();
              case 1:
                return ok & annotateQfrTerm();
              case 2:
                if (annotateZeroaryTerm()) return true;
                error.msg(theTermNode.id(), // id stops before qualifier
                    "undeclared constant or variable " + theTermNode.id());
                return false;
            }
            throw new InternalError("checkTerm.annotate");
        }
    }

    /**
     * When a dot term's right side is an unparenthesised name of id kind 0 or 1 with no arguments,
     * the dot is also tried as a selection applied to the left side only.
     */
    private boolean annotateOpTerm() {
        int arity = argChecks.length;
        nameNode selectOp = null;
        // recognize selection operators in dot terms when the right side is an operator in an idTerm with no args
        if (theTermNode.id().isDot()) {
          checkTerm arg2 = argChecks[1];
          if (! arg2.theTermNode.parens()) {
            // argChecks[1] is read as the right operand of the dot, so dot terms are taken to have
            // two arguments.
            if ((arg2.theTermNode.id().kind() == 1 
                    || arg2.theTermNode.id().kind() == 0)
                    && (arg2.argChecks.length == 0))
                selectOp = nameNode.makeSelection(theTermNode.id(), arg2.theTermNode.id());
          }
        }
        boolean idMatches = false;
        boolean selectOpMatches = false;
        if (selectOp == null) {
            boolean ok = true;
            // Every argument is annotated before failing, so all argument errors are reported;
            // findOps needs the arguments' pSorts filled first.
            for (int i=0; i<arity; i++)
                ok &= argChecks[i].annotate();
            if (! ok) return false;
            idMatches = findOps(theTermNode.id(), arity);
        } else {
            // In the selection case only the left side is annotated as a full term. The right side
            // is tried only as a zeroary name, and when that yields no sort, arity becomes 1 so
            // the error details below list just the left argument.
            if (! argChecks[0].annotate()) return false;
            selectOpMatches = findOps(selectOp, 1);
            argChecks[1].annotateZeroaryTerm();
            if (argChecks[1].pSorts.size() == 0)
                arity = 1;  // the right side is only a selector, not a term of its own
            else
                idMatches = findOps(theTermNode.id(), 2);
        }
        nameNode id = theTermNode.id();
        // With no surviving candidate, the message is picked in this order: logical or equality
        // operator, id kind 2 (conditional), a name for which findOps reported a match, and
        // otherwise an undeclared operator.
        if (pOps.size() == 0) {
          if (id.isLogicalOp() || id.isEqualityOp())
              error.msg(id, "illegal signature for operator " + id);
          else if (id.kind() == 2)
              error.msg(id, "illegal signature for conditional operator");
          else if (idMatches || selectOpMatches) {
              if (theTermNode.qual() != null) {
                error.msg(id, "no operator " + id + " with matching signature");
              } else {
                error.msg(id, "no operator " + id + " with matching domain types");
              }
          } else {
              error.msg(id,
                "undeclared "
                + (selectOp == null ? 
                    (arity+"-ary operator " + id)
                  : ("operator " + selectOp)));
          }
          // Argument sorts, and the qualifier as range, are listed only when findOps reported some
          // match.
          if (idMatches || selectOpMatches) {
            for (int i=0; i<arity; i++) {
              error.msgStartDetails("Possible types for argument " + (i+1) + ":").
                  blank().list(argChecks[i].pSorts.toArray(new sortNode[0]), ",");
              error.msgEndDetails();
            }
            if (theTermNode.qual() != null) {
                error.msgStartDetails("Range type:").blank().print(theTermNode.qual());
                error.msgEndDetails();
            }
          }
          return false;
        }
        // ok, we have at least one pOp
        // side-effect pSorts
        {   Enumeration<operatorNode> e = pOps.elements();
            // Each distinct range of the surviving operators becomes a possible sort of this term.
            while (e.hasMoreElements()) {
              sortNode rng = e.nextElement().sig().range();
              if (! pSorts.contains(rng)) pSorts.addElement(rng);
            }
        }
        return true;
    }

    /**
     * A candidate must have the requested arity. Each domain sort i must pass subsortIn against
     * argument i's candidates, and when a qualifier is present, the range must be a subsort of it.
     * Returns whether any candidate passed, and appends only those maximalIn keeps to pOps. pOps
     * accumulates over calls, so in the dot case selection and binary candidates end up together.
     */
    private boolean findOps(nameNode id, int arity) {
        // tentatively add ops candidates to S
        Vector<operatorNode> S = new Vector<operatorNode>();
        {   Enumeration<operatorNode> e = syms.matchingOps(id);
            while (e.hasMoreElements()) {
              operatorNode op = e.nextElement();
              if (op.arity() != arity) continue;
              boolean OK = true;
              // Stops at the first domain position that fails.
              int i=0; while (OK && i<arity) {
                  OK &= op.sig().domain(i).subsortIn(argChecks[i].pSorts);
                  i++;
              }
              if (OK && theTermNode.qual() != null)
                  OK &= sortNode.isSubsort(op.sig().range(), theTermNode.qual());
              if (OK) S.addElement(op);
            }
        }
        if (S.size() == 0) {
            return false;
        } else {
            // side-effect pOps
            Iterator<operatorNode> e1 = S.iterator(); while (e1.hasNext()) {
              operatorNode op = e1.next();
              if (maximalIn(S, op)) pOps.addElement(op);
            }
            return true;
        }
    }

    /**
     * op is dropped when any other member of S canReplace it; the equals check keeps op from
     * eliminating itself. If two operators can replace each other, both are dropped.
     */
    private static boolean maximalIn(Vector<operatorNode> S, operatorNode op) {
        Iterator<operatorNode> e = S.iterator();
        while (e.hasNext()) {
          operatorNode op1 = e.next();
          if (op.equals(op1)) continue;
          if (op1.canReplace(op)) return false;  // op is not maximal
        }
        return true;
    }

    private boolean annotateQfrTerm() {
        // The bound variable's candidates are set in one of two ways.
        variableNode v = theTermNode.qfr().var();
        // qfr.id is the quantified var as written
        if (v.sort() == null) { // make possible an implicit declaration
            // With no sort written, every variable of that name visible in its scope is a
            // candidate, and disambiguateQfrTerm later chooses among them.
            pVars = enum2vector(syms.matchingVars(v.id().toString(), v.scope()));
        } else if (checkSort.now(v.sort()) == null) {
            return false;
        } else {
            // This is a minor hack, since v is then in the symbol table with kind
            // quantifiedVar and a declaration with a more specific kind.
            // Otherwise, v is a proper variable.
            if (! occursFreely(v)) v.setKind(15);
            // A sorted bound variable is declared before the body is annotated, and it becomes the
            // only candidate.
            syms.declareBoundVar(v);
            pVars.addElement(v);
        }
        if (! subcheckTerm.annotate()) return false;
        // The quantified term's only possible sort is bool; the body's sort is checked only when
        // disambiguate passes the requested sort down.
        pSorts.addElement(predefined.boolSort);
        return true;
    }

    private boolean annotateZeroaryTerm() {
        // Constants are collected first, then variables, and pSorts takes the sorts of both.
        Scope sc = theTermNode.scope();
        String id = theTermNode.id().string();
        nameNode nn = theTermNode.id();
        // The return value is ignored because only the pOps side effect matters. A built-in
        // vocabulary word of arity 0 is also offered as an operator with the predefined typeSig0
        // signature.
        findOps(nn, 0);
        // add special constants ref. built ins
        if (builtIns.getVocab(nn.string(), 0) != null) 
              pOps.addElement(new operatorNode(nn, predefined.typeSig0));
        // side-effect pSorts
        {   Enumeration<operatorNode> e = pOps.elements();
            while (e.hasMoreElements()) {
              operatorNode op = e.nextElement();
              sortNode sn = op.sig().range();
              if (! pSorts.contains(sn)) pSorts.addElement(sn);
            }
        }
        // Without a qualifier, variables are looked up by name and scope. With a qualifier, only a
        // variable of exactly the qualifier's sort is considered.
        if (theTermNode.qual() == null) {
            pVars = enum2vector(syms.matchingVars(id, sc));
            // if no vars and automatic vars, add vars ref. all possible sorts in scope
            if (pVars.size() == 0 && sc.automaticVars()) {
                Enumeration<sortNode> e = syms.allSorts(sc, null);
                while (e.hasMoreElements()) {
                  sortNode sn = e.nextElement();
                  if (sn.restricted()) continue;
                  if (sn.equals(sort.realSortD)) continue;  // ignore automatic real[d] vars
                  if (pSorts.contains(sn)) continue;
                  variableNode v = new variableNode(id, sn, sc);
                  // A variable already in the symbol table is reused in place of the new node.
                  variableNode vn = syms.find(v);
                  pVars.addElement(vn == null ? v : vn);
                }
            }
        } else { // theTermNode.qual() != null
            // A declared variable of the qualifier sort is used if one exists; otherwise a new one
            // is offered only where the scope allows automatic variables.
            variableNode v = new variableNode(id, theTermNode.qual(), sc);
            variableNode vn = syms.find(v);
            if (vn != null)
                pVars.addElement(vn);
            else if (sc.automaticVars())
                pVars.addElement(v);
        }
        // side-effect pSorts
        {   Enumeration<variableNode> e = pVars.elements();
            while (e.hasMoreElements()) {
              sortNode sn = e.nextElement().sort();
              if (! pSorts.contains(sn)) pSorts.addElement(sn);
            }
        }
        // Success means some constant or variable supplied at least one sort.
        if (pSorts.size() > 0) return true;
        return false;
    }

    private static Vector<variableNode> enum2vector(Enumeration<variableNode> e) {
        Vector<variableNode> result = new Vector<variableNode>();
        while (e.hasMoreElements()) result.addElement(e.nextElement());
        return result;
    }

    /**
     * Dispatches on the same three kinds as the constructor; annotate must already have filled the
     * candidates.
     */
    private boolean disambiguate(sortNode sn) {
        switch (theTermNode.kind()) {
            case 0:
              return disambiguateOpTerm(sn);
            case 1:
              return disambiguateQfrTerm(sn);
            case 2:
              return disambiguateZeroaryTerm(sn);
        }
        throw new InternalError("checkTerm.disambiguate");
    }

    /**
     * Picks one operator whose range is a subsort of sn, disambiguates the arguments with that
     * operator's domain sorts, and rewrites the node into an abstract term.
     */
    private boolean disambiguateOpTerm(sortNode sn) {
        operatorNode op = null;
        boolean ambiguous = false;

        // see if there's a most restrictive op among the pOps
        {   Enumeration<operatorNode> e = pOps.elements();
            // Trace of the choice: the first fitting operator is taken. If the current choice has
            // a non-9 id kind, a later kind-9 operator replaces it and clears ambiguity. Two non-9
            // operators are kept only when resolveNumericOps returns one of them, otherwise
            // ambiguity is set but a later kind-9 operator can still clear it. A current kind-9
            // choice ignores later non-9 operators, and a second kind-9 operator ends the loop as
            // ambiguous.
            while (e.hasMoreElements()) {
              operatorNode op1 = e.nextElement();
              if (! sortNode.isSubsort(op1.sig().range(), sn)) 
                  continue;
              if (op == null) { // first time thru
                op = op1; 
                continue;
              }
              // ambiguity unless exactly one of the ids has kind 9
              if (op.id().kind() != 9) {
                if (op1.id().kind() == 9) {
                  ambiguous = false; // prefer the op whose id has kind 9
                  op = op1;
                  continue;
                }
                // we want to allow rules like numop+numop -> numop 
                // to be legal in situations like nat+nat->real
                operatorNode op2 = resolveNumericOps(op, op1);
                if (op2 != null) {
                  op = op2;
                  continue;
                }
                ambiguous = true;
                continue;
              }
              if (op1.id().kind() == 9) {
                ambiguous = true;
                break;
              }
            }
        }

        // The listed signatures are only those whose range equals sn exactly, and only the kind-9
        // ones when the chosen operator's id has kind 9.
        if (ambiguous) {
            error.msg(theTermNode.id(), "ambiguous operator " + op.id());
            boolean selectOp = op.id().kind() == 9;
            Enumeration<operatorNode> e1 = pOps.elements();
            error.msgStartDetails("Possible signatures:");
            while (e1.hasMoreElements()) {
              operatorNode op1 = e1.nextElement();
              if (! sn.equals(op1.sig().range())) continue;
              if (selectOp && op1.id().kind() != 9) continue;
              error.moreDetails().eol().print(op1.sig());
            }
            error.msgEndDetails();
            return false;
        }
        // No candidate's range fits sn, so every candidate signature is listed.
        if (op == null) {
            error.msg(theTermNode.id(), 
                "no operator " + theTermNode.id() + " declared with range " + sn);
            error.msgStartDetails("Possible signatures:");
            Enumeration<operatorNode> e1 = pOps.elements();
            while (e1.hasMoreElements()) {
              error.moreDetails().eol().print(e1.nextElement().sig());
            }
            error.msgEndDetails();
            return false;
        }

        // disambiguate the args using the sig of the new dOp

        int arity = op.sig().arity();
        {   boolean ok = true;
            // Every argument is disambiguated, even after one fails, so all argument errors are
            // reported.
            int i=0; while (i<arity) {
                ok &= argChecks[i].disambiguate(op.sig().domain(i));
                i++;
            }
            if (! ok) return false;
        }

        // The abstract arguments are built only after every argument has been disambiguated.
        term [] args = new term [arity];
        for (int i=0; i<arity; i++)
            args[i] = argChecks[i].theTermNode.makeAbstract();

        term  theTerm = new term(args, op.makeAbstract());
        sort theSort = null;

        // special treatment of array types!
        if (op.sig().range().equals(predefined.typeSort)) {
          // When the range is the type sort, the term describes a sort. Argument 0 is the
          // constructor name and the rest are its argument sorts. For example, arity 3 gives a
          // constructor with two subsorts taken from arguments 1 and 2, and the assembled sort
          // must pass checkSort.now.
          termNode conTerm = argChecks[0].theTermNode;
          Scope sc = op.scope();
          // the type constructor must be a plain name without arguments
          if (conTerm.nArgs() > 0) throw new InternalError("checkTerm.disambiguateOpTerm"); 
          sortNode [] subsorts = new sortNode [arity-1];
          for (int i=1; i<arity; i++)
            subsorts[i-1] = new sortNode(argChecks[i].theTermNode.makeAbstractSort(), op.scope());
          sortNode s = new sortNode(new ltoken(conTerm.id().toString(), sc), subsorts);
          s = checkSort.now(s);
          if (s == null) return false;
          theSort = s.makeAbstract();
        }
        // we use a singleton to distinguish the op that disambiguates the term
        pOps = new Vector<operatorNode>();
        pOps.addElement(op);
        // finally, cause terms to change class and thus be printable in new forms
        theTermNode.disambiguate(theTerm, theSort);
        return true;
    }

    // if the two ops share a name and their signatures compare the same way in
    // every position, return the one with the smaller sorts, else return null

    private operatorNode resolveNumericOps(operatorNode op1, operatorNode op2) {
        // Trace: equal names are required, and a -2 result at any position returns null. The first
        // nonzero comparison sets the direction, and every later nonzero one must match. For
        // example, range 0 with domains -1 and -1 gives -1, which returns op1; domains -1 and 1
        // return null. All zeros return op1.
        nameNode id = op1.id();
        if (! id.equals(op2.id())) return null;
        signatureNode sig1 = op1.sig(), sig2 = op2.sig();
        int compare = sortNode.compare(sig1.range(), sig2.range());
        if (compare == -2) return null;
        for (int i=0; i<sig1.arity(); i++) {
            int x = sortNode.compare(sig1.domain(i), sig2.domain(i));
            if (x == -2) return null;
            if (compare == x) continue;  
            if (compare == 0) {
                compare = x;
                continue;
            }
            return null;
        }
        return compare <= 0 ? op1 : op2;
    }

    /**
     * The body is disambiguated first so its zeroary nodes have narrowed pVars, and occursFreely
     * then sees only the chosen variables.
     */
    private boolean disambiguateQfrTerm(sortNode sn) {
        // Exactly one candidate occurring freely in the body is chosen, and a second one makes the
        // term ambiguous.
        if (! subcheckTerm.disambiguate(sn)) return false;
        variableNode var = null;
        variableNode backup = null;
        {   Enumeration<variableNode> e = pVars.elements();
            while (e.hasMoreElements()) {
              variableNode vn = e.nextElement();
              if (subcheckTerm.occursFreely(vn)) {
                if (var != null){
                  error.msg(theTermNode.id(), "ambiguous variable");
                  return false;
                }
                var = vn;
              } else {
                backup = vn;
              }
            }
        }
        // With no candidate occurring freely, the last one examined is used as the fallback.
        if (var == null) var = backup;
        if (var == null) {
            var = theTermNode.qfr().var();
            error.msg(var, "undeclared variable " + var.id());
            return false;
        }
        // A chosen variable without a declaration is declared as bound here.
        if (var.declaration() == null) syms.declareBoundVar(var);
        // Universal quantifiers map to ALL and all others to EXISTS.
        int kind = theTermNode.qfr().universal() ? quantifier.ALL : quantifier.EXISTS;
        quantifier q = new quantifier(kind, var.makeAbstract());
        term subterm = subcheckTerm.theTermNode.makeAbstract();
        theTermNode.disambiguate(new term(q, subterm), null);
        return true;
    }

    // Checks that every free variable of a disambiguated term has one of the given kinds.

    public static boolean theseKinds(termNode t, BitSet kinds) {
        // The term must already be disambiguated. Each free variable whose kind bit is not set in
        // kinds is reported, and checking continues so every offending variable is listed.
        if (! t.disambiguated()) throw new InternalError("checkTerm.theseKinds");
        {   boolean ok = true;
            HashSet<variable> freeVars = t.makeAbstract().freeVars();
            Iterator<variable> i = freeVars.iterator();
            while (i.hasNext()) {
              variable v = i.next();
              if (kinds.get(v.kind())) continue;
              error.msg(t, "illegal use of " + variable.kindAsString(v.kind()) + " " + v.id());
              if (Options.debug()) {   // print terse information about the variable
                symTable syms = symTable.get();
                sortNode sn = checkSort.now(new sortNode(v.sort(), t.scope()));
                syms.find(
                    new variableNode(v.id(), sn, t.scope())
                    );
                error.msgStartDetails("Permissible variable kinds:");
                // BitSet.length() is one past the highest set bit, so this loop reaches every
                // permitted kind.
                for (int j=0; j<=kinds.length(); j++) {
                  if (kinds.get(j))
                    error.moreDetails().eol().put(variable.kindAsString(j));
                }
                error.msgEndDetails();
              }
              // tell where it was declared 
              {   symTable syms = symTable.get();
                  sortNode sn = checkSort.now(new sortNode(v.sort(), t.scope()));    
                  variableNode vn = syms.find(
                      new variableNode(v.id(), sn, t.scope())
                      );
                  // The declaration is pointed out with a warning except when its kind is one of
                  // 3, 8, 4, 9, 6 or 11.
                  if (vn.kind() != 3 && 
                      vn.kind() != 8 && 
                      vn.kind() != 4 && vn.kind() != 9 &&
                      vn.kind() != 6 && vn.kind() != 11)
                    error.warn(vn, "here is declaration of " + v + " as " +
                        StringOps.addArticle(variable.kindAsString(vn.kind())));
              }
              ok = false;
            }
            return ok;
        }
    }

    /**
     * Recursive: an operator term tests its arguments, and a quantified term returns false for its
     * own bound variable and otherwise tests its body. A zeroary term tests membership in pVars,
     * which after disambiguation holds only the chosen variable.
     */
    private boolean occursFreely(variableNode v) {
        switch (theTermNode.kind()) {
          case 0:
              for (int i=0; i<argChecks.length; i++) {
                if (argChecks[i].occursFreely(v)) return true;
              }
              return false;
          case 1:
              if (! v.equals(theTermNode.qfr().var())) 
                return subcheckTerm.occursFreely(v);
              else
                return false;
          case 2:
              {   Enumeration<variableNode> e = pVars.elements();
                  while (e.hasMoreElements()) {
                    if (v.equals(e.nextElement())) return true;
                  }
                  return false;
              }
        }
        throw new InternalError("checkTerm.occursFreely");
    }

    //----------------------------------------------------------------------------------------------

    private boolean disambiguateZeroaryTerm(sortNode sn) {
        // Variables are tried before constants, so a variable that fits sn wins over any constant.
        variableNode pVar = null;
        {   Enumeration<variableNode> e = pVars.elements();
            while (e.hasMoreElements()) {
              variableNode vn = e.nextElement();
              if (sortNode.isSubsort(vn.sort(), sn)) {
                // Among the fitting variables, one of the sort sn itself wins; otherwise a later
                // one replaces the current choice only if its sort is a subsort, so the most
                // specific sort wins.
                if (pVar == null || vn.sort().equals(sn) ||
                    (!pVar.sort().equals(sn) && sortNode.isSubsort(vn.sort(), pVar.sort()))) {
                  pVar = vn;
                }
              }
            }
        }
        // A chosen variable that is not yet in the symbol table, in a scope with automatic
        // variables, is passed to checkAutomaton.checkVar.
        if (pVar != null) {
          if (theTermNode.scope().automaticVars() && syms.find(pVar) == null)
              checkAutomaton.checkVar(7, pVar, null, true);
          // Narrowing to the chosen variable lets occursFreely report only the variable actually
          // used.
          pVars = new Vector<variableNode>();
          pVars.addElement(pVar);
          theTermNode.disambiguate(new term(pVar.makeAbstract()), null);
          return true;
        }

        // else check operators
        operatorNode pOp = null;
        {   Enumeration<operatorNode> e = pOps.elements();
            while (e.hasMoreElements()) {
              operatorNode op = e.nextElement();
              sortNode r = op.sig().range();
              // The first fitting constant is taken, and a later one replaces it when its range is
              // a subsort of the current choice's range.
              if (sortNode.isSubsort(r, sn)) {
                if (pOp == null || sortNode.isSubsort(r, (pOp.sig().range())))
                  pOp = op;
              }
            }
        }
        if (pOp != null) {
            sort theSort = null;
            // A constant of the type sort names a sort. When declaring a sort of that name returns
            // false, the sort is resolved with checkSort.now, and an operator without a
            // declaration is declared.
            if (pOp.sig().range().equals(predefined.typeSort)) {
                sortNode sn1 = new sortNode(pOp.id().string(), theTermNode.scope());
                if (! syms.declare(sn1)) sn1 = checkSort.now(sn1);
                theSort = sn1.makeAbstract();
                if (pOp.declaration() == null) syms.declare(pOp);
            }
            theTermNode.disambiguate(new term(new term[0], pOp.makeAbstract()), theSort);
            return true;
        }

        // Neither a variable nor a constant fits the requested sort.
        error.msg(theTermNode.id(), 
            "undeclared constant or variable of type " + sn);
        return false;
    }

}
