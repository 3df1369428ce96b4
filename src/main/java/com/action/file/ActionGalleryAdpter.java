/*
 * Supplies a Gallery with preview images for the files of the current mode. Mode 1 reads
 * FileUtils.filterList and preImageBitmaps, keyed by folder and name. Mode 2 reads
 * filterLocationList and galleryBitmaps, keyed by full album path. Each getView builds a new
 * MyImageView zoomed about the screen centre. When no bitmap is cached it shows a placeholder and
 * submits a DownPreBitmapRunnable for that position to galleryPool.
 */
package com.action.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.action.album.AlbumConst;
import com.action.album.AlbumListBitmapCache;
import com.action.file.utils.ActionFile;
import com.action.file.utils.DownThreadPool;
import com.action.file.utils.FileUtils;
import com.action.file.utils.MyImageView;
import com.action.log.ActionTabActivity;
import com.action.log.MyApplication;

public class ActionGalleryAdpter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Holds only the view returned by the latest getView call.
	 */
	private MyImageView view;
	private AlbumListBitmapCache albumListBitmapCache;

	public ActionGalleryAdpter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		albumListBitmapCache = new AlbumListBitmapCache(context);
	}

	@Override
	public int getCount() {
		// Any mode other than 1 counts filterLocationList.
		return ActionTabActivity.fileShowMode == 1 ? FileUtils.filterList.size()
				: FileUtils.filterLocationList.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed here; getView reads the filter lists by position itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so every call builds a new view.
		ActionFile actionFile = null;
		if (ActionTabActivity.fileShowMode == 1) {
			actionFile = FileUtils.filterList.get(position);

		} else if (ActionTabActivity.fileShowMode == 2) {
			actionFile = FileUtils.filterLocationList.get(position);
		}

		String thumbName = actionFile.getFileName();
		String folderName = actionFile.getFolderName();
		String type = actionFile.getFileType();

		Bitmap bitmap = null;

		// Look up the cached preview bitmap for the current mode
		if (ActionTabActivity.fileShowMode == 1) {
			// The key is the folder and file name joined as "folder/name".
			bitmap = FileUtils.preImageBitmaps.get(folderName + "/"
					+ thumbName);
		} else if (ActionTabActivity.fileShowMode == 2) {
			// Local previews are keyed by their full path under AlbumConst.ALBUM_NEW_PATH.
			String path = AlbumConst.ALBUM_NEW_PATH + "/" + folderName + "/" + thumbName;
			bitmap = FileUtils.galleryBitmaps.get(path);
		}

		if (bitmap != null) {
			
			// The view is sized to the bitmap, so getScaleRate can fit it to the screen.
			view = new MyImageView(context, bitmap.getWidth(),
					bitmap.getHeight());
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache(true);
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			view.setImageBitmap(bitmap);

			System.out.println(view.getScaleRate()+" -- "+MyApplication.screenWidth+" -- "+MyApplication.screenHeight);
			view.zoomTo(view.getScaleRate(), MyApplication.screenWidth/2, MyApplication.screenHeight/2, 200.0F);
		} else {

			// The placeholder is sized screen width by grid_height. Images get the loading bitmap,
			// videos the play bitmap, and other types no image.
			view = new MyImageView(context, MyApplication.screenWidth,
					MyApplication.grid_height);
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache(true);
			view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));

			if (type.equals("image")) {
				view.setImageBitmap(MyApplication.loadingBitmap);
			} else if (type.equals("video")) {
				view.setImageBitmap(MyApplication.previewPlayBitmap);
			}
			view.zoomTo(view.getScaleRate(), MyApplication.screenWidth/2, MyApplication.screenHeight/2, 200.0F);
			// A task is submitted every time an uncached position is bound, so binding it again
			// can submit it again.
			DownThreadPool.galleryPool.execute(new DownPreBitmapRunnable(position));
		}

		return view;
	}
}
