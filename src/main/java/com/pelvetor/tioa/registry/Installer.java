package com.pelvetor.tioa.registry;

import com.pelvetor.tioa.il.ILException;
import com.pelvetor.tioa.il.nodes.ILFactory;
import com.pelvetor.tioa.il.nodes.Sort;
import com.pelvetor.tioa.util.StringOps;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.sexp.SList;
import com.pelvetor.tioa.util.sexp.SParser;
import com.pelvetor.tioa.util.sexp.SValue;

import java.util.Vector;

/**
 * <BR>
 * provides a high-level interface for building template classed and installing
 * implementations.
 */
public abstract class Installer {
    /**
     * class IOACategory variable
     */
    private static final IOACategory cat = IOACategory.getInstance(Installer.class.getName());

    /**
     * package and class name for implementation impl
     */
    protected final String implPackage, implClass, implClassName;

    /**
     * name of current set sort
     */
    protected String sortName;

    /**
     * Receives every sort and operator constructor this installer builds.
     */
    protected final ConstrImplRegistry registry;

    /**
     * constructor initializes the package and class of the implementation.
     *
     * @param implClass the class name for the implementation
     */
    public Installer(String implClass,
                     ConstrImplRegistry registry) {
	// A qualified name is split into package and short name. Otherwise the default package is
	// used, so "Foo" becomes implClass "com.pelvetor.tioa.runtime.adt.Foo". sortName stays null
	// until addSort.
	if(StringOps.classNameIsFullyQualified(implClass)){
	    this.implPackage=StringOps.packageNameOfClass(implClass);
	    this.implClassName=StringOps.shortNameOfClass(implClass);
	}
	else {
            cat.debug("assuming impl package com.pelvetor.tioa.runtime.adt");
	    this.implPackage="com.pelvetor.tioa.runtime.adt";
	    this.implClassName=implClass;
	}
	this.implClass=implPackage+"."+implClassName;
	this.sortName=null;
	this.registry=registry;
    }

    /**
     * indicates the start of a sort specification.  The method use the
     * implementation
     * template to ensure the template is valid and then makes a sort
     * constructor
     * and installs it.
     *
     * <B>NOTE:</B> calls addStandardOps, which adds the default equality,
     *     disequality and if-then-else operators.
     *
     * @param template template string of sort
     *
     * @exception RegistryException
     */
    protected void addSort(String template,boolean isLiteral) throws
        RegistryException {
	// Order matters. The template is wrapped and parsed, and currentSortTemplate is set before the
	// hook and before addStandardOps. Those ops parse their templates against it.
	cat.debug("addSort " + template);
	//ensure that it's wrapped in parens
	template = ensureWrapped(template);
        currentSortTemplate=new SortTemplate(template);
	this.sortName=currentSortTemplate.getName();
	SortConstructor sort = sortConstructorHook(isLiteral,currentSortTemplate);
        // The sort constructor is registered under the sort name before its standard operators.
        registry.add(sortName, isLiteral, sort);
	// Every sort therefore gets equals, notEquals and the "if" shortcut op without listing them.
	addStandardOps(template);
    }

    public void addSort(String template) throws RegistryException {
	addSort(template,false);
    }

    public void addLiteralSort(String template) throws RegistryException {
	addSort(template,true);
    }
    /**
     * this method should be implemented by children installers.  Method should
     * makes appropriate sort constructors that correspond to implClass and install
     * it.
     * @param template the template used to create this sort
     * @exception RegistryException if something goes wrong in sort creation
     */
    protected abstract SortConstructor sortConstructorHook(boolean isLiteral, SortTemplate template) throws RegistryException;
    // opTemplate should be of the form: (name (domain ...) range) where
    // name is the string name of the operator, domain is a list of string
    // representations of the domain sorts, and range is the string
    // representation of the code domain.
    /**
     * method to install the operator using the methodName
     * <B>Precondition</B>: addSort has been called
     *     @param methodName- method name to add an operator at.
     *
     * @exception RegistryException for checked exception RegistryException
     */
    public void addOp(String opTemplateString, String methodName) throws
            RegistryException {
        // Parsed against currentSortTemplate, which is null before the first addSort.
        OpTemplate opTemplate = new OpTemplate(opTemplateString, this.
                                               currentSortTemplate);
        OpConstructor op = opConstructorHook(opTemplate, methodName);
        // Registered under the operator name. Operators sharing a name accumulate and are tried in
        // order.
        registry.add(opTemplate.getName(), op);
    }

    /**
     * the opConstructorHook method - should be implemented in child classes
     * <B>Precondition</B>: addSort has been called
     *@param methodName- method name to add an operator at.
     */
    protected abstract OpConstructor opConstructorHook(OpTemplate ot,
            String methodName) throws RegistryException;

    public void addShortcutOp(String opTemplateString, String methodName,
                              String shortcutStyle) throws RegistryException
    {
        OpTemplate opTemplate = new OpTemplate(opTemplateString,
                                               this.currentSortTemplate);
        OpConstructor op = shortcutOpConstructorHook(opTemplate, methodName,
            shortcutStyle);
        registry.add(opTemplate.getName(), op);
    }

    /**
     * methodName is the method-name to be used for prog-create method calls.
     * shortcutStyle names the style of the shortcut application, e.g. "if".
     */
    protected OpConstructor shortcutOpConstructorHook(OpTemplate ot,
            String methodName,  String shortcutStyle)
            throws RegistryException
    {
        // By default the shortcut style is ignored and the op is built like a normal one.
        return opConstructorHook(ot, methodName);
    }

