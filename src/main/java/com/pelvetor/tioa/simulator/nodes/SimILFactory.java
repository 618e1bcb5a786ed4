/*
 * Builds the simulator's versions of intermediate-language nodes: each factory method takes the
 * same arguments as the NDRILFactory method it replaces and returns a Sim* subclass instance, so
 * anything created through this factory can be simulated. Most methods just forward their
 * arguments to a constructor. Transitions are the exception: their action actuals first go through
 * forceConstantTerms, which copies them with a private instance factory that rebuilds every
 * variable reference in its constant form. Statement parsing adds a "nop" statement type and hands
 * every other type back to the superclass.
 */
package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.il.nodes.Action;
import com.pelvetor.tioa.il.nodes.ActionTable;
import com.pelvetor.tioa.il.nodes.ApplicationTerm;
import com.pelvetor.tioa.il.nodes.Assignment;
import com.pelvetor.tioa.il.nodes.Automaton;
import com.pelvetor.tioa.il.nodes.Choice;
import com.pelvetor.tioa.il.nodes.CompositeAutomaton;
import com.pelvetor.tioa.il.nodes.Conditional;
import com.pelvetor.tioa.il.nodes.ExistsTerm;
import com.pelvetor.tioa.il.nodes.ForAllTerm;
import com.pelvetor.tioa.il.nodes.FuncDecl;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILFactory;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Invariant;
import com.pelvetor.tioa.il.nodes.LiteralTerm;
import com.pelvetor.tioa.il.nodes.Loop;
import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.PrimitiveAutomaton;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.SimulationRelation;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.il.nodes.State;
import com.pelvetor.tioa.il.nodes.StateTable;
import com.pelvetor.tioa.il.nodes.Statement;
import com.pelvetor.tioa.il.nodes.Task;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Trajectory;
import com.pelvetor.tioa.il.nodes.TrajectoryTable;
import com.pelvetor.tioa.il.nodes.Transition;
import com.pelvetor.tioa.il.nodes.Value;
import com.pelvetor.tioa.il.nodes.VarRefTerm;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.il.nodes.ndr.NDRFire;
import com.pelvetor.tioa.il.nodes.ndr.NDRFollowTrajectory;
import com.pelvetor.tioa.il.nodes.ndr.NDRILFactory;
import com.pelvetor.tioa.il.nodes.ndr.NDRPairedFire;
import com.pelvetor.tioa.il.nodes.ndr.NDRPairedFollow;
import com.pelvetor.tioa.il.nodes.ndr.NDRPrimitiveAutomaton;
import com.pelvetor.tioa.il.nodes.ndr.NDRWhile;
import com.pelvetor.tioa.il.nodes.ndr.NDRYield;
import com.pelvetor.tioa.simulator.nodes.ndr.SimChoice;
import com.pelvetor.tioa.simulator.nodes.ndr.SimCompositeAutomaton;
import com.pelvetor.tioa.simulator.nodes.ndr.SimNDRFire;
import com.pelvetor.tioa.simulator.nodes.ndr.SimNDRFollowTrajectory;
import com.pelvetor.tioa.simulator.nodes.ndr.SimNDRWhile;
import com.pelvetor.tioa.simulator.nodes.ndr.SimNDRYield;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPairedFire;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPairedFollow;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;
import com.pelvetor.tioa.simulator.nodes.ndr.SimSimulationRelation;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SExpException;
import com.pelvetor.tioa.util.sexp.SList;

import java.io.IOException;
import java.util.Vector;

/**
 * A factory for simulatable IL objects.
 **/
public class SimILFactory extends NDRILFactory {

	/**
	 * Logger named after this class, used only for debug tracing in forceConstantTerms and
	 * parseExtendedStatement.
	 */
	private static final IOACategory cat = 
		IOACategory.getInstance(SimILFactory.class.getName());

    /**
      * Null constructor.
      */
    public SimILFactory() {
        super();
    }

    public Choice newChoice(
        Variable var,
        Term where)
        throws ILException
        {
            return new SimChoice(var, where);
        }

    public Program newProgram(
                Vector statements)
        throws ILException
        {
            return new SimProgram(statements);
        }

    public ApplicationTerm newApplicationTerm(
                Operator optor, 
                Vector opands)
        throws ILException
        {
            return new SimApplicationTerm(optor, opands);
        }

    public Operator newOperator(
                String id,
                int type,
                String name, 
                String name2, 
                Vector domain, 
                Sort range,
                boolean isTypeConst,
                Vector<Integer> scope
                )
        throws ILException
        {
            return new SimOperator(id, type, name, name2, domain, range, 
                isTypeConst, scope);
        }

