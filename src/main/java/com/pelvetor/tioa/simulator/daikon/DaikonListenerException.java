package com.pelvetor.tioa.simulator.daikon;

/**
 * Unchecked, so it can pass out of listener callbacks such as handleSimEvent without a throws
 * clause.
 */
class DaikonListenerException extends RuntimeException {
    /**
     * Constructs a DaikonListenerException with no detail message. A detail message is a String
     * that describes this particular exception.
     */
    public DaikonListenerException() {
        super();
    }

    /**
     * Constructs a DaikonListenerException with the specified detail message. A detail
     * message is a String that describes this particular exception.
     *
     * @param s the String containing a detail message
     */
    public DaikonListenerException(String s) {
        super(s);
    }
}
