/*
 * Makes ILFactory produce NDR nodes. The newX overrides return NDR subclasses, so parsed automata,
 * choices and simulation relations can take NDR parts, and the newNDRX methods build the NDR
 * statements. parseExtendedStatement handles the NDR heads and passes every other head to
 * ILFactory. For fire and follow it first picks the automaton. That is the parser's current
 * primitive automaton when there is one; otherwise the first argument names a component or a
 * handle, which is resolved through the parser, and that component is then found among the current
 * composite's components.
 */
package com.pelvetor.tioa.il.nodes.ndr;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILParser;
import com.pelvetor.tioa.il.LookupException;
import com.pelvetor.tioa.il.nodes.ActionTable;
import com.pelvetor.tioa.il.nodes.AutComponent;
import com.pelvetor.tioa.il.nodes.Automaton;
import com.pelvetor.tioa.il.nodes.Choice;
import com.pelvetor.tioa.il.nodes.CompositeAutomaton;
import com.pelvetor.tioa.il.nodes.FuncDecl;
import com.pelvetor.tioa.il.nodes.ILFactory;
import com.pelvetor.tioa.il.nodes.PrimitiveAutomaton;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.SimulationRelation;
import com.pelvetor.tioa.il.nodes.StateTable;
import com.pelvetor.tioa.il.nodes.Statement;
import com.pelvetor.tioa.il.nodes.Task;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Trajectory;
import com.pelvetor.tioa.il.nodes.TrajectoryTable;
import com.pelvetor.tioa.il.nodes.Transition;
import com.pelvetor.tioa.il.nodes.Value;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.util.sexp.SExpException;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The factory for nondeterminism-resolving (NDR) specs: it makes the NDR automata, choices and
 * simulation relations, and parses the NDR statements of schedules, det programs and proofs:
 * <pre>
 * (fire [comp] transId [(actuals t*)])      (follow [comp] trajId duration)
 * (while pred (stmt*))                      (yield term)
 * (sim_fire transId [(actuals t*)] [(using (var value)*)])    (sim_follow trajId duration)
 * </pre>
 * In a composite's schedule, comp names the component (or a handle of it); in a primitive
 * automaton the transitions and trajectories are its own. In a proof, the parser's action and
 * trajectory tables are those of the specification automaton.
 */
public class NDRILFactory extends ILFactory {
    public NDRILFactory() {
        super();
    }

    public PrimitiveAutomaton newPrimitiveAutomaton() throws ILException {
        return new NDRPrimitiveAutomaton();
    }

    public PrimitiveAutomaton newPrimitiveAutomaton(String name, Vector<Term> formals, Term where,
            ActionTable actions, StateTable states, Vector<FuncDecl> funcs, Term soThat,
            Vector<Task> tasks, TrajectoryTable trajs) throws ILException {
        return new NDRPrimitiveAutomaton(name, formals, where, actions, states, funcs, soThat,
                tasks, trajs);
    }

    /**
     * The NDR subclass accepts a schedule trailer in parseExtension.
     */
    public CompositeAutomaton newCompositeAutomaton(String name, Vector<Term> formals, Term where)
            throws ILException {
        return new NDRCompositeAutomaton(name, formals, where);
    }

    public Choice newChoice(Variable var, Term where) throws ILException {
        // NDRChoice accepts a det trailer in parseExtension.
        return new NDRChoice(var, where);
    }

    public SimulationRelation newSimulationRelation(int kind, Automaton impl, Automaton spec,
            Term pred) throws ILException {
        return new NDRSimulationRelation(kind, impl, spec, pred);
    }

    public NDRFire newNDRFire(NDRPrimitiveAutomaton automaton, Transition trans,
            Vector<Term> actuals) throws ILException {
        return new NDRFire(automaton, trans, actuals);
    }

    public NDRFire newNDRFire(NDRPrimitiveAutomaton automaton) throws ILException {
        return new NDRFire(automaton);
    }

    public NDRYield newNDRYield(Term amount) throws ILException {
        return new NDRYield(amount);
    }

    public NDRWhile newNDRWhile(Term cond, Program program) throws ILException {
        return new NDRWhile(cond, program);
    }

    public NDRPairedFire newNDRPairedFire(Transition trans, Vector actuals, Vector substVars,
            Vector substTerms) {
        return new NDRPairedFire(trans, actuals, substVars, substTerms);
    }

    public NDRPairedFollow newNDRPairedFollow(Trajectory trajectory, Term duration) {
        return new NDRPairedFollow(trajectory, duration);
    }

    public NDRFollowTrajectory newNDRFollowTrajectory(NDRPrimitiveAutomaton automaton,
            Trajectory trajectory, Term duration) {
        return new NDRFollowTrajectory(automaton, trajectory, duration);
    }

