/*
 * Drives the WiFi setup screens under Robolectric as a user would. The user taps a config button,
 * picks a network from the scan dialog behind its spinner, types a password and confirms. The test
 * then waits on Phone.runUntil until the background work shows in SharedPreferences or in the
 * on-screen notice. Phone emulates which networks are in range and which one is joined, and a
 * camera exists only in tests that call cameraUp. WiFiConst and ActionTabActivity.fileShowMode are
 * static, so setUp and tearDown reset them between tests.
 */
package com.action.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;

import com.action.camera.CameraStandIn;
import com.action.file.R;
import com.action.file.SettingParentActivity;
import com.action.file.utils.FileUtils;
import com.action.ftp.ConnectState;
import com.action.host.Phone;
import com.action.log.ActionTabActivity;
import com.action.log.Dashboard;
import com.action.wifi.config.ActionSpinner;
import com.action.wifi.config.WiFiConst;

/** The WiFi setup screens, driven as a user would, with the phone's WiFi emulated. */
@RunWith(RobolectricTestRunner.class)
public class WiFiSetupTest {

	/**
	 * Read back by the tests to see which network a connect attempt saved, under the keys
	 * action_ssid, action_pwd and internet_ssid.
	 */
	private final SharedPreferences saved = RuntimeEnvironment.getApplication()
			.getSharedPreferences("actionWifiConfig", Context.MODE_PRIVATE);
	/**
	 * Stays null until cameraUp runs, so tearDown stops servers only in tests that started them.
	 */
	private CameraStandIn camera;

	@Before
	public void setUp() throws Exception {
		// Clears whatever an earlier test left, then puts two networks in range, Home and the
		// camera's, each with the password its tests type.
		Phone.reset();
		WiFiConst.isConnectionWifi = 0;
		WiFiConst.isConnectionAction = 0;
		// These statics outlive every activity, so they are emptied before each test to keep
		// another test's saved networks or flags from shaping screens built here.
		WiFiConst.action_ssid = WiFiConst.action_pwd = WiFiConst.internet_ssid = WiFiConst.internet_pwd = "";
		Phone.inRange("Home", "homepw");
		Phone.inRange("ActionCam", "12345678");
	}

	@After
	public void tearDown() {
		if (camera != null) {
			camera.stop();
		}
		// One test expects the app to set fileShowMode to 2, so it goes back to 1 here.
		ActionTabActivity.fileShowMode = 1;
	}

	private void cameraUp() throws Exception {
		camera = new CameraStandIn();
		camera.start(ConnectState.hostName, CameraStandIn.copyMedia());
	}

	/** Taps a config button; returns its dialog. */
	private static AlertDialog open(Activity screen, int button) {
		screen.findViewById(button).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks ssid from the live scan list behind the dialog's network spinner. */
	private static void choose(AlertDialog config, int spinner, String ssid) throws Exception {
		((ActionSpinner) config.findViewById(spinner)).performClick();
		AlertDialog scan = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) shadowOf(scan).getView();
		for (int i = 0; i < list.getCount(); i++) {
			// The row index is looked up in the static ActionSpinner.arrayList, so this relies on
			// the list rows and that array being in the same order. If no SSID matches, nothing is
			// chosen.
			if (ActionSpinner.arrayList.get(i).getSsid().equals(ssid)) {
				list.performItemClick(null, i, i);
			}
		}
		// Confirming the scan dialog passes the chosen row to the config form, and the short wait
		// lets posted work settle before the form is used.
		scan.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.runUntil(nothing(), 100);
	}

