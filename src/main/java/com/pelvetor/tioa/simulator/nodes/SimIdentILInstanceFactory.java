package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.Action;
import com.pelvetor.tioa.il.nodes.ActionSet;
import com.pelvetor.tioa.il.nodes.ActionTable;
import com.pelvetor.tioa.il.nodes.ActualAction;
import com.pelvetor.tioa.il.nodes.ApplicationTerm;
import com.pelvetor.tioa.il.nodes.Assignment;
import com.pelvetor.tioa.il.nodes.BasicILElement;
import com.pelvetor.tioa.il.nodes.Choice;
import com.pelvetor.tioa.il.nodes.CompositeAutomaton;
import com.pelvetor.tioa.il.nodes.Conditional;
import com.pelvetor.tioa.il.nodes.ExistsTerm;
import com.pelvetor.tioa.il.nodes.ForAllTerm;
import com.pelvetor.tioa.il.nodes.ForClause;
import com.pelvetor.tioa.il.nodes.FuncDecl;
import com.pelvetor.tioa.il.nodes.HidingAutomaton;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.LiteralTerm;
import com.pelvetor.tioa.il.nodes.Loop;
import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.PrimitiveAutomaton;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.Signature;
import com.pelvetor.tioa.il.nodes.SimulationRelation;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.il.nodes.SortRefTerm;
import com.pelvetor.tioa.il.nodes.Spec;
import com.pelvetor.tioa.il.nodes.State;
import com.pelvetor.tioa.il.nodes.StateTable;
import com.pelvetor.tioa.il.nodes.SymbolTable;
import com.pelvetor.tioa.il.nodes.Task;
import com.pelvetor.tioa.il.nodes.Trajectory;
import com.pelvetor.tioa.il.nodes.Transition;
import com.pelvetor.tioa.il.nodes.VarRefTerm;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.simulator.nodes.ndr.SimNDRFire;
import com.pelvetor.tioa.simulator.nodes.ndr.SimNDRFollowTrajectory;
import com.pelvetor.tioa.simulator.nodes.ndr.SimNDRWhile;
import com.pelvetor.tioa.simulator.nodes.ndr.SimNDRYield;

import java.util.Dictionary;

/**
 * This <tt>ILInstanceFactory</tt> creates
 * Simulation-specific <tt>ILElement</tt>s. For each element of the IL,
 * the instance method calls upon the element for a surgically grafted
 * Simulation-specific instance.
 */
public class SimIdentILInstanceFactory extends SimILInstanceFactory {
  /**
   * Construct an empty Simulation-specific factory.
   */
  public SimIdentILInstanceFactory() {
    super();
  }
  
  /**
   * Construct a Simulation-specific factory with the
   * given set of default bindings.
   * 
   * @param d   the default bindings
   */
  public SimIdentILInstanceFactory(Dictionary d) {
    super(d);
  }
  
  /**
   * Construct a Simulation-specific factory, 
   * with no binding from any <tt>ILElement</tt>, to be associated 
   * with the given factory.
   * 
   * @param f    the <tt>ILInstanceFactory</tt> to be consulted when this one does not
   *             produce a mapping
   */
  public SimIdentILInstanceFactory(ILInstanceFactory f) {
    super(f);
  }

  // *************** ILInstanceFactory ****************
  // Reraises only...

  /**
   * Obtain a surgically-grafted <tt>SortRefTerm</tt>. 
   * Grafts this <tt>ILInstanceFactory</tt> into the <tt>SortRefTerm</tt>.
   * 
   *  @param obj   The term node whose name we're interested in.
   */
  public SortRefTerm instanceSortRefTerm(SortRefTerm obj)
      throws ILException {
          // Surgery grafts this factory into the node itself, and the result is cast back to
          // SortRefTerm, so surgery must return one. Casting through Object lets the compiler
          // accept the cast whatever the static relation of the two types is. A node that is not a
          // BasicILElement fails with ClassCastException at run time.
          return (SortRefTerm) ((BasicILElement) (Object) obj).surgery(this);
  }
   
