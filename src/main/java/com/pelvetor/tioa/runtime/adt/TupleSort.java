package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A tuple value: field names mapped to field values, in field order. Every operation returns a new
 * tuple and leaves its operands unchanged.
 */
public class TupleSort extends ADT implements Cloneable, Serializable
{
	/**
	 * LinkedHashMap keeps the fields in insertion order, which toString and toSValue follow.
	 */
	protected Map fields = new LinkedHashMap();

	/**
	 * A tuple none of whose fields is set yet; the sort's parameterization does not carry the
	 * fields. make builds a full one.
	 */
	public static ADT construct(Parameterization p)
	{ return new TupleSort(); }

	/**
	 * @param fieldNames the field names, each followed by '%', as the Tuple installer joins them
	 * @param values the field values in field order
	 */
	public static TupleSort make(String fieldNames, Object[] values)
	{
		TupleSort t = new TupleSort();
		StringTokenizer names = new StringTokenizer(fieldNames, EnumSort.FIELD_DELIMITER);
		// There must be at least as many names as values, or nextToken throws
		// NoSuchElementException; extra names are ignored. For example, names x and y with values
		// {a, b} give [x: a, y: b]. A repeated name keeps its first position and takes the later
		// value.
		for (int i = 0; i < values.length; i++) {
			t.fields.put(names.nextToken(), values[i]);
		}
		return t;
	}

	public static Object get(String field, TupleSort t)
	{ return lookupField(field, t); }

	public static TupleSort set(String field, TupleSort t, Object value)
	{
		TupleSort result = (TupleSort) t.clone();
		// Setting an existing field keeps its position; a new field is appended at the end.
		result.fields.put(field, value);
		return result;
	}

	public static Entity lookupField(String field, TupleSort t)
	{
		// containsKey is used rather than a null test, so a field set to null is still found.
		if (!t.fields.containsKey(field))
			throw new RepException("TupleSort has no field " + field + ": " + t);
		// Every field value must be an Entity, or the cast throws ClassCastException.
		return (Entity) t.fields.get(field);
	}

	public Object clone()
	{
		TupleSort result = new TupleSort();
		// Shallow: the field values are shared with the original.
		result.fields.putAll(fields);
		return result;
	}

	public boolean equals(Object o)
	{ return (o instanceof TupleSort) && fields.equals(((TupleSort)o).fields); }

	public int hashCode()
	{ return fields.hashCode(); }

	public String toString()
	{
		String result = "[";
		for (Iterator i = fields.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry) i.next();
			result += e.getKey() + ": " + e.getValue() + (i.hasNext() ? ", " : "");
		}
		return result + "]";
	}

	/**
	 * The representation is a list of (field value) pairs.
	 */
	public SValue toSValue()
	{
		SList rep = new SList();
		for (Iterator i = fields.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry) i.next();
			// Each value must be an ADT.
			rep.add(SExp.makeSList(SExp.makeSValue((String)e.getKey()), ((ADT)e.getValue()).toSValue()));
		}
		return toSValue(rep);
	}

	public static ADT construct(SValue svalue)
	{
		TupleSort t = new TupleSort();
		for (Iterator i = ((SList)svalue).iterator(); i.hasNext(); ) {
			SList entry = (SList) i.next();
			// entry.get(0).toString() becomes the field name, and the fields keep the order of the
			// list.
			t.fields.put(entry.get(0).toString(), ADT.construct((SValue)entry.get(1)));
		}
		return t;
	}
}
