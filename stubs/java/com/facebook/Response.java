/* Stand-in for the Facebook Android SDK 3.x Response (outside code that can't be had here): handed to
 * Request.Callback when an upload has ended; the app reads nothing from it. */
package com.facebook;

public class Response {

	Response() {
	}
}
