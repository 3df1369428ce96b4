/*
 * Runs the main screen: a toolbar above a content area (llc) into which child screens such as the
 * camera file list or grid, the local albums, album contents, sharing and settings are started
 * through the LocalActivityManager and hosted by their decor views. Child screens and background
 * work report back through four handlers on the main looper, whose message numbers drive the
 * toolbar state, toasts and the Wi-Fi dialog. Most state is shared through static fields:
 * FileUtils.model, Album.ALBUM_MODE, Album.TOOLBAR, FileUIConst.actionTag, the AlbumConst flag
 * arrays and Dashboard.shareData. A Wi-Fi dialog runs WifiConnectTask and, on success, carryOn
 * resumes whatever the hosted screen was doing. Uploads queued in Dashboard.shareData run one at a
 * time on a background thread.
 */
package com.action.log;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.action.album.Album;
import com.action.album.AlbumActivity;
import com.action.album.AlbumChildGridViewActivity;
import com.action.album.AlbumChildListViewActivity;
import com.action.album.AlbumConst;
import com.action.file.FileGridViewActivity;
import com.action.file.FileListViewActivity;
import com.action.file.R;
import com.action.file.SettingActivity;
import com.action.file.SettingParentActivity;
import com.action.file.ShareActivity;
import com.action.file.utils.FileUIConst;
import com.action.file.utils.FileUtils;
import com.action.ftp.FTP;
import com.action.utils.ActionConst;
import com.action.utils.AnimationEffects;
import com.action.utils.CustomerDialog;
import com.action.utils.MessageUtil;
import com.action.utils.ShareUtil;
import com.action.utils.SlideMenuUtil;
import com.action.wifi.WiFiSettingUtil;
import com.action.wifi.config.WiFiConst;
import com.action.wifi.config.WifiUtil;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 主菜单：工具栏 + 内容区(llc)，子界面通过LocalActivityManager放进内容区
 */
public class ActionTabActivity extends ActivityGroup {

	/**
	 * Static, so the chosen mode outlives this activity and a new instance of it starts in the
	 * last mode used.
	 */
	public static int fileShowMode = 1; //1 相机文件  2 本地相册
	private static final int DIALOG_PROGRESS = 0;
	private static final String YOUTUBE_UPLOADS = "http://uploads.gdata.youtube.com/feeds/api/users/default/uploads";
	/**
	 * Indexed directly by UpLoadInfo.getState() in ProgressAdapter, so each state value must be a
	 * valid index here, 0 to 3.
	 */
	private static final String[] STATES = { "Finished", "Waiting", "Uploading", "Failed" }; //UpLoadInfo 的状态

