/*
 * Runs PairedShell, which steps an implementation automaton and a specification automaton together
 * and checks a simulation relation between them, and SimShell with -daikon, each in a child JVM.
 * files() must run first: it writes a config into a fresh temporary directory, pointing at the
 * main classes directory found on the class path. run stores each child's exit status in the
 * static exit field, so tests read it right after the call it belongs to. Tests check the paired
 * step traces, failures of the relation and of invariants, and the Daikon .decls and .dtrace files
 * written under -out.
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

/** Runs PairedShell (and SimShell with -daikon) as a user does, in its own JVM, on the pair examples. */
public class PairedShellTest {
    /**
     * dir holds the config, generated specs and trace files; exit is overwritten by every run.
     */
    static File dir, config;
    static int exit;

    @BeforeClass public static void files() throws Exception {
	dir = Files.createTempDirectory("pairedshell").toFile();
	String classes = null;
	// The last class path entry ending in classes but not test-classes is taken as the main output
	// directory, where the registry package com.pelvetor.tioa.registry.java is looked up.
	for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
	    if (e.endsWith("classes") && !e.endsWith("test-classes")) classes = e;
	config = new File(dir, "tioa.config");
	Files.writeString(config.toPath(), "tioa.listOfPackages=com.pelvetor.tioa.registry.java\n"
			  + "tioa.locationOfPackages=" + classes.replace("\\", "\\\\") + "\n");
    }

