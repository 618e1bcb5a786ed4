/*
 * Holds an ordered vector of statements as a program node. The node can be printed in IL form
 * through the unparser, rebuilt or rewired by an instance factory, or turned into an s-expression
 * list with one element per statement.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Basic implementation of {@link Program}.
 *
 */
public class BasicProgram extends BasicILElement implements Program {
    private static final Category cat =
        Category.getInstance(BasicProgram.class.getName());

    /**
     * Keeps the given vector itself rather than a copy, so later changes to that vector show
     * through getStatements.
     */
    public BasicProgram (Vector<Statement> statements) {
	this.statements = statements;
    }

    public Vector<Statement> getStatements() {
	return statements;
    }

    public void writeILForm(PrintWriter w) throws ILException, IOException {
	iprinter ip = new iprinter(w);

	ILUnparser.unparseProgram(this, ip);
	ip.flush();
    }

    ////////////////////////
    //
    // Protected constructors and methods.
    //
    ////////////////////////

    protected ILElement internalMakeInstance(ILInstanceFactory factory)
          throws ILException {
	return factory.instanceProgram(this);
    }

    protected BasicProgram (Program obj, ILInstanceFactory factory)
          throws ILException {
	this.statements = factory.instanceVector(obj.getStatements());
    }

    protected ILElement internalSurgery(ILInstanceFactory factory)
                               throws ILException {
	// Unlike the copy constructor, this rewires the existing node: the statements field is
	// replaced by the factory's instanced vector and this same object is returned.
	this.statements = factory.instanceVector(statements);
	return this;
    }

    protected Vector<Statement> statements;

    /**
     * Builds an sexp representation of this Program.
     * @return an SValue representation of this Program.
     */
    public SValue toSValue() {
        SList retval = new SList();

        cat.debug("toSValue of program: " + this.getStatements());

        // A null statement vector yields an empty list rather than an error; otherwise statements
        // appear in vector order, so two statements give a two-element list.
        if (this.getStatements() != null) {
            for (Enumeration statementEnum = this.getStatements().elements();
                 statementEnum.hasMoreElements();) {
                Statement statement = (Statement) statementEnum.nextElement();
                retval.add(statement.toSValue());
            }
        }
        return retval;
    }
}
