/*
 * Comparators used for sorting. Four order ActionFile lists by size or by file name with case
 * ignored, and one orders album map entries newest first by their "time" value.
 */
package com.action.album;

import com.action.file.utils.ActionFile;

import java.util.Comparator;
import java.util.HashMap;

public class MyCompare {
	public static class ListSizeSmallCompare implements Comparator<ActionFile> {
		@Override
		public int compare(ActionFile file1, ActionFile file2) {
			// Returns 1 when file1 is larger, so a sort puts the smallest size first; sizes 5 and
			// 3 give 1, which places 3 ahead.
			return (file1.getSize() > file2.getSize()) ? 1 : (file1.getSize() < file2.getSize()) ? -1 : 0;
		}
	}
	
	public static class ListSizeBigCompare implements Comparator<ActionFile> {
		@Override
		public int compare(ActionFile file1, ActionFile file2) {
			// The tests are reversed, so the largest size comes first.
			return (file1.getSize() < file2.getSize()) ? 1 : (file1.getSize() > file2.getSize()) ? -1 : 0;
		}
	}

	public static class ListNameSmallCompare implements Comparator<ActionFile> {
		@Override
		public int compare(ActionFile file1, ActionFile file2) {
			String name1 = file1.getFileName();
			String name2 = file2.getFileName();
			// Compares name2 against name1, so names sort from Z to A with case ignored; "b.jpg"
			// is placed before "A.jpg".
			return name2.compareToIgnoreCase(name1);
		}
	}
	
	public static class ListNameBigCompare implements Comparator<ActionFile> {
		@Override
		public int compare(ActionFile file1, ActionFile file2) {
			String name1 = file1.getFileName();
			String name2 = file2.getFileName();
			// Natural case-insensitive order, from A to Z.
			return name1.compareToIgnoreCase(name2);
		}
	}
	
	public static class AlbumDateCompare implements Comparator<HashMap<String,Object>> {
		@Override
		public int compare(HashMap<String,Object> file1, HashMap<String,Object> file2) {
			// Each map needs a Long under "time"; a missing key throws NullPointerException on
			// unboxing.
			long date1 = (Long) file1.get("time");
			long date2 = (Long) file2.get("time");
			// The larger time goes first, so the newest entries lead.
			return (date1 < date2) ? 1 : (date1 > date2) ? -1 : 0;
		}
	}
}
