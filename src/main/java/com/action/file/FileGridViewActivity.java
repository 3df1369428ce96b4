/*
 * Shows the camera's files in a grid list, lets the user select them, and then either downloads
 * the selection into a named local album or deletes it from the camera over FTP, joining the
 * camera's Wi-Fi first when needed. Selection and list data live in static FileUtils collections
 * (filterList, resouceData, save2albums, selectPos, selectedCount), which are shared with the
 * adapter and with other screens. The stop, index, flag and buffer fields are shared between this
 * activity's worker threads and its dialogs. Worker threads report progress by posting numbered
 * messages to refreshHandler, which updates the list, progress bars and dialogs on the main
 * thread. The layout is built on the first onResume rather than in onCreate, and GetGridDataTask
 * connects, lists the files and triggers the grid rebuild through message 0.
 */
package com.action.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.action.log.MyApplication;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * GridView列表
 */
public class FileGridViewActivity extends Activity implements OnScrollListener {
	/**
	 * The adapter over the shared FileUtils data. It is created in refreshView or rebuilt by
	 * refreshHandler message 0, so it stays null until data has loaded once.
	 */
	public ActionGridListViewAdapter listViewAdapter;
	private ListView myListView;
	public TextView tv_noAlbum;
	
	/**操作信息-显示***/
	public Button select_album;
	public TextView select_count;
	public Button select_all;
	public Button select_clear;
	/**
	 * The trimmed text is read again each time a target path is built. The album folder therefore
	 * follows whatever the field holds at that moment, including reads made from worker threads.
	 */
	public EditText select_album_name;//专辑的名字
	public Button save;
	public LinearLayout album_info;
	/**操作信息-删除**/
	public Button delete_all;
	public Button deleteButton;
	public LinearLayout delete_info;
	public TextView delete_count;
	public Button delete_clear;
	/**侧滑对象**/
	public MultiDirectionSlidingDrawer mDrawer;
	/**加载对话框**/
	private static final int DIALOG_PROGRESS = 0;
	/**
	 * The progress dialog made most recently. showDownDialog, showDownMultiDialog and
	 * showDeleteMultiDialog each replace it, and refreshHandler dismisses whichever one is
	 * current.
	 */
	private AlertDialog downDialog;
	/**
	 * Only the two multi-file dialogs assign downProcessSize, which is why message 24 checks it
	 * for null when a single-file dialog has been shown first.
	 */
	private TextView downProcessSize;
	private ProgressBar downProgressbar;
	/**
	 * Set by the Cancel button of each progress dialog. The workers that poll it reset it to false
	 * when they start, so a Cancel press from an earlier run does not end the next one.
	 */
	private boolean stop = false;//循环下载标记
	static final String TAG = "gridView";
	protected static final String Boolean = null;
	public MyHandler myHandler;
	private Context context = FileGridViewActivity.this;
	public int width;
	public Handler hand = new Handler();
	public WiFiSettingUtil settingUtil;
	private boolean refreshFlag = false;
	
