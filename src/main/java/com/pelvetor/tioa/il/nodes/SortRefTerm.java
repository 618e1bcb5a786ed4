/*
 * Declares a reference term that also exposes its referent typed as a Sort.
 */
package com.pelvetor.tioa.il.nodes;

public interface SortRefTerm extends ReferenceTerm {
    Sort getRefSort();
}
