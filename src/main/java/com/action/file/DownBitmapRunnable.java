/*
 * Fills an in-memory thumbnail cache for a file list: for each entry in FileUtils.listViewDownData
 * that has no cached bitmap, it decodes the local copy under Album.BITMAP_PATH or, if none exists,
 * first fetches the file over HTTP from ConnectState.hostName. For videos, a frame is drawn
 * through the inherited openFile/drawFrame5 calls. Each bitmap is downsampled, rotated,
 * center-cropped to MyApplication.list_width by list_height and given the play overlay for videos.
 * It is then stored in FileUtils.bitmaps and the list or grid adapter is asked to redraw that row.
 * The static flag FileUtils.listViewThreadRun stays true while a pass runs, and message 23 goes to
 * the first Dashboard popHandler when a pass ends normally or WiFi is off.
 */
package com.action.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import com.action.album.Album;
import com.action.file.utils.ActionFile;
import com.action.file.utils.DownInfo;
import com.action.file.utils.FilePathConst;
import com.action.file.utils.FileUIConst;
import com.action.file.utils.FileUtils;
import com.action.file.utils.MyBitmap;
import com.action.ftp.ConnectState;
import com.action.log.Dashboard;
import com.action.log.MyApplication;
import com.action.wifi.config.WiFiConst;
import com.action.wifi.config.WifiUtil;
import com.iontheaction.ion.ion.FFMPEGUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Extends FFMPEGUtils only to reach openFile and drawFrame5, which downFile uses to render a video
 * frame.
 */
public class DownBitmapRunnable extends FFMPEGUtils implements Runnable {
	Context context;
	/**
	 * Counts loads started by this instance in the not-busy branch; once it passes 15 (on the 16th
	 * load) the work moves to a fresh instance on a new thread whose count starts at 0.
	 */
	int recursionCount = 0;

	public DownBitmapRunnable(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// Without active WiFi nothing is loaded: the run flag is cleared and the dashboard is
		// notified at once.
		if (WifiUtil.isWiFiActive(context)) {
			WifiUtil wifiUtil = new WifiUtil(context);
			// Set before the pass; download clears it on each exit except the handoff, where the
			// new thread's run sets it again.
			FileUtils.listViewThreadRun = true;
			download();
		} else {
			System.out.println("网络不可用============");
			FileUtils.listViewThreadRun = false;
			if (Dashboard.contextList.size() > 0) {
				Dashboard.contextList.get(0).popHandler
						.sendEmptyMessage(23);
			}
		}
	}

