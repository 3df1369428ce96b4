/*
 * Shared UI state: string tags naming views and actions, plus mutable statics for item sizes,
 * share targets and the current view and action tags, which screens read and update.
 */
package com.action.file.utils;

public class FileUIConst {
	public static final String DASHBOARD_TAG = "dashboard";
	public static final String WIFI_TAG = "wifi";
	public static final String DOWN_TAG = "down";
	public static final String DELETE_TAG = "delete";
	public static final String LIST_TAG = "list";
	public static final String GRID_TAG = "grid";
	public static final String ALBUM_GRID_TAG = "album_grid";
	public static final String REFRESH_TAG = "refresh";
	public static final String SHARE_TAG = "share";
	public static final String SETTING_TAG = "setting";
	public static final String ALBUM_DELETE_SELECE_TAG = "album_delete_select";

	/**
	 * These sizes stay 0 until assigned, so readers must allow for zero.
	 */
	public static int list_item_width = 0;
	public static int list_item_height = 0;
	public static int grid_item_width = 0;
	public static int grid_item_height = 0;
	public static String SETTING_TYPE = "Share Setting";
	public static String SETTING_DOWNLOAD_TYPE = "overwrite";
	public static boolean shareToEmail = false;
	public static boolean shareToFacebook = false;
	public static boolean shareToYoutube = false;
	public static String fileTag = LIST_TAG;
	/**
	 * ADAPTER_DEFAULT is a compile-time constant, so reading it is inlined and does not force
	 * FilePathConst to load.
	 */
	public static String actionTag = FilePathConst.ADAPTER_DEFAULT;
	public static String parentTag = FilePathConst.ADAPTER_DEFAULT;
	
	public static int temp = 1;
}
