package com.pelvetor.tioa.il.nodes;


/**
 * Anything that can stand on the right of an assignment: a term or a choice.
 */
public interface Value extends ILElement {
    Sort getSort();
}
