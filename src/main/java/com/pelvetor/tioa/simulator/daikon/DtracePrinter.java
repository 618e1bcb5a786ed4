package com.pelvetor.tioa.simulator.daikon;

import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.il.nodes.Transition;
import com.pelvetor.tioa.runtime.adt.ArraySort;
import com.pelvetor.tioa.runtime.adt.BoolSort;
import com.pelvetor.tioa.runtime.adt.IntSort;
import com.pelvetor.tioa.runtime.adt.NatSort;
import com.pelvetor.tioa.runtime.adt.SetSort;
import com.pelvetor.tioa.runtime.adt.StackSort;
import com.pelvetor.tioa.simulator.Entity;
import com.pelvetor.tioa.simulator.exec.ActualTransition;
import com.pelvetor.tioa.simulator.exec.Simulator;
import com.pelvetor.tioa.simulator.nodes.SimVariable;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 *	This class handles printing to dtrace files for Daikon.
 * Variables are printed with their current values at each program
 * point, flattened the same way as in the decls files.
 */


class DtracePrinter extends DaikonPrinter{

    private static final IOACategory cat =
	IOACategory.getInstance(DtracePrinter.class.getName());


    public DtracePrinter(PrintWriter out, Simulator sim, DaikonListener listener) {
	super(out, sim, listener);
    }



    /**
     *	Prints the dtrace entry that corresponds with the decls
     * entry that would be generated for this point.
     */

    public void print(String type, String transitionName, ActualTransition transition) {
	// get the point names right
	printPointName(transition == null ? null : transition.getTransition(), type);

	// Comparing with == needs the caller to pass the "ENTER" literal itself; any other string,
	// even an equal one, is treated as an exit.
	if (type == "ENTER") {
	    // At ENTER the modInfo is null, so every variable is printed as modified.
	    printVarsList(transition, true);
	}
	else {
	    printVarsList(transition, false);
	}
    }


    /**	
     *	prints a single variable to the Writer out using the
     *  format for dtrace files:
     * <p>
     * Variable name \n
     * Value \n
     * Modified flag
     */

    protected void printVar(VarInfo var) {

	if (cat.isDebugEnabled()) {
	    cat.debug("printVar for " + var.parent + var.name);
	    cat.debug("Value is " + var.value);
	}

	// prepend the parent information onto the name
	out.println(var.parent +  
		    safeVarName(var.sort, var.name, var.sort instanceof DaikonSort));
	//get printable representation of this program value
	out.println(safePrintADT(var.sort, var.value));

	// print whether this has been modified
	if (var.modInfo instanceof SimVariable &&
	    ((SimVariable)var.modInfo).modified) {
	    out.println(1); // this has been modified
	}
	else if (var.modInfo == null) {
	    // entry point, so print modified always
	    out.println(1);
	}
	else{
	    out.println(0);
	}
	out.flush();
    }

    /**
     *	Prints all variables that belong to the given transition
     * (or to CLASS when there is no transition).
     */


    protected void printVarsList(ActualTransition transition, boolean modifiedHandle) {
	Object key = "CLASS";
	if (transition != null) key = transition.getTransition();
	// The key must match one used when the variables were registered, otherwise vars is null and
	// iteration throws.
	List vars = (List)listener.getVariables().get(key);
	  // print out information that is relevant with this transition
	Iterator it =  vars.iterator();
	while (it.hasNext()) {
	    SimVariable simVar = (SimVariable)it.next();
	    VarInfo var = new VarInfo(simVar.getSort(), // sort
				      simVar.getName(), // name
				      (String)listener.getNameBases().get(simVar), // parent
				      simVar.value, // value
				      key, // key
				      modifiedHandle ? null : simVar, // modInfo
				      "", // initial type info
				      false);
	    printVarRecurse(var);
	}
    }
	
    /**
     *	Prints the representative of the value that is passed in
     * for a given sort:
     * NUM: the value's string form
     * BOOL: 1 or 0
     * STRING: the value in double quotes
     * arrays, sets and stacks: elements in brackets, separated
     * by a single space
     * anything else: its hashcode
     */

    protected String safePrintADT(Sort sort, Entity entity) {
	DaikonType type = DaikonType.getType(sort);
	if (DaikonType.isArray(type)) {
	    // A null container prints as an empty array; null scalars print as 0, or as an empty
	    // string for strings.
	    if (entity == null) { 
		return "[]"; //empty array
	    }
	    else {
		return safePrintArray(entity, type);
	    }
	}
	else if (type == DaikonType.NUMERIC) {
	    if (entity == null) { 
		return "0"; 
	    }
	    return entity.toString();
	}
	else if (type == DaikonType.HASHCODE) {
	    if (entity == null) { 
		return "0"; 
	    }
	    return entity.hashCode() + "";
	}
	else if (type == DaikonType.STRING) {
	    if (entity == null) {
		return "\"\""; 
	    }
	    return "\"" + entity.toString() + "\"";
	}
	else if (type == DaikonType.BOOLEAN){
	    if (entity == null) {
		return "0"; 
	    }

	    // A boolean prints 1 only when equal to the true literal; any other value prints 0.
	    if (entity.equals(BoolSort.lit(true))) {
		return "1";
	    } else {
		return "0";
	    }
	}
	else {
	    // we've run into a new type, which is unknown
	    throw new RuntimeException("Unrecognized DaikonType " + type);
	}
    }

