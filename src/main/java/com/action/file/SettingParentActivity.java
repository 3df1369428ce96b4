/*
 * Settings menu screen with four rows. The connection row starts WiFiChangeSettingActivity as its
 * own screen. The share, download and camera rows store a title in FileUIConst.SETTING_TYPE,
 * reveal the settings panel of the tab activity held first in Dashboard.contextList, and embed a
 * SettingActivity view in its llc container. onCreate registers the instance in FileUtils lists,
 * and onStart and onStop report the activity to Google Analytics through EasyTracker.
 */
package com.action.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.action.file.utils.FileUIConst;
import com.action.file.utils.FileUtils;
import com.action.log.ActionTabActivity;
import com.action.log.Dashboard;
import com.action.wifi.WiFiChangeSettingActivity;
import com.google.analytics.tracking.android.EasyTracker;

import java.lang.ref.SoftReference;

public class SettingParentActivity extends Activity implements View.OnClickListener{
	private Context context = this;
	private Intent intent = null;
	private RelativeLayout connecBtn;
	private RelativeLayout shareBtn;
	private RelativeLayout downBtn;
	private RelativeLayout cameraBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing the list first leaves this instance as its only entry, so index 0 is this
		// screen once it is created.
		FileUtils.settingParentActivityContextList.clear();
		FileUtils.settingParentActivityContextList.add(this);
		FileUtils.openActivity.add(new SoftReference<Activity>(this));
		setContentView(R.layout.setting_parent_layout);
		initView();
	}
	private void initView() {
		connecBtn = (RelativeLayout) findViewById(R.id.connectionSetting_btn);
		shareBtn = (RelativeLayout) findViewById(R.id.shareSetting_btn);
		downBtn = (RelativeLayout) findViewById(R.id.downloadSetting_btn);
		cameraBtn = (RelativeLayout) findViewById(R.id.cameraSetting_btn);
		connecBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		downBtn.setOnClickListener(this);
		cameraBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Expects Dashboard.contextList to already hold the tab activity; an empty list throws
		// here before any button is handled.
		ActionTabActivity actionTabActivity = Dashboard.contextList.get(0);
		
		switch (v.getId()) {
		case R.id.connectionSetting_btn:
			Intent intent = new Intent(context, WiFiChangeSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.shareSetting_btn:
			// SETTING_TYPE is set before SettingActivity is started, and the same text becomes the
			// panel title.
			FileUIConst.SETTING_TYPE = "Share Setting";
			actionTabActivity.settingViewlayout.setVisibility(View.VISIBLE);
			actionTabActivity.setting_txt_title.setText(FileUIConst.SETTING_TYPE);
			actionTabActivity. llc.removeAllViews();
			intent = new Intent(this,
					SettingActivity.class);
			// Every row starts the embedded activity under id "6"; after removeAllViews, its decor
			// view is the only child of llc.
			actionTabActivity.llc
			        .addView(actionTabActivity.getLocalActivityManager().startActivity("6", intent)
					.getDecorView());
			break;
		case R.id.downloadSetting_btn:
			FileUIConst.SETTING_TYPE = "Download Setting";
			actionTabActivity.settingViewlayout.setVisibility(View.VISIBLE);
			actionTabActivity.setting_txt_title.setText(FileUIConst.SETTING_TYPE);
			actionTabActivity. llc.removeAllViews();
			intent = new Intent(this,
					SettingActivity.class);
			actionTabActivity.llc
			        .addView(actionTabActivity.getLocalActivityManager().startActivity("6", intent)
					.getDecorView());
			break;
		case R.id.cameraSetting_btn:
			FileUIConst.SETTING_TYPE = "Camera Setting";
			actionTabActivity.settingViewlayout.setVisibility(View.VISIBLE);
			actionTabActivity.setting_txt_title.setText(FileUIConst.SETTING_TYPE);
			actionTabActivity. llc.removeAllViews();
			intent = new Intent(this,
					SettingActivity.class);
			actionTabActivity.llc
			        .addView(actionTabActivity.getLocalActivityManager().startActivity("6", intent)
					.getDecorView());
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// activityStart and activityStop stay paired in onStart and onStop so the tracker gets
		// matching start and stop calls.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
