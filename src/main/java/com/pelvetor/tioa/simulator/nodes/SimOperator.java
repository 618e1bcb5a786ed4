/*
 * SimOperator ties an IL operator to a simulator implementation and picks how it is applied and
 * assigned. getImplFromReg, called from initialize or the copying constructor, fetches an OpImpl
 * from the ImplRegistry when none is held yet, then sets implType. Type 5 makes a select operator;
 * an empty domain with an automaton range makes a constant; anything else is normal. apply and
 * assign then switch on implType.
 */
package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicOperator;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.ImplRegistry;
import com.pelvetor.tioa.simulator.OpImpl;
import com.pelvetor.tioa.simulator.SelectableEntity;
import com.pelvetor.tioa.simulator.exceptions.BadAssignException;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Assignable;
import com.pelvetor.tioa.simulator.exec.AssignableOpImpl;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Vector;

public class SimOperator extends BasicOperator {
  
  /**
   * Dispatch kinds: select reads or writes the component named name1 of the first operand,
   * constant returns the stored entity, normal calls impl.
   */
  protected static final int OPIMPL_NORMAL = 0;
  protected static final int OPIMPL_SPECIAL_SELECT = 1;
  protected static final int OPIMPL_SPECIAL_CONSTANT = 2;
  
  /**
   * The IOACategory for logging.
   */
  private static final IOACategory cat = IOACategory.getInstance(SimOperator.class.getName());
  private static final IOACategory catApply = IOACategory.getInstance(SimOperator.class.getName()+".apply");

  public SimOperator(String id, int type, String name, String name2, Vector domain, Sort range, boolean isTypeConst, Vector<Integer> scope) throws ILException {
    super(id, type, name, name2, domain, range, isTypeConst, scope);
   
    if (cat.isDebugEnabled()) {
      cat.debug("Constructing "+id+" of type "+type);
    }
  }

  public void initialize() throws ILException {
    getImplFromReg();
  }
  
  public OpImpl getImpl() {
    return impl;
  }

  protected void getImplFromReg() throws ILException {
    if (cat.isDebugEnabled()) {
      cat.debug(id+" ("+getName()+") is requesting an implementation");
    }
    // Once impl is set, for example by setImpl, the lookup and the kind choice are skipped, so a
    // later initialize keeps the existing dispatch.
    if (impl != null) return;
     impl = ImplRegistry.getInstance().getImpl(this); 
        if (impl != null) {
          implType = OPIMPL_NORMAL;
        }
      
      // type 5 is a select operator
      if (type == 5) {
        implType = OPIMPL_SPECIAL_SELECT;
      } else if (getDomain().isEmpty() && getRange().isAutomatonSort()) {
        implType = OPIMPL_SPECIAL_CONSTANT;
        constant = (Entity)spec.getAutomaton(name);
      } else {
        implType = OPIMPL_NORMAL;
      }
    }

  /**
   * Forces normal dispatch, so even a select or constant operator then runs through impl.
   */
  public void setImpl(OpImpl impl) {
    this.impl = impl;
    implType = OPIMPL_NORMAL;
    if (cat.isDebugEnabled()) {
      cat.debug("set impl for "+id+" to "+impl);
    }
  }

  //*** Operator ***
  public Entity apply(ExecControl c, Vector opands) throws SimException {
    if (catApply.isDebugEnabled()) {
      catApply.debug(id+" about to apply "+this);
    }
    Entity e;
    switch (implType) {
      case OPIMPL_SPECIAL_SELECT:
        // opands must hold at least one element, since firstElement throws on an empty Vector. A
        // first operand that is not a SelectableEntity falls through to impl.
        if (opands.firstElement() instanceof SelectableEntity) {
          SelectableEntity ent = (SelectableEntity)opands.firstElement();
          if (ent != null) {
            return ent.select(c, name1);
          } else {
            throw new SimException("cannot select `"+name1+"' from null item");
          }
        } else {
          checkValidImpl();
          return impl.apply(opands);
        }
      case OPIMPL_NORMAL:
        checkValidImpl();
        if (cat.isDebugEnabled()) {
          cat.debug("Impl: "+impl.toString());
        }
        e = impl.apply(opands);
        break;
      case OPIMPL_SPECIAL_CONSTANT:
        // Operands are ignored; the entity stored by getImplFromReg is returned.
        return constant;
      default:
        throw new Error();
    }
    if (catApply.isDebugEnabled()) {
      catApply.debug("Result: "+e);
    }
    return e;
  }

  public void assign(ExecControl c, Assignable lhs,
                     Vector opands, Entity value) throws SimException {
    if (cat.isDebugEnabled()) {
      cat.debug("about to assign with ExecControl "+c+", value "+value);
    }
    switch (implType) {
      case OPIMPL_SPECIAL_SELECT:
        // impl must be an AssignableOpImpl here; without impl, the first operand must be a
        // SelectableEntity.
        if (impl != null) {
          ((AssignableOpImpl)impl).assign(c, lhs, opands, value);
        } else {
          ((SelectableEntity)opands.firstElement()).assignSelect(c, name1, value);
        }
        break;
      case OPIMPL_NORMAL:
        checkValidImpl();
        if (cat.isDebugEnabled()) {
          cat.debug("using impl "+impl.toString());
          cat.debug("my key is: "+getKey());
          cat.debug("and I am: "+this+" "+getId());
        }
        ((AssignableOpImpl) impl).assign(c, lhs, opands, value);
        break;
      // A constant cannot be an assignment target.
      case OPIMPL_SPECIAL_CONSTANT:
        throw new BadAssignException(this, opands, value);
      default:
        throw new Error();
    }
  }
  
  /**
   * Null until the registry or setImpl supplies one.
   */
  protected OpImpl impl;
  protected int implType = OPIMPL_NORMAL;
  protected Entity constant = null;
  
  /**
   * Turns a missing implementation into a SimException that names the operator key.
   */
  private final void checkValidImpl() throws SimException {
    if (impl == null) {
      throw new SimException("Attempted to execute operator with no implementation: "+this.getKey());
    }
  }
  
  /**
   * Resolves the implementation right after the base copy, so the new operator can be applied
   * without calling initialize.
   */
  protected SimOperator(Operator obj, ILInstanceFactory f) throws ILException {
    super(obj, f);
    getImplFromReg();
  }
}
