/*
 * Drives the settings tab of ActionTabActivity under Robolectric. That tab is a hub whose rows
 * open one section at a time in a hosted SettingActivity: share accounts, download rule and camera
 * settings. Most tests build the menu with no camera reachable through menuWithoutCamera. The
 * camera test uses CameraMenu instead and reads the stored values back from the camera through
 * WiFiJNI. Statics that the tests change are put back in tearDown, because they outlive each test
 * within the run.
 */
package com.action.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.action.file.utils.FileUIConst;
import com.action.host.CameraMenu;
import com.action.host.Phone;
import com.action.log.ActionTabActivity;
import com.action.log.Dashboard;
import com.action.log.DateSettingActivity;
import com.action.utils.MessageUtil;
import com.action.utils.ShareUtil;
import com.action.wifi.SettingInfo;
import com.action.wifi.WiFiJNI;

/** The settings page of the main menu: its hub, share accounts, download rule, camera settings and date. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActionTabActivity menu;
	private CameraMenu cameraMenu;

	@After
	public void tearDown() throws Exception {
		// Only the camera test sets this field.
		if (cameraMenu != null) {
			cameraMenu.stop();
		}
		// Restores the static values the tests change, so a later test starts from the same mode
		// and download rule.
		ActionTabActivity.fileShowMode = 1;
		FileUIConst.SETTING_DOWNLOAD_TYPE = "overwrite";
	}

	private ActivityController<ActionTabActivity> menuWithoutCamera() throws Exception {
		// The phone is reset, so no camera network is known or joined, and the static mode is set
		// before the activity is built.
		Phone.reset();
		ActionTabActivity.fileShowMode = 2;
		ActivityController<ActionTabActivity> controller = Robolectric.buildActivity(ActionTabActivity.class).setup();
		menu = controller.get();
		return controller;
	}

	private Activity hosted() {
		// The screen the ActivityGroup currently hosts inside the tab.
		return menu.getLocalActivityManager().getCurrentActivity();
	}

	private void run(long millis) throws Exception {
		Phone.runUntil(CameraMenu.nothing(), millis);
	}

	/** Opens a row of the settings hub; returns the page it shows. */
	private SettingActivity open(int row) throws Exception {
		// Opens the settings tab, then the chosen hub row. The cast throws if that row hosts some
		// other screen.
		menu.findViewById(R.id.setting_info).performClick();
		run(200);
		hosted().findViewById(row).performClick();
		run(300);
		return (SettingActivity) hosted();
	}

	private static boolean shown(Activity screen, int id) {
		// Throws a NullPointerException if the page has no view with this id.
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void theHubOpensEachSectionWhoseDownloadRuleIsKeptAndCameraSectionHidesWithoutCamera() throws Exception {
		menuWithoutCamera();
		SettingActivity page = open(R.id.shareSetting_btn);
		// A section page shows its own layout and hides the others.
		assertTrue(shown(page, R.id.shareSetting_layout) && !shown(page, R.id.downloadSetting_layout));
		// The child title bar appears only while a section is open; going back to the hub hides it
		// again.
		assertEquals(View.VISIBLE, menu.settingViewlayout.getVisibility());
		assertEquals("Share Setting", menu.setting_txt_title.getText().toString());
		menu.findViewById(R.id.setting_child_back).performClick();
		assertTrue(hosted() instanceof SettingParentActivity);
		assertEquals(View.GONE, menu.settingViewlayout.getVisibility());

		page = open(R.id.downloadSetting_btn);
		assertTrue(shown(page, R.id.downloadSetting_layout) && !shown(page, R.id.shareSetting_layout));
		// Choosing rename updates the static rule at once, and reopening the page shows that
		// choice checked.
		page.findViewById(R.id.rdo_rename).performClick();
		assertEquals("rename", FileUIConst.SETTING_DOWNLOAD_TYPE);
		menu.findViewById(R.id.setting_child_back).performClick();
		page = open(R.id.downloadSetting_btn);
		assertTrue(((RadioButton) page.findViewById(R.id.rdo_rename)).isChecked());

		menu.findViewById(R.id.setting_child_back).performClick();
		page = open(R.id.cameraSetting_btn);
		// With no camera reachable, the camera section reports a connect failure and hides its
		// host settings.
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return MessageUtil.actionWifiConnectFailure.equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000));
		assertTrue(shown(page, R.id.cameraSetting_layout) && !shown(page, R.id.hostlayout));
	}

	@Test
	public void facebookLogsInAndOutAndTheChosenGoogleAccountIsShown() throws Exception {
		ActivityController<ActionTabActivity> controller = menuWithoutCamera();
		final SettingActivity page = open(R.id.shareSetting_btn);
		page.findViewById(R.id.login_button).performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(login).getView()).setText("Ann Lee");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(200);
		assertEquals("Ann Lee", ((TextView) page.findViewById(R.id.facebookCount)).getText().toString());
		assertTrue(shown(page, R.id.facebookCount_layout) && page.findViewById(R.id.facebook_on).isClickable());
		page.findViewById(R.id.login_button).performClick(); // log out
		run(200);
		// After logout both the name row and the switch are off.
		assertFalse(shown(page, R.id.facebookCount_layout) || page.findViewById(R.id.facebook_on).isClickable());

		// Two Google accounts exist, and the saved internet network is in range and joined before
		// the YouTube login is tried.
		shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
		shadowOf(AccountManager.get(app)).addAccount(new Account("bob@example.com", "com.google"));
		app.getSharedPreferences("actionWifiConfig", Context.MODE_PRIVATE).edit().putString("internet_ssid", "Home").commit();
		Phone.inRange("Home", "homepw");
		Phone.join("Home");
		run(200);
		page.findViewById(R.id.youtobe_login).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(menu).getNextStartedActivityForResult();
		// The account chooser is started with request code 2, which the result below repeats.
		assertEquals(2, chooser.requestCode);
		// The menu is paused before the result and resumed after it, in the order a phone follows
		// when the chooser closes.
		controller.pause();
		// as ActivityGroup does on a phone, the chooser's result goes to the hosted screen that asked
		// (Robolectric records no target for a hosted screen's request)
		page.onActivityResult(chooser.requestCode, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "bob@example.com"));
		run(100);
		controller.resume();
		run(200);
		assertEquals("bob@example.com", ((TextView) page.findViewById(R.id.youtubeCount)).getText().toString());
		// The chosen account is also kept in the account preferences.
		assertEquals("bob@example.com", app.getSharedPreferences("account", Context.MODE_PRIVATE).getString("accountName", ""));
		assertTrue(page.findViewById(R.id.youtube_on).isClickable());
		// Clears the static account name so later tests do not see it.
		ShareUtil.youtubeName = "";
	}

	@Test
	public void cameraSettingsAndTheChosenDateAreSavedToTheCamera() throws Exception {
		cameraMenu = new CameraMenu();
		// The hub is opened on the CameraMenu's own tab activity, which can reach the running
		// camera.
		menu = cameraMenu.menu;
		SettingActivity page = open(R.id.cameraSetting_btn);
		// Waits for the camera's settings to be read into Dashboard.settingInfo before the page is
		// inspected.
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Dashboard.settingInfo.getTvType() != null;
			}
		}, 10000));
		run(300);
		assertTrue(shown(page, R.id.hostlayout));
		page.findViewById(R.id.btn_change).performClick();
		DateSettingActivity dates = Robolectric.buildActivity(DateSettingActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		DatePicker date = (DatePicker) dates.findViewById(R.id.date);
		// DatePicker months count from 0, so 4 is May, which matches the 05 in the text checked
		// later.
		date.updateDate(2012, 4, 6);
		assertEquals(2013, date.getYear()); // years before 2013 are refused
		date.updateDate(2020, 4, 6);
		((TimePicker) dates.findViewById(R.id.time)).setCurrentHour(10);
		((TimePicker) dates.findViewById(R.id.time)).setCurrentMinute(20);
		dates.findViewById(R.id.date_btn).performClick();
		// Confirming the date returns to the main menu activity and shows a toast.
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(ActionTabActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("Date & Time have been updated", ShadowToast.getTextOfLatestToast());

		menu.findViewById(R.id.setting_child_back).performClick();
		page = open(R.id.cameraSetting_btn);
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Reopening the section reads the settings again; this waits until the read leaves
				// getTempDate empty.
				return "".equals(Dashboard.settingInfo.getTempDate());
			}
		}, 10000));
		assertEquals("2020-05-06 10:20:00", ((TextView) page.findViewById(R.id.date_setting_info)).getText().toString());
		// Each value picked is the opposite of the camera's current one: PAL becomes NTSC and
		// anything else PAL; power-off "1" becomes "3" and anything else "1". So the save must
		// really change the camera.
		String tv = "PAL".equals(Dashboard.settingInfo.getTvType()) ? "NTSC" : "PAL";
		String powerOff = "1".equals(Dashboard.settingInfo.getAutoPowerDown()) ? "3" : "1";
		page.findViewById(tv.equals("PAL") ? R.id.btn_pal : R.id.btn_ntsc).performClick();
		page.findViewById(powerOff.equals("1") ? R.id.btn_auto_power_1min : R.id.btn_auto_power_3min).performClick();

		// hostSetting is the button that sends the host settings to the camera.
		page.hostSetting.performClick();
		run(500);
		assertEquals("Save settings successfully", ShadowToast.getTextOfLatestToast());
		// A fresh SettingInfo filled straight from the camera, independent of the copy the app
		// keeps in Dashboard.
		SettingInfo onCamera = new SettingInfo();
		new WiFiJNI().getActionGetSettings(onCamera);
		assertEquals(tv, onCamera.getTvType());
		assertEquals(powerOff, onCamera.getAutoPowerDown());
		// The date the camera stores is compared with the fixed string it holds for the chosen
		// 2020-05-06 10:20.
		assertEquals("500506102000", onCamera.getDate());
	}
}
