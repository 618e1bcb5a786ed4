/*
 * Turns an IL if/elseif/else node into simulator form. compile links the branches into a chain of
 * CompiledTest steps that all continue at the same `after`. copy rebuilds predicates and branch
 * programs so that the copy and the IL graph can change separately. update passes the automaton to
 * every predicate and to each statement of every branch, including the else branch.
 */
package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicConditional;
import com.pelvetor.tioa.il.nodes.Conditional;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.CompiledTest;
import com.pelvetor.tioa.simulator.exec.Evaluable;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Enumeration;
import java.util.Vector;

public class SimConditional extends BasicConditional
		implements Compilable, Copyable {

	private static final IOACategory cat = IOACategory.getInstance(SimConditional.class.getName());

	public SimConditional(Vector preds, Vector progs, Program elseProg) {
		super(preds, progs, elseProg);
	}

	public Executable compile(Executable after)
		throws SimException {
		// Each predicate i pairs with progs element i, so progs must hold at least n entries.
		int n = preds.size();
		// The extra slot n holds what runs when every predicate is false.
		Executable[] c_progs = new Executable[n+1];

		if (elseProg != null)
			c_progs[n] = ((Compilable) elseProg).compile(after);
		else
			c_progs[n] = after;

		// The chain is built back to front because each test needs its false successor first. For
		// example, with preds p0, p1 and no else: slot 2 is after; slot 1 tests p1, running prog1
		// then after, else after; slot 0 tests p0, running prog0, else slot 1.
		for (int i = n-1; i>=0; i--) {
			c_progs[i] = new CompiledTest(
				(Evaluable) preds.elementAt(i),
				((Compilable) progs.elementAt(i)).compile(after),
				c_progs[i+1]);
		}

		return c_progs[0];
	}
	
	protected SimConditional(Conditional obj, ILInstanceFactory f)
	throws ILException {
		super(obj,f);
	}

	//I'm going through the ugly messy process of copying each of 
	//the various parts - so that later changes in the IL object
	//graph or those done by the simulator to the copied version do 
	//not spill out into the IL graph
	public Copyable copy() {
		Vector newTerms=new Vector();
		Vector newProgs=new Vector();
		Program newElse=null;
		Enumeration enumPreds=getPreds().elements();
		while(enumPreds.hasMoreElements())
			{
				Copyable term=(Copyable)enumPreds.nextElement();
				Term newTerm=(Term)term.copy();
				newTerms.add(newTerm);			
			}
		Enumeration enumProgs=getProgs().elements();
		while(enumProgs.hasMoreElements())
			{
				// Branch programs must be SimProgram instances, and predicates must be Copyable.
				SimProgram prog=(SimProgram)enumProgs.nextElement();
				newProgs.add(prog.copy());
			}
		if(getElseProg()==null)
			newElse=null;
		else
		      newElse=(Program)((SimProgram)getElseProg()).copy();
		return new SimConditional(newTerms,newProgs,newElse);
	}

	public void update(SimPrimitiveAutomaton aut){
		Enumeration enumPreds=getPreds().elements();
		while(enumPreds.hasMoreElements())
			{
				Copyable term=(Copyable)enumPreds.nextElement();
				term.update(aut);
			}
		Enumeration enumProgs=getProgs().elements();
		while(enumProgs.hasMoreElements())
			{
				// Each branch's statements are updated one by one instead of calling update on the
				// program itself.
				Program prog=(Program)enumProgs.nextElement();
				Vector statem=prog.getStatements();
				Enumeration enumStat=statem.elements();
				while(enumStat.hasMoreElements())
					{
						Copyable st=(Copyable)enumStat.nextElement();
						st.update(aut);
					}
			}
		if(getElseProg()!=null){
			Enumeration enumStatElse=getElseProg().getStatements().elements();
			while(enumStatElse.hasMoreElements())
				{
					Copyable stElse=(Copyable)enumStatElse.nextElement();
					stElse.update(aut);
				}
		}
	}
}
