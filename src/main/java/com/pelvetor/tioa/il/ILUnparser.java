/*
 * Writes an Intermediate Language spec back out as nested groups through an iprinter, opening each
 * construct with align (or fill) and closing it with end. unparseSpec emits the symbol table and
 * then each automaton. Automata, terms, values and statements are each routed to a specific writer
 * by an instanceof test, and each writer recurses into its children. The iprinter passed along
 * every call is the only shared state, so within each method every group it opens must be closed
 * by a matching end, or everything written afterwards lands at the wrong depth. main parses a file
 * and prints it through the spec's own toSValue form.
 */
package com.pelvetor.tioa.il;

import com.pelvetor.tioa.il.nodes.Action;
import com.pelvetor.tioa.il.nodes.ActionSet;
import com.pelvetor.tioa.il.nodes.ActionTable;
import com.pelvetor.tioa.il.nodes.ActualAction;
import com.pelvetor.tioa.il.nodes.ApplicationTerm;
import com.pelvetor.tioa.il.nodes.Assignment;
import com.pelvetor.tioa.il.nodes.AutComponent;
import com.pelvetor.tioa.il.nodes.Automaton;
import com.pelvetor.tioa.il.nodes.Binding;
import com.pelvetor.tioa.il.nodes.Choice;
import com.pelvetor.tioa.il.nodes.CompositeAutomaton;
import com.pelvetor.tioa.il.nodes.Conditional;
import com.pelvetor.tioa.il.nodes.ExistsTerm;
import com.pelvetor.tioa.il.nodes.ForClause;
import com.pelvetor.tioa.il.nodes.FuncDecl;
import com.pelvetor.tioa.il.nodes.HidingAutomaton;
import com.pelvetor.tioa.il.nodes.ILFactory;
import com.pelvetor.tioa.il.nodes.LiteralTerm;
import com.pelvetor.tioa.il.nodes.Loop;
import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.PrimitiveAutomaton;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.QuantifierTerm;
import com.pelvetor.tioa.il.nodes.ReferenceTerm;
import com.pelvetor.tioa.il.nodes.Signature;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.il.nodes.Spec;
import com.pelvetor.tioa.il.nodes.State;
import com.pelvetor.tioa.il.nodes.StateTable;
import com.pelvetor.tioa.il.nodes.Statement;
import com.pelvetor.tioa.il.nodes.SymbolTable;
import com.pelvetor.tioa.il.nodes.Task;
import com.pelvetor.tioa.il.nodes.Term;
import com.pelvetor.tioa.il.nodes.Trajectory;
import com.pelvetor.tioa.il.nodes.Transition;
import com.pelvetor.tioa.il.nodes.Value;
import com.pelvetor.tioa.il.nodes.VarRefTerm;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.il.nodes.ndr.NDRILFactory;
import com.pelvetor.tioa.util.CollectionsUtils;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.logger.Logger;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds no fields; all output state lives in the iprinter that callers pass down, so the methods
 * can be called on any subtree independently.
 */
public class ILUnparser {
	
/**
 * Unparses the parse tree corresponding to an Intermediate Language Spec.
 * 
 * @param  sp  spec to unparse.
 *
 */	
	public static void unparseSpec(Spec sp, iprinter ip) throws IOException {
        // The "tioa" group wraps the symbol table and then every automaton, and is closed only
        // after the loop, so the whole spec comes out as a single list.
        ip.align().put("tioa");
		unparseSymbolTable(sp.getSymbolTable(), ip);
	    for (Enumeration autEnum = sp.enumAutomata(); autEnum.hasMoreElements();) {
			Automaton aut = (Automaton) autEnum.nextElement();
		 	unparseAutomaton(aut, ip);
	    }
		ip.end();
	}

/**
 * Unparses the symbol table. 
 *
 * @param  st  symbol table to unparse.
 *
 */
	public static void unparseSymbolTable(SymbolTable st, iprinter ip) {
		// The outer group holds three subgroups, sorts, ops and vars, each fed through
		// sortBindingEnum so the output order depends on the ids and not on table order.
		ip.align();
			ip.align().put("sorts");
			for (Enumeration sortEnum = sortBindingEnum(st.enumSorts()); sortEnum.hasMoreElements();)
				unparseSort((Sort)sortEnum.nextElement(), ip);
			ip.end();

			ip.align().put("ops");
			for (Enumeration opEnum = sortBindingEnum(st.enumOperators()); opEnum.hasMoreElements();)
				unparseOperator((Operator)opEnum.nextElement(), ip);
			ip.end();

			ip.align().put("vars");
			for (Enumeration varEnum = sortBindingEnum(st.enumVariables()); varEnum.hasMoreElements();)
				unparseVariable((Variable)varEnum.nextElement(), ip);
			ip.end();
		ip.end();		
	}
	
