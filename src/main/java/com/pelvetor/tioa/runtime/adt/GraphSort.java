/*
 * Graph values held as a vector of nodes and a vector of Pair edges. addNode and addEdge each
 * return a new graph whose vectors are copies, so the input graph is not changed, though the node
 * objects are shared between them.
 */
package com.pelvetor.tioa.runtime.adt;

import com.pelvetor.tioa.util.sexp.SValue;

import java.io.Serializable;
import java.util.Vector;

public class GraphSort extends ADT implements Cloneable, Serializable
{
	public static GraphSort empty() { return new GraphSort(); }
	
	private Vector nodes = new Vector();
	private Vector edges = new Vector();
	
	public static BoolSort in(ADT n, GraphSort g) { return BoolSort.lit(g.nodes.contains(n)); }
	
	public static GraphSort addNode(ADT n, GraphSort g)
	{
		GraphSort copy = new GraphSort();
		copy.edges = new Vector(g.edges);
		copy.nodes = new Vector(g.nodes);
		copy.nodes.add(n);
		return copy;
	}
	
	public static GraphSort addEdge(ADT n1, ADT n2, GraphSort g)
	{
		// Both endpoints must already be nodes, compared with equals; duplicate nodes and edges
		// are not rejected.
		if (g.nodes.contains(n1) && g.nodes.contains(n2))
 		{
			GraphSort copy = new GraphSort();
			copy.edges = new Vector(g.edges);
			copy.nodes = new Vector(g.nodes);
			copy.edges.add(new Pair(n1,n2));
			return copy;
 		}
		else
			throw new RuntimeException("Cannot add edge between nodes " + n1.toString() + " and "
					+ n2.toString() + " because they are not nodes of the graph");
	}
	
	// Persistence
		
	public SValue toSValue()
	{
		throw new RuntimeException("Not yet implemented");
	}
}
