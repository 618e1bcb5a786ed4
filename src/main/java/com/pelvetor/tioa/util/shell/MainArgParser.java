package com.pelvetor.tioa.util.shell;

import com.pelvetor.tioa.util.IOAProperties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parses command line flags into properties. A BOOLEAN flag sets its property to true, an INT or
 * STRING flag takes the next argument as its value, and a STRINGS flag may be repeated, each
 * value being added to its list. Arguments that are not flags are returned in order.
 */
public class MainArgParser {
	public static final int BOOLEAN = 0;
	public static final int INT = 1;
	public static final int STRING = 2;
	public static final int STRINGS = 3;

	private static class Flag {
		String property;
		int type;
		String description;
	}

	/** Flag text to its definition, in the order the flags were added. */
	private Map<String, Flag> flags = new LinkedHashMap<String, Flag>();

	public void addFlag(String property, String flag, int type, String description) {
		Flag f = new Flag();
		f.property = property;
		f.type = type;
		f.description = description;
		// A flag added twice keeps its first place in the usage but takes the later definition.
		flags.put(flag, f);
	}

	/**
	 * Stores the flags of args into options and returns the other arguments.
	 * @throws IllegalArgumentException for an unknown flag, a missing value or a bad number
	 */
	public List parse(String[] args, IOAProperties options) {
		List rest = new ArrayList();
		for (int i = 0; i < args.length; i++) {
			Flag f = flags.get(args[i]);
			if (f == null) {
				// A lone "-" and any argument not starting with "-" are kept as plain arguments.
				if (args[i].startsWith("-") && args[i].length() > 1) {
					throw new IllegalArgumentException("Unknown flag " + args[i]);
				}
				rest.add(args[i]);
				continue;
			}
			if (f.type == BOOLEAN) {
				options.setFlag(f.property, true);
				continue;
			}
			// The value is always the next argument, even if it starts with "-", so "-out -p" sets
			// out to -p.
			if (++i == args.length) {
				throw new IllegalArgumentException("Flag " + args[i-1] + " needs a value");
			}
			if (f.type == INT) {
				try {
					// The number is only checked here; it is stored as its text.
					Integer.parseInt(args[i]);
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("Flag " + args[i-1] + " needs a number, not " + args[i]);
				}
			}
			if (f.type == STRINGS) {
				// Each occurrence appends, so -path a -path b gives the list a, b.
				List values = options.getList(f.property);
				values.add(args[i]);
				options.setList(f.property, values);
			} else {
				options.setProperty(f.property, args[i]);
			}
		}
		return rest;
	}

	/** One line per flag: the flag, its value kind and its description. */
	public String getUsage() {
		StringBuffer sb = new StringBuffer();
		for (Iterator<Map.Entry<String, Flag>> i = flags.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry<String, Flag> e = i.next();
			// Indexed by type, so the kind constants must stay 0 to 3 in this order.
			String kind = new String[] {"", " <int>", " <string>", " <string>..."}[e.getValue().type];
			sb.append("  " + e.getKey() + kind + "\t" + e.getValue().description);
			// No newline after the last line.
			if (i.hasNext()) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}
}
