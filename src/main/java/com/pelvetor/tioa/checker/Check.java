/*
 * Tells whether new errors were reported since a baseline error count, taken at construction and
 * by resetErrorCount.
 */
package com.pelvetor.tioa.checker;

import com.pelvetor.tioa.util.error;

public class Check
{
    public void
    resetErrorCount()
    {
	initialErrorCount = error.count();
    }
    
    public boolean
    errors()
    {
	if (error.count() > initialErrorCount) return true;
	else return false;
    }
    
    private int initialErrorCount = error.count();
}
