/*
 * Runs one simulation from the command line. doMain2 hands the arguments to the base shell, then
 * reads the step count, an optional automaton name and the spec file. It parses the spec into IL,
 * binds each formal parameter of the chosen automaton to a value from actualsMap, and hands a
 * Simulator with its listeners to a SimRunner. actualsMap is filled only by doStandardOptions from
 * the -formals file, so it must run before formals are bound. Setup or run failures go to
 * printError, which exits with status 1.
 */
package com.pelvetor.tioa.simulator.shell;

import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.il.nodes.ILFactory;
import com.pelvetor.tioa.il.nodes.Spec;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.runtime.adt.ADT;
import com.pelvetor.tioa.runtime.adt.NatSort;
import com.pelvetor.tioa.runtime.adt.NonDet;
import com.pelvetor.tioa.simulator.ImplRegistry;
import com.pelvetor.tioa.simulator.daikon.DaikonListener;
import com.pelvetor.tioa.simulator.exceptions.CannotSimulateException;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.Simulator;
import com.pelvetor.tioa.simulator.impl.BasicImplRegistry;
import com.pelvetor.tioa.simulator.impl.SimImplFactory;
import com.pelvetor.tioa.simulator.nodes.ActualAutInterface;
import com.pelvetor.tioa.simulator.nodes.ActualCompositeAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimILFactory;
import com.pelvetor.tioa.simulator.nodes.SimVarRefTerm;
import com.pelvetor.tioa.simulator.nodes.ndr.SimNDRFire;
import com.pelvetor.tioa.util.Assert;
import com.pelvetor.tioa.util.IOAProperties;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SParseException;
import com.pelvetor.tioa.util.sexp.SParser;
import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;
import com.pelvetor.tioa.util.sexp.SValueException;
import com.pelvetor.tioa.util.shell.MainArgParser;
import com.pelvetor.tioa.util.shell.Shell;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The SimShell is a high level utility for running a simulation based on
 * a spec file and initializing the simulation with values set by a formals
 * file.
 *
 *
 * A shell for simulations.
 * @see com.pelvetor.tioa.util.shell.Shell
 *
 */
public class SimShell extends Shell {
	/**
	 * Maps a formal parameter name to the constant value built from the formals file; a name
	 * listed twice keeps its last value because put replaces the earlier one.
	 */
	protected HashMap<String, Evaluable> actualsMap = new HashMap<String, Evaluable>();

	/**
	 * Protected, so only main and subclasses create a shell.
	 */
	protected SimShell() { }

	public static void main(String[] args) {
		SimShell shell = new SimShell();

		shell.doMain2(args);

	}

