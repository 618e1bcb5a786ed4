/*
 * Begin token carrying an offset and whether its block is aligned rather than filled.
 */
package com.pelvetor.tioa.util;

class beginToken extends Ptoken {
    public int offset;
    public boolean aligned;

    public beginToken(int off, boolean b) { 
	super(BEGIN);
	offset = off; 
	aligned = b;
    }
    public String toString() {
	return "Ptoken.BEGIN(" + offset + (aligned ? ",aligned)" : ",filled)");
    }	
}
