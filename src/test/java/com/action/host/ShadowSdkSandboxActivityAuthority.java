package com.action.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap of Robolectric under SDK 35 (Android itself has none): ActivityGroup's LocalActivityManager
 * asks whether an Intent is an SDK-sandbox activity, and Robolectric fails inside that check.
 * No intent of this app is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, so LocalActivityManager starts every hosted screen as a plain activity.
		return false;
	}
}
