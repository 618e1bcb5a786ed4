/*
 * Wraps a single string so it can be printed through prettyprinter, iprinter and S-expression
 * output.
 */
package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.Iprintable;
import com.pelvetor.tioa.util.Prettyprintable;
import com.pelvetor.tioa.util.Singleton;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * 	Wraps a string in the singleton type of Prettyprintable and Iprintable.
 */

class PrintableString extends Singleton<String> implements Prettyprintable, Iprintable, SPrintable {

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------

    public PrintableString(String elem) {
        super(elem);
    }

    //-------------------------------------------------------------------------
    // Printing
    //-------------------------------------------------------------------------

    public prettyprinter print(prettyprinter pp) {
        // Writes the wrapped string's text straight to the prettyprinter.
        return pp.put(elem.toString());
    }

    public iprinter print(iprinter ip) {
        // The iprinter form goes through the S-expression value, so both share one rendering.
        return toSValue().print(ip);
    }

    public SValue toSValue() {
        // Creates a new SString on every call.
        return new SString(elem.toString());
    }
}