	//子界面的请求和提示
	public Handler popHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: //子界面退出下载/删除模式
				restoreToolbar();
				break;
			case 4: //分享界面加入一个上传任务 (type 1 Facebook, 2 YouTube)
				Bundle job = msg.getData();
				// The bundle must carry fileURL, fileSize and type; the new entry is only queued
				// here, and uploading waits for message 11.
				Dashboard.shareData.add(new UpLoadInfo(job.getString("fileURL"), job.getLong("fileSize"), job.getInt("type")));
				progressAdapter.notifyDataSetChanged();
				break;
			case 11: //任务都已加入：开始上传
				startUploads();
				break;
			case 20:
				progressAdapter.notifyDataSetChanged();
				break;
			case 21: //提示用户连接WiFi  arg1: 1 相机 0 外网  arg2: 连接后继续的操作
				showWifiDialog(msg.arg1, msg.arg2);
				break;
			case 22: //子界面加载中
				enableToolbar(false);
				break;
			case 23:
			case 24: //加载结束
				enableToolbar(true);
				break;
			case 30: //相机设置：相机未连接
				toast(MessageUtil.actionWifiConnectFailure);
				break;
			}
		}
	};
	public Handler messageHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				toast(ShareUtil.loginYoutube);
				break;
			case 1:
				toast(ShareUtil.loginFacebook);
				break;
			case 3:
				toast(ShareUtil.checkShare);
				break;
			case 6: //FTP连接相机失败
				toast(MessageUtil.actionWifiConnectFailure);
				break;
			case 7: //读取相机文件出错
				toast(MessageUtil.settingFailure);
				break;
			case 8: //相机没有文件
				toast("No files on the camera");
				break;
			case 9: //相机切换传输模式失败
				toast(MessageUtil.changeModelFailure);
				break;
			case 11:
				toast("Please select files to share");
				break;
			case 12:
				toast("Please choose where to share the files");
				break;
			case 13:
				toast("Delete failed");
				break;
			case 14:
				toast("Download failed");
				break;
			case 17:
				toast("Files larger than 80M can't be shared to Facebook");
				break;
			case 18: //未连接相机WiFi
				showWifiDialog(1, 0);
				break;
			}
		}
	};
	/**
	 * Messages 3, 7 and 11 all end a download or delete mode; 4 redraws the status icons, 8
	 * reports a failed Wi-Fi connection.
	 */
	public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
			case 7:
			case 11: //下载/删除模式结束
				restoreToolbar();
				break;
			case 4: //网络变化：刷新wifi和电量图标
				wifiStatus.setImageResource(WiFiConst.isConnectionWifi == 1 ? R.drawable.ic_wifi_b : R.drawable.ic_wifi_a);
				// Empty icon when no camera is connected or the level is unknown (-1); a drawn
				// icon above 5; the low icon for 0 to 5. For example a battery of 5 shows the low
				// icon and 6 shows the drawn one.
				if (WiFiConst.isConnectionAction != 1 || ActionConst.battery == -1) {
					batteryStatus.setImageResource(R.drawable.toolbar_ic_battery_empty);
				} else if (ActionConst.battery > 5) {
					batteryStatus.setImageBitmap(Dashboard.drawToolbarBatteryIcon(ActionConst.battery, ActionTabActivity.this));
				} else {
					batteryStatus.setImageResource(R.drawable.toolbar_ic_battery_lower);
				}
				break;
			case 8: //WiFi连接失败
				notice.setText("Failed to connect the Wi-Fi network");
				AnimationEffects.fadeOut(broadcastDrawer);
				break;
			}
		}
	};
	public Handler refreshView = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// settingUtil is replaced by each showWifiDialog call, so this acts on the
				// WiFiSettingUtil of the latest dialog.
				if (settingUtil != null) {
					settingUtil.finishActionClick();
				}
				break;
			case 5: //分享时未连接外网
				showWifiDialog(0, 0);
				break;
			}
		}
	};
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
	public ImageView deleteInfo;
	public ImageView delete_album_info;
	public ImageView add_album_info;
	private View broadcastDrawer;
	private ImageView wifiStatus;
	private ImageView batteryStatus;
	private ImageView dashboardInfo, modeCamera, modeAlbum, settingInfo, shareInfo, refreshInfo, downInfo, sortInfo, filterInfo;
	private boolean cameraGrid = false; //相机文件以网格显示

	//上传进度列表
	public BaseAdapter progressAdapter = new ProgressAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);
		// Leaves this instance as the only registered context; onDestroy relies on this to tell
		// whether a newer main screen has taken over.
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
		broadcastDrawer = findViewById(R.id.broadcast_drawer);
		deleteInfo = (ImageView) findViewById(R.id.delete_info);
		delete_album_info = (ImageView) findViewById(R.id.delete_album_info);
		add_album_info = (ImageView) findViewById(R.id.add_album_info);
		wifiStatus = (ImageView) findViewById(R.id.wifi);
		batteryStatus = (ImageView) findViewById(R.id.battery);
		dashboardInfo = (ImageView) findViewById(R.id.dashboard_info);
		modeCamera = (ImageView) findViewById(R.id.mode_camera_info);
		modeAlbum = (ImageView) findViewById(R.id.mode_album_info);
		settingInfo = (ImageView) findViewById(R.id.setting_info);
		shareInfo = (ImageView) findViewById(R.id.share_info);
		refreshInfo = (ImageView) findViewById(R.id.refresh_info);
		downInfo = (ImageView) findViewById(R.id.down_info);
		sortInfo = (ImageView) findViewById(R.id.sort_info);
		filterInfo = (ImageView) findViewById(R.id.filter_info);

		// Every toolbar button shares the one toolbarClick listener, which tells them apart by
		// view id.
		int[] buttons = { R.id.dashboard_info, R.id.share_info, R.id.mode_camera_info, R.id.mode_album_info, R.id.setting_info, R.id.back_info,
				R.id.filelist_info, R.id.filegrid_info, R.id.refresh_info, R.id.down_info, R.id.delete_info,
				R.id.sort_info, R.id.filter_info, R.id.back_album_info, R.id.add_album_info,
				R.id.delete_album_info, R.id.setting_child_back, R.id.down_select_album_back, R.id.down_select_album_OK };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(toolbarClick);
		}

		// Starts on the top-level toolbar and hosts the file screen that matches fileShowMode.
		showToolbar(Album.TOOLBAR1);
		showFiles();
	}

	private View.OnClickListener toolbarClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mode_camera_info:
				// Switching mode rehosts the matching file screen before showing that mode's
				// second-level toolbar.
				fileShowMode = 1;
				showFiles();
				showToolbar(Album.TOOLBAR_camera_2);
				break;
			case R.id.mode_album_info:
				fileShowMode = 2;
				showFiles();
				showToolbar(Album.TOOLBAR_album_2);
				break;
			case R.id.dashboard_info: //信息页：上传任务和进度
				// The dashboard is a plain inflated layout rather than a hosted activity; its list
				// shares progressAdapter, so upload progress keeps updating it.
				llc.removeAllViews();
				View page = getLayoutInflater().inflate(R.layout.dashboard_content, null);
				((ListView) page.findViewById(R.id.upload_progress)).setAdapter(progressAdapter);
				llc.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				selectParent(0);
				break;
			case R.id.share_info: //分享打开的相册里的文件
				host("share", ShareActivity.class);
				break;
			case R.id.setting_info:
				host("setting", SettingParentActivity.class);
				selectParent(6);
				break;
			case R.id.setting_child_back:
				host("setting", SettingParentActivity.class);
				break;
			case R.id.back_info:
				// Album.TOOLBAR holds the last value passed to showToolbar; from an album's
				// contents, back returns to the album list, otherwise to the top-level toolbar.
				if (Album.TOOLBAR == Album.TOOLBAR_album_childView_3) {
					Album.ALBUM_MODE = Album.ALBUM_NONE;
					host("album", AlbumActivity.class);
					showToolbar(Album.Load_album3_TOOLBAR);
				} else {
					showToolbar(Album.TOOLBAR1);
				}
				break;
			case R.id.back_album_info:
				showToolbar(Album.TOOLBAR1);
				break;
			case R.id.filelist_info:
			case R.id.filegrid_info:
				// In album mode this opens the album contents as list or grid; in camera mode it
				// only records the choice in cameraGrid and rehosts through showFiles.
				boolean grid = v.getId() == R.id.filegrid_info;
				if (fileShowMode == 2) {
					host(grid ? "album_grid" : "25", grid ? AlbumChildGridViewActivity.class : AlbumChildListViewActivity.class);
				} else {
					cameraGrid = grid;
					showFiles();
				}
				setIcon(filelistInfo, 1, !grid);
				setIcon(filegridInfo, 2, grid);
				break;
			case R.id.refresh_info:
				// Null when neither camera file screen is hosted, in which case refresh does
				// nothing.
				Handler files = cameraRefreshHandler();
				if (files != null) {
					files.sendEmptyMessage(11);
				}
				break;
			case R.id.down_info:
				switchFileMode(1, FileUIConst.DOWN_TAG);
				break;
			case R.id.delete_info:
				if (fileShowMode == 2) {
					switchAlbumFilesDelete();
				} else {
					switchFileMode(2, FileUIConst.DELETE_TAG);
				}
				break;
			case R.id.sort_info:
				showFlagPopup(v, R.layout.album_sort);
				break;
			case R.id.filter_info:
				showFlagPopup(v, R.layout.album_filter);
				break;
			case R.id.down_select_album_OK:
			case R.id.down_select_album_back:
				// OK and back share one path; only OK reads the selected album.
				chooseDownloadAlbum(v.getId() == R.id.down_select_album_OK);
				break;
			case R.id.add_album_info:
			case R.id.delete_album_info:
				switchAlbumMode(v.getId() == R.id.add_album_info ? Album.ALBUM_ADD : Album.ALBUM_DELETE);
				break;
			}
		}
	};

	//相机模式显示相机文件列表，相册模式显示本地相册
	private void showFiles() {
		// Resets download/delete mode, the action tag and the album mode before rehosting, so a
		// new screen never starts inside an old selection mode.
		FileUtils.model = 0;
		FileUIConst.actionTag = "";
		Album.ALBUM_MODE = Album.ALBUM_NONE;
		restoreToolbar();
		if (fileShowMode == 2) {
			host("album", AlbumActivity.class);
		} else if (cameraGrid) {
			host("grid", FileGridViewActivity.class);
		} else {
			host("list", FileListViewActivity.class);
		}
		// 9 and 8 are the album and camera icon slots used by selectParent.
		selectParent(fileShowMode == 2 ? 9 : 8);
		shareInfo.setVisibility(fileShowMode == 2 ? View.VISIBLE : View.GONE);
		refreshInfo.setVisibility(fileShowMode == 2 ? View.GONE : View.VISIBLE);
		downInfo.setVisibility(fileShowMode == 2 ? View.GONE : View.VISIBLE);
		setIcon(filelistInfo, 1, !cameraGrid);
		setIcon(filegridInfo, 2, cameraGrid);
	}

	//把子界面放进内容区
	private void host(String id, Class<?> screen) {
		// Hides the settings and download-album overlays, which sit outside llc, then replaces the
		// content with the started screen's decor view.
		settingViewlayout.setVisibility(View.GONE);
		down_select_album_layout.setVisibility(View.GONE);
		llc.removeAllViews();
		llc.addView(getLocalActivityManager().startActivity(id, new Intent(this, screen)).getDecorView(),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	//工具栏：第一层 menu_parent，相机/相册文件 menu_cameraMode_children，相册 menu_albumMode_children
	private void showToolbar(String toolbar) {
		Album.TOOLBAR = toolbar;
		// Compared with == rather than equals, so toolbar must be one of the Album constants
		// themselves. The camera toolbar also serves the album-contents toolbar
		// (TOOLBAR_album_childView_3).
		menu_parent.setVisibility(toolbar == Album.TOOLBAR1 ? View.VISIBLE : View.GONE);
		menu_albumMode_children.setVisibility(toolbar == Album.TOOLBAR_album_2 ? View.VISIBLE : View.GONE);
		menu_cameraMode_children.setVisibility(toolbar == Album.TOOLBAR_camera_2
				|| toolbar == Album.TOOLBAR_album_childView_3 ? View.VISIBLE : View.GONE);
	}

	private void selectParent(int index) {
		// The numbers are slots in SlideMenuUtil.imageViewA and imageViewB; the one matching index
		// is marked as selected.
		setIcon(dashboardInfo, 0, index == 0);
		setIcon(modeCamera, 8, index == 8);
		setIcon(modeAlbum, 9, index == 9);
		setIcon(settingInfo, 6, index == 6);
	}

	private void setIcon(ImageView view, int index, boolean selected) {
		// imageViewB holds the selected look and imageViewA the normal look for the same slot.
		view.setImageResource(selected ? SlideMenuUtil.imageViewB[index] : SlideMenuUtil.imageViewA[index]);
	}

	//下载/删除模式结束后恢复工具栏
	private void restoreToolbar() {
		// Clears the selected look of the download, delete, add-album and delete-album buttons and
		// unlocks the toolbar.
		setIcon(downInfo, 5, false);
		setIcon(deleteInfo, 7, false);
		setIcon(add_album_info, 10, false);
		setIcon(delete_album_info, 7, false);
		enableToolbar(true);
	}

	//子界面加载时锁定工具栏（返回按钮除外）
	private void enableToolbar(boolean enabled) {
		ViewGroup group = (ViewGroup) menu_cameraMode_children;
		// Starts at 1 so the first child stays usable; each child is a group whose first view is
		// the button itself.
		for (int i = 1; i < group.getChildCount(); i++) {
			((ViewGroup) group.getChildAt(i)).getChildAt(0).setEnabled(enabled); //按钮和它的文字在一起
		}
	}

	private Activity currentScreen() {
		return getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Only the two camera file screens expose a refreshHandler; any other hosted screen gives
	 * null.
	 */
	private Handler cameraRefreshHandler() {
		Activity screen = currentScreen();
		if (screen instanceof FileListViewActivity) {
			return ((FileListViewActivity) screen).refreshHandler;
		} else if (screen instanceof FileGridViewActivity) {
			return ((FileGridViewActivity) screen).refreshHandler;
		}
		return null;
	}

	//相机文件：进入或退出下载(1)/删除(2)模式
	private void switchFileMode(int model, String tag) {
		Activity screen = currentScreen();
		// Returns early unless a camera file screen is hosted, which also guarantees screen is not
		// null below.
		Handler files = cameraRefreshHandler();
		if (files == null) {
			return;
		}
		View downPanel = screen.findViewById(R.id.album_info);
		View deletePanel = screen.findViewById(R.id.delete_info);
		// Pressing the button of the current mode again leaves it; pressing the other one
		// switches. E.g. in download mode (model 1) delete gives enter true, model becomes 2 and
		// only the delete panel shows; delete again gives enter false and model 0.
		boolean enter = FileUtils.model != model;
		(FileUtils.model == 2 ? screen.findViewById(R.id.delete_clear) : screen.findViewById(R.id.select_clear)).performClick();
		restoreToolbar();
		FileUtils.model = enter ? model : 0;
		FileUIConst.actionTag = enter ? tag : "";
		downPanel.setVisibility(enter && model == 1 ? View.VISIBLE : View.GONE);
		deletePanel.setVisibility(enter && model == 2 ? View.VISIBLE : View.GONE);
		if (enter) {
			setIcon(model == 1 ? downInfo : deleteInfo, model == 1 ? 5 : 7, true);
			// Message 1 makes the camera file screen redraw for the new mode.
			files.sendEmptyMessage(1);
		}
	}

	//相册文件：进入或退出删除模式
	private void switchAlbumFilesDelete() {
		Activity screen = currentScreen();
		boolean grid = screen instanceof AlbumChildGridViewActivity;
		// Acts only while album contents are hosted, as list or grid, each with its own ids for
		// the clear button and the delete panel.
		if (!grid && !(screen instanceof AlbumChildListViewActivity)) {
			return;
		}
		// A toggle: delete mode when not already in it, otherwise back to ALBUM_NONE, after
		// clearing the selection either way.
		boolean enter = Album.ALBUM_MODE != Album.ALBUM_DELETE;
		screen.findViewById(grid ? R.id.child_grid_delete_clear : R.id.child_delete_clear).performClick();
		Album.ALBUM_MODE = enter ? Album.ALBUM_DELETE : Album.ALBUM_NONE;
		screen.findViewById(grid ? R.id.child_grid_delete_info : R.id.child_delete_info)
				.setVisibility(enter ? View.VISIBLE : View.GONE);
		setIcon(deleteInfo, 7, enter);
	}

	//相册：新建相册(ALBUM_ADD)或删除相册(ALBUM_DELETE)，再点一次退出
	private void switchAlbumMode(String mode) {
		if (!(currentScreen() instanceof AlbumActivity)) {
			return;
		}
		AlbumActivity album = (AlbumActivity) currentScreen();
		// Identity comparison, so mode must be the Album constant itself. E.g. in ALBUM_ADD
		// pressing delete gives enter true, hides the create layout and shows the delete layout;
		// pressing delete again returns to ALBUM_NONE.
		boolean enter = Album.ALBUM_MODE != mode;
		// Leaving or switching away from delete mode first drops the albums marked for deletion.
		if (Album.ALBUM_MODE == Album.ALBUM_DELETE) {
			album.clearAllSelectOrDeleteAlbum(true);
		}
		restoreToolbar();
		Album.ALBUM_MODE = enter ? mode : Album.ALBUM_NONE;
		album.album_create_layout.setVisibility(enter && mode == Album.ALBUM_ADD ? View.VISIBLE : View.GONE);
		album.album_delete_layout.setVisibility(enter && mode == Album.ALBUM_DELETE ? View.VISIBLE : View.GONE);
		if (album.albumAdapter != null) {
			album.albumAdapter.notifyDataSetChanged();
		}
		if (enter) {
			setIcon(mode == Album.ALBUM_ADD ? add_album_info : delete_album_info,
					mode == Album.ALBUM_ADD ? 10 : 7, true);
		}
	}

	//下载目标相册选择：OK 把选中的相册名写回相机文件界面，返回则不选
	private void chooseDownloadAlbum(boolean ok) {
		String name = null;
		// The loop does not stop at a match, so with several albums marked the last one in
		// albumData wins.
		for (int i = 0; ok && i < Album.albumData.size(); i++) {
			if ((Boolean) Album.albumData.get(i).get("isSelect")) {
				name = (String) Album.albumData.get(i).get("title");
			}
		}
		// OK with nothing selected keeps the chooser open; back always returns to the camera file
		// screen with no album.
		if (ok && name == null) {
			return;
		}
		// select_album_position_btn of 0 or more means a single row's save button opened the
		// chooser; only then is the name passed on, otherwise it is cleared.
		FileListViewActivity.select_albumName = Album.select_album_position_btn >= 0 ? name : null; //一行的保存按钮选的相册
		String id = cameraGrid ? "grid" : "list";
		host(id, cameraGrid ? FileGridViewActivity.class : FileListViewActivity.class);
		if (name != null) {
			((TextView) getLocalActivityManager().getActivity(id).findViewById(R.id.select_album_name)).setText(name);
		}
	}

	//排序/过滤弹出框：相机文件写 tempInternetFlag，相册文件写 tempLocalhostFlag {name/time/size, big/small, all/photo/video}
	private void showFlagPopup(View anchor, int layout) {
		// flags is the shared AlbumConst array itself, so choices written below persist for later
		// sorts and popups.
		final String[] flags = fileShowMode == 2 ? AlbumConst.tempLocalhostFlag : AlbumConst.tempInternetFlag;
		View content = getLayoutInflater().inflate(layout, null);
		final PopupWindow popup = new PopupWindow(content, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int[] ids = { R.id.album_sort_Name, R.id.album_sort_Time, R.id.album_sort_Size, R.id.album_sort_BigToSmall,
				R.id.album_sort_SmallToBig, R.id.album_filter_All, R.id.album_filer_Photo, R.id.album_filter_Video };
		// For each entry of ids, the slot of flags it sets: 0 sort key, 1 direction, 2 filter.
		// E.g. tapping Time sets flags[0] to "time".
		final int[] index = { 0, 0, 0, 1, 1, 2, 2, 2 };
		final String[] values = { "name", "time", "size", "big", "small", "all", "photo", "video" };
		for (int i = 0; i < ids.length; i++) {
			TextView item = (TextView) content.findViewById(ids[i]);
			// The sort layout holds only the sort ids and the filter layout only the filter ids,
			// so ids absent from the inflated layout are skipped.
			if (item == null) {
				continue;
			}
			final int k = i;
			// The entry whose value is already in its slot is drawn in the select colour.
			item.setTextColor(getResources().getColor(values[k].equals(flags[index[k]]) ? R.color.select : R.color.black));
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					flags[index[k]] = values[k];
					popup.dismiss();
					// Re-sorts the data of the hosted screen, then updates the sort and filter
					// icons to the new flags.
					sortHostedFiles();
					setInitFilterAndSortImage(flags);
				}
			});
		}
		popup.showAsDropDown(anchor);
	}

	//按当前排序/过滤重新排列显示的文件
	private void sortHostedFiles() {
		Activity screen = currentScreen();
		// Picks the sort routine and data list matching the hosted screen; any other screen is
		// left unsorted.
		if (screen instanceof AlbumChildGridViewActivity) {
			FileUtils.sortByTimeForChildGridView(FileUtils.childResouceData);
		} else if (screen instanceof AlbumChildListViewActivity) {
			FileUtils.albumSortByTime(FileUtils.childResouceData);
		} else if (screen instanceof FileGridViewActivity) {
			FileUtils.cameraSortByTimeForGridView(FileUtils.resouceData);
		} else if (screen instanceof FileListViewActivity) {
			FileUtils.cameraSortByTime(FileUtils.resouceData);
		}
	}

	//排序和过滤图标：非默认值时显示选中图标
	public void setInitFilterAndSortImage(String[] flags) {
		// The sort icon looks selected unless the sort is the default name with big; the filter
		// icon unless the filter is all. E.g. {"time", "big", "all"} marks only the sort icon.
		setIcon(sortInfo, 11, !("name".equals(flags[0]) && "big".equals(flags[1])));
		setIcon(filterInfo, 12, !"all".equals(flags[2]));
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets the loading dialog; WifiConnectTask shows it under DIALOG_PROGRESS
		// and removes it when done, so each run builds a new one.
		return CustomerDialog.createLoadingDialog(this, "");
	}

	//WiFi连接对话框 wifiType: 1 相机 0 外网；连接成功后继续 action
	private void showWifiDialog(final int wifiType, final int action) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout settingForm;
		// A fresh WiFiSettingUtil per dialog, so getSsid and getPwdStr read the form shown in this
		// dialog.
		settingUtil = new WiFiSettingUtil();
		// wifiType 0 shows the internet form, any other value the camera form.
		if (wifiType == 0) {
			builder.setTitle("Internet Config");
			settingForm = (LinearLayout) getLayoutInflater().inflate(R.layout.internet_tab_wifi_setting, null);
			settingUtil.initInternetSetting(settingForm, false, this);
		} else {
			builder.setTitle("Action Config");
			settingForm = (LinearLayout) getLayoutInflater().inflate(R.layout.camera_tab_wifi_setting, null);
			settingUtil.initActionSetting(settingForm, false, this);
		}
		builder.setView(settingForm);
		builder.setPositiveButton("Connect", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 连接结束前不关闭对话框
				try {
					// With mShowing cleared on the dialog's superclass, the dismiss that follows
					// the button press finds the dialog already not showing, so it stays open
					// while the task runs.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				new WifiConnectTask(wifiType, action, dialog).execute(settingUtil.getSsid(), settingUtil.getPwdStr());
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				WiFiSettingUtil.closeDialog(dialog);
			}
		});
		// Not cancelable, so the dialog closes only through Cancel or a successful connection.
		builder.setCancelable(false);
		builder.create().show();
	}

	class WifiConnectTask extends AsyncTask<String, Void, Void> {
		private int wifiType, action;
		private DialogInterface dialog;
		private String ssid, pwd;

		WifiConnectTask(int wifiType, int action, DialogInterface dialog) {
			this.wifiType = wifiType;
			this.action = action;
			this.dialog = dialog;
		}

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(String... params) {
			ssid = params[0];
			pwd = params[1];
			WifiUtil wifi = new WifiUtil(ActionTabActivity.this);
			// Connects only when checkWifiSSID accepts the name; the outcome is read in
			// onPostExecute from WiFiConst, not from a return value.
			if (wifi.checkWifiSSID(ssid)) {
				wifi.connectWifi(ActionTabActivity.this, ssid, pwd, null);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			removeDialog(DIALOG_PROGRESS);
			// Wi-Fi must be connected, and for a camera connection the camera link too; otherwise
			// message 8 reports the failure and the dialog stays open for another try.
			if (WiFiConst.isConnectionWifi != 1 || (wifiType == 1 && WiFiConst.isConnectionAction != 1)) {
				refreshHandler.sendEmptyMessage(8);
				return;
			}
			// Saves the credentials under keys for the camera or the internet network and mirrors
			// them in WiFiConst before resuming.
			SharedPreferences.Editor editor = getSharedPreferences("actionWifiConfig", Context.MODE_PRIVATE).edit();
			if (wifiType == 1) {
				editor.putString("action_ssid", ssid).putString("action_pwd", pwd);
				WiFiConst.action_ssid = ssid;
				WiFiConst.action_pwd = pwd;
			} else {
				editor.putString("internet_ssid", ssid).putString("internet_pwd", pwd);
				WiFiConst.internet_ssid = ssid;
				WiFiConst.internet_pwd = pwd;
			}
			editor.commit();
			WiFiSettingUtil.closeDialog(dialog);
			carryOn(wifiType, action);
		}
	}

	//连接成功后继续子界面请求的操作
	private void carryOn(int wifiType, int action) {
		// Resumes according to the hosted screen: settings either restart (internet) or repeat the
		// host setting click (action 1), sharing gets message 17, camera file screens repeat their
		// mode's action.
		Activity screen = currentScreen();
		if (screen instanceof SettingActivity) {
			if (wifiType == 0) {
				((SettingActivity) screen).first();
			} else if (action == 1) {
				((SettingActivity) screen).hostSetting.performClick();
			}
		} else if (screen instanceof ShareActivity) {
			((ShareActivity) screen).refreshHandler.sendEmptyMessage(17);
		} else if (screen instanceof FileListViewActivity) {
			FileListViewActivity files = (FileListViewActivity) screen;
			carryOnFiles(files.save, files.deleteButton, files.refreshHandler);
		} else if (screen instanceof FileGridViewActivity) {
			FileGridViewActivity files = (FileGridViewActivity) screen;
			carryOnFiles(files.save, files.deleteButton, files.refreshHandler);
		}
	}

	private void carryOnFiles(View save, View delete, Handler refresh) {
		// Download mode repeats the save click, delete mode the delete click, and otherwise the
		// list is refreshed with message 11.
		if (FileUtils.model == 1) {
			save.performClick();
		} else if (FileUtils.model == 2) {
			delete.performClick();
		} else {
			refresh.sendEmptyMessage(11);
		}
	}

	//依次上传等待中的任务：Facebook 用 UpLoadThread，YouTube 用 FTP.uploading
	private void startUploads() {
		// Only one upload thread at a time; a second call while one runs returns at once, and its
		// new entries are picked up when that thread finishes.
		if (ShareUtil.shareRunning) {
			return;
		}
		ShareUtil.shareRunning = true;
		new Thread() {
			public void run() {
				// Walks the list in order, uploading only WAITING entries; e.g. [Finished,
				// Waiting, Waiting] skips entry 0 and uploads 1, then 2.
				for (int i = 0; i < Dashboard.shareData.size(); i++) {
					UpLoadInfo info = Dashboard.shareData.get(i);
					if (info.getState() != UpLoadInfo.WAITING) {
						continue;
					}
					info.setState(UpLoadInfo.UPLOADING);
					refreshProgress();
					try {
						if (info.getType() == 1) {
							UpLoadThread upload = new UpLoadThread(i, info);
							upload.start();
							// Waits for the upload thread, then judges it by progress: anything
							// under 100 counts as FAILED.
							upload.join();
							info.setState(info.getProgress() < 100 ? UpLoadInfo.FAILED : UpLoadInfo.FINISHED);
						} else {
							// The other type is sent with FTP.uploading from the album folder, and
							// its progress jumps straight to 0 or 100.
							boolean uploaded = new FTP().uploading(new File(AlbumConst.ALBUM_NEW_PATH, info.getFileName()), YOUTUBE_UPLOADS).isSucceed();
							info.setProgress(uploaded ? 100 : 0);
							info.setState(uploaded ? UpLoadInfo.FINISHED : UpLoadInfo.FAILED);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception marks only this entry FAILED; the loop goes on with the
						// next one.
						info.setState(UpLoadInfo.FAILED);
					}
					refreshProgress();
				}
				// Back on the UI thread the flag is cleared, and a new pass starts if any entry is
				// still waiting, such as one added after the loop had passed its index.
				hand.post(new Runnable() {
					public void run() {
						ShareUtil.shareRunning = false;
						for (UpLoadInfo info : Dashboard.shareData) {
							if (info.getState() == UpLoadInfo.WAITING) {
								startUploads();
								break;
							}
						}
					}
				});
			}
		}.start();
	}

	private void refreshProgress() {
		// Adapter changes must happen on the UI thread, so the background loop posts them through
		// hand.
		hand.post(new Runnable() {
			public void run() {
				progressAdapter.notifyDataSetChanged();
			}
		});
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
			// Reuses convertView when the list offers one; each row shows the file name, its
			// progress and the state text from STATES.
			View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.cloud_progress_row, null);
			UpLoadInfo info = Dashboard.shareData.get(position);
			((TextView) row.findViewById(R.id.sharefileName)).setText(info.getFileName());
			((ProgressBar) row.findViewById(R.id.progressBar_item)).setProgress(info.getProgress());
			((TextView) row.findViewById(R.id.sharefileState)).setText(STATES[info.getState()]);
			return row;
		}
	}
}