    /**
     *	Prints an array according to one of the basic types available
     * within our container implementation.
     */

    protected String safePrintArray(Entity arrayRep, DaikonType type) {
	if (arrayRep instanceof ArraySort) {
	    return safePrintArrayArray((ArraySort)arrayRep, type);
	}
	else if (arrayRep instanceof SetSort) {
	    return safePrintArraySet((SetSort)arrayRep, type);
	}
	else if (arrayRep instanceof StackSort) {
	    return safePrintArrayStack((StackSort)arrayRep, type);
	}
	else {
	    // using an unknown array type?
	    cat.warn("Warning: unrecognized type being passed in as array");
	    return "[]";
	}
    }

    protected String safePrintArrayStack(StackSort array, DaikonType type) {
	List l = array.toList();
	Iterator it = l.iterator();
	String retval = "[";
	while (it.hasNext()){
	    Object o = (Object)it.next();
	    if (type == DaikonType.ARRAY_NUMERIC) { 
		retval += o.toString();
	    }
	    else if (type == DaikonType.ARRAY_BOOLEAN) {
		retval += (o.equals(BoolSort.lit(true)) ? "1" : "0");
	    }
	    else if (type == DaikonType.ARRAY_STRING) {
		retval += "\"" + o.toString() + "\"";
	    }
	    else{ 
		// otherwise we only store the hashcode
		retval += o.hashCode();
	    }
	    if (it.hasNext())
		retval += " ";
	}
	retval += "]";
	return retval;
    }

    /**
     *	This is a little tricky because we might be supposed to
     * deterministically print our dtrace file
     */

    protected String safePrintArraySet(SetSort array, DaikonType type) {
	List l;
	
	// Without a seed, iteration order of the set may vary; with one, the ordered view keeps output
	// reproducible between runs.
	if (System.getProperty("tioa.util.shell.rseed") == null) {
	    l = new ArrayList(array.getSet());
	}
	else {
	    l = new ArrayList(array.getSetOrdered());
	}

	Iterator it = l.iterator();


	String retval = "[";
	while (it.hasNext()){
	    Object o = (Object)it.next();
	    if (type == DaikonType.ARRAY_NUMERIC) { 
		retval += o.toString();
	    }
	    else if (type == DaikonType.ARRAY_BOOLEAN) {
		retval += (o.equals(BoolSort.lit(true)) ? "1" : "0");
	    }
	    else if (type == DaikonType.ARRAY_STRING) {
		retval += "\"" + o.toString() + "\"";
	    }
	    else{ 
		// otherwise we only store the hashcode
		retval += o.hashCode();
	    }
	    if (it.hasNext())
		retval += " ";
	}
	retval += "]";
	return retval;
    }

    protected String safePrintArrayArray(ArraySort array, DaikonType type) {
	Enumeration enumIndices = array.enumIndices();
	
	// max stays -1 for an empty array, so the loop is skipped and "[]" is printed.
	int max = -1;
	int indexType = 0;
	// find the highest index and whether indices are ints or nats
        while(enumIndices.hasMoreElements()) {
	    Entity index = (Entity)enumIndices.nextElement();
	    // indexType takes the kind of the last index seen, so mixed Int and Nat indices would be
	    // looked up with one kind only.
	    if (index instanceof com.pelvetor.tioa.runtime.adt.IntSort) {
		indexType = 0;
		max = Math.max(max, (int)((IntSort)index).value());
	    }
	    else {
		indexType = 1;
		max = Math.max(max, (int)((NatSort)index).value());
	    }
	}

	String retval = "[";
	// Every index from 0 to max is printed, so indices missing below max are looked up as well;
	// negative indices are never printed. E.g. indices 0 and 3 give four elements.
	for (int i = 0; i <= max; i++) {
	    Entity element;
	    if (indexType == 0) {
		element = (Entity)ArraySort.elementAt(array, IntSort.lit(i));
	    }
	    else {
		element = (Entity)ArraySort.elementAt(array, NatSort.lit(i));
	    }
	    if (type == DaikonType.ARRAY_NUMERIC) { 
		retval += element.toString();
	    }
	    else if (type == DaikonType.ARRAY_BOOLEAN) {
		retval += (element.equals(BoolSort.lit(true)) ? "1" : "0");
	    }
	    else if (type == DaikonType.ARRAY_STRING) {
		retval += "\"" + element.toString() + "\"";
	    }
	    else { 
		// otherwise we only store the hashcode
		retval += element.hashCode();
	    }
	    // Elements are separated by a single space with none after the last, e.g. [1 0 1].
	    if (i < max)
		retval += " ";
	}
        retval += "]";
	return retval;
    }

    
    /**
     *	Prints the point information in dtrace files. This is written
     * out on a single line of the file.
     */

    protected void printPointName(Transition transition, String type) {
	if (cat.isDebugEnabled()) {
	    cat.debug("entering printPointName: " + 
		      getPointFormat(transition, type) + 
		      ":::" + type);
	}

	out.println("");
	out.println(getPointFormat(transition, type));
	out.flush();
    }

}
