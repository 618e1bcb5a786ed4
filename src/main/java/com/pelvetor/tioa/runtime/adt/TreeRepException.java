/*
 * Tree-specific RepException; the two-argument form appends the tree's toString text to the
 * message.
 */
package com.pelvetor.tioa.runtime.adt;

class TreeRepException extends RepException {

    public TreeRepException() {
        super();
    }
    
    public TreeRepException(String arg) {
        super(arg);
    }

    public TreeRepException(String arg, TreeSort t) {
        super(arg+t.toString());
    }
}
