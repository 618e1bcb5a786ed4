package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.DynamicImplRegistry;
import com.pelvetor.tioa.registry.DynamicRegistrable;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.RegistryException;
import com.pelvetor.tioa.registry.SortTemplate;

import java.util.Vector;

/**
 * Array sorts are installed on demand, one per distinct subsort list: Array[I1, ..., In, E] gets
 * the operators of the Array template, constant, indexing __[__] (assignable, through assign)
 * and assign.
 */
public class ArraySort implements DynamicRegistrable {
    public static final String sortName="Array";
    public static final String className="ArraySort";

    public void install(ConstrImplRegistry reg) throws RegistryException {
	if (!(reg instanceof DynamicImplRegistry)) throw new RegistryException ("This is a dynamic registrable class and requires a DynamicImplRegistry");
	((DynamicImplRegistry)reg).addDynRegistrable(new ArraySort());
    }

    /** A sort named Array with at least one index sort and the element sort. */
    public boolean isDynamic(Sort sort) {
	Vector subsorts=sort.getSubsorts();
	return sortName.equals(sort.getName()) && subsorts!=null && subsorts.size()>1;
    }

    public void installDynamic(DynamicImplRegistry reg,Sort sort) throws RegistryException {
	String template=new SortTemplate(sort).toString();
	Installer installer=ImplFactory.getInstance().newInstaller(className,reg);
	installer.addSort(template);
	Vector subsorts=sort.getSubsorts();
	String indices="";
	for (int i=0;i<subsorts.size()-1;i++)
	    indices=indices+" "+new SortTemplate((Sort)subsorts.get(i));
	String element=new SortTemplate((Sort)subsorts.lastElement()).toString();
	installer.addCurriedOp("(constant ("+element+") "+template+")","constant",new Vector());
	// a[i, ...] and assign(a, i, ..., e) take {a, i, ...[, e]} as one array
	installer.addAssignableCurriedOp("(__[__] ("+template+indices+") "+element+")","elementAt","assign",new Vector(),true);
	installer.addCurriedOp("(assign ("+template+indices+" "+element+") "+template+")","assign",new Vector(),true);
    }
}
