/*
 * Plain data holder for one list entry, with progress state and its own lock.
 */
package com.action.utils;

import java.util.Date;

public class ListInfo {
	public long id;
	public String title;
	public Date dateTaken;
	public long fileSize;
	public int fileType;
	public int type;
	public int process;
	
	public boolean running = false;
	public boolean stop = false;
	/**
	 * Each instance creates its own monitor object, so locking one entry does not block another.
	 */
	public Object lock = new Object();
	public String fileSizeStr;
	public String fileSizeB;
	public int state;
	public int index;
	public String finishSize;
}
