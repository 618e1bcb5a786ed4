/*
 * Builds IL sorts and operators through the ILFactory singleton, fills a BasicImplRegistry from a
 * config stream the way SimShell does, and applies the implementations it returns to runtime ADT
 * values. Every test calls fill, which resets the ImplFactory instance and the shared
 * SimShell.configFiles list before constructing the registry, so no test inherits another's
 * configuration. Further tests cover ClassLocator scanning a jar, OpTemplate parsing and matching,
 * and sorts whose implementations are installed on first lookup.
 */
package com.pelvetor.tioa.registry;

import static org.junit.Assert.*;

import com.pelvetor.tioa.il.nodes.ILFactory;
import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.runtime.adt.*;
import com.pelvetor.tioa.simulator.OpImpl;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.impl.BasicImplRegistry;
import com.pelvetor.tioa.simulator.impl.SimImplFactory;
import com.pelvetor.tioa.simulator.shell.SimShell;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

/** The registry filled as SimShell fills it: -config files, then a new BasicImplRegistry. */
public class RegistryTest {
    /**
     * Shared factory for every sort and operator the helpers create.
     */
    static ILFactory f = ILFactory.getInstance();
    /**
     * Built once in static initialisers, which is why s wraps the checked exceptions of newSort in
     * Error.
     */
    static Sort Int = s("Int"), Nat = s("Nat"), Real = s("Real"), Bool = s("Bool");

    static Sort s(String name, Sort... subs) {
	try { return f.newSort("s", name, new Vector(Arrays.asList(subs)), false, false, false, false, null); }
	catch (Exception e) { throw new Error(e); }
    }
    /**
     * The domain sorts are given in argument order; operator types whose low four bits equal 4 get
     * "]" passed after the name, the others null.
     */
    static Operator op(int type, String name, Sort range, Sort... dom) throws Exception {
	return f.newOperator("o", type, name, (type & 15) == 4 ? "]" : null, new Vector(Arrays.asList(dom)), range, false, null);
    }
    static BasicImplRegistry fill(String config) throws Exception {
	// The registry constructor reads the config, as the missing-package test shows by failing
	// inside fill, so the factory and config list must be set first.
	ImplFactory.setInstance(new SimImplFactory());
	SimShell.configFiles.clear();
	// A null config reads examples/tioa.config relative to the working directory; otherwise the
	// given text is the only config.
	SimShell.configFiles.add(config == null ? new FileInputStream("examples/tioa.config")
				 : new ByteArrayInputStream(config.getBytes()));
	return new BasicImplRegistry();
    }
    static Object apply(BasicImplRegistry reg, Operator o, Object... args) throws SimException {
	OpImpl impl = reg.getImpl(o);
	// The operator key is the failure message, so a missing implementation names its operator.
	assertNotNull(o.getKey(), impl);
	return impl.apply(new Vector(Arrays.asList(args)));
    }

    @Test public void intPlusThroughConfig() throws Exception {
	assertEquals(IntSort.lit(5), apply(fill(null), op(1, "+", Int, Int, Int), IntSort.lit(2), IntSort.lit(3)));
    }

    @Test public void setInsertAndSize() throws Exception {
	BasicImplRegistry reg = fill(null);
	Sort set = s("Set", Int);
	// Inserting 4 twice must leave a set of size 1, so duplicates are not counted twice.
	Object s1 = apply(reg, op(0, "insert", set, Int, set), IntSort.lit(4), SetSort.empty());
	assertEquals(IntSort.lit(1), apply(reg, op(0, "size", Int, set), apply(reg, op(0, "insert", set, Int, set), IntSort.lit(4), s1)));
    }

    @Test public void seqAppendAndLen() throws Exception {
	BasicImplRegistry reg = fill(null);
	Sort seq = s("Seq", Real);
	// |- adds the element at the end: last of the result is 1.5 and len is 1.
	Object q = apply(reg, op(1, "|-", seq, seq, Real), SeqSort.empty(), RealSort.lit(1.5));
	assertEquals(RealSort.lit(1.5), SeqSort.last((SeqSort) q));
	assertEquals(NatSort.lit(1), apply(reg, op(0, "len", Nat, seq), q));
    }

    @Test public void configNamingAMissingPackageFails() throws Exception {
	try {
	    // Naming a package absent from the given location makes construction fail with a
	    // SimException whose piggyback is a RegistryException.
	    fill("tioa.listOfPackages=com.pelvetor.tioa.nosuch\ntioa.locationOfPackages=target/tioa.jar\n");
	    fail();
	} catch (SimException e) {
	    assertTrue(e.getPiggyback() instanceof RegistryException);
	    assertTrue(e.getPiggyback().getMessage().contains("package com.pelvetor.tioa.nosuch not found"));
	}
    }

    /** ClassLocator reads jars too: concrete implementors only, from the package itself. */
    @Test public void classLocatorReadsJars() throws Exception {
	// Uses the jar holding JUnit's own Runner class, found through its code source, so the test
	// needs no jar of its own.
	String jar = org.junit.runner.Runner.class.getProtectionDomain().getCodeSource().getLocation().getPath();
	java.util.Set found = new com.pelvetor.tioa.util.ClassLocator().getImplementorsOf(org.junit.runner.Runner.class,
	    Arrays.asList(jar), Arrays.asList("org.junit.runners"), new Vector(), new Vector());
	assertTrue(found.contains("org.junit.runners.JUnit4"));
	assertFalse(found.contains("org.junit.runners.ParentRunner"));
	assertFalse(found.contains("org.junit.runners.parameterized.BlockJUnit4ClassRunnerWithParameters"));
    }

