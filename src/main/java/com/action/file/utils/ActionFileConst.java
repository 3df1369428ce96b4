/*
 * Shared static state and helpers for browsing media files that were downloaded over FTP into a
 * local folder, kept in two parallel sets (plain and "car"). Each file is a HashMap entry.
 * userData is the master list: the sort methods reorder it in place, and the sort and filter
 * methods then rebuild mData as shallow copies that carry "userDataPos", the entry's index in
 * userData. initData fills mData directly by scanning the local folder. initION and destroyION
 * reset this state, and destroyION first asks running downloads to stop through FilePathConst
 * flags. The delete methods remove entries from these lists and delete the matching local files
 * and, through ConnectState, the remote files.
 */
package com.action.file.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.action.ftp.ConnectState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Every member except softRefDV is static, so all callers share one copy of these lists, counters
 * and flags, and no member here takes a lock.
 */
public class ActionFileConst {
	/**
	 * A single pool with 100 core threads that lives for the whole process, since it is held in a
	 * static field.
	 */
	public static ExecutorService executorService = Executors.newScheduledThreadPool(100);

	/**
	 * Soft references, so holding an activity here does not by itself keep it from being collected
	 * under memory pressure.
	 */
	public static ArrayList<SoftReference<Activity>> openActivity = new ArrayList<SoftReference<Activity>>();
	/**
	 * Master list of entries; sortByTime, sortByName and sortBySize reorder it, and "userDataPos"
	 * in mData entries indexes into it.
	 */
	public static ArrayList<HashMap<String, Object>> userData = new ArrayList<HashMap<String, Object>>();
	public static ArrayList<HashMap<String, Object>> carUserData = new ArrayList<HashMap<String, Object>>();
	public static ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	public static ArrayList<HashMap<String, Object>> carData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Wraps the list object that carData holds at class initialization; the strong static field
	 * also keeps that same list reachable.
	 */
	public static SoftReference<ArrayList<HashMap<String, Object>>> softRefCar = new SoftReference<ArrayList<HashMap<String, Object>>>(
			ActionFileConst.carData);

	/**
	 * An instance field, unlike its neighbours, so each ActionFileConst instance creates its own
	 * reference to the mData list.
	 */
	public SoftReference<ArrayList<HashMap<String, Object>>> softRefDV = new SoftReference<ArrayList<HashMap<String, Object>>>(
			ActionFileConst.mData);
	/**
	 * Keys are held weakly, so an entry can vanish once nothing else references its key string.
	 */
	public static WeakHashMap<String, Object> bitmaps = new WeakHashMap<String, Object>();
	public static WeakHashMap<String, Object> carBitmaps = new WeakHashMap<String, Object>();
	public static List<Bitmap> preImageBitmaps = new ArrayList<Bitmap>();
	public static List<Bitmap> thumbnailBitmaps = new ArrayList<Bitmap>();
	public static List<Bitmap> thumbnailCarBitmaps = new ArrayList<Bitmap>();
	public static List<String> save2albums = new ArrayList<String>();
	public static HashMap<String, Integer> selectPos = new HashMap<String, Integer>();
	public static List<FTPFile> remoteFile = new ArrayList<FTPFile>();
	public static List<FTPFile> carFile = new ArrayList<FTPFile>();
	public static List<String> deleteRemoteFileName = new ArrayList<String>();
	public static List<String> deleteCarFileName = new ArrayList<String>();

	public static int isSynandInited = FilePathConst.SYNANDINITED_DEFAULT;
	public static int isCarSynandInited = FilePathConst.SYNANDINITED_DEFAULT;

	public static Boolean isInitedSuccess = false; // 表是否用户信息已经初始化
	public static int model = 0;
	public static int sortType = 0;// 0:时间, 1:名字, 2:大小
	public static final int TIME_SORT = 0, NAME_SORT = 1, SIZE_SORT = 2;

	public static int filterType = 5;// 5:全部, 3:视频, 4:照片
	public static final int ALL_FILTER = 5, VIDEO_FILTER = 3, IMAGE_FILTER = 4;

	public static boolean sortClick = false; // 标志是否点击底部按钮选择排序按钮
	public static boolean filterClick = false; // 标志是否点击底部按钮选择过滤按钮

	public static int order = 0;// 0:降序, 1:升序
	public static final int DECENDING_ORDER = 0, ASCENDING_ORDER = 1;

