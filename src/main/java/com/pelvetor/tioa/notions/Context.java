package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * 	A Context is a logical context in the logic.
 */

public class Context extends Unit {

    //-------------------------------------------------------------------------
    // Fields
    //-------------------------------------------------------------------------

    /**
     *       Data structure for unit-propagation within a Context. Constants,
     * 	variables, and compound terms are all represented as a tree of cNodes.
     *	The tree is really a forest and may have multiple roots;
     * 	roots are represented in forest. The tree is built with the help
     * 	of hashing (through op2cNodeSet and sort2QfrcNodeSet).
     */
    private HashSet<cNode> forest;

    /**
     * 	Mapping of terms to cNodes, to allow incrementality.
     *	Two different original terms are stored in two different cNodes,
     *	both pointing to the same root when they are equivalent.
     */
    private Hashtable<term, cNode> t2cNode;

    /**
     * 	For building the tree. Hash operator -> operator-compound terms.
     * 	This helps narrow the search space, when the tree is built.
     */
    private Hashtable<operator, HashSet<cNode>> op2cNodeSet;

    /**
     * 	For building the tree. Hash quantifiers by bound variable sort
     *	-> quantified terms
     * 	This helps narrow the search space, when the tree is built.
     */
    private Hashtable<sort, HashSet<cNode>> sort2QfrcNodeSet;

    /**
     * 	All cNodes, hashed by the sort of their term.
     */
    private Hashtable<sort, HashSet<cNode>> sort2cNodeSet;

    /**
     * 	Context is unsound if it contains a contradiction.
     */
    private boolean unsound = false;

    public boolean unsound() {
        return unsound;
    }

    //-------------------------------------------------------------------------
    // Constructors, Basic encapsulation
    //-------------------------------------------------------------------------

    /**
     * Initialize new Context.
     */

    public Context() {
        // A size of 1 only sets the starting capacity. Hashtable and HashSet grow as entries are
        // added.
        this(1);
    }

    /**
     * Initialize new Context.
     *
     * @param n initial size of internal hashtables
     */

    public Context(int n) {
        forest = new HashSet<cNode>(n);
        t2cNode = new Hashtable<term, cNode>(n);
        op2cNodeSet = new Hashtable<operator, HashSet<cNode>>(n);
        sort2QfrcNodeSet = new Hashtable<sort, HashSet<cNode>>(n);
        sort2cNodeSet = new Hashtable<sort, HashSet<cNode>>(n);
    }

    //-------------------------------------------------------------------------
    // Incremental tree-building
    //-------------------------------------------------------------------------

    /**
     * 	Find node corresponding to term t, creating a node and
     *	adding it to this context, if necessary.
     *
     * Side-effects:  remembers found term for further look-up,
     *		      updates bookkeeping.
     * @param t the term to find
     * return  the node representing t
     */

