/*
 * Installs the parameterized LSeqIn sort, a sequence over element sort 0, with constructors,
 * queries and Int-indexed access. The installer is created under the name SeqSort, the same name
 * LSeqSortOut uses, so both sorts map to implementations under one name.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

public class LSeqSortIn implements Registrable {
  public static final String sortName="LSeqIn";
  public static final String className="SeqSort";
    
  public void install(ConstrImplRegistry reg) throws RegistryException {
    Installer installer=ImplFactory.getInstance().newInstaller(className,reg);
    installer.addSort("("+sortName+" 0)");
    installer.addOp("({__} () %me)","empty");
    // append takes the sequence then the element, prepend the element then the sequence.
    installer.addOp("(__|-__ (%me 0) %me)","append");
    installer.addOp("(__-|__ (0 %me) %me)","prepend");
    installer.addOp("(__||__ (%me %me) %me)","catenate");
    installer.addOp("(__\\in__ (0 %me) Bool)","in");
    installer.addOp("(head (%me) 0)","head");
    installer.addOp("(last (%me) 0)","last");
    installer.addOp("(tail (%me) %me)","tail");
    installer.addOp("(init (%me) %me)","init");
    installer.addOp("(len (%me) Int)","len");
    installer.addOp("(__[__] (%me Int) 0)","index");
  }
}
