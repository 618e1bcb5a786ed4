package com.pelvetor.tioa.simulator.exec;

import com.pelvetor.tioa.simulator.Entity;

/**
  * An exec product returned by a terminating yield statement.
  */
public class YieldProduct extends ExecProduct
{

	/*===== member declarations ====*/

	/** the value the yield is terminating */
	public Entity value;

	/*===== constructor declarations ====*/

	/**
	  * Constructs a <CODE>YieldProduct</CODE> for a given expression.
	  * @param value the return value
	  */
	public YieldProduct(Entity value)
	{
		this.value = value;
	}

	/*===== method declarations ====*/

	/**
	  * Returns a textual description of this product.
	  * @return the textual description of the value
	  */
	public String toString()
	{
		// The description is exactly the text of the yielded value.
		return value.toString();
	}
}
