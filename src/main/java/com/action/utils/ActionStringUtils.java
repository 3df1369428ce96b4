/*
 * String comparison that never counts an empty first string as a match.
 */
package com.action.utils;

public class ActionStringUtils {

	/**
	 * The first argument must not be null, because resouce.equals is called on it; for example,
	 * ("", "") returns false and ("car", "car") returns true.
	 */
	public static boolean equals(String resouce,String dest) {
		if(!resouce.equals("")&&resouce.equals(dest)){
			return true;
		}
		return false;
	}
}
