/*
 * Finds and installs the classes that implement Registrable. getRegistrableClasses builds one
 * Properties object from the optional ~/.tioa file and then from every SimShell config file,
 * splits the two package-list properties, and asks ClassLocator for the Registrable implementors.
 * installRegistrableClasses creates each of those classes with its no-argument constructor and
 * calls install on the given registry. The first failure stops the loop with a RegistryException.
 */
package com.pelvetor.tioa.registry;

import com.pelvetor.tioa.simulator.shell.SimShell;
import com.pelvetor.tioa.util.ClassLocator;
import com.pelvetor.tioa.util.CollectionsUtils;
import com.pelvetor.tioa.util.IOAException;
import com.pelvetor.tioa.util.logger.IOACategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Reads the file ".tioa" in the user's home directory and the simulator's
 * config files, and loads any ADTs described by the variables
 * "tioa.locationOfPackages" and "tioa.listOfPackages".
 *
 */
public class ADTLoader {
    //Class Variables
    private static IOACategory debug = IOACategory.getInstance(ADTLoader.class.getName());
    /**
     * Separates entries in the list properties, so on Unix "a:b" yields two entries, while Windows
     * uses ";".
     */
    protected static String pathSeparator = System.getProperty( "path.separator" );
    protected static String fileSeparator = System.getProperty( "file.separator" );
    /**
     * Prepended to every property key read here, giving keys such as "tioa.listOfPackages".
     */
    protected static String prefix = "tioa.";
    public static ADTLoader adtLoader = null;
    
    
    public void installRegistrableClasses(ConstrImplRegistry
                                          ciRegistry) throws RegistryException {
        Iterator registerClasses = getRegistrableClasses().iterator();
        while (registerClasses.hasNext()) {
            String className = (String)((String)registerClasses.next()) ;
            try {
                Class classObject = Class.forName(className);
                // The class needs an accessible no-argument constructor and must implement
                // Registrable, or the cast throws ClassCastException, which no catch below
                // handles.
                Registrable classInstance = (Registrable) classObject.newInstance();
                if (debug.isDebugEnabled()) 
                debug.debug("Loading class " + classObject.getName());
                classInstance.install(ciRegistry);
            } catch (InstantiationException e) {
                // Classes installed before the failing one stay installed in the registry.
                throw new RegistryException ("Unable to register " + className+e.getMessage());
            } catch (IllegalAccessException e) {
                throw new RegistryException ("IllegalAccessException" + className+e.getMessage());
            } catch (ClassNotFoundException e) {
                throw new RegistryException ("ClassNotFound" + className+e.getMessage());
            }
        }
    }


    public List listProperties(Properties p, String name) {
        String propertyString = p.getProperty(name);
        // A missing key gives an empty list rather than null.
        if (propertyString == null) return new ArrayList();
        // StringTokenizer skips empty tokens, so "a::b" yields [a, b].
        StringTokenizer propertyTokens = new StringTokenizer(propertyString, pathSeparator);
        return CollectionsUtils.enumerationToList(propertyTokens);
    }
    /**
     *@return a Set with the names of all the classes that implement the
     * Registrable Interface.
     */
    public Set getRegistrableClasses() throws RegistryException{
        //Verify for existence file ".tioa"
        Properties props = new Properties();
        File tioafile = new File(System.getProperty("user.home"), ".tioa");
        // The stream is closed even if loading fails; an absent or unreadable file simply leaves
        // props empty.
        try (FileInputStream tioafileIS = new FileInputStream(tioafile)) {
            props.load(tioafileIS);
        } catch (IOException e) {
            // the .tioa file is optional
        }
        try {
            // All config files load into the same Properties, so a later file overrides an earlier
            // one's keys, including keys from .tioa.
            for (int i=0; i< SimShell.configFiles.size(); i++) props.load(SimShell.configFiles.get(i));
            List locationOfPackages = listProperties(props,prefix+"locationOfPackages");
            List listOfPackages = listProperties(props,prefix+"listOfPackages");
            debug.debug("locationOfPackages="+locationOfPackages);
            Class interfaceClass = com.pelvetor.tioa.registry.Registrable.class;
            ClassLocator classLocator = new ClassLocator();
            return classLocator.getImplementorsOf(interfaceClass,locationOfPackages,listOfPackages,new ArrayList(),new ArrayList());
        } catch (ClassNotFoundException e) {
            // A missing class has its stack trace printed and is wrapped with its cause, while an
            // IOException keeps only its message.
            System.err.println(IOAException.getStackTraceAsString(e));
            throw new RegistryException(e);
        } catch (IOException e) {
            throw new RegistryException(e.getMessage());
        }
    }
}
