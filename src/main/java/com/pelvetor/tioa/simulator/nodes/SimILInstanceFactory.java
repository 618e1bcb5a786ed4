/*
 * Copies existing IL nodes into their simulator counterparts: each instance method calls the
 * matching Sim* copy constructor with the source node and this factory. Passing this factory lets
 * the copy constructor route child nodes back through these same methods, so a whole tree comes
 * out as simulator types. The constructors hand an optional Dictionary or another
 * ILInstanceFactory to BasicILInstanceFactory, whose behaviour then applies to any node type not
 * overridden here.
 */
package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.ApplicationTerm;
import com.pelvetor.tioa.il.nodes.Assignment;
import com.pelvetor.tioa.il.nodes.BasicILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Choice;
import com.pelvetor.tioa.il.nodes.Conditional;
import com.pelvetor.tioa.il.nodes.FuncDecl;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Operator;
import com.pelvetor.tioa.il.nodes.PrimitiveAutomaton;
import com.pelvetor.tioa.il.nodes.Program;
import com.pelvetor.tioa.il.nodes.SimulationRelation;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.il.nodes.VarRefTerm;
import com.pelvetor.tioa.il.nodes.Variable;
import com.pelvetor.tioa.simulator.nodes.ndr.SimChoice;
import com.pelvetor.tioa.simulator.nodes.ndr.SimNDRFire;
import com.pelvetor.tioa.simulator.nodes.ndr.SimNDRFollowTrajectory;
import com.pelvetor.tioa.simulator.nodes.ndr.SimNDRWhile;
import com.pelvetor.tioa.simulator.nodes.ndr.SimNDRYield;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPairedFire;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPairedFollow;
import com.pelvetor.tioa.simulator.nodes.ndr.SimPrimitiveAutomaton;
import com.pelvetor.tioa.simulator.nodes.ndr.SimSimulationRelation;

import java.util.Dictionary;

/**
  * Instance factory that copies IL nodes into their simulator counterparts.
  **/
public class SimILInstanceFactory extends BasicILInstanceFactory {

  /**
   * Plain copier with no dictionary or underlying factory given to the base class.
   */
  public SimILInstanceFactory() { 
    super();
  }

  /**
   * The dictionary is kept by BasicILInstanceFactory and used there during copying.
   */
  public SimILInstanceFactory(Dictionary dictionary)
  { 
    super(dictionary);
  }

  /**
   * Builds on another instance factory, which the base class keeps and uses for its own copying.
   */
  public SimILInstanceFactory(ILInstanceFactory factory)
  { 
    super(factory);
  }

  /**
   * Each copy constructor receives this factory so that operands and subterms are instanced with
   * the same rules, not just the top node.
   */
  public ApplicationTerm instanceApplicationTerm(ApplicationTerm self)
    throws ILException
    { 
        return new SimApplicationTerm(self, this);
    }

  public Assignment instanceAssignment(Assignment self)
    throws ILException
    { 
      return new SimAssignment(self, this);
    }

  public FuncDecl instanceFuncDecl(FuncDecl self)
    throws ILException
    { 
      return new SimFuncDecl(self, this);
    }

  public PrimitiveAutomaton instancePrimitiveAutomaton(PrimitiveAutomaton self)
    throws ILException
    { 
        return new SimPrimitiveAutomaton(self, this);
    }

  public Choice instanceChoice(Choice self)
    throws ILException
    {
        return new SimChoice(self, this);
    }

  public Conditional instanceConditional(Conditional self)
    throws ILException
    {
        return new SimConditional(self, this);
    }

  public Operator instanceOperator(Operator self)
    throws ILException
    {
        return new SimOperator(self, this);
    }

  public Program instanceProgram(Program self)
    throws ILException
    {
        return new SimProgram(self, this);
    }

  public SimulationRelation 
        instanceSimulationRelation(SimulationRelation self)
    throws ILException
    {
        return new SimSimulationRelation(self, this);
    }

  public Sort instanceSort(Sort self)
    throws ILException
    {
        return new SimSort(self, this);
    }

  public VarRefTerm instanceVarRefTerm(VarRefTerm self)
    throws ILException
    {
        // Two-argument copy: unlike the copier inside SimILFactory, it does not pass the constant
        // flag, so references stay ordinary variable references.
        return new SimVarRefTerm(self, this);
    }

  public Variable instanceVariable(Variable self)
    throws ILException
    {
        return new SimVariable(self, this);
    }

  /**
   * Parameter and result are the simulator types themselves, so callers must already hold a
   * SimNDRFire; the same holds for the remaining methods through instancePairedFollow.
   */
  public SimNDRFire instanceNDRFire(SimNDRFire self)
    throws ILException
    {
        return new SimNDRFire(self, this);
    }

  public SimNDRFollowTrajectory instanceNDRFollowTrajectory(SimNDRFollowTrajectory self)
    throws ILException
    {
        return new SimNDRFollowTrajectory(self, this);
    }

  public SimNDRYield instanceNDRYield(SimNDRYield self)
    throws ILException
    {
        return new SimNDRYield(self, this);
    }

  public SimNDRWhile instanceNDRWhile(SimNDRWhile self)
    throws ILException
    {
        return new SimNDRWhile(self, this);
    }

  /**
   * SimNOP nodes, which only SimILFactory's "nop" parsing creates, are copied here like any other
   * statement.
   */
  public SimNOP instanceNOP(SimNOP self)
    throws ILException
    {
        return new SimNOP(self, this);
    }

  public SimProofEntry instanceProofEntry(SimProofEntry self)
    throws ILException
    {
        return new SimProofEntry(self, this);
    }

  public SimPairedFire instancePairedFire(SimPairedFire self)
    throws ILException
    {
        return new SimPairedFire(self, this);
    }

  public SimPairedFollow instancePairedFollow(SimPairedFollow self)
    throws ILException
    {
        return new SimPairedFollow(self, this);
    }

}
