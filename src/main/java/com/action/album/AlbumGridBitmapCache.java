/*
 * Builds square grid thumbnails for album files and keeps them in a static map keyed by each
 * file's absolute path. For a video, it decodes the thumbnail stored under ALBUM_NEW_BITMAP_PATH
 * and then overlays the play icon. loadImageFromPath chains fetchBitmap (bounds pass, sample size,
 * rotation) and getBitmapSize (scale and centre crop). It then stores the result, or the loading
 * placeholder, and posts a refresh of the given position through the handler of the first entry in
 * FileUtils.childGridContextList.
 */
package com.action.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import com.action.file.utils.FileUtils;
import com.action.file.utils.MyBitmap;
import com.action.log.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlbumGridBitmapCache {
	/**
	 * Static, so all instances share it; a failed decode still stores the loading placeholder, so
	 * every loaded path maps to a non-null bitmap.
	 */
	public static Map<String, Bitmap> localGridBitmapsCache = new ConcurrentHashMap<String, Bitmap>();

	public DownLocalImage downLocalImage;

	public AlbumGridBitmapCache(DownLocalImage downLocalImage) {
		this.downLocalImage = downLocalImage;
	}

	public Bitmap loadImageFromPath(String localFilePath, final int position) {
		File file;
		Bitmap b = null;
		try {
			file = new File(localFilePath);
			String filename = file.getName();
			String pathName = file.getParentFile().getName();
			// A video path is redirected to its thumbnail, e.g. .../Trip/VID1.mp4 becomes
			// /mnt/sdcard/Action/AlbumBitmap/Trip/VID1.mp4, while the existence check below still
			// tests the original file.
			if (FileUtils.getMIMEType(filename).equals("video")) {
				localFilePath = AlbumConst.ALBUM_NEW_BITMAP_PATH + "/" + pathName + "/"
						+ filename;
			}
			if (file.exists()) {
				int degree = FileUtils.readPictureDegree(localFilePath);
				b = fetchBitmap(degree, localFilePath);
			}
			if (b != null) {
				b = getBitmapSize(b);
				// The play overlay is chosen from the original file name, not the thumbnail path.
				if (FileUtils.getMIMEType(file.getName()).equals("video")) {
					b = MyBitmap.photoSuperposition(
							b,
							MyApplication.videoPlayBitmap);
				}
			}
			String filePath = file.getAbsolutePath();
			if (b != null) {
				localGridBitmapsCache.put(filePath, b);
			} else {
				localGridBitmapsCache.put(filePath, MyApplication.gridLoadingBitmap);
			}
			// If childGridContextList is empty the IndexOutOfBoundsException below returns null,
			// but the cache entry has already been stored.
			FileUtils.childGridContextList.get(0).handler.post(new Runnable() {

				@Override
				public void run() {
					FileUtils.childGridContextList.get(0).listViewAdapter
							.updateView(position);
				}
			});
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			return null;
		}
		return b;
	}

	/**
	 * Decodes only the bounds first, then decodes the full file with a sample size and rotates it
	 * by degree; on OutOfMemoryError the same steps run once more, and a second error propagates.
	 */
	public Bitmap fetchBitmap(int degree, String path) {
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
	 * Scales by the shorter side, e.g. a 3000x4000 image with a 200-wide grid cell gives 3000 /
	 * 200 = 15.
	 */
	private int getBitmapSampleSize(int imageHeight, int imageWidth) {
		int be = 1; // be=1表示不缩放
		int bitmapWidth = 0;
		int bitmapHeight = 0;
		bitmapWidth = MyApplication.grid_width;
		bitmapHeight = MyApplication.grid_height;
		if (imageWidth < imageHeight) { // 宽度较小时按宽度缩放
			be = imageWidth / bitmapWidth;
		} else { // 否则按高度缩放
			be = imageHeight / bitmapHeight;
		}
		// An image smaller than the cell divides to 0, which is raised to 1 so the decode is not
		// scaled.
		if (be <= 0)
			be = 1;
		return be;
	}

	/**
	 * If either side is below the cell size, it scales by 1.5, fits the short side to the cell
	 * width and centre-crops a width x width square. For example, 100x80 with 120x120 becomes
	 * 150x120 and is cropped from x = 15. Larger images are centre-cropped to width x height with
	 * no scaling, e.g. 400x300 is cut at x = 140.
	 */
	private Bitmap getBitmapSize(Bitmap b) {
		int imageWidth = b.getWidth();
		int imageHeight = b.getHeight();
		int width = 0;
		int height = 0;
		width = MyApplication.grid_width;
		height = MyApplication.grid_height;
		Bitmap newb = null;
		if (imageWidth < width || imageHeight < height) {
			Matrix matrix = new Matrix();
			matrix.postScale(1.5f, 1.5f); // 长和宽放大缩小的比例
			b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
					matrix, true);
			if (b.getWidth() > b.getHeight()) {
				b = ThumbnailUtils.extractThumbnail(b, b.getWidth() * width
						/ b.getHeight(), width,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				newb = Bitmap.createBitmap(b, (b.getWidth() - width) / 2, 0,
						width, width);
			} else {
				b = ThumbnailUtils.extractThumbnail(b, width, b.getHeight()
						* width / b.getWidth(),
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				newb = Bitmap.createBitmap(b, 0, (b.getHeight() - width) / 2,
						width, width);
			}
		} else {
			if (imageWidth > imageHeight) {
				newb = Bitmap.createBitmap(b, (imageWidth - width) / 2, 0,
						width, height);
			} else {
				newb = Bitmap.createBitmap(b, 0, (imageHeight - height) / 2,
						width, height);
			}
		}
		return newb;
	}

}
