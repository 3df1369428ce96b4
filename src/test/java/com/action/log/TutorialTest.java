/*
 * Drives the Tutorial activity under Robolectric. Each press of next steps the ViewFlipper through
 * its seven pages. One press past the last page starts WiFiSettingActivity and finishes the
 * tutorial.
 */
package com.action.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.action.file.R;
import com.action.wifi.WiFiSettingActivity;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	@Test
	public void nextGoesThroughTheSevenPagesThenToTheWifiSetup() {
		Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
		ViewFlipper pages = (ViewFlipper) tutorial.findViewById(R.id.guidePages);
		assertEquals(7, pages.getChildCount());
		// Six presses move from page 0 to page 6, and the displayed index must equal the press
		// count after each one.
		for (int page = 1; page < 7; page++) {
			tutorial.findViewById(R.id.ivNextButton).performClick();
			assertEquals(page, pages.getDisplayedChild());
		}
		// No activity may have started yet, so the WiFi screen can only come from the final press.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		tutorial.findViewById(R.id.ivNextButton).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WiFiSettingActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(tutorial.isFinishing());
	}
}
