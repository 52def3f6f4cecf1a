/*
 * Replaces every occurrence of placeholders {1} to {9} with String.valueOf of the matching
 * argument, so null becomes "null"; format("{2} of {1}", 3, 10) gives "10 of 3".
 */
package com.zalrenia.utils;

public class StringUtils {
	private static final String[] PLACEHOLDERS = { "{1}", "{2}", "{3}", "{4}", "{5}", "{6}", "{7}", "{8}", "{9}" };
	
	public static String format(String format, Object o1) {
		return format.replace(PLACEHOLDERS[0], String.valueOf(o1));
	}
	
	public static String format(String format, Object o1, Object o2) {
		return format.replace(PLACEHOLDERS[0], String.valueOf(o1)).replace(PLACEHOLDERS[1], String.valueOf(o2));
	}
	
	public static String format(String format, Object o1, Object o2, Object o3) {
		return format.replace(PLACEHOLDERS[0], String.valueOf(o1)).replace(PLACEHOLDERS[1], String.valueOf(o2)).replace(PLACEHOLDERS[2], String.valueOf(o3));
	}
	
	public static String format(String format, Object... os) {
		String str = format;
		
		// Goes from the highest placeholder down, so text inserted for a later argument that
		// contains a lower placeholder is replaced too, the reverse of the fixed-arity overloads.
		for (int n = os.length - 1; n >= 0; n--) {
			str = str.replace(PLACEHOLDERS[n], String.valueOf(os[n]));
		}		
		
		return str;
	}	
}
