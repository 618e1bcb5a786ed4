/*
 * Parse-tree node for a simulation proof: an optional block of auxiliary states, optional start
 * assignments and a list of proof entries, which makeAbstract turns into an abstract simproof. The
 * three shorter set overloads pass null for the parts they lack to the four-argument set. setScope
 * hands s itself to the states and starts but a new subscope to each entry.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.assignment;
import com.pelvetor.tioa.automaton.simCorresp;
import com.pelvetor.tioa.automaton.simproof;
import com.pelvetor.tioa.automaton.stateVariable;
import com.pelvetor.tioa.notions.Scope;

public class simProofNode extends Node
{
   private statesNode states;

   /** @return an auxilliary states block or <code>null</code> */
   public statesNode states() { return states; }
	
   /**
    * Defaults to an empty array, so a proof without start assignments reports zero starts and
    * abstracts to an empty assignment array.
    */
   private assignmentNode[] start = new assignmentNode[0];

   /** @return number of start assignments */
   public int nStarts() { return start.length; }
	
   /** @return i<sup>th</sup> assignment */
   public assignmentNode getStart(int n) { return start[n]; 
   }
   private simCorrespNode[] entries;

   /** @return number of subproofs to be applied */
   public int nEntries() { return entries.length; }
	
   /** @return i<sup>th</sup> subproof */
   public simCorrespNode entry(int n) { return entries[n]; }

	
   public void set(ltoken p, statesNode states, ListNode<assignmentNode> start, ListNode<simCorrespNode> entries)
   {
      locs(p, entries);
      this.states = states;
      // A null start list keeps the empty default; entries is read without a null check, and the
      // location spans p through entries.
      if (start != null) this.start = start.toArray(new assignmentNode[start.size()]);
      this.entries = entries.toArray(new simCorrespNode[entries.size()]);
   }
	
   public void set(ltoken p, statesNode states, ListNode<simCorrespNode> entries)
   {
      set(p, states, null, entries);
   }
	
   public void set(ltoken p, ListNode<assignmentNode> start, ListNode<simCorrespNode> entries)
   {
      set(p, null, start, entries);
   }
	
   public void set(ltoken p, ListNode<simCorrespNode> entries)
   {
      set(p, null, null, entries);
   }
	
   public simproof makeAbstract()
   {
      // Missing states become an empty array, and starts and entries are mapped into arrays
      // preallocated to their own lengths.
      stateVariable[] abstractStates = 
         (states == null) ? new stateVariable[0] : states.makeAbstract();
      return new simproof(abstractStates, Abstractify.map(start, new assignment[start.length]),
         Abstractify.map(entries, new simCorresp[entries.length]));
	   }
	   
	   public void setScope(Scope s) {
	      super.setScope(s);
	      if (states != null) states.setScope(s);
	      for (int i = 0; i < start.length; i++) start[i].setScope(s);
	      // Each entry gets its own subscope made from s rather than one subscope shared among
	      // entries.
	      for (int i = 0; i < entries.length; i++) entries[i].setScope(s.makeSubscope("proof entry"));
	   }
	}
