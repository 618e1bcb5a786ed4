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
 * Basic implementation of {@link Operator}.
 */ 
public class BasicOperator extends BasicILElement implements Operator {

	 public String getId()   {   return id;  }
	 public String getName() {   return name;}
	 public Vector<Integer> getScope() { return scope; }

    /**
     * The low four bits of type pick how the composed name is built from name1 and name2. Bits
     * 0x40 and 0x80 matter only for kind 4. Kinds 8 to 15 throw an Error.
     */
    public BasicOperator(String id, int type, 
	    			  	   String name1, 
						   String name2, 
						   Vector<Sort> domain, 
						   Sort range, 
						   boolean isTypeConst,
						   Vector<Integer> scope) 
		throws ILException {
	    
	    this.id = id;
	    this.type = type;
	    this.name1 = name1;
	    this.name2 = name2;
	    // The signature is built through the shared ILFactory instead of being constructed
	    // directly.
	    this.sig = ILFactory.getInstance().newSignature(domain, range);
	    this._isTypeConst = isTypeConst;
	    this.scope = scope;
	    
	    // the low four bits hold the operator kind
	    int masktype = type & 0xf;

	    // With name1 "+", kind 1 gives "__+__", kind 2 gives "+__", kind 3 gives "__+", and kind 6
	    // gives "@<const>+".
	    switch (masktype) {
		case 0:   this.name = name1;                      break;
		case 1:   this.name = "__" + name1 + "__";        break;
		case 2:   this.name = name1 + "__";               break;
		case 3:   this.name = "__" + name1;               break;
		case 4:
			// Kind 4 is the only kind that uses name2, and it must not be null.
			if (name2 == null) throw new Error();
	        // Bit 0x40 adds a leading "__" and bit 0x80 adds a trailing one. For example, name1
	        // "a", name2 "b" with only 0x40 set gives "__a__b".
	        boolean info = (type & 0x40) != 0; 
	        boolean inof = (type & 0x80) != 0; 
            this.name =  (info ? "__" : "") + name1 + 
                         "__" + name2 + (inof ? "__" : "");
            break;
		case 5:   this.name = "@<sel>" + name1;           break;
		case 6:   this.name = "@<const>" + name1;         break;
		case 7:   this.name = "@<if>";                    break;
		default: throw new Error();
		
	    }
    }   
	 
	/**
	 * Accessor for the operator type.
	 *
	 * @return An int which indicates what kind of operator this is.
	 */
	public int getType() { return type; }
	
	/**
	 * Accessor for the first part of the operator name.
	 *
	 * @return The name, or first part of the name in case of a mixfix
	 *         operator.
	 */
	public String getName1() { return name1; }
	
	/**
	 * Accessor for the second part of a mixfix operators name.
	 *
	 * @return The second part of the name, in case of a mixfix operator.
	 *         For other operator types, the result of this operator may be
	 *         <code>null</code>.
	 */
	public String getName2() { return name2; }
	
	/**
     * Returns the domain of this operator.
     *
     * @return A vector of {@link Sort sorts} indicate the domain of this operator.
     */
    public Vector<Sort> getDomain() {
	   return sig.getDomain();
    }
    
    /**
     * Returns the range of this operator.
     *
     * @return A sort for the range.
     */
    public Sort getRange() {
	   return sig.getRange();
    }
    
    /**
     * Returns the signature of this operator.
     *
     * @return A {@link Signature}.
     */
    public Signature getSignature() {
	   return sig;
    }   

    private String key = null;

    public boolean isTypeConst() {
	    return _isTypeConst;
    }

    /**
     * The key is built on the first call and reused afterwards. Its form is
     * name@{range$domain1$domain2...}@. For example, "__+__" with domain Int, Int and range Int
     * gives "__+__@{Int$Int$Int}@".
     */
    public String getKey() {
	    if (key == null) {
	        StringBuffer buf = new StringBuffer();
	        buf.append(getName());
	        buf.append("@{");
	        buf.append(sig.getRange().getKey());
	        Enumeration<Sort> domainElements = sig.enumDomain();
            while (domainElements.hasMoreElements()) {
                buf.append("$").append(domainElements.nextElement().getKey());
            }
	        buf.append("}@");
	        key = buf.toString();
	    }
	    return key;
    }

