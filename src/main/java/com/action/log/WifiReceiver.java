/*
 * On each connectivity-change broadcast, marks the camera link as down, sets the battery to 0 and
 * works out the current SSID. A missing SSID, or Wi-Fi that is not connected, sets
 * isConnectionWifi to 2 and curSSID to empty; otherwise isConnectionWifi is set to 1 and chap is
 * called. It then posts message 4 to the first tab activity. When a Wi-Fi setting screen is
 * registered, it also posts 5 for connected or 6 for not connected.
 */
package com.action.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.action.utils.ActionConst;
import com.action.wifi.config.WiFiConst;
import com.action.wifi.config.WifiUtil;

public class WifiReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals(MainActivity.CONNECTIVITY_CHANGE_ACTION)) {
			String ssid = "";
			//断开连接的状态
		    WiFiConst.isConnectionAction = 0;
		    ActionConst.battery = 0;
			WifiUtil wifiUtil = new WifiUtil(context);
			ssid = wifiUtil.getSSID();
			// getSSID may return null, which is treated as an empty SSID.
			ssid = ssid == null ? "" : ssid;
			if(ssid.equals("")) {
				WiFiConst.isConnectionWifi = 2;
			} else {
				//判断wifi是否已连接
				wifiUtil = new WifiUtil(context);
				if(wifiUtil.isWifiConnect(context)) {
					WiFiConst.isConnectionWifi = 1;
				} else {
					WiFiConst.isConnectionWifi = 2;
					ssid = "";
				}
			}
			
			WiFiConst.curSSID = ssid;
			
			if(WiFiConst.isConnectionWifi == 1) {
				wifiUtil.chap(ssid);
			}
			
			if(Dashboard.contextList != null && Dashboard.contextList.size() > 0) {
			  Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(4);
			}else {
					System.out.println("tab 不见了=========");
				}
			
		
			
			  if(Dashboard.wifiSettingContextList != null && Dashboard.wifiSettingContextList.size() > 0) {
				  if(WiFiConst.isConnectionWifi == 1) {
					  Dashboard.wifiSettingContextList.get(0).refreshView.sendEmptyMessage(5);
				  } else if(WiFiConst.isConnectionWifi == 2){
					  Dashboard.wifiSettingContextList.get(0).refreshView.sendEmptyMessage(6);
				  }
			  }
			  

			System.out.println("222222222222");
		}
	}
	

}
