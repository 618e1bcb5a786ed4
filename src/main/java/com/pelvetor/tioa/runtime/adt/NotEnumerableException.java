/*
 * Unchecked exception for data types that cannot list their values; one constructor names the
 * ADT's class.
 */
package com.pelvetor.tioa.runtime.adt;

public class NotEnumerableException extends RuntimeException {
	NotEnumerableException(ADT adt) {
		super("The data type implemented by: "+adt.getClass().getName()+" is not enumerable");
	}
	NotEnumerableException(String message) {
		super(message);
	}
	NotEnumerableException() { }
}
