/*
 * Drives the camera file screens that CameraMenu hosts under Robolectric, against a camera whose
 * four files sit in two folders, and checks that thumbnails land in the static FileUtils caches
 * and on the right rows. Before each test the in-memory caches and the thumbnail folder are
 * emptied and a fresh menu is built. After each test that menu is stopped. Downloads run on worker
 * threads, so most waits go through Phone.runUntil with a Callable condition and a time limit.
 * Views, started intents, dialogs and toasts are then read through Robolectric shadows.
 * filterList, splitList and the thread-running flags are static state that the app and the tests
 * share.
 */
package com.action.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.action.album.Album;
import com.action.file.utils.DownThreadPool;
import com.action.file.utils.FileUtils;
import com.action.file.utils.MyGallery;
import com.action.ftp.ConnectState;
import com.action.host.CameraMenu;
import com.action.host.Phone;
import com.action.wifi.config.WiFiConst;

/** The camera's files as the main menu hosts them: list, grid, thumbnails, full-screen preview, details, delete, video. */
@RunWith(RobolectricTestRunner.class)
public class CameraFilesTest {

	/**
	 * Paths relative to the camera root, in name order. Later code reuses these indexes: FILES[1]
	 * is IMG_0002, FILES[2] is IMG_0003 and FILES[3] is the only video.
	 */
	private static final String[] FILES = { "100MEDIA/IMG_0001.JPG", "100MEDIA/IMG_0002.JPG", "101MEDIA/IMG_0003.JPG",
			"101MEDIA/VID_0004.MP4" };
	private final Application app = RuntimeEnvironment.getApplication();
	private CameraMenu cameraMenu;

	@Before
	public void setUp() throws Exception {
		forgetThumbnails(); // a phone that has not seen this camera yet
		// Built after the caches are emptied, so nothing it shows can come from an earlier test's
		// downloads.
		cameraMenu = new CameraMenu();
	}

	@After
	public void tearDown() throws Exception {
		// JUnit runs this after every test, including failed ones.
		cameraMenu.stop();
	}

	/**
	 * Empties all three in-memory bitmap maps and the files under Album.BITMAP_PATH, so every
	 * thumbnail has to be downloaded again.
	 */
	private static void forgetThumbnails() {
		FileUtils.bitmaps.clear();
		FileUtils.gallyBitmaps.clear();
		FileUtils.preImageBitmaps.clear();
		delete(new File(Album.BITMAP_PATH));
	}

