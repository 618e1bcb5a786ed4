/*
 * Wraps an enumeration of IL elements so each element comes out as its makeInstance result under
 * the given factory.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.util.FilterEnumeration;

import java.util.Enumeration;

class InstanceEnumeration extends FilterEnumeration {
    private ILInstanceFactory factory;
    
    public<T extends ILElement> InstanceEnumeration(Enumeration<T> e, ILInstanceFactory factory) {
        // The factory is stored before init, so it is already set for any filter call made from
        // init.
        this.factory = factory;
        super.init(e);
    }
    public Object filter(Object x) {
        try {
            return ((ILElement)x).makeInstance(factory);
        }
        catch(ILException ex) {
            // filter declares no checked exceptions, so an ILException is printed and rethrown as
            // an unchecked Error.
            ex.printStackTrace();
            throw new Error("error in instance enumeration");
        }
    }     
}
