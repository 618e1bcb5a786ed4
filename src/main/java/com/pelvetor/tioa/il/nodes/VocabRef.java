package com.pelvetor.tioa.il.nodes;


/**
 * A reference to a vocabulary with its actual sorts.
 */
public interface VocabRef extends ILElement {
}
