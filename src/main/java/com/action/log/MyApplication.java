package com.action.log;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.action.file.R;

public class MyApplication extends Application {

	// 屏幕宽高 (screen size in px)
	public static int screenWidth;
	public static int screenHeight;
	public static int width;
	// 状态栏高度, filled lazily by the callers through getStatusHeight
	public static int statusHeight = 0;

	// 列表缩略图的宽度 (list thumbnail)
	public static int list_width;
	public static int list_height;
	// 图片缩略图的宽度，9宫格 (grid thumbnail, 3 per row)
	public static int grid_width;
	public static int grid_height;
	// 相册缩略图的宽度 (album cover)
	public static int album_grid_bg_width;
	public static int album_grid_bg_height;

	public static Bitmap loadingBitmap;
	public static Bitmap gridLoadingBitmap;
	public static Bitmap videoPlayBitmap;
	public static Bitmap previewPlayBitmap;

	@Override
	public void onCreate() {
		super.onCreate();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		width = screenWidth;

		// A grid row holds 3 cells of 2 list widths each, 4 equal gaps and 48px of margins:
		// gap = (screenWidth - list_width * 6 - 48) / 4, which stays positive with this size.
		list_width = (screenWidth - 48) / 8;
		list_height = list_width;
		grid_width = list_width * 2;
		grid_height = grid_width;
		album_grid_bg_width = screenWidth * 3 / 10;
		album_grid_bg_height = album_grid_bg_width;

		loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_loading_list);
		gridLoadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_loading_grid_image);
		videoPlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_video);
		previewPlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.preview_play);
	}

	/**
	 * 获取状态栏高度 (height of the status bar in px)
	 */
	public static int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int height = frame.top;
		if (height == 0) {
			int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (id > 0) {
				height = activity.getResources().getDimensionPixelSize(id);
			}
		}
		return height;
	}
}
