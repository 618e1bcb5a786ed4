/*
 * Runs SimShell in a child JVM with its own config, on the shipped examples and on the IL program
 * in SPEC, checking printed traces, exit status and error messages. files() must run before any
 * test: it creates the temporary directory, writes a config pointing at the main classes
 * directory, and writes SPEC to spec.il; CompositeTest reuses these fields and the static helpers.
 * sim stores each run's exit status in exit, so tests read exit right after the run it belongs to.
 */
package com.pelvetor.tioa.simulator;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs SimShell as a user does, in its own JVM, on the shipped examples and on small IL specs. */
public class SimShellTest {
    /**
     * dir, config and spec are set by files(); exit is overwritten by every sim call.
     */
    static File dir, config, spec;
    static int exit;

    /**
     * One IL program whose sort, operator and variable tables serve five automata: Effects for if,
     * for, choose and a quantifier; Inv with formal n, where 0 < n and invariant x < n; Sched,
     * whose schedule fires put past its where clause; Pre, whose schedule breaks a precondition;
     * and Spin, whose schedule never fires.
     */
    static final String SPEC = "(tioa ((sorts (s0 \"Bool\" () (scope 0)) (s1 \"Int\" () lit (scope 0))"
	+ " (s2 \"Nat\" () lit (scope 0)) (s3 \"Set\" (s1) (scope 0))) (constructors)"
	+ " (ops (o0 (id \"true\") (() s0) (scope 0)) (o2 (infix \"+\") ((s1 s1) s1) (scope 0))"
	+ "  (o3 (infix \"<\") ((s1 s1) s0) (scope 0)) (o4 (infix \"<\") ((s2 s2) s0) (scope 0))"
	+ "  (o5 (infix \"=\") ((s1 s1) s0) (scope 0)) (o6 (mixfix \"x\" \"false\" \"false\" \"{\" \"}\") (() s3) (scope 0))"
	+ "  (o7 (id \"insert\") ((s1 s3) s3) (scope 0)))"
	+ " (vars (v0 \"x\" s1 (scope 1)) (v1 \"n\" s1 (scope 1)) (v2 \"k\" s2 (scope 1)) (v3 \"ok\" s0 (scope 1))"
	+ "  (v4 \"e\" s1 (scope 1)) (v5 \"m\" s1 (scope 1)) (v6 \"c\" s1 (scope 1)) (v7 \"sum\" s1 (scope 1))"
	+ "  (v8 \"i\" s1 (scope 1))))\n"
	// if x < 2 then x := x+1 else x := x+10 fi; for e in {1, 2} do sum := sum + e od
	+ "(automaton \"Effects\" ((actions (a0 internal \"step\"))"
	+ " (states (v0 (lit s1 0)) (v7 (lit s1 0)) (v6 (choose (v5) (det (yield (lit s1 7)))))"
	+ "  (v3 (all v2 (apply o4 v2 (lit s2 5)))))"
	+ " (transitions (t0 () a0 (eff ((if (((apply o3 v0 (lit s1 2)) ((assign v0 (apply o2 v0 (lit s1 1))))))"
	+ "  ((assign v0 (apply o2 v0 (lit s1 10)))))"
	+ "  (for v4 (apply o7 (lit s1 1) (apply o7 (lit s1 2) (apply o6))) ((assign v7 (apply o2 v7 v4))))))))))\n"
	+ "(automaton \"Inv\" (formals v1) (where (apply o3 (lit s1 0) v1)) ((actions (a0 internal \"step\"))"
	+ " (states (v0 (lit s1 0))) (transitions (t0 () a0 (eff ((assign v0 (apply o2 v0 (lit s1 1)))))))))\n"
	+ "(invariant \"bound\" \"Inv\" (apply o3 v0 v1))\n"
	// put(m) where m < 2, pre m = x; the schedule fires put(0), put(1), put(2), ...
	+ "(automaton \"Sched\" ((actions (a0 output \"put\" (formals v5))) (states (v0 (lit s1 0)))"
	+ " (transitions (t0 () a0 (actuals v5) (where (apply o3 v5 (lit s1 2))) (pre (apply o5 v5 v0))"
	+ "  (eff ((assign v0 (apply o2 v0 (lit s1 1)))))))"
	+ " (schedule (states (v8 (lit s1 0)))"
	+ "  (do (while (apply o0) ((fire t0 (actuals v8)) (assign v8 (apply o2 v8 (lit s1 1)))))))))\n"
	+ "(automaton \"Pre\" ((actions (a0 output \"put\" (formals v5))) (states (v0 (lit s1 0)))"
	+ " (transitions (t0 () a0 (actuals v5) (pre (apply o5 v5 v0))))"
	+ " (schedule (do (fire t0 (actuals (lit s1 1)))))))\n"
	+ "(automaton \"Spin\" ((actions (a0 internal \"step\")) (states (v0 (lit s1 0))) (transitions (t0 () a0))"
	+ " (schedule (states (v8 (lit s1 0))) (do (while (apply o0) ((assign v8 (apply o2 v8 (lit s1 1)))))))))\n"
	+ ")\n";