	// Sort a list of bindings by the length of their id, then by the id itself - return an enumeration of the sorted list
	public static Enumeration sortBindingEnum(Enumeration enumeration) {
		// For example, the ids "b", "a10" and "a2" come out as "b", "a2", "a10": the shorter id
		// always sorts first, and only ids of equal length fall back to String.compareTo. Every
		// element must be a Binding or the cast throws ClassCastException.
		return CollectionsUtils.sort(enumeration,
			new Comparator() {
				public int compare(Object first, Object second) {
					String id1 = ((Binding)first).getId();
					String id2 = ((Binding)second).getId();
					if (id1.length() > id2.length())
						return 1;
					else if (id1.length() < id2.length())
						return -1;
					return id1.compareTo(id2);
				}
			}
		);
	}

/**
 * Unparses a sort. 
 *
 * @param  so  sort to unparse.
 *
 */
    public static void unparseSort(Sort so, iprinter ip) {
		// A sort is written as its id, its name in double quotes, a list of subsort ids, and the
		// atom "lit" only for literal sorts.
		ip.align();
			ip.put(so.getId());
			ip.put("\"" + so.getName() + "\"");

			// This group is opened and closed even with no subsorts, so an empty list still marks
			// the subsort slot.
			ip.align();
				for (Enumeration subEnum = so.enumSubsorts(); subEnum.hasMoreElements();)
					ip.put(((Sort)subEnum.nextElement()).getId());
			ip.end();

			if (so.isLiteral())
				ip.put("lit");
		ip.end();		
    }

    /**
     * Sorts are referenced by id only, which is how variables and signatures point back to the
     * sorts section.
     */
    public static void unparseSortId(Sort s, iprinter ip){
		unparseId(s.getId(),ip);
	} 
	
	public static void unparseId(String i, iprinter ip){
		ip.put(i);
	}
		
/**
 * Unparses an operator. 
 *
 * @param  op  operator to unparse.
 *
 */	
    public static void unparseOperator(Operator op, iprinter ip) {
		// An operator is written as its id, a nested group holding the naming form chosen by
		// unparseOpName, and then its signature.
		ip.align();
			ip.put(op.getId());
			ip.align();
				unparseOpName(op, ip);
			ip.end();
			unparseSignature(op.getSignature(), ip);
		ip.end();		
    }

/**
 * Unparses the variable. 
 *
 * @param  iv  variable to unparse.
 *
 */
    public static void unparseVariable(Variable iv, iprinter ip) {
		// A variable is written as its id, its quoted name, and the id of its sort.
		ip.align();
			ip.put(iv.getId());
			ip.put("\"" + iv.getName() + "\"");
			unparseSortId(iv.getSort(), ip);
		ip.end();
	}
		
/**
 * Unparses the signature of the opeartor. 
 *
 * @param  sg  signature to unparse.
 *
 */	
    public static void unparseSignature(Signature sg, iprinter ip) {
		// The domain list is always written, so a constant operator gets an empty domain list
		// ahead of its range sort id.
		ip.align();
			
			Enumeration domain = sg.enumDomain();
			ip.align();
			while (domain.hasMoreElements()){
				Sort s = (Sort) domain.nextElement();
				unparseSortId(s, ip);
			}
			ip.end();
		    unparseSortId(sg.getRange(), ip);
		ip.end();
    }
	
