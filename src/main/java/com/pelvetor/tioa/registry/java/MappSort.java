/*
 * Registers itself with a dynamic registry and, for each Mapp sort with subsorts, installs the
 * sort with empty, minValue, update, defined and an indexing operator. Subsorts are read as key
 * sorts followed by one value sort. For Mapp[K,V] it adds update(Mapp,K,V) to Mapp,
 * defined(Mapp,K) to Bool and Mapp[K] to V, each template produced by rendering a stub
 * BasicOperator through OpTemplate.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.BasicOperator;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.DynamicImplRegistry;
import com.pelvetor.tioa.registry.DynamicRegistrable;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.OpTemplate;
import com.pelvetor.tioa.registry.RegistryException;
import com.pelvetor.tioa.registry.SortTemplate;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.util.Vector;

/**
 An installer for Mapp sorts.
 */
public class MappSort implements DynamicRegistrable {
    protected static final IOACategory cat=IOACategory.getInstance("tioa.registry.java.MappSort");
    public static final String sortName="Mapp";
    public static final String className="MappSort";

    /**
     * Defers all work: the instance is queued on a DynamicImplRegistry, and any other registry
     * type raises a RegistryException.
     */
    public void install(ConstrImplRegistry reg) throws RegistryException {
	if (!(reg instanceof DynamicImplRegistry)) throw new RegistryException ("This is a dynamic registrable class and requires a DynamicImplRegistry");
	((DynamicImplRegistry)reg).addDynRegistrable(new MappSort());
    }

    /**
     * Matches only sorts named Mapp that carry at least one subsort, which installDynamic needs
     * because it reads and removes the last subsort.
     */
    public boolean isDynamic(Sort sort) {
	Vector subsorts=sort.getSubsorts();
	String name=sort.getName();
	if ((name!=null) && name.equals(sortName) && subsorts!=null && subsorts.size()>0) return true;
	return false;
    }
	

    public void installDynamic(DynamicImplRegistry reg,Sort sort) throws RegistryException {
	
	// Registering the full sort template keeps the subsorts in the installed sort.
	String template = new SortTemplate(sort).toString();
	
	Installer installer=ImplFactory.getInstance().newInstaller(className,reg);
	installer.addSort(template);
	cat.debug("installing empty() for "+template);
	installer.addOp("(empty () %me)","empty");
	cat.debug("installing minValue(MappSort) for "+template);
	// minValue takes the mapping and returns the sort written as 0 in template notation.
	installer.addOp("(minValue (%me) 0)","minValue");
	
	
	{
	    cat.debug("installing update("+template+",__,...,__)");
	    //install a basic operator, including all of the subsorts, of the form: update(map_sort,arg_sort,...,range_sort)
	    Sort rangeSort = sort;//the range sort is map_sort
	    // The clone is what gets the mapping sort prepended, leaving the sort's own subsort list
	    // intact for the defined and indexing blocks.
	    Vector domainSorts =(Vector) sort.getSubsorts().clone();
	    domainSorts.insertElementAt(sort,0);
	    //domainSorts is now (map_sort,arg_sort,...,range_sort)
	    BasicOperator stubOperator;
	    try {
		stubOperator = new BasicOperator("",0,"update","",domainSorts,rangeSort,false,null);
	    }catch (ILException e) {
		throw new RegistryException("Error in stub operator creation");
	    }
	    String opTemplString = new OpTemplate(stubOperator).toString();
	    cat.debug(opTemplString);
	    installer.addCurriedOp(opTemplString,"update",new Vector(), true);
	}
	{
	    cat.debug("installing defined("+template+",__,...)");
	    //install a basic defined, including all of the subsorts, of the form: defined(map_sort,arg_sort,...,Bool)
	    Sort rangeSort;
	    try {
		// A failed Bool lookup is rethrown as a RegistryException with the ILException text
		// appended.
		rangeSort = installer.sortNameToSort("Bool");
	    }catch (ILException e) {
		throw new RegistryException("Error creating Bool sort"+e);
	    }
	    Vector domainSorts =(Vector) sort.getSubsorts().clone();
	    // Removing the value sort leaves only the keys; with a single subsort the domain is just
	    // the mapping itself.
	    domainSorts.removeElementAt(domainSorts.size()-1);
	    domainSorts.insertElementAt(sort,0);
	    //domainSorts is now (map_sort,arg_sort,...)
	    BasicOperator stubOperator;
	    try {
		stubOperator = new BasicOperator("",0,"defined","",domainSorts,rangeSort,false,null);
	    }catch (ILException e) {
		throw new RegistryException("Error in stub operator creation");
	    }
	    String opTemplString = new OpTemplate(stubOperator).toString();
	    cat.debug(opTemplString);
	    installer.addCurriedOp(new OpTemplate(stubOperator).toString(),"defined",new Vector(), true);
	}
	{
	    cat.debug("installing "+template+"[__,...]");
 	    // The last subsort is read before trimming and becomes the result of indexing, for example
 	    // V for Mapp[K,V].
 	    Sort rangeSort =(Sort) sort.getSubsorts().lastElement();
	    Vector domainSorts =(Vector) sort.getSubsorts().clone();
	    domainSorts.removeElementAt(domainSorts.size()-1);
	    domainSorts.insertElementAt(sort,0);
	    //domainSorts is now (map_sort,arg_sort,...)
	    //get(m,x,...) -> m[x,...], assignable through update
	    BasicOperator stubOperator;
	    try {
		stubOperator = new BasicOperator("",68,"[","]",domainSorts,rangeSort,false,null);
	    }catch (ILException e) {
		throw new RegistryException("Error in stub operator creation");
	    }
	    // get is tied to update as its assignable counterpart, so an assignment to m[k] is done
	    // through update.
	    installer.addAssignableCurriedOp(new OpTemplate(stubOperator).toString(),"get","update",new Vector(), true);
	}
    }
}
