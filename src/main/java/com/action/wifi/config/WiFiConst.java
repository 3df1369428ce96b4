/*
 * Process-wide store of the saved internet and action network SSIDs and passwords plus the
 * selected SSID; an empty string is treated as no stored network.
 */
package com.action.wifi.config;

public class WiFiConst {

    public static boolean wifiSettingSuccess = true;
    public static String internet_ssid = "";
    public static String internet_pwd = "";
    public static String action_ssid = "";
    public static String action_pwd = "";
    public static int isConnectionAction = 0;
    public static int isConnectionWifi = 0;
    public static String selectSSID = "";
    public static String curSSID = "";

}
