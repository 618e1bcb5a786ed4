/*
 * Gives a parsed primitive automaton what the simulator needs to run it: a compiled schedule,
 * separate copies for components that share one definition, and id lookups for variable
 * references, transitions and trajectories. parseExtension lets the superclass read the extensions
 * and then compiles ndrProgram into ndrProgram_c, which getSchedulePC returns; copy repeats that
 * compile for each copy it builds. copy hands out this instance on its first call and builds a
 * fresh automaton on each later one, collecting the copied terms and programs and updating them
 * only once the copy is complete. select and assignSelect reach state variables by name.
 */
package com.pelvetor.tioa.simulator.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.il.LookupException;
import com.pelvetor.tioa.il.nodes.ActionTable;
import com.pelvetor.tioa.il.nodes.BasicActionTable;
import com.pelvetor.tioa.il.nodes.BasicStateTable;
import com.pelvetor.tioa.il.nodes.BasicTrajectoryTable;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.State;
import com.pelvetor.tioa.il.nodes.Value;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.nodes.SimAction;
import com.pelvetor.tioa.simulator.nodes.SimInvariant;
import com.pelvetor.tioa.simulator.nodes.SimState;
import com.pelvetor.tioa.il.nodes.FuncDecl;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.PrimitiveAutomaton;
import com.pelvetor.tioa.il.nodes.StateTable;
import com.pelvetor.tioa.il.nodes.Task;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.TrajectoryTable;
import com.pelvetor.tioa.il.nodes.ndr.NDRPrimitiveAutomaton;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.nodes.ActualAutInterface;
import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimTrajectory;
import com.pelvetor.tioa.simulator.nodes.SimTransition;
import com.pelvetor.tioa.simulator.nodes.SimVarRefTerm;
import com.pelvetor.tioa.simulator.nodes.SimVariable;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SExpException;
import com.pelvetor.tioa.util.sexp.SList;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A primitive automaton the simulator can run, with its schedule compiled.
 *
 * @see ActualAutomaton
 */
