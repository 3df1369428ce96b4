/*
 * Holds five shared single-thread executors. Tasks sent to one pool run one at a time in
 * submission order, while tasks on different pools can run in parallel.
 */
package com.action.file.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownThreadPool {
	public static ExecutorService pool = Executors.newSingleThreadExecutor();
	public static ExecutorService gridPool = Executors
			.newSingleThreadExecutor();
	public static ExecutorService galleryPool = Executors
			.newSingleThreadExecutor();
	public static ExecutorService albumGalleryPool = Executors
			.newSingleThreadExecutor();
	public static ExecutorService pool1 = Executors.newSingleThreadExecutor();
}
