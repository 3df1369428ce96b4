/*
 * Static state shared across the app: the same action and internet Wi-Fi flags as
 * ActionWiFiConfigInfo, plus a static list holding WiFiSettingActivity instances.
 */
package com.action.wifi.config;

import com.action.wifi.WiFiSettingActivity;

import java.util.ArrayList;

public class WiFiConfigInfo {

	public static boolean actionWifiState = true;
	public static boolean actionWifiSettingState = true;
	public static boolean internetWifiState = true;
	public static boolean internetWifiSettingState = true;
	public static boolean internetSpinnerClick = false;
	public static boolean internetWifiListClick = false;
	public static ArrayList<WiFiSettingActivity> contextList = new ArrayList<WiFiSettingActivity>();
}