public class SimPrimitiveAutomaton
    extends NDRPrimitiveAutomaton
    implements SimAutomaton
  {
  private final static IOACategory cat =
    IOACategory.getInstance(SimPrimitiveAutomaton.class.getName());

  /**
   * Compiled form of ndrProgram; stays null until parseExtension or copy compiles a non-null
   * program, and getSchedulePC hands it out as is.
   */
  private Executable ndrProgram_c = null;

  /** Name of the automaton this one was copied from, or null. */
  protected String basedOn = null;

  /**
   * Variable references, transitions and trajectories by id. The last two are filled from the
   * automaton's own tables on the first lookup.
   */
  protected Hashtable<String, SimVarRefTerm> varStore = new Hashtable<String, SimVarRefTerm>();
  protected Hashtable<String, SimTransition> transStore = new Hashtable<String, SimTransition>();
  protected Hashtable<String, SimTrajectory> trajStore = new Hashtable<String, SimTrajectory>();

  public SimPrimitiveAutomaton(String name, Vector<Term> formals, Term where,
                               ActionTable actions, StateTable states, Vector<FuncDecl> funcs,
                               Term soThat, Vector<Task> tasks, TrajectoryTable trajs)
    {
    super(name, formals, where, actions, states, funcs, soThat, tasks, trajs);
    }

  public SimPrimitiveAutomaton()
    {
    super();
    }

  public SimPrimitiveAutomaton(PrimitiveAutomaton obj, ILInstanceFactory f)
      throws ILException
    {
    super(obj, f);
    }

  /**
   * Each call makes a new ActualAutomaton over this definition and the given actual terms.
   */
  public ActualAutInterface newActualAutomaton(Vector<Evaluable> actuals)
      throws SimException
    {
    return new ActualAutomaton(this, actuals);
    }

  /**
   * As a component of a composite; withForms and withActs are ignored.
   */
  public ActualAutInterface newActualAutomaton(Vector actuals, Vector withForms, Vector withActs)
      throws SimException
    {
    return newActualAutomaton(actuals);
    }

  /** Whether copy has handed this automaton out already. */
  private boolean handedOut = false;

  /**
   * The automaton of the component compName (ILParser asks for one per component): this one the
   * first time, then copies with variables of their own, so that two components of the same
   * automaton keep apart. Terms and programs are copied and then updated (see Copyable) to refer
   * to the copy's formals and states, and through the store to the parameters of the transitions,
   * which the copies share.
   */
  public PrimitiveAutomaton copy(String compName)
    {
    // The first caller gets this very instance with its own variables; from the second call on a
    // separate automaton is built.
    if (!handedOut)
      {
      handedOut = true;
      return this;
      }
    Vector copied = new Vector();	// every copied term and program, updated at the end
    Vector<Term> newFormals = new Vector<Term>();
    for (Enumeration e = formals.elements(); e.hasMoreElements(); )
      newFormals.add((Term)copyOf(e.nextElement(), copied));
    BasicActionTable newActions = new BasicActionTable();
    BasicTrajectoryTable newTrajs = null;
    // Maps variable ids to the references the copy's store will hold: the action formals, which
    // stay the original terms, and new references for each transition's choose variables and
    // locals; a later id replaces an earlier one.
    Hashtable params = new Hashtable();
    SimPrimitiveAutomaton a;
    try
      {
      for (Enumeration e = actions.enumActions(); e.hasMoreElements(); )
        {
        SimAction act = (SimAction)e.nextElement();
        SimAction newAct = new SimAction(act.getId(), act.getType(), act.getName(), act.getFormals(),
                                         (Term)copyOf(act.getWherePred(), copied));
        for (Enumeration f = act.getFormals().elements(); f.hasMoreElements(); )
          {
          SimVarRefTerm formal = (SimVarRefTerm)f.nextElement();
          params.put(formal.getRefVariable().getId(), formal);
          }
        for (Enumeration t = act.enumTransitions(); t.hasMoreElements(); )
          {
          SimTransition trans = (SimTransition)t.nextElement();
          // trans.copy receives params as filled so far; this transition's own choose variables
          // and locals are added only after its copy is made.
          SimTransition newTrans = trans.copy(params, newAct);
          // These parts are not made by copyOf, so they are queued by hand; a null one is skipped
          // at the update loop.
          copied.add(newTrans.getWherePred());
          copied.add(newTrans.getPrecondition());
          copied.add(newTrans.getEffect());
          for (Variable v : trans.getChooseFormals() == null ? new Vector<Variable>() : trans.getChooseFormals())
            params.put(v.getId(), new SimVarRefTerm(v));
          for (Variable v : trans.getLocals() == null ? new Vector<Variable>() : trans.getLocals())
            params.put(v.getId(), new SimVarRefTerm(v));
          newAct.addTransition(newTrans);
          }
        newActions.put(newAct);
        }
      // Without a trajectory table the copy gets null, not an empty table.
      if (trajectories != null)
        {
        newTrajs = new BasicTrajectoryTable();
        for (Enumeration e = trajectories.enumTrajectories(); e.hasMoreElements(); )
          newTrajs.putTrajectory((SimTrajectory)copyOf(e.nextElement(), copied));
        }
      // where, soThat and the states are copied, while funcDecls and tasks are passed on as the
      // same objects.
      a = new SimPrimitiveAutomaton(compName, newFormals, (Term)copyOf(where, copied), newActions,
                                    copyStates(states, copied), funcDecls, (Term)copyOf(soThat, copied),
                                    tasks, newTrajs);
      a.ndrStates = ndrStates == null ? null : copyStates(ndrStates, copied);
      }
    catch (ILException e)
      {
      // A failure while building becomes an InternalError naming the original, so copy declares no
      // checked exception.
      throw new InternalError("copying " + name + ": " + e.getMessage());
      }
    a.basedOn = name;
    a.initProgram = (Program)copyOf(initProgram, copied);
    a.ndrProgram = (Program)copyOf(ndrProgram, copied);
    for (Enumeration e = invariants.elements(); e.hasMoreElements(); )
      {
      // Each invariant copy is tied to the new automaton before its predicate is queued.
      SimInvariant inv = ((SimInvariant)e.nextElement()).copy();
      inv.setAutomaton(a);
      copied.add(inv.getPredicate());
      a.invariants.add(inv);
      }
    // The store is filled before the update loop, since updated terms refer to the parameters
    // through it.
    for (Enumeration e = params.keys(); e.hasMoreElements(); )
      {
      String id = (String)e.nextElement();
      a.putVarInStore(id, (SimVarRefTerm)params.get(id));
      }
    // Updating runs last, when the states, programs, invariants and store of a are all in place;
    // the null check covers transition parts that were absent.
    for (Enumeration e = copied.elements(); e.hasMoreElements(); )
      {
      Object c = e.nextElement();
      if (c != null)
        ((Copyable)c).update(a);
      }
    try
      {
      // The schedule is compiled only after the update, so the compiled form is built from the
      // copy's updated program; a SimException becomes an InternalError naming the component.
      if (a.ndrProgram != null)
        a.ndrProgram_c = ((Compilable)a.ndrProgram).compile(null);
      }
    catch (SimException e)
      {
      throw new InternalError("compiling the schedule of " + compName + ": " + e.getMessage());
      }
    return a;
    }

  /** A copy of o (null stays null), noted in copied. */
  private static Object copyOf(Object o, Vector copied)
    {
    // Each non-null argument must implement Copyable or the cast throws; the copy, not the
    // original, is queued.
    if (o == null)
      return null;
    Object c = ((Copyable)o).copy();
    copied.add(c);
    return c;
    }

  /** The states with fresh variables and copied initial values. */
  private static StateTable copyStates(StateTable table, Vector copied) throws ILException
    {
    // Each state gets a copy of its SimVariable and a copied initial value; only the value is
    // queued for the update, the variable copy is not.
    BasicStateTable copy = new BasicStateTable();
    for (Enumeration e = table.enumerate(); e.hasMoreElements(); )
      {
      State state = (State)e.nextElement();
      copy.put(new SimState(((SimVariable)state.getVariable()).copy(),
                            (Value)copyOf(state.getInitialValue(), copied)));
      }
    return copy;
    }

  public void setName(String newName)
    {
    name = newName;
    }

  /** The value of the state variable named label. */
  public Entity select(ExecControl c, String label) throws SimException
    {
    // An unknown label makes getStateVariable throw a SimException, for reads and assignments
    // alike.
    return getStateVariable(label).evaluate(c, false);
    }

  public void assignSelect(ExecControl c, String label, Entity value) throws SimException
    {
    getStateVariable(label).assign(c, value);
    }

  private SimVariable getStateVariable(String label) throws SimException
    {
    try
      {
      // A LookupException from the state table is rethrown as a SimException with the label and
      // the original as cause.
      return (SimVariable)states.getByName(label).getVariable();
      }
    catch (LookupException e)
      {
      throw new SimException("cannot find state variable: "+label, e);
      }
    }

  /**
   * Compiles the schedule once the extensions that hold it are parsed.
   */
  public void parseExtension(SList sexp, ILParser parser)
      throws ILException, SExpException, IOException
    {
    // The superclass parses first, as that is where the schedule program is read; compiling with
    // null gives the schedule no executable after it, and a SimException is wrapped in an
    // ILException.
    super.parseExtension(sexp, parser);
    if (ndrProgram != null)
      {
      cat.debug("parseExtension() [compiling ndrProgram]");
      try
        {
        ndrProgram_c = ((Compilable) ndrProgram).compile(null);
        }
      catch (SimException e)
        {
        throw new ILException("SimException caught: ", e);
        }
      }
    }

  /** The compiled schedule, or null when the automaton has none. */
  public Executable getSchedulePC()
    {
    return ndrProgram_c;
    }

  public String getBasedOnAutomaton()
    {
    return basedOn;
    }

  public SimVarRefTerm getVarFromStore(String id)
    {
    return varStore.get(id);
    }

  public void putVarInStore(String id, SimVarRefTerm term)
    {
    varStore.put(id, term);
    }

  public SimTransition getTransFromStore(String id)
    {
    // The store is filled from the action table on a lookup while it is empty; an id with no
    // transition returns null.
    if (transStore.isEmpty())
      {
      for (Enumeration e = getActionTable().enumTransitions(); e.hasMoreElements(); )
        {
        SimTransition t = (SimTransition)e.nextElement();
        transStore.put(t.getTransitionId(), t);
        }
      }
    return transStore.get(id);
    }

  public SimTrajectory getTrajFromStore(String id)
    {
    // With no trajectory table the store stays empty and every lookup returns null.
    if (trajStore.isEmpty() && getTrajectoryTable() != null)
      {
      for (Enumeration e = getTrajectoryTable().enumTrajectories(); e.hasMoreElements(); )
        {
        SimTrajectory t = (SimTrajectory)e.nextElement();
        trajStore.put(t.getTrajectoryId(), t);
        }
      }
    return trajStore.get(id);
    }
  }
