/*
 * Parse node for a composition that holds its component nodes, its hidden action sets and an
 * optional schedule, and turns them into an abstract composition. set fills the arrays from parser
 * lists. setScope then gives the components and the schedule the composition scope, and gives each
 * hidden set a vars-only subscope named hidden. makeAbstract maps each part through Abstractify
 * and passes the externally supplied states and primedStates through unchanged. Lookups by
 * component name use two Hashtables that are built from the components on the first lookup.
 */
package com.pelvetor.tioa.parser;

import com.pelvetor.tioa.automaton.actionSet;
import com.pelvetor.tioa.automaton.automaton;
import com.pelvetor.tioa.automaton.component;
import com.pelvetor.tioa.automaton.composition;
import com.pelvetor.tioa.automaton.stateVariable;
import com.pelvetor.tioa.checker.Options;
import com.pelvetor.tioa.notions.Scope;
import com.pelvetor.tioa.notions.formal;
import com.pelvetor.tioa.notions.variable;
import com.pelvetor.tioa.notions.vocabRef;
import com.pelvetor.tioa.util.factoring;

import java.util.Hashtable;

public class compositionNode extends Node {
    private componentNode[] components;
    private actionSetNode[] hidden;
    private stateVariable[] states; // the list of all variables declared in this composition. 
    /**
     * Primed counterparts of states; like states, it is assigned only through its setter and
     * handed to composition.make as is.
     */
    private variable[] primedStates;
    private detScheduleNode schedule;

    public int nElems() { return components.length; }
    public componentNode elem(int n) { return components[n]; }
    public actionSetNode[] hidden() { return hidden; }
    public stateVariable [] states() { return states; }
    public void states(stateVariable[] s) { states = s; }

    public variable [] primedStates() { return primedStates; }
    public void primedStates(variable[] s) { primedStates = s; }
    public detScheduleNode schedule() { return schedule; }

    private Hashtable<ltoken,ltoken> nameMap;	// maps component names to their automaton names
    private Hashtable<ltoken,componentNode> componentMap;	// componentNames to the component

    /**
     * Once true, the tables are never rebuilt, so a lookup only sees the components that set had
     * stored before the first lookup.
     */
    private boolean mapsInitialized = false;

    public ltoken getAutNameByCompName(ltoken compName) {
	if(!mapsInitialized) initializeMaps();
        // A null name returns null here rather than reaching Hashtable.get, which throws on a null
        // key.
        if(compName == null) return null;
        return nameMap.get(compName);
    }

    public componentNode getComponentByName(ltoken compName) {
	if(!mapsInitialized) initializeMaps();
        if(compName == null) return null;
        return componentMap.get(compName);
    }
    private void initializeMaps() {
        componentMap = new Hashtable<ltoken,componentNode>();
        nameMap = new Hashtable<ltoken,ltoken>();
        // If two components share a name, the later one overwrites the earlier in both tables.
        for(int i = 0; i < components.length; i++) {
            componentNode cn = components[i];
            componentMap.put(cn.name(), cn);
            nameMap.put(cn.name(),cn.automatonName());
        }

	mapsInitialized = true;
    }

    public automaton makeAbstract(String name, formalNode[] formals,
				  termNode where,
				  vocabRefNode[] imports,
				  variableNode sVar, variableNode pVar) {

	formal[] aFormals = Abstractify.map(formals, new formal[formals.length]);
	vocabRef[] aImports = Abstractify.map(imports, new vocabRef[imports.length]);
	component[] aComponents = Abstractify.map(components, new component[components.length]);

        // Hidden sets become null when there are none or when Options.compositeComponent() is on;
        // after set, hidden is an empty array rather than null, so a composition without hidden
        // sets gets an empty array here unless the option is on.
        actionSet[] aHidden = hidden == null || Options.compositeComponent()  ? null : Abstractify.map(hidden, new actionSet[hidden.length]);

	return composition.make(name, aFormals, new factoring(formals), Abstractify.predicate(where), aImports,
				aComponents, 
                                sVar.makeAbstract(),
                                pVar.makeAbstract(),
                                states, primedStates,
				aHidden,
                                schedule == null ? null : schedule.makeAbstract()

                                );
    }


    /**
     * The source span runs from the keyword to the hidden list when one is given, otherwise to the
     * component list; a null h becomes an empty array, so the loops over hidden need no null
     * check.
     */
    public void set(ltoken keyword, ListNode<componentNode> c, ListNode<actionSetNode> h, detScheduleNode s) {
        components = c.toArray(new componentNode[c.size()]);
        if (h==null) {
            hidden = new actionSetNode[0];
            locs(keyword, c);
        } else {
            hidden = h.toArray(new actionSetNode[h.size()]);
            locs(keyword, h);
        }
        schedule = s;
    }

    // overloading set() for cases when the composition has no scheduling.
    public void set(ltoken keyword, ListNode<componentNode> c, ListNode<actionSetNode> h) {
        set(keyword, c, h, null);
    }

    public void setScope(Scope compositionScope) {
        super.setScope(compositionScope);
        
        if (components!=null) {
            for (int n = 0; n < components.length; n++)
                components[n].setScope(compositionScope);
        }

        // set the scope of all hidden actionSets in this composition
        // to be "hidden" subscope of the composition scope
        Scope hiddenScope = compositionScope.makeSubscope(Scope.varsOnly, "hidden");
        // hidden is used without a null check, which relies on set having run first.
        for(int n = 0; n < hidden.length; n++) {
            hidden[n].setScope(hiddenScope);
        }
        if (schedule!=null) {
            schedule.setScope(compositionScope);
        }
    }

}