	/**
	 * Positional arguments are either "steps file" or "steps automaton file"; for example "50
	 * foo.il" gives maxIter 50, inFile foo.il and an empty autId to be guessed later.
	 */
	protected void doMain2(String[] args) {
		doMain(args);
		int maxIter = 0;
		String stepsNum = "";
		String inFile = "";
		String autId = "";


		try {
			IOAProperties options = new IOAProperties(System.getProperties());

			cat.debug(options);
			// Only two or three positional arguments are accepted; any other count prints usage
			// and returns without simulating.
			if ((options.getInt("tioa.util.shell.numArgs") < 2) ||
				(options.getInt("tioa.util.shell.numArgs") > 3)) {
				// Print usage info and exit
				printUsage();
			    return;
			}

			// Get config files & sets location of ADT class files
			loadConfigFiles(options);

			// Set guessingAutName property
			options.setFlag("tioa.util.shell.guessingAutName",
							(options.getInt("tioa.util.shell.numArgs") == 2));

			// Read in args
			List realArgs = options.getList("tioa.util.shell.args");
			// The first positional argument is the step count; a non-numeric value makes parseInt
			// throw NumberFormatException, which reaches printError and exits with status 1.
			stepsNum = (String)realArgs.get(0);
			maxIter = Integer.parseInt(stepsNum);

			// Set up factories
			ILFactory.setInstance(new SimILFactory());
			// The Sim factories and registry are installed before parsing, so the parser builds
			// Sim node types; the later casts to SimAutomaton and SimVarRefTerm rely on this
			// order.
			ImplFactory.setInstance(new SimImplFactory());
			ImplRegistry.setInstance(new BasicImplRegistry());

			// With two arguments the file is the second one; with three, the automaton name sits
			// between the count and the file.
			if (options.getFlag("tioa.util.shell.guessingAutName")) {
				inFile = (String) realArgs.get(1);
				autId = "";
			}
			else {
				inFile = (String) realArgs.get(2);
				autId = (String) realArgs.get(1);
			}
			// Output names are derived from inFile here, including the Daikon file names that this
			// class's setOutputOptions fills in from the base output name.
			setOutputOptions(options, inFile);
			cat.debug(options);
			options.setProperty("tioa.util.shell.fileName", inFile);

			// Read in spec file, translating it first if it is a TIOA file
			InputStream in = null;
			// Only the exact extension ".tioa" is translated to IL first; any other file is read
			// directly as IL.
			if (getExtension(inFile).equals(".tioa")) {
				in = ILfromIOA.ilFromIOA(inFile, options);
			}
			else {
				in = new FileInputStream(new File(inFile));
			}

			ILParser parser = new ILParser(new InputStreamReader(in));
			Spec spec = parser.getSpec();

			// If debugging, can print out the IL and quit here
			if (options.getFlag("tioa.util.shell.debugIL")) {
				// With the debugIL flag, the parsed spec is printed as an S-expression and the
				// process exits with status 0 before any simulation starts.
				cat.debug("Printing out IL for debugging");
				PrintWriter pw = new PrintWriter(System.out);
				iprinter ip = new iprinter(pw);
				spec.toSValue().print(ip);
				ip.flush();
				pw.flush();
				System.out.println("\n\n");
				System.exit(0);
			}


			SimAutomaton aut;
			if (options.getFlag("tioa.util.shell.guessingAutName")) {
				// Guessing works only when the spec holds exactly one automaton; otherwise a
				// message is printed and doMain2 returns without simulating.
				if (spec.nAutomata() != 1) {
					System.err.println("More than one automaton detected.  Please specify one to simulate.");
					return;
				}
				Enumeration enum1 = spec.enumAutomata();
				aut = (SimAutomaton)enum1.nextElement();
				autId = aut.getName();
			}
			else {
				// An explicit name skips the count check, so a spec with several automata needs
				// the three-argument form.
				aut = (SimAutomaton) spec.getAutomaton(autId);
			}

			// Formals are looked up by variable name in declaration order, so actuals lines up
			// position by position with getFormals(). The Error thrown for a missing entry is not
			// an Exception, so it bypasses the catch and printError below.
			Vector<Evaluable> actuals = new Vector<Evaluable>();
			for (int i = 0; i<aut.getFormals().size(); i++) {
				SimVarRefTerm f = (SimVarRefTerm)aut.getFormals().elementAt(i);
				Evaluable e = (Evaluable)actualsMap.get(f.getRefVariable().getName());
				if (e == null) {
					throw new Error("Formal "+f.getRefVariable().getName() +
									" not initialized");
				}
				actuals.add(e);
			}


			// The automaton is instantiated with the bound actuals, and the instance reports
			// whether it is a composition.
			ActualAutInterface actAut = aut.newActualAutomaton(actuals);

			// The step listener built next picks its verbosity by precedence: outputTraces wins
			// over outputTransitions, which wins over outputState; with none of them set,
			// V2_MODIFIED is used.
			Simulator sim = new Simulator(actAut);

			// Verbosity of step output is chosen from the output flags
			StepListener sl = new StepListener(sim,
											   (options.getFlag("tioa.util.shell.outputTraces") ?
												StepListener.V0_TRACES :
											   (options.getFlag("tioa.util.shell.outputTransitions") ?
												StepListener.V1_TRANSITIONS:
											   (options.getFlag("tioa.util.shell.outputState") ?
												StepListener.V3_STATE :
												StepListener.V2_MODIFIED))));


			// The listener is switched to composite mode only when the instance is a composition.
			if (actAut.isComposite()) {
				sl.setComposite();
			}

			sim.addListener(sl);

			// System properties are replaced with the parsed options before the runner starts, so
			// code reading System properties during the run sees the shell's flags.
			System.setProperties(options);

			// maxIter from the first argument bounds the run; the runner is registered as a
			// listener, as the step printer is, and the Daikon listener is added only under
			// -daikon.
			SimRunner runner = new SimRunner(sim, maxIter);
			sim.addListener(runner);
			if (options.getFlag("tioa.util.shell.daikon")) {
				sim.addListener(new DaikonListener(sim, spec.getSymbolTable()));
			}

			runner.initialize();
			runner.run();

		}
		catch (Exception e) {
			// printError ends in System.exit(1) on each of its paths.
			printError(e, inFile);
			System.exit(1);
		}

	}