    /**
     * Sort creation is overridden so that sorts, like the other nodes, come back as SimSort and
     * carry the simulator's behaviour.
     */
    @Override
    public Sort newSort(
                String id,
                String name,
                Vector subsorts,
                boolean isLiteral, 
                boolean isBoolean,
                boolean isType, 
                boolean isDiscrete, 
                Vector<Integer> scope
                )
        throws ILException
        {
            return new SimSort (id, name, subsorts, isLiteral, isBoolean, 
                isType, isDiscrete, scope);
        }

    public VarRefTerm newReferenceTerm(
                Variable var)
        throws ILException
        {
            return new SimVarRefTerm(var);
        }

    public ForAllTerm newForAllTerm(
                Variable var,
                Term term)
        throws ILException
        {
            return new SimForAllTerm(var, term);
        }

    public ExistsTerm newExistsTerm(
                Variable var,
                Term term)
        throws ILException
        {
            return new SimExistsTerm(var, term);
        }

    public Assignment newAssignment(
                Term lvalue,
                Value value)
        throws ILException
        { 
            return new SimAssignment(lvalue, value);
        }

    public Conditional newConditional(
                Vector preds,
                Vector progs,
                Program elseProg)
        throws ILException
        {
            return new SimConditional(preds, progs, elseProg);        
        }

    public LiteralTerm newLiteralTerm(
                Sort sort,
                int value)
        throws ILException
        {
            return new SimLiteralTerm(sort, value);
        }

    public Variable newVariable(
              String id,
              String name,
              Sort sort,
              Vector<Integer> scope)
        throws ILException
        {
            return new SimVariable(id, name, sort, scope);
        }

    public PrimitiveAutomaton newPrimitiveAutomaton(
                String name, 
                Vector<Term> formals, 
                Term where,
                ActionTable actions,
                StateTable states,
                Vector<FuncDecl> funcs,
                Term soThat,
                Vector<Task> tasks,
                TrajectoryTable trajs)
        throws ILException
        { 
            return new SimPrimitiveAutomaton(name, formals, where, actions, 
                states, funcs, soThat, tasks, trajs);
        }

    public CompositeAutomaton newCompositeAutomaton(
                String name,
                Vector<Term> formals,
                Term where
        )
        throws ILException
        {
                return new SimCompositeAutomaton(name, formals, where);
        }

    /**
     * No-argument variant; the resulting SimPrimitiveAutomaton is empty until its parts are filled
     * in by the caller.
     */
    public PrimitiveAutomaton newPrimitiveAutomaton()
        throws ILException
        {
            return new SimPrimitiveAutomaton();
        }

    public Transition newTransition(
                String transId,
                String caseName,
                Action action,
                String actId,
                Vector<Term> actionActuals,
                Vector<FuncDecl> funcDecls,
                Term where,
                Vector<Variable> chooseFormals, 
                Term precondition,
                Program effect,
                Term soThat,
                Vector<Variable> locals
                )
        throws ILException
        {
            // Only actionActuals is rewritten, through forceConstantTerms; all other arguments
            // reach SimTransition as given, so the transition holds a fresh copy of the actuals
            // rather than the caller's vector.
            return new SimTransition(transId, caseName, action, actId, 
			     forceConstantTerms(actionActuals), funcDecls, where, chooseFormals, 
				 precondition, effect, soThat, locals);
        }

    public FuncDecl newFuncDecl(
                String id, 
                Vector varIds, 
                Term term
                )
        throws ILException
        {
            return new SimFuncDecl(id, varIds, term);
        }

    public Trajectory newTrajectory(
                String id, 
                String name, 
                Term invariant,
                Term stopCondition,
                Vector funcDeclarations,
                Vector evolvePreds
                )
        throws ILException
        {
            return new SimTrajectory(id, name, invariant, 
			stopCondition, funcDeclarations, evolvePreds);
        }

    /** Copies the actuals, forcing variable references into constant terms.
      */
    protected final Vector forceConstantTerms(Vector actuals)
        throws ILException
        {
            // Entry and exit are both logged so a failing copy can be spotted in a debug trace.
            cat.debug("forceConstantTerms");
            // A new copying factory is made on every call; because it is a non-static inner class,
            // it also keeps a reference to this SimILFactory.
            ILInstanceFactory sub = new ForceConstantTermsILInstanceFactory();
            // instanceVector copies each actual through the copying factory's instance methods, so
            // each variable reference met during the copy goes through the overridden
            // instanceVarRefTerm below.
            Vector result = sub.instanceVector(actuals);
            cat.debug("forceConstantTerms: exit");
            return result;
        }

    /** 
      * Inner class for forcing generalized actuals into constants.
      */
    class ForceConstantTermsILInstanceFactory extends SimIdentILInstanceFactory {
        /**
         * Replaces the plain copy inherited from SimIdentILInstanceFactory: passing true as the
         * third argument makes the copied reference a constant term, while every other node type
         * is copied as the parent factory does it.
         */
        @Override
        public VarRefTerm instanceVarRefTerm(VarRefTerm self)
                throws ILException
                { 
                    return new SimVarRefTerm(self, this, true);
                }
    }

