/*
 * Pairs a state variable with its optional initial value and the name of the automaton it belongs
 * to; the id and name come from the variable. Factory copying instances both the variable and the
 * value, while the automaton name string is carried over as is.
 */
package com.pelvetor.tioa.il.nodes;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.ILUnparser;
import com.pelvetor.tioa.util.iprinter;
import com.pelvetor.tioa.util.sexp.SExp;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SValue;

import java.io.IOException;
import java.io.PrintWriter;

public class BasicState extends BasicILElement implements State {
    protected Variable var;
    protected Value value;
    protected String autName;

    @Override
    public String getId() { 
        return var.getId(); 
    }

    @Override
    public String getName() {  
        return var.getName(); 
    }

    public BasicState(Variable var, Value value) {
        // Without an automaton name the empty string is stored, so getAutName does not return null
        // for states built this way.
        this(var, value, "");
    }

    public BasicState(Variable var, Value value, String autName) { 
        this.var = var;
        this.value = value; 
        this.autName = autName;
    }

    @Override
    public Variable getVariable() {
        return var;
    }

    @Override
    public Value getInitialValue() {
        return value;
    }
    
    @Override
    public String getAutName() {
        return autName;
    }

    @Override
    public void writeILForm(PrintWriter writer) throws ILException, IOException {
        iprinter ip = new iprinter(writer);
        ILUnparser.unparseState(this, ip);
        ip.flush();
    }

    @Override
    protected ILElement internalMakeInstance(ILInstanceFactory factory) throws ILException {
        return factory.instanceState(this);
    }

    protected BasicState(State source, ILInstanceFactory factory) throws ILException {
        var = (Variable)factory.makeInstance(source.getVariable());
        value = (Value)factory.makeInstance(source.getInitialValue());
        autName = source.getAutName();
    }

    /*
     * Updated in place: no memoization, and this object itself is returned.
     */

    @Override
    protected ILElement internalSurgery(ILInstanceFactory factory) throws ILException {
        var = (Variable)factory.makeInstance(var);
        value = (Value)factory.makeInstance(value);
        return this;
    }

    @Override
    public SValue toSValue() {
        SList retval = new SList();
        retval.add(SExp.makeSValue(getId()));
        // With no initial value the list holds the id alone, as (id); otherwise it is (id value).
        if (getInitialValue() != null){
            retval.add(getInitialValue().toSValue());
        }
        return retval;
    }

    @Override
    public String toString(){
        // The printed form is the S-expression, so it shows the variable's id, not its name.
        return toSValue().toString();
    }
}
