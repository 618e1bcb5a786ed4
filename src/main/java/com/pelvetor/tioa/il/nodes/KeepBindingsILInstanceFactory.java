/*
 * Wraps another instance factory and splits the work by element kind. Variables, operators, sorts
 * and constructors are handled here: each is paired with itself through the inherited put, then
 * runs its own surgery with this wrapper as the factory. Every other kind, including actions,
 * transitions and reference terms, is passed unchanged to the wrapped factory, which alone decides
 * the result. The wrapped factory is also given to the parent constructor, so the wrapper starts
 * from whatever the parent takes from it.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;

public class KeepBindingsILInstanceFactory extends ILInstanceFactory {
    /**
     * Wrapped factory that receives every element kind not kept by this class.
     */
    protected ILInstanceFactory fact;

    public KeepBindingsILInstanceFactory(ILInstanceFactory fact) {
        super(fact);
        this.fact = fact;
    }

    public Variable instanceVariable(Variable obo) throws ILException {
        // One of exactly four kept kinds: the put entry comes first, then surgery receives this
        // wrapper rather than fact, so calls surgery makes on the factory come back to this class.
        put(obo,obo);
        return (Variable)((BasicILElement)obo).surgery(this);
    }

    public Operator instanceOperator(Operator obo) throws ILException {
        put(obo,obo);
        return (Operator)((BasicILElement)obo).surgery(this);
    }

    public Sort instanceSort(Sort obo) throws ILException {
        put(obo,obo);
        return (Sort)((BasicILElement)obo).surgery(this);
    }

    public Constructor instanceConstructor(Constructor obo) throws ILException {
        put(obo,obo);
        return (Constructor)((BasicILElement)obo).surgery(this);
    }

    /**
     * From here on each kind is handed to fact without passing this wrapper along; this includes
     * Action, which IdentityILInstanceFactory would pair with itself through put.
     */
    public Action instanceAction(Action obj) throws ILException {
        return fact.instanceAction(obj);
    }
    public ActionSet instanceActionSet(ActionSet obj) throws ILException {
        return fact.instanceActionSet(obj);
    }
    public ActionTable instanceActionTable(ActionTable obj) throws ILException {
        return fact.instanceActionTable(obj);
    }
    public ActualAction instanceActualAction(ActualAction obj) throws ILException {
        return fact.instanceActualAction(obj);
    }
    public ApplicationTerm instanceApplicationTerm(ApplicationTerm obj) throws ILException {
        return fact.instanceApplicationTerm(obj);
    }
    public Assignment instanceAssignment(Assignment obj) throws ILException {
        return fact.instanceAssignment(obj);
    }
    public Choice instanceChoice(Choice obj) throws ILException {
        return fact.instanceChoice(obj);
    }
    public CompositeAutomaton instanceCompositeAutomaton(CompositeAutomaton obj) throws ILException {
        return fact.instanceCompositeAutomaton(obj);
    }
    public Conditional instanceConditional(Conditional obj) throws ILException {
        return fact.instanceConditional(obj);
    }
    public ExistsTerm instanceExistsTerm(ExistsTerm obj) throws ILException {
        return fact.instanceExistsTerm(obj);
    }
    public ForAllTerm instanceForAllTerm(ForAllTerm obj) throws ILException {
        return fact.instanceForAllTerm(obj);
    }
    public ForClause instanceForClause(ForClause obj) throws ILException {
        return fact.instanceForClause(obj);
    }
    public HidingAutomaton instanceHidingAutomaton(HidingAutomaton obj) throws ILException {
        return fact.instanceHidingAutomaton(obj);
    }
    public Invariant instanceInvariant(Invariant obj) throws ILException {
        return fact.instanceInvariant(obj);
    }
    public LiteralTerm instanceLiteralTerm(LiteralTerm obj) throws ILException {
        return fact.instanceLiteralTerm(obj);
    }
    public Loop instanceLoop(Loop obj) throws ILException {
        return fact.instanceLoop(obj);
    }
    public PrimitiveAutomaton instancePrimitiveAutomaton(PrimitiveAutomaton obj) throws ILException {
        return fact.instancePrimitiveAutomaton(obj);
    }
    public Program instanceProgram(Program obj) throws ILException {
        return fact.instanceProgram(obj);
    }
    public Signature instanceSignature(Signature obj) throws ILException {
        return fact.instanceSignature(obj);
    }
    public SimulationRelation instanceSimulationRelation(SimulationRelation obj) throws ILException {
        return fact.instanceSimulationRelation(obj);
    }
    public ProofTransEntry instanceProofTransEntry(ProofTransEntry obj) throws ILException {
        return fact.instanceProofTransEntry(obj);
    }
    public PairedFire instancePairedFire(PairedFire obj) throws ILException {
        return fact.instancePairedFire(obj);
    }
    public SortRefTerm instanceSortRefTerm(SortRefTerm obj) throws ILException {
        // Reference terms are delegated too, even though a Sort or Variable passed here directly
        // is kept.
        return fact.instanceSortRefTerm(obj);
    }
    public Spec instanceSpec(Spec obj) throws ILException {
        return fact.instanceSpec(obj);
    }
    public State instanceState(State obj) throws ILException {
        return fact.instanceState(obj);
    }
    public StateTable instanceStateTable(StateTable obj) throws ILException {
        return fact.instanceStateTable(obj);
    }
    public SymbolTable instanceSymbolTable(SymbolTable obj) throws ILException {
        return fact.instanceSymbolTable(obj);
    }
    public Task instanceTask(Task obj) throws ILException {
        return fact.instanceTask(obj);
    }
    public Transition instanceTransition(Transition obj) throws ILException {
        // Transitions and trajectories are also delegated, so any put entry for them comes only
        // from fact.
        return fact.instanceTransition(obj);
    }
    public Trajectory instanceTrajectory(Trajectory obj) throws ILException {
        return fact.instanceTrajectory(obj);
    }
    public FuncDecl instanceFuncDecl(FuncDecl obj) throws ILException {
        return fact.instanceFuncDecl(obj);
    }
    public VarRefTerm instanceVarRefTerm(VarRefTerm obj) throws ILException {
        return fact.instanceVarRefTerm(obj);
    }
    public ProofTrajEntry instanceProofTrajEntry(ProofTrajEntry obj) throws ILException {
        return fact.instanceProofTrajEntry(obj);        
    }
    public TrajectoryTable instanceTrajectoryTable(TrajectoryTable obj) throws ILException {
        return fact.instanceTrajectoryTable(obj);
    }
    public PairedFollow instancePairedFollow(PairedFollow obj) throws ILException {
        return fact.instancePairedFollow(obj);
    }
}
