/*
 * Follow node that also records the component token c in compName.
 */
package com.pelvetor.tioa.parser;

public class compDetFollowNode extends detFollowNode {

	public detFollowNode set(ltoken f, ltoken n, termNode t, ltoken c)
		{locs(f,t); name = n; howLong = t; compName = c; return this;}
}
