/*
 * Starts MainActivity under Robolectric and checks which screen follows the splash, based on the
 * showGuidePages count and the saved actionWifiConfig. startAfterSplash checks the splash
 * background and then waits up to 15 s for the next started Intent. setUp takes the phone off WiFi
 * and clears the static connection flags, and tearDown stops the camera when a test started one.
 */
package com.action.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.action.camera.CameraStandIn;
import com.action.file.R;
import com.action.ftp.ConnectState;
import com.action.host.Phone;
import com.action.wifi.WiFiSettingActivity;
import com.action.wifi.config.WiFiConst;

/** The launcher: splash, then the tutorial on a first run, else the saved camera WiFi. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private CameraStandIn camera;

	@Before
	public void setUp() {
		Phone.reset();
		WiFiConst.isConnectionWifi = 0;
		WiFiConst.isConnectionAction = 0;
	}

	@After
	public void tearDown() {
		if (camera != null) {
			camera.stop();
		}
	}

	private Intent startAfterSplash() throws Exception {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first child of the content view must be drawn from the portrait splash resource.
		View shown = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.bg_splash_port, shadowOf(shown.getBackground()).getCreatedFromResId());
		return Phone.nextStartedActivity(15000);
	}

	@Test
	public void firstRunShowsTheTutorialAfterTheSplash() throws Exception {
		long start = System.currentTimeMillis();
		Intent next = startAfterSplash();
		assertEquals(Tutorial.class.getName(), next.getComponent().getClassName());
		// The tutorial must not start until at least 2000 ms after the splash was built.
		assertEquals(true, System.currentTimeMillis() - start >= 2000);
		// The first run stores count "1", which is the value the later-run tests preload to skip
		// the tutorial.
		assertEquals("1", app.getSharedPreferences("showGuidePages", Context.MODE_PRIVATE).getString("count", ""));
	}

	@Test
	public void laterRunJoinsTheSavedCameraWifiAndOpensTheMainMenu() throws Exception {
		app.getSharedPreferences("showGuidePages", Context.MODE_PRIVATE).edit().putString("count", "1").commit();
		app.getSharedPreferences("actionWifiConfig", Context.MODE_PRIVATE).edit().putString("action_ssid", "ActionCam")
				.putString("action_pwd", "12345678").putString("internet_ssid", "Home").putString("internet_pwd", "pw").commit();
		// The camera serves copied media, and the phone is on Home with ActionCam in range, so the
		// app must switch networks itself; the runUntil inside startAfterSplash joins it once the
		// password matches.
		camera = new CameraStandIn();
		camera.start(ConnectState.hostName, CameraStandIn.copyMedia());
		Phone.inRange("Home", "pw");
		Phone.inRange("ActionCam", "12345678");
		Phone.join("Home");
		assertEquals(ActionTabActivity.class.getName(), startAfterSplash().getComponent().getClassName());
		assertEquals(1, WiFiConst.isConnectionAction);
	}

	@Test
	public void laterRunWithoutTheCameraOpensTheWifiSetup() throws Exception {
		app.getSharedPreferences("showGuidePages", Context.MODE_PRIVATE).edit().putString("count", "1").commit();
		// ActionCam is saved without a password and is not in range, so the app opens the WiFi
		// setup with the saved SSID loaded into WiFiConst.
		app.getSharedPreferences("actionWifiConfig", Context.MODE_PRIVATE).edit().putString("action_ssid", "ActionCam")
				.putString("internet_ssid", "Home").commit();
		Phone.inRange("Home", "pw");
		Phone.join("Home");
		assertEquals(WiFiSettingActivity.class.getName(), startAfterSplash().getComponent().getClassName());
		assertEquals("ActionCam", WiFiConst.action_ssid);
	}
}
