package com.pelvetor.tioa.util;

/**
*	location is a range of positions in a source file
**/

public class location implements Locatable {

	/**
	 * A range of source positions. The unknown location is "" with all coordinates -1.
	 */
	private String fileName;
	private int startLine;
	private int startCol;
	private int lastLine;
	private int lastCol;
        
	public location(String file, int line1, int col1, int line2, int col2) { 
		if (file == null) file = "";
		// Interning lets extend compare file names with != instead of equals.
		this.fileName = file.intern();
		this.startLine = line1;
		this.startCol  = col1;
		this.lastLine  = line2;
		this.lastCol   = col2;
	}

	/**
	 * The unknown location, which extend treats as empty.
	 */
	public location()                { this("", -1,-1, -1,-1); }
	public location(location loc)    { copy(loc); }

	private location copy(location loc) {
		this.fileName =  loc.fileName;
		this.startLine = loc.startLine;
		this.lastLine =  loc.lastLine;
		this.startCol =  loc.startCol;
		this.lastCol =   loc.lastCol;
		return this;
	}

// accessors

	public String fileName()  { return fileName; }
	public int startLine()  { return startLine; }
	public int lastLine()   { return lastLine; }
	public int startCol()   { return startCol; }
	public int lastCol()    { return lastCol; }

	public location loc() { return this; }

// extend is a destructive setter which ensures that the
// the start coordinates are less than or equal to the
// given coordinates, and that the given coords are less
// than or equal to the last coords.
//
public location extend(location loc) {

	// loc is a null location so don't change anything
	if(loc.isNull()) {
		return this;

	// loc is a full location:
	} else 

	// currently null so copy all coords
	if(isNull()) {
		return copy(loc);

	// loc is in another file:
	} else if(fileName != loc.fileName)
			throw new InternalError("location.extend");

	// check to see if we need a new first point:

	if(loc.startLine < startLine) {
		startLine = loc.startLine;
		startCol = loc.startCol;
	} else if((loc.startLine == startLine) && (loc.startCol < startCol)) {
		startCol = loc.startCol;
	}
	
	// check to see if we need a new last point:

	if(loc.lastLine > lastLine) {
		lastLine = loc.lastLine;
		lastCol = loc.lastCol;
	} else if((loc.lastLine == lastLine) && (loc.lastCol > lastCol)) {
		lastCol = loc.lastCol;
	}
	return this;
}

	// isNull returns true iff all coords have null values
	//
	private boolean isNull() {
		// Only the exact default values count as null. Any real coordinate makes the location
		// non-null.
		if((fileName.equals("")) &&
		   (startLine == -1)     &&
		   (startCol == -1)      &&
		   (lastLine == -1)      &&
		   (lastCol == -1))
			return true;
		else
			return false;
	}

	public String toString() {
		return "" + startLine + ":" + startCol + ", " + lastLine + ":" + lastCol;
	} 

}