    public Statement parseExtendedStatement(String head, SList sexp, ILParser parser)
            throws ILException, SExpException, IOException {
        if (head.equals("while")) {
            // Exactly (while pred (stmt*)): the third item is parsed whole as the loop's program.
            parser.assertLength(sexp, 3);
            return newNDRWhile(parser.parseTerm((SValue) sexp.get(1)),
                    parser.parseProgram(sexp.getSList(2)));
        } else if (head.equals("yield")) {
            parser.assertLength(sexp, 2);
            return newNDRYield(parser.parseTerm((SValue) sexp.get(1)));
        } else if (head.equals("fire") || head.equals("follow")) {
            // i is the index of the next unread item; it moves past the component name when one is
            // read.
            int i = 1;
            String handle = null, compName = null;
            NDRPrimitiveAutomaton aut;
            // Inside a primitive automaton no component name is read, so (fire t) names the
            // transition at once; the cast needs curPrimAut to be an NDRPrimitiveAutomaton, which
            // newPrimitiveAutomaton here produces.
            if (parser.curPrimAut != null) {
                aut = (NDRPrimitiveAutomaton) parser.curPrimAut;
            } else {
                parser.assertLengthMin(sexp, 2);
                compName = sexp.getString(i++);
                // A non-null getCompName marks the name as a handle: for handle h of component c,
                // handle becomes h and compName becomes c. A plain component name leaves handle
                // null.
                if (parser.getCompName(compName) != null) {
                    handle = compName;
                    compName = parser.getCompName(handle);
                }
                // component throws LookupException for an unknown name, and the cast fails if the
                // component's automaton is not an NDRPrimitiveAutomaton.
                aut = (NDRPrimitiveAutomaton) component(parser, compName);
            }
            if (head.equals("follow")) {
                // After the optional name, exactly a trajectory id and a duration must follow:
                // (follow c tr d) has i = 2 and length 4, while (follow tr d) in a primitive
                // automaton has i = 1 and length 3.
                parser.assertLength(sexp, i + 2);
                // getTrajectory throws LookupException if the automaton has no trajectory with
                // that id.
                NDRFollowTrajectory follow = newNDRFollowTrajectory(aut,
                        aut.getTrajectoryTable().getTrajectory(sexp.getString(i)),
                        parser.parseTerm((SValue) sexp.get(i + 1)));
                follow.setCompName(compName);
                return follow;
            }
            NDRFire fire;
            // A string at i is read as the transition id; a list there, or no item at all, means
            // no transition, and then assertLength allows nothing more.
            if (sexp.size() > i && sexp.get(i) instanceof SString) {
                Transition trans = aut.getActionTable().getTransition(sexp.getString(i++));
                Vector<Term> actuals = new Vector<Term>();
                // At most one item may follow the transition id, and it is read as the actuals
                // list; assertLength rejects anything after it.
                if (sexp.size() > i)
                    actuals = parser.parseActionActuals(sexp.getSList(i++));
                parser.assertLength(sexp, i);
                fire = newNDRFire(aut, trans, actuals);
            } else {
                parser.assertLength(sexp, i);
                fire = newNDRFire(aut);
            }
            // In a primitive automaton both names stay null, so the printed form has no component.
            fire.setComponent(compName, handle);
            return fire;
        } else if (head.equals("sim_fire")) {
            parser.assertLengthMin(sexp, 2);
            // The transition comes from parser.actions, not from an automaton chosen here.
            Transition trans = parser.actions.getTransition(sexp.getString(1));
            Vector<Term> actuals = new Vector<Term>();
            Vector<Variable> substVars = new Vector<Variable>();
            Vector<Value> substTerms = new Vector<Value>();
            // Each later item is a using block or an actuals list; using blocks add up, while a
            // second actuals list replaces the first.
            for (int i = 2; i < sexp.size(); i++) {
                SList part = sexp.getSList(i);
                if (part.getString(0).equals("using")) {
                    for (int j = 1; j < part.size(); j++) {
                        SList sub = part.getSList(j);
                        // Each substitution is a pair (var value), so substVars and substTerms
                        // stay parallel, and index k of both comes from the same pair.
                        parser.assertLength(sub, 2);
                        substVars.add(parser.st.getVariable(sub.getString(0)));
                        substTerms.add(parser.parseValue((SValue) sub.get(1)));
                    }
                } else {
                    actuals = parser.parseActionActuals(part);
                }
            }
            return newNDRPairedFire(trans, actuals, substVars, substTerms);
        } else if (head.equals("sim_follow")) {
            // Exactly (sim_follow trajId duration), with the trajectory looked up in
            // parser.trajTable.
            parser.assertLength(sexp, 3);
            return newNDRPairedFollow(parser.trajTable.getTrajectory(sexp.getString(1)),
                    parser.parseTerm((SValue) sexp.get(2)));
        }
        return super.parseExtendedStatement(head, sexp, parser);
    }

    /**
     * The automaton of the named component of the composite being parsed.
     */
    private Automaton component(ILParser parser, String compName) throws ILException {
        // The cast needs parser.curAut to be a CompositeAutomaton; the first component whose
        // compName equals the name is the one returned.
        Enumeration e = ((CompositeAutomaton) parser.curAut).enumComposites();
        while (e.hasMoreElements()) {
            AutComponent comp = (AutComponent) e.nextElement();
            if (comp.compName().equals(compName))
                return comp.getAutomaton();
        }
        // Reached when no component matches, which includes a composite with no components.
        throw new LookupException(compName, "component");
    }
}
