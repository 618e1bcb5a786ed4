package com.pelvetor.tioa.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * An Oppen-style prettyprinter. Text, breaks and block delimiters are queued; flush and eof lay
 * the queue out within the line width and write it. An aligned block breaks all its breaks when
 * it does not fit on the line, while a filled block breaks only those needed.
 */
public class prettyprinter {
    /**
     * An eol break adds this to the measured length, so every block around it measures as not
     * fitting and breaks.
     */
    private static final int INFINITY = 1000000;
    /**
     * Block modes: in a FITS block no break is taken, in an ALIGNED block every break is taken,
     * and in a FILLED block a break is taken only when what follows it does not fit.
     */
    private static final int FITS = 0, ALIGNED = 1, FILLED = 2;

    private final PrintWriter out;
    private final int margin;
    /**
     * queue and text run in parallel, and text holds null for every token that is not a string.
     */
    private final ArrayList<Ptoken> queue = new ArrayList<Ptoken>();
    private final ArrayList<String> text = new ArrayList<String>();
    private final PrintStack stack = new PrintStack();
    /**
     * Columns left on the current line; margin - space is the current column, not counting
     * pendingBlanks.
     */
    private int space;
    /**
     * Blanks owed by breaks not yet written. Only a string prints them, so a line never ends in
     * blanks.
     */
    private int pendingBlanks = 0;

    public prettyprinter(int lineWidth) {
	this(new PrintWriter(System.out), lineWidth);
    }

    public prettyprinter(PrintWriter w) { this(w, 80); }

    private prettyprinter(PrintWriter w, int lineWidth) {
	out = w;
	margin = lineWidth;
	space = lineWidth;
    }

    /** A printer that writes to whatever System.out is at the time of writing. */
    public static prettyprinter stdout() {
	return new prettyprinter(new PrintWriter(new Writer() {
		public void write(char[] c, int off, int len) { System.out.print(new String(c, off, len)); }
		public void flush() { System.out.flush(); }
		public void close() { System.out.flush(); }
	    }));
    }

    private prettyprinter add(Ptoken t, String s) {
	queue.add(t);
	text.add(s);
	return this;
    }

    public prettyprinter align() { return align(2); }
    public prettyprinter align(int indent) { return add(new beginToken(indent, true), null); }
    public prettyprinter fill() { return fill(2); }
    public prettyprinter fill(int indent) { return add(new beginToken(indent, false), null); }
    public prettyprinter end() { return add(new endToken(), null); }
    public prettyprinter blank() { return blank(1); }
    public prettyprinter blank(int n) { return add(new breakToken(n, 0), null); }
    public prettyprinter eol() { return add(new breakToken(-1, 0), null); }
    public prettyprinter put(String s) { return add(new Ptoken(Ptoken.STRING), s); }

    /** Prints the words of s with breaks between them. */
    public prettyprinter print(String s) {
	// An empty or all-blank s gives one empty word, so only an empty string is put.
	String[] words = s.trim().split("\\s+");
	for (int i = 0; i < words.length - 1; i++)
	    print(new MyString(words[i]));
	return put(words[words.length - 1]);
    }

    public prettyprinter print(Prettyprintable x) {
	return x.print(this);
    }

    public prettyprinter list(Prettyprintable[] v, String sep) {
	for (int i = 0; i < v.length; i++) {
	    // The separator stays at the end of the line when the break is taken.
	    if (i > 0) put(sep).blank();
	    print(v[i]);
	}
	return this;
    }

    public prettyprinter blist(Prettyprintable[] v, String sep) {
	for (int i = 0; i < v.length; i++) {
	    // eol always breaks, so each element after the first starts on a new line.
	    if (i > 0) put(sep).eol();
	    print(v[i]);
	}
	return this;
    }

    public prettyprinter flush() {
	layout();
	out.flush();
	return this;
    }

    public prettyprinter eof() { return flush(); }

