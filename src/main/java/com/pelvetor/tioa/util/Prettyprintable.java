package com.pelvetor.tioa.util;

// Prettyprintable objects know how to print themselves to a prettyprinter

public interface Prettyprintable {
    /**
     * Returns the printer so that output can be chained.
     */
    public prettyprinter print(prettyprinter pp);
}
