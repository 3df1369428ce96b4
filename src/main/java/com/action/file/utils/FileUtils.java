/*
 * Keeps the camera and album screens' shared state in static fields and holds the routines that
 * fill and reshape it. Local thumbnail folders are scanned into userData maps. ActionFile lists
 * such as resouceData or childResouceData are filtered by type, re-sorted inside each date group
 * by name or size, and flattened into display lists: header maps hold "itemTitle" and "position",
 * item maps hold "data". After each rebuild the code refreshes the adapter of the first activity
 * in the matching context list, so that list must not be empty. The rest are helpers for deletion,
 * type detection, time text, bitmap sampling, network probing and a camera version query.
 */
package com.action.file.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.action.album.Album;
import com.action.album.AlbumActivity;
import com.action.album.AlbumChildGridViewActivity;
import com.action.album.AlbumChildListViewActivity;
import com.action.album.AlbumConst;
import com.action.album.MyCompare;
import com.action.file.ActionGalleryActivity;
import com.action.file.FileGridViewActivity;
import com.action.file.FileListViewActivity;
import com.action.file.SettingActivity;
import com.action.file.SettingParentActivity;
import com.action.file.ShareActivity;
import com.action.ftp.ConnectState;
import com.action.log.ActionTabActivity;
import com.action.log.Dashboard;
import com.action.utils.ActionConst;
import com.action.wifi.WiFiChangeSettingActivity;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Every member is static, so the UI thread and the worker threads started below all read and write
 * the same single copy of each field.
 */
public class FileUtils {
	/**
	 * Set by createFtpLocalFile; initData lists the subfolders of ftpLocalFile, so
	 * createFtpLocalFile has to run before the scan.
	 */
	private static File ftpLocalDirectory, ftpLocalFile;
	private static File ftpLocalFileThumbnail, ftpLocalFilePreImage;
	private static File ftpCarLocalFileThumbnail, ftpCarLocalFilePreImage,
			ftpCarLocalFile;
	/**
	 * Holds the top-level folder listing only while initData runs; initData sets it back to null
	 * when the scan ends.
	 */
	private static File[] ftpLocalFileArray;
	private static File[] ftpCarLocalFileArray;
	private static File loadingDirectory;
	public static File displayFile, displayThumbnailFile;
	public static String displayFileName;
	public static HashMap<String, Bitmap> galleryBitmaps = new HashMap<String, Bitmap>();
	public static boolean fileDown = false;
	public static ArrayList<DownInfo> listViewDownData = new ArrayList<DownInfo>();
	public static ArrayList<DownInfo> gridViewDownData = new ArrayList<DownInfo>();// GridView
																					// 下载文件列表
	public static boolean gridViewThreadRun = false;// 第一次运行标志
	public static boolean gridViewBusy = false;

	public static boolean listViewThreadRun = false;
	public static boolean listViewBusy = false;

	// 判断youtube是否点击到视图上
	public static boolean shareYoutubeLoginClick = false;
	public static boolean deleteFile = false;

	public static boolean scrollStart = false;// 开始滚动标记
	public static boolean firstLoad = false;// 是否第一次加载标记
	public static int scrollFirst = 0;// ListView中起始第一行的位置
	public static int scrollEnd = 0;// ListView中最后一行的位置
	public static boolean gridScrollStart = false;// 开始滚动标记
	public static int gridScrollFirst = 0;// GridView中起始第一行的位置
	public static int gridScrollEnd = 0;// GridView中最后一行的位置

	public static long syncFileSize = -1;
	public static int screenSize = 0;
	public static boolean downTask = false;
	public static HashMap<String, Integer> gridViewDisplay = new HashMap<String, Integer>();
	public static HashMap<String, Integer> listViewDisplay = new HashMap<String, Integer>();
	public static List<ActionFile> syncFileList = new ArrayList<ActionFile>();
	// fileMatchMap 新旧Policy 文件名和文件大小不 匹配
	public static HashMap<String, String> fileMatchMap = new HashMap<String, String>();
	/**
	 * Flat list-view model built by sortByTime: header maps hold "itemTitle" (a yyyy-MM-dd date)
	 * and "position" (the index in the source list of that day's first file), and item maps hold
	 * one ActionFile under "data". sortFile tells the two kinds apart by whether "data" is null.
	 */
	public static List<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
	/**
	 * Same header and item layout as mylist, built by albumSortMethod for the album child list
	 * view.
	 */
	public static List<Map<String, Object>> myChildsViewlist = new ArrayList<Map<String, Object>>();
	/**
	 * Grid model built by sortByTimeForGridView: header maps as in mylist, and row maps whose
	 * "data" is an ArrayList of one to three ActionFile items from the same day.
	 */
	public static List<Map<String, Object>> myGridViewList = new ArrayList<Map<String, Object>>();
	/**
	 * Same layout as myGridViewList, built by AlbumSortForChildGridViewMethod for the album child
	 * grid.
	 */
	public static List<Map<String, Object>> childMyGridViewList = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> myAlbumGridViewList = new ArrayList<Map<String, Object>>();
	public static List<Map<String, Object>> splitList = new ArrayList<Map<String, Object>>();// 存放分割标识和在mylist中的位置
	/**
	 * Both sortByTimeForGridView and AlbumSortForChildGridViewMethod clear this list and refill
	 * it, so it holds the headers of whichever grid was built most recently.
	 */
	public static List<Map<String, Object>> gridSplitList = new ArrayList<Map<String, Object>>();// 存放分割标识和在mylist中的位置
	public static List<Map<String, Object>> childListSplitList = new ArrayList<Map<String, Object>>();// 存放分割标识和在mylist中的位置

	/** ##########################Context list################### **/
	public static List<FileGridViewActivity> contextList = new ArrayList<FileGridViewActivity>();
	/**
	 * The sort, filter and keyboard methods here call get(0) on these context lists to reach the
	 * visible screen, so a screen must be added before those methods run or get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public static List<FileListViewActivity> viewContextList = new ArrayList<FileListViewActivity>();
	public static List<AlbumChildListViewActivity> childContextList = new ArrayList<AlbumChildListViewActivity>();
	public static List<AlbumChildGridViewActivity> childGridContextList = new ArrayList<AlbumChildGridViewActivity>();
	public static List<ShareActivity> shareContextList = new ArrayList<ShareActivity>();
	public static List<AlbumActivity> albumContextList = new ArrayList<AlbumActivity>();
	public static List<SettingActivity> settingActivityContextList = new ArrayList<SettingActivity>();
	public static List<SettingParentActivity> settingParentActivityContextList = new ArrayList<SettingParentActivity>();
	public static List<WiFiChangeSettingActivity> settingContextList = new ArrayList<WiFiChangeSettingActivity>();
	
	/**
	 * newScheduledThreadPool keeps 100 core threads. The pool is exposed only as an
	 * ExecutorService and is shared by the whole process.
	 */
	public static ExecutorService executorService = Executors.newScheduledThreadPool(100);// 创建固定大小的线程池
	/**
	 * Soft references let the collector reclaim an activity when memory runs low, so get() on any
	 * entry may return null.
	 */
	public static ArrayList<SoftReference<Activity>> openActivity = new ArrayList<SoftReference<Activity>>();// 保持所有打开的ACTIVITY引用
	/**
	 * Source list for the camera views. sortByTime(), sortByTimeForGridView() and filterLogic read
	 * it. deleteDataByFileName(ArrayList) removes the same index from this list and from userData,
	 * which assumes the two lists line up by index.
	 */
	public static ArrayList<ActionFile> resouceData = new ArrayList<ActionFile>();// 保存所有的图片或视频文件信息
	/**
	 * Source list that filterLocationLogic filters for the album child screens.
	 */
	public static ArrayList<ActionFile> childResouceData = new ArrayList<ActionFile>();// 保存所有的图片或视频文件信息

	/** 上面数据相当于listview和gridview在显示前的临时区域 ***/

	/** 下面数据为最初始的操作数据 **/
	public static ArrayList<HashMap<String, Object>> userData = new ArrayList<HashMap<String, Object>>();// 保存所有的图片或视频文件信息
	public static HashMap<String, Bitmap> downBitmaps = new HashMap<String, Bitmap>();// 预览图

	public static HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();// 预览图
	public static HashMap<String, Bitmap> gallyBitmaps = new HashMap<String, Bitmap>();// 原图或视频图片
	public static HashMap<String, Bitmap> preImageBitmaps = new HashMap<String, Bitmap>();// 原图或视频图片

	public static List<Bitmap> thumbnailBitmaps = new ArrayList<Bitmap>();// 列表显示预览图
	public static List<Bitmap> thumbnailCarBitmaps = new ArrayList<Bitmap>();// 列表显示预览图
	/**
	 * Only its keys are read here: deleteRemoteFile treats each key as a file name under both the
	 * camera path and the local path.
	 */
	public static HashMap<String, HashMap<String, Object>> save2albums = new HashMap<String, HashMap<String, Object>>();// 保存所有将要保存到后台管理系统的文件名称
	public static ArrayList<String> emailShare = new ArrayList<String>();

