/*
 * A QuantifierTerm subtype that adds no members beyond its type.
 */
package com.pelvetor.tioa.il.nodes;


public interface ExistsTerm extends QuantifierTerm {
}