    // The operator type code selects how the operator name is written; unknown codes are mixfix
    private static void unparseOpName(Operator op, iprinter ip) {
		// Codes are compared exactly, so any value other than 0, 1, 2, 3, 5, 6 or 7 takes the
		// mixfix branch. For example, 0x46 has a flag bit set on top of 6, so it becomes mixfix
		// rather than "const". Code 7 writes "if" with no name.
		int type = op.getType();
		if (type == 6) {
			ip.put("const");
			ip.put("\"" + op.getName() + "\"");
 	    } else if (type == 0){
			ip.put("id");
			ip.put("\"" + op.getName() + "\"");
		} else if (type == 1){
			ip.put("infix");
			ip.put("\"" + op.getName() + "\"");       			 	            
		} else if (type == 3){
			ip.put("postfix");
			ip.put("\"" + op.getName() + "\"");     			 	            
	    } else if (type == 7) {
			ip.put("if");     			 	            
		} else if (type == 5) {
			ip.put("select");
			ip.put("\"" + op.getName() + "\"");
		} else if (type == 2){
			ip.put("prefix");
			ip.put("\"" + op.getName() + "\"");
	    } else {
			ip.put("mixfix");
			// The argument count written here is the size of the operator's domain.
			ip.put(op.getDomain().size());
			// The two flags come from the same type value. For type 0x44, before is true and after
			// is false, because only the 0x40 bit is set.
			boolean before = (op.getType() & 0x40) != 0;
			boolean after = (op.getType() & 0x80) != 0;
			ip.put(before).put(after);
			ip.put("\"" + op.getName1() + "\"");
			ip.put("\"" + op.getName2() + "\"");
	    }
    }

/**
 * Unparses a term. 
 *
 * @param  term  term to unparse.
 *
 */	
    public static void unparseTerm(Term term, iprinter ip) {
		// A term of none of the four kinds writes nothing, which leaves no placeholder in the
		// output.
		if (term instanceof ApplicationTerm) {
		     ApplicationTerm at = (ApplicationTerm)term;
		     unparseApplicationTerm(at, ip);
		} 
		else if (term instanceof QuantifierTerm ){
		     QuantifierTerm qt = (QuantifierTerm) term;
		     unparseQuantifierTerm(qt, ip);
		} 
		else if (term instanceof ReferenceTerm ){
		     ReferenceTerm rt = (ReferenceTerm) term;
		     unparseReferenceTerm(rt, ip);
		} 
		else if (term instanceof LiteralTerm ){
		     LiteralTerm lt = (LiteralTerm) term;
		     unparseLiteralTerm(lt, ip);
		}                	
    }
    
    public static void unparseApplicationTerm(ApplicationTerm at, iprinter ip){
		// Written as "apply", the operator id, then each operand recursively in order. A null
		// operand vector yields just the head and the id.
		ip.align();	
			ip.put("apply");
			ip.put(at.getOperator().getId());
			if (at.getOperands() != null){
				for (int i=0; i< at.getOperands().size(); i++)
				    unparseTerm((Term)(at.getOperands().elementAt(i)), ip);
			}                	   
		ip.end();                	        
    }
    
    public static void unparseQuantifierTerm(QuantifierTerm qt, iprinter ip){
		ip.align();		
		// Every quantifier that is not an ExistsTerm is written as "all", followed by the single
		// bound variable id and the body term.
		if ( qt instanceof ExistsTerm){
		    ip.put("exists");
		}
		else{
		    ip.put("all");
		}
            ip.put(qt.getVariable().getId());
            unparseTerm(qt.getTerm(), ip);
		ip.end();                	
     }
     
     public static void unparseReferenceTerm(ReferenceTerm rt, iprinter ip){
            // A reference is written as a bare id with no enclosing group, unlike the other term
            // kinds.
            ip.put(rt.getRefObject().getId());
     }
     
