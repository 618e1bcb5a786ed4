/*
 * Adds eleven finer debug levels to log4j priorities, at DEBUG_INT minus 0 through DEPTH_LIMIT,
 * built on first lookup and cached in a shared list indexed by depth; lookups go through
 * toPriority, which serves these levels from the cache and hands all other levels to log4j.
 */
package com.pelvetor.tioa.util.logger;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Priority;

public class IOAPriority extends Priority {
	public final static int DEPTH_LIMIT=10;
	private static boolean initialized=false;
	private static List <IOAPriority> internList=null;
	protected IOAPriority(int level, String levelString, int sysLog) {
		super(level, levelString, sysLog);
	}
	public static Priority toPriority(int level, Priority p){
		if(!initialized )initialize();
		// Levels just below DEBUG map to the extra debug depths
		if(level < (int)(Priority.DEBUG_INT-DEPTH_LIMIT) || level>=Priority.DEBUG_INT)
			return Priority.toPriority(level,p);
		// The list index is the depth, so level DEBUG_INT-3 returns entry 3, named "DEBUG 3".
		return internList.get(Priority.DEBUG_INT-level);
	}
	public static Priority toPriority(int level){
		if(!initialized )initialize();
		// Unmatched levels fall back to the deepest cached level, DEBUG DEPTH_LIMIT.
		return toPriority(level, internList.get(DEPTH_LIMIT));
		
	}
	public static Priority getDebugPriority(int depth){
		if(!initialized )initialize();
		return toPriority(Priority.DEBUG_INT-depth );
	}
	private static void initialize(){
		internList =new Vector<IOAPriority>();
		for(int i=0;i<=DEPTH_LIMIT;i++){
			// Entry i gets level DEBUG_INT-i and a syslog value lowered by i, matching its index.
			IOAPriority p = new IOAPriority(Priority.DEBUG_INT-i,"DEBUG "+i, Priority.DEBUG.getSyslogEquivalent()-i);
			internList.add(i,p );
		}
		initialized=true;
	}
	public boolean equals(Object o) {
	  if (o instanceof Priority) {
	    return equals((Priority) o);
	  } else {
	    return false;
	  }
	}
	/**
	 * Equality is identity, so two priorities match only if they are the same instance.
	 */
	public boolean equals(Priority o) {
	  	if (this == o) {
	  	  return true;
	  	} else {
	  	  return false;
	  	}
	}
}
