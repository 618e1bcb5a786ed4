/*
 * Lets a type decide whether a given value may be declared.
 */
package com.pelvetor.tioa.checker;

public
interface Declarable <T>
{
    public boolean canDeclare (T t);
}
