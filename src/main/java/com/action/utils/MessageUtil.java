/*
 * Fixed English messages shown to the user for exit prompts, Wi-Fi and camera connection problems,
 * sharing, and the outcome of saving settings.
 */
package com.action.utils;

public class MessageUtil {
	public static final String productName             	= "Action";
	public static final String exit                 	= "Are you sure you want to exit?";
	public static final String noWifi                 	= "Disconnected";
	public static final String noActionWifiSetting      = "Action camera network can't empty";
	public static final String actionWifiConnectFailure = "Failed Connect to camera";
	public static final String noFileShare              = "Please download files before share";
	/**
	 * The text ends with a colon and a space, ready for a network name to be appended.
	 */
	public static final String wifiConnected               = "Wi-Fi is connecting to :";
	public static final String wifiPasswordFailure      = "Incorrect password, please enter again.";

	
	/**
	 * The two messages report success and failure after settings are saved.
	 */
	public static final String settingSuccess           = "Save settings successfully";
	public static final String settingFailure           = "Error existed! Please try again.";

	public static final String wifiDisconnected = "Wi-Fi disconnected";
	public static final String chapFailure = "Not compatible with this model";
	public static final String changeModelFailure = "Error existed! Please refresh the page and try again.";
	
}
