package com.pelvetor.tioa.util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the classes that implement an interface among the classes of some packages, looked for in
 * some locations, each a class folder or a jar file. The classes found must also be on the class
 * path, since each is loaded to test it.
 */
public class ClassLocator {

    /**
     * @param iface the interface (or class) the classes must implement
     * @param locations class folders and jar files (names)
     * @param packages package names, e.g. "com.pelvetor.tioa.registry.java"; subpackages are not
     *     searched
     * @param excludedPackages packages to leave out
     * @param excludedClasses fully qualified class names to leave out
     * @return the sorted names of the concrete classes found that implement iface
     * @throws ClassNotFoundException if a package is in none of the locations, or a class found
     *     cannot be loaded
     */
    public Set<String> getImplementorsOf(Class iface, List locations, List packages,
                                         List excludedPackages, List excludedClasses)
        throws ClassNotFoundException, IOException {
        // A TreeSet keeps the result sorted and collapses names that appear in several packages.
        Set<String> result = new TreeSet<String>();
        for (Iterator p = packages.iterator(); p.hasNext(); ) {
            String pkg = (String) p.next();
            if (excludedPackages.contains(pkg)) continue;
            // A class present in several locations is listed only once.
            Set<String> names = new TreeSet<String>();
            boolean found = false;
            for (Iterator l = locations.iterator(); l.hasNext(); ) {
                // The non-short-circuit |= makes every location be scanned, even after one already
                // holds the package.
                found |= listClasses(new File((String) l.next()), pkg, names);
            }
            // A package counts as found even when its folder or jar entries hold no classes.
            if (!found) {
                throw new ClassNotFoundException("package " + pkg + " not found in " + locations);
            }
            for (Iterator n = names.iterator(); n.hasNext(); ) {
                String name = (String) n.next();
                if (excludedClasses.contains(name)) continue;
                // Class.forName initializes each class, so its static initializers run here.
                Class c = Class.forName(name);
                // Interfaces and abstract classes are left out, even when they extend iface.
                if (iface.isAssignableFrom(c) && !c.isInterface()
                    && !Modifier.isAbstract(c.getModifiers())) {
                    result.add(name);
                }
            }
        }
        return result;
    }

    /**
     * Adds to names the top-level classes of pkg held in location.
     *
     * @return whether location holds pkg
     */
    protected boolean listClasses(File location, String pkg, Set<String> names) throws IOException {
        String path = pkg.replace('.', '/');
        if (location.isDirectory()) {
            // list returns null when the package folder is missing, so this location does not hold
            // the package.
            String[] files = new File(location, path).list();
            if (files == null) return false;
            for (int i = 0; i < files.length; i++) {
                // Subfolder names are passed too, and addClass drops them.
                addClass(path + "/" + files[i], names);
            }
            return true;
        }
        if (!location.isFile()) return false;
        boolean found = false;
        try (JarFile jar = new JarFile(location)) {
            for (Enumeration e = jar.entries(); e.hasMoreElements(); ) {
                String entry = ((JarEntry) e.nextElement()).getName();
                // Only entries directly under path match. With path "a/b", "a/b/C.class" matches
                // and "a/b/c/D.class" does not. The folder entry "a/b/" also matches, which sets
                // found.
                if (entry.startsWith(path + "/") && entry.indexOf('/', path.length() + 1) < 0) {
                    found = true;
                    addClass(entry, names);
                }
            }
        }
        return found;
    }

    /** Adds the class name of a class file path such as "a/b/C.class"; skips inner classes. */
    protected void addClass(String file, Set<String> names) {
        // Any name with '$' is skipped, including top-level classes whose names contain it.
        if (file.endsWith(".class") && file.indexOf('$') < 0) {
            // For example, "a/b/C.class" becomes "a.b.C".
            names.add(file.substring(0, file.length() - ".class".length()).replace('/', '.'));
        }
    }
}
