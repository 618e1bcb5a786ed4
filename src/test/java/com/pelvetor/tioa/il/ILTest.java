/*
 * Checks the IL parser, its unparser, spec lookups, instance copies and state tables against the
 * example file examples/counter.il. Several tests build variants by string replacement on that
 * file's text, so they rely on exact substrings such as "(assign v1 o1)))))" and "  (invariant".
 * Parse failures are expected as ILParseException with a message naming the cause. The @After
 * method clears the factory after each test, so one installed by one test never reaches the next.
 */
package com.pelvetor.tioa.il;

import static org.junit.Assert.*;
import static com.pelvetor.tioa.util.UtilTest.run;

import com.pelvetor.tioa.il.nodes.Automaton;
import com.pelvetor.tioa.il.nodes.BasicILInstanceFactory;
import com.pelvetor.tioa.il.nodes.BasicState;
import com.pelvetor.tioa.il.nodes.BasicStateTable;
import com.pelvetor.tioa.il.nodes.BasicVariable;
import com.pelvetor.tioa.il.nodes.ILFactory;
import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.il.nodes.Spec;
import com.pelvetor.tioa.il.nodes.StateTable;
import com.pelvetor.tioa.il.nodes.ndr.NDRILFactory;
import com.pelvetor.tioa.il.nodes.ndr.NDRPrimitiveAutomaton;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import org.junit.After;
import org.junit.Test;

public class ILTest {
    /**
     * A relative path, so the tests must run from the project directory.
     */
    static final String COUNTER = "examples/counter.il";

    static String counter() throws Exception {
        // new String(bytes) decodes with the platform's default charset.
        return new String(Files.readAllBytes(Paths.get(COUNTER)));
    }

    static Spec parse(String il) throws Exception {
        return new ILParser(new StringReader(il)).getSpec();
    }


    @After public void plainFactory() {
        // Needed because ndrStatementsAreParsed installs an NDRILFactory and running
        // ILUnparser.main leaves one in place, as the next test asserts.
        ILFactory.setInstance(null);
    }

    @Test public void parserPrintsTheSpecBack() {
        String out = run(() -> ILParser.main(new String[] {COUNTER}));
        // Checks the start, the end and some fragments of the printed spec rather than the whole
        // text.
        assertTrue(out, out.startsWith("(tioa\n ((sorts (s0 Bool ()) (s2 Int () lit))"));
        assertTrue(out, out.contains("(o2 (infix +) ((s2 s2) s2))"));
        assertTrue(out, out.contains("(vars (v0 count s2 (scope 1)) (v1 enabled s0 (scope 1)))"));
        assertTrue(out, out.contains("((actions (a0 internal inc) (a1 output reset))"));
        assertTrue(out, out.contains("((states (v0 (lit s2 0)) (v1 (apply o0)))"));
        assertTrue(out, out.contains("(eff ((assign v0 (lit s2 0)) (assign v1 (apply o1))))"));
        assertTrue(out, out.trim().endsWith("(invariant small Counter (apply o3 v0 (lit s2 11))))"));
    }

    @Test public void unparserGivesTheSameThroughTheNDRFactory() {
        String parsed = run(() -> ILParser.main(new String[] {COUNTER}));
        String unparsed = run(() -> ILUnparser.main(new String[] {COUNTER}));
        // Both mains must print the same text; afterwards the global factory is an NDRILFactory.
        assertEquals(parsed, unparsed);
        assertTrue(ILFactory.getInstance() instanceof NDRILFactory);
    }

