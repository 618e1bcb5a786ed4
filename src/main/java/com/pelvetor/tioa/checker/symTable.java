package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.booleans;
import com.pelvetor.tioa.notions.opSym;
import com.pelvetor.tioa.notions.operator;
import com.pelvetor.tioa.notions.renaming;
import com.pelvetor.tioa.notions.sort;
import com.pelvetor.tioa.notions.sortConstructor;
import com.pelvetor.tioa.parser.Node;
import com.pelvetor.tioa.parser.builtIns;
import com.pelvetor.tioa.parser.nameNode;
import com.pelvetor.tioa.parser.operatorNode;
import com.pelvetor.tioa.parser.signatureNode;
import com.pelvetor.tioa.parser.sortConstructorNode;
import com.pelvetor.tioa.parser.sortNode;
import com.pelvetor.tioa.parser.variableNode;
import com.pelvetor.tioa.parser.vocabNode;
import com.pelvetor.tioa.util.Iprintable;
import com.pelvetor.tioa.util.Prettyprintable;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The symbol table: the sorts, sort constructors, operators and variables declared in each scope.
 * A declaration in a scope is seen from that scope and the scopes below it. Sorts, constructors
 * and operators are declared in the nearest scope that is not varsOnly. Each sort comes with its
 * equality, inequality and conditional operators; numerals are operators of every sort with
 * numerals. The sorts of the built-in vocabularies are brought into the root scope when first
 * declared or looked for.
 */
public class symTable implements Iprintable, Prettyprintable {

    /**
     * There is one table for the whole run, made on the first call to get.
     */
    private static symTable theTable;

    public static symTable get() {
	if (theTable == null) theTable = new symTable();
	return theTable;
    }

    private Hashtable<stKey, Vector<sortNode>> sorts = new Hashtable<stKey, Vector<sortNode>>();
    private Hashtable<stKey, Vector<sortConstructorNode>> constructors =
	new Hashtable<stKey, Vector<sortConstructorNode>>();
    private Hashtable<stKey, Vector<operatorNode>> ops = new Hashtable<stKey, Vector<operatorNode>>();
    private varTable vars = new varTable();

    private symTable() {
	// Bool and Type are declared before the boolean operators, which are copied into the root
	// scope unrenamed.
	Scope root = Scope.root();
	declare(predefined.boolSort);
	declare(predefined.typeSort);
	operator[] bools = { booleans.trueOp, booleans.falseOp, booleans.notOp, booleans.andOp,
			     booleans.orOp, booleans.impliesOp, booleans.iffOp };
	for (int i = 0; i < bools.length; i++)
	    declare(copy(bools[i], renaming.theIdentity(), root));
    }

    //----------------------------------------------------------------------
    // Lookup and entry
    //----------------------------------------------------------------------

    private static String key(sortNode sn) {
	// A simple sort is keyed by its id and a constructed one by its constructor's id. C[A] and
	// C[B] share key C and are told apart by canDeclare.
	return (sn.nSubsorts() == 0 ? sn.id() : sn.constructor().id()).toString();
    }

    // The first declaration of key visible from sc that can declare x.
    private static <I, T extends Declarable<I>> T lookup(Hashtable<stKey, Vector<T>> tab,
							 String key, Scope sc, I x) {
	// Inner scopes come first, so an inner declaration hides an outer one that could also declare
	// x.
	Enumeration<T> e = new idDeclarations<T>(tab, key, sc);
	while (e.hasMoreElements()) {
	    T dec = e.nextElement();
	    if (dec.canDeclare(x)) return dec;
	}
	return null;
    }

    /**
     * Appends without checking for duplicates; callers check with declared first.
     */
    private static <T> void enter(Hashtable<stKey, Vector<T>> tab, String key, Scope sc, T x) {
	stKey k = new stKey(key, sc);
	Vector<T> v = tab.get(k);
	if (v == null) tab.put(k, v = new Vector<T>());
	v.addElement(x);
    }

    private static <T> Vector<T> collect(Enumeration<T> e) {
	Vector<T> v = new Vector<T>();
	while (e.hasMoreElements()) v.addElement(e.nextElement());
	return v;
    }

    // The declaration in sc itself that can declare x, or null.
    private static <I, T extends Declarable<I>> T declared(Hashtable<stKey, Vector<T>> tab,
							   String key, Scope sc, I x) {
	// Only sc itself is searched, so an inner scope may declare again what an outer one declares.
	Vector<T> v = tab.get(new stKey(key, sc));
	if (v != null)
	    for (int i = 0; i < v.size(); i++)
		if (v.elementAt(i).canDeclare(x)) return v.elementAt(i);
	return null;
    }

