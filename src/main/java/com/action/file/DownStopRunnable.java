/*
 * Runnable with an empty run method, so running it has no effect.
 */
package com.action.file;

public class DownStopRunnable implements Runnable {

	@Override
	public void run() {
	}
}
