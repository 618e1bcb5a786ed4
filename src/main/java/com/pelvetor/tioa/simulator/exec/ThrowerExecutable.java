package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.exceptions.SimException;

/**
  * Throws a subclass-computed product, with execution
  * continuing at an <code>after</code> executable.
  */
public abstract class ThrowerExecutable implements
  Executable
{

	/*==== member declarations ====*/

	/** the code slated for execution after the thrower code */
	public Executable after;

	/*===== constructor declarations ====*/

	/**
	  * Constructs a <code>ThrowerExecutable</code>.
	  * @param after the code slated for execution after the thrower code
	  */
	public ThrowerExecutable(Executable after)
	{
		this.after = after;
	}

	/*==== method declarations ====*/

	/**
	  * Sets the after-code as the next code to run, then
	  * throws the computed product if there is one.
	  * @param c the execution control
	  * @exception SimException for simulation errors
	  * @exception ExecProduct the computed product
	  * @see #computeProduct
	  */
	public void execute(ExecControl c)
	  throws SimException, ExecProduct
	{
		// pc is set to after before the product is computed. Whether a product is thrown or
		// computeProduct returns null, execution resumes at after.
		c.pc = after;
		ExecProduct prod = computeProduct(c);
		if (prod != null)
		{
			throw  prod;
		}
	}

	/**
	  * Implements the actual product computation.
	  * @param c the execution control
	  */
	public abstract ExecProduct computeProduct(ExecControl c)
	  throws SimException;

}