	/** Opens the -config files into configFiles, for the ADT registry to read. */
	protected void loadConfigFiles(IOAProperties options) {
		// Each -config path is opened into the shared static configFiles list; the first path that
		// cannot be opened ends the process with status 1.
		List configList = options.getList("tioa.util.shell.configFile");
		Iterator configI = configList.iterator();
		while (configI.hasNext()) {
			String configFile = (String) configI.next();
			try {
				File file = new File(configFile);
				// FileNotFoundException is a subclass of IOException, so a missing path lands in
				// the catch below.
				FileInputStream fis = new FileInputStream(file);
				configFiles.add(fis);
			} catch (IOException e) {
				printError(e, configFile);
				System.exit(1);
			}
		}
	}

	/**
	 * Printed to standard error, followed by the long flag descriptions from the base shell.
	 */
	protected void printUsage() {
		System.err.println("usage: java SimShell [flags] <# steps>" +
						   " [<automaton name>] <IL filename> ");
		System.err.println("flags:");
		System.err.println(getUsageLong());
	}

	/**
	 * Rethrows the exception so the catch clauses can choose a report by its runtime type:
	 * CannotSimulateException first, then SimException by its piggybacked cause, then any other
	 * Exception through the base shell.
	 */
	protected void printError(Exception exceptionToHandle, String inFile) {
		try {
			throw exceptionToHandle;
		}
		catch (CannotSimulateException cse) {
			System.err.println("Unable to simulate: " + cse.getMessage());
			System.exit(1);
		}
		catch (SimException se) {
			// An InvocationTargetException piggyback is unwrapped to its target, whose message and
			// stack trace are printed.
			Throwable f = se.getPiggyback();
			if (f instanceof InvocationTargetException) {
				InvocationTargetException ite = (InvocationTargetException) f;

				Throwable e = ite.getTargetException();

				if (e instanceof NullPointerException) {
					String msg = "Null Pointer Exception thrown by an ADT";
					msg += " -- this probably means the Simulator tried to use a ";
					msg += "variable without first assigning a value to it.";
				}
				String msg = e.getMessage();
				System.err.println("Error: " + msg);
				e.printStackTrace(System.err);

				System.err.println("Halting execution.");
				System.err.println("");
				System.err.println("");
				if (cat.isDebugEnabled()) {
					System.err.println("Detailed reason: ");
					e.printStackTrace();
				}
				cat.debug("SimException:", (SimException)se);
				System.exit(1);

			}
			else if (f instanceof IllegalArgumentException ||
					 f instanceof NoSuchMethodException) {

				// For IllegalArgumentException or NoSuchMethodException, only the SimException's
				// own message is shown; the stack trace appears only with debug logging enabled.
				System.err.println("Error: " + se.getMessage());

				System.err.println("Halting execution.");
				System.err.println("");
				System.err.println("");
				if (cat.isDebugEnabled()) {
					System.err.println("Detailed reason: ");
					se.printStackTrace();
				}
				cat.debug("SimException:", (SimException)se);
				System.exit(1);

			}
			// Any other piggyback, or none at all, falls through to this generic report, and a
			// non-null piggyback is also logged at error level.
			System.err.println("Error:" + se);
			System.err.println("Halting execution.");
			System.err.println("");
			System.err.println("");
			if (cat.isDebugEnabled()) {
				System.err.println("Detailed reason: ");
				se.printStackTrace();
			}
			if (f != null) {
				cat.error("piggyback: ", f);
			}
			System.exit(1);

		}
		catch (Exception e) {
			// Exceptions other than SimException use the base shell's report.
			super.printError(e, inFile);
			System.exit(1);

			}

	}

