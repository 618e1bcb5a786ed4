package com.pelvetor.tioa.simulator.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.il.LookupException;
import com.pelvetor.tioa.il.nodes.AutComponent;
import com.pelvetor.tioa.il.nodes.CompositeAutomaton;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.ndr.NDRCompositeAutomaton;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.nodes.ActualAutInterface;
import com.pelvetor.tioa.simulator.nodes.ActualCompositeAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimApplicationTerm;
import com.pelvetor.tioa.simulator.nodes.SimAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimVarRefTerm;
import com.pelvetor.tioa.simulator.nodes.SimVariable;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SExpException;
import com.pelvetor.tioa.util.sexp.SList;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 
 * An SimCompositeAutomaton (simulable composite automaton) specifies the NDRB,
 * AmbigUnionA of 2 or more components.
 * This is basically just a NDRCompositeAutomaton (NDR Extended CompositeAutomaton)
 * with some additional hooks to allow simulation specific events to occur.
 *
 * @see com.pelvetor.tioa.il.nodes.ndr.NDRCompositeAutomaton
 * @see com.pelvetor.tioa.simulator.nodes.SimAutomaton
 */

public class SimCompositeAutomaton
    extends NDRCompositeAutomaton 
    implements SimAutomaton
  {
  /** Class specific logging instance */
  private final static IOACategory cat =
    IOACategory.getInstance(SimCompositeAutomaton.class.getName());
  protected static final Vector emptyVector = new Vector();
  
  private Executable ndrProgram_c = null;
  private ExecControl ndrControl = null;
  
  /**
   * The sort of the automaton.
   */
    protected Sort sort;

  /** Create a new composite automaton. */
  public SimCompositeAutomaton(String name, Vector<Term> formals, Term where)
    {
    super(name,formals,where);
    }

  protected SimCompositeAutomaton(CompositeAutomaton obj, ILInstanceFactory f)
      throws ILException
    {
    super(obj, f);
    }

  //implements the state select operation defined in IOA
  public Entity select(ExecControl c, String label) throws SimException
    {
    // Returns the first component automaton whose name equals label, in enumeration order. label
    // must not be null.
    Enumeration components = enumComposites();
    while (components.hasMoreElements())
      {
      AutComponent ac = (AutComponent)components.nextElement();
      SimAutomaton caut = (SimAutomaton)ac.getAutomaton();
      if (label.equals(caut.getName()))
        {
        return caut;
        }
      }
    // Thrown when no component has that name, although the message speaks of a state variable.
    throw new SimException("cannot find state variable: "+label);
    }

  //implements the state assignment operation defined in an Schedule Action
  public void assignSelect(ExecControl c, String label, Entity value) throws SimException
    {
    // Unlike select, this looks label up among the state variables, not the components. A failed
    // lookup is rethrown as SimException.
    try
      {
      ((SimVariable)states.getByName(label).getVariable()).assign(c, value);
      }
    catch (LookupException e)
      {
      throw new SimException("cannot find state variable: "+label, e);
      }
    }

  // Required methods from Entity
  public boolean equals(Entity ent){throw new Error();}

  //return the sort for this Automaton
  public Sort getSort() {return sort;}

  //set the sort for this Composite Automaton
  public void setAutomatonSort(Sort sort) 
    {
    // No constructor sets the sort, so getSort returns null until this is called.
    this.sort = sort;
    }

  //debug function: logs the actuals of each component
  public void assignActuals(ExecControl c) throws SimException
    {
    // Each component's actuals must hold at least two terms, the first a SimVarRefTerm and the
    // second a SimApplicationTerm. Otherwise nextElement or a cast throws.
    Enumeration components = enumComposites();
    while (components.hasMoreElements())
      {
      AutComponent ac = (AutComponent)components.nextElement();
      SimAutomaton caut = (SimAutomaton)ac.getAutomaton();
      
      cat.debug("Printing actuals for :"+caut.getName());
      cat.debug(ac.getActuals());
      
      Enumeration enumFormals = (caut.getFormals()).elements();
      Enumeration enumActuals = (ac.getActuals()).elements();
      
      Vector<Term> actVec = ac.getActuals();
      Enumeration termEnum = actVec.elements();
      SimVarRefTerm s1 = (SimVarRefTerm)termEnum.nextElement();
      SimApplicationTerm s2 = (SimApplicationTerm)termEnum.nextElement();
      
      // Only the second actual is evaluated, and its result is discarded.
      s2.evaluate(c,false);
      
      // count the formals
      int counter = 1;
      while(enumFormals.hasMoreElements())
        {
        enumFormals.nextElement();
        counter++;
        }
        }
    }

  //returns an ActualCompositeAutomaton holding the instantiated components
  public ActualAutInterface newActualAutomaton(Vector actuals)
    throws SimException
    {
    // Each component automaton is renamed to its component name before it is instantiated, so the
    // instance carries that name. The rename stays on the component automaton after this call
    // returns.
    Vector actualAutomata = new Vector();
    Enumeration components = enumComposites();
    
    while (components.hasMoreElements())
      {
      AutComponent ac = (AutComponent)components.nextElement();
      SimAutomaton caut = (SimAutomaton)ac.getAutomaton();
      cat.debug("setting name to "+ac.compName());
      caut.setName(ac.compName());
      actualAutomata.add(
          caut.newActualAutomaton(ac.getActuals()
              ,ac.getWithForms(),ac.getWithActs())
              );
      }
    return new ActualCompositeAutomaton(this, actuals, actualAutomata);
    }

  /**
   * withForms and withActs are ignored.
   */
  public ActualAutInterface newActualAutomaton
    (Vector actuals, Vector withForms,Vector withActs)
    throws SimException
    { return newActualAutomaton(actuals); }

  /**
   * Parse for an NDR composite automaton.  There is an additional step 
   * to compile the schedule.
   */
  public void parseExtension(SList sexp, ILParser parser)
      throws ILException, SExpException, IOException
      {
      cat.debug("ParseExtension: "+sexp);
      // The parent parse must run first to fill ndrProgram. A SimException from compiling it is
      // rethrown as an ILException, so callers see only parse errors.
      super.parseExtension(sexp,parser);
      if (ndrProgram != null)
        {
        cat.debug("parseExtension() [compiling ndrProgram]");
        try
          {
          ndrProgram_c = ((Compilable) ndrProgram).compile(null);
          }
        catch (SimException e)
          {
          throw new ILException("SimException caught: ",e);
          }
        }
      }

  /** Get the "schedule" program pertaining to this NDR composition.  This
   * may be canned program of some sort depending on the design of the 
   * non-determinisitic combination.
   */
  public Executable getSchedulePC()
      {
      // Null when no NDR program was parsed.
      return ndrProgram_c;
      }

  public Enumeration enumScheduleStates()
      { return ndrStates.enumerate(); }

  public void setName(String newName)
  {
    // Replaces the name directly. newActualAutomaton calls this on components before instantiating
    // them.
    name = newName;
  }
}
