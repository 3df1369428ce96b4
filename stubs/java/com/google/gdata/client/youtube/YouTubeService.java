/* Stand-in for the GData Java client's YouTubeService (outside code that can't be had here). There is no
 * YouTube upload service: insert reads the entry's media through, as an upload would send it, and returns
 * the entry; reading a missing or unreadable file fails the insert with an IOException. */
package com.google.gdata.client.youtube;

import com.google.gdata.data.youtube.VideoEntry;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class YouTubeService {

	private final String applicationName;
	private final String developerKey;

	public YouTubeService(String applicationName, String developerKey) {
		this.applicationName = applicationName;
		this.developerKey = developerKey;
	}

	public VideoEntry insert(URL feedUrl, VideoEntry entry) throws IOException {
		InputStream in = entry.getMediaSource().getInputStream();
		try {
			byte[] buffer = new byte[64 * 1024];
			while (in.read(buffer) > 0) {
				// sent
			}
		} finally {
			in.close();
		}
		return entry;
	}
}