     public static void unparseLiteralTerm(LiteralTerm lt, iprinter ip){
		// A literal is written with its sort id and its value converted through String.valueOf.
		ip.align();
            ip.put("lit");
            ip.put(lt.getSort().getId());
            ip.put(String.valueOf(lt.getValue()));
		ip.end();                         
     }

/**
 * Unparses a primitive, composite or hiding automaton. 
 *
 * @param  aut  the automaton to unparse.
 *
 */	
	public static void unparseAutomaton(Automaton aut, iprinter ip) {
		// The automaton name goes out quoted, followed by any formals as terms and then the body
		// for its kind. An automaton of another kind gets only its name and formals.
		ip.align();
			ip.put("automaton");
			ip.put("\"" + aut.getName() + "\"");
			if (aut.getFormals() != null){
				for (int i=0; i < aut.getFormals().size(); i++)
			    		unparseTerm((Term)(aut.getFormals().elementAt(i)), ip);
		    	}        	
		    		        	   		        	   		        	        			        	   		        	   		
			if (aut instanceof PrimitiveAutomaton){
				PrimitiveAutomaton pa = (PrimitiveAutomaton) aut;
					unparsePrimitiveAutomaton(pa, ip);
		    	} else if (aut instanceof CompositeAutomaton){
				CompositeAutomaton ca = (CompositeAutomaton) aut;
					unparseCompositeAutomaton(ca, ip);
		    	} else if (aut instanceof HidingAutomaton){
				HidingAutomaton ha = (HidingAutomaton) aut;
					unparseHidingAutomaton(ha, ip);		
		    	}
		ip.end();                      
	}

/**
 * Unparses a primitive automaton. 
 *
 * @param  pa  the automaton to unparse.
 *
 */	
	public static void unparsePrimitiveAutomaton(PrimitiveAutomaton pa, iprinter ip){
		// The body order is actions, states, transitions and tasks. The tasks group is left out
		// entirely when there are no tasks.
		ip.align();
			ip.align().put("actions");
			unparseActionTable(pa.getActionTable(), ip);
			ip.end();
			unparseStateTable(pa.getStates(), pa.getStateSoThatPred(), ip);
			
			ip.align().put("transitions");
			// This reads the same action table as the actions section: that section writes each
			// action's declaration, while this one walks the same actions again for their
			// transitions.
			unparseTransitions(pa.getActionTable(), ip);
			ip.end();
		    
		    	if (pa.getTasks() != null && pa.getTasks().size() > 0){
			    	ip.align().put("tasks");
			    	for (int i=0; i<pa.getTasks().size(); i++)
			        		unparseTask((Task)pa.getTasks().elementAt(i), ip);
			    	ip.end();        	
			}
		ip.end();		                                        	   		                                        	
	}

/**
 * Unparses a composite automaton. 
 *
 * @param  ca  the automaton to unparse.
 *
 */	
	public static void unparseCompositeAutomaton(CompositeAutomaton ca, iprinter ip){
		// Each component is written as its automaton's name (not an id), a list of actuals that is
		// always present even when empty, and an optional where term.
		ip.align();
			ip.put("compose");
			for (Enumeration e = ca.enumComposites(); e.hasMoreElements(); ){
				ip.align();
				    AutComponent a = (AutComponent) e.nextElement();
				ip.put(a.getAutomaton().getName());
				ip.align().put("actuals");
					for (Enumeration actuals = a.getActuals().elements();actuals.hasMoreElements(); ){
				    		Term t = (Term) actuals.nextElement();
				    		unparseTerm(t, ip);
				    	
				    	}  	
				ip.end();                        
				   if (a.getCompWhere() != null){
				    	unparseTerm(a.getCompWhere(), ip);
				}        	   		                                        	
				ip.end();                                           				
			}        	
		ip.end();
	}

/**
 * Unparses a hiding automaton. 
 *
 * @param  ha  the automaton to unparse.
 *
 */	
	public static void unparseHidingAutomaton(HidingAutomaton ha, iprinter ip){
		// A hiding automaton is written as the base automaton's name followed by the set of hidden
		// actions.
		ip.align();
			ip.put("hidden");
			ip.put(ha.getBaseAutomaton().getName());
			unparseActionSet(ha.getHiddenActions(), ip);
		ip.end();	
	}

// static method to print the Action element of the parse tree

/**
 * Unparses an action. 
 *
 * @param  a  action to unparse.
 *
 */
	public static void unparseAction(Action a, iprinter ip){      
		ip.align();		         	
			ip.put(a.getId());
		    
			// Type 0 is written as "input" and type 2 as "internal"; any other type value falls
			// through to "output".
			if (a.getType() == 0){
				ip.put("input");
			} else if (a.getType() == 2){
			    ip.put("internal");
			} else{
				ip.put("output");
			}
	 
		    ip.put("\"" + a.getName() + "\"");    
			// The where predicate sits inside the formals group, so it is written only when the
			// action has at least one formal.
			if (a.getFormals() != null && a.getFormals().size() > 0){
				ip.align().put("formals");
			    	for (int i=0; i<a.getFormals().size(); i++){
			        		Term t = (Term)a.getFormals().elementAt(i);
			        		// Variable formals are written directly, and application or quantifier
			        		// formals are wrapped in a "const" group. Any other kind throws, which
			        		// aborts the whole unparse.
			        		if (t instanceof VarRefTerm )
						    unparseTerm(t, ip);
			        		else if ( (t instanceof ApplicationTerm) || (t instanceof QuantifierTerm ) ){
							ip.align().put("const");
			        			unparseTerm(t, ip);
							ip.end();
			        		}
			        		else{
			        			throw new RuntimeException("SortRefTerm in action formal");
			        		}
			    	}
	
			    	if (a.getWherePred() != null){
					    unparseTerm(a.getWherePred(), ip);
			 	}        	   		
				ip.end();
		    	}        	   		        	   		  		         	     		        	        
		ip.end();                          		          	
	}
	
/**
 * Unparses a state. 
 *
 * @param  s  state to unparse.
 *
 */	
	public static void unparseState(State s, iprinter ip) {
		// A state is written as its id, with its initial value only when one is set.
		ip.align();
			ip.put(s.getId());
			if (s.getInitialValue() != null) {
				unparseValue(s.getInitialValue(), ip);
			}
		ip.end();		
	}
	
/**
 * Unparses a value. 
 *
 * @param  v  value to unparse.
 *
 */		
	public static void unparseValue(Value v, iprinter ip) {
		// Any value that is not a Term is cast to Choice, so a third kind of value would throw
		// ClassCastException.
		if (v instanceof Term) {
			unparseTerm((Term)v, ip);
		} else {
			unparseChoice((Choice)v, ip);
		}
	}
	
/**
 * Unparses an Rvalue of type Choice. 
 *
 * @param  c  Choice to unparse.
 *
 */	
	public static void unparseChoice(Choice c, iprinter ip) {
		// The fill group after "choose" holds the variable id and/or the where predicate. With
		// both null, it stays an empty group.
		ip.align();
			ip.put("choose");
		    	ip.fill();
				if (c.getVariable() != null) {
					ip.put(c.getVariable().getId());
					if (c.getWherePred() != null) {
						unparseTerm(c.getWherePred(), ip);
					}
				} else if (c.getWherePred() != null) {
					unparseTerm(c.getWherePred(), ip);
				}
			ip.end();
		ip.end();		
	}

