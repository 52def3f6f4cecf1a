/*
 * Exposes an int's decimal digits as a CharSequence without building a String, left-padding with
 * zeros up to fixedLength; each charAt derives its digit from length().
 */
package com.zalrenia.utils;

public class DecimalBoard implements CharSequence {
	
	private int value;
	private int fixedLength;
	private int[] DIVIDERS = new int[] { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000 };

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getFixedLength() {
		return fixedLength;
	}

	public void setFixedLength(int fixedLength) {
		this.fixedLength = fixedLength;
	}

	@Override
	public char charAt(int pos) {
		char c;
		int length = this.length();
		if (length > 0) {
			// Position 0 is the most significant digit: for value 305 with length 5, pos 0 uses
			// divider 10000 and gives '0', and pos 2 uses 100 and gives '3'.
			int divider = DIVIDERS[length - pos - 1];
			int value = getValue() / divider;
			c = (char) (value % 10 + '0');
		} else {
			c = '0';
		}
		
		return c;
	}

	@Override
	public int length() {
		int length = DIVIDERS.length;
		// The width is the first n with 10^n above value, so 0 has width 1 and 305 has width 3.
		for (int n = 1; n < DIVIDERS.length; n++) {
			if (DIVIDERS[n] > value) {
				length = n;
				break;
			}
		}
		
		if (length < fixedLength) length = fixedLength;
		return length;
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		throw new RuntimeException("Not implement exception");
	}
}
