/*
 * Tests the indenting printer, the pretty printer and the s-expression parser by checking the
 * exact text they produce. run captures standard output by swapping System.out for an in-memory
 * stream while the action runs. It restores the old stream in a finally block, so later tests
 * still print normally even when the action throws.
 */
package com.pelvetor.tioa.util;

import static org.junit.Assert.*;

import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SNumber;
import com.pelvetor.tioa.util.sexp.SParseException;
import com.pelvetor.tioa.util.sexp.SParser;
import com.pelvetor.tioa.util.sexp.SValue;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class UtilTest {
    /** What r prints on standard output. */
    public static String run(Runnable r) {
	PrintStream old = System.out;
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	System.setOut(new PrintStream(b, true));
	try { r.run(); } finally { System.setOut(old); }
	return b.toString();
    }

    @Test public void iprinterDemoAlignsThenFills() {
	String[] lines = run(() -> iprinter.main(new String[0])).split("\n");
	assertEquals("(there today", lines[0]);
	assertEquals(" there today)", lines[9]);
	assertTrue(lines[10].startsWith("(hi hi hi"));
	// The filled line must hold between 71 and 80 characters, so fill packs words close to an
	// 80-column width instead of breaking early.
	assertTrue(lines[10].length() <= 80 && lines[10].length() > 70);
	assertTrue(lines[11].startsWith(" hi hi") && lines[11].endsWith("hi)"));
	// The demo prints exactly 12 lines: ten for the aligned group, then two for the filled one.
	assertEquals(12, lines.length);
    }

    @Test public void sexpRoundTripsThroughIprinter() throws Exception {
	SValue v = new SParser().parse("(a (b \"c d\") 12)");
	SList l = (SList) v;
	assertEquals(12, l.getInt(2));
	assertTrue(l.get(2) instanceof SNumber);
	assertEquals("c d", l.getSList(1).getString(1));
	String out = run(() -> iprinter.stdout().print(v).flush());
	assertEquals("(a (b \"c d\") 12)", out.trim());
	// Parsing the printed text gives a value equal to the original, so the print and parse round
	// trip keeps the structure.
	assertEquals(v, new SParser().parse(out));
    }

    @Test(expected = SParseException.class)
    public void malformedSexpIsRejected() throws Exception {
	new SParser().parse("(a (b");
    }

    @Test public void fillBreaksOnlyWhereNeeded() {
	StringPrintWriter w = new StringPrintWriter();
	prettyprinter pp = new prettyprinter(w);
	pp.fill(2);
	for (int i = 0; i < 30; i++) pp.put("word").blank();
	// The align group is short enough to fit on one line, so a and b print unbroken as the last
	// line.
	pp.end().eol().align(1).put("a").blank().put("b").end().eof();
	String[] lines = w.getContents().split("\n");
	assertTrue(lines[0].length() <= 80);
	// Continuation lines start with two spaces, the indent passed to fill(2).
	assertTrue(lines[1].startsWith("  word"));
	assertEquals("a b", lines[lines.length - 1]);
    }
}
