/*
 * Decodes, scales and caches thumbnail bitmaps keyed by file path, and holds them through soft
 * references so the garbage collector can reclaim them. loadImage checks the cache first; on a
 * miss it runs an ImageLoadTask, whose background step calls loadImageFromPath. That method reads
 * a video's stored preview image instead of the video, decodes with a sample size, applies the
 * rotation from FileUtils.readPictureDegree, and center-crops to the thumbnail size picked by the
 * global Album.BITMAP_TYPE. Back on the main thread the task caches the result and tells the
 * adapter it was given to redraw, so rows pick up the bitmap on their next getView.
 */
package com.action.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.action.file.utils.FileUtils;
import com.action.file.utils.MyBitmap;
import com.action.log.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

public class AlbumBitmapCache {

	/**
	 * This is only an initial capacity hint for the map, not a limit on how many entries it holds.
	 */
	private static final int MAX_CAPACITY = 50;
	/**
	 * Ten seconds in milliseconds, used as the delay before the cache is cleared.
	 */
	private static final int DELAY_BEFORE_PURGE = 10 * 1000;
	ConcurrentHashMap<String, SoftReference<Bitmap>> localBitmapsCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			MAX_CAPACITY);

	private static String bitmapPath;
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates this cache,
	 * so the cache must be created on a thread that has a looper.
	 */
	private Handler mpurgrHandler = new Handler();
	/**
	 * Drops every cached entry at once when the delayed purge fires.
	 */
	private Runnable mClearCache = new Runnable() {
		@Override
		public void run() {
			localBitmapsCache.clear();
		}
	};

	/**
	 * The execute arguments must be a String path followed by a BaseAdapter. They are kept in
	 * fields because onPostExecute runs later, on the main thread, and needs both.
	 */
	class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {

		String path;
		BaseAdapter adapter;

		@Override
		protected Bitmap doInBackground(Object... params) {
			path = (String) params[0];
			adapter = (BaseAdapter) params[1];
			return loadImageFromPath(path);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result is neither cached nor redrawn, so the next getView for that row misses
			// the cache and starts another load.
			if (result != null) {
				addImage2Cache(path, result);
				adapter.notifyDataSetChanged();
			}

		}

	};

	private Bitmap loadImageFromPath(String localFilePath) {
		Bitmap localBitmap = null;
		try {
			File localFile = new File(localFilePath);
			String name = localFile.getName();
			// The folder name and file name together locate a video's preview. For example,
			// Trip/a.mp4 maps to ALBUM_NEW_BITMAP_PATH/Trip/a.mp4.
			String dirName = localFile.getParentFile().getName();
			// Videos are shown through their stored preview image
			if (FileUtils.getMIMEType(name).equals("video")) {
				localFilePath = AlbumConst.ALBUM_NEW_BITMAP_PATH + "/" + dirName
						+ "/" + name;
			}
			// 判断文件是否存在
			if (localFile.exists()) {

				// The existence check runs on the original file, but the rotation lookup and the
				// decode read localFilePath, which for a video now points at its preview.
				int degree = FileUtils.readPictureDegree(localFilePath);
				localBitmap = fetchBitmap(degree, localFilePath);

			}
			if (localBitmap != null) {

				// The bitmap is cropped to thumbnail size first, and only then does a video get
				// the MyApplication.videoPlayBitmap layer drawn over it.
				localBitmap = getBitmapSize(localBitmap);
				if (FileUtils.getMIMEType(localFile.getName())
						.equals("video")) {
					localBitmap = MyBitmap.photoSuperposition(localBitmap, MyApplication.videoPlayBitmap);
				}
			}
			localFilePath = localFile.getAbsolutePath();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			localBitmap = null;
		}
		return localBitmap;

	}

	/**
	 * 压缩图片，返回图片的bitmap，内存溢出时再次压缩
	 * 
	 * @return 缩放后的bitmap
	 */
	public Bitmap fetchBitmap(int degree, String picPath) {
		Bitmap bitmap = null;
		FileInputStream input = null;
		// The decode takes two passes: a bounds-only read fills outWidth and outHeight, and the
		// sample size is chosen from those before the real decode.
		BitmapFactory.Options options;
		int sampleSize;
		try {
			options = new BitmapFactory.Options();
			// 设置inJustDecodeBounds为true
			// 设置为true，decode的时候就不会真正的帮我们创建bitmap了。它只会将这个bitmap的边界解出来。
			options.inJustDecodeBounds = true;
			File f = new File(picPath);
			try {
				input = new FileInputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// 这句执行过后，options就会被我们给出的bitmap给填充了
			// 也就是说，在通知BitmapFactory不用真正生成一个新的Bitmap的同时，options已经填充好了这个Bitmap相关的信息
			BitmapFactory.decodeStream(input, null, options);
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 设置为false，bitmap就会生成了
			options.inJustDecodeBounds = false;
			int outHeight = options.outHeight;
			int outWidth = options.outWidth;
			// The sample size comes from the dimensions found by the bounds pass, and the real
			// decode then reads the file again by its path.
			sampleSize = getBitmapSampleSize(outHeight, outWidth);
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(picPath, options);
			// For a nonzero degree, the decoded bitmap is redrawn through a rotation matrix;
			// filtering is turned on to smooth the result.
			if (degree != 0 && bitmap != null) {
				Matrix m = new Matrix();
				m.preRotate(degree);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
				int height = bitmap.getHeight();
				int width = bitmap.getWidth();

			}

		} catch (OutOfMemoryError err) {
			// An allocation failure in the first attempt lands here. The whole bounds-then-decode
			// sequence runs again with a new stream and fresh options, and any error thrown inside
			// this block is not caught.
			File f = new File(picPath);
			try {
				input = new FileInputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			options = new BitmapFactory.Options();
			// 设置inJustDecodeBounds为true
			// 设置为true，decode的时候就不会真正的帮我们创建bitmap了。它只会将这个bitmap的边界解出来。
			options.inJustDecodeBounds = true;
			// 这句执行过后，options就会被我们给出的bitmap给填充了
			// 也就是说，在通知BitmapFactory不用真正生成一个新的Bitmap的同时，options已经填充好了这个Bitmap相关的信息
			BitmapFactory.decodeStream(input, null, options);
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 设置为false，bitmap就会生成了
			options.inJustDecodeBounds = false;
			int outHeight = options.outHeight;
			int outWidth = options.outWidth;
			sampleSize = getBitmapSampleSize(outHeight, outWidth);
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(picPath, options);
			if (degree != 0 && bitmap != null) {
				Matrix m = new Matrix();
				m.preRotate(degree);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
				int height = bitmap.getHeight();
				int width = bitmap.getWidth();

			}
		}
		return bitmap;
	}

	/**
	 * Divides the image's narrower dimension by the matching target dimension for the current
	 * BITMAP_TYPE. For example, a 3000x4000 portrait image with a 200-pixel target width gives
	 * 3000/200 = 15, while a 4000x3000 landscape image with a 150-pixel target height gives
	 * 3000/150 = 20.
	 */
	private int getBitmapSampleSize(int outHeight, int outWidth) {
		int w = 0;
		int h = 0;
		int sampleSize;
		if (Album.BITMAP_TYPE.equals(Album.BITMAP_LIST)) {
			// 列表缩略图的宽度
			w = MyApplication.list_width;
			h = MyApplication.list_height;
		} else if (Album.BITMAP_TYPE.equals(Album.BITMAP_GRID)) {
			// 图片缩略图的宽度，9宫格
			w = MyApplication.grid_width;
			h = MyApplication.grid_height;
		} else if (Album.BITMAP_TYPE.equals(Album.BITMAP_ALBUM_GRID)) {
			w = MyApplication.album_grid_bg_width;
			h = MyApplication.album_grid_bg_height;
		}
		if (outWidth < outHeight)
			sampleSize = outWidth / w;
		else
			sampleSize = outHeight / h;
		// An image smaller than the target gives 0 after integer division, which is raised to 1 so
		// the image decodes at full size.
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		return sampleSize;
	}

	/**
	 * Center-crops the bitmap to exactly w by h when both of its sides are at least that large;
	 * otherwise it returns the bitmap unchanged. For an 800x600 bitmap and a 200x200 target,
	 * 800*200 > 600*200, so it is scaled to 266x200 and a 200-wide strip is cut from x =
	 * (266-200)/2 = 33.
	 */
	private Bitmap getBitmapSize(Bitmap localBitmap) {
		int w;
		int h;
		int bitmapWidth = localBitmap.getWidth();
		int bitmapHeight = localBitmap.getHeight();
		w = 0;
		h = 0;
		if (Album.BITMAP_TYPE.equals(Album.BITMAP_LIST)) {
			// 列表缩略图的宽度
			w = MyApplication.list_width;
			h = MyApplication.list_height;
		} else if (Album.BITMAP_TYPE.equals(Album.BITMAP_GRID)) {
			// 图片缩略图的宽度，9宫格
			w = MyApplication.grid_width;
			h = MyApplication.grid_height;
		} else if (Album.BITMAP_TYPE.equals(Album.BITMAP_ALBUM_GRID)) {
			// 相册缩略图的宽度
			w = MyApplication.album_grid_bg_width;
			h = MyApplication.album_grid_bg_height;
		}
		if (bitmapWidth >= w && bitmapHeight >= h) {
			if (bitmapWidth * h > bitmapHeight * w) {
				// OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the source bitmap, so only the
				// scaled copy stays usable after this call.
				Bitmap bit = ThumbnailUtils.extractThumbnail(localBitmap, h
						* bitmapWidth / bitmapHeight, h,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				int bitWidth = bit.getWidth();
				int bitHeight = bit.getHeight();

				// 重新定义一个宽为w，高为h的bitmap
				localBitmap = Bitmap.createBitmap(bit, (bitWidth - w) / 2, 0, w, h);
			} else {
				// For a taller bitmap the width is scaled to w, and the crop is taken from the
				// vertical middle.
				Bitmap bit = ThumbnailUtils.extractThumbnail(localBitmap, w, w
						* bitmapHeight / bitmapWidth,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

				// 重新定义一个宽为w，高为h的bitmap
				localBitmap = Bitmap.createBitmap(bit, 0, (bit.getHeight() - h)
						/ 2, w, h);
			}
		}
		return localBitmap;

	}

	/**
	 * Returns null when there is no entry or when the soft reference has been cleared. A cleared
	 * entry is removed, so the next call starts a fresh load.
	 */
	public Bitmap getBitmapFromCache(String key) {
		Bitmap localBitmap = null;
		SoftReference<Bitmap> localBitmapSoftRef = localBitmapsCache.get(key);
		if (localBitmapSoftRef != null) {
			localBitmap = localBitmapSoftRef.get();
			if (localBitmap == null) {
				localBitmapsCache.remove(key);
			}
		}
		return localBitmap;
	}

	/**
	 * On a hit the image view is set directly. On a miss the image view is not used; the picture
	 * appears only after the adapter redraws. If the executor rejects the task, the failure is
	 * logged and nothing is loaded.
	 */
	public void loadImage(String path, BaseAdapter adapter, ImageView image) {
		Bitmap localBitmap = getBitmapFromCache(path);
		if (localBitmap == null) {
			ImageLoadTask myAsyncTask = new ImageLoadTask();
			try {
				myAsyncTask.execute(path, adapter);
			} catch (RejectedExecutionException e) {
				Log.i("xiangke", "localRejectedExecutionException>>>>>>>>>Album");
			}

		} else {
			image.setImageBitmap(localBitmap);
		}
	}

	private void addImage2Cache(String path, Bitmap localBitmap) {
		if (localBitmap != null && path != null) {
			// The put replaces any earlier entry stored under the same path.
			synchronized (localBitmapsCache) {
				localBitmapsCache.put(path, new SoftReference<Bitmap>(
						localBitmap));
			}
		}

	}

	/**
	 * Cancels any pending purge before posting a new one, so the cache is cleared ten seconds
	 * after the most recent call.
	 */
	private void resetPurgeTimer() {
		mpurgrHandler.removeCallbacks(mClearCache);
		mpurgrHandler.postDelayed(mClearCache, DELAY_BEFORE_PURGE);
	}

}