	/**
	 * Main-thread sink for worker threads. Codes 0, 11 and 9 with arg1 1 reload the list. 8, 9, 24
	 * and 25 drive a percentage bar. 16 and 17 carry done/total counts. 13 starts a single-file
	 * download, 14 starts sharing, and 19 reports a failure.
	 */
	public Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Sorts resouceData by time and then builds a new adapter rather than notifying
				// the old one. showNoAlbum runs even when nothing was loaded, so the empty
				// placeholder can appear.
				if (FileUtils.resouceData.size() > 0) {
					FileUtils.cameraSortByTimeForGridView(FileUtils.resouceData);
					listViewAdapter = new ActionGridListViewAdapter(FileGridViewActivity.this);
					myListView.setAdapter(listViewAdapter);
					listViewAdapter.setListView(myListView);
					listViewAdapter.notifyDataSetChanged();
				}
				showNoAlbum();
				break;
			case 1:
				mDrawer.setVisibility(View.GONE);
				break;
			case 2:
				// Sets the three filter and sort values below and hands them to the first
				// dashboard before the list is shown.
				AlbumConst.tempInternetFlag[0] = "name";
				AlbumConst.tempInternetFlag[1] = "big";
				AlbumConst.tempInternetFlag[2] = "all";
				Dashboard.contextList.get(0).setInitFilterAndSortImage(AlbumConst.tempInternetFlag);
				break;
			case 6:
				Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(8);
				break;
			case 8:
				downProgressbar.setProgress(msg.arg1);
				break;
			case 9:
				downProgressbar.setProgress(msg.arg1);
				// The dialog closes half a second later so the full bar stays visible briefly, and
				// index returns to 0 for the next transfer. deleteFileMultiFile sends arg1 equal
				// to 1 after a failed delete, which reloads the list from the camera.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						downDialog.dismiss();
						index = 0;
					}
				}, 500);
				if (msg.arg1 == 1) {
					new GetGridDataTask().execute(null, null, null);
				}
				break;
			case 11:
				createAdater();
				break;
			case 13: {
				//单个文件下载
				index = 0;
				// Sent by the save flow when exactly one file is selected. The target is checked
				// inside the album named by select_album_name. A free name downloads straight away
				// behind the percentage dialog. An existing name goes to checkRename, which
				// applies the stored overwrite, rename or skip setting.
				Bundle data = msg.getData();
				String fileName = data.getString("fileName");
				String folderName = data.getString("folderName");
				long length = data.getLong("length");
				File file = new File(AlbumConst.ALBUM_NEW_PATH + "/" + select_album_name.getText().toString().trim() + "/" + fileName);
				if (!file.exists()) {
					if (downloadFile(folderName, fileName, fileName, length)) {
						showDownDialog(fileName);
					} else {
						Toast.makeText(context, "DownLoad failed ", Toast.LENGTH_SHORT).show();
					}
				} else {
					checkRename(folderName, fileName, length);
				}
				break;
			}
			case 14:
				// Sharing needs the internet. When both connection flags are 1 and an internet
				// SSID is set and visible in a scan, InternetWifiConnectTask switches networks
				// first and shares afterwards. In every other case the share starts at once.
				if (WiFiConst.isConnectionWifi == 1 && WiFiConst.isConnectionAction == 1) {
					if (WiFiConst.internet_ssid != null && !WiFiConst.internet_ssid.equals("")) {
						WifiUtil util = new WifiUtil(context);
						if (util.checkWifiSSID(WiFiConst.internet_ssid)) {
							new InternetWifiConnectTask().execute(null, null, null);
						} else {
							shareEmailStart();
						}
					} else {
						shareEmailStart();
					}
				} else {
					shareEmailStart();
				}
				break;
			case 16:
				downProgressbar.setProgress(msg.arg1);
				// arg1 is the number of files done and arg2 the total. The bar's maximum is the
				// total, so with five files the bar and text read 2/5 after the second file.
				downProcessSize.setText(msg.arg1 + "/" + msg.arg2);
				break;
			case 17:
				downProgressbar.setProgress(msg.arg1);
				downProcessSize.setText(msg.arg1 + "/" + msg.arg2);
				// Last step of a counted run: the same update, then the dialog closes at once.
				downDialog.dismiss();
				break;
			case 19:
				// A worker failed. The dialog closes and, if a dashboard is registered, that
				// dashboard receives its own message 14.
				downDialog.dismiss();
				if (Dashboard.contextList.size() > 0) {
					Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(14);
				}
				break;
			case 24:
				downProgressbar.setProgress(msg.arg1);
				// arg1 is a percentage from 0 to 99 for a single-file download. The text view
				// exists only if a multi-file dialog was built earlier.
				if (downProcessSize != null) {
					downProcessSize.setText(msg.arg1 + "%");
				}
				break;
			case 25:
				// The single download reached 100 %. The bar is filled, FileUtils.fileDown records
				// that a file arrived, and the dialog closes after 500 ms.
				downProgressbar.setProgress(100);
				FileUtils.fileDown = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						downDialog.dismiss();
						index = 0;
					}
				}, 500);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Lets GetGridDataTask's background thread show the empty placeholder on the main thread when
	 * the listing found no files.
	 */
	public Handler emptyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showNoAlbum();
		}
	};
	
	/**
	 * Only registers the activity and does not set a layout. Clearing FileUtils.contextList here
	 * makes the first onResume take the refreshView branch, which builds the views, so views exist
	 * from the first resume on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Old registrations are dropped so onResume sees an empty list and treats this instance as
		// new.
		FileUtils.contextList.clear();
		FileUtils.openActivity.add(new SoftReference<Activity>(this));
		myHandler = new MyHandler();
		FileUtils.tag_activity = TAG;
		Log.i("xiangke", "FileGrid_OnCreate........");
	}

	// 刷新acticity会调用此方法
	private void refreshView() {
		// Builds the layout and wires the views. With cached camera files and an active camera
		// link, it sorts and shows them without network work, reusing the adapter if one exists.
		// Otherwise GetGridDataTask connects and lists the files again.
		FileUIConst.fileTag = "grid";
		setContentView(R.layout.file_gridview); 
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		initView();
		myListView.setOnScrollListener(this);
		if(FileUtils.resouceData.size()!=0&&WiFiConst.isConnectionAction==1){
			FileUtils.cameraSortByTimeForGridView(FileUtils.resouceData);
			if(listViewAdapter==null){
				listViewAdapter = new ActionGridListViewAdapter(this);
				myListView.setAdapter(listViewAdapter);
				listViewAdapter.setListView(myListView);
				showNoAlbum();
			}else{
				listViewAdapter.notifyDataSetChanged();
				showNoAlbum();
			}
		}else{
			new GetGridDataTask().execute(null, null, null);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_PROGRESS:
			dialog = CustomerDialog.createLoadingDialog(context, "Refreshing...");
			break;

		default:
			break;
		}

		return dialog;
	}
	/**
	 * The first Back press arms isExit and posts a message that clears it after 2000 ms. A second
	 * press inside that window finishes the activity and ends the process with System.exit(0).
	 * isExit is static, so all instances share it.
	 */
	@Override
	public void onBackPressed() {
			if(!isExit) {
		        isExit = true;
		        Toast.makeText(getApplicationContext(), "Are you sure you want to exit?", Toast.LENGTH_SHORT).show();
		        // 利用handler延迟发送更改状态信息
		        mHandler.sendEmptyMessageDelayed(0, 2000);
		    } else {
		    	finish();
		    	System.exit(0);
		    }
	}
	
	/**
	 * Looks up the views of the file_gridview layout and then attaches the listeners. It must run
	 * after setContentView, or findViewById finds nothing.
	 */
	private void initView() {
		myListView = (ListView) findViewById(R.id.myListView);
		tv_noAlbum = (TextView) findViewById(R.id.no_camera_grid);
		// Example: with screenWidth 1080 and list_width 160, (1080 - 960 - 48) / 4 gives 18, which
		// becomes the divider height. This local value is not stored in the width field.
		int width=(MyApplication.screenWidth - (MyApplication.list_width * 6) - 16*3)/4;
		myListView.setDividerHeight(width);
		album_info = (LinearLayout) findViewById(R.id.album_info);
		delete_info = (LinearLayout) findViewById(R.id.delete_info);
		
		select_count = (TextView) findViewById(R.id.select_count);
		delete_count = (TextView) findViewById(R.id.delete_count);

		select_all = (Button) findViewById(R.id.select_all);
		select_clear = (Button) findViewById(R.id.select_clear);
		
		select_album = (Button) findViewById(R.id.btn_album_select);
		select_album_name = (EditText) findViewById(R.id.select_album_name);
	
		delete_all = (Button) findViewById(R.id.delete_all);
		deleteButton = (Button) findViewById(R.id.delete);
		delete_clear = (Button) findViewById(R.id.delete_clear);
		
		save = (Button) findViewById(R.id.save);
		
		initAttr();
	}

	/**
	 * Driven by FileUtils.mylist, not filterList. A non-empty mylist shows the list and an empty
	 * one shows the no-album text. initView must have run, since both views are dereferenced.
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
	 * Reloads from the camera instead of building an adapter here. The adapter is rebuilt when the
	 * task's message 0 arrives.
	 */
	private void createAdater() {
		new GetGridDataTask().execute(null, null, null);
		myListView.setOnScrollListener(this);
	}
	
	// 添加监听
	// add attribute
	private void initAttr() {
		// Clears the selection. It unchecks each filtered file, empties the key maps save2albums
		// and selectPos, and sets the counter to 0, so both bars show 0. Other list screens
		// registered in viewContextList receive message 12.
		delete_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setClickable(false);
				int size = FileUtils.filterList.size();
				for (int i = 0; i < size; i++) {
					ActionFile actionFile = FileUtils.filterList
							.get(i);
					actionFile.setChecked(false);
				}
				FileUtils.save2albums.clear();
				FileUtils.selectPos.clear();
				FileUtils.selectedCount = 0;
				select_count
						.setText("Selected:0");
				delete_count
				.setText("Selected:0");
				if(size>0){
					showNoAlbum();
					listViewAdapter.notifyDataSetChanged();
				}
				if(FileUtils.viewContextList.size()>0){
					FileUtils.viewContextList.get(0).refreshHandler.sendEmptyMessage(12);
				}
				v.setClickable(true);
			}
		});

		// 全部选中
		// show select all
		delete_all.setOnClickListener(new View.OnClickListener() {
			// Selects every filtered file. Keys in save2albums and selectPos are "folder/file", so
			// pressing again overwrites entries instead of duplicating them. Counters restart at 0
			// first; for example, three images and two videos give imageSelect 3, videoSelect 2
			// and selectedCount 5.
			@Override
			public void onClick(View v) {
				v.setClickable(false);
				int size = FileUtils.filterList.size();
				FileUtils.imageSelect = 0;
				FileUtils.videoSelect = 0;
				for (int i = 0; i < size; i++) {
					ActionFile actionFile = FileUtils.filterList.get(i);
					actionFile.setChecked(true);
					String fileName = actionFile.getFileName();
					String folderName = actionFile.getFolderName();
					String fileType = actionFile.getFileType();
					if (fileType.equals("image")) {
						FileUtils.imageSelect ++;
					} else if (fileType.equals("video")) {
						FileUtils.videoSelect ++;
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("folderName", folderName);
					map.put("fileName", fileName);
					FileUtils.save2albums.put(folderName + "/" + fileName, map);
					FileUtils.selectPos.put(folderName + "/" + fileName, i);
				}
				FileUtils.selectedCount = size;
				select_count
						.setText("Selected:" + size);
				delete_count
				.setText("Selected:" + size);
				if(size>0){
					showNoAlbum();
					listViewAdapter.notifyDataSetChanged();
				}
				v.setClickable(true);
			}

		});
		
		//删除
		deleteButton.setOnClickListener(new View.OnClickListener() {
			// Deleting needs the camera network. When ShareUtil.shareFinished() returns true, a
			// non-cancelable dialog asks first and Yes only runs the connection steps. Otherwise,
			// if the current SSID is the camera's, the selection is removed locally and deleted on
			// the camera right away. Off that network, ActionWifiSettingTask joins the camera if
			// its SSID shows in a scan; if not, the dashboard gets popHandler 21 with arg1 1.
			@Override
			public void onClick(View v) {
				v.setClickable(false);
				//有文件正在上传时
				if(ShareUtil.shareFinished()){
					AlertDialog.Builder builder=new AlertDialog.Builder(context);
					builder.setTitle("Files uploading,are you sure you want to connect camera?");
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//检测WiFi连接状态
							boolean isWifiOpen = WifiUtil.isWiFiActive(context); 
							if(isWifiOpen){
								WifiUtil mWifiUtil = new WifiUtil(context);
								String mSSID = mWifiUtil.getSSID();
								if(!mSSID.equals(WiFiConst.action_ssid)){
									//连接ActionWiFi
									boolean isAction = mWifiUtil.checkWifiSSID(WiFiConst.action_ssid);
									if(isAction){
										new ActionWifiSettingTask().execute(null, null, null);
									}else{
										//提示用户连接WiFi
										if(Dashboard.contextList.size() > 0){
											Message msg = new Message();
											msg.what = 21;
											msg.arg1 = 1;
											Dashboard.contextList.get(0).popHandler.sendMessage(msg);
										}
									}
								}
							}else{
								WifiUtil mWifiUtil = new WifiUtil(context);
								//连接ActionWiFi
								boolean isAction = mWifiUtil.checkWifiSSID(WiFiConst.action_ssid);
								if(isAction){
									new ActionWifiSettingTask().execute(null, null, null);
								}else{
									//提示用户连接WiFi
									if(Dashboard.contextList.size() > 0){
										Message msg = new Message();
										msg.what = 21;
										msg.arg1 = 1;
										Dashboard.contextList.get(0).popHandler.sendMessage(msg);
									}
								}
							}
						}
					});
					builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
						}
					});
					 builder.setCancelable(false);
					AlertDialog downDialog = builder.create();
					downDialog.show();
				}else{
					WifiUtil mWifiUtil = new WifiUtil(context);
					if(WifiUtil.isWiFiActive(context)){
						String tempSsid = mWifiUtil.getSSID();
						if(tempSsid.equals(WiFiConst.action_ssid)){
							// Leaves delete mode: model 0, an empty actionTag and a hidden delete
							// bar. The dashboard receives popHandler 3 and refreshHandler 11.
							FileUtils.model = 0;
							FileUIConst.actionTag = "";
							delete_info.setVisibility(View.GONE);
							Dashboard.contextList.get(0).popHandler.sendEmptyMessage(3);
							Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(11);
							int saveSize=FileUtils.save2albums.size();
							if(saveSize>0){
								select_count.setText("Selected:0");
								delete_count .setText("Selected:0");
							}
							int size = FileUtils.filterList.size();
							// Each selected "folder/file" key is matched against filterList. The
							// one matching entry is removed from both filterList and resouceData,
							// and its key is kept for the FTP delete. Keys with no match are
							// dropped, so the local list can be shorter than the selection.
							Iterator<String> iterator = FileUtils.save2albums.keySet().iterator();
							ArrayList<String> save2albums=new ArrayList<String>();
							while (iterator.hasNext()) {
								String fileName=iterator.next().toString();
								for (int j = 0; j < FileUtils.filterList.size(); j++) {
									ActionFile actionFile = FileUtils.filterList.get(j);
									String ftpFileName = actionFile.getFileName();
									String folderName = actionFile.getFolderName();
									if(fileName.equals(folderName+"/"+ftpFileName)){
										FileUtils.filterList.remove(j);
										FileUtils.resouceData.remove(actionFile);
										save2albums.add(folderName+"/"+ftpFileName);
										break;
									}
								}
							}
							// Example with 10 filtered files: deleting 3 leaves selectedCount 3 <
							// 10, so the rest are re-sorted into grid rows; deleting all 10 clears
							// the grid lists instead. The dialog is created before the thread
							// starts because messages 16 and 17 use its bar and text.
							if(FileUtils.selectedCount>0&&save2albums.size()>0) {
								if(FileUtils.selectedCount<size){
									FileUtils.cameraSortByTimeForGridView(FileUtils.filterList);
								}else{
									FileUtils.gridSplitList.clear();
									FileUtils.myGridViewList.clear();
								}
								FileUtils.myGridViewList.size();
								FileUtils.selectPos.clear();
								FileUtils.selectedCount = 0;
								listViewAdapter.notifyDataSetChanged();
								showNoAlbum();
								showDeleteMultiDialog(save2albums.size());
								deleteFileMultiFile(save2albums);
							}
						}else{
							//2连接ActionWiFi
							boolean isAction = mWifiUtil.checkWifiSSID(WiFiConst.action_ssid);
							if(isAction){
								new ActionWifiSettingTask().execute(null, null, null);
							}else{
								//提示用户连接WiFi
								if(Dashboard.contextList.size() > 0){
									Message msg = new Message();
									msg.what = 21;
									msg.arg1 = 1;
									Dashboard.contextList.get(0).popHandler.sendMessage(msg);
								}
							}
						}
					}else{
						//2连接ActionWiFi
						boolean isAction = mWifiUtil.checkWifiSSID(WiFiConst.action_ssid);
						if(isAction){
							new ActionWifiSettingTask().execute(null, null, null);
						}else{
							//提示用户连接WiFi
							if(Dashboard.contextList.size() > 0){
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
		
		//保存
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty album name stops here with a toast. A missing album folder prompts to
				// create it; in that prompt "Yes" sits on the negative button, and it creates the
				// album and then downloads. An existing folder goes straight to the download
				// unless ShareUtil.shareFinished() returns true.
				if(select_album_name.getText().toString().trim().equals("")){
					Toast.makeText(context, R.string.emptyAlbum, Toast.LENGTH_LONG).show();
				}else{
					//隐藏键盘
					FileUtils.closeInputMethod();
					File file=new File(AlbumConst.ALBUM_NEW_PATH + "/" +select_album_name.getText().toString().trim());
					//相册不存在时提示创建
					if(!file.exists()){
						AlertDialog.Builder emptyAlbumBuilder = new AlertDialog.Builder(context);
						String alertContent = "Album \""+select_album_name.getText().toString().trim() +"\" is not existing,do you want to create it?";
						emptyAlbumBuilder.setTitle(R.string.existsAlbumTitle);
						emptyAlbumBuilder.setMessage(alertContent);
						emptyAlbumBuilder.setPositiveButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});
						emptyAlbumBuilder.setNegativeButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
										//创建相册
										AlbumActivity.addNewAlbum(select_album_name.getText().toString().trim());
										downLoadLocalAlbum();
									}
								});
						emptyAlbumBuilder.create().show();
					}else{
						// isDown keeps the download from starting while the confirmation dialog is
						// up. That dialog's Yes only switches networks; ActionWifiSettingTask's
						// onPostExecute continues the download when FileUtils.model is 1.
						boolean isDown=true;
						//有文件正在上传时
						if(ShareUtil.shareFinished()){
							isDown=false;
							AlertDialog.Builder builder=new AlertDialog.Builder(context);
							builder.setTitle("Files uploading,are you sure you want to connect camera?");
							builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//检测WiFi连接状态
									boolean isWifiOpen = WifiUtil.isWiFiActive(context); 
									if(isWifiOpen){
										WifiUtil mWifiUtil = new WifiUtil(context);
										String mSSID = mWifiUtil.getSSID();
										if(!mSSID.equals(WiFiConst.action_ssid)){
											//连接ActionWiFi
											boolean isAction = mWifiUtil.checkWifiSSID(WiFiConst.action_ssid);
											if(isAction){
												new ActionWifiSettingTask().execute(null, null, null);
											}else{
												//提示用户连接WiFi
												if(Dashboard.contextList.size() > 0){
													Message msg = new Message();
													msg.what = 21;
													msg.arg1 = 1;
													Dashboard.contextList.get(0).popHandler.sendMessage(msg);
												}
											}
										}
									}else{
										WifiUtil mWifiUtil = new WifiUtil(context);
										//连接ActionWiFi
										boolean isAction = mWifiUtil.checkWifiSSID(WiFiConst.action_ssid);
										if(isAction){
											new ActionWifiSettingTask().execute(null, null, null);
										}else{
											//提示用户连接WiFi
											if(Dashboard.contextList.size() > 0){
												Message msg = new Message();
												msg.what = 21;
												msg.arg1 = 1;
												Dashboard.contextList.get(0).popHandler.sendMessage(msg);
											}
										}
									}
								}

								
							});
							builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
								}
							});
							 builder.setCancelable(false);
							AlertDialog downDialog = builder.create();
							downDialog.show();
						}
						if(isDown){
							downLoadLocalAlbum();
						}
					}
					v.setClickable(true);
				}
			}
			/**
			 * 下载到本地
			 */
			private void downLoadLocalAlbum(){
				// The download runs here only when Wi-Fi is active and the SSID is the camera's.
				// Otherwise the method tries to join the camera, or asks the dashboard to prompt,
				// and leaves the transfer to ActionWifiSettingTask.
				WifiUtil wifi = new WifiUtil(context);
				 boolean isWifiOpen = WifiUtil.isWiFiActive(context); 
				if(isWifiOpen){
					boolean onActionWifi=wifi.getSSID().equals(WiFiConst.action_ssid);
					if(!onActionWifi){
						//2连接ActionWiFi
						boolean isAction = wifi.checkWifiSSID(WiFiConst.action_ssid);
						if(isAction){
							new ActionWifiSettingTask().execute(null, null, null);
						}else{
							//提示用户连接WiFi
							if(Dashboard.contextList.size() > 0){
								Message msg = new Message();
								msg.what = 21;
								msg.arg1 = 1;
								Dashboard.contextList.get(0).popHandler.sendMessage(msg);
							}
						}
					}else{
						// Leaves download mode and hides the album bar before the transfer. The
						// dashboard receives popHandler 3 and refreshHandler 7, plus
						// refreshHandler 3 when something is selected.
						FileUtils.model = 0;
						Dashboard.contextList.get(0).popHandler.sendEmptyMessage(3);
						FileUIConst.actionTag = "";
						album_info.setVisibility(View.GONE);
						Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(7);
						int saveSize=FileUtils.save2albums.size();//选中的个数
						if(saveSize>0){
							Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(3);
							select_count.setText("Selected:0");
							delete_count .setText("Selected:0");
							// Copies the "folder/file" keys out of save2albums, because the shared
							// map is cleared below while the worker thread still needs the list.
							ArrayList<String> save2albums=new ArrayList<String>();
							Iterator<String> iterator = FileUtils.save2albums.keySet().iterator();
							while (iterator.hasNext()) {
								String key= iterator.next().toString();
								// 文件名称
								save2albums.add(key);
							}
							//通知更新相册列表
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + AlbumConst.ALBUM_NEW_PATH+"/" +select_album_name.getText().toString().trim())));
							long singleFileLength = 0;
							String fileName = "";
							String folderName = "";
							// Clears every check mark. With exactly one selection, the checked
							// entry's name, folder and size are captured first, because message 13
							// needs them and the checks are gone afterwards.
							if(FileUtils.selectedCount>0){
								int size = FileUtils.filterList.size();
								for (int i = 0; i < size; i++) {
									ActionFile actionFile = FileUtils.filterList.get(i);
									if((saveSize == 1) && actionFile.isChecked()){
										//单次下载文件的名字
										fileName = actionFile.getFileName();
										//单文件下载时候到文件夹名称
										folderName = actionFile.getFolderName();
										//单文件下载时候的文件大小
										singleFileLength = actionFile.getSize();
									}
									actionFile.setChecked(false);
								}
								FileUtils.selectedCount = 0;
								FileUtils.save2albums.clear();
								FileUtils.selectPos.clear();
								showNoAlbum();
								listViewAdapter.notifyDataSetChanged();
							}
							
							//根据条目个数显示弹框
							if(saveSize == 1){//只有一个文件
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
							}else{//至少2个文件时候
								showDownMultiDialog(save2albums.size());
								downloadMultiFile(save2albums);
							}
						}
					}
				}else{
 					//连接ActionWiFi
					boolean isAction = wifi.checkWifiSSID(WiFiConst.action_ssid);
					if(isAction){
						new ActionWifiSettingTask().execute(null, null, null);
					}else{
						//提示用户连接WiFi
						if(Dashboard.contextList.size() > 0){
							Message msg = new Message();
							msg.what = 21;
							msg.arg1 = 1;
							Dashboard.contextList.get(0).popHandler.sendMessage(msg);
						}
					}
				}
			}
			
		});
		
		// 全部选中
		select_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setClickable(false);
				// Same rule as delete_all: keys are "folder/file", the type counters are rebuilt
				// from zero, and selectedCount equals the filtered count.
				FileUtils.imageSelect = 0;
				FileUtils.videoSelect = 0;
				int size = FileUtils.filterList.size();
				for (int i = 0; i < size; i++) {
					ActionFile actionFile = FileUtils.filterList.get(i);
					actionFile.setChecked(true);
					String fileName = actionFile.getFileName();
					String folderName = actionFile.getFolderName();
					String fileType = actionFile.getFileType();
					if (fileType.equals("image")) {
						FileUtils.imageSelect ++;
					} else if (fileType.equals("video")) {
						FileUtils.videoSelect ++;
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("folderName", folderName);
					map.put("fileName", fileName);
					FileUtils.save2albums.put(folderName + "/" + fileName, map);
					FileUtils.selectPos.put(folderName + "/" + fileName, i);
				}
				FileUtils.selectedCount = size;
				select_count
						.setText("Selected:" + size);
				delete_count
				.setText("Selected:" + size);
				if(size>0){
					showNoAlbum();
					listViewAdapter.notifyDataSetChanged();
				}
				v.setClickable(true);
			}
		});
		
		// 取消所有选中
		// cancel all select
		select_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same reset as delete_clear: the checks, the key maps and the counter are
				// cleared, and list screens in viewContextList receive message 12.
				v.setClickable(false);
				int size = FileUtils.filterList.size();
				for (int i = 0; i < size; i++) {
					ActionFile actionFile = FileUtils.filterList
							.get(i);
					actionFile.setChecked(false);
				}
				FileUtils.save2albums.clear();
				FileUtils.selectPos.clear();
				FileUtils.selectedCount = 0;
				select_count
						.setText("Selected:0");
				delete_count
				.setText("Selected:0");
				if(size>0){
					showNoAlbum();
					listViewAdapter.notifyDataSetChanged();
				}
				if(FileUtils.viewContextList.size()>0){
					FileUtils.viewContextList.get(0).refreshHandler.sendEmptyMessage(12);
				}
				v.setClickable(true);
			}
		});
		
		 select_album.setOnClickListener(FileUtils.selectClickListener);
		// 点击条目进入图库
		gridViewOnItemClickListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				// Opens ActionGalleryActivity at the tapped position only when FileUtils.model is
				// 0. The download and delete flows use 1 and 2, and in those modes a tap does
				// nothing here.
				if(FileUtils.model==0){
					Intent intent = new Intent();
					intent.setClass(FileGridViewActivity.this,ActionGalleryActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					intent.putExtras(bundle);
					FileGridViewActivity.this.startActivityForResult(intent, 0);
					FileUtils.ionJump = true;
				}
			}
		};
		// Item 0 shares currentFile as an image through the system chooser.
		actionAlertDialogItemsClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(currentFile));
					share.setType("image/*");
					startActivity(Intent.createChooser(share, "Share picture via"));
				} else if (which == 1) {
					Intent intent = new Intent();
					startActivity(intent);
				}
			}
		};
	}
	
	private void getIONData() {
		FileUtils.sortByTimeForGridView();
	}

	private AdapterView.OnItemClickListener gridViewOnItemClickListener;
	private OnItemLongClickListener remoteGridViewOnItemLongClickListener;
	private DialogInterface.OnClickListener actionAlertDialogItemsClickListener;
	protected DialogInterface.OnClickListener listener1;
	File currentFile;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onPause() {
		System.out.println("ionactivity onPause=================");
		
		if (FileUtils.isSynandInited == ActionConst.SYNANDINITED_INIT.intValue()) {
			FileUtils.downing = FileUtils.DOWN_ING;
		}

		super.onPause();
	}

	/**
	 * While the list is dragged or flung, gridViewBusy is true and the dashboard receives
	 * popHandler 22. On idle the visible range is stored: a first position of 10 with 6 children
	 * gives gridScrollFirst 10 and gridScrollEnd 15, and then the list is redrawn.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			if(Dashboard.contextList.size() > 0){
				Dashboard.contextList.get(0).popHandler.sendEmptyMessage(22);
			}
			FileUtils.gridViewBusy = true;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if(Dashboard.contextList.size() > 0){
				Dashboard.contextList.get(0).popHandler.sendEmptyMessage(22);
			}
			FileUtils.gridViewBusy = true;
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			FileUtils.gridViewBusy = false;
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			FileUtils.gridScrollStart = true;
			FileUtils.gridScrollFirst = first;
			FileUtils.gridScrollEnd = first + count - 1;
			System.out.println("FileUtils.gridScrollFirst====" + FileUtils.gridScrollFirst);
			System.out.println("FileUtils.gridScrollEnd====" + FileUtils.gridScrollEnd);
			showNoAlbum();
			listViewAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onRestart() {
		System.out.println("onRestart===12");
		super.onRestart();
	}

	/**
	 * The first resume after onCreate registers this activity in FileUtils.contextList and builds
	 * the view. Later resumes reuse the views, re-sort filterList into grid rows and restore the
	 * bar named by actionTag: "down" shows the album bar, "delete" shows the delete bar, and
	 * anything else hides both.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Album.BITMAP_TYPE = Album.BITMAP_GRID;
		FileUtils.tag_activity = TAG;
		FileUIConst.fileTag = "grid";
		if(FileUtils.contextList.size()==0){
			FileUtils.contextList.add(this);
			refreshView();
		}else{
			FileUtils.cameraSortByTimeForGridView(FileUtils.filterList);
			myListView.setAdapter(listViewAdapter);
			showNoAlbum();
			 if (FileUtils.deleteFile && !FileUIConst.fileTag.equals("grid")) {
				 FileUtils.deleteFile = false;
			}
			 if (FileUIConst.actionTag=="down") {
				 album_info.setVisibility(View.VISIBLE);
				 delete_info.setVisibility(View.GONE);
				 select_count.setText("Select: "+FileUtils.selectedCount);
				 delete_count.setText("Select: "+FileUtils.selectedCount);
			} else if(FileUIConst.actionTag=="delete"){
				delete_info.setVisibility(View.VISIBLE);
				 album_info.setVisibility(View.GONE);
				 select_count.setText("Select: "+FileUtils.selectedCount);
				 delete_count.setText("Select: "+FileUtils.selectedCount);
			}else{
				album_info.setVisibility(View.GONE);
				delete_info.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
			super.onDestroy();
			IonUtil.sendStopDownCommend();
	}

	 /**
	  * Result flag shared by the download and delete workers and by GetGridDataTask. Workers set
	  * it false on an exception; the four-argument downloadFile and GetGridDataTask set it true.
	  */
	 private  boolean flag=true;
	 /**
	  * Content length of the current transfer, used as the divisor when the three-argument
	  * downloadFile computes percentages.
	  */
	 private int size=1;
	 private int hasRead = 0;
	 private int len=0;
	 /**
	  * A single 4 KB read buffer used by the download methods. len holds the byte count of the
	  * last read.
	  */
	 private	byte[] buffer = new byte[1024*4];
	 /**
	  * Progress value shared with refreshHandler and showDownDialog. It is a percentage for
	  * single-file transfers and a count of finished files for multi-file ones.
	  */
	 private int index=0;
	/**
	 * 下载文件
	 * @param downFolderName 相机上的文件夹名
	 * @param downFileName 相机上的文件名
	 * @param ablumFileName 本地文件名
	 * @return
	 */
	public boolean downloadFile(String downFolderName,String downFileName,String ablumFileName) {
		// Builds the camera URL from the FTP path and the local target from the album name. The
		// target and thumbnail must resolve inside the album folders, or it returns false without
		// starting a thread. Example: "../x.jpg" resolves to a file beside the album folder and is
		// refused.
		final String urlStr = (FilePathConst.FTP_FILE_PATH+"/"+downFolderName+"/"+downFileName);
	   final File file =new File(AlbumConst.ALBUM_NEW_PATH + "/"+select_album_name.getText().toString().trim()+"/"+downFileName);
	   final String bitmapPath=AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"+select_album_name.getText().toString().trim()+"/"+downFileName;
	   File albumDir = new File(AlbumConst.ALBUM_NEW_PATH + "/"+select_album_name.getText().toString().trim());
	   File bitmapDir = new File(AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"+select_album_name.getText().toString().trim());
	   if (!isWithin(albumDir, file) || !isWithin(bitmapDir, new File(bitmapPath))) {
		   return false;
	   }
	   // The thread writes a video thumbnail first when the MIME type is video, then streams the
	   // body into the file. It posts 8 while under 100 % and 9 at 100 %.
	   new Thread(new Runnable() {     
            public void run() {     
            	try {
					URL url = new URL("http://" + ConnectState.hostName+ urlStr);  
					   HttpURLConnection connection =(HttpURLConnection)url.openConnection();
					  size = connection.getContentLength();  //获取文件大小
					   InputStream inputStream = connection.getInputStream();
					   Bitmap mBitmap =null;
					   if (FileUtils.getMIMEType(urlStr).equals("video")) {
			     		 int [] result=FFMPEGUtils.openFile("http://" + ConnectState.hostName+ urlStr); 
			     		 // result[0] equal to 1 marks a successful open. result[2] and result[3]
			     		 // are then used as bitmap width and height, and drawFrame5 draws a frame
			     		 // into that bitmap.
			     		 if(result[0]==1){
			     			mBitmap= Bitmap.createBitmap(result[2], result[3], Bitmap.Config.ARGB_8888);
			     			FFMPEGUtils.drawFrame5(mBitmap);
			     			 File bfile = new File(bitmapPath);
			     			 // In this method the thumbnail JPEG, written at quality 100, is
			     			 // produced only when its folder did not yet exist; the folder is
			     			 // created first.
			     			 if (!bfile.getParentFile().isDirectory()) {
			     				 bfile.getParentFile().mkdirs(); 
				     			 if(!bfile.exists()){  
				     				bfile.createNewFile();
				     				FileOutputStream os = new FileOutputStream(bfile);
				     				if (mBitmap!=null) {
				     					mBitmap.compress(CompressFormat.JPEG, 100, os);
				     				}
				     			 }
			     			 }
			     			 
			     		 }
			     	 }
					   // A createNewFile failure is only logged. The FileOutputStream below
					   // creates or truncates the file when the parent folder exists.
					   if(!file.exists()){  
		               	 if(!file.getParentFile().isDirectory()){
		               		 if(!file.getParentFile().mkdirs()){
		               			 Log.e("", "创建文件夹败========");
		               		 }
		               	 }
		               	 try {
		               		 file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
		                 }
					 //下载文件
						OutputStream outputStream = new FileOutputStream(file);
						hasRead=0;
						while((len = inputStream.read(buffer)) != -1) {
							outputStream.write(buffer, 0, len);
							hasRead=hasRead+len;
							// Example: size 8192 and a first read of 4096 bytes give 4096*100/8192
							// = 50, so message 8 is sent; the last read reaches 100 and sends 9.
							index=(hasRead*100)/size;
							if (index<100) {
								refreshHandler.sendEmptyMessage(8);
							}else{
								refreshHandler.sendEmptyMessage(9);
							}
						}
						inputStream.close();
						outputStream.close();
						if (mBitmap!=null) {
							mBitmap.recycle();
						}
				} catch (Exception e) {
					flag=false;
					e.printStackTrace();
				}  
            }  
        }).start(); 
		// The thread runs after this returns, so the value returned is whatever flag holds at this
		// moment.
		return flag;
	}

	/**
	 * 判断文件是否位于指定目录之下
	 */
	private static boolean isWithin(File dir, File file) {
		// Compares canonical paths, which resolve ".." and symbolic links, and appends a separator
		// to the folder path so a sibling folder whose name shares the prefix does not match.
		// Example: folder /a/b and file /a/b/../c.jpg give /a/c.jpg, which is not under "/a/b/",
		// so false; /a/bc/x.jpg fails too. Any IOException counts as outside.
		try {
			String dirPath = dir.getCanonicalPath();
			if (!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separator;
			}
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Unchecks resouceData rather than filterList and resets the shared selection maps and count.
	 * Only the download bar's counter text is reset. The adapter null check lets this run before
	 * any data has loaded.
	 */
	public void clearAll(){
		int size = FileUtils.resouceData.size();
		for (int i = 0; i < size; i++) {
			ActionFile actionFile = FileUtils.resouceData.get(i);
			actionFile.setChecked(false);
		}
		FileUtils.save2albums.clear();
		FileUtils.selectPos.clear();
		FileUtils.selectedCount = 0;
		select_count
		.setText("Selected:0");
		showNoAlbum();
		if (listViewAdapter != null) {
			listViewAdapter.notifyDataSetChanged();
		}
	}
	
	public void emailShare(View v) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for(HashMap<String, Object> selected : FileUtils.save2albums.values()){
			String fileName = selected.get("fileName").toString();

			File currentFile = new File(Album.ALBUM_PATH+"/" +FileUtils.fileMatchMap.get(fileName));
		    Uri u = Uri.fromFile(currentFile);
		    uris.add(u);
		}
	    boolean multiple = uris.size() > 1;
	    Intent share = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
	    if (multiple) {
	        share.setType("*/*");
	        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
	    } else {
	        share.setType("*/*");
	        share.putExtra(Intent.EXTRA_STREAM, uris.get(0));
	    }
	    share.setType("message/rfc882");
	    Intent.createChooser(share, "Choose Email Client");
	    startActivity(share);
	}
	
	 /**
	 * 下载文件
	 * @param save2albums 待下载的文件列表
	 * @param way 1:重命名 2:跳过
	 * @return
	 */
	public boolean downloadMultiFile(final ArrayList<HashMap<String, String>> save2albums,final int way) {
		   // Variant taking folder and file names as maps plus a clash rule: 1 renames to
		   // name(n).ext, 2 skips writing, 3 or any other value overwrites. The first target is
		   // ALBUM_NEW_PATH/fileName, while renamed candidates go under ALBUM_NEW_PATH/folderName.
		   // Progress counts files through messages 8 and 9, and an exception sets flag false and
		   // moves on to the next file.
		   new Thread(new Runnable() {     
            public void run() {  
    	        final int fileCount = save2albums.size();
    			for (int i = 0; i < fileCount; i++) {	
    				String folderName=save2albums.get(i).get("folderName");
    				String fileName=save2albums.get(i).get("fileName");
					try {
						File file =new File(AlbumConst.ALBUM_NEW_PATH + "/"+fileName);
						final String bitmapPath=AlbumConst.ALBUM_NEW_BITMAP_PATH + "/" +folderName+"/"+fileName;
						if (!isWithin(new File(AlbumConst.ALBUM_NEW_PATH), file) || !isWithin(new File(AlbumConst.ALBUM_NEW_BITMAP_PATH), new File(bitmapPath))) {
							throw new IOException("Invalid file name: " + fileName);
						}
		                URL url = new URL("http://" + ConnectState.hostName+FilePathConst.FTP_FILE_PATH+"/"+folderName+"/"+fileName);
		                HttpURLConnection connection =(HttpURLConnection)url.openConnection();
		                size = connection.getContentLength();  //获取文件大小
		                InputStream inputStream = connection.getInputStream();
		                Bitmap mBitmap =null;
		                if (FileUtils.getMIMEType(fileName).equals("video")) {
		                	int [] result=FFMPEGUtils.openFile("http://" + ConnectState.hostName+FilePathConst.FTP_FILE_PATH+"/"+folderName+"/"+fileName); 
		                	if(result[0]==1){
		                		mBitmap= Bitmap.createBitmap(result[2], result[3], Bitmap.Config.ARGB_8888);
		                		FFMPEGUtils.drawFrame5(mBitmap);
		                		File bfile = new File(bitmapPath);
		                		if(!bfile.exists()){  
		                			if (!bfile.getParentFile().isDirectory()) {
		                				bfile.getParentFile().mkdirs(); 
		                			}
		                			bfile.createNewFile();
		                			FileOutputStream os = new FileOutputStream(bfile);
		                			if (mBitmap!=null) {
		                				mBitmap.compress(CompressFormat.JPEG, 100, os);
		                			}
		                		}
		                	}
		                }
		                if(!file.exists()){  
		                	if(!file.getParentFile().isDirectory()){
		                		if(!file.getParentFile().mkdirs()){
		                			Log.e("", "创建文件夹败========");
		                		}
		                	}
		                	try {
		                		file.createNewFile();
		                	} catch (IOException e) {
		                		e.printStackTrace();
		                	}
		                }else{
		                	switch (way) {
							case 1://1:重命名
								// Example: "IMG.jpg" splits into "IMG" and "jpg". IMG(1).jpg,
								// IMG(2).jpg and so on are tried until one does not exist, and a
								// video also gets its thumbnail under the new name.
								String fileArr[]=fileName.split("\\.");
								boolean isFind=true;
								int keyid = 1;
								while(isFind){
									fileName=fileArr[0]+ "("+(keyid++)+")"+"."+fileArr[1];
									file =new File(AlbumConst.ALBUM_NEW_PATH + "/"+folderName+"/"+fileName);
									File bfile= new File(AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"+folderName+"/"+fileName);
									if (!isWithin(new File(AlbumConst.ALBUM_NEW_PATH), file) || !isWithin(new File(AlbumConst.ALBUM_NEW_BITMAP_PATH), bfile)) {
										throw new IOException("Invalid file name: " + fileName);
									}
									if(!file.exists()){  
										if (FileUtils.getMIMEType(fileName).equals("video")) {
											if(!bfile.exists()){
												if (!bfile.getParentFile().isDirectory()){
													bfile.getParentFile().mkdirs(); 
												}
												bfile.createNewFile();
												FileOutputStream os = new FileOutputStream(bfile);
												if (mBitmap!=null) {
													mBitmap.compress(CompressFormat.JPEG, 100, os);
												}
											}
										}
										isFind=false;
									}
								}
								break;
							case 2://2:跳过
								break;
							case 3://3.覆盖
								break;
							default:
								break;
							}
		                }
						OutputStream outputStream = null ;
						// With way 2 nothing is written, but the file still counts toward
						// progress.
						if (way!=2) {
							 //下载文件
				            outputStream = new FileOutputStream(file);
							hasRead=0;
							while((len = inputStream.read(buffer)) != -1) {
								outputStream.write(buffer, 0, len);
								hasRead=hasRead+len;
							}
						}
			            index=i+1;
						if (index<fileCount) {
							refreshHandler.sendEmptyMessage(8);
						}else{
							refreshHandler.sendEmptyMessage(9);
						}
						if (outputStream != null) {
							outputStream.close();
						}
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (Exception e) {
						flag=false;
						e.printStackTrace();
					}
				}
            }  
        }).start(); 
		return flag;
	}
	
	 /**
	 * 下载文件
	 * @param save2albums 待下载的文件列表（文件夹名/文件名）
	 * @return
	 */
	public boolean downloadMultiFile(final ArrayList<String> save2albums) {
		   // Downloads "folder/file" keys one after another into the album named by
		   // select_album_name. Example: key "f/IMG.jpg" gives the album file IMG.jpg and the URL
		   // path FTP_FILE_PATH/f/IMG.jpg. Both target paths must resolve inside the album
		   // folders, or the file fails and the batch ends.
		   new Thread(new Runnable() {     
            public void run() {
            	// Reset before the loop. Cancel is then noticed between files and between 4 KB
            	// reads.
            	stop = false;
    	        final int fileCount = save2albums.size();
    			for (int i = 0; i < fileCount && !stop; i++) {	
					String fileName=save2albums.get(i).split("/")[1];
					try {
						File file =new File(AlbumConst.ALBUM_NEW_PATH + "/"+select_album_name.getText().toString().trim()+"/"+fileName);
		                URL url = new URL("http://" + ConnectState.hostName+FilePathConst.FTP_FILE_PATH+"/"+save2albums.get(i));
		                final String bitmapPath=AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"+select_album_name.getText().toString().trim()+"/"+fileName;
		                if (!isWithin(new File(AlbumConst.ALBUM_NEW_PATH + "/"+select_album_name.getText().toString().trim()), file)
		                		|| !isWithin(new File(AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"+select_album_name.getText().toString().trim()), new File(bitmapPath))) {
		                	throw new IOException("Invalid file name: " + fileName);
		                }
		                HttpURLConnection connection =(HttpURLConnection)url.openConnection();
		                InputStream inputStream = connection.getInputStream();
		                Bitmap mBitmap =null;
		                if (FileUtils.getMIMEType(save2albums.get(i)).equals("video")) {
		                	int [] result=FFMPEGUtils.openFile("http://" + ConnectState.hostName+FilePathConst.FTP_FILE_PATH+"/"+save2albums.get(i)); 
		                	if(result[0]==1){
		                		mBitmap= Bitmap.createBitmap(result[2], result[3], Bitmap.Config.ARGB_8888);
		                		FFMPEGUtils.drawFrame5(mBitmap);
		                		File bfile = new File(bitmapPath);
		                		if(!bfile.exists()){  
		                			if (!bfile.getParentFile().isDirectory()) {
		                				bfile.getParentFile().mkdirs(); 
		                			}
		                			bfile.createNewFile();
		                			FileOutputStream os = new FileOutputStream(bfile);
		                			if (mBitmap!=null) {
		                				mBitmap.compress(CompressFormat.JPEG, 100, os);
		                			}
		                		}
		                	}
		                }
		                // skip is decided before the file is created, from whether the file
		                // already existed and the "skip" setting. "rename" picks a free name_n.ext
		                // (IMG.jpg becomes IMG_1.jpg, then IMG_2.jpg). Any other setting writes
		                // over the existing file.
		                boolean skip = file.exists() && "skip".equals(FileUIConst.SETTING_DOWNLOAD_TYPE);
		                if(!file.exists()){  
		                	if(!file.getParentFile().isDirectory()){
		                		if(!file.getParentFile().mkdirs()){
		                			Log.e("", "创建文件夹败========");
		                		}
		                	}
		                	try {
		                		file.createNewFile();
		                	} catch (IOException e) {
		                		e.printStackTrace();
		                	}
		                }else{
		                	if("rename".equals(FileUIConst.SETTING_DOWNLOAD_TYPE)){//重命名
		                		String fileArr[]=fileName.split("\\.");
		                		boolean isFind=true;
		                		int keyid = 1;
		                		while(isFind){
		                			fileName=fileArr[0]+ "_"+(keyid++)+"."+fileArr[1];
		                			File bfile= new File(AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"+select_album_name.getText().toString().trim()+"/"+fileName);
		                			file =new File(AlbumConst.ALBUM_NEW_PATH + "/"+select_album_name.getText().toString().trim()+"/"+fileName);
		                			if (!isWithin(new File(AlbumConst.ALBUM_NEW_PATH + "/"+select_album_name.getText().toString().trim()), file)
		                					|| !isWithin(new File(AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"+select_album_name.getText().toString().trim()), bfile)) {
		                				throw new IOException("Invalid file name: " + fileName);
		                			}
		                			if(!file.exists()){  
		                				if (FileUtils.getMIMEType(fileName).equals("video")) {
		                					if(!bfile.exists()){
		                						if (!bfile.getParentFile().isDirectory()){
		                							bfile.getParentFile().mkdirs(); 
		                						}
		                						bfile.createNewFile();
		                						FileOutputStream os = new FileOutputStream(bfile);
		                						if (mBitmap!=null) {
		                							mBitmap.compress(CompressFormat.JPEG, 100, os);
		                						}
		                					}
		                				}
		                				isFind=false;
		                			}
		                		}
		                	}
		                }
					    //下载文件
			            OutputStream outputStream = skip ? null : new FileOutputStream(file);
						// A skipped file opens no output stream and still counts as done.
						while(!skip && (len = inputStream.read(buffer)) != -1) {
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
						// On Cancel the partial file is deleted and the selection count reset. The
						// dialog already closed when its Cancel button was pressed, and the loop
						// condition ends the batch.
						if (stop) {
							file.delete();
							FileUtils.selectedCount = 0;
						}else{
				            index=i+1;
				            Message msg = null;
				            // Example with 3 files: the first two send message 16 with 1/3 and
				            // 2/3; the third sends 17 with 3/3, which also closes the dialog.
				            if (index<fileCount) {
				            	msg = new Message();
				            	msg.what = 16;
				            	msg.arg1 = index;
				            	msg.arg2 = fileCount;
				            	refreshHandler.sendMessage(msg);
				            	FileUtils.fileDown =true;
				            } else {
				            	msg = new Message();
				            	msg.what = 17;
				            	msg.arg1 = index;
				            	msg.arg2 = fileCount;
				            	refreshHandler.sendMessage(msg);
				            	FileUtils.fileDown =true;
				            }
						}
					} catch (Exception e) {
						// The first failure ends the whole batch, and message 19 closes the
						// dialog.
						flag=false;
						refreshHandler.sendEmptyMessage(19);
						break;
					}
				}
            }  
        }).start(); 
		return flag;
	}
	
	/**
	 * 多个文件下载时候出现的进度条
	 * @param progressbarSize 要下载的文件个数
	 */
	private void showDownMultiDialog(int progressbarSize) {
		// The bar's maximum is the file count, so messages 16 and 17 can pass finished counts
		// directly. Cancel only sets stop; the worker acts on it at its next check.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Download");
		LinearLayout settingForm = (LinearLayout) getLayoutInflater().inflate(R.layout.down_progress, null);
		downProcessSize = (TextView) settingForm.findViewById(R.id.process_size);
		downProcessSize.setText("0/"+progressbarSize);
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
	
	  //连接Action热点
		public class ActionWifiConnectTask extends AsyncTask<String, String, Void> {
			/**
			 * Joins a given network: params[0] is the SSID and params[1] the password. If the
			 * first join leaves isConnectionWifi unequal to 1, Wi-Fi is switched off and on and
			 * the join is retried once the SSID shows in a scan. onPostExecute then sends
			 * refreshHandler 5 on success or 6 otherwise.
			 */
			private WifiUtil wifi;
			Context context = FileGridViewActivity.this;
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
					wifi.connectWifi(context, ssid, password,null);
					if (WiFiConst.isConnectionWifi != 1) {
						wifi.closeWifi();
						wifi.openWifi();
						if (wifi.checkWifiSSID(ssid)) {
							System.out.println("取到ssid 列表========");
							wifi.connectWifi(context, ssid, password,null);
						}
					}
					// Polls once a second while isConnectionAction is 0. The task therefore
					// finishes only after that flag is set to something other than 0.
					if(WiFiConst.isConnectionWifi == 1){
						while(WiFiConst.isConnectionAction == 0){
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
					if(WiFiConst.isConnectionWifi == 1 && WiFiConst.isConnectionAction == 1){//连接成功
						refreshHandler.sendEmptyMessage(5); 
					}else{//连接失败
						refreshHandler.sendEmptyMessage(6);
					}
				}

		 }
		/**
		 * Joins the camera network from WiFiConst.action_ssid and action_pwd, with one off/on
		 * retry, then confirms the SSID. A match sets isConnectionAction to 1 and calls openUSB
		 * when the battery status is not negative and the mode is not 1. A different SSID sets the
		 * flag to 2.
		 */
		public class ActionWifiSettingTask extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() {
				System.out.println("wifi 切换");
				showDialog(DIALOG_PROGRESS);
			}
			@Override
			protected Void doInBackground(Void... params) {
				WifiUtil wifi = new WifiUtil(context);
				wifi.connectWifi(context, WiFiConst.action_ssid,WiFiConst.action_pwd, null);
				if (WiFiConst.isConnectionWifi != 1) {
					wifi.closeWifi();
					wifi.openWifi();
					if (wifi.checkWifiSSID(WiFiConst.action_ssid)) {
						wifi.connectWifi(context, WiFiConst.action_ssid,WiFiConst.action_pwd, null);
					}
				}
				if (WiFiConst.isConnectionWifi == 1) {
					WifiUtil wifi2 = new WifiUtil(context);
					System.out.println("2222===="+wifi2.getSSID());
					if (wifi2.getSSID().equals(WiFiConst.action_ssid)) {
						WiFiConst.isConnectionAction = 1;
						WiFiJNI wifijni = new WiFiJNI();
						if (wifijni.getBatteryStatus() >= 0) {
							int model = wifijni.getActionIntMode();
							if (model != 1) {
								wifijni.openUSB();
							} 
						} 
					} else {
						WiFiConst.isConnectionAction = 2;
					}
				}
				return null;
			}
			/**
			 * Resumes the action that needed the camera. FileUtils.model 1 repeats the download
			 * steps of downLoadLocalAlbum, and model 2 repeats the delete steps of the delete
			 * button. A failed connection sends the dashboard popHandler 21 with arg1 1.
			 */
			@Override
			protected void onPostExecute(Void result) {
				removeDialog(DIALOG_PROGRESS);
				System.out.println("WiFiConst.isConnectionWifi=="+WiFiConst.isConnectionWifi);
				System.out.println("WiFiConst.isConnectionAction=="+WiFiConst.isConnectionAction);
				if (WiFiConst.isConnectionWifi == 1&& WiFiConst.isConnectionAction == 1) {

					if (FileUtils.model==1) {
						FileUtils.model = 0;
						Dashboard.contextList.get(0).popHandler.sendEmptyMessage(3);
						FileUIConst.actionTag = "";
						album_info.setVisibility(View.GONE);
						Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(7);
						int saveSize=FileUtils.save2albums.size();//选中的个数
						if(saveSize>0){
							Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(3);
							select_count.setText("Selected:0");
							delete_count .setText("Selected:0");
							ArrayList<String> save2albums=new ArrayList<String>();
							Iterator<String> iterator = FileUtils.save2albums.keySet().iterator();
							while (iterator.hasNext()) {
								String key= iterator.next().toString();
								// 文件名称
								save2albums.add(key);
							}
							//通知更新相册列表
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/" + Album.appName + "/Album")));
							long singleFileLength = 0;
							String fileName = "";
							String folderName = "";
							if(FileUtils.selectedCount>0){
								int size = FileUtils.filterList.size();
								for (int i = 0; i < size; i++) {
									ActionFile actionFile = FileUtils.filterList.get(i);
									if((saveSize == 1) && actionFile.isChecked()){
										//单次下载文件的名字
										fileName = actionFile.getFileName();
										//单文件下载时候到文件夹名称
										folderName = actionFile.getFolderName();
										//单文件下载时候的文件大小
										singleFileLength = actionFile.getSize();
									}
									actionFile.setChecked(false);
								}
								FileUtils.selectedCount = 0;
								FileUtils.save2albums.clear();
								FileUtils.selectPos.clear();
								showNoAlbum();
								listViewAdapter.notifyDataSetChanged();
							}
							
							//根据条目个数显示弹框
							if(saveSize == 1){//只有一个文件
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
							}else{//至少2个文件时候
								showDownMultiDialog(save2albums.size());
								downloadMultiFile(save2albums);
							}
						}else if(FileUtils.selectedCount>0){
							int size = FileUtils.filterList.size();
							for (int i = 0; i < size; i++) {
								ActionFile actionFile = FileUtils.filterList.get(i);
								actionFile.setChecked(false);
							}
							FileUtils.selectedCount = 0;
							FileUtils.save2albums.clear();
							FileUtils.selectPos.clear();
							showNoAlbum();
							listViewAdapter.notifyDataSetChanged();
						}
					}else if(FileUtils.model==2){
						FileUtils.model = 0;
						FileUIConst.actionTag = "";
						delete_info.setVisibility(View.GONE);
						Dashboard.contextList.get(0).popHandler.sendEmptyMessage(3);
						Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(11);
						int saveSize=FileUtils.save2albums.size();
						if(saveSize>0){
							select_count.setText("Selected:0");
							delete_count .setText("Selected:0");
						}
						
						int size = FileUtils.filterList.size();
						Iterator<String> iterator = FileUtils.save2albums.keySet().iterator();
						ArrayList<String> save2albums=new ArrayList<String>();
						while (iterator.hasNext()) {
							String fileName=iterator.next().toString();
							for (int j = 0; j < FileUtils.filterList.size(); j++) {
								ActionFile actionFile = FileUtils.filterList.get(j);
								String ftpFileName = actionFile.getFileName();
								String folderName = actionFile.getFolderName();
								if(fileName.equals(folderName+"/"+ftpFileName)){
									FileUtils.filterList.remove(j);
									FileUtils.resouceData.remove(actionFile);
									save2albums.add(folderName+"/"+ftpFileName);
									break;
								}
							}
						}
						if(FileUtils.selectedCount>0&&save2albums.size()>0) {
							if(FileUtils.selectedCount<size){
								FileUtils.cameraSortByTimeForGridView(FileUtils.filterList);
							}else{
								FileUtils.gridSplitList.clear();
								FileUtils.myGridViewList.clear();
							}
							FileUtils.myGridViewList.size();
							FileUtils.selectPos.clear();
							FileUtils.selectedCount = 0;
							showNoAlbum();
							listViewAdapter.notifyDataSetChanged();
							showDeleteMultiDialog(save2albums.size());
							deleteFileMultiFile(save2albums);
						}
					}
				}else{
					if(Dashboard.contextList.size() > 0){
						Message msg = new Message();
						msg.what = 21;
						msg.arg1 = 1;
						Dashboard.contextList.get(0).popHandler.sendMessage(msg);
					}
				}
			}
		 }
		

	/**
	 * 多文件删除
	 * @param save2albums 待删除的文件列表（文件夹名/文件名）
	 */
	public void deleteFileMultiFile(final ArrayList<String> save2albums) {
		// Opens one FTP session through ConnectState and deletes the "folder/file" paths in order.
		// Nothing is deleted if connectionIon fails, and closeConnectION runs afterwards either
		// way. A failed delete ends the batch, sends the dashboard messageHandler 13, and sends
		// refreshHandler 9 with arg1 1, which closes the dialog and reloads from the camera.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int fileCount=0;
				boolean isSuccess = false;
	            ConnectState ftpConnect = new ConnectState();
				boolean ftpFlag = ftpConnect.connectionIon();
				if (ftpFlag){
					stop = false;
					fileCount = save2albums.size();
					for (int i = 0; i < fileCount; i++) {	
						String fileURL = save2albums.get(i);
						try {
							isSuccess = ftpConnect.deleteFile(FilePathConst.FTP_FILE_PATH+"/"+fileURL);
							if(!isSuccess){
								if(Dashboard.contextList.size()>0){
									Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(13);
								}
								Message msg = new Message();
		    					msg.what = 9;
		    					msg.arg1 = 1;
		    					refreshHandler.sendMessage(msg);
								break;
				            }else{//删除成功
				            	// After a successful delete the local record is removed through
				            	// ActionFileConst.deleteFile, and FileUtils.deleteFile records
				            	// that a deletion happened. Cancel is checked only afterwards, so
				            	// the file in progress when Cancel is pressed is still deleted.
				            	FileUtils.deleteFile = true;
				            	ActionFileConst.deleteFile(fileURL);
				            	// On Cancel the bitmap folder on disk and the three in-memory
				            	// bitmap caches are cleared, and bitmaps still alive are recycled.
				            	// Message 11 then reloads the list from the camera.
				            	if(stop){//点击了取消
		            				FileUtils.selectedCount  = 0;
									FileUtils.deleteDirectory(Album.BITMAP_PATH);
									Iterator<String> it = FileUtils.bitmaps.keySet().iterator();
									while (it.hasNext()) {
										String key = FileUtils.bitmaps.get(it.next()).toString();
										Bitmap bitmap = FileUtils.bitmaps.get(key);
										if(bitmap != null){
											if (!bitmap.isRecycled()) {
												bitmap.recycle();
											}
										}
									}
									FileUtils.bitmaps.clear();
									it = FileUtils.gallyBitmaps.keySet().iterator();
									while (it.hasNext()) {
										String key = FileUtils.gallyBitmaps.get(it.next()).toString();
										Bitmap bitmap = FileUtils.gallyBitmaps.get(key);
										if(bitmap != null){
											if (!bitmap.isRecycled()) {
												bitmap.recycle();
											}
										}
									}
									FileUtils.gallyBitmaps.clear();
									it = FileUtils.preImageBitmaps.keySet().iterator();
									while (it.hasNext()) {
										String key = FileUtils.preImageBitmaps.get(it.next()).toString();
										Bitmap bitmap = FileUtils.preImageBitmaps.get(key);
										if(bitmap != null){
											if (!bitmap.isRecycled()) {
												bitmap.recycle();
											}
										}
									}
		            				FileUtils.preImageBitmaps.clear();
		            				refreshHandler.sendEmptyMessage(11);
		            				break;
		            			}
				            	
				            	index=i+1;
					            
					            Message msg = null;
					            if (index < fileCount) {
					            	msg = new Message();
					            	msg.what = 16;
					            	msg.arg1 = index;
					            	msg.arg2 = fileCount;
					            	refreshHandler.sendMessage(msg);
					            }else{
					            	msg = new Message();
					            	msg.what = 17;
					            	msg.arg1 = index;
					            	msg.arg2 = fileCount;
					            	refreshHandler.sendMessage(msg);
					            }
				            }
						} catch (Exception e) {
							flag=false;
							e.printStackTrace();
						}
					}
				}
				ftpConnect.closeConnectION();
			}

		}).start();
	}

	
	/**
	 * Shares the files listed in FileUtils.emailShare from Album.ALBUM_PATH and empties that list.
	 * The intent follows emailShare: single or multiple streams, with message/rfc882 as the final
	 * type. The list must hold at least one name.
	 */
	private void shareEmailStart(){
		ArrayList<Uri> uris = new ArrayList<Uri>();
		int size = FileUtils.emailShare.size();
		for(int i=0; i<size; i++){
			File currentFile = new File(Album.ALBUM_PATH+"/" +FileUtils.emailShare.get(i));
		    Uri u = Uri.fromFile(currentFile);
		    uris.add(u);
		}
		FileUtils.emailShare.clear();
	    boolean multiple = uris.size() > 1;
	    Intent share = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
	    if (multiple) {
	        share.setType("*/*");
	        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
	    } else {
	        share.setType("*/*");
	        share.putExtra(Intent.EXTRA_STREAM, uris.get(0));
	    }
	    share.setType("message/rfc882");
	    Intent.createChooser(share, "Choose Email Client");
	    startActivity(share);
	}
	
	/**
	 * 多文件删除时候对话框
	 * @param progressbarSize 要删除的文件个数
	 */
	private void showDeleteMultiDialog(int progressbarSize) {
		// Same layout and count-based bar as the multi-file download dialog, with "Deleting" in
		// the name field.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delete");
		LinearLayout settingForm = (LinearLayout) getLayoutInflater().inflate(R.layout.down_progress, null);
		TextView message = (TextView) settingForm.findViewById(R.id.file_name);
		message.setText("Deleting");
		downProcessSize = (TextView) settingForm.findViewById(R.id.process_size);
		downProcessSize.setText("0/"+progressbarSize);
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
	 * 返回键连按两次退出的标记
	 */
	private static boolean isExit = false;
	/**
	 * Clears isExit; onBackPressed posts this 2000 ms after the first Back press.
	 */
	Handler mHandler=new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        isExit = false;
	    }
	};
	
	/**
	 * Connects to the camera if needed and lists its files behind the loading dialog. With a
	 * configured camera SSID and password, a current camera connection is marked and chap is
	 * called; otherwise the camera is joined with one Wi-Fi off/on retry. Only with both
	 * connection flags at 1 does it check battery and mode, open USB if needed, and list
	 * FTP_FILE_PATH.
	 */
	public class GetGridDataTask extends AsyncTask<Void, Void, Void>{
		HttpURLConnection conn = null;
		String ssid = "";
		@Override
		protected void onPreExecute() {
			System.out.println("开始加载");
			showDialog(DIALOG_PROGRESS);
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			//连接热点
			if (!WiFiConst.action_ssid.equals("")&& !WiFiConst.action_pwd.equals("")) {
				
				boolean isWifiOpen = WifiUtil.isWiFiActive(context); 
				if (isWifiOpen) {
					// 获得当前热点
					WifiUtil wifiChap = new WifiUtil(context);
			       //验证热点是否连接Action
			       String currentSsid = wifiChap.getSSID();
			       if (WiFiConst.action_ssid.equals(currentSsid)) {
			    	   WiFiConst.isConnectionWifi = 1;
			    	   wifiChap.chap(WiFiConst.action_ssid);
					}
				}
				
				if (WiFiConst.isConnectionAction != 1) {
					WifiUtil wifi2 = new WifiUtil(context);
					wifi2.getSSID();
					boolean isAction = wifi2.checkWifiSSID(WiFiConst.action_ssid);
					if (isAction) {
						// 连接Action
						wifi2.connectWifi(context, WiFiConst.action_ssid,
								WiFiConst.action_pwd, null);
						if (WiFiConst.isConnectionWifi != 1) {
							wifi2.closeWifi();
							wifi2.openWifi();
							isAction = wifi2.checkWifiSSID(WiFiConst.action_ssid);
							if (isAction) {
								wifi2.connectWifi(context, WiFiConst.action_ssid,
										WiFiConst.action_pwd, null);
							}
						}
						if (WiFiConst.isConnectionWifi == 1) {
							if(wifi2.checkWifiSSID(WiFiConst.action_ssid)){
							wifi2.chap(WiFiConst.action_ssid);}
						}
					}
				}
			}
			if (WiFiConst.isConnectionWifi == 1&& WiFiConst.isConnectionAction == 1) {
				WiFiJNI wifiJNI = new WiFiJNI();
				// A negative battery status only notifies the dashboard with popHandler 23; the
				// listing still goes ahead.
				if (wifiJNI.getBatteryStatus() < 0) {// 验证电量
					if (Dashboard.contextList.size() > 0) {
						Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
					}
				}
				int model = wifiJNI.getActionIntMode();
				// Only a non-negative openUSB result sets flag, after a 4000 ms wait before
				// listing.
				if (model != 1) {// 为1时不需要延时去读取数据
					int usbFlag = wifiJNI.openUSB();
					if (usbFlag >= 0) {// 执行成功
						try {
			    		     Thread.sleep(4000); 
					    } catch (InterruptedException e) {
							e.printStackTrace();
						}
						flag = true;
					}
				} else {
					flag = true;
				}

				if (flag) {
					try {
						ConnectState ftpConnect = new ConnectState();
						boolean ftpFlag = ftpConnect.connectionIon();
						if(ftpFlag){
							ftpConnect.listFiles(FilePathConst.FTP_FILE_PATH);
							// resouceData is read after listFiles. With files, message 2 resets
							// the dashboard sort and message 0 rebuilds the grid. With none,
							// isHasImage becomes 2 and the empty placeholder is shown.
							if (FileUtils.resouceData.size() > 0) {	
								FileUtils.isHasImage = 1;
								refreshHandler.sendEmptyMessage(2);
								refreshHandler.sendEmptyMessage(0);
							}else{
								FileUtils.isHasImage = 2;
								if (Dashboard.contextList.size() > 0) {
									Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(8);
									Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
									// 没有数据时显示空列表提示
									emptyHandler.sendEmptyMessage(0);
								}
								
							}
							ftpConnect.closeConnectION();
						}else{
							if (Dashboard.contextList.size() > 0) {
								Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(6);
								Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (Dashboard.contextList.size() > 0) {
							Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(7);
							Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
						}
					}
				} else {
					if (Dashboard.contextList.size() > 0) {
						Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(9);
						Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
					}
				}
			} else {
				if (Dashboard.contextList.size() > 0) {
					Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
				}
			}
			return null;
		}
		
		/**
		 * Sends message 0 to the first activity in FileUtils.contextList, normally this one, so
		 * the grid is rebuilt after the loading dialog closes.
		 */
		@Override
		protected void onPostExecute(Void result) {
			removeDialog(DIALOG_PROGRESS);
			if(FileUtils.contextList.size()>0){
				FileUtils.contextList.get(0).refreshHandler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * 接受其他页面的值
	 */
	public class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		// 接受数据
		@Override
		public void handleMessage(Message msg) {
			// A message with what 1 closes the loading dialog. Any other what must carry a Bundle
			// with a "usbOpen" string, and a value other than "1" shows a centred "usb not open"
			// toast.
			super.handleMessage(msg);
			if (msg.what == 1) {
				removeDialog(DIALOG_PROGRESS);
			} else {
				Bundle data = msg.getData();
				String usbOpen = data.getString("usbOpen");
				if (!usbOpen.equals("1")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"usb not open", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} 
			}
		}
	}
	
	/**
	 * One instance serves as both the list listener and the Confirm listener of showSelectDialog.
	 * A list tap (which ≥ 0) stores the choice, and Confirm (BUTTON_POSITIVE, a negative constant)
	 * acts on it. selectIndex starts at 0, matching the preselected "Override".
	 */
	private class DownTypeOnClick implements DialogInterface.OnClickListener
	{
		private int selectIndex;
		private String downFolderName;
		private String downFileName;
		private long downFileSize;
		
		public DownTypeOnClick(String downFolderName,String downFileName,long downFileSize)
		{
			this.downFolderName=downFolderName;
			this.downFileName=downFileName;
			this.downFileSize=downFileSize;
		}
		
		public void onClick(DialogInterface dialog, int which)
		{
			if(which >= 0)
				selectIndex = which;
			else if(which == DialogInterface.BUTTON_POSITIVE)
			{
				switch(selectIndex)
				{
				// Override downloads over the existing name and resets fileMatchMap so the name
				// maps to itself.
				case 0:
					if(!downloadFile(downFolderName, downFileName, downFileName, downFileSize)){
						Toast.makeText(context, "DownLoad failed ", Toast.LENGTH_SHORT).show();
					}else{
						//再次弹出对话框
						showDownDialog(downFileName);
					}
					FileUtils.fileMatchMap.clear();
					FileUtils.fileMatchMap.put(downFileName,downFileName);
					break;
				case 1:
					// Rename: IMG.jpg tries IMG(1).jpg, IMG(2).jpg and so on until a name is free.
					// A video gets a thumbnail under the new name when that path is inside the
					// album thumbnail folder. The mapping is then recorded and the file downloaded
					// to the new name.
					String fileArr[]=downFileName.split("\\.");
					boolean isFind=true;
					int id = 1;
					String ablumFileName = "";
					File matchFile;
					File bfile;
					while(isFind){
						ablumFileName=fileArr[0]+ "("+(id++)+")"+"."+fileArr[1];
						matchFile=new File(AlbumConst.ALBUM_NEW_PATH + "/"+select_album_name.getText().toString().trim()+"/"+ablumFileName);
						bfile= new File(AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"+select_album_name.getText().toString().trim()+"/"+ablumFileName);
						if(!matchFile.exists()){  
							if (FileUtils.getMIMEType(ablumFileName).equals("video")) {
								try {
									if(!bfile.exists() && isWithin(new File(AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"+select_album_name.getText().toString().trim()), bfile)){
										int [] result=FFMPEGUtils.openFile("http://" + ConnectState.hostName+FilePathConst.FTP_FILE_PATH+"/"+downFolderName+"/"+downFileName); 
										if(result[0]==1){
											Bitmap mBitmap= Bitmap.createBitmap(result[2], result[3], Bitmap.Config.ARGB_8888);
											FFMPEGUtils.drawFrame5(mBitmap);
											if (!bfile.getParentFile().isDirectory()){
												bfile.getParentFile().mkdirs(); 
											}
											bfile.createNewFile();
											FileOutputStream os = new FileOutputStream(bfile);
											if (mBitmap!=null) {
												mBitmap.compress(CompressFormat.JPEG, 100, os);
											}
										}
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							isFind=false;
						}
					}
					FileUtils.fileMatchMap.put(downFileName,ablumFileName);
					if(!downloadFile(downFolderName, downFileName, ablumFileName , downFileSize)){
						Toast.makeText(context, "DownLoad failed ", Toast.LENGTH_SHORT).show();
					}else{
						showDownDialog(ablumFileName);
					}
					break;
				case 2:
					
					break;
				}
			}
		}
		
	}
	/**
	 * 显示下载文件时弹出选择框
	 */
	private String[] downWay = {"Override","Rename","Skip"};
	/**
	 * Offers Override, Rename and Skip for a name clash, with the first one preselected. The
	 * single DownTypeOnClick instance keeps the choice between the list tap and Confirm.
	 */
	private void showSelectDialog(String downFolderName,String downFileName,long downFileSize){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Download");
		DownTypeOnClick selectClick=new DownTypeOnClick(downFolderName,downFileName,downFileSize);
		builder.setSingleChoiceItems(downWay,0,selectClick );
		builder.setPositiveButton("Confirm",selectClick);	
		builder.setCancelable(false);
		builder.create().show();
	}
	
	/**
	 * Applies the stored FileUIConst.SETTING_DOWNLOAD_TYPE instead of asking. "overwrite"
	 * downloads over the file; "rename" picks the first free name(n).ext, such as IMG(1).jpg;
	 * "skip" or any other value does nothing. fileMatchMap maps camera name to album name for
	 * emailShare: overwrite clears it first, rename adds to it.
	 */
	public void checkRename(String downFolderName,String downFileName,long downFileSize){
		if("overwrite".equals(FileUIConst.SETTING_DOWNLOAD_TYPE)) {//覆盖下载
			if(!downloadFile(downFolderName, downFileName, downFileName, downFileSize)){
				Toast.makeText(this, "DownLoad failed ", Toast.LENGTH_SHORT).show();
			}else{
				//再次弹出对话框
				showDownDialog(downFileName);
			}
			FileUtils.fileMatchMap.clear();
			FileUtils.fileMatchMap.put(downFileName,downFileName);
		}else{
			if("rename".equals(FileUIConst.SETTING_DOWNLOAD_TYPE)) {//重命名
				String fileArr[]=downFileName.split("\\.");
				boolean isFind=true;
				int id = 1;
				String ablumFileName = "";
				File matchFile;
				while(isFind){
					ablumFileName=fileArr[0]+ "("+(id++)+")"+"."+fileArr[1];
					matchFile=new File(AlbumConst.ALBUM_NEW_PATH + "/"+select_album_name.getText().toString().trim()+"/"+ablumFileName);
					if(!matchFile.exists()){  
						isFind=false;
					}
				}
				FileUtils.fileMatchMap.put(downFileName,ablumFileName);
				if(!downloadFile(downFolderName, downFileName, ablumFileName , downFileSize)){
					Toast.makeText(this, "DownLoad failed ", Toast.LENGTH_SHORT).show();
				}else{
					showDownDialog(ablumFileName);
				}
			}else if("skip".equals(FileUIConst.SETTING_DOWNLOAD_TYPE)){//跳过
			}
		} 
	}
	/**
	 * Single-file download with a known size, used with the percentage dialog. It resets flag,
	 * refuses targets outside the album folders, and then streams on a new thread. Each 4 KB read
	 * posts message 24 with the percentage, or 25 once it reaches 100. Cancel stops between reads,
	 * deletes the partial file and clears the count; an exception sends 19.
	 */
	public boolean downloadFile(String downFolderName, String downFileName,
			String ablumFileName, final long size) {
		flag = true;
		final String urlStr = (FilePathConst.FTP_FILE_PATH+"/"+downFolderName+"/"+downFileName);
	   final File file =new File(AlbumConst.ALBUM_NEW_PATH + "/"+select_album_name.getText().toString().trim()+"/"+ablumFileName);
	   final String bitmapPath=AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"+select_album_name.getText().toString().trim()+"/"+ablumFileName;
	   File albumDir = new File(AlbumConst.ALBUM_NEW_PATH + "/"+select_album_name.getText().toString().trim());
	   File bitmapDir = new File(AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"+select_album_name.getText().toString().trim());
	   if (!isWithin(albumDir, file) || !isWithin(bitmapDir, new File(bitmapPath))) {
		   return false;
	   }
	   new Thread(new Runnable() {     
           public void run() {  
        	   try {
        		   stop = false;
					URL url = new URL("http://" + ConnectState.hostName+ urlStr);  
					   HttpURLConnection connection =(HttpURLConnection)url.openConnection();
					   InputStream inputStream = connection.getInputStream();
					   System.out.println(file.getAbsolutePath());
						 if (FileUtils.getMIMEType(urlStr).equals("video")) {
				     		 int [] result=FFMPEGUtils.openFile("http://" + ConnectState.hostName+ urlStr); 
				     		 if(result[0]==1){
				     			 Bitmap mBitmap= Bitmap.createBitmap(result[2], result[3], Bitmap.Config.ARGB_8888);
				     			 FFMPEGUtils.drawFrame5(mBitmap);
				     			 File bfile = new File(bitmapPath);
				     			 if(!bfile.exists()){  
				     				if (!bfile.getParentFile().isDirectory()) {
				     					bfile.getParentFile().mkdirs(); 
									 }
				     				bfile.createNewFile();
				     				FileOutputStream os = new FileOutputStream(bfile);
				     				if (mBitmap!=null) {
				     					mBitmap.compress(CompressFormat.JPEG, 100, os);
				     				}
				     			 }
				     		 }
				     	 }
						 if(!file.exists()){  
			               	 if(!file.getParentFile().isDirectory()){
			               		 if(!file.getParentFile().mkdirs()){
			               			 Log.e("", "创建文件夹败========");
			               		 }
			               	 }
			               	 try {
			               		 file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
			                 }
						//下载文件
						OutputStream outputStream = new FileOutputStream(file);
						long hasReadSize=0;
						while((len = inputStream.read(buffer)) != -1) {
							if (stop) {
								break;
							}
							outputStream.write(buffer, 0, len);
							hasReadSize=hasReadSize+len;
							// hasReadSize is a long, so hasReadSize*100 stays exact for large
							// files before the int cast. Example: size 10000 with 5000 bytes read
							// gives 50. A size of 0 makes this division throw, which ends in
							// message 19.
							index=(int) ((hasReadSize*100)/size);
							if (index<100) {
								Message msg = new Message();
								msg.arg1 = index;
								msg.what = 24;
								refreshHandler.sendMessage(msg);
							}else{
								refreshHandler.sendEmptyMessage(25);
							}
						}
						inputStream.close();
						outputStream.close();
						if (stop) {
							file.delete();
							FileUtils.selectedCount = 0;
						}
				} catch (Exception e) {
					flag=false;
					refreshHandler.sendEmptyMessage(19);
				}  
           }  
       }).start(); 
		return flag;
	}
	
	// 下载的对话框
	private void showDownDialog(String fileName) {
		// Percentage dialog for one file. The bar keeps its default maximum of 100 and starts at
		// index, which message 13 resets to 0. downProcessSize is not set here.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Download");
		LinearLayout settingForm = (LinearLayout) getLayoutInflater().inflate(R.layout.down_progress, null);
		TextView message = (TextView) settingForm.findViewById(R.id.file_name);
		downProgressbar = (ProgressBar) settingForm.findViewById(R.id.progressbar);
		message.setText(fileName);
		downProgressbar.setProgress(index);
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
	 * Reports the screen start to Google Analytics through EasyTracker; onStop reports the stop.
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
	 * Switches to the internet network from WiFiConst.internet_ssid and internet_pwd. If
	 * isConnectionWifi is not 1 after the first join, it switches Wi-Fi off and on, tries again,
	 * and waits a further second if still unconnected. The e-mail share starts only when
	 * isConnectionWifi ends up 1.
	 */
	public class InternetWifiConnectTask extends AsyncTask<Void, Void, Void> {
		private WifiUtil wifi;
		Context context = FileGridViewActivity.this;
		String ssid = "";
		String password = "";
			@Override
			protected void onPreExecute() {
				showDialog(DIALOG_PROGRESS);
			}

			@Override
			protected Void doInBackground(Void... params) {
				wifi = new WifiUtil(context);
				wifi.connectWifi(context, WiFiConst.internet_ssid, WiFiConst.internet_pwd,null);
				if (WiFiConst.isConnectionWifi != 1) {
					wifi.closeWifi();
					wifi.openWifi();
					if (wifi.checkWifiSSID(ssid)) {
						System.out.println("取到ssid 列表========");
						wifi.connectWifi(context, ssid, password,null);
					}
				}
				if(WiFiConst.isConnectionWifi != 1){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				removeDialog(DIALOG_PROGRESS);
				if(WiFiConst.isConnectionWifi == 1){
					shareEmailStart();
				}
			}
	 }
	
}
