/*
 * Builds list thumbnails for the share view on a background thread from files already stored under
 * AlbumConst.ALBUM_LOAD_CHILDVIEW_PATH. run raises Album.shareViewThreadRun, then download walks
 * Album.shareViewDownData and calls start for each item whose Album.bitmaps lookup is null. start
 * decodes through fetchBitmap, center-crops to MyApplication.list_width by list_height, overlays
 * the play icon on videos, caches the result by file name and posts an adapter update for that
 * row. Album.shareViewBusy cuts the walk short, and the run flag is lowered when the walk ends or
 * is cut short.
 */
package com.action.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images;

import com.action.album.Album;
import com.action.album.AlbumConst;
import com.action.file.utils.AlbumFile;
import com.action.file.utils.DownInfo;
import com.action.file.utils.FileUtils;
import com.action.file.utils.MyBitmap;
import com.action.log.Dashboard;
import com.action.log.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

public class ShareBitmapRunnable extends com.iontheaction.ion.ion.FFMPEGUtils implements Runnable {
	int recursionCount = 0;
	Context context;
	public ShareBitmapRunnable(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		Album.shareViewThreadRun = true;
		download();
	}

	private void download() {
		// i advances only in the idle branch; the busy branch returns, so the loop cannot spin on
		// one item.
		for (int i = 0; i < Album.shareViewDownData.size();) {
			final DownInfo info = Album.shareViewDownData.get(i);
			System.out.println("fileUrl==="+info.getFileURL());
			if(!Album.shareViewBusy){
				if (Album.bitmaps.get(info.getFileURL()) == null) {
					start(info);
					recursionCount++ ;
					// After more than 15 loads, this instance hands the work to a new thread with
					// a fresh count and returns; the new run starts again from index 0.
					if (recursionCount > 15) {
						Thread thread = new Thread(new ShareBitmapRunnable(context));
						thread.start();
						return;
					}
				}
				i++;
			}else{
				if (Album.bitmaps.get(info.getFileURL()) == null) {
					start(info);
				}
				Album.shareViewThreadRun = false;
				return;
			}
		}
		Album.shareViewThreadRun = false;
		if(Dashboard.contextList.size()>0){
			// Signals completion to the dashboard with message 24, but only if a dashboard is
			// registered.
			Dashboard.contextList.get(0).popHandler.sendEmptyMessage(24);
		}
	}

