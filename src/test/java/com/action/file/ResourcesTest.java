package com.action.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged resources answer to R.java's numeric ids (public.xml pins them). */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void resourcesResolveThroughRJavaIds() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("com.action.file:layout/main", app.getResources().getResourceName(R.layout.main));
		View main = LayoutInflater.from(app).inflate(R.layout.main, null);
		assertNotNull(main);
		assertEquals("Not compatible with this model", app.getString(R.string.chapFailure));
	}
}
