/*
 * Runs SimShell in a child JVM through SimShellTest's helpers on composite automata: outputs of
 * one component firing inputs of others, component selection policies, schedules, and trajectories
 * advancing time together. The temporary directory, config and exit field belong to SimShellTest,
 * so files() must run SimShellTest.files() before writing pair.tioa into that directory. Results
 * are checked as exact traces or as fragments of the printed output.
 */
package com.pelvetor.tioa.simulator;

import static com.pelvetor.tioa.simulator.SimShellTest.*;
import static org.junit.Assert.*;

import java.io.File;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs SimShell on composite automata, schedules and trajectories, as SimShellTest does. */
public class CompositeTest {
    /**
     * Spec holding Sender and Receiver plus two composites: Pair, whose schedule fires send, and
     * Idle, whose schedule never fires.
     */
    static File pair;

    @BeforeClass public static void files() throws Exception {
	SimShellTest.files();
	// Sender's next starts at 2 and Pair's schedule fires send(i) from i = 2, so each fired send
	// meets the precondition m = next.
	pair = file("pair.tioa", "automaton Sender\n signature output send(m: Int)\n"
		    + " states next: Int := choose n det do yield 2 od\n"
		    + " transitions output send(m) pre m = next eff next := next + 1\n"
		    + "automaton Receiver\n signature input send(m: Int)\n states last: Int := 0\n"
		    + " transitions input send(m) eff last := m\n"
		    + "automaton Pair\n components S: Sender; R: Receiver\n"
		    + " schedule states i: Int := 2 do while true do fire output send(i) in S; i := i + 1 od od\n"
		    + "automaton Idle\n components S: Sender; R: Receiver\n"
		    + " schedule states i: Int := 0 do while true do i := i + 1 od od\n");
    }

    static String relay(String... flags) throws Exception {
	// The caller's flags go before -outputTrans 20, so every call prints step lines for 20 steps
	// of Relay under seed 3 and runs are comparable.
	String[] args = concat(flags, new String[] {"-outputTrans", "20", "Relay", "examples/relay.tioa"});
	return sim(concat(new String[] {"-rseed", "3"}, args));
    }

    @Test public void outputsFireTheInputsOfOtherComponentsInTurn() throws Exception {
	// Six steps with full state: initialization lists every component's variables, then P's output
	// put fires D's input put in the same step.
	String out = sim("-rseed", "3", "6", "Relay", "examples/relay.tioa");
	assertTrue(out, out.startsWith("Initialization\n       P.next -> 0.0\n       D.last -> 0.0\n"
				       + "       D.fresh -> false\n       Q.shown -> 0.0\n       R.shown -> 0.0\n"
				       + "1:   output transition P.put(0.0) --- Connected to :\n"
				       + "     input transition D.put(0.0)\n       P.next -> 1.0\n"));
	// the printers Q and R are copies of one automaton, each with its own state
	assertTrue(out, out.contains("output transition D.show(2.0) --- Connected to :\n     input transition Q.show(2.0)\n"
				     + "     input transition R.show(2.0)\n       D.fresh -> false\n       Q.shown -> 1.0\n"
				     + "       R.shown -> 1.0\n"));
	assertTrue(out, out.endsWith("No errors\n"));
    }

    @Test public void selectionPoliciesPickOtherComponentsRepeatably() throws Exception {
	// Each policy must give a different run from the others, while repeating a policy with the
	// same seed must reproduce its output exactly.
	String uniform = relay(), random = relay("-randComp"), weighted = relay("-weightComp", "examples/weights.txt");
	assertNotEquals(uniform, random);
	assertNotEquals(uniform, weighted);
	assertNotEquals(random, weighted);
	assertEquals(random, relay("-randComp"));
	assertEquals(weighted, relay("-weightComp", "examples/weights.txt"));
    }

    @Test public void weightsPickOnlyComponentsWithAWeight() throws Exception {
	// Q is last with weight 0, so its clear never runs
	String out = relay("-weightComp", file("w.txt", "P = 1\nD = 1\nQ = 0\n").getPath());
	// "20:  " shows the run reached its twentieth step.
	assertTrue(out, out.contains("20:  ") && !out.contains("Q.clear"));
	// With weight 1, Q gets picked and Q.clear appears.
	assertTrue(relay("-weightComp", file("w.txt", "P = 1\nD = 1\nQ = 1\n").getPath()).contains("Q.clear"));
	// once P, the only weighted component, has no step, the run ends
	assertTrue(relay("-maxEnum", "3", "-weightComp", file("w.txt", "P = 1\n").getPath()).endsWith("No more steps\nNo errors\n"));
    }

