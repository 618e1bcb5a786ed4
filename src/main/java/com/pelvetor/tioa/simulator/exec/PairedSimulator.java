package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.nodes.ActualAutInterface;
import com.pelvetor.tioa.simulator.nodes.SimAutomaton;
import com.pelvetor.tioa.simulator.ui.InitializedEvent;
import com.pelvetor.tioa.util.logger.IOACategory;

/**
 * Simulates the implementation automaton through the base Simulator and holds a specification
 * automaton alongside it. Stepping on its own is refused.
 */
public class PairedSimulator extends Simulator
{
	/*===========  static declarations ============*/

	/** category for logging messages */
	public static  final IOACategory debug =
	  IOACategory.getInstance(PairedSimulator.class.getName());

	/*===========  member declararions ============*/

	protected  ActualAutInterface specAut;

	/*==========  constructor declararions ========*/


	/**
	* Creates a new <code>PairedSimulator</code> instance.
	* The implementation automaton is simulated as in Simulator(aut).
	*/
	public  PairedSimulator(ActualAutInterface implAut,ActualAutInterface specAut)
	{
		// Implementation automaton is created as the conventional
		// simulator automaton

		super(implAut);
		// specAut is stored as given and is never initialized by this class.
		this.specAut = specAut;
	}

	/*==========  method declarations =============*/

	/**
	 * Initializes the simulator. Only the implementation
	 * automaton is initialized, and modified variables are
	 * not cleared after the invariants are checked.
	 */
	public boolean initialize() throws SimException
	{
		canContinue = true;
		clearModified();
		// Only the implementation automaton is initialized here; specAut is left untouched.
		aut.initialize(this);

		registerEvent(new InitializedEvent());
		// Unlike Simulator.initialize, modified marks are not cleared after the check, so changes
		// made by initialization remain reported.
		checkInvariants();
		return canContinue;
	}


	public final  ActualAutInterface getSpecAutomaton ()
	{
		return  specAut;
	}

	public final  ActualAutInterface getImplAutomaton ()
	{
		return  getAutomaton ();
	}


	/**
	 * Matches the implementation automaton's name first, then the spec automaton's name.
	 * Components are not searched, and any other name gives null.
	 */
	protected  SimAutomaton getAutForName (String name)
	{
		if (name.equals(aut.getName()))
		{
			return aut.getSimAutomaton();
		} else if (name.equals(specAut.getName()))
		{
			return specAut.getSimAutomaton();
		} else
		{
			return  null;
		}
	}
	/**
	 * Always throws. Only preStep and doStep remain usable for stepping.
	 */
	public Step step () throws SimException
	{
		//Don't bother stepping alone
		throw  new SimException("Paired simulator does not step before spec transition is known");
	}

}
