/*
 * Holds process-wide on/off flags for the action and internet Wi-Fi states and click states,
 * shared through static fields.
 */
package com.action.wifi.config;

public class ActionWiFiConfigInfo {

    public static boolean actionWifiState = true;
    public static boolean actionWifiSettingState = true;
    public static boolean internetWifiState = true;
    public static boolean internetWifiSettingState = true;
    public static boolean internetSpinnerClick = false;
    public static boolean internetWifiListClick = false;

}
