/*
 * Each new* method takes the parts of one node and returns a fresh Basic implementation, passing
 * its arguments through without checks, so nulls and empty vectors reach the node constructors as
 * given. The static instance is shared by every caller of getInstance. Since setInstance only
 * overwrites it, nodes made before a switch keep the kind the earlier factory gave them, and a
 * subclass changes what is built only through the makers it overrides.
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
 * Makes the nodes of the intermediate language. This factory makes the Basic nodes; subclasses
 * make their own kinds. The parser asks getInstance for the factory to use, which is a plain
 * ILFactory unless another has been set.
 */
public class ILFactory {
    /**
     * Stays null until the first getInstance call or an explicit setInstance; since it is static,
     * one factory serves the whole process.
     */
    private static ILFactory instance;

    /**
     * Example: with nothing set, the first call makes a plain ILFactory and later calls return
     * that same object; after setInstance(null), the next call makes a new plain one.
     */
    public static ILFactory getInstance() {
        if (instance == null)
            instance = new ILFactory();
        return instance;
    }

    /**
     * A caller that saved the result of an earlier getInstance keeps using the old factory; only
     * later getInstance calls see fact.
     */
    public static void setInstance(ILFactory fact) {
        instance = fact;
    }

    public Spec newSpec() throws ILException {
        return new BasicSpec();
    }

    /**
     * subsorts is a raw Vector, so the type of its elements is not checked here.
     */
    public Sort newSort(String id, String name, Vector subsorts, boolean isLiteral, boolean isBoolean, boolean isType, boolean isDiscrete, Vector<Integer> scope) throws ILException {
        return new BasicSort(id, name, subsorts, isLiteral, isBoolean, isType, isDiscrete, scope);
    }

    public Operator newOperator(String id, int type, String name, String name2, Vector domain, Sort range, boolean isTypeConst, Vector<Integer> scope) throws ILException {
        return new BasicOperator(id, type, name, name2, domain, range, isTypeConst, scope);
    }

    public Signature newSignature(Vector<Sort> domain, Sort range) throws ILException {
        return new BasicSignature(domain, range);
    }

    public Constructor newConstructor(String id, String name, int arity, Vector<Integer> scope) throws ILException {
        return new BasicConstructor(id, name, arity, scope);
    }

    public Variable newVariable(String id, String name, Sort sort, Vector<Integer> scope) throws ILException {
        return new BasicVariable(id, name, sort, scope);
    }

    public VocabRef newVocabRef(String name, List<Sort> actuals) throws ILException {
        return new BasicVocabRef(name, actuals);
    }

    /**
     * The no-argument form passes no parts to BasicPrimitiveAutomaton, while the overload below
     * passes all nine at once.
     */
    public PrimitiveAutomaton newPrimitiveAutomaton() throws ILException {
        return new BasicPrimitiveAutomaton();
    }

    public PrimitiveAutomaton newPrimitiveAutomaton(String name, Vector<Term> formals, Term where, ActionTable actions, StateTable states, Vector<FuncDecl> funcs, Term soThat, Vector<Task> tasks, TrajectoryTable trajs) throws ILException {
        return new BasicPrimitiveAutomaton(name, formals, where, actions, states, funcs, soThat, tasks, trajs);
    }

    public CompositeAutomaton newCompositeAutomaton(String name, Vector<Term> formals, Term where) throws ILException {
        return new BasicCompositeAutomaton(name, formals, where);
    }

    public HidingAutomaton newHidingAutomaton(String name, Vector<Term> formals, Term where, Automaton aut, ActionSet actSet) throws ILException {
        return new BasicHidingAutomaton(name, formals, where, aut, actSet);
    }

    public ActionTable newActionTable() throws ILException {
        return new BasicActionTable();
    }

    public Action newAction(String id, int type, String name, Vector formals, Term where) throws ILException {
        return new BasicAction(id, type, name, formals, where);
    }

    public ActionSet newActionSet() throws ILException {
        return new BasicActionSet();
    }

    public StateTable newStateTable() throws ILException {
        return new BasicStateTable();
    }

