package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicStatement;
import com.pelvetor.tioa.il.nodes.ILElement;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.simulator.Copyable;
import com.pelvetor.tioa.simulator.exceptions.SimException;
import com.pelvetor.tioa.simulator.exec.Compilable;
import com.pelvetor.tioa.simulator.exec.ExecControl;
import com.pelvetor.tioa.simulator.exec.ExecProduct;
import com.pelvetor.tioa.simulator.exec.Executable;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SValue;

/**
 * A statement that does nothing except hand control to the step it was compiled before.
 */
public class SimNOP extends BasicStatement implements Executable, Compilable, Copyable {
  private static final IOACategory cat = IOACategory.getInstance(SimNOP.class.getName());
  
  private Executable after = null;
  /**
   * n only labels this node in debug output. It affects neither execution nor the SExp form.
   */
  private int n = -1;
  
  public SimNOP(int n) {
    this.n = n;
  }

  public Executable compile(Executable after) {
    cat.debug("SimNOP.compile("+after+") ["+n+"]");
    // The continuation is stored on the node itself. Compiling the same NOP again replaces it for
    // every holder, and copy returns this, so copies share it too.
    this.after = after;
    return this;
  }
  
  public void execute(ExecControl c) throws SimException, ExecProduct {
    cat.debug("SimNOP.execute(...) ["+n+"]");
    // Control passes to whatever compile last stored; before any compile that is null.
    c.pc = after;
  }

  /**
   * Construct a make instance of this ILElement
   *
   * @param f The ILInstanceFactory to create the instance
   *
   * @return An new instance corresponding to this Element
   */
  protected ILElement internalMakeInstance(ILInstanceFactory f) throws ILException {
    return ((SimILInstanceFactory)f).instanceNOP(this);
  }

  /**
   * Copy constructor.<p>
   *
   * This method is
   * reflected on to create an instance of the node that is a duplicate
   * of the node in question.  This instance can be constructed by a surgical graft
   * using instance methods within an <tt>ILInstanceFactory</tt>.
   *
   * @param obj ILElement to be copied
   * @param f   the instance factory
   */
  protected SimNOP(SimNOP obj, ILInstanceFactory f) throws ILException {
    // Only n is copied. The new node has no continuation until it is compiled.
    n = obj.n;
  }

  /**
   * Performs surgery on the given ILElement<p>
   *
   * A NOP has nothing to graft, so this node is returned unchanged.
   */
  protected ILElement internalSurgery(ILInstanceFactory f) throws ILException {
    return this;
  }

  /**
   * Returns NOP SExp primitive.
   *
   * @return    SExp primitive
   */
  public SValue toSValue() {
    // The SExp form is fixed and carries neither n nor the continuation.
    return SExp.makeSList(SExp.makeSValue("nop"), SExp.makeSValue(0));
  }

  public void update(SimPrimitiveAutomaton aut) {
  }

  public Copyable copy() {
    return this;
  }
}
