package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.ToStringComparator;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This is an implementation of an array data type. 
 * <p>
 * An array has an arbitrary number of dimensions. Each dimension
 * has its own index type, and a common range type for all elements.
 * <p>
 * The backing store is a Hashtable, which is indexed by an IndexSeq
 * which is a sequence of objects used to index into an array of any number of
 * dimensions.
 * <p>
 * On any attempt to access an element of the array with an index which is not
 * explicitly in the underlying Hashtable, a ConstantValue is returned
 * instead.
 * <p>
 * Important note to hackers: All modifications or creation of ArraySorts
 * should be done via the <code>construct</code> and <code> assign</code>
 * functions.   The <code> clone </code> and equals functions are sensitive to 
 * internals of the ArraySort class.
 * <p>
 * We provide static <code>elementAt</code> and <code>assign</code> procedures defined for
 * arrays with up to two indices. We also define one procedure that takes an 
 * array of objects, for arbitrary many indices. 
 */

public class ArraySort extends ADT implements Cloneable, Serializable {
    
    /**
     * An array with the given constant value for all indices
     */
    public static ArraySort constant(ADT constantValue){
	return new ArraySort(constantValue);
    }

    /**
     * 1 index <code> elementAt </code>
     */
    public static Object elementAt(ArraySort arr, Object i1){
	IndexSeq iseq = new IndexSeq(new Object[] {i1});
	
	return arr.elementAt( iseq);
    }
    /**
     * 1 index <code> assign </code>
     */
    public static ArraySort assign( ArraySort arr, Object i1, Object r1){
	IndexSeq iseq = new IndexSeq(new Object[] {i1});
	return arr.assign(iseq, r1);
    }

    /**
     * 2 index <code> elementAt </code>
     */
    public static Object elementAt(ArraySort arr, Object i1, Object i2){

	IndexSeq iseq = new IndexSeq(new Object[] {i1, i2});

	return arr.elementAt(iseq);
    }
    /**
     * 2 index <code> assign </code>
     */
    public static ArraySort assign( ArraySort arr, Object i1, Object i2, Object r1){
	IndexSeq iseq = new IndexSeq(new Object[] {i1, i2});
	return arr.assign(iseq, r1);
    }

    /**
     * n index <code> elementAt </code>
     */
    public static Object elementAt(Object[] oarray){
	// Element 0 is the array and the rest are indices, so an array of length 3 gives a 2-element
	// IndexSeq.
	ArraySort arr = (ArraySort) (oarray[0]);
	
	Object[] index = new Object[oarray.length-1];
	for ( int i = 1; i < oarray.length; ++i){
	  index[i-1] = oarray[i];
	}
	IndexSeq iseq = new IndexSeq(index);

	return arr.elementAt( iseq);
    }
    /**
     * n index <code> assign </code>
     */
    public static ArraySort assign( Object[] oarray){
	// Element 0 is the array, the last element is the value and the middle elements are indices;
	// length 4 gives 2 indices. Length below 2 fails when the index array is sized.
	ArraySort arr = (ArraySort) (oarray[0]);

	Object r1  = oarray[oarray.length-1];
	Object[] index = new Object[oarray.length-2];
	for ( int i = 1; i < oarray.length-1; ++i){
	  index[i-1] = oarray[i];
	}
	IndexSeq iseq = new IndexSeq(index);

	return arr.assign(iseq, r1);
    }

    /**
     * The literal backing store
     */
    protected Hashtable table = new Hashtable();

    /** 
     * A constant value for unspecified indices
     */
    protected Object constantValue = null;
    protected boolean hasConstantValue = false;

    /**
     * A new array having a default constant value of <code>c</code>
     */
    public ArraySort( Object c) {
        constantValue = c;
        hasConstantValue=true;
    }

    /**
     * A <code>construct</code> method built from the last subsort of the parameterization, used as the constant
     */
    public static ADT construct(Parameterization parm){
	// The last subsort is the element type; its default instance becomes the value of every
	// unassigned index.
	return ArraySort.constant(parm.constructSubsort(parm.nSubsorts() - 1));
    }

    /**
     * A method to extract an element from the array specified by IndexSeq i
     */
    public Object elementAt(IndexSeq i){
	// A stored null is indistinguishable from a missing entry, though Hashtable rejects null keys
	// and values anyway.
	Object val = table.get(i);
	if (val == null) {
	  if (hasConstantValue) {
            return constantValue;
	  } else {
	    throw new RepException("tioa.runtime.adt.ArraySort: attempt to access undefined array element.");
	  }
	}
	else return val;
    }

    /**
     * The number of (index target) pairs in the array
     */
    public int size(){
	return table.size();
    } 

    /**
     * An enumeration of elements in this
     */
    public Enumeration enumElements(){
	return table.elements();
    }

    /**
     * An enumeration of indices used in this
     */
    public Enumeration enumIndices(){
	return table.keys();
    }

    /**
     * The array, represented as a map from indexseq to value.
     */
    public Map getMap(){
	// A copy is wrapped, so later assignments to this array do not show through the returned map.
	return Collections.unmodifiableMap(new HashMap(table));
    }

