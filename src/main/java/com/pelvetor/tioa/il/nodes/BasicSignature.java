package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Basic implementation of {@link Signature}.
 */
public class BasicSignature extends BasicILElement
	 implements Signature {

    ////////////////////////
    //
    // Public constructors and methods.
    //
    ////////////////////////

    public BasicSignature(Vector<Sort> domain, Sort range) {
		// domain must not be null, since enumDomain, toString and toSValue enumerate it.
		this.domain = domain;
		this.range = range;
    }

    /**
     * Method to get the domain of this signature.
     * @return A Vector that contains the domain.
     */
    public Vector<Sort> getDomain() { return domain; }

    /**
     * Method to enumerate the sorts in the domain.
     * @return A Enumeration fo the domain.
     */
    public Enumeration<Sort> enumDomain() { return domain.elements(); }

    /**
     * Method to get the range sort of this signature.
     * @return The range sort.
     */
    public Sort getRange() { return range; }

    /**
     * Writes a human-readable form to stream <code>w</code>.
     *
     * @param w The PrintWriter to write to.
     *
     * @throws com.pelvetor.tioa.il.ILException
     * @throws java.io.IOException
     */
    public void writeILForm(PrintWriter w) throws ILException, IOException {
	iprinter ip = new iprinter(w);
	ILUnparser.unparseSignature(this, ip);
	ip.flush();
    }



    ////////////////////////
    //
    // Protected constructors and methods.
    //
    ////////////////////////

    protected ILElement internalMakeInstance(ILInstanceFactory factory)
          throws ILException {
	return factory.instanceSignature(this);
    }

    /**
     * The domain vector and range sort are replaced by the factory's instances.
     */
    protected BasicSignature(Signature obj, ILInstanceFactory factory)
          throws ILException {
	this.domain = factory.instanceVector(obj.getDomain());
	this.range = (Sort) factory.makeInstance(obj.getRange());
    }

    protected ILElement internalSurgery(ILInstanceFactory factory)
                               throws ILException {
	this.domain = factory.instanceVector(domain);
	this.range = (Sort) factory.makeInstance(range);
	return this;
    }


    protected Vector<Sort> domain;
    protected Sort range;


    /**
     * Returns a human-readable string representation of a signature.
     *
     * @return A string that contains a human-readable representation of a signature.
     */
    public String toString() {
	// Each domain sort is followed by ", ", and the last two characters are trimmed. Domain Int,
	// Bool with range Bool gives "Int, Bool -> Bool". An empty domain gives " -> Bool".
	String result = "";
		 Enumeration domain = enumDomain();
		 if (domain.hasMoreElements()) {
		     while (domain.hasMoreElements()) {
			 Sort sort = (Sort) domain.nextElement();
			 result = result + sort.toString() + ", ";
		     }
	    result = result.substring(0,result.length()-2);
	}
	result = result + " -> " + getRange().toString();
	return result;
    }

    /**
     * Produces ((domain-id ...) range-id) using sort ids, not keys. The domain sublist is present
     * even when empty.
     */
    public SValue toSValue() {
        SList retval = new SList();

        SList domain = new SList();
        retval.add(domain);
        Enumeration sortEnum = this.enumDomain();
        while (sortEnum.hasMoreElements()) {
            Sort sort = (Sort) sortEnum.nextElement();
            domain.add(SExp.makeSValue(sort.getId()));
        }
        retval.add(SExp.makeSValue(getRange().getId()));
        return retval;
    }

}
