/*
 * Holds one action's id, kind, name, formals and where term, and collects its transitions. It can
 * be copied through an ILInstanceFactory, can rewrite its own fields in place through
 * internalSurgery, and writes itself either as IL text via ILUnparser or as an s-expression.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An action and the transitions parsed for it. A null id is replaced by a unique one when the
 * action is put in a BasicActionTable.
 */
public class BasicAction extends BasicILElement implements Action {
    /**
     * Indexed by type, so type 1 writes output; a type outside 0 to 2 makes toSValue throw
     * ArrayIndexOutOfBoundsException.
     */
    protected static final String[] TYPE_NAMES = {"input", "output", "internal"};

    protected String id;
    protected int type;
    protected String name;
    protected Vector<Term> formals;
    protected Term where;
    protected Vector<Transition> transitions = new Vector<Transition>();

    /**
     * The formals vector is stored as given, not copied, so later changes the caller makes to it
     * show through getFormals.
     */
    public BasicAction(String id, int type, String name, Vector formals, Term where) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.formals = formals;
        this.where = where;
    }

    public String getId() { return id; }
    public int getType() { return type; }
    public String getName() { return name; }
    public Vector<Term> getFormals() { return formals; }
    public Term getWherePred() { return where; }

    public Enumeration<Transition> enumTransitions() {
        return transitions.elements();
    }

    /**
     * Returns the live vector, so adding to it has the same effect as addTransition.
     */
    public Vector<Transition> getTransitions() {
        return transitions;
    }

    public void addTransition(Transition trans) {
        transitions.addElement(trans);
    }

    public void writeILForm(PrintWriter w) throws ILException, IOException {
        iprinter ip = new iprinter(w);
        ILUnparser.unparseAction(this, ip);
        ip.flush();
    }

    protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
        return f.instanceAction(this);
    }

    /**
     * The copy starts without transitions: each instanced transition adds itself to the
     * instance of its action.
     */
    protected BasicAction(Action obj, ILInstanceFactory f) throws ILException {
        f.put(obj, this); // memoize before recursion
        id = obj.getId();
        type = obj.getType();
        name = obj.getName();
        formals = f.instanceVector(obj.getFormals());
        where = (Term) f.makeInstance(obj.getWherePred());
    }

    /**
     * Unlike the copying constructor, this keeps the same object, maps it to itself in f, and also
     * rewrites the transitions.
     */
    protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
        f.put(this, this);
        formals = f.instanceVector(formals);
        where = (Term) f.makeInstance(where);
        transitions = f.instanceVector(transitions);
        return this;
    }

    /**
     * Written as (id kind "name" [(formals t*) [(where t)]]), the form the parser reads.
     */
    public SValue toSValue() {
        SList retval = new SList();
        retval.add(SExp.makeSValue(getId()));
        retval.add(SExp.makeSValue(TYPE_NAMES[getType()]));
        retval.add(SExp.makeSValue("\"" + getName() + "\""));
        // The where clause is written only inside this branch, so an action with null formals
        // leaves it out even when one is set. Example: id a1, type 0, name send, formals [x] and
        // where p give (a1 input "send" (formals x) (where p)), with x and p in their own forms.
        if (formals != null) {
            SList formalsList = SExp.makeSList(SExp.makeSValue("formals"));
            for (int i = 0; i < formals.size(); i++)
                formalsList.add(formals.elementAt(i).toSValue());
            retval.add(formalsList);
            if (where != null)
                retval.add(SExp.makeSList(SExp.makeSValue("where"), where.toSValue()));
        }
        return retval;
    }
}
