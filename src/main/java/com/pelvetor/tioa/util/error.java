/*
 * Reports errors and warnings through one shared stdout prettyprinter, counting errors only. A
 * report opens two fill blocks and prefixes the position when known. It then prints the text and
 * closes both blocks with an end of line and eof. The Start and End methods let callers print a
 * custom body between them. The Details methods add an aligned block that msgEndDetails closes
 * first.
 */
package com.pelvetor.tioa.util;

public class error {
    private static prettyprinter pp = prettyprinter.stdout(); 
    private static int count = 0;

    public static int count() { return count; }

    public static void msg(location loc,String s) { 
	msgStart(loc);
	pp.print(s);
	msgEnd();
    }

    public static void msg(Locatable x, String s) { msg(x.loc(),s); }

    public static void msgStart(location loc) {
	count++;
        msgStart();
	// A non-positive start line, such as the -1 of a default location, prints no position prefix.
	int line = loc.startLine();
	if (line > 0) 
	    pp.put(position(loc)).blank();
    }    

    /** file:line:col:, or line:col: when the file is unknown. */
    private static String position(location loc) {
	String file = loc.fileName() == null || loc.fileName().equals("") ? "" : loc.fileName() + ":";
	return file + loc.startLine() + ":" + loc.startCol() + ":";
    }

    public static void msgStart(Locatable x) { msgStart(x.loc()); }

    public static void msg(String s) { 
        count++;
	pp.fill(0).fill(2).print(s).end().eol().end().eof(); 
    }

    public static void warn(location loc, String s) { 
	warnStart(loc);
	pp.print(s);
	warnEnd();
    }

    public static void warn(Locatable x, String s) { warn(x.loc(),s); }

    public static void warnStart(location loc) {
        msgStart();
	int line = loc.startLine();
	if (line > 0) 
	    pp.put(position(loc)).blank();
    }

    public static void warnStart(Locatable x) { warnStart(x.loc()); }

    public static void warnEnd() { msgEnd(); }

    public static void warn(String s) { 
	pp.fill(0).fill(2).print(s).end().eol().end().eof(); 
    }

    public static void msgStart() { pp.fill(0).fill(2); }

    public static void msgEnd(){ pp.end().eol().end().eof(); }

    public static prettyprinter msgStartDetails(String msg) { 
        msgStart();
	return  pp.align(4).put("  "+msg); 
    }

    public static prettyprinter moreDetails() { return pp; }

    public static void msgEndDetails() { pp.end(); msgEnd(); }
}