  /**
   * Obtain a surgically-grafted <tt>VarRefTerm</tt>. 
   * Grafts this <tt>ILInstanceFactory</tt> into the <tt>VarRefTerm</tt>.
   * 
   *  @param obj   The term node whose variable we're interested in.
   */
  @Override
  public VarRefTerm instanceVarRefTerm(VarRefTerm obj)
      throws ILException {
          // A null argument passes both casts and then throws NullPointerException at the surgery
          // call. No ILException is raised for it here.
          return (VarRefTerm) ((BasicILElement) obj).surgery(this);
  }
   
  /**
   * Obtain a surgically-grafted <tt>Spec</tt>. Grafts this
   * <tt>ILInstanceFactory</tt> into the <tt>Spec</tt>.
   * 
   * @param obj The spec in question.
   */
  public Spec instanceSpec(Spec obj)
      throws ILException {
          // Spec, SymbolTable and the other table nodes are only grafted. They are not put into
          // the factory's map.
          return (Spec) ((BasicILElement) obj).surgery(this);
  }

  /**
   * Obtain a surgically-grafted <tt>SymbolTable</tt>. Grafts this
   * <tt>ILInstanceFactory</tt> into the <tt>SymbolTable</tt>.
   * 
   * @param obj The symbol table in question.
   */  
  public SymbolTable instanceSymbolTable(SymbolTable obj)
      throws ILException { 
          return (SymbolTable) ((BasicILElement) obj).surgery(this); 
  }

  /**
   * Obtain a surgically-grafted <tt>Sort</tt>. Grafts this <tt>ILInstanceFactory</tt>
   * into this <tt>Sort</tt> and adds this <tt>Sort</tt> to temp map of <tt>Sort</tt>'s.   
   * 
   * @param obj The j.l.p.sort in question.
   */
  @Override
  public Sort instanceSort(Sort obj)
      throws ILException {
          // The identity entry is put before surgery, so it already exists while this sort's own
          // parts are grafted. The map holds the sort passed in, not whatever surgery returns.
          put(obj,obj); 
          return (Sort) ((BasicILElement) obj).surgery(this);
  }

  /**
   * Obtain a surgically-grafted <tt>Operator</tt>. Grafts this <tt>ILInstanceFactory</tt>
   * into this <tt>Operator</tt> and adds this <tt>Operator</tt> to the table of <tt>Operators</tt>'s.
   * 
   * @param obj The j.l.p.operator in question.
   */
  @Override
  public Operator instanceOperator(Operator obj)
      throws ILException {  
          // Same order as for sorts: map the operator to itself first, then graft it.
          put(obj,obj); 
          return (Operator) ((BasicILElement) obj).surgery(this);
  }

  /**
   * Obtain a surgically-grafted <tt>Variable</tt>. Grafts this <tt>ILInstanceFactory</tt>
   * into this <tt>Variable</tt> and adds this <tt>Variable</tt> to the table of <tt>Variables</tt>'s.
   * 
   * @param obj The j.l.p.variable in question.
   */
  @Override
  public Variable instanceVariable(Variable obj)
      throws ILException { 
          // Variables follow the same put-then-graft order as sorts and operators.
          put(obj,obj);
          return (Variable) ((BasicILElement) obj).surgery(this);
  }

  /**
   * Obtain a surgically-grafted <tt>PrimitiveAutomaton</tt>. Grafts
   * this <tt>ILInstanceFactory</tt> into the <tt>PrimitiveAutomaton</tt>.
   * 
   * @param obj The j.l.p.primitiveautomaton in question.
   */
  @Override
  public PrimitiveAutomaton instancePrimitiveAutomaton(
      PrimitiveAutomaton obj) throws ILException {
          // Automata are grafted but never put into the map, unlike sorts, operators and
          // variables.
          return (PrimitiveAutomaton) ((BasicILElement) (Object) obj).surgery(this);
  }

  /**
   * Obtain a surgically-grafted <tt>CompositeAutomaton</tt>. Grafts
   * this <tt>ILInstanceFactory</tt> into the <tt>CompositeAutomaton</tt>.
   * 
   * @param obj The j.l.p.compositeautomaton in question.
   */
  public CompositeAutomaton instanceCompositeAutomaton(
      CompositeAutomaton obj) throws ILException {
          return (CompositeAutomaton) ((BasicILElement) (Object) obj).surgery(this);
  }

