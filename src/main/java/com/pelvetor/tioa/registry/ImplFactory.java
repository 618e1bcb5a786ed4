package com.pelvetor.tioa.registry;

import com.pelvetor.tioa.runtime.adt.Parameterization;

/**
 * Factory class for creating Installers and Parameterizations.
 *
 * @see com.pelvetor.tioa.registry.Registrable
 *
 *
 */
public abstract class ImplFactory {
    ////////////////////////////////////////////////////////////////////////////
    // statics

    private static ImplFactory instance = null;

    /**
     * Global factory. Setting null makes getInstance fail again.
     */
    public static void setInstance(ImplFactory i) {
        instance = i;
    }

    public static ImplFactory getInstance() {
        if (instance == null) {
            // This is an Error, so a catch of RegistryException does not handle it.
            throw new Error("No global ImplFactory instance.");
        } else {
            return instance;
        }
    }
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Function given the registrable class name creates a new instance of an
     * Installer.
     *
     * @param registrationClass
     * @param ciRegistry
     * @return Installer the new installer implementation
     */
    public abstract Installer newInstaller(String registrationClass,
                                           com.pelvetor.tioa.registry.
                                           ConstrImplRegistry ciRegistry);

    /**
     * The three Parameterization factories are plain constructor calls. Subclasses may override
     * them.
     */
    public Parameterization newEmptyParameterization() {
        return new Parameterization();
    }

    public Parameterization newConstructorParameterization(Class[]
            implementationClasses,
            Parameterization[] uninstantiatedParams) {
        return new Parameterization(implementationClasses,
                                    uninstantiatedParams);
    }

    public Parameterization newShorthandParameterization(Object[]
            shorthandFormInfo) {

        return new Parameterization(shorthandFormInfo);
    }

} //end ImplFactory
