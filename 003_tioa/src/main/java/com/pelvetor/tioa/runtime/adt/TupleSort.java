package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A tuple value: field names mapped to field values, kept in name order.
 */
public class TupleSort extends ADT implements Serializable
{
	protected Map fields = new TreeMap();

	public static Entity lookupField(String field, TupleSort t)
	{
		if (!t.fields.containsKey(field))
			throw new RepException("TupleSort has no field " + field + ": " + t);
		return (Entity) t.fields.get(field);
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
			rep.add(SExp.makeSList(SExp.makeSValue((String)e.getKey()), ((ADT)e.getValue()).toSValue()));
		}
		return toSValue(rep);
	}

	public static ADT construct(SValue svalue)
	{
		TupleSort t = new TupleSort();
		for (Iterator i = ((SList)svalue).iterator(); i.hasNext(); ) {
			SList entry = (SList) i.next();
			t.fields.put(entry.get(0).toString(), ADT.construct((SValue)entry.get(1)));
		}
		return t;
	}
}
