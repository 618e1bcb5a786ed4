/*
 * Declares a signature: domain sorts, as a Vector or an Enumeration, and one range sort.
 */
package com.pelvetor.tioa.il.nodes;

import java.util.Enumeration;
import java.util.Vector;

public interface Signature extends ILElement {
    Vector<Sort> getDomain();
    Enumeration<Sort> enumDomain();
    Sort getRange();
}
