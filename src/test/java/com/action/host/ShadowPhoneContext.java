package com.action.host;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host gap of Robolectric (a phone has none): the screens the main menu hosts through LocalActivityManager get
 * their own ContextImpl, whose WifiManager would keep WiFi state apart from the one {@link Phone} drives.
 * A phone has one WiFi, so every context is handed the application's WifiManager.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowPhoneContext extends ShadowContextImpl {

	@RealObject
	private Context realContext;

	@Implementation
	@Override
	protected Object getSystemService(String name) {
		Application app = RuntimeEnvironment.getApplication();
		if (Context.WIFI_SERVICE.equals(name) && app != null && app.getBaseContext() != realContext) {
			return app.getBaseContext().getSystemService(name);
		}
		return super.getSystemService(name);
	}
}
