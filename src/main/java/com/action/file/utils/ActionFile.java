/*
 * Holds the metadata and selection state of one media file for the file lists. Most members are
 * plain accessors. The exceptions are getFileType, which derives the type from the file name on
 * first use and caches it; getVideoType, which classifies resolution by pixel count; and
 * compareTo, which orders entries by creation date, oldest first.
 */
package com.action.file.utils;

public class ActionFile implements Comparable<ActionFile> {
	private String fileName;
	private long createDate;
	private long size;
	private int width;
	private int height;
	private String timeLength;
	private String fileType;
	private String videoType;
	private int thumbnailinited;
	private boolean filesynchtolocal;
	private boolean filevalid;
	private boolean checked;
	private boolean downStatus;
	private boolean storage;
	private boolean checkSync;
	private String folderName;
	private boolean isDowning;
	Object lock = new Object();
	private int position;
	/**
	 * Kept as an Integer, so it can be null when no rotation has been set.
	 */
	private Integer degree;

	public boolean isDowning() {
		return isDowning;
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

	public int getThumbnailinited() {
		return thumbnailinited;
	}

	public void setThumbnailinited(int thumbnailinited) {
		this.thumbnailinited = thumbnailinited;
	}

	public String getFileType() {
		// The MIME category is looked up from fileName only while no type is stored, so a value
		// set through setFileType takes precedence. fileName should be set before the first call.
		if (fileType == null) {
			fileType = FileUtils.getMIMEType(fileName);
		}
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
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

	/**
	 * An int overload of setSize; the value is widened into the long field.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long date) {
		this.createDate = date;
	}

	public boolean isFilesynchtolocal() {
		return filesynchtolocal;
	}

	public void setfilesynchtolocal(boolean synch) {
		this.filesynchtolocal = synch;
	}

	public long getSize() {
		return this.size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isFilevalid() {
		return filevalid;
	}

	public void setFilevalid(boolean filevalid) {
		this.filevalid = filevalid;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setFilesynchtolocal(boolean filesynchtolocal) {
		this.filesynchtolocal = filesynchtolocal;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		// Only the date and the name appear in the text.
		return "Cat{" + "date=" + createDate + ", name='" + fileName + '\''
				+ '}';
	}

	@Override
	public int compareTo(ActionFile another) {
		// Long.compare avoids the overflow that subtracting two long dates and casting the result
		// to int could cause; equal dates compare as 0.
		return Long.compare(getCreateDate(), another.getCreateDate());
	}

	public String getVideoType() {
		// The class is recomputed from width times height on every call and overwrites the stored
		// field, so it always follows the current size: 1920 by 1080 gives 2073600, which is FHD,
		// while 640 by 480 gives 307200, which falls to common.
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

	public ActionFile() {
		super();
	}

	public boolean isDownStatus() {
		return downStatus;
	}

	public void setDownStatus(boolean downStatus) {
		this.downStatus = downStatus;
	}

	public boolean isStorage() {
		return storage;
	}

	public void setStorage(boolean storage) {
		this.storage = storage;
	}

	public boolean isCheckSync() {
		return checkSync;
	}

	public void setCheckSync(boolean checkSync) {
		this.checkSync = checkSync;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Integer getDegree() {
		return degree;
	}

	public void setDegree(Integer degree) {
		this.degree = degree;
	}

}
