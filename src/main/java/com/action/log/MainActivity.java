/*
 * Launch screen that decides where the app starts. Two seconds after onCreate, a Timer task checks
 * the showGuidePages preference. On the first run it records "count" and opens Tutorial; otherwise
 * it posts message 2 to refreshView, which starts ActionWifiSettingTask on the main thread. That
 * task loads saved Wi-Fi names and passwords into WiFiConst and tries to join the camera network.
 * It then posts message 1 to open ActionTabActivity or message 0 to open WiFiSettingActivity. The
 * activity finishes itself on pause.
 */
package com.action.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.action.file.R;
import com.action.file.utils.FileUIConst;
import com.action.file.utils.FileUtils;
import com.action.wifi.WiFiSettingActivity;
import com.action.wifi.config.WiFiConst;
import com.action.wifi.config.WifiUtil;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity{
	private Context context = this;

	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Created on the main thread, so messages sent from the Timer thread or from the task run
	 * their cases here on the UI thread.
	 */
	public Handler refreshView = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: //显示wifi设置
				Intent intent0 = new Intent(context, WiFiSettingActivity.class);
				intent0.setAction("android.intent.action.VIEW");
				startActivity(intent0);
				break;
			case 1: //进入主菜单
				Intent intent = new Intent(MainActivity.this, ActionTabActivity.class);
				intent.setAction("android.intent.action.VIEW");
				startActivity(intent);
				break;
			case 2: //wifi连接
				new ActionWifiSettingTask().execute(null,null,null);
				break;
				
			}
			super.handleMessage(msg);
		}
	};
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        FileUtils.model = 0;
        
        TimerTask task = new TimerTask(){
			public void run() {
				SharedPreferences shownGuidePageList = getSharedPreferences("showGuidePages", Context.MODE_PRIVATE);
				String count = shownGuidePageList.getString("count", "");
				if (count.equals("")){
					SharedPreferences.Editor editor = shownGuidePageList.edit();
				 	editor.putString("count", "1");
				 	editor.commit();
				 	
					Intent intent = new Intent(MainActivity.this, Tutorial.class);
					intent.setAction("android.intent.action.VIEW");
					startActivity(intent);
				} else {
					// Posted to the handler rather than run here, because AsyncTask is meant to be
					// started from the UI thread and this code runs on the Timer thread.
					refreshView.sendEmptyMessage(2);
				}
			}
        };
        Timer timer = new Timer();
        // Runs once after a 2000 ms delay, on the Timer's own thread.
        timer.schedule(task, 2000);
	}
	
	@Override
 	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
 	}
 	
 	@Override
 	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
 	}
 	
 	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means the launch screen is not kept behind the screen it opens.
		finish();
	}
 	@Override
 	protected void onDestroy() {
 		super.onDestroy();
 		// Puts the file browser tags and model back to these defaults for the next start.
 		FileUIConst.fileTag = "list";
 		FileUIConst.actionTag = "";
 		FileUIConst.parentTag = "";
 		FileUtils.model = 0;
 	}
 	
 	/**
     * action-wifi设置,启动程序 判断相机是否能连上wifi
     */
    public class ActionWifiSettingTask extends AsyncTask<Void, Void, Void>{
    	@Override
		protected void onPreExecute() {
		}
    	@Override
		protected Void doInBackground(Void... params) {
    		SharedPreferences actionPreferences = getSharedPreferences("actionWifiConfig", Context.MODE_PRIVATE);
    		WiFiConst.internet_ssid = actionPreferences.getString("internet_ssid", "");
    		WiFiConst.action_ssid = actionPreferences.getString("action_ssid", "");
    		
    		// Setup counts as done only when both SSIDs are saved; a password is read only for an
    		// SSID that is present.
    		if (WiFiConst.internet_ssid.equals("") || WiFiConst.action_ssid.equals("")){
    			WiFiConst.wifiSettingSuccess = false;
    			
    			if(!WiFiConst.internet_ssid.equals("")) {
    				WiFiConst.internet_pwd = actionPreferences.getString("internet_pwd", "");
    			}
    			
    			if(!WiFiConst.action_ssid.equals("")) {
    				WiFiConst.action_pwd = actionPreferences.getString("action_pwd", "");
    			}
    			
    			//没有满足Wi-Fi连接条件，就显示WIFI设置结果（失败）
    		} else {
    			WiFiConst.wifiSettingSuccess = true;
    			WiFiConst.internet_pwd = actionPreferences.getString("internet_pwd", "");
    			WiFiConst.action_pwd = actionPreferences.getString("action_pwd", "");
    		}
			
    		if(WiFiConst.wifiSettingSuccess) {
				//获取wifi
				WifiUtil wifiUtil = new WifiUtil(context);
				//是否已经连接相机Wi-Fi
				if(wifiUtil.isWiFiActive(context) && WiFiConst.action_ssid.equals(wifiUtil.getSSID())) {
					// Already on the camera network: mark Wi-Fi as connected and call chap with
					// its SSID.
					WiFiConst.isConnectionWifi = 1;
					wifiUtil.chap(WiFiConst.action_ssid);
				}  
				
				//尚未连接相机时，尝试连接相机Wi-Fi
				if((WiFiConst.isConnectionAction != 1 || !WiFiConst.action_ssid.equals(wifiUtil.getSSID()))
						&& wifiUtil.checkWifiSSID(WiFiConst.action_ssid)) {
					// If isConnectionWifi is still not 1 after this attempt, Wi-Fi is switched off
					// and on, and the connection is tried once more when checkWifiSSID again
					// accepts the camera SSID.
					wifiUtil.connectWifi(context, WiFiConst.action_ssid, WiFiConst.action_pwd, null);
					//连接相机失败
					if(WiFiConst.isConnectionWifi != 1) {
						wifiUtil.closeWifi();
						wifiUtil.openWifi();
						if(wifiUtil.checkWifiSSID(WiFiConst.action_ssid)) {
							wifiUtil.connectWifi(context, WiFiConst.action_ssid, WiFiConst.action_pwd, null);
						}
					}
					if(WiFiConst.isConnectionWifi == 1 && wifiUtil.getSSID().equals(WiFiConst.action_ssid)) {
						//连接相机成功
						wifiUtil.chap(WiFiConst.action_ssid);
					}
				}
			}
			
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Message 1 (tabs) needs both isConnectionWifi and isConnectionAction to be 1; every
			// other outcome, including missing SSIDs, sends message 0 to show Wi-Fi setup.
			if(WiFiConst.wifiSettingSuccess) {
				if(WiFiConst.isConnectionWifi == 1 && WiFiConst.isConnectionAction == 1) {
					refreshView.sendEmptyMessage(1);
				} else {
					refreshView.sendEmptyMessage(0);
				}
			} else {
				refreshView.sendEmptyMessage(0);
			}
			
		}
	}
}