	/**
	 * Adds the simulator's flags to the base shell's; each binds a command-line switch to a
	 * property key, so "-rseed 7" sets tioa.util.shell.rseed to 7 for doStandardOptions to read.
	 */
	protected void setDefaultOptions(IOAProperties options) {
		super.setDefaultOptions(options);
		addParserFlag("tioa.util.shell.outputTraces", "-outputTraces", MainArgParser.BOOLEAN,
					  "Show only external transitions during execution");
		addParserFlag("tioa.util.shell.outputTransitions", "-outputTrans", MainArgParser.BOOLEAN,
					  "Show only transitions during execution");
		addParserFlag("tioa.util.shell.outputState", "-outputState", MainArgParser.BOOLEAN,
					  "Show all state variables during execution");
		addParserFlag("tioa.util.shell.rseed", "-rseed", MainArgParser.INT,
					  "Set randomizer seed for regression resting");
		addParserFlag("tioa.util.shell.maxEnum", "-maxEnum", MainArgParser.INT,
					  "Highest value to include when enumerating infinite sets");
		addParserFlag("tioa.util.shell.ndrSteps", "-ndrSteps", MainArgParser.INT,
					  "Max number of steps to run NDR program without returning a fire statement");

		addParserFlag("tioa.util.shell.randComp", "-randComp", MainArgParser.BOOLEAN,
					  "Resolve high level nondeterminism randomly (composite simulations)");
		addParserFlag("tioa.util.shell.weightComp", "-weightComp", MainArgParser.STRING,
					  "File with weights for weighted high level NDR");

		addParserFlag("tioa.util.shell.formals", "-formals", MainArgParser.STRING,
					  "File with formal parameter initial values");
		// STRINGS allows several -config paths, which loadConfigFiles reads as a list.
		addParserFlag("tioa.util.shell.configFile", "-config", MainArgParser.STRINGS,
					  "Use the given configuration file(s) for runtime class location");
	}


