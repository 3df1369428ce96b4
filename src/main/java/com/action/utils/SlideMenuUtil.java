/*
 * Holds the slide menu's item IDs, their grouping into menus, and two parallel arrays of drawable
 * resources for the menu buttons.
 */
package com.action.utils;

import com.action.file.R;

public class SlideMenuUtil {
	/**
	 * The item IDs are the strings "1" to "7", and they are public and non-final, so any code can
	 * reassign them.
	 */
	public static String ITEM_MOBILE = "1";
	public static String ITEM_WEB = "2";
	public static String ITEM_CLOUD = "3";
	public static String ITEM_REFRESH = "4";
	public static String ITEM_SHARE = "5";
	
	public static String ITEM_SAVE = "6";
	public static String ITEM_SETTING = "7";
	
	/**
	 * The arrays imageViewA and imageViewB each hold 13 entries and run in parallel: index i holds
	 * the _a and _b variant of the same button, and index 0 is the logo in both.
	 */
	public static int[] imageViewA = { R.drawable.logo,
										R.drawable.btn_detail_a,
										R.drawable.btn_grid_a,
										R.drawable.btn_refresh_a,
										R.drawable.btn_share_a,
										R.drawable.btn_download_a,
										R.drawable.btn_setting_a,
										R.drawable.btn_delete_a,
										R.drawable.btn_modecamera_a,
										R.drawable.btn_modealbum_a,
										R.drawable.btn_newalbum_a,
										R.drawable.btn_sort_a,
										R.drawable.btn_filter_a};
	
	public static int[] imageViewB = { R.drawable.logo,
										R.drawable.btn_detail_b,
										R.drawable.btn_grid_b,
										R.drawable.btn_refresh_b,
										R.drawable.btn_share_b,
										R.drawable.btn_download_b,
										R.drawable.btn_setting_b,
										R.drawable.btn_delete_b,
										R.drawable.btn_modecamera_b,
										R.drawable.btn_modealbum_b,
										R.drawable.btn_newalbum_b,
										R.drawable.btn_sort_b,
										R.drawable.btn_filter_b};
	
	/**
	 * Groups the item IDs into two rows: the first five items, then the save and setting items.
	 */
	public static String[][] menus = {{ITEM_MOBILE,ITEM_WEB,ITEM_CLOUD,ITEM_REFRESH,ITEM_SHARE},
											{ITEM_SAVE,ITEM_SETTING}
											};		
	/**
	 * An instance field, unlike the statics above, so each SlideMenuUtil object has its own count
	 * starting at 0.
	 */
	public int count = 0;
	
}
