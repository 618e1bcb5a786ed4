package com.pelvetor.tioa.simulator.daikon;

import com.pelvetor.tioa.il.nodes.AutComponent;
import com.pelvetor.tioa.il.nodes.CompositeAutomaton;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.il.nodes.SymbolTable;
import com.pelvetor.tioa.il.nodes.Transition;
import com.pelvetor.tioa.il.nodes.VarRefTerm;
import com.pelvetor.tioa.runtime.adt.ADT;
import com.pelvetor.tioa.runtime.adt.EnumSort;
import com.pelvetor.tioa.simulator.exec.ActualTransition;
import com.pelvetor.tioa.simulator.exec.Simulator;
import com.pelvetor.tioa.simulator.nodes.ActualAutInterface;
import com.pelvetor.tioa.simulator.nodes.SimAutomaton;
import com.pelvetor.tioa.simulator.nodes.SimVariable;
import com.pelvetor.tioa.simulator.shell.BasicListener;
import com.pelvetor.tioa.simulator.ui.BeginStepEvent;
import com.pelvetor.tioa.simulator.ui.EndStepEvent;
import com.pelvetor.tioa.simulator.ui.ExecEndedEvent;
import com.pelvetor.tioa.simulator.ui.InitializedEvent;
import com.pelvetor.tioa.simulator.ui.SimEvent;
import com.pelvetor.tioa.util.Assert;
import com.pelvetor.tioa.util.CollectionsUtils;
import com.pelvetor.tioa.util.IOAProperties;
import com.pelvetor.tioa.util.ToStringComparator;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Listens for simulator events and emits Daikon-readable decls and dtrace files
 * accordingly. The '.trace' format is defined by Daikon. Note that Daikon requires
 * that EXIT0 always be preceeded by a class invocation; the listener outputs a class invocation,
 * then waits for the next event before deciding whether or not to also output an exit.
 *
 * @specfield variables : {T.FORMALS[parameters].refVariable + TA.VARS*}
 * @specfield nameBases : T.FORMALS[parameters].refVariable + TA.VARS* -> String
 * @specfield constants : nameBases.String \ Variable
 * @specfield sampleValues + sampleValues2
 *    : {T.FORMALS[parameters].refVariable + TA.VARS*} -> String -> Entity
 * @inv Dom.nameBases = Dom.sampleValues
 * sampleValues contains the sample variables (in the GV classes) of the last transition already traced. sampleValues2 contains sample values (in the herein-called POST classes) of the most recently taken transition.
 */
public class DaikonListener extends BasicListener {
  private static final IOACategory cat = IOACategory.getInstance(DaikonListener.class.getName());

  /**
   * The source of random decisions in the listener.
   */
  static Random rnd = new Random();
  private String declsFileName;
  private String dtraceFileName;
  private String spinfoFileName;
  /**
   * The output stream for dtrace information.
   */
  protected FileOutputStream dtraceFile;
  /**
   * The output stream for decls information.
   */
  protected FileOutputStream declFile;
  /**
   * The output stream for split point information.
   */
  protected FileOutputStream spinfoFile;
  /**
   * Handles output into the dtrace file.
   */
  protected DtracePrinter dtrace;
  /**
   * Handles output into the spinfo file.
   */
  protected SplitterWriter split;
  /**
   * Handles output into the decls file.
   */
  protected DeclsPrinter decls;
  /**
   * Mapping of all daikon-relevant tuples of automaton(s), anchored by CLASS and all transition procedure calls &rarr; automaton members.
   **/
  protected Map variables;

  /**
   * Mapping of daikon-relevant variables to their names.
   */
  protected Map nameBases;
  /**
   * Sample values of variables and constants, if primitive.
   */
  protected Map sampleValues;
  /**
   * Sample values of variables and constants, if primitive.
   */
  protected Map sampleValues2;
  /**
   * Set of daikon-relevant constants.
   */
  protected Set constants;
  /**
   * Symbol table of sorts, used to generate 'constants'.
   */
  protected SymbolTable sym;



  /**
   * Output file names and all daikon flags are read from here. The constructor writes default
   * flags into this object.
   */
  IOAProperties properties = new IOAProperties(System.getProperties());
  /**
   * When true, the first step's ENTER and EXIT0 records and the initial CLASS record are not
   * written. The first EndStepEvent clears it.
   */
  private boolean ignoringFirst = false;

