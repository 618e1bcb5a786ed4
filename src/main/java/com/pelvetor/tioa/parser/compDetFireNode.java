/*
 * Fire node whose set overloads also record a component name token in compName.
 */
package com.pelvetor.tioa.parser;

public class compDetFireNode extends detFireNode {

	@Override
	protected void set(ltoken f, ltoken t, ltoken n, ltoken c) 
	 {super.set(f, t, n); compName = c;}
	@Override
	protected void set(ltoken f, ltoken t, ltoken n, ListNode<termNode> l, ltoken c) 
	 {super.set(f, t, n, l); compName = c;}
	/**
	 * The superclass set stores c, then compName is set to a, the last token.
	 */
	protected void set(ltoken f, ltoken t, ltoken n, ltoken c, ltoken a)
	{super.set(f, t, n, c); compName = a;}
	protected void set(ltoken f, ltoken t, ltoken n, ListNode<termNode> l, ltoken c, ltoken a)
	{super.set(f, t, n, l, c); compName = a;}
}
