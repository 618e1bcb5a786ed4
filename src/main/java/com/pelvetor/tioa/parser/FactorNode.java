package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.util.Factorable;

/**
 * A list element that records whether it starts a new factor.
 */
public class FactorNode extends Node implements Factorable {

    /**
     * Stays true unless a factored list marks this element as a later one in its factor.
     */
    private boolean newFactor = true;

    public void newFactor(boolean b) { newFactor = b; }
    public boolean newFactor() { return newFactor; }
}