  /**
   * Obtain a surgically-grafted <tt>HidingAutomaton</tt>. Grafts
   * this <tt>ILInstanceFactory</tt> into the <tt>HidingAutomaton</tt>.
   * 
   * @param obj The j.l.p.hiding Automaton in question.
   */
  public HidingAutomaton instanceHidingAutomaton(
      HidingAutomaton obj) throws ILException {
          return (HidingAutomaton) ((BasicILElement) (Object) obj).surgery(this);
  }

  /**
   * Obtain a surgically-grafted <tt>ActionTable</tt>. Grafts this
   * <tt>ILInstanceFactory</tt> into the <tt>ActionTable</tt>.
   * 
   * @param obj The action table in question.
   */  
  public ActionTable instanceActionTable(ActionTable obj)
      throws ILException { 
          return (ActionTable) ((BasicILElement) obj).surgery(this); 
  }

  /**
   * Obtain a surgically-grafted <tt>Action</tt>. Grafts this
   * <tt>ILInstanceFactory</tt> into the <tt>Action</tt> and adds it to the temp
   * table of actions.
   * 
   * @param obj The action in question.
   */
  public Action instanceAction(Action obj) 
      throws ILException {
          // Actions are mapped to themselves before surgery, as sorts are.
          put(obj,obj); 
          return (Action) ((BasicILElement) obj).surgery(this);
  }

  /**
   * Obtain a surgically-grafted <tt>StateTable</tt>. Grafts this
   * <tt>ILInstanceFactory</tt> into the <tt>StateTable</tt>.
   * 
   * @param obj The state table in question.
   */  
  public StateTable instanceStateTable(StateTable obj) 
      throws ILException { return (StateTable) ((BasicILElement) obj).surgery(this); }

  /**
   * Obtain a surgically-grafted <tt>State</tt>. Grafts this
   * <tt>ILInstanceFactory</tt> into the <tt>State</tt>.
   * 
   * @param obj The state in question.
   */
  public State instanceState(State obj)
      throws ILException { 
          return (State) ((BasicILElement) obj).surgery(this); 
  }

  /**
   * Obtain a surgically-grafted <tt>Transition</tt>. Grafts this
   * <tt>ILInstanceFactory</tt> into the <tt>Transition</tt> and adds it to the
   * temp table of transitions.
   * 
   * @param obj The transition in question.
   */
  public Transition instanceTransition(Transition obj)
      throws ILException {
          // Transitions are mapped to themselves before surgery, so the entry exists during their
          // graft.
          put(obj,obj);
          return (Transition) ((BasicILElement) obj).surgery(this);
  }

  /**
   * Obtain a surgically-grafted <tt>Trajectory</tt>. Grafts this
   * <tt>ILInstanceFactory</tt> into the <tt>Trajectory</tt> and adds it to the
   * temp table of trajectories.
   * 
   * @param obj
   *           The trajectory in question.
   */
  public Trajectory instanceTrajectory(Trajectory obj)
      throws ILException { 
          // Trajectories follow the same put-then-graft order.
          put(obj,obj);
          return (Trajectory) ((BasicILElement) obj).surgery(this); 
  }

  /**
   * Obtain a surgically-grafted <tt>Task</tt>. Grafts this
   * <tt>ILInstanceFactory</tt> into the <tt>Task</tt>.
   * 
   * @param obj The j.l.p.task in question.
   */
  public Task instanceTask(Task obj) 
      throws ILException {
          return (Task) ((BasicILElement) (Object) obj).surgery(this); 
  }

  /**
   * Obtain a surgically-grafted <tt>ActionSet</tt>. Grafts this
   * <tt>ILInstanceFactory</tt> into the <tt>ActionSet</tt>.
   * 
   * @param obj The action set in question.
   */
  public ActionSet instanceActionSet(ActionSet obj)
      throws ILException {
          return (ActionSet) ((BasicILElement) (Object) obj).surgery(this); 
  }

  /**
   * Obtain a surgically-grafted <tt>ActualAction</tt>. Grafts this
   * <tt>ILInstanceFactory</tt> into the <tt>ActualAction</tt>.
   * 
   * @param obj The actual action in question.
   */
  public ActualAction instanceActualAction(ActualAction obj)
      throws ILException { 
          return (ActualAction) ((BasicILElement) (Object) obj).surgery(this); 
  }

