/*
 * Declares an empty marker type for IL elements used as statements, such as Loop.
 */
package com.pelvetor.tioa.il.nodes;

public interface Statement extends ILElement {


}
