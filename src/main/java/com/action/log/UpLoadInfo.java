package com.action.log;

/**
 * 一个上传任务 (one upload job): the file, its size, the progress so far and its state.
 */
public class UpLoadInfo {

	private String fileName;
	private long size;
	private int progress = 0;
	private int state;

	public UpLoadInfo(String fileName, long size) {
		this.fileName = fileName;
		this.size = size;
	}

	public String getFileName() {
		return fileName;
	}

	public long getSize() {
		return size;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setState(int state) {
		this.state = state;
	}
}