  /**
   * Obtain a surgically-grafted <tt>ForClause</tt>. Grafts this
   * <tt>ILInstanceFactory</tt> into the <tt>ForClause</tt>.
   * 
   * @param obj The for clause in question.
   */  
  public ForClause instanceForClause(ForClause obj) 
      throws ILException { return (ForClause) ((BasicILElement) (Object) obj).surgery(this); }


  /**
   * Obtain a surgically-grafted <tt>ApplicationTerm</tt>. Grafts this
   * <tt>ILInstanceFactory</tt> into the <tt>ApplicationTerm</tt>.
   * 
   * @param obj The term node whose name we're interested in.
   */
  @Override
  public ApplicationTerm instanceApplicationTerm(ApplicationTerm obj)
     throws ILException {
         // Terms are only grafted; none of the term methods puts anything into the map.
         return (ApplicationTerm) ((BasicILElement) obj).surgery(this);
  }
  
  /**
   * Obtain a surgically-grafted <tt>ForAllTerm</tt>. Grafts this
   * <tt>ILInstanceFactory</tt> into the <tt>ForAllTerm</tt>.
   * 
   * @param obj The term node whose name we're interested in.
   */
  public ForAllTerm instanceForAllTerm(ForAllTerm obj)
     throws ILException {
         return (ForAllTerm) ((BasicILElement) (Object) obj).surgery(this);
  }

  /**
   * Obtain a surgically-grafted <tt>FuncDecl</tt> node. 
   * Grafts this <tt>ILInstanceFactory</tt> into the <tt>FuncDecl</tt>.
   * 
   * @param obj The term node whose name we're interested in.
   */
  @Override
  public FuncDecl instanceFuncDecl(FuncDecl obj)
     throws ILException {
         return (FuncDecl) ((BasicILElement) (Object) obj).surgery(this);
  }

  /**
   * Obtain a surgically-grafted <tt>ExistsTerm</tt>. 
   * Grafts this <tt>ILInstanceFactory</tt> into the <tt>ExistsTerm</tt>.
   * 
   *  @param obj The term node whose name we're interested in.
   */  
  public ExistsTerm instanceExistsTerm(ExistsTerm obj)
     throws ILException {
         return (ExistsTerm) ((BasicILElement) (Object) obj).surgery(this);
  } 

  /**
   * Obtain a surgically-grafted <tt>LiteralTerm</tt>. 
   * Grafts this <tt>ILInstanceFactory</tt> into the 
   * <tt>LiteralTerm</tt>.
   * 
   * @param obj  The literal term node whose name we're interested in.
   */
  public LiteralTerm instanceLiteralTerm(LiteralTerm obj)
    throws ILException {
        return (LiteralTerm) ((BasicILElement) obj).surgery(this);
  }

  /**
   * Obtain a surgically-grafted <tt>Choice</tt>. 
   * Grafts this <tt>ILInstanceFactory</tt> into the <tt>Choice</tt>.
   * 
   * @param obj The term node whose name we're interested in.
   */  
  @Override
  public Choice instanceChoice(Choice obj) 
      throws ILException {
          return (Choice) ((BasicILElement) (Object) obj).surgery(this); 
  }

  /**
   * Obtain a surgically-grafted <tt>Program</tt>. 
   * Grafts this <tt>ILInstanceFactory</tt> into the <tt>Program</tt>.
   * 
   * @param obj The term node whose name we're interested in.
   */
  @Override
  public Program instanceProgram(Program obj)
      throws ILException {
          // Programs and their statements are grafted without a map entry.
          return (Program) ((BasicILElement) obj).surgery(this);
  }
    
  /**
   * Obtain a surgically-grafted <tt>Assignment</tt>. 
   * Grafts this <tt>ILInstanceFactory</tt> into the 
   * <tt>Assignment</tt>.
   * 
   *  @param obj The assignment node whose name we're interested in.
   */
  @Override
  public Assignment instanceAssignment(Assignment obj)
      throws ILException {
          return (Assignment) ((BasicILElement) (Object) obj).surgery(this);
  }   
    
