/*
 * Entry of the download list Dashboard.listdatas: index, id, running flag, progress value, title
 * and a lock object.
 */
package com.action.log;

public class ShareInfo {
	
	int index;
	
	long id;
	
	boolean running = false;
	
	int process; //进度值
	
	Object lock = new Object();

	String title; //ListView数据项的title

	@Override
	public String toString() {
		return "ListInfo [index=" + index + ", id=" + id + ", running=" + running +"," + " title="
				+ title + ", process=" + process + "]";
	}
	
	
}