  /**
   * The prefix for daikon listener properties.
   */
  public static final String propertyBase = "tioa.simulator.daikon.";

  /**
   * The prefix for daikon exclude properties.
   */
  public static final String propertyBaseExclude = propertyBase + "exclude.";

  /**
   * How to handle array tuples for all arrays.
   */
  public static final String propertyBaseExcludeArrayTuple = propertyBaseExclude + "arrayTuples";


  /**
   * Sole constructor
   *
   * @param sim the simulator that this listener will listen to
   */
  public DaikonListener(Simulator sim, SymbolTable sym) {
    super(sim);
    cat.debug(properties);
    this.declsFileName = this.properties.getProperty("tioa.util.shell.outDecls");
    this.dtraceFileName = this.properties.getProperty("tioa.util.shell.outDtrace");
    this.spinfoFileName = this.properties.getProperty("tioa.util.shell.outSpinfo");
    // All three names must be configured even when splitting is off, although the spinfo file is
    // only opened when doSplit is set.
    Assert.assertTrue(this.declsFileName != null);
    Assert.assertTrue(this.dtraceFileName != null);
    Assert.assertTrue(this.spinfoFileName != null);
    this.sym = sym;
    this.declFile = null;
    this.dtraceFile = null;
    this.spinfoFile = null;
    this.dtrace = null;
    this.decls = null;
    this.ignoringFirst = false;
    // Keys are ordered by their toString, so CLASS and the transitions are iterated in a stable
    // order from run to run.
    this.variables = new TreeMap(new ToStringComparator());
    this.nameBases = new HashMap();
    sampleValues = new HashMap();
    sampleValues2 = new HashMap();
    constants = new HashSet();

    // Skipping is controlled only by this shell flag. The tioa.simulator.daikon.ignoreFirst
    // default set below is not read in this class.
    if(this.properties.getFlag("tioa.util.shell.daikonIgnoreFirst")) {
      cat.debug("Ignoring first");
      this.ignoringFirst = true;
    }

    // Defaults: each daikon flag left unset is turned on, except ignoreFirst and doSplit, which
    // default to off.
    if(properties.getProperty(propertyBase + "printSteps")==null || properties.getProperty(propertyBase + "printSteps") == " " ) {
      this.properties.setFlag(propertyBase + "printSteps", true);
    }

    if(properties.getProperty(propertyBase + "arrayIndexing")==null || properties.getProperty(propertyBase + "arrayIndexing") == "") {
      this.properties.setFlag(propertyBase + "arrayIndexing", true);
    }

    if(properties.getProperty(propertyBase + "arrayTuples")==null || properties.getProperty(propertyBase + "arrayTuples") == "") {
      properties.setFlag(propertyBase + "arrayTuples", true);
    }

    if(properties.getProperty(propertyBase + "arrayNull")==null || properties.getProperty(propertyBase + "arrayNull") == "") {
      properties.setFlag(propertyBase + "arrayNull", true);
    }

    if(properties.getProperty(propertyBase + "arraySlicing")==null || properties.getProperty(propertyBase + "arraySlicing") == "") {
      properties.setFlag(propertyBase + "arraySlicing", true);
    }

    if(properties.getProperty(propertyBase + "arrayEnumerating")==null || properties.getProperty(propertyBase + "arrayEnumerating") == "") {
      properties.setFlag(propertyBase + "arrayEnumerating", true);
    }

    if(properties.getProperty(propertyBase + "arraySampling")==null || properties.getProperty(propertyBase + "arraySampling") == "") {
      properties.setFlag(propertyBase + "arraySampling", true);
    }

    if(properties.getProperty(propertyBase + "ignoreFirst")==null || properties.getProperty(propertyBase + "ignoreFirst") == "") {
      properties.setFlag(propertyBase + "ignoreFirst", false);
    }

    if (properties.getProperty(propertyBase + "doSplit")==null || properties.getProperty(propertyBase + "doSplit") == "") {
      properties.setFlag(propertyBase + "doSplit", false);
    }

    if (cat.isDebugEnabled())
      cat.debug("Init with properties " + properties);
    // Must run last: it reads sym and the simulator's automaton, and fills variables, nameBases
    // and constants.
    this.initVariables();
  }


  /**
   * Sets the listeners' random source to the specified seed. Useful for reproducing random behavior
   * for listeners.
   *
   * @param seed the seed to use for the pseudo-random source
   */
  public static void setSeed(long seed) {
    // rnd is static, so reseeding affects every DaikonListener, including ones already built.
    rnd = new Random(seed);
  }


