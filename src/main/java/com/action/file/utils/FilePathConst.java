/*
 * A process-wide store of fixed paths and codes, plus mutable static flags that other classes read
 * and write directly to share download, battery and Wi-Fi state. A static block records the
 * current date when the class first loads.
 */
package com.action.file.utils;

import java.util.Calendar;
import java.util.Date;

public class FilePathConst {

	public static final String ADAPTER_DEFAULT = "";

	public static String FTP_FILE_PATH = "/tmp/ftp/SDdisk/DCIM";
	public static String appName = "Action";
	/**
	 * Built once at class load from appName, which is assigned just above, giving
	 * /mnt/sdcard/Action/ftpbitmap; later changes to appName do not alter it.
	 */
	public static final String FTP_FILE_LOCAL_PATH = "/mnt/sdcard/" + appName
			+ "/ftpbitmap";
	public static final String FTP_FILE_LOCAL_FILE_PATH = "/mnt/sdcard/"
			+ appName + "/ftpbitmap";
	public static final Integer RECURSION_COUNT = 30;

	public static final int BATTERYDEFAULT = 0;
	public static final int BATTERYFIRST = 1;
	public static final int BATTERYSECOND = 2;
	public static final int BATTERTHIRD = 3;
	public static final int BATTERYFOURTH = 4;
	public static int battery_level = 0;
	public static final String BATTERYNAMEDEFAULT = "Camera battery";
	public static String batteryName = "Camera battery";

	public static final String ALBUM_PREIMAGE = ".preimage";
	public static final String ALBUM_THUMBNAIL = ".thumbnail";

	public static int year = 0;
	public static int month = 0;
	public static int day = 0;

	/**
	 * These Wi-Fi codes are strings, so compare them with equals rather than ==.
	 */
	public static final String WIFI_DEFAULT = "0";
	public static final String WIFI_CAMERA = "1";
	public static final String WIFI_INTERNET = "2";
	public static String wifiVesion = "";

	public static boolean setIONNet = false;
	public static boolean setWifiEnable = false;
	public static String local_ssid = "";
	public static String remote_ssid = "";
	public static String local_pwd = "";
	public static String remote_pwd = "";
	public static boolean protectedFlag = false;
	public static boolean socketRequest = false;

	/**
	 * 6 * 1024 * 1024 = 6,291,456 bytes.
	 */
	private static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024;
	public static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * The download states are boxed Integer constants; the int fields below take their unboxed
	 * values, so ftp_car_downing starts as 0.
	 */
	public static final Integer FTP_DOWN_DEFAULT = 0;
	public static final Integer FTP_DOWN_ING = 1;
	public static final Integer FTP_DOWN_STOP = 2;
	public static final Integer FTP_DOWN_SUCCESS = 3;
	public static int ftp_car_downing = FTP_DOWN_DEFAULT;
	public static int ftp_ion_downing = FTP_DOWN_DEFAULT;

	public static final Integer SEND_ChangeSelect = 1;
	public static final Integer SEND_ChangeDEFAULT = 0;
	public static int send_change = SEND_ChangeDEFAULT;

	public static final Integer DOWN_STOP = 1;
	public static final Integer DOWN_DEFAULT = 0;
	public static int sent_car_down = DOWN_DEFAULT;
	public static int sent_ion_down = DOWN_DEFAULT;

	public static boolean ionWifSetting = false;

	public static final Integer SYNANDINITED_DEFAULT = 0;
	public static final Integer SYNANDINITED_INIT = 1;
	public static final Integer SYNANDINITED_FINISHED = 2;

	public static final Integer BATTERTTHREAD_DEFAULT = 0;
	public static final Integer BATTERTTHREAD_START = 1;
	public static final Integer BATTERTTHREAD_SUCCESS = 2;
	public static final Integer BATTERTTHREAD_FAIL = 3;
	public static final Integer BATTERTTHREAD_END = 4;

	static {
		// Runs once at class load, so year, month and day keep that moment's date for the life of
		// the process. Calendar.MONTH is zero-based, so March is stored as 2, and Calendar.DATE is
		// the day of the month.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
	}

}
