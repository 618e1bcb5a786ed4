package com.pelvetor.tioa.util.shell;

import com.pelvetor.tioa.util.IOAProperties;
import com.pelvetor.tioa.util.logger.IOACategory;
import com.pelvetor.tioa.util.logger.Logger;

import java.io.File;
import java.util.List;

/**
 * Base of the command line tools. doMain parses the flags into properties named
 * tioa.util.shell.X and the other arguments into the list tioa.util.shell.args (their number in
 * tioa.util.shell.numArgs), then publishes the properties as the system properties.
 */
public abstract class Shell {
	protected static final String propertyBase = "tioa.util.shell.";

	private MainArgParser parser = new MainArgParser();

	protected void doMain(String[] args) {
		// Built on the system properties, which System.setProperties replaces with the result at
		// the end.
		IOAProperties options = new IOAProperties(System.getProperties());
		// Flags must be registered before parse is called, or they count as unknown.
		setDefaultOptions(options);
		List rest = null;
		try {
			rest = parser.parse(args, options);
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			printUsage();
			// Bad flags end the program with status 1, so rest is never null past this point.
			System.exit(1);
		}
		options.setList(propertyBase + "args", rest);
		options.setProperty(propertyBase + "numArgs", String.valueOf(rest.size()));
		// The standard options act before the properties are published.
		doStandardOptions(options);
		System.setProperties(options);
	}

	protected void addParserFlag(String property, String flag, int type, String description) {
		parser.addFlag(property, flag, type, description);
	}

	/** Registers the flags; subclasses add theirs after calling this. */
	protected void setDefaultOptions(IOAProperties options) {
		addParserFlag(propertyBase + "debugIL", "-debugIL", MainArgParser.BOOLEAN,
					  "Print the IL and stop");
		addParserFlag(propertyBase + "outIl", "-outIl", MainArgParser.STRING,
					  "Keep the IL translated from a TIOA file in the given file");
		addParserFlag(propertyBase + "noIl", "-noIl", MainArgParser.BOOLEAN,
					  "Do not write the translated IL");
		addParserFlag(propertyBase + "out", "-out", MainArgParser.STRING,
					  "Base name of the output files (default: input file without extension)");
		addParserFlag(propertyBase + "outDtrace", "-outDtrace", MainArgParser.STRING,
					  "Daikon dtrace file");
		addParserFlag(propertyBase + "outDecls", "-outDecls", MainArgParser.STRING,
					  "Daikon decls file");
		addParserFlag(propertyBase + "outSpinfo", "-outSpinfo", MainArgParser.STRING,
					  "Daikon spinfo file");
		addParserFlag(propertyBase + "daikon", "-daikon", MainArgParser.BOOLEAN,
					  "Write Daikon trace files");
		addParserFlag(propertyBase + "daikonIgnoreFirst", "-daikonIgnoreFirst", MainArgParser.BOOLEAN,
					  "Leave the first step out of the Daikon trace");
		addParserFlag(propertyBase + "big", "-big", MainArgParser.BOOLEAN,
					  "Unused");
	}

	/** Acts on the parsed options; subclasses call this first. */
	protected void doStandardOptions(IOAProperties options) {
		// Logs at INFO and above to standard error.
		Logger.setupLogs();
	}

	/** Sets the base name of the output files from the input file, unless it is set. */
	protected void setOutputOptions(IOAProperties options, String fileName) {
		// An explicit -out wins over the name derived from the input file.
		if (options.getProperty(propertyBase + "out") == null) {
			String ext = getExtension(fileName);
			// dir/a.tioa gives dir/a, and a name with no extension is kept whole.
			options.setProperty(propertyBase + "out",
								fileName.substring(0, fileName.length() - ext.length()));
		}
	}

	protected String getUsageLong() {
		return parser.getUsage();
	}

	protected void printUsage() {
		System.err.println("flags:");
		System.err.println(getUsageLong());
	}

	protected void printError(Exception e, String inFile) {
		// The file part is left out when inFile is null or empty.
		System.err.println("Error" + (inFile == null || inFile.length() == 0 ? "" : " in " + inFile)
						   + ": " + e);
		// The stack trace goes out only at debug level, so it stays hidden under the INFO setup.
		cat.debug("Exception:", e);
	}

	/** The extension of the file name, with its dot, or "" if it has none. */
	protected String getExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// A dot before the last separator belongs to a directory, so dir.d/file (with / as
		// separator) has no extension.
		if (dot < 0 || dot < fileName.lastIndexOf(File.separatorChar)) {
			return "";
		}
		return fileName.substring(dot);
	}

	private static IOACategory cat = IOACategory.getInstance(Shell.class.getName());
}
