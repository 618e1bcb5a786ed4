/*
 * Holds a loop statement's variable, condition term and body program, and lets the instance
 * factory copy the loop or rewrite it in place. The copying constructor and internalSurgery both
 * send each of the three parts through makeInstance, so the loop follows whatever the factory maps
 * its parts to. Neither one registers the loop itself with f.put, unlike the trajectory,
 * transition and variable nodes.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * A for loop: the body runs for each value of the variable that the condition allows.
 */
public class BasicLoop extends BasicStatement implements Loop {
    protected Variable var;
    protected Term cond;
    protected Program prog;

    public BasicLoop(Variable var, Term cond, Program prog) {
        this.var = var;
        this.cond = cond;
        this.prog = prog;
    }

    public Variable getVariable() { return var; }
    public Term getCondition() { return cond; }
    public Program getBody() { return prog; }

    protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
        return f.instanceLoop(this);
    }

    protected BasicLoop(Loop obj, ILInstanceFactory f) throws ILException {
        var = (Variable) f.makeInstance(obj.getVariable());
        cond = (Term) f.makeInstance(obj.getCondition());
        prog = (Program) f.makeInstance(obj.getBody());
    }

    protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
        var = (Variable) f.makeInstance(var);
        cond = (Term) f.makeInstance(cond);
        prog = (Program) f.makeInstance(prog);
        return this;
    }

    /**
     * Written as (for varId cond body); only the variable's id is written, not its declaration.
     */
    public SValue toSValue() {
        return SExp.makeSList(SExp.makeSValue("for"), SExp.makeSValue(var.getId()),
                cond.toSValue(), prog.toSValue());
    }
}
