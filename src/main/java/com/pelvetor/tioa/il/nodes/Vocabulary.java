/*
 * Marker interface: it declares nothing beyond ILElement.
 */
package com.pelvetor.tioa.il.nodes;


public interface Vocabulary extends ILElement {
}
