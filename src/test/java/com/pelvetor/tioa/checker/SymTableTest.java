/*
 * Tests symTable's scoping rules on one shared table and a fixed tree of scopes: a and other under
 * the root, b under a, and the varsOnly scope vars under b. sigs lists the signatures of operators
 * matching a name seen from a scope, each followed by ";". The table and scopes are static, so
 * declarations stay from test to test, and each test declares sort names of its own, T1 or T2.
 */
package com.pelvetor.tioa.checker;

import static org.junit.Assert.*;

import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.parser.ltoken;
import com.pelvetor.tioa.parser.nameNode;
import com.pelvetor.tioa.parser.operatorNode;
import com.pelvetor.tioa.parser.signatureNode;
import com.pelvetor.tioa.parser.sortNode;
import com.pelvetor.tioa.parser.variableNode;
import java.util.Enumeration;
import org.junit.Test;

public class SymTableTest {
    static symTable syms = symTable.get();
    static Scope a = Scope.root().makeSubscope("a");
    static Scope b = a.makeSubscope("b");
    static Scope vars = b.makeSubscope(Scope.varsOnly, "vars");
    static Scope other = Scope.root().makeSubscope("other");

    static String sigs(String op, Scope sc, int kind) {
	StringBuilder s = new StringBuilder();
	Enumeration<operatorNode> e = syms.matchingOps(new nameNode(kind, new ltoken(op, sc)));
	while (e.hasMoreElements()) s.append(e.nextElement().makeAbstract().sig()).append(";");
	return s.toString();
    }

    @Test public void sortsAndOperatorsAreDuplicatesOnlyInTheirOwnScope() {
	sortNode t = new sortNode("T1", a);
	// declare returns false for a second declaration in the same scope and links the duplicate to
	// the first.
	assertTrue(syms.declare(t));
	sortNode again = new sortNode("T1", a);
	assertFalse(syms.declare(again));
	assertSame(t, again.declaration());
	// Names declared in a are seen from the nested scope b but not from its sibling other.
	assertSame(t, syms.find(new sortNode("T1", b)));
	assertNull(syms.find(new sortNode("T1", other)));
	// A varsOnly scope declares its sorts in the enclosing scope, where T1 may be declared anew.
	sortNode inner = new sortNode("T1", vars);
	assertTrue(syms.declare(inner));
	assertSame(inner, syms.find(new sortNode("T1", vars)));
	assertSame(t, syms.find(new sortNode("T1", a)));

	operatorNode f = new operatorNode(new nameNode(1, new ltoken("f1", a)), new signatureNode(t, t));
	assertTrue(syms.declare(f));
	operatorNode f2 = new operatorNode(new nameNode(1, new ltoken("f1", a)), new signatureNode(t, t));
	assertFalse(syms.declare(f2));
	assertSame(f, f2.declaration());
	// The two identical declarations of f1 give one match.
	assertEquals("T1 -> T1;", sigs("f1", b, 1));
	assertEquals("", sigs("f1", other, 1));
	// Each sort comes with its equality.
	assertTrue(sigs("=", a, 3).contains("T1, T1 -> Bool;"));
    }

    @Test public void variablesAreDuplicatesWhereverVisible() {
	sortNode t = new sortNode("T2", a);
	syms.declare(t);
	variableNode x = new variableNode("x", t, a);
	x.setKind(3);
	assertTrue(syms.declare(x));
	variableNode inB = new variableNode("x", new sortNode("T2", b), b);
	syms.find(inB.sort());
	inB.setKind(3);
	// x is already visible from b through a, so declaring it in b fails.
	assertFalse(syms.declare(inB));
	assertSame(x, syms.find(new variableNode("x", t, vars)));
	assertNull(syms.find(new variableNode("x", t, other)));
	// Once a's variables are redeclared in other, x is found from there.
	syms.redeclareVars(other, a);
	assertSame(x, syms.find(new variableNode("x", t, other)));
    }

    @Test public void builtInSortsComeWithTheirOperatorsAndNumerals() {
	sortNode i = new sortNode("Int", other);
	// Built-in sorts and their operators are found even from other, where this class declares
	// nothing.
	assertNotNull(syms.find(i));
	assertTrue(sigs("+", other, 3).contains("Int, Int -> Int;"));
	assertTrue(sigs("3", other, 0).contains("-> Int;"));
	assertNull(syms.find(new sortNode("NoSuchSort", other)));
    }
}
