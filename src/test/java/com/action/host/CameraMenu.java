package com.action.host;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.Activity;

import org.robolectric.Robolectric;

import com.action.album.AlbumConst;
import com.action.camera.CameraStandIn;
import com.action.file.FileListViewActivity;
import com.action.file.utils.ActionFile;
import com.action.file.utils.FileUtils;
import com.action.ftp.ConnectState;
import com.action.log.ActionTabActivity;
import com.action.wifi.config.WiFiConst;

/**
 * The main menu opened as the app opens it with the camera at hand: the camera stand-in serves a scratch copy of
 * its media, the phone sees the camera's network and the home network and is on the camera's, and the menu has
 * listed the camera's four files.
 */
public final class CameraMenu {

	public final CameraStandIn camera = new CameraStandIn();
	public final File cameraRoot;
	public final ActionTabActivity menu;

	public CameraMenu() throws Exception {
		// Tests delete files on the camera, so it serves a scratch copy and CameraStandIn.MEDIA
		// stays as shipped.
		cameraRoot = CameraStandIn.copyMedia();
		camera.start(ConnectState.hostName, cameraRoot);
		try {
			// Phone's networks are static and outlive a test, so they are cleared before these two
			// are put in range.
			Phone.reset();
			Phone.inRange("ActionCam", "12345678");
			Phone.inRange("Home", "homepw");
			// The app's camera network and password must match the in-range ActionCam, or
			// Phone.runUntil never performs the join.
			WiFiConst.action_ssid = "ActionCam";
			WiFiConst.action_pwd = "12345678";
			AlbumConst.tempInternetFlag = new String[] { "name", "big", "all" };
			ActionTabActivity.fileShowMode = 1;
			Phone.join("ActionCam");
			// The result is not asserted here; a failed join shows up as the listing wait below
			// timing out.
			Phone.runUntil(new Callable<Boolean>() {
				public Boolean call() {
					return WiFiConst.isConnectionAction == 1;
				}
			}, 5000);
			menu = Robolectric.buildActivity(ActionTabActivity.class).setup().get();
			assertTrue(Phone.runUntil(new Callable<Boolean>() {
				public Boolean call() {
					// Four rows are every file of the copied media. The adapter check comes first,
					// so shownNames only runs once the list exists.
					return hosted() instanceof FileListViewActivity && ((FileListViewActivity) hosted()).listViewAdapter != null
							&& shownNames().size() == 4;
				}
			}, 20000));
		} catch (Throwable e) {
			camera.stop(); // a failed start leaves the ports to the next test
			throw e;
		}
	}

	/** Lets the thumbnail threads of the screens end (they post into whichever screen is registered next), then stops the camera. */
	public void stop() throws Exception {
		// This only runs the looper for 1.5 s; nothing() never ends the wait early.
		Phone.runUntil(nothing(), 1500);
		Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !FileUtils.listViewThreadRun && !FileUtils.gridViewThreadRun;
			}
		}, 20000);
		camera.stop();
		// fileShowMode is static; it goes back to 1, the value the menu is built with here.
		ActionTabActivity.fileShowMode = 1;
	}

	/** The camera's copy of one of its files (folder/name). */
	public File onCamera(String file) {
		return new File(cameraRoot, CameraStandIn.DCIM + "/" + file);
	}

	/** The screen the menu hosts now. */
	public Activity hosted() {
		return menu.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a view of the menu and lets the app run a moment. */
	public void tap(int button) throws Exception {
		menu.findViewById(button).performClick();
		Phone.runUntil(nothing(), 300);
	}

	public static Callable<Boolean> nothing() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		};
	}

	/** The camera files in the order the hosted list shows them (date headers left out). */
	public static List<String> shownNames() {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> row : FileUtils.mylist) {
			if (row.get("data") != null) {
				names.add(((ActionFile) row.get("data")).getFileName());
			}
		}
		return names;
	}
}
