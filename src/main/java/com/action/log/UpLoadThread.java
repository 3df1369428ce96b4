/*
 * Uploads an album photo to Facebook with the active session and reports progress into its
 * UpLoadInfo. After executeAsync starts the request, the thread polls getFinishSize and turns any
 * growth into a percentage. The request callback marks the job FINISHED. Example: a size of
 * 2,000,000 bytes with 500,000 finished gives 25.
 */
package com.action.log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.io.File;

public class UpLoadThread extends Thread {
 	

	int index;
	private int progress;
	private UpLoadInfo info;

	
	
	public UpLoadThread(int index,UpLoadInfo info) {
		this.index = index;
		this.info = info;
	}



	public void run() {
		try {
			File file = new File("/mnt/sdcard/Action/Album/" + info.getFileName());
			
			Session session = Dashboard.facebookSession;
			Request request = Request.newUploadPhotoRequest(Session
					.getActiveSession(), file,
					new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							info.setState(UpLoadInfo.FINISHED);
						}
					});
			request.executeAsync();
			long loadSize = 0l;
			// 轮询上传进度，直到上传完成 (or the request ends short: its callback marks the job FINISHED)
			while (loadSize < info.getSize() && info.getState() != UpLoadInfo.FINISHED) {
				long finishSize = request.getFinishSize();
				if(finishSize > loadSize) {
					loadSize = finishSize;
					// Multiplied before dividing, in long math; a size of 0 never reaches here,
					// because the loop condition fails at once.
					progress = (int) (100 * loadSize / info.getSize());
					info.setProgress(progress);
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

}