    /**
     * False if sn already refers to a declaration, or if an equal sort is already declared in the
     * scope, to which sn then refers; otherwise sn becomes a declaration, with its =, ~= and if
     * operators. Constructors and operators are declared likewise.
     */
    public boolean declare(sortNode sn) {
	Scope sc = sn.scope().opDeclarationAncestor();
	sortNode dec = declared(sorts, key(sn), sc, sn);
	// A node that already refers to a declaration is never entered again.
	if (dec != null || sn.declaration() != null) {
	    if (sn.declaration() == null) sn.setDeclaration(dec);
	    return false;
	}
	sn.setDeclaration(null);
	enter(sorts, key(sn), sc, sn);
	sortNode[] two = { sn, sn };
	sortNode[] ite = { predefined.boolSort, sn, sn };
	// Each sort S gets, in the same scope, = and ~= of S,S -> Bool and if of Bool,S,S -> S. If
	// these are declared a second time, declare rejects them.
	declare(new operatorNode(new nameNode(opSym.eqSym, sc), new signatureNode(two, predefined.boolSort)));
	declare(new operatorNode(new nameNode(opSym.neqSym, sc), new signatureNode(two, predefined.boolSort)));
	declare(new operatorNode(new nameNode(opSym.ifSym, sc), new signatureNode(ite, sn)));
	// The built-in vocabulary that defines this sort is brought into the root scope the first time
	// the sort is declared.
	bringIn(sn, sn.makeAbstract());
	return true;
    }

    public boolean declare(sortConstructorNode c) {
	Scope sc = c.scope().opDeclarationAncestor();
	sortConstructorNode dec = declared(constructors, c.id().toString(), sc, c);
	if (dec != null || c.declaration() != null) {
	    if (c.declaration() == null) c.setDeclaration(dec);
	    return false;
	}
	c.setDeclaration(null);
	enter(constructors, c.id().toString(), sc, c);
	return true;
    }

    public boolean declare(operatorNode op) {
	Scope sc = op.scope().opDeclarationAncestor();
	operatorNode dec = declared(ops, op.id().string(), sc, op);
	// Unlike sorts and constructors, an operator that already refers to a declaration is still
	// entered when no equal one is in sc.
	if (dec != null) {
	    if (op.declaration() == null) op.setDeclaration(dec);
	    return false;
	}
	// An operator declaration refers to itself.
	op.setDeclaration(op);
	// The scope is recorded on the first operator made with this name and signature, which the
	// IL lists.
	operator o = operator.get(op.makeAbstract().uid());
	(o != null && o.equals(op.makeAbstract()) ? o : op.makeAbstract()).addDeclarationScope(sc);
	enter(ops, op.id().string(), sc, op);
	return true;
    }

    /**
     * False if an equal variable is already visible. vn must have its sort and kind.
     */
    public boolean declare(variableNode vn) {
	if (vars.find(vn) != null) return false;
	vars.declare(vn, vn.scope());
	return true;
    }

    public void declareBoundVar(variableNode vn) { vars.declareBoundVar(vn); }

    public void declareVarWithOp(variableNode vn, operator op) { vars.declareVarWithOp(vn, op); }

    /**
     * These are the sorts whose built-in vocabulary has already been extended into the root scope;
     * each is brought in once.
     */
    private HashSet<sort> builtIn = new HashSet<sort>();

    // Once the built-in vocabulary that defines s is checked, its declarations are extended into
    // the root scope, with its sort parameters renamed to the subsorts of s. Returns the
    // vocabulary, or null if there is none.
    private vocabNode bringIn(sortNode sn, sort s) {
	vocabNode v = builtIns.getVocab(key(sn), sn.nSubsorts());
	// builtIn.add runs only for a checked vocabulary, so a sort looked for while its vocabulary is
	// still being checked can still be brought in later. The vocabulary is returned even when
	// nothing is extended.
	if (v == null || v.status() != Node.status.OK || !builtIn.add(s)) return v;
	renaming r = renaming.theIdentity();
	// The defined sort's parameters map to the subsorts of s: if the vocabulary defines C[E] and s
	// is C[Int], E becomes Int.
	if (s.nSubsorts() > 0) {
	    r = new renaming(s.nSubsorts());
	    for (int i = 0; i < s.nSubsorts(); i++)
		r.add(v.defines().subsort(i).makeAbstract(), s.subsort(i));
	    r.freeze();
	}
	extend(Scope.root(), v.scope(), r);
	return v;
    }

