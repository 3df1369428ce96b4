/*
 * Shared layout measurements, kept as static fields that start at -1 until other code assigns
 * them.
 */
package com.action.utils;

public class UIParamConst {
	public static float loadHandlerRatio = -1f;
	public static int menuHeight       = -1;
	public static int menuWidth        = -1;
	public static int nextMenuWidth    = -1;
	public static int batteryBackgroudWidth= -1;
	public static int scrollViewWidth = -1;
	/**
	 * menuSize (6) and menuSplitSize (10) are the only fields with preset positive values.
	 */
	public static int menuSize         = 6;
	public static int menuSplitSize    = 10;
	public static int actionIconWidth    = -1;
	public static int menuSplitWidth = -1;
	
}
