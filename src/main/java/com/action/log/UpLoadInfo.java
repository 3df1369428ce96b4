package com.action.log;

/**
 * 一个上传任务 (one upload job): the album file ("album/name"), its size, where it goes (1 Facebook, 2 YouTube),
 * the progress so far and its state.
 */
public class UpLoadInfo {

	// 状态: UpLoadThread marks a finished upload with 0
	public static final int FINISHED = 0;
	/**
	 * These values index ActionTabActivity.STATES, so they must keep matching its order.
	 */
	public static final int WAITING = 1;
	public static final int UPLOADING = 2;
	public static final int FAILED = 3;

	private String fileName;
	private long size;
	private int type;
	private int progress = 0;
	/**
	 * Volatile because the upload thread writes it while the list adapter reads it on the main
	 * thread.
	 */
	private volatile int state = WAITING;

	public UpLoadInfo(String fileName, long size, int type) {
		this.fileName = fileName;
		this.size = size;
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public long getSize() {
		return size;
	}

	public int getType() {
		return type;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
