/* Stand-in for the Facebook Android SDK 3.x Session (outside code that can't be had here):
 * there is no Facebook sign-in service, so a session is a plain local state. It is not open until the
 * user logs in with SettingFacebookLoginButton; every state change is reported to the callbacks the app
 * registered through UiLifecycleHelper. The active session lives as long as the process. */
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {

	/** Request code of the SDK's log-in activity (this stand-in logs in without one). */
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private volatile SessionState state = SessionState.CREATED;
	private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	/** The user has logged in. */
	public void open() {
		changeState(SessionState.OPENED, null);
	}

	/** The log-in was cancelled or refused. */
	public void loginFailed(Exception exception) {
		changeState(SessionState.CLOSED_LOGIN_FAILED, exception);
	}

	/** The user has logged out. */
	public void close() {
		changeState(SessionState.CLOSED, null);
	}

	private void changeState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : callbacks) {
			callback.call(this, newState, exception);
		}
	}
}
