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
 * their own ContextImpl, whose WifiManager and AccountManager would keep their state apart from the ones the
 * tests drive. A phone has one WiFi and one account store, so every context is handed the application's managers.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowPhoneContext extends ShadowContextImpl {

	@RealObject
	private Context realContext;

	@Implementation
	@Override
	protected Object getSystemService(String name) {
		Application app = RuntimeEnvironment.getApplication();
		// Only WiFi and accounts are shared; every other service stays per context.
		boolean phoneWide = Context.WIFI_SERVICE.equals(name) || Context.ACCOUNT_SERVICE.equals(name);
		// The application's own base context is not redirected, since that would loop back into
		// this method. app is null before the application exists.
		if (phoneWide && app != null && app.getBaseContext() != realContext) {
			return app.getBaseContext().getSystemService(name);
		}
		return super.getSystemService(name);
	}
}
