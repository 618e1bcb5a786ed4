package com.pelvetor.tioa.notions;

import com.pelvetor.tioa.util.Iprintable;
import com.pelvetor.tioa.util.Prettyprintable;
import com.pelvetor.tioa.util.StringPrintWriter;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.prettyprinter;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 *
 * This class is the base class for the fundamental notions
 * of the language.
 */

public abstract class Unit implements Prettyprintable, Iprintable,
SPrintable {

	// Cached prettyprinted representation
    private String stringRep = null;

	public String toString() {
		// The string is built on the first call and never cleared, so later changes that would
		// alter print(prettyprinter) don't show in toString.
		if (stringRep != null)
			return stringRep;
		else {
			StringPrintWriter s = new StringPrintWriter();
			new prettyprinter(s).align(0).print(this).end().eof();
			stringRep = s.getContents();
			return stringRep;
		}
	}
    
	// Every unit needs a prettyprintable representation
	public abstract prettyprinter print(prettyprinter p);
	
	// Every unit needs an interchange format via iprinter
	public abstract iprinter print(iprinter p);
	
	// Subclasses that support S-expressions override this.
	public SValue toSValue() {
		// Subclasses that build their iprinter output from toSValue must override this, or
		// printing throws.
		throw new RuntimeException("toSValue() is not implemented");
	}
} // Unit
