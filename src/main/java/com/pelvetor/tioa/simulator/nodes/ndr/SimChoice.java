/*
 * A choice node whose value is produced by running a compiled resolution program until that
 * program yields. The compiled form is built after parsing, in the copy constructor, during
 * internalSurgery, or on first evaluation when only the source program is present, which is the
 * case for objects made by copy(). evaluate creates one execution control on its first call and
 * keeps it. It reruns the program from the start each time a run finishes without yielding. update
 * registers this choice's variable in the automaton's store and then updates the predicate and
 * program, so references in them resolve to that variable.
 */
package com.pelvetor.tioa.simulator.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.il.nodes.Choice;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.il.nodes.ndr.NDRChoice;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exceptions.CannotSimulateException;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.ExecProduct;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.exec.YieldProduct;
import com.pelvetor.tioa.simulator.nodes.SimVarRefTerm;
import com.pelvetor.tioa.simulator.nodes.SimProgram;
import com.pelvetor.tioa.simulator.nodes.SimVariable;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SExpException;
import com.pelvetor.tioa.util.sexp.SList;

import java.io.IOException;

/**
 * <p>
 * A <code>SimChoice</code> overrides
 * {@link com.pelvetor.tioa.il.nodes.ndr.NDRChoice}
 * and instantiates an {@link Executable} object for
 * later interpretation.</p>
 *
 */
public class SimChoice 
    extends NDRChoice
    implements Evaluable, Copyable
    {

    // + Keywords
  /** Keyword identifying the deterministic method. */
  public static final String KEYW_DET = "det";

  // - Keywords
  
  private final static IOACategory cat =
    IOACategory.getInstance(SimChoice.class.getName());
  /**
   * Compiled resolution program. While there is none, evaluate throws CannotSimulateException.
   */
  protected Executable ndrProgram_c = null;
  /**
   * Created from the caller's control on the first evaluate and reused by every later evaluation
   * of this choice.
   */
  protected ExecControl ndrControl = null;

  public SimChoice(Variable var, Term where)
    {
    super(var,where);
    } 

  public Entity evaluate(ExecControl c , boolean asLValue) 
    throws SimException
    {
    // A choice cannot be the target of an assignment, so an l-value request is an internal error.
    if (asLValue)
      throw new InternalError();


    cat.debug("evaluating choice, var = "+var);
    // a copy compiles its program when first evaluated
    if (ndrProgram_c == null && ndrProgram != null)
      ndrProgram_c = ((Compilable)ndrProgram).compile(null);
    // Reached when there is neither a compiled nor a source resolution program.
    if (ndrProgram_c == null)
      {
      throw new CannotSimulateException(
          "cannot resolve choice for variable "+ var.getName()
          +" - no resolution mechanism found"
          );
      }

    if (ndrControl == null)
      ndrControl = c.newControl(ndrProgram_c);
    // A run that ends normally has not produced a value, so pc is reset to the program start and
    // the run repeats; only a YieldProduct ends the loop. Any other product is an internal error.
    while (true)
      {
      try 
        { 
        ndrControl.execute(); 
        ndrControl.pc = ndrProgram_c;
        }
      catch (YieldProduct y)	
        { return y.value; }
      catch (ExecProduct e)	
        { throw new InternalError("unexpected product type" +
                                " in NDR evaluation"); }
      }
    }
  
  public void parseExtension(SList sexp, ILParser parser) 
  	throws ILException, SExpException, IOException
  	{
  	// The superclass parse fills ndrProgram, and it is compiled here.
  	super.parseExtension(sexp, parser) ;
  	if (ndrProgram != null) 
  		ndrProgram_c = ((Compilable)ndrProgram).compile(null) ;
  	}
	
  /**
   * Make a new Instance of another choice.  This acts as a copy constructor.
   */
  public SimChoice(Choice obj, ILInstanceFactory f)
    throws ILException
    {
    super(obj,f);
    if (obj instanceof SimChoice)
      {
      SimChoice obj2 = (SimChoice)obj;
      // The source's program is re-instanced through the factory and then compiled.
      ndrProgram = (Program)f.makeInstance(obj2.ndrProgram);
      if (ndrProgram != null && ndrProgram instanceof Compilable)
        ndrProgram_c = ((Compilable)ndrProgram).compile(null);
      }
    }

  protected ILElement internalSurgery(ILInstanceFactory f) 
      throws ILException
	{
    super.internalSurgery(f);
	// The program is rebuilt through the factory and recompiled, so ndrProgram_c matches the new
	// instance.
	ndrProgram = (Program)f.makeInstance(ndrProgram);
    if (ndrProgram != null && ndrProgram instanceof Compilable)
        ndrProgram_c = ((Compilable)ndrProgram).compile(null);
	return this;
	}

  /**
   * The copy gets new copies of the variable, predicate and resolution program.
   */
  public Copyable copy()
    {
    Term newPred = getWherePred() == null ? null : (Term) ((Copyable) getWherePred() ).copy();
    // SimVariable.copy does not carry the value over, so the copied choice starts with an unvalued
    // variable.
    SimVariable newVar = ((SimVariable) getVariable()).copy();
    SimChoice copy = new SimChoice(newVar, newPred);
    // Only the source program is copied; ndrProgram_c stays null in the copy until its first
    // evaluate.
    if (ndrProgram != null)
      copy.ndrProgram = ((SimProgram) ndrProgram).copy();
    return copy;
    }


  /**
   * Update a choice so that it refers to the correct variables.
   */

  public void update(SimPrimitiveAutomaton aut)
    {
    SimVarRefTerm newVarRefTerm = new SimVarRefTerm(getVariable());	
    // SimVarRefTerm.update looks in this store first. This entry is added before the predicate and
    // program are updated, so their references to this id bind to the choice's own variable.
    aut.putVarInStore(getVariable().getId(), newVarRefTerm);
    if (getWherePred() != null)
      ((Copyable)getWherePred()).update(aut);
    if (ndrProgram != null)
      ((Copyable)ndrProgram).update(aut);
    }
  }