	@SuppressWarnings("static-access")
	private void download() {
		DownInfo info;

		// Entries are visited by index each time, so the list may change between passes; while
		// either connection flag is not 1, entries are skipped without loading.
		for (int i = 0; i < FileUtils.listViewDownData.size(); i++) {
			if (WiFiConst.isConnectionWifi == 1
					&& WiFiConst.isConnectionAction == 1) {
				info = FileUtils.listViewDownData.get(i);
				// When the list is busy only the current entry is loaded, then the whole pass
				// stops and no message 23 is sent.
				if (FileUtils.listViewBusy) {
					if (FileUtils.bitmaps.get(info.getFileURL()) == null) {
						start(info);
					}

					FileUtils.listViewThreadRun = false;

					return;
				} else {
					// Presence in the cache is tested with the entry's file URL, while start
					// stores under folder/file.
					if (FileUtils.bitmaps.get(info.getFileURL()) == null) {
						start(info);
						recursionCount++;

						if (recursionCount > 15) {
							new Thread(new DownBitmapRunnable(context)).start();
							return;
						}
					} else {
						// An entry that is already cached costs a 200 ms pause before the next
						// index.
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// Reached only after all entries are visited; the handoff and busy paths return before
		// this.
		FileUtils.listViewThreadRun = false;
		if (Dashboard.contextList.size() > 0) {
			Dashboard.contextList.get(0).popHandler
					.sendEmptyMessage(23);
		}

	}

	@SuppressWarnings("static-access")
	private void start(final DownInfo info) {
		try {
			ActionFile userData = FileUtils.filterList.get(info
					.getPosition2());
			String folderName = userData.getFolderName();
			String fileName = userData.getFileName();
			String type = userData.getFileType();
			String filePath = Album.BITMAP_PATH
					+ "/" + folderName + "/" + fileName;
			Bitmap bitmap = null;
			File bitmapFile = new File(filePath);
			// A local copy is decoded with the rotation read from the file; a fresh download uses
			// the degree downFile stored on userData, which is 0 for videos.
			if (bitmapFile.exists()) {
				int degree = FileUtils.readPictureDegree(filePath);
				bitmap = fetchBitmap(degree, filePath, userData);
			} else {
				boolean isSuccess = downFile(userData);
				if (isSuccess) {
                    int degree = userData.getDegree();
                    bitmap = fetchBitmap(degree, filePath, userData);
                }
            }

			if (bitmap != null) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// Bitmaps smaller than the list cell in either dimension are cached uncropped.
				if (width >= MyApplication.list_width
						&& height >= MyApplication.list_height) {
					// Landscape: scale to cell height, then crop the middle; e.g. cell 200x150 and
					// bitmap 800x400 gives 300x150 (150*800/400) and a crop from x=(300-200)/2=50.
					if (width > height) {
						bitmap = ThumbnailUtils.extractThumbnail(bitmap,
								MyApplication.list_height
										* width / height,
								MyApplication.list_height,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						width = bitmap.getWidth();
						height = bitmap.getHeight();
						bitmap = Bitmap.createBitmap(
								bitmap,
								(width - MyApplication.list_width) / 2, 0,
								MyApplication.list_width,
								MyApplication.list_height);
					} else {
						// Portrait: scale to cell width with proportional height, then crop the
						// vertical middle; OPTIONS_RECYCLE_INPUT recycles the uncropped input.
						bitmap = ThumbnailUtils.extractThumbnail(bitmap,
								MyApplication.list_width,
								MyApplication.list_width
										* height / width,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						width = bitmap.getWidth();
						height = bitmap.getHeight();
						bitmap = Bitmap.createBitmap(
								bitmap,
								0,
								(height - MyApplication.list_height) / 2,
								MyApplication.list_width,
								MyApplication.list_height);
					}
				}

				if (type.equals("video")) {
					bitmap = MyBitmap.photoSuperposition(bitmap,
							MyApplication.videoPlayBitmap);
				}

				// Cached under folder/file, the same path pieces used for the local file.
				FileUtils.bitmaps.put(folderName + "/"
						+ fileName, bitmap);
				// fileTag picks which screen to refresh; the update is posted to that screen's
				// handler, and a null adapter skips the refresh.
				if (FileUIConst.fileTag.equals("list")) {
					FileUtils.viewContextList.get(0).hand
							.post(new Runnable() {
								public void run() {
									if (FileUtils.viewContextList.get(0).listViewAdapter != null) { // a new screen not listed yet
										FileUtils.viewContextList.get(0).listViewAdapter
												.updateView(info.getPosition1());
									}
								}
							});
				} else if (FileUIConst.fileTag.equals("grid")) {
					FileUtils.contextList.get(0).hand
							.post(new Runnable() {
								public void run() {
									if (FileUtils.contextList.get(0).listViewAdapter != null) { // a new screen not listed yet
										FileUtils.contextList.get(0).listViewAdapter
												.updateView(info.getPosition1());
									}
								}
							});
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads urlPath into Album.BITMAP_PATH/dirname/fileName in 1 KB chunks with a 5 s connect
	 * timeout; creating the file fails, returning false, if its folder is missing.
	 */
	public static boolean writeImageToMobile(String urlPath, String dirname,
			String fileName) {
		File file = null;
		file = new File(Album.BITMAP_PATH + "/" + dirname + "/"
				+ fileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		HttpURLConnection conn = null;
		InputStream inputStream = null;
		FileOutputStream fops = null;

		try {
			URL url = new URL(urlPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			inputStream = conn.getInputStream();
			fops = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				fops.write(buffer, 0, len);
			}
		} catch (Exception e) {
			// Any failure during the transfer removes the partial file so a later pass does not
			// mistake it for a finished download.
			file.delete();
			return false;
		} finally {
			if (fops != null) {
				try {
					fops.flush();
					fops.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return true;
	}

	/**
	 * Streams the GET response into file through readInputStream; the returned array is whatever
	 * that method returns, and any exception here yields null.
	 */
	public static byte[] getImageFromNetByUrl(String strUrl, File file) {
		byte[] resource = null;
		InputStream inputStream = null;
		HttpURLConnection conn = null;

		try {
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			inputStream = conn.getInputStream();
			resource = readInputStream(inputStream, file);

		} catch (Exception e) {
			return resource;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return resource;
	}

	/**
	 * Copies the stream into file in 1 KB chunks; resource is never assigned, so every path
	 * returns null, and errors from close are thrown to the caller.
	 */
	public static byte[] readInputStream(InputStream inputStream, File file)
			throws Exception {
		FileOutputStream out = null;
		byte[] resource = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
		} catch (Exception e) {
			if (out != null) {
				out.close();
			}
			return resource;
		} finally {
			if (out != null) {
				out.close();
			}
		}

		return resource;
	}

	/**
	 * Fetches the remote file and records its width, height, degree and state flags on userData;
	 * returns false, with the flags set to invalid and INIT_FALSE, when the video cannot be
	 * opened, the download fails or an exception is thrown.
	 */
	private boolean downFile(ActionFile userData) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection conn = null;
		String folderName = userData.getFolderName();
		String fileName = userData.getFileName();
		String type = userData.getFileType();
		String remoteFilePath = FilePathConst.FTP_FILE_PATH
				+ "/" + folderName + "/" + fileName;
		String filePath = Album.BITMAP_PATH
				+ "/" + folderName + "/" + fileName;
		File file = new File(filePath);
		boolean isDown = true;

		try {
			if (type.equals("video")) {
				int[] videoInfo = openFile("http://" + ConnectState.hostName
						+ remoteFilePath);
				// The code treats videoInfo[0]==1 as opened, uses [2] and [3] as frame width and
				// height, and passes [1] to FileUtils.getLength for the time length.
				if (videoInfo[0] == 1) {
					try {
						Bitmap bitmap = Bitmap.createBitmap(videoInfo[2],
								videoInfo[3], Bitmap.Config.ARGB_8888);
						drawFrame5(bitmap);

						saveMyBitmap(file, bitmap);
					} catch (OutOfMemoryError e) {
						// Out of memory: every cached bitmap is recycled and the cache emptied,
						// then the frame is drawn once more; a second OutOfMemoryError is not
						// caught by the Exception handler below.
						Iterator<String> it = FileUtils.bitmaps
								.keySet().iterator();
						while (it.hasNext()) {
							String key = it.next();
							Bitmap bm = FileUtils.bitmaps.get(key);
							if (bm != null && !bm.isRecycled()) {
								bm.recycle();
							}
						}

						FileUtils.bitmaps.clear();
						Bitmap bitmap = Bitmap.createBitmap(videoInfo[2],
								videoInfo[3], Bitmap.Config.ARGB_8888);
						drawFrame5(bitmap);
						saveMyBitmap(file, bitmap);
					}
					userData.setWidth(videoInfo[2]);
					userData.setHeight(videoInfo[3]);
					userData.setThumbnailinited(FileUtils.INIT_SUCCESS);
					userData.setTimeLength(FileUtils
							.getLength(videoInfo[1]));
					// Video frames are saved upright, so 0 is stored and start skips rotation for
					// them.
					userData.setDegree(0);
					userData.setDowning(true);
					userData.setFilevalid(true);
				} else {
					userData.setFilevalid(false);
					userData.setDowning(false);
					userData.setThumbnailinited(FileUtils.INIT_FALSE);
					isDown = false;
				}
			} else {
				boolean isSuccess = DownBitmapRunnable.writeImageToMobile(
						"http://" + ConnectState.hostName
								+ remoteFilePath, folderName, fileName);
				if (isSuccess) {
					input = new FileInputStream(file);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Bounds-only decode: reads the image size from the saved file without
					// allocating pixels.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(input, null, opts);
					int picture_width = opts.outWidth;
					int picture_height = opts.outHeight;

					userData.setWidth(picture_width);
					userData.setHeight(picture_height);
					userData.setThumbnailinited(FileUtils.INIT_SUCCESS);
					userData.setDowning(true);
					userData.setFilevalid(true);
					int degree = FileUtils.readPictureDegree(filePath);
					userData.setDegree(degree);
				} else {
					userData.setFilevalid(false);
					userData.setDowning(false);
					userData.setThumbnailinited(FileUtils.INIT_FALSE);
					isDown = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			userData.setFilevalid(false);
            userData.setDowning(false);
            userData.setThumbnailinited(FileUtils.INIT_FALSE);
            isDown = false;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isDown;
	}

	/**
	 * Decodes filePath scaled near the list cell and rotated by degree; returns null if decoding
	 * fails, and stores the pre-rotation file size on userData.
	 */
	private Bitmap fetchBitmap(int degree, String filePath, ActionFile userData) {
		Bitmap bitmap = null;
		try {
			int picture_width = 0;
			int picture_height = 0;

			File file = new File(filePath);
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// 通过这个bitmap获取图片的宽和高
			BitmapFactory.decodeStream(inputStream, null, options);
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			options.inJustDecodeBounds = false; // false为解码，true为不解码只获取图片大小信息
			picture_height = options.outHeight;
			picture_width = options.outWidth;
			userData.setWidth(picture_width);
			userData.setHeight(picture_height);

			// Sample size is the shorter side divided by the matching cell side; e.g. a 3000x4000
			// photo with list_width 300 gives 10, and a 4000x3000 one with list_height 150 gives
			// 20.
			int inSampleSize = 1;
			if (picture_width < picture_height) {
				inSampleSize = picture_width / MyApplication.list_width;
			} else {
				inSampleSize = picture_height
						/ MyApplication.list_height;
			}

			// Images smaller than the cell divide to 0, which is raised to 1 for a full-size
			// decode.
			if (inSampleSize <= 0) {
				inSampleSize = 1;
			}

			options.inSampleSize = inSampleSize; // 设置为1的时候取原图
			bitmap = BitmapFactory.decodeFile(filePath, options);
			if (degree != 0) {
				if (bitmap != null) {
					// 新建矩阵
					Matrix matrix = new Matrix();
					// Rotates about the origin; createBitmap with filtering produces the turned
					// copy, so width and height swap for 90 or 270.
					matrix.preRotate(degree);
					// 旋转图片
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(),
							bitmap.getHeight(), matrix, true);
					picture_height = bitmap.getHeight();
					picture_width = bitmap.getWidth();
				}
			}
		} catch (OutOfMemoryError e) {
			// Out of memory: drop the cached bitmaps and decode again
			Iterator<String> it = FileUtils.bitmaps.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				Bitmap bm = FileUtils.bitmaps.get(key);
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
			}

			FileUtils.bitmaps.clear();
			// Repeats the bounds pass, sampling and rotation of the try block; an OutOfMemoryError
			// here is not caught and leaves fetchBitmap.
			File file = new File(filePath);
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

			int picture_width = 0;
			int picture_height = 0;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// 通过这个bitmap获取图片的宽和高
			BitmapFactory.decodeStream(inputStream, null, options);
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			options.inJustDecodeBounds = false; // false为解码，true为不解码只获取图片大小信息
			picture_height = options.outHeight;
			picture_width = options.outWidth;
			userData.setWidth(picture_width);
			userData.setHeight(picture_height);
			int inSampleSize = 1;
			if (picture_width < picture_height) {
				inSampleSize = picture_width / MyApplication.list_width;
			} else {
				inSampleSize = picture_height
						/ MyApplication.list_height;
			}

			if (inSampleSize <= 0) {
				inSampleSize = 1;
			}

			options.inSampleSize = inSampleSize; // 设置为1的时候取原图
			bitmap = BitmapFactory.decodeFile(filePath, options);

			if (degree != 0) {
				if (bitmap != null) {
					// 新建矩阵
					Matrix matrix = new Matrix();
					matrix.preRotate(degree);
					// 旋转图片
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(),
							bitmap.getHeight(), matrix, true);
					picture_height = bitmap.getHeight();
					picture_width = bitmap.getWidth();
				}
			}
		}

		return bitmap;
	}

}