	public static HashMap<String, Integer> selectPos = new HashMap<String, Integer>();// 保存下载时每一个文件的在文件列表中的位置

	public static List<FTPFile> remoteFile = new ArrayList<FTPFile>();// 远程的文件列表(照相机本身携带的文件列表)
	public final static int TIME_SORT = 0;
	public final static int NAME_SORT = 1;
	public final static int SIZE_SORT = 2;
	public final static int DECENDING_ORDER = 0;
	public final static int ASCENDING_ORDER = 1;
	/**
	 * destroyAction waits for the download worker only when this equals
	 * ActionConst.SYNANDINITED_INIT.
	 */
	public static int isSynandInited = ActionConst.SYNANDINITED_DEFAULT;// synandinited 文件是否初始化成功
	public static Boolean isInitedSuccess = false;
	public static int model = 0;// 0表示普通模式 1标示批量下载模式 2表示删除模式
	public static int sortType = TIME_SORT;
	/**
	 * ALL_FILTER is a compile-time constant, so it can be used here before its declaration and
	 * still gives 5.
	 */
	public static int filterType = FileUtils.ALL_FILTER;
	public static boolean sortClick = false;
	public static boolean filterClick = false;
	public static int order = DECENDING_ORDER;// 默认为降序排列
	/**
	 * Values for model. SINGER_DOWN_MODEL is 7, outside the 0 to 2 range of the other three.
	 */
	public final static int COMMON_MODEL = 0;
	public final static int DOWN_MODEL = 1;
	public final static int DELETE_MODEL = 2;
	public final static int SINGER_DOWN_MODEL = 7;// 单文件下载标记

	/**
	 * Numeric filter codes. filterLogic and filterLocationLogic instead take the strings "photo",
	 * "video" or anything else.
	 */
	public final static int ALL_FILTER = 5;
	public final static int IMAGE_FILTER = 4;
	public final static int VIDEO_FILTER = 3;

	// 是否加载图片标记
	public final static int HASIMAGEDEFAULT = 0;
	public final static int ISHASIMAGE = 1;
	public final static int NOTHASIMAGE = 2;

	// wifi状态
	public final static int INITWIFI = 0;
	public final static int IONWIFI = 1;
	public final static int OTHERWIFI = 2;
	public final static int NOWIFI = 3;
	public final static int STARTUSB = 3;

	// synandinietd 文件读取是否可用

	public final static Integer INIT_NOT_DONE = 0;
	public final static Integer INIT_FALSE = 1;
	public final static Integer INIT_SUCCESS = 2;

	// 读取文件或者存储文件时，文件是存储在SD卡还是存在手机内部存储。
	public static Boolean FILE_SYNCH_TO_LOCAL = true;// true 同步到本地sdcard上去 false
														// 放在手机内部上
	public static Boolean FILE_NOT_SYNCH_TO_LOCAL = false;// true 同步到本地sdcard上去 false
															// 放在手机内部上

	// 是否连接上wifi
	public static Boolean isConnectionWifi = false;
	// 是否连接上ion照相机
	public static Boolean isConnectionIONCamera = false;
	// 是否连接上Config照相机
	public static Boolean isConnectionConfigCamera = false;
	// 是否更新battery标记
	public static boolean updateBattery = false;
	// initAction中 是否加载图片默认标记值
	public static int isHasImage = HASIMAGEDEFAULT;
	// 连接FTP是否成功标记
	public static Boolean ftpSuccess = true;
	// 相机中选择文件的数量
	public static int selectedCount = 0;

	/**
	 * initData adds one to image or video for each file it accepts and does not reset them first;
	 * initAc sets both back to 0.
	 */
	public static int video = 0;// 相机中video个数
	public static int image = 0;// 相机中image个数
	public static int videoSelect = 0;// 相机中selected video个数
	public static int imageSelect = 0;// 相机中selected image个数

	public static boolean videoCopyFinished = true;// 判断视频是否播放或者原图是否打开完成

	public static ArrayList<String> waitDownloadList = new ArrayList<String>();// 准备需要下载、删除的列表
	public static ArrayList<String> carWaitDownloadList = new ArrayList<String>();// 准备需要下载、删除的列表
	/**
	 * initData appends the running index of each accepted file as a string, so after a scan it
	 * holds "0", "1", ... in userData order. Both initData and destroyAction clear it.
	 */
	public static ArrayList<String> compareList = new ArrayList<String>();// 比较是否重复出现过的列表
	public static ArrayList<String> carCompareList = new ArrayList<String>();// 比较是否重复出现过的列表

	public static int handCount = 15;
	public static int carHandCount = 5;
	public static int displayStart = 0;
	public static int displayEnd = 30;
	public static Bitmap displayBitmap = null;
	// ButtonWifiTabs 的选择
	public static Boolean isButtonSortSelected = false;
	public static Boolean isButtonFilterSelected = false;

	public static String TAG_DASHBOARD = "dashboard";
	public static String TAG_ION = "ion";
	public static String TAG_ALBUM = "album";
	public static String TAG_SETTING = "setting";
	public static String TAG_REMOTE = "remote";
	/**
	 * destroyAction resets this to TAG_DASHBOARD. closeInputMethod compares it with the literal
	 * "listView", which is not one of these TAG_ values.
	 */
	public static String tag_activity = TAG_DASHBOARD;
	public static boolean tabStop = false;

	// BatteryThreadState
	// MainActivity中的BatteryThread状态:
	public static int BatteryThreadState = ActionConst.BATTERTTHREAD_DEFAULT;

	public static Boolean isRefresh = false;// 刷新标记
	public static Boolean isStop = false;// 终止标记(true停止，false继续)

	/** 下载状态标记 **/
	// 下载标记+++++++++++++++++++++++++++++++++++++++++++++++++
	public static Boolean stop = false;
	public final static Integer DOWN_DEFAULT = 0;
	public final static Integer DOWN_STOP = 3;
	public final static Integer DOWN_SUCCESS = 2;
	public final static Integer DOWN_ING = 1;
	public static int downing = DOWN_DEFAULT;

	/** wifi状态标记 **/
	// wifi标记++++++++++++++++++++++++++++++++++++++++++++++++
	public final static Integer CHANGE_DEFAULT = 0;// 切换wifi的默认值
	public final static Integer CHANGE_FALSE = 1;// 切换wifi的失败值
	public final static Integer CHANGE_SUCCESS = 2;// 切换wifi的成功值
	public static int wifiChange = CHANGE_DEFAULT;
	public static boolean wifiHasChange = false;
	public static String wifiChangeTo = "0";// 默认无功能

	public static boolean deleteAction = false;
	public static boolean deleteCarAction = false;
	public static boolean shiftModel = false;// 循环录像模式

	public static boolean carProtected = false;// 行车视频是否被保护

	public static int version = 0;// 相机版本

	/** Album文件列表 **/
	public static HashMap<String, Integer> fileListMap = new HashMap<String, Integer>();// 保存有效资源文件夹名称以及所在资源文件列表的位置
	public static ArrayList<String> fileList = new ArrayList<String>();// 保存有效资源文件夹名称
	/** Car资源文件列表 **/
	public static HashMap<String, Integer> carFileListMap = new HashMap<String, Integer>();// 保存有效资源文件夹名称以及所在资源文件列表的位置
	public static ArrayList<String> carFileList = new ArrayList<String>();// 保存有效资源文件夹名称

	/** WIFI切换标记(默认为true) **/
	// wifi切换++++++++++++++++++++++++++++++++++++++++++++++++
	public static boolean wifiFlag = true;
	public static int wifiState = INITWIFI;
	public static boolean ionJump = false;// from album to ion(true)

	/** Gallery实例上下文 **/
	// Gallery Activity+++++++++++++++++++++++++++++++++++++++++++++++
	public static boolean appHome = false;// app是否回到home界面
	public static boolean sdcard = true;// sdcard是否可用
	public static String ionPath = "";// ion文件路径
	public static ArrayList<ActionGalleryActivity> galleryContext = new ArrayList<ActionGalleryActivity>();
	public static boolean ion_down = false;// ION中下载是否完成
	/**
	 * Scratch buffer for one date group while sortFile or sortFileByGridView runs; it is cleared
	 * each time a group is flushed.
	 */
	public static List<ActionFile> files = new ArrayList<ActionFile>();
	/**
	 * While true, the sortByTime overloads sort their input before grouping. They set it to false
	 * after the first non-empty grouping, and nothing in this class sets it back.
	 */
	public static boolean isfrist = true;
	/**
	 * Scratch buffer for one date group in the sortLocationFile variants, cleared after each
	 * flush.
	 */
	public static List<ActionFile> locationFiles = new ArrayList<ActionFile>();
	/**
	 * Working list for the camera views: filterLogic fills it by type, sortLogic refills it one
	 * group at a time, and it is then regrouped into mylist or myGridViewList.
	 */
	public static List<ActionFile> filterList = new ArrayList<ActionFile>();
	/**
	 * Album-side counterpart of filterList, filled by filterLocationLogic and sortLocationLogic.
	 */
	public static ArrayList<ActionFile> filterLocationList = new ArrayList<ActionFile>();

