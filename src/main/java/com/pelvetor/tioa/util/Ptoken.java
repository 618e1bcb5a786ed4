/*
 * Base of the prettyprinter tokens; kind holds one of the four constants.
 */
package com.pelvetor.tioa.util;

class Ptoken {
    static public final int STRING = 1;
    static public final int BREAK  = 2;
    static public final int BEGIN  = 3;
    static public final int END    = 4;

    public int kind;
    public Ptoken(int k) { kind = k; }
}
