/*
 * Registers itself with a dynamic registry and, for each enumeration sort the registry offers,
 * installs the sort, one constant per element and a successor operator. installDynamic assumes
 * isDynamic has already accepted the sort.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.DynamicImplRegistry;
import com.pelvetor.tioa.registry.DynamicRegistrable;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.RegistryException;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

public class EnumSort implements DynamicRegistrable {
    private static final IOACategory cat = IOACategory.getInstance(EnumSort.class.getName());
    public static final String className = "EnumSort";


    /**
     * Nothing is installed here; a fresh instance is queued on the registry, and a registry that
     * is not a DynamicImplRegistry is rejected.
     */
    public void install(ConstrImplRegistry reg) throws RegistryException {
	if (!(reg instanceof DynamicImplRegistry))
	    throw new RegistryException("This is a dynamic registrable class and requires a DynamicImplRegistry");
	((DynamicImplRegistry)reg).addDynRegistrable(new EnumSort());
    }

    public boolean isDynamic(Sort sort) {
        return sort.isEnum();
    }
	

    public void installDynamic(DynamicImplRegistry reg,Sort sort) throws RegistryException {
	Installer installer=ImplFactory.getInstance().newInstaller(className,reg);
	String sortName=sort.getName();
	installer.addSort(sortName);
	cat.debug("Added enum sort name: "+sortName);
	String[] domEnum=new String[1];domEnum[0]=sortName;
	Vector enames=sort.getEnumEltNames();//enames==enum names vector
	// all enum names, each followed by '%'
	String values="";
	for (Iterator nameIter=enames.iterator();nameIter.hasNext();)
	    values=values+(String)nameIter.next()+"%";
	values=values.trim();
	// For sort Color with elements red and green, values is red%green% and each pass adds a
	// curried construct op such as (red () Color), with built-ins red%green% and red.
	for (Iterator valueIter=enames.iterator();valueIter.hasNext();) {
	    String value=(String)valueIter.next();
	    Vector builtIns=new Vector();
	    builtIns.add(values);
	    builtIns.add(value);
	    String template=MessageFormat.format("({0} () {1})",value,sortName);
	  
	    installer.addCurriedOp(template,"construct",builtIns);
	}
	// After all constants, one succ op taking and returning the enum sort is added, for example
	// (succ (Color) Color).
	String template=MessageFormat.format("(succ ({0}) {0})",sortName);
	installer.addOp(template,"succ");
    }
}
