/*
 * Builds composite bitmaps and decodes image files, thumbnail files, EXIF thumbnails and
 * MediaStore videos into size-limited bitmaps. The overlay helpers draw a foreground bitmap onto a
 * mutable copy of a background, and the file loaders reuse the centered overlay to stamp
 * MyApplication.videoPlayBitmap on results whose type is "video". Most file loaders decode in two
 * passes: first a bounds-only pass, then a full decode with inSampleSize taken from
 * FileUtils.computeSampleSize and the pixel budget width_resolution * height_resolution, often
 * followed by an exact-size center crop. The preload variants return a HashMap with the keys
 * "bitmap", "width" and "height", where width and height come from the source image before any
 * sampling. getFileInfoByPreloadAndSave chooses between reading an existing thumbnail file and
 * building one from the original, and recyclePreImageMemory frees and empties the shared
 * FileUtils.preImageBitmaps cache.
 */
package com.action.file.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.action.log.MyApplication;
import com.action.utils.PicManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Has no fields, and every method is static, so no state is kept between calls; results depend
 * only on the arguments, the files named and the MyApplication bitmaps read during the call.
 */
public class MyBitmap {

    /**
     * 功能描述：传值图片叠加 Function : photoSuperposition
     *
     * @param backgroud 底层图
     * @param foreground 顶层图
     * @param location 显示位置
     * @return 叠加后的图片
     */
    public static Bitmap photoSuperposition(Bitmap backgroud, Bitmap foreground, int location) {

        // A Canvas can only draw into a mutable bitmap, so the background is copied with its own
        // config and mutable set to true; the caller's background is never drawn on.
        Bitmap newb = backgroud.copy(backgroud.getConfig(), true);// 创建一个新的和SRC长度宽度一样的位图

        Canvas canvas = new Canvas(newb);
        Paint paint = new Paint();

        int backgroudWidth = backgroud.getWidth();
        int backgroudHeight = backgroud.getHeight();

        int foregroundWidth = foreground.getWidth();
        int foregroundHeight = foreground.getHeight();

        // Alpha 1 out of 255 with the paint's default color, so the full-size rectangle drawn next
        // shifts each pixel by at most about one level.
        paint.setAlpha(1);

        canvas.drawRect(0, 0, backgroud.getWidth(), backgroud.getHeight(),
                paint);

        Paint photoPaint = new Paint();

        // 左上到右下
        Rect src = new Rect();
        src.left = 0;        // 设置一个坐标点，left（左）, top（上）, right（右）和bottom（下）
        src.top = 0;
        src.right = foregroundWidth;
        src.bottom = foregroundHeight;

        // 定义一块区域
        Rect dst = new Rect();
        // Splits the background into three equal columns and location picks one of them, 0, 1 or
        // 2; the integer division happens before the multiply. Example: a 300x200 background with
        // location 1 gives left 100+11 = 111, right 200-6 = 194, top 11 and bottom 100+1 = 101.
        dst.left = (backgroudWidth / 3 * location) + 11;
        dst.top = 11;
        dst.right = (backgroudWidth / 3 * (location + 1)) - 6;
        dst.bottom = (backgroudHeight / 2) + 1;
        // The two outer tiles move 2px toward the middle: for width 300, location 0 becomes 13..96
        // and location 2 becomes 209..292.
        if (location == 0) { // 使第一张图片偏移2px
            dst.left += 2;
            dst.right += 2;
        } else if (location == 2) { // 使第三张图片偏移2px
            dst.left -= 2;
            dst.right -= 2;
        }
        // Using src and dst stretches the whole foreground to fill dst, so its aspect ratio is not
        // kept when the tile's shape differs from the foreground's.
        canvas.drawBitmap(foreground, src, dst, photoPaint);// 画出终点图片
        canvas.save(Canvas.ALL_SAVE_FLAG);

        canvas.restore();

        return newb;

    }

    /**
     * 功能描述： 传入一张图片 在背景图左上角叠加前景图 Function : viewRightPosition
     *
     * @param backgroud 背景图
     * @param foreground 前景图
     * @return 叠加后的图片
     */
    public static Bitmap viewRightPosition(Bitmap backgroud, Bitmap foreground) {

        // RGB_565 has no alpha channel, so any transparent parts of the background become opaque
        // in the copy; the copy is mutable so that it can be drawn on.
        Bitmap noRec = backgroud.copy(Bitmap.Config.RGB_565, true);

        Bitmap newb = Bitmap.createBitmap(noRec);// 创建一个新的和SRC长度宽度一样的位图

        Canvas canvas = new Canvas(newb);
        Paint paint = new Paint();

        int backgroudWidth = noRec.getWidth();
        int backgroudHeight = noRec.getHeight();

        int foregroundWidth = foreground.getWidth();
        int foregroundHeight = foreground.getHeight();

        // 设置增加一层蒙蔽
        paint.setColor(Color.GRAY);
        // Gray at alpha 15 (about 6 percent) lays a faint gray tint over the whole background
        // before the foreground goes on top.
        paint.setAlpha(15);

        canvas.drawRect(0, 0, noRec.getWidth(), noRec.getHeight(), paint);

        // The foreground is drawn at its own size from the top-left corner with no scaling, so any
        // part wider or taller than the background is cut off.
        Paint photoPaint = new Paint();

        // 在蒙上画上图片
        canvas.drawBitmap(foreground, 0, 0, photoPaint);// 画出终点图片
        canvas.save(Canvas.ALL_SAVE_FLAG);

        canvas.restore();

        return newb;

    }