	/**
	 * On click: hides the soft keyboard, shows the album selection layout on the dashboard tab
	 * activity, refreshes any existing AlbumActivity, and then hosts a new AlbumActivity under id
	 * "100" in the llc container.
	 */
	public static View.OnClickListener selectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FileUtils.closeInputMethod();

			// Needs at least one activity in Dashboard.contextList.
			ActionTabActivity mactivity = Dashboard.contextList.get(0);
			mactivity.down_select_album_layout.setVisibility(View.VISIBLE);
			// Clears the container first, so the embedded album view ends up as its only child.
			mactivity.llc.removeAllViews();
			if (albumContextList.size() > 0) {
				albumContextList.get(0).updateView();
			}

			Intent btnIntent = new Intent(mactivity, AlbumActivity.class);
			mactivity.llc.addView(mactivity.getLocalActivityManager()
					.startActivity("100", btnIntent).getDecorView());

		}
	};// 文件从Ion到Album
	/**
	 * Set by check_network_State when a probe starts; no method in this class dismisses it.
	 */
	public static ProgressDialog dialog = null;
	/**
	 * In seconds. httpPing and httpClientPing multiply it by 1000, so each probe gets 6000 ms to
	 * connect and 6000 ms to read.
	 */
	public static int timeOut = 6;

	// 相机删除执行的方法
	public static void initAc() {// 上下两个方法可以合并
		// Resets per-camera state before a reload: makes sure the local folders exist, then drops
		// scanned entries, counts, thumbnails, pending album saves, folder indexes and the stop
		// and refresh flags. It leaves resouceData and compareList alone; destroyAction clears
		// those.
		createFtpLocalFile();
		userData.clear();
		video = 0;
		image = 0;
		bitmaps.clear();
		save2albums.clear();
		fileListMap.clear();
		fileList.clear();
		selectedCount = 0;
		isRefresh = false;
		isStop = false;
		stop = false;

		isButtonSortSelected = false;
		isButtonFilterSelected = false;

	}

	// 相机停文件同步或者相机删除时执行的方法
	public static void destroyAction() {
		// When sync was set up, asks the download worker to stop through ActionConst.sent_ion_down
		// and checks ftp_ion_downing every 100 ms. After 20 checks, about 2 seconds, it stops
		// waiting and resets both flags anyway, then clears the shared lists.
		int count = 0;

		if (isSynandInited == ActionConst.SYNANDINITED_INIT) {
			ActionConst.sent_ion_down = ActionConst.DOWN_STOP;// 关闭下载线程

			while (ActionConst.ftp_ion_downing != ActionConst.FTP_DOWN_STOP) {
				try {
					if (count >= 20) {
						break;
					}
					// If the sleep is interrupted, the error is printed and that round is not
					// counted, so the wait can last longer than 20 rounds.
					Thread.sleep(100);
					count++;
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			// Both flags go back to their defaults even when the worker never confirmed that it
			// stopped, so the next sync starts from a clean state.
			ActionConst.sent_ion_down = ActionConst.DOWN_DEFAULT;
			ActionConst.ftp_ion_downing = ActionConst.FTP_DOWN_DEFAULT;// 下载线程已经关闭

		}
		userData.clear();
		resouceData.clear();
		selectedCount = 0;
		tag_activity = TAG_DASHBOARD;
		isStop = false;
		isRefresh = false;
		compareList.clear();

	}

	// 创建相机本地文件夹存储缩略图（存储名称为相机中名称）
	public static void createFtpLocalFile() {
		// mkdir makes one level only and its result is ignored. If the folder still does not
		// exist, listFiles in initData returns null and the scan ends early.
		ftpLocalDirectory = new File(FilePathConst.FTP_FILE_LOCAL_PATH);
		if (!ftpLocalDirectory.exists())
			ftpLocalDirectory.mkdir();
		ftpLocalFile = new File(FilePathConst.FTP_FILE_LOCAL_FILE_PATH);
		if (!ftpLocalFile.exists())
			ftpLocalFile.mkdir();
	}

	public static void initData() {
		// Rebuilds userData from the subfolders of FTP_FILE_LOCAL_FILE_PATH. Each image or video
		// file becomes one map holding title, size, folderName, flags and, for images, width and
		// height; files with other extensions are skipped. localCount counts only the files it
		// accepts, so compareList indexes follow userData.
		int localCount = 0;// 已加入的图片和视频文件个数
		userData.clear();
		selectedCount = 0;
		FileUtils.compareList.clear();
		stop = false;
		createFtpLocalFile();
		ftpLocalFileArray = ftpLocalFile.listFiles();

		// listFiles returns null for a missing or unreadable folder; userData then stays empty.
		if (ftpLocalFileArray == null) {
			Log.e("ddd", "ftpLocalFileArray==null");
			return;
		}
		File[] localFileList = null;
		int locallength = 0;
		String folderName = "";
		for (int i = 0; i < ftpLocalFileArray.length; i++) {
			// Reset for each entry, so plain files at the top level give no inner loop; the
			// leftover localFileList is not read when this is 0.
			locallength = 0;
			if (ftpLocalFileArray[i].isDirectory()) {
				folderName = ftpLocalFileArray[i].getName();
				localFileList = ftpLocalFileArray[i].listFiles();
				locallength = localFileList.length;
				System.out.println(folderName + "   =" + locallength);
			}
			for (int j = 0; j < locallength; j++) {
				String name = localFileList[j].getName();// 本地相机的文件名称
				String ftpLocalPath = FilePathConst.FTP_FILE_LOCAL_FILE_PATH
						+ "/" + folderName + "/" + name;// 格式：FTP_FILE_LOCAL_FILE_PATH/文件夹/文件名
				String mimiType = getMIMEType(name);
				if (mimiType.equals("image") || mimiType.equals("video")) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					File localFile = new File(ftpLocalPath);
					map.put("isthumbnailinited", INIT_NOT_DONE);// 缩略图的标志。等于INIT_NOT_DONE
																// 显示等待界面
					map.put("isfilevalid", false);// 文件有效性标志 默认false
					long fileSize = localFile.length();// 本地文件的大小
					map.put("title", name);
					map.put("checked", false);
					// Every scanned entry starts marked as deleted. deleteFileSynFtp removes each
					// entry still marked true and deletes its local file.
					map.put("isdeleted", true);
					map.put("size", fileSize);
					map.put("folderName", folderName);
					map.put("isfilesynchtolocal", FILE_SYNCH_TO_LOCAL);
					if (mimiType.equals("image")) {
						map.put("filetype", "image");
						BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
						// 只读取图片尺寸
						bitmapOptions.inJustDecodeBounds = true;
						File bitmapFile = new File(ftpLocalPath);
						FileInputStream fileInputStream = null;
						try {
							fileInputStream = new FileInputStream(bitmapFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// With inJustDecodeBounds set, only the image header is read and no pixels
						// are allocated. The size arrives in outWidth and outHeight; a 4000x3000
						// JPEG, for example, gives width 4000 and height 3000.
						BitmapFactory.decodeStream(fileInputStream, null,
								bitmapOptions);
						int width = bitmapOptions.outWidth;
						int height = bitmapOptions.outHeight;

						map.put("width", width);
						map.put("height", height);
						image++;
					} else if (mimiType.equals("video")) {
						map.put("filetype", "video");
						video++;
					}
					userData.add(map);
					compareList.add(String.valueOf(localCount));
					localCount++;

				}
			}
		}
		// Dropped after the scan so the static field does not keep the folder listing alive.
		ftpLocalFileArray = null;

	}

	// 删除照相机文件保存到本地文件路径下的文件
	public static void deleteFileSynFtp() {
		// Removes each userData entry whose "isdeleted" is still true and deletes its local file.
		// After remove(i) the next entry moves into slot i, so i and length both step back by one;
		// with flags [true, true, false], both first entries go and one entry remains.
		int length = userData.size();
		for (int i = 0; i < length; i++) {
			// Every entry must hold a Boolean under "isdeleted", because the cast value is unboxed
			// for the comparison.
			if ((Boolean) userData.get(i).get("isdeleted") == true) {
				String localFilePreName = (String) userData.get(i).get("title");
				String folderName = (String) userData.get(i).get("folderName");
				userData.remove(i);
				deleteFile(localFilePreName, folderName);
				i--;
				length--;

			}
		}
	}

	// 删除文件名称为folderName下的localFilePreName的文件
	public static void deleteFile(String localFilePreName, String folderName) {
		// A missing file is skipped, and the result of delete is not reported.
		File deleteFile = new File(FilePathConst.FTP_FILE_LOCAL_FILE_PATH + "/"
				+ folderName + "/" + localFilePreName);
		if (deleteFile.exists()) {
			deleteFile.delete();
		}
	}

	// 删除远程相机文件
	public static void deleteRemoteFile() {
		// Opens an FTP session, deletes the camera copy and the local copy of each file named by a
		// save2albums key, and then closes the session. If the connection fails, nothing is
		// deleted.
		ConnectState connectState = new ConnectState();
		boolean ftpflag = connectState.connectionIon();
		if (ftpflag) {
			Iterator<?> iter = FileUtils.save2albums.keySet().iterator();
			while (iter.hasNext()) {
				String fileName = iter.next().toString();
				connectState.deleteFile(FilePathConst.FTP_FILE_PATH + "/"
						+ fileName);

				File deletefile = new File(FilePathConst.FTP_FILE_LOCAL_FILE_PATH
						+ "/" + fileName);
				if (deletefile.exists()) {
					deletefile.delete();
				}

			}
		} else
			System.err.println("deleteRemoteFile时ftp没有打开");
		// Runs whether or not the connection succeeded.
		connectState.closeConnectION();
	}

	// 根据文件的名称在userData中删除文件信息
	public static void deleteDataByFileName(String fileName) {

		// Removes only the first entry whose title matches exactly, case included; an unknown name
		// leaves userData unchanged.
		for (int i = 0; i < userData.size(); i++) {
			if (fileName.equals(userData.get(i).get("title"))) {
				FileUtils.userData.remove(i);
				break;
			}
		}

	}

	// 根据传入列表中的第一个值删除userData中的文件信息
	public static void deleteDataByFileName(ArrayList<Integer> hasDeleteIndex) {

		// Only element 0 is used. The (int) cast selects remove(int index) instead of
		// remove(Object), which would search for an Integer value, and the same index is removed
		// from both userData and resouceData.
		if (hasDeleteIndex.size() > 0) {
			userData.remove((int) hasDeleteIndex.get(0));
			resouceData.remove((int) hasDeleteIndex.get(0));
		}

	}

	/**
	 * Finds the folder that owns list position pos by walking fileList from index i: the first
	 * folder whose last position is at least pos wins. With fileList [A, B] and map {A:4, B:9},
	 * getFolderName(6, 0) passes over A because 6 > 4 and returns B. Beyond the end of fileList it
	 * returns "".
	 */
	public static String getFolderName(int pos, int i) {
		String folderName = "";
		if (i < fileList.size()) {
			folderName = fileList.get(i);
			// Every name in fileList needs an entry in fileListMap, because the Integer is unboxed
			// here.
			int myPos = (fileListMap.get(folderName));
			if (pos > myPos) {
				folderName = getFolderName(pos, i + 1);
			}
		}
		return folderName;
	}

	/*
	 *calc second to hh:mm:ss
	 */
	public static String secChangeToString(int duration) {
		// Splits seconds into zero-padded hours, minutes and seconds. For 3725: hour 3725/3600 =
		// 1, minute 125/60 = 2, second 125 % 60 = 5, giving "01:02:05". Hours above 99 keep all
		// their digits.
		int second, minute, hour;
		hour = duration / 3600;
		minute = ((duration % 3600) / 60);
		second = ((duration % 3600) % 60);
		String hourstr = hour > 9 ? hour + "" : "0" + hour;
		String minutestr = minute > 9 ? minute + "" : "0" + minute;
		String secondstr = second > 9 ? second + "" : "0" + second;
		return hourstr + ":" + minutestr + ":" + secondstr;
	}

	/*
	 * 复制map的键值对到新的map
	 */

	public static HashMap<String, Object> clone(HashMap<String, Object> mapSource) {

		// Shallow copy: keys and value references are shared, so a change made inside a value
		// object shows through both maps; only adding or removing keys stays separate.
		HashMap<String, Object> mapDest = new HashMap<String, Object>();

		Iterator<Map.Entry<String, Object>> it = mapSource.entrySet().iterator();

		while (it.hasNext()) {

			Map.Entry<String, Object> entry = it.next();

			String key = entry.getKey();

			Object value = entry.getValue();

			mapDest.put(key, value);

		}

		return mapDest;

	}

	/*
	 * 根据文件名找文件类型
	 */
	public static String getMIMEType(String fName) {

		// Sorts a name by the lower-cased text after its last dot into "audio", "video", "image"
		// or "*". A name with no dot gives lastIndexOf -1, so the whole name is read as the
		// extension. A null name throws inside the try, leaves end empty and gives "*".
		String type = "";

		String end = "";

		try {

			end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())// 从.last之后的字符串
					.toLowerCase();// 获取后缀名前的分隔符"."在fName中的位置。

		} catch (Exception e) {

			System.out.println("取文件后缀出现异常===============");

		}

		// Matching is exact, so "IMG.JPG" becomes "jpg" and counts as an image, while an unlisted
		// extension falls through to "*".
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {

			type = "audio";

		} else if (end.equals("3gp") || end.equals("mp4") || end.equals("mov")) {

			type = "video";

		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {

			type = "image";

		} else

			type = "*";

		return type;

	}

	/**
	 * Deletes a file, or goes into a directory and deletes the files at every depth. The
	 * directories themselves are not deleted, so the empty folder tree is left behind.
	 */
	public static void deleteFile(File file) {

		if (file.exists()) {

			if (file.isFile()) {

				file.delete();

			} else if (file.isDirectory()) {

				File[] files = file.listFiles();

				for (int i = 0; i < files.length; i++) {

					deleteFile(files[i]);

				}

			}

		} else {

			// A missing path only prints a message; nothing is thrown.
			System.out.println("所删除的文件不存在！" + '\n');

		}

	}

	/**
	 * Same hh:mm:ss text as secChangeToString, built from a long. For 3661: hour 1, minute 61/60 =
	 * 1, second 3661 % 3600 % 60 = 1, giving "01:01:01".
	 */
	public static String getLength(long vTime) {

		int hour, minute, second;

		// 秒

		hour = (int) vTime / 3600;

		minute = (int) (vTime % 3600) / 60;

		second = (int) vTime % 3600 % 60;

		StringBuffer timeBuf = new StringBuffer();

		if (hour < 10) {

			timeBuf.append("0" + hour);

		} else {

			timeBuf.append(hour);

		}

		if (minute < 10) {

			timeBuf.append(":0" + minute);

		} else {

			timeBuf.append(":" + minute);

		}

		if (second < 10) {

			timeBuf.append(":0" + second);

		} else {

			timeBuf.append(":" + second);

		}

		return timeBuf.toString();

	}

	/**
	 * Turns the raw estimate into the inSampleSize value to use. Up to 8, it rounds up to a power
	 * of two; above 8, it rounds up to a multiple of 8. So 3 becomes 4, 5 becomes 8, 9 becomes 16
	 * and 17 becomes 24. options must already hold outWidth and outHeight, for example from a
	 * bounds-only decode.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		// Power-of-two factors keep the subsampled image evenly scaled; larger factors step in
		// eights instead.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	public static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// lowerBound is the smallest factor that keeps w*h/factor² within maxNumOfPixels.
		// upperBound is the largest factor that keeps both sides at least minSideLength. A value
		// of -1 turns either limit off. For 4000x3000 with a 1,000,000-pixel cap and no side
		// limit, sqrt(12) rounds up to 4 and upperBound is 128, so 4 is returned.
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		// With both limits given, upperBound is returned, since the earlier check has already
		// ensured it is not below lowerBound.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Camera grid pipeline, in this order: build grid rows from filesTemp, reapply the saved
	 * filter (tempInternetFlag[2]) from resouceData, then the saved sort key and direction
	 * (indices 0 and 1). sortFileByGridView reads the rows that filterLogic has just produced.
	 */
	public static void cameraSortByTimeForGridView(List<ActionFile> filesTemp) {
		sortByTimeForGridView(filesTemp);
		filterLogic(AlbumConst.tempInternetFlag[2]);
		sortFileByGridView(AlbumConst.tempInternetFlag[0],
				AlbumConst.tempInternetFlag[1]);
	}

	/**
	 * List version of the same pipeline: group, reapply the saved filter from resouceData, then
	 * the saved sort.
	 */
	public static void cameraSortByTime(List<ActionFile> filesTemp) {
		sortByTime(filesTemp);
		filterLogic(AlbumConst.tempInternetFlag[2]);
		sortFile(AlbumConst.tempInternetFlag[0],
				AlbumConst.tempInternetFlag[1]);
	}

	/**
	 * sortByTime
	 * 
	 * @return void
	 */
	public static void sortByTime(List<ActionFile> filesTemp) {
		// Builds mylist and splitList from filesTemp. Each file's position is set to its index,
		// and a header is inserted whenever a file's date differs from the previous one. Dates
		// [D1, D1, D2] give [H(D1,0), f0, f1, H(D2,2), f2], with two entries in splitList.
		if (isfrist == true) {
			// The net order is ActionFile's natural order reversed, which puts neighbouring files
			// of the same day next to each other only if that order follows the date.
			Collections.sort(filesTemp);
			Collections.sort(filesTemp, Collections.reverseOrder());
		}
		int size = filesTemp.size();
		if (size >= 1) {
			for (int i = 0; i < size; i++) {
				filesTemp.get(i).setPosition(i);
			}
			long firstDate = filesTemp.get(0).getCreateDate();
			// SimpleDateFormat uses the device's default time zone, so day boundaries follow local
			// time.
			String tag1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date(firstDate));
			mylist.clear();
			splitList.clear();
			Log.e("eeee", "sortByTime");
			// Index 0 always opens the first header; after that, a header appears only when the
			// date string changes.
			for (int i = 0; i < size; i++) {
				long fileDate = filesTemp.get(i).getCreateDate();
				String tag2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date(fileDate));
				if (i > 0) {
					if (tag2.equals(tag1)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("data", filesTemp.get(i));
						mylist.add(map);
					} else {
						tag1 = tag2;
						Map<String, Object> mp = new HashMap<String, Object>();
						Map<String, Object> map = new HashMap<String, Object>();
						mp.put("itemTitle", tag2);
						mp.put("position", i);
						splitList.add(mp);
						mylist.add(mp);
						map.put("data", filesTemp.get(i));
						mylist.add(map);
					}
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, Object> mp = new HashMap<String, Object>();
					mp.put("itemTitle", tag1);
					mp.put("position", i);
					splitList.add(mp);
					mylist.add(mp);
					map.put("data", filesTemp.get(i));
					mylist.add(map);
				}
			}
			// From here on, later calls keep the order the caller passes in.
			isfrist = false;
		} else {
			// Empty input clears both lists and leaves isfrist unchanged.
			mylist.clear();
			splitList.clear();
		}
	}

	/**
	 * Same grouping over resouceData. It also copies resouceData into filterList after the
	 * optional sort and before the positions are set.
	 */
	public static void sortByTime() {
		if (isfrist == true) {
			Collections.sort(resouceData);
			Collections.sort(resouceData, Collections.reverseOrder());
		}
		// filterList becomes the complete, unfiltered set in display order.
		filterList.clear();
		filterList.addAll(resouceData);

		int size = resouceData.size();
		if (size >= 1) {
			for (int i = 0; i < size; i++) {
				resouceData.get(i).setPosition(i);
			}
			long firstDate = resouceData.get(0).getCreateDate();
			String tag1 = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(firstDate));
			Log.e("eeee", "sortByTime");
			mylist.clear();
			splitList.clear();
			for (int i = 0; i < size; i++) {
				long fileDate = resouceData.get(i).getCreateDate();
				String tag2 = new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date(fileDate));
				if (i > 0) {
					if (tag2.equals(tag1)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("data", resouceData.get(i));
						mylist.add(map);
					} else {
						tag1 = tag2;
						Map<String, Object> mp = new HashMap<String, Object>();
						Map<String, Object> map = new HashMap<String, Object>();
						mp.put("itemTitle", tag2);
						mp.put("position", i);
						splitList.add(mp);
						mylist.add(mp);
						map.put("data", resouceData.get(i));
						mylist.add(map);
					}
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, Object> mp = new HashMap<String, Object>();
					mp.put("itemTitle", tag1);
					mp.put("position", i);
					splitList.add(mp);
					mylist.add(mp);
					map.put("data", resouceData.get(i));
					mylist.add(map);
				}
			}
			isfrist = false;
		} else {
			mylist.clear();
			splitList.clear();
		}
	}

	/**
	 * For "name" or "size", walks mylist one date group at a time: files collect until the next
	 * header or the end, sortLogic sorts that group and appends it to filterList. Groups keep
	 * their date order and only their contents move. filterList is then regrouped for the active
	 * view and the first adapter is refreshed. "time" changes nothing.
	 */
	public static void sortFile(String sortByName, String styleName) {
		if (!sortByName.equals("time")) {
			filterList.clear();
			for (int i = 0; i < FileUtils.mylist.size(); i++) {
				// A header closes the previous group. The first header finds files empty, so
				// nothing is flushed.
				if (FileUtils.mylist.get(i).get("data") == null) {
					if (files.size() > 0) {
						sortLogic(sortByName, styleName);
						files.clear();
					}
				} else {
					files.add((ActionFile) FileUtils.mylist.get(i).get("data"));
					// The last group has no header after it, so it is flushed here.
					if (i == FileUtils.mylist.size() - 1) {
						sortLogic(sortByName, styleName);
						files.clear();
					}
				}
			}
			// fileTag "grid" selects the grid model and contextList; any other value uses the list
			// model and viewContextList.
			if (FileUIConst.fileTag.equals("grid")) {
				sortByTimeForGridView(filterList);
				if (contextList.get(0).listViewAdapter != null) {
					Log.i("devlog", "listViewAdapter?>>>>>>>YES");
					contextList.get(0).listViewAdapter
							.notifyDataSetChanged();
				} else {
					Log.i("devlog", "listViewAdapter?>>>>>>>null");
				}
			} else {
				sortByTime(filterList);
				if (viewContextList.get(0).listViewAdapter != null) {
					viewContextList.get(0).listViewAdapter
							.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Grid counterpart of sortFile. Each row map adds its one to three files to the current group,
	 * and a header or the final row flushes that group through sortLogic.
	 */
	public static void sortFileByGridView(String sortByName, String styleName) {
		if (!sortByName.equals("time")) {
			filterList.clear();
			for (int i = 0; i < FileUtils.myGridViewList.size(); i++) {
				if (FileUtils.myGridViewList.get(i).get("data") != null) {
					ArrayList<ActionFile> rowFiles = (ArrayList<ActionFile>) FileUtils.myGridViewList
							.get(i).get("data");
					for (int j = 0; j < rowFiles.size(); j++) {
						files.add(rowFiles.get(j));
					}
					// The last group is flushed here because no header follows it.
					if (i == FileUtils.myGridViewList.size() - 1) {
						sortLogic(sortByName, styleName);
						files.clear();
					}
				} else {
					if (files.size() > 0) {
						sortLogic(sortByName, styleName);
						files.clear();
					}
				}
			}
			if (FileUIConst.fileTag.equals("grid")) {
				sortByTimeForGridView(filterList);
				if (contextList.get(0).listViewAdapter != null) {
					contextList.get(0).listViewAdapter
							.notifyDataSetChanged();
				}
			} else {
				sortByTime(filterList);
				if (viewContextList.get(0).listViewAdapter != null) {
					viewContextList.get(0).listViewAdapter
							.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Album child version of sortFile. It reads myChildsViewlist and collects into locationFiles
	 * and filterLocationList.
	 */
	public static void sortLocationFile(String sortByName, String styleName) {
		if (!sortByName.equals("time")) {
			filterLocationList.clear();
			for (int i = 0; i < FileUtils.myChildsViewlist.size(); i++) {
				if (FileUtils.myChildsViewlist.get(i).get("data") == null) {
					if (locationFiles.size() > 0) {
						sortLocationLogic(sortByName, styleName);
						locationFiles.clear();
					}
				} else {
					locationFiles.add((ActionFile) FileUtils.myChildsViewlist
							.get(i).get("data"));
					if (i == FileUtils.myChildsViewlist.size() - 1) {
						sortLocationLogic(sortByName, styleName);
						locationFiles.clear();
					}
				}
			}
			// Album.CHILD_MODE decides which model is rebuilt and which child screen's adapter is
			// refreshed.
			if (Album.CHILD_MODE.equals(Album.CHILD_GRID)) {
				AlbumSortForChildGridViewMethod(filterLocationList);
				if (childGridContextList.get(0).listViewAdapter != null) {
					childGridContextList.get(0).listViewAdapter.notifyDataSetChanged();
				}
			} else {
				albumSortMethod(filterLocationList);
				if (childContextList.get(0).listViewAdapter != null) {
					childContextList.get(0).listViewAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	/**
	 * Album child grid version: reads the rows of childMyGridViewList and flushes each date group
	 * through sortLocationLogic.
	 */
	public static void sortLocationFileByGridView(String sortByName, String styleName) {
		if (!sortByName.equals("time")) {
			filterLocationList.clear();
			for (int i = 0; i < childMyGridViewList.size(); i++) {
				if (childMyGridViewList.get(i).get("data") != null) {
					ArrayList<ActionFile> rowFiles = (ArrayList<ActionFile>) childMyGridViewList
							.get(i).get("data");
					for (int j = 0; j < rowFiles.size(); j++) {
						locationFiles.add(rowFiles.get(j));
					}
					if (i == childMyGridViewList.size() - 1) {
						sortLocationLogic(sortByName, styleName);
						locationFiles.clear();
					}
				} else {
					if (locationFiles.size() > 0) {
						sortLocationLogic(sortByName, styleName);
						locationFiles.clear();
					}
				}
			}
			if (Album.CHILD_MODE.equals(Album.CHILD_GRID)) {
				AlbumSortForChildGridViewMethod(filterLocationList);
				if (childGridContextList.get(0).listViewAdapter != null) {
					childGridContextList.get(0).listViewAdapter
							.notifyDataSetChanged();
				}
			} else {
				albumSortMethod(filterLocationList);
				if (childContextList.get(0).listViewAdapter != null) {
					childContextList.get(0).listViewAdapter
							.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Sorts the current group in files with the MyCompare comparator chosen by key and by style
	 * ("big" or any other value), then appends it to filterList. An unknown key appends the group
	 * without sorting.
	 */
	private static void sortLogic(String sortByName, String styleName) {
		if (sortByName.equals("name")) {
			if (styleName.equals("big")) {
				Collections.sort(files, new MyCompare.ListNameBigCompare());
			} else {
				Collections.sort(files, new MyCompare.ListNameSmallCompare());
			}
		} else if (sortByName.equals("size")) {
			if (styleName.equals("big")) {
				Collections.sort(files, new MyCompare.ListSizeBigCompare());
			} else {
				Collections.sort(files, new MyCompare.ListSizeSmallCompare());
			}
		}
		// filterList keeps growing across groups; the callers clear files after each call.
		filterList.addAll(files);
	}

	/**
	 * Same as sortLogic, but on locationFiles, appending to filterLocationList.
	 */
	private static void sortLocationLogic(String sortByName, String styleName) {
		if (sortByName.equals("name")) {
			if (styleName.equals("big")) {
				Collections.sort(locationFiles, new MyCompare.ListNameBigCompare());
			} else {
				Collections.sort(locationFiles, new MyCompare.ListNameSmallCompare());
			}
		} else if (sortByName.equals("size")) {
			if (styleName.equals("big")) {
				Collections.sort(locationFiles, new MyCompare.ListSizeBigCompare());
			} else {
				Collections.sort(locationFiles, new MyCompare.ListSizeSmallCompare());
			}
		}
		filterLocationList.addAll(locationFiles);
	}

	/**
	 * Rebuilds filterList from resouceData: "photo" keeps image names, "video" keeps video names,
	 * and any other value keeps everything. The type comes from getMIMEType on each file name. The
	 * result is regrouped for the active view; when an adapter exists, it is refreshed and
	 * showNoAlbum is called.
	 */
	public static void filterLogic(String filterName) {
		filterList.clear();
		if (filterName.equals("photo")) {
			// from resouceData to filterList
			for (int i = 0; i < resouceData.size(); i++) {
				if (getMIMEType(resouceData.get(i).getFileName()).equals(
						"image")) {
					filterList.add(resouceData.get(i));
				}
			}

		} else if (filterName.equals("video")) {
			// from resouceData to filterList
			for (int i = 0; i < resouceData.size(); i++) {
				if (getMIMEType(resouceData.get(i).getFileName()).equals(
						"video")) {
					filterList.add(resouceData.get(i));
				}
			}
		} else {
			// addAll the resouceData's files to filterList
			filterList.addAll(resouceData);
		}
		// The grid branch regroups without sorting; the list branch sorts only while isfrist is
		// true.
		if (FileUIConst.fileTag.equals("grid")) {
			sortByTimeForGridView(filterList);
			if (contextList.get(0).listViewAdapter != null) {
				contextList.get(0).listViewAdapter.notifyDataSetChanged();
				contextList.get(0).showNoAlbum();
			}
		} else {
			sortByTime(filterList);
			if (viewContextList.get(0).listViewAdapter != null) {
				viewContextList.get(0).listViewAdapter.notifyDataSetChanged();
				viewContextList.get(0).showNoAlbum();
			}
		}
	}

	/**
	 * Same filtering from childResouceData into filterLocationList for the album child screens. No
	 * showNoAlbum call is made here.
	 */
	public static void filterLocationLogic(String filterName) {
		filterLocationList.clear();
		if (filterName.equals("photo")) {
			// from childResouceData to filterLocationList
			for (int i = 0; i < childResouceData.size(); i++) {
				if (getMIMEType(childResouceData.get(i).getFileName()).equals(
						"image")) {
					filterLocationList.add(childResouceData.get(i));
				}
			}

		} else if (filterName.equals("video")) {
			// from childResouceData to filterLocationList
			for (int i = 0; i < childResouceData.size(); i++) {
				if (getMIMEType(childResouceData.get(i).getFileName()).equals(
						"video")) {
					filterLocationList.add(childResouceData.get(i));
				}
			}
		} else {
			// addAll the childResouceData's files to filterLocationList
			filterLocationList.addAll(childResouceData);
		}

		// Album.CHILD_MODE equal to Album.CHILD_GRID selects the child grid model; any other mode
		// selects the child list.
		if (Album.CHILD_MODE.equals(Album.CHILD_GRID)) {
			AlbumSortForChildGridViewMethod(filterLocationList);
			if (childGridContextList.get(0).listViewAdapter != null) {
				childGridContextList.get(0).listViewAdapter.notifyDataSetChanged();
			}
		} else {
			albumSortMethod(filterLocationList);
			if (childContextList.get(0).listViewAdapter != null) {
				childContextList.get(0).listViewAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sorts resouceData on every call, unlike sortByTime, and copies it into filterList before
	 * building myGridViewList and gridSplitList. Five files on one day and one on the next give
	 * [H(D1,0), [f0,f1,f2], [f3,f4], H(D2,5), [f5]].
	 */
	public static void sortByTimeForGridView() {
		Collections.sort(resouceData);
		Collections.sort(resouceData, Collections.reverseOrder());
		int size = resouceData.size();
		filterList.clear();
		filterList.addAll(resouceData);
		if (size >= 1) {
			for (int i = 0; i < size; i++) {
				resouceData.get(i).setPosition(i);
			}
			long firstDate = resouceData.get(0).getCreateDate();
			String tag1 = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(firstDate));
			Map<String, Object> map = null;
			gridSplitList.clear();
			myGridViewList.clear();
			ArrayList<ActionFile> columnData = new ArrayList<ActionFile>();
			int count = 0;
			// count is the number of files already placed in the current date group, and map is
			// the row that is still open.
			for (int i = 0; i < size; i++) {
				long fileDate = resouceData.get(i).getCreateDate();
				String tag2 = new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date(fileDate));
				if (i > 0) {
					if (tag1.equals(tag2)) {
						// A multiple of 3 means the open row is full, so it is stored and the
						// current file starts a new row.
						if (count % 3 == 0) {
							map.put("data", columnData);
							myGridViewList.add(map);
							// On the last file, the new one-file row must be stored now, because
							// no later pass would flush it.
							if (i < size - 1) {
								columnData = new ArrayList<ActionFile>();
								map = new HashMap<String, Object>();
								columnData.add(resouceData.get(i));
							} else {
								columnData = new ArrayList<ActionFile>();
								map = new HashMap<String, Object>();
								columnData.add(resouceData.get(i));
								map.put("data", columnData);
								myGridViewList.add(map);
							}
							count++;
						} else {
							columnData.add(resouceData.get(i));
							if (i == (size - 1)) {
								map.put("data", columnData);
								myGridViewList.add(map);
							}
							count++;
						}
					} else {
						// A new date closes the open row before adding the next date's header.
						map.put("data", columnData);
						myGridViewList.add(map);
						count = 0;
						tag1 = tag2;
						Map<String, Object> mp = new HashMap<String, Object>();
						map = new HashMap<String, Object>();
						mp.put("itemTitle", tag2);
						mp.put("position", i);
						gridSplitList.add(mp);
						myGridViewList.add(mp);
						columnData = new ArrayList<ActionFile>();
						columnData.add(resouceData.get(i));
						if (i == (size - 1)) {
							map.put("data", columnData);
							myGridViewList.add(map);
						}
						count++;
					}
				} else {
					// The first file opens the first header and row. When size is 1 it is also the
					// last file, so the row is stored at once.
					count++;
					map = new HashMap<String, Object>();
					Map<String, Object> mp = new HashMap<String, Object>();
					mp.put("itemTitle", tag1);
					mp.put("position", i);
					gridSplitList.add(mp);
					myGridViewList.add(mp);
					columnData.add(resouceData.get(i));
					if (size == 1) {
						map.put("data", columnData);
						myGridViewList.add(map);
					}
				}
			}
		} else {
			gridSplitList.clear();
			myGridViewList.clear();
		}
	}

	/**
	 * Same row building as sortByTimeForGridView(), but over the given list, with no sort and no
	 * change to filterList; filterLogic and sortFile pass filterList itself.
	 */
	public static void sortByTimeForGridView(List<ActionFile> filesTemp) {
		int size = filesTemp.size();
		if (size >= 1) {
			for (int i = 0; i < size; i++) {
				filesTemp.get(i).setPosition(i);
			}
			long firstDate = filesTemp.get(0).getCreateDate();
			String tag1 = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(firstDate));
			Map<String, Object> map = null;
			gridSplitList.clear();
			myGridViewList.clear();
			ArrayList<ActionFile> columnData = new ArrayList<ActionFile>();
			int count = 0;
			for (int i = 0; i < size; i++) {
				long fileDate = filesTemp.get(i).getCreateDate();
				String tag2 = new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date(fileDate));
				if (i > 0) {
					if (tag1.equals(tag2)) {
						if (count % 3 == 0) {
							map.put("data", columnData);
							myGridViewList.add(map);
							if (i < size - 1) {
								columnData = new ArrayList<ActionFile>();
								map = new HashMap<String, Object>();
								columnData.add(filesTemp.get(i));
							} else {
								columnData = new ArrayList<ActionFile>();
								map = new HashMap<String, Object>();
								columnData.add(filesTemp.get(i));
								map.put("data", columnData);
								myGridViewList.add(map);
							}
							count++;
						} else {
							columnData.add(filesTemp.get(i));
							if (i == (size - 1)) {
								map.put("data", columnData);
								myGridViewList.add(map);
							}
							count++;
						}
					} else {
						map.put("data", columnData);
						myGridViewList.add(map);
						count = 0;
						tag1 = tag2;
						Map<String, Object> mp = new HashMap<String, Object>();
						map = new HashMap<String, Object>();
						mp.put("itemTitle", tag2);
						mp.put("position", i);
						gridSplitList.add(mp);
						myGridViewList.add(mp);
						columnData = new ArrayList<ActionFile>();
						columnData.add(filesTemp.get(i));
						if (i == (size - 1)) {
							map.put("data", columnData);
							myGridViewList.add(map);
						}
						count++;
					}
				} else {
					count++;
					map = new HashMap<String, Object>();
					Map<String, Object> mp = new HashMap<String, Object>();
					mp.put("itemTitle", tag1);
					mp.put("position", i);
					gridSplitList.add(mp);
					myGridViewList.add(mp);
					columnData.add(filesTemp.get(i));
					if (size == 1) {
						map.put("data", columnData);
						myGridViewList.add(map);
					}
				}
			}
		} else {
			gridSplitList.clear();
			myGridViewList.clear();
		}
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param sPath
	 *            被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public static boolean deleteDirectory(String sPath) {
		// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// Deletes depth-first and stops at the first failure, returning false and leaving the
		// remaining entries in place. The directory itself is removed only after all its children
		// are gone.
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} // 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param sPath
	 *            被删除文件的文件名
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	public static boolean deleteFile(String sPath) {
		// flag becomes true when an existing regular file was found and delete was called; the
		// result of File.delete is not checked. Directories and missing paths give false.
		boolean flag = false;
		File file = new File(sPath);
		// 路径为文件且不为空则进行删除
		if (file.isFile() && file.exists()) {
			file.delete();
			flag = true;
		}
		return flag;
	}

	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to degrees: 90, 180 or 270 for the three rotate values,
		// and 0 for normal, missing or mirrored values or a file that cannot be read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Any orientation not listed, including the flip and transpose values, leaves degree
			// at 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static void closeInputMethod() {

		// Uses viewContextList.get(0) when tag_activity is "listView" and contextList.get(0)
		// otherwise, so the chosen list must not be empty. If no view has focus, nothing happens.
		if (FileUtils.tag_activity.equals("listView")) {
			Activity activity = FileUtils.viewContextList.get(0);
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (activity.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(
						activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} else {
			Activity activity = FileUtils.contextList.get(0);
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (activity.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(
						activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

	}

	/**
	 * Sets the button whose id is viewID to clickable, and every other Button that is a direct
	 * child to the opposite. Nested views and non-Button children are left alone. With clickable
	 * false, viewID is disabled and its sibling buttons are enabled.
	 */
	public static void clickbleIsTrue(int viewID, boolean clickable, ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			if (viewGroup.getChildAt(i) instanceof Button) {
				Button button = (Button) viewGroup.getChildAt(i);
				if (button.getId() == viewID) {
					button.setClickable(clickable);
				} else {
					button.setClickable(!clickable);
				}
			}
		}
	}
	public static void LoadListViewData(ArrayList<ActionFile> afs, String parentPath) {
		// A null parentPath leaves afs untouched. Otherwise parentPath must name a readable
		// directory, because its listing is iterated directly. Each image or video gets
		// AlbumConst.ALBUM_SELECT_NAME as its folder and lastModified as its create date.
		if (parentPath != null) {
			afs.clear();
			File[] files = new File(parentPath).listFiles();
			for (int i = 0; i < files.length; i++) {
				String fileName = files[i].getName();
				String fileType = getMIMEType(fileName);
				if (fileType.equals("image") || fileType.equals("video")) {
					ActionFile af = new ActionFile();
					af.setFileName(fileName);
					af.setFolderName(AlbumConst.ALBUM_SELECT_NAME);
					af.setSize(files[i].length());
					af.setCreateDate(files[i].lastModified());
					af.setFileType(fileType);
					afs.add(af);
				}
			}
			// File.listFiles gives no guaranteed order; this sort sets the order the album views
			// use.
			Collections.sort(afs);
		}
	}

	public static void albumSortByTime(ArrayList<ActionFile> afs) {

		// Album child list pipeline: group afs into myChildsViewlist, reapply the saved local
		// filter (tempLocalhostFlag[2]) from childResouceData, then the saved sort key and
		// direction (indices 0 and 1).
		albumSortMethod(afs);
		filterLocationLogic(AlbumConst.tempLocalhostFlag[2]);
		sortLocationFile(AlbumConst.tempLocalhostFlag[0],AlbumConst.tempLocalhostFlag[1]);
	}

	private static void albumSortMethod(ArrayList<ActionFile> afs) {
		// Same date-header grouping as sortByTime(List), written to myChildsViewlist and
		// childListSplitList. afs is not sorted here.
		int size = afs.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				afs.get(i).setPosition(i);
			}
			long firstDate = afs.get(0).getCreateDate();
			String tag1 = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(firstDate));
			myChildsViewlist.clear();
			childListSplitList.clear();
			for (int i = 0; i < size; i++) {
				long fileDate = afs.get(i).getCreateDate();
				String tag2 = new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date(fileDate));
				if (i > 0) {
					if (tag2.equals(tag1)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("data", afs.get(i));
						myChildsViewlist.add(map);
					} else {
						tag1 = tag2;
						Map<String, Object> mp = new HashMap<String, Object>();
						Map<String, Object> map = new HashMap<String, Object>();
						mp.put("itemTitle", tag2);
						mp.put("position", i);
						childListSplitList.add(mp);
						myChildsViewlist.add(mp);
						map.put("data", afs.get(i));
						myChildsViewlist.add(map);
					}
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, Object> mp = new HashMap<String, Object>();
					mp.put("itemTitle", tag1);
					mp.put("position", i);
					childListSplitList.add(mp);
					myChildsViewlist.add(mp);
					map.put("data", afs.get(i));
					myChildsViewlist.add(map);
				}
			}
		} else {
			myChildsViewlist.clear();
			childListSplitList.clear();
		}
	}

	public static void sortByTimeForChildGridView(ArrayList<ActionFile> afs) {

		// Album child grid pipeline: build rows, reapply the saved local filter, then the saved
		// sort.
		AlbumSortForChildGridViewMethod(afs);
		filterLocationLogic(AlbumConst.tempLocalhostFlag[2]);
		sortLocationFileByGridView(AlbumConst.tempLocalhostFlag[0],
				AlbumConst.tempLocalhostFlag[1]);
	}

	private static void AlbumSortForChildGridViewMethod(ArrayList<ActionFile> afs) {

		// Same three-per-row grouping as sortByTimeForGridView(List), written to
		// childMyGridViewList.
		int size = afs.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				afs.get(i).setPosition(i);
			}
			long firstDate = afs.get(0).getCreateDate();
			String tag1 = new SimpleDateFormat("yyyy-MM-dd")
			.format(new Date(firstDate));
			Map<String, Object> map = null;
			// Headers go into gridSplitList, the same list the camera grid uses, so building this
			// grid replaces the camera grid's headers.
			gridSplitList.clear();
			childMyGridViewList.clear();
			ArrayList<ActionFile> columnData = new ArrayList<ActionFile>();
			int count = 0;
			for (int i = 0; i < size; i++) {
				long fileDate = afs.get(i).getCreateDate();
				String tag2 = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date(fileDate));
				if (i > 0) {
					if (tag1.equals(tag2)) {
						if (count % 3 == 0) {
							map.put("data", columnData);
							childMyGridViewList.add(map);
							if (i < size - 1) {
								columnData = new ArrayList<ActionFile>();
								map = new HashMap<String, Object>();
								columnData.add(afs.get(i));
							} else {
								columnData = new ArrayList<ActionFile>();
								map = new HashMap<String, Object>();
								columnData.add(afs.get(i));
								map.put("data", columnData);
								childMyGridViewList.add(map);
							}
							count++;
						} else {
							columnData.add(afs.get(i));
							if (i == (size - 1)) {
								map.put("data", columnData);
								childMyGridViewList.add(map);
							}
							count++;
						}
					} else {
						map.put("data", columnData);
						childMyGridViewList.add(map);
						count = 0;
						tag1 = tag2;
						Map<String, Object> mp = new HashMap<String, Object>();
						map = new HashMap<String, Object>();
						mp.put("itemTitle", tag2);
						mp.put("position", i);
						gridSplitList.add(mp);
						childMyGridViewList.add(mp);
						columnData = new ArrayList<ActionFile>();
						columnData.add(afs.get(i));
						if (i == (size - 1)) {
							map.put("data", columnData);
							childMyGridViewList.add(map);
						}
						count++;
					}
				} else {
					count++;
					map = new HashMap<String, Object>();
					Map<String, Object> mp = new HashMap<String, Object>();
					mp.put("itemTitle", tag1);
					mp.put("position", i);
					gridSplitList.add(mp);
					childMyGridViewList.add(mp);
					columnData.add(afs.get(i));
					if (size == 1) {
						map.put("data", columnData);
						childMyGridViewList.add(map);
					}
				}
			}
		} else {
			gridSplitList.clear();
			childMyGridViewList.clear();
		}
	
	}

	public static void check_network_State(Context mContext) {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network returns without a dialog or a
		// message.
		if (manager != null) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			// WIFI网络状态

			if (info != null) {
				if (info.getTypeName().equals("WIFI")) {
					if (info.isConnected()) {// 当前WIFI是否可用
						// A Wi-Fi network that is not connected gets no dialog and no probe. When
						// connected, the dialog is shown on the calling thread before the worker
						// starts.
						dialog = ProgressDialog
								.show(mContext, null, null, true);
						new Thread() {

							@Override
							public void run() {
								// Runs off the UI thread because httpPing can block for up to two
								// timeouts, about 12 seconds.
								boolean ping_state = httpPing("http://www.google.com");
								String netWorkType = "none";
								if (ping_state == true) {
									netWorkType = "wifi";
								} else {
									netWorkType = "none";
								}
								Bundle data = new Bundle();
								data.putString("netWorkType", netWorkType);
								Message msg = new Message();
								msg.what = 11;// refreshUrl
								msg.setData(data);
								// Sends message 11 with "netWorkType" set to "wifi" or "none";
								// galleryContext must not be empty when the probe finishes.
								galleryContext.get(0).refreshHandler
										.sendMessage(msg);
							}
						}.start();
					}
					// 移动网络状态
				} else {
					// Any type name other than "WIFI" is probed without checking isConnected, and
					// a reachable result is reported as "3G".
					dialog = ProgressDialog.show(mContext, null, null, true);
					new Thread() {
						@Override
						public void run() {
							boolean ping_state = httpPing("http://www.google.com");
							String netWorkType = "none";
							if (ping_state == true) {
								netWorkType = "3G";
							} else {
								netWorkType = "none";
							}
							Bundle data = new Bundle();
							data.putString("netWorkType", netWorkType);
							Message msg = new Message();
							msg.what = 11;// refreshUrl
							msg.setData(data);
							galleryContext.get(0).refreshHandler
									.sendMessage(msg);
						}
					}.start();
				}

			}
		}
	}

	public static boolean ping(String ip) {
		Process process;
		boolean isWifi = false;
		try {
			// Runs the system ping binary once; exit status 0 means reachable. An exec failure or
			// an interrupt returns false. waitFor blocks the caller until ping exits.
			process = Runtime.getRuntime().exec("/system/bin/ping -c 1 " + ip);
			if (process.waitFor() == 0) {
				isWifi = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return isWifi;
	}

	// 测试HttpURLConnection连接
	@SuppressLint("NewApi")
	public static boolean httpPing(String ip)  {
		// Returns true only for status 200 to a GET on the given URL. A malformed URL, a timeout
		// or any I/O error returns false, and finally disconnects on every path.
		HttpURLConnection urlConection = null;
		try {
			URL url = new URL(ip);
			urlConection = (HttpURLConnection) url.openConnection();
			urlConection.setRequestMethod("GET");
			// Both values are in milliseconds; timeOut 6 gives 6000 ms for each.
			urlConection.setConnectTimeout(timeOut * 1000);
			urlConection.setReadTimeout(timeOut * 1000);
			urlConection.connect();
			int respondeCode = urlConection.getResponseCode();
			// will return the code as HTTP_OK is 200
			return (respondeCode == HttpURLConnection.HTTP_OK);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (urlConection != null) {
				urlConection.disconnect();
			}
		}

	}

	// 测试HttpClient连接
	@SuppressLint("NewApi")
	public static boolean httpClientPing(String ip) {

		// Same reachability check through Apache HttpClient, with timeOut seconds for both the
		// connect timeout and the socket timeout. Only status 200 returns true.
		HttpGet request = null;
		try {
			request = new HttpGet(ip);
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut * 1000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					timeOut * 1000);

			HttpResponse response = client.execute(request);
			int state = response.getStatusLine().getStatusCode();
			return (state == HttpStatus.SC_OK);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取相机版本
	 * 
	 * @return int
	 * @throws SocketTimeoutException
	 */
	public static int getVersion() throws SocketTimeoutException {
		// Queries the camera over TCP at ConnectState.hostName, port 6667: it sends a fixed
		// six-byte request, reads up to five bytes and returns the first byte as an unsigned value
		// from 0 to 255. It makes up to three attempts, each after a 200 ms pause with a 1 s
		// connect timeout, and returns -1 if all three fail.
		int receiveVersion = -1;
		Socket mSocket = null;
		int count = 0;
		// 只有连接失败时才计入重试次数
		while (count < 3) {
			try {
				// The pause runs before every attempt, including the first, so even a successful
				// call takes at least 200 ms.
				Thread.sleep(200);
				mSocket = new Socket();
				SocketAddress mRemoteAddr = new InetSocketAddress(
						ConnectState.hostName, 6667);
				// A connect timeout throws SocketTimeoutException, which the catch below counts as
				// a failed attempt; the exception never leaves this method.
				mSocket.connect(mRemoteAddr, 1000);
				DataOutputStream out = new DataOutputStream(
						new BufferedOutputStream(mSocket.getOutputStream()));
				if (mSocket.isConnected()) {
					if (!mSocket.isOutputShutdown()) {
						out.writeByte(0x5A);
						out.writeByte(0x06);
						out.writeByte(0x00);
						out.writeByte(0x00);
						out.writeByte(0x00);
						out.writeByte(0x41);
						out.flush();
					}
					DataInputStream input = new DataInputStream(
							mSocket.getInputStream());
					byte[] receive = new byte[5];
					// read may return fewer than five bytes; any slots it does not fill stay zero.
					input.read(receive);
					String[] receiveby = bytes2HexString(receive);
					out.close();
					// Only the first byte is used. A byte of 0x0A becomes "0a" and parses to 10;
					// 0xFF becomes "ff" and parses to 255 rather than -1.
					receiveVersion = Integer.parseInt(receiveby[0], 16);

					break;
				}
			} catch (SocketTimeoutException e1) {
				e1.printStackTrace();
				receiveVersion = -1;
				count++;
			} catch (Exception e) {
				receiveVersion = -1;
				e.printStackTrace();
				count++;
			} finally {
				// Each attempt closes its own socket, whether it succeeded or failed, so every
				// retry starts with a new Socket.
				if (mSocket != null) {
					try {
						mSocket.close();
						mSocket = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return receiveVersion;
	}

	/* 字节数组转换为十六进制字符串数组 */
	private static String[] bytes2HexString(byte[] b) {
		// Turns each byte into two lowercase hex digits. The & 0xFF removes sign extension, so -1
		// becomes "ff", and a single digit gets a leading zero, so 5 becomes "05".
		String[] receive = new String[b.length];
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			receive[i] = hex;
		}
		return receive;
	}
}
