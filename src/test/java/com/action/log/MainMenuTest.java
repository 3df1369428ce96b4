/*
 * Drives the main menu of ActionTabActivity against a running camera. setUp builds a CameraMenu,
 * which starts the camera server, joins its network and waits until four files are listed;
 * tearDown waits for the thumbnail threads before stopping the camera. Tests tap toolbar views and
 * popup items, or send codes to the menu's popHandler or a screen's refreshHandler. They check the
 * hosted activity, view visibility, the resources behind toolbar icons, FileUtils' static mode,
 * the listing order and the files left on the camera.
 */
package com.action.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.action.album.Album;
import com.action.album.AlbumActivity;
import com.action.album.AlbumChildGridViewActivity;
import com.action.album.AlbumChildListViewActivity;
import com.action.album.AlbumConst;
import com.action.camera.CameraStandIn;
import com.action.file.FileGridViewActivity;
import com.action.file.FileListViewActivity;
import com.action.file.R;
import com.action.file.SettingParentActivity;
import com.action.file.utils.FileUtils;
import com.action.host.CameraMenu;
import com.action.host.Phone;
import com.action.wifi.config.ActionSpinner;

/** The main menu: its toolbar, the screens it hosts, the messages its screens send it, sort and filter. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private CameraMenu cameraMenu;
	private ActionTabActivity menu;

	@Before
	public void setUp() throws Exception {
		cameraMenu = new CameraMenu();
		menu = cameraMenu.menu;
	}

	@After
	public void tearDown() throws Exception {
		cameraMenu.stop();
	}

	private Activity hosted() {
		return cameraMenu.hosted();
	}

	private void tap(int button) throws Exception {
		cameraMenu.tap(button);
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, so icon changes can be
	 * compared by id.
	 */
	private int icon(int view) {
		return shadowOf(((ImageView) menu.findViewById(view)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Taps an item in the most recently shown popup, the one that sort_info or filter_info opened,
	 * then runs the app for 200 ms.
	 */
	private void choose(int popupItem) throws Exception {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(popupItem).performClick();
		Phone.runUntil(CameraMenu.nothing(), 200);
	}

	@Test
	public void toolbarSwitchesModesAndViewsAndHostsTheirScreens() throws Exception {
		assertEquals(View.VISIBLE, menu.menu_parent.getVisibility());
		assertEquals(R.drawable.btn_modecamera_b, icon(R.id.mode_camera_info));

		// The camera mode button swaps the parent toolbar for the camera-mode one; back_info later
		// restores it.
		tap(R.id.mode_camera_info);
		assertEquals(View.VISIBLE, menu.menu_cameraMode_children.getVisibility());
		assertEquals(View.GONE, menu.menu_parent.getVisibility());
		tap(R.id.filegrid_info);
		assertTrue(hosted() instanceof FileGridViewActivity);
		assertEquals(R.drawable.btn_grid_b, icon(R.id.filegrid_info));
		tap(R.id.filelist_info);
		assertTrue(hosted() instanceof FileListViewActivity);
		tap(R.id.back_info);
		assertEquals(View.VISIBLE, menu.menu_parent.getVisibility());

		tap(R.id.setting_info);
		assertTrue(hosted() instanceof SettingParentActivity);
		assertEquals(R.drawable.btn_setting_b, icon(R.id.setting_info));

		// A uniquely named album holding one photo gives album mode something to list; the finally
		// block deletes it through the hosted AlbumActivity even when an assertion fails.
		String name = "MenuTest" + System.nanoTime();
		AlbumActivity.addNewAlbum(name);
		File album = new File(AlbumConst.ALBUM_NEW_PATH, name);
		Files.copy(new File(CameraStandIn.MEDIA, "100MEDIA/IMG_0001.JPG").toPath(), new File(album, "IMG_0001.JPG").toPath());
		try {
			tap(R.id.mode_album_info);
			assertEquals(2, ActionTabActivity.fileShowMode);
			assertTrue(hosted() instanceof AlbumActivity);
			assertEquals(View.VISIBLE, menu.menu_albumMode_children.getVisibility());
			GridView albums = ((AlbumActivity) hosted()).albumGridView;
			int position = 0;
			while (!name.equals(Album.albumData.get(position).get("title"))) {
				position++;
			}
			// The same visible-child offset as in the share tests turns the adapter position into
			// a GridView child.
			albums.performItemClick(albums.getChildAt(position - albums.getFirstVisiblePosition()), position, position);
			Phone.runUntil(CameraMenu.nothing(), 300);
			assertTrue(hosted() instanceof AlbumChildListViewActivity);
			// Opening an album sets the static Album.TOOLBAR and hides the download button.
			assertEquals(Album.TOOLBAR_album_childView_3, Album.TOOLBAR);
			assertEquals(View.GONE, menu.findViewById(R.id.down_info).getVisibility());
			tap(R.id.filegrid_info);
			assertTrue(hosted() instanceof AlbumChildGridViewActivity);
			tap(R.id.back_info);
			assertTrue(hosted() instanceof AlbumActivity);
			assertEquals(View.VISIBLE, menu.menu_albumMode_children.getVisibility());
		} finally {
			((AlbumActivity) hosted()).deleteAllFile(album);
		}
	}

	@Test
	public void downloadAndDeleteButtonsPutTheCameraListIntoTheirModesAndBack() throws Exception {
		tap(R.id.mode_camera_info);
		// down_info puts FileUtils.model at 1, delete_info switches it to 2 and brings back the
		// plain download icon, and a second delete_info tap returns it to 0.
		tap(R.id.down_info);
		assertEquals(1, FileUtils.model);
		assertEquals(View.VISIBLE, hosted().findViewById(R.id.album_info).getVisibility());
		assertEquals(R.drawable.btn_download_b, icon(R.id.down_info));
		tap(R.id.delete_info);
		assertEquals(2, FileUtils.model);
		assertEquals(View.GONE, hosted().findViewById(R.id.album_info).getVisibility());
		assertEquals(View.VISIBLE, hosted().findViewById(R.id.delete_info).getVisibility());
		assertEquals(R.drawable.btn_download_a, icon(R.id.down_info));
		tap(R.id.delete_info);
		assertEquals(0, FileUtils.model);
		assertEquals(View.GONE, hosted().findViewById(R.id.delete_info).getVisibility());
		assertEquals(R.drawable.btn_delete_a, icon(R.id.delete_info));
	}

	@Test
	public void sortBySizeAndPhotoFilterReorderTheHostedList() throws Exception {
		// The camera's files are listed by name by default; the asserted orders show that size
		// descending reverses them and SmallToBig brings the name order back for these four files.
		assertEquals("[IMG_0001.JPG, IMG_0002.JPG, IMG_0003.JPG, VID_0004.MP4]", CameraMenu.shownNames().toString());
		tap(R.id.sort_info);
		choose(R.id.album_sort_Size);
		assertEquals("[VID_0004.MP4, IMG_0003.JPG, IMG_0002.JPG, IMG_0001.JPG]", CameraMenu.shownNames().toString());
		tap(R.id.sort_info);
		choose(R.id.album_sort_SmallToBig);
		assertEquals("[IMG_0001.JPG, IMG_0002.JPG, IMG_0003.JPG, VID_0004.MP4]", CameraMenu.shownNames().toString());
		assertEquals(R.drawable.btn_sort_b, icon(R.id.sort_info));

		tap(R.id.filter_info);
		choose(R.id.album_filer_Photo);
		assertEquals("[IMG_0001.JPG, IMG_0002.JPG, IMG_0003.JPG]", CameraMenu.shownNames().toString());
		// tempInternetFlag holds sort key, direction and filter, starting from name, big, all as
		// CameraMenu sets them.
		assertEquals("[size, small, photo]", java.util.Arrays.toString(AlbumConst.tempInternetFlag));
		assertEquals(R.drawable.btn_filter_b, icon(R.id.filter_info));

		((FileListViewActivity) hosted()).refreshHandler.sendEmptyMessage(20); // a new listing resets both
		Phone.runUntil(CameraMenu.nothing(), 100);
		assertEquals(R.drawable.btn_sort_a, icon(R.id.sort_info));
		assertEquals(R.drawable.btn_filter_a, icon(R.id.filter_info));
	}

	@Test
	public void messagesFromTheScreensShowPromptsAndLockTheToolbar() throws Exception {
		// Code 22 on popHandler disables refresh but leaves back enabled; code 23 enables refresh
		// again.
		menu.popHandler.sendEmptyMessage(22);
		Phone.runUntil(CameraMenu.nothing(), 100);
		assertFalse(menu.findViewById(R.id.refresh_info).isEnabled());
		assertTrue(menu.findViewById(R.id.back_info).isEnabled());
		menu.popHandler.sendEmptyMessage(23);
		Phone.runUntil(CameraMenu.nothing(), 100);
		assertTrue(menu.findViewById(R.id.refresh_info).isEnabled());

		// Emptying every DCIM folder on the camera makes the refresh return no files, which must
		// give the toast and show no_camera_list.
		for (File folder : new File(cameraMenu.cameraRoot, CameraStandIn.DCIM).listFiles()) {
			for (File file : folder.listFiles()) {
				file.delete();
			}
		}
		menu.findViewById(R.id.refresh_info).performClick();
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "No files on the camera".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000));
		Phone.runUntil(CameraMenu.nothing(), 200);
		assertEquals(View.VISIBLE, hosted().findViewById(R.id.no_camera_list).getVisibility());

		// Message 21 with arg1 1 brings up a dialog. The phone is taken off WiFi before its
		// positive button is pressed, and the test then expects the broadcast drawer to show while
		// a dialog is still up.
		Message noCamera = Message.obtain(menu.popHandler, 21, 1, 0);
		noCamera.sendToTarget();
		Phone.runUntil(CameraMenu.nothing(), 100);
		Phone.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return menu.findViewById(R.id.broadcast_drawer).getVisibility() == View.VISIBLE;
			}
		}, 5000));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void wifiPromptJoinsTheCameraAndCarriesOnTheDelete() throws Exception {
		tap(R.id.mode_camera_info);
		tap(R.id.delete_info);
		ListView list = (ListView) hosted().findViewById(R.id.fileListView);
		list.performItemClick(list.getChildAt(1), 1, 1); // first file under the date header
		// In delete mode the click marks the file in FileUtils.save2albums under its folder/name
		// key.
		assertTrue(FileUtils.save2albums.containsKey("100MEDIA/IMG_0001.JPG"));

		// Moving the phone onto the home network leaves the delete without the camera, so pressing
		// delete must bring up the WiFi prompt.
		Phone.reset();
		Phone.inRange("Home", "homepw");
		Phone.join("Home");
		Phone.runUntil(CameraMenu.nothing(), 200);
		((FileListViewActivity) hosted()).deleteButton.performClick();
		Phone.runUntil(CameraMenu.nothing(), 200);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());

		Phone.inRange("ActionCam", "12345678");
		((ActionSpinner) prompt.findViewById(R.id.spinner_ion_wifi)).performClick();
		// The spinner opens a scan dialog whose rows follow ActionSpinner.arrayList, and the
		// ActionCam row is clicked.
		AlertDialog scan = ShadowAlertDialog.getLatestAlertDialog();
		ListView networks = (ListView) shadowOf(scan).getView();
		for (int i = 0; i < networks.getCount(); i++) {
			if (ActionSpinner.arrayList.get(i).getSsid().equals("ActionCam")) {
				networks.performItemClick(null, i, i);
			}
		}
		scan.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.runUntil(CameraMenu.nothing(), 100);
		((EditText) prompt.findViewById(R.id.txt_pwd)).setText("12345678");
		// On confirming, the app enables the network; runUntil joins it because the SSID and
		// quoted preSharedKey match what inRange was given, and the delete then carries on.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		final File photo = cameraMenu.onCamera("100MEDIA/IMG_0001.JPG");
		// The delete counts as done when the photo disappears from the camera's copy within 30 s;
		// the second photo must remain, and the chosen SSID must be saved.
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !photo.exists();
			}
		}, 30000));
		assertFalse(prompt.isShowing());
		assertEquals("ActionCam", RuntimeEnvironment.getApplication()
				.getSharedPreferences("actionWifiConfig", 0).getString("action_ssid", ""));
		assertTrue(cameraMenu.onCamera("100MEDIA/IMG_0002.JPG").exists());
	}

	@Test
	public void batteryIconsWithNoChargeLeftAreTheEmptyBattery() {
		// With zero charge, both drawn icons must match the empty-battery resources pixel for
		// pixel, as Bitmap.sameAs compares them.
		assertTrue(BitmapFactory.decodeResource(menu.getResources(), R.drawable.toolbar_ic_battery_empty)
				.sameAs(Dashboard.drawToolbarBatteryIcon(0, menu)));
		assertTrue(BitmapFactory.decodeResource(menu.getResources(), R.drawable.ic_battery_empty).sameAs(Dashboard.drawBatteryIcon(0, menu)));
	}
}
