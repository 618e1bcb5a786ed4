/*
 * Command-line entry point that runs an implementation automaton paired with a specification
 * automaton through a simulation relation between them. It reads a step limit, the two automaton
 * names and an input file, turns a .tioa file into IL, parses the IL into a Spec, picks the
 * relation that links the two automata, binds each automaton's formals from the shared actuals map
 * and wraps the implementation in a PairedImplAutomaton. A PairedSimulator then drives both, with
 * a PairedStepListener printing output, a PairedSimRunner stepping and watching for errors, and
 * optionally a Daikon listener. Any Exception ends the process with status 1.
 */
package com.pelvetor.tioa.simulator.shell;

import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.il.nodes.ILFactory;
import com.pelvetor.tioa.il.nodes.SimulationRelation;
import com.pelvetor.tioa.il.nodes.Spec;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.simulator.ImplRegistry;
import com.pelvetor.tioa.simulator.daikon.PairedDaikonListener;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.PairedSimulator;
import com.pelvetor.tioa.simulator.impl.BasicImplRegistry;
import com.pelvetor.tioa.simulator.impl.SimImplFactory;
import com.pelvetor.tioa.simulator.nodes.ActualAutInterface;
import com.pelvetor.tioa.simulator.nodes.ActualAutomaton;
import com.pelvetor.tioa.simulator.nodes.PairedImplAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimILFactory;
import com.pelvetor.tioa.simulator.nodes.SimVarRefTerm;
import com.pelvetor.tioa.simulator.nodes.ndr.PairedSpecChoice;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;
import com.pelvetor.tioa.simulator.nodes.ndr.SimSimulationRelation;
import com.pelvetor.tioa.util.IOAProperties;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

  /**
   * Class <code>PairedShell</code> uses PairedSimulator to run a
   * simulation off an IL instance.
   * @see com.pelvetor.tioa.simulator.exec.PairedSimulator
   * 
   */
  
 public class  PairedShell extends SimShell {

  static public void main(String[] args) {

    PairedShell shell = new PairedShell();
    shell.doMain2(args);
  }

  protected PairedShell() {}

  /**
   * Reads its settings from the system properties after doMain has run, so that call must come
   * first.
   */
  protected void doMain2(String[] args) {
    doMain(args); // defined in SimShell
    String inFileName = "";
    try {
      IOAProperties options = new IOAProperties(System.getProperties());
      // Four positional arguments are required, in order: step count, implementation automaton,
      // specification automaton, file name.
      if (options.getInt("tioa.util.shell.numArgs") < 4) {
        printUsage();
        return;
      }
      loadConfigFiles(options);
      List realArgs = options.getList("tioa.util.shell.args");
      // A step count that is not an integer throws NumberFormatException, which the catch below
      // reports as an error.
      int    maxIter   = Integer.valueOf((String)realArgs.get(0)).intValue();
      String implAutId = (String)realArgs.get(1);
      String specAutId = (String)realArgs.get(2);
      inFileName       = (String)realArgs.get(3);
      System.setProperty("tioa.util.shell.fileName", inFileName);
      setOutputOptions(options, inFileName);
      InputStream in;
      // Only the exact extension ".tioa" sends the file through the TIOA parser; any other file is
      // read directly as IL.
      if (getExtension(inFileName).equals(".tioa")) {
        in = ILfromIOA.ilFromIOA(inFileName, options);
      } else {
        in = new FileInputStream(new File(inFileName));
      }
  
      // These three instances are installed before the ILParser is created, so that parsing can
      // use them.
      ILFactory.setInstance(new SimILFactory());
      ImplFactory.setInstance(new SimImplFactory());
      ImplRegistry.setInstance(new BasicImplRegistry());
      ILParser parser = new ILParser(new InputStreamReader(in));
      Spec spec = parser.getSpec();
      SimPrimitiveAutomaton implAut = 
	(SimPrimitiveAutomaton) spec.getAutomaton(implAutId);
      SimPrimitiveAutomaton specAut = 
	(SimPrimitiveAutomaton) spec.getAutomaton(specAutId);
      PairedSpecChoice.install(specAut);
      
      SimulationRelation srel = null;
      for (Enumeration simulations = implAut.enumImplSimulations();
           simulations.hasMoreElements(); ) {
        SimulationRelation candidate = 
	  (SimulationRelation) simulations.nextElement();
        if (debug.isDebugEnabled()) {
          debug.debug("trying simulation: impl = " +
          		  candidate.getImplAutomaton().getName() + 
          		  ", spec = " +
          		  candidate.getSpecAutomaton().getName()
		  );
        }
        // Matching is by object identity against the automaton fetched by name, not by name
        // comparison.
        if (candidate.getSpecAutomaton() == specAut) {
          // The scan does not stop at the first match, so each further match prints its own
          // warning while the first stays chosen.
          if (srel != null) {
    	    System.err.println("warning: more than one matching simulation " +
    			       "relation found: using the first one");
          } else {
    	    srel = candidate;
          }
        }
      }
      // Without a match the method returns quietly; the process is not given an error status.
      if (srel == null) {
        System.err.println("no matching simulation relation found");
        return;
      }

      Vector<Evaluable> specActuals = new Vector<Evaluable>();
      for (int i=0; i < specAut.getFormals().size(); i++) {
        SimVarRefTerm f = (SimVarRefTerm) specAut.getFormals().elementAt(i);
        // Formals are looked up by variable name only, so a name shared by both automata receives
        // the same Evaluable.
        Evaluable actual = (Evaluable) actualsMap.get(f.getRefVariable().getName());
        if (actual == null) {
          // An Error is not an Exception, so this is not caught below and propagates out of main.
          throw new Error("Formal "+f.getRefVariable().getName()+" not initialized");
        } else {
          specActuals.add(actual);
        }
      }

      Vector<Evaluable> implActuals = new Vector<Evaluable>();
      for (int i=0; i < implAut.getFormals().size(); i++) {
        SimVarRefTerm f = (SimVarRefTerm) implAut.getFormals().elementAt(i);
        Evaluable actual = (Evaluable) actualsMap.get(f.getRefVariable().getName());
        if (actual == null) {
          throw new Error("Formal "+f.getRefVariable().getName()+" not initialized");
        } else {
          implActuals.add(actual);
        }
      }


      ActualAutInterface actualSpecAut = specAut.newActualAutomaton(specActuals);
      ActualAutInterface  actualImplAut  = implAut.newActualAutomaton(implActuals);
      PairedImplAutomaton pairedImplAut = new PairedImplAutomaton((ActualAutomaton)actualImplAut,
                                                                  (ActualAutomaton)actualSpecAut,
                                                                  (SimSimulationRelation)srel);
      // The simulator is given the paired implementation, which carries the actual specification
      // and the chosen relation.
      PairedSimulator sim = new PairedSimulator(pairedImplAut, actualSpecAut);
      // The first set flag wins, in the order traces, transitions, state; with none set the
      // default is V2_MODIFIED. Setting both outputTraces and outputState gives V0_TRACES.
      sim.addListener
	(new PairedStepListener(sim, pairedImplAut, actualSpecAut,
	 options.getFlag("tioa.util.shell.outputTraces") ? StepListener.V0_TRACES :
	 options.getFlag("tioa.util.shell.outputTransitions") ? StepListener.V1_TRANSITIONS :
	 options.getFlag("tioa.util.shell.outputState") ? StepListener.V3_STATE :
	 StepListener.V2_MODIFIED
	));
      // The runner is also added as a listener so that it sees invariant failures and error events
      // raised while it steps.
      PairedSimRunner runner = 
	new PairedSimRunner(pairedImplAut, actualSpecAut, sim, maxIter);
      sim.addListener(runner);
      //Initialize Java properties:
      System.setProperties(options);
      // The Daikon listener is added only after the system properties have been replaced by the
      // options just above.
      if (options.getFlag("tioa.util.shell.daikon")) {
        PairedDaikonListener dl =
	  new PairedDaikonListener(sim, spec.getSymbolTable());
        if (options.getFlag("tioa.util.shell.daikonIgnoreFirst")) {
          dl.getProperties().setFlag("tioa.simulator.daikon."+"ignoreFirst",
                                     true);
        }
        sim.addListener(dl);
      }
      // Must precede run: a failed initialization leaves canContinue false and run then performs
      // no steps.
      runner.initialize();
      runner.run();
    } catch (Exception e) {
      // inFileName is still empty if the failure happens before the fourth argument is read.
      printError(e, inFileName);
      System.exit(1);
    }
  }

 /**
  * Print the usage message.
  */
  protected void printUsage() {
    // Printed when fewer than four positional arguments are given.
    System.err.println
      ("usage: java PairedShell [flags] <numSteps> <implAut> <specAut> <IL filename>");
    System.err.println
      ("flags:");
    System.err.println
      (getUsageLong());
  }
  /**
   * Package-visible because PairedSimRunner logs through this category.
   */
  static final IOACategory debug = IOACategory.getInstance(PairedShell.class.getName());
  }
