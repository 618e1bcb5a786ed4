package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;

/**
 * An invocation together with the node and the time at which it occurs.
 * Ordered by time first, then by node.
 */
public class TimedInvocationSort extends ComparableADT implements Serializable {
    protected ADT invocation;
    protected NatSort node;
    protected NatSort time;
	
	public static ADT construct(Parameterization p) {
		// The invocation comes from the first subsort, and node and time take whatever
		// NatSort.construct builds by default.
		return TimedInvocationSort.make(p.constructSubsort(0),
										(NatSort)NatSort.construct(new Parameterization()),
										(NatSort)NatSort.construct(new Parameterization()));
	}
	
	public TimedInvocationSort(ADT invocation, NatSort node, NatSort time) {
		this.invocation = invocation;
		this.node = node;
		this.time = time;
	}
	
	/**
	 * Orders by time, then by node; the invocation only takes part through the check below. For
	 * example, (time 3, node 1) < (time 3, node 2) < (time 4, node 0). Equal time and node with
	 * different invocations throw, so gt can throw too.
	 */
	public int compareTo(Object o) {
		// cast
		TimedInvocationSort t = (TimedInvocationSort) o;
		
		// comparing with another TimedInvocationSort where both time and node are equal 
		// shouldn't be allowed. In this case, to ensure consistency with equals() and 
		// hash() contract, we require that invocation dummies also be equal.
		if( (this.time.equals(t.time)) && (this.node.equals(t.node)) 
			&& (!this.invocation.equals(t.invocation))
		) {
			throw new RepException(
				"TimedInvocations with equals times and nodes" +
				" must have equal invocations; otherwise the " +
				"we'll violate the compareTo() contract."
			);
		}
		
			
		// compare first by times
		if( time.equals(t.time) )
			return this.node.compareTo(t.node);
		else
			return time.compareTo(t.time);
	}
	
	public boolean equals(Object o) {
		if (o instanceof TimedInvocationSort) {
			TimedInvocationSort t = (TimedInvocationSort) o;
			
			if (! invocation.equals(t.invocation))
				return false;
			if (! node.equals(t.node))
				return false;
			if (! time.equals(t.time))
				return false;
			return true;		
		} else
			return false;
    }
	
    public int hashCode() {
		// Uses the same three fields as equals, so equal values hash equally.
		return invocation.hashCode() + node.hashCode() + time.hashCode();
    }
	
    public String toString() {
		return "["+invocation+", "+node+", "+time+"]";
    }
    
    // GENERATORS & WRITERS
	
    public static TimedInvocationSort make(ADT invocation, NatSort node, NatSort time) {
		return new TimedInvocationSort(invocation, node, time);
    }
	
	
    
    // RELATIONS
    
    // gt returns true iff timedInvocation t1 > t2
    
    public static BoolSort gt(TimedInvocationSort t1, TimedInvocationSort t2) {
		return BoolSort.lit(t1.compareTo(t2) > 0);
    }	
	
    // mutators
    
    public static TimedInvocationSort setInvocation(TimedInvocationSort t, ADT invocation) {
		// The setters build a new instance and leave the argument unchanged.
		return TimedInvocationSort.make(invocation, t.node, t.time);
    }	
	
    public static TimedInvocationSort setNode(TimedInvocationSort t, NatSort node) {
		return TimedInvocationSort.make(t.invocation, node, t.time);
    }	
	
    public static TimedInvocationSort setTime(TimedInvocationSort t, NatSort time) {
		return TimedInvocationSort.make(t.invocation, t.node, time);
    }
	
    
    // observers
	
    public static ADT getInvocation(TimedInvocationSort t) {
		return t.invocation;
    }
	
	    public static NatSort getNode(TimedInvocationSort t) {
		return t.node;
    }
	
    public static NatSort getTime(TimedInvocationSort t) {
		return t.time;
    }

	public SValue toSValue() {
		SList rep = new SList();
		rep.add(invocation.toSValue());
		rep.add(node.toSValue());
		rep.add(time.toSValue());
		return toSValue(rep);
	}

	public static ADT construct(SValue svalue) {
		SList rep = (SList) svalue;
		// Expects three entries in the order toSValue writes them: invocation, node, time.
		ADT invocation = ADT.construct(rep.getSValue(0));
		NatSort node = (NatSort) ADT.construct(rep.getSValue(1));
		NatSort time = (NatSort) ADT.construct(rep.getSValue(2));
		return new TimedInvocationSort(invocation, node, time);
	}
}
