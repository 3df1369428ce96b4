/*
 * Runs the app's camera-side code against CameraStandIn, which serves a fresh copy of the shipped
 * media over FTP, HTTP and the 6667 command port at ConnectState.hostName. Each test gets its own
 * servers from setUp and loses them in tearDown, so the offline cases come from stopping the
 * camera partway through a test. The tests cover CHAP, settings, the USB mode switch, FTP listing
 * and folder download, and the version probe.
 */
package com.action.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.action.album.Album;
import com.action.camera.CameraStandIn;
import com.action.file.utils.ActionFile;
import com.action.file.utils.FilePathConst;
import com.action.file.utils.FileUtils;
import com.action.ftp.ConnectState;
import com.action.ftp.FTP;
import com.action.host.Phone;
import com.action.wifi.config.WiFiConst;
import com.action.wifi.config.WifiUtil;

/** The camera as the app reaches it at ConnectState.hostName: CHAP, settings, mode, FTP and the 6667 probe. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	private CameraStandIn camera = new CameraStandIn();

	@Before
	public void setUp() throws Exception {
		// copyMedia gives each test its own scratch tree, so a delete in one test cannot change
		// what the next one sees.
		camera.start(ConnectState.hostName, CameraStandIn.copyMedia());
	}

	@After
	public void tearDown() {
		camera.stop();
	}

	@Test
	public void chapAcceptsOnlyWhileTheCameraAnswers() throws Exception {
		Phone.join("ActionCam");
		WifiUtil wifiUtil = new WifiUtil(RuntimeEnvironment.getApplication());
		wifiUtil.chap("ActionCam");
		assertEquals(1, WiFiConst.isConnectionAction);
		// Stopping the servers leaves the phone joined to the same network, so the only change
		// between the two chap calls is whether the camera answers.
		camera.stop();
		wifiUtil.chap("ActionCam");
		assertEquals(2, WiFiConst.isConnectionAction);
	}

	@Test
	public void settingsWrittenToTheCameraComeBack() {
		SettingInfo written = new SettingInfo();
		written.setDate("561231235900");
		written.setTvType("PAL");
		written.setAutoPowerDown("3");
		written.setAutoRotate("enable");
		// A non-negative result counts as success here. Every field read back must equal the one
		// written, which shows the settings round-trip through the camera.
		assertTrue(new WiFiJNI().getActionSetSettings(written) >= 0);
		SettingInfo read = new SettingInfo();
		assertTrue(new WiFiJNI().getActionGetSettings(read) >= 0);
		assertEquals("561231235900", read.getDate());
		assertEquals("PAL", read.getTvType());
		assertEquals("3", read.getAutoPowerDown());
		assertEquals("enable", read.getAutoRotate());
	}

	@Test
	public void openUsbSwitchesTheCameraToMassStorage() {
		WiFiJNI jni = new WiFiJNI();
		// openUVC is expected to leave mode 2, so the later reading of 1 shows that openUSB itself
		// changed the mode.
		jni.openUVC();
		assertEquals(2, jni.getActionIntMode());
		assertTrue(jni.openUSB() >= 0);
		assertEquals(1, jni.getActionIntMode());
	}

	@Test
	public void ftpListsTheCameraFoldersAndFiles() throws Exception {
		ConnectState state = new ConnectState();
		assertTrue(state.connectionIon());
		state.listFiles(FilePathConst.FTP_FILE_PATH);
		state.closeConnectION();
		Set<String> found = new HashSet<String>();
		// listFiles fills the static FileUtils.resouceData. Each entry is reduced to folder/name
		// plus type so it can be compared, as a set, with the shipped media.
		for (ActionFile file : FileUtils.resouceData) {
			found.add(file.getFolderName() + "/" + file.getFileName() + " " + file.getFileType());
		}
		Set<String> shipped = new HashSet<String>();
		for (File folder : CameraStandIn.MEDIA.listFiles()) {
			for (File file : folder.listFiles()) {
				shipped.add(folder.getName() + "/" + file.getName() + " "
						+ (file.getName().endsWith(".MP4") ? "video" : "image"));
			}
		}
		assertEquals(shipped, found);
	}

	@Test
	public void versionProbeAnswersOnlyWhileTheCameraIsUp() throws Exception {
		assertTrue(FileUtils.getVersion() > 0);
		camera.stop();
		assertEquals(-1, FileUtils.getVersion());
	}

	@Test
	public void ftpDownloadOfAFolderBringsEachSubfolderWithItsOwnFiles() throws Exception {
		File local = Files.createTempDirectory("download").toFile();
		FTP ftp = new FTP(ConnectState.hostName, ConnectState.userName, ConnectState.password);
		ftp.openConnect();
		assertTrue(ftp.download("/tmp/ftp/SDdisk", "DCIM", local.getPath()).isSucceed());
		ftp.closeConnect();
		for (File folder : CameraStandIn.MEDIA.listFiles()) {
			for (File file : folder.listFiles()) {
				assertTrue(Arrays.equals(Files.readAllBytes(file.toPath()),
						Files.readAllBytes(new File(local, "DCIM/" + folder.getName() + "/" + file.getName()).toPath())));
			}
			assertEquals(folder.list().length, new File(local, "DCIM/" + folder.getName()).list().length);
		}
	}

	@Test
	public void ftpListingGoesOnWhenTheThumbnailFolderCannotBeMade() throws Exception {
		File action = new File(Album.BITMAP_PATH).getParentFile(); // the phone's storage for the app, made unwritable
		File aside = new File(action.getPath() + ".aside");
		action.getParentFile().mkdirs();
		boolean had = action.renameTo(aside);
		// An empty file where the directory was stops any folder from being created beneath it.
		// Renaming first keeps the real contents for the finally block to restore.
		Files.write(action.toPath(), new byte[0]);
		try {
			final ConnectState state = new ConnectState();
			assertTrue(state.connectionIon());
			// The listing runs on its own thread so that a hang shows up as a failed isAlive check
			// after 10 seconds, not as a stuck test run.
			Thread listing = new Thread() {
				public void run() {
					try {
						state.listFiles(FilePathConst.FTP_FILE_PATH);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			listing.start();
			listing.join(10000);
			assertFalse(listing.isAlive());
			state.closeConnectION();
			assertEquals(4, FileUtils.resouceData.size()); // the camera's four files
		} finally {
			action.delete();
			if (had) {
				aside.renameTo(action);
			}
		}
	}
}
