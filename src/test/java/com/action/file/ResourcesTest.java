/*
 * Inflates a packaged layout and checks that the numeric R ids find its view, map back to the
 * expected resource name, and give a string id its English text.
 */
package com.action.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged resources answer to R.java's numeric ids (public.xml pins them). */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void layoutsInflateAndTheirViewsAreFoundByRJavaIds() {
		Application app = RuntimeEnvironment.getApplication();
		View dialog = LayoutInflater.from(app).inflate(R.layout.loading_dialog, null);
		assertTrue(dialog.findViewById(R.id.tipTextView) instanceof TextView);
		// getResourceName turns the numeric id back into package:type/name form.
		assertEquals("com.action.file:id/tipTextView", app.getResources().getResourceName(R.id.tipTextView));
		assertEquals("Not compatible with this model", app.getString(R.string.chapFailure));
	}
}