    @BeforeClass public static void files() throws Exception {
	dir = Files.createTempDirectory("simshell").toFile();
	String classes = null;
	for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
	    if (e.endsWith("classes") && !e.endsWith("test-classes")) classes = e;
	// The config lists com.pelvetor.tioa.registry.java and locates it in the main classes
	// directory found on the class path.
	config = file("tioa.config", "tioa.listOfPackages=com.pelvetor.tioa.registry.java\n"
		      + "tioa.locationOfPackages=" + classes.replace("\\", "\\\\") + "\n");
	spec = file("spec.il", SPEC);
    }

    static File file(String name, String text) throws Exception {
	File f = new File(dir, name);
	Files.writeString(f.toPath(), text);
	return f;
    }

    /** stdout and stderr of SimShell -config CONFIG ARGS; its exit status goes to exit. */
    static String sim(String... args) throws Exception {
	// The child uses this JVM's java and the test class path, so it runs the classes under test.
	List<String> cmd = new ArrayList<>(Arrays.asList(
	    System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
	    "com.pelvetor.tioa.simulator.shell.SimShell", "-config", config.getPath()));
	cmd.addAll(Arrays.asList(args));
	// Merging stderr into stdout keeps both in written order, and reading all output before
	// waitFor keeps the child from blocking on a full pipe.
	Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
	String out = new String(p.getInputStream().readAllBytes());
	exit = p.waitFor();
	return out;
    }

    /**
     * Each call overwrites f.formals and returns its path for -formals.
     */
    static String formals(String text) throws Exception {
	return file("f.formals", text).getPath();
    }

    @Test public void simulatesTheCounterExamples() throws Exception {
	// Runs the IL counter example for 5 steps, then the tioa source for 3 while -outIl writes its
	// IL, which must start with (tioa.
	String out = sim("-formals", "examples/counter.formals", "5", "examples/counter.il");
	assertTrue(out, out.startsWith("Initialization\n       count -> 0.0\n"));
	assertTrue(out, out.contains("\n5:   ") && out.endsWith("No errors\n"));
	File il = new File(dir, "counter.il");
	out = sim("-formals", "examples/counter.formals", "-outIl", il.getPath(), "3", "examples/counter.tioa");
	assertTrue(out, out.contains("       t -> 0.0\n1:   ") && out.endsWith("No errors\n"));
	assertTrue(Files.readString(il.toPath()).startsWith("(tioa"));
    }

    @Test public void effectsRunConditionalLoopChooseAndQuantifier() throws Exception {
	// x goes 0, 1, 2, then 12 since x < 2 fails at 2 and 10 is added; the for loop over {1, 2}
	// adds 3 to sum each step; choose makes c 7; ok starts false.
	String out = sim("3", "Effects", spec.getPath());
	assertEquals("Initialization\n       x -> 0.0\n       sum -> 0.0\n       c -> 7.0\n       ok -> false\n"
		     + "1:   internal transition step\n       x -> 1.0\n       sum -> 3.0\n"
		     + "2:   internal transition step\n       x -> 2.0\n       sum -> 6.0\n"
		     + "3:   internal transition step\n       x -> 12.0\n       sum -> 9.0\nNo errors\n", out);
	// all k:Nat (k < 5) holds once Nat is enumerated up to 4 only
	assertTrue(sim("-maxEnum", "5", "1", "Effects", spec.getPath()).contains("ok -> true"));
    }

    @Test public void outputFlagsChangeTheDetail() throws Exception {
	// -outputTraces prints neither steps nor state, -outputTrans prints step lines only, and
	// -outputState lists every variable each step, including the unchanged c.
	assertEquals("Automaton initialized\nNo errors\n", sim("-outputTraces", "2", "Effects", spec.getPath()));
	assertEquals("Automaton initialized\n1:   internal transition step\n2:   internal transition step\nNo errors\n",
		     sim("-outputTrans", "2", "Effects", spec.getPath()));
	String out = sim("-outputState", "1", "Effects", spec.getPath());
	assertTrue(out, out.contains("1:   internal transition step\n    State variables:\n       x -> 1.0\n       sum -> 3.0\n       c -> 7.0\n"));
    }

