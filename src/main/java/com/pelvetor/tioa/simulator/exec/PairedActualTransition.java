package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimTransition;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The simulation of a paired transition from an action transition definition.
 */
public class PairedActualTransition extends ActualTransition
 implements  Executable
{

	/*===== static declararions ====*/

	/** category for logging messages */
	private static final IOACategory debug =
	  IOACategory.getInstance(PairedActualTransition.class.getName());

	/**
	 * Contains the bindings of choice variables to the choices that
	 * were made after the spec transition was enabled.
	 */
	protected  Dictionary substTable;

	/*===========  constructor declarations =======*/

	/** Constructs a paired transition with the given choice substitutions. */
	public PairedActualTransition(ActualAutomaton aut, SimTransition transition, Vector actuals, Dictionary substTable)
	{
		super(aut, transition, actuals);
		// substTable may be null. The assign and clear methods then do nothing, and toString shows
		// only the base description.
		this.substTable = substTable;
	}

	/*===== method declarations ====*/

	/**
	 * Assigns the choice variables of this transition to
	 * their pre-determined values (from <CODE>substTable</CODE>).
	 *
	 * @param c the execution control
	 */
	public final void assignChoiceSubsts(ExecControl c) throws SimException
	{
		if(debug.isDebugEnabled())
		{
			debug.debug("assigning choice substitutions for " + this);
		}
		if(substTable != null)
		{
			for(Enumeration items = substTable.keys(); items.hasMoreElements();)
			{
				// Every key must implement Assignable, or this cast fails. toString also casts
				// keys to Variable, so keys must satisfy both types.
				Assignable key = (Assignable)items.nextElement();
				Entity value = (Entity)substTable.get(key);
				if(debug.isDebugEnabled())
				{
					debug.debug("  assigning: " + value + " for " + key);
				}
				// Assignment order follows the Dictionary's key enumeration, which is not
				// specified.
				key.assign(c, value);
			}
		}
		if(debug.isDebugEnabled())
		{
			debug.debug("  done assigning choice substitutions for" + this);
		}
	}

	/**
	 * Clears the choice variables of this transition.
	 *
	 * @param c the execution control
	 */
	protected final void clearChoiceSubsts(ExecControl c) throws SimException
	{
		debug.debug("clearing choice substitutions for" + this);
		if(substTable != null)
		{
			// Each choice variable is reset by assigning null to it, which undoes
			// assignChoiceSubsts.
			for(Enumeration items = substTable.keys(); items.hasMoreElements();)
			{
				((Assignable)items.nextElement()).assign(c, null);
			}
		}
		debug.debug("done clearing choice substitutions for" + this);
	}

	/**
	 * Executes this transition.
	 *
	 * @param c the execution control
	 */
	public void execute(ExecControl c)
	  throws SimException, ExecProduct
	{
		if(debug.isDebugEnabled())
		{
			debug.debug("executing spec transition " + this);
		}
		// Choice substitutions are not applied here. They are assigned separately through
		// assignChoiceSubsts.
		super.execute(c);
	}

	/**
	 * Returns a textual description of this a pairedtransition.
	 * @return a textual description with choice substitutions
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer().append(super.toString());
		boolean comma = false, didUsing = false;

		if(substTable == null)
		{
			return buf.toString();
		}

		// append choice substitutions
		for(Enumeration items = substTable.keys(); items.hasMoreElements();)
		{
			// " using " is written once, before the first binding, and later bindings are
			// comma-separated. For example: "... using 3 for x, 5 for y".
			if(!didUsing)
			{
				buf.append(" using ");
				didUsing = true;
			}
			if(comma)
			{
				buf.append(", ");
			}
			Variable v = (Variable)items.nextElement();
			Entity val = (Entity)substTable.get(v);
			// include the choice variable name
			buf.append(val.toString()).append(" for ").append(v.getName());
			comma = true;
		}

		return buf.toString();
	}

}
