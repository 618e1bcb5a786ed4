package com.pelvetor.tioa.util.sexp;

import com.pelvetor.tioa.util.iprinter;

import java.io.IOException;

/**
 *  This class represents a component of an S-Expression that is a string of
 *symbols or an actual string.  As it is very lightweight there are also
 *methods to treat itself as a simple string type if needed.
 */
public class SString extends SValue {

    /**
     * INVARIANT : data is the interned form of the string that was
     *passed into the constructor.
     */
    private String data = null;
    private String writeData = null;
    
    public SString(String arg) {
	// Interning lets equals compare by reference; a null argument throws NullPointerException.
	data = arg.intern();
	// The text form is computed once, since data never changes after construction.
	setWriteData();
    }

    public int hashCode() {
	// Equal data always gives an equal hash, so this stays consistent with equals.
	return data.hashCode() ^ 0x822375;
    }

    public boolean equals(Object o) {
	if (o instanceof SString) {
	    return equals((SString) o);
	} else {
	    return false;
	}
    }

    public boolean equals(SString s) {
	// Since they are interned, we can use pointer equality
	if (data == s.data) {
	    return true;
	} else {
	    return false;
	}
    }

    public String toString() {
	return data;
    }

    public void write(SWriter w) throws IOException {
	w.write(writeData);
    }
    
    private void setWriteData() {
	StringBuffer buf = new StringBuffer();
	String s = data;
	// Quote and escape the string if it contains parens, whitespace or quotes
	if ((s.indexOf(")") >= 0) ||
	    (s.indexOf("(") >= 0) ||
	    (s.indexOf(" ") >= 0) ||
	    (s.indexOf("\t") >= 0) ||
	    (s.indexOf("\n") >= 0) ||
	    (s.indexOf("\r") >= 0) ||
	    (s.indexOf("\"") >= 0)) {
	    buf.append("\"");
	    int l = s.length();
	    for (int i = 0; i < l; i++) {
		char c = s.charAt(i);
		// Quote and backslash get a backslash escape, which StreamTokenizer removes when reading
		// quoted text.
		if (c == '\n') {
		    buf.append("\\n");
		    continue;
		} else if (c == '\r') {
		    buf.append("\\r");
		    continue;
		}
		if ((c == '"') || (c == '\\')) {
		    buf.append("\\");
		}
		buf.append(c);
	    }
	    buf.append("\"");
	} else if (s.equals("")) {
	    // Written as two quotes so the empty string survives being parsed back.
	    buf.append("\"\"");
	} else {
	    buf.append(s);
	}
	writeData = buf.toString();
    }

    public iprinter print(iprinter ip) {
	String s = writeData;
	ip.put(s);
	return ip;
    }

}
