package com.pelvetor.tioa.registry;

import com.pelvetor.tioa.il.nodes.Binding;

/**
 * Superclass for the Constructor.
 *
 */
public abstract class Constructor implements Impl {
    /**
     * string rep of the template
     */
    protected String template;

    /**
     * Constructs a Constructor by setting Instance Variables.
     *
     * @param template the string representation of the template
     */
    public Constructor(String template) {
        // The template alone decides equality and hashing. A null template makes equals and
        // hashCode throw.
        this.template = template;
    }

    /**
     * Abstract method for instantiating the implementation in accord with the 
     * concretization of the binding as well as the environment.
     *
     * @param binding
     * @param env
     * @exception RegistryException
     * @return Impl
     */
    protected abstract Impl construct(Binding binding, Environment env) throws
            RegistryException;

    /**
     * Method returns the implementation instance if binding matches. Else null.
     *
     * @return Impl the instantiated implementation instance for binding
     * @param bdng the concretized instance of the template
     *
     * @exception RegistryException for checked exception RegistryException
     */
    public abstract Impl getImpl(Binding bdng) throws RegistryException;

    /**
     * Method compares template strings.
     *
     * @param obj the object for comparison with this.
     * @return boolean true if equal templates else false
     */
    public boolean equals(Object obj) {
        // Instances of different subclasses with equal templates compare equal.
        if (obj instanceof Constructor &&
            this.template.equals(((Constructor)obj).template)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return int hashcode - obtained directly from the template.
     *
     */
    public int hashCode() {
        // Matches equals, which compares templates only.
        return template.hashCode();
    }

    /**
     * Function to getTemplate.
     *
     * @return String the template
     */
    public String getTemplate() {
        return template;
    }

}
