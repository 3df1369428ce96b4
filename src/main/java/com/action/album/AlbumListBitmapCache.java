/*
 * Per-adapter thumbnail cache for list rows, holding bitmaps through soft references keyed by
 * path. loadImage checks the map first; on a hit it fills the row's views directly. On a miss it
 * shows the loading bitmap and starts an ImageLoadTask, which decodes in the background through
 * loadImageFromPath, fetchBitmap and getBitmapSize. On the UI thread the task then stores the
 * result and calls notifyDataSetChanged, so the next loadImage for that row hits the cache. The
 * target size depends on Album.BITMAP_TYPE at the moment of decoding.
 */
package com.action.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.BaseAdapter;

import com.action.file.R;
import com.action.file.utils.ActionFile;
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

public class AlbumListBitmapCache {
	// use soft references to store bitmaps
	ConcurrentHashMap<String, SoftReference<Bitmap>> localBitmapsCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			MAX_CAPACITY);

	Context context;

	public AlbumListBitmapCache(Context context) {
		this.context = context;
	}

	private Bitmap loadImageFromPath(String localFilePath, ActionFile actionFile) {
		File file;
		Bitmap b = null;
		try {
			file = new File(localFilePath);
			String filename = file.getName();
			String pathName = file.getParentFile().getName();
			// Videos are decoded from their stored thumbnail under ALBUM_NEW_BITMAP_PATH, with the
			// same folder and file name.
			if (FileUtils.getMIMEType(filename).equals("video")) {
				localFilePath = AlbumConst.ALBUM_NEW_BITMAP_PATH + "/" + pathName + "/" + filename;
			}
			if (file.exists()) {
				int degree = FileUtils.readPictureDegree(localFilePath);
				b = fetchBitmap(degree, localFilePath, actionFile);
			}
			if (b != null) {
				b = getBitmapSize(b);
				if (FileUtils.getMIMEType(file.getName()).equals("video")) {
					b = MyBitmap.photoSuperposition(b, MyApplication.videoPlayBitmap);
				}
			}
			String filePath = file.getAbsolutePath();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			b = null;
		}
		return b;
	}

	public Bitmap fetchBitmap(int degree, String path, ActionFile actionFile) {
		Bitmap b = null;
		try {
			File file = new File(path);
			FileInputStream fins = null;
			try {
				fins = new FileInputStream(file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fins, null, options);
			if (fins != null) {
				try {
					fins.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			options.inJustDecodeBounds = false;
			int imageHeight = options.outHeight;
			int imageWidth = options.outWidth;
			// Records the decoded file's pre-rotation size on the ActionFile; the rows show these
			// values as the resolution.
			actionFile.setWidth(imageWidth);
			actionFile.setHeight(imageHeight);
			int be = getBitmapSampleSize(imageHeight, imageWidth);
			options.inSampleSize = be;
			b = BitmapFactory.decodeFile(path, options);
			if (degree != 0 && b != null) {
				Matrix matrix = new Matrix();
				matrix.preRotate(degree);
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
						matrix, true);
				int height1 = b.getHeight(); // 获取旋转后图片的高
				int width1 = b.getWidth(); // 获取旋转后图片的宽
			}

			// 当前手机内存不够时
		} catch (OutOfMemoryError e) {
			File file = new File(path);
			FileInputStream fins = null;
			try {
				fins = new FileInputStream(file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fins, null, options);
			if (fins != null) {
				try {
					fins.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			options.inJustDecodeBounds = false;
			int imageHeight = options.outHeight;
			int imageWidth = options.outWidth;
			actionFile.setWidth(imageWidth);
			actionFile.setHeight(imageHeight);
			int be = getBitmapSampleSize(imageHeight, imageWidth);
			options.inSampleSize = be;
			b = BitmapFactory.decodeFile(path, options);
			if (degree != 0 && b != null) {
				Matrix matrix = new Matrix();
				matrix.preRotate(degree);
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
						matrix, true);
				int height1 = b.getHeight(); // 获取旋转后图片的高
				int width1 = b.getWidth(); // 获取旋转后图片的宽
			}

		}
		return b;
	}

	/**
	 * The target comes from Album.BITMAP_TYPE, e.g. a list cell 100x80 and a 1920x1080 image scale
	 * by height: 1080 / 80 = 13.
	 */
	private int getBitmapSampleSize(int imageHeight, int imageWidth) {
		int be = 1; // be=1表示不缩放
		int bitmapWidth = 0;
		int bitmapHeight = 0;
		if (Album.BITMAP_TYPE.equals(Album.BITMAP_LIST)) {
			bitmapWidth = MyApplication.list_width;
			bitmapHeight = MyApplication.list_height;
		} else if(Album.BITMAP_TYPE.equals(Album.BITMAP_GRID)){
			bitmapWidth = MyApplication.grid_width;
			bitmapHeight = MyApplication.grid_height;
		}
		else if(Album.BITMAP_TYPE.equals(Album.BITMAP_ALBUM_GRID)){
			bitmapWidth = MyApplication.album_grid_bg_width;
			bitmapHeight = MyApplication.album_grid_bg_height;
		}
		if (imageWidth < imageHeight) { // 宽度较小时按宽度缩放
			be = imageWidth / bitmapWidth;
		} else { // 否则按高度缩放
			be = imageHeight / bitmapHeight;
		}
		if (be <= 0)
			be = 1;
		return be;
	}

	/*
	 * 根据设定好的数值 截取bitmap中间有用的尺寸
	 */
	private Bitmap getBitmapSize(Bitmap b) {
		int imageWidth = b.getWidth();
		int imageHeight = b.getHeight();
		int width = 0;
		int height = 0;
		if (Album.BITMAP_TYPE.equals(Album.BITMAP_LIST)) {
			width = MyApplication.list_width;
			height = MyApplication.list_height;
		} else if(Album.BITMAP_TYPE.equals(Album.BITMAP_GRID)){
			width = MyApplication.grid_width;
			height = MyApplication.grid_height;
		}
		else if(Album.BITMAP_TYPE.equals(Album.BITMAP_ALBUM_GRID)){
			width = MyApplication.album_grid_bg_width;
			height = MyApplication.album_grid_bg_height;
		}
		if (imageWidth < width || imageHeight < height) {
		} else {
			// Cross-multiplication compares aspect ratios without floats. For example, 1920x1080
			// against 200x100 takes the else branch, scales to 200x112 and crops from y = 6.
			if (imageWidth * height > imageHeight * width) {
				b = ThumbnailUtils.extractThumbnail(b, imageWidth * height
						/ imageHeight, height,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				imageWidth = b.getWidth();
				imageHeight = b.getHeight();
				b = Bitmap.createBitmap(b, (imageWidth - width) / 2, 0,
						width, height);
			} else {
				b = ThumbnailUtils.extractThumbnail(b, width, imageHeight
						* width / imageWidth,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				imageWidth = b.getWidth();
				imageHeight = b.getHeight();
				b = Bitmap.createBitmap(b, 0, (imageHeight - height) / 2, width,
						height);
			}
		}
		return b;
	}

	// AsyncTask to load bitmap in background thread
	class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
		BaseAdapter adapter;
		String path;

		// This method will run in the background thread,So you cannot do any
		// View operation here
		@Override
		protected Bitmap doInBackground(Object... params) {
			path = (String) params[0];
			adapter = (BaseAdapter) params[1];
			ActionFile actionFile = (ActionFile) params[2];
			return loadImageFromPath(path, actionFile);
		}

		// The onPostExecute method will run in the UI thread,DoNot call this on
		// doInBackground.
		@Override
		protected void onPostExecute(Bitmap result) {

			// A null result caches nothing, so the next getView starts another load for that path.
			if (result != null) {
				// notify to adapter to notifyDataSetChanged
				addImage2Cache(path, result);
				adapter.notifyDataSetChanged();
			}

		}

	}

	private static final int MAX_CAPACITY = 50;

	/**
	 * Milliseconds, i.e. 10 seconds.
	 */
	private static final int DELAY_BEFORE_PURGE = 10000;

	/**
	 * Get bitmap from cache
	 * 
	 * @param coverPath
	 *            The identify of bitmap
	 * @return Bitmap object if it in the cache,null otherwise
	 */
	public Bitmap getBitmapFromCache(String coverPath) {
		Bitmap bitmap = null;

		SoftReference<Bitmap> bitmapSoftReference = localBitmapsCache
				.get(coverPath);
		if (bitmapSoftReference != null) {
			bitmap = bitmapSoftReference.get();
			// A cleared reference is dropped so the caller treats it as a miss and reloads.
			if (bitmap == null) {
				localBitmapsCache.remove(coverPath);

			}
		}
		return bitmap;
	}

	/**
	 * Show the cached bitmap for the specified path in the view holder, or
	 * start loading it in the background if it is not cached yet
	 * 
	 * @param coverPath
	 *            The local path.It shouldn't be null.
	 * @param adapter
	 *            The adapter to refresh once the bitmap is loaded
	 * @param viewHolder
	 *            The views of the list item
	 * @param actionFile
	 *            The file shown by the list item
	 */
	public void loadImage(String coverPath, BaseAdapter adapter,
			AlbumChildListViewAdapter.ViewHolder viewHolder, ActionFile actionFile) {

		Bitmap b = getBitmapFromCache(coverPath);
		if (b == null) {
			viewHolder.item_image.setImageBitmap(MyApplication.loadingBitmap);
			ImageLoadTask task = new ImageLoadTask();
			try {
				// When the executor rejects the task, the row keeps the loading bitmap until a
				// later getView retries.
				task.execute(coverPath, adapter, actionFile);
			} catch (RejectedExecutionException e) {
				Log.i("devuser",
						"localRejectedExecutionException>>>>>>>>>List");
			}
		} else {
			// Only "FHD" and "HD" set a badge; any other value leaves the badge view as inflated.
			String videoType = actionFile.getVideoType();
			viewHolder.item_image.setImageBitmap(b);
			if (videoType.equals("FHD")) {
				viewHolder.videoType.setImageResource(R.drawable.ic_video_fhd);
			} else if (videoType.equals("HD")) {
				viewHolder.videoType.setImageResource(R.drawable.ic_video_hd);
			}
			viewHolder.resolution.setText(context.getString(R.string.resolution,Integer.valueOf(actionFile.getWidth()),Integer.valueOf(actionFile.getHeight())));
		}
	}

	private void addImage2Cache(String coverPath, Bitmap bitmap) {
		if (bitmap == null || coverPath == null) {
			return;
		}

		synchronized (localBitmapsCache) {
			localBitmapsCache.put(coverPath, new SoftReference<Bitmap>(bitmap));
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this cache.
	 */
	private Handler mpurgrHandler = new Handler();
	private Runnable mClearCache = new Runnable() {

		@Override
		public void run() {
			localBitmapsCache.clear();
		}
	};

	/**
	 * Cancels any pending clear before posting a new one, so the cache empties 10 seconds after
	 * the latest call.
	 */
	private void resetPurgeTimer() {
		mpurgrHandler.removeCallbacks(mClearCache);
		mpurgrHandler.postDelayed(mClearCache, DELAY_BEFORE_PURGE);
	}
}
