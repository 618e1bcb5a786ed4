package com.pelvetor.tioa.simulator.ui;

/**
 * Event raised when the given arguments do not satisfy the where clause for a component.
 * 
 *
 */
public class BadDeclaration implements SimEvent {
	/**
	 * Name of the component where the failure occurred
	 */
	protected String componentName;
	
	/**
	 * Construct a BadDeclaration event for component compName.
	 * @param compName name of the component
	 */
	public BadDeclaration(String compName) {
		// The name is used only in the description text; a null name prints as "null".
		componentName = compName;
	}

	/**
	 * Description is that actuals in declaration of <component> violate the where clause for this component
	 */
	public String eventDescription() {
		return "actuals in declaration of " + componentName + " violate the where clause for this component";
	}


	/**
	 * This is an error action event
	 */
	final public boolean isError() {
		// Always an error. The method is final, so subclasses cannot change this.
		return true;
	}

}
