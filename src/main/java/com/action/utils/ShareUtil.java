/*
 * Tracks the sharing state for YouTube and Facebook. It checks for a Google account on the device
 * and for an open Facebook session, and it probes each site over HTTP. Each probe writes its
 * result into a shared static status field that callers read afterwards. The share-progress flags
 * and messages live here as well.
 */
package com.action.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.facebook.Session;

import java.net.HttpURLConnection;
import java.net.URL;

public class ShareUtil {
	
	/**
	 * The status values are init 0, success 1 and fail -1; both connect fields start at 0 (init).
	 */
	public static final int init = 0;
	public static final int success = 1;
	public static final int fail = -1;
	
	public static int youtubeConnect = 0;
	public static int facebookConnect = 0;

	public static boolean shareRunning = false;
	public static boolean shareFileAdd = false;
	
	public static String youtubeName = "";
	public static String facebookName = "";
	
	public static final String loginFacebook = "Please login your facebook account";
	public static final String loginYoutube = "Please login your google/youtube account";
	
	public static final String youtubeError = "youtube service error";
	public static final String facebookError = "facebook service error";

	public static final String firstDownToShare = "File cannot be shared! You have to connect your camera to download the file before sharing it!" ;
    public static final String checkShare = "Please go to info page to check the progress";
	
	
	/**
	 * Checks only for a registered Google account through AccountManager and makes no network
	 * call.
	 */
	public static boolean youtubeState(Context context) {
		Account[] accts = AccountManager.get(context).getAccountsByType("com.google");
		if(accts.length>0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns true only when the Facebook SDK has an active session that is open.
	 */
	public static boolean facebookState(Context context) {
		 Session session = Session.getActiveSession();
	        if(session != null && session.isOpened()){
	           return true;
	        }else{
	        	return false;
	        }
		
	}
	
	/**
	 * Returns shareRunning unchanged.
	 */
	public static boolean shareFinished() {
		return shareRunning;
	}
	
	/**
	 * Blocks until a response arrives or an exception is thrown. On Android's main thread the
	 * network call throws, which the catch block turns into fail.
	 */
	public static void youtubeConnect() {
        try{
        	URL myFileURL = new URL("http://www.youtube.com/");
    		HttpURLConnection conn = (HttpURLConnection)myFileURL.openConnection();
    		conn.setConnectTimeout(5000);
    		conn.setDoInput(true);
    		conn.setRequestMethod("GET");
    		conn.setUseCaches(false);
    		int result = conn.getResponseCode();
    		// Only status 200 counts as success; any other code, for example 302, sets fail.
    		if(result==HttpURLConnection.HTTP_OK){
    			youtubeConnect = success;
    		}else{
    			youtubeConnect = fail;
    		}	
        } catch (Exception e) {
    		e.printStackTrace();
    		youtubeConnect = fail;
    	}
	}
	
	public static void facebookConnect() {
		try {
			URL myFileURL = new URL("https://www.facebook.com/");
			HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
			conn.setConnectTimeout(5000);
			conn.setDoInput(true);
			// Uses POST with no body written, and applies the same 200-only success rule as the
			// YouTube probe.
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			int result = conn.getResponseCode();
			if (result == HttpURLConnection.HTTP_OK) {
				facebookConnect = success;
			} else {
				facebookConnect = fail;
			}
        } catch (Exception e) {
    		e.printStackTrace();
    		facebookConnect = fail;
    	}
	}
}
