package com.pelvetor.tioa.util.sexp;

import com.pelvetor.tioa.util.Iprintable;
import com.pelvetor.tioa.util.iprinter;

import java.io.IOException;
import java.io.StringWriter;

/**
 * An SValue is the equivalent of an S-expression in the hierarchy of Java.
 */
public abstract class SValue  implements Iprintable {

    protected SValue() {
    }
    
    public boolean equals(Object o) {
	// Base equality is identity; SString overrides it to compare contents.
	if (this == o) return true;
	else return false;
    }
	
    /**
     * This will convert this SValue to a simple textual S-expression.
     */
    public String toString() {
	return unparse();
    }

    public void write(SWriter w) throws IOException {
	w.write(toString());
    }
	
    public abstract iprinter print(iprinter ip);

    public String unparse() {
	try {
	    StringWriter stringW = new StringWriter();
	    SWriter sW = new SWriter(stringW);
	    (sW).write(this);
	    // This returns what the underlying StringWriter collected, the text this value wrote.
	    return sW.toString();
	} catch (IOException e) {
	    // Failures yield this fixed text, so toString never throws.
	    return "Unparse error";
	}
    }

    /**
     * A recursive replace, this will return the SValue originally
     *passed into it with ALL instances in its entire tree of the pattern
     *replaced with the replacement that was passed in.  If the pattern was
     *not found the same SValue is returned.
     *
     *@param pattern SValue representing the piece that is to be replaced.
     *
     *@param replacement SValue representing the piece that is to replace the
     * "pattern" argument found.
     */
    public SValue replace(SValue pattern,
			  SValue replacement) {
	// On a leaf the whole value either matches and is swapped, or is returned unchanged.
	if (this.equals(pattern)) {
	    return replacement;
	} else {
	    return this;
	}
    }

}
