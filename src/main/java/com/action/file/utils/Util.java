package com.action.file.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

	/**
	 * Readable size of a number of bytes, e.g. "1.25MB".
	 */
	public static String getFormatSize(double size) {
		String[] formatSize = getFormatSize1((long) size);
		return formatSize[0] + formatSize[1];
	}

	/**
	 * Readable size of a number of bytes, split into the number and the unit,
	 * e.g. {"1.25", "MB"}.
	 */
	public static String[] getFormatSize1(long size) {
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < UNITS.length - 1) {
			value = value / 1024;
			unit++;
		}
		String number;
		if (unit == 0) {
			number = String.valueOf(size);
		} else {
			number = String.format(Locale.US, "%.2f", value);
		}
		return new String[] { number, UNITS[unit] };
	}

	/**
	 * Readable length of a time span in milliseconds: "3.250s" under a
	 * minute, "1:05:09" (hours:minutes:seconds) above.
	 */
	public static String getFormatTime(long time) {
		long seconds = time / 1000;
		if (seconds < 60) {
			return seconds + "." + String.format(Locale.US, "%03d", time % 1000) + "s";
		}
		return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600,
				(seconds / 60) % 60, seconds % 60);
	}

	/**
	 * The date of a time in milliseconds, written with the given
	 * SimpleDateFormat pattern.
	 */
	public static String long2date(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
