/*
 * Keeps app-wide album state in static fields: lists of file entries, bitmap caches, UI mode
 * strings and folder paths under the sdcard. initAlbum and initData create the folders. initData
 * and initShareData then scan one folder each into mData and shareData as AlbumFile entries.
 * initAlbumData turns every subfolder of AlbumConst.ALBUM_NEW_PATH into a property map and sorts
 * the list with MyCompare.AlbumDateCompare. createThumbnail and zoomDrawable decode an image, or
 * grab a video frame, into a Bitmap. No field is guarded against concurrent access, and the init
 * methods clear their lists before refilling them, so a reader during a rescan sees partial data.
 */
package com.action.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images;

import com.action.file.utils.AlbumFile;
import com.action.file.utils.DownInfo;
import com.action.file.utils.FileUtils;
import com.action.file.utils.MyBitmap;
import com.action.log.MyApplication;
import com.iontheaction.ion.ion.FFMPEGUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static, so callers share one copy of every list, cache and mode and change them
 * directly rather than through instances.
 */
public class Album extends FFMPEGUtils {
	public static final String CREATE_ALBUM = "album";
	
	/*默认创建目录到Album*/
	public static String CreateMode = CREATE_ALBUM;
	/*相册数据*/
	public static List<AlbumFile> mData = new ArrayList<AlbumFile>();
	/**
	 * Filled by initShareData from whatever folder the caller passes, while mData always comes
	 * from the fixed album folder.
	 */
	public static List<AlbumFile> shareData = new ArrayList<AlbumFile>();
	/*图片缓存列表*/
	public static HashMap<String,Bitmap> bitmaps = new HashMap<String,Bitmap>();
	public static HashMap<String,Bitmap> local_grid_bitmaps = new HashMap<String,Bitmap>();
	public static List<String> copyingAlbum = new ArrayList<String>();
	/*ListView滚动状态*/
	public static boolean scrollStart=false;
	/*ListView滚动可见Item中的第一个*/
	public static int scrollFirst=0;
	/*ListView滚动可见Item中的最后一个*/
	public static int scrollEnd=0;
	/*分享界面正在加载标志*/
	public static boolean shareViewThreadRun=false;
	
	/*下载AlbumFile 对应的 DownInfo缓冲区*/
	public static ArrayList<DownInfo> shareViewDownData=new ArrayList<DownInfo>();
	/*下载发送进行标志*/
	public static boolean shareViewBusy=false;
	
	public static HashMap<String, HashMap<String,Object>> save2albums=new HashMap<String, HashMap<String,Object>>();
	public static HashMap<String, HashMap<String,Object>> saveIsYouTobeAndFacebook=new HashMap<String, HashMap<String,Object>>();
	
	public static int selectedCount = 0;
	public static ArrayList<String> emailShare=new ArrayList<String>();
	public static String appName = "Action";
	public static boolean runThreadStart=false;
	
	/**
	 * Each entry is built by initAlbumData with the keys file, coverFile, isDelete, isSelect,
	 * fileCount, title and time.
	 */
	public static List<HashMap<String, Object>> albumData = new ArrayList<HashMap<String,Object>>();
	public static List<String> selectShareFilesPath = new ArrayList<String>();
	public static AlbumBitmapCache bitmapCache = new AlbumBitmapCache();

	/**
	 * ALBUM_MODE holds one of the ALBUM_* strings below and starts as ALBUM_NONE; none of these
	 * are final, so compare them with equals.
	 */
	public static String ALBUM_MODE = "none";
	public static String ALBUM_NONE = "none";
	public static String ALBUM_DELETE = "delete";
	public static String ALBUM_SELECT = "select";
	public static String ALBUM_UPLOAD = "upload";
	public static String ALBUM_ADD = "add";
	
	public static int select_album_position_btn = -1;
	public static int albumSelectCount = 0;
	
	public static String TOOLBAR1="toolbar1";
	public static String TOOLBAR_camera_2="toolbar_camera2";
	public static String TOOLBAR_album_2="toolbar_album2";
	public static String TOOLBAR_album_childView_3 = "toolbar_album_childView3";
	
	
	public static String TOOLBAR=TOOLBAR1;
	public static String Load_album3_TOOLBAR=TOOLBAR1;
	
	public static String CHILD_LIST="child_list";
	public static String CHILD_GRID="child_grid";
	public static String CHILD_MODE=CHILD_LIST;
	
	public static String BITMAP_LIST="bitmap_list";
	public static String BITMAP_GRID="bitmap_grid";
	public static String BITMAP_ALBUM_GRID="bitmap_album_grid";
	public static String BITMAP_TYPE=BITMAP_LIST;
	
	public static boolean mobileInternetFlag = false;
	/**FTP下载路径*/
	public static String FTP_PATH="/mnt/sdcard/"+Album.appName+"/Album";
	
	
	public static Bitmap album_bg;
	public static Bitmap nullImage;
	/**
	 * 获取所有的相册文件
	 */
	private static File[] albumItems;
	private static File actionFTP;
	private static File actionFtpFile;
	private static File actionFtpBitmap;
	private static File albumFolderIconFile;
	
