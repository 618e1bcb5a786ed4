/*
 * Models an optional value: one shared nil instance holds null, and embed wraps any object. equals
 * and hashCode go by the wrapped value. readResolve maps each deserialized nil back onto the
 * shared instance. The S-expression form writes nil as the string theNil and otherwise delegates
 * to the wrapped ADT.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SString;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.ObjectStreamException;
import java.io.Serializable;

public class NullSort extends ADT implements Cloneable, Serializable {

	private static IOACategory cat = IOACategory.getInstance(NullSort.class.getName());

	private static final NullSort theNil = new NullSort();

	private Object value = null;

	private NullSort() {
		value = null;
	}

	public static NullSort nil() {
		return theNil;
	}

	/**
	 * embed(null) builds a separate instance that still equals nil, because equality compares the
	 * wrapped values.
	 */
	public static NullSort embed(Object o) {
		NullSort result = new NullSort();
		result.value = o;
		return result;
	}

	public static Object val(NullSort s) {
		if (s.value == null) {
			throw new RepException("Attempted to apply .val on a nil");
		}
		return s.value;
	}

	public String toString() {
		if (value == null) {
			return "nil";
		} else {
			return "embed(" + value.toString() + ")";
		}
	}

	public int hashCode() {
		if (value == null) {
			return 0;
		} else {
			// XOR with a fixed constant keeps the wrapper's hash from equalling its content's
			// hash; nil hashes to 0.
			return value.hashCode() ^ 0x4DFA9;
		}
	}

	public static ADT construct(Parameterization p) {
		return theNil;
	}

	public boolean equals(Object o) {
		if (o instanceof NullSort) {
			return equals((NullSort) o);
		} else {
			return false;
		}
	}

	public boolean equals(NullSort o) {
		if (this == o) return true;
		// Identical references, two nulls included, count as equal before value.equals is reached,
		// which also keeps equals from being called on null.
		if (value == o.value) {
			return true;
		} else if (value == null) {
			return false;
		} else {
			return value.equals(o.value);
		}
	}

	private Object readResolve() throws ObjectStreamException {
		// Without this, deserialization would create a second nil, and the identity test in
		// toSValue would miss it.
		return ((value == null) ? theNil : this);
	}

	public SValue toSValue() {
		// Only the shared instance is written as theNil; any embedded value must be an ADT for the
		// cast.
		if (this == theNil) {
			return new SString("theNil");
		} else {
			return ((ADT) value).toSValue();
		}
	}

	public static ADT construct(SValue svalue) {
		// Any S-expression other than the string theNil is read as an embedded ADT.
		if (svalue.equals(new SString("theNil"))) {
			return theNil;
		} else {
			NullSort nullSort = new NullSort();
			nullSort.value = ADT.construct(svalue);
			return nullSort;
		}
	}
}
