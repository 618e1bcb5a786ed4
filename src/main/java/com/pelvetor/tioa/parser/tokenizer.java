/*
 * Turns characters from a Reader into parser symbols. The inherited lexer leaves each lexeme's
 * class in ltype and its text in lval, and nextToken maps them to symbol codes. Fixed spellings
 * (backslash names, bracket symbols, operators and keywords) live in map, filled by enter during
 * construction; subclasses add entries the same way. A word or operator not in map becomes a
 * generic IDENTIFIER or OPERATOR token. Each token carries a location built from the lexer's line
 * and column counters and the file name.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.util.location;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

import java_cup.runtime.Symbol;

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


    // token codes below are the parser's terminal symbols
    public tokenizer(Reader r) {
	super(r);

	wordChars('_', '_');
	wordChars('\'', '\'');
	opChars("!#$&*+-.<=>?@^|~");

	commentChar('%');
	escapeChar('\\');

	// Each argument declares a multi-character lexeme; in Java source "/\\" is the two characters
	// slash and backslash.
	define("\\/");
	define("/\\");
	define("__");
	define(":=");

	// map must exist before the loops below, because enter writes into it.
	map = new Hashtable<String, ltoken>();

	for (int i = 0; i < identifiers.length; i++)
	    enter(identifiers[i], sym.IDENTIFIER);

	for (int i = 0; i < openSyms.length; i++) {
	    enter(openSyms[i], sym.OPENING);
	}

	for (int i = 0; i < closeSyms.length; i++) {
	    enter(closeSyms[i], sym.CLOSING);
	}

	enter("\\A", sym.ALL);
	enter("/\\", sym.AND);
	enter("->", sym.ARROW);
	enter("/", sym.DIVIDES);
	enter(".", sym.DOT);
	enter("=", sym.EQ);
	enter("\\E", sym.EXISTS);
	enter(">", sym.GT);
	enter(">=", sym.GTE);
	enter("<=>", sym.IFF);
	enter("=>", sym.IMPLICATION);
	enter("<", sym.LT);
	enter("<=", sym.LTE);
	enter("__", sym.MARK);		// _ can start identifier
	enter("-", sym.MINUS);
	enter("~=", sym.NEQ);
	enter("\\/", sym.OR);
	enter("+", sym.PLUS);
	enter("**", sym.POWER);
	enter("*", sym.TIMES);
	enter("else", sym.ELSE);

	enter("enumeration", sym.ENUMERATION);

	enter("for", sym.FOR);
	enter("if", sym.IF);
	enter("of", sym.OF);
	enter("then", sym.THEN);
	enter("tuple", sym.TUPLE);
	enter("union", sym.UNION);
    }

    public tokenizer(Reader r, String f) {
	this(r);
	file = f;
    }

    public Symbol nextToken() throws IOException {
	nextLexeme();
	ltoken t;

	// Negative ltype values are lexeme classes reported by the lexer; other values are the single
	// character itself.
	switch (ltype) {
	case -7:
	    throw new InternalError();

	case -6:
	case -2:
	case -1:
	    // The lookup is in lowercase, and a match returns the map's spelling rather than the
	    // lexeme's. Without a match, only ltype -2 becomes IDENTIFIER, while -6 and -1 become
	    // OPERATOR.
	    if ((t = map.get(lval.toLowerCase())) != null) {
            	return make(t.sym, t.str_val);
	    } else {
		if (ltype == -2)
		    return make(sym.IDENTIFIER, lval);
		else
		    return make(sym.OPERATOR, lval);
	    }

	case -5:
	    // This lexeme class is looked up case-sensitively.
	    if ((t = map.get(lval)) != null)
		return make(t.sym, t.str_val);
	    else return make(sym.OPERATOR, lval);

	case -3:
	    return make(sym.NUMERAL, lval);
	case -4:
	    return make(sym.EOF, "EOF");
	case '(':
	    return make(sym.LPAREN, "(");
	case ')':
	    return make(sym.RPAREN, ")");
        case '[':
            return make(sym.LBRACK, "[");
        case ']':
            return make(sym.RBRACK, "]");
        case '{':
            return make(sym.LBRACE, "{");
        case '}':
            return make(sym.RBRACE, "}");
	case ',':
	    return make(sym.COMMA, ",");
	case ';':
	    return make(sym.SEMICOLON, ";");
	case ':':
	    return make(sym.COLON, ":");
            
	case '\n':
	    throw new InternalError();
	default:
	    return make(sym.OPERATOR, lval);
	}
    }

    void enter(String s, int code) {
	map.put(s, make(code, s));
    }

    ltoken make(int code, String s) {
	// The location spans from where the current lexeme began to the lexer's last position; tokens
	// entered during construction get whatever counters and file are set at that moment.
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

    /**
     * Reads standard input and prints each token until one with sym 0 arrives.
     */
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
