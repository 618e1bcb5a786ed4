/*
 * Records the variable declarations made during static checking, kept under a key built from the
 * identifier text and its scope. The declare methods attach an abstract variable to a variableNode
 * and then append the node to the vector for that key. Lookups such as find, hasId, matches and
 * all walk the same table through enumerator classes built over it. declareBoundVar uses find on
 * the parent scope to choose between a plain declaration and a fresh internal variable for a name
 * that shadows an outer one. printDecs and the iprinter form of print write out the declarations
 * of a given scope.
 */
package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.operator;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.parser.variableNode;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sortAlgorithms;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A varTable stores declarations of variables used during static checks.
 *
 */

class varTable implements Cloneable {

    /**
     * Maps a key of identifier text plus scope to every node bound under it, in the order the
     * bindings were made; createBinding appends without checking, so one key can hold several
     * nodes.
     */
    private Hashtable<stKey, Vector<variableNode>> tab;

    protected varTable() {
        tab = new Hashtable<stKey, Vector<variableNode>>();
    }

    //----------------------------------------------------------------------
    // Declarations
    //-----------------------------------------------------------------------

    protected void declare(variableNode vn, Scope sc) {

        // A kind of -1 counts as undeclared, so a node without a kind is rejected along with null
        // node, scope or sort.
        if (vn == null || sc == null || vn.sort() == null || vn.kind() == -1) {
            throw new InternalError("varTable.declare");
        }
        // An existing declaration is kept. Only when it is missing is a new variable built from
        // the id, the abstract sort and the kind, and attached as the variable form of the
        // declaration (the node argument is null).
        if (vn.declaration() == null) {
            variable v = new variable(vn.id().toString(), vn.sort().makeAbstract(), vn.kind());
            vn.setDeclaration(null, v);
        }

        // Binding happens whether or not a declaration was already present, so declaring the same
        // node twice adds it twice to its key's vector.
        createBinding(vn, sc);
    }

    protected void declareBoundVar(variableNode vn) {

        if (vn == null || vn.scope() == null || vn.sort() == null) {
            throw new InternalError("varTable.declareBoundVar");
        }

        //     figure out if vn already exists under vn.scope().parent()
        //  	if not, declare a new one in vn.scope()
        //	if already exists, set declaration to make a new variable
        //  	internal with the same sort.

        variableNode v1 = new variableNode(vn.id().toString(), vn.sort(), vn.scope().parent());
        // A bound variable needs an enclosing scope to search, so a node whose scope has no parent
        // is treated as an internal error.
        if (v1.scope() == null) {
            throw new InternalError("varTable.declareBoundVar");
        }
        // find searches the parent scope for an equal node of the same sort and, on a match, also
        // records that match as v1's declaration.
        v1 = find(v1);
        if (v1 == null) {
            declare(vn, vn.scope());
        } else {
            // The name already exists in an outer scope, so the node gets a separate internal
            // variable derived from the outer one, and is bound in its own scope.
            variable v = v1.makeAbstract().makeDifferentInternal(15);
            vn.setDeclaration(null, v);
            createBinding(vn, vn.scope());
        }
    }

    protected void declareVarWithOp(variableNode vn, operator op) {
        if (vn == null || vn.scope() == null || vn.sort() == null || op == null) {
            throw new InternalError("varTable.declareStateVar");
        }
        //      Create a new variable and declaration and bind them to the
        //      node
        variable v = new variable(vn.id().toString(), vn.sort().makeAbstract(), vn.kind(), "op" + op.uid());
        // The scoping info "op" plus the operator's uid links this variable to op; find(operator)
        // later matches on that same string.
        vn.setDeclaration(null, v);
        createBinding(vn, vn.scope());
    }

    private void createBinding(variableNode vn, Scope sc) {
        stKey k = new stKey(vn.id().toString(), sc);
        Vector<variableNode> bindings;
        bindings = tab.get(k);
        if (bindings == null) {
            bindings = new Vector<variableNode>();
            tab.put(k, bindings);
        }
        bindings.addElement(vn);
    }