    @Test public void sameSeedGivesTheSameSteps() throws Exception {
	String[] args = {"-formals", "examples/counter.formals", "-maxEnum", "5", "-outputTrans", "8", "examples/counter.tioa"};
	// The same seed must reproduce the output exactly, and seed 5 must change it.
	String a = sim(concat(new String[] {"-rseed", "4"}, args));
	assertEquals(a, sim(concat(new String[] {"-rseed", "4"}, args)));
	assertNotEquals(a, sim(concat(new String[] {"-rseed", "5"}, args)));
    }

    @Test public void intParametersRangeLikeNat() throws Exception {
	// An Int parameter is enumerated like Nat, so with -maxEnum 3 go can take only 0, 1 or 2.
	File t = file("t.tioa", "automaton T\n signature\n  input go(k: Int)\n states\n  last: Int := 0\n"
		      + " transitions\n  input go(k)\n   eff last := k\n");
	String out = sim("-maxEnum", "3", "-outputTrans", "2", t.getPath());
	assertTrue(out, out.matches("(?s).*2:   input transition go\\([012]\\.0\\)\nNo errors\n"));
    }

    static String[] concat(String[] a, String[] b) {
	List<String> l = new ArrayList<>(Arrays.asList(a));
	l.addAll(Arrays.asList(b));
	return l.toArray(new String[0]);
    }

    @Test public void brokenInvariantIsReportedAndTheRunGoesOn() throws Exception {
	// n = 2 makes the invariant x < 2, broken once the second step sets x to 2; the failure is
	// printed and step 3 still runs.
	String out = sim("-formals", formals("((n com.pelvetor.tioa.runtime.adt.IntSort 2))"), "3", "Inv", spec.getPath());
	assertTrue(out, out.contains("       x -> 2.0\n>>>> Invariant bound failed\n3:   "));
	assertTrue(out, out.endsWith(">>>> Some errors occured during simulation\n"));
    }

    @Test public void whereAndPreconditionChecksHaltTheRun() throws Exception {
	// n = 0 fails the where clause 0 < n before initialization and exits with 1.
	String out = sim("-formals", formals("((n com.pelvetor.tioa.runtime.adt.IntSort 0))"), "3", "Inv", spec.getPath());
	assertTrue(out, out.startsWith(">>>> Where term of automaton failed") && exit == 1);
	// Sched fires put(0) and put(1), then put(2) at step 3, which breaks the where clause m < 2.
	out = sim("5", "Sched", spec.getPath());
	assertTrue(out, out.contains("2:   output transition put(1.0)\n       x -> 2.0\n3:   >>>> Schedule problem: "
				     + "attempted to schedule invalid output transition put(2.0); reason: where clause does not hold"));
	assertEquals(1, exit);
	// Pre fires put(1) while x is 0, breaking the precondition m = x.
	out = sim("5", "Pre", spec.getPath());
	assertTrue(out, out.contains("invalid output transition put(1.0); reason: precondition fails") && exit == 1);
    }

    @Test public void ndrStepsBoundsASchedule() throws Exception {
	// Spin's loop only assigns, so -ndrSteps 7 stops it with exit status 1.
	String out = sim("-ndrSteps", "7", "5", "Spin", spec.getPath());
	assertTrue(out, out.contains("Schedule of Spin ran 7 steps without firing") && exit == 1);
    }

    @Test public void debugILPrintsTheILAndStops() throws Exception {
	// -debugIL prints the IL and exits with 0 without initializing any automaton.
	String out = sim("-debugIL", "3", "examples/counter.il");
	assertTrue(out, out.startsWith("(tioa\n") && out.contains("Counter") && !out.contains("Initialization"));
	assertEquals(0, exit);
    }

    @Test public void badArgumentsAndFormalsEndInTheirMessages() throws Exception {
	// Without -formals Inv's n has no value; an entry without a value and a file that is not a
	// list each get their own message.
	assertTrue(sim("3", "Inv", spec.getPath()).contains("Formal n not initialized"));
	assertTrue(sim("-formals", formals("((n com.pelvetor.tioa.runtime.adt.IntSort))"), "3", "Inv", spec.getPath())
		   .startsWith("Formals file invalid.\nEvery formal should be"));
	assertTrue(sim("-formals", formals("n"), "3", "Inv", spec.getPath()).startsWith("Formals file invalid. Should be an SList"));
	assertEquals(1, exit);
	// A missing automaton argument gives usage, an unknown flag is named before the usage, several
	// automata need a name, and a type error is reported with its position in the file.
	assertTrue(sim("3").startsWith("usage: java SimShell"));
	assertTrue(sim("-bogus", "3", spec.getPath()).startsWith("Unknown flag -bogus\nusage: java SimShell"));
	assertTrue(sim("3", spec.getPath()).startsWith("More than one automaton detected.  Please specify one"));
	assertTrue(sim("3", "examples/typeerror.tioa").contains("typeerror.tioa:10:11: no common type for :="));
	assertEquals(1, exit);
    }
}
