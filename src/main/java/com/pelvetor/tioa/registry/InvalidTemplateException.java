package com.pelvetor.tioa.registry;

/**
 * an exception class for template-related errors.
 */

public class InvalidTemplateException extends RegistryException{
    /**
     * Template errors are RegistryExceptions, so a handler for RegistryException catches them too.
     */
    public InvalidTemplateException (String s) {
	super(s);
    }

    public InvalidTemplateException (String s, Exception e) {
	super(s,e);
    }
}
