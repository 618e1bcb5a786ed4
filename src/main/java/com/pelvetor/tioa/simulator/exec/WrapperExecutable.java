package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.exceptions.SimException;

/**
  * Executes a wrapped executable, with an <code>after</code>
  * executable pushed to run once it is done.
  */
public class WrapperExecutable implements
  Executable
{

	/*==== member declarations ====*/

	public Executable exec;
	/** the code to execute next when finished */
	public Executable after;

	/*===== constructor declarations ====*/

	/**
	  * Constructs a <code>WrapperExecutable</code>.
	  * @param exec the code to wrap with after code
	  * @param after the code slated for execution after the wrapped code
	  */
	public WrapperExecutable(Executable exec, Executable after)
	{
		this.exec = exec;
		this.after = after;
	}

	/*==== method declarations ====*/

	/**
	  * Pushes the after-code, if any, and executes the wrapped code.
	  *
	  * @param c the execution control
	  * @exception SimException for simulation errors
	  * @exception ExecProduct thrown by the wrapped code
	  */
	public void execute(ExecControl c)
	  throws SimException, ExecProduct
	{
		if (after != null)
		{
			// after is pushed before the wrapped code runs, so it resumes once that code is done.
			// A null after pushes nothing.
			c.push(after);
		}
		exec.execute(c);
	}

}