  //---------------------------- Macro Methods, Events, etc ------------------------------------------

    /**
     * Collect the variables of CLASS and of each transition, their name bases,
     * and one constant for every enum value.
     */
  protected void initVariables() {
      // Each transition's list starts with these CLASS variables, so automaton variables appear at
      // every ENTER and EXIT point as well as in CLASS.
      ArrayList globalVars = new ArrayList();
      ActualAutInterface actualAut = this.getSimulator().getAutomaton();
      SimAutomaton ilAut = actualAut.getSimAutomaton();

      // add and ref variables from the automaton for CLASS
      Iterator iVars = (Iterator) CollectionsUtils.enumToIter(actualAut.enumVariables());
      while (iVars.hasNext()) {
          SimVariable var = (SimVariable) iVars.next();
          globalVars.add(var);
          // A component's variables are named after it, as Comp.var.
          nameBases.put(var, ilAut instanceof CompositeAutomaton ? var.getAutName() + "." : "");
      }
      variables.put("CLASS", globalVars);

      // A composite's own table stops at the first id that two components share, so its
      // components' tables give the transitions that fire.
      ArrayList transitions = new ArrayList();
      if (ilAut instanceof CompositeAutomaton) {
          Iterator iComps = CollectionsUtils.enumToIter(((CompositeAutomaton) ilAut).enumComposites());
          while (iComps.hasNext())
              transitions.addAll(Collections.list(((AutComponent) iComps.next()).getAutomaton().getActionTable().enumTransitions()));
      } else {
          transitions.addAll(Collections.list(ilAut.getActionTable().enumTransitions()));
      }
      Iterator iTransitions = transitions.iterator(); // Types of transition called. one per transition

      while (iTransitions.hasNext()) {
          ArrayList vars = new ArrayList();
          vars.addAll(globalVars);
          Transition transition = (Transition) iTransitions.next();
          Iterator iFormals = transition.getAction().getFormals().iterator();  // Get the input and output formals
          while (iFormals.hasNext()) {
              VarRefTerm varRefTerm = (VarRefTerm) iFormals.next();
              vars.add(varRefTerm.getRefVariable());
              // A variable used as a formal by several transitions keeps a single nameBases entry.
              nameBases.put(varRefTerm.getRefVariable(), "");
          }
          variables.put(transition, vars);
      }
      // every value of every enum sort becomes a constant
      Iterator iSorts = CollectionsUtils.enumToIter(sym.enumSorts());
      while (iSorts.hasNext()) {
          Sort sort = (Sort) iSorts.next();
          if (sort.isEnum()) {
                  Vector eltNames = sort.getEnumEltNames();
                  Iterator ieNames = eltNames.iterator();
                  // Every element name followed by '%'. For example, elements red and green give
                  // "red%green%". This string is passed with each element to EnumSort.construct.
                  String values = "";
                  while (ieNames.hasNext()) {
                      values += (String) ieNames.next() + "%";
                  }
                  values = values.trim();
                  ieNames = eltNames.iterator();

                  while (ieNames.hasNext()) {
                      String value = (String) ieNames.next();
                      ADT enumValue = EnumSort.construct(values, value);

                      // Each enum element becomes a SimVariable named after the element and
                      // holding its value, so it can be printed like any other variable.
                      SimVariable enumVariable = new SimVariable("noID", value, sort, null);
                      enumVariable.assign(null, enumValue );

                      constants.add(enumVariable);
                    }
                }
          }
    }

  /**
   * Returns an unmodifiable view of the variables this listener is tracking
   */
  public Map getVariables() {
    // Read-only view. It still reflects later changes to the underlying map.
    return Collections.unmodifiableMap(this.variables);
  }

  /**
   * Returns the sample values this listener is tracking
   */
  public Map getSampleValues() {
    // Returns the live map, not a view. transitionEnterEvent replaces it with a new map at each
    // step, so a reference held across steps goes stale.
    return this.sampleValues;
  }

  public Map getSampleValues2() {
    return this.sampleValues2;
  }

