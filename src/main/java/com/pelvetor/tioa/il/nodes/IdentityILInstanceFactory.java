/*
 * Instances IL elements by handing each one to its own surgery method with this factory as the
 * argument, so whatever surgery does with its parts goes through this same factory. Every instance
 * method casts the argument to BasicILElement, calls surgery(this) and casts the result back to
 * the interface asked for. An argument that is not a BasicILElement, or a surgery result of
 * another type, fails with ClassCastException. Sorts, operators, constructors, variables, actions,
 * transitions, trajectories and simulation relations are first passed to the inherited put with
 * the object as both key and value; every other kind goes straight to surgery.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;

import java.util.Dictionary;

public class IdentityILInstanceFactory extends ILInstanceFactory {
    public IdentityILInstanceFactory() { super(); }
    /**
     * Both forms pass their argument straight to the parent constructor, which decides what is
     * taken from the Dictionary or from the existing factory.
     */
    public IdentityILInstanceFactory(Dictionary map) { super(map); }
    public IdentityILInstanceFactory(ILInstanceFactory fact) {
        super(fact);
    }
    /**
     * Plain case with no put entry: the result is exactly what SortRefTerm surgery returns with
     * this factory, and every method below that lacks a put call has the same shape.
     */
    public SortRefTerm instanceSortRefTerm(SortRefTerm obj) throws ILException {
        // Both casts are unchecked at compile time, so a mismatch shows up only at run time as
        // ClassCastException.
        return (SortRefTerm)((BasicILElement)obj).surgery(this);
    }
    public VarRefTerm instanceVarRefTerm(VarRefTerm obj) throws ILException {
        return (VarRefTerm)((BasicILElement)obj).surgery(this);
    }
    public Spec instanceSpec(Spec obj) throws ILException {
        return (Spec)((BasicILElement)obj).surgery(this);
    }
    public SymbolTable instanceSymbolTable(SymbolTable obj) throws ILException {
        return (SymbolTable)((BasicILElement)obj).surgery(this);
    }
    public Sort instanceSort(Sort obj) throws ILException {
        // The obj-to-obj entry is added before surgery, so it already exists while surgery runs
        // with this factory; Operator, Constructor, Variable, Action, Transition, Trajectory and
        // SimulationRelation keep the same order.
        put(obj, obj);
        return (Sort)((BasicILElement)obj).surgery(this);
    }
    public Operator instanceOperator(Operator obj) throws ILException {
        put(obj, obj);
        return (Operator)((BasicILElement)obj).surgery(this);
    }
    public Constructor instanceConstructor(Constructor obj) throws ILException {
        put(obj, obj);
        return (Constructor)((BasicILElement)obj).surgery(this);
    }
    public Variable instanceVariable(Variable obj) throws ILException {
        put(obj, obj);
        return (Variable)((BasicILElement)obj).surgery(this);
    }
    /**
     * Automata of all three kinds get no put entry here, unlike the sorts, operators and actions
     * they contain.
     */
    public PrimitiveAutomaton instancePrimitiveAutomaton(PrimitiveAutomaton obj) throws ILException {
        return (PrimitiveAutomaton)((BasicILElement)obj).surgery(this);
    }
    public CompositeAutomaton instanceCompositeAutomaton(CompositeAutomaton obj) throws ILException {
        return (CompositeAutomaton)((BasicILElement)obj).surgery(this);
    }
    public HidingAutomaton instanceHidingAutomaton(HidingAutomaton obj) throws ILException {
        return (HidingAutomaton)((BasicILElement)obj).surgery(this);
    }
    public Invariant instanceInvariant(Invariant obj) throws ILException {
        return (Invariant)((BasicILElement)obj).surgery(this);
    }
    public ActionTable instanceActionTable(ActionTable obj) throws ILException {
        return (ActionTable)((BasicILElement)obj).surgery(this);
    }
    public Action instanceAction(Action obj) throws ILException {
        // Here an action is registered with put before surgery, whereas
        // KeepBindingsILInstanceFactory hands actions to its wrapped factory instead.
        put(obj, obj);
        return (Action)((BasicILElement)obj).surgery(this);
    }
    public StateTable instanceStateTable(StateTable obj) throws ILException {
        return (StateTable)((BasicILElement)obj).surgery(this);
    }
    public State instanceState(State obj) throws ILException {
        return (State)((BasicILElement)obj).surgery(this);
    }
    public Transition instanceTransition(Transition obj) throws ILException {
        // Transitions get a put entry, while ProofTransEntry and PairedFire, which both refer to a
        // transition through getTrans, go straight to surgery.
        put(obj, obj);
        return (Transition)((BasicILElement)obj).surgery(this);
    }
    public FuncDecl instanceFuncDecl(FuncDecl obj) throws ILException {
        return (FuncDecl)((BasicILElement)obj).surgery(this);
    }
    public Trajectory instanceTrajectory(Trajectory obj) throws ILException {
        // Same for trajectories: they are put, but ProofTrajEntry, PairedFollow and
        // TrajectoryTable, which hold or refer to them, are not.
        put(obj, obj);
        return (Trajectory)((BasicILElement)obj).surgery(this);
    }
    public Task instanceTask(Task obj) throws ILException {
        return (Task)((BasicILElement)obj).surgery(this);
    }
    public ActionSet instanceActionSet(ActionSet obj) throws ILException {
        return (ActionSet)((BasicILElement)obj).surgery(this);
    }
    public ActualAction instanceActualAction(ActualAction obj) throws ILException {
        return (ActualAction)((BasicILElement)obj).surgery(this);
    }
    public ForClause instanceForClause(ForClause obj) throws ILException {
        return (ForClause)((BasicILElement)obj).surgery(this);
    }
    public ApplicationTerm instanceApplicationTerm(ApplicationTerm obj) throws ILException {
        return (ApplicationTerm)((BasicILElement)obj).surgery(this);
    }
    public ForAllTerm instanceForAllTerm(ForAllTerm obj) throws ILException {
        return (ForAllTerm)((BasicILElement)obj).surgery(this);
    }
    public ExistsTerm instanceExistsTerm(ExistsTerm obj) throws ILException {
        return (ExistsTerm)((BasicILElement)obj).surgery(this);
    }
    public LiteralTerm instanceLiteralTerm(LiteralTerm obj) throws ILException {
        return (LiteralTerm)((BasicILElement)obj).surgery(this);
    }
    public Choice instanceChoice(Choice obj) throws ILException {
        return (Choice)((BasicILElement)obj).surgery(this);
    }
    public Program instanceProgram(Program obj) throws ILException {
        return (Program)((BasicILElement)obj).surgery(this);
    }
    public Assignment instanceAssignment(Assignment obj) throws ILException {
        return (Assignment)((BasicILElement)obj).surgery(this);
    }
    public Conditional instanceConditional(Conditional obj) throws ILException {
        return (Conditional)((BasicILElement)obj).surgery(this);
    }
    public Loop instanceLoop(Loop obj) throws ILException {
        return (Loop)((BasicILElement)obj).surgery(this);
    }
    public Signature instanceSignature(Signature obj) throws ILException {
        return (Signature)((BasicILElement)obj).surgery(this);
    }
    public SimulationRelation instanceSimulationRelation(SimulationRelation obj) throws ILException {
        // The relation itself is put, but the spec and impl automata it names get no entry when
        // they are instanced through this factory.
        put(obj, obj);
        return (SimulationRelation)((BasicILElement)obj).surgery(this);
    }
    public ProofTransEntry instanceProofTransEntry(ProofTransEntry obj) throws ILException {
        return (ProofTransEntry)((BasicILElement)obj).surgery(this);
    }
    public PairedFire instancePairedFire(PairedFire obj) throws ILException {
        return (PairedFire)((BasicILElement)obj).surgery(this);
    }
    public ProofTrajEntry instanceProofTrajEntry(ProofTrajEntry obj) throws ILException {
        return (ProofTrajEntry)((BasicILElement)obj).surgery(this);
    }
    public TrajectoryTable instanceTrajectoryTable(TrajectoryTable obj) throws ILException {
        return (TrajectoryTable)((BasicILElement)obj).surgery(this);
    }
    public PairedFollow instancePairedFollow(PairedFollow obj) throws ILException {
        return (PairedFollow)((BasicILElement)obj).surgery(this);
    }
}
