/*
 * Builds a preview thumbnail for one file entry, chosen by position from the remote list or the
 * local list depending on ActionTabActivity.fileShowMode. When run, unless the shared stop flag is
 * set, download looks for a copy on disk. In remote mode, if none exists, downFile fetches the
 * image over HTTP, or grabs a video frame through the inherited FFMPEG helpers, and saves it.
 * fetchBitmap decodes the file subsampled and rotated, and download scales it to screen width,
 * overlays a play icon on videos and stores it in a shared FileUtils map. Finally the first
 * registered gallery context's handler is asked to refresh its adapter.
 */
package com.action.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import com.action.album.Album;
import com.action.album.AlbumConst;
import com.action.file.utils.ActionFile;
import com.action.file.utils.FilePathConst;
import com.action.file.utils.FileUtils;
import com.action.file.utils.MyBitmap;
import com.action.ftp.ConnectState;
import com.action.log.ActionTabActivity;
import com.action.log.MyApplication;
import com.iontheaction.ion.ion.FFMPEGUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

public class DownPreBitmapRunnable extends FFMPEGUtils implements Runnable {
	/**
	 * Index into whichever list the display mode selects; userData is the entry read from it at
	 * construction and stays null if that lookup throws.
	 */
	int pos;
	ActionFile userData;
	public DownPreBitmapRunnable(int pos) {
		this.pos = pos;
		try {
			// Mode 1 selects the remote list filterList and any other value selects
			// filterLocationList; download repeats the same test to pick paths and the cache map,
			// so the mode should not change in between.
			if (ActionTabActivity.fileShowMode == 1) {
				userData = FileUtils.filterList.get(pos);
			} else {
				userData = FileUtils.filterLocationList.get(pos);
			}
		} catch (Exception e) {
			// getStackTrace only fetches the trace and prints nothing, so a failed lookup is
			// silent.
			e.getStackTrace();
		}
	}
	public void run() {
		// With the stop flag set, no decode or download happens and the entry is just marked as
		// not downloading.
		if (FileUtils.stop) {
			System.out.println("scroll stop");
			userData.setDowning(false);
		} else {
			download();
		}
	}
	private void download() {
		String folderName = userData.getFolderName();
		String fileName = userData.getFileName();
		String type = userData.getFileType();
		
		String imagePath = null;
		// Remote mode reads the copy cached under Album.BITMAP_PATH. Local mode reads the album
		// file itself, except for videos, whose saved frame lives under ALBUM_NEW_BITMAP_PATH.
		if (ActionTabActivity.fileShowMode == 1) {
			imagePath = Album.BITMAP_PATH+"/"+folderName+"/"+fileName;
		} else {
			imagePath = AlbumConst.ALBUM_NEW_PATH+"/"+folderName+"/"+fileName;
			if (FileUtils.getMIMEType(fileName).equals("video")) {
				imagePath = AlbumConst.ALBUM_NEW_BITMAP_PATH+"/"+folderName+"/"+fileName;
			}
		}
		File file = new File(imagePath);
		Bitmap myBitmap = null;
		// An existing file gets its rotation from readPictureDegree. Otherwise only remote mode
		// downloads, then uses the degree downFile stored in userData, which is 0 for videos. In
		// local mode a missing file leaves myBitmap null.
		if (file.exists()) {
			int degree = FileUtils.readPictureDegree(imagePath);
			myBitmap = fetchBitmap(degree, imagePath);
		} else if (ActionTabActivity.fileShowMode == 1) {
			boolean status = downFile();
			if (status) {
				int degree = userData.getDegree();
				myBitmap = fetchBitmap(degree, imagePath);
			}
		}
		if (myBitmap != null) {
			// Width is MyApplication.width and height keeps the aspect ratio with integer
			// division: for width 720 and a 1440x1080 bitmap, 720*1080/1440 = 540.
			// OPTIONS_RECYCLE_INPUT lets the library free the source, and the isRecycled test
			// below avoids recycling it a second time.
			Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(myBitmap, MyApplication.width, MyApplication.width*myBitmap.getHeight()/myBitmap.getWidth(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			if (myBitmap != null && !myBitmap.isRecycled()) {
				myBitmap.recycle();
				myBitmap = null;
			}
			if (thumbBitmap != null && type.equals("video")) {
				thumbBitmap = MyBitmap.photoSuperposition(thumbBitmap, MyApplication.videoPlayBitmap);
			}
			// Remote previews are keyed by "folder/file", and local ones by the full album path.
			if (ActionTabActivity.fileShowMode == 1) {
				FileUtils.preImageBitmaps.put(folderName+"/"+fileName, thumbBitmap);
			} else {
				FileUtils.galleryBitmaps.put(AlbumConst.ALBUM_NEW_PATH+"/"+folderName+"/"+fileName, thumbBitmap);
			}
			// This runs on a worker thread, so the adapter refresh is posted to the gallery's
			// handler. Only the first registered gallery context is notified, and only if one
			// exists.
			if (FileUtils.galleryContext.size() > 0) {
				FileUtils.galleryContext.get(0).hand.post(new Runnable() {
					@Override
					public void run() {
						if (FileUtils.galleryContext.get(0).adapter != null) {
							FileUtils.galleryContext.get(0).adapter.notifyDataSetChanged();
						}
					}
				});
			}
		} else {
			System.out.println("ION.preImageBitmaps====null");
		}
	}
	
	/**
	 * Takes the larger of width/reqSize and height/reqSize, then steps it down by one for each
	 * side it would shrink below reqSize. Example: 3000x2000 with reqSize 720 gives max(4, 2) = 4;
	 * 3000/4 = 750 keeps it, 2000/4 = 500 < 720 lowers it to 3. An image smaller than reqSize on
	 * both sides gives 0, returned as 1. reqSize must be non-zero or the divisions throw.
	 */
	private int computeSampleSize(BitmapFactory.Options options, int reqSize) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		int widthSampleSize = width / reqSize;
		int heightSampleSize = height / reqSize;
		inSampleSize = Math.max(widthSampleSize, heightSampleSize);
	    if (inSampleSize == 0) {  
	        return 1;  
	    }  
	    if (inSampleSize > 1 && width > reqSize) {  
	        if (width / inSampleSize < reqSize) {  
	        	inSampleSize -= 1;  
	        }  
	    }  
	    if (inSampleSize > 1 && height > reqSize) {  
	        if (height / inSampleSize < reqSize) {  
	        	inSampleSize -= 1;  
	        }  
	    }  
	    return inSampleSize;
	}
	
	/**
	 * Downloads url with GET, a 5 second connect timeout and 1 KB chunks into
	 * BITMAP_PATH/folder/file. Returns false if the path leaves that folder, the file cannot be
	 * created (for example, a missing parent directory) or any step of the transfer throws.
	 */
	public static boolean writeImageToMobile(String url,String folderName,String fileName) { 
		File f = new File(Album.BITMAP_PATH+"/"+folderName+"/"+fileName);
		// Rejects names such as "../x" whose canonical path falls outside the cache folder.
		if (!isInsideFolder(Album.BITMAP_PATH, f)) {
			return false;
		}
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				return false;
			}
		}
		HttpURLConnection urlc = null;
		InputStream is = null;
		OutputStream os = null; 
		try {
			URL temp = new URL(url);
			urlc = (HttpURLConnection) temp.openConnection();
			urlc.setRequestMethod("GET");
			urlc.setConnectTimeout(5000);
			is = urlc.getInputStream();
			os = new FileOutputStream(f);
			byte[] bs = new byte[1024];
			int len =0;
			while((len = is.read(bs)) !=-1) {
				os.write(bs, 0, len); 
			}
		}catch (Exception e) {
			// Deleting the partial file keeps download's exists() test from treating it as a
			// finished cached copy.
			f.delete();
			return false;
		}finally {
			if (os!=null) {
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is!=null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlc!=null) {
				urlc.disconnect();
			}
		}
		return true; 
	}
	
	/**
	 * Compares canonical paths after adding a trailing separator to the base, so base "/a/b" does
	 * not match "/a/bc/x" and the base folder itself does not match. A canonicalization failure
	 * counts as outside.
	 */
	private static boolean isInsideFolder(String basePath, File file) {
		try {
			String base = new File(basePath).getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Streams the response into localFile through readInputStream. The stream and connection are
	 * closed here only when an exception is thrown, and then null is returned.
	 */
	public static byte[] getImageFromNetByUrl(String url, File localFile) { 
		byte[] btImg = null; 
		HttpURLConnection urlc = null;
		InputStream is = null;
		try {
			URL temp = new URL(url);
			urlc = (HttpURLConnection) temp.openConnection();
			urlc.setRequestMethod("GET");
			urlc.setConnectTimeout(5000);
			is = urlc.getInputStream();
			btImg = DownPreBitmapRunnable.readInputStream(is, localFile);
		}catch (Exception e) {
			if (is!=null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if (urlc!=null) {
				urlc.disconnect();
			}
		}
		return btImg; 
	}

	/**
	 * Copies the stream into localFile in 1 KB chunks, and errors while copying are swallowed. The
	 * returned buffer is null in every case, so the data reaches callers only through localFile.
	 */
	public static byte[] readInputStream(InputStream inputStream, File localFile) throws Exception { 
		byte[] buffer = null;
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(localFile);
			byte[] data = new byte[1024];
			int len = 0; 
			while ((len = inputStream.read(data)) != -1) { 
				outStream.write(data, 0, len); 
			} 
			outStream.close();
		}catch (Exception e) {
			
		}finally {
			if (outStream!=null) {
				// Closing a FileOutputStream that is already closed has no effect, so this second
				// close after the normal path is harmless.
				outStream.close();
			}
		}
		return buffer; 
	}
	
	/**
	 * Fetches the preview source for userData into BITMAP_PATH and records width, height, degree
	 * and the state flags on it. On any failure the flags are reset (invalid, not downloading,
	 * INIT_FALSE) and false is returned.
	 */
	private boolean downFile() {
		OutputStream os = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		int connInited = 0;
		int inputInited = 0;
		int outinited = 0;
		boolean isDown = true;
		String folderName = userData.getFolderName();
		String fileName = userData.getFileName();
		String fileType = userData.getFileType();
		String url = FilePathConst.FTP_FILE_PATH+"/"+folderName+"/"+fileName;
		String DownPath = Album.BITMAP_PATH+"/"+folderName+"/"+fileName;
		File localFile = new File(DownPath);
		try {
			if (!isInsideFolder(Album.BITMAP_PATH, localFile)) {
				throw new IOException("Invalid file name: " + folderName + "/" + fileName);
			}
			if (fileType.equals("video")) {
				// As read here, videoInfo[0] == 1 means the stream opened, [1] is passed to
				// getLength for the duration, and [2] and [3] are the frame width and height.
				int[] videoInfo = openFile("http://" + ConnectState.hostName+url);
				if (videoInfo[0] == 1) {
					Bitmap mBitmap;
					try {
						// ARGB_8888 uses 4 bytes per pixel, so a 1920x1080 frame needs 8,294,400
						// bytes; that is why running out of memory is handled.
						mBitmap = Bitmap.createBitmap(videoInfo[2], videoInfo[3], Bitmap.Config.ARGB_8888);
						drawFrame5(mBitmap);
						saveMyBitmap(localFile, mBitmap);
					}catch (OutOfMemoryError e) {
						// drop the cached previews and try once more
						Iterator iter = FileUtils.preImageBitmaps.keySet().iterator();
						while (iter.hasNext()) {
							String next = iter.next().toString();
							Bitmap bitmap = FileUtils.preImageBitmaps.get(next);
							if (bitmap != null && !bitmap.isRecycled()) {
				        		bitmap.recycle();
				        		bitmap = null;
				        	}
						}
						FileUtils.preImageBitmaps.clear();
						// This retry has no handler of its own, and an OutOfMemoryError is not an
						// Exception, so the catch below does not see a second one.
						mBitmap = Bitmap.createBitmap(videoInfo[2], videoInfo[3], Bitmap.Config.ARGB_8888);
						drawFrame5(mBitmap);
						saveMyBitmap(localFile, mBitmap);
					}
					userData.setWidth(videoInfo[2]);
					userData.setHeight(videoInfo[3]);
					userData.setThumbnailinited(FileUtils.INIT_SUCCESS);
					userData.setTimeLength(FileUtils.getLength(videoInfo[1]));
					// The saved frame is stored upright, so a degree of 0 makes fetchBitmap skip
					// rotation.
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
				boolean writtenSuccess = writeImageToMobile("http://" + ConnectState.hostName+url, folderName, fileName);
				if (writtenSuccess) {
					FileInputStream in = new FileInputStream(localFile);
					BitmapFactory.Options options = new BitmapFactory.Options();
			    	// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			    	options.inJustDecodeBounds = true;
			    	BitmapFactory.decodeStream(in, null, options);
			    	in.close();
			    	int width = options.outWidth;
			    	int height = options.outHeight;
					userData.setWidth(width);
					userData.setHeight(height);
					userData.setThumbnailinited(FileUtils.INIT_SUCCESS);
					userData.setDowning(true);
					userData.setFilevalid(true);
					// The rotation is read from the saved file and later passed to fetchBitmap by
					// download.
					int degree = FileUtils.readPictureDegree(DownPath);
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
				if (inputInited != 0) {
					is.close();
				}
				if (outinited != 0) {
					os.close();
				}
				if (connInited != 0) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isDown;
	}
	
	/**
	 * Decodes path in two passes over one file descriptor, first for bounds and then for pixels,
	 * and records the full-size dimensions in userData. The sample size is at least 2: for a
	 * 1000x800 file with width 720, computeSampleSize gives 1, which becomes 2, so the result is
	 * 500x400. A non-zero degree then rotates the bitmap with filtering. Returns null if the file
	 * cannot be opened or decoding fails.
	 */
	private Bitmap fetchBitmap(int degree, String path) {
		FileInputStream inputStream = null;
		File file = new File(path);
		Bitmap myBitmap = null;
		try {
			inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if (inputStream != null) {
			try {
				FileDescriptor fd = inputStream.getFD();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inSampleSize = 1;
				BitmapFactory.decodeFileDescriptor(fd, null, options);
				options.inJustDecodeBounds = false;
				userData.setWidth(options.outWidth);
				userData.setHeight(options.outHeight);
				int inSampleSize = computeSampleSize(options,
						MyApplication.width);
				// always decode at least at half size
				if (inSampleSize == 1) {
					inSampleSize = 2;
				}
				options.inSampleSize = inSampleSize;
				options.inDither = false;
				myBitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
				if (degree != 0 && myBitmap != null) {
					Matrix m = new Matrix();
					m.preRotate(degree);
					// The matrix form of createBitmap returns a new rotated bitmap, which replaces
					// the reference.
					myBitmap = Bitmap.createBitmap(myBitmap, 0, 0,
							myBitmap.getWidth(), myBitmap.getHeight(), m, true);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (java.lang.OutOfMemoryError e) {
				// drop the cached previews and decode again
				Iterator iter = FileUtils.preImageBitmaps.keySet().iterator();
				while (iter.hasNext()) {
					String next = iter.next().toString();
					Bitmap bitmap = FileUtils.preImageBitmaps.get(next);
					if (bitmap != null && !bitmap.isRecycled()) {
		        		bitmap.recycle();
		        		bitmap = null;
		        	}
				}
				FileUtils.preImageBitmaps.clear();
				// The retry repeats the same two-pass decode after the cache is emptied; a second
				// failure is printed and leaves myBitmap as whatever the failed pass left.
				try {
					FileDescriptor fd = inputStream.getFD();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					options.inSampleSize = 1;
					BitmapFactory.decodeFileDescriptor(fd, null, options);
					options.inJustDecodeBounds = false;
					userData.setWidth(options.outWidth);
					userData.setHeight(options.outHeight);
					int inSampleSize = computeSampleSize(options,
							MyApplication.width);
					if (inSampleSize == 1) {
						inSampleSize = 2;
					}
					options.inSampleSize = inSampleSize;
					options.inDither = false;
					myBitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
					if (degree != 0 && myBitmap != null) {
						Matrix m = new Matrix();
						m.preRotate(degree);
						myBitmap = Bitmap.createBitmap(myBitmap, 0, 0,
								myBitmap.getWidth(), myBitmap.getHeight(), m, true);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (java.lang.OutOfMemoryError e1) {
					e1.printStackTrace();
				}
			} finally {
				try {
					// Runs on every path once the stream has opened.
					inputStream.close();
					inputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return myBitmap;
	}
}
