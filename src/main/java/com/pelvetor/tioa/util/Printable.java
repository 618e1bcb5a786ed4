/*
 * Wraps one value and prettyprints it as its toString text.
 */
package com.pelvetor.tioa.util;

public class Printable<T> extends Singleton<T> implements Prettyprintable {
    public Printable(T elem) { super(elem); }
    public prettyprinter print(prettyprinter pp) {
	return pp.put(elem.toString());
    }
}
