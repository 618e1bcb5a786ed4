package com.pelvetor.tioa.util;

/**
 * A potential line break. It prints blankSpace spaces if not taken, or indents by offset if taken.
 */
class breakToken extends Ptoken {
    public int blankSpace;  // Number of blanks in the break
    public int offset;      // Offset in characters to break
    
    // Constructor: size is the number of spaces and off the offset
    public breakToken(int size,int off) {
	super(BREAK);
	blankSpace = size; 
	offset = off; 
    }
    public String toString() {
	return "Ptoken.BREAK(" + blankSpace + ", " + offset + ")";
    }
}
