/*
 * Holds process-wide static state that the activities, upload threads and the connectivity
 * receiver read and write directly: the download list and per-item data, pending uploads,
 * settings, busy flags, and registries of live activity instances. WifiReceiver uses the first
 * element of two of these registries to post refresh messages. initDashboard resets part of this
 * state when the dashboard is closed. The two battery methods share one scheme: crop the fill
 * image to the charge level, then layer it over the empty outline through photoSuperposition.
 */
package com.action.log;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ProgressBar;

import com.action.file.R;
import com.action.wifi.SettingInfo;
import com.action.wifi.SupportSettingInfo;
import com.action.wifi.WiFiSettingActivity;
import com.facebook.Session;
import com.facebook.internal.SessionTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Dashboard {

	public static final int UPDATE_GAP = 1000;
	public static final int UPDATE_PROGRESS = 1025; //进度消息
	public static final int DOWNLOAD_COMPLETE = 1026;
	
    public static SessionTracker facebookSessionTracker = null;
    public static Session facebookSession = null;
    
    /**
     * 下载列表 key 序号
     */
  	public static LinkedHashMap<Integer,ShareInfo> listdatas = new LinkedHashMap<Integer,ShareInfo>();
  	
  	/**
  	 * 数据项数据 key 序号
  	 */
  	public static HashMap<Integer, HashMap<String, Object>> downData = new HashMap<Integer, HashMap<String,Object>>();
  	
  	
  	
  	public static ArrayList<UpLoadInfo> shareData = new ArrayList<UpLoadInfo>();

	public static SupportSettingInfo supportSettingInfo = new SupportSettingInfo();
  	  	
  	
  	/**
  	 * Registries of running activity instances; WifiReceiver reads only index 0 of contextList and
  	 * wifiSettingContextList, posting message 4, 5 or 6 to their handlers.
  	 */
  	public static ArrayList<ActionTabActivity> contextList = new ArrayList<ActionTabActivity>();
  	public static ArrayList<WiFiSettingActivity> wifiSettingContextList = new ArrayList<WiFiSettingActivity>();
  	public static ArrayList<MainActivity> startContextList = new ArrayList<MainActivity>();
  	
  	
  	
  	//settingInfo
  	public static SettingInfo settingInfo = new SettingInfo();

	
  	//进度条的列表
	public static HashMap<String, ProgressBar> ProgressBars = new HashMap<String, ProgressBar>();
	public static int progressBarCount = 0;
  	
  	//dashboard state
  	public static Integer DASHBOARD_SUCCESS = 0;
  	public static Integer DASHBOARD_NO_IMAGE = 1;
  	public static Integer DASHBOARD_FAIL = 2;
	/**
	 * Starts at DASHBOARD_FAIL and is put back there by initDashboard.
	 */
	public static Integer dashboardState = DASHBOARD_FAIL;
  	
  	public static boolean fetchBattery = true;

    public static boolean downFlag = false;  //是否点击下载，分享，预览的状态  不能同时下载，分享，预览
    public static boolean loadFlag = false;  //进入下载，分享状态后是否显示消息框  true不显示 false显示
    
    public static Boolean  isCopy = true;
  	
  	/**
  	 * 关闭dashboard
  	 */
  	public static void initDashboard(){
  		// Clears the upload queue, item data and the tab registry; listdatas, ProgressBars, the
  		// other two activity lists and the flags other than isCopy keep their values.
  		shareData.clear();
  		downData.clear();
  		isCopy = true;
  		contextList.clear();
  		progressBarCount = 0;
  		dashboardState = DASHBOARD_FAIL;
  	}
  	
  	/**
     * 绘制toolbar上电量图标
     */
	public static Bitmap drawToolbarBatteryIcon(int level,Context context) {
	        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.toolbar_ic_battery_fill);
	        int bitmapWidth=bitmap.getWidth();  
	        // Width of the left part to cut away, as the empty share of the image; integer math
	        // rounds the kept part down. Example: width 100 and level 40 give 100 - 40 = 60,
	        // keeping columns 60 to 99. Level 0 gives 100, which takes the empty-icon branch
	        // below; level 100 gives 0, the whole fill.
	        int croppedWidth = bitmapWidth-(bitmapWidth*level/100);  
	        if (croppedWidth >= bitmapWidth) { //没有电量：只画空电池
	        	return BitmapFactory.decodeResource(context.getResources(), R.drawable.toolbar_ic_battery_empty);
	        }
	        int bitmapHeight=bitmap.getHeight();  
	        // Keeps only the right-hand charged strip, bitmapWidth - croppedWidth pixels wide.
	        bitmap = Bitmap.createBitmap(bitmap,croppedWidth,0,bitmapWidth-croppedWidth,bitmapHeight);  
	        
	        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.toolbar_ic_battery_empty);
	        // Decoded resource bitmaps are immutable, so the base layer that gets drawn on is
	        // taken as a mutable ARGB_8888 copy.
	        bitmap1 = bitmap1.copy(Bitmap.Config.ARGB_8888, true);
	        bitmap1 = photoSuperposition(bitmap1,bitmap,croppedWidth);
	        
	        return bitmap1;
    }
	
	
	/**
     * 绘制button上电量图标
     */
	public static Bitmap drawBatteryIcon(int level,Context context) {
	        // Same steps as drawToolbarBatteryIcon, using the button-sized fill and empty
	        // drawables.
	        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_battery_fill);
	        int bitmapWidth=bitmap.getWidth();  
	        int croppedWidth = bitmapWidth-(bitmapWidth*level/100);  
	        if (croppedWidth >= bitmapWidth) { //没有电量：只画空电池
	        	return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_battery_empty);
	        }
	        int bitmapHeight=bitmap.getHeight();  
	        bitmap = Bitmap.createBitmap(bitmap,croppedWidth,0,bitmapWidth-croppedWidth,bitmapHeight);  
	        
	        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_battery_empty);
	        bitmap1 = bitmap1.copy(Bitmap.Config.ARGB_8888, true);
	        bitmap1 = photoSuperposition(bitmap1,bitmap,croppedWidth);
	        
	        return bitmap1;
    }
	
	
	/**
     * 
     * 两张图片图层
     */
    private static Bitmap photoSuperposition(Bitmap bitmap1,Bitmap bitmap2,int croppedWidth) {
        // Draws on a bitmap created from bitmap1 and returns it, so the caller's empty outline
        // forms the background.
        Bitmap newb = Bitmap.createBitmap(bitmap1);
        Canvas cv = new Canvas(newb); 

        Paint paint = new Paint();
        
        int bitmapWidth=bitmap1.getWidth();  
        int bitmapHeight=bitmap1.getHeight();
        
        paint.setAlpha(1);
        cv.drawRect(0, 0, bitmapWidth, bitmapHeight, paint);

        Paint paint1 = new Paint();
        
        Rect src = new Rect();
        src.left = 0;
        src.top = 0;
        src.right = bitmapWidth;
        src.bottom = bitmapHeight;
        
        Rect dst = new Rect();
        // Shifts the strip right by croppedWidth so it sits at the columns it was cut from in the
        // fill image; with croppedWidth 60 the strip starts at x = 60.
        dst.left = croppedWidth;
        dst.top = 0;
        dst.right = bitmapWidth+croppedWidth;
        dst.bottom = bitmapHeight;
        
        cv.drawBitmap(bitmap2, src, dst, paint1); 

        cv.save(Canvas.ALL_SAVE_FLAG );
        cv.restore();
        return newb;
}
}
