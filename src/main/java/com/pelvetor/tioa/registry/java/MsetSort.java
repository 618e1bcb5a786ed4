/*
 * Installs the parameterized multiset sort Mset over element sort 0 with construction, membership,
 * set algebra, subset tests, size and counting, and removal of an arbitrary element. Templates use
 * %me for the multiset and name the implementation second.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

public class MsetSort implements Registrable {
  public static final String sortName="Mset";
  public static final String className="MsetSort";
    
  public void install(ConstrImplRegistry reg) throws RegistryException {
    Installer installer=ImplFactory.getInstance().newInstaller(className,reg);
    installer.addSort("("+sortName+" 0)");
    // The {__} form is registered twice: with no argument it builds the empty multiset, with one
    // element argument a singleton.
    installer.addOp("({__} () %me)","empty");
    installer.addOp("({__} (0) %me)","singleton");
    installer.addOp("(insert (0 %me) %me)","insert");
    installer.addOp("(delete (0 %me) %me)","delete");
    installer.addOp("(__\\in__ (0 %me) Bool)","isIn");
    installer.addOp("(__\\U__ (%me %me) %me)","union");
    installer.addOp("(__\\I__ (%me %me) %me)","intersection");
    installer.addOp("(__-__ (%me %me) %me)","difference");
    installer.addOp("(__\\subset__ (%me %me) Bool)","isSubset");
    installer.addOp("(__\\supset__ (%me %me) Bool)","isSupset");
    installer.addOp("(__\\subseteq__ (%me %me) Bool)","isSubsetEq");
    installer.addOp("(__\\supseteq__ (%me %me) Bool)","isSupsetEq");
    installer.addOp("(size (%me) Int)","size");
    // count takes an element and the multiset and returns an Int, while size takes only the
    // multiset.
    installer.addOp("(count (0 %me) Int)","count");
    installer.addOp("(chooseRandom (%me) 0)","chooseRandom");
    installer.addOp("(rest (%me) %me)","rest");
    installer.addOp("(isEmpty (%me) Bool)","isEmpty");
  }
}
