package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SPrintable;
import com.pelvetor.tioa.util.sexp.SValue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * This is the top class in the ADT hierarchy. All algebraic data types extend this class. An instance of an ADT
 * represents a value in that algebraic datatype.  
 * <p>
 * Every ADT class should have a static <code>construct</code> method that constructs and returns a new instance of
 * that ADT class.  If an ADT subclass has type parameterizations, then a static
 * <code>construct(Parameterization)</code> must be defined that returns an instance of the class. 
 */
public abstract class ADT implements Entity, SPrintable {
    
    private static final IOACategory debug = IOACategory.getInstance(ADT.class.getName());

    /**
     * Return a String representing this instance.  The default implementation returns the class name.
     */
    public String toString() {
        return getClass().getName();
    }

    /**
     * Return a string representing <tt>t2</tt>.  ADT subclasses can override this if they have 
     * a brief string representation.  The default implementation calls <tt>toString()</tt>. 
     */
    public String traceChange(ADT t2) {
        return t2.toString();
    }

    /**
     * Return the boolean value of this instance.  Subclasses with a boolean value must override this.
     */
    public boolean booleanValue() {
        throw new Error ("ADT subclass did not override booleanValue()");
    }

    /**
     * Construct an instance of this ADT. This is a stub that ADT subclasses taking no parameterizations
     * are expected to hide with their own version.
     */
    public static Entity construct () {
        throw new Error("Should call construct(Parameterization) instead");
    }

    /**
     * Construct an instance of this ADT from an int. This is a stub for sorts that cannot be built from an int.
     */
    public static Entity construct (int i) {
        throw new Error("Attempted construction from int on non-int sort");
    }

    /**
     * Construct an instance of this ADT from <code>Parameterizaton</code>.  This is a stub that ADT subclasses
     * taking parameterizations are expected to hide with their own version.
     */
    public static ADT construct (Parameterization parameterization) {
        throw new Error("ADT subclass did not override construct(Parameterization)");
    }

    /** 
     * Generic equality, based on the instances' <code>equals</code> method.
     */
    public static BoolSort equals(ADT adt1, ADT adt2) {
        return BoolSort.lit(adt1.equals(adt2));
    }

    /**
     * The not equals operator.
     */
    public static BoolSort notEquals(ADT adt1, ADT adt2) {
        return BoolSort.lit(!adt1.equals(adt2));
    }

    /**
     * The If Then Else operator is defined for instances of all ADT classes, not just BoolSort.  We want
     * this so we can mix <code>if-else</code> statements with other ADT operators in compound expressions,
     * and so if-else statements can appear in ADTs with parameterizations.
     */
    public static ADT ifThenElse(BoolSort predicate, ADT ifResult, ADT elseResult) {
        // Any predicate not equal to True selects elseResult, and both branches are already
        // evaluated by the caller.
        return predicate.equals(BoolSort.True()) ? ifResult : elseResult;
    }

    /**
     * A static method <code>construct(SValue sval)</code> must be defined by all classes that implement 
     * this method: instances of the class must be constructed from their representation as specified by 
     * <code>sval</code>, and instances of the class must write a representation of themselves using this 
     * method so that they can be reconstructed.
     *
     * The <code>SValue</code> returned by this method must be such that it can be combined with the
     * string representation of the class name and passing to the static method <code>construct(SValue)</code>
     * from the class <code>com.pelvetor.tioa.runtime.adt.ADT</code> to construct an instance of that class.
     * In other words, the value returned from this method must be a valid parameter to the <code>construct</code>
     * method of the class with the name <code>getClass.getName()</code>.
     */
    public abstract SValue toSValue(); 

    /**
     * This method takes the <code>SValue</code> representation of an ADT instance and prepends the ADT
     * class name, so the result has the form <code>(&lt;class-name&gt; &lt;adt-rep&gt;)</code> accepted by
     * <code>construct(SValue)</code>.
     */
    public SValue toSValue(SValue adtRep) {
        // The result is the list (class-name adtRep), the form construct(SValue) expects to
        // unpack.
        return SExp.makeSList(SExp.makeSValue(this.getClass().getName()), adtRep);
    }

    /**
     * This static method constructs and returns an instance of <code>ADT</code>, simply based on the SValue 
     * descriptor for that object.  The class of the object is not known until the descriptor is unpacked,
     * so it is looked up by name.
     *
     * Works by extracting the static <code>construct(SValue)</code> method defined by the appropriate 
     * ADT subclass.
     */
    public static ADT construct(SValue svalue) {
        try {
            SList list = (SList) svalue;
            // The first element names the ADT subclass and the second is its own representation,
            // matching the two-element list built by toSValue(SValue); any extra elements are
            // ignored.
            Class adtClass = Class.forName(list.getSValue(0).toString());
            // getDeclaredMethod finds only a construct(SValue) declared on that exact class, so a
            // subclass that inherits it rather than declaring it fails here with
            // NoSuchMethodException.
            Method method = adtClass.getDeclaredMethod("construct", new Class[] {SValue.class});
            SValue rest = list.getSValue(1);

            // The target is static, so the receiver is null; a non-ADT return value fails at the
            // cast below and is reported through the generic handler.
            Object object = method.invoke(null, new Object[] {rest});
            ADT result = (ADT) object;

            return result;
        }
        catch (InvocationTargetException ite) {
            // Exceptions thrown inside the subclass constructor arrive wrapped; the underlying
            // cause is printed and rethrown so the wrapper does not hide it.
            ite.getTargetException().printStackTrace();
            throw new RuntimeException(ite.getTargetException().toString());
        }
        catch (Exception e) {
            // Covers a non-list svalue, an unknown class name, a missing method and a wrong result
            // type; each becomes an unchecked exception carrying only the class and message.
            throw new RuntimeException(e.getClass() + ": " + e.getMessage());
        }
    }

    public boolean isEnumerable() {
        return false;
    }

    // This default implementation can be used to wrap enumerable, immutable subclasses with caching.
    public Set getElements() throws NotEnumerableException {
        // The result is computed once per instance and reused, which is only correct for immutable
        // subclasses; a null result from getElementsImpl is not cached and is recomputed on each
        // call.
        if (getElementsCached == null) {
            getElementsCached = getElementsImpl();
            if (debug.isDebugEnabled()) {  
                debug.debug("Having to use non cached value for "+getClass().getName());
                debug.debug("  result: "+ getElementsCached);
            }
        }
        return getElementsCached;
    }
    private Set getElementsCached = null;

    protected Set getElementsImpl() throws NotEnumerableException {
        throw new NotEnumerableException(this);
    }
}
