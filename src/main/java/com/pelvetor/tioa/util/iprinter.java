/*
 * Prints nested Lisp-style lists through a prettyprinter. Each open parenthesis starts a
 * prettyprinter block and pushes a counter onto lengths. Every item printed at a level bumps that
 * level's counter, and any item after the first is preceded by a blank. end closes the block,
 * pops, and counts the finished list as one item of the enclosing level. flush requires all lists
 * closed, ends the outer fill block opened by the constructor and opens a new one.
 */
package com.pelvetor.tioa.util;

import java.io.PrintWriter;

/* array automatically grows as needed */

public class iprinter {
	private prettyprinter pp;

	private int[] lengths = new int[100]; // initially 100 levels deep
	private int height = 0; // i.e., stack top is lengths[height]


	public iprinter(int lineWidth) {
		pp = new prettyprinter(lineWidth);
		pp.fill(0);
	}
	public iprinter(PrintWriter S) {
		pp = new prettyprinter(S);
		pp.fill(0);
	}

	public static iprinter stdout() {
		return new iprinter(new PrintWriter(System.out));
	}
	public static iprinter stderr() {
		return new iprinter(new PrintWriter(System.err));
	}

	public iprinter align() {
		// The post-increment tests the old count, so a blank goes before this list only when
		// something was already printed at this level.
		if(lengths[height]++ > 0) pp.blank();
		push();
		pp.align(1).put("(");
		return this;
	}

	public iprinter fill() {
		if(lengths[height]++ > 0) pp.blank();
		push();
		pp.fill(1).put("(");
		return this;
	}

	public iprinter put(String s) {
		if(lengths[height]++ > 0) pp.blank();
		pp.put(s);
		return this;
	}

	public iprinter quote(String s) {
		if(lengths[height]++ > 0) pp.blank();
		pp.put("\"" + s + "\"");
		return this;
	}

	public iprinter put(int i) {
		return put("" + i);
	}

	public iprinter put(boolean b) {
		return put(b ? "true" : "false");
	}

	public iprinter print(Iprintable x) {
		if(x != null) x.print(this);
		return this;
	}

	// list takes the keyword, typically each constructor name, that
	// is the head of a list of one or more following lisp expressions.
	//
	public iprinter list(String keyword, Iprintable v[]) {
		// An empty or null array still prints "()".
		if((v == null) || (v.length == 0))
			return fill().end(); // print ()
		else {
			align();
			if(keyword.length()>0) put(keyword);
			for(int i=0; i<v.length; i++)
				print(v[i]);
			return end();
		}
	}

	public iprinter list(String keyword, IprintableVector v) {
		// Unlike plist, an empty or null vector prints nothing at all.
		if((v == null) || (v.size() == 0))
			return this;
		else {
			align();
			if(keyword.length()>0) put(keyword);
			return v.list(this).end();
		}
	}

	public iprinter plist(String keyword, IprintableVector v) {
		if((v == null) || (v.size() == 0))
			return fill().end(); // print ()
		else {
			align();
			if(keyword.length()>0) put(keyword);
			return v.list(this).end();
		}
	}

	public iprinter klist(String keyword, IprintableVector v) {
		// With no elements the keyword still appears, giving for example "(state)".
		if((v == null) || (v.size() == 0)) {
			if(keyword.length()>0)
				return fill().put(keyword).end(); // print (keyword)
			else
				return fill().end(); // print ()
		} else {
			align();
			if(keyword.length()>0) put(keyword);
			return v.list(this).end();
		}
	}

	public iprinter klist(String keyword, Iprintable v[]) {
		if((v == null) || (v.length == 0)) {
			if(keyword.length()>0)
				return fill().put(keyword).end(); // print (keyword)
			else
				return fill().end(); // print ()
		} else {
			align();
			if(keyword.length()>0) put(keyword);
			for(int i=0; i<v.length; i++)
				print(v[i]);
			return end();
		}
	}

	public iprinter list(Iprintable v[]) { // prints list without a keyword
		if((v == null) || (v.length == 0))
			return fill().end(); // print ()
		else {
			align();
			for(int i=0; i<v.length; i++)
				print(v[i]);
			return end();
		}
	}

	public iprinter listWithoutWrapping(Iprintable v[]) { // no parens
		// Elements go straight into the current level without parentheses, each still spaced from
		// the preceding item.
		if(v == null) return this;
		for(int i=0; i<v.length; i++)
			print(v[i]);
		return this;
	}

	public iprinter maybe(String keyword, Iprintable x) {
		if(x == null)
			return this;
		else {
			fill();
			if((keyword != null) && (keyword.length()>0))
				put(keyword);
			return print(x).end();
		}
	}

	public iprinter end() {
		pp.put(")").end();
		pop();
		// The closed list counts as one item of the parent, so the parent's next item gets a
		// leading blank.
		lengths[height]++;
		return this;
	}

	public iprinter flush() {
		if(height > 0) throw new InternalError("iprinter.flush: missing )");
		else pp.eol().end().eof().fill(0);
		// The outer count is reset so the first item after a flush gets no leading blank.
		lengths[0] = 0;
		return this;
	}

	private void push() {
		int size = lengths.length;
		// Grows by 100 slots when the next level would not fit, copying only the levels in use.
		if(size <= height+1) {
			int[] old = lengths;
			lengths = new int[size+100];
			System.arraycopy(old,0,lengths,0,height+1);
		}
		lengths[++height] = 0;
		return;
	}

	private void pop() {
		// Popping below the outermost level means an unmatched end.
		if(height-- <= 0)
			throw new InternalError("iprinter.pop: extra )");
		else return;
	}

	// test code:
	public static void main(String[] args) {
		iprinter ip = new iprinter(new PrintWriter(System.out));
		ip.align();
		for(int i=0; i<10; i++)
			ip.put("there today");
		ip.end().flush();

		ip.fill();
		for(int i=0; i<50; i++)
			ip.put("hi");
		ip.end().flush();
	}
}
