/*
 * Static dashboard state shared across the app: progress-bar data, registered activities, progress
 * bars by key, a counter, state codes and flags. initDashboard clears the lists, count and copy
 * flag and sets the state back to DASHBOARD_FAIL. ProgressBars, fetchBattery, downFlag and
 * loadFlag keep their values.
 */
package com.action.dashboard;

import android.widget.ProgressBar;
import com.action.log.ActionTabActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class Dashboard {
	public static ArrayList<HashMap<String, Object>> progressBarData = new ArrayList<HashMap<String, Object>>();
	public static ArrayList<ActionTabActivity> contextList = new ArrayList<ActionTabActivity>();
	public static HashMap<String, ProgressBar> ProgressBars = new HashMap<String, ProgressBar>();

	public static int progressBarCount = 0;
	public static Integer DASHBOARD_SUCCESS = 0;
	public static Integer DASHBOARD_NO_IMAGE = 1;
	public static Integer DASHBOARD_FAIL = 2;
	public static boolean fetchBattery = true;
	public static Integer dashboardState = DASHBOARD_FAIL;

	public static boolean downFlag = false;
	public static boolean loadFlag = false;

	public static Boolean isCopy = true;

	public static void initDashboard() {
		progressBarData.clear();
		isCopy = true;
		contextList.clear();
		progressBarCount = 0;
		dashboardState = DASHBOARD_FAIL;
	}
}
