/*
 * Drives the share screen of a newly made album through the main menu under Robolectric. setUp
 * builds a uniquely named album holding one photo and one video, plus a saved frame for the video.
 * It then opens the menu in album mode and taps the album and the share button, so each test
 * starts on ShareActivity. Tests reach the app through static state (FileUIConst share flags,
 * Album.shareData, Dashboard.shareData, ShareUtil fields), which setUp resets first and tearDown
 * clears afterward. Results are checked through the chooser Intent the app starts, the toasts it
 * shows and the upload jobs queued in Dashboard.shareData, with Phone.runUntil advancing the
 * looper between steps.
 */
package com.action.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.action.album.Album;
import com.action.album.AlbumActivity;
import com.action.album.AlbumConst;
import com.action.camera.CameraStandIn;
import com.action.file.utils.FileUIConst;
import com.action.file.utils.FileUtils;
import com.action.host.CameraMenu;
import com.action.host.Phone;
import com.action.log.ActionTabActivity;
import com.action.log.Dashboard;
import com.action.log.UpLoadInfo;
import com.action.utils.ShareUtil;
import com.action.wifi.config.WiFiConst;
import com.facebook.Session;

/** Sharing an album's files from the main menu: e-mail, Facebook and YouTube uploads, and their info page. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The System.nanoTime suffix keeps this test's album folder apart from leftovers of earlier
	 * runs and from other albums, so the title lookup in setUp finds this one.
	 */
	private final String name = "Share" + System.nanoTime();
	private File album;
	private ActionTabActivity menu;
	private ShareActivity share;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Share targets, the YouTube name and both job lists live in static fields or preferences,
		// so they are reset before the screens read them; otherwise a target chosen or a job
		// queued in one test would carry into the next.
		app.getSharedPreferences("account", Context.MODE_PRIVATE).edit().clear().commit();
		ShareUtil.youtubeName = "";
		FileUIConst.shareToEmail = FileUIConst.shareToFacebook = FileUIConst.shareToYoutube = false;
		Dashboard.shareData.clear();
		Album.save2albums.clear();
		Session.setActiveSession(null); // logged out of Facebook
		// The phone sees only the home network and is on it, and the WiFiConst internet values are
		// set to match.
		Phone.reset();
		Phone.inRange("Home", "homepw");
		Phone.join("Home");
		WiFiConst.internet_ssid = "Home";
		WiFiConst.internet_pwd = "homepw";

		// The album gets the camera's first photo and its video copied in, and frame adds the JPEG
		// a download keeps for the video, so Album.shareData lists 2 files, as the first test
		// asserts.
		AlbumActivity.addNewAlbum(name);
		album = new File(AlbumConst.ALBUM_NEW_PATH, name);
		Files.copy(new File(CameraStandIn.MEDIA, "100MEDIA/IMG_0001.JPG").toPath(), new File(album, "IMG_0001.JPG").toPath());
		Files.copy(new File(CameraStandIn.MEDIA, "101MEDIA/VID_0004.MP4").toPath(), new File(album, "VID_0004.MP4").toPath());
		frame("VID_0004.MP4");

		// Mode 2 makes the built menu host AlbumActivity, which the cast below relies on; tearDown
		// sets it back to 1.
		ActionTabActivity.fileShowMode = 2;
		menu = Robolectric.buildActivity(ActionTabActivity.class).setup().get();
		run(300);
		AlbumActivity albums = (AlbumActivity) menu.getLocalActivityManager().getCurrentActivity();
		GridView grid = albums.albumGridView;
		int position = 0;
		// Album.albumData is searched by title; the loop has no bound, so the album must be
		// listed, or get throws IndexOutOfBoundsException.
		while (!name.equals(Album.albumData.get(position).get("title"))) {
			position++;
		}
		// The GridView only has children for visible cells, so the child index is the adapter
		// position minus the first visible one: position 3 with first visible 0 taps child 3.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
		run(300);
		// share_info opens the share screen in the menu, and the 500 ms run gives it time to list
		// the album before the tests read Album.shareData.
		menu.findViewById(R.id.share_info).performClick();
		run(500);
		share = (ShareActivity) menu.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void tearDown() {
		ActionTabActivity.fileShowMode = 1;
		FileUIConst.shareToEmail = FileUIConst.shareToFacebook = FileUIConst.shareToYoutube = false;
		// Phone.delete removes both the album folder and its frame folder with everything in them.
		Phone.delete(album);
		Phone.delete(new File(AlbumConst.ALBUM_NEW_BITMAP_PATH, name));
	}

	/** The JPEG frame a download keeps for a video (a photo stands in for it). */
	private void frame(String video) throws Exception {
		// The frame sits under ALBUM_NEW_BITMAP_PATH in a folder named after the album and keeps
		// the video's file name, e.g. name/VID_0004.MP4, though its content is a JPEG.
		File frame = new File(AlbumConst.ALBUM_NEW_BITMAP_PATH, name + "/" + video);
		frame.getParentFile().mkdirs();
		Files.copy(new File(CameraStandIn.MEDIA, "100MEDIA/IMG_0001.JPG").toPath(), frame.toPath());
	}

	private static void run(long millis) throws Exception {
		// CameraMenu.nothing never returns true, so runUntil always runs the full millis.
		Phone.runUntil(CameraMenu.nothing(), millis);
	}

	/** Taps the share list's row of a file (rows in the album's listing order). */
	private void select(String file) throws Exception {
		// Row i of the list matches entry i of Album.shareData. The loop does not stop at a match,
		// and a second tap on a row clears its selection, as the e-mail test does at its end.
		ListView list = (ListView) share.findViewById(R.id.shareListView);
		for (int i = 0; i < Album.shareData.size(); i++) {
			if (Album.shareData.get(i).getFileName().equals(file)) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
			}
		}
	}

	private void tap(int view) throws Exception {
		share.findViewById(view).performClick();
		run(300);
	}

	/**
	 * Wraps ShadowToast.showedToast so runUntil can wait for a toast that shows up only after
	 * background work.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		};
	}

	@Test
	public void selectedFilesGoByEmailThroughAChooserAndAShareNeedsFilesAndATarget() throws Exception {
		// Sharing is refused twice before anything is sent: first with no file selected, then with
		// files selected but no target; each refusal is only a toast.
		assertEquals(2, Album.shareData.size());
		tap(R.id.share_btn);
		assertEquals("Please select files to share", ShadowToast.getTextOfLatestToast());
		select("IMG_0001.JPG");
		select("VID_0004.MP4");
		assertEquals("Selected:2", ((TextView) share.findViewById(R.id.share_count)).getText().toString());
		tap(R.id.share_btn);
		assertEquals("Please choose where to share the files", ShadowToast.getTextOfLatestToast());

		// With e-mail chosen, share_btn starts a chooser wrapping an ACTION_SEND_MULTIPLE intent,
		// and nextStartedActivity waits up to 10 s for it.
		tap(R.id.email);
		tap(R.id.share_btn);
		Intent chooser = Phone.nextStartedActivity(10000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Comparing paths with containsAll keeps the check independent of the order of the
		// EXTRA_STREAM list.
		List<String> paths = new ArrayList<String>();
		for (Uri file : files) {
			paths.add(file.getPath());
		}
		assertTrue(paths.containsAll(Arrays.asList(new File(album, "IMG_0001.JPG").getPath(),
				new File(album, "VID_0004.MP4").getPath())));
		assertEquals(ShareUtil.checkShare, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void afterAFacebookLogOutInTheSettingsSharingAsksToLogInAndQueuesNoFacebookJob() throws Exception {
		// The Facebook login is reached through the settings screen: setting_info first, then
		// shareSetting_btn.
		menu.findViewById(R.id.setting_info).performClick();
		run(200);
		menu.getLocalActivityManager().getCurrentActivity().findViewById(R.id.shareSetting_btn).performClick();
		run(300);
		SettingActivity settings = (SettingActivity) menu.getLocalActivityManager().getCurrentActivity();
		settings.findViewById(R.id.login_button).performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(login).getView()).setText("Ann Lee");
		// Confirming the name dialog logs in, after which facebook_on turns the Facebook flag on.
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(200);
		settings.findViewById(R.id.facebook_on).performClick();
		assertTrue(FileUIConst.shareToFacebook);
		settings.findViewById(R.id.login_button).performClick(); // log out
		run(200);

		// On a fresh share screen, the facebook target gives only the login toast, so the flag set
		// before the logout no longer counts: share_btn reports no target and no job is queued.
		menu.findViewById(R.id.share_info).performClick();
		run(300);
		share = (ShareActivity) menu.getLocalActivityManager().getCurrentActivity();
		tap(R.id.facebook);
		assertEquals(ShareUtil.loginFacebook, ShadowToast.getTextOfLatestToast());
		select("IMG_0001.JPG");
		tap(R.id.share_btn);
		assertEquals("Please choose where to share the files", ShadowToast.getTextOfLatestToast());
		assertTrue(Dashboard.shareData.isEmpty());
	}

	@Test
	public void facebookAndYoutubeJobsRunToTheirEndOnTheInfoPageAndBigFilesStayOffFacebook() throws Exception {
		// Before any login, both targets are refused with their own login toasts.
		tap(R.id.facebook);
		assertEquals(ShareUtil.loginFacebook, ShadowToast.getTextOfLatestToast());
		tap(R.id.you_tube);
		assertEquals(ShareUtil.loginYoutube, ShadowToast.getTextOfLatestToast());

		// Facebook login goes through the same name dialog; YouTube needs a com.google account in
		// the application's AccountManager.
		share.findViewById(R.id.login_button).performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(login).getView()).setText("Ann Lee");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(200);
		shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
		tap(R.id.facebook);
		tap(R.id.you_tube);
		assertTrue(FileUIConst.shareToFacebook && FileUIConst.shareToYoutube);

		// setLength grows the file to 81 * 1024 * 1024 = 84,934,656 bytes without writing content.
		RandomAccessFile big = new RandomAccessFile(new File(album, "BIG_0005.MP4"), "rw");
		big.setLength(81L * 1024 * 1024); // over Facebook's 80 MB
		big.close();
		frame("BIG_0005.MP4");
		share.refreshHandler.sendEmptyMessage(0); // the share list reloads the album
		// The reload runs in the background, so the test waits up to 5 s for the third entry.
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Album.shareData.size() == 3;
			}
		}, 5000));
		run(300);
		// All three files are shared at once: the oversize video raises its toast, yet the other
		// files still go.
		select("IMG_0001.JPG");
		select("VID_0004.MP4");
		select("BIG_0005.MP4");
		tap(R.id.share_btn);
		assertTrue(Phone.runUntil(toast("Files larger than 80M can't be shared to Facebook"), 10000));
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The condition holds only once 4 jobs are queued, ShareUtil.shareRunning is off
				// and every job is FINISHED; fewer than 4 means jobs are still being added.
				if (Dashboard.shareData.size() < 4 || ShareUtil.shareRunning) {
					return false;
				}
				for (UpLoadInfo job : Dashboard.shareData) {
					if (job.getState() != UpLoadInfo.FINISHED) {
						return false;
					}
				}
				return true;
			}
		}, 30000));
		List<String> jobs = new ArrayList<String>();
		for (UpLoadInfo job : Dashboard.shareData) {
			// Job names are album-relative, name/file, so cutting name.length() + 1 characters
			// (the album name and the slash) leaves the bare file: "Share123/IMG_0001.JPG" becomes
			// "IMG_0001.JPG".
			jobs.add(job.getType() + ":" + job.getFileName().substring(name.length() + 1));
		}
		assertEquals(4, jobs.size()); // Facebook the two small files, YouTube both videos
		// Type 1 pairs only with the two small files and type 2 only with the videos, so
		// BIG_0005.MP4 appears once, as a type 2 job.
		assertTrue(jobs.containsAll(Arrays.asList("1:IMG_0001.JPG", "1:VID_0004.MP4", "2:VID_0004.MP4", "2:BIG_0005.MP4")));

		// The dashboard page shows one row per job; its first row must show the first job's file
		// name, the Finished state and a progress of 100.
		menu.findViewById(R.id.dashboard_info).performClick();
		run(300);
		ListView page = (ListView) menu.findViewById(R.id.upload_progress);
		assertEquals(4, page.getCount());
		View row = page.getChildAt(0);
		assertEquals(Dashboard.shareData.get(0).getFileName(), ((TextView) row.findViewById(R.id.sharefileName)).getText().toString());
		assertEquals("Finished", ((TextView) row.findViewById(R.id.sharefileState)).getText().toString());
		assertEquals(100, ((android.widget.ProgressBar) row.findViewById(R.id.progressBar_item)).getProgress());
		assertFalse(ShareUtil.shareFinished());
	}

	@Test
	public void aFacebookUploadThatEndsShortIsMarkedFailed() throws Exception {
		Bundle job = new Bundle(); // a Facebook job for the photo, run while the session is closed: nothing is sent
		job.putString("fileURL", name + "/IMG_0001.JPG");
		// fileSize is the photo's full length in bytes, taken from the file in the album.
		job.putLong("fileSize", new File(album, "IMG_0001.JPG").length());
		job.putInt("type", 1);
		// The job reaches the menu's popHandler as message 4 carrying the Bundle, then message 11
		// is sent; the test waits up to 10 s for the worker to stop with the first job FAILED.
		Message queue = menu.popHandler.obtainMessage(4);
		queue.setData(job);
		queue.sendToTarget();
		menu.popHandler.sendEmptyMessage(11);
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ShareUtil.shareRunning && Dashboard.shareData.get(0).getState() == UpLoadInfo.FAILED;
			}
		}, 10000));
	}

	private Uri sharedFile(Intent chooser) {
		// Unwraps the intent held by a chooser and reads its single EXTRA_STREAM Uri.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
	}

	@Test
	public void eachSingleFileShareAndTheEmailShareOfTheSelectionNameTheFilesInTheAlbum() throws Exception {
		// Message 4 with a position, sent to the share screen's refreshHandler, must start a
		// chooser carrying that row's file from the album folder, for rows 0 and 1.
		for (int i = 0; i < 2; i++) {
			Message single = share.refreshHandler.obtainMessage(4);
			single.getData().putInt("position", i);
			single.sendToTarget();
			Intent chooser = Phone.nextStartedActivity(2000);
			assertEquals(Uri.fromFile(new File(album, Album.shareData.get(i).getFileName())), sharedFile(chooser));
		}
		select("IMG_0001.JPG");
		// emailShare is called directly with a null argument and must share the one selected file.
		share.emailShare(null);
		Intent chooser = Phone.nextStartedActivity(2000);
		assertEquals(Uri.fromFile(new File(album, "IMG_0001.JPG")), sharedFile(chooser));
		select("IMG_0001.JPG"); // the e-mail share keeps the selection: clear it
	}

	@Test
	public void aFileTooBigForFacebookStillGoesByEmail() throws Exception {
		share.findViewById(R.id.login_button).performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(login).getView()).setText("Ann Lee");
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(200);
		tap(R.id.facebook);
		tap(R.id.email);
		RandomAccessFile big = new RandomAccessFile(new File(album, "BIG_0005.MP4"), "rw");
		big.setLength(81L * 1024 * 1024);
		big.close();
		frame("BIG_0005.MP4");
		// The same background reload as in the Facebook test; the wait covers the third entry
		// appearing.
		share.refreshHandler.sendEmptyMessage(0);
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Album.shareData.size() == 3;
			}
		}, 5000));
		run(300);
		select("BIG_0005.MP4");
		tap(R.id.share_btn);
		Intent chooser = Phone.nextStartedActivity(10000);
		assertEquals(Uri.fromFile(new File(album, "BIG_0005.MP4")), sharedFile(chooser));
		assertTrue(Dashboard.shareData.isEmpty()); // and not to Facebook
	}

	@Test
	public void theShareScreenOpensWithoutStorage() throws Exception {
		// With storage unmounted, the screen must still open and show the album path /Action/Album
		// as text.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ShareActivity screen = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertEquals("/Action/Album", ((TextView) screen.findViewById(R.id.album_url)).getText().toString());
	}

	@Test
	public void aGalleryShareWhoseDownloadFailsSaysSoEachTime() throws Exception {
		int position = 0;
		// FileUtils.filterLocationList is searched for the photo's index, which the gallery
		// receives as its position extra; the loop has no bound, so the photo must be listed.
		while (!FileUtils.filterLocationList.get(position).getFileName().equals("IMG_0001.JPG")) {
			position++;
		}
		new File(album, "IMG_0001.JPG").delete(); // gone from the phone since the album was listed
		ActionGalleryActivity preview = Robolectric.buildActivity(ActionGalleryActivity.class,
				new Intent(app, ActionGalleryActivity.class).putExtra("position", position)).setup().get();
		run(300);
		for (int i = 0; i < 2; i++) {
			// Resetting the toasts each round means the wait below can only pass on this round's
			// toast, so the message must appear on every attempt, not just the first.
			ShadowToast.reset();
			// The gallery's menu button opens a popup, and item 1 of its list is tapped; with the
			// photo deleted, the download toast must follow.
			preview.findViewById(R.id.menu).performClick();
			((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv)).performItemClick(null, 1, 1);
			assertTrue(Phone.runUntil(toast("DownLoad failed "), 10000));
			// After the failure, no dialog is left showing.
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
	}
}
