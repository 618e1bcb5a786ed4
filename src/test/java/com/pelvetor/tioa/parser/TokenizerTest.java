/*
 * Checks the lexer: tokenizer.main printing one line per token read from standard input, and
 * nextToken called directly on words, operators, escapes and comments, plus the extra keywords of
 * tioaTokenizer. Expected tokens are written as their sym number followed by their text.
 */
package com.pelvetor.tioa.parser;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import org.junit.Test;

public class TokenizerTest {
    /**
     * Swaps System.in and System.out for in-memory streams around tokenizer.main and restores them
     * in finally, so a failing run cannot leave the streams redirected for later tests.
     */
    static String dump(String in) {
	InputStream oldIn = System.in;
	PrintStream oldOut = System.out;
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	System.setIn(new ByteArrayInputStream(in.getBytes()));
	System.setOut(new PrintStream(b, true));
	try { tokenizer.main(new String[0]); }
	finally { System.setIn(oldIn); System.setOut(oldOut); }
	return b.toString();
    }

    static String lex(tokenizer t) throws Exception {
	StringBuilder s = new StringBuilder();
	// Reads until a token with sym 0, which marks the end of input, joining each token's sym and
	// text with spaces.
	for (ltoken k = (ltoken) t.nextToken(); k.sym != 0; k = (ltoken) t.nextToken())
	    s.append(k.sym).append(' ').append(k.str_val).append(' ');
	return s.toString().trim();
    }

    static String lex(String in) throws Exception {
	return lex(new tokenizer(new StringReader(in)));
    }

    @Test public void mainPrintsOneLineATokenWithBaseKeywords() {
	// Keywords match in any case and print lowercased; % starts a comment, so "no" yields no line,
	// leaving 7 lines from the first input line and 9 from the second, with enumeration at index
	// 15.
	String[] lines = dump("IF x := Then /\\ y __ % no\n Else For 42 \\A \\E Of tuple UNION enumeration\n")
	    .split("\n");
	assertEquals("line 1, column 1, sym 70: if", lines[0]);
	assertEquals("line 1, column 4, sym 97: x", lines[1]);
	assertEquals("line 1, column 6, sym 88: :=", lines[2]);
	assertEquals("line 1, column 9, sym 71: then", lines[3]);
	assertEquals("line 1, column 14, sym 76: /\\", lines[4]);
	assertEquals("line 1, column 19, sym 2: __", lines[6]);
	assertEquals("line 2, column 2, sym 72: else", lines[7]);
	assertEquals("line 2, column 7, sym 23: for", lines[8]);
	assertEquals("line 2, column 11, sym 98: 42", lines[9]);
	assertEquals("line 2, column 14, sym 99: \\A", lines[10]);
	assertEquals("line 2, column 17, sym 100: \\E", lines[11]);
	assertEquals("line 2, column 20, sym 36: of", lines[12]);
	assertEquals("line 2, column 35, sym 20: enumeration", lines[15]);
	assertEquals(16, lines.length);
    }

    @Test public void wordsTakeUnderscoreAndPrimeButNotOperators() throws Exception {
	// A word may start with an underscore and hold primes, but <-> is a separate operator; in
	// 12ab.5 the number stops at the first letter, giving 12, ab, . and 5.
	assertEquals("97 a_b 97 x' 88 <-> 97 y 88 _z", lex("a_b x'<->y _z"));
	assertEquals("98 12 97 ab 95 . 98 5", lex("12ab.5"));
    }

    @Test public void definedLexemesWinLongestFirst() throws Exception {
	// The longest defined lexeme wins: := over :, and /\ then \/ before __.
	assertEquals("97 x 88 := 97 y 96 : 97 z", lex("x:=y:z"));
	assertEquals("76 /\\ 75 \\/ 2 __ 97 f", lex("/\\\\/__f"));
	assertEquals("97 a 83 + 87 ** 85 * 97 b", lex("a + ** * b"));
    }

    @Test public void escapesTakeLettersOrOneCharacterAndMatchExactly() throws Exception {
	// After a backslash a run of letters forms one escape, such as \Gamma or \in; otherwise
	// exactly one character does, as in \< and \); a lone trailing backslash is still a token.
	assertEquals("97 \\Gamma 93 \\< 88 \\in 88 \\a 94 \\) 88 \\", lex("\\Gamma\\<\\in\\a\\) \\"));
    }

    @Test public void commentRunsToEndOfLineAndPositionsCountFromOne() throws Exception {
	tokenizer t = new tokenizer(new StringReader("a % b c\n  bc % at end"), "f.tioa");
	ltoken a = (ltoken) t.nextToken();
	ltoken bc = (ltoken) t.nextToken();
	assertEquals("a", a.str_val);
	assertEquals("bc", bc.str_val);
	assertEquals("f.tioa", bc.loc().fileName());
	// Lines and columns count from 1: bc, after two spaces on the second line, spans columns 3 to
	// 4.
	assertEquals("2:3, 2:4", bc.loc().toString());
	assertEquals(0, t.nextToken().sym);
    }

    @Test public void tioaKeywordsAndAssignment() throws Exception {
	// tioaTokenizer adds keywords such as input and where, matched in any case, gives := its own
	// sym, and leaves inputs an ordinary word.
	assertEquals("30 input 8 := 57 where 97 inputs",
		     lex(new tioaTokenizer(new StringReader("Input := WHERE inputs"))));
    }
}