	/**
	 * Copies parsed flags into static simulator settings and loads the weights and formals files.
	 * An Error thrown here prints only its message, to standard output, and exits with status 1.
	 */
	protected void doStandardOptions(IOAProperties options)
	{
		super.doStandardOptions(options);

		try {
			if (options.getProperty("tioa.util.shell.rseed") != null) {
				// One seed goes to all four random sources, so a run can be repeated exactly.
				NonDet.setSeed(options.getInt("tioa.util.shell.rseed"));
				ActualCompositeAutomaton.setSeed(options.getInt("tioa.util.shell.rseed"));
				SimNDRFire.setSeed(options.getInt("tioa.util.shell.rseed"));
				DaikonListener.setSeed(options.getInt("tioa.util.shell.rseed"));
			}

			options.getFlag("tioa.util.shell.big");

			if (options.getProperty("tioa.util.shell.maxEnum") != null) {
				// -maxEnum sets the bound NatSort uses when enumerating infinite sets; zero is
				// accepted and negative values fail the assertion.
				NatSort.MAX_LOOK = options.getInt("tioa.util.shell.maxEnum");
				Assert.assertTrue(NatSort.MAX_LOOK >= 0, "Maximum look value must be zero or greater");
			}

			if (options.getProperty("tioa.util.shell.ndrSteps") != null) {
				// ndrSteps must be at least one, matching the assertion message.
				Simulator.MAX_NDR_STEPS = options.getInt("tioa.util.shell.ndrSteps");
				Assert.assertTrue(Simulator.MAX_NDR_STEPS >= 1, "Must run NDR for at least one step");
			}

			if (options.getProperty("tioa.util.shell.weightComp") != null) {
				try {
					// The weights file is handed to ActualCompositeAutomaton as a reader; a
					// missing file or a SimException while reading becomes an Error handled by the
					// outer catch.
					InputStream in = new FileInputStream(new File(options.getString("tioa.util.shell.weightComp")));
					InputStreamReader inr = new InputStreamReader(in);

					BufferedReader br = new BufferedReader(inr);
					try {
						ActualCompositeAutomaton.setWeights(br);
					} catch (SimException e) {
						throw new Error("Weight File Error: "+e.getMessage()+"\nHalting.");
					}
				}
				catch(FileNotFoundException fnfe) {
					throw new Error("Weight file not found.  \nHalting execution");
				}
			}

			// The formals file is one S-expression list of triples (name className value), for
			// example ((x C v)) binds formal x to the ADT built from (C v).
			if (options.getProperty("tioa.util.shell.formals") != null) {
				try {
					InputStream in = new FileInputStream(new File(options.getString("tioa.util.shell.formals")));
					InputStreamReader inr = new InputStreamReader(in);

					BufferedReader br = new BufferedReader(inr);

					SParser parser = new SParser();

					SValue sValue = parser.parse(br);
					if (!(sValue instanceof SList)) {
						throw new Error("Formals file invalid. Should be an SList");
					}
					SList formals = (SList) sValue;

					for (int i = 0; i < formals.size(); i++) {
						SValue formal = formals.getSValue(i);
						// Every entry must be a list of exactly three elements; anything else
						// aborts the run.
						if (!(formal instanceof SList) || (((SList)formal).size() != 3)) {
							throw new Error("Formals file invalid.\nEvery formal should be an should be an SList of the form\n(name className value)");
						}
						SList lformal = (SList) formal;

						SString formalName = (SString)lformal.getSString(0);
						SString className = (SString)lformal.getSString(1);

						SValue value = lformal.getSValue(2);

						// Construct the ADT from its class name and value
						ADT adtValue = ADT.construct(new SList(new SValue[]{className, value}));

						// The ADT is wrapped as an Evaluable so doMain2 can pass it as an actual
						// argument.
						Evaluable actual = new ADTEvaluable(adtValue);
						actualsMap.put(formalName.toString(), actual);

					}
				}
				catch (FileNotFoundException fnfe) {
					throw new Error("Formals file not found.  \nHalting execution");
				}
				catch (SParseException e) {
					// Parse errors and value errors both end with the same invalid-file message.
					throw new Error("Formals file invalid.  \nHalting execution");
				}
				catch (SValueException e) {
					throw new Error("Formals file invalid.  \nHalting execution");
				}

			}

			if (options.getProperty("tioa.util.shell.randComp") != null) {
				// Policy 1 is selected whenever the randComp property exists, without checking its
				// value.
				ActualCompositeAutomaton.componentSelectionPolicy = 1;
			}
		}
		catch(Error e) {

			// These messages go to standard output, unlike the reports from printError.
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Unless they are already set, the Daikon trace, declaration and spinfo files take the base
	 * output name plus .dtrace, .decls and .spinfo; for example an out value of run1 gives
	 * run1.dtrace.
	 */
	protected void setOutputOptions(IOAProperties options, String fileName) {
		super.setOutputOptions(options, fileName);
		if (options.getProperty("tioa.util.shell.outDtrace") == null) {
			options.setProperty("tioa.util.shell.outDtrace",
								options.getProperty("tioa.util.shell.out") + ".dtrace");
		}
		if (options.getProperty("tioa.util.shell.outDecls") == null) {
			options.setProperty("tioa.util.shell.outDecls",
								options.getProperty("tioa.util.shell.out") + ".decls");
		}
		if (options.getProperty("tioa.util.shell.outSpinfo") == null) {
			options.setProperty("tioa.util.shell.outSpinfo",
								options.getProperty("tioa.util.shell.out") + ".spinfo");
		}
	}

	/**
	 * Streams opened from -config files; the field is static so it is shared beyond this shell
	 * instance, and this class adds to it but never closes the streams.
	 */
	public static Vector<InputStream> configFiles = new Vector<InputStream>();


	/**
	 * Logger used by both the static and the instance code of the shell.
	 */
	static IOACategory cat = IOACategory.getInstance(SimShell.class.getName());
}
