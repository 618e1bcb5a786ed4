package com.pelvetor.tioa.registry;

import com.pelvetor.tioa.il.nodes.Binding;
import com.pelvetor.tioa.il.nodes.Operator;

/**
 * Makes the implementations of the operators that match an operator template.
 */
public abstract class OpConstructor extends Constructor {
    protected OpTemplate opTemplate;

    public OpConstructor(OpTemplate t) {
        // The template's text serves as this constructor's name.
        super(t.toString());
        opTemplate = t;
    }

    public Impl getImpl(Binding bdng) throws RegistryException {
        // The binding must be an Operator; any other kind fails the cast.
        return getImpl((Operator) bdng);
    }

    /**
     * @return the implementation of op, or null if op does not match the template
     */
    public OpImpl getImpl(Operator op) throws RegistryException {
        Environment env = new Environment();
        // A fresh environment per call keeps bindings from one match out of the next.
        if (!opTemplate.match(op, env)) return null;
        return construct(op, env);
    }

    protected Impl construct(Binding binding, Environment env) throws RegistryException {
        return construct((Operator) binding, env);
    }

    /**
     * Makes the implementation of op, which matched the template with the bindings in env.
     */
    protected abstract OpImpl construct(Operator op, Environment env) throws RegistryException;
}
