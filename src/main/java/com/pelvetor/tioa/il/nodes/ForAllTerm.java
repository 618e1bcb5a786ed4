/*
 * Like ExistsTerm, a QuantifierTerm subtype that adds no members.
 */
package com.pelvetor.tioa.il.nodes;


public interface ForAllTerm extends QuantifierTerm {
}
