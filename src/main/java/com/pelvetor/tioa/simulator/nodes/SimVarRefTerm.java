package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.LookupException;
import com.pelvetor.tioa.il.nodes.BasicVarRefTerm;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.VarRefTerm;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Assignable;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Vector;

/**
 * A <code>SimVarRefTerm</code> (simulation variable reference) is an
 * extension of <code>VarRefTerm</code> which allows references to
 * simulation variables in the constructed sim-IL.  This also implements
 * <code>Evaluable</code> or <code>Assignable</code> to allow manipulation
 * during a simulation run.
 *
 * @see com.pelvetor.tioa.il.nodes.VarRefTerm
 * @see com.pelvetor.tioa.simulator.exec.Evaluable
 * @see com.pelvetor.tioa.simulator.exec.Assignable
 */
public class SimVarRefTerm
	extends BasicVarRefTerm
	implements Evaluable, Assignable, Copyable
	{
	private final static IOACategory cat =
		IOACategory.getInstance(SimVarRefTerm.class.getName());
	/**
	 * When true, evaluate throws instead of reading the variable. Only the three-argument clone
	 * constructor sets it here.
	 */
	public boolean errorToEval = false;

/**
 * Create a new variable reference.
 */
public SimVarRefTerm(Variable var)
	{
	super(var);
	}

/**
 * Assumes the referenced variable is a SimVariable.
 */
public void assign(ExecControl c, Entity value) throws SimException {
  cat.debug("SimVarRefTerm.assign(...) ["+value+"]");
  ((SimVariable)var).assign(c,value);
}

/**
 * Evaluate a simulation variable reference.  Generally, this will
 * simply reference {@link SimVariable#evaluate(ExecControl,boolean)} to 
 * obtain the value.
 */
public Entity evaluate(ExecControl c, boolean asLValue) throws SimException
	{
	cat.debug("SimVarRefTerm.evaluate; errorToEval="+errorToEval);
	if (errorToEval)
	  throw new SimException("encountered non-constant term in unsupported context");
	return ((Evaluable)var).evaluate(c,asLValue);
	}

/**
 * Clone another term.
 */
protected SimVarRefTerm(VarRefTerm obj, ILInstanceFactory f)
	throws ILException
	{
	super(obj,f);
	}
/**
 * Clone another term.
 */
protected SimVarRefTerm(VarRefTerm obj, ILInstanceFactory f,boolean errorToEval)
throws ILException
  {
  super(obj,f);
  this.errorToEval=errorToEval;
  cat.debug("SimVarRefTerm instanced: "+errorToEval);
  }



public String toString() { return "SimVarRefTerm: "+var.toString()+", sort "+this.getSort(); }

/**
 * The copy refers to a fresh SimVariable with no value. The constant flag is carried over, but
 * errorToEval is not: the copy starts with it false.
 */
public Copyable copy()
  {
  cat.debug("Copying SimVarRefTerm");
  SimVarRefTerm toreturn = new SimVarRefTerm(((SimVariable)var).copy());
  if (isConstant()){
    toreturn.setConstant();
  }
  return (toreturn);
  }

/**
 * Rebinds the referenced variable by id, trying in order the automaton's store, its formals, its
 * states and then its NDR states. The first match wins. If nothing matches, the reference is left
 * as it was and the failure is only logged.
 */
public void update(SimPrimitiveAutomaton aut)
  {
  
  SimVariable refVar = (SimVariable) getRefVariable();
  String refVarId = refVar.getId();
  SimVarRefTerm storedTerm = aut.getVarFromStore(refVarId);
  if (storedTerm!=null)
    {
    replaceVar(refVar, storedTerm.getRefVariable());
    return;
    }

  // we didn't get it from the store, see if it's a formal

  Vector<Term> formals = aut.getFormals();
  for (int i = 0; i < formals.size(); i++) {
    // Every formal must be a SimVarRefTerm, or this cast fails.
    SimVarRefTerm formal = (SimVarRefTerm)formals.get(i);
    if (formal.getRefVariable().getId().equals(refVarId)){
      replaceVar(refVar, formal.getRefVariable());
      return;
    }
  }
  
  // not a formal either, see if it's an automaton state

  try
    {
    // Get the instance of this state from it's id if it exists.
    SimState state = (SimState) aut.getStates().get(refVarId);
    // A missing id makes get throw LookupException, which moves the search on to the NDR states.
    Variable myVar = state.getVariable();
    // Update, which should be an updated state.
    replaceVar(refVar, myVar);
    cat.debug("Replaced state variable: "+refVarId);
    }

  catch (LookupException e)
    {
    cat.debug("Update Failed.   Looking in NDR states for  "+e.target());
    try
      {
      // An automaton may have no NDR states at all.
      if (aut.getNDRStates() != null){
        SimState stateNDR = (SimState) aut.getNDRStates().get(refVarId);
        Variable myVarNDR = stateNDR.getVariable();
        cat.debug("NDR Update Successfull for "+refVarId);
        replaceVar(refVar, myVarNDR);
      }else{
        cat.debug("No NDR States Exist - Failed Update");
      }
      }
    catch (LookupException eNDR)
      {
      cat.debug("NDR Update Failed Due to Lookup Error on "+eNDR.target());
      }
    }
  }

  }
