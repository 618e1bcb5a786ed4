/*
 * Holds one transition of an action with all its clauses: actuals, local function declarations,
 * where predicate, chosen variables, precondition, effect program, ensuring predicate and locals.
 * The transition keeps both a reference to its Action object and the action's id string. The id is
 * plain data that setActionId can change without touching the action. The copying constructor
 * instances every node part through the factory and then registers the copy with its instanced
 * action, while internalSurgery rewrites the same parts in place.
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
 * A transition of an action: id is the action id, tid the transition's own id (a null tid is
 * replaced by a unique one when the transition is put in a BasicActionTable).
 */
public class BasicTransition extends BasicILElement implements Transition {
    protected String tid;
    protected String caseName;
    protected Action action;
    protected String id;
    protected Vector<Term> actionActuals;
    protected Vector<FuncDecl> funcDecls;
    protected Term where;
    protected Vector<Variable> chooseFormals;
    protected Term precondition;
    protected Program effect;
    protected Term soThat;
    protected Vector<Variable> locals;

    public BasicTransition(String tid, String caseName, Action action, String id,
                           Vector<Term> actionActuals, Vector<FuncDecl> funcDecls, Term where,
                           Vector<Variable> chooseFormals, Term precondition, Program effect,
                           Term soThat, Vector<Variable> locals) {
        this.tid = tid;
        this.caseName = caseName;
        this.action = action;
        this.id = id;
        this.actionActuals = actionActuals;
        this.funcDecls = funcDecls;
        this.where = where;
        this.chooseFormals = chooseFormals;
        this.precondition = precondition;
        this.effect = effect;
        this.soThat = soThat;
        this.locals = locals;
    }

    public String getTransitionId() { return tid; }
    /**
     * Changes only the id that toSValue writes; the action field keeps pointing at the same
     * Action.
     */
    public void setActionId(String id) { this.id = id; }
    public String getId() { return id; }
    public String getCaseName() { return caseName; }
    public Action getAction() { return action; }
    public Vector<Term> getActionActuals() { return actionActuals; }
    public Vector<FuncDecl> getFuncDecls() { return funcDecls; }
    public Term getWherePred() { return where; }
    public Vector<Variable> getChooseFormals() { return chooseFormals; }
    public Term getPrecondition() { return precondition; }
    public Program getEffect() { return effect; }
    public Term getSoThatPred() { return soThat; }
    public Vector<Variable> getLocals() { return locals; }

    public void writeILForm(PrintWriter w) throws ILException, IOException {
        iprinter ip = new iprinter(w);
        ILUnparser.unparseTransition(this, ip);
        ip.flush();
    }

    protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
        return f.instanceTransition(this);
    }

    /**
     * The copy adds itself to the instance of its action.
     */
    protected BasicTransition(Transition obj, ILInstanceFactory f) throws ILException {
        f.put(obj, this); // memoize before recursion
        // The strings tid, caseName and id are taken from obj as they are; only node parts go
        // through the factory.
        tid = obj.getTransitionId();
        caseName = obj.getCaseName();
        id = obj.getId();
        action = (Action) f.makeInstance(obj.getAction());
        actionActuals = f.instanceVector(obj.getActionActuals());
        funcDecls = f.instanceVector(obj.getFuncDecls());
        where = (Term) f.makeInstance(obj.getWherePred());
        chooseFormals = f.instanceVector(obj.getChooseFormals());
        precondition = (Term) f.makeInstance(obj.getPrecondition());
        effect = (Program) f.makeInstance(obj.getEffect());
        soThat = (Term) f.makeInstance(obj.getSoThatPred());
        locals = f.instanceVector(obj.getLocals());
        // Registration comes last, so the action is handed a transition whose fields are all set;
        // with a null action the copy is not registered anywhere.
        if (action != null)
            action.addTransition(this);
    }

    /**
     * Only rewrites fields; unlike the copying constructor, it makes no addTransition call.
     */
    protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
        f.put(this, this);
        action = (Action) f.makeInstance(action);
        actionActuals = f.instanceVector(actionActuals);
        funcDecls = f.instanceVector(funcDecls);
        where = (Term) f.makeInstance(where);
        chooseFormals = f.instanceVector(chooseFormals);
        precondition = (Term) f.makeInstance(precondition);
        effect = (Program) f.makeInstance(effect);
        soThat = (Term) f.makeInstance(soThat);
        locals = f.instanceVector(locals);
        return this;
    }

    /**
     * Written as (tid ()|(case label) actionId [(actuals t*)] [(locals v*)] [(where t)] [(pre t)]
     * [(eff (stmt*) [ensuring t])]), the order in which the parser reads the clauses.
     */
    public SValue toSValue() {
        // Example: tid t1, case name c, action id a1, a precondition p and nothing else give (t1
        // (case c) a1 (pre p)).
        SList retval = new SList();
        retval.add(SExp.makeSValue(tid));
        SList caseList = new SList();
        // A null or empty case name still adds an empty list, so the action id always sits third,
        // as in (t1 () a1).
        if (caseName != null && !caseName.equals("")) {
            caseList.add(SExp.makeSValue("case"));
            caseList.add(SExp.makeSValue(caseName));
        }
        retval.add(caseList);
        retval.add(SExp.makeSValue(id));
        // The actuals and locals lists are written only when they are non-empty, and locals are
        // written as bare variable ids.
        if (actionActuals != null && actionActuals.size() > 0) {
            SList actuals = SExp.makeSList(SExp.makeSValue("actuals"));
            for (int i = 0; i < actionActuals.size(); i++)
                actuals.add(actionActuals.elementAt(i).toSValue());
            retval.add(actuals);
        }
        if (locals != null && locals.size() > 0) {
            SList localList = SExp.makeSList(SExp.makeSValue("locals"));
            for (int i = 0; i < locals.size(); i++)
                localList.add(SExp.makeSValue(locals.elementAt(i).getId()));
            retval.add(localList);
        }
        if (where != null)
            retval.add(SExp.makeSList(SExp.makeSValue("where"), where.toSValue()));
        if (precondition != null)
            retval.add(SExp.makeSList(SExp.makeSValue("pre"), precondition.toSValue()));
        // The ensuring predicate is written only inside the eff list, so with a null effect soThat
        // does not appear at all.
        if (effect != null) {
            SList eff = SExp.makeSList(SExp.makeSValue("eff"), effect.toSValue());
            if (soThat != null) {
                eff.add(SExp.makeSValue("ensuring"));
                eff.add(soThat.toSValue());
            }
            retval.add(eff);
        }
        return retval;
    }
}
