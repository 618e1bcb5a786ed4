package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;

/**
  * A step with no effect other than registering itself as an event.<p>
  *
  */
public class NOPstep extends Step
{

	private ActualAutomaton automaton;

	public NOPstep( ActualAutomaton automaton )
	{
		this.automaton = automaton;
	}

	public ActualAutomaton getAutomaton()
	{
		return automaton;
	}

  /**
    * Executes a NOP, which only registers this step as an event.
    */
  public void execute(ExecControl c)
    throws SimException, ExecProduct
  {
    c.registerEvent(this);
    // Clearing pc ends the control's run loop, so the step executes once and registers exactly one
    // event.
    c.pc = null;
  }

  /**
    * Returns false (errors are not represented by NOPs).
    */
  public boolean isError()
  {
    return false;
  }

  /**
    * Returns a string description of this step.
    * @return the string "nop"
    */
  public String eventDescription()
  {
    return "nop";
  }


}
