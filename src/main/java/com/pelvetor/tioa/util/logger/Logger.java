package com.pelvetor.tioa.util.logger;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;

/** Sets up logging: log messages go to standard error from the given level up. */
public class Logger {
    public static final Level DEBUG = Level.DEBUG;
    public static final Level INFO = Level.INFO;

    public static void setupLogs() {
	setupLogs(INFO);
    }

    public static void setupLogs(Level level) {
	org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();
	// Removing the old appenders first keeps a repeated setup from writing each message twice.
	root.removeAllAppenders();
	// Each line shows the padded level, the last part of the logger name and the message.
	root.addAppender(new ConsoleAppender(new PatternLayout("%-5p %c{1} - %m%n"), ConsoleAppender.SYSTEM_ERR));
	root.setLevel(level);
    }
}
