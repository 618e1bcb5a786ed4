package com.pelvetor.tioa.simulator.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.Choice;
import com.pelvetor.tioa.il.nodes.Conditional;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Loop;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.Statement;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Transition;
import com.pelvetor.tioa.il.nodes.Value;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.nodes.SimAssignment;
import com.pelvetor.tioa.simulator.nodes.SimState;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Enumeration;

/**
 * <p>A <code>PairedSpecChoice</code> is an implicitly defined choice of 
 *    the general form:
 * 
 *	<blockquote><pre>
 *		var == choose[det] var where (where-predicate-to-simulate)
 *      such that (true)</pre></blockquote>
 * 
 * <p>Its value is the current value of the chosen variable; evaluation
 * fails if that variable has no value.
 */
public class PairedSpecChoice extends SimChoice
  {
  private final static IOACategory cat =
       IOACategory.getInstance(PairedSpecChoice.class.getName());
  
  
  /**
   * @param var           the variable whose value is (non-deterministically)
   *                       assigned by this choice
   * @param where         the 'where' predicate, should be a term
   */
  public PairedSpecChoice(Variable var, Term where)
    {
    super(var,where);
    }

  /**
   * Only the variable and the where predicate are taken from c. Its resolution program is not, and
   * evaluate here never uses one.
   */
  public PairedSpecChoice(SimChoice c)
    {
    super(c.getVariable(),c.getWherePred());
    }
    
    
  public Entity evaluate(ExecControl c , boolean asLValue) 
    throws SimException
    {
    // A choice is only ever read, never assigned.
    if (asLValue)
      throw new InternalError();
    Entity value = null;
    if (var==null)
      value = null;
    else
      {
      value = ((Evaluable)var).evaluate(c,false);
      }
    // A null variable and a variable with no value both end in this exception.
    if (value == null) 
      {
      throw new SimException(
          "cannot resolve choice - "+
          "value not specified in simulation proof entry"
          );
      } 
    return value;
    }


    /**
     * Make a new Instance of another choice.  This acts as a copy constructor.
     */
    public PairedSpecChoice(Choice obj, ILInstanceFactory f)
      throws ILException
	{
	super(obj,f);
	}

    
    /** Install PairedSpecChoice instances everywhere. */
    public static void install(SimPrimitiveAutomaton aut)
      {
      // Check the transition effects.
      cat.debug("PairedSpecChoice.install() on "+aut.getName());
      // Replaces every SimChoice that is the right-hand side of an assignment in a transition
      // effect, or the initial value of a state, with a PairedSpecChoice over the same variable
      // and predicate.
      for (Enumeration transitionEnum = aut.getActionTable().enumTransitions();
           transitionEnum.hasMoreElements(); )
        {
        Transition trEl = (Transition)transitionEnum.nextElement();
        install(trEl.getEffect());
        }
      // Check the state initial values.
      for (Enumeration stateEnum = aut.getStates().enumerate();
	   stateEnum.hasMoreElements(); )
	install((SimState)stateEnum.nextElement());
      }

  // Private.
    private static void install(Program p)
      {
      // A transition without an effect, or a conditional without an else branch, arrives here as
      // null.
      if (p == null){
        return;
        }
      for (Enumeration prgEnum = p.getStatements().elements();
           prgEnum.hasMoreElements(); )
        install((Statement)prgEnum.nextElement());
      }

      private static void install(Statement s)
      {
      if ((Object) s instanceof SimAssignment) 
        {
        SimAssignment assig = (SimAssignment) (Object) s;
        Value val = assig.getValue();
        //Check that the RHS is a SimChoice.
        if (val == null || !(val instanceof SimChoice))
          {
          return;
          }
	// A value that is already a PairedSpecChoice also matches, since it extends SimChoice, and is
	// rebuilt with the same variable and predicate.
	assig.setValue(new PairedSpecChoice((SimChoice)val));
        }
      else
        {
        // Conditionals and loops are searched recursively. Any other kind of statement is left
        // untouched.
        if (s instanceof Conditional)
          {
          Conditional cond = (Conditional)s;
          install(cond.getElseProg());
          for (Enumeration progEnum = cond.getProgs().elements()
                 ; progEnum.hasMoreElements()
                 ; )
            install((Program)progEnum.nextElement());
          return;
          }
        if (s instanceof Loop)
          { install(((Loop)s).getBody()); }
        }
      }

   private static void install(SimState s)
     {
     Value val = s.getInitialValue();
     if (val != null && val instanceof SimChoice)
       s.setValue(new PairedSpecChoice((SimChoice)val));
     }
  }