    // Sizes: a string its length, a block the length of its contents on one line, a break the
    // length up to the next break of its block or the block's end.
    private void layout() {
	int n = queue.size();
	int[] size = new int[n];
	// Indices of open BEGIN and BREAK tokens. A break stays open until the next break or the end
	// of its block, so its size spans any nested blocks.
	ArrayList<Integer> open = new ArrayList<Integer>();
	int total = 0;
	// Running one-line length before token i; a size is the total at its close minus this.
	int[] start = new int[n];
	for (int i = 0; i < n; i++) {
	    Ptoken t = queue.get(i);
	    start[i] = total;
	    switch (t.kind) {
	    case Ptoken.STRING:
		size[i] = text.get(i).length();
		total += size[i];
		break;
	    case Ptoken.BREAK: {
		closeBreak(open, size, start, total);
		open.add(i);
		int b = ((breakToken) t).blankSpace;
		// blank(2) adds 2, while eol adds INFINITY.
		total = b < 0 ? total + INFINITY : total + b;
		break;
	    }
	    case Ptoken.BEGIN:
		open.add(i);
		break;
	    case Ptoken.END:
		closeBreak(open, size, start, total);
		// An end with no open token closes nothing when measuring.
		if (!open.isEmpty()) {
		    int j = open.remove(open.size() - 1);
		    size[j] = total - start[j];
		}
		break;
	    }
	}
	// Tokens still open when the queue runs out are measured up to its end, so a flush in
	// mid-block still lays out what is queued.
	closeBreak(open, size, start, total);
	for (int j : open) size[j] = total - start[j];
	for (int i = 0; i < n; i++) print(queue.get(i), text.get(i), size[i]);
	queue.clear();
	text.clear();
    }

    private void closeBreak(ArrayList<Integer> open, int[] size, int[] start, int total) {
	if (!open.isEmpty() && queue.get(open.get(open.size() - 1)).kind == Ptoken.BREAK) {
	    int j = open.remove(open.size() - 1);
	    size[j] = total - start[j];
	}
    }

    private void print(Ptoken t, String s, int size) {
	switch (t.kind) {
	case Ptoken.STRING:
	    for (; pendingBlanks > 0; pendingBlanks--) {
		out.print(' ');
		space--;
	    }
	    out.print(s);
	    space -= s.length();
	    break;
	case Ptoken.BEGIN: {
	    beginToken b = (beginToken) t;
	    // The block starts after the pending blanks. With margin 80, space 70 and one pending
	    // blank, the column is 11 and indent 2 puts its breaks at 13.
	    int column = margin - space + pendingBlanks;
	    // The block fits only if its whole one-line length fits after the pending blanks.
	    if (size > space - pendingBlanks)
		stack.push(column + b.offset, b.aligned ? ALIGNED : FILLED);
	    else
		stack.push(column + b.offset, FITS);
	    break;
	}
	case Ptoken.END:
	    stack.pop();
	    break;
	case Ptoken.BREAK: {
	    breakToken b = (breakToken) t;
	    int mode = FILLED, indent = 0;
	    // If the stack lookup throws InternalError, mode and indent keep FILLED and 0.
	    try {
		mode = stack.topBreak();
		indent = stack.topOffset();
	    } catch (InternalError e) {
		// a break outside any block breaks to the left margin when needed
	    }
	    // A break is taken if it is an eol, if its block is broken and aligned, or if its block is
	    // filled and the text up to the next break does not fit.
	    boolean take = b.blankSpace < 0 || mode == ALIGNED
		|| (mode == FILLED && size > space - pendingBlanks);
	    if (take) {
		out.println();
		// The new line is indented by the block offset plus the break's own offset, written as
		// blanks before the next string.
		pendingBlanks = indent + b.offset;
		space = margin;
	    } else {
		// A break that is not taken adds its blanks to any already pending.
		pendingBlanks += b.blankSpace;
	    }
	    break;
	}
	}
    }
}