	private void start(final DownInfo info) {
		// Nothing is done while shareData is empty; getPosition2 indexes shareData, and
		// getPosition1 is the adapter row to refresh.
		if (!(com.action.album.Album.shareData.size() < 1)) {
			AlbumFile userData = Album.shareData.get(info
					.getPosition2());
			String fileName = userData.getFileName();
			String type =  userData.getFileType();
			String localFilePath = AlbumConst.ALBUM_LOAD_CHILDVIEW_PATH + "/" + fileName;
			File localFile = new File(localFilePath);
			Bitmap bitmap = null;
			if (localFile.exists()) {
				int degee = FileUtils.readPictureDegree(localFilePath);
				bitmap = fetchBitmap(degee,localFilePath,userData);
			}
			if (bitmap != null) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// Only bitmaps at least as large as the list cell in both directions are cropped;
				// smaller ones are cached at decoded size.
				if (width >= MyApplication.list_width
						&& height >= MyApplication.list_height) {
					// Landscape: scale to the cell height, then cut the middle. With a 200x100
					// cell and a 900x300 bitmap, extractThumbnail gives 300x100 and the crop
					// starts at x = (300 - 200) / 2 = 50.
					if (width > height) {
						bitmap = ThumbnailUtils
								.extractThumbnail(
										bitmap,
										(MyApplication.list_height * width)
												/ height,
										MyApplication.list_height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

						width = bitmap.getWidth();
						height = bitmap.getHeight();
						bitmap = Bitmap
								.createBitmap(
										bitmap,
										(width - MyApplication.list_width) / 2,
										0, MyApplication.list_width,
										MyApplication.list_height);
					} else {
						// Portrait or square: scale to the cell width with proportional height,
						// then cut the vertical middle.
						bitmap = ThumbnailUtils
								.extractThumbnail(
										bitmap,
										MyApplication.list_width,
										(MyApplication.list_width * height)
												/ width, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

						width = bitmap.getWidth();
						int h = bitmap.getHeight();
						bitmap = Bitmap
								.createBitmap(
										bitmap,
										0,
										(h - MyApplication.list_height) / 2,
										MyApplication.list_width,
										MyApplication.list_height);
					}
				}
				if (type.equals("video")) {
					// Video thumbnails get MyApplication.videoPlayBitmap drawn over them through
					// photoSuperposition.
					bitmap = MyBitmap.photoSuperposition(bitmap, MyApplication.videoPlayBitmap);
				}
				Album.bitmaps.put(fileName, bitmap);
				if (FileUtils.shareContextList.size() > 0) {
					FileUtils.shareContextList.get(0).hand.post(new Runnable() {
						public void run() {
							System.out.println("update position==="+info.getPosition1());
							FileUtils.shareContextList.get(0).adapter.updateView(info.getPosition1());
						}
					});
				}
			}
		}
	}
	/**
	 * Returns null for types other than image and video, and start then skips the item.
	 */
	private Bitmap fetchBitmap(int degee, String filePath, AlbumFile userData) {
		Bitmap bitmap = null;
		if(userData.getFileType().equals("image")){
			try{
			File f = new File(filePath);
			FileInputStream in = null;
			try {
				in = new FileInputStream(f);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, opts);
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			opts.inJustDecodeBounds = false;
			final int height = opts.outHeight;
			final int width = opts.outWidth;
			userData.setWidth(width);
			userData.setHeight(height);
			
			// Sample size is the shorter side divided by the matching cell size, with a minimum of
			// 1. A 1200x1600 photo with list_width 200 gives 6, and the decoder may round this
			// down to a power of two.
			int scaleValue;
			if(width<height){
				scaleValue = width/MyApplication.list_width;
			}else{
				scaleValue = height/MyApplication.list_height;
			}
			if (scaleValue <= 0) {
				scaleValue = 1;
			}
			opts.inSampleSize = scaleValue;
			 bitmap = BitmapFactory.decodeFile(filePath,
					opts);
			// The degree comes from FileUtils.readPictureDegree; only the bitmap is rotated, so
			// the stored width and height keep the unrotated values.
			if (degee != 0 && bitmap != null) {//如果图片有角度，则旋转
				Matrix m = new Matrix();
				m.preRotate(degee);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);

				final int h = bitmap.getHeight();
				final int w = bitmap.getWidth();
			}
		} catch (OutOfMemoryError oom) {
			for (Iterator it = Album.bitmaps.keySet().iterator(); it
					.hasNext();) {
				String key = it.next().toString();
				Bitmap bitmap2 = Album.bitmaps.get(key);
				if (bitmap2 != null && !bitmap2.isRecycled()) {
					bitmap2.recycle();
				}
			}
			com.action.album.Album.bitmaps.clear();
			
			File f = new File(filePath);
			FileInputStream in = null;
			try {
				in = new FileInputStream(f);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, opts);
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			opts.inJustDecodeBounds = false;
			final int height = opts.outHeight;
			final int width = opts.outWidth;
			userData.setWidth(width);
			userData.setHeight(height);
			
			int scaleValue;
			if(width<height){
				scaleValue = width/MyApplication.list_width;
			}else{
				scaleValue = height/MyApplication.list_height;
			}
			if (scaleValue <= 0) {
				scaleValue = 1;
			}
			opts.inSampleSize = scaleValue;
			bitmap = BitmapFactory.decodeFile(filePath,
					opts);
			if (degee != 0 && bitmap != null) {//如果图片有角度，则旋转
				Matrix m = new Matrix();
				m.preRotate(degee);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);

				final int h = bitmap.getHeight();
				final int w = bitmap.getWidth();
			}
		} 
		}else if(userData.getFileType().equals("video")){
			// The platform extracts video thumbnails directly from the local file, and their size
			// is recorded only when one is produced.
			bitmap = ThumbnailUtils.createVideoThumbnail(filePath, Images.Thumbnails.FULL_SCREEN_KIND);
			if(bitmap!=null){
				userData.setWidth(bitmap.getWidth());
				userData.setHeight(bitmap.getHeight());
			}
		}
		return bitmap;
	}
	
}