    /**
     * 功能描述：传值图片叠加 Function : photoSuperposition
     *
     * @param backgroud
     * @param foreground
     * @return 叠加后的图片
     */
    public static Bitmap photoSuperposition(Bitmap backgroud, Bitmap foreground) {

        Bitmap noRec = backgroud.copy(Bitmap.Config.RGB_565, true);

        Bitmap newb = Bitmap.createBitmap(noRec);// 创建一个新的和SRC长度宽度一样的位图

        Canvas canvas = new Canvas(newb);
        Paint paint = new Paint();

        int backgroudWidth = noRec.getWidth();
        int backgroudHeight = noRec.getHeight();

        int foregroundWidth = foreground.getWidth();
        int foregroundHeight = foreground.getHeight();

        // 设置增加一层蒙蔽
        paint.setColor(Color.GRAY);
        paint.setAlpha(15);

        canvas.drawRect(0, 0, noRec.getWidth(), noRec.getHeight(), paint);

        // Centers the foreground from half the size difference: a 200x200 background with a 50x50
        // foreground gives offset (75, 75). Because of Math.abs, a foreground larger than the
        // background is also offset by a positive amount, e.g. 100 wide against 140 gives 20, and
        // the overflow is clipped.
        Paint photoPaint = new Paint();

        // 居中画出顶层图
        canvas.drawBitmap(foreground, Math.abs(backgroudWidth - foregroundWidth) / 2, Math.abs(backgroudHeight - foregroundHeight) / 2, photoPaint);// 画出终点图片
        canvas.save(Canvas.ALL_SAVE_FLAG);

        canvas.restore();

        return newb;

    }

    /**
     * 功能描述：在透明背景上绘制图片 Function : getAlbumBG
     *
     * @param backgroud
     * @return 生成的图片
     */
    public static Bitmap getAlbumBG(Bitmap backgroud) {

        // The result matches the background's size, but ARGB_4444 keeps only 4 bits per channel,
        // so colors and alpha are stored more coarsely than in ARGB_8888.
        int width = backgroud.getWidth();
        int height = backgroud.getHeight();

        Bitmap mBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_4444);
        // Clearing to transparent means every area that the drawn background leaves transparent
        // stays see-through in the result.
        mBitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(mBitmap);
        Paint paint = new Paint();
        paint.setAlpha(1);
        canvas.drawRect(0, 0, width, height, paint);
        Paint photoPaint = new Paint();

        canvas.drawBitmap(backgroud, 0, 0, photoPaint);// 画出终点图片
        canvas.save(Canvas.ALL_SAVE_FLAG);

        canvas.restore();

