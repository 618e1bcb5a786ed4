/*
 * Installs the parameterized Graph sort, written (Graph 0), with operators for an empty graph,
 * adding nodes and edges, membership and the root. In each template %me marks the graph sort and 0
 * its element parameter, and the second argument names the implementation.
 */
package com.pelvetor.tioa.registry.java;

import com.pelvetor.tioa.registry.ConstrImplRegistry;
import com.pelvetor.tioa.registry.ImplFactory;
import com.pelvetor.tioa.registry.Installer;
import com.pelvetor.tioa.registry.Registrable;
import com.pelvetor.tioa.registry.RegistryException;

public class GraphSort implements Registrable {
    public static final String sortName="Graph"; 
    public static final String className="GraphSort"; 

    public void install(ConstrImplRegistry reg) throws RegistryException {
	Installer installer=ImplFactory.getInstance().newInstaller(className,reg);
	installer.addSort("("+sortName+" 0)");
	installer.addOp("({__} () %me)","empty");
	installer.addOp("(addNode (0 %me) %me)","addNode");
	installer.addOp("(addEdge (0 0 %me) %me)","addEdge");
	installer.addOp("(__\\in__ (0 %me) Bool)","in");
	installer.addOp("(root (%me) 0)","root");
    }

}