    /**
     * The declaration of sn, which then refers to it; null if there is none. The subsorts of sn
     * must have their declarations. A built-in sort is brought in when first looked for; while
     * its vocabulary is being checked, it is found in the vocabulary's scope.
     */
    public sortNode find(sortNode sn) {
	sortNode dec = lookup(sorts, key(sn), sn.scope(), sn);
	if (dec == null) {
	    sort s;
	    if (sn.nSubsorts() == 0) s = new sort(sn.id().toString());
	    else {
		sort[] sub = new sort[sn.nSubsorts()];
		for (int i = 0; i < sub.length; i++) sub[i] = sn.subsort(i).makeAbstract();
		s = new sort(sn.constructor().makeAbstract(), sub);
	    }
	    vocabNode v = bringIn(sn, s);
	    // A checked vocabulary has been extended into the root scope, so the search starts from
	    // sn's scope. Otherwise the sort can only be in the vocabulary's own scope.
	    if (v != null)
		dec = lookup(sorts, key(sn), v.status() == Node.status.OK ? sn.scope() : v.scope(), sn);
	}
	if (dec != null && sn.declaration() == null) sn.setDeclaration(dec);
	return dec;
    }

    /**
     * A constructor of a built-in vocabulary is found in the vocabulary's scope.
     */
    public sortConstructorNode find(sortConstructorNode c) {
	sortConstructorNode dec = lookup(constructors, c.id().toString(), c.scope(), c);
	if (dec == null) {
	    // Constructors are not brought in; they are only looked for in the vocabulary's scope.
	    vocabNode v = builtIns.getVocab(c.id().toString(), c.arity());
	    if (v != null) dec = lookup(constructors, c.id().toString(), v.scope(), c);
	}
	if (dec != null && c.declaration() == null) c.setDeclaration(dec);
	return dec;
    }

    public variableNode find(variableNode vn) { return vars.find(vn); }

    /**
     * The operators visible from the scope of name whose symbols are similar to it.
     */
    public Enumeration<operatorNode> matchingOps(nameNode name) {
	Vector<operatorNode> v = new Vector<operatorNode>();
	Enumeration<operatorNode> e = new idDeclarations<operatorNode>(ops, name.string(), name.scope());
	while (e.hasMoreElements()) {
	    operatorNode op = e.nextElement();
	    if (op.id().sym().similar(name.sym())) v.addElement(op);
	}
	// Numerals are not in the table. Each call makes a new operator -> S for every visible sort S
	// with numerals.
	if (name.sym().isNumeral()) {
	    Enumeration<sortNode> s = allSorts(name.scope(), null);
	    while (s.hasMoreElements()) {
		sortNode sn = s.nextElement();
		if (sn.makeAbstract().hasNumerals())
		    v.addElement(new operatorNode(name, new signatureNode(sn)));
	    }
	}
	return v.elements();
    }

    public Enumeration<variableNode> matchingVars(String id, Scope sc) { return vars.matches(id, sc); }

    /**
     * The sorts visible from include but not from exclude (which may be null).
     */
    public Enumeration<sortNode> allSorts(Scope include, Scope exclude) {
	return new allDeclarations<sortNode, sortNode>(sorts, include, exclude);
    }

    //----------------------------------------------------------------------
    // Scopes
    //----------------------------------------------------------------------

    private static operatorNode copy(operator op, renaming r, Scope sc) {
	operator o = r.map(op);
	sortNode[] dom = new sortNode[o.arity()];
	for (int i = 0; i < dom.length; i++)
	    dom[i] = new sortNode(o.sig().domain(i), sc);
	return new operatorNode(new nameNode(o.id(), sc),
				new signatureNode(dom, new sortNode(o.sig().range(), sc)));
    }

    /**
     * Declares in target the sorts, constructors and operators visible from source but not from
     * target, renamed by r.
     */
    public void extend(Scope target, Scope source, renaming r) {
	// Constructors, then sorts, then operators. Each list is collected before anything is
	// declared, so declarations made in the loop are not enumerated. Declarations already visible
	// from target are skipped.
	Scope sc = target.opDeclarationAncestor();
	Enumeration<sortConstructorNode> c =
	    collect(new allDeclarations<sortConstructorNode, sortConstructorNode>(constructors, source, target)).elements();
	while (c.hasMoreElements())
	    declare(new sortConstructorNode(c.nextElement().makeAbstract(), sc));
	Enumeration<sortNode> s = collect(allSorts(source, target)).elements();
	while (s.hasMoreElements())
	    declare(new sortNode(r.map(s.nextElement().makeAbstract()), sc));
	Enumeration<operatorNode> o =
	    collect(new allDeclarations<operatorNode, operatorNode>(ops, source, target)).elements();
	while (o.hasMoreElements())
	    declare(copy(o.nextElement().makeAbstract(), r, sc));
    }