	/** Deletes the files below folder, keeping the folders (the listing makes one a camera folder). */
	private static void delete(File folder) {
		File[] children = folder.listFiles();
		// listFiles returns null for a missing or unreadable folder, which ends the loop at once,
		// so a run with no thumbnail folder yet still passes.
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory()) {
				delete(children[i]);
			} else {
				children[i].delete();
			}
		}
	}

	/**
	 * Builds a wait condition that is true once every given key is in the map. Values are not
	 * checked, and with no keys the condition is true at once.
	 */
	private static Callable<Boolean> cached(final java.util.Map<String, ?> cache, final String... keys) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return cache.keySet().containsAll(Arrays.asList(keys));
			}
		};
	}

	private static ImageView image(View row, int id) {
		return (ImageView) row.findViewById(id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listAndGridShowEachFileWithItsOwnThumbnail() throws Exception {
		// The result is asserted so that a timeout fails here, not later on a missing bitmap.
		assertTrue(Phone.runUntil(cached(FileUtils.bitmaps, FILES), 30000));
		// Gives queued main-thread work up to 500 ms to settle before the rows are read.
		Phone.runUntil(CameraMenu.nothing(), 500);
		// The thumbnail file must match the camera's file byte for byte, and its path under
		// BITMAP_PATH repeats the camera's folder path.
		assertArrayEquals(Files.readAllBytes(cameraMenu.onCamera(FILES[0]).toPath()),
				Files.readAllBytes(new File(Album.BITMAP_PATH, FILES[0]).toPath()));
		ListView list = (ListView) cameraMenu.hosted().findViewById(R.id.fileListView);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.title) == null) {
				continue; // date header
			}
			String name = text(row, R.id.title);
			// Recovers the folder from the name. IMG_0001.JPG and IMG_0002.JPG sort before
			// IMG_0003, so they map to 100MEDIA. IMG_0003.JPG is longer than IMG_0003, so it sorts
			// after it, and VID_0004.MP4 also sorts after it; both map to 101MEDIA.
			String file = name.compareTo("IMG_0003") < 0 ? "100MEDIA/" + name : "101MEDIA/" + name;
			shown.add(name);
			// assertSame, not equals: the row must show the very bitmap stored under its own path,
			// which catches a recycled row that still shows a neighbour's thumbnail.
			assertSame(FileUtils.bitmaps.get(file), ((BitmapDrawable) image(row, R.id.item_image).getDrawable()).getBitmap());
			if (name.endsWith(".MP4")) {
				assertEquals("1280 x 720", text(row, R.id.resolution));
				assertEquals(R.drawable.ic_video_hd, shadowOf(image(row, R.id.video_type).getDrawable()).getCreatedFromResId());
			} else {
				assertEquals("320 x 240", text(row, R.id.resolution));
			}
		}
		assertEquals("[IMG_0001.JPG, IMG_0002.JPG, IMG_0003.JPG, VID_0004.MP4]", shown.toString());

		// The grid is reached through the mode menu and then its grid item. Grid cells read from
		// the separate gallyBitmaps cache.
		cameraMenu.tap(R.id.mode_camera_info);
		cameraMenu.tap(R.id.filegrid_info);
		assertTrue(Phone.runUntil(cached(FileUtils.gallyBitmaps, FILES), 30000));
		Phone.runUntil(CameraMenu.nothing(), 500);
		ListView grid = (ListView) cameraMenu.hosted().findViewById(R.id.myListView);
		View firstRow = grid.getChildAt(1); // three to a row under the date header
		// The first cell of the first row is IMG_0001 and the third is IMG_0003. The video, as the
		// fourth file, wraps to the first cell of the next row.
		assertSame(FileUtils.gallyBitmaps.get(FILES[0]), ((BitmapDrawable) image(firstRow, R.id.item_image1).getDrawable()).getBitmap());
		assertSame(FileUtils.gallyBitmaps.get(FILES[2]), ((BitmapDrawable) image(firstRow, R.id.item_image3).getDrawable()).getBitmap());
		assertSame(FileUtils.gallyBitmaps.get(FILES[3]),
				((BitmapDrawable) image(grid.getChildAt(2), R.id.item_image1).getDrawable()).getBitmap());
	}

	@Test
	public void aRefreshListsEachDayOnceNewestFirstAndRowsKeepTheirDetailsAndOpenTheirOwnFile() throws Exception {
		assertTrue(Phone.runUntil(cached(FileUtils.bitmaps, FILES), 30000));
		long now = System.currentTimeMillis();
		for (int i = 0; i < FILES.length; i++) { // days out of name order: IMG_0002 and VID_0004 are newer
			// Even indexes go back 3 days and odd ones 1 day, at 86400000 ms a day. IMG_0001 and
			// IMG_0003 get the older day; IMG_0002 and VID_0004 get the newer one.
			cameraMenu.onCamera(FILES[i]).setLastModified(now - (i % 2 == 0 ? 3 : 1) * 86400000L);
		}
		final FileListViewActivity files = (FileListViewActivity) cameraMenu.hosted();
		// The wait below requires a different adapter object, so it cannot pass on the listing
		// from before the refresh.
		final ActionListViewAdapter before = files.listViewAdapter;
		cameraMenu.tap(R.id.refresh_info);
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return files.listViewAdapter != before && cached(FileUtils.bitmaps, FILES).call();
			}
		}, 30000));
		Phone.runUntil(CameraMenu.nothing(), 500);
		// Newer day first, then name order within each day. splitList holds two groups, one for
		// each distinct day.
		assertEquals("[IMG_0002.JPG, VID_0004.MP4, IMG_0001.JPG, IMG_0003.JPG]", CameraMenu.shownNames().toString());
		assertEquals(2, FileUtils.splitList.size());
		ListView list = (ListView) files.findViewById(R.id.fileListView);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.title) == null) {
				continue; // date header
			}
			String name = text(row, R.id.title);
			boolean video = name.endsWith(".MP4");
			assertEquals(video ? "1280 x 720" : "320 x 240", text(row, R.id.resolution));
			if (video) {
				assertEquals(R.drawable.ic_video_hd, shadowOf(image(row, R.id.video_type).getDrawable()).getCreatedFromResId());
			}
			// Each click must start the preview with a position into filterList that names the
			// clicked file, even though header rows sit between the items. A missing extra gives
			// -1, and get then throws.
			list.performItemClick(row, i, i);
			int position = shadowOf(app).getNextStartedActivity().getIntExtra("position", -1);
			assertEquals(name, FileUtils.filterList.get(position).getFileName());
		}
	}

	@Test
	public void aFilteredListFetchesEachRowsOwnThumbnail() throws Exception {
		// The filter button opens a popup; its Video entry leaves only the video in the list.
		cameraMenu.tap(R.id.filter_info);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.album_filter_Video).performClick();
		assertEquals("[VID_0004.MP4]", CameraMenu.shownNames().toString());
		Phone.runUntil(CameraMenu.nothing(), 3000);
		// Caches are emptied after filtering, so the refresh below has to download again.
		forgetThumbnails();
		((FileListViewActivity) cameraMenu.hosted()).refreshHandler.sendEmptyMessage(18);
		assertTrue(Phone.runUntil(cached(FileUtils.bitmaps, FILES[3]), 20000));
		// Only the visible row's thumbnail may be fetched, so the map holds one key, the video's
		// path.
		assertEquals(1, FileUtils.bitmaps.size());
	}

	@Test
	public void previewOpensTheTappedFileSwipesShowsDetailsDeletesAndPlaysVideo() throws Exception {
		ListView list = (ListView) cameraMenu.hosted().findViewById(R.id.fileListView);
		list.performItemClick(list.getChildAt(2), 2, 2); // IMG_0002 under the date header
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ActionGalleryActivity.class.getName(), open.getComponent().getClassName());
		// Robolectric only records started activities, so the preview is built by hand from the
		// recorded intent.
		final ActionGalleryActivity preview = Robolectric.buildActivity(ActionGalleryActivity.class, open).setup().get();
		Phone.runUntil(CameraMenu.nothing(), 300);
		final TextView title = (TextView) preview.findViewById(R.id.title);
		// The title shows a 1-based position over the count: the second of four files.
		assertEquals("2/4", title.getText().toString());
		// The full-screen preview uses its own cache, keyed by the same camera path.
		assertTrue(Phone.runUntil(cached(FileUtils.preImageBitmaps, FILES[1]), 20000));

		MyGallery gallery = (MyGallery) preview.findViewById(R.id.gallery);
		gallery.setSelection(2); // a swipe to the next file (the framework's fling ends in this call)
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "3/4".equals(title.getText().toString());
			}
		}, 5000));

		preview.findViewById(R.id.menu).performClick();
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
		// The menu popup's list takes a null view; only the position chooses the entry.
		menu.performItemClick(null, 0, 0); // Info
		Phone.runUntil(CameraMenu.nothing(), 200);
		AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
		// The details describe IMG_0003, the file selected after the swipe.
		assertEquals("IMG_0003.JPG", text(details.getWindow().getDecorView(), R.id.txt_details_title));
		assertEquals("320 x 240", text(details.getWindow().getDecorView(), R.id.txt_details_resolution_t));

		preview.findViewById(R.id.menu).performClick();
		menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
		menu.performItemClick(null, 1, 1); // Delete
		// The camera-side file must disappear, not just the row.
		final File deleted = cameraMenu.onCamera(FILES[2]);
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !deleted.exists() && "Delete success".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000));
		// filterList shrinks from four to three, so the title's count drops with it.
		assertEquals(3, FileUtils.filterList.size());
		assertEquals("3/3", title.getText().toString()); // the video moved into its place

		// Position 2 now holds the video, because the deleted image's place was taken.
		gallery.performItemClick(null, 2, 2); // the video
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(net.creativeapps.combinemediaplayer.MainActivity.class.getName(), play.getComponent().getClassName());
		// The stream URL is the camera host, a fixed path prefix and the file's folder path on the
		// camera.
		assertEquals("http://" + ConnectState.hostName + "/tmp/ftp/SDdisk/DCIM/101MEDIA/VID_0004.MP4", play.getDataString());
	}

	@Test
	public void previewRefreshAsksForTheCameraWifiWhenTheCameraIsGoneAndKeepsTheOneJoinedAsTheCamera() throws Exception {
		ListView list = (ListView) cameraMenu.hosted().findViewById(R.id.fileListView);
		list.performItemClick(list.getChildAt(1), 1, 1);
		ActionGalleryActivity preview = Robolectric.buildActivity(ActionGalleryActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		// Kept so the end of the test can check that joining the camera left the phone's other
		// network as it was.
		String internet = WiFiConst.internet_ssid;
		// The camera server is stopped and the phone's networks reset, so the refresh cannot reach
		// the camera.
		cameraMenu.camera.stop();
		Phone.reset();
		Phone.inRange("ActionCam2", "pw2"); // a camera the app has not joined yet
		preview.findViewById(R.id.refresh).performClick();
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.spinner_ion_wifi) != null;
			}
		}, 20000));
		// Besides the network picker, the dialog has a password field for the camera's Wi-Fi.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_pwd));
		// The listing shown before stays in place while the dialog asks.
		assertFalse(FileUtils.filterList.isEmpty());

		AlertDialog config = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) config.findViewById(R.id.txt_pwd)).setText("pw2");
		// The camera is restarted before OK is pressed, so the join that follows has a server to
		// reach on the same host and root.
		cameraMenu.camera.start(ConnectState.hostName, cameraMenu.cameraRoot);
		config.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "ActionCam2".equals(WiFiConst.action_ssid);
			}
		}, 30000));
		// The joined camera is also saved in the actionWifiConfig preferences, not only in the
		// static field.
		assertEquals("ActionCam2", app.getSharedPreferences("actionWifiConfig", Context.MODE_PRIVATE).getString("action_ssid", ""));
		assertEquals(internet, WiFiConst.internet_ssid);
	}

	@Test
	public void aThumbnailOrPreviewThatFailedToDownloadIsFetchedOnceTheCameraServesItAgain() throws Exception {
		assertTrue(Phone.runUntil(cached(FileUtils.bitmaps, FILES), 30000));
		File onCamera = cameraMenu.onCamera(FILES[0]);
		File away = new File(cameraMenu.cameraRoot, "away");
		// Renaming on the camera makes every request for IMG_0001 fail until it is renamed back.
		assertTrue(onCamera.renameTo(away)); // IMG_0001 can't be downloaded for a while
		forgetThumbnails();
		((FileListViewActivity) cameraMenu.hosted()).refreshHandler.sendEmptyMessage(18);
		assertTrue(Phone.runUntil(cached(FileUtils.bitmaps, FILES[1], FILES[2], FILES[3]), 20000));
		// Waiting for both worker flags to drop makes sure the failed attempt for IMG_0001 has
		// finished before the next step.
		assertTrue(Phone.runUntil(threadsEnded(), 20000));

		ListView list = (ListView) cameraMenu.hosted().findViewById(R.id.fileListView);
		// Child 1 is IMG_0001 under the date header, so the preview also tries and fails to fetch
		// the missing file.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Robolectric.buildActivity(ActionGalleryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		Phone.runUntil(CameraMenu.nothing(), 300);
		// Blocks until an empty task has run on galleryPool, giving the preview's earlier
		// downloads their turn. If it does not run within 20 s, get throws a TimeoutException and
		// the test fails.
		DownThreadPool.galleryPool.submit(new Runnable() {
			public void run() {
			}
		}).get(20, java.util.concurrent.TimeUnit.SECONDS);

		cameraMenu.tap(R.id.mode_camera_info);
		cameraMenu.tap(R.id.filegrid_info);
		// The grid fetches its own thumbnails and fails on IMG_0001 in the same way.
		assertTrue(Phone.runUntil(cached(FileUtils.gallyBitmaps, FILES[1], FILES[2], FILES[3]), 20000));
		assertTrue(Phone.runUntil(threadsEnded(), 20000));

		// With the file served again, the list is reopened and its in-memory cache cleared, so all
		// four must load. That includes IMG_0001, whose earlier failures must not block a new
		// fetch.
		assertTrue(away.renameTo(onCamera));
		cameraMenu.tap(R.id.mode_camera_info);
		cameraMenu.tap(R.id.filelist_info);
		FileUtils.bitmaps.clear();
		((FileListViewActivity) cameraMenu.hosted()).refreshHandler.sendEmptyMessage(18);
		assertTrue(Phone.runUntil(cached(FileUtils.bitmaps, FILES), 20000));
	}

	private static Callable<Boolean> threadsEnded() {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Idle only when neither the list worker flag nor the grid worker flag is set.
				return !FileUtils.listViewThreadRun && !FileUtils.gridViewThreadRun;
			}
		};
	}

	/** Milliseconds the main thread takes to rebind the rows of a screen whose thumbnail worker looks busy for 3 s more. */
	private static long rebindWhileAWorkerRuns(BaseAdapter rows) throws Exception {
		Callable<Boolean> idle = threadsEnded();
		// Waits until both workers are idle first, so the fake busy period below starts from a
		// known state.
		assertTrue(Phone.runUntil(idle, 20000));
		FileUtils.listViewThreadRun = FileUtils.gridViewThreadRun = true;
		// Clears the flags after 3 s. A rebind that waited on them would take at least that long.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
				}
				FileUtils.listViewThreadRun = FileUtils.gridViewThreadRun = false;
			}
		}).start();
		long start = System.currentTimeMillis();
		// Rebinding plus a 300 ms pause is timed together.
		rows.notifyDataSetChanged();
		Phone.runUntil(CameraMenu.nothing(), 300);
		long millis = System.currentTimeMillis() - start;
		// Waits for the flags to clear again, so the next check starts idle.
		Phone.runUntil(idle, 5000);
		return millis;
	}

	@Test
	public void listAndGridRowsRebindWithoutWaitingForTheThumbnailWorker() throws Exception {
		assertTrue(Phone.runUntil(cached(FileUtils.bitmaps, FILES), 30000));
		// Well under the 3 s fake busy period, so the list rows did not wait for the worker.
		assertTrue(rebindWhileAWorkerRuns(((FileListViewActivity) cameraMenu.hosted()).listViewAdapter) < 2000);
		cameraMenu.tap(R.id.mode_camera_info);
		cameraMenu.tap(R.id.filegrid_info);
		assertTrue(Phone.runUntil(cached(FileUtils.gallyBitmaps, FILES), 30000));
		assertTrue(rebindWhileAWorkerRuns(((FileGridViewActivity) cameraMenu.hosted()).listViewAdapter) < 2000);
	}
}
