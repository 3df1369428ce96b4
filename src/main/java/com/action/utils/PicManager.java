package com.action.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicManager {

	/**
	 * 保存缩略图: writes the bitmap to file as JPEG; false when it could not be encoded.
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return ok;
		} finally {
			out.close();
		}
	}
}