	/**
	 * Values for an entry's "isthumbnailinited" key; initData stores INIT_NOT_DONE.
	 */
	public static final Integer INIT_NOT_DONE = 0;
	public static final Integer INIT_FALSE = 1;
	public static final Integer INIT_SUCCESS = 2;
	public static Boolean FILE_SYNCH_TO_LOCAL = true;
	public static Boolean FILE_NOT_SYNCH_TO_LOCAL = false;

	public static Boolean isConnectionWifi = false;
	public static Boolean isConnectionIONCamera = false;
	public static Boolean isConnectionConfigCamera = false;
	public static boolean updateBattery = false;
	public static int isHasImage = 0;
	public static Boolean ftpSuccess = true;
	public static int selectedCount = 0;
	public static int video = 0;
	public static int image = 0;
	public static int videoSelect = 0;
	public static int imageSelect = 0;

	public static boolean videoCopyFinished = true;
	public static ArrayList<String> waitDownloadList = new ArrayList<String>();
	public static ArrayList<String> carWaitDownloadList = new ArrayList<String>();

	public static ArrayList<String> compareList = new ArrayList<String>();
	public static ArrayList<String> carCompareList = new ArrayList<String>();

	public static int handCount = 15;
	public static int carHandCount = 5;
	public static int displayStart = 0;
	public static int displayEnd = 30;
	public static int version = 0;

	public static Bitmap displayBitmap = null;
	public static File displayThumbnailFile;
	public static File displayFile;
	public static String displayFileName;

	public static Boolean isButtonSortSelected = false;
	public static Boolean isButtonFilterSelected = false;

	public static String TAG_DASHBOARD = "dashboard";
	public static String TAG_ION = "ion";
	public static String TAG_ALBUM = "album";
	public static String TAG_SETTING = "setting";
	public static String TAG_REMOTE = "remote";
	public static String tag_activity = TAG_DASHBOARD;
	public static boolean tabStop = false;

	public static int BatteryThreadState = FilePathConst.BATTERTTHREAD_DEFAULT;
	/**
	 * NOWIFI and STARTUSB both equal 3, so one int holding either value cannot tell them apart.
	 */
	public static final int NOWIFI = 3; // 没有wifi
	public static final int STARTUSB = 3;
	public static final int HASIMAGEDEFAULT = 0;
	public static final int ISHASIMAGE = 1; // 已显示
	public static final int NOTHASIMAGE = 2; // 没有显示
	public static final int COMMON_MODEL = 0;
	public static final int DOWN_MODEL = 1;
	public static final int DELETE_MODEL = 2;

	public static Boolean isRefresh = false; // 标志是否是刷新
	public static Boolean isStop = false;
	public static Boolean firstIntoWifiReceiver = true;
	public static Boolean stop = false;

	/**
	 * downing is a primitive int, so comparing it with these boxed constants unboxes them and
	 * compares values.
	 */
	public static final Integer DOWN_DEFAULT = 0, DOWN_STOP = 3, DOWN_SUCCESS = 2, DOWN_ING = 1;
	public static int downing = DOWN_DEFAULT;

	public final static int OTHERWIFI = 2; // 之前存在的不是ion
	public final static int INITWIFI = 0; // 初始化
	public final static int IONWIFI = 1; // 正确连接的新的机器
	public static final Integer CHANGE_FALSE = 1, CHANGE_SUCCESS = 2, CHANGE_DEFAULT = 0;
	public static int wifiChange = CHANGE_DEFAULT; // 相同
	public static boolean wifiHasChange = false;
	public static String wifiChangeTo = "0"; // 0不变，1变成iON，2变成别的wifi，
	public static boolean deleteAction = false; // 如果删除了文件，停止视频初始化，和退出播放视频的时候不再进行拷贝
	public static boolean deleteCarAction = false; // 如果删除了文件，停止视频初始化，和退出播放视频的时候不再进行拷贝

	public static String adapterType = "";
	public static boolean shiftModel = false;
	public static boolean carProtected = false;

