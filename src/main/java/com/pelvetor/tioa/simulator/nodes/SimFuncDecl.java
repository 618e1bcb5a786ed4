/*
 * Simulator form of a function declaration, built either from an IL FuncDecl through a factory or
 * from an id, parameter terms and a body term; copy is not supported and always throws
 * RuntimeException.
 */
package com.pelvetor.tioa.simulator.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicFuncDecl;
import com.pelvetor.tioa.il.nodes.FuncDecl;
import com.pelvetor.tioa.il.nodes.ILInstanceFactory;
import com.pelvetor.tioa.il.nodes.Term;

import java.util.Vector;

public class SimFuncDecl extends BasicFuncDecl {

	protected SimFuncDecl(FuncDecl obj,ILInstanceFactory f)
	throws ILException {
		super(obj,f);
	}

    public SimFuncDecl(String id, Vector<Term> varRefTerms,
			   Term term) {
		super(id,varRefTerms,term);
    }

	public SimFuncDecl copy() {
		throw new RuntimeException("unimplemented");
	}
}
