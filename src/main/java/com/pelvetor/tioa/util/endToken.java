/*
 * Token of kind END with no data beyond its kind.
 */
package com.pelvetor.tioa.util;

class endToken extends Ptoken {
    public endToken() { super(END); }
    public String toString() {
	return  "Ptoken.END";
    }
}
