/*
 * End-to-end tests that run the front end in a child JVM and check its combined output and exit
 * code. run starts java with the current java.home and class path, merges stderr into stdout, and
 * returns the output and the exit code as strings. tioa runs Main, and spec writes text to a
 * temporary .tioa file. assertChecks expects exit 0 and the finished message; assertFails expects
 * exit 1, a given message and the abort line. Many tests write a run's printed spec (-p) or IL
 * (-il) to a file and read it back through another run or parser.
 */
package com.pelvetor.tioa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.il.nodes.ActualAction;
import com.pelvetor.tioa.il.nodes.PrimitiveAutomaton;
import com.pelvetor.tioa.il.nodes.Task;
import com.pelvetor.tioa.il.nodes.Value;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * Runs the front end on the example specs. Main keeps its units in static fields and exits on
 * errors, so each run gets a JVM of its own.
 */
public class MainTest {

    /** Output (stdout and stderr) of a run, then its exit code. */
    private static String[] run(String mainClass, String... args) throws Exception {
        // The child uses the test JVM's own java binary and class path, so it sees the same
        // compiled classes.
        List<String> cmd = new ArrayList<String>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), mainClass));
        cmd.addAll(Arrays.asList(args));
        // Merging stderr into stdout puts error messages into the captured output that the
        // assertions search.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read until the child closes the stream, and only then does the test wait
        // for the exit code.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new String[] { out, String.valueOf(p.waitFor()) };
    }

    private static String[] tioa(String... args) throws Exception {
        return run("com.pelvetor.tioa.Main", args);
    }

    private static File spec(String text) throws IOException {
        // deleteOnExit removes the file when the test JVM ends, so it is still there for the child
        // runs that read it.
        File f = File.createTempFile("spec", ".tioa");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static void assertChecks(String[] r) {
        // The output is the failure message, so a wrong exit code shows what the run printed.
        assertEquals(r[0], "0", r[1]);
        assertTrue(r[0], r[0].contains("Finished checking specifications"));
    }

    private static void assertFails(String[] r, String message) {
        assertEquals(r[0], "1", r[1]);
        assertTrue(r[0], r[0].contains(message));
        assertTrue(r[0], r[0].contains("Abort: error in specifications"));
    }

    @Test
    public void checksTheExamples() throws Exception {
        assertChecks(tioa("examples/counter.tioa"));
        assertChecks(tioa("examples/channel.tioa"));
        assertChecks(tioa("examples/simulation.tioa"));
    }

    @Test
    public void checksBuiltInTypesTuplesAndEnumerations() throws Exception {
        assertChecks(tioa("examples/types.tioa"));
    }

    @Test
    public void reportsTypeErrorWithItsPlace() throws Exception {
        assertFails(tioa("examples/typeerror.tioa"), "examples/typeerror.tioa:10");
    }

    @Test
    public void reportsSyntaxErrorWithItsPlace() throws Exception {
        File f = spec("automaton A\n  signature\n    input a(x Int)\n");
        assertFails(tioa(f.getPath()), f.getPath() + ":3:15: syntax error");
    }

    @Test
    public void prettyprintedSpecChecksAgain() throws Exception {
        // Round trip: the spec printed with -p is written to a file and must check again.
        for (String name : new String[] { "counter", "channel" }) {
            String[] r = tioa("-p", "examples/" + name + ".tioa");
            assertEquals(r[0], "0", r[1]);
            assertChecks(tioa(spec(r[0]).getPath()));
        }
        // Also covers an effect that assigns a choose expression.
        String[] r = tioa("-p", spec("automaton Q\n  signature\n    internal go\n  states\n    x: Nat := 0\n"
            + "  transitions\n    internal go\n      eff x := choose n\n").getPath());
        assertEquals(r[0], "0", r[1]);
        assertChecks(tioa(spec(r[0]).getPath()));
    }

    @Test
    public void intermediateLanguageReadsBack() throws Exception {
        // -il writes the intermediate language to stdout; ILParser must read it back and mention
        // the automaton Counter.
        String[] r = tioa("-il", "examples/counter.tioa");
        assertEquals(r[0], "0", r[1]);
        File il = spec(r[0]);
        String[] back = run("com.pelvetor.tioa.il.ILParser", il.getPath());
        assertEquals(back[0], "0", back[1]);
        assertTrue(back[0], back[0].contains("Counter"));
    }

    @Test
    public void intermediateLanguageWithoutNumbersReadsBack() throws Exception {
        // The spec's only state is a Bool, and its initial value and effect use no numerals.
        String[] r = tioa("-il", spec("automaton F\n signature\n  internal flip\n states\n  on: Bool := false\n"
            + " transitions\n  internal flip\n   eff on := ~on\n").getPath());
        assertEquals(r[0], "0", r[1]);
        String[] back = run("com.pelvetor.tioa.il.ILParser", spec(r[0]).getPath());
        assertTrue(back[0], back[0].contains("Parsing...done"));
    }

    @Test
    public void intermediateLanguageOfTasksReadsBack() throws Exception {
        // The first task holds inc and send(j) with a where clause; the second has a for clause
        // with its own where. The IL is parsed in this JVM so that the nodes can be inspected.
        String[] r = tioa("-il", spec("automaton TK\n signature\n  internal inc\n  output send(i: Int)\n"
            + " states\n  n: Int := 0\n transitions\n  internal inc\n  output send(i)\n"
            + " tasks\n  {inc, send(j) where j < 5};\n  {send(i)} for i: Int where i > 0\n").getPath());
        assertEquals(r[0], "0", r[1]);
        Vector<Task> tasks = ((PrimitiveAutomaton) new ILParser(new StringReader(r[0])).getSpec()
            .getAutomaton("TK")).getTasks();
        // Index 1 is the second action of the first task, send(j).
        ActualAction send = (ActualAction) tasks.get(0).getActions().getActions().get(1);
        assertEquals("send", send.getAction().getName());
        assertEquals(1, send.getActuals().size());
        assertNotNull(send.getWhere());
        // The second task's for clause keeps its where predicate.
        assertNotNull(tasks.get(1).getForClause().getWherePred());
        // j takes the sort of send's formal, not the smaller Nat
        assertEquals("Int", ((Value) send.getActuals().get(0)).getSort().getTypeAsIdentifier());
    }

    @Test
    public void tasksPrintTheirForClauseApart() throws Exception {
        // The for clause must print after the braces, not inside them.
        String[] r = tioa("-p", spec("automaton TF\n signature\n  output send(i: Int)\n"
            + " transitions\n  output send(i)\n tasks\n  {send(i)} for i: Int\n").getPath());
        assertTrue(r[0], r[0].contains("{send(i)} for i: Int"));
    }

    @Test
    public void automatonWithoutStatesChecksAndPrintsBack() throws Exception {
        // The automaton has no states section.
        String[] r = tioa("-p", spec("automaton B\n signature\n  output beep\n transitions\n  output beep\n")
            .getPath());
        assertEquals(r[0], "0", r[1]);
        assertChecks(tioa(spec(r[0]).getPath()));
    }

    @Test
    public void trajectoryProofEntryDeclaresItsDuration() throws Exception {
        assertChecks(tioa("examples/timedsim.tioa"));
        String text = Files.readString(new File("examples/timedsim.tioa").toPath());
        // The same proof with a sort on the duration variable must check as well.
        assertChecks(tioa(spec(text.replace("duration d do", "duration d: Real do")).getPath()));
    }

    @Test
    public void proofFiresAChoiceUsingAProofStateAndReadsBack() throws Exception {
        String[] r = tioa("-il", "examples/choosesim.tioa");
        assertEquals(r[0], "0", r[1]);
        // read back with the proof, as the simulator reads it
        String[] back = run("com.pelvetor.tioa.il.ILUnparser", spec(r[0]).getPath());
        assertEquals(back[0], "0", back[1]);
        assertTrue(back[0], back[0].contains("(sim_fire t1 (using"));
    }

    @Test
    public void unparserPrintsTheSchedules() throws Exception {
        // Timer's schedule is a primitive's, Channel's a composite's
        String[][] cases = { { "timers", "(schedule (states) (do (while" }, { "channel", "(schedule (states (v" } };
        // Each case pairs an example file with an expected fragment. Runs of whitespace are
        // collapsed to one space, so the fragment matches however the unparser breaks and indents
        // its lines.
        for (String[] c : cases) {
            String il = spec(tioa("-il", "examples/" + c[0] + ".tioa")[0]).getPath();
            String back = run("com.pelvetor.tioa.il.ILUnparser", il)[0].replaceAll("\\s+", " ");
            assertTrue(back, back.contains(c[1]));
        }
    }

    @Test
    public void hiddenStatementGoesToTheIntermediateLanguage() throws Exception {
        // The composite Q hides its component's go(k).
        String[] r = tioa("-il", spec("automaton P\n signature\n  output go(k: Nat)\n transitions\n  output go(k)\n"
            + "automaton Q\n components\n  A: P\n hidden go(k)\n").getPath());
        assertEquals(r[0], "0", r[1]);
        assertTrue(r[0], r[0].contains("(hidden (a0 (actuals v"));
        String[] back = run("com.pelvetor.tioa.il.ILParser", spec(r[0]).getPath());
        assertEquals(back[0], "0", back[1]);
    }

    @Test
    public void searchPathAndReferencedUnits() throws Exception {
        // Without -path the reference to Clock cannot be found and the check fails. With
        // examples/lib on the path it checks, and -p prints Clock's definition only when -r is
        // also given.
        assertFails(tioa("examples/clocked.tioa"), "Clock");
        assertChecks(tioa("-path", "examples/lib", "examples/clocked.tioa"));
        String[] r = tioa("-path", "examples/lib", "-p", "examples/clocked.tioa");
        assertFalse(r[0], r[0].contains("automaton Clock\n"));
        r = tioa("-path", "examples/lib", "-p", "-r", "examples/clocked.tioa");
        assertTrue(r[0], r[0].contains("automaton Clock\n"));
    }

    @Test
    public void checkerRules() throws Exception {
        // head is an automaton with a single transition, left open so that each case can append a
        // clause.
        String head = "automaton A\n  signature\n    internal step\n  states\n    n: Int := 0\n"
            + "  transitions\n    internal step\n";
        // undeclared names
        assertFails(tioa(spec(head + "      eff n := m\n").getPath()), "undeclared");
        // operators of one level need parentheses to mix, those of different levels do not
        assertFails(tioa(spec(head + "      pre n + 1 <= 2\n").getPath()), "need parentheses");
        // /\ and \/ share a level, so mixing them without parentheses fails, while the
        // parenthesized form below checks.
        assertFails(tioa(spec(head + "      pre n > 0 /\\ n < 5 \\/ n = 7\n").getPath()),
                    "need parentheses");
        assertChecks(tioa(spec(head + "      pre n > 0 /\\ (n < 5 \\/ n = 7)\n").getPath()));
        // duplicate declarations
        assertFails(tioa(spec(head + head).getPath()), "duplicate automaton definition for A");
        assertFails(tioa(spec("vocabulary V\n  types C = enumeration of a, b, a\n").getPath()),
                    "duplicate element");
        // Nat arithmetic kept in an Int or a Real, and AugmentedReal arithmetic, are not ambiguous
        assertChecks(tioa(spec(head.replace("Int := 0", "Int, r: Real, e: AugmentedReal, c: Nat")
            + "      eff n := c + c; r := 1 + 2; n := abs(n); e := e - 1; r := r ** c\n").getPath()));
        // an automaton that composes itself, and a compound type that nothing declares
        assertFails(tioa(spec(head + "      eff n := 1\nautomaton B\n  components\n    C: A;\n    D: B\n")
            .getPath()), "reference to automaton within");
        // Adds a state s of type Foo[Nat], which nothing declares.
        assertFails(tioa(spec(head.replace("Int := 0", "Int := 0,\n    s: Foo[Nat]") + "      eff n := 1\n")
            .getPath()), "undeclared type Foo[Nat]");
    }
}
