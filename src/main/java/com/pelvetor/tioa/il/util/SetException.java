/*
 * Unchecked exception that FreeVarSet.addBound throws when the variable is already free.
 */
package com.pelvetor.tioa.il.util;

public class SetException extends RuntimeException {

	private static final long serialVersionUID = 8097114872004212722L;

        public SetException(String explanation) {
                super(explanation);
        }
}