	public static File[] getAlbumItems() {
		return albumItems;
	}
	/**
	 * Values for model, which initAlbum resets to COMMON_MODEL.
	 */
	public static final int COMMON_MODEL = 0;
	public static final int DOWN_MODEL = 1;
	public static int model = COMMON_MODEL;
	
	/**
	 * mkdir creates only the last path element and its result is ignored, so a missing parent
	 * folder leaves these directories uncreated without any error.
	 */
	public static void initAlbum() {
		File albumFileDir = new File(Album.LOCAL_PATH);
		if (!albumFileDir.exists()){
			albumFileDir.mkdir();
		}
		
		actionFTP= new File(Album.FTP_PATH);
		if(!actionFTP.isDirectory()){
			actionFTP.mkdir();
		}
		
		actionFtpFile = new File(Album.ALBUM_PATH);
		if(!actionFtpFile.isDirectory()){
			actionFtpFile.mkdir();
		}
		// BITMAP_PATH is a sibling folder, ftpbitmap, under the same app folder as the album
		// files.
		actionFtpBitmap = new File(Album.BITMAP_PATH);
		if(!actionFtpBitmap.isDirectory()){
			actionFtpBitmap.mkdir();
		}
		model = COMMON_MODEL;
	}
	
	public static final String LOCAL_PATH = "/mnt/sdcard/"+appName+"/Album";
	public static final String ALBUM_PATH = "/mnt/sdcard/"+appName+"/Album";
	public static final String BITMAP_PATH = "/mnt/sdcard/"+appName+"/ftpbitmap";
	/**
	 * 获取本地文件缓存信息集合并加载引用列表中
	 */
	public static void initData() {
		// Both caches are emptied first, so repeated calls do not duplicate entries or keep
		// bitmaps for files that are gone.
		mData.clear();
		bitmaps.clear();
		boolean locationExist = false;
		//查询目录是否存在，目录不存在则新建目录
		File albumFileDir = new File(Album.LOCAL_PATH);
		if (!albumFileDir.exists()){
			boolean mkdirSuc = albumFileDir.mkdir();
			locationExist = mkdirSuc;
		}else{
			locationExist = true;
		}
		// If the local folder could not be created, albumFileDir still points at it; listFiles
		// then yields null and the method returns with mData empty.
		if(locationExist){
			albumFileDir = new File(Album.ALBUM_PATH);
			//查询目录是否存在，目录不存在则新建目录
			if (!albumFileDir.exists()){
				albumFileDir.mkdir();
			}
		}
		
		/**
		 * 获取所有的文件列表
		 */
		File[] albumItems = albumFileDir.listFiles();
		// listFiles returns null when the path is not a readable directory.
		if(albumItems == null){return;}
		for(int position = 0 , size = albumItems.length ; position < size; position++){
			File fileInfo = albumItems[position];
			//判断item是文件夹时跳过本次操作
			if(!fileInfo.isDirectory()){
				String fileName = fileInfo.getName();
				String type = FileUtils.getMIMEType(fileName);
				
				AlbumFile albumFile = new AlbumFile();
				albumFile.setFileName(fileName);
				albumFile.setChecked(false);
				albumFile.setSize(fileInfo.length());
				albumFile.setCreateDate(fileInfo.lastModified());
				albumFile.setFileType(type);
				albumFile.setWidth(0);
				albumFile.setHeight(0);
				mData.add(albumFile);
			}
		}
	}
	public static void initShareData(String path) {
		shareData.clear();
		File albumFileDir = new File(path);
		/**
		 * 获取所有的文件列表
		 */
		File[] albumItems = albumFileDir.listFiles();
		if(albumItems == null){return;}
		for(int position = 0 , size = albumItems.length ; position < size; position++){
			File fileInfo = albumItems[position];
			
			//判断item是文件夹时跳过本次操作
			if(!fileInfo.isDirectory()){
				String timeFileName = fileInfo.getName();
				// .skylight files are album marker files (see initAlbumData), not media, so they
				// get no entry.
				if(timeFileName.endsWith(".skylight")){
					continue;
				}
				String fileName = fileInfo.getName();
				// The folder name is the last element of the parent path, so every entry of one
				// scan gets the same value.
				String folderName=fileInfo.getParentFile().getName();
				String type = FileUtils.getMIMEType(fileName);
				
				AlbumFile albumFile = new AlbumFile();
				albumFile.setFileName(fileName);
				albumFile.setFolderName(folderName);
				albumFile.setChecked(false);
				albumFile.setSize(fileInfo.length());
				albumFile.setCreateDate(fileInfo.lastModified());
				albumFile.setFileType(type);
				albumFile.setWidth(0);
				albumFile.setHeight(0);
				shareData.add(albumFile);
			}
		}
	}
	
/*------------------------------------------获取图片缩略图------------------------------------------*/
	public static Bitmap createThumbnail(String filePath,String type){
		Bitmap bitmap = null;

		// type must be "image" or "video"; any other value returns null, and a null type throws
		// NullPointerException.
		if(type.equals("image")){
			FileInputStream inputStream = null;
			File file = new File(filePath);
			try {
				inputStream = new FileInputStream(file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			
			BitmapFactory.Options startBitmapOpts = new BitmapFactory.Options();
			startBitmapOpts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this pass only fills the options with the image's
			// dimensions and allocates no pixels.
			BitmapFactory.decodeStream(inputStream, null, startBitmapOpts);
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			startBitmapOpts.inSampleSize = FileUtils.computeSampleSize(startBitmapOpts, -1, 10000);//10000 ===10*1000
			// The second pass decodes the pixels for real, using the sample size derived from
			// those bounds.
			startBitmapOpts.inJustDecodeBounds = false; 
			
			Bitmap src = null;
			try{
				src = BitmapFactory.decodeFile(filePath, startBitmapOpts);
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				return bitmap;
			}
			bitmap = src;
		}else if(type.equals("video")){
			// MICRO_KIND asks for a small frame; ThumbnailUtils returns null if no frame can be
			// extracted.
			bitmap = ThumbnailUtils.createVideoThumbnail(filePath,Images.Thumbnails.MICRO_KIND);
		}
		
		return bitmap;
	}
	
	
	/**
	 * Each subfolder of ALBUM_NEW_PATH becomes one map; plain files at that level are ignored.
	 */
	public static void initAlbumData() {
		File albumDir = null;
		
		albumData.clear();
		
		albumDir = new File(AlbumConst.ALBUM_NEW_PATH);
		File[] files = albumDir.listFiles();
		if(files == null){return;}
		for(int i=0;i<files.length;++i){
			File file = files[i];
			String album_Name = file.getName();
			if(file.isDirectory()){
				String fileName = null;
				File coverFile=null;
				HashMap<String, Object> map = new HashMap<String,Object>();
				File[] childFiles = file.listFiles();
				int album_childCount = childFiles.length;
				if(album_childCount != 0){
					for(int j=0;j<childFiles.length;++j){
						File tempFile = childFiles[j];
						if(tempFile.isFile()){
							String tempName = tempFile.getName();
							if(tempName.endsWith(".skylight")){
								// The marker name minus its extension is parsed as a long for
								// "time", so "1400000000000.skylight" gives 1400000000000; a
								// non-numeric name makes Long.parseLong throw.
								fileName = tempName.substring(0,tempName.lastIndexOf("."));
								// Cover choice: a lone marker leaves coverFile null; a marker
								// first in [a.skylight, b.jpg] picks b.jpg; a marker later in
								// [b.jpg, a.skylight] picks b.jpg. listFiles order is not
								// guaranteed, so the cover can differ between runs.
								if(childFiles.length == 1){
									break;
								}
								if(j == 0){
									coverFile = childFiles[j+1];
									break;
								}else{
									coverFile = childFiles[0];
								}
								break;
							}
						}
					}
				}
				map.put("file",file);
				map.put("coverFile", coverFile);
				map.put("isDelete", false);
				map.put("isSelect",false);
				// without a .skylight marker every file counts and the folder's own time is the album's
				map.put("fileCount", fileName != null ? album_childCount-1 : album_childCount);
				map.put("title", album_Name);
				map.put("time", fileName != null ? Long.parseLong(fileName) : file.lastModified());
				albumData.add(map);
			}
		}
		// Display order depends only on the comparator and the "time" values set above.
		Collections.sort(albumData, new MyCompare.AlbumDateCompare());
	}
	/**
	 * Decodes at inSampleSize 4, then stretches to exactly w by h, ignoring aspect ratio. For
	 * example, 4000x3000 decodes to 1000x750; w=h=200 gives scales 0.2 and about 0.267, and the
	 * output is 200x200.
	 */
	public static Bitmap zoomDrawable(String path, final int w, final int h) {
		Bitmap bitmap = null;
		Bitmap oldbmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		String mimeType = FileUtils.getMIMEType(path);
		if(mimeType.equals("image")){
			oldbmp=BitmapFactory.decodeFile(path,options);
		}
		else if(mimeType.equals("video")){
			oldbmp = ThumbnailUtils.createVideoThumbnail(path,Images.Thumbnails.FULL_SCREEN_KIND); //通过路径获得视频缩略图
			// The shared play icon is copied first because OPTIONS_RECYCLE_INPUT recycles the
			// bitmap passed in, and only the copy may be recycled.
			Bitmap previewPlayBitmap = MyApplication.previewPlayBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Bitmap previewPlayZoomDrawable = ThumbnailUtils.extractThumbnail(previewPlayBitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			oldbmp = MyBitmap.photoSuperposition(oldbmp, previewPlayZoomDrawable);/*图片叠加*/
		}
		// Null when the file is neither image nor video, or when decoding or frame extraction
		// gives nothing.
		if(oldbmp == null){
			return null;
		}
		// 获得图片的宽，高
		int width = oldbmp.getWidth();
		int height = oldbmp.getHeight();
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// 计算出这次要缩放的比例
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		// 产生reSize后的bitmap
		matrix.postScale(scaleWidht, scaleHeight);
		// filter=true smooths the scaled pixels; the sampled source bitmap is left to the garbage
		// collector rather than recycled.
		bitmap = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);

		return bitmap;
	}
}
