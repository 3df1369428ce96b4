package com.action.host;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's WiFi, which belongs to the host: networks in range, the network the phone is on, and the
 * CONNECTIVITY_CHANGE broadcast Android sends when that changes. When the app joins a network
 * (WifiManager.enableNetwork), {@link #runUntil} switches the phone onto it, as Android would.
 */
public final class Phone {

	/**
	 * Insertion order is the scan-list order: the first network put in range is row 0.
	 */
	private static final Map<String, String> networks = new LinkedHashMap<String, String>();
	/**
	 * Compared by reference, so an enable already handled is not joined again on every tick.
	 */
	private static Pair<Integer, Boolean> lastEnabled;

	private Phone() {
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static WifiManager wifiManager() {
		return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
	}

	/** No network in range, phone off WiFi. */
	public static void reset() {
		networks.clear();
		shadowOf(wifiManager()).setScanResults(new ArrayList<ScanResult>());
		join(null);
	}

	/** A WPA network the phone sees, joined only with its password. */
	public static void inRange(String ssid, String password) {
		networks.put(ssid, password);
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (String name : networks.keySet()) {
			// Every network shares one BSSID, the WPA2 capability, -50 dBm and 2412 MHz; only the
			// SSID tells them apart.
			results.add(ShadowScanResult.newInstance(name, "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412));
		}
		shadowOf(wifiManager()).setScanResults(results);
	}

	/** Puts the phone on WiFi network ssid (null: off WiFi) and broadcasts the change. */
	public static void join(String ssid) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// This starts disconnected and is flipped to CONNECTED only when ssid is given.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		if (ssid != null) {
			shadowOf(info).setSSID(ssid); // WifiInfo.getSSID() quotes it, as on Android
			shadowOf(info).setMacAddress("02:00:00:00:00:00");
			shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTED);
		}
		// getTypeName() returns this field.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		// Off WiFi there is no active network at all, only the WiFi entry below, marked
		// disconnected.
		shadowOf(cm).setActiveNetworkInfo(ssid == null ? null : wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(wifiManager()).setConnectionInfo(info);
		app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	/** Runs the main looper, its clock along with real time, and the phone's joining of networks the app enables, until done is true. */
	public static boolean runUntil(Callable<Boolean> done, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// 50 ms of looper time for each 50 ms sleep keeps the looper clock close to real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Pair<Integer, Boolean> enabled = shadowOf(wifiManager()).getLastEnabledNetwork();
			if (enabled != null && enabled != lastEnabled) {
				lastEnabled = enabled;
				WifiConfiguration config = shadowOf(wifiManager()).getWifiConfiguration(enabled.first);
				// WifiConfiguration holds SSID and preSharedKey in quotes. A wrong password or an
				// unknown network leaves the phone where it was.
				String ssid = config.SSID.replace("\"", "");
				if (networks.containsKey(ssid) && ("\"" + networks.get(ssid) + "\"").equals(config.preSharedKey)) {
					join(ssid);
				}
				// This skips done and the sleep, so the join's broadcast is delivered by the next
				// idle before done is asked.
				continue;
			}
			if (done.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Deletes a file, or a folder with all it holds, from the phone's storage. */
	public static void delete(java.io.File file) {
		// listFiles is null for a plain file, so then only the file itself is deleted.
		java.io.File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	/** The next activity the app started, waiting up to millis for it. */
	public static Intent nextStartedActivity(long millis) throws Exception {
		final Intent[] next = new Intent[1];
		runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the intent off the queue; the result is null if
				// none came within millis.
				next[0] = shadowOf(app()).getNextStartedActivity();
				return next[0] != null;
			}
		}, millis);
		return next[0];
	}
}
