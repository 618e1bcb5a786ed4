/*
 * Picks the concrete class for each node kind when an IL tree is copied. Each instanceX passes the
 * source node and this factory to that class's copying constructor, which reads the source's parts
 * and sends them back through the factory to be copied in turn. Every kind maps to its Basic class
 * except PairedFire and PairedFollow, which map to NDRPairedFire and NDRPairedFollow. A subclass
 * can override single instanceX methods to swap in other classes for those kinds while inheriting
 * the rest.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.ndr.NDRPairedFire;
import com.pelvetor.tioa.il.nodes.ndr.NDRPairedFollow;

import java.util.Dictionary;

/**
 * Copies every node into a new node of its Basic class.
 */
public class BasicILInstanceFactory extends ILInstanceFactory {
    public BasicILInstanceFactory() { super(); }

    /**
     * Hands the Dictionary to ILInstanceFactory; the copying constructors record source-to-copy
     * pairs on the factory with put, as BasicAction's constructor does.
     */
    public BasicILInstanceFactory(Dictionary map) { super(map); }

    public BasicILInstanceFactory(ILInstanceFactory fact) { super(fact); }

    /**
     * The new BasicAction registers itself with this factory as the copy of obj before it copies
     * its formals and where term.
     */
    public Action instanceAction(Action obj) throws ILException {
        return new BasicAction(obj, this);
    }

    /**
     * The copy's action list is built with instanceVector from obj.getActions, so each
     * ActualAction is copied through this factory too.
     */
    public ActionSet instanceActionSet(ActionSet obj) throws ILException {
        return new BasicActionSet(obj, this);
    }

    public ActionTable instanceActionTable(ActionTable obj) throws ILException {
        return new BasicActionTable(obj, this);
    }

    public ActualAction instanceActualAction(ActualAction obj) throws ILException {
        return new BasicActualAction(obj, this);
    }

    public ApplicationTerm instanceApplicationTerm(ApplicationTerm obj) throws ILException {
        return new BasicApplicationTerm(obj, this);
    }

    public Assignment instanceAssignment(Assignment obj) throws ILException {
        return new BasicAssignment(obj, this);
    }

    public Choice instanceChoice(Choice obj) throws ILException {
        return new BasicChoice(obj, this);
    }

    public CompositeAutomaton instanceCompositeAutomaton(CompositeAutomaton obj) throws ILException {
        return new BasicCompositeAutomaton(obj, this);
    }

    public Conditional instanceConditional(Conditional obj) throws ILException {
        return new BasicConditional(obj, this);
    }

    public Constructor instanceConstructor(Constructor obj) throws ILException {
        return new BasicConstructor(obj, this);
    }

    public ExistsTerm instanceExistsTerm(ExistsTerm obj) throws ILException {
        return new BasicExistsTerm(obj, this);
    }

    public ForAllTerm instanceForAllTerm(ForAllTerm obj) throws ILException {
        return new BasicForAllTerm(obj, this);
    }

    public ForClause instanceForClause(ForClause obj) throws ILException {
        return new BasicForClause(obj, this);
    }

    public FuncDecl instanceFuncDecl(FuncDecl obj) throws ILException {
        return new BasicFuncDecl(obj, this);
    }

    public HidingAutomaton instanceHidingAutomaton(HidingAutomaton obj) throws ILException {
        return new BasicHidingAutomaton(obj, this);
    }

    public Invariant instanceInvariant(Invariant obj) throws ILException {
        return new BasicInvariant(obj, this);
    }

    /**
     * The copy keeps obj's value and constant flag and gets its sort through makeInstance.
     */
    public LiteralTerm instanceLiteralTerm(LiteralTerm obj) throws ILException {
        return new BasicLiteralTerm(obj, this);
    }

    public Loop instanceLoop(Loop obj) throws ILException {
        return new BasicLoop(obj, this);
    }

    public Operator instanceOperator(Operator obj) throws ILException {
        return new BasicOperator(obj, this);
    }

    /**
     * One of two kinds built from the ndr package rather than a Basic class; the other is
     * instancePairedFollow.
     */
    public PairedFire instancePairedFire(PairedFire obj) throws ILException {
        return new NDRPairedFire(obj, this);
    }

    public PairedFollow instancePairedFollow(PairedFollow obj) throws ILException {
        return new NDRPairedFollow(obj, this);
    }

    public PrimitiveAutomaton instancePrimitiveAutomaton(PrimitiveAutomaton obj) throws ILException {
        return new BasicPrimitiveAutomaton(obj, this);
    }

    public Program instanceProgram(Program obj) throws ILException {
        return new BasicProgram(obj, this);
    }

    public ProofTrajEntry instanceProofTrajEntry(ProofTrajEntry obj) throws ILException {
        return new BasicProofTrajEntry(obj, this);
    }

    public ProofTransEntry instanceProofTransEntry(ProofTransEntry obj) throws ILException {
        return new BasicProofTransEntry(obj, this);
    }

    public Signature instanceSignature(Signature obj) throws ILException {
        return new BasicSignature(obj, this);
    }

    public SimulationRelation instanceSimulationRelation(SimulationRelation obj) throws ILException {
        return new BasicSimulationRelation(obj, this);
    }

    public Sort instanceSort(Sort obj) throws ILException {
        return new BasicSort(obj, this);
    }

    public SortRefTerm instanceSortRefTerm(SortRefTerm obj) throws ILException {
        return new BasicSortRefTerm(obj, this);
    }

    public Spec instanceSpec(Spec obj) throws ILException {
        return new BasicSpec(obj, this);
    }

    public State instanceState(State obj) throws ILException {
        return new BasicState(obj, this);
    }

    public StateTable instanceStateTable(StateTable obj) throws ILException {
        return new BasicStateTable(obj, this);
    }

    public SymbolTable instanceSymbolTable(SymbolTable obj) throws ILException {
        return new BasicSymbolTable(obj, this);
    }

    public Task instanceTask(Task obj) throws ILException {
        return new BasicTask(obj, this);
    }

    public Trajectory instanceTrajectory(Trajectory obj) throws ILException {
        return new BasicTrajectory(obj, this);
    }

    public TrajectoryTable instanceTrajectoryTable(TrajectoryTable obj) throws ILException {
        return new BasicTrajectoryTable(obj, this);
    }

    public Transition instanceTransition(Transition obj) throws ILException {
        return new BasicTransition(obj, this);
    }

    public VarRefTerm instanceVarRefTerm(VarRefTerm obj) throws ILException {
        return new BasicVarRefTerm(obj, this);
    }

    /**
     * Each instanceX makes a new object on every call; any reuse of an earlier copy has to come
     * from the caller, since nothing here checks a map.
     */
    public Variable instanceVariable(Variable obj) throws ILException {
        return new BasicVariable(obj, this);
    }
}
