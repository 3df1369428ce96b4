/*
 * Drives the album screens hosted in the main menu activity under Robolectric and checks both what
 * they show and what they do to the album folders on disk. Each test gets a fresh menu switched to
 * album mode and makes its own albums under a per-test name. After each tap it steps the main
 * looper through Phone.runUntil, and the helpers find an album's tile by its title in
 * Album.albumData. Teardown removes every album and frame folder whose name starts with that name
 * and restores the static file mode.
 */
package com.action.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowAlertDialog;

import com.action.camera.CameraStandIn;
import com.action.file.ActionGalleryActivity;
import com.action.file.R;
import com.action.file.utils.FileUtils;
import com.action.host.CameraMenu;
import com.action.host.Phone;
import com.action.log.ActionTabActivity;
import com.action.wifi.config.WiFiConst;

/** Local albums in the main menu's album mode: albums, their files as list and grid, preview, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The nanosecond suffix keeps this test's albums apart from any left by other tests; teardown
	 * deletes by this prefix.
	 */
	private final String name = "Album" + System.nanoTime();
	private ActionTabActivity menu;

	@Before
	public void setUp() throws Exception {
		Phone.reset();
		// Teardown sets this back to 1 because the field is static and outlives the test.
		ActionTabActivity.fileShowMode = 2; // as the WiFi setup opens it without a camera
		menu = Robolectric.buildActivity(ActionTabActivity.class).setup().get();
		// Lets the looper settle the menu's startup before the album mode button is tapped.
		Phone.runUntil(CameraMenu.nothing(), 300);
		menu.findViewById(R.id.mode_album_info).performClick();
	}

	@After
	public void tearDown() {
		ActionTabActivity.fileShowMode = 1;
		for (String folder : new String[] { AlbumConst.ALBUM_NEW_PATH, AlbumConst.ALBUM_NEW_BITMAP_PATH }) {
			// Both the album folders and their frame folders are swept, and renamed albums such as
			// name + "B" go too, since they keep the prefix.
			for (File album : new File(folder).listFiles()) {
				if (album.getName().startsWith(name)) {
					Phone.delete(album);
				}
			}
		}
	}

	private Activity hosted() {
		// The menu hosts its screens as child activities, so assertions read whichever one the
		// local activity manager shows now.
		return menu.getLocalActivityManager().getCurrentActivity();
	}

	private AlbumActivity albums() {
		return (AlbumActivity) hosted();
	}

	private static int position(String title) {
		// Scans the shared album list in its current order; -1 means no album has that title.
		for (int i = 0; i < Album.albumData.size(); i++) {
			if (title.equals(Album.albumData.get(i).get("title"))) {
				return i;
			}
		}
		return -1;
	}

	private View tile(String title) {
		GridView grid = albums().albumGridView;
		// GridView keeps children only for visible cells, so the adapter position is shifted by
		// the first visible one; e.g. position 7 with 4 first visible is child 3.
		return grid.getChildAt(position(title) - grid.getFirstVisiblePosition());
	}

	private void tapAlbum(String title) throws Exception {
		int position = position(title);
		albums().albumGridView.performItemClick(tile(title), position, position);
		Phone.runUntil(CameraMenu.nothing(), 500);
	}

	private void run() throws Exception {
		Phone.runUntil(CameraMenu.nothing(), 300);
	}

	/** An album made as the app makes one, holding a photo and a video from the camera's samples. */
	private File albumWithFiles(String title) throws Exception {
		// addNewAlbum makes the folder with its .skylight marker before the files are copied in.
		AlbumActivity.addNewAlbum(title);
		File album = new File(AlbumConst.ALBUM_NEW_PATH, title);
		Files.copy(new File(CameraStandIn.MEDIA, "100MEDIA/IMG_0001.JPG").toPath(), new File(album, "IMG_0001.JPG").toPath());
		Files.copy(new File(CameraStandIn.MEDIA, "101MEDIA/VID_0004.MP4").toPath(), new File(album, "VID_0004.MP4").toPath());
		// The frame folder gets a one-byte file under the video's name, which the delete tests
		// expect to vanish along with the video.
		File frame = new File(AlbumConst.ALBUM_NEW_BITMAP_PATH, title + "/VID_0004.MP4");
		frame.getParentFile().mkdirs();
		Files.write(frame.toPath(), new byte[] { 1 });
		// Refreshing the album screen after the copies lets the tiles reflect the two new files.
		albums().updateView();
		run();
		return album;
	}

	@Test
	public void albumsAreCreatedRenamedAndDeleted() throws Exception {
		menu.findViewById(R.id.add_album_info).performClick();
		assertEquals(View.VISIBLE, albums().album_create_layout.getVisibility());
		((EditText) hosted().findViewById(R.id.add_new_album_name)).setText(name);
		hosted().findViewById(R.id.add_new_album_btn_OK).performClick();
		run();
		assertEquals(View.GONE, albums().album_create_layout.getVisibility());
		assertEquals(1, new File(AlbumConst.ALBUM_NEW_PATH, name).list().length); // its .skylight marker
		// A new album counts no files, its marker included, so its tile shows (0).
		assertEquals("(0)", ((TextView) tile(name).findViewById(R.id.album_item_childCount)).getText().toString());

		menu.findViewById(R.id.add_album_info).performClick(); // the same name again makes no second album
		((EditText) hosted().findViewById(R.id.add_new_album_name)).setText(name);
		hosted().findViewById(R.id.add_new_album_btn_OK).performClick();
		run();
		// Taken after the duplicate attempt, so the later select-all count can be compared with
		// the real number of albums.
		int albumsNow = Album.albumData.size();
		tapAlbum(name); // an empty album does not open
		assertTrue(hosted() instanceof AlbumActivity);

		// The long press goes straight to the grid's listener, which opens the rename dialog read
		// back below.
		albums().albumGridView.getOnItemLongClickListener().onItemLongClick(albums().albumGridView, tile(name), position(name), 0);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.album_rename_title)).setText(name + "B");
		rename.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "OK"
		run();
		assertTrue(new File(AlbumConst.ALBUM_NEW_PATH, name + "B").isDirectory());
		assertFalse(new File(AlbumConst.ALBUM_NEW_PATH, name).exists());

		menu.findViewById(R.id.delete_album_info).performClick();
		assertEquals(View.VISIBLE, albums().album_delete_layout.getVisibility());
		hosted().findViewById(R.id.album_delete_all).performClick();
		// Select-all marks every album in the list, including ones left by other runs, hence the
		// count taken earlier.
		assertEquals("Selected:" + albumsNow, ((TextView) hosted().findViewById(R.id.delete_count)).getText().toString());
		hosted().findViewById(R.id.album_delete_clear).performClick();
		// In delete mode a tap marks the album instead of opening it, so after clearing exactly
		// one is selected.
		tapAlbum(name + "B");
		assertEquals("Selected:1", ((TextView) hosted().findViewById(R.id.delete_count)).getText().toString());
		hosted().findViewById(R.id.album_delete_ok).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Yes"
		run();
		assertFalse(new File(AlbumConst.ALBUM_NEW_PATH, name + "B").exists());
		// After the delete the shared album mode is back to none and the delete bar is hidden.
		assertEquals(Album.ALBUM_NONE, Album.ALBUM_MODE);
		assertEquals(View.GONE, albums().album_delete_layout.getVisibility());
	}

	@Test
	public void anAlbumShowsItsFilesAsListAndGridAndDeletesAFileWithItsFrame() throws Exception {
		File album = albumWithFiles(name);
		// coverFile is the file shown on the album's tile; the marker must not be picked as cover.
		File cover = (File) Album.albumData.get(position(name)).get("coverFile");
		assertFalse(cover.getName().endsWith(".skylight"));
		tapAlbum(name);
		assertTrue(hosted() instanceof AlbumChildListViewActivity);
		final ListView list = (ListView) hosted().findViewById(R.id.child_listview);
		// Thumbnails load in the background, so this waits up to 10 s until the first file row
		// shows a decoded bitmap other than the shared loading bitmap from MyApplication.
		assertTrue(Phone.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				View row = list.getChildAt(1);
				return row != null && ((ImageView) row.findViewById(R.id.item_image)).getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) ((ImageView) row.findViewById(R.id.item_image)).getDrawable()).getBitmap() != com.action.log.MyApplication.loadingBitmap;
			}
		}, 10000));
		// Child 0 is the date header, so the files start at child 1.
		assertEquals("IMG_0001.JPG", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
		assertEquals(3, list.getCount()); // the date header and the two files

		// Switching to grid view swaps the hosted activity; two files fit in one grid row.
		menu.findViewById(R.id.filegrid_info).performClick();
		run();
		assertTrue(hosted() instanceof AlbumChildGridViewActivity);
		assertEquals(2, ((ListView) hosted().findViewById(R.id.child_myListView)).getCount()); // header, one row of two
		menu.findViewById(R.id.filelist_info).performClick();
		run();

		// The menu's delete button puts the hosted list into delete mode and shows its delete bar.
		menu.deleteInfo.performClick();
		assertEquals(View.VISIBLE, hosted().findViewById(R.id.child_delete_info).getVisibility());
		ListView files = (ListView) hosted().findViewById(R.id.child_listview);
		files.performItemClick(files.getChildAt(2), 2, 2); // the video
		hosted().findViewById(R.id.child_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Yes"
		run();
		// The delete takes the video and its frame, leaves the photo, closes the delete bar and
		// resets the album mode.
		assertFalse(new File(album, "VID_0004.MP4").exists());
		assertFalse(new File(AlbumConst.ALBUM_NEW_BITMAP_PATH, name + "/VID_0004.MP4").exists());
		assertTrue(new File(album, "IMG_0001.JPG").exists());
		assertEquals(View.GONE, hosted().findViewById(R.id.child_delete_info).getVisibility());
		assertEquals(Album.ALBUM_NONE, Album.ALBUM_MODE);
	}

	@Test
	public void aPhotoOpensInThePreviewAndIsSentToAnotherAppAndAVideoPlays() throws Exception {
		File album = albumWithFiles(name);
		tapAlbum(name);
		ListView files = (ListView) hosted().findViewById(R.id.child_listview);
		// Tapping the photo row starts an activity; its intent is then used here to build the
		// preview.
		files.performItemClick(files.getChildAt(1), 1, 1);
		Intent open = shadowOf(app).getNextStartedActivity();
		ActionGalleryActivity preview = Robolectric.buildActivity(ActionGalleryActivity.class, open).setup().get();
		run();
		// The title shows position over total: the photo is the first of two files.
		assertEquals("1/2", ((TextView) preview.findViewById(R.id.title)).getText().toString());

		// A home network is named, put in range and joined before sharing.
		WiFiConst.internet_ssid = "Home";
		Phone.inRange("Home", "homepw");
		Phone.join("Home");
		run();
		preview.findViewById(R.id.menu).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv)).performItemClick(null, 1, 1);
		// Sharing may wait on the network, so the chooser is awaited for up to 20 s; the actual
		// send intent is carried in its EXTRA_INTENT.
		Intent chooser = Phone.nextStartedActivity(20000);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(new File(album, "IMG_0001.JPG")), send.getParcelableExtra(Intent.EXTRA_STREAM));

		((com.action.file.utils.MyGallery) preview.findViewById(R.id.gallery)).performItemClick(null, 1, 1);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(new File(album, "VID_0004.MP4").getPath(), play.getDataString());

		preview.findViewById(R.id.menu).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv)).performItemClick(null, 2, 2);
		Phone.runUntil(CameraMenu.nothing(), 1000); // Delete the video shown now, with its frame
		assertFalse(new File(album, "VID_0004.MP4").exists());
		assertFalse(new File(AlbumConst.ALBUM_NEW_BITMAP_PATH, name + "/VID_0004.MP4").exists());
		// One file is left in the shown list and the file mode is back to 0.
		assertEquals(1, FileUtils.filterLocationList.size());
		assertEquals(0, FileUtils.model);
	}

	@Test
	public void anAlbumWhoseFilesLieMinutesApartAcrossMidnightListsItsDaysOldestFirst() throws Exception {
		File album = albumWithFiles(name);
		Files.copy(new File(album, "IMG_0001.JPG").toPath(), new File(album, "IMG_0002.JPG").toPath());
		// Times are set around a fixed midnight: +50 s falls on the later day, -20 s and -90 s on
		// the earlier one.
		long midnight = new GregorianCalendar(2024, 0, 2).getTimeInMillis();
		long[] seconds = { 50, -20, -90 }; // newest first in the order the album reads its folder, 70 s apart
		int n = 0;
		// Times go to the files in listFiles order, skipping the marker, so the three media files
		// get 50, -20 and -90 seconds in turn.
		for (File file : album.listFiles()) {
			if (!file.getName().endsWith(".skylight")) {
				file.setLastModified(midnight + seconds[n++] * 1000);
			}
		}
		tapAlbum(name);
		ListView list = (ListView) hosted().findViewById(R.id.child_listview);
		List<String> days = new ArrayList<String>();
		// Only date header rows have an itemTitle view, so this collects the day headers in
		// display order.
		for (int i = 0; i < list.getChildCount(); i++) {
			View day = list.getChildAt(i).findViewById(R.id.itemTitle);
			if (day != null) {
				days.add(((TextView) day).getText().toString());
			}
		}
		// Oldest first puts the earlier day's header before the later one, even though the newest
		// file lies only 50 s past midnight.
		assertEquals("[2024-01-01, 2024-01-02]", days.toString());
	}

	@Test
	public void withoutAnSdCardTheAlbumScreenShowsItsMessage() throws Exception {
		// The flag is static, so it is restored in finally for later tests.
		AlbumConst.sdcard = false;
		try {
			AlbumActivity noCard = Robolectric.buildActivity(AlbumActivity.class).setup().get();
			run();
			// Without a card the content view holds just the message, read as its first child.
			TextView message = (TextView) ((android.view.ViewGroup) noCard.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(app.getString(R.string.storage_message), message.getText().toString());
		} finally {
			AlbumConst.sdcard = true;
		}
	}

	/** Sizes (or times) that make a sort whose comparison never says "equal" throw. */
	private static final String EQUAL_KEYS = "10210000102210221022002110120110";

	@Test
	public void filesOfEqualSizeAreSortedBySizeBothWays() throws Exception {
		AlbumActivity.addNewAlbum(name);
		long day = new GregorianCalendar(2020, 0, 1, 10, 0).getTimeInMillis();
		// Each character's digit plus one gives a file's byte count, and each file is 100 s after
		// the previous on the same day, so many files tie on size.
		for (int i = 0; i < EQUAL_KEYS.length(); i++) {
			File file = new File(AlbumConst.ALBUM_NEW_PATH, name + "/F" + (10 + i) + ".JPG");
			Files.write(file.toPath(), new byte[EQUAL_KEYS.charAt(i) - '0' + 1]);
			file.setLastModified(day + i * 100000L); // the same day, in this order
		}
		albums().updateView();
		run();
		tapAlbum(name);
		try {
			// The sort popup is opened twice: first to sort by size, then to choose small to big.
			for (int item : new int[] { R.id.album_sort_Size, R.id.album_sort_SmallToBig }) {
				menu.findViewById(R.id.sort_info).performClick();
				shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
				run();
			}
			// filterLocationList holds the files in shown order; ascending puts a 1-byte file
			// first and a 3-byte file last.
			assertEquals(1, FileUtils.filterLocationList.get(0).getSize());
			assertEquals(3, FileUtils.filterLocationList.get(EQUAL_KEYS.length() - 1).getSize());
		} finally {
			// The sort choice is static and shared, so it is put back to name and big for later
			// tests.
			AlbumConst.tempLocalhostFlag[0] = "name";
			AlbumConst.tempLocalhostFlag[1] = "big";
		}
	}

	@Test
	public void albumsOfEqualTimeAreSortedNewestFirst() {
		List<HashMap<String, Object>> albums = new ArrayList<HashMap<String, Object>>();
		for (char time : EQUAL_KEYS.toCharArray()) {
			HashMap<String, Object> album = new HashMap<String, Object>();
			// The char widens to its character code, so the digits keep their order as times.
			album.put("time", Long.valueOf(time));
			albums.add(album);
		}
		Collections.sort(albums, new MyCompare.AlbumDateCompare()); // as Album.initAlbumData sorts them
		// Newest first puts a largest value, '2', at the front; the test also needs the sort not
		// to throw on the many ties.
		assertEquals(Long.valueOf('2'), albums.get(0).get("time"));
	}

	@Test
	public void aFolderWithoutMarkerIsAnAlbumOfAllItsFiles() throws Exception {
		File album = new File(AlbumConst.ALBUM_NEW_PATH, name);
		// A folder made directly, not through addNewAlbum, has no .skylight marker.
		album.mkdirs();
		Files.copy(new File(CameraStandIn.MEDIA, "100MEDIA/IMG_0001.JPG").toPath(), new File(album, "IMG_0001.JPG").toPath());
		Files.write(new File(album, "NOTES").toPath(), new byte[] { 1 }); // a file without an extension
		albums().updateView();
		run();
		// Both files are counted, including the one without an extension.
		assertEquals("(2)", ((TextView) tile(name).findViewById(R.id.album_item_childCount)).getText().toString());
	}
}
