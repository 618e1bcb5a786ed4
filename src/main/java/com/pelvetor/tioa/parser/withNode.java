/*
 * Holds the declarations listed after a with keyword and maps them to their abstract form. It also
 * lazily builds a table from each declaration's handle name to its component name.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.declaration;

import java.util.Hashtable;

/**
*	with NODE
**/

public class withNode extends Node {

	private declarationNode vars[];		// Declarations

	public declarationNode declaration(int n) { return vars[n]; }
	public int nDeclarations() { return vars.length; }

	private boolean nameMapsInitialized = false;

	public void set(ltoken keyword, ListNode<declarationNode> s) {
		locs(keyword,s);
		vars = s.toArray(new declarationNode[s.size()]);
	}

	private Hashtable nameMaps;

	// Map from handle names of declarations to component names

	public ltoken getCompName(ltoken handleName) {
		// The table is built on the first lookup from the declarations present then. Declarations
		// sharing a handle name keep the last one's component name. A null handle name still
		// triggers the build but yields null.
		if(!nameMapsInitialized) {
			nameMaps = new Hashtable();
			for(int a=0; a<vars.length; a++) {
				declarationNode in = vars[a];
				nameMaps.put(in.handleName(), in.compName());
			}
			nameMapsInitialized = true;
		}
		if(handleName == null)
			return null;
		else
			return (ltoken) nameMaps.get(handleName);
	}

	public static withNode make() {
		withNode sn = new withNode();
		sn.vars = new declarationNode[0];
		return sn;
	}

	public declaration[] makeAbstract() {
		return Abstractify.<declarationNode,declaration>map(vars, new declaration[vars.length]);
	}

}