    /**
     * The two-argument form passes no automaton name to BasicState, and the three-argument form
     * passes autName along.
     */
    public State newState(Variable var, Value value) throws ILException {
        return new BasicState(var, value);
    }

    public State newState(Variable var, Value value, String autName) throws ILException {
        return new BasicState(var, value, autName);
    }

    /**
     * Arguments go to BasicTransition in the same order, so transId becomes the transition's tid
     * and actId its action id.
     */
    public Transition newTransition(String transId, String caseName, Action action, String actId, Vector<Term> actionActuals, Vector<FuncDecl> funcDecls, Term where, Vector<Variable> chooseFormals, Term precondition, Program effect, Term soThat, Vector<Variable> locals) throws ILException {
        return new BasicTransition(transId, caseName, action, actId, actionActuals, funcDecls, where, chooseFormals, precondition, effect, soThat, locals);
    }

    public TrajectoryTable newTrajectoryTable() throws ILException {
        return new BasicTrajectoryTable();
    }

    public Trajectory newTrajectory(String id, String name, Term invariant, Term stopCondition, Vector funcDeclarations, Vector evolvePreds) throws ILException {
        return new BasicTrajectory(id, name, invariant, stopCondition, funcDeclarations, evolvePreds);
    }

    public FuncDecl newFuncDecl(String id, Vector varIds, Term term) throws ILException {
        return new BasicFuncDecl(id, varIds, term);
    }

    public Task newTask(ActionSet actSet, ForClause forClause) throws ILException {
        return new BasicTask(actSet, forClause);
    }

    public ForClause newForClause(Vector<Variable> vars, Term where) throws ILException {
        return new BasicForClause(vars, where);
    }

    public Invariant newInvariant(String name, Automaton automaton, Term pred) throws ILException {
        return new BasicInvariant(name, automaton, pred);
    }

    public SimulationRelation newSimulationRelation(int kind, Automaton impl, Automaton spec, Term pred) throws ILException {
        return new BasicSimulationRelation(kind, impl, spec, pred);
    }

    public Program newProgram(Vector statements) throws ILException {
        return new BasicProgram(statements);
    }

    public Assignment newAssignment(Term lvalue, Value value) throws ILException {
        return new BasicAssignment(lvalue, value);
    }

    public Loop newLoop(Variable var, Term cond, Program body) throws ILException {
        return new BasicLoop(var, cond, body);
    }

    public Conditional newConditional(Vector preds, Vector progs, Program elseProg) throws ILException {
        return new BasicConditional(preds, progs, elseProg);
    }

    public Choice newChoice(Variable var, Term where) throws ILException {
        return new BasicChoice(var, where);
    }

    /**
     * Which newReferenceTerm runs is chosen at compile time from the argument's static type,
     * Variable or Sort, not from the object passed at run time.
     */
    public VarRefTerm newReferenceTerm(Variable var) throws ILException {
        return new BasicVarRefTerm(var);
    }

    public SortRefTerm newReferenceTerm(Sort sort) throws ILException {
        return new BasicSortRefTerm(sort);
    }

    public ApplicationTerm newApplicationTerm(Operator optor, Vector opands) throws ILException {
        return new BasicApplicationTerm(optor, opands);
    }

    public ForAllTerm newForAllTerm(Variable var, Term term) throws ILException {
        return new BasicForAllTerm(var, term);
    }

    public ExistsTerm newExistsTerm(Variable var, Term term) throws ILException {
        return new BasicExistsTerm(var, term);
    }

    /**
     * value is an int, so a literal outside the int range cannot be made through this method.
     */
    public LiteralTerm newLiteralTerm(Sort sort, int value) throws ILException {
        return new BasicLiteralTerm(sort, value);
    }

    /**
     * Parses a statement whose head the parser does not know; null means that this factory does
     * not know it either.
     */
    public Statement parseExtendedStatement(String head, SList sexp, ILParser parser)
            throws ILException, SExpException, IOException {
        // Returning null here means that no extension statements are known. A subclass overrides
        // this to build a Statement for the heads it recognizes, and it returns null for the rest
        // so that null keeps the same meaning.
        return null;
    }
}
