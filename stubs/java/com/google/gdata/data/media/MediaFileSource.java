/* Stand-in for the GData Java client's MediaFileSource (outside code that can't be had here): the media of an
 * entry to upload, read from a file. */
package com.google.gdata.data.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MediaFileSource {

	private final File file;
	private final String contentType;

	public MediaFileSource(File file, String contentType) {
		this.file = file;
		// The content type is stored but cannot be read here, unlike the GData media source, which
		// returns it from getContentType().
		this.contentType = contentType;
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}
}
