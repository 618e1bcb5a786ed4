package com.pelvetor.tioa.registry;

/**
 * A class that installs sort and operator implementations into a registry. ADTLoader creates each
 * one through its public no-argument constructor and calls install.
 */
public interface Registrable {
    /**
     * Adds this class's sorts and operators to reg and reports any failure as RegistryException.
     */
    public void install(ConstrImplRegistry reg) throws RegistryException;
}
