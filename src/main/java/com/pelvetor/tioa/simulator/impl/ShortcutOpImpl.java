/*
 * A BasicOpImpl that also carries a shortcut style string, set once at construction and returned
 * by getStyle; apply works exactly as in BasicOpImpl.
 */
package com.pelvetor.tioa.simulator.impl;

import com.pelvetor.tioa.util.logger.IOACategory;

public class ShortcutOpImpl extends BasicOpImpl {
	private final static
		IOACategory cat = IOACategory.getInstance(ShortcutOpImpl.class.getName());
	protected String style;
	
	public ShortcutOpImpl(Class implClass, String methodName, int numParameters, String style)
	{
		super(implClass, methodName, numParameters);
		this.style = style;
	}
	@Override
	public String toString() {
	  return "Shortcut"+super.toString();
	}
	public String getStyle() { return style; }
}
