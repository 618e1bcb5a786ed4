/*
 * Stores one trajectory's id, display name, optional invariant and stop terms, local function
 * declarations and evolve predicates. ILFactory builds it from parsed parts. The instance factory
 * either copies it through the protected constructor or re-points its parts in place through
 * internalSurgery. toSValue and writeILForm render it back as an S-expression or as IL text
 * through ILUnparser.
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
 * A trajectory definition: invariant, stop condition, local functions and evolve predicates.
 */
public class BasicTrajectory extends BasicILElement implements Trajectory {
    protected String id;
    protected String name;
    protected Term invariant;
    protected Term stopCondition;
    protected Vector<FuncDecl> funcDeclarations;
    protected Vector<Term> evolvePreds;

    public BasicTrajectory(String id, String name, Term invariant, Term stopCondition,
                           Vector funcDeclarations, Vector evolvePreds) {
        this.id = id;
        this.name = name;
        this.invariant = invariant;
        this.stopCondition = stopCondition;
        this.funcDeclarations = funcDeclarations;
        this.evolvePreds = evolvePreds;
    }

    public String getTrajectoryId() { return id; }
    public String getTrajectoryName() { return name; }
    public Term getInvariant() { return invariant; }
    public Term getStopCondition() { return stopCondition; }
    public Vector getFuncDeclarations() { return funcDeclarations; }
    public Vector getEvolvePredicates() { return evolvePreds; }

    public void writeILForm(PrintWriter w) throws ILException, IOException {
        // Each call builds its own iprinter over w, so no printer state carries over between
        // calls.
        iprinter ip = new iprinter(w);
        ILUnparser.unparseTrajectory(this, ip);
        ip.flush();
    }

    protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
        return f.instanceTrajectory(this);
    }

    /**
     * The id and name strings are taken over as they are, while both terms and both vectors go
     * through the factory so the copy points at instanced nodes.
     */
    protected BasicTrajectory(Trajectory obj, ILInstanceFactory f) throws ILException {
        f.put(obj, this); // memoize before recursion
        id = obj.getTrajectoryId();
        name = obj.getTrajectoryName();
        invariant = (Term) f.makeInstance(obj.getInvariant());
        stopCondition = (Term) f.makeInstance(obj.getStopCondition());
        funcDeclarations = f.instanceVector(obj.getFuncDeclarations());
        evolvePreds = f.instanceVector(obj.getEvolvePredicates());
    }

    /**
     * Re-points this trajectory's own parts at their instances instead of building a copy;
     * registering this under itself first makes the factory map the trajectory to itself while its
     * parts are rewritten.
     */
    protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
        f.put(this, this);
        invariant = (Term) f.makeInstance(invariant);
        stopCondition = (Term) f.makeInstance(stopCondition);
        funcDeclarations = f.instanceVector(funcDeclarations);
        evolvePreds = f.instanceVector(evolvePreds);
        return this;
    }

    /**
     * Written as (id "name" [(invariant t)] [(stop t)] (evolve t*)), the form the parser reads.
     */
    public SValue toSValue() {
        // Example: id tr1, name fall, a null invariant, a stop term s and no evolve predicates
        // give (tr1 "fall" (stop s) (evolve)).
        SList retval = new SList();
        retval.add(SExp.makeSValue(id));
        retval.add(SExp.makeSValue("\"" + name + "\""));
        // The invariant and stop clauses are optional and a null term leaves its list out
        // entirely, while the evolve list is always written, as (evolve) when there are no
        // predicates.
        if (invariant != null)
            retval.add(SExp.makeSList(SExp.makeSValue("invariant"), invariant.toSValue()));
        if (stopCondition != null)
            retval.add(SExp.makeSList(SExp.makeSValue("stop"), stopCondition.toSValue()));
        SList evolve = SExp.makeSList(SExp.makeSValue("evolve"));
        for (int i = 0; i < evolvePreds.size(); i++)
            evolve.add(evolvePreds.elementAt(i).toSValue());
        retval.add(evolve);
        return retval;
    }
}