    @Test public void malformedWeightsEndInTheirMessages() throws Exception {
	// A line without = is reported with its text and the run halts; a missing number and an
	// unknown component have messages of their own.
	assertEquals("Weight File Error: Illegal line in weights file : P 1\nHalting.\n",
		     relay("-weightComp", file("w.txt", "P 1\n").getPath()));
	assertTrue(relay("-weightComp", file("w.txt", "P =\n").getPath()).startsWith("Weight File Error: Weight must be integer : P ="));
	assertTrue(relay("-weightComp", file("w.txt", "Z = 1\n").getPath()).contains("Illegal Component Specified in Weigh File : Z"));
	// exit holds the status of the last run only, the unknown-component case.
	assertEquals(1, exit);
    }

    @Test public void aComponentWithoutStepsLeavesTheOthersRunning() throws Exception {
	// P can put only 0, 1 and 2; D's inputs then come on their own
	String out = relay("-maxEnum", "3");
	// The run must also reach step 20 without the "No more steps" ending that the weighted run
	// gives.
	assertTrue(out, out.contains("output transition P.put(2.0)") && out.contains("\n20:  ")
		   && !out.contains("No more steps"));
    }

    @Test public void aScheduleFiresTheStepsItNames() throws Exception {
	// Pair fires send(2) then send(3), and each step updates both S.next and R.last.
	String out = sim("2", "Pair", pair.getPath());
	assertEquals("Initialization\n       S.next -> 2.0\n       R.last -> 0.0\n"
		     + "1:   output transition S.send(2.0) --- Connected to :\n     input transition R.send(2.0)\n"
		     + "       S.next -> 3.0\n       R.last -> 2.0\n"
		     + "2:   output transition S.send(3.0) --- Connected to :\n     input transition R.send(3.0)\n"
		     + "       S.next -> 4.0\n       R.last -> 3.0\nNo errors\n", out);
	// -ndrSteps 9 ends Idle's schedule after 9 steps without firing, with exit status 1.
	out = sim("-ndrSteps", "9", "2", "Idle", pair.getPath());
	assertTrue(out, out.contains("Schedule of Idle ran 9 steps without firing") && exit == 1);
    }

    @Test public void trajectoriesAdvanceTimeTogetherUntilTheyStop() throws Exception {
	// F (period 1) asks for 2 units and S (period 3) for 6; their stop conditions cut them at 1 and 3
	String out = sim("7", "Timers", "examples/timers.tioa");
	assertTrue(out, out.contains("\n1:   trajectory S.run for 1.0 unit\n       S.now -> 1.0\n"
				     + "     trajectory F.run for 1.0 unit\n       F.now -> 1.0\n"
				     + "2:   internal transition F.tick\n"));
	assertTrue(out, out.contains("       S.now -> 3.0\n     trajectory F.run for 1.0 unit\n       F.now -> 1.0\n"
				     + "6:   internal transition F.tick\n       F.now -> 0.0\n       F.ticks -> 3.0\n"
				     + "7:   internal transition S.tick\n"));
    }

    @Test public void aStopConditionCutsAWholeDurationAtAFraction() throws Exception {
	// temp rises by 2 per unit from 10, so the stop condition at 13 ends the trajectory after 1.5
	// units, short of the 3 units asked for; temp then reads 13.0 and off fires at step 2.
	File heater = file("heater.tioa", "automaton Heater\n signature internal off\n states temp: Real := 10\n"
			   + " transitions internal off pre temp >= 13 eff temp := 10\n"
			   + " trajectories trajdef heat stop when temp >= 13 evolve d(temp) = 2\n"
			   + " schedule do while true do follow heat duration 3; fire internal off od od\n");
	String out = sim("2", heater.getPath());
	assertTrue(out, out.matches("(?s).*\n1:   trajectory heat for 1\\.[49]\\d* units\n       temp -> 13.0\n"
				    + "2:   internal transition off\n.*No errors\n"));
    }
}