    @Test public void undeclaredIdEndsInALookupError() throws Exception {
        try {
            // Renaming the precondition's v1 to v9 makes it refer to an id that was never
            // declared, and the parser wraps the LookupException text in its message.
            parse(counter().replace("(pre v1)", "(pre v9)"));
            fail();
        } catch (ILParseException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(
                    "lookup error while parsing term [com.pelvetor.tioa.il.LookupException: undeclared id: v9]"));
        }
    }

    @Test public void malformedFilesEndInAParseError() throws Exception {
        // Two bad inputs: the file cut at 300 characters, mid-expression, and a spec holding only
        // empty sort, constructor and op sections; "rror" matches both "Error" and "error".
        String[] bad = {counter().substring(0, 300), "(tioa ((sorts) (constructors) (ops)))"};
        for (String il : bad) {
            try {
                parse(il);
                fail(il);
            } catch (ILParseException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("rror"));
            }
        }
    }

    @Test public void sortFlagsStateNamesAndTrajectoriesAreRight() throws Exception {
        String il = counter();
        // a and i mark where the automaton and the invariant begin; the automaton's text is copied
        // as Other with transitions t0 and t1 renamed t2 and t3 so ids stay distinct.
        int a = il.indexOf("  (automaton"), i = il.indexOf("  (invariant");
        String other = il.substring(a, i).replace("Counter", "Other").replace("(t0 ", "(t2 ")
                .replace("(t1 ", "(t3 ");
        String traj = "(assign v1 o1)))))\n     (trajectories (tr0 \"flow\" (evolve (lit s2 0))))";
        // The trajectory goes only into Counter's text, before i, while Other is copied from the
        // untouched file, so Other has none, as the last assertion checks.
        Spec spec = parse(il.substring(0, i).replace("(assign v1 o1)))))", traj) + other
                + il.substring(i));
        Sort bool = spec.getSymbolTable().getSort("s0");
        // s0 is Boolean yet not flagged as a type.
        assertTrue(bool.isBoolean() && !bool.isType());
        assertEquals("Counter", spec.getAutomaton("Counter").getStates().get("v0").getAutName());
        assertEquals("flow", spec.getAutomaton("Counter").getTrajectoryTable().getTrajectory("tr0")
                .getTrajectoryName());
        assertFalse(spec.getAutomaton("Other").getTrajectoryTable().enumTrajectories().hasMoreElements());
    }

    @Test public void ndrStatementsAreParsed() throws Exception {
        // Set before parsing so the parser builds an NDRPrimitiveAutomaton; the cast below needs
        // it.
        ILFactory.setInstance(new NDRILFactory());
        // Replaces the end of Counter's effects with a trajectory and a schedule: a while loop
        // firing t0 and following tr0, then firing t1 and assigning v0 through choose and yield.
        String schedule = "(assign v1 o1)))))\n (trajectories (tr0 \"flow\" (evolve (lit s2 0))))"
                + " (schedule (states (v1 o0)) (do (while v1 ((fire t0) (follow tr0 (lit s2 1))))"
                + " (fire t1) (assign v0 (choose (v0) (det (yield (lit s2 3)))))))";
        // A forward simulation from Counter to itself, put before the invariant, whose entry for
        // t1 fires t1 using v0 set to 5.
        String sim = "(sim forward \"Counter\" \"Counter\" o0 (proof (states (v1 o1)) ()"
                + " ((sim_trans_entry t1 (formals) ((sim_fire t1 (using (v0 (lit s2 5)))))))))\n";
        String il = counter().replace("(assign v1 o1)))))", schedule);
        int i = il.indexOf("  (invariant");
        Spec spec = parse(il.substring(0, i) + sim + il.substring(i));
        NDRPrimitiveAutomaton aut = (NDRPrimitiveAutomaton) spec.getAutomaton("Counter");
        assertTrue(aut.getImplSimulations().get(0).toSValue().toString()
                .contains("((sim_fire t1 (using (v0 (lit s2 5)))))"));
        assertEquals("v1", aut.getNDRStates().get("v1").getId());
        assertEquals("((while v1 ((fire t0) (follow tr0 (lit s2 1)))) (fire t1)"
                + " (assign v0 (choose (v0) (det (yield (lit s2 3))))))",
                aut.getNDRProgram().toSValue().toString());
    }

    @Test public void instancesCopyTheAutomaton() throws Exception {
        Spec spec = parse(counter());
        Automaton aut = spec.getAutomaton("Counter");
        // The copy is a distinct object that prints the same as the parsed automaton.
        Automaton copy = (Automaton) aut.makeInstance(new BasicILInstanceFactory());
        assertNotSame(aut, copy);
        assertEquals(aut.toSValue().toString(), copy.toSValue().toString());
        Operator less = spec.getSymbolTable().getOperator("o3");
        Operator lessCopy = (Operator) less.makeInstance(new BasicILInstanceFactory());
        // The copied operator and its range sort both report scope [0].
        assertEquals("[0]", lessCopy.getScope() + "");
        assertEquals("[0]", lessCopy.getRange().getScope() + "");
    }

    @Test public void aRejectedStateLeavesTheTableAsItWas() throws Exception {
        Sort bool = parse(counter()).getSymbolTable().getSort("s0");
        StateTable states = new BasicStateTable();
        states.put(new BasicState(new BasicVariable("v0", "x", bool, null), null));
        // Each put collides with the stored state, first by reusing id v0 under a new name, then
        // by reusing the name x under new id v1; afterwards the table must still hold only v0
        // named x.
        for (String[] idName : new String[][] {{"v0", "y"}, {"v1", "x"}}) {
            try {
                states.put(new BasicState(new BasicVariable(idName[0], idName[1], bool, null), null));
                fail(idName[0] + " " + idName[1]);
            } catch (NameCollisionException e) { }
        }
        assertEquals("x", states.get("v0").getName());
        assertEquals(1, Collections.list(states.enumerate()).size());
        try { states.get("v1"); fail(); } catch (LookupException e) { }
    }
}
