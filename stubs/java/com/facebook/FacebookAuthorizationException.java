/* Stand-in for the Facebook Android SDK 3.x FacebookAuthorizationException (outside code that can't be had
 * here): reported to the session callbacks when a log-in is refused. */
package com.facebook;

public class FacebookAuthorizationException extends RuntimeException {

	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
