package com.action.log;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.album.AlbumActivity;
import com.action.file.FileListViewActivity;
import com.action.file.R;
import com.action.utils.ActionConst;
import com.action.wifi.WiFiSettingUtil;
import com.action.wifi.config.WiFiConst;

/**
 * 主菜单：工具栏 + 内容区(llc)，子界面通过LocalActivityManager放进内容区
 */
public class ActionTabActivity extends ActivityGroup {

	public static int fileShowMode = 1; //1 相机文件  2 本地相册

	public Handler popHandler = new Handler(Looper.getMainLooper());
	public Handler messageHandler = new Handler(Looper.getMainLooper());
	public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4: //网络变化：刷新wifi和电量图标
				wifiStatus.setImageResource(WiFiConst.isConnectionWifi == 1 ? R.drawable.ic_wifi_b : R.drawable.ic_wifi_a);
				if (WiFiConst.isConnectionAction != 1 || ActionConst.battery == -1) {
					batteryStatus.setImageResource(R.drawable.toolbar_ic_battery_empty);
				} else if (ActionConst.battery > 5) {
					batteryStatus.setImageBitmap(Dashboard.drawToolbarBatteryIcon(ActionConst.battery, ActionTabActivity.this));
				} else {
					batteryStatus.setImageResource(R.drawable.toolbar_ic_battery_lower);
				}
				break;
			}
		}
	};
	public Handler refreshView = new Handler(Looper.getMainLooper());
	public Handler hand = new Handler(Looper.getMainLooper());

	public WiFiSettingUtil settingUtil;

	public LinearLayout llc; //内容区
	public View settingViewlayout;
	public TextView setting_txt_title;
	public View down_select_album_layout;
	public View menu_parent;
	public View menu_albumMode_children;
	public View menu_cameraMode_children;
	public ImageView filelistInfo;
	public ImageView filegridInfo;
	public TextView notice;
	public View deleteInfo;
	public View delete_album_info;
	public View add_album_info;
	private ImageView wifiStatus;
	private ImageView batteryStatus;

	//上传进度列表
	public BaseAdapter progressAdapter = new ProgressAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		Dashboard.contextList.clear();
		Dashboard.contextList.add(this);
		settingUtil = new WiFiSettingUtil();

		llc = (LinearLayout) findViewById(R.id.linearLayoutContent);
		settingViewlayout = findViewById(R.id.setting_child_view_layout);
		setting_txt_title = (TextView) findViewById(R.id.setting_child_title);
		down_select_album_layout = findViewById(R.id.down_select_album_layout);
		menu_parent = findViewById(R.id.menu_parent);
		menu_albumMode_children = findViewById(R.id.menu_albumMode_children);
		menu_cameraMode_children = findViewById(R.id.menu_cameraMode_children);
		filelistInfo = (ImageView) findViewById(R.id.filelist_info);
		filegridInfo = (ImageView) findViewById(R.id.filegrid_info);
		notice = (TextView) findViewById(R.id.notice);
		deleteInfo = findViewById(R.id.delete_info);
		delete_album_info = findViewById(R.id.delete_album_info);
		add_album_info = findViewById(R.id.add_album_info);
		wifiStatus = (ImageView) findViewById(R.id.wifi);
		batteryStatus = (ImageView) findViewById(R.id.battery);

		showFiles();
	}

	//相机模式显示相机文件列表，相册模式显示本地相册
	private void showFiles() {
		Intent intent;
		if (fileShowMode == 2) {
			intent = new Intent(this, AlbumActivity.class);
		} else {
			intent = new Intent(this, FileListViewActivity.class);
		}
		llc.removeAllViews();
		llc.addView(getLocalActivityManager().startActivity("" + fileShowMode, intent).getDecorView(),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	//排序和过滤按钮属于工具栏（主菜单部分），此处尚无可更新的图标
	public void setInitFilterAndSortImage(String[] flags) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭dashboard（新的主菜单已注册时不清除）
		if (Dashboard.contextList.contains(this)) {
			Dashboard.initDashboard();
		}
	}

	class ProgressAdapter extends BaseAdapter {

		public int getCount() {
			return Dashboard.shareData.size();
		}

		public Object getItem(int position) {
			return Dashboard.shareData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) convertView;
			if (view == null) {
				view = new TextView(ActionTabActivity.this);
			}
			UpLoadInfo info = Dashboard.shareData.get(position);
			view.setText(info.getFileName() + "  " + info.getProgress() + "%");
			return view;
		}
	}
}
