package com.pelvetor.tioa.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Properties with typed getters. A list is kept as one string whose elements are separated by
 * the path separator, like the other lists of the tools.
 */
public class IOAProperties extends Properties {
	public IOAProperties(Properties defaults) {
		super(defaults);
	}

	/** Zero when the key is missing. */
	public int getInt(String key) {
		// Missing keys fall back to the defaults given to the constructor. Non-numeric text throws
		// NumberFormatException.
		String s = getProperty(key);
		return (s == null) ? 0 : Integer.parseInt(s.trim());
	}

	/** False when the key is missing. */
	public boolean getFlag(String key) {
		// Only "true", in any case, gives true.
		return Boolean.valueOf(getProperty(key)).booleanValue();
	}

	public void setFlag(String key, boolean value) {
		setProperty(key, String.valueOf(value));
	}

	public String getString(String key) {
		return getProperty(key);
	}

	/** An empty list when the key is missing. */
	public List getList(String key) {
		String s = getProperty(key);
		if (s == null || s.length() == 0) {
			return new ArrayList();
		}
		// The limit -1 keeps empty elements. With ':' as separator, "a::b" gives [a, "", b].
		return new ArrayList(Arrays.asList(s.split(File.pathSeparator, -1)));
	}

	public void setList(String key, List values) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				sb.append(File.pathSeparator);
			}
			sb.append(values.get(i));
		}
		// An empty list is stored as "", which getList reads back as an empty list. A list holding
		// one empty string reads back the same way.
		setProperty(key, sb.toString());
	}
}