	private static void connect(AlertDialog config, String password) {
		((EditText) config.findViewById(R.id.txt_pwd)).setText(password);
		config.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * This condition never holds, so a runUntil call with it ends only when its time limit runs
	 * out, which makes it a plain wait.
	 */
	private static Callable<Boolean> nothing() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		};
	}

	private static Callable<Boolean> noticeShows(final Activity screen, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The notice counts as shown only if its text matches exactly and the broadcast
				// drawer is visible.
				return text.equals(((TextView) screen.findViewById(R.id.notice)).getText().toString())
						&& screen.findViewById(R.id.broadcast_drawer).getVisibility() == View.VISIBLE;
			}
		};
	}

	private static boolean hasText(View view, String text) {
		// Depth-first search of the view tree for a TextView whose text equals the given string
		// exactly, used where no view id is known.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static int shownIcon(Activity screen, int view) {
		// Returns the resource id the ImageView's drawable was created from. A value of 0 means
		// the drawable did not come from a resource, as with the battery drawn by level.
		return shadowOf(((ImageView) screen.findViewById(view)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void actionConfigJoinsTheChosenCameraNetworkAndSavesIt() throws Exception {
		cameraUp();
		final WiFiSettingActivity screen = Robolectric.buildActivity(WiFiSettingActivity.class).setup().get();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wifi_setting_message1, "Action"),
				((TextView) screen.findViewById(R.id.welcome_tv)).getText().toString());
		AlertDialog config = open(screen, R.id.action_wifi);
		choose(config, R.id.spinner_ion_wifi, "ActionCam");
		connect(config, "12345678");
		// The SSID is saved by background work, so the preferences are polled for up to 20 s
		// instead of being checked right after the click.
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "ActionCam".equals(saved.getString("action_ssid", ""));
			}
		}, 20000));
		Phone.runUntil(nothing(), 200);
		assertEquals("12345678", saved.getString("action_pwd", ""));
		assertFalse(config.isShowing());
		TextView label = (TextView) screen.findViewById(R.id.action_ssid);
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals("ActionCam", label.getText().toString());
		assertEquals(0, shownIcon(screen, R.id.battery)); // drawn by level, not a resource icon
	}

	@Test
	public void actionConfigWithNoCameraNetworkFails() throws Exception {
		// With nothing in range the spinner offers no choice, so connecting with only a password
		// is expected to fail and leave action_ssid unsaved.
		Phone.reset();
		WiFiSettingActivity screen = Robolectric.buildActivity(WiFiSettingActivity.class).setup().get();
		connect(open(screen, R.id.action_wifi), "12345678");
		assertTrue(Phone.runUntil(noticeShows(screen, "Failed Connect to camera"), 5000));
		assertEquals("", saved.getString("action_ssid", ""));
	}

	@Test
	public void internetConfigWithAWrongPasswordAsksAgainAndResetForgetsTheNetworks() throws Exception {
		WiFiSettingActivity screen = Robolectric.buildActivity(WiFiSettingActivity.class).setup().get();
		AlertDialog config = open(screen, R.id.internet_wifi);
		choose(config, R.id.spinner_wifi, "Home");
		connect(config, "wrong");
		assertTrue(Phone.runUntil(noticeShows(screen, "Incorrect password, please enter again."), 30000));
		assertEquals("", saved.getString("internet_ssid", ""));

		// The second half builds a new screen with both networks saved, in the preferences and in
		// WiFiConst, so both labels show before reset is tapped.
		saved.edit().putString("action_ssid", "ActionCam").putString("internet_ssid", "Home").commit();
		WiFiConst.action_ssid = "ActionCam";
		WiFiConst.internet_ssid = "Home";
		screen = Robolectric.buildActivity(WiFiSettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.internet_ssid).getVisibility());
		screen.findViewById(R.id.wif_reset).performClick();
		Phone.runUntil(nothing(), 100);
		// The default of x makes a missing key fail this check, so only keys that are present and
		// empty pass.
		assertEquals("", saved.getString("action_ssid", "x") + saved.getString("internet_ssid", "x"));
		assertEquals(View.GONE, screen.findViewById(R.id.action_ssid).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.internet_ssid).getVisibility());
	}

	@Test
	public void continueOpensCameraFilesWhenTheCameraAnswersElseTheAlbums() throws Exception {
		// The phone is on the camera network but no camera server runs, so continue is expected to
		// fall back and set fileShowMode to 2. With cameraUp, the mode stays 1.
		Phone.join("ActionCam");
		WiFiSettingActivity screen = Robolectric.buildActivity(WiFiSettingActivity.class).setup().get();
		screen.findViewById(R.id.set_jump).performClick();
		Intent next = Phone.nextStartedActivity(10000);
		assertEquals(ActionTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ActionTabActivity.fileShowMode);

		// The static is reset by hand because the second screen must show that a live camera
		// leaves it at 1.
		ActionTabActivity.fileShowMode = 1;
		cameraUp();
		screen = Robolectric.buildActivity(WiFiSettingActivity.class).setup().get();
		screen.findViewById(R.id.set_jump).performClick();
		next = Phone.nextStartedActivity(10000);
		assertEquals(ActionTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, ActionTabActivity.fileShowMode);
	}

	@Test
	public void chapFailureOnTheCameraNetworkShowsUnsupportedDevice() throws Exception {
		// The camera network is saved and in range, but no camera server runs, so CHAP cannot
		// succeed and NoSupportProduct is expected to open.
		saved.edit().putString("action_ssid", "ActionCam").putString("action_pwd", "12345678").commit();
		WiFiConst.action_ssid = "ActionCam";
		WiFiConst.action_pwd = "12345678";
		WiFiChangeSettingActivity screen = Robolectric.buildActivity(WiFiChangeSettingActivity.class).setup().get();
		open(screen, R.id.action_wifi).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent next = Phone.nextStartedActivity(20000);
		assertEquals(NoSupportProduct.class.getName(), next.getComponent().getClassName());
		// Built from the intent the app started, so it gets whatever extras the app attached. The
		// chapFailure text is then searched for anywhere in its window.
		Activity unsupported = Robolectric.buildActivity(NoSupportProduct.class, next).setup().get();
		assertTrue(hasText(unsupported.getWindow().getDecorView(), unsupported.getString(R.string.chapFailure)));
	}

	@Test
	public void connectionRowOfTheSettingsOpensTheChangeScreenWhichSavesTheInternetNetwork() throws Exception {
		// Both screens are created first. The setup screen is expected to be first in
		// Dashboard.wifiSettingContextList, which is checked at the end.
		Robolectric.buildActivity(ActionTabActivity.class).setup();
		WiFiSettingActivity setup = Robolectric.buildActivity(WiFiSettingActivity.class).setup().get();
		SettingParentActivity hub = Robolectric.buildActivity(SettingParentActivity.class).setup().get();
		hub.findViewById(R.id.connectionSetting_btn).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WiFiChangeSettingActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<WiFiChangeSettingActivity> change = Robolectric.buildActivity(WiFiChangeSettingActivity.class, next).setup();
		AlertDialog config = open(change.get(), R.id.internet_wifi);
		choose(config, R.id.spinner_wifi, "Home");
		connect(config, "homepw");
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Home".equals(saved.getString("internet_ssid", ""));
			}
		}, 20000));
		Phone.runUntil(nothing(), 200);
		assertEquals("Home", ((TextView) change.get().findViewById(R.id.internet_ssid)).getText().toString());

		// Destroying the change screen is expected to empty FileUtils.settingContextList while
		// leaving the earlier setup screen first in Dashboard's list.
		change.pause().stop().destroy();
		assertTrue(FileUtils.settingContextList.isEmpty());
		assertEquals(setup, Dashboard.wifiSettingContextList.get(0));
	}

	@Test
	public void connectivityChangesRefreshTheWifiAndBatteryIndicators() throws Exception {
		cameraUp();
		WiFiSettingActivity setup = Robolectric.buildActivity(WiFiSettingActivity.class).setup().get();
		Phone.join("ActionCam");
		// Each join is followed by a 200 ms wait so the connectivity change can reach the screen
		// before its icons are read.
		Phone.runUntil(nothing(), 200);
		assertEquals(R.drawable.ic_wifi_b, shownIcon(setup, R.id.wifi));
		Phone.join(null);
		Phone.runUntil(nothing(), 200);
		assertEquals(R.drawable.ic_wifi_a, shownIcon(setup, R.id.wifi));

		ActionTabActivity menu = Robolectric.buildActivity(ActionTabActivity.class).setup().get();
		Phone.join("ActionCam");
		Phone.runUntil(nothing(), 200);
		assertEquals(R.drawable.ic_wifi_b, shownIcon(menu, R.id.wifi));
		assertEquals(0, shownIcon(menu, R.id.battery));
		// While the camera answers, the battery is drawn by level and gives id 0. After the stop,
		// a fresh join is expected to switch it to the empty-battery icon within 3 s.
		camera.stop();
		Phone.join("ActionCam");
		Phone.runUntil(nothing(), 3000);
		assertEquals(R.drawable.toolbar_ic_battery_empty, shownIcon(menu, R.id.battery));
	}

	private static ShadowWifiManager phoneWifi() {
		// Robolectric's shadow of the app's WifiManager. It sets WiFi state and scan results, and
		// reads back the network the app enabled.
		return shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
	}

	@Test
	public void scanListTakesTheTappedRowAfterRescansAndConfirmWithoutAChoiceKeepsTheForm() throws Exception {
		WiFiSettingActivity screen = Robolectric.buildActivity(WiFiSettingActivity.class).setup().get();
		AlertDialog config = open(screen, R.id.action_wifi);
		((ActionSpinner) config.findViewById(R.id.spinner_ion_wifi)).performClick();
		AlertDialog scan = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) shadowOf(scan).getView();
		// Row 1 is the camera network in the first scan. The rescans below change the list under
		// the open dialog, so the confirmed SSID must come from the row tapped last, not from the
		// first tap.
		list.performItemClick(null, 1, 1); // ActionCam
		Phone.reset();
		Phone.inRange("Home", "homepw");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100)); // the list rescans to Home alone
		list.performItemClick(null, 0, 0);
		Phone.reset();
		Phone.inRange("ActionCam", "12345678");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100)); // row 0 is ActionCam now
		list.performItemClick(null, 0, 0);
		scan.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.runUntil(nothing(), 100);
		assertEquals("ActionCam", screen.settingUtil.getSsid());

		((EditText) config.findViewById(R.id.txt_pwd)).setText("12345678");
		((ActionSpinner) config.findViewById(R.id.spinner_ion_wifi)).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.runUntil(nothing(), 100);
		assertEquals("12345678", ((EditText) config.findViewById(R.id.txt_pwd)).getText().toString());
	}

	@Test
	public void changeScreenSavesTheCameraNetworkThePhoneIsAlreadyOnWithoutAConnectivityChange() throws Exception {
		cameraUp();
		Phone.join("ActionCam");
		WiFiChangeSettingActivity screen = Robolectric.buildActivity(WiFiChangeSettingActivity.class).setup().get();
		AlertDialog config = open(screen, R.id.action_wifi);
		choose(config, R.id.spinner_ion_wifi, "ActionCam");
		connect(config, "12345678");
		// the phone stays on ActionCam: no CONNECTIVITY_CHANGE, so the receiver's CHAP never runs
		long end = System.currentTimeMillis() + 30000;
		// Polls by hand for up to 30 s. Each round idles 50 ms of main-looper time and sleeps 50
		// ms of real time, so both posted work and background threads advance.
		while (!"ActionCam".equals(saved.getString("action_ssid", "")) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertEquals("ActionCam", saved.getString("action_ssid", ""));
	}

	@Test
	public void wifiThatCannotBeTurnedOnWithNothingInRangeEndsWithABanner() throws Exception {
		Phone.reset();
		// WiFi is off and cannot be switched on, and Phone.reset left nothing in range. The
		// spinner is therefore empty, and connecting should end in the empty-network notice within
		// 40 s.
		phoneWifi().setWifiState(WifiManager.WIFI_STATE_DISABLED);
		phoneWifi().setWifiModifiable(false); // airplane mode
		WiFiChangeSettingActivity screen = Robolectric.buildActivity(WiFiChangeSettingActivity.class).setup().get();
		AlertDialog config = open(screen, R.id.action_wifi);
		assertEquals(0, ((ActionSpinner) config.findViewById(R.id.spinner_ion_wifi)).getCount());
		connect(config, "12345678");
		assertTrue(Phone.runUntil(noticeShows(screen, "Action camera network can't empty"), 40000));
	}

	@Test
	public void internetConfigGivesAWepNetworkItsKeyAsWepKey() throws Exception {
		Phone.reset();
		// A single router is in range, and its capabilities string marks it WEP. The typed key is
		// therefore expected in wepKeys[0], wrapped in quotes.
		phoneWifi().setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("OldRouter", "00:11:22:33:44:66", "[WEP][ESS]", -50, 2412)));
		WiFiSettingActivity screen = Robolectric.buildActivity(WiFiSettingActivity.class).setup().get();
		connect(open(screen, R.id.internet_wifi), "abcde");
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return phoneWifi().getLastEnabledNetwork() != null;
			}
		}, 10000));
		// getLastEnabledNetwork().first is the id of the network the app enabled, and its stored
		// configuration holds the key the app built.
		WifiConfiguration given = phoneWifi().getWifiConfiguration(phoneWifi().getLastEnabledNetwork().first);
		assertEquals("\"abcde\"", given.wepKeys[0]);
		Phone.join("OldRouter"); // the router takes its key
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "OldRouter".equals(saved.getString("internet_ssid", ""));
			}
		}, 20000));
	}
}
