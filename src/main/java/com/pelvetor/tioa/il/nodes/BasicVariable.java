/*
 * Describes one declared variable: its id, display name, sort, a vector of scope numbers, and the
 * name of its automaton, which is set after construction through setAutName. Copying through the
 * instance factory instances only the sort. The strings and the scope vector are carried over by
 * reference.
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
import java.util.Vector;

/**
 * A declared variable; autName is the automaton whose state it is, set by the parser.
 */
public class BasicVariable extends BasicILElement implements Variable {
    protected String id;
    protected String name;
    protected Sort sort;
    protected Vector<Integer> scope;
    protected String autName;

    public BasicVariable(String id, String name, Sort sort, Vector<Integer> scope) {
        this.id = id;
        this.name = name;
        this.sort = sort;
        this.scope = scope;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public Vector<Integer> getScope() { return scope; }
    public Sort getSort() { return sort; }
    public void setAutName(String autName) { this.autName = autName; }
    public String getAutName() { return autName; }

    public void writeILForm(PrintWriter w) throws ILException, IOException {
        iprinter ip = new iprinter(w);
        ILUnparser.unparseVariable(this, ip);
        ip.flush();
    }

    protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
        return f.instanceVariable(this);
    }

    protected BasicVariable(Variable obj, ILInstanceFactory f) throws ILException {
        f.put(obj, this); // memoize before recursion
        id = obj.getId();
        name = obj.getName();
        // The copy holds the same scope Vector as obj, so changing that vector through either
        // variable changes it for both.
        scope = obj.getScope();
        autName = obj.getAutName();
        sort = (Sort) f.makeInstance(obj.getSort());
    }

    /**
     * Only the sort is re-pointed; id, name, scope and autName stay as they are.
     */
    protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
        f.put(this, this);
        sort = (Sort) f.makeInstance(sort);
        return this;
    }

    /**
     * Written as (id "name" sortId (scope n*)), the form the parser reads.
     */
    public SValue toSValue() {
        // Example: id v1, name x, a sort with id Int and scope [0, 2] give (v1 "x" Int (scope 0
        // 2)); a null scope gives an empty (scope).
        SList retval = new SList();
        retval.add(SExp.makeSValue(getId()));
        retval.add(SExp.makeSValue("\"" + getName() + "\""));
        retval.add(SExp.makeSValue(getSort().getId()));
        SList scopes = SExp.makeSList(SExp.makeSValue("scope"));
        if (scope != null) {
            for (int i = 0; i < scope.size(); i++)
                scopes.add(SExp.makeSValue(scope.elementAt(i).intValue()));
        }
        retval.add(scopes);
        return retval;
    }
}
