package com.pelvetor.tioa.util;

import java.util.BitSet;

// a factoring is an int or a set of last flags to structure
// the printing of an IprintableVector

public class factoring {
	/**
	 * Bit i is set when element i ends a group. Indexes at or past size always count as last.
	 */
	private BitSet last;
	private int size;

	public factoring() { size = 0; }

	public factoring(int size) {
		this.size = size;
		if(size == 0) return;
		last = new BitSet(size);
		// Every element forms its own group.
		for(int i = 0; i < size; )
			last.set(i++);
	}

	public factoring(Factorable[] f) {
		size = f.length;
		if(size == 0) return;
		last = new BitSet(size);
		// Element i ends a group when element i+1 starts one. Flags F,F,T,F give last = {1,3}.
		for(int i = 0; i < size-1; i++)
			if(f[i+1].newFactor()) last.set(i);
		last.set(size-1);
	}

	public boolean last(int n) {
		return (n < size) ? last.get(n) : true;
	}

	public int size() {
		return size;
	}
}