    private cNode find(term t) {

        //  Known term: return the root of its tree.

        cNode c = t2cNode.get(t);
        // For a known term the class representative is returned, but a newly added term returns
        // its own node. Callers needing the representative call root() on the result.
        if (c != null) {
            return c.root();
        }

        // Kind 0 is an operator application, and kind 1 is a quantified term. Kind 2 gets a fresh
        // node with no search for an equivalent. Any other kind is an internal error.
        switch (t.kind()) {
            case 0: {
                operator op = t.op();

                // find or construct the argument nodes
                cNode[] cArgs = new cNode[t.nArgs()];
                // Arguments are resolved first so that candidates can be compared by the
                // representatives of their arguments rather than by the terms themselves.
                for (int i = 0; i < t.nArgs(); i++) {
                    cArgs[i] = find(t.arg(i));
                }

                // look for an equivalent application of op; add to store
                HashSet<cNode> opSet = op2cNodeSet.get(op);
                if (opSet == null) {
                    opSet = new HashSet<cNode>();
                    op2cNodeSet.put(op, opSet);
                }
                Iterator<cNode> i = opSet.iterator();
                while (c == null && i.hasNext()) {
                    cNode candidate = i.next();
                    boolean equiv = true;
                    for (int j = 0; equiv && j < t.nArgs(); j++) {
                        // The candidate's arguments are looked up again because merges since it
                        // was stored may have changed their roots.
                        if (cArgs[j].root() != find(candidate.originalTerm().arg(j)).root()) {
                            equiv = false;
                        }
                    }
                    if (equiv) {
                        c = candidate;
                    }
                }
                if (c == null) {
                    c = new cNode(t);
                }
                // A term equivalent to an existing application is mapped onto that same node
                // rather than given a new one.
                t2cNode.put(t, c);
                opSet.add(c);
                for (int i1 = 0; i1 < cArgs.length; i1++) {
                    // This registers c with each argument node; close() walks these lists to find
                    // applications that use a merged class.
                    cArgs[i1].precede(c);
                }
                break;
            }

            case 1: {

                //       Quantifier equivalence: same quantifier kind, same
                //	binding sort; check for equivalence modulo the bound variables
                quantifier q = t.qfr();
                sort s = q.var().sort();

                // find or construct the node of the body
                cNode cArg = find(t.subterm());

                // look for an equivalent quantified term; add to store
                HashSet<cNode> qfrSet = sort2QfrcNodeSet.get(s);
                if (qfrSet == null) {
                    qfrSet = new HashSet<cNode>();
                    sort2QfrcNodeSet.put(s, qfrSet);
                }
                Iterator<cNode> i = qfrSet.iterator();
                while (c == null && i.hasNext()) {
                    cNode candidate = i.next();
                    term t2 = candidate.originalTerm();
                    quantifier q2 = t2.qfr();

                    //              Same quantifier: compare the bodies
                    if (q.equals(q2)) {
                        if (cArg == find(candidate.originalTerm().subterm())) {
                            c = candidate;
                        }
                    } else {

                        //              Same quantifier kind: compare the bodies in a copy
                        //              where the bound variables are equated

                        if (q2.kind() == q.kind()) {
                            // The bound variables are equated in a throwaway copy so that the
                            // trial equation never leaks into this context. This costs one full
                            // copy per candidate of the same kind.
                            Context x1 = copy();
                            x1.equate(new term(q.var()), new term(q2.var()));
                            if (x1.isEquiv(t.subterm(), t2.subterm())) {
                                c = candidate;
                            }
                        }
                    }
                }
                if (c == null) {
                    c = new cNode(t);
                }
                t2cNode.put(t, c);
                qfrSet.add(c);
                cArg.precede(c);
                break;
            }

            case 2:
                c = new cNode(t);
                t2cNode.put(t, c);
                break;

            default:
                throw new InternalError("Context.find");
        }

        // Every term is filed by its sort, including terms that reuse an existing node.
        HashSet<cNode> s = sort2cNodeSet.get(t.sort());
        if (s == null) {
            s = new HashSet<cNode>();
            sort2cNodeSet.put(t.sort(), s);
        }
        s.add(c);
        forest.add(c.root());
        return c;
    }

    /**
     * 	Assert t to be true.
     *
     * @param t the term to be asserted
     */

    public void assertTrue(term t) {
        equate(t, booleans.trueTerm);
    }

    /**
     * 	Assert t to be false.
     *
     * @param t the term to be asserted
     */
    public void assertFalse(term t) {
        equate(t, booleans.falseTerm);
    }

    /**
     * 	Equate t1 and t2.
     *
     * @param t1, t2 the original terms, used to construct nodes
     */

    public void equate(term t1, term t2) {
        // Terms of different sorts can never be merged; callers must check sorts first.
        if (!t1.sort().equals(t2.sort())) {
            throw new InternalError("Cannot equate terms of unlike sort");
        }

        cNode c1 = find(t1);
        cNode c2 = find(t2);

        // Both old roots are removed because merging leaves only one of them as root. Only the
        // surviving root is added back, so the forest holds exactly one entry per class.
        forest.remove(c1.root());
        forest.remove(c2.root());

        unsound = unsound | c1.equate(c2);

        forest.add(c1.root());

        // Once a contradiction is found, further propagation is pointless. isEquiv then treats all
        // terms of one sort as equal.
        if (unsound) {
            return;
        }

        checkNegation(t1);
        checkNegation(t2);

        // Substitute :NOT (p) = :NOT (q) for p = q
        if (simplify.isNegation(t1) && simplify.isNegation(t2)) {
            equate(t1.arg(0), t2.arg(0));
        }

        // Split:
        //  "true = :AND (m, n)"   to m = true AND n = true
        //  "false = :OR (m, n)"  to m = false AND n = false
        splitAndsOrs(t1);
        splitAndsOrs(t2);

        // Closing comes last so that it sees the merges made by the negation and split steps
        // above.
        close(c1, c2);
    }

