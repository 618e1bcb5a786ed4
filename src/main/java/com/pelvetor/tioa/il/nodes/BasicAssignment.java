/*
 * Represents an assignment statement storing a value into an lvalue term; it is printed via
 * ILUnparser, rebuilt or rewritten through an ILInstanceFactory, and serialized as an assign list.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Class to represent an assigment statement.
 */

public class BasicAssignment
    extends BasicStatement
    implements Assignment
{
    protected Term lvalue;
    /**
     * Typed as Value rather than Term, and the factory paths cast the instanced right-hand side
     * back to Value.
     */
    protected Value value;

    public BasicAssignment (Term lvalue, Value value) {
        this.lvalue=lvalue;
        this.value=value;
    }

    public Term getLValue() {
        return( lvalue );
    }

    public Value getValue() {
        return( value );
    }

    public void writeILForm (PrintWriter w)
        throws ILException, IOException
    {
        iprinter ip =  new iprinter(w);
        ILUnparser.unparseAssignment(this, ip);
        ip.flush();
    }
    
    protected ILElement internalMakeInstance(ILInstanceFactory f)
        throws ILException
    {
        return f.instanceAssignment(this);
    }

    protected BasicAssignment (Assignment obj, ILInstanceFactory f)
        throws ILException
    {
        lvalue = (Term)  f.makeInstance(obj.getLValue());
        value  = (Value) f.makeInstance(obj.getValue());
    }

    /**
     * Rewrites both sides in place, lvalue first, then returns this rather than a new object.
     */
    protected ILElement internalSurgery(ILInstanceFactory f)
        throws ILException
    {
        lvalue = (Term)  f.makeInstance(lvalue);
        value  = (Value) f.makeInstance(value);
        
        return this;
    }

    public SValue toSValue() {
        SList retval = new SList();
        // Example: assigning y to x yields (assign x y); both sides must be non-null, since each
        // is serialized directly.
        retval.add(SExp.makeSValue("assign"));
        retval.add(getLValue().toSValue());
        retval.add(getValue().toSValue());
        return retval;
    }
}
