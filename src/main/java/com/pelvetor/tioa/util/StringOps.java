package com.pelvetor.tioa.util;

public class StringOps {

    /**
     * allCharsIn(s, chars)
     * true iff every character in s is also in chars.
     **/
    public static boolean allCharsIn(String s, String chars) {
		for (int i = 0; i < s.length(); i++) {
			if (chars.indexOf(s.charAt(i)) < 0) return false;
		}
		return true;
    }

    /**
     * noCharsIn(s, chars)
     * true iff no character s is also in chars.
     **/
    public static boolean noCharsIn(String s, String chars) {
	for (int i = 0; i < s.length(); i++) {
	    if (chars.indexOf(s.charAt(i)) >= 0) return false;
	}
	return true;
    }

    /**
     * addArticle(s)
     * prefixes s with "a " or "an " ("A "/"An " if s starts with
     * an upper case letter) and lowercases the first character of s.
     **/
    public static String addArticle(String s) {
	// Only these characters take "an". Every other first character, including digits, takes "a".
	String vowels = "aeioAEIO";
	// An empty string is returned unchanged, with no article.
	if (s.length()==0) return s;
	char c = s.charAt(0);
	String article = "";
	int n = vowels.indexOf(c);
	if (n >= 0) {  // begins with a vowel.
	    if (Character.isLowerCase(c)) article = "an ";
	    else article = "An ";
	} else { // numbers and all other chars begin a word.
	    if (Character.isLowerCase(c)) article = "a ";
	    else article = "A ";
	}
	// "Apple" becomes "An apple", "dog" becomes "a dog", and "Dog" becomes "A dog".
	return article + Character.toLowerCase(c) + s.substring(1);
    }

    /**
     * replace(s,from,to) returns a string.  It is like
     * s.replace(from,to), except running from left to right.
     * s = replace("aaa", "a", "b") -> "bbb"
     **/
    public static String replace(String s, String from, String to) {
	String result = "";
	int p = 0;
	while (true) {
	    // The search resumes after each inserted replacement, so new text is never rescanned.
	    // replace("aa","a","aa") gives "aaaa".
	    int i = s.indexOf(from, p);
	    if (i < 0) return result + s.substring(p);
	    result = result + s.substring(p,i) + to;
	    p = i + from.length();
	}
    } 

    /**
     * escapeBackslashes(s)
     * return a string just like s, except that each occurance of 
     * the single character string "\" is replaced with the two
     * character string "\\"
     **/
    public static String escapeBackslashes(String s) {
	StringBuffer result = new StringBuffer();
	for (int i=0; i<s.length(); i++) {
	    // Each backslash becomes two, so a\b becomes a\\b.
	    result.append(s.charAt(i)=='\\' ? "\\\\" : "" + s.charAt(i));
	}
	return result.toString();
    }

    /**
     * shortNameOfClass(fullClassName) extracts and returns just the
     * class name from a full class name that includes the package name.
     * e.g., shortNameOfClass("a.b.c")->"c".  
     **/
    public static String shortNameOfClass(String fullClassName) {
	// Throws for a name with no dot. Use classNameIsFullyQualified first to avoid that.
	int i = fullClassName.lastIndexOf('.');
	if (i != -1)
	    return fullClassName.substring(i+1);
	else
	    throw new IllegalArgumentException("Invalid class name "+
					       fullClassName);
    }

    /**
     * packageNameOfClass(fullClassName) extracts and returns just the
     * package name portion of a full class name.
     * e.g., packageNameOfClass("a.b.c")->"a.b".  
     **/
    public static String packageNameOfClass(String fullClassName) {
	int i = fullClassName.lastIndexOf('.');
	if (i != -1)
	    return fullClassName.substring(0,i);
	else
	    throw new IllegalArgumentException("Invalid class name "+
					       fullClassName);
    }

    /**
     * classNameIsFullyQualified(fullClassName) 
     *   tests whether the class name includes a package name
     **/
    public static boolean classNameIsFullyQualified(String fullClassName) {
	int i = fullClassName.lastIndexOf('.');
	return i != -1;
    }


}