    public SimulationRelation newSimulationRelation(
                int kind, 
                Automaton impl, 
                Automaton spec, 
                Term pred)
        throws ILException
        {
            return new SimSimulationRelation(kind, impl, spec, pred);
        }

    public State newState(
                Variable var, 
                Value value)
        throws ILException
        {
            return new SimState(var, value);
        }

    /**
     * Same as the two-argument newState, but also records the name of the automaton the state
     * belongs to.
     */
    public State newState(
                Variable var, 
                Value value,
                String autName)
        throws ILException
        {
            return new SimState(var, value, autName);
        }

    public Loop newLoop(
                Variable var, 
                Term cond, 
                Program body)
        throws ILException
        {
            return new SimLoop(var, cond, body);
        }

    public NDRFire newNDRFire(
                NDRPrimitiveAutomaton automaton,
                Transition trans, 
                Vector<Term> actuals)
        throws ILException
        {
            // Both casts need objects built by this factory; an automaton or transition of any
            // other class makes this throw ClassCastException before SimNDRFire is built.
            return new SimNDRFire(
                        (SimPrimitiveAutomaton)automaton, 
                        (SimTransition)trans,
                        actuals);
        }

    public NDRFire newNDRFire(
                NDRPrimitiveAutomaton automaton)
        throws ILException
        {
            // Same cast rule as above: only a SimPrimitiveAutomaton is accepted.
            return new SimNDRFire((SimPrimitiveAutomaton)automaton);
        }

    public NDRYield newNDRYield(
                Term amount)
        throws ILException
        {
            return new SimNDRYield(amount);
        }

    public NDRWhile newNDRWhile(
                Term cond,
                Program program)
        throws ILException
        {
            return new SimNDRWhile(cond, program);
        }

    /**
     * Unlike most creators here, this one and newNDRPairedFollow declare no ILException, so
     * callers need not catch it; the arguments are passed on without casting.
     */
    public NDRPairedFire newNDRPairedFire(
                Transition trans,
                Vector actuals, 
                Vector substVars, 
                Vector substTerms)
        { 
            return new SimPairedFire(
                trans, actuals, substVars, substTerms);
        }

    public NDRPairedFollow newNDRPairedFollow(
                Trajectory trajectory, 
                Term duration)
        { 
            return new SimPairedFollow(trajectory, duration);
        }

    public NDRFollowTrajectory newNDRFollowTrajectory(
            NDRPrimitiveAutomaton automaton,
            Trajectory trajectory, 
            Term duration)
        { 
            // Only the automaton is cast to SimPrimitiveAutomaton; the trajectory and duration go
            // through as given.
            return new SimNDRFollowTrajectory(
                (SimPrimitiveAutomaton)automaton, trajectory, duration);
        }

    /**  
      * Add extended statement parsing.
      */
    @Override
    public Statement parseExtendedStatement(
            String statementType,  
            SList sexp, 
            ILParser parser)
    throws ILException, SExpException, IOException
    { 
			// The guard skips building sexp.toString() when debug logging is off.
			if (cat.isDebugEnabled()) { 
				cat.debug("parseExtendedStatement: "+sexp.toString());
			}
			NDRILFactory fact = (NDRILFactory)ILFactory.getInstance();
			// Applied to every statement type before the branch; the nop branch then demands a
			// second element.
			parser.assertLengthMin(sexp, 1);
			Statement stmt = null;
			SList trailingSexp = null;
            if (statementType.equals("nop")) { 
				parser.assertLengthMin(sexp, 2);
				// The element at index 1 is read as a number and cast to int to give the SimNOP
				// argument, so a list with fewer than two elements fails the check above instead
				// of reaching this read.
				int n = (int)sexp.getNumber(1);
				stmt = new SimNOP(n);
				// Everything after the first two elements is treated as extensions; for a
				// two-element list this is whatever rest(2) returns for nothing left.
				trailingSexp = sexp.rest(2);
				// The extensions are parsed onto the new statement before it is returned, so a nop
				// built here already carries them.
				parser.parseExtensions((ILElement)stmt, trailingSexp);
				return stmt;
			} else { 
				// Any statement type other than "nop" falls back to NDRILFactory parsing, so this
				// method only adds a case and never drops one.
				return super.parseExtendedStatement(statementType, sexp, parser);
			}
	}

    public Action newAction(
                String id, 
                int type, 
                String name, 
                Vector formals, 
                Term where)
        throws ILException
        {
            return new SimAction(id, type, name, formals, where);
        }
    
    public Invariant newInvariant(
                String name, 
                Automaton automaton,
                Term pred)
        throws ILException
        {
            return new SimInvariant(name, automaton, pred);
        }
    
}