    /**
     * method to install an operator using the methodName. The "assignMethod" is the name to be used by the parser as a method call to the assignOp method.
     * <B>Precondition</B>: addSort has been called
     *
     * @param methodName - name of the method to invoke at run-time for prog-create expressions and for normal apply
     * @param assignMethod - name of the method to invoke at run-time for prog-assign expressions
     *
     * @exception RegistryException for checked exception RegistryException
     */
    public void addAssignOp(String opTemplateString, String methodName, String assignMethod)
                throws RegistryException {
        OpTemplate opTemplate = new OpTemplate(opTemplateString, this.currentSortTemplate);
        OpConstructor op = assignOpConstructorHook(opTemplate, methodName, assignMethod);
        registry.add(opTemplate.getName(), op);
    }

    /**
     * the assignOpConstructorHook method - should be implemented in child classes
     * <B>Precondition</B>: addSort has been called
     *@param methodName- method name to add an operator at.
     */
    protected abstract OpConstructor assignOpConstructorHook(OpTemplate ot,
            String methodName, String assignMethod) throws RegistryException;

    public void addCurriedOp(String opTemplateString,
                             String methodName,Vector builtIns)
            throws RegistryException {
        addCurriedOp(opTemplateString,methodName,builtIns,false);
    }

    /**
     * method to install the operator using the methodName
     * <B>Precondition</B>: addSort has been called
     *     @param methodName- method name to add an operator at.
     *
     * @exception RegistryException for checked exception RegistryException
     */
    public void addCurriedOp(String opTemplateString,
                             String methodName,Vector builtIns, boolean arrayMode)
            throws RegistryException {
    	cat.debug("addCurriedOp: " + opTemplateString);
        // Parsed without the current sort template, unlike addOp.
        OpTemplate opTemplate = new OpTemplate(opTemplateString);
        String[] argTemplates=opTemplate.getDomain();
	// Parameter count is the domain length, or 0 with no domain. Array mode forces 1, so domain
	// (Int Int Int) gives 3, or 1 in array mode.
	int numParameters=((argTemplates==null)?0:argTemplates.length);
	if (arrayMode) {
	    numParameters = 1;
	}
	OpConstructor opConstr = curriedOpConstrHook(opTemplate,
                                                     methodName,
                                                     builtIns,
						     arrayMode,
                                                     numParameters);
        registry.add(opTemplate.getName(), opConstr);
    }


    /**
     * the curriedOpConstrHook method - should be implemented in child classes
     * <B>Precondition</B>: addSort has been called
     *@param methodName - name of the method to invoke at run-time for normal apply
     */
    protected abstract OpConstructor curriedOpConstrHook(OpTemplate ot,
                                                         String methodName,
							 Vector builtIns,
							 boolean arrayMode,
							 int numParameters)
        throws RegistryException;


    public void addAssignableCurriedOp(String opTemplateString,
				       String indexMethodName,
				       String setMethodName,
				       Vector builtIns,
				       boolean arrayMode)
	throws RegistryException
    {
	cat.debug("addAssignableCurriedOp: " + opTemplateString);
        OpTemplate opTemplate = new OpTemplate(opTemplateString);
        String[] argTemplates=opTemplate.getDomain();
	// Same count rule as addCurriedOp: domain length, 0 with no domain, and 1 in array mode.
	int numParameters=((argTemplates==null)?0:argTemplates.length);
	if (arrayMode) {
	    numParameters = 1;
	}
	OpConstructor opConstr = assignableCurriedOpConstrHook(opTemplate,
                                                     indexMethodName,
						     setMethodName,
                                                     builtIns,
						     arrayMode,
                                                     numParameters);
        registry.add(opTemplate.getName(), opConstr);
    }


    protected abstract OpConstructor assignableCurriedOpConstrHook
	(OpTemplate opTemplate,
	 String indexMethodName,
	 String setMethodname,
	 Vector builtIns,
	 boolean arrayMode,
	 int numParameters)
	throws RegistryException;

    /**
     * method to add the standard equality, disequality and if-then-else operators
     * @exception RegistryException
     */
    protected void addStandardOps(String template) throws RegistryException {
        //term equality is assumed to be the same as sort equality
        addOp("(__=__ (%me %me) Bool)", "equals");
        addOp("(__~=__ (%me %me) Bool)", "notEquals");

            // The only shortcut op installed by default, with style "if".
            addShortcutOp(
                "(@<if> (Bool %me %me) %me)", "ifThenElse", "if");
    }

    /**
     * method to convert the given string representation to a sort
     */
    public Sort sortNameToSort(String name) throws ILException {
        // The two flags are true only for the exact, case-sensitive names "Int" and "Bool".
        ILFactory fact = ILFactory.getInstance();
        return fact.newSort("s0", name, new Vector(), name.equals("Int"),
                                name.equals("Bool"), false, false,null);
    }

    //////////////////////////////////////////////////////////////////////////
    // UTIL
    //////////////////////////////////////////////////////////////////////////

    /**
     * function to ensure that sortTemplates are wrapped in parens
     * @param sortTemplate the sort template
     * @return sort template surrounded by parens if needed
     * @exception RegistryException for checked exception RegistryException
     */
    protected String ensureWrapped(String sortTemplate) throws RegistryException
    {
        // A non-list value such as "Foo" becomes "(Foo)", while "(Set Int)" is returned unchanged.
        // Any parse failure is rethrown as RegistryException.
        try {
            SParser parser = new SParser();
            SValue value = parser.parse(sortTemplate);
            if (! (value instanceof SList)) {
                return "(" + sortTemplate + ")";
            } else {
                return sortTemplate;
            }
        } catch (Exception e) {
            throw new RegistryException(e);
        }
    }


    /**
     * template of the sort currently being installed
     */
    protected SortTemplate currentSortTemplate;

}
