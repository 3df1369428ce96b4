/* Stand-in for the Facebook Android SDK 3.x Request, as patched by the app's maker with getFinishSize()
 * (outside code that can't be had here): there is no Facebook upload service, so a photo upload reads the
 * file through, counting the bytes read as uploaded (getFinishSize()), and then calls the callback on the
 * main thread. Nothing is read when the session is not open. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final File file;
	private final Callback callback;
	private volatile long finishSize = 0;

	private Request(Session session, File file, Callback callback) {
		this.session = session;
		this.file = file;
		this.callback = callback;
	}

	public static Request newUploadPhotoRequest(Session session, File file, Callback callback)
			throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		return new Request(session, file, callback);
	}

	public void executeAsync() {
		new Thread(new Runnable() {
			public void run() {
				upload();
			}
		}).start();
	}

	/** Bytes of the file uploaded so far. */
	public long getFinishSize() {
		return finishSize;
	}

	private void upload() {
		if (session != null && session.isOpened()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				byte[] buffer = new byte[64 * 1024];
				int n;
				while ((n = in.read(buffer)) > 0) {
					finishSize += n;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		if (callback != null) {
			final Response response = new Response();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.onCompleted(response);
				}
			});
		}
	}
}
