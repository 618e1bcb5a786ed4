package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.notions.Scope;

/**
 * An action named with actual parameters and a where clause, as in a transition, task or hidden
 * declaration.
 */
public interface actionActuals {
    public ltoken name();
    public int nActuals();
    public termNode actual(int n);
    /**
     * Returns null when no where clause was written.
     */
    public termNode where();
    public Scope scope();
}