  /**
   * Obtain a surgically-grafted <tt>Conditional</tt>. 
   * Grafts this <tt>ILInstanceFactory</tt> into the <tt>Conditional</tt>.
   * 
   * @param obj the term node whose name we're interested in.
   */
  @Override
  public Conditional instanceConditional(Conditional obj)
      throws ILException {
          return (Conditional) ((BasicILElement) obj).surgery(this);
  }
    
  /**
   * Obtain a surgically-grafted <tt>Loop</tt>. 
   * Grafts this <tt>ILInstanceFactory</tt> into the <tt>Loop</tt>.
   * 
   *  @param obj The loop in question.
   */
  public Loop instanceLoop(Loop obj) 
      throws ILException {
          return (Loop) ((BasicILElement) obj).surgery(this);
  }

  /**
   * Obtain a surgically-grafted <tt>Signature</tt>. 
   * Grafts this <tt>ILInstanceFactory</tt> into the <tt>Signature</tt>.
   * 
   * @param obj The j.l.p.signature in question.
   */
  public Signature instanceSignature(Signature obj)
      throws ILException {
          return (Signature) ((BasicILElement) (Object) obj).surgery(this);
  }
   
  /**
   * Obtain a surgically-grafted <tt>SimulationRelation</tt>. 
   * Grafts this <tt>ILInstanceFactory</tt> into the <tt>SimulationRelation</tt>
   * and adds it to the temp table.
   * 
   *  @param obj The simulation relation in question.
   */
  @Override
  public SimulationRelation instanceSimulationRelation(SimulationRelation obj)
    throws ILException {
      // Simulation relations are mapped to themselves before surgery, like sorts and actions.
      put(obj,obj);
      return (SimulationRelation) ((BasicILElement) obj).surgery(this);
  }
  
  /**
   * Obtain a surgically-grafted <tt>SimNDRFire</tt>.
   * 
   * @param obj
   *           The ndrfire in question.
   */
  @Override
  public SimNDRFire instanceNDRFire(SimNDRFire obj)
      throws ILException { 
	  // The NDR methods already receive simulator node types, so the cast to BasicILElement needs
	  // no detour through Object.
	  return (SimNDRFire) ((BasicILElement) obj).surgery(this); 
  }

  /**
   * Obtain a surgically-grafted <tt>SimNDRFollowTrajectory</tt>.
   * 
   * @param obj
   *           The NDRFollowTrajectory in question.
   */
  @Override
  public SimNDRFollowTrajectory instanceNDRFollowTrajectory(SimNDRFollowTrajectory obj)
      throws ILException { 
	  return (SimNDRFollowTrajectory) ((BasicILElement) obj).surgery(this); 
  }

  /**
   * Obtain a surgically-grafted <tt>SimNDRYield</tt>.
   * 
   * @param obj
   *           The NDRYield in question.
   */
  @Override
  public SimNDRYield instanceNDRYield(SimNDRYield obj)
      throws ILException { 
	  return (SimNDRYield) ((BasicILElement) obj).surgery(this); 
  }

  /**
   * Obtain a surgically-grafted <tt>SimNDRWhile</tt>.
   * 
   * @param obj
   *           The NDRWhile in question
   */
  @Override
  public SimNDRWhile instanceNDRWhile(SimNDRWhile obj)
      throws ILException { 
	  return (SimNDRWhile) ((BasicILElement) obj).surgery(this); 
  }

  /**
   * Obtain a surgically-grafted <tt>SimNOP</tt>.
   * 
   * @param obj
   *           The NOP in question
   */
  @Override
  public SimNOP instanceNOP(SimNOP obj)
      throws ILException { 
	  // SimNOP's own surgery hook returns the node itself, so nothing inside it is grafted.
	  return (SimNOP) ((BasicILElement) obj).surgery(this); 
  }

  /**
   * Obtain a surgically-grafted <tt>SimProofEntry</tt>.
   * 
   * @param obj
   *           The proof entry in question
   */
  @Override
  public SimProofEntry instanceProofEntry(SimProofEntry obj)
      throws ILException { 
	  return (SimProofEntry) ((BasicILElement) obj).surgery(this); 
  }
}