  /**
   * Always forwards the event to BasicListener after handling it and returns that result.
   */
  public boolean handleSimEvent(SimEvent ev) {
    cat.debug("Received event " + ev);

    if (ev instanceof InitializedEvent) {
      initEvent();

    } else if (ev instanceof BeginStepEvent) {
      // While ignoringFirst, the first step's ENTER is dropped. The matching EndStepEvent only
      // clears the flag, without printing EXIT0 or CLASS.
      // Only a transition has a point of its own; other steps (trajectories) write no ENTER.
      if (!ignoringFirst && ((BeginStepEvent) ev).getStep() instanceof ActualTransition) {
        ActualTransition transition = (ActualTransition) ((BeginStepEvent) ev).getStep();

        transitionEnterEvent( transition.getTransition().getAction().getName(), transition );
      }

    } else if (ev instanceof EndStepEvent) {
      if (!ignoringFirst && ((EndStepEvent) ev).getStep() instanceof ActualTransition) {
        ActualTransition transition = (ActualTransition) ((EndStepEvent) ev).getStep();

        transitionExitEvent( transition.getTransition().getAction().getName(), transition );
      } else if (!ignoringFirst) {
        // after another step, only the CLASS record of the state it leads to
        dtrace.print("CLASS", "", null);
      } else {
        ignoringFirst = false;
      }

    } else if (ev instanceof ExecEndedEvent) {
      // Output files are closed only on ExecEndedEvent.
      closeFiles();

    } else {
      cat.debug("Nothing to do: " + ev);
    }
    return super.handleSimEvent(ev);
  }

  /**
   * Initialize variable objects and output files, and print initial CLASS section of
   * dtrace file
   */
  private void initEvent() {
    // Files are opened on InitializedEvent, not in the constructor, so a listener that never
    // receives it writes nothing.
    openFiles();

    // Declarations are written before any dtrace record.
    decls.print();

    if(split!=null) {
      split.print();
    }

    if(!ignoringFirst) {
      // With ignoringFirst set, no CLASS record is written here, so the dtrace file begins with
      // the second step's ENTER.
      dtrace.print("CLASS", "", null);
    }
  }

  private void transitionEnterEvent(String transitionName, ActualTransition transition) {
    // Fresh maps at each step, so sample values from one step are never seen in the next.
    sampleValues = new HashMap();
    sampleValues2 = new HashMap();
    // With printSteps off, only CLASS records are written per step.
    if(this.properties.getFlag(propertyBase + "printSteps"))
      dtrace.print("ENTER", transitionName, transition);
  }

  private void transitionExitEvent(String transitionName, ActualTransition transition) {
    if(this.properties.getFlag(propertyBase + "printSteps"))
      dtrace.print("EXIT0", transitionName, transition);

    // Written after every step regardless of printSteps, recording the state the next step starts
    // from.
    dtrace.print("CLASS", "", null);
  }

  private void openFiles() {
    cat.debug("Opening files");
    try {
      this.dtraceFile = new FileOutputStream(new File(this.dtraceFileName));
      this.declFile = new FileOutputStream(new File(this.declsFileName));
      // spinfo is opened only when doSplit is set. Otherwise split stays null and initEvent skips
      // it.
      if(this.properties.getFlag(propertyBase + "doSplit")) {
        this.spinfoFile = new FileOutputStream(new File(this.spinfoFileName));
      }
    } catch (IOException e) {
      cat.error("Error in opening trace files", e);
    }
    decls = new DeclsPrinter(new PrintWriter(this.declFile), this.getSimulator(), this);
    dtrace = new DtracePrinter(new PrintWriter(this.dtraceFile), this.getSimulator(), this);
    if (this.spinfoFile != null) {
      split = new SplitterWriter(new PrintWriter(this.spinfoFile), this.getSimulator(), this);
    }
  }

  private void closeFiles() {
    try {
      this.dtraceFile.flush();
      this.dtraceFile.close();
      if (this.spinfoFile != null) {
        this.spinfoFile.close();
      }
      this.declFile.close();
      // All handles are dropped after closing. A later InitializedEvent opens new files through
      // openFiles.
      this.declFile = null;
      this.dtraceFile = null;
      this.decls = null;
      this.dtrace = null;
      this.spinfoFile = null;
      this.split = null;
    } catch (IOException e) {
      cat.error("Error in closing trace files", e);
    }
    cat.debug("Closed files");
  }

  public IOAProperties getProperties() {
    return this.properties;
  }

  public Map getNameBases() {
    // Read-only view. Names are still added by initVariables through the underlying map.
    return Collections.unmodifiableMap(this.nameBases);
  }

  public Set getConstants() {
    return Collections.unmodifiableSet(this.constants);
  }
}
