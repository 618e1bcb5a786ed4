/*
 * A transition node for simulation that compiles its effect program on demand and caches the
 * result, and can produce a copy of itself bound to a different action. getCompiledEffect returns
 * null for a missing or empty effect; otherwise it compiles once and hands back the same
 * Executable on later calls. copy first records every actual that is a SimVarRefTerm in the
 * caller's table, keyed by variable id, then deep-copies the where clause, precondition and
 * effect, while the copy shares the actuals, formals, locals and soThat objects with this
 * transition.
 */
package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.nodes.Action;
import com.pelvetor.tioa.il.nodes.BasicTransition;
import com.pelvetor.tioa.il.nodes.FuncDecl;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SimTransition extends BasicTransition
  {
  /**
   * Null until the first getCompiledEffect call with a non-empty effect; a copy starts with null
   * and compiles its own copied effect.
   */
  protected Executable compiledEffect = null;
  private final static IOACategory cat =
       IOACategory.getInstance(SimTransition.class.getName());

  public SimTransition(
	    String  tid
	,	String	caseName
	,  Action	action
    , String  aid
	,  Vector<Term> 		actionActuals
	,  Vector<FuncDecl> 	funcdecls
	,  Term   	where
	,  Vector<Variable> 	chooseFormals
	,  Term  	precondition
	,  Program	effect
	,  Term   	soThat
	,  Vector<Variable> 	locals
      )
    {
    super(tid, caseName, action, aid, actionActuals, funcdecls, where,
        chooseFormals, precondition, effect, soThat, locals);
    }

  public Executable getCompiledEffect() throws SimException
    {
    // This case is not cached, so every call re-checks the effect and returns null again.
    if (effect==null || effect.getStatements().isEmpty())
      return null;
    if (compiledEffect != null)
      return compiledEffect;
    compiledEffect = ((Compilable) effect).compile(null);
    return compiledEffect;
    }
    

  public SimTransition copy(Hashtable hash, SimAction theact)
	{
	cat.debug("Copying Transition");
	Term 	newWhere = where;
    Term	newPrecond = precondition;
	Program newEffect = effect;
	Enumeration actualEnum = actionActuals.elements();

	// If two actuals refer to variables with the same id, the later one replaces the earlier entry
	// in the table.
	while (actualEnum.hasMoreElements())
	  {
	  Term nextAct = (Term)(actualEnum.nextElement());
	  if (nextAct instanceof SimVarRefTerm)
		{
		SimVariable simVar = (SimVariable)((SimVarRefTerm)nextAct).getRefVariable();
		hash.put(simVar.getId(), ((SimVarRefTerm)nextAct));
		}
	  
	  }


	// Each of where, precondition and effect may be null; only non-null parts are copied, so a
	// null stays null in the copy.
	if (newWhere != null)
        newWhere = (Term)  ((Copyable) where).copy();
		
	if (newPrecond!= null)
        newPrecond = (Term) ((Copyable) precondition).copy();
	if (newEffect != null)
        newEffect = ((SimProgram) effect).copy();
    
    // The new transition carries the given action in place of this one's.
    return (new SimTransition
	 (
     	tid , caseName,  theact, id, actionActuals
        , funcDecls,  newWhere, chooseFormals, newPrecond,	
		newEffect, soThat, locals      
	 ));
	}  
  }
