/*
 * Lists the files stored on a camera, downloads selected ones into a local album folder, or
 * deletes them from the camera. Most state lives in static FileUtils fields shared with other
 * screens: the file lists, the selection maps, the counters and the mode, which is 0 for browsing,
 * 1 for selecting to save and 2 for selecting to delete. Background AsyncTasks join the camera's
 * Wi-Fi and list its files over FTP. Worker threads download over HTTP from ConnectState.hostName
 * or delete over FTP, and they post numbered messages to refreshHandler so that every view change
 * runs on the UI thread. The layout is only built in onResume, which calls refreshView; that wires
 * the buttons and then starts GetGridDataTask.
 */
package com.action.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.album.Album;
import com.action.album.AlbumActivity;
import com.action.album.AlbumConst;
import com.action.dashboard.widget.MultiDirectionSlidingDrawer;
import com.action.file.utils.ActionFile;
import com.action.file.utils.ActionFileConst;
import com.action.file.utils.FilePathConst;
import com.action.file.utils.FileUIConst;
import com.action.file.utils.FileUtils;
import com.action.file.utils.IonUtil;
import com.action.ftp.ConnectState;
import com.action.log.Dashboard;
import com.action.utils.ActionConst;
import com.action.utils.CustomerDialog;
import com.action.utils.ShareUtil;
import com.action.wifi.WiFiJNI;
import com.action.wifi.WiFiSettingUtil;
import com.action.wifi.config.WiFiConst;
import com.action.wifi.config.WifiUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.iontheaction.ion.ion.FFMPEGUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements OnScrollListener so the list can publish its busy flag and its visible index range
 * through FileUtils while the user scrolls.
 */
public class FileListViewActivity extends Activity implements OnScrollListener {
	private static final int DIALOG_PROGRESS = 0;
	static final String TAG = "listView";

	public ActionListViewAdapter listViewAdapter;	
	public Button select_all, select_clear,select_album,login;
	public Button save;// 保存按钮
	public MultiDirectionSlidingDrawer mDrawer;
	public LinearLayout select_layout;//选中图片是否被蒙上
	public LinearLayout select_layout_delete;//删除模式下选中图片蒙上
	public LinearLayout album_info;
	public LinearLayout delete_info;
	public LinearLayout share_info;	
	public ImageView image_handle;
	public Button delete_all, delete_clear,deleteButton;
	public TextView select_count,delete_count,tv_noAlbum;
	public EditText select_album_name;
	/**
	 * Album name chosen on another screen. When it is non-null, onResume sends message 7.
	 * downloadFile copies it into the album name field and then sets it back to null, so it is
	 * used only once.
	 */
	public static String select_albumName = null;
	public MyHandler myHandler;
	public WiFiSettingUtil settingUtil;	
	
	private DialogInterface closeDialog;
	/**
	 * Cancel flag shared by the three progress dialogs and the worker threads. Each worker sets it
	 * to false when it starts and checks it between chunks or files, so a Cancel tap stops only
	 * the transfer that is running.
	 */
	private boolean stop = false;
	/**
	 * Cached pixel height of a list row. It sizes the selection overlays and is passed to the
	 * adapter, so rows drawn later get overlays that match the rows already on screen.
	 */
	private int height = 0;
	private Context context = this;
	/**
	 * Static flag for the press-back-twice-to-exit rule. mHandler clears it two seconds after the
	 * first press.
	 */
	private static boolean isExit = false;// 记录是否处于退出窗口 
	
	public Handler hand = new Handler();
	public Runnable downThread = new DownBitmapRunnable(context);
	private String tempSsid;//待连接的wifi ssid
	
	/**
	 * Only message 3 is acted on here, and only when settingUtil has been set; every other code is
	 * ignored.
	 */
	public Handler refreshView = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				if (settingUtil != null) {
					settingUtil.finishActionClick();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};	

	/**
	 * UI-thread dispatcher for the codes posted by the download, delete and Wi-Fi workers. Those
	 * threads may not touch views, so every progress bar, dialog and adapter change they need goes
	 * through here in send order.
	 */
	public Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				FileUtils.cameraSortByTime(FileUtils.resouceData);
				showNoAlbum();
				break;
			case 1:
				mDrawer.setVisibility(View.GONE);
				break;
			
			//**************外网操作  刷新UI界面后  进行取图处理
			case 11:
				// Starts a new camera listing; the adapter itself is rebuilt later when the task
				// posts message 12.
				createAdater();
				break;

			// Sent by GetGridDataTask after a listing with files. It re-sorts the full data and
			// replaces the adapter, so rows from an earlier listing are dropped.
			case 12:
				FileUtils.cameraSortByTime(FileUtils.resouceData);
				listViewAdapter = new ActionListViewAdapter(FileListViewActivity.this);
				listViewAdapter.setHeight(height);
				myListView.setAdapter(listViewAdapter);
				listViewAdapter.setListView(myListView);
				showNoAlbum();
				break;

