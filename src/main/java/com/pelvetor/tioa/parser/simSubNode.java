/*
 * Parse-tree node pairing a specification variable with the term that replaces it in a proof. It
 * is abstracted into a proofsub with the variable first and the term second.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.proofsub;
import com.pelvetor.tioa.notions.Scope;

public class simSubNode extends Node implements Abstractifiable<proofsub> 
{
   private termNode proofval;

   /** Proof value for the variable  <code>specVar()</code> */
   public termNode proofval() { return proofval; }
	
   private variableNode var;

   /** Specification variable to be replaced by <code>proofval()</code> */
   public variableNode specVar() { return var; }
	
   public proofsub makeAbstract()
   {
       return new proofsub(var.makeAbstract(), proofval.makeAbstract());
   }

   public simSubNode() {}
   
   public simSubNode(termNode sv, variableNode var)
   {
      this();
      // The location spans from the term through the variable, the same as in set.
      locs(sv, var);
      this.proofval = sv;
      this.var = var;
   }
   
   public void set(termNode sv, variableNode var)
   {
      locs(sv, var);
      this.proofval = sv;
      this.var = var;
   }

   public void setVar(variableNode v) {
      var = v;
   }

   /**
    * Both fields must be filled, by the two-argument constructor or set, before scoping, because
    * each is dereferenced.
    */
   public void setScope(Scope s) {
      super.setScope(s);
      proofval.setScope(s);
      var.setScope(s);
   }

   public String toString() {
      return "using "+proofval+" for "+var;
   }

}
