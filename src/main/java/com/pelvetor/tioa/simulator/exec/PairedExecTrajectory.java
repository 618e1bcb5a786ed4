package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.VarRefTerm;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimTrajectory;
import com.pelvetor.tioa.simulator.nodes.SimVarRefTerm;
import com.pelvetor.tioa.util.logger.IOACategory;

/**
  * An executable trajectory that, when executed by the specification automaton,
  * can have its duration assigned as predetermined by
  * the implementation automaton.
  *
  */
public class PairedExecTrajectory extends ExecTrajectory implements Executable
{

	/*===========  static declararions =============*/

	/** category for logging messages */
	private static final IOACategory debug =
	  IOACategory.getInstance(PairedExecTrajectory.class.getName());

	/*===========  constructor declarations ========*/

	/**
	 * Constructs an <code>ExecTrajectory</code> for the given ActualAutomaton, Trajectory, and duration.
	 */
	public PairedExecTrajectory(ActualAutomaton aut,SimTrajectory trajectory, Term duration)
	{
		// The duration term is stored by the superclass and read back as the duration field in
		// assignDurationVar.
		super(aut,trajectory,duration);
	}

	/*===========  method declararions ==============*/

	/**
	* Assigns the duration variable its pre-determined value (<code>val</code>).
	* Only a duration that is a variable reference is supported.
	*
	* @param c the execution control
	* @param val the value assigned to the duration
	* @exception RuntimeException if the duration is not a variable reference
	*/
	public final void assignDurationVar(ExecControl c,Entity val) throws SimException
	{
		if (debug.isDebugEnabled())
		{
			debug.debug("assigning duration vars for " + this);
		}
		// Only a variable-reference duration can be assigned. Although the check is for
		// VarRefTerm, the cast below is to SimVarRefTerm, so the term must be that subtype.
		if (duration instanceof VarRefTerm)
		{
			SimVarRefTerm dur_var= (SimVarRefTerm) duration;

			// execute does not assign the duration itself. The duration variable holds val only
			// once this method has run.
			dur_var.assign(c,val);
			if(debug.isDebugEnabled())
			{
				debug.debug("  done assigning duration vars for" + this);
			}
			return;

		}
		throw new RuntimeException("unimplemented case");
	}

	/**
	* Executes this trajectory.
	*
	* @param c the execution control
	*/
	public void execute(ExecControl c)
	  throws SimException, ExecProduct
	{
		if(debug.isDebugEnabled())
		{
			debug.debug("executing spec trajectory " + this);
		}
		super.execute(c);
	}

	/**
	 * Returns a textual description of this trajectory.
	 * @return a textual description
	 */
	public String toString()
	{
		// Nothing is added to the base trajectory description.
		StringBuffer buf = new StringBuffer().append(super.toString());

		return buf.toString();
	}

}
