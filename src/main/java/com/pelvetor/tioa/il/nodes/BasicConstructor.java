/*
 * Holds a named constructor record: an id, a display name, an arity and a scope vector of
 * integers, exposed through final getters.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Vector;

public class BasicConstructor extends BasicILElement
    implements Constructor {
  
  protected String id;
  protected String name;
  protected Vector<Integer> scope;
  protected int arity;
  
  /*##BeginStandardCode##*/
  // BEGIN STANDARD IL CODE
  public BasicConstructor(String id, String name, int arity, Vector<Integer> scope) {
    this.id = id;
    this.name = name;
    this.scope = scope;
    this.arity = arity;
  }
  
  public BasicConstructor(Constructor obj, ILInstanceFactory f) {
    // Registering the new object under obj before the fields are copied means a later makeInstance
    // of obj through this factory returns this object instead of building another.
    f.put(obj, this);
    
    this.id = obj.getId();
    this.name = obj.getName();
    this.arity = obj.getArity();
  }
  
  public final String getId() {
    return id;
  }
  
  public final String getName() {
    return name;
  }
  
  public final Vector<Integer> getScope() {
    return scope;
  }
  
  public final int getArity() {
    return arity;
  }
  
  // END STANDARD IL CODE
  /*##EndStandardCode##*/
  
  public SValue toSValue() {
    return null;
  }
  
}
