package com.pelvetor.tioa.simulator.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.il.LookupException;
import com.pelvetor.tioa.il.nodes.ActionTable;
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

  public void setName(String newName)
    {
    name = newName;
    }

  /** The value of the state variable named label. */
  public Entity select(ExecControl c, String label) throws SimException
    {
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
