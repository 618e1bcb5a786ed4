package com.pelvetor.tioa.il.util;

import com.pelvetor.tioa.il.nodes.Variable;

import java.util.Enumeration;

/**
 * Provides the ability to maintain a set of free and bound <code>Variable</code>
 * objects, by membership in <code>VarSet</code> instances.
 * <p>A variable already known as bound is not added as free, and a
 * variable already known as free cannot be made bound
 * (see <code>addBound()</code>).
 */
public class FreeVarSet {

  protected VarSet free = new VarSet();
  protected VarSet bound = new VarSet();

  /**
   * Adds a variable to the free set unless it is already bound.
   *
   * @param var a <code>Variable</code> value
   */
  public void add(Variable var) {
        // Bound takes precedence. Adding a bound variable as free is silently ignored, while
        // addBound throws in the reverse case.
        if (!this.bound.contains(var))
                this.free.add(var);
  }

  /**
   * After removal from the free set, the variable can be made bound again.
   */
  public void removeFree(Variable var) {
	  this.free.remove(var);
  }

  /**
   * Adds a variable to the bound set.
   *
   * @param var a <code>Variable</code> value
   * @exception SetException if the variable is already free
   */
  public void addBound(Variable var) throws SetException {
      // a variable that already appeared as "free" must not become
      // "bound"
        if (this.free.contains(var))
                throw new SetException(var+" was already a free variable");
        else
                this.bound.add(var);
  }

  public void removeBound(Variable var) {
	  this.bound.remove(var);
  }

  public Enumeration enumFreeVars() {
          return this.free.enumMembers();
  }
            
  public Enumeration enumBoundVars() {
          return this.bound.enumMembers();
  }

  public boolean isFree(Variable var) {
	  // Membership goes by variable id through VarSet, so two Variable objects with the same id
	  // count as one.
	  return this.free.contains(var);
  }

  public boolean isBound(Variable var) {
          return this.bound.contains(var);
  }


  @Override
  public String toString() {
          return "FreeVarSet: ["+this.free+"]["+this.bound+"]";
  }
}