    /**
     * Scans every binding in the table's enumeration order and returns the first node whose
     * scoping info equals "op" plus the operator's uid, or null. Any node reached that has no
     * declaration or scoping info raises InternalError.
     */
    protected variableNode find(operator o) {
        if (o == null) throw new InternalError("varTable.find(operator)");
        String scopingInfo = "op" + o.uid();
        Enumeration<Vector<variableNode>> e = tab.elements();
        while (e.hasMoreElements()) {
            Vector<variableNode> v = e.nextElement();
            Enumeration<variableNode> e1 = v.elements();
            while (e1.hasMoreElements()) {
                variableNode vn = e1.nextElement();
                if (vn.declaration() == null || vn.declaration().makeAbstract() == null ||
                        vn.declaration().makeAbstract().scopingInfo() == null) {
                    throw new InternalError("varTable.find(operator)");
                }
                if (vn.makeAbstract().scopingInfo().equals(scopingInfo)) {
                    return vn;
                }
            }
        }
        return null;
    }


    // see if v.scope() defines variableNode v1 such that
    //    v equals(v1) (with same sort)
    // using the following contract:
    //    If a declaration exists, return it and make sure the declaration
    //    field in v is set (or is consistent)
    //    otherwise return null

    protected variableNode find(variableNode v) {
        if (v == null || v.sort() == null || v.scope() == null) {
            throw new InternalError("varTable.find");
        }

        Scope sc = v.scope();
        Enumeration<variableNode> e = new idDeclarations<variableNode>(tab, v.id().toString(), sc);
        variableNode dec;

        while (e.hasMoreElements()) {
            dec = e.nextElement();
            // The first equal declaration is returned. If v already points to a different
            // declaration, that conflict raises InternalError instead of being overwritten.
            if (v.equals(dec)) {
                if (v.declaration() == null) {
                    v.setDeclaration(dec, null);
                } else if (v.declaration() != dec) {
                    // dec and v.declaration() must refer to the same declaration
                    throw new InternalError("varTable.find");
                }
                return dec;
            }
        }
        return null;
    }

    //-----------------------------------------------------------------------
    // hasId:
    //	obtain the declarations of identifier id for scope sc
    //-----------------------------------------------------------------------

    protected Enumeration<variableNode> hasId(String id, Scope sc) {
        // Builds a new enumeration on each call, the same one that matches returns.
        return new idDeclarations<variableNode>(tab, id, sc);
    }

    //-----------------------------------------------------------------------
    // matches:
    //	return the declarations of identifier id for scope sc
    //-----------------------------------------------------------------------

    protected Enumeration<variableNode> matches(String id, Scope sc) {
        return new idDeclarations<variableNode>(tab, id, sc);
    }

    //-----------------------------------------------------------------------
    // all:
    //	return all bindings with scope in [include, exclude)
    //-----------------------------------------------------------------------

    protected Enumeration<variableNode> all(Scope include, Scope exclude) {
        // For example, all(sc, sc.parent()) yields the bindings of sc itself, since the parent
        // bound is excluded.
        return new allDeclarations<String, variableNode>(tab, include, exclude);
    }

    //----------------------------------------------------------------------
    // Printing
    //----------------------------------------------------------------------

    public prettyprinter print(prettyprinter pp) {
        // Writes nothing and hands back pp unchanged.
        return pp;
    }

    public void printDecs(prettyprinter pp, Scope sc) {
        Vector<variableNode> v = new Vector<variableNode>();
        // Passing sc.parent() as the exclusive bound limits output to declarations made directly
        // in sc; a null sc fails here.
        Enumeration<variableNode> e = all(sc, sc.parent());
        while (e.hasMoreElements()) {
            variableNode dec = e.nextElement();
            v.addElement(dec);
        }
        // Declarations are collected into a vector first so they can be sorted and printed in
        // order.
        sortAlgorithms.quicksort(v);
        pp.align(0);
        Enumeration<variableNode> e1 = v.elements();
        while (e1.hasMoreElements()) {
            variableNode dec = e1.nextElement();
            variable var = dec.makeAbstract();
            // Each line shows "v" plus the variable's uid, two blanks, then the declaring node.
            pp.fill().put("v" + var.uid()).blank(2).print(dec).end().eol();
        }
        pp.end();
    }

    public iprinter print(iprinter ip, Scope sc) {
        Enumeration<variableNode> e = new ILDeclarations<String, variableNode>(tab, sc);
        ip.align().put("vars");
        while (e.hasMoreElements()) {
            variableNode varNode = e.nextElement();
            variable var = varNode.makeAbstract();
            // Each entry lists the variable, its quoted id, its sort and the node's scope, inside
            // the block headed "vars".
            ip.align().print(var).quote(var.id()).print(var.sort()).print(varNode.scope()).end();
        }
        return ip.end();
    }
}
