/*
 * Checker tests that capture printed output through UtilTest.run. The first parses a vocabulary in
 * this JVM and expects checkVocab to reject it. The second runs Main with -p on a spec whose
 * trajectory evolves an array element and which has tasks.
 */
package com.pelvetor.tioa.checker;

import static org.junit.Assert.*;
import static com.pelvetor.tioa.util.UtilTest.run;

import com.pelvetor.tioa.Main;
import com.pelvetor.tioa.parser.parser;
import com.pelvetor.tioa.parser.specs;
import com.pelvetor.tioa.parser.tioaTokenizer;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import org.junit.Test;

public class CheckerTest {

    @Test public void vocabularyReportsUndeclaredTypesAndDuplicateOperators() {
	String out = run(() -> {
	    try {
		new parser(new tioaTokenizer(new StringReader(
		    "vocabulary W1\n types T\n operators\n  h: Foo -> T\n  k: T -> Set[T]\n  k: T -> Set[T]\n"),
		    "W1.tioa")).parse();
	    } catch (Exception e) { throw new RuntimeException(e); }
	    assertFalse(checkVocab.check(specs.getVocabulary("W1")));
	});
	assertTrue(out, out.contains("4:6: undeclared type Foo"));
	assertTrue(out, out.contains("6:3: duplicate operator k"));
    }

    @Test public void mainKeepsTasksAndAllowsEvolvingArrayElements() throws Exception {
	File f = File.createTempFile("tasks", ".tioa");
	f.deleteOnExit();
	Files.writeString(f.toPath(),
	    "automaton TA\n signature\n  internal tick\n states\n  a: Array[Int, Real]\n"
	    + " transitions\n  internal tick\n   eff a[0] := 1\n"
	    + " trajectories\n  trajdef run\n   evolve d(a[1]) = 1\n tasks\n  {tick}\n");
	// Main runs in this JVM, so its printed spec is captured rather than read from a child
	// process.
	String out = run(() -> Main.main(new String[] {"-p", f.getPath()}));
	assertTrue(out, out.contains("d(a[1]) = 1"));
	assertTrue(out, out.contains("tasks"));
	assertTrue(out, out.contains("{tick}"));
    }
}
