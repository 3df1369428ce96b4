/*
 * Sets the shared download flag, then starts CopyFile2Album on a new thread for the first
 * registered context of the list or grid view.
 */
package com.action.file;

import android.os.AsyncTask;

import com.action.file.utils.FileUtils;

public class DownloadFileTask extends AsyncTask<String, Void, Void> {

	@Override
	protected void onPreExecute() {
		FileUtils.ion_down = true;
	}

	@Override
	protected Void doInBackground(String... params) {
		// Any other tag_activity value starts nothing; params[0] is passed through unchanged.
		if (FileUtils.tag_activity.equals("listView")) {
			new Thread(new CopyFile2Album(FileUtils.viewContextList.get(0), params[0])).start();
		} else if (FileUtils.tag_activity.equals("gridView")) {
			new Thread(new CopyFile2Album(FileUtils.contextList.get(0), params[0])).start();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	}
}
