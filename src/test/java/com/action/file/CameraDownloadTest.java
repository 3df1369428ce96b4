/*
 * Drives the camera file list and grid hosted by CameraMenu and compares the bytes that land in a
 * local album with the camera's own files. Selection taps go to rows by name, a save starts the
 * download, and Phone.runUntil steps the looper until a condition holds or its timeout passes.
 * Tests cover the album picker, a row's own save button, creating a missing album after joining
 * the camera's network, and the overwrite, rename and skip settings. They also cover a retry after
 * a failed download, delete mode and the grid. Each test uses a fresh album name; teardown stops
 * the menu and deletes the album and its frame folder.
 */
package com.action.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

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
import com.action.album.AlbumConst;
import com.action.file.utils.FileUIConst;
import com.action.file.utils.FileUtils;
import com.action.ftp.ConnectState;
import com.action.host.CameraMenu;
import com.action.host.Phone;
import com.action.wifi.config.WifiUtil;

/** Downloading the camera's files into a local album, and deleting files on the camera, from the hosted camera list. */
@RunWith(RobolectricTestRunner.class)
public class CameraDownloadTest {

	private CameraMenu cameraMenu;
	private String albumName;
	private File album;

	@Before
	public void setUp() throws Exception {
		// The download setting is static; it starts and ends each test at overwrite so one test's
		// rule does not leak into the next.
		FileUIConst.SETTING_DOWNLOAD_TYPE = "overwrite";
		cameraMenu = new CameraMenu();
		albumName = "Download" + System.nanoTime();
		// Only the File is made here; tests that need the folder call addNewAlbum, and one expects
		// the app to create it.
		album = new File(AlbumConst.ALBUM_NEW_PATH, albumName);
	}

	@After
	public void tearDown() throws Exception {
		cameraMenu.stop();
		Phone.delete(album);
		Phone.delete(new File(AlbumConst.ALBUM_NEW_BITMAP_PATH, albumName));
		FileUIConst.SETTING_DOWNLOAD_TYPE = "overwrite";
	}

	private FileListViewActivity files() {
		return (FileListViewActivity) cameraMenu.hosted();
	}

	/** Taps the list row of name (rows: the date header, then the files by name). */
	private void tapRow(String name) {
		ListView list = (ListView) files().findViewById(R.id.fileListView);
		// indexOf gives -1 for a name not shown, which would tap the header at row 0.
		int row = CameraMenu.shownNames().indexOf(name) + 1;
		list.performItemClick(list.getChildAt(row), row, row);
	}