    /**
     * 	Propagate equivalence of two equivalence classes corresponding to cNodes
     * c1 and c2. Propagation equates :
     * 	1. compound terms with equivalent arguments
     * 	2. quantified terms of the same kind and bound variable sort,
     * 	   modulo equivalence of the bound variables.
     *
     * @param c1, c2: The cNodes that have just been equated.
     */

    private void close(cNode c1, cNode c2) {

        // pairs of nodes to be equated
        Vector<cNode> eq1 = new Vector<>();
        // Pairs are collected first and merged after both scans. This keeps the predecessor sets
        // unchanged while they are being iterated.
        Vector<cNode> eq2 = new Vector<>();

        Iterator<cNode> i1 = c1.predecessors().iterator();
        while (i1.hasNext()) {
            cNode pred1 = i1.next();
            term t1 = pred1.originalTerm();
            Iterator<cNode> i2 = c2.predecessors().iterator();
            switch (t1.kind()) {
                case 0: {
                    while (i2.hasNext()) {
                        cNode pred2 = i2.next();
                        if (pred1 == pred2) {
                            continue;
                        }
                        term t2 = pred2.originalTerm();
                        if (t2.kind() == 0 && t2.op().equals(t1.op())) {
                            boolean equal = true;
                            for (int i = 0; equal && i < t1.nArgs(); i++) {
                                // isEquiv adds argument terms not yet present, so this check can
                                // grow the context.
                                if (!isEquiv(t1.arg(i), t2.arg(i))) {
                                    equal = false;
                                }
                            }
                            if (!equal) {
                                continue;
                            }

                            // ok, it's eligible
                            eq1.addElement(pred1);
                            eq2.addElement(pred2);
                            // Each predecessor of c1 is paired with at most one application in
                            // c2's predecessors.
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    break;
                }
                default: {
                    throw new InternalError("Context.close");
                }
            }

            //  Quantifier equivalence: same quantifier kind and bound
            //  variable sort, bodies equivalent once the bound variables
            //  are equated. Only a quantified pred1 takes part.
            while (t1.kind() == 1 && i2.hasNext()) {
                cNode pred2 = i2.next();
                if (pred1 == pred2) {
                    continue;
                }
                term t2 = pred2.originalTerm();
                if (t2.kind() == 1 &&
                        t2.qfr().kind() == t1.qfr().kind() &&
                        t1.qfr().var().sort().equals(t2.qfr().var().sort())) {
                    // As in find, bound variables are equated only in a copy, so a failed
                    // comparison leaves this context untouched.
                    Context x1 = copy();
                    x1.equate(new term(t1.qfr().var()), new term(t2.qfr().var()));
                    if (x1.isEquiv(t1.subterm(), t2.subterm())) {
                        eq1.addElement(pred1);
                        eq2.addElement(pred2);
                    }
                }
            }
        }

        // Actually do the merging.
        for (int i = 0; i < eq1.size(); i++) {
            term t1 = eq1.elementAt(i).originalTerm();
            term t2 = eq2.elementAt(i).originalTerm();
            if (!isEquiv(t1, t2)) {
                equate(t1, t2);
            }
        }
    }


    /**
     * 	If t is of the form :NOT(p) and t is known to be true or false,
     * 	assert the opposite for p.
     *
     * @param t the term to check
     */

    private void checkNegation(term t) {
        // Only a negation whose truth value is already known yields a fact about its argument.
        if (!simplify.isNegation(t)) {
            return;
        }
        if (isTrue(t)) {
            assertFalse(t.arg(0));
        } else if (isFalse(t)) {
            assertTrue(t.arg(0));
        }
    }

    /**
     * If t is true and of the form AND(t1, t2),
     * conclude t1 = true and t2 = true.
     * If t is false and of the form OR(t1, t2),
     * conclude t1 = false and t2 = false.
     * @param t the term to check
     */

    private void splitAndsOrs(term t) {
        if (t.kind() != 0) {
            return;
        }
        operator op = t.op();
        // Only the two-argument AND and OR are split; the conclusion needs t already known true or
        // false.
        if (isTrue(t) && op.equals(booleans.andOp)) {
            assertTrue(t.arg(0));
            assertTrue(t.arg(1));
        } else if (isFalse(t) && op.equals(booleans.orOp)) {
            assertFalse(t.arg(0));
            assertFalse(t.arg(1));
        }
    }

    //-------------------------------------------------------------------------
    // Basic Queries
    //-------------------------------------------------------------------------

    /**
     * 	Returns true, if t currently is TRUE in this context.
     */
    public boolean isTrue(term t) {
        return isEquiv(booleans.trueTerm, t);
    }

    /**
     * 	Returns true, if t currently is FALSE in this context.
     */
    public boolean isFalse(term t) {
        return isEquiv(booleans.falseTerm, t);
    }

    /**
     * 	If this context is unsound, then every two terms of the same sort
     * 	are equivalent.
     * 	Returns true, if original term t1 is equivalent to original term t2
     *	in this context. Terms not yet present are added.
     *
     * @param t1, t2 terms in question
     */
    public boolean isEquiv(term t1, term t2) {
        // A contradiction makes any two terms of one sort equal, so the structure is not
        // consulted.
        if (unsound && t1.sort().equals(t2.sort())) {
            return true;
        }

        // Both terms are added if unknown, so even a query leaves them recorded in this context.
        if (find(t1).root() == find(t2).root()) {
            return true;
        }
        return false;
    }


    //-------------------------------------------------------------------------
    // copy
    //-------------------------------------------------------------------------

    public Context copy() {
        // Nodes are matched between the two contexts by their original term. Recorded terms that
        // share a node also share its copy.
        Context result = new Context();
        result.unsound = unsound;

        // make a copied cNode for each original term
        Enumeration<term> e = t2cNode.keys();
        while (e.hasMoreElements()) {
            term t = e.nextElement();
            term ot = t2cNode.get(t).originalTerm();
            cNode cc = result.t2cNode.get(ot);
            if (cc == null) {
                cc = new cNode(ot);
                result.t2cNode.put(ot, cc);
            }
            result.t2cNode.put(t, cc);
            HashSet<cNode> s = result.sort2cNodeSet.get(t.sort());
            if (s == null) {
                s = new HashSet<cNode>();
                result.sort2cNodeSet.put(t.sort(), s);
            }
            s.add(cc);
        }

        // construct the tree...
        Enumeration<cNode> e1 = t2cNode.elements();
        while (e1.hasMoreElements()) {
            cNode c = e1.nextElement();      // old cNode
            cNode cc = original2Copy(c, result);   // copy of c (in result context) ...
            // The parent link is rebuilt by the parent's original term, which must itself be a
            // recorded term.
            cc.parent = original2Copy(c.parent, result);  // with fixed up parent field
        }

        // Fill up the hash bookkeeping structures

        Enumeration<operator> e2 = op2cNodeSet.keys();
        while (e2.hasMoreElements()) {
            operator op = e2.nextElement();
            HashSet<cNode> s = op2cNodeSet.get(op);
            HashSet<cNode> s2 = new HashSet<cNode>();
            result.op2cNodeSet.put(op, s2);
            Iterator<cNode> i = s.iterator();
            while (i.hasNext()) {
                cNode c = i.next();
                cNode cc = original2Copy(c, result);
                s2.add(cc);
            }
        }

        Enumeration<sort> e3 = sort2QfrcNodeSet.keys();
        while (e3.hasMoreElements()) {
            sort s = e3.nextElement();
            HashSet<cNode> qfrSet = sort2QfrcNodeSet.get(s);
            HashSet<cNode> qfrSet2 = new HashSet<cNode>();
            result.sort2QfrcNodeSet.put(s, qfrSet2);
            Iterator<cNode> i = qfrSet.iterator();
            while (i.hasNext()) {
                cNode c = i.next();
                cNode cc = original2Copy(c, result);
                qfrSet2.add(cc);
            }
        }

        Iterator<cNode> i = forest.iterator();
        while (i.hasNext()) {
            cNode root = i.next();
            cNode cRoot = original2Copy(root, result);
            result.forest.add(cRoot);
            HashSet<cNode> predecessors = root.predecessors();
            Iterator<cNode> i2 = predecessors.iterator();
            while (i2.hasNext()) {
                cRoot.precede(original2Copy(i2.next(), result));
            }
        }

        return result;
    }

    private cNode original2Copy(cNode c, Context x) {
        // This relies on c's original term being a key of x.t2cNode; otherwise it returns null.
        return x.t2cNode.get(c.originalTerm());
    }

    //-------------------------------------------------------------------------
    // Standard methods
    //-------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Context) ? equals((Context) obj) : false;
    }

    public boolean equals(Context x) {
        if (unsound == x.unsound &&
                forest.equals(x.forest) &&
                t2cNode.equals(x.t2cNode) &&
                op2cNodeSet.equals(x.op2cNodeSet) &&
                sort2QfrcNodeSet.equals(x.sort2QfrcNodeSet) &&
                sort2cNodeSet.equals(x.sort2cNodeSet)) {
            return true;
        }
        return false;
    }


    //-------------------------------------------------------------------------
    // Collect the equivalence class of a term as a set of terms
    //-------------------------------------------------------------------------

    public HashSet<term> equivClass(term t) {
        HashSet<term> terms = new HashSet<term>();
        // While unsound, the class is every recorded term whose root is a node of t's sort.
        if (unsound) {
            HashSet<cNode> eClass = sort2cNodeSet.get(t.sort());
            Enumeration<term> e = t2cNode.keys();
            while (e.hasMoreElements()) {
                term other = e.nextElement();
                if (eClass.contains(find(other).root())) {
                    terms.add(other);
                }
            }
            return terms;
        }

        // Unlike the loop below, which only looks up recorded keys, this lookup adds t if it was
        // not yet recorded.
        cNode c = find(t).root();
        Enumeration<term> e = t2cNode.keys();
        while (e.hasMoreElements()) {
            term other = e.nextElement();
            if (c == find(other).root()) {
                terms.add(other);
            }
        }
        return terms;
    }

    //-------------------------------------------------------------------------
    // Printing
    //-------------------------------------------------------------------------

    @Override
    public prettyprinter print(prettyprinter pp) {
        pp.align(0);
        pp.put("unsound = ");
        // The flag is printed as the boolean true or false term, so it reads like any other term.
        pp.print(unsound ? booleans.trueTerm : booleans.falseTerm).eol();

        Iterator<cNode> i = forest.iterator();
        while (i.hasNext()) {
            cNode root = i.next();
            pp.fill().put("[").print(root.originalTerm()).put("] =").blank();
            pp.put("{");
            HashSet<term> eClass = equivClass(root.originalTerm());
            Iterator<term> t = eClass.iterator();
            while (t.hasNext()) {
                pp.print((term) t.next());
                if (t.hasNext()) {
                    pp.put(",").blank();
                }
            }
            pp.put("}").end().eol();
        }
        return pp.end();
    }

    @Override
    public iprinter print(iprinter ip) {
        ip.align();
        return toSValue().print(ip);
    }

    @Override
    public SValue toSValue() {
        SList list = SExp.makeSList(SExp.makeSValue("Context"));
        // The flag is written with the same true and false values used for terms.
        SValue soundVal = unsound ? booleans.trueTerm.toSValue() : booleans.falseTerm.toSValue();
        list.add(SExp.makeSList(SExp.makeSValue("unsound"), soundVal));

        Iterator<cNode> i = forest.iterator();
        while (i.hasNext()) {
            cNode root = i.next();
            SList classList = new SList();
            HashSet<term> eClass = equivClass(root.originalTerm());
            Iterator<term> t = eClass.iterator();
            while (t.hasNext()) {
                classList.add(t.next().toSValue());
            }
            SList exList = SExp.makeSList(root.originalTerm().toSValue(), classList);
            list.add(exList);
        }
        return list;
    }
}
