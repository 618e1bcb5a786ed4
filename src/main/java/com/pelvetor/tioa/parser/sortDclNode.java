/*
 * Node for a sort declaration that holds a sort node and an optional shorthand, and passes a scope
 * on to whichever of the two is present.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;

public class sortDclNode extends Node {
	private sortNode theSortNode;
   /** @return sort node */
	public sortNode theSortNode() { return theSortNode; }
	
	private shorthandNode theShorthand;
	/** @return shorthand node */
	public shorthandNode theShorthand() { return theShorthand; }
	
	public sortDclNode() {}
    
	public sortDclNode(sortNode sn, shorthandNode sh) {
		set(sn, sh);
	}
	
	/**
	 * Any shorthand set earlier stays in place.
	 */
	public void set(sortNode s) {
		theSortNode = s;
	}
	public void set(sortNode s, shorthandNode sh) {
		theSortNode = s;
		theShorthand = sh;
	}
	
	public void setScope(Scope s) {
		super.setScope(s);
		if (theSortNode != null)	theSortNode.setScope(s);
		if (theShorthand != null)	theShorthand.setScope(s);
	}
}
