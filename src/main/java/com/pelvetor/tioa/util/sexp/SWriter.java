package com.pelvetor.tioa.util.sexp;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * This is a filterwriter which is used for dealing specially with SValues.
 */
public class SWriter extends FilterWriter {

    public SWriter(Writer w) {
        super(w);
    }

    public String toString() {
	return out.toString();
    }
    
    public void write(SValue v) throws IOException {
	// Each value decides its own text by writing itself back through this writer.
	v.write(this);
    }

}