    /** stdout and stderr of SHELL -config CONFIG ARGS (JVM options first); its exit status goes to exit. */
    static String run(String shell, String[] jvm, String... args) throws Exception {
	List<String> cmd = new ArrayList<>(Arrays.asList(
	    System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
	// JVM options go before the main class so they reach the child JVM rather than the shell's
	// arguments.
	cmd.addAll(Arrays.asList(jvm));
	cmd.addAll(Arrays.asList("com.pelvetor.tioa.simulator.shell." + shell, "-config", config.getPath()));
	cmd.addAll(Arrays.asList(args));
	// Merging stderr into stdout keeps both in written order, and reading all output before
	// waitFor keeps the child from blocking on a full pipe.
	Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
	String out = new String(p.getInputStream().readAllBytes());
	exit = p.waitFor();
	return out;
    }

    static String paired(String... args) throws Exception {
	return run("PairedShell", new String[0], args);
    }

    @Test public void drivesTheSpecificationUnderTheImplementation() throws Exception {
	// Each Impl step is followed, under the same step number, by the Spec step matched to it.
	String out = paired("-rseed", "1", "5", "Impl", "Spec", "examples/simulation.tioa");
	assertTrue(out, out.startsWith("Initialization\n       Impl.x -> 0.0\n       Spec.y -> 0.0\n"
				       + "1:   output transition Impl.read(0.0)\n       Impl.x -> 0.0\n"
				       + "     output transition Spec.read(0.0)\n2:   input transition Impl.inc\n"
				       + "       Impl.x -> 1.0\n     input transition Spec.inc\n       Spec.y -> 1.0\n"));
	assertTrue(out, out.endsWith("5:   output transition Impl.read(3.0)\n     output transition Spec.read(3.0)\n"
				     + ">>>> No errors\n"));
	assertEquals(0, exit);
    }

    @Test public void aRelationThatDoesNotHoldFails() throws Exception {
	// the proof fires inc twice for one inc
	String out = paired("3", "Impl", "Twice", "examples/badsim.tioa");
	assertTrue(out, out.contains("     input transition Twice.inc\n       Twice.y -> 2.0\n"
				     + ">>>> FAILED simulation relation from\n Impl to Twice:\nrelation does not hold\n"
				     + "Impl Step: input transition Impl.inc\nAttempted spec Step: input transition Twice.inc\n"));
	assertEquals(1, exit);
	// off by one in the start states
	out = paired("3", "Impl", "Off", "examples/badsim.tioa");
	assertTrue(out, out.startsWith(">>>> FAILED simulation relation from\n Impl to Off:\n"
				       + "relation does not hold in the start states\n"));
	assertEquals(1, exit);
	// With the roles swapped, Spec as implementation, the file has no matching relation and only
	// that message is printed.
	out = paired("3", "Spec", "Impl", "examples/simulation.tioa");
	assertEquals("no matching simulation relation found\n", out);
    }

    @Test public void aBrokenInvariantOfTheImplementationIsCounted() throws Exception {
	File f = new File(dir, "inv.tioa");
	// Appends the invariant x < 2 on Impl to a copy of the example, so x reaching 2 breaks it and
	// the run ends with the error summary.
	Files.writeString(f.toPath(), Files.readString(new File("examples/simulation.tioa").toPath())
			  + "\ninvariant of Impl:\n  x < 2\n");
	String out = paired("-rseed", "1", "3", "Impl", "Spec", f.getPath());
	assertTrue(out, out.contains("       Impl.x -> 2.0\n>>>> Invariant ")
		   && out.endsWith(">>>> Some errors occured during simulation\n"));
    }

    @Test public void trajectoryEntriesFollowWithTheImplementationsDuration() throws Exception {
	// Count's trajectory takes Ticker's duration of 1.0, so Count.clock follows Ticker.now.
	String out = paired("2", "Ticker", "Count", "examples/timedsim.il");
	assertTrue(out, out.contains("1:   trajectory Ticker.pass for 1.0 unit\n       Ticker.now -> 1.0\n"
				     + "       Ticker.ticks -> 0.0\n     trajectory Count.pass for 1.0 unit\n"
				     + "       Count.clock -> 1.0\n2:   internal transition Ticker.tick\n"));
	assertTrue(out, out.endsWith(">>>> No errors\n"));
    }

    @Test public void startEntriesProofStatesAndUsingSetTheSpecificationsChoices() throws Exception {
	// Loose.y starts at the value the start entry gives its choice, Exact.x; each inc of Loose
	// chooses the value given by "using", counted from a proof state
	String out = paired("2", "Exact", "Loose", "examples/choosesim.il");
	assertEquals("Initialization\n       Exact.x -> 5.0\n       Loose.y -> 5.0\n"
		     + "1:   input transition Exact.inc\n       Exact.x -> 6.0\n"
		     + "     input transition Loose.inc using 6.0 for n\n       Loose.y -> 6.0\n"
		     + "2:   input transition Exact.inc\n       Exact.x -> 7.0\n"
		     + "     input transition Loose.inc using 7.0 for n\n       Loose.y -> 7.0\n>>>> No errors\n", out);
    }

    /** The program point lines of a Daikon file, in order. */
    static List<String> points(File f) throws Exception {
	List<String> l = new ArrayList<>();
	for (String line : Files.readAllLines(f.toPath()))
	    if (line.contains(":::")) l.add(line);
	return l;
    }

    @Test public void daikonTracesHoldBothAutomataAtEveryStep() throws Exception {
	String base = new File(dir, "paired").getPath();
	// -out sets the base path; the files are written as base.decls and base.dtrace.
	paired("-daikon", "-out", base, "2", "Ticker", "Count", "examples/timedsim.il");
	String decls = Files.readString(new File(base + ".decls").toPath());
	assertTrue(decls, decls.contains("DECLARE\nTicker:::CLASS\nnow\n") && decls.contains("\nclock\n")
		   && decls.contains("DECLARE\nTicker.tick():::EXIT0\n"));
	// a trajectory writes the state after it; a transition its entry and exit as well
	File dtrace = new File(base + ".dtrace");
	// Two steps give the start state, the state after the trajectory, then tick's entry, exit and
	// following state.
	assertEquals(Arrays.asList("Ticker:::CLASS", "Ticker:::CLASS", "Ticker.tick():::ENTER",
				   "Ticker.tick():::EXIT0", "Ticker:::CLASS"), points(dtrace));
	assertTrue(Files.readString(dtrace.toPath()).endsWith("count\n1.0\n0\n"));
    }

    @Test public void simShellWritesDaikonTracesToo() throws Exception {
	String base = new File(dir, "single").getPath();
	// The system property is passed as a JVM option; with it set, SimShell also writes a .spinfo
	// file.
	String out = run("SimShell", new String[] {"-Dtioa.simulator.daikon.doSplit=true"},
			 "-daikon", "-out", base, "3", "Ticker", "examples/timedsim.il");
	assertTrue(out, out.endsWith("No errors\n"));
	// Three steps add one more state record than the paired run's two.
	assertEquals(Arrays.asList("Ticker:::CLASS", "Ticker:::CLASS", "Ticker.tick():::ENTER",
				   "Ticker.tick():::EXIT0", "Ticker:::CLASS", "Ticker:::CLASS"),
		     points(new File(base + ".dtrace")));
	assertTrue(points(new File(base + ".decls")).contains("Ticker.tick():::ENTER"));
	assertTrue(new File(base + ".spinfo").exists());
    }

    @Test public void theEnterRecordOfARandomStepHoldsTheValuesItFires() throws Exception {
	File f = new File(dir, "first.tioa"), base = new File(dir, "first");
	// total(v) is enabled only for v = 0, so the single step must pick 0 among the enumerated
	// values, and its ENTER record must hold that value.
	Files.writeString(f.toPath(), "automaton P\n signature\n  output total(v: Nat)\n transitions\n"
			  + "  output total(v)\n   pre v = 0\n");
	run("SimShell", new String[0], "-daikon", "-out", base.getPath(), "-maxEnum", "4", "1", f.getPath());
	String dtrace = Files.readString(new File(base + ".dtrace").toPath());
	assertTrue(dtrace, dtrace.contains("P.total(v):::ENTER\nv\n0.0\n"));
    }

    @Test public void aCompositeTracesTheTransitionsOfItsComponents() throws Exception {
	String base = new File(dir, "channel").getPath();
	String out = run("SimShell", new String[0], "-daikon", "-out", base, "2", "Channel", "examples/channel.tioa");
	assertTrue(out, out.endsWith("No errors\n"));
	String dtrace = Files.readString(new File(base + ".dtrace").toPath());
	// the second send enters with the value the schedule fires
	assertTrue(dtrace, dtrace.contains("Channel.send(m):::ENTER\nS.next\n1.0\n1\nR.last\n0.0\n1\nm\n1.0\n1\n"));
	// Seven program points in all for two steps of Channel.
	assertEquals(7, points(new File(base + ".dtrace")).size());
    }
}
