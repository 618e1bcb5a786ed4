/*
 * Makes log4j create IOACategory loggers: getInstance passes a factory that builds them, so the
 * cast succeeds for a name first requested here rather than through plain Logger.getLogger.
 */
package com.pelvetor.tioa.util.logger;

import org.apache.log4j.spi.LoggerFactory;

/** The log4j category of a class of the TIOA tools. */
public class IOACategory extends org.apache.log4j.Logger {
    private static final LoggerFactory factory = new LoggerFactory() {
	    public org.apache.log4j.Logger makeNewLoggerInstance(String name) {
		return new IOACategory(name);
	    }
	};

    protected IOACategory(String name) {
	super(name);
    }

    public static IOACategory getInstance(String name) {
	return (IOACategory) org.apache.log4j.Logger.getLogger(name, factory);
    }
}