	/**
	 * Maps a folder name to the highest item position that belongs to it; getFolderName walks
	 * fileList in order and returns the first folder whose bound is at least the position.
	 */
	public static HashMap<String, Integer> fileListMap = new HashMap<String, Integer>();
	public static ArrayList<String> fileList = new ArrayList<String>();
	public static HashMap<String, Integer> carFileListMap = new HashMap<String, Integer>();
	public static ArrayList<String> carFileList = new ArrayList<String>();
	/**
	 * Cached directory and file handles, set by createFtpLocalFile and initData.
	 */
	private static File[] ftpLocalFileArray;
	private static File ftpLocalDirectory;
	private static File loadingDirectory;
	private static File ftpLocalFile;
	private static File ftpCarLocalFile;
	private static File ftpLocalFilePreImage;
	private static File ftpCarLocalFilePreImage;
	private static File ftpLocalFileThumbnail;
	private static File ftpCarLocalFileThumbnail;
	private static File[] ftpCarLocalFileArray;

	public static boolean wifiFlag = true;

	public static int wifiState = 0;

	public static boolean ionJump = false; // 在main中判断toast是否显示ION或相似提示

	public static boolean appHome = false;// 在dashboard判断，打开app或从hone回来不跳转到ion

	public static boolean sdcard = true;

	public static String ionPath = "";
	public static boolean ion_down = false;

	/**
	 * Creates the local folders, then clears display caches, deletion lists and counters and
	 * restores the default time sort in descending order. userData, carData and carUserData are
	 * left as they are; destroyION is the method that clears those.
	 */
	public static void initION() {
		createFtpLocalFile();
		mData.clear();
		video = 0;
		image = 0;
		bitmaps.clear();
		carBitmaps.clear();
		save2albums.clear();
		remoteFile.clear();
		carFile.clear();
		fileListMap.clear();
		fileList.clear();
		deleteRemoteFileName.clear();
		deleteCarFileName.clear();

		selectedCount = 0;
		order = DECENDING_ORDER;
		sortType = TIME_SORT;
		model = COMMON_MODEL;
		isRefresh = false;
		isStop = false;
		stop = false;
		isButtonSortSelected = false;
		isButtonFilterSelected = false;

	}

