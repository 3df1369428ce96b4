/*
 * Shared, mutable static settings: tag names for the app's screens, with tag_activity holding the
 * current one and starting at the dashboard, storage roots under /mnt/sdcard/Action, and album
 * selection state.
 */
package com.action.album;

public class AlbumConst {

	public static String TAG_DASHBOARD = "dashboard";
	public static String TAG_ION = "ion";
	public static String TAG_ALBUM = "album";
	public static String TAG_SETTING = "setting";
	public static String TAG_REMOTE = "remote";
	
	public static String tag_activity = TAG_DASHBOARD;
	
	public static boolean sdcard = true ;
	public static String ALBUM_NEW_PATH = "/mnt/sdcard/Action/Album";
	/**
	 * The bitmap caches read video thumbnails from this root, using the same folder and file names
	 * as the album.
	 */
	public static String ALBUM_NEW_BITMAP_PATH = "/mnt/sdcard/Action/AlbumBitmap";
	public static String ALBUM_PROJECT_PATH = "/mnt/sdcard/Action";
	public static String ALBUM_LOAD_CHILDVIEW_PATH = null;

	public static String ALBUM_SELECT_NAME = null;
	public static int ALBUM_SELECT_COUNT = 0;

	public static String[] tempInternetFlag = { "name", "big", "all" };
	public static String[] tempLocalhostFlag = { "name", "big", "all" };
}
