/* Stand-in for the GData Java client's YouTubeService (outside code that can't be had here): the app only
 * constructs it with its client id and developer key and then calls nothing on it. */
package com.google.gdata.client.youtube;

public class YouTubeService {

	private final String applicationName;
	private final String developerKey;

	public YouTubeService(String applicationName, String developerKey) {
		this.applicationName = applicationName;
		this.developerKey = developerKey;
	}
}
