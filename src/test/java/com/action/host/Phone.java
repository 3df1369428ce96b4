package com.action.host;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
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

	private static Pair<Integer, Boolean> lastEnabled;

	private Phone() {
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static WifiManager wifiManager() {
		return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
	}

	/** Networks the phone sees. */
	public static void inRange(String... ssids) {
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (String ssid : ssids) {
			results.add(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412));
		}
		shadowOf(wifiManager()).setScanResults(results);
	}

	/** Puts the phone on WiFi network ssid (null: off WiFi) and broadcasts the change. */
	public static void join(String ssid) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		if (ssid != null) {
			shadowOf(info).setSSID("\"" + ssid + "\"");
			shadowOf(info).setMacAddress("02:00:00:00:00:00");
			shadowOf(wifi).setConnectionStatus(NetworkInfo.State.CONNECTED);
		}
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(ssid == null ? null : wifi);
		shadowOf(wifiManager()).setConnectionInfo(info);
		app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	/** Runs the main looper (and the phone's joining of networks the app enables) until done is true. */
	public static boolean runUntil(Callable<Boolean> done, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Pair<Integer, Boolean> enabled = shadowOf(wifiManager()).getLastEnabledNetwork();
			if (enabled != null && enabled != lastEnabled) {
				lastEnabled = enabled;
				WifiConfiguration config = shadowOf(wifiManager()).getWifiConfiguration(enabled.first);
				join(config.SSID.replace("\"", ""));
				continue;
			}
			if (done.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** The next activity the app started, waiting up to millis for it. */
	public static Intent nextStartedActivity(long millis) throws Exception {
		final Intent[] next = new Intent[1];
		runUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(app()).getNextStartedActivity();
				return next[0] != null;
			}
		}, millis);
		return next[0];
	}
}
