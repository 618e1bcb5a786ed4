/*
 * Represents one parsed term as a syntax-tree node in one of three shapes chosen by kind: 0 is an
 * operator or function id applied to an args array, 1 is a quantifier over a subterm, and 2 is a
 * bare name. Grammar actions fill a fresh node through a builder such as fct, mix, op, iop, qfr or
 * varop, most of which return this so they can be chained. The copy-based builders (mix1, mix2,
 * paren, lcopy) start from another node's fields. setScope then pushes a scope down the tree.
 * disambiguate later stores the abstract term and sort once, and makeAbstract and sort read them
 * back.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.term;
import com.pelvetor.tioa.util.error;

public class termNode extends Node implements Abstractifiable<term> {
    // field contents determined by value of kind
    private int kind;
    public int kind() { return kind; }

    // 0: ID of op/function that forms terms
    // 2: Quantified name id
    private nameNode id;
    /**
     * Only applications and bare names carry an id; asking a quantifier node throws.
     */
    public nameNode id() {
        if (kind != 0 && kind != 2)
            throw new InternalError("termNode.id: bad id " + id + ", kind " + kind);
        return id;
    }

    // 0: arguments
    public static final int ZEROARY = 2;
    private termNode[] args;
    /**
     * Only applications report arguments; other kinds answer 0, and arg(n) indexes the array
     * directly, so n must be below nArgs().
     */
    public int nArgs() { return (kind == 0) ? args.length : 0; }
    public termNode arg(int n) { return args[n]; }
    
    // 1: quantifier, quantified term
    private quantifierNode qfr;
    public quantifierNode qfr() {
	if (kind != 1) throw new InternalError("termNode.qfr");
	return qfr;
    }
    
    private termNode subterm;
    public termNode subterm() {
	if (kind != 1) throw new InternalError("termNode.subkterm");
	return subterm;
    }

    // any kind: optional sort qualifier
    private sortNode qual;
    public sortNode qual() { return qual; }

    private boolean parens = false;
    public boolean parens() { return parens; }

    // abstract term and sort, set by disambiguate()
    private term theTerm;
    private sort theSort;
    /**
     * Fails unless disambiguate has already supplied the abstract term.
     */
    public term makeAbstract() {
	if (theTerm == null)
	    throw new InternalError("termNode.makeAbstract() on term with ID " + id);
	return theTerm;
    }

    /**
     * Unlike sort(), gives null before disambiguation instead of falling back to the term's sort.
     */
    public sort makeAbstractSort() { return theSort; }

    // cached hash code, computed on first use
    private int hashVal = 0;
    
    public termNode() {
    }

    /**
     * The variable's declared sort becomes the qualifier, and its scope is pushed through the new
     * node and its id.
     */
    public termNode(variableNode vn) {
	varop(vn.id());
	qual = vn.sort();
	setScope(vn.scope());
    }

    public termNode varop(ltoken t) {
	kind = 2;
	id = new nameNode(0,
			  t);
	// The empty array lets setScope loop over args for this kind without a null check.
	args = new termNode[0];
	locs(t);
        return this;
    }


    // PLUXID '(' term_list ')'
    public termNode fct(ltoken f, ListNode<termNode> t, ltoken p) {
        kind = 0;
        // makeFunction is given the name together with the argument count; the node's location
        // runs from the name token to the closing token p.
        args = t.toArray(new termNode[t.size()]);
        id = nameNode.makeFunction(f.toString(), args.length, f.scope());
        id.locs(f);
        locs(f, p);
        return this;
    }

    // PLUXID '(' term ')'
    public termNode fct(ltoken f, termNode t, ltoken p) {
        kind = 0;
        args = new termNode[1];
        args[0] = t;
        id = nameNode.makeFunction(f.toString(), 1, f.scope());
        id.locs(f);
        locs(f, p);
        return this;
    }

    
    // quantifier term
    public termNode qfr(quantifierNode q, termNode t) {
	kind = 1;
	qfr = q;
	subterm = t;
	args = new termNode[0];
        locs(q, t);
        return this;
    }

    // construct LPAREN term_list RPAREN as term
    public termNode mix(ltoken open,
			  ListNode<termNode> terms,
			  ltoken close) {
	kind = 0;
	// There is no operand outside the brackets, so id.mix gets null for both the before and after
	// flags and the list length as its arity.
	args = terms.toArray(new termNode[terms.size()]);
	id = new nameNode(open.scope());
	id.mix(null, open, args.length, close, null);
	locs(open, close);
        return this;
    }

    // construct term LPAREN term_list RPAREN as term
    public termNode mix(termNode tn, // 'before'
			  ltoken open,
			  ListNode<termNode> terms,
			  ltoken close) {
	kind = 0;
	// The term before the bracket becomes args[0] and the bracketed terms follow; for example,
	// a[i, j] gives args {a, i, j}, while id.mix is told 2 bracketed places.
	args = new termNode[terms.size()+1];
	args[0] = tn;
	for (int i = 0; i < terms.size(); i++)
	    args[i+1] = terms.elementAt(i);
	id = new nameNode(open.scope());
	id.mix(true, open, args.length - 1, close, false);
	locs(tn.loc(), close);
        return this;
    }

    // construct x_0 x_1 x_2 as term
    public termNode mix1(termNode before, termNode tn) {
	// copy keeps a reference to tn's nameNode, so addBefore acts on that same object; with tn's
	// args {y, z}, before x yields {x, y, z}.
	this.copy(tn);
	id.addBefore();
	// prepend the new argument
	termNode[] oldArgs = args;
	// A new array is built because copy shared tn's args array, and writing into it would change
	// tn as well.
	args = new termNode[oldArgs.length+1];
	args[0] = before;
	System.arraycopy(oldArgs, 0,
			 args, 1, oldArgs.length);
	loc1(before);
        return this;
    }

    // construct x_0 x_1 x_2 as term
    public termNode mix2(termNode tn, termNode after) {
	// Mirror of mix1 that appends instead: tn's args {y, z} and after w give {y, z, w}.
	this.copy(tn);
	id.addAfter();
	// append the new argument
	termNode[] oldArgs = args;
	args = new termNode[oldArgs.length+1];
	System.arraycopy(oldArgs, 0,
			 args, 0, oldArgs.length);
	args[oldArgs.length] = after;
	loc2(after);
        return this;
    }

    // construct unary prefix operator
    public termNode op(ltoken op, termNode t) {
        kind = 0;
	id = new nameNode(7, op);
	termNode[] operands = { t };
	args = operands;
	locs(op, t);
        return this;
    }

    // construct unary postfix operator
    public termNode op(termNode t, ltoken op) {
        kind = 0;
	id = new nameNode(6, op);
	termNode[] operands = { t };
	args = operands;
	locs(t, op);
	return this;
    }

    // construct non-associative binary infix operator
    public termNode op(termNode t1, ltoken op, termNode t2) {
        kind = 0;
	id = new nameNode(3, op);
	termNode[] operands = { t1, t2 };
	args = operands;
	locs(t1, t2);
        return this;
    }

    // construct associative binary infix operator:
    // warns about association mismatch
    public termNode iop(termNode t1, ltoken op, termNode t2) {
	// Builds the plain binary node, then checks the left operand. If it is an unparenthesized
	// infix application whose nameNode kind is the 3 that op gives it, and it is not a dot and its
	// id differs from this one, the grouping is ambiguous and an error is reported. The node is
	// still returned. Repeating an operator whose ids compare equal passes without complaint.
	this.op(t1, op, t2);
	if (t1.id != null
	    && t1.id.kind() == 3
	    && !t1.parens
	    && !t1.id.isDot()
	    // precedence mismatch
	    && !t1.id.equals(id))
	    error.msg(op, "need parentheses to specify associativity");
        return this;
    }

    // t1 op t2 : t3
    public void op(ltoken op,
               termNode t1, termNode t2, termNode t3) {
        kind = 0;
        // All three operands hang under one id built by id.ite, which receives op for both of its
        // token arguments; the location runs from that id to t3.
        id = new nameNode(op.scope());
        id.ite(op,op);
        termNode[] operands = { t1, t2, t3 };
        args = operands;
        locs(id, t3);
    }

    // term : QUAL
    public void qual(sortNode sn) {
	// Re-qualifying with an equal sort is accepted, while a different sort reports an error and
	// still replaces the old one. Clearing parens means iop no longer treats the qualified term as
	// parenthesized.
	if (qual != null && !qual.equals(sn))
	    error.msg(sn, "cannot specify two different types for the same term");
	qual = sn;
	parens = false;
	loc2(sn);
    }

    // SEL: FUNCID
    public void sel(termNode t, ltoken dot, ltoken id) {
        kind = 0;
	// t.f becomes a one-argument application whose id nameNode.sel builds from the dot and
	// selector tokens.
	this.id = new nameNode(id.scope());
	this.id.sel(null, dot, id);
	termNode[] operands = { t };
	args = operands;
	locs(t, id);
    }

    // ltoken '(' term ')'
    public void lcopy(ltoken f, termNode t) {
        // Takes t's contents but widens the location so that it starts at f.
        copy(t);
        locs(f, t);
    }

    /**
     * Shallow copy: id, args, qfr, subterm and qual are shared with t, while theTerm, theSort and
     * hashVal keep this node's values, so a fresh node starts undisambiguated.
     */
    public termNode copy(termNode t) {
        kind = t.kind;
        id = t.id;
        args = t.args;
        qfr = t.qfr;
        subterm = t.subterm;
        qual = t.qual;
        parens = t.parens;
        locs(t.loc());
        return this;
    }


    public void paren(termNode t) {
        copy(t);
        // Marks the node as written in parentheses, which lets iop accept it as a left operand
        // without an associativity error.
        parens = true;
    }

    public void setScope(Scope s) {
	// A non-quantified node gives the same scope to itself, its id, its qualifier and each
	// argument. A quantifier instead opens a bound-variables-only subscope and hands it to the
	// quantifier and the subterm, so its bindings are resolved inside that subterm.
	if (qfr == null) {
            super.setScope(s); 
	    if (id!=null) id.setScope(s);
            if (qual!=null) qual.setScope(s);
            for(int n = 0; n<args.length; n++) args[n].setScope(s);
	}
	else {
	    s = s.makeSubscope(Scope.boundVarsOnly,
			       "quantifier");
	    super.setScope(s);
	    qfr.setScope(s);
	    subterm.setScope(s);
	}
    }


    public boolean disambiguated() {
        if (theTerm != null) return true;
        return false;
    }
    
    public void disambiguate(term t, sort s) {
        // Accepts exactly one non-null term; a second call or a null term is an internal error, so
        // the abstraction is fixed once set.
        if (theTerm == null && t != null) {
            theTerm = t;
            theSort = s;
        }
        else throw new InternalError("termNode.disambiguate");
    }

    // return sort of abstraction
    public sort sort() {
	// Prefers the sort given to disambiguate, then the abstract term's own sort, and null before
	// disambiguation.
	return (theSort != null)
	    ? theSort
	    : ((theTerm != null)
	       ? theTerm.sort()
	       : null);
    }

    public boolean equals(Object obj) {
        if (obj instanceof termNode)
            return equals((termNode) obj);
        else return false;
    }

    public boolean equals(termNode t) {
        if (t == this) return true;

        // Differing cached hash codes end the comparison early; when both nodes have a sort, sorts
        // are compared ahead of terms.
        if (t == null || this.hashCode() != t.hashCode()) return false;

        if ((theTerm == null) != (t.theTerm == null)) return true;

        if (theSort != null && t.theSort != null)
            return theSort.equals(t.theSort);

        if (theTerm != null && t.theTerm != null)
            return theTerm.equals(t.theTerm);

        return false;
    }

    public int hashCode() {
        // Computed lazily from the syntax tree, not from the abstraction. An application folds
        // each argument into the id's hash as 17*h ^ argHash; for example, id hash 5 and one
        // argument hash 2 give 17*5 ^ 2 = 85 ^ 2 = 87.
        if (hashVal == 0) {
            switch(kind) {
                case 0:
                    hashVal = id.hashCode();
                    for (int i = 0; i < args.length; i++)
                        hashVal = 17 * hashVal ^ args[i].hashCode();
                    break;
                case 1:
                    hashVal = 17 * (qfr.hashCode()) ^ subterm.hashCode();
                    break;
                case 2:
                    hashVal = id.hashCode();
                    break;
                default:
                    throw new InternalError("termNode.hashCode");
            }
        }
        return hashVal;
    }

    public String toString() {
        return "termNode: " + id;
    }
}