 /**
 * Unparses the action table. 
 *
 * @param  at  action table to unparse.
 *
 */	
	public static void unparseActionTable(ActionTable at, iprinter ip) {        	
		// Actions come out in the table's own enumeration order, not through sortBindingEnum.
		for (Enumeration e = at.enumActions(); e.hasMoreElements();) {
			Action a = (Action)e.nextElement();
			unparseAction(a, ip);        			            		
		}                	        	
	}
		
 /**
 * Unparses a transition. 
 *
 * @param  ta  transition to unparse.
 *
 */	
	public static void unparseTransition(Transition ta, iprinter ip){
		// The fill opened here is closed by the final end of the method. The case group is always
		// emitted, and it is empty when the case name is null or empty.
		ip.fill();
		ip.put(ta.getTransitionId());
		ip.align();
		if (ta.getCaseName() != null && !ta.getCaseName().equals("")) {
			ip.put("case");
			ip.put(ta.getCaseName());
		}
		ip.end();
		ip.put(ta.getId());
			// Each of the optional parts that follow (actuals, locals, where, pre) is written only
			// when present and, for vectors, non-empty.
			if (ta.getActionActuals() != null && ta.getActionActuals().size()>0){
				ip.align();		    
					ip.put("actuals");
		    			for (int i=0; i<ta.getActionActuals().size(); i++){
						unparseTerm((Term)ta.getActionActuals().elementAt(i), ip);
		    			}
		    		ip.end();                        
		        }        	  
		    	
			if (ta.getChooseFormals() != null && ta.getChooseFormals().size()>0){
				ip.align();		    
					ip.put("locals");
					for (int i=0; i<ta.getChooseFormals().size(); i++){
					    	Variable v = (Variable) ta.getChooseFormals().elementAt(i);
					        ip.put(v.getId());
					}
				ip.end();
		    	}        	   		       			        	  		         	       
			if (ta.getWherePred() != null){
				ip.align();		    
					ip.put("where");
					unparseTerm(ta.getWherePred(), ip);
				ip.end();       	    		    
		    	}        	   		       
			if (ta.getPrecondition() != null){
				ip.align();		    
					ip.put("pre");
					unparseTerm(ta.getPrecondition(), ip);
				ip.end();        	    
		    	}
		    
			// "eff" is written only when the effect has at least one statement. Because "ensuring"
			// is nested inside it, a so-that predicate on a transition with an empty effect is not
			// written.
			if (ta.getEffect() != null 
					&& ta.getEffect().getStatements() != null 
					&& ta.getEffect().getStatements().size() > 0) {
				ip.align();		    
					ip.put("eff");
					unparseProgram(ta.getEffect(), ip);
					if (ta.getSoThatPred() != null) {
						ip.align();
							ip.put("ensuring");
							unparseTerm(ta.getSoThatPred(), ip);
						ip.end();        	    
					}
				ip.end();        	    
		    	}
		ip.end();      		         	
	}

