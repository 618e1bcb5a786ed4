package com.pelvetor.tioa.runtime.adt;

/**
 * Printing from within a specification: both operators write their argument on standard output.
 */
public class Print
{
	/**
	 * Returns true so it can appear where a boolean is expected.
	 */
	public static BoolSort print(Object o)
	{
		System.out.println(o);
		return BoolSort.True();
	}

	/**
	 * Returns its argument, so it can wrap a term without changing its value.
	 */
	public static Object printI(Object o)
	{
		System.out.println(o);
		return o;
	}
}
