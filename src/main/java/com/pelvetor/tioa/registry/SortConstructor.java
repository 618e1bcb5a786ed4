package com.pelvetor.tioa.registry;

import com.pelvetor.tioa.il.nodes.Binding;
import com.pelvetor.tioa.il.nodes.Sort;

/**
 * Makes the implementations of the sorts that match a sort template.
 */
public abstract class SortConstructor extends Constructor {
    protected SortTemplate sortTemplate;

    public SortConstructor(SortTemplate t) {
        super(t.toString());
        sortTemplate = t;
    }

    /**
     * bdng must be a Sort; any other Binding fails the cast.
     */
    public Impl getImpl(Binding bdng) throws RegistryException {
        return getImpl((Sort) bdng);
    }

    /**
     * @return the implementation of s, or null if s does not match the template
     */
    public SortImpl getImpl(Sort s) throws RegistryException {
        // Each lookup gets a fresh Environment, so bindings made while matching one sort never
        // carry over to the next.
        Environment env = new Environment();
        if (!sortTemplate.match(s, env)) return null;
        return construct(s, env);
    }

    protected Impl construct(Binding binding, Environment env) throws RegistryException {
        return construct((Sort) binding, env);
    }

    /**
     * Makes the implementation of s, which matched the template with the bindings in env.
     */
    protected abstract SortImpl construct(Sort s, Environment env) throws RegistryException;
}