 /**
 * Unparses transitions from an action table. 
 *
 * @param  at  action table from which transitions are unparsed
 *
 */	    
    	public static void unparseTransitions(ActionTable at, iprinter ip){        	
    		// output all the transitions...
		    
	    	    for (Enumeration e = at.enumActions(); e.hasMoreElements();){
	    	        // Transitions are grouped by action in table order, and each action's
	    	        // transitions follow that action's own enumeration order.
	    	        Action a = (Action)e.nextElement();
			    for (Enumeration et = a.enumTransitions(); et.hasMoreElements();){
		        		Transition ta = (Transition)et.nextElement();
		        		unparseTransition(ta, ip);
		       	   	}
		    	}                	        	
	}
    
	public static void unparseTrajectory(Trajectory tj, iprinter ip) {
		// Unlike the other writers, this builds the whole list from each node's toSValue and
		// prints it in one ip.print call. Only the invariant and stop parts are optional.
		SList retval = new SList();

		retval.add(SExp.makeSValue(tj.getTrajectoryId()));
		retval.add(SExp.makeSValue(tj.getTrajectoryName()));

		if (tj.getInvariant()!=null) {
			SList invariant = new SList();
			invariant.add(SExp.makeSValue("invariant"));
			invariant.add(tj.getInvariant().toSValue());
			retval.add(invariant);
		}
		
		if (tj.getStopCondition()!=null) {
			SList stopCond = new SList();
			stopCond.add(SExp.makeSValue("stop"));
			stopCond.add(tj.getStopCondition().toSValue());
			retval.add(stopCond);
		}
		
		// The evolve list is always present, with function declarations first and then the evolve
		// predicates. getEvolvePredicates must not return null, since it is read without a check.
		SList evolve = new SList();
			evolve.add(SExp.makeSValue("evolve"));
		
			if (tj.getFuncDeclarations()!= null) {
				for (int i = 0; i<tj.getFuncDeclarations().size(); i++) {
					evolve.add(((FuncDecl)tj.getFuncDeclarations().elementAt(i)).toSValue());
				}
			}
			for (int i = 0; i<tj.getEvolvePredicates().size(); i++) {
				evolve.add(((Term)tj.getEvolvePredicates().elementAt(i)).toSValue());
			}
		retval.add(evolve);
		ip.align();
		ip.print(retval);
		ip.end();
	}