	private Callable<Boolean> downloaded(final String... names) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (String name : names) {
					File file = new File(album, name);
					// A file that exists but is still empty counts as not yet downloaded.
					if (!file.exists() || file.length() == 0) {
						return false;
					}
				}
				return true;
			}
		};
	}

	private void assertSameAsCamera(String cameraFile, String albumFile) throws Exception {
		assertArrayEquals(Files.readAllBytes(cameraMenu.onCamera(cameraFile).toPath()),
				Files.readAllBytes(new File(album, albumFile).toPath()));
	}

	/** In the album picker the menu hosts, marks this test's album and confirms it. */
	private void pickAlbum() throws Exception {
		Activity picker = cameraMenu.hosted();
		assertTrue(picker instanceof AlbumActivity);
		GridView albums = ((AlbumActivity) picker).albumGridView;
		int position = 0;
		// Walks Album.albumData until the title matches; the album must be in the list or the walk
		// runs off the end.
		while (!albumName.equals(Album.albumData.get(position).get("title"))) {
			position++;
		}
		// The grid keeps children only for visible cells, hence the shift by the first visible
		// position.
		albums.performItemClick(albums.getChildAt(position - albums.getFirstVisiblePosition()), position, position);
		cameraMenu.tap(R.id.down_select_album_OK);
	}

	private void save() throws Exception {
		files().save.performClick();
		Phone.runUntil(CameraMenu.nothing(), 200);
	}

	@Test
	public void selectedFilesLandInTheAlbumChosenInThePicker() throws Exception {
		AlbumActivity.addNewAlbum(albumName);
		cameraMenu.tap(R.id.mode_camera_info);
		cameraMenu.tap(R.id.down_info);
		tapRow("IMG_0001.JPG");
		tapRow("VID_0004.MP4");
		assertEquals(2, FileUtils.selectedCount);
		files().findViewById(R.id.btn_album_select).performClick();
		Phone.runUntil(CameraMenu.nothing(), 300);
		pickAlbum();
		assertEquals(albumName, ((EditText) files().findViewById(R.id.select_album_name)).getText().toString());
		save();
		assertTrue(Phone.runUntil(downloaded("IMG_0001.JPG", "VID_0004.MP4"), 20000));
		Phone.runUntil(CameraMenu.nothing(), 500);
		assertSameAsCamera("100MEDIA/IMG_0001.JPG", "IMG_0001.JPG");
		assertSameAsCamera("101MEDIA/VID_0004.MP4", "VID_0004.MP4");
		// Downloading a video also writes a non-empty frame for it in the frame folder.
		assertTrue(new File(AlbumConst.ALBUM_NEW_BITMAP_PATH, albumName + "/VID_0004.MP4").length() > 0); // the video's frame
		// The file mode is back to 0 once the download is done.
		assertEquals(0, FileUtils.model);
	}

	@Test
	public void aRowsOwnSaveDownloadsThatFileIntoThePickedAlbum() throws Exception {
		AlbumActivity.addNewAlbum(albumName);
		// Waits up to 20 s for IMG_0002's thumbnail to appear in FileUtils.bitmaps before using
		// its row.
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return FileUtils.bitmaps.containsKey("100MEDIA/IMG_0002.JPG");
			}
		}, 20000));
		Phone.runUntil(CameraMenu.nothing(), 500);
		ListView list = (ListView) files().findViewById(R.id.fileListView);
		list.getChildAt(CameraMenu.shownNames().indexOf("IMG_0002.JPG") + 1).findViewById(R.id.save).performClick();
		Phone.runUntil(CameraMenu.nothing(), 300);
		pickAlbum();
		assertTrue(Phone.runUntil(downloaded("IMG_0002.JPG"), 20000));
		Phone.runUntil(CameraMenu.nothing(), 500);
		assertSameAsCamera("100MEDIA/IMG_0002.JPG", "IMG_0002.JPG");
		// After a row's own save the picked album name is not kept.
		assertNull(FileListViewActivity.select_albumName);
	}

	@Test
	public void anAlbumThatDoesNotExistIsCreatedOnConfirmationAndTheCameraWifiJoined() throws Exception {
		cameraMenu.tap(R.id.mode_camera_info);
		cameraMenu.tap(R.id.down_info);
		// With an empty album name field the save only shows the empty-album toast.
		save();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.emptyAlbum), ShadowToast.getTextOfLatestToast());

		tapRow("IMG_0003.JPG");
		((EditText) files().findViewById(R.id.select_album_name)).setText(albumName);
		Phone.join("Home"); // off the camera's WiFi, which is in range: the download joins it first
		Phone.runUntil(CameraMenu.nothing(), 200);
		save();
		AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
		create.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Yes"
		// The download joins the camera's network first; this waits up to 30 s for the SSID to
		// change.
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "ActionCam".equals(new WifiUtil(RuntimeEnvironment.getApplication()).getSSID());
			}
		}, 30000));
		Phone.runUntil(CameraMenu.nothing(), 500);
		save(); // now on the camera's WiFi
		assertTrue(Phone.runUntil(downloaded("IMG_0003.JPG"), 20000));
		// The album the app created holds exactly one .skylight marker.
		assertEquals(1, album.list(new java.io.FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".skylight");
			}
		}).length);
	}

	@Test
	public void aSecondDownloadIsRenamedOrSkippedByTheDownloadSettingAndAFailureIsNotRemembered() throws Exception {
		AlbumActivity.addNewAlbum(albumName);
		cameraMenu.tap(R.id.mode_camera_info);
		// Three rounds download the same two files under each rule in turn.
		for (String rule : new String[] { "overwrite", "rename", "skip" }) {
			FileUIConst.SETTING_DOWNLOAD_TYPE = rule;
			cameraMenu.tap(R.id.down_info);
			tapRow("IMG_0001.JPG");
			tapRow("IMG_0002.JPG");
			((EditText) files().findViewById(R.id.select_album_name)).setText(albumName);
			save();
			Phone.runUntil(downloaded("IMG_0001.JPG", "IMG_0002.JPG"), 20000);
			Phone.runUntil(CameraMenu.nothing(), 500);
			if (rule.equals("overwrite")) {
				// After the overwrite round IMG_0002 is cut to one byte, so any later round that
				// wrote over it would change its length.
				Files.write(new File(album, "IMG_0002.JPG").toPath(), new byte[] { 1 });
			}
		}
		// The rename round finds IMG_0001.JPG present and saves IMG_0001_1.JPG; the skip round
		// leaves both files as they are, so no _2 copy appears.
		assertSameAsCamera("100MEDIA/IMG_0001.JPG", "IMG_0001_1.JPG");
		assertFalse(new File(album, "IMG_0001_2.JPG").exists());
		assertEquals(1, new File(album, "IMG_0002.JPG").length()); // neither renaming nor skipping overwrote it

		cameraMenu.camera.stop(); // a download that fails...
		cameraMenu.tap(R.id.down_info);
		tapRow("IMG_0003.JPG");
		tapRow("VID_0004.MP4");
		((EditText) files().findViewById(R.id.select_album_name)).setText(albumName);
		save();
		// Waits up to 20 s for the failure toast.
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Download failed".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000));
		cameraMenu.camera.start(ConnectState.hostName, cameraMenu.cameraRoot); // ...leaves the next one alone
		cameraMenu.tap(R.id.down_info);
		tapRow("IMG_0003.JPG");
		save();
		assertTrue(Phone.runUntil(downloaded("IMG_0003.JPG"), 20000));
		// The latest toast is still the old failure, so the retry raised none, and the last dialog
		// is the download progress one.
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
		assertEquals("Downloading", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void deleteModeRemovesTheSelectedFilesFromTheCamera() throws Exception {
		cameraMenu.tap(R.id.mode_camera_info);
		cameraMenu.tap(R.id.delete_info);
		// Selecting all files and pressing delete removes them from the camera, after which the
		// list is empty.
		files().findViewById(R.id.delete_all).performClick();
		files().deleteButton.performClick();
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !cameraMenu.onCamera("100MEDIA/IMG_0001.JPG").exists() && !cameraMenu.onCamera("101MEDIA/VID_0004.MP4").exists();
			}
		}, 20000));
		assertEquals(0, CameraMenu.shownNames().size());
		assertEquals(0, FileUtils.model);
	}

	/** In the grid's download mode, taps the first row's images (1 to 3: its first files by name) and saves them into the album. */
	private void gridSave(FileGridViewActivity grid, int... images) throws Exception {
		cameraMenu.tap(R.id.down_info);
		// Child 0 is the date header; child 1 is the first row of images.
		View row = ((ListView) grid.findViewById(R.id.myListView)).getChildAt(1);
		for (int image : images) {
			// 1 taps item_image1; any other number taps item_image2.
			row.findViewById(image == 1 ? R.id.item_image1 : R.id.item_image2).performClick();
		}
		grid.select_album_name.setText(albumName);
		grid.save.performClick();
		Phone.runUntil(CameraMenu.nothing(), 200);
	}

	@Test
	public void theGridDownloadsAgainAfterAFailureKeepsAlbumFilesOnSkipAndEmailsItsSelection() throws Exception {
		AlbumActivity.addNewAlbum(albumName);
		cameraMenu.tap(R.id.mode_camera_info);
		cameraMenu.tap(R.id.filegrid_info);
		FileGridViewActivity grid = (FileGridViewActivity) cameraMenu.hosted();
		// Waits up to 20 s for FileUtils.gridViewThreadRun to turn false before the camera is
		// stopped.
		Phone.runUntil(CameraMenu.nothing(), 1500);
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !FileUtils.gridViewThreadRun;
			}
		}, 20000));
		cameraMenu.camera.stop(); // a download that fails...
		gridSave(grid, 1);
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Download failed".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 20000));
		cameraMenu.camera.start(ConnectState.hostName, cameraMenu.cameraRoot); // ...leaves the next one alone
		gridSave(grid, 1);
		assertTrue(Phone.runUntil(downloaded("IMG_0001.JPG"), 20000));
		Phone.runUntil(CameraMenu.nothing(), 500);
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast()); // no failure told for this one

		// With skip, the IMG_0001 already in the album, cut to one byte here, is left as is while
		// IMG_0002 is still fetched.
		FileUIConst.SETTING_DOWNLOAD_TYPE = "skip";
		Files.write(new File(album, "IMG_0001.JPG").toPath(), new byte[] { 1 });
		gridSave(grid, 1, 2);
		assertTrue(Phone.runUntil(downloaded("IMG_0002.JPG"), 20000));
		Phone.runUntil(CameraMenu.nothing(), 500);
		assertEquals(1, new File(album, "IMG_0001.JPG").length());

		// Marks the first image again before the e-mail share, which sends the current selection.
		cameraMenu.tap(R.id.down_info);
		((ListView) grid.findViewById(R.id.myListView)).getChildAt(1).findViewById(R.id.item_image1).performClick();
		grid.emailShare(null); // the grid's e-mail share of the selection
		assertEquals(Intent.ACTION_SEND, Phone.nextStartedActivity(2000).getAction());
	}
}
