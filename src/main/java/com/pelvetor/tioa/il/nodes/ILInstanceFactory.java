/*
 * Turns IL elements, and vectors or enumerations of them, into instances. makeInstance hands each
 * non-null element to the element's own makeInstance, and concrete subclasses supply one instanceX
 * method per node kind that builds the new node. get and put read and write a Dictionary from
 * originals to their instances. A factory built from another one receives that factory's map by
 * reference, so an entry put through either factory is seen by get on the other.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Makes instances (copies) of IL trees. The map memoizes the instance made for each element, so
 * shared nodes are copied once; a factory made from another one shares its map. Each node's
 * makeInstance calls back the instanceX method of its kind.
 */
public abstract class ILInstanceFactory {
    /**
     * Maps original elements to instances; with the default Hashtable, put with a null element or
     * a null instance throws NullPointerException.
     */
    protected Dictionary map;

    public ILInstanceFactory() {
        // Starts with an empty Hashtable, so no element has an instance yet.
        this(new Hashtable());
    }

    public ILInstanceFactory(Dictionary map) {
        // The dictionary is kept as given, not copied, so entries already in it count as existing
        // instances.
        this.map = map;
    }

    public ILInstanceFactory(ILInstanceFactory fact) {
        // Reuses fact's map object rather than copying it, so both factories read and write the
        // same entries.
        this(fact.map);
    }

    /**
     * The instance already made for elt, or null.
     */
    public ILElement get(ILElement elt) {
        // Dictionary.get returns null for an element with no entry; a value stored there that is
        // not an ILElement makes the cast throw ClassCastException.
        return (ILElement) map.get(elt);
    }

    public void put(ILElement elt, ILElement instance) {
        // Replaces any instance recorded earlier for elt.
        map.put(elt, instance);
    }

    public ILElement makeInstance(ILElement elt) throws ILException {
        // A null child comes back as null, so callers can instance optional parts without checking
        // first.
        return elt == null ? null : elt.makeInstance(this);
    }

    public <T> Vector<T> instanceVector(Vector<T> v) throws ILException {
        // A null vector gives null, while an empty one gives a new empty vector.
        if (v == null)
            return null;
        Vector<T> result = new Vector<T>();
        // Keeps order and length, and null entries stay null through makeInstance: [a, null, b]
        // becomes [a', null, b']. Each entry must be an ILElement, or the cast throws
        // ClassCastException.
        for (Enumeration<T> e = v.elements(); e.hasMoreElements();)
            result.addElement((T) makeInstance((ILElement) e.nextElement()));
        return result;
    }

    public Enumeration instanceEnumeration(Enumeration e) {
        // Hands the source enumeration and this factory to InstanceEnumeration; unlike
        // instanceVector, it declares no ILException.
        return new InstanceEnumeration(e, this);
    }

    /**
     * One hook per node kind; any ILException thrown here passes out through makeInstance and
     * instanceVector to their callers.
     */
    public abstract Action instanceAction(Action obj) throws ILException;
    public abstract ActionSet instanceActionSet(ActionSet obj) throws ILException;
    public abstract ActionTable instanceActionTable(ActionTable obj) throws ILException;
    public abstract ActualAction instanceActualAction(ActualAction obj) throws ILException;
    public abstract ApplicationTerm instanceApplicationTerm(ApplicationTerm obj) throws ILException;
    public abstract Assignment instanceAssignment(Assignment obj) throws ILException;
    public abstract Choice instanceChoice(Choice obj) throws ILException;
    public abstract CompositeAutomaton instanceCompositeAutomaton(CompositeAutomaton obj) throws ILException;
    public abstract Conditional instanceConditional(Conditional obj) throws ILException;
    public abstract Constructor instanceConstructor(Constructor obj) throws ILException;
    public abstract ExistsTerm instanceExistsTerm(ExistsTerm obj) throws ILException;
    public abstract ForAllTerm instanceForAllTerm(ForAllTerm obj) throws ILException;
    public abstract ForClause instanceForClause(ForClause obj) throws ILException;
    public abstract FuncDecl instanceFuncDecl(FuncDecl obj) throws ILException;
    public abstract HidingAutomaton instanceHidingAutomaton(HidingAutomaton obj) throws ILException;
    public abstract Invariant instanceInvariant(Invariant obj) throws ILException;
    public abstract LiteralTerm instanceLiteralTerm(LiteralTerm obj) throws ILException;
    public abstract Loop instanceLoop(Loop obj) throws ILException;
    public abstract Operator instanceOperator(Operator obj) throws ILException;
    public abstract PairedFire instancePairedFire(PairedFire obj) throws ILException;
    public abstract PairedFollow instancePairedFollow(PairedFollow obj) throws ILException;
    public abstract PrimitiveAutomaton instancePrimitiveAutomaton(PrimitiveAutomaton obj) throws ILException;
    public abstract Program instanceProgram(Program obj) throws ILException;
    public abstract ProofTrajEntry instanceProofTrajEntry(ProofTrajEntry obj) throws ILException;
    public abstract ProofTransEntry instanceProofTransEntry(ProofTransEntry obj) throws ILException;
    public abstract Signature instanceSignature(Signature obj) throws ILException;
    public abstract SimulationRelation instanceSimulationRelation(SimulationRelation obj) throws ILException;
    public abstract Sort instanceSort(Sort obj) throws ILException;
    public abstract SortRefTerm instanceSortRefTerm(SortRefTerm obj) throws ILException;
    public abstract Spec instanceSpec(Spec obj) throws ILException;
    public abstract State instanceState(State obj) throws ILException;
    public abstract StateTable instanceStateTable(StateTable obj) throws ILException;
    public abstract SymbolTable instanceSymbolTable(SymbolTable obj) throws ILException;
    public abstract Task instanceTask(Task obj) throws ILException;
    public abstract Trajectory instanceTrajectory(Trajectory obj) throws ILException;
    public abstract TrajectoryTable instanceTrajectoryTable(TrajectoryTable obj) throws ILException;
    public abstract Transition instanceTransition(Transition obj) throws ILException;
    public abstract VarRefTerm instanceVarRefTerm(VarRefTerm obj) throws ILException;
    public abstract Variable instanceVariable(Variable obj) throws ILException;
}
