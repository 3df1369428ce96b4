/*
 * Central store of app-wide constants and mutable static state: adapter and Wi-Fi mode codes, job
 * and download status codes, storage and album folder names, battery readings, network credentials
 * and login flags. Status codes are paired with plain int or boolean fields that start at the
 * matching default code. The fields are plain statics, so a value written by any class is the
 * value every other reader sees. The static block fills in the current date once, when the class
 * is first initialized.
 */
package com.action.utils;

import com.action.album.Album;

import java.util.Calendar;
import java.util.Date;

public class ActionConst {

    /**
     * Adapter and Wi-Fi mode codes are strings, so they must be compared with equals rather than
     * ==.
     */
    public static final   String ADAPTER_DEFAULT = "";
    public static final	  String ADAPTER_CAR     = "car";
    public static final   String ADAPTER_DV      = "dv";
    public static final	  String WIFI_DEFAULT    = "0";
    public static final	  String WIFI_CAMERA     = "1";
    public static final	  String WIFI_INTERNET   = "2";
    
    /*
     * JOB STATUS
     */
    public static final int    ADDJOB              = 1001;
    /**
     * Job status codes run consecutively from 1001 to 1005.
     */
    public static final int    PROCESSADD          = 1002;
    public static final int    PROCESSDONE         = 1003;
    public static final int    ITEMBUTTON_CLICKED  = 1004;
    public static final int    ClearJOB            = 1005;
    
    /*
     * HEAP SIZE
     */
    public static final float TARGET_HEAP_UTILIZATION = 0.75f;
    /**
     * 6 * 1024 * 1024 evaluates to 6,291,456 bytes, i.e. 6 MiB.
     */
    private static final int CWJ_HEAP_SIZE = 6*1024*1024 ;
	
	/*
	 * STORAGE PATH  
	 */
    public static final String STROAGE_FILE_PATH 	= "/mnt/sdcard/" + Album.appName + "/ftpbitmap";
   
    /*
     * ALBUM NAME
     */
    public static final Integer RECURSION_COUNT     = 30;
   	/**
   	 * Both folder names start with a dot, which hides them by convention on Unix-like file
   	 * systems.
   	 */
   	public static final String ALBUM_PREIMAGE  = ".preimage"; 
    public static final String ALBUM_THUMBNAIL = ".thumbnail"; 
    
    
    public static final String actionName = "SV5AW";
	public static final String changeForUpload = "Files uploading,are you sure you want to connect camera?";
	
	/**
	 * Facebook && youtube login
	 */
	public static boolean facebookLogin = false;
	/**
	 * Login flags start false and stay false until other code sets them.
	 */
	public static boolean youtubeLogin = false;
	
    /**
     * Both battery fields start at 0, the same value as BATTERYDEFAULT.
     */
    public static int battery_level = 0;
    public static int battery       = 0;
    /**
     * The 0 values here are replaced by the static block below during class initialization.
     */
    public static int year = 0;
   	/**
   	 * Filled from Calendar.MONTH, which is zero-based, so March is stored as 2.
   	 */
   	public static int month = 0;
   	public static int day = 0;
   	/**
   	 * Starts equal to BATTERYNAMEDEFAULT but is a separate mutable field; assigning
   	 * BATTERYNAMEDEFAULT back restores the default text.
   	 */
   	public static String batteryName = "Camera battery";
   	public static String wifiVesion = "";
   	
   	public static final String BATTERYNAMEDEFAULT = "Camera battery";
   	
   	/**
   	 * Battery level codes run from 0 (default) to 4.
   	 */
   	public static final int BATTERYDEFAULT = 0;
   	public static final int BATTERYFIRST = 1;
   	public static final int BATTERYSECOND = 2;
   	public static final int BATTERTHIRD = 3;
   	public static final int BATTERYFOURTH = 4;
   	
   	/**
   	 * Network flags start false and the SSID and password strings start empty.
   	 */
   	public static boolean setIONNet = false;
   	public static boolean setWifiEnable = false;
   	public static String local_ssid = "";
   	public static String remote_ssid = "";
   	public static String local_pwd = "";
   	public static String remote_pwd = "";
   	public static boolean protectedFlag = false;
   	public static boolean socketRequest = false;
   	
   	/**
   	 * FTP download status
   	 */
   	public static final Integer FTP_DOWN_DEFAULT = 0;
   	public static final Integer FTP_DOWN_ING = 1;
   	public static final Integer FTP_DOWN_STOP = 2;
   	public static final Integer FTP_DOWN_SUCCESS = 3;
   	/**
   	 * The Integer constant is auto-unboxed into an int, and the car and ion downloads are tracked
   	 * in separate fields.
   	 */
   	public static int ftp_car_downing = FTP_DOWN_DEFAULT;
   	public static int ftp_ion_downing = FTP_DOWN_DEFAULT;
   	
   	/**
   	 * Socket sync send change adapterType status  
   	 */
    public static final Integer SEND_ChangeSelect = 1;
   	public static final Integer SEND_ChangeDEFAULT = 0;
   	/**
   	 * Starts at SEND_ChangeDEFAULT, which is 0 after unboxing.
   	 */
   	public static int send_change = SEND_ChangeDEFAULT;
   	
  	/**
   	 * Socket stop sync file and send change status
   	 */
   	public static final Integer DOWN_STOP = 1;
   	public static final Integer DOWN_DEFAULT = 0;
   	/**
   	 * The car and ion fields each start at DOWN_DEFAULT (0) and change independently of each
   	 * other.
   	 */
   	public static int sent_car_down = DOWN_DEFAULT;
   	public static int sent_ion_down = DOWN_DEFAULT;
   	
   	/**
   	 * action setting flag for ion
   	 */
   	public static boolean ionWifSetting = false;
 
   	/**
   	 * Sync the folder type and init title number
   	 */

   	public static final Integer SYNANDINITED_DEFAULT = 0;
   	public static final Integer SYNANDINITED_INIT = 1;
   	public static final Integer SYNANDINITED_FINISHED = 2;

   	/**
   	 * Thread for battey
   	 */
   	public static final Integer BATTERTTHREAD_DEFAULT = 0;
   	/**
   	 * Thread state codes run from 0 (default) to 4 (end).
   	 */
   	public static final Integer BATTERTTHREAD_START = 1;
   	public static final Integer BATTERTTHREAD_SUCCESS = 2;
   	public static final Integer BATTERTTHREAD_FAIL = 3;
   	public static final Integer BATTERTTHREAD_END = 4;

   	/**
   	 * DV host name
   	 */
   	public static String hostName = "";
   	
   	/**
   	 * 0 album to 1 camera
   	 */
   	public static int actionModel = 0;
    
    static {
    	// Runs once per class initialization, so year, month and day keep that moment's date
    	// unless other code overwrites them.
    	Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
    }
}
