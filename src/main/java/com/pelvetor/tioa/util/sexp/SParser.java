package com.pelvetor.tioa.util.sexp;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

/**
 *  This class is used for converting a String which represents an S-Expression
 *into an actual SValue object.
 */
public class SParser {

    /**
     * Constructs a SValue object representing the string that was passed in.
     * Returns the first expression contained in the String passed in.  If an
     * invalid expression is encountered, this method throws a SParseException.
     * If there is not a valid S-expression in the String passed in, this
     * method will also throw a SParseException.
     *
     * @param s A String that is expected to contain a S-Expression
     *
     * @returns An SValue object representing the currently valid SExpression
     *
     * @throws com.pelvetor.tioa.util.sexp.SParseException Thrown if there is not
     * a valid Sexpression in the String
     */
    public SValue parse(String s) throws SParseException {
	return parse(new StringReader(s));
    }

    /**
     * Only the first top-level expression is returned; any later ones are parsed and checked for
     * balance, then dropped. Empty or whitespace-only input throws.
     */
    public SValue parse(Reader r) throws SParseException {
	// Order matters: nesting is built from raw tokens, tokens then become SStrings, and SStrings
	// that parse as numbers become SNumbers, quoted ones included.
	SList tmp = parseNumbers(listToSList(parseToList(r)));
	if (tmp.size() == 0) throw new SParseException("Tried to parse empty " +
						       "item");
	SValue retval = (SValue) tmp.get(0);
	return retval;
    }		

    /*
     *  Returns a linked list which represents the contents of an
     *S-expression contained in the reader passed in.  Assumes expressions
     *were passed in as valid, throws an exceptiion if this assumption turns
     *out to be wrong.
     *
     *
     *@param reader The reader to be parsed, it is assumed that the data inside
     *this reader before parsing started represents an S-Expression that is valid.
     */
    private List<SToken> parseToList(Reader reader) throws SParseException {
	STokenizer tk = new STokenizer(reader);
	// The stack holds enclosing lists; "(" saves the current list and starts a fresh one, ")"
	// appends the finished child to its restored parent.
	Stack s = new Stack();
	LinkedList retval = new LinkedList();
	try {
	    while (tk.hasNext()) {


		// hasNext only turns false after the end-of-input token is read, so one INVALID token is
		// always added last.
		SToken tmp = tk.next();
		
		if (tmp.type == SToken.OPEN_PAREN) {
		    s.push(retval);
		    retval = new LinkedList();
		} else if (tmp.type == SToken.CLOSE_PAREN) {
		    LinkedList temp = retval;
		    if (s.empty()) {
			throw new SParseException("Unmatched closing paren");
		    }
		    retval = (LinkedList) s.pop();
		    retval.add(temp);
		} else {
		    retval.add(tmp);
		}
	    }
	} catch (IOException e) {
	    throw new SParseException(e.toString());
	}
	if (! s.empty()) {
	    throw new SParseException("Unmatched open paren");
	}
	return (List) retval;
    }

    private SList parseNumbers(SList list) {
	Iterator it = list.iterator();
	SList retval = new SList();
	while (it.hasNext()) {
	    SValue v = (SValue) it.next();
	    if (v instanceof SString) {
		try {
		    v = new SNumber(v.toString());
		} catch (NumberFormatException e) {
		    // Stays as is
		}
	    } else if (v instanceof SList) {
		v = parseNumbers((SList) v);
	    }
	    retval.add(v);
	}
	return retval;
    } 

    private SList listToSList(List<SToken> input) {
	ListIterator i = input.listIterator();
	SList retval = new SList();
	while (i.hasNext()) {
	    Object o = i.next();
	    SValue current = new SList();
	    // Only SYMBOL and STRING tokens are kept, which drops that trailing INVALID token.
	    if (o instanceof SToken) {
		SToken tok = (SToken) o;
		if (tok.type == SToken.SYMBOL) {
		    current = new SString(tok.sval);
		    retval.add(current);
		} else if (tok.type == SToken.STRING) {
		    current = new SString(tok.sval);
		    retval.add(current);
		}
	    } else {
		if (o instanceof List) {
		    current = (SValue) listToSList((List) o);
		    retval.add(current);
		}
	    }
	}
	return (retval);
    }

    class STokenizer {
	StreamTokenizer tk;
	public STokenizer(Reader r) {
	    tk = new StreamTokenizer(r);
	    // Order matters: every character is first made a word character, then parens, whitespace
	    // and the double quote are taken back out. Space, tab, CR and LF are the only separators.
	    tk.resetSyntax();
	    tk.wordChars(0,255);
	    tk.ordinaryChar((int) '(');
	    tk.ordinaryChar((int) ')');
	    tk.whitespaceChars(32,32);
	    tk.whitespaceChars(13,13);
	    tk.whitespaceChars(10,10);
	    tk.whitespaceChars(9,9);
	    tk.quoteChar((int) '"');
	    tk.lowerCaseMode(false);
	}

	public boolean hasNext() {
	    if (tk.ttype != StreamTokenizer.TT_EOF) {
		return true;
	    } else {
		return false;
	    }
	}

	public SToken next() throws IOException {
	    SToken current = new SToken();
	    tk.nextToken();
	    current.type = SToken.INVALID;
	    current.sval = tk.sval;
	    // Quoted text comes back with ttype '"' and its contents in sval, while parens have a null
	    // sval, so the STRING test must stay ahead of the paren tests.
	    if (tk.ttype == StreamTokenizer.TT_WORD) {
		current.type = SToken.SYMBOL;
	    } else if ((tk.ttype > 0) &&
		       (tk.sval != null)) {
		current.type = SToken.STRING;
	    } else if (tk.ttype == (int) '('){
		current.type = SToken.OPEN_PAREN;
	    } else if (tk.ttype == (int) ')') {
		current.type = SToken.CLOSE_PAREN;
	    } else if (tk.ttype == StreamTokenizer.TT_EOF) {
		current.type = SToken.INVALID;
	    }
	    return current;
	}

    }

    class SToken {
	public static final int INVALID = -1;
	public static final int OPEN_PAREN = 0;
	public static final int CLOSE_PAREN = 1;
	public static final int SYMBOL = 5;
	public static final int STRING = 6;
	public int type;
	public String sval;

	public SToken() {}

	public String toString() {
	    if (type == SYMBOL) return sval;
	    if (type == OPEN_PAREN) return "(";
	    if (type == CLOSE_PAREN) return ")";
	    if (type == STRING) return "\"" + sval + "\"";
	    return "null";
	}
    }
}