    /**
     * Binds in target the variables declared in source.
     */
    public void redeclareVars(Scope target, Scope source) {
	// Only the variables declared in source itself are taken, not those in its ancestors. They are
	// bound again, not copied.
	Enumeration<variableNode> e = collect(vars.all(source, source.parent())).elements();
	while (e.hasMoreElements())
	    vars.declare(e.nextElement(), target);
    }

    //----------------------------------------------------------------------
    // Printing
    //----------------------------------------------------------------------

    /**
     * The contents of the IL declarations: (sorts ...) (constructors ...) (ops ...) (vars ...).
     */
    public iprinter print(iprinter ip) {
	// The derivative operators, which are always listed, name Real and AugmentedReal.
	find(predefined.realSort);
	find(predefined.augmentedRealSort);
	// Sorted maps give a fixed output order whatever the hash order. Each sort or constructor gets
	// one entry that lists every scope declaring it.
	TreeMap<sort, SList> sortScopes = new TreeMap<sort, SList>();
	Enumeration<stKey> k = sorts.keys();
	while (k.hasMoreElements()) {
	    stKey key = k.nextElement();
	    Enumeration<sortNode> e = sorts.get(key).elements();
	    while (e.hasMoreElements()) {
		sort s = e.nextElement().makeAbstract();
		if (!sortScopes.containsKey(s)) sortScopes.put(s, SExp.makeSList(SExp.makeSValue("scope")));
		sortScopes.get(s).add(SExp.makeSValue(key.scope.toString()));
	    }
	}
	SList sortList = SExp.makeSList(SExp.makeSValue("sorts"));
	for (sort s : sortScopes.keySet()) {
	    SList subs = new SList();
	    for (int i = 0; i < s.nSubsorts(); i++) subs.add(s.subsort(i).toSValue());
	    // Each entry is: sort, id or constructor, (subsorts), optional lit and discrete, and
	    // (scope ...).
	    SList entry = SExp.makeSList(s.toSValue(),
					 s.isSimple() ? SExp.makeSValue(s.id()) : s.constructor().toSValue(),
					 subs);
	    if (s.hasNumerals()) entry.add(SExp.makeSValue("lit"));
	    if (s.equals(sort.realSortD)) entry.add(SExp.makeSValue("discrete"));
	    entry.add(sortScopes.get(s));
	    sortList.add(entry);
	}
	sortList.print(ip);
	TreeMap<sortConstructor, SList> conScopes = new TreeMap<sortConstructor, SList>();
	k = constructors.keys();
	while (k.hasMoreElements()) {
	    stKey key = k.nextElement();
	    Enumeration<sortConstructorNode> e = constructors.get(key).elements();
	    while (e.hasMoreElements()) {
		sortConstructor c = e.nextElement().makeAbstract();
		if (!conScopes.containsKey(c)) conScopes.put(c, SExp.makeSList(SExp.makeSValue("scope")));
		conScopes.get(c).add(SExp.makeSValue(key.scope.toString()));
	    }
	}
	SList conList = SExp.makeSList(SExp.makeSValue("constructors"));
	for (sortConstructor c : conScopes.keySet())
	    conList.add(SExp.makeSList(c.toSValue(), SExp.makeSValue(c.id()), SExp.makeSValue(c.arity()),
				       conScopes.get(c)));
	conList.print(ip);
	// Operators are listed from operator's own registry, with the scopes recorded when they were
	// declared, not from ops.
	operator.allToSValue().print(ip);
	return vars.print(ip, Scope.root());
    }

    /**
     * Lists the sort and operator declarations with their scopes.
     */
    public prettyprinter print(prettyprinter pp) {
	pp.align(0);
	// This follows Hashtable order, so the order of this listing is not fixed.
	Enumeration<stKey> k = sorts.keys();
	while (k.hasMoreElements()) {
	    stKey key = k.nextElement();
	    Enumeration<sortNode> e = sorts.get(key).elements();
	    while (e.hasMoreElements())
		pp.fill().put("type").blank().print(e.nextElement()).blank().put("scope " + key.scope).end().eol();
	}
	k = ops.keys();
	while (k.hasMoreElements()) {
	    stKey key = k.nextElement();
	    Enumeration<operatorNode> e = ops.get(key).elements();
	    while (e.hasMoreElements())
		pp.fill().print(e.nextElement().makeAbstract()).blank().put("scope " + key.scope).end().eol();
	}
	return pp.end();
    }
}