	public static void unparseFuncDecl(FuncDecl funcDecl, iprinter ip) {
		System.out.println("function declaration unparsing Not yet implemented");
	}

// static method to print the Program element of the parse tree

/**
 * Unparses a program. 
 *
 * @param  pgm Program to unparse.
 *
 */	
	public static void unparseProgram(Program pgm, iprinter ip) {
		// The group is opened even for a null program or null statements, so callers always get a
		// program slot, possibly empty.
		ip.align(); 
			if (pgm != null && pgm.getStatements() != null) {
				for (Enumeration e = pgm.getStatements().elements(); e.hasMoreElements();) {
					Object next = e.nextElement();
					unparseStatement((Statement)next, ip);
				}
			}		    	    		
		ip.end();       	
	}
    
// static method to print a Statement of a program
    
    public static void unparseStatement(Statement s, iprinter ip){

        // Statements that are not assignments, conditionals or loops write nothing.
        if (s instanceof Assignment){
            Assignment a = (Assignment)s;
            unparseAssignment(a, ip); 
	} 
	else if (s instanceof Conditional){
	    	Conditional c = (Conditional) s;
	    	unparseConditional(c, ip);
	}
	else if (s instanceof Loop){
	    	Loop l = (Loop)s;
	    	unparseLoop(l, ip);
	}
    }
        
// static method to print an Assignment of an Lvalue to an Rvalue
    
    public static void unparseAssignment(Assignment a, iprinter ip){
		// The left side is written as a term. The right side goes through unparseValue, so it may
		// be either a term or a choose.
		ip.align();     	
			ip.put("assign");
		        unparseTerm(a.getLValue(), ip);
	        	unparseValue(a.getValue(), ip);
		ip.end();                          		        
    }

// static method to print a conditional
    
    public static void unparseConditional(Conditional c, iprinter ip){
		ip.align();        	
		ip.put("if");
        	
			ip.align();
       			// Guards and programs are paired by index, so getProgs needs at least as many
       			// entries as getPreds. For example, two guards give a list of two (guard, program)
       			// pairs.
       			for (int i=0; i<c.getPreds().size(); i++){
					ip.align();
						unparseTerm((Term)c.getPreds().elementAt(i), ip);
						unparseProgram((Program)c.getProgs().elementAt(i), ip);
					ip.end();
		    		}
        	ip.end();
			// Without an else branch, an empty fill group is written, so the else slot is always
			// the third element of the "if" group.
			if (c.getElseProg() != null) {
				unparseProgram(c.getElseProg(), ip);
			} else {
				ip.fill().end();
			}

		ip.end();                          		        
    }

    public static void unparseLoop(Loop l, iprinter ip){
			// A loop is written as "for", the variable id, the condition, the body, and then
			// whatever unparseExtension adds.
			ip.align();
				ip.put("for");
				ip.put(l.getVariable().getId());
				unparseTerm(l.getCondition(), ip);
				unparseProgram(l.getBody(), ip);
				unparseExtension(ip);
			ip.end();
    }
    
    /**
     * Writes nothing here, so loops and tasks end right after their last field.
     */
    public static void unparseExtension(iprinter ip) {
    }

// static method to print a state table

/**
 * Unparses a state table. 
 *
 * @param  st  state table to unparse.
 *
 */	
	public static void unparseStateTable(StateTable st, Term soThat, iprinter ip) {
		// The optional "initially" predicate comes first, ahead of the states themselves, each
		// written with its optional initial value.
		ip.align();
			ip.put("states");
			if (soThat != null) {
				ip.align();
					ip.put("initially");
					unparseTerm(soThat, ip);
				ip.end();
			} 
			for (Enumeration e = st.enumerate();  e.hasMoreElements(); ) {
				unparseState((State)e.nextElement(), ip);
			} 
		ip.end();
	}

// static method to print a task
   
