/*
 * Checked exception whose package-private constructors limit its creation to this package.
 */
package com.pelvetor.tioa.checker;

public class AmbiguousException
extends Exception
{
    private static final long serialVersionUID = 3257565113807877687L;

    AmbiguousException () { super(); }
    AmbiguousException (String msg) { super(msg); }
}
