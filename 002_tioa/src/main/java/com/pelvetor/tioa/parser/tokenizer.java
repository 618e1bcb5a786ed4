package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.util.location;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

import java_cup.runtime.Symbol;

/**
 * Turns lexemes into parser symbols by looking them up in map, with fixed codes for punctuation.
 */
public class tokenizer extends lexer {



    Hashtable<String, ltoken> map;


    // Lexical structure
    String[] identifiers = { "\\alpha", "\\beta", "\\gamma", "\\delta", 
			     "\\epsilon", "\\zeta", "\\eta", "\\theta",
			     "\\iota", "\\kappa", "\\lambda", "\\mu", 
			     "\\nu", "\\xi", "\\pi", "\\rho", 
			     "\\sigma", "\\tau", "\\upsilon", "\\phi", 
			     "\\chi", "\\psi", "\\omega", 

			     "\\Gamma", "\\Delta", "\\Theta", "\\Lambda", 
			     "\\Xi", "\\Pi", "\\Sigma", "\\Upsilon",
			     "\\Phi", "\\Psi", "\\Omega", 

			     "\\infty",

			     "\\bot", "\\top"
    };

    String[] openSyms = {"\\(", "\\<", "\\langle", "\\lceil", "\\lfloor"};

    String[] closeSyms = {"\\)", "\\>", "\\rangle", "\\rceil", "\\rfloor" };


    // token codes below are the parser's symbol numbers
    public tokenizer(Reader r) {
	super(r);

	// Lets _ and ' appear in words, so that a_b and x' are single identifiers.
	wordChars('_', '_');
	wordChars('\'', '\'');
	opChars("!#$&*+-.<=>?@^|~");

	commentChar('%');
	// The backslash escape lets \alpha, \( and \E lex as single lexemes.
	escapeChar('\\');

	// These multi-character sequences must be defined to lex as one lexeme before their entries
	// below can match.
	define("\\/");
	define("/\\");
	define("__");
	define(":=");

	// The map must exist before any enter call. A subclass's entries go into this same map.
	map = new Hashtable<String, ltoken>();

	for (int i = 0; i < identifiers.length; i++)
	    enter(identifiers[i], 97);

	for (int i = 0; i < openSyms.length; i++) {
	    enter(openSyms[i], 93);
	}

	for (int i = 0; i < closeSyms.length; i++) {
	    enter(closeSyms[i], 94);
	}

	enter("\\A", 99);
	enter("/\\", 76);
	enter("->", 7);
	enter("/", 86);
	enter(".", 95);
	enter("=", 81);
	enter("\\E", 100);
	enter(">", 79);
	enter(">=", 80);
	enter("<=>", 73);
	enter("=>", 74);
	enter("<", 77);
	enter("<=", 78);
	enter("__", 2);		// _ can start identifier
	enter("-", 84);
	enter("~=", 82);
	enter("\\/", 75);
	enter("+", 83);
	enter("**", 87);
	enter("*", 85);
	enter("else", 72);

	enter("enumeration", 20);

	enter("for", 23);
	enter("if", 70);
	enter("of", 36);
	enter("then", 71);
	enter("tuple", 50);
	enter("union", 53);
    }

    public tokenizer(Reader r, String f) {
	this(r);
	file = f;
    }

    public Symbol nextToken() throws IOException {
	nextLexeme();
	ltoken t;

	switch (ltype) {
	case -7:
	    throw new InternalError();

	case -6:
	case -2:
	case -1:
	    // Word lookup is case-insensitive. The returned text is the stored entry's spelling, not
	    // the input's.
	    if ((t = map.get(lval.toLowerCase())) != null) {
            	// A fresh token gives the current lexeme's location instead of the location stored
            	// at construction.
            	return make(t.sym, t.str_val);
	    } else {
		if (ltype == -2)
		    return make(97, lval);
		else
		    return make(88, lval);
	    }

	case -5:
	    // Operator lexemes are matched exactly; an unknown one gets the same code as an unknown
	    // word.
	    if ((t = map.get(lval)) != null)
		return make(t.sym, t.str_val);
	    else return make(88, lval);

	case -3:
	    return make(98, lval);
	case -4:
	    // Code 0 ends the loop in main.
	    return make(0, "EOF");
	case '(':
	    return make(5, "(");
	case ')':
	    return make(6, ")");
        case '[':
            return make(91, "[");
        case ']':
            return make(92, "]");
        case '{':
            return make(89, "{");
        case '}':
            return make(90, "}");
	case ',':
	    return make(3, ",");
	case ';':
	    return make(4, ";");
	case ':':
	    return make(96, ":");
            
	case '\n':
	    // The lexer is expected never to return a newline here.
	    throw new InternalError();
	default:
	    return make(88, lval);
	}
    }

    void enter(String s, int code) {
	map.put(s, make(code, s));
    }

    ltoken make(int code, String s) {
	// The location spans from the lexeme's start to the last position read.
	location loc = new location(file,
			       lexemeLineNo, lexemeColNo,
			       lastLineNo, lastColNo);
	return new ltoken(code, s, loc);
    }

    // for debugging
    private static void print(ltoken t) {
	System.out.println("line " + t.loc().startLine()
			   + ", column " + t.loc().startCol()
			   + ", sym " + t.sym
			   + ": " + t.str_val);
    }

    public static void main(String[] args) {
	tokenizer scan =
	    new tokenizer(new InputStreamReader(System.in));
	try {
	    for (ltoken t = (ltoken) scan.nextToken();
		 t.sym != 0;
		 t = (ltoken) scan.nextToken())
		print(t);
	}
	catch (IOException e) {
	    System.out.println(e);
	}
    }
}