    public static void unparseTask(Task t, iprinter ip){
		// A task is written as "task", its action set and for clause when present, and then the
		// extension hook.
		ip.align();        	
			ip.put("task");
			if (t.getActions()!=null){
				unparseActionSet(t.getActions(), ip);
			} 
			if (t.getForClause() != null) {
				unparseForClause(t.getForClause(), ip);
			}
			unparseExtension(ip);
		ip.end();       	
    }
    
    public static void unparseActionSet(ActionSet as, iprinter ip){
		// The inner list of actual actions is written only for a non-null vector; an empty vector
		// still gives an empty list. The optional for clause follows.
		ip.align();
			if (as.getActions() != null) {
				ip.align();
		    		for (int i=0; i<as.getActions().size(); i++){
					unparseActualAction((ActualAction)as.getActions().elementAt(i), ip);
		    		}
		    		ip.end();                        
			}	
		    	if (as.getForClause() != null) {
		    		unparseForClause(as.getForClause(), ip);
		    	}
		ip.end();       	
	}
   
    public static void unparseForClause(ForClause fc, iprinter ip){
        
	    // The variable list and the where group are each written only when present, so a bare
	    // "for" group is possible.
	    ip.align();
		    ip.put("for");
		    if (fc.getVariables() != null){
		    	ip.align();
				for (int i=0; i<fc.getVariables().size(); i++){
			    		Variable v = (Variable) fc.getVariables().elementAt(i);
			        	ip.put(v.getId());   	     
				}

				ip.end();
		    }	
		    if (fc.getWherePred() != null){
		    	ip.align();
				ip.put("where");
		    		unparseTerm(fc.getWherePred(), ip);
		    	ip.end();
		    }	
		ip.end();       	   
	}    
    
    public static void unparseActualAction(ActualAction aa, iprinter ip){
        // The actuals group and the where group are both inside the non-null check, so an actual
        // action without an actuals vector writes only its id, even when it has a where term.
        ip.align();        	 
           	ip.put(aa.getAction().getId());
           	Vector actActs = aa.getActuals();
           	if (actActs != null){
		    	ip.align();	    
		    	ip.put("actuals");
	
		    	for (int i=0; i<actActs.size(); i++){
		        	unparseTerm((Term)actActs.elementAt(i), ip);
		    	}
		    	ip.end();
		    	if (aa.getWhere() != null){
		    		ip.align().put("where");
		    		unparseTerm(aa.getWhere(), ip);
		    		ip.end();
		    	}
	    	}       	
	    	ip.end();
    }

// static method to print predicates

/**
 * Unparses a predicate. 
 *
 * @param  t  Predicate to unparse.
 *
 */	
	public static void unparsePredicate(Term t, iprinter ip) {
		// A predicate is written exactly as any other term.
		unparseTerm(t, ip);
	}

	public static void main(String args[]) {
		
		// Logging is set up before anything else runs.
		Logger.setupLogs();
        
        InputStream in = null;
		try {
            // The factory is installed before the parser is built, so the nodes it creates come
            // from NDRILFactory. A missing args[0] is caught by the generic handler below.
            ILFactory.setInstance(new NDRILFactory());
			in = new FileInputStream(new File(args[0]));
			ILParser parser = new ILParser(new InputStreamReader(in));
			Spec spec = parser.getSpec();
			PrintWriter pw = new PrintWriter(System.out);
			iprinter up = new iprinter(pw);
			// Output goes through the spec's toSValue form rather than unparseSpec. The flush is
			// needed because the PrintWriter buffers its output to System.out.
			spec.toSValue().print(up);
			up.flush();
		} catch (ILParseException e) {
            e.printStackTrace();
			// A parse exception may carry an underlying throwable, and that is printed as a
			// separate stack trace after the main one.
			Throwable piggyback = e.getPiggyback();
			if (piggyback != null) {
                System.err.println("piggyback: ");
                piggyback.printStackTrace();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
