package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.DynamicImplRegistry;
import com.pelvetor.tioa.registry.DynamicRegistrable;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.RegistryException;
import com.pelvetor.tioa.registry.SortTemplate;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Tuple sorts are installed on demand, one per tuple sort met. Each field f of sort S gets the
 * selector __.f (assignable, through set) and set_f; the bracket operator [__, ...] builds a tuple
 * from all its fields in order.
 */
public class TupleSort implements DynamicRegistrable {
    private static final IOACategory cat = IOACategory.getInstance(TupleSort.class.getName());
    public static final String className = "TupleSort";

    public void install(ConstrImplRegistry reg) throws RegistryException {
	if (!(reg instanceof DynamicImplRegistry))
	    throw new RegistryException("This is a dynamic registrable class and requires a DynamicImplRegistry");
	((DynamicImplRegistry)reg).addDynRegistrable(new TupleSort());
    }

    public boolean isDynamic(Sort sort) {
	// Any tuple sort triggers installation here, whatever its field names.
	return sort.isTuple();
    }

    public void installDynamic(DynamicImplRegistry reg,Sort sort) throws RegistryException {
	Installer installer=ImplFactory.getInstance().newInstaller(className,reg);
	String template=new SortTemplate(sort).toString();
	installer.addSort(template);
	cat.debug("Added tuple sort: "+template);
	// names and sorts are parallel: entry i of each describes field i.
	Vector names=sort.getFieldNames();
	Vector sorts=sort.getFieldSorts();
	// all field names, each followed by '%', as EnumSort joins its names
	String fields="";
	String domain="";
	for (int i=0;i<names.size();i++) {
	    String field=(String)names.get(i);
	    String fieldSort=new SortTemplate((Sort)sorts.get(i)).toString();
	    Vector builtIns=new Vector();
	    // The field name is the built-in argument, so get and set know which field to access.
	    builtIns.add(field);
	    // For field x of sort Int this gives "(@<sel>x (T) Int)", where T is the tuple's template.
	    installer.addAssignableCurriedOp(MessageFormat.format("(@<sel>{0} ({1}) {2})",field,template,fieldSort),
					     "get","set",builtIns,false);
	    // "(set_x (T Int) T)": set returns the updated tuple.
	    installer.addCurriedOp(MessageFormat.format("(set_{0} ({1} {2}) {1})",field,template,fieldSort),
				   "set",builtIns);
	    // For fields x and y this builds "x%y%".
	    fields=fields+field+"%";
	    domain=domain+" "+fieldSort;
	}
	Vector builtIns=new Vector();
	builtIns.add(fields);
	// trim drops the leading space: "([__] (Int Bool) T)". A tuple with no fields gives "([__] ()
	// T)".
	installer.addCurriedOp("([__] ("+domain.trim()+") "+template+")","make",builtIns,true);
    }
}
