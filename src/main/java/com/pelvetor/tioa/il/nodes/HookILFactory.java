/*
 * Decorates another ILFactory. Each node-making method forwards its arguments unchanged to the
 * wrapped factory, passes the returned node through hook, and casts the result back to the
 * interface that method promises. hook is the single point where a subclass can inspect, record or
 * replace nodes as callers build them; the base hook returns its argument. parseExtendedStatement
 * is the exception: it forwards to the wrapped factory and returns the result without calling
 * hook. Because getInstance and setInstance are static on ILFactory, a hook factory reaches
 * callers of getInstance only once it is installed through setInstance.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.util.sexp.SExpException;
import com.pelvetor.tioa.util.sexp.SList;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Makes its nodes through the wrapped factory and passes each one through hook before handing it
 * out. Subclasses override hook to see every node made.
 */
public class HookILFactory extends ILFactory {
    /**
     * All node creation is delegated here; a null wrapped factory fails with NullPointerException
     * on the first call.
     */
    protected ILFactory wrapped;

    /**
     * Wrapping another HookILFactory chains hooks with the inner hook running first, so in new
     * HookILFactory(new HookILFactory(base)) each node passes through the inner hook and then the
     * outer one.
     */
    public HookILFactory(ILFactory wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * An override may return a different node, but it must implement the same interface as its
     * argument, because each caller casts the result. Returning a Sort from newVariable's hook,
     * for example, throws ClassCastException. Returning null passes the cast and hands null to the
     * caller.
     */
    public ILElement hook(ILElement elt) {
        return elt;
    }

    /**
     * Every maker below follows the same forward, hook and cast pattern. A maker added to
     * ILFactory without a matching override here runs ILFactory's own body, which builds a Basic
     * node and skips both the wrapped factory and hook.
     */
    public Spec newSpec() throws ILException {
        return (Spec) hook(wrapped.newSpec());
    }

    public Sort newSort(String id, String name, Vector subsorts, boolean isLiteral, boolean isBoolean, boolean isType, boolean isDiscrete, Vector<Integer> scope) throws ILException {
        return (Sort) hook(wrapped.newSort(id, name, subsorts, isLiteral, isBoolean, isType, isDiscrete, scope));
    }

    public Operator newOperator(String id, int type, String name, String name2, Vector domain, Sort range, boolean isTypeConst, Vector<Integer> scope) throws ILException {
        return (Operator) hook(wrapped.newOperator(id, type, name, name2, domain, range, isTypeConst, scope));
    }

    public Signature newSignature(Vector<Sort> domain, Sort range) throws ILException {
        return (Signature) hook(wrapped.newSignature(domain, range));
    }

    public Constructor newConstructor(String id, String name, int arity, Vector<Integer> scope) throws ILException {
        return (Constructor) hook(wrapped.newConstructor(id, name, arity, scope));
    }

    public Variable newVariable(String id, String name, Sort sort, Vector<Integer> scope) throws ILException {
        return (Variable) hook(wrapped.newVariable(id, name, sort, scope));
    }

    public VocabRef newVocabRef(String name, List<Sort> actuals) throws ILException {
        return (VocabRef) hook(wrapped.newVocabRef(name, actuals));
    }

    public PrimitiveAutomaton newPrimitiveAutomaton() throws ILException {
        return (PrimitiveAutomaton) hook(wrapped.newPrimitiveAutomaton());
    }

    public PrimitiveAutomaton newPrimitiveAutomaton(String name, Vector<Term> formals, Term where, ActionTable actions, StateTable states, Vector<FuncDecl> funcs, Term soThat, Vector<Task> tasks, TrajectoryTable trajs) throws ILException {
        return (PrimitiveAutomaton) hook(wrapped.newPrimitiveAutomaton(name, formals, where, actions, states, funcs, soThat, tasks, trajs));
    }

    public CompositeAutomaton newCompositeAutomaton(String name, Vector<Term> formals, Term where) throws ILException {
        return (CompositeAutomaton) hook(wrapped.newCompositeAutomaton(name, formals, where));
    }

    public HidingAutomaton newHidingAutomaton(String name, Vector<Term> formals, Term where, Automaton aut, ActionSet actSet) throws ILException {
        return (HidingAutomaton) hook(wrapped.newHidingAutomaton(name, formals, where, aut, actSet));
    }

    public ActionTable newActionTable() throws ILException {
        return (ActionTable) hook(wrapped.newActionTable());
    }

    public Action newAction(String id, int type, String name, Vector formals, Term where) throws ILException {
        return (Action) hook(wrapped.newAction(id, type, name, formals, where));
    }

    public ActionSet newActionSet() throws ILException {
        return (ActionSet) hook(wrapped.newActionSet());
    }

    public StateTable newStateTable() throws ILException {
        return (StateTable) hook(wrapped.newStateTable());
    }

    /**
     * Both newState overloads are hooked, so a subclass sees states whether or not an automaton
     * name was given.
     */
    public State newState(Variable var, Value value) throws ILException {
        return (State) hook(wrapped.newState(var, value));
    }

    public State newState(Variable var, Value value, String autName) throws ILException {
        return (State) hook(wrapped.newState(var, value, autName));
    }

    /**
     * The twelve arguments pass through in the order ILFactory.newTransition takes them. Several
     * share the types String or Term, so reordering them would still compile but would build a
     * different transition.
     */
    public Transition newTransition(String transId, String caseName, Action action, String actId, Vector<Term> actionActuals, Vector<FuncDecl> funcDecls, Term where, Vector<Variable> chooseFormals, Term precondition, Program effect, Term soThat, Vector<Variable> locals) throws ILException {
        return (Transition) hook(wrapped.newTransition(transId, caseName, action, actId, actionActuals, funcDecls, where, chooseFormals, precondition, effect, soThat, locals));
    }

    public TrajectoryTable newTrajectoryTable() throws ILException {
        return (TrajectoryTable) hook(wrapped.newTrajectoryTable());
    }

    public Trajectory newTrajectory(String id, String name, Term invariant, Term stopCondition, Vector funcDeclarations, Vector evolvePreds) throws ILException {
        return (Trajectory) hook(wrapped.newTrajectory(id, name, invariant, stopCondition, funcDeclarations, evolvePreds));
    }

    public FuncDecl newFuncDecl(String id, Vector varIds, Term term) throws ILException {
        return (FuncDecl) hook(wrapped.newFuncDecl(id, varIds, term));
    }

    public Task newTask(ActionSet actSet, ForClause forClause) throws ILException {
        return (Task) hook(wrapped.newTask(actSet, forClause));
    }

    public ForClause newForClause(Vector<Variable> vars, Term where) throws ILException {
        return (ForClause) hook(wrapped.newForClause(vars, where));
    }

    public Invariant newInvariant(String name, Automaton automaton, Term pred) throws ILException {
        return (Invariant) hook(wrapped.newInvariant(name, automaton, pred));
    }

    public SimulationRelation newSimulationRelation(int kind, Automaton impl, Automaton spec, Term pred) throws ILException {
        return (SimulationRelation) hook(wrapped.newSimulationRelation(kind, impl, spec, pred));
    }

    public Program newProgram(Vector statements) throws ILException {
        return (Program) hook(wrapped.newProgram(statements));
    }

    public Assignment newAssignment(Term lvalue, Value value) throws ILException {
        return (Assignment) hook(wrapped.newAssignment(lvalue, value));
    }

    public Loop newLoop(Variable var, Term cond, Program body) throws ILException {
        return (Loop) hook(wrapped.newLoop(var, cond, body));
    }

    public Conditional newConditional(Vector preds, Vector progs, Program elseProg) throws ILException {
        return (Conditional) hook(wrapped.newConditional(preds, progs, elseProg));
    }

    public Choice newChoice(Variable var, Term where) throws ILException {
        return (Choice) hook(wrapped.newChoice(var, where));
    }

    /**
     * The two newReferenceTerm overloads are chosen by the static type of the argument, Variable
     * or Sort, and each casts to its own term interface.
     */
    public VarRefTerm newReferenceTerm(Variable var) throws ILException {
        return (VarRefTerm) hook(wrapped.newReferenceTerm(var));
    }

    public SortRefTerm newReferenceTerm(Sort sort) throws ILException {
        return (SortRefTerm) hook(wrapped.newReferenceTerm(sort));
    }

    public ApplicationTerm newApplicationTerm(Operator optor, Vector opands) throws ILException {
        return (ApplicationTerm) hook(wrapped.newApplicationTerm(optor, opands));
    }

    public ForAllTerm newForAllTerm(Variable var, Term term) throws ILException {
        return (ForAllTerm) hook(wrapped.newForAllTerm(var, term));
    }

    public ExistsTerm newExistsTerm(Variable var, Term term) throws ILException {
        return (ExistsTerm) hook(wrapped.newExistsTerm(var, term));
    }

    public LiteralTerm newLiteralTerm(Sort sort, int value) throws ILException {
        return (LiteralTerm) hook(wrapped.newLiteralTerm(sort, value));
    }

    /**
     * The statement comes back without passing through hook. A null from the wrapped factory,
     * meaning the head is unknown, is returned as it is.
     */
    public Statement parseExtendedStatement(String head, SList sexp, ILParser parser)
            throws ILException, SExpException, IOException {
        return wrapped.parseExtendedStatement(head, sexp, parser);
    }
}
