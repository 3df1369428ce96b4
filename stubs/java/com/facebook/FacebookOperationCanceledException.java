/* Stand-in for the Facebook Android SDK 3.x FacebookOperationCanceledException (outside code that can't be
 * had here): reported to the session callbacks when the user cancels the log-in. */
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
