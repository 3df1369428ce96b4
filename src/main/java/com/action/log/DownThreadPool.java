/*
 * Two single-thread executors, so download tasks and share tasks each run one at a time.
 */
package com.action.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownThreadPool {
	
	public static ExecutorService pool = Executors.newSingleThreadExecutor();
	
	public static ExecutorService sharePool = Executors.newSingleThreadExecutor();

}
