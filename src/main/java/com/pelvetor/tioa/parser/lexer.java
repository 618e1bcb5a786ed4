package com.pelvetor.tioa.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.BitSet;
import java.util.Vector;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * Splits the input into lexemes for a tokenizer. After nextLexeme, ltype tells the kind of lexeme
 * and lval holds its text:
 * -2 a word that starts with a letter, -1 a word that starts with another word character,
 * -3 a numeral, -4 the end of the input, -5 a run of operator characters or an escape,
 * -6 a defined lexeme, and any other value is the ordinary character itself.
 * Lines and columns count from 1.
 */
public abstract class lexer implements Scanner {

    private Reader in;
    private StringBuilder ahead = new StringBuilder();	// characters peeked but not yet read
    private int line = 1, col = 0;			// position of the last character read

    private BitSet wordChars = new BitSet();
    private String opChars = "";
    private int commentChar = -1;
    private int escapeChar = -1;
    private Vector<String> defined = new Vector<String>();

    protected String file;
    protected int ltype;
    protected String lval;
    protected int lexemeLineNo, lexemeColNo, lastLineNo, lastColNo;

    public lexer(Reader r) {
	in = r;
    }

    public abstract Symbol nextToken() throws IOException;

    public Symbol next_token() throws Exception {
	return nextToken();
    }

    // Configuration

    protected void wordChars(char lo, char hi) {
	// hi is inclusive. BitSet.set excludes its upper bound, hence the +1.
	wordChars.set(lo, hi + 1);
    }

    protected void opChars(String s) {
	// Appends, so repeated calls add to the set rather than replace it.
	opChars = opChars + s;
    }

    protected void commentChar(char c) {
	// Only one comment character is kept. A later call replaces the earlier one.
	commentChar = c;
    }

    protected void escapeChar(char c) {
	escapeChar = c;
    }

    protected void define(String s) {
	defined.addElement(s);
    }

    // Reading

    private int peek(int n) throws IOException {
	// Buffers until index n exists. Returns -1 if input ends first, and keeps what was already
	// read.
	while (ahead.length() <= n) {
	    int c = in.read();
	    if (c < 0) return -1;
	    ahead.append((char) c);
	}
	return ahead.charAt(n);
    }

    private char read() throws IOException {
	// Callers must check peek(0) >= 0 first, because at end of input the buffer is empty.
	peek(0);
	char c = ahead.charAt(0);
	ahead.deleteCharAt(0);
	// A newline resets col to 0, so the next character is at column 1.
	if (c == '\n') {
	    line++;
	    col = 0;
	} else col++;
	lastLineNo = line;
	lastColNo = col;
	return c;
    }

    private boolean isWordChar(int c) {
	// -1, the end of input, is never a word character.
	return c >= 0 && (Character.isLetterOrDigit((char) c) || wordChars.get(c));
    }

    private boolean isOpChar(int c) {
	return c >= 0 && opChars.indexOf(c) >= 0;
    }

    private String longestDefined() throws IOException {
	String best = null;
	for (int i = 0; i < defined.size(); i++) {
	    String d = defined.elementAt(i);
	    // Skips definitions no longer than the current best. The longest wins, and among equal
	    // lengths the earliest defined wins.
	    if (best != null && d.length() <= best.length()) continue;
	    int k = 0;
	    while (k < d.length() && peek(k) == d.charAt(k)) k++;
	    if (k == d.length()) best = d;
	}
	return best;
    }

    protected void nextLexeme() throws IOException {
	int c;
	// Skip white space and comments.
	while ((c = peek(0)) >= 0 && (Character.isWhitespace((char) c) || c == commentChar)) {
	    if (c == commentChar)
		while (peek(0) >= 0 && read() != '\n') { }
	    else read();
	}
	lexemeLineNo = line;
	// col is the last character read, so the lexeme starts one column later.
	lexemeColNo = col + 1;
	if (c < 0) {
	    ltype = -4;
	    lval = "";
	    // At end of input the lexeme is empty and starts and ends at the current position.
	    lastLineNo = line;
	    lastColNo = col;
	    return;
	}
	StringBuilder s = new StringBuilder();
	// Defined lexemes are tried first, so they win over numerals, words and operators that start
	// the same way.
	String d = longestDefined();
	if (d != null) {
	    for (int i = 0; i < d.length(); i++) read();
	    s.append(d);
	    ltype = -6;
	} else if (Character.isDigit((char) c)) {
	    while (peek(0) >= 0 && Character.isDigit((char) peek(0))) s.append(read());
	    ltype = -3;
	} else if (isWordChar(c)) {
	    while (isWordChar(peek(0))) s.append(read());
	    // A leading digit was already taken as a numeral, so -1 means a word char from wordChars
	    // that is not a letter.
	    ltype = Character.isLetter((char) c) ? -2 : -1;
	} else if (isOpChar(c)) {
	    while (isOpChar(peek(0))) s.append(read());
	    ltype = -5;
	} else if (c == escapeChar && peek(1) >= 0 && !Character.isWhitespace((char) peek(1))) {
	    // A backslash takes the letters after it, or else the one character after it.
	    s.append(read());
	    if (Character.isLetter((char) peek(0)))
		while (peek(0) >= 0 && Character.isLetter((char) peek(0))) s.append(read());
	    else s.append(read());
	    ltype = -5;
	} else {
	    // Also reached when the escape character is followed by white space or end of input; it
	    // then stands alone.
	    s.append(read());
	    ltype = c;
	}
	lval = s.toString();
    }
}