        return mBitmap;

    }

    /**
     * 功能描述： 根据File图片信息 获取指定大小的缩略图 同时 返回图片实际 宽度 和高度 Function :
     * getFileInfoByPreloadandPhotoFile
     *
     * @param file 图片文件
     * @param width_resolution 目标图像宽度
     * @param height_resolution 目标图像高度
     * @param config 像素类型
     */
    public static HashMap<String, Object> getFileInfoByPreloadandPhotoFile(
            File file, int width_resolution, int height_resolution,
            Config config) {
        // Returns null when the file does not exist, cannot be opened or decoding runs out of
        // memory; otherwise it returns a map holding the cropped bitmap and the original width and
        // height.
        HashMap<String, Object> hashMap = null;
        Bitmap bitmap = null;
        FileInputStream fs = null;
        BitmapFactory.Options opts = null;
        int width = 0;     // 图片的宽度
        int height = 0;
        FileInputStream fis = null;

        if (file.exists()) {
            try {
                // Two streams are opened because the bounds pass reads the first one and a
                // FileInputStream cannot be rewound; the second stream, opened at the full decode,
                // starts again from the beginning of the file.
                fis = new FileInputStream(file);
                opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;// 仅仅读边
                BitmapFactory.decodeStream(fis, null, opts);
                // These are the full-size dimensions read before sampling, so the map reports the
                // real image size rather than the thumbnail size; the decoder sets them to -1 when
                // the file cannot be decoded.
                width = opts.outWidth;   // 获得图片的宽和高，并不把图片加载到内存中
                height = opts.outHeight;

                // The sample factor is worked out from the bounds now held in opts and a pixel
                // budget, e.g. 120 * 120 = 14400 pixels for a 120x120 target.
                opts.inSampleSize = FileUtils.computeSampleSize(opts, -1, width_resolution * height_resolution);
                opts.inPreferredConfig = config;
                // Must go back to false, or the second decode would again return only bounds and
                // no bitmap.
                opts.inJustDecodeBounds = false;
                fs = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fs, null, opts);

                // extractThumbnail scales and center-crops to exactly width_resolution by
                // height_resolution, and OPTIONS_RECYCLE_INPUT frees the larger decoded bitmap
                // when a new one is made; a null decode stays null, so the map can then hold a
                // null bitmap.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width_resolution, height_resolution, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                hashMap = new HashMap<String, Object>();
                hashMap.put("bitmap", bitmap);
                hashMap.put("width", width);     // 图片的宽度
                hashMap.put("height", height);
            } catch (FileNotFoundException e) {
                // FileNotFoundException can still happen after exists() succeeds, for example when
                // the path is a directory or cannot be opened for reading.
                System.err.println("图片文件不存在，需要重新下载");
                e.printStackTrace();
                return null;

            } catch (OutOfMemoryError error) {
                // Running out of memory is caught as an Error and turned into a null result; the
                // finally block still closes both streams.
                error.printStackTrace();
                return null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

            }

        }

        return hashMap;

    }

    /**
     * 功能描述：获取图片缩略图 Function : createThumbnailByPhotoFile
     *
     * @param file
     * @param width_resolution
     * @param height_resolution
     * @param config
     * @return 缩略图
     */
    public static Bitmap createThumbnailByPhotoFile(File file,
                                                    int width_resolution, int height_resolution, Config config) {
        // Same two-pass decode and center crop as above, but only the bitmap is returned; it is
        // null when the file is missing, cannot be opened or runs out of memory.
        Bitmap bitmap = null;
        FileInputStream fs = null;
        FileInputStream fis = null;
        BitmapFactory.Options opts = null;

        if (file.exists()) {

            try {
                fis = new FileInputStream(file);
                opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;// 仅仅读边
                BitmapFactory.decodeStream(fis, null, opts);

                opts.inSampleSize = FileUtils.computeSampleSize(opts, -1, width_resolution * height_resolution);
                opts.inPreferredConfig = config;
                opts.inJustDecodeBounds = false;
                fs = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fs, null, opts);

                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width_resolution, height_resolution, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            } catch (FileNotFoundException e) {
                System.err.println("图片文件不存在，需要重新下载");
                e.printStackTrace();

            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
            }

        }

        return bitmap;
    }

    /**
     * 功能描述：第一次获取File文件时 在初始化目录时调用 Function : getFileInfoByPreloadAndSave
     *
     * @param file
     * @param thumbnailFile
     * @param width_resolution
     * @param height_resolution
     * @param config
     * @return bitmap BitmapSize
     */
    public static HashMap getFileInfoByPreloadAndSave(File file,
                                                      File thumbnailFile,
                                                      int width_resolution, int height_resolution, Config config) {
        // An existing thumbnail file is read in place of the full original; without one, the
        // original is decoded and a new thumbnail is written to thumbnailFile.
        HashMap hashMap = null;

        if (thumbnailFile.exists()) { // 如果存在缩略图
            hashMap = getFileInfoByPreloadandThumbnailFile(file, thumbnailFile,
                    width_resolution, height_resolution, config);
        } else {
            hashMap = getFileInfoByPreloadandPhotoFileAndSave(file,
                    thumbnailFile, width_resolution, height_resolution, config);
        }
        return hashMap;
    }

    /**
     * Decodes and crops the original like getFileInfoByPreloadandPhotoFile, then writes the
     * cropped bitmap to save through PicManager.saveBitmap.
     */
    public static HashMap<String, Object> getFileInfoByPreloadandPhotoFileAndSave(
            File file, File save, int width_resolution, int height_resolution,
            Config config) {
        HashMap<String, Object> hashMap = null;
        Bitmap bitmap = null;
        FileInputStream fs = null;
        BitmapFactory.Options opts = null;
        int width = 0;     // 图片的宽度
        int height = 0;
        FileInputStream fis = null;

        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;// 仅仅读边
                BitmapFactory.decodeStream(fis, null, opts);

                width = opts.outWidth;   // 获得图片的宽和高，并不把图片加载到内存中
                height = opts.outHeight;

                opts.inSampleSize = FileUtils.computeSampleSize(opts, -1, width_resolution * height_resolution);
                opts.inPreferredConfig = config;
                opts.inJustDecodeBounds = false;
                fs = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(fs, null, opts);

                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width_resolution, height_resolution, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            } catch (FileNotFoundException e) {
                System.err.println("图片文件不存在，需要重新下载");
                e.printStackTrace();
                return null;
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                return null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
            }

            // The map is built only for a non-null bitmap, so a failed decode returns null rather
            // than a map with an empty bitmap entry.
            if (bitmap != null) {
                try {
                    hashMap = new HashMap<String, Object>();
                    hashMap.put("bitmap", bitmap);
                    hashMap.put("width", width);     // 图片的宽度
                    hashMap.put("height", height);
                    // A false result or an IOException from saving discards the map and returns
                    // null, even though the bitmap was decoded; callers get a result only when the
                    // thumbnail was also written.
                    if (!PicManager.saveBitmap(bitmap, save)) {
                        return null;
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    return null;
                }

            }

        }

        return hashMap;

    }

    /**
     * 功能描述：第一次获取File文件时 在初始化目录时调用 Function : getFileInfoByPreloadandThumbnailFile
     *
     * @param file
     * @param thumbnailFile
     * @param width_resolution
     * @param height_resolution
     * @param config
     * @return bitmap BitmapSize
     */
    public static HashMap<String, Object> getFileInfoByPreloadandThumbnailFile(
            File file, File thumbnailFile, int width_resolution,
            int height_resolution, Config config) {
        // Reads the cropped bitmap from thumbnailFile but reports the width and height of the
        // original file, so the map looks the same as one built from the original.
        HashMap<String, Object> hashMap = null;
        Bitmap bitmap = null;
        FileInputStream fs = null;
        FileInputStream fis = null;
        BitmapFactory.Options opts = null;
        int width = 0;     // 图片的宽度
        int height = 0;
        if (thumbnailFile.exists()) {

            try {
                fis = new FileInputStream(thumbnailFile);
                opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;// 仅仅读边
                // This bounds-only pass reads the original file by path, not the open thumbnail
                // stream, so the width and height saved next are the original's.
                BitmapFactory.decodeFile(file.getPath(), opts);

                width = opts.outWidth;   // 获得原图的宽和高，并不把图片加载到内存中
                height = opts.outHeight;

                // inJustDecodeBounds is still true, so this only replaces outWidth and outHeight
                // with the thumbnail's, and the sample factor on the next line is based on the
                // thumbnail's size.
                BitmapFactory.decodeStream(fis, null, opts);
                opts.inSampleSize = FileUtils.computeSampleSize(opts, -1, width_resolution * height_resolution);
                opts.inPreferredConfig = config;
                opts.inJustDecodeBounds = false;
                fs = new FileInputStream(thumbnailFile);
                bitmap = BitmapFactory.decodeStream(fs, null, opts);

                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width_resolution, height_resolution, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            } catch (FileNotFoundException e) {
                System.err.println("图片文件的缩略图文件不存在，需要重新生成");
                e.printStackTrace();

            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

            }

        } else {

            hashMap = getFileInfoByPreloadandPhotoFileAndSave(file,
                    thumbnailFile, width_resolution, height_resolution, config);

        }

        // When the thumbnail decodes, its bitmap is paired with the original's dimensions; when it
        // does not, for any reason including a missing or corrupt thumbnail, the map is rebuilt
        // from the original, which also writes a new thumbnail.
        if (bitmap != null) {
            hashMap = new HashMap<String, Object>();
            hashMap.put("bitmap", bitmap);
            hashMap.put("width", width);     // 图片的宽度
            hashMap.put("height", height);

        } else {

            hashMap = getFileInfoByPreloadandPhotoFileAndSave(file,
                    thumbnailFile, width_resolution, height_resolution, config);

        }

        return hashMap;

    }

    /**
     * 功能描述： Function : createThumbnailAndSave
     * @param photoFile
     * @return 缩略图
     */
    public static Bitmap createThumbnailAndSave(File photoFile, int width_resolution, int height_resolution, Config config) {

        // Forwards unchanged to createThumbnailByPhotoFileAndSave with the same four arguments.
        return createThumbnailByPhotoFileAndSave(photoFile, width_resolution, height_resolution, config);

    }

    public static Bitmap createThumbnailAndSave(File photoFile, int width_resolution, int height_resolution, Config config, ActionFile actionFile) {

        // Forwards unchanged, actionFile included, to the five-argument
        // createThumbnailByPhotoFileAndSave.
        return createThumbnailByPhotoFileAndSave(photoFile, width_resolution, height_resolution, config, actionFile);

    }

    /**
     * 功能描述：获取图片缩略图 Function : createThumbnailByPhotoFileAndSave
     *
     * @param file
     * @param width_resolution
     * @param height_resolution
     * @param config
     * @return 缩略图
     */
    public static Bitmap createThumbnailByPhotoFileAndSave(File file,
                                                           int width_resolution, int height_resolution, Config config) {
        Bitmap bitmap = null;
        FileInputStream fs = null;
        FileInputStream fis = null;
        BitmapFactory.Options opts = null;
        // The type is derived from the file name alone and later compared with "video" to decide
        // whether the play marker is stamped on.
        String fileType = FileUtils.getMIMEType(file.getName());

        try {
            // There is no exists() check here; a missing file ends in the FileNotFoundException
            // handler and the method returns null.
            fis = new FileInputStream(file);
            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;// 仅仅读边
            BitmapFactory.decodeStream(fis, null, opts);

            opts.inSampleSize = FileUtils.computeSampleSize(opts, -1, width_resolution * height_resolution);
            opts.inPreferredConfig = config;
            opts.inJustDecodeBounds = false;
            fs = new FileInputStream(file);

            bitmap = BitmapFactory.decodeStream(fs, null, opts);

            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width_resolution, height_resolution, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            if (fileType.equals("video") && bitmap != null) { // 如果文件类型是视频 那么增加播放的标注
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width_resolution, height_resolution, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                // For videos the cropped frame goes through the centered overlay, which returns a
                // gray-tinted RGB_565 copy with the play bitmap in the middle.
                bitmap = MyBitmap.photoSuperposition(bitmap, MyApplication.videoPlayBitmap);
            }

            // Returning from inside try still runs the finally block, so both streams are closed
            // before the bitmap reaches the caller.
            return bitmap;
        } catch (FileNotFoundException e) {
            System.err.println("图片文件不存在，需要重新下载");
            e.printStackTrace();

        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

            if (fs != null) {

                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }

            }

        }

        return bitmap;
    }

    /**
     * 功能描述：获取图片缩略图 Function : createThumbnailByPhotoFileAndSave
     *
     * @param file
     * @param width_resolution
     * @param height_resolution
     * @param config
     * @param actionFile
     * @return 缩略图
     */
    public static Bitmap createThumbnailByPhotoFileAndSave(File file,
                                                           int width_resolution, int height_resolution, Config config, ActionFile actionFile) {
        // Runs the same decode, crop and video overlay as the four-argument overload and returns
        // null on a missing file or when memory runs out.
        Bitmap bitmap = null;
        FileInputStream fs = null;
        FileInputStream fis = null;
        BitmapFactory.Options opts = null;
        String fileType = FileUtils.getMIMEType(file.getName());

        try {
            fis = new FileInputStream(file);
            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;// 仅仅读边
            BitmapFactory.decodeStream(fis, null, opts);

            opts.inSampleSize = FileUtils.computeSampleSize(opts, -1, width_resolution * height_resolution);
            opts.inPreferredConfig = config;
            opts.inJustDecodeBounds = false;
            fs = new FileInputStream(file);

            bitmap = BitmapFactory.decodeStream(fs, null, opts);

            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width_resolution, height_resolution, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            if (fileType.equals("video") && bitmap != null) { // 如果文件类型是视频 那么增加播放的标注
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width_resolution, height_resolution, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                bitmap = MyBitmap.photoSuperposition(bitmap, MyApplication.videoPlayBitmap);
            }

            return bitmap;
        } catch (FileNotFoundException e) {
            System.err.println("图片文件不存在，需要重新下载");
            e.printStackTrace();

        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

            if (fs != null) {

                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }

            }

        }

        return bitmap;
    }

    /**
     * 功能描述：根据图片的缩略图文件获得Bitmap Function:createThumbnailByThumbnailFile
     *
     * @param file
     * @param thumbnailFile
     * @param width_resolution
     * @param height_resolution
     * @param config
     * @return Bitmap
     */
    public static Bitmap createThumbnailByThumbnailFile(File file,
                                                        File thumbnailFile, int width_resolution, int height_resolution,
                                                        Config config) {
        // Decodes thumbnailFile only, with the same two-pass sampling and center crop as the photo
        // loaders; it returns null when the thumbnail is missing.
        Bitmap bitmap = null;
        FileInputStream fs = null;
        FileInputStream fis = null;
        BitmapFactory.Options opts = null;

        if (thumbnailFile.exists()) { // 如果存在缩略图

            try {
                fis = new FileInputStream(thumbnailFile);
                opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;// 仅仅读边
                BitmapFactory.decodeStream(fis, null, opts);

                opts.inSampleSize = FileUtils.computeSampleSize(opts, -1, width_resolution * height_resolution);
                opts.inPreferredConfig = config;
                opts.inJustDecodeBounds = false;
                fs = new FileInputStream(thumbnailFile);
                bitmap = BitmapFactory.decodeStream(fs, null, opts);

                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width_resolution, height_resolution, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            } catch (FileNotFoundException e) {
                System.err.println("图片文件的缩略图文件不存在，需要重新生成");
                e.printStackTrace();

            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } finally {

                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

            }

        }

        return bitmap;
    }

    /**
     * Reads the type from actionFile.getFileType(), which decides the pixel config and the video
     * overlay in the method it calls.
     */
    public static Bitmap createPreImageAndSave(File file, int width_resolution, int height_resolution, Config config, ActionFile actionFile) {

        return createPreImageByPhotoFileAndSave(file, width_resolution, height_resolution, config, actionFile.getFileType());

    }

    /**
     * 功能描述：获取预览图
     *
     * @param file
     * @param width_resolution
     * @param height_resolution
     * @param config
     * @param fileType
     * @return 预览图
     */
    public static Bitmap createPreImageByPhotoFileAndSave(File file,
                                                          int width_resolution, int height_resolution, Config config, String fileType) {
        // Unlike the thumbnail loaders, no center crop is applied, so the preview keeps the
        // source's aspect ratio at whatever size sampling yields.
        Bitmap bitmap = null;
        FileInputStream fs = null;
        FileInputStream fis = null;
        BitmapFactory.Options opts = null;

        try {
            fis = new FileInputStream(file);
            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;// 仅仅读边
            // A sample size of 1 for the bounds pass makes outWidth and outHeight report the full
            // source size to computeSampleSize.
            opts.inSampleSize = 1;
            BitmapFactory.decodeStream(fis, null, opts);

            opts.inSampleSize = FileUtils.computeSampleSize(opts, -1, width_resolution * height_resolution);
            // Videos use the caller's config; all other types decode as RGB_565, at 2 bytes per
            // pixel instead of 4 for ARGB_8888, so a 1000x800 preview takes about 1.6 MB instead
            // of 3.2 MB.
            if (fileType.equals("video")) { // 如果文件类型是视频

                opts.inPreferredConfig = config;

            } else {
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            opts.inJustDecodeBounds = false;

            fs = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fs, null, opts);
            if (fileType.equals("video")) {

                // The overlay copies the decoded bitmap again, so for a moment both the plain and
                // the stamped previews are in memory.
                if (bitmap != null) {
                    bitmap = MyBitmap.photoSuperposition(bitmap, MyApplication.videoPlayBitmap);
                }

            }

            return bitmap;
        } catch (FileNotFoundException e) {
            System.err.println("图片文件不存在，需要重新下载");
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            // When decoding itself runs out of memory, bitmap is still null and null is returned;
            // when only the overlay does, the plain decoded preview reaches the final return.
            error.printStackTrace();
            System.out.println("内存溢出=============");
            System.gc();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

            if (fs != null) {

                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }

            }

        }

        return bitmap;
    }

    /**
     * Same sampled decode as the fileType overload, but always with the caller's config and with
     * no video marker or crop.
     */
    public static Bitmap createPreImageByPhotoFileAndSave(File file, int width_resolution, int height_resolution, Config config) {
        Bitmap bitmap = null;
        FileInputStream fs = null;
        FileInputStream fis = null;
        BitmapFactory.Options opts = null;

        try {
            fis = new FileInputStream(file);
            opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;// 仅仅读边
            BitmapFactory.decodeStream(fis, null, opts);

            opts.inSampleSize = FileUtils.computeSampleSize(opts, -1, width_resolution * height_resolution);
            opts.inPreferredConfig = config;
            opts.inJustDecodeBounds = false;

            fs = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fs, null, opts);

            return bitmap;

        } catch (FileNotFoundException e) {
            System.err.println("图片文件不存在，需要重新下载");
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }

            if (fs != null) {

                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }

            }

        }

        return bitmap;
    }

    /**
     * Decodes thumbnailFile with sampling and the caller's config but without a crop, returning
     * null when the thumbnail is missing, cannot be opened or runs out of memory.
     */
    public static Bitmap createPreImageByThumbnailFile(File file,
                                                       File thumbnailFile, int width_resolution, int height_resolution,
                                                       Config config) {

        Bitmap bitmap = null;
        FileInputStream fs = null;
        FileInputStream fis = null;
        BitmapFactory.Options opts = null;

        if (thumbnailFile.exists()) { // 如果存在缩略图

            try {
                fis = new FileInputStream(thumbnailFile);
                opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;// 仅仅读边
                BitmapFactory.decodeStream(fis, null, opts);
                opts.inSampleSize = FileUtils.computeSampleSize(opts, -1, width_resolution * height_resolution);
                opts.inPreferredConfig = config;
                opts.inJustDecodeBounds = false;
                fs = new FileInputStream(thumbnailFile);

                bitmap = BitmapFactory.decodeStream(fs, null, opts);

            } catch (FileNotFoundException e) {
                System.err.println("图片文件的缩略图文件不存在，需要重新生成");
                e.printStackTrace();

            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

            }

        }

        return bitmap;
    }

    /**
     * 功能描述：清空内存中已经载入的图片 Function:recyclePreImageMemory
     */
    public static void recyclePreImageMemory() {
        // Each cached bitmap that is non-null and not yet recycled has its pixel memory released;
        // a bitmap already recycled elsewhere is skipped so recycle is not repeated.
        for (Bitmap bitmap : FileUtils.preImageBitmaps.values()) {
            if (bitmap != null) { // 如果Bitmap不为null
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.out.println("recycle ");
                }
            }
        }
        // Clearing after the loop removes the now-recycled entries, so later lookups miss and
        // reload rather than drawing a freed bitmap; callers must not keep drawing bitmaps taken
        // from this cache.
        FileUtils.preImageBitmaps.clear();

    }

    /**
     * 功能描述： Function : getVideoThumbnail
     * Algorithm=算法：根据视频URI 获得视频的缩略图
     *
     * @param cr
     * @param uri
     * @return 视频缩略图
     */
    public static Bitmap getVideoThumbnail(ContentResolver cr, Uri uri) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Only the _ID column is requested, because the row id is all that
        // MediaStore.Video.Thumbnails.getThumbnail needs.
        Cursor cursor = cr.query(uri, new String[]{MediaStore.Video.Media._ID}, null, null, null);
        // A null cursor or one with no rows means the uri has no video entry; any open cursor is
        // closed before returning null.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        // Only the first row is used, and the cursor is closed on every path once the id has been
        // read.
        cursor.moveToFirst();
        String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        if (videoId == null) {
            cursor.close();
            return null;
        }

        cursor.close();
        // Long.parseLong throws NumberFormatException for an id that is not numeric, and that
        // exception is not caught here.
        long videoIdLong = Long.parseLong(videoId);
        // MICRO_KIND asks the media store for its smallest square thumbnail, decoded as ARGB_8888
        // without dithering as set in options.
        bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoIdLong, MediaStore.Images.Thumbnails.MICRO_KIND, options);
        return bitmap;
    }

    /**
     * 功能描述：根据背景图的长宽 缩放前景图后叠加
     *
     * @param backgroud
     * @param foreground
     * @return Bitmap
     */
    public static Bitmap fillBitmap(Bitmap backgroud, Bitmap foreground) {
        // Same gray-free tint setup as the other overlays: an RGB_565 mutable copy with a
        // full-size rectangle at alpha 15 in the paint's default color.
        Bitmap noRec = backgroud.copy(Bitmap.Config.RGB_565, true);
        Bitmap newb = Bitmap.createBitmap(noRec);// 创建一个新的和SRC长度宽度一样的位图
        Canvas canvas = new Canvas(newb);
        Paint paint = new Paint();
        int backgroudWidth = noRec.getWidth();
        int backgroudHeight = noRec.getHeight();
        paint.setAlpha(15);
        canvas.drawRect(0, 0, noRec.getWidth(), noRec.getHeight(), paint);
        Paint photoPaint = new Paint();
        // The foreground is scaled to fit inside the background and then drawn from the top-left
        // corner. Example: 800x400 onto 400x300 gives scales 0.5 and 0.75, both become 0.5, the
        // drawn image is 400x200, and the bottom 100 rows show the tinted background.
        foreground = getReduceBitmap(foreground, backgroudWidth, backgroudHeight);
        canvas.drawBitmap(foreground, 0, 0, photoPaint);// 画出终点图片
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return newb;

    }

    /**
     * Scales the foreground uniformly by the smaller of the two ratios so it fits inside the given
     * size without distortion; a smaller foreground is scaled up, e.g. 100x50 into 400x300 uses 4
     * and becomes 400x200.
     */
    private static Bitmap getReduceBitmap(Bitmap foreground, int backgroudWidth, int backgroudHeight) {
        Bitmap bitmap = null;
        int width = foreground.getWidth();
        int hight = foreground.getHeight();
        Matrix matrix = new Matrix();
        float wScake = (float) backgroudWidth / (float) width;
        float hScake = (float) backgroudHeight / (float) hight;

        // 取较小的缩放比例，保持宽高比
        if (wScake > hScake) {
            wScake = hScake;
        } else if (wScake < hScake) {
            hScake = wScake;
        }
        matrix.postScale(wScake, hScake);
        // Filtering set to true gives bilinear sampling while scaling; the source bitmap is left
        // as it was.
        bitmap = Bitmap.createBitmap(foreground, 0, 0, width, hight, matrix, true);
        return bitmap;
    }

    /**
     * Prefers the small thumbnail embedded in the file's EXIF data and decodes the whole file only
     * when none is found; width and height must be positive, since both are used as divisors.
     */
    public static Bitmap getImageThumbnails(String filePath, int width, int height, boolean isImage, String fileType) {

        ExifInterface exif = null;
        int Deffwidth = 0;
        int Deffheight = 0;
        int ratio = 0;
        Bitmap bitmapthumb = null;
        byte[] thumbData = null;

        try {
            exif = new ExifInterface(filePath);
            if (exif != null) {
                // getThumbnail returns null when the file has no embedded thumbnail, which sends
                // control to the full-file branch below.
                thumbData = exif.getThumbnail();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        BitmapFactory.Options bfop = new BitmapFactory.Options();
        bfop.inJustDecodeBounds = true;// 仅仅读边

        if (thumbData != null) {

            BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length, bfop);

            Deffwidth = bfop.outWidth;
            Deffheight = bfop.outHeight;

            bfop.inJustDecodeBounds = false;

            // Integer division gives whole sampling ratios, and the smaller one is used so that
            // neither dimension falls below the target. Example: a 160x120 EXIF thumbnail for an
            // 80x80 target gives 2 and 1, so the ratio is 1.
            int widthRatio = Deffwidth / width;
            int heightRatio = Deffheight / height;

            if (widthRatio < heightRatio) {

                ratio = widthRatio;

            } else {

                ratio = heightRatio;

            }

            // The ratio is 0 when the source is smaller than the target in a dimension, e.g. 60 /
            // 80; it is raised to 1, which decodes at full size.
            if (ratio <= 0) {
                ratio = 1;
            }

            bfop.inSampleSize = ratio;

            try {
                bitmapthumb = BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length, bfop);

                // The sampled bitmap is then scaled and center-cropped to exactly width by height,
                // freeing the intermediate one.
                bitmapthumb = ThumbnailUtils.extractThumbnail(bitmapthumb, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

                if (fileType.equals("video")) {
                    if (bitmapthumb != null) {
                        bitmapthumb = MyBitmap.photoSuperposition(bitmapthumb, MyApplication.videoPlayBitmap);
                    }

                }

            } catch (OutOfMemoryError oError) {
                // On running out of memory a shared placeholder from MyApplication is returned,
                // gridLoadingBitmap for images and loadingBitmap otherwise; it is the same object
                // for every caller, so recycling it would affect all of them.
                if (isImage) {
                    bitmapthumb = MyApplication.gridLoadingBitmap;

                } else {
                    bitmapthumb = MyApplication.loadingBitmap;
                }

            }

            System.out.println("Exifthumb->" + filePath);

        } else {

            // With inJustDecodeBounds set this returns null and only fills outWidth and outHeight,
            // so bitmapthumb stays null until the real decode below.
            bitmapthumb = BitmapFactory.decodeFile(filePath, bfop);

            bfop.inJustDecodeBounds = false;

            int dstHeight = bfop.outHeight;
            int dstWidth = bfop.outWidth;

            // Same smaller-ratio rule on the full image: 4000x3000 for a 200x200 target gives 20
            // and 15, so 15; the decoder rounds that down to a power of two, 8, and yields 500x375
            // before cropping.
            int widthRatio = dstWidth / width;

            int heightRatio = dstHeight / height;

            if (widthRatio < heightRatio) {

                ratio = widthRatio;

            } else {

                ratio = heightRatio;

            }

            if (ratio <= 0) {
                ratio = 1;
            }

            bfop.inSampleSize = ratio;

            try {

                // Above API level 11 the sampled decode is used; at 11 or below the file is
                // decoded through a plain stream with no options, so the whole image is loaded at
                // full size before extractThumbnail shrinks it.
                if (MyBitmap.getAndroidSDKVersion() > Build.VERSION_CODES.HONEYCOMB) {
                    bitmapthumb = BitmapFactory.decodeFile(filePath, bfop);
                } else {

                    try {
                        InputStream stream = new FileInputStream(new File(filePath));
                        // Exceptions other than running out of memory are logged here and leave
                        // bitmapthumb null, which extractThumbnail passes on as null.
                        bitmapthumb = BitmapFactory.decodeStream(stream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                bitmapthumb = ThumbnailUtils.extractThumbnail(bitmapthumb, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

                if (fileType.equals("video")) {
                    if (bitmapthumb != null) {
                        bitmapthumb = MyBitmap.photoSuperposition(bitmapthumb, MyApplication.videoPlayBitmap);
                    }

                }

            } catch (OutOfMemoryError oError) {
                if (isImage) {
                    bitmapthumb = MyApplication.gridLoadingBitmap;

                } else {
                    bitmapthumb = MyApplication.loadingBitmap;
                }
            }

            System.out.println("Decodethumb->" + filePath);

        }

        return bitmapthumb;
    }

    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            // Build.VERSION.SDK holds the API level as a string; if it cannot be parsed, 0 is
            // returned, which takes the stream branch in getImageThumbnails.
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    // 以最省内存的方式读取本地资源的图片 分辨率的高低。
    public static Bitmap readBitMap(Context context, int resId, Config config) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = config;
        // inPurgeable and inInputShareable let older platforms drop and later re-decode the pixels
        // under memory pressure; newer platforms ignore both flags.
        opt.inPurgeable = true;

        opt.inInputShareable = true;
        // 获取资源图片

        InputStream is = context.getResources().openRawResource(resId);
        // No sample size is set, so the resource is decoded at its full stored size in the
        // requested config.
        return BitmapFactory.decodeStream(is, null, opt);
    }
}
