/* Stand-in for the Facebook Android SDK 3.x SessionState (outside code that can't be had here):
 * the states a stand-in Session goes through, passed to Session.StatusCallback. */
package com.facebook;

public enum SessionState {
	CREATED,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
