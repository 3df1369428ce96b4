/*
 * Mutable record pairing an image path with the list position of its view and its ActionFile;
 * AlbumGridBitmapCache takes one in its constructor, and the fields are public as well as wrapped
 * by accessors.
 */
package com.action.album;

public class DownLocalImage {

	public String path;

	public int viewPosition;
	
	public com.action.file.utils.ActionFile actionFile;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getViewPosition() {
		return viewPosition;
	}

	public void setViewPosition(int viewPosition) {
		this.viewPosition = viewPosition;
	}

	public com.action.file.utils.ActionFile getActionFile() {
		return actionFile;
	}

	public void setActionFile(com.action.file.utils.ActionFile actionFile) {
		this.actionFile = actionFile;
	}

}