    /**
     * Returns a human-readable string representation of an operator.
     *
     * @return A string that contains the operator name and its signature.
     */
    public String toString() {
		return getName() + ": " + getSignature().toString();
	}

    /**
     * Writes a human-readable representation of this node to <code>w</code>.
     *
     * @param w The PrinteWriter to write to.
     *
     * @throws com.pelvetor.tioa.il.ILException
     * @throws java.io.IOException
     */
    public void writeILForm(PrintWriter w) throws ILException, IOException {
	iprinter ip = new iprinter(w);
	ILUnparser.unparseOperator(this, ip);
	ip.flush();
    }



    ////////////////////////
    //
    // Protected constructors and methods.
    //
    ////////////////////////

    protected ILElement internalMakeInstance(ILInstanceFactory factory)
          throws ILException {
	    return factory.instanceOperator(this);
    }

    /**
     * Registering the copy before instancing the signature means a lookup of obj during that step
     * finds this copy. key is cleared so it is rebuilt from the copied signature.
     */
    protected BasicOperator(Operator obj, ILInstanceFactory factory)
          throws ILException {
	    factory.put(obj, this);

	    this.id = obj.getId();
	    this.type = obj.getType();
	    this.name = obj.getName();
	    this.name1 = obj.getName1();
	    this.name2 = obj.getName2();
	    this._isTypeConst = obj.isTypeConst();
	    this.scope = obj.getScope();
	    this.sig = (Signature) factory.makeInstance(obj.getSignature());
	    this.key = null;
    }

    /**
     * This operator stands as its own instance; only the signature is replaced in place.
     */
    protected ILElement internalSurgery(ILInstanceFactory factory)
	    		throws ILException {
	    factory.put(this, this);

	    this.sig = (Signature) factory.makeInstance(sig);
	    return this;
    }

           protected String id;
           protected int type;
           protected Vector<Integer> scope; 
	 protected String name;
    protected String name1;
    protected String name2;
    protected Signature sig;
    protected boolean _isTypeConst;

    /**
     * Produces the list (id opname-form signature).
     */
    public SValue toSValue() {
        SList retval = new SList();

        retval.add(SExp.makeSValue(getId()));
        retval.add(toSValueOpName());
        retval.add(getSignature().toSValue());
        return retval;
    }

    /**
     * The branch is chosen on the whole type value, not the masked kind. Any value other than 0,
     * 1, 2, 3, 5, 6 or 7, including one with flag bits set, takes the mixfix branch.
     */
    private SValue toSValueOpName() {
        SList retval = new SList();

        int i = getType();

        // Only the const and id forms carry the composed name; the other named forms carry name1.
        if (i == 6) {
            retval.add(SExp.makeSValue("const"));
            retval.add(SExp.makeSValue(getName()));
        } else if (i == 0) {
            retval.add(SExp.makeSValue("id"));
            retval.add(SExp.makeSValue(getName()));
        } else if (i == 1) {
            retval.add(SExp.makeSValue("infix"));
            retval.add(SExp.makeSValue(this.name1));
        } else if (i == 3) {
            retval.add(SExp.makeSValue("postfix"));
            retval.add(SExp.makeSValue(this.name1));
        } else if (i == 7) {
			retval.add(SExp.makeSValue("if"));
        } else if (i == 5) {
            retval.add(SExp.makeSValue("select"));
            retval.add(SExp.makeSValue(this.name1));
        } else if (i == 2) {
            retval.add(SExp.makeSValue("prefix"));
            retval.add(SExp.makeSValue(this.name1));
        } else {
            retval.add(SExp.makeSValue("mixfix"));
            // The mixfix form records the domain size and both flags as "true" or "false" before
            // the two name parts.
            retval.add(SExp.makeSValue(getDomain().size()));
            String before = ((getType() & 0x40) != 0) ?
                            "true" : "false";
            String after =  ((getType() & 0x80) != 0) ?
                            "true" : "false";
            retval.add(SExp.makeSValue(before));
            retval.add(SExp.makeSValue(after));
            retval.add(SExp.makeSValue(getName1()));
            retval.add(SExp.makeSValue(getName2()));
        }
        return retval;
    }

}
