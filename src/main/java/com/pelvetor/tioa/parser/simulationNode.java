package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.simproof;
import com.pelvetor.tioa.automaton.simulation;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.booleans;
import com.pelvetor.tioa.notions.term;

public class simulationNode extends Node
{
   private boolean forward;

   /** @return <code>true</code> iff the simulation is in the forward direction */
   public boolean forward() { return forward; }
	
   private ltoken from;

   /** @return name of the spec or impl automaton */
   public ltoken from() { return from; }
	
   private ltoken to;

   /** @return name of the spec or impl automaton */
   public ltoken to() { return to; }
	
   private termNode[] preds;
	
   /** @return number of predicates */
   public int nPredicates() { return preds.length; }
	
   /** @return i<sup>th</sup> predicate */
   public termNode predicate(int n) { return preds[n]; }
	
   private simProofNode proof;
	
   /** @return proof or <code>null</code> */
   public simProofNode proof() { return proof; }
	
   public simulationNode() {}
	
   public void set(ltoken kind, ltoken from, ltoken to, ListNode<termNode> preds)
   {
      // The source span runs from the kind token through the predicate list.
      locs(kind, preds);
      // token kind 24 marks a forward simulation
      this.forward = kind.sym == 24;
      this.from = from;
      this.to = to;
      this.preds = preds.toArray(new termNode[preds.size()]);
   }
	
   /**
    * Same as the four-argument set, plus an optional proof. The other overload leaves proof null,
    * so makeAbstract emits no proof.
    */
   public void set(ltoken kind, ltoken from, ltoken to, ListNode<termNode> preds, simProofNode proof)
   {
      locs(kind, preds);
      // Must use the same token kind as the other overload, so both produce the same direction for
      // the same keyword.
      this.forward = kind.sym == 24;
      this.from = from;
      this.to = to;
      this.preds = preds.toArray(new termNode[preds.size()]);
      this.proof = proof;
   }

   /**
    * from and to are scoped like the predicates. The proof gets the same scope, and its entries
    * make their own subscopes.
    */
   public void setScope(Scope s) {
      super.setScope(s);
      from.setScope(s);
      to.setScope(s);
      for (int n = 0; n < preds.length; n++)
         preds[n].setScope(s);
      if (proof != null) proof.setScope(s);
   }

   public simulation makeAbstract()
   {
      // All predicates are conjoined into one term, so the abstract simulation carries a single
      // condition.
      term[] abstractPreds = new term[nPredicates()];
      for (int i = 0; i<nPredicates(); i++)
         abstractPreds[i] = predicate(i).makeAbstract();
      simproof abstractProof = (proof == null) ? null : proof.makeAbstract();
      // The automata are passed by name text, not as resolved nodes.
      return new simulation(forward(), from.toString(), to.toString(), 
         booleans.conjoin(abstractPreds), abstractProof);
   }
   
}
