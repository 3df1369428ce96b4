/* Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper (outside code that can't be had here):
 * ties an activity's Session.StatusCallback to the active session (made here when there is none yet),
 * so the activity hears when the user logs in or out. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session session;
		synchronized (Session.class) {
			session = Session.getActiveSession();
			if (session == null) {
				session = new Session();
				Session.setActiveSession(session);
			}
		}
		if (callback != null) {
			session.addCallback(callback);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		// the session is kept by the process, not by the activity: nothing to save
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the stand-in logs in inside SettingFacebookLoginButton, no log-in activity reports back
	}
}