			// Single-file download. The bundle carries fileName, folderName and length, as built
			// by the save button. The target path is taken from the album name field; when that
			// file already exists, checkRename applies the saved download setting instead of
			// downloading straight away.
			case 13:// 单个下载
				// Resets the progress counter so that the new dialog starts from 0 and not from
				// the value left by the last transfer.
				index = 0;
				Bundle bundle = msg.getData();
				String fileName = bundle.getString("fileName");
				String folderName = bundle.getString("folderName");
				long length = bundle.getLong("length");
				File file = new File("" + AlbumConst.ALBUM_NEW_PATH + "/"
						+ select_album_name.getText().toString().trim() + "/" + fileName);
				if(!file.exists()){
					if (!downloadFile(folderName, fileName, fileName, length)) {
						Toast.makeText(FileListViewActivity.this, "DownLoad failed ", Toast.LENGTH_SHORT).show();
						break;
					}
					showDownDialog(fileName);
				}else{
					checkRename(folderName, fileName, length);
				}
				break;
			// The single-file download reached 100 percent. The bar is filled and the dialog is
			// closed 500 ms later, so the user sees the full bar before it goes.
			case 25:
				downProgressbar.setProgress(100);
				FileUtils.fileDown = true;
				// 延迟0.5秒关闭对话框
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						downDialog.dismiss();
						listViewAdapter.notifyDataSetChanged();
						index = 0;
					}
				}, 500);

				break;
			
			// Forwards code 8 to the first Dashboard's refreshHandler; ActionWifiConnectTask and
			// ActionWifiConnectTask1 post this when a connection fails.
			case 6:
				Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(8);
				break;
			// Remembers the row to share and joins the internet network saved in WiFiConst;
			// ActionWifiConnectTask reports back with code 5 or 6.
			case 3:
				sharePosition = msg.getData().getInt("position");
				new ActionWifiConnectTask().execute(WiFiConst.internet_ssid, WiFiConst.internet_pwd);
				break;				

			//接受主页面刷新命令
			case 18:
				// Refresh request from another screen through changeView. On the first call it
				// builds the adapter; later calls only re-check the empty state and redraw.
				if (listViewAdapter == null) {
					listViewAdapter = new ActionListViewAdapter(FileListViewActivity.this);
					listViewAdapter.setHeight(height);
					myListView.setAdapter(listViewAdapter);
					listViewAdapter.setListView(myListView);
					showNoAlbum();
				} else {
					showNoAlbum();
					listViewAdapter.notifyDataSetChanged();
				}
				break;
			// Download requested after an album was picked on another screen while mode 1 was
			// active. The file is taken from filterList at Album.select_album_position_btn. Then
			// the position is reset to -1 and the mode to 0, so a later onResume does not send
			// this message again.
			case 7:
				index = 0;
				sharePosition = Album.select_album_position_btn;
				downActionFile = FileUtils.filterList.get(sharePosition);
				downFileName = downActionFile.getFileName();
				downFolderName = downActionFile.getFolderName();
				long downFileSize = downActionFile.getSize();
				File downFile = new File(Album.ALBUM_PATH+"/"+select_albumName+"/"+ downFileName);
				Album.select_album_position_btn = -1;
				FileUtils.model = 0;
				if (!downFile.exists()) {
					if (!downloadFile(downFolderName, downFileName, downFileName, downFileSize)) {
						Toast.makeText(FileListViewActivity.this, "DownLoad failed ", Toast.LENGTH_SHORT).show();
						break;
					}
					showDownDialog(downFileName);
				}else{
					checkRename(downFolderName, downFileName, downFileSize);
				}
				break;
			// Sets the bar to the value in arg1 without changing any text.
			case 8:
				downProgressbar.setProgress(msg.arg1);
				break;
			// Percentage update from a single-file download. The text field is written only when a
			// batch or delete dialog has bound downProcessSize before.
			case 24:
				downProgressbar.setProgress(msg.arg1);
				if (downProcessSize != null) {
					downProcessSize.setText(msg.arg1 + "%");
				}
				break;
			// Count update from a batch download or delete; for example arg1 2 and arg2 5 shows
			// "2/5" on a bar whose max is 5.
			case 16:
				downProgressbar.setProgress(msg.arg1);
				downProcessSize.setText(""+ msg.arg1 + "/" + msg.arg2);
				break;
			// Last item of a batch: shows the final count, such as "5/5", and closes the dialog
			// straight away.
			case 17:
				downProgressbar.setProgress(msg.arg1);
				downProcessSize.setText(""+ msg.arg1 + "/" + msg.arg2);
				downDialog.dismiss();
				break;
			// Sent by deleteFileMultiFile when the camera refuses a deletion, always with arg1 1.
			// The dialog closes after 500 ms and the listing is fetched again, so items already
			// removed from the lists on screen are matched again against what the camera still
			// holds.
			case 9:
				downProgressbar.setProgress(msg.arg1);
				// 延迟0.5秒关闭对话框
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						downDialog.dismiss();
						index = 0;
					}
				}, 500);
				if(msg.arg1 == 1){
					new GetGridDataTask().execute(null, null, null);
				}
				break;
			// A worker thread threw. The progress dialog is closed and code 14 is passed to the
			// first Dashboard's messageHandler, if one is registered.
			case 19:
				downDialog.dismiss();
				if (Dashboard.contextList.size() > 0) {
					Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(14);
				}
				break;
			// Fills the three shared filter and sort flags and hands them to the Dashboard.
			// GetGridDataTask posts this code before 12, so the flags are in place before the
			// adapter is rebuilt.
			case 20:
				AlbumConst.tempInternetFlag[0]="name";
				AlbumConst.tempInternetFlag[1]="big";
				AlbumConst.tempInternetFlag[2]="all";
				Dashboard.contextList.get(0).setInitFilterAndSortImage(AlbumConst.tempInternetFlag);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	protected static final String Boolean = null;
	private TextView downProcessSize;
	private ProgressBar downProgressbar;
	private AlertDialog downDialog;
	/**
	 * Labels for the conflict dialog. Their order matches the cases of DownTypeOnClick: 0
	 * overwrites, 1 renames, and any other index does nothing.
	 */
	private String[] downWay = new String[] { "Override", "Rename", "Skip" };//下载问题时选项
	private EditText configPwd = null;
	private String downFileName = "";//下载时文件名称 无修改
	private String downFolderName = "";
	private ActionFile downActionFile = null;
	private boolean flag = true;
	public Handler downHandler = new Handler();
	protected DialogInterface.OnClickListener listener1;
	private boolean refreshFlag = false;
	private int len = 0;
	/**
	 * One 4096-byte buffer and the len field are shared by both download methods; each thread
	 * reads into it chunk by chunk and writes out the first len bytes.
	 */
	private byte[] buffer = new byte[4096];
	private int sharePosition = -1;
	/**
	 * Holds the percent done during a single-file download and the number of finished items during
	 * a batch download or delete.
	 */
	private int index = 0;//进度条
	private AdapterView.OnItemClickListener listViewOnItemClickListener;
	File currentFile;
	private ListView myListView;
	
	//返回两次退出程序
	Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);  
            isExit = false;
        }   
    };
	/**
	 * Decides between the list and the "no album" text by looking at FileUtils.mylist, the list of
	 * rows shown, and not at the raw file data. So a filter that matches nothing also shows the
	 * empty text.
	 */
	public void showNoAlbum(){
		if(FileUtils.mylist.size()>0){
			myListView.setVisibility(View.VISIBLE);
			tv_noAlbum.setVisibility(View.GONE);
		}else{
			myListView.setVisibility(View.GONE);
			tv_noAlbum.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Does not inflate the layout. Clearing viewContextList makes the first onResume take the path
	 * that calls refreshView and builds the screen. The activity is also added to
	 * FileUtils.openActivity through a SoftReference.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileUtils.viewContextList.clear();
		FileUtils.openActivity.add(new SoftReference<Activity>(this));
		Log.i("appdev", "FileList_OnCreate........");
		FileUtils.tag_activity = TAG;
		myHandler = new MyHandler();
		FileUtils.isSynandInited = ActionConst.SYNANDINITED_INIT;
		
	}
	
	//初始化UI
	private void initUI(){
		// initUI needs the views that refreshView has just looked up. Each handler turns its
		// button off while it runs. Clear unchecks every filtered file and empties the shared
		// selection maps and counters; with an empty list nothing is reset or redrawn.
		select_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setClickable(false);
				int size = FileUtils.filterList.size();
				for (int i = 0; i < size; i++) {
					ActionFile actionFile = FileUtils.filterList.get(i);
					actionFile.setChecked(false);
				}
				if (size > 0) {
					FileUtils.save2albums.clear();
					FileUtils.selectPos.clear();
					FileUtils.selectedCount = 0;
					select_count.setText("Selected:0");
					delete_count.setText("Selected:0");
					showNoAlbum();
					listViewAdapter.notifyDataSetChanged();
				}
				v.setClickable(true);
			}
		});
		
		// The same clearing as the select bar's clear button, for the bar shown in delete mode;
		// both count labels are reset together.
		delete_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setClickable(false);
				int size = FileUtils.filterList.size();
				for (int i = 0; i < size; i++) {
					ActionFile actionFile = FileUtils.filterList.get(i);
					actionFile.setChecked(false);
				}
				if (size > 0) {
					FileUtils.save2albums.clear();
					FileUtils.selectPos.clear();
					FileUtils.selectedCount = 0;
					select_count.setText("Selected:0");
					delete_count.setText("Selected:0");
					showNoAlbum();
					listViewAdapter.notifyDataSetChanged();
				}
				v.setClickable(true);
			}
		});
		
		// Deletes the selected files from the camera. When ShareUtil.shareFinished() returns true,
		// the user first confirms switching to the camera network. Otherwise the delete runs at
		// once if the phone is already on the camera SSID. If not, the camera network is joined
		// through ActionWifiAutoTask when it is visible, or the Dashboard is sent code 21 with
		// arg1 1.
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setClickable(false);
				if(ShareUtil.shareFinished()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Files uploading,are you sure you want to connect camera?");
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// If Wi-Fi is active and already on the camera SSID, the Yes button
							// does nothing more; only other networks or Wi-Fi being off lead to a
							// connection attempt.
							if(WifiUtil.isWiFiActive(context)) {
								final WifiUtil util = new WifiUtil(context);
								String wifiSsid = util.getSSID();
								if(!wifiSsid.equals(WiFiConst.action_ssid)) {
									if (util.checkWifiSSID(WiFiConst.action_ssid)) {
										new ActionWifiAutoTask().execute(null, null, null);
									} else {
										if (Dashboard.contextList.size() > 0) {
											Message msg = new Message();
											msg.what = 21;
											msg.arg1 = 1;
											Dashboard.contextList.get(0).popHandler.sendMessage(msg);
										}
									}
								}
							}else{
								final WifiUtil util = new WifiUtil(context);
								if (util.checkWifiSSID(WiFiConst.action_ssid)) {
									new ActionWifiAutoTask().execute(null, null, null);
								} else{
									//ACTION WiFi is not setting.
									if(Dashboard.contextList.size()>0){
										Message msg = new Message();
										msg.what = 21;
										msg.arg1 = 1;
										Dashboard.contextList.get(0).popHandler.sendMessage(msg);
									}
								}
							}
						}
					};
					builder.setPositiveButton("Yes", listener);
					
					DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
						}
					};
					builder.setNegativeButton("No", listener1);
					builder.setCancelable(false);
					builder.create().show();
				}else{
					final WifiUtil manager = new WifiUtil(context);
					if (WifiUtil.isWiFiActive(context)) {
						String wifiSsid = manager.getSSID();
						// Already on the camera network, so delete mode is left and the selection
						// is turned into a delete batch right here.
						if (wifiSsid.equals(WiFiConst.action_ssid)) {
							FileUtils.model = 0;
							FileUIConst.actionTag="";
							delete_info.setVisibility(View.GONE);
							Dashboard.contextList.get(0).popHandler.sendEmptyMessage(3);
							//首先更新
							Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(11);
							// 点击确定后，对这些相片进行删除
							int saveSize = FileUtils.save2albums.size();
							// 之前进行选择
							if(saveSize > 0){
								select_count.setText("Selected:0");
								delete_count.setText("Selected:0");
							}
							// Each selection key has the form "folder/file". For each key,
							// filterList is searched from the start, and the first match is
							// removed from both filterList and resouceData and kept for the FTP
							// delete. Keys with no match are skipped, so the batch can be smaller
							// than the selection.
							Iterator<String> it = FileUtils.save2albums.keySet().iterator();
							ArrayList<String> save2albums = new ArrayList<String>();
							// The size is read before any removal, so the test below compares the
							// selection count with the list as it was before the deletes.
							int size = FileUtils.filterList.size();
							while (it.hasNext()) {
								String key = it.next().toString();
								for (int i = 0; i < FileUtils.filterList.size(); i++) {
									ActionFile actionFile = FileUtils.filterList.get(i);
									String fileName = actionFile.getFileName();
									String folderName = actionFile.getFolderName();
									if (key.equals(folderName + "/" + fileName)) {
										FileUtils.filterList.remove(i);
										FileUtils.resouceData.remove(actionFile);
										save2albums.add(folderName + "/" + fileName);
										break;
									}
								}
							}
							// Runs only when something was both selected and found. If fewer items
							// than the whole list were selected, for example 3 of 10, the
							// remaining list is grouped again; if all were selected, the grouped
							// rows and date headers are cleared so that showNoAlbum shows the
							// empty text.
							if(FileUtils.selectedCount > 0 && save2albums.size() > 0){
								if(FileUtils.selectedCount < size){
									FileUtils.cameraSortByTime(FileUtils.filterList);
								}else{
									FileUtils.mylist.clear();
									FileUtils.splitList.clear();
								}
								FileUtils.selectedCount = 0;
								FileUtils.save2albums.clear();
								FileUtils.selectPos.clear();
								showNoAlbum();			
								// The list is redrawn and the delete dialog is built before the
								// thread starts. The thread's 16 and 17 messages need
								// downProgressbar and downProcessSize bound to this dialog.
								listViewAdapter.notifyDataSetChanged();
								// 删除操作
								showDeleteMultiDialog(save2albums.size());
								deleteFileMultiFile(save2albums);
							}
							
						} else {
							if (manager.checkWifiSSID(WiFiConst.action_ssid)) {
								new ActionWifiAutoTask().execute(null, null, null);
							} else{
								//ACTION WiFi is not setting.
								if(Dashboard.contextList.size()>0){
									Message msg = new Message();
									msg.what = 21;
									msg.arg1 = 1;
									Dashboard.contextList.get(0).popHandler.sendMessage(msg);
								}
							}
						}
					} else {
						if (manager.checkWifiSSID(WiFiConst.action_ssid)) {
							new ActionWifiAutoTask().execute(null, null, null);
						} else{
							//ACTION WiFi is not setting.
							if(Dashboard.contextList.size()>0){
								Message msg = new Message();
								msg.what = 21;
								msg.arg1 = 1;
								Dashboard.contextList.get(0).popHandler.sendMessage(msg);
							}
						}
					}
				}
				v.setClickable(true);
			}
		});
		// Saves the selection into the local album typed in the field. An empty name only shows a
		// toast. A missing folder asks whether to create it; the positive button, labelled No,
		// does nothing, while the negative button, labelled Yes, creates the album and then
		// downloads.
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(select_album_name.getText().toString().trim().equals("")){
					Toast.makeText(context, R.string.emptyAlbum, Toast.LENGTH_LONG).show();
				}else{
					
					FileUtils.closeInputMethod();
					//获得本地Album  判断是否存在
					File file = new File("" + AlbumConst.ALBUM_NEW_PATH + "/"+ select_album_name.getText().toString().trim());
					if(!file.exists()) {
						//提示是否创建相册
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						String content ="Album \""+select_album_name.getText().toString().trim()+"\" is not existing,do you want to create it?";
						builder.setTitle(R.string.existsAlbumTitle);
						builder.setMessage(content);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						};
						builder.setPositiveButton("No", listener);
						
						DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AlbumActivity.addNewAlbum(select_album_name.getText().toString().trim());
								downLoadLocalAlbum();
								
							}
						};
						builder.setNegativeButton("Yes", listener1);
						builder.create().show();
					}else if(ShareUtil.shareFinished()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("Files uploading,are you sure you want to connect camera?");
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(WifiUtil.isWiFiActive(context)) {
									final WifiUtil util = new WifiUtil(context);
									String wifiSsid = util.getSSID();
									if(!wifiSsid.equals(WiFiConst.action_ssid)) {
										if (util.checkWifiSSID(WiFiConst.action_ssid)) {
											new ActionWifiAutoTask().execute(null, null, null);
										} else {
											if (Dashboard.contextList.size() > 0) {
												Message msg = new Message();
												msg.what = 21;
												msg.arg1 = 1;
												Dashboard.contextList.get(0).popHandler.sendMessage(msg);
											}
										}
									}
								}else{
									final WifiUtil util = new WifiUtil(context);
									if (util.checkWifiSSID(WiFiConst.action_ssid)) {
										new ActionWifiAutoTask().execute(null, null, null);
									} else{
										//ACTION WiFi is not setting.
										if(Dashboard.contextList.size()>0){
											Message msg = new Message();
											msg.what = 21;
											msg.arg1 = 1;
											Dashboard.contextList.get(0).popHandler.sendMessage(msg);
										}
									}
								}
							}
						};
						builder.setPositiveButton("Yes", listener);
						
						DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
							}
						};
						builder.setNegativeButton("No", listener1);
						builder.setCancelable(false);
						builder.create().show();
					} else {
						downLoadLocalAlbum();
					}
					v.setClickable(true);
				}								
			}

			// Needs the camera SSID to be active. On that network it leaves select mode and turns
			// the selection into either a single download, through message 13, or a batch. On
			// another network it joins the camera network with ActionWifiSettingTask when that
			// SSID is visible, and otherwise sends code 21 to the Dashboard.
			private void downLoadLocalAlbum() {
				final WifiUtil manager = new WifiUtil(context);
				if (WifiUtil.isWiFiActive(context)) {
					String wifiSsid = manager.getSSID();
					if (wifiSsid.equals(WiFiConst.action_ssid)) {
						FileUtils.model = 0;
						Dashboard.contextList.get(0).popHandler.sendEmptyMessage(3);
						FileUIConst.actionTag="";
						album_info.setVisibility(View.GONE);
						//首先更新
						Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(7);
						// 点击确定后，对这些相片进行下载
						int saveSize = FileUtils.save2albums.size();
						// 之前进行选择
						if(saveSize > 0){
							Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(3);
							select_count.setText("Selected:0");
							delete_count.setText("Selected:0");
							// 拼接path
							ArrayList<String> save2albums = new ArrayList<String>();
							// The keys are copied into a list before the shared map is cleared
							// below; the batch thread works on this copy.
							Iterator<String> it = FileUtils.save2albums.keySet().iterator();
							while (it.hasNext()) {
								String key = it.next().toString();
								save2albums.add(key);
							}
							
							long singleFileLength = 0;
							String fileName = "";
							String folderName = "";
							
							if(FileUtils.selectedCount > 0){
								//要将filterArrayList数据的状态进行修改
								int size = FileUtils.filterList.size();
								for(int i=0; i< size ;i++){
									ActionFile actionFile = FileUtils.filterList.get(i);
									// With exactly one selection, the checked entry's name, folder
									// and size are taken in the same pass that unchecks every
									// entry. If several entries are checked at once, the last one
									// wins.
									if(saveSize == 1){
										if(actionFile.isChecked()){
											fileName = actionFile.getFileName();
											folderName = actionFile.getFolderName();
											singleFileLength = actionFile.getSize();
										}
									}
									actionFile.setChecked(false);
								}
								FileUtils.selectedCount = 0;
								FileUtils.save2albums.clear();
								FileUtils.selectPos.clear();
								showNoAlbum();			
								listViewAdapter.notifyDataSetChanged();
							}
							// One file goes through message 13, so it gets the overwrite, rename
							// or skip handling for an existing file. Two or more go straight to
							// downloadMultiFile with a counting dialog.
							if(saveSize == 1){
								if(saveSize == 1){
									Bundle bundle = new Bundle();
									bundle.putLong("length", singleFileLength);
									bundle.putString("fileName", fileName);
									bundle.putString("folderName", folderName);
									Message msg = new Message();
									msg.setData(bundle);
									msg.what = 13;
									refreshHandler.sendMessage(msg);
								}
							}else{
								showDownMultiDialog(save2albums.size());
								downloadMultiFile(save2albums);
							}
						}
					}else {
						if (manager.checkWifiSSID(WiFiConst.action_ssid)) {
							new ActionWifiSettingTask().execute(WiFiConst.action_ssid, WiFiConst.action_pwd, null);
						} else{
							//ACTION WiFi is not setting.
							if(Dashboard.contextList.size()>0){
								Message msg = new Message();
								msg.what = 21;
								msg.arg1 = 1;
								Dashboard.contextList.get(0).popHandler.sendMessage(msg);
							}
						}
					}
				} else {
					if (manager.checkWifiSSID(WiFiConst.action_ssid)) {
						new ActionWifiSettingTask().execute(WiFiConst.action_ssid, WiFiConst.action_pwd, null);
					} else{
						//ACTION WiFi is not setting.
						if(Dashboard.contextList.size()>0){
							Message msg = new Message();
							msg.what = 21;
							msg.arg1 = 1;
							Dashboard.contextList.get(0).popHandler.sendMessage(msg);
						}
					}
				}
			}
		});
		// Selects every filtered file in the delete bar. The image and video counters are reset
		// first and counted again, so pressing it twice gives the same totals. In modes 1 and 2
		// each file is put into save2albums and selectPos under its "folder/file" key; being maps,
		// a key that is already there is replaced and not added twice.
		delete_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setClickable(false);
				FileUtils.imageSelect = 0;
                FileUtils.videoSelect = 0;
				int size = FileUtils.filterList.size();
				if(size > 0){
					for(int i=0; i< size ;i++){
						ActionFile actionFile = FileUtils.filterList.get(i);
						actionFile.setChecked(true);
						if(FileUtils.model == 1 || FileUtils.model == 2){
							String fileName = actionFile.getFileName();
							String folderName = actionFile.getFolderName();
							long fileSize = actionFile.getSize();
							String fileType = actionFile.getFileType();
							if(fileType.equals("image")){
								FileUtils.imageSelect ++;
							}else if(fileType.equals("video")){
								FileUtils.videoSelect ++;
							}
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("folderName", folderName);
						    map.put("fileName", fileName);
						    map.put("fileSize", fileSize);
						    FileUtils.save2albums.put(folderName + "/" + fileName, map);
						    FileUtils.selectPos.put(folderName + "/" + fileName, i);
						}
					}
					// The count is the size of the filtered list, for example "Selected:12" for 12
					// files, even in mode 0, where the maps are not filled.
					FileUtils.selectedCount = size;
					select_count.setText("Selected:"+ size);
					delete_count.setText("Selected:"+ size);
					// Only rows that are on screen get their overlay here. The row height is also
					// given to the adapter, which is then expected to draw overlays for rows that
					// scroll in later.
					int count = myListView.getChildCount();
					for(int i=0;i<count;i++){
						View view = myListView.getChildAt(i);
						select_layout =  (LinearLayout)myListView.getChildAt(i).findViewById(R.id.selected);
						select_layout_delete =  (LinearLayout)myListView.getChildAt(i).findViewById(R.id.selected_delete_mode);
						height = view.getHeight();
						listViewAdapter.setHeight(height);
						// Mode 2 together with action tag "delete" uses the delete-style overlay;
						// every other case uses the normal select overlay.
						if(FileUtils.model == 2 && FileUIConst.actionTag=="delete"){
							if(select_layout_delete != null){
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
								select_layout_delete.setLayoutParams(lp); 
								if(select_layout_delete.getVisibility() == View.GONE){
									select_layout_delete.setVisibility(View.VISIBLE);
								}
							}
						}else{
							if(select_layout != null){
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
								select_layout.setLayoutParams(lp); 
								if(select_layout.getVisibility() == View.GONE){
									select_layout.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
				v.setClickable(true);
			}
		});

		// Same as the delete bar's select-all, for the save bar. It fills the same shared maps and
		// counters and the same two labels.
		select_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setClickable(false);
				FileUtils.imageSelect = 0;
                FileUtils.videoSelect = 0;
				int size = FileUtils.filterList.size();
				if(size > 0){
					for(int i=0; i< size ;i++){
						ActionFile actionFile = FileUtils.filterList.get(i);
						actionFile.setChecked(true);
						if(FileUtils.model == 1 || FileUtils.model == 2){
							String fileName = actionFile.getFileName();
							String folderName = actionFile.getFolderName();
							long fileSize = actionFile.getSize();
							String fileType = actionFile.getFileType();
							if(fileType.equals("image")){
								FileUtils.imageSelect ++;
							}else if(fileType.equals("video")){
								FileUtils.videoSelect ++;
							}
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("folderName", folderName);
						    map.put("fileName", fileName);
						    map.put("fileSize", fileSize);
						    FileUtils.save2albums.put(folderName + "/" + fileName, map);
						    FileUtils.selectPos.put(folderName + "/" + fileName, i);
						}
					}
					FileUtils.selectedCount = size;
					select_count.setText("Selected:"+ size);
					delete_count.setText("Selected:"+ size);
					int count = myListView.getChildCount();
					for(int i=0;i<count;i++){
						View view = myListView.getChildAt(i);
						select_layout =  (LinearLayout)myListView.getChildAt(i).findViewById(R.id.selected);
						select_layout_delete =  (LinearLayout)myListView.getChildAt(i).findViewById(R.id.selected_delete_mode);
						height = view.getHeight();
						listViewAdapter.setHeight(height);
						if(FileUtils.model == 2 && FileUIConst.actionTag=="delete"){
							if(select_layout_delete != null){
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
								select_layout_delete.setLayoutParams(lp); 
								if(select_layout_delete.getVisibility() == View.GONE){
									select_layout_delete.setVisibility(View.VISIBLE);
								}
							}
						}else{
							if(select_layout != null){
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
								select_layout.setLayoutParams(lp); 
								if(select_layout.getVisibility() == View.GONE){
									select_layout.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
				v.setClickable(true);
			}
		});

		// The album picker button uses a listener kept in FileUtils and shared with other screens.
		select_album.setOnClickListener(FileUtils.selectClickListener);
	}
	
	/**
	 * Builds the screen. The order counts: views are looked up first, initUI attaches the button
	 * handlers to them, and initAttr inside initView creates the row-click listener. Only then
	 * does createAdater attach that listener and start the listing; in any other order a null
	 * listener or null views would be used.
	 */
	private void refreshView(){
		setContentView(R.layout.file_list_view);
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		image_handle = (ImageView) findViewById(R.id.handle);
		album_info = (LinearLayout) findViewById(R.id.album_info);
		share_info = (LinearLayout) findViewById(R.id.share_info);
		delete_info = (LinearLayout) findViewById(R.id.delete_info);
		myListView = (ListView) findViewById(R.id.fileListView);
		tv_noAlbum = (TextView) findViewById(R.id.no_camera_list);
		select_count = (TextView) findViewById(R.id.select_count);
		delete_count = (TextView) findViewById(R.id.delete_count);
		select_all = (Button) findViewById(R.id.select_all);
		select_album = (Button) findViewById(R.id.btn_album_select);
		select_album_name = (EditText) findViewById(R.id.select_album_name);
		save = (Button) findViewById(R.id.save);
		select_clear = (Button) findViewById(R.id.select_clear);
		delete_all = (Button) findViewById(R.id.delete_all);
		deleteButton = (Button) findViewById(R.id.delete);
		delete_clear = (Button) findViewById(R.id.delete_clear);
		initUI();
		initView();
		createAdater();
	}
	
	/**
	 * Only the progress dialog is known here. The tasks show it with showDialog and drop it with
	 * removeDialog, so a new one is built each time.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_PROGRESS:
			dialog = CustomerDialog.createLoadingDialog(context, "Refreshing...");
			break;
		}
		return dialog;
	}
	  
	/**
	 * 初始化组件
	 */
	private void initView() {	
		initAttr();
	}
	
	/**
	 * Starts GetGridDataTask, which shows the loading dialog and lists the camera files. The
	 * adapter appears later when message 12 arrives. The scroll and row-click listeners are
	 * attached right away.
	 */
	private void createAdater(){
		//new上网线程
		new GetGridDataTask().execute(null, null, null);
		myListView.setOnScrollListener(this);  
		myListView.setOnItemClickListener(listViewOnItemClickListener);
	}
	
	//公用代码抽出来
	private void initAttr() {
		// Maps a list row to a filterList index. The file's date is formatted as yyyy-MM-dd and
		// looked up among the header titles in splitList. Then k+1 rows, meaning the header rows
		// up to and including this date's header, are subtracted. For example, row 5 with k 1
		// gives index 3. If no title matches, k stays 0 and one row is subtracted.
		listViewOnItemClickListener =  new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id) {
				int size = FileUtils.splitList.size();
				int k=0;
				ActionFile actionFile =  (ActionFile)(FileUtils.mylist.get(listPosition).get("data"));
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				String date = sdf1.format(actionFile.getCreateDate());
				for(int i=0;i<size;i++ ){
					if(FileUtils.splitList.get(i).get("itemTitle").equals(date)){
						k=i;
						break;
					}
				}
				final int position = listPosition - k - 1;
				// 单选模式
				if (FileUtils.model == 0) {
					// Browse mode: opens the gallery at the computed index with the bitmap cache
					// path, and sets FileUtils.ionJump.
					Intent intent = new Intent();
					intent.setClass(FileListViewActivity.this, ActionGalleryActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					bundle.putString("path", Album.BITMAP_PATH);
					intent.putExtras(bundle);
					((Activity) context).startActivity(intent);
					FileUtils.ionJump = true;
				}
				// click on SELECT or DELETE
				if (FileUtils.model == 1 || FileUtils.model == 2) {
					// Select or delete mode: the row's checked state is toggled, the overlay is
					// shown or hidden, the counters and shared maps are updated, and the row
					// height is cached for the adapter.
					Boolean isSelected = actionFile.isChecked();
					String fileName = actionFile.getFileName();
					String folderName = actionFile.getFolderName();
					long fileSize = actionFile.getSize();
					select_layout = (LinearLayout) view.findViewById(R.id.selected);
					select_layout_delete = (LinearLayout) view.findViewById(R.id.selected_delete_mode);
					height = view.getHeight();
					listViewAdapter.setHeight(height);
					// The normal overlay is always resized to the row height, even when the
					// delete-style overlay is the one shown.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
					select_layout.setLayoutParams(lp); 
					if (isSelected) {
						if(FileUtils.model == 2 && FileUIConst.actionTag=="delete"){
							select_layout_delete.setVisibility(View.GONE);
						}else{
							select_layout.setVisibility(View.GONE);
						}
						// Unselecting lowers the total and the image or video count only while the
						// total is above 0; at 0 the total and that type's counter are set to 0 so
						// neither can drop below zero.
						if (FileUtils.selectedCount > 0) {
							FileUtils.selectedCount--;
							String fileType = FileUtils.getMIMEType(fileName);
							if(fileType.equals("video")){
								FileUtils.videoSelect--;
							}else{
								FileUtils.imageSelect--;
							}
						} else {
							FileUtils.selectedCount = 0;
							//update the count of image or video
							String fileType = actionFile.getFileType();
							if(fileType.equals("video")){
								FileUtils.videoSelect = 0;
							}else{
								FileUtils.imageSelect = 0;
							}
						}
					} else {
						if(FileUtils.model == 2 && FileUIConst.actionTag=="delete"){
							select_layout_delete.setVisibility(View.VISIBLE);
						}else{
							select_layout.setVisibility(View.VISIBLE);
						}
						FileUtils.selectedCount++;
						//update the count of image or video
						String fileType = FileUtils.getMIMEType(fileName);
						if(fileType.equals("video")){
							FileUtils.videoSelect++;
						}else{
							FileUtils.imageSelect++;
						}
					}
					// Newly selected files are put into both maps under "folder/file" with their
					// name, folder, size and row index. Unselected files are removed from both
					// maps by the same key.
					if(!isSelected){
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("folderName", folderName);
					    map.put("fileName", fileName);
					    map.put("fileSize", fileSize);
					    FileUtils.save2albums.put(folderName + "/" + fileName, map);
					    FileUtils.selectPos.put(folderName + "/" + fileName, position);
					}else{
						FileUtils.save2albums.remove(folderName + "/" + fileName);
						FileUtils.selectPos.remove(folderName + "/" + fileName);
						actionFile.setChecked(!isSelected);
					}
					actionFile.setChecked(!isSelected);
					select_count.setText("Selected:" + FileUtils.selectedCount);
					delete_count.setText("Selected:" + FileUtils.selectedCount);
					// The new state is also written to the filterList entry at the computed index,
					// which the save and delete buttons read later.
					FileUtils.filterList.get(position).setChecked(!isSelected);
				}
			}
		};
	}

	/**
	 * Only scroll state changes are used; scroll positions arrive in onScrollStateChanged when
	 * scrolling stops.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	  
	  }  
   
     /**
      * When the sync state still equals SYNANDINITED_INIT, FileUtils.downing is set to DOWN_ING. A
      * row height that is still unknown is taken from the second child, if the list has more than
      * one row.
      */
     @Override
	protected void onPause() {
    	 System.out.println("ionactivity onPause=================");
    	 if(FileUtils.isSynandInited ==  ActionConst.SYNANDINITED_INIT.intValue())
    	 {
    		 FileUtils.downing = FileUtils.DOWN_ING;
    	 } 
    	 if (height == 0 && myListView != null) {
				int count = myListView.getCount();
				if (count > 1 && myListView.getChildAt(1) != null) {
					height = myListView.getChildAt(1).getHeight();
				}
			}
    	 super.onPause();
	}

	/**
	 * Touch scrolling and flinging mark the list busy and send code 22 to the Dashboard. Touch
	 * scrolling also clears FileUtils.firstLoad.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {  
       switch (scrollState)
       {  
              // 滚动图片时表示 SCROLL_STATE_TOUCH_SCROLL=1  
           case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
               Log.e("222", "test2=====");
              if(Dashboard.contextList.size()>0){
				  Dashboard.contextList.get(0).popHandler.sendEmptyMessage(22);
			  }
                   FileUtils.listViewBusy = true;  
                   
                   if (FileUtils.firstLoad)
                  {
                	  FileUtils.firstLoad = false;
                  }
                   
                  break;  

                  // 快速滑动时表示 SCROLL_STATE_FLING=2  
               case OnScrollListener.SCROLL_STATE_FLING:  
	               if(Dashboard.contextList.size()>0){
					   Dashboard.contextList.get(0).popHandler.sendEmptyMessage(22);
				   }
                  Log.e("333", "test3=====");
                   FileUtils.listViewBusy = true;  
                    break;  

                   // 图片滚动结束时  SCROLL_STATE_IDLE=0  
               case OnScrollListener.SCROLL_STATE_IDLE:
            	   Log.e("111", "test1=====");
                   FileUtils.listViewBusy = false;  
                   // When scrolling stops, the visible range is published. For example, first
                   // position 4 with 6 children gives scrollFirst 4 and scrollEnd 9. Then the
                   // adapter redraws.
                   int first = view.getFirstVisiblePosition(); 
                   int count = view.getChildCount(); 
           		   FileUtils.scrollStart = true;
           		   FileUtils.scrollFirst = first;
           		   FileUtils.scrollEnd = first + count - 1;
           		   System.out.println("FileUtils.scrollFirst===="+FileUtils.scrollFirst);
           		   System.out.println("FileUtils.scrollEnd===="+FileUtils.scrollEnd);
           		   showNoAlbum();
           		   listViewAdapter.notifyDataSetChanged();
                   break;  
            }
            
     }  
	/**
	 * Resets the counters and unchecks every file in resouceData, not just the filtered ones, and
	 * hides the overlays on rows that are on screen. It does not clear save2albums or selectPos.
	 */
	public void clearAll(){
		FileUtils.imageSelect = 0;
        FileUtils.videoSelect = 0;
		FileUtils.selectedCount = 0;
		select_count.setText("Selected:0");
		delete_count.setText("Selected:0");
		//首先将resouceData数据的状态进行修改
		int size = FileUtils.resouceData.size();
		for(int i = 0; i < size; i++){
			ActionFile actionFile = FileUtils.resouceData.get(i);
			actionFile.setChecked(false);
		}
		int count = myListView.getChildCount();
		for(int i=0;i<count;i++){
			select_layout =  (LinearLayout)myListView.getChildAt(i).findViewById(R.id.selected);
			select_layout_delete =  (LinearLayout)myListView.getChildAt(i).findViewById(R.id.selected_delete_mode);
			if(FileUtils.model == 2 && FileUIConst.actionTag=="delete"){
				if(select_layout_delete != null){
					select_layout_delete.setVisibility(View.GONE);
				}
			}else{
				if(select_layout != null){
					select_layout.setVisibility(View.GONE); 
				}
			}
		}
	}
	
	/**
	 * Three paths. After an album was picked in mode 1, message 7 is sent, or the pick is dropped
	 * if no album name came back. On the first resume the screen is built. On later resumes the
	 * list is grouped again, the existing adapter is attached again and the action bar that
	 * matches actionTag is restored.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Album.BITMAP_TYPE = Album.BITMAP_LIST;
		FileUtils.tag_activity = TAG;
		FileUIConst.fileTag = "list";
		//如果选择了相册点击，做下载处理
		if(Album.select_album_position_btn >=0 && FileUtils.model ==1){
			if(select_albumName != null){
				refreshHandler.sendEmptyMessage(7);
			}else{
				FileUtils.model = 0;
				Album.select_album_position_btn = -1;
			}
		}else{
			// viewContextList is emptied in onCreate, so this activity adds itself and calls
			// refreshView only once per creation.
			if(FileUtils.viewContextList.size() == 0){
				FileUtils.viewContextList.add(this);
				refreshView();
			}else{
				FileUtils.cameraSortByTime(FileUtils.filterList);
				myListView.setAdapter(listViewAdapter);
				showNoAlbum();
				if(FileUtils.deleteFile && !FileUIConst.fileTag.equals("list")){
					 FileUtils.deleteFile = false;
				}
				// Each action tag shows its own bar and hides the other two; with no tag the save
				// and delete bars are hidden and the share bar is left as it was.
				if(FileUIConst.actionTag=="share"){
					share_info.setVisibility(View.VISIBLE);
					album_info.setVisibility(View.GONE);
					delete_info.setVisibility(View.GONE);
					select_count.setText("Select: " + FileUtils.selectedCount);
					delete_count.setText("Select: " + FileUtils.selectedCount);
				}else if(FileUIConst.actionTag=="down"){
					album_info.setVisibility(View.VISIBLE);
					share_info.setVisibility(View.GONE);
					delete_info.setVisibility(View.GONE);
					select_count.setText("Select: " + FileUtils.selectedCount);
					delete_count.setText("Select: " + FileUtils.selectedCount);
				}else if(FileUIConst.actionTag=="delete"){
					delete_info.setVisibility(View.VISIBLE);
					share_info.setVisibility(View.GONE);
					album_info.setVisibility(View.GONE);
					select_count.setText("Select: " + FileUtils.selectedCount);
					delete_count.setText("Select: " + FileUtils.selectedCount);
				}else{
					album_info.setVisibility(View.GONE);
					delete_info.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Lets other screens ask for a redraw. It goes through message 18 so the adapter is touched
	 * only on the UI thread.
	 */
	public void changeView() {
		refreshHandler.sendEmptyMessage(18);
	}
	
	/**
	 * 下载方式选择 Dialog
	 */
	private void showSelectDialog(String downFolderName, String downFileName, long downFileSize) {
		// The conflict dialog starts with the first option, Override, selected. The same listener
		// takes both the option taps and the Confirm press.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Download");
		DownTypeOnClick selectClick = new DownTypeOnClick(downFolderName, downFileName, downFileSize);
		builder.setSingleChoiceItems(downWay, 0, selectClick);
		builder.setPositiveButton("Confirm", selectClick);
		builder.setCancelable(false);
		builder.create().show();
	}
	
	/**
	 * 下载进度 Dialog
	 */
	private void showDownDialog(String fileName) {
		// Binds downProgressbar to this dialog for messages 8, 24 and 25 and starts the bar at the
		// current index. This layout's process_size field is not bound here. Cancel sets stop,
		// which the download thread checks before writing each chunk.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Downloading");
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout settingForm = (LinearLayout) inflater.inflate(
				R.layout.down_progress, null);
		TextView  message  = (TextView) settingForm.findViewById(R.id.file_name);
		downProgressbar = (ProgressBar) settingForm.findViewById(R.id.progressbar);
		message.setText(fileName);
		downProgressbar.setProgress(index);
		builder.setView(settingForm);
		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				stop = true;
				listViewAdapter.notifyDataSetChanged();
			}
		});
		builder.setCancelable(false);
		downDialog = builder.create();
		downDialog.show();
	}
	
	private void showDownMultiDialog(int progressbarSize) {
		// The bar's max is the number of files, so the values in messages 16 and 17 are counts and
		// not percentages.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Download");
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout settingForm = (LinearLayout) inflater.inflate(
				R.layout.down_progress, null);
		downProcessSize = (TextView) settingForm.findViewById(R.id.process_size);
		downProcessSize.setText("0" + "/" + progressbarSize);
		downProgressbar = (ProgressBar) settingForm.findViewById(R.id.progressbar);
		downProgressbar.setProgress(0);
		downProgressbar.setMax(progressbarSize);
		builder.setView(settingForm);
		builder.setCancelable(false);
		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				stop = true;
			}
		});
		downDialog = builder.create();
		downDialog.show();
	}
	
	private void showDeleteMultiDialog(int progressbarSize) {
		// Same layout as the batch download, with the title "Delete" and the label "Deleting". The
		// bar counts files deleted out of progressbarSize.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delete");
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout settingForm = (LinearLayout) inflater.inflate(
				R.layout.down_progress, null);
		TextView  message  = (TextView) settingForm.findViewById(R.id.file_name);
		message.setText("Deleting");
		downProcessSize = (TextView) settingForm.findViewById(R.id.process_size);
		downProcessSize.setText("0" + "/" + progressbarSize);
		downProgressbar = (ProgressBar) settingForm.findViewById(R.id.progressbar);
		downProgressbar.setProgress(0);
		downProgressbar.setMax(progressbarSize);
		builder.setView(settingForm);
		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				stop = true;
			}
		});
		builder.setCancelable(false);
		downDialog = builder.create();
		downDialog.show();
	}
	
	/**
	 * Handles the choice made in the conflict dialog.
	 */
	private class DownTypeOnClick implements DialogInterface.OnClickListener {

		private int selectIndex;
		private String downFolderName;
		private String downFileName;
		private long downFileSize;
		
		public DownTypeOnClick(String downFolderName,String downFileName,long downFileSize) {
			this.downFolderName = downFolderName;
			this.downFileName = downFileName;
			this.downFileSize = downFileSize;
		}

		/**
		 * Values of 0 or more are option taps and only store the index. Negative values are
		 * buttons, and only the positive button starts the chosen action.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which >= 0) {
				selectIndex = which;
			} else {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					switch (selectIndex) {
					case 0:
						if (!downloadFile(downFolderName, downFileName, downFileName, downFileSize)) {
							Toast.makeText(FileListViewActivity.this, "DownLoad failed ", Toast.LENGTH_SHORT).show();
						}else{
							showDownDialog(downFileName);
						}
						// fileMatchMap maps a camera file name to the name it is saved under.
						// Overwrite clears the map and stores the name mapped to itself.
						FileUtils.fileMatchMap.clear();
						FileUtils.fileMatchMap.put(downFileName, downFileName);
						break;
					case 1:
						String[] fileSplit = downFileName.split("\\.");
						int count = 1;
						while(true){
							// Rename splits on dots and tries name(n).ext from n = 1 upward until
							// no file has that name. For example, with IMG.JPG and IMG(1).JPG both
							// present, it saves as IMG(2).JPG. The loop always leaves through a
							// return, so control never falls into the default case.
							String ablumFileName = fileSplit[0]+"("+count+")"+"."+fileSplit[1];
							File file = new File("" + AlbumConst.ALBUM_NEW_PATH + "/"+ select_album_name.getText().toString().trim() + "/" + ablumFileName);
							if(!file.exists()){
								FileUtils.fileMatchMap.put(downFileName, ablumFileName);
								if (!downloadFile(downFolderName, downFileName, ablumFileName, downFileSize)) {
									Toast.makeText(FileListViewActivity.this, "DownLoad failed ", Toast.LENGTH_SHORT).show();
									return;
								}
								showDownDialog(ablumFileName);
								return;
							}
							count ++;
						}
					default:
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Downloads one file on a new thread into the album folder named in the field. The source URL
	 * is the FTP root path plus folder and file, served over HTTP from ConnectState.hostName.
	 * ablumFileName may differ from the camera name when renaming. Progress goes to refreshHandler
	 * as 24 while under 100 percent and 25 at 100; an exception sends 19.
	 */
	public boolean downloadFile(final String downFolderName, final String downFileName, 
			final String ablumFileName, final long size) {
		flag = true;
		// A pending album name chosen on another screen is moved into the field first, because
		// every path below is built from the field's text.
		if(select_albumName != null ){
			select_album_name.setText(select_albumName);
			select_albumName = null;
		}			
		final String urlStr = FilePathConst.FTP_FILE_PATH+"/"+downFolderName + "/" + downFileName;
		final File file = new File(AlbumConst.ALBUM_NEW_PATH+"/"+select_album_name.getText().toString().trim()+"/"+ ablumFileName);
		final String bitmapPath = AlbumConst.ALBUM_NEW_BITMAP_PATH+"/"+select_album_name.getText().toString().trim()+"/"+ ablumFileName;
		final String albumPath = AlbumConst.ALBUM_NEW_PATH+"/"+select_album_name.getText().toString().trim();
		final String albumBitmapPath = AlbumConst.ALBUM_NEW_BITMAP_PATH+"/"+select_album_name.getText().toString().trim();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				InputStream inputStream = null;
				OutputStream outputStream = null;
				try {
					stop = false;
					// Both the target file and its thumbnail path must resolve inside their album
					// folders. A name containing "../" that leads outside is rejected, which ends
					// in the catch and message 19.
					if (!isInsideFolder(file, albumPath) || !isInsideFolder(new File(bitmapPath), albumBitmapPath)) {
						throw new IOException("Invalid file name: " + ablumFileName);
					}
					URL url = new URL("http://" + ConnectState.hostName+urlStr);
					connection = (HttpURLConnection) url.openConnection();  
					inputStream = connection.getInputStream();
					    
					System.out.println(file.getAbsolutePath());
					Bitmap mBitmap = null;
					if(FileUtils.getMIMEType(urlStr).equals("video")){
						// For videos, the stream is opened with FFMPEGUtils. When result[0] is 1,
						// result[2] and result[3] give the bitmap width and height for the frame
						// drawn into it. The frame is saved as a JPEG at quality 100, but only if
						// no thumbnail exists yet.
						int[] result = FFMPEGUtils.openFile("http://" + ConnectState.hostName+urlStr);
						if (result[0] == 1) {
							mBitmap = Bitmap.createBitmap(result[2], result[3], Bitmap.Config.ARGB_8888);
							FFMPEGUtils.drawFrame5(mBitmap);
							File bitmapFile = new File(bitmapPath);
							if (!bitmapFile.exists()) {
								if (!bitmapFile.getParentFile().isDirectory()) {
									bitmapFile.getParentFile().mkdirs();
								}
								bitmapFile.createNewFile();
								FileOutputStream fos = new FileOutputStream(bitmapFile);
								if (mBitmap != null) {
									// 保存视频缩略图
									mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
								}
							}
						}
					}
					
					if (!file.exists()) {
						//判断文件夹 是否存在   若不存在则创建文件夹
						if (!file.getParentFile().isDirectory()) {
							if (!file.getParentFile().mkdirs()) {
								Log.e("", "创建文件夹败========");
							}
						}
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// An existing file with the same name is truncated and written over; checking
					// for conflicts is done by the callers before this point.
					outputStream = new FileOutputStream(file);
					long hasRead = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						if (stop) {
							break;
						}
						outputStream.write(buffer, 0, len);
						hasRead += len;
						// The percentage uses long math so that large files cannot overflow;
						// 3,000,000 of 6,000,000 bytes gives 50. A size of 0 makes the division
						// throw, which sends 19.
						index = (int) (100L * hasRead / size);
						if (index < 100) {
							Message msg = new Message();
							msg.arg1 = index;
							msg.what = 24;
							refreshHandler.sendMessage(msg);
						} else {
							refreshHandler.sendEmptyMessage(25);
						}
					}
					if (outputStream != null) {
						outputStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
					// A cancelled download deletes the part already written and resets the shared
					// selection count.
					if (stop) {
						file.delete();
						FileUtils.selectedCount = 0;
					}
					if(mBitmap != null)	{
						mBitmap.recycle();	
					}
				} catch (Exception e) {
					flag = false;
					refreshHandler.sendEmptyMessage(19);
				}
			}
		}).start();
		// The result is flag as it stands when the thread has been started. Failures inside the
		// thread are reported through message 19 instead.
		return flag;
	}
	
	/**
	 * Compares canonical paths, with the base followed by a separator. So /a/b/x.jpg is inside
	 * /a/b, while /a/b2/x.jpg and /a/b itself are not.
	 */
	private static boolean isInsideFolder(File file, String folder) throws IOException {
		String base = new File(folder).getCanonicalPath();
		return file.getCanonicalPath().startsWith(base + File.separator);
	}
	
	/**
	 * Downloads the "folder/file" keys one after another on a single thread. It stops when stop is
	 * set or at the first exception, which sends 19. After each file, 16 reports the progress;
	 * after the last, 17 does. For example, 3 files give 1/3, 2/3 and then 3/3.
	 */
	public boolean downloadMultiFile(final ArrayList<String> save2albums) {
		flag = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				stop = false;
				int fileCount = save2albums.size();
				for (int i = 0; i < fileCount && !stop; i++) {
					HttpURLConnection conn = null;
					InputStream inputStream = null;
					OutputStream outputStream = null;
					String fileURL = save2albums.get(i);
					// The file name is the part after the first slash of the key, so keys are
					// expected to be exactly "folder/file".
					String fileName = fileURL.split("/")[1];
					try {
						File file = new File(AlbumConst.ALBUM_NEW_PATH+"/"+select_album_name.getText().toString().trim()+"/"+ fileName);
						String bitmapPath = AlbumConst.ALBUM_NEW_BITMAP_PATH+"/"+select_album_name.getText().toString().trim()+"/"+ fileName;
						// Files whose resolved path leaves the album or thumbnail folder are
						// rejected before any connection is made.
						if (!isInsideFolder(file, AlbumConst.ALBUM_NEW_PATH+"/"+select_album_name.getText().toString().trim())
								|| !isInsideFolder(new File(bitmapPath), AlbumConst.ALBUM_NEW_BITMAP_PATH+"/"+select_album_name.getText().toString().trim())) {
							throw new IOException("Invalid file name: " + fileName);
						}
						URL url = new URL("http://" + ConnectState.hostName+FilePathConst.FTP_FILE_PATH+"/"+fileURL);
						conn = (HttpURLConnection) url.openConnection();  
						inputStream = conn.getInputStream();
						Bitmap mBitmap = null;
						if(FileUtils.getMIMEType(fileURL).equals("video")){
							int[] result = FFMPEGUtils.openFile("http://" + ConnectState.hostName+FilePathConst.FTP_FILE_PATH+"/"+fileURL);
							if (result[0] == 1) {
								mBitmap = Bitmap.createBitmap(result[2], result[3], Bitmap.Config.ARGB_8888);
								FFMPEGUtils.drawFrame5(mBitmap);
								File bitmapFile = new File(bitmapPath);
								if (!bitmapFile.exists()) {
									if (!bitmapFile.getParentFile().isDirectory()) {
										bitmapFile.getParentFile().mkdirs();
									}
									bitmapFile.createNewFile();
									FileOutputStream fos = new FileOutputStream(bitmapFile);
									if (mBitmap != null) {
										// 保存视频缩略图
										mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
									}
								}
							}
						}
						
						// With the "skip" setting, an existing file is left as it is: no output is
						// opened and nothing is read, but the item still counts toward progress.
						boolean skip = file.exists() && "skip".equals(FileUIConst.SETTING_DOWNLOAD_TYPE);
						if (!file.exists()) {
							//判断文件夹 是否存在   若不存在则创建文件夹
							if (!file.getParentFile().isDirectory()) {
								if (!file.getParentFile().mkdirs()) {
									Log.e("", "创建文件夹败========");
								}
							}
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}else{
							// With the "rename" setting, the name_n.ext style is used here, for
							// example IMG_1.JPG. This differs from the name(n).ext style used for
							// single files. The thumbnail is written under the new name if it does
							// not exist yet.
							if("rename".equals(FileUIConst.SETTING_DOWNLOAD_TYPE)){
								String[] fileSplit = fileName.split("\\.");
								int count = 1;
								while(true){
									String ablumFileName = fileSplit[0]+"_"+count+"."+fileSplit[1];
									file = new File(AlbumConst.ALBUM_NEW_PATH+"/"+select_album_name.getText().toString().trim()+"/"+ ablumFileName);
									if(!file.exists()){
										bitmapPath = AlbumConst.ALBUM_NEW_BITMAP_PATH+"/"+select_album_name.getText().toString().trim()+"/"+ ablumFileName;
										if(FileUtils.getMIMEType(ablumFileName).equals("video") && !new File(bitmapPath).exists()){
											File bitmapFile = new File(bitmapPath);
											if (!bitmapFile.getParentFile().isDirectory()) {
												bitmapFile.getParentFile().mkdirs();
											}
											bitmapFile.createNewFile();
											FileOutputStream fos = new FileOutputStream(bitmapFile);
											if (mBitmap != null) {
												// 保存视频缩略图
												mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
											}
										}
										break;
									}
									count ++;
								}
							}
						}
						// With any other setting, an existing file is opened again and written
						// over.
						outputStream = skip ? null : new FileOutputStream(file);
						while (!skip && (len = inputStream.read(buffer)) != -1) {
							if (stop) {
								break;
							}
							outputStream.write(buffer, 0, len);
						}
						
						if (outputStream != null) {
							outputStream.close();
						}
						if (inputStream != null) {
							inputStream.close();
						}
						
						// On cancel, only the current file is deleted; files finished earlier in
						// the batch stay.
						if (stop) {
							file.delete();
							FileUtils.selectedCount = 0;
						}else{
							index = (i + 1);
							if (index < fileCount) {
								Message msg = new Message();
								msg.what = 16;
								msg.arg1 = index;
								msg.arg2 = fileCount;
								refreshHandler.sendMessage(msg);
								FileUtils.fileDown = true;
							} else {
								Message msg = new Message();
								msg.what = 17;
								msg.arg1 = index;
								msg.arg2 = fileCount;
								refreshHandler.sendMessage(msg);
								FileUtils.fileDown = true;
							}
						}
						
						if(mBitmap != null)	{
							mBitmap.recycle();	
						}
						
						
					} catch (Exception e) {
						flag = false;
						e.printStackTrace();
						refreshHandler.sendEmptyMessage(19);
						break;
					}
				}
			}
		}).start();
		return flag;
	}
	
	//删除大批量文件
	public void deleteFileMultiFile(final ArrayList<String> save2albums) {
		// Deletes the "folder/file" keys from the camera over one FTP connection. If the
		// connection fails, nothing is deleted. Either way the method ends by calling
		// IonUtil.getSyncCamera and closing the connection.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectState ftpConnect = new ConnectState();
				boolean ftpFlag = ftpConnect.connectionIon();
				if(ftpFlag){
					stop = false;
					int fileCount = save2albums.size();
					for (int i = 0; i < fileCount; i++) {
						String fileURL = save2albums.get(i);
						try {
							boolean result =  ftpConnect.deleteFile(FilePathConst.FTP_FILE_PATH+"/"+fileURL);
							// On the first refused deletion the Dashboard gets code 13 and this
							// screen gets 9 with arg1 1, which closes the dialog and fetches the
							// listing again; the rest of the batch is dropped.
							if(!result){
								// 删除失败 弹出提示框
								if(Dashboard.contextList.size()>0){
									Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(13);
								}
								Message msg = new Message();
								msg.what = 9;
								msg.arg1 = 1;
								refreshHandler.sendMessage(msg);
								break;
							}else{
								// Each successful delete sets FileUtils.deleteFile and passes the
								// key to ActionFileConst.deleteFile.
								FileUtils.deleteFile = true;
								ActionFileConst.deleteFile(fileURL);
								
								// A cancel after a successful delete resets the count and deletes
								// the local bitmap directory. It recycles every cached bitmap that
								// is not already recycled in the three caches, empties them, and
								// sends 11 so the screen lists the camera again.
								if (stop) {
									FileUtils.selectedCount = 0;
									FileUtils.deleteDirectory(Album.BITMAP_PATH);
									// bitmap 数据删除
									Iterator<String> it = FileUtils.bitmaps.keySet().iterator();
									while(it.hasNext()){
										String key = FileUtils.bitmaps.get(it.next()).toString();
										Bitmap bitmap = FileUtils.bitmaps.get(key);
										if (bitmap != null && !bitmap.isRecycled()) {
											bitmap.recycle();
										}
									}
									FileUtils.bitmaps.clear();
									it = FileUtils.gallyBitmaps.keySet().iterator();
									while(it.hasNext()){
										String key = FileUtils.gallyBitmaps.get(it.next()).toString();
										Bitmap bitmap = FileUtils.gallyBitmaps.get(key);
										if (bitmap != null && !bitmap.isRecycled()) {
											bitmap.recycle();
										}
									}
									FileUtils.gallyBitmaps.clear();
									it = FileUtils.preImageBitmaps.keySet().iterator();
									while(it.hasNext()){
										String key = FileUtils.preImageBitmaps.get(it.next()).toString();
										Bitmap bitmap = FileUtils.preImageBitmaps.get(key);
										if (bitmap != null && !bitmap.isRecycled()) {
											bitmap.recycle();
										}
									}
									FileUtils.preImageBitmaps.clear();
									refreshHandler.sendEmptyMessage(11);
									break;
								}else{
									// Without a cancel, the number deleted so far is reported: 16
									// while items remain and 17 on the last one, which closes the
									// dialog.
									index = (i + 1);
									if (index < fileCount) {
										Message msg = new Message();
										msg.what = 16;
										msg.arg1 = index;
										msg.arg2 = fileCount;
										refreshHandler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = 17;
										msg.arg1 = index;
										msg.arg2 = fileCount;
										refreshHandler.sendMessage(msg);
									}
								}
							}
						} catch (Exception e) {
							// An exception on one item only clears flag; the loop goes on with the
							// next key.
							flag = false;
							e.printStackTrace();
						}
					}
				}
				
				IonUtil.getSyncCamera();
				ftpConnect.closeConnectION();
			}
		}).start();
	}
	
	/**
	 * Applies the saved conflict setting to a file that already exists in the album. "overwrite"
	 * downloads over it, "rename" downloads under the first free name(n).ext, and "skip" only
	 * redraws the list. Any other value does nothing.
	 */
	public void checkRename(final String downFolderName, final String downFileName, final long downFileSize){
		if ("overwrite".equals(FileUIConst.SETTING_DOWNLOAD_TYPE)) {
			if (!downloadFile(downFolderName, downFileName, downFileName, downFileSize)) {
				Toast.makeText(FileListViewActivity.this, "DownLoad failed ", Toast.LENGTH_SHORT).show();
			}else{
				showDownDialog(downFileName);
			}
			FileUtils.fileMatchMap.clear();
			FileUtils.fileMatchMap.put(downFileName, downFileName);
		}else{
			if ("rename".equals(FileUIConst.SETTING_DOWNLOAD_TYPE)) {
				String[] fileSplit = downFileName.split("\\.");
				int count = 1;
				String ablumFileName = null;
				while(true){
					ablumFileName = fileSplit[0]+"("+count+")"+"."+fileSplit[1];
					File file = new File(AlbumConst.ALBUM_NEW_PATH+"/"+select_album_name.getText().toString().trim()+"/"+ ablumFileName);
					if(!file.exists()){
						break;
					}
					count ++;
				}
				FileUtils.fileMatchMap.put(downFileName, ablumFileName);
				if (!downloadFile(downFolderName, downFileName, ablumFileName, downFileSize)) {
					Toast.makeText(FileListViewActivity.this, "DownLoad failed ", Toast.LENGTH_SHORT).show();
				}else{
					showDownDialog(ablumFileName);
				}
			}else if ("skip".equals(FileUIConst.SETTING_DOWNLOAD_TYPE)) {
				listViewAdapter.notifyDataSetChanged();
			}
		}
	}
	
	//返回两次退出程序
	public void onBackPressed() {
		//判断 返回键
				if(!isExit){
					// The first press only arms the exit and shows a toast; mHandler clears it
					// after 2000 ms. A second press within that time finishes the activity and
					// ends the process with System.exit(0).
					isExit = true;
					Toast.makeText(getApplicationContext(), "Are you sure you want to exit?", Toast.LENGTH_SHORT).show();
					//延迟2000毫秒后重置退出标识
					mHandler.sendEmptyMessageDelayed(0, 2000);   
				}else{
					finish();
					System.exit(0); 
				}
    }

	/**
	 * Reports the start and stop of this activity to EasyTracker.
	 */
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
	
	/**
	 * 获取网络数据Task
	 * 
	 */
	public class GetGridDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Shows the loading dialog, makes sure the phone is on the camera network and its
		 * handshake flags are set, then lists the camera files over FTP into FileUtils.resouceData
		 * and posts the results to refreshHandler.
		 */
		HttpURLConnection conn = null;
		String ssid = "";

		@Override
		protected void onPreExecute() {
			System.out.println("开始加载");
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs only when both the camera SSID and password are saved. If the phone is already
			// on the camera SSID, it is marked connected and chap is called for that SSID.
			if(!WiFiConst.action_ssid.equals("") && !WiFiConst.action_pwd.equals("")){
				if (WifiUtil.isWiFiActive(context)) {
					WifiUtil util = new WifiUtil(context);
					if(WiFiConst.action_ssid.equals(util.getSSID())){
						WiFiConst.isConnectionWifi=1;
						util.chap(WiFiConst.action_ssid);
					}
				}
				
				if(WiFiConst.isConnectionAction != 1){
					WifiUtil util = new WifiUtil(context);
					util.getSSID();
					if (util.checkWifiSSID(WiFiConst.action_ssid)) {
						util.connectWifi(context, WiFiConst.action_ssid, WiFiConst.action_pwd, null);
						// If the first connect did not set isConnectionWifi to 1, the Wi-Fi radio
						// is turned off and on again and the connection is tried once more, if the
						// SSID is visible.
						if(WiFiConst.isConnectionWifi != 1){
							util.closeWifi();
							util.openWifi();
							if (util.checkWifiSSID(WiFiConst.action_ssid)) {
								util.connectWifi(context, WiFiConst.action_ssid, WiFiConst.action_pwd,
										null);
							}
						} 
						if(WiFiConst.isConnectionWifi==1){
							// wifi 访问 成功  握手
							if(util.checkWifiSSID(WiFiConst.action_ssid)){
								util.chap(WiFiConst.action_ssid);
							}
						}
					}
				}
			}
			
			// Files are listed only when both the Wi-Fi flag and the camera flag equal 1.
			// Otherwise the Dashboard gets code 23 and the list stays as it was.
			if (WiFiConst.isConnectionWifi == 1
					&& WiFiConst.isConnectionAction == 1
					) {
				if(Dashboard.contextList.size()>0){
					Dashboard.contextList.get(0).popHandler.sendEmptyMessage(22);
				}
				WiFiJNI jni = new WiFiJNI();
				// For any mode other than 1, openUSB is called. When it returns 0 or more, the
				// task sleeps 4 seconds before FTP is used, and flag is set to true. flag is the
				// same field the download methods use.
				int model = jni.getActionIntMode();
				if (model != 1) {
					int usbFlag = jni.openUSB();
					if(usbFlag >= 0){
						try {
							Thread.sleep(4000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						flag = true;
					}
				}else{
					flag = true;
				}
				
				if(flag){
					try{
						ConnectState ftpConnect = new ConnectState();
						boolean ftpFlag = ftpConnect.connectionIon();
						if(ftpFlag){
							// listFiles fills FileUtils.resouceData. Message 20 is sent before 12,
							// and both come from this one thread, so the filter flags are set
							// before the adapter is rebuilt.
							ftpConnect.listFiles(FilePathConst.FTP_FILE_PATH);  	
							if (FileUtils.resouceData.size() > 0) {
								FileUtils.isHasImage = 1;
								refreshHandler.sendEmptyMessage(20);
								refreshHandler.sendEmptyMessage(12);
							} else {
								FileUtils.isHasImage = 2;
								if (Dashboard.contextList.size() > 0) {
									Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(8);
									Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
									refreshHandler.sendEmptyMessage(0);
								}
							}
							ftpConnect.closeConnectION();
						} else {
							if(Dashboard.contextList.size()>0){
								Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(6);
								Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						if(Dashboard.contextList.size()>0){
							Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(7);
							Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
						}
					}
				}
				
			}else{
				if(Dashboard.contextList.size()>0){
					Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
				}
			}
			return null;

		}

		
		@Override
		protected void onPostExecute(Void result) {
			removeDialog(DIALOG_PROGRESS);
		}
	}
	
	/**
	 * WifiSetting
	 */
	public class ActionWifiSettingTask extends AsyncTask<String, String, Void> {
		/**
		 * Joins the camera network with the SSID and password given as parameters, and runs the
		 * handshake if it has not been done. On success it saves both values under action_ssid and
		 * action_pwd in the "actionWifiConfig" preferences and in WiFiConst.
		 */
		String actionSsid = "";
		String actionPwd = "";

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(String... params) {
			// Connects once; if that fails, the radio is turned off and on and the connect is
			// tried again when the SSID is visible.
			WifiUtil wifi = new WifiUtil(context);
			actionSsid = params[0];
			actionPwd = params[1];
			wifi.connectWifi(context, actionSsid, actionPwd, null);
			if (WiFiConst.isConnectionWifi != 1) {
				wifi.closeWifi();
				wifi.openWifi();
				if (wifi.checkWifiSSID(actionSsid)) {
					wifi.connectWifi(context, actionSsid, actionPwd, null);
				}
			}
			if (WiFiConst.isConnectionWifi == 1
					&& WiFiConst.isConnectionAction != 1) {
				// wifi 访问 成功  握手
				wifi.chap(actionSsid);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (WiFiConst.isConnectionAction == 1
					&& WiFiConst.isConnectionWifi == 1) {
				SharedPreferences sharedPrefrences = context.getSharedPreferences(
						"actionWifiConfig", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefrences.edit();
				editor.putString("action_ssid", actionSsid);
				editor.putString("action_pwd", actionPwd);
				editor.commit();
				WiFiConst.action_ssid = actionSsid;
				WiFiConst.action_pwd = actionPwd;
				WiFiSettingUtil.closeDialog(closeDialog);
			}
			removeDialog(DIALOG_PROGRESS);
		}
	}
	
	/**
	 * Joins the saved internet network; params[0] is the data to pass on and params[1] an Integer
	 * type.
	 */
	public class ActionWifiConnectTask1 extends AsyncTask<Object, Integer, Void> {
		private WifiUtil wifi;
		Context context = FileListViewActivity.this;
		private Object data = null;
		private Integer type = null;

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(Object... params) {
			wifi = new WifiUtil(context);
			data = params[0];
			type = (Integer) params[1];
			wifi.connectWifi(context, WiFiConst.internet_ssid, WiFiConst.internet_pwd, null);
			if (WiFiConst.isConnectionWifi != 1) {
				wifi.closeWifi();
				wifi.openWifi();
				if (wifi.checkWifiSSID(WiFiConst.internet_ssid)) {
					System.out.println("取到ssid 列表========");
					wifi.connectWifi(context, WiFiConst.internet_ssid, WiFiConst.internet_pwd, null);
				}
			}
			// After the Wi-Fi link is up, it checks every second until other code changes
			// isConnectionAction from 0. Only then does onPostExecute run.
			if (WiFiConst.isConnectionWifi == 1) {
				// 等待握手完成
				while(0 == WiFiConst.isConnectionAction){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			removeDialog(DIALOG_PROGRESS);
			if (WiFiConst.isConnectionWifi == 1
					&& WiFiConst.isConnectionAction == 1 ) {
				// With type 1 and both flags at 1, the data list is posted as message 15 under the
				// key "data". Any failure posts 6 instead.
				if(type == 1){
					Message msg = new Message();
					msg.what = 15;
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("data", (ArrayList<String>)data);
					msg.setData(bundle);
					refreshHandler.sendMessage(msg);
				}
			}else{
				refreshHandler.sendEmptyMessage(6);
			}
		}
	}
	
	/**
	 * WifiConnectTask  连接wifi
	 */
	public class ActionWifiConnectTask extends AsyncTask<String, String, Void> {
		/**
		 * Joins the network given as params[0] and params[1], waits for the handshake flag the
		 * same way, then posts 5 on success or 6 on failure.
		 */
		private WifiUtil wifi;
		Context context = FileListViewActivity.this;
		String ssid = "";
		String password = "";

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(String... params) {
			wifi = new WifiUtil(context);
			ssid = params[0];
			password = params[1];
			// 开始连接wifi
			wifi.connectWifi(context, ssid, password, null);
			if (WiFiConst.isConnectionWifi != 1) {
				wifi.closeWifi();
				wifi.openWifi();
				if (wifi.checkWifiSSID(ssid)) {
					System.out.println("取到ssid 列表========");
					wifi.connectWifi(context, ssid, password, null);
				}
			}
			if (WiFiConst.isConnectionWifi == 1) {
				// 等待握手完成
				while(0 == WiFiConst.isConnectionAction){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			removeDialog(DIALOG_PROGRESS);
			if (WiFiConst.isConnectionWifi == 1
					&& WiFiConst.isConnectionAction == 1) {
				refreshHandler.sendEmptyMessage(5);
			} else {
				refreshHandler.sendEmptyMessage(6);
			}
		}
	}
	//连接相机wifi后  进行下载或删除
	public class ActionWifiAutoTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Joins the camera network and then finishes the action the current mode was waiting for:
		 * mode 1 downloads the selection as a batch, and mode 2 deletes it as the delete button
		 * does. If it fails, the Dashboard gets code 21 with arg1 1.
		 */
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			WifiUtil wifi = new WifiUtil(context);
			wifi.connectWifi(context, WiFiConst.action_ssid, WiFiConst.action_pwd, null);
			if (WiFiConst.isConnectionWifi != 1) {
				wifi.closeWifi();
				wifi.openWifi();
				if (wifi.checkWifiSSID(WiFiConst.action_ssid)) {
					wifi.connectWifi(context, WiFiConst.action_ssid, WiFiConst.action_pwd, null);
				}
			}
			if (WiFiConst.isConnectionWifi == 1) {
				WifiUtil manager = new WifiUtil(context);
				System.out.println("2222====" + manager.getSSID());
				String wifiSsid = manager.getSSID();
				// isConnectionAction is set by the SSID that is really active: 1 if it matches the
				// camera SSID, 2 if not. If the battery status is 0 or more and the mode is not 1,
				// openUSB is called.
				if (wifiSsid.equals(WiFiConst.action_ssid)) {
					WiFiConst.isConnectionAction = 1;
					WiFiJNI jni = new WiFiJNI();
					int batteryStatus = jni.getBatteryStatus();
					if (batteryStatus >= 0) {
						int model = jni.getActionIntMode();
						if (model != 1) {
							jni.openUSB();
						}
					}
				} else {
					WiFiConst.isConnectionAction = 2;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			removeDialog(DIALOG_PROGRESS);
			System.out.println("WiFiConst.isConnectionWifi=="
					+ WiFiConst.isConnectionWifi);
			System.out.println("WiFiConst.isConnectionAction=="
					+ WiFiConst.isConnectionAction);
			if (WiFiConst.isConnectionWifi == 1
					&& WiFiConst.isConnectionAction == 1) {
				// In mode 1 the selection always goes through downloadMultiFile, even when only
				// one file is selected. So conflicts follow the batch rules and not the overwrite,
				// rename or skip dialog.
				if(FileUtils.model == 1){
					//选择下载模式
					FileUtils.model = 0;	
					Dashboard.contextList.get(0).popHandler.sendEmptyMessage(3);
					FileUIConst.actionTag="";
					album_info.setVisibility(View.GONE);
					//首先更新
					Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(7);
					// 点击确定后，对这些相片进行下载
					int saveSize = FileUtils.save2albums.size();
					// 之前进行选择
					if(saveSize > 0){
						//更新状态栏
						Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(3);
						select_count.setText("Selected:0");
						delete_count.setText("Selected:0");
						// 拼接path
						ArrayList<String> save2albums = new ArrayList<String>();
						Iterator<String> it = FileUtils.save2albums.keySet().iterator();
						while (it.hasNext()) {
							String key = it.next().toString();
							save2albums.add(key);
						}
						// Asks the media scanner to scan the app's Album directory on external
						// storage.
						Uri uri = Uri.parse("file://"+ Environment.getExternalStorageDirectory() + "/"+ Album.appName+"/Album");
						FileListViewActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
						//要将filterArrayList数据的状态进行修改
						if(FileUtils.selectedCount > 0){
							int size = FileUtils.filterList.size();
							for(int i=0; i< size ;i++){
								FileUtils.filterList.get(i).setChecked(false);
							}
							FileUtils.selectedCount = 0;
							FileUtils.save2albums.clear();
							FileUtils.selectPos.clear();
							showNoAlbum();			
							listViewAdapter.notifyDataSetChanged();
						}
						downloadMultiFile(save2albums);
						showDownMultiDialog(save2albums.size());
					}	
				}else if(FileUtils.model == 2){
					
					// Delete mode: the same removal from filterList and resouceData and the same
					// batch delete as the delete button's path for the camera network.
					FileUtils.model = 0;
					FileUIConst.actionTag="";
					delete_info.setVisibility(View.GONE);
					Dashboard.contextList.get(0).popHandler.sendEmptyMessage(3);
					//首先更新
					Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(11);
					// 点击确定后，对这些相片进行删除
					int saveSize = FileUtils.save2albums.size();
					// 之前进行选择
					if(saveSize > 0){
						select_count.setText("Selected:0");
						delete_count.setText("Selected:0");
					}
					Iterator<String> it = FileUtils.save2albums.keySet().iterator();
					ArrayList<String> save2albums = new ArrayList<String>();
					int size = FileUtils.filterList.size();
					while (it.hasNext()) {
						String key = it.next().toString();
						for (int i = 0; i < FileUtils.filterList.size(); i++) {
							ActionFile actionFile = FileUtils.filterList.get(i);
							String fileName = actionFile.getFileName();
							String folderName = actionFile.getFolderName();
							if (key.equals(folderName + "/" + fileName)) {
								FileUtils.filterList.remove(i);
								FileUtils.resouceData.remove(actionFile);
								save2albums.add(folderName + "/" + fileName);
								break;
							}
						}
					}
					
					if(FileUtils.selectedCount > 0 && save2albums.size() > 0){
						if(FileUtils.selectedCount < size){
							FileUtils.cameraSortByTime(FileUtils.filterList);
						}else{
							FileUtils.mylist.clear();
							FileUtils.splitList.clear();
						}
						FileUtils.selectedCount = 0;
						FileUtils.save2albums.clear();
						FileUtils.selectPos.clear();
						showNoAlbum();		
						listViewAdapter.notifyDataSetChanged();
						// 删除操作
						showDeleteMultiDialog(save2albums.size());
						deleteFileMultiFile(save2albums);
					}
				}
				
			}else{
				if(Dashboard.contextList.size()>0){
					Message msg = new Message();
					msg.what = 21;
					msg.arg1 = 1;
					Dashboard.contextList.get(0).popHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Message 1 closes the progress dialog. Any other message must carry a bundle string
	 * "usbOpen"; a toast saying USB is not open is shown unless it equals "1".
	 */
	public class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				removeDialog(DIALOG_PROGRESS);
			} else { // 数据操作提示
				if (!msg.getData().getString("usbOpen").equals("1")) {
					Toast toast = Toast.makeText(getApplicationContext(),"usb not open", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	}
	
	/**
	 * 网络连接任务
	 * 
	 */
	public class ConfigTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Joins the network named by tempSsid with the password typed in configPwd; both must be
		 * set before the task runs. On success it saves them as the internet network and posts 10.
		 */
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Toggles the soft keyboard before connecting.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
			Context context = FileListViewActivity.this;
			WifiUtil wifi = new WifiUtil(FileListViewActivity.this);
			String NetSsid = tempSsid;
			String NetPass = configPwd.getText().toString().trim();
			// 开始连接wifi
			wifi.connectWifi(context, NetSsid, NetPass, null);
			if (WiFiConst.isConnectionWifi != 1) {
				wifi.closeWifi();
				wifi.openWifi();
				if (wifi.checkWifiSSID(NetSsid)) {
					wifi.connectWifi(context, NetSsid, NetPass, null);
					// Here the wait for the handshake flag runs only on the retry path, after the
					// radio was turned off and on; a first connect that succeeds goes straight on.
					if (WiFiConst.isConnectionWifi == 1) {
						// 等待握手完成
						while(0 == WiFiConst.isConnectionAction){
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			if (WiFiConst.isConnectionWifi == 1
					&& WiFiConst.isConnectionAction == 1) {
				// 保存到SharedPreferences
				SharedPreferences sharedPrefrences = context.getSharedPreferences("actionWifiConfig",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefrences.edit();
				editor.putString("internet_ssid", NetSsid);
				editor.putString("internet_pwd", NetPass);
				editor.commit();
				WiFiConst.internet_ssid = NetSsid;
				WiFiConst.internet_pwd = NetPass;
				refreshHandler.sendEmptyMessage(10);
			} else {
				Toast.makeText(FileListViewActivity.this, "No network connection.", 10).show();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			removeDialog(DIALOG_PROGRESS);
		}
	}
	
	/**
	 * WifiSetting
	 */
	public class NetWifiSettingTask extends AsyncTask<String, String, Void> {
		/**
		 * Joins the network given as parameters. On success it resets isConnectionAction to 0 and
		 * saves the SSID and password as the internet network in the preferences and in WiFiConst.
		 */
		private WifiUtil wifi;
		String NetSsid = "";
		String NetPass = "";

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(String... params) {
			wifi = new WifiUtil(context);
			NetSsid = params[0];
			NetPass = params[1];
			wifi.connectWifi(context, NetSsid, NetPass, null);
			if (WiFiConst.isConnectionWifi != 1) {
				wifi.closeWifi();
				wifi.openWifi();
				if (wifi.checkWifiSSID(NetSsid)) {
					wifi.connectWifi(context, NetSsid, NetPass, null);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Nothing is saved when the connection failed; the dialog is closed in both cases.
			if (WiFiConst.isConnectionWifi == 1) {
				WiFiConst.isConnectionAction = 0;
				SharedPreferences sharedPrefrences = context.getSharedPreferences(
						"actionWifiConfig", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefrences.edit();
				editor.putString("internet_ssid", NetSsid);
				editor.putString("internet_pwd", NetPass);
				editor.commit();
				WiFiConst.internet_ssid = NetSsid;
				WiFiConst.internet_pwd = NetPass;
			}
			removeDialog(DIALOG_PROGRESS);
		}
	}
}
