package com.pelvetor.tioa.util;

/**
 * A stack of (offset, break type) pairs kept in two parallel arrays indexed by free.
 */
class PrintStack {
  // The stack is represented as two arrays
    private int offsets[]; 
    private int breaks[];
    private int free;

    public PrintStack() {
	offsets = new int[100];
	breaks = new int[100];
	free = 0;
    }

    // push an offset and a break on the PrintStack
    public void push(int offset, int breakType) {
	// Both arrays double together, for example from 100 to 200 entries, so the indexes stay
	// aligned.
	if (free>=offsets.length) {
	    //Must grow the stack
	    int len = 2 * offsets.length;
	    int x[] = new int[len];
	    System.arraycopy(offsets,0,x,0,offsets.length);
	    offsets = x;
	    x = new int[len];
	    System.arraycopy(breaks,0,x,0,breaks.length);
	    breaks = x;
	}
	offsets[free] = offset;
	breaks[free++] = breakType;
    }

    // pop the PrintStack
    public void pop() {
	// Popping an empty stack throws InternalError instead of going negative silently.
	if (--free < 0)
	    throw new InternalError("prettyprinter.PrintStack.pop");
    }
	
    // Return the top offset
    public int topOffset() { 
	// An empty stack has no top, so this throws.
	if (free <= 0)
	    throw new InternalError("prettyprinter.PrintStack.topOffset");
	return offsets[free-1];
    }
    
    // Return the top break
    public int topBreak() { 
	if (free <= 0)
	    throw new InternalError("prettyprinter.PrintStack.topBreak");
	return breaks[free-1];
    }
}
