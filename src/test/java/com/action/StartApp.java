/*
 * Runs the app under Robolectric for a set time and records each distinct screen it shows. A
 * camera server is started at ConnectState.hostName and the launcher activity is built. A loop
 * then advances the main looper in 100 ms steps and switches to any newly started activity.
 * Whenever the activity class or its visible texts change, it prints a line and saves a PNG of the
 * showing dialog or window.
 */
package com.action;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.action.camera.CameraStandIn;
import com.action.ftp.ConnectState;

/**
 * Starts the app the way the host would (README: the start command; excluded from the normal test run):
 * launches the manifest's launcher activity, lets the main looper run, follows each activity that is started,
 * and prints each screen (activity name and visible texts), saving a PNG of it under target/screens/.
 * The camera stand-in serves a scratch copy of its media at ConnectState.hostName meanwhile.
 * -Dstart.seconds sets how long it runs (default 30).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private int shot;

	@Test
	public void start() throws Exception {
		CameraStandIn camera = new CameraStandIn();
		camera.start(ConnectState.hostName, CameraStandIn.copyMedia());
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> current = open(launch);
		String last = "";
		// The run length comes from the start.seconds system property in seconds, 30 when unset;
		// e.g. -Dstart.seconds=5 ends the loop 5000 ms after this line.
		long end = System.currentTimeMillis() + Long.getLong("start.seconds", 30) * 1000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				// The old activity is paused and stopped but not destroyed, and only the newest
				// one is inspected from here on.
				current.pause().stop();
				current = open(next);
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A dialog that is showing covers the activity, so its window is the one read and
			// drawn.
			View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
					: current.get().getWindow().getDecorView();
			String now = current.get().getClass().getName() + " " + texts(screen, new ArrayList<String>());
			// Comparing with the last line keeps a screen that stays the same from being printed
			// and saved on every 100 ms pass.
			if (!now.equals(last)) {
				System.out.println("SCREEN " + now);
				save(screen, current.get().getClass().getSimpleName());
				last = now;
			}
			Thread.sleep(100);
		}
		camera.stop();
	}

	private ActivityController<? extends Activity> open(Intent intent) throws Exception {
		// The class is loaded from the intent's component name; asSubclass throws if it is not an
		// Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static List<String> texts(View view, List<String> out) {
		// A hidden view cuts off its whole subtree, so texts of gone or invisible children are
		// left out.
		if (!view.isShown()) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	private void save(View view, String name) throws Exception {
		// A view not yet laid out has zero size, and createBitmap rejects a zero width or height,
		// so nothing is saved.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The counter prefix keeps files in capture order and keeps repeat visits to one activity
		// from overwriting each other, e.g. 03-Name.png.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  saved " + file);
	}
}
