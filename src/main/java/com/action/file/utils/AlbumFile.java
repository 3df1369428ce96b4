/*
 * Plain holder for a local file's name, folder, size, pixel size and selection flags, filled
 * through setters. Two values are derived rather than set: the MIME type, from the file name on
 * first request, and a quality label, from the pixel count.
 */
package com.action.file.utils;

/**
 * One file of a local album (a photo or video kept on the phone), the
 * counterpart of ActionFile for files on the camera.
 */
public class AlbumFile {
	private String fileName;
	private String folderName;
	private long createDate;
	private long size;
	private int width;
	private int height;
	private String fileType;
	private String videoType;
	private boolean checked;
	private boolean isDowning;

	public AlbumFile() {
		super();
	}

	public void setDowning(boolean isDowning) {
		this.isDowning = isDowning;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		// Computed once through FileUtils.getMIMEType and then kept; a value given by setFileType
		// wins.
		if (fileType == null) {
			fileType = FileUtils.getMIMEType(fileName);
		}
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setCreateDate(long date) {
		this.createDate = date;
	}

	public long getSize() {
		return this.size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getVideoType() {
		// Recomputed on each call from width times height. Only the listed pixel counts give HD or
		// FHD; any other product, including 0 while the size is unset, gives common.
		switch (width * height) {
		case 661504:
		case 299520:
		case 921600:
		case 691200:
			videoType = "HD";
			break;
		case 1228800:
		case 2073600:
			videoType = "FHD";
			break;
		default:
			videoType = "common";

		}
		return videoType;
	}
}
