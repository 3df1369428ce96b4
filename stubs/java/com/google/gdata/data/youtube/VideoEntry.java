/* Stand-in for the GData Java client's VideoEntry (outside code that can't be had here): a YouTube video to
 * insert, carrying its media. */
package com.google.gdata.data.youtube;

import com.google.gdata.data.media.MediaFileSource;

public class VideoEntry {

	private MediaFileSource mediaSource;

	public void setMediaSource(MediaFileSource mediaSource) {
		this.mediaSource = mediaSource;
	}

	public MediaFileSource getMediaSource() {
		return mediaSource;
	}
}
