package com.action.file.utils;

/**
 * One thumbnail to fetch: the row to refresh when it is ready (position1),
 * the index of its file in the data list (position2) and the key of the
 * bitmap in the cache (fileURL).
 */
public class DownInfo {
	private int position1;
	private int position2;
	private String fileURL;

	public DownInfo() {
		super();
	}

	public int getPosition1() {
		return position1;
	}

	public void setPosition1(int position1) {
		this.position1 = position1;
	}

	public int getPosition2() {
		return position2;
	}

	public void setPosition2(int position2) {
		this.position2 = position2;
	}

	public String getFileURL() {
		return fileURL;
	}

	public void setFileURL(String fileURL) {
		this.fileURL = fileURL;
	}
}
