// Small replacement written for this project for the maker's com.zaldavan.util.StringHelper.
package com.zaldavan.util;

public class StringHelper {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isTrimEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