    /**
     * A String presentation of this array.
     */	
    public String toString(){
	String s = "(ArraySort";
	if ( hasConstantValue ) {
		s += " (ConstantValue "+constantValue+")";
	    } else {
		s += " (ConstantValue <none>)";
	    }
	// Keys are sorted by their string form so the output is stable regardless of hash order.
	TreeMap tm = new TreeMap(new ToStringComparator());
	tm.putAll(table);
	Iterator i = tm.keySet().iterator();
	StringBuffer sb = new StringBuffer();
	while(i.hasNext()){
	    IndexSeq key = (IndexSeq)i.next();
	    Object value = elementAt(key);
	    sb.append(" (" + key + " " + value + ")");
	}
	s += sb.toString() + ")";
	return s;
    }
    /**
     * Two arrays are equal if they have equal constant values and would return
     * equivalent values for all of their explicitly assigned indices.  Note that even
     * if an index was never mentioned before, it may still be equal to
     * one that was, if they both share a constant value.
     */
    public boolean equals(Object o){
	if (!(o instanceof ArraySort)){
	    return false;
	}
	ArraySort array = (ArraySort) o;

	if (array.hasConstantValue != hasConstantValue) {
	  return false;
	}
	// This dereferences the other array's constant value, so a constant of null fails here.
	if ((hasConstantValue) && !(array.constantValue.equals(constantValue))) {
	  return false;
	}

	// if everything in the table is the same
	Enumeration otherIndices = array.enumIndices();
	while(otherIndices.hasMoreElements()){
	    IndexSeq i = (IndexSeq)(otherIndices.nextElement());
	    if(!(array.elementAt(i).equals(elementAt(i)))){
		return false;
	    }
	}
	Enumeration indices = enumIndices();
	while(indices.hasMoreElements()){
	    IndexSeq i = (IndexSeq)(indices.nextElement());
	    if (!(elementAt(i).equals(array.elementAt(i)))){
		return false;
	    }
	}

	return true;	
    }

    /**
     * To satisfy the Object contract wrt equals and hashCode,
     * we must implement hashCode.  The hash value is derived from the
     * constant value and from the explicitly assigned indices whose
     * values differ from the constant value.
     */
    public int hashCode(){
	// Entries equal to the constant value are skipped, since equals treats them as unassigned.
	int h = (hasConstantValue && constantValue != null) ? constantValue.hashCode() : 0;
	Enumeration indices = enumIndices();
	while(indices.hasMoreElements()){
	    Object i = indices.nextElement();
	    Object v = table.get(i);
	    if (hasConstantValue && v.equals(constantValue)) {
		continue;
	    }
	    h += i.hashCode() ^ v.hashCode();
	}
	return h;
    }

    /**
     *Returns a clone of this ArraySort
     */
    public Object clone() {
    	ArraySort copy = new ArraySort(constantValue);
        // Only the table is copied, not the keys or values, so copies share element objects.
        copy.table = (Hashtable) table.clone();
        copy.hasConstantValue = hasConstantValue;
        return copy;
    }

    /**
     * Returns an instance of this array with index "i" bound to value
     * "o". Other bindings are as in this
     */     
    public ArraySort assign(IndexSeq i, Object o){
        // Arrays are treated as values: assignment returns a new copy and leaves this one
        // unchanged.
        ArraySort copy = (ArraySort) clone();
        copy.table.put(i, o);
	return copy;
    }

    
    public SValue toSValue() {
	SList rep = new SList();
	
	// The constant value comes first so that the array can be rebuilt from it
	rep.add(((ADT)constantValue).toSValue());

	SList elements = new SList();
	rep.add(elements);

	// Entries are written in string order so the same contents always give the same
	// representation.
	TreeSet ts = new TreeSet(new ToStringComparator());
	ts.addAll((Collection) table.keySet());
	
	Iterator keys = ts.iterator();
	while (keys.hasNext()) {
	    Object key = keys.next();
	    SList entry = new SList();
	    entry.add(((IndexSeq)key).toSValue());
	    // Every stored element must also be an ADT to be serialized.
	    ADT value = (ADT)table.get(key);
	    entry.add(value.toSValue());
	    elements.add(entry);
	}
	
	// Return an SValue that can be reconstructed; place the class name on top of the hierarchy
	// in such a way that it can be extracted, and pass the SValue to that representation to
	// the class static construct method (the syntax for this is '<Class>.construct(<SValue>)').
	return toSValue(rep);
    }
    
    public static ADT construct(SValue svalue) {
	SList list = (SList) svalue;
	// Rebuilding assumes the layout from toSValue: element 0 is the constant and element 1 is the
	// list of (index value) pairs.
	ADT constantValue = ADT.construct(list.getSValue(0));
	ArraySort array = ArraySort.constant(constantValue);
	
	SList elements = (SList) list.getSValue(1);
	Iterator i = elements.iterator();
	while (i.hasNext()) {
	    SList entry = (SList) i.next();
	    IndexSeq indexSeq = new IndexSeq(entry.getSValue(0));
	    ADT value = ADT.construct(entry.getSValue(1));
	    // Entries are put into the table directly rather than through assign, so no copy is made
	    // per element.
	    array.table.put(indexSeq, value);
	}
	
	return array;
    }

}