	/**
	 * For each side whose sync state is SYNANDINITED_INIT, sets the stop request and polls every
	 * 100 ms, at most 20 times (about 2 seconds), until the downloader reports FTP_DOWN_STOP.
	 * After that the method continues whether or not the stop was confirmed.
	 */
	public static void destroyION() {
		int i = 0;
		if (isCarSynandInited == FilePathConst.SYNANDINITED_INIT) {
			FilePathConst.sent_car_down = FilePathConst.DOWN_STOP;
			while (FilePathConst.ftp_car_downing != FilePathConst.FTP_DOWN_STOP && i < 20) {
				try {
					Thread.sleep(100);
					// i is incremented only after a completed sleep, so an interrupted sleep does
					// not count toward the 20 polls.
					i++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
		// Resets the counter so the second side gets its own 2-second budget.
		i = 0;
		if (isSynandInited == FilePathConst.SYNANDINITED_INIT) {
			FilePathConst.sent_ion_down = FilePathConst.DOWN_STOP;
			while (FilePathConst.ftp_ion_downing != FilePathConst.FTP_DOWN_STOP && i < 20) {
				try {
					Thread.sleep(100);
					i++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Only this side's flags are put back to their defaults after the wait; the car branch
			// leaves sent_car_down set to DOWN_STOP.
			FilePathConst.sent_ion_down = FilePathConst.DOWN_DEFAULT;
			FilePathConst.ftp_ion_downing = FilePathConst.FTP_DOWN_DEFAULT;
		}
		// Clearing happens after both waits, including when a wait ended by its limit.
		mData.clear();
		userData.clear();
		carData.clear();
		carUserData.clear();

		selectedCount = 0;
		tag_activity = TAG_DASHBOARD;

		isStop = false;
		isRefresh = false;
		compareList.clear();
		carCompareList.clear();

	}

	/**
	 * File.mkdir creates only the last path component and its boolean result is ignored here, so a
	 * missing parent leaves the folder uncreated without any error. The two folders are created in
	 * this order, so if the second path lies inside the first, its parent already exists.
	 */
	public static void createFtpLocalFile() {
		ftpLocalDirectory = new File(FilePathConst.FTP_FILE_LOCAL_PATH);
		if (!ftpLocalDirectory.exists()) {
			ftpLocalDirectory.mkdir();
		}
		ftpLocalFile = new File(FilePathConst.FTP_FILE_LOCAL_FILE_PATH);
		if (!ftpLocalFile.exists()) {
			ftpLocalFile.mkdir();
		}

	}

	/**
	 * Rebuilds mData and compareList by scanning the subfolders of FTP_FILE_LOCAL_FILE_PATH, one
	 * level deep. Files that sit directly in that folder are skipped because locallength stays 0
	 * for them. The image and video counters are incremented but not reset here; initION resets
	 * them.
	 */
	public static void initData() {
		mData.clear();
		bitmaps.clear();
		selectedCount = 0;
		ActionFileConst.compareList.clear();
		stop = false;
		HashMap<String, Object> map;
		File file;
		File imageFile;
		BitmapFactory.Options opts;
		createFtpLocalFile();
		ftpLocalFileArray = ftpLocalFile.listFiles();
		File[] ftpLocalFileTempArray = null;
		String directoryName = "";
		String fileName;
		String ftpPath;
		String filetype;
		// listFiles returns null when the path is not a directory or cannot be read; mData and
		// compareList are then left empty.
		if (ftpLocalFileArray == null) {
			Log.e("ddd", "ftpLocalFileArray==null");
			return;
		}
		int length = ftpLocalFileArray.length;
		int locallength = 0;
		int position = 0;
		for (int i = 0; i < length; i++) {
			// Reset on every entry so that a non-directory adds nothing, instead of reusing the
			// previous folder's listing.
			locallength = 0;
			if (ftpLocalFileArray[i].isDirectory()) {
				directoryName = ftpLocalFileArray[i].getName();
				ftpLocalFileTempArray = ftpLocalFileArray[i].listFiles();
				locallength = ftpLocalFileTempArray.length;
				System.out.println(new StringBuilder(String.valueOf(directoryName)).append("   =").append(locallength));
			}

			for (int j = 0; j < locallength; j++) {
				fileName = ftpLocalFileTempArray[j].getName();
				ftpPath = FilePathConst.FTP_FILE_LOCAL_FILE_PATH + "/" + directoryName + "/" + fileName;
				filetype = FileUtils.getMIMEType(fileName);
				if (filetype.equals("image") || filetype.equals("video")) {
					map = new HashMap<String, Object>();
					file = new File(ftpPath);
					// Only files whose MIME type is "image" or "video" get an entry. "isdeleted"
					// starts as true, and deleteFileSynFtp removes any userData entry that carries
					// true.
					map.put("isthumbnailinited", INIT_NOT_DONE);
					map.put("isfilevalid", false);
					// A long from File.length(); it is stored boxed as Long, which is the type
					// sortBySize casts to.
					long size = file.length();

					map.put("title", fileName);
					map.put("checked", false);
					map.put("isdeleted", true);
					map.put("size", size);
					map.put("folderName", directoryName);
					map.put("isfilesynchtolocal", FILE_SYNCH_TO_LOCAL);

					if (filetype.equals("image")) {
						map.put("filetype", "image");
						imageFile = new File(ftpPath);
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(imageFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// only the image dimensions are read, no pixels are decoded
						opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(fis, null, opts);
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// If decoding fails, BitmapFactory sets outWidth and outHeight to -1, so
						// those values end up in the map.
						int width = opts.outWidth;
						int height = opts.outHeight;
						map.put("width", width);
						map.put("height", height);
						image++;
					} else if (filetype.equals("video")) {
						map.put("filetype", "video");
						video++;
					}
					mData.add(map);
					// position advances only for accepted media, so compareList holds "0", "1", …
					// matching each entry's index in mData.
					compareList.add(String.valueOf(position++));
				}
			}
		}
		ftpLocalFileArray = null;
	}

	/**
	 * Removes each userData entry flagged "isdeleted" and deletes its local file at
	 * "folder/title". After a removal, i and len are both decremented so the element that shifted
	 * into slot i is checked next: for flags [true, true, false], index 0 is checked twice and the
	 * loop ends with one entry.
	 */
	public static void deleteFileSynFtp() {
		for (int i = 0, len = userData.size(); i < len; i++) {
			if ((Boolean) userData.get(i).get("isdeleted")) {
				String fileName = (String) userData.get(i).get("title");
				String folderName = (String) userData.get(i).get("folderName");
				userData.remove(i);
				// 删掉本地文件
				deleteFile(new StringBuilder(String.valueOf(folderName)).append("/").append(fileName).toString());
				i--;
				len--;
			}
		}

	}

	/**
	 * ShortPath is "folder/name", relative to FTP_FILE_LOCAL_FILE_PATH, and the same string keys
	 * the FileUtils bitmap caches. Those cache entries are removed only when the file exists, so a
	 * file that is already missing leaves them in place.
	 */
	public static void deleteFile(String ShortPath) {
		File file = new File(FilePathConst.FTP_FILE_LOCAL_FILE_PATH + "/" + ShortPath);
		if (file.exists()) {
			file.delete();
			FileUtils.bitmaps.remove(ShortPath);
			FileUtils.preImageBitmaps.remove(ShortPath);
			FileUtils.gallyBitmaps.remove(ShortPath);
		}
	}

	/**
	 * Connects once, then for each queued name finds the first userData entry with that title,
	 * removes it, and deletes both the remote file at FTP_FILE_PATH/folder/title and the local
	 * copy. Matching is by title alone, so when two folders hold the same name, the one that comes
	 * first in userData is chosen.
	 */
	public static void deleteRemoteFile() {

		ConnectState ftpConnect = new ConnectState();
		boolean ftpFlag = ftpConnect.connectionIon();
		if (ftpFlag) {
			ArrayList<Integer> deleteIndex = null;
			deleteIndex = new ArrayList<Integer>();

			for (int i = 0; i < deleteRemoteFileName.size(); i++) {
				String fileName = deleteRemoteFileName.get(i);
				System.out.println("需要删除的是===" + fileName);
				HashMap<String, Object> map;
				if (filterClick) {
					for (int j = 0; j < userData.size(); j++) {
						map = userData.get(j);
						String ftpFileName = (String) map.get("title");
						String folderName = (String) map.get("folderName");
						if (fileName.equals(ftpFileName)) {
							deleteIndex.add(j);
							userData.remove(j);
							ftpConnect.deleteFile(FilePathConst.FTP_FILE_PATH + "/" + folderName + "/" + ftpFileName);
							System.out.println("dv 删除文件  ===" + FilePathConst.FTP_FILE_PATH + "/" + folderName + "/"
									+ ftpFileName);
							// 删掉本地文件
							deleteFile(new StringBuilder(String.valueOf(folderName)).append("/").append(fileName)
									.toString());
							break;
						}
					}
				} else {
					for (int j = 0; j < userData.size(); j++) {
						map = userData.get(j);
						String ftpFileName = (String) map.get("title");
						String folderName = (String) map.get("folderName");
						if (fileName.equals(ftpFileName)) {
							deleteIndex.add(j);
							userData.remove(j);
							ftpConnect.deleteFile(FilePathConst.FTP_FILE_PATH + "/" + folderName + "/" + ftpFileName);
							System.out.println("dv 删除文件  ===" + FilePathConst.FTP_FILE_PATH + "/" + folderName + "/"
									+ ftpFileName);
							// 删掉本地文件
							deleteFile(new StringBuilder(String.valueOf(folderName)).append("/").append(fileName)
									.toString());

							break;
						}

					}
				}
			}
		} else {
			System.err.println("deleteRemoteFile时ftp没有打开");
		}
		// Runs whether or not the connection succeeded, and the queue is cleared either way, so
		// names queued during a failed connection are dropped.
		ftpConnect.closeConnectION();
		deleteRemoteFileName.clear();
	}

	/**
	 * Removes only the first mData entry with this title; userData is not touched.
	 */
	public static void deleteDataByFileName(String fileName) {
		for (int i = 0; i < mData.size(); i++) {
			if (fileName.equals(mData.get(i).get("title"))) {
				mData.remove(i);
				break;
			}
		}
	}

	/**
	 * The (int) cast selects remove(int index) rather than remove(Object), which would search for
	 * an Integer element. Each index is applied to the lists as already shortened by the earlier
	 * removals: with [2, 5], the second call removes the element that was originally at 6.
	 */
	public static void deleteDataByFileName(ArrayList<Integer> deleteIndex) {
		for (int i = 0, length = deleteIndex.size(); i < length; i++) {

			mData.remove((int) deleteIndex.get(i));
			userData.remove((int) deleteIndex.get(i));
		}
	}

	/**
	 * Same index-based removal as above, applied to carData and carUserData.
	 */
	public static void deleteCarByFileName(ArrayList<Integer> deleteIndex) {
		for (int i = 0, length = deleteIndex.size(); i < length; i++) {

			carData.remove((int) deleteIndex.get(i));
			carUserData.remove((int) deleteIndex.get(i));
		}
	}

	/**
	 * Removes only the first carData entry with this title; carUserData is not touched.
	 */
	public static void deleteCarByFileName(String fileName) {
		for (int i = 0; i < carData.size(); i++) {
			if (fileName.equals(carData.get(i).get("title"))) {
				carData.remove(i);
				break;
			}
		}
	}

	/**
	 * An exchange sort on "time", which must be a non-null Long in every entry. For each i, any
	 * later entry with a larger time (descending) or a smaller time (ascending) swaps into slot i.
	 * For example, times [3, 7, 5] in descending order become [7, 3, 5] after i = 0, then [7, 5,
	 * 3].
	 */
	public static void sortByTime() {
		long tempTime = 0;
		HashMap<String, Object> value1, value2;

		int length = userData.size();
		for (int i = 0; i < length - 1; i++) {
			tempTime = (Long) userData.get(i).get("time");
			for (int j = i + 1; j < userData.size(); j++) {
				long time = (Long) userData.get(j).get("time");
				if (order == DECENDING_ORDER) {
					if (tempTime < time) {
						value1 = userData.get(i);
						value2 = userData.get(j);
						// The swap uses add and remove pairs: inserting at i pushes the old item
						// to i + 1, which is then removed, and the same is done at j. The list
						// size is unchanged afterwards.
						userData.add(i, value2);
						userData.remove(i + 1);
						userData.add(j, value1);
						userData.remove(j + 1);
						// tempTime follows the value now in slot i, so later comparisons in this
						// pass use the new minimum or maximum.
						tempTime = (Long) value2.get("time");
					}
				} else if (tempTime > time) {
					value1 = userData.get(i);
					value2 = userData.get(j);
					userData.add(i, value2);
					userData.remove(i + 1);
					userData.add(j, value1);
					userData.remove(j + 1);
					tempTime = (Long) value2.get("time");
				}
			}
		}
		// mData is rebuilt from the whole sorted list, so any video or image filter previously
		// applied to mData is dropped.
		mData.clear();
		for (int i = 0; i < length; i++) {
			HashMap<String, Object> tempData = ActionFileConst.clone(userData.get(i));
			tempData.put("userDataPos", i);
			mData.add(tempData);
		}
	}

	/**
	 * Same exchange sort keyed on "title" with String.compareTo, which compares UTF-16 code units
	 * case-sensitively, so "Z" sorts before "a" in ascending order.
	 */
	public static void sortByName() {
		String tempName = "";
		HashMap<String, Object> value1, value2;
		int length = userData.size();
		for (int i = 0; i < length - 1; i++) {
			tempName = (String) userData.get(i).get("title");
			for (int j = i + 1; j < length; j++) {
				String name = (String) userData.get(j).get("title");
				if (order == DECENDING_ORDER) {

					if (tempName.compareTo(name) < 0) {
						value1 = userData.get(i);
						value2 = userData.get(j);
						userData.add(i, value2);
						userData.remove(i + 1);
						userData.add(j, value1);
						userData.remove(j + 1);
						tempName = (String) value2.get("title");
					}
				} else if (tempName.compareTo(name) > 0) {
					value1 = userData.get(i);
					value2 = userData.get(j);
					userData.add(i, value2);
					userData.remove(i + 1);
					userData.add(j, value1);
					userData.remove(j + 1);
					tempName = (String) value2.get("title");
				}
			}
		}
		mData.clear();
		for (int i = 0; i < length; i++) {
			HashMap<String, Object> tempData = ActionFileConst.clone(userData.get(i));
			tempData.put("userDataPos", i);
			mData.add(tempData);
		}

	}

	/**
	 * "userDataPos" keeps each entry's index in the unfiltered userData, so a position in the
	 * filtered view can be mapped back. A copy is built for every entry, including those not kept.
	 */
	public static void filterByVideo() {
		mData.clear();
		for (int i = 0, size = userData.size(); i < size; i++) {
			HashMap<String, Object> tempData = ActionFileConst.clone(userData.get(i));
			if (userData.get(i).get("filetype").equals("video")) {
				tempData.put("userDataPos", i);
				mData.add(tempData);
			}
		}
	}

	/**
	 * Copies every userData entry into mData in its current order, with no sorting.
	 */
	public static void filterAll() {
		int length = userData.size();
		mData.clear();
		for (int i = 0; i < length; i++) {
			HashMap<String, Object> tempData = ActionFileConst.clone(userData.get(i));
			tempData.put("userDataPos", i);
			mData.add(tempData);
		}
	}

	/**
	 * Same as filterByVideo, but keeps entries whose "filetype" is "image"; "filetype" must be
	 * non-null.
	 */
	public static void filterByImage() {
		int size = userData.size();
		mData.clear();
		System.out.println("size==" + size);
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> tempData = ActionFileConst.clone(userData.get(i));
			if (userData.get(i).get("filetype").equals("image")) {
				tempData.put("userDataPos", i);
				mData.add(tempData);
			}
		}
	}

	/**
	 * Same exchange sort keyed on "size", which must be a Long in every entry, as initData stores
	 * it.
	 */
	public static void sortBySize() {
		long tempSize = 0;
		HashMap<String, Object> value1, value2;
		int length = userData.size();
		for (int i = 0; i < length - 1; i++) {
			tempSize = (Long) userData.get(i).get("size");
			for (int j = i + 1; j < length; j++) {
				long size = (Long) userData.get(j).get("size");
				if (order == DECENDING_ORDER) {
					if (tempSize < size) {
						value1 = userData.get(i);
						value2 = userData.get(j);
						userData.add(i, value2);
						userData.remove(i + 1);
						userData.add(j, value1);
						userData.remove(j + 1);
						tempSize = (Long) value2.get("size");
					}
				} else if (tempSize > size) {
					value1 = userData.get(i);
					value2 = userData.get(j);
					userData.add(i, value2);
					userData.remove(i + 1);
					userData.add(j, value1);
					userData.remove(j + 1);
					tempSize = (Long) value2.get("size");
				}
			}
		}
		mData.clear();
		for (int i = 0; i < length; i++) {
			HashMap<String, Object> tempData = ActionFileConst.clone(userData.get(i));
			tempData.put("userDataPos", i);
			mData.add(tempData);
		}
	}

	/**
	 * Recursive search that starts from index i, normally 0. Every name in fileList needs a key in
	 * fileListMap, because unboxing a null would throw NullPointerException. With fileList ["A",
	 * "B"] and bounds A=9, B=19, pos 12 fails on A and returns "B"; pos 25 returns "".
	 */
	public static String getFolderName(int pos, int i) {
		String name = "";
		if (i < fileList.size()) {
			name = fileList.get(i);
			int folderPos = fileListMap.get(name);
			if (pos <= folderPos) {
				return name;
			} else {
				return getFolderName(pos, ++i);
			}
		} else {
			System.out.println("此文件位置在iON不存在");
			return name;
		}
	}

	public static void firstSortByCarFilter(int year, int month, int date) {
	}

	/**
	 * Same lookup over carFileList and carFileListMap.
	 */
	public static String getCarFolderName(int pos, int i) {
		String name = "";
		if (i < carFileList.size()) {
			name = carFileList.get(i);
			int folderPos = carFileListMap.get(name);
			if (pos <= folderPos) {
				return name;
			} else {
				return getCarFolderName(pos, ++i);
			}
		} else {
			System.out.println("此文件位置在 car不存在");
			return name;
		}
	}

	/**
	 * Splits seconds into hours, minutes and seconds and pads each value below 10 with a zero. For
	 * example, 3725 gives 1, 2 and 5, so the result is "01:02:05". Hours above 99 are printed with
	 * all their digits.
	 */
	public static String secChangeToString(int length) {
		int hour = length / 3600;
		int minute = (length % 3600) / 60;
		int second = (length % 3600) % 60;
		return new StringBuilder(String.valueOf(hour > 9 ? hour : "0" + hour)).append(":")
				.append(minute > 9 ? minute : "0" + minute).append(":").append(second > 9 ? second : "0" + second)
				.toString();
	}

	/**
	 * A shallow copy: the keys and value objects are shared with the source. Adding "userDataPos"
	 * to the copy leaves the userData map unchanged.
	 */
	public static HashMap<String, Object> clone(HashMap<String, Object> mapResource) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<Map.Entry<String, Object>> iter = mapResource.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			map.put(key, value);
		}
		return map;
	}

}
