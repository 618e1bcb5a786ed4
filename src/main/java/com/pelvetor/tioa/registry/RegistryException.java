package com.pelvetor.tioa.registry;

import com.pelvetor.tioa.util.IOAException;

/**
 * An error in filling the implementation registry or in looking up an implementation in it.
 */
public class RegistryException extends IOAException {
    public RegistryException(String s) {
        super(s);
    }

    public RegistryException(String s, Throwable e) {
        super(s, e);
    }

    /**
     * The message is the cause's own description, e.g. "java.lang.ClassNotFoundException: ...".
     */
    public RegistryException(Throwable e) {
        // e must be non-null, because its toString is called to build the message.
        super(e.toString(), e);
    }
}