    /** Templates tell the operators apart by domain and range, and bind each sort variable once. */
    @Test public void templatesMatchNameDomainAndRange() throws Exception {
	BasicImplRegistry reg = fill(null);
	// Nat + Nat resolves to a Nat implementation when the range is Nat and to an Int one when the
	// range is Int, so the range takes part in the choice.
	assertEquals(NatSort.class, apply(reg, op(1, "+", Nat, Nat, Nat), NatSort.lit(2), NatSort.lit(3)).getClass());
	assertEquals(IntSort.class, apply(reg, op(1, "+", Int, Nat, Nat), NatSort.lit(2), NatSort.lit(3)).getClass());
	assertEquals(BoolSort.True(), apply(reg, op(1, "/\\", Bool, Bool, Bool), BoolSort.True(), BoolSort.True()));
	// No template matches |- with a Bool range, and getImpl returns null rather than throwing.
	assertNull(reg.getImpl(op(1, "|-", s("Seq", Int), s("Seq", Int), Bool)));
	assertNull(reg.getImpl(op(1, "|-", s("Seq", Int), s("Seq", Bool), Bool)));
	// %me stands for the sort given to the constructor, (Seq 0), and sort variable 0 must bind to
	// one sort everywhere: Int in both Map and Seq matches, Bool against Int does not.
	OpTemplate t = new OpTemplate("(f (%me 0) (Map 0 Bool))", new SortTemplate("(Seq 0)"));
	assertTrue(t.match(op(0, "f", s("Map", Int, Bool), s("Seq", Int), Int), new Environment()));
	assertFalse(t.match(op(0, "f", s("Map", Bool, Bool), s("Seq", Int), Int), new Environment()));
	assertEquals("(f ((Seq 0) 0) (Map 0 Bool))", t.toString());
	// Both malformed templates are rejected when constructed.
	try { new OpTemplate("(f (%me) Int)"); fail(); } catch (InvalidTemplateException e) { }
	try { new OpTemplate("(f Int)"); fail(); } catch (InvalidTemplateException e) { }
    }

    /** Map and Tuple sorts are installed on first lookup; installers bind methods that exist. */
    @Test public void dynamicSortsInstallOnLookupAndBindMethodsThatExist() throws Exception {
	BasicImplRegistry reg = fill(null);
	Sort map = s("Map", Int, Bool), point = s("Point"), mset = s("Mset", Int), graph = s("Graph", Int);
	// The Map sort gets its implementations on this first lookup; update then indexing with [
	// reads back True.
	Object m = apply(reg, op(0, "update", map, map, Int, Bool), MapSort.empty(), IntSort.lit(1), BoolSort.True());
	assertEquals(BoolSort.True(), apply(reg, op(68, "[", Bool, map, Int), m, IntSort.lit(1)));
	// Point gets fields x and y, both Int, before its first lookup, so the tuple operators below
	// resolve against these fields.
	point.setTupleData(null, new Vector(Arrays.asList("x", "y")), new Vector(Arrays.asList(Int, Int)), null, null);
	Object p = apply(reg, op(4, "[", point, Int, Int), IntSort.lit(1), IntSort.lit(2));
	assertEquals(IntSort.lit(2), apply(reg, op(5, "y", Int, point), p));
	assertEquals(IntSort.lit(7), TupleSort.lookupField("x", (TupleSort) apply(reg, op(0, "set_x", point, point, Int), p, IntSort.lit(7))));
	assertEquals(MsetSort.empty(), apply(reg, op(0, "rest", mset, mset), MsetSort.singleton(IntSort.lit(1))));
	assertEquals(IntSort.lit(4), apply(reg, op(0, "int", Int, Nat), NatSort.lit(4)));
	assertNotNull(reg.getImpl(op(0, "randomReal", Real, Nat, Nat)));
	Object g = GraphSort.addNode(IntSort.lit(1), GraphSort.empty());
	assertNotNull(apply(reg, op(0, "addEdge", graph, Int, Int, graph), IntSort.lit(1), IntSort.lit(1), g));
    }

    /** Array sorts are installed on first lookup; AugmentedReal and Char have installers too. */
    @Test public void arrayAugmentedRealAndChar() throws Exception {
	BasicImplRegistry reg = fill(null);
	Sort arr = s("Array", Nat, Int), ar = s("AugmentedReal"), chr = s("Char");
	// constant builds an array holding 0 everywhere; assign changes index 2 only, so index 1 still
	// reads 0.
	Object a = apply(reg, op(0, "constant", arr, Int), IntSort.lit(0));
	a = apply(reg, op(0, "assign", arr, arr, Nat, Int), a, NatSort.lit(2), IntSort.lit(7));
	assertEquals(IntSort.lit(7), apply(reg, op(68, "[", Int, arr, Nat), a, NatSort.lit(2)));
	assertEquals(IntSort.lit(0), apply(reg, op(68, "[", Int, arr, Nat), a, NatSort.lit(1)));
	// \infty takes no arguments and compares greater than 1.
	Object infty = apply(reg, op(0, "\\infty", ar));
	assertEquals(BoolSort.True(), apply(reg, op(1, "<", Bool, ar, ar), AugmentedRealSort.lit(1), infty));
	assertEquals(BoolSort.True(), apply(reg, op(1, "<", Bool, chr, chr), CharSort.lit('a'), CharSort.lit('b')));
    }
}
