/*
 * Builds the screen where the user picks album files and shares them to email, Facebook or
 * YouTube. The layout is wired in onCreate through refreshView, and the file list is loaded on a
 * worker thread by GetGridDataTask into Album.shareData. Selection state lives in static fields
 * shared with other screens: Album.save2albums, Album.selectedCount and the FileUIConst share
 * flags. StartToShare turns the selection into upload jobs posted to the first Dashboard's
 * popHandler, moves to the saved internet Wi-Fi, and then opens an email chooser if email is
 * chosen. Other screens drive the activity by sending numbered messages to refreshHandler.
 */
package com.action.file;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.album.Album;
import com.action.album.AlbumConst;
import com.action.dashboard.widget.MultiDirectionSlidingDrawer;
import com.action.file.utils.AlbumFile;
import com.action.file.utils.FileUIConst;
import com.action.file.utils.FileUtils;
import com.action.file.utils.Util;
import com.action.log.Dashboard;
import com.action.utils.CustomerDialog;
import com.action.utils.ShareUtil;
import com.action.wifi.WiFiSettingUtil;
import com.action.wifi.config.WiFiConst;
import com.action.wifi.config.WifiUtil;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.SettingFacebookLoginButton;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ShareActivity extends Activity implements AbsListView.OnScrollListener {
	
	/**
	 * Tag value; FileUtils.tag_activity is set to the same string in onCreate.
	 */
	static final String TAG = "shareView";
	public LinearLayout   share_info;
	private ListView      myListView;
	public AblumViewAdapter    adapter;
	private AdapterView.OnItemClickListener   listViewOnItemClickListener;
	protected DialogInterface.OnClickListener listener1;
	public  TextView   share_count,albumUrl;
	public  Button     login,deleteButton,shareButton,save;
	public  LinearLayout select_layout,album_info;
	public  ImageView  email , facebook,youtube,image_handle;
	public  MultiDirectionSlidingDrawer  mDrawer;//侧滑菜单
	/**
	 * Height in pixels of one list row; it stays 0 until a row is tapped or onPause measures one.
	 * The adapter uses it to size the selection overlay.
	 */
	private int height = 0;
	/**
	 * True until the first onResume, so that resume does not reload the list onCreate has just
	 * started loading.
	 */
	private boolean isfrist = true;
	private Context     context = this;
	public  WiFiSettingUtil	settingUtil;
	/**
	 * Static, so the back-press exit window is shared by every instance. mHandler clears it 2000
	 * ms after the first press.
	 */
	private static boolean isExit = false;//是否退出程序
	
	public  MyHandler    myHandler;
	public  Handler      hand = new Handler();
	public  Handler      downHandler = new Handler();
	/**
	 * Acts as a guard in shareSingleFile: while it is non-null, a new single-file share is
	 * ignored. It is set and cleared within the same call.
	 */
	private AlbumFile    loadActionFile = null;
	private String       loadFileName = "";
	private File         loadFile = null;
	private Intent       share = null;
	/**
	 * Position of the file chosen for a single share, or -1 when there is none. Messages 5 and 10
	 * only share when it is not -1.
	 */
	private int          sharePosition = -1;
	
	// 弹出对话框
	private static final int DIALOG_PROGRESS = 0;
	
	//handle msg
	public Handler   refreshView = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				if (settingUtil != null){
					settingUtil.finishActionClick();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Entry point for other screens and for this activity's own tasks. Each message code maps to
	 * one UI or share step, and all of them run on the main thread.
	 */
	public Handler   refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Reloads the list through GetGridDataTask. onResume sends this the first time
					// it resumes after the first one.
					createAdater();
					break;
				case 1:
					mDrawer.setVisibility(View.GONE);
					break;
				case 3:
					// Messages 3 and 4 carry the list position in their Bundle under "position";
					// it is kept so that message 5 can reuse it later.
					sharePosition = msg.getData().getInt("position");
					// Joins the saved internet network and waits for the device link. The task
					// then answers with message 5 (share) or 6 (report to the dashboard).
					new ActionWifiConnectTask().execute(WiFiConst.internet_ssid,WiFiConst.internet_pwd);
					break;
				case 4:
					sharePosition = msg.getData().getInt("position");
					shareSingleFile(sharePosition);
					break;
				case 6:
					Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(8);
					break;
				case 5:
				case 10://执行上传
					if (sharePosition != -1){
						shareSingleFile(sharePosition);
					}
					break;
				case 13:
					if ( FileUIConst.shareToFacebook ) {
						facebook.setImageResource(R.drawable.btn_facebook_b);
					} else {
						facebook.setImageResource(R.drawable.btn_facebook_a);
					}
					break;
				case 16:
					if ( FileUIConst.shareToYoutube ) {
						youtube.setImageResource(R.drawable.btn_tube_b);
					} else {
						youtube.setImageResource(R.drawable.btn_tube_a);
					}
					break;
				case 17:
					// Tells the dashboard that uploads can begin and sets ShareUtil.shareFileAdd.
					// StartToShare sends this after it reaches the internet Wi-Fi.
					if (Dashboard.contextList.size() > 0){
						Dashboard.contextList.get(0).popHandler.sendEmptyMessage(20);
						Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(3);
						ShareUtil.shareFileAdd=true;
					}
					break;
				case 18://通知ui数据改变   
					// Builds the adapter on first use, with the last known row height. Later calls
					// only refresh the rows already shown.
					if (adapter == null) {
						adapter = new AblumViewAdapter(context);
						adapter.setHeight(height);
						myListView.setAdapter(adapter);
						adapter.setListView(myListView);
					} else {
						adapter.notifyDataSetChanged();
					}
					break;
				case 19://登陆到google账号的消息
					// After a Google sign-in attempt: if ShareUtil.youtubeState is true the
					// dashboard gets message 0; otherwise the YouTube icon is set again from the
					// current flag.
					if (ShareUtil.youtubeState(context)){
						if (Dashboard.contextList.size() > 0){
							Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(0);
						}
					} else {
						if (FileUIConst.shareToYoutube) {
							youtube.setImageResource(R.drawable.btn_tube_b);
						} else {
							youtube.setImageResource(R.drawable.btn_tube_a);
						}
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	File currentFile;
	
	
	/**
	 * The order matters: setContentView must run before refreshView looks up views.
	 * shareContextList is cleared and then refilled with this activity, so index 0 is always this
	 * screen when shareSingleFile starts a chooser.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 isfrist = true;
		 FileUtils.fileDown=true;
		 FileUtils.shareContextList.clear();
		 FileUtils.shareContextList.add(this);
		 FileUtils.openActivity.add(new SoftReference<Activity>(this));
		 FileUtils.tag_activity="shareView";
		 setContentView(R.layout.share_view);
		 mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		 myHandler = new MyHandler();
		 refreshView();
		 SettingFacebookLoginButton facebookButton = (SettingFacebookLoginButton)findViewById(R.id.login_button);
		 // When Facebook returns the user and ShareUtil.facebookState is true, the full name is
		 // saved as "facebookaccountName". The Facebook icon's click handler uses that saved name
		 // to decide whether the user is logged in.
		 facebookButton.setUserInfoChangedCallback(new SettingFacebookLoginButton.UserInfoChangedCallback() {
				@Override
				public void onUserInfoFetched(GraphUser user) {
					ShareActivity.this.user = user;
					if (ShareUtil.facebookState(context)){
						if ( user != null ) {
							ShareUtil.facebookName = user.getFirstName() + " " +user.getLastName();
							final SharedPreferences settings = getSharedPreferences("account", MODE_PRIVATE);
							final SharedPreferences.Editor editor = settings.edit();
							editor.putString("facebookaccountName", ShareUtil.facebookName);
							editor.commit();
						}
					}
				}
		 });
		 uiHelper = new UiLifecycleHelper(this, callback);
		 uiHelper.onCreate(savedInstanceState);
		 // Restores the pending action saved by onSaveInstanceState. valueOf needs the exact enum
		 // name written there.
		 if (savedInstanceState != null) {
			 String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
			 pendingAction = PendingAction.valueOf(name);
		 }
	}
	private GraphUser user;
	UiLifecycleHelper uiHelper;
	
	private enum PendingAction {
		NONE,
		POST_PHOTO,
		POST_STATUS_UPDATE
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
		// Saves the enum name so that onCreate can rebuild it with PendingAction.valueOf.
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}
	private final String PENDING_ACTION_BUNDLE_KEY ="com.action.log:PendingAction";
	private PendingAction pendingAction = PendingAction.NONE;
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session,SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	boolean isEmpty = false;
	/**
	 * Only acts when an action is pending and Facebook reports a cancel or an authorization
	 * failure. It shows a non-cancelable notice and resets the action to NONE; any other state
	 * change is ignored.
	 */
	private void onSessionStateChange(Session session, SessionState state,Exception exception) {
	    if (pendingAction != PendingAction.NONE &&
	            (exception instanceof FacebookOperationCanceledException ||
	            exception instanceof FacebookAuthorizationException)) {
	        new AlertDialog.Builder(this)
	            .setTitle(R.string.cancelled)
	            .setMessage(R.string.permission_not_granted)
	            .setPositiveButton("OK", null)
	            .setCancelable(false)
	            .show();
	        pendingAction = PendingAction.NONE;
	    }
	}
	/**
	 * Attaches the click handlers to the share-target icons and the share button. refreshView must
	 * have assigned email, facebook, youtube and shareButton first.
	 */
	private void initUI(){
		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the email flag, and the icon follows it: btn_email_b means
				// selected and btn_email_a means not selected.
				if (FileUIConst.shareToEmail){
					email.setImageResource(R.drawable.btn_email_a);
					FileUIConst.shareToEmail = false;
				} else {
					email.setImageResource(R.drawable.btn_email_b);
					FileUIConst.shareToEmail = true;
				}
			}
		});
		
		facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("account", MODE_PRIVATE);
				String facebookname = settings.getString("facebookaccountName", "");
				// An empty saved name means the user has not logged in to Facebook, so the
				// dashboard is asked to prompt a login and the flag is left unchanged.
				if (facebookname.equals("")){
					if (Dashboard.contextList.size() > 0){
						Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(1);//发送到dashboard中提示用户登陆facebook账号
					}
				} else {
					if (FileUIConst.shareToFacebook) {
						facebook.setImageResource(R.drawable.btn_facebook_a);
						FileUIConst.shareToFacebook = false;
					} else {
						facebook.setImageResource(R.drawable.btn_facebook_b);
						FileUIConst.shareToFacebook = true;
					}
				}
			}
		});
		youtube.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("ShareLog", "YouTube:"+ShareUtil.youtubeName);
				// With no YouTube account known yet, the first Google account on the device is
				// used and saved as "accountName". The flag is toggled only once an account name
				// exists; if none is found, the dashboard is asked to prompt a Google login.
				if (ShareUtil.youtubeName.equals("")){
					SharedPreferences settings = getSharedPreferences("account", MODE_PRIVATE);
					Account[] accts = AccountManager.get(context).getAccountsByType("com.google");
	                if (accts.length > 0) {
	                	ShareUtil.youtubeName = accts[0].name;
	                	SharedPreferences.Editor editor = settings.edit();
						editor.putString("accountName", ShareUtil.youtubeName);
						editor.commit();//写入
	                }
					if (ShareUtil.youtubeName.equals("")){
						Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(0);//发送到dashboard中提示用户登陆google账号
					} else {
						if (FileUIConst.shareToYoutube) {
							youtube.setImageResource(R.drawable.btn_tube_a);
							FileUIConst.shareToYoutube = false;
						} else {
							youtube.setImageResource(R.drawable.btn_tube_b);
							FileUIConst.shareToYoutube = true;
						}
					}
				} else {
					if (FileUIConst.shareToYoutube) {
						youtube.setImageResource(R.drawable.btn_tube_a);
						FileUIConst.shareToYoutube = false;
					} else {
						youtube.setImageResource(R.drawable.btn_tube_b);
						FileUIConst.shareToYoutube = true;
					}
				}
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled while the click is handled. StartToShare runs
				// asynchronously, so the button is enabled again as soon as the task has been
				// queued.
				v.setClickable(false);
				// Sharing needs at least one selected file and at least one target. Otherwise the
				// dashboard gets message 11 when nothing is selected, or message 12 when files are
				// selected but no target is chosen.
				if (Album.save2albums.size() > 0 &&  (FileUIConst.shareToYoutube || FileUIConst.shareToEmail || FileUIConst.shareToFacebook) ){
					//点击share start按钮
					new StartToShare().execute(null, null, null);
				} else {
					if (Dashboard.contextList.size() > 0){
						if (Album.save2albums.size() == 0){
							Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(11);//选择提示
						} else {
							Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(12);//选择提示
						}
					}
				}
				v.setClickable(true);
			}
		});
	}
	/**
	 * Looks up the views, then wires them. initUI and initView need the views assigned, and
	 * createAdater needs the item listener that initAttr creates. The path text becomes
	 * "/<appName>/Album" when no SD card is mounted, because getSDPath returns "".
	 */
	private void refreshView() {
		image_handle  = (ImageView) findViewById(R.id.handle);
        share_info = (LinearLayout) findViewById(R.id.share_info);
        myListView = (ListView) findViewById(R.id.shareListView);
        share_count = (TextView) findViewById(R.id.share_count);
        email = (ImageView) findViewById(R.id.email);
        facebook = (ImageView) findViewById(R.id.facebook);
        youtube = (ImageView) findViewById(R.id.you_tube);
        shareButton = (Button) findViewById(R.id.share_btn);
        albumUrl = (TextView) this.findViewById(R.id.album_url);
        albumUrl.setText(getSDPath() + "/"+ Album.appName + "/Album");
        initUI();
        initView();
        createAdater();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// 创建一个Progress进度条
		Dialog dialog = null;
		switch (id) {
		case DIALOG_PROGRESS:
			dialog = CustomerDialog.createLoadingDialog(context, "");
			break;
		}
		return dialog;
	}
	
	private void initView() {
		initAttr();
	}
	
	/**
	 * Starts the load and registers the scroll and click listeners. The click listener must
	 * already exist, so this runs after initView.
	 */
	private void createAdater(){
		GetGridDataTask task = new GetGridDataTask();
		task.execute(null,null,null);
		myListView.setOnScrollListener(this);
		myListView.setOnItemClickListener(listViewOnItemClickListener);
	}
	
	/**
	 * Shows the progress dialog, runs Album.initShareData off the main thread, then dismisses the
	 * dialog and installs a new adapter.
	 */
	public class GetGridDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}
		@Override
		protected Void doInBackground(Void... params) {
			Album.initShareData(AlbumConst.ALBUM_LOAD_CHILDVIEW_PATH);
				
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			removeDialog(DIALOG_PROGRESS);
			// The adapter is replaced only while a Dashboard is registered. When shareData is not
			// empty, the dashboard's popHandler also gets message 22.
			if (Dashboard.contextList.size() > 0){
				if (Album.shareData.size() > 0) {
					Dashboard.contextList.get(0).popHandler.sendEmptyMessage(22);
					adapter = new AblumViewAdapter(context);
					myListView.setAdapter(adapter);
					adapter.setListView(myListView);
				} else {
					if (Dashboard.contextList.size() > 0){
						adapter = new AblumViewAdapter(context);
						myListView.setAdapter(adapter);
						adapter.setListView(myListView);
					}
				}
			}
		}
	}
	
	/**
	 * Sets the Facebook and YouTube icons from the current flags and creates the list item
	 * listener that createAdater attaches.
	 */
	private void initAttr() {
		//初始化share to
		if (FileUIConst.shareToFacebook) {
			facebook.setImageResource(R.drawable.btn_facebook_b);
		} else {
			facebook.setImageResource(R.drawable.btn_facebook_a);
		}
		
		if (FileUIConst.shareToYoutube) {
			youtube.setImageResource(R.drawable.btn_tube_b);
		} else {
			youtube.setImageResource(R.drawable.btn_tube_a);
		}
		
		listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Toggles the tapped file. Its key in Album.save2albums is folder + "/" + name
				// (for example "trip/a.jpg"), stored with its name and size. The count never drops
				// below 0. The tapped row's height is recorded so the overlay and later rows match
				// it.
				AlbumFile sAlbumFile = Album.shareData.get(position);
				//获取字段
				Boolean isSelected = sAlbumFile.isChecked();
				String fileName = sAlbumFile.getFileName();
				String folderName = sAlbumFile.getFolderName();
				long fileSize = sAlbumFile.getSize();
				//选择状态切换
				select_layout  = (LinearLayout) view.findViewById(R.id.selected);
				height = view.getHeight();
				adapter.setHeight(height);
				select_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height));
				//改变ui状态
				if (isSelected){
					select_layout.setVisibility(View.GONE);
					if (Album.selectedCount > 0){
						Album.selectedCount--;
					} else {
						Album.selectedCount = 0;
					}
				} else {
					select_layout.setVisibility(View.VISIBLE);
					Album.selectedCount++;
				}
				//切换选中文件
				if (!isSelected){
					HashMap<String, Object>  tmpFileInfo = new HashMap<String, Object>();
					tmpFileInfo.put("fileName", fileName);
					tmpFileInfo.put("fileSize", fileSize);
					Album.save2albums.put(folderName+"/"+fileName,tmpFileInfo);
				} else {
					Album.save2albums.remove(folderName+"/"+fileName);
				}
				// Sets the checked flag on the same item twice, once through the local reference
				// and once through shareData.get(position).
				sAlbumFile.setChecked(!isSelected);
				share_count.setText("Selected:"+Album.selectedCount);
				Album.shareData.get(position).setChecked(!isSelected);
			}
		};
	}
	
	
	//数据变更时需要重新加载
	public void notifyView() {
		Album.initShareData(AlbumConst.ALBUM_LOAD_CHILDVIEW_PATH);
		adapter = new AblumViewAdapter(context);
		adapter.setListView(myListView);
		myListView.setAdapter(adapter);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	protected void onPause() {
		System.out.println("ionactivity onPause=================");
		// Measures a row height from the second visible child if none is known yet. count must be
		// above 1 for that child index to be used.
		if (height == 0 ){
			if ( myListView != null ){
				int count =  myListView.getCount();
				if ( count > 1 ){
					height = myListView.getChildAt(1).getHeight();
				}
			}
		}
		super.onPause();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// When scrolling stops, the visible range is published for the adapter. For example, first
		// = 5 with 7 children gives scrollFirst 5 and scrollEnd 11. In the touch and fling states,
		// shareViewBusy tells the adapter that the list is moving.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			Album.shareViewBusy = false;
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			Album.scrollStart = true;
			Album.scrollFirst = first;
			Album.scrollEnd = first + count-1;
			System.out.println("Album.scrollFirst====" + Album.scrollFirst);
			System.out.println("Album.scrollEnd====" + Album.scrollEnd);
			adapter.notifyDataSetChanged();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			Album.shareViewBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			Album.shareViewBusy = true;
			break;
		}
	}
	
	/*字段清零 用于类似重新初始化*/
	public void clearAll(){
		Album.selectedCount = 0;
		share_count.setText("Selected:0");
		int size = Album.shareData.size();
		for (int i = 0; i < size; i++) {
			AlbumFile sAlbumFile = Album.shareData.get(i);
			sAlbumFile.setChecked(false);
		}
		int count = myListView.getChildCount();
		for ( int i = 0 ; i < count ; i++ ){
			View view = myListView.getChildAt(i);
			select_layout  = (LinearLayout) view.findViewById(R.id.selected);
			if ( select_layout != null ){
				select_layout.setVisibility(View.GONE);
			}
		}
	}
	
	
	
	
	/** 选择多个文件Share **/
	public void emailShare(View v) {  
		int count = Album.selectedCount;  
		if (count == 0) {   
			return;
		} else {
			ArrayList<Uri> uris  = new ArrayList<Uri>();  
			for (String key : Album.save2albums.keySet()) { 
				File currentFile = new File(Album.ALBUM_PATH + "/" + key);
				Uri u = Uri.fromFile(currentFile);  
				uris.add(u);  
			} 	
			final boolean isMultiple = uris.size() > 1 ? true : false;  
			Intent share = new Intent(isMultiple ? Intent.ACTION_SEND_MULTIPLE: Intent.ACTION_SEND);
			if(isMultiple){  
				share.setType("*/*");  
				share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);  
				
			}else{  
				share.setType("*/*");  
				share.putExtra(Intent.EXTRA_STREAM, uris.get(0));  
			}  
			share.setType("message/rfc822");
			startActivity(Intent.createChooser(share, "Choose Email Client"));
		}
	}

	
	/** 连接外网wifi后发送email **/
	public class InternetWifiConnectTask extends AsyncTask<Void, Void, Void> {
		String ssid = "",password = "";
		private  WifiUtil wifi;
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}
		@Override
		protected Void doInBackground(Void... v) {
			wifi = new WifiUtil(context);
			wifi.connectWifi(ShareActivity.this.context,WiFiConst.internet_ssid,WiFiConst.internet_pwd,null);
			if (WiFiConst.isConnectionWifi != 1){
				wifi.closeWifi();
				wifi.openWifi();
				if (wifi.checkWifiSSID(ssid)){
					System.out.println("取到ssid 列表========");
					wifi.connectWifi(ShareActivity.this.context,ssid,password ,null);
				}
			}
			if (WiFiConst.isConnectionWifi != 1){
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
			if (WiFiConst.isConnectionWifi == 1){
				shareEmailStart();//执行email上传
			} 
		}
	}
	
	
	/** 连接wifi并等待Action连接 **/
	public class ActionWifiConnectTask extends AsyncTask<String, String, Void> {
		private WifiUtil wifi;
		String ssid = "",password = "";
		
		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}
		@Override
		protected Void doInBackground(String... params) {
			wifi = new WifiUtil(context);
			ssid = params[0];
			password = params[1];
			wifi.connectWifi(ShareActivity.this.context,ssid,password,null);
			if (WiFiConst.isConnectionWifi != 1){
				wifi.closeWifi();
				wifi.openWifi();
				if (wifi.checkWifiSSID(ssid)){
					System.out.println("取到ssid 列表========");
					wifi.connectWifi(ShareActivity.this.context,ssid,password ,null);
				}
			}
			// Once Wi-Fi is up, polls once a second until WiFiConst.isConnectionAction is no
			// longer 0.
			if (WiFiConst.isConnectionWifi == 1){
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
			// Message 5 shares the file at sharePosition when both links are 1. Otherwise message
			// 6 hands the failure to the dashboard.
			if (WiFiConst.isConnectionWifi == 1 && WiFiConst.isConnectionAction == 1){
				refreshHandler.sendEmptyMessage(5);
			} else {
				refreshHandler.sendEmptyMessage(6);
			}
		}
	}
	
	
	
	private void shareSingleFile(int position) {
		if (loadActionFile == null){
			loadActionFile = Album.shareData.get(position);
			loadFileName = loadActionFile.getFileName();
			loadFile = new File(Album.ALBUM_PATH + "/"+ loadActionFile.getFolderName() + "/"+ loadFileName);
			share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(loadFile));
			if (loadActionFile.getFileType().equals("image")){
				share.setType("image/*");
			} else if (loadActionFile.getFileType().equals("video")){
				share.setType("video/*");
			}
			FileUtils.shareContextList.get(0).startActivity(Intent.createChooser(share, "Share picture via"));
			loadActionFile = null;
		}
	}
	
	
	/**
	 * Returns the external storage root when it is mounted, otherwise "".
	 */
	private String  getSDPath(){ 
		File sdDir = null; 
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
		 if(sdCardExist){ 
			 sdDir = Environment.getExternalStorageDirectory();//获取根目录 
		 }
		 return sdDir == null ? "" : sdDir.toString(); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	/** 开始分享所选文件 **/
	public class  StartToShare  extends  AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
				showDialog(DIALOG_PROGRESS);
		}
		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(Void... params) {
			isEmpty = false;
			// Keeps a full copy of the selection before Facebook filtering, so that email and the
			// both-targets YouTube pass still see the files removed below.
			Album.saveIsYouTobeAndFacebook.clear();
			Album.saveIsYouTobeAndFacebook.putAll(Album.save2albums);
			if (FileUIConst.shareToFacebook){
				ArrayList<String> saveList = new ArrayList<String>();
				Iterator<?> iterat = Album.save2albums.entrySet().iterator();  
				 boolean is80M = false;
				while(iterat.hasNext()){ 
		          Map.Entry<String, HashMap<String, Object>> entry = (Entry<String, HashMap<String, Object>>) iterat.next(); 
		          String key = entry.getKey();
		          //facebook是否大于80M
		          File localFile = new File(AlbumConst.ALBUM_NEW_PATH + "/" + key);
		          // Facebook rejects nothing larger than 1024*80*1024 = 83,886,080 bytes here.
		          // Such files are dropped from save2albums, and the dashboard is told once
		          // through message 17 on the first one found.
		          if(localFile.length()>1024*80*1024){
		        	  saveList.add(key);
		        	  if (!is80M){
			        	  Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(17);
			        	  is80M = true;
		        	  }
		          } 
				}
				for (int i = 0; i < saveList.size(); i++) {
					Album.save2albums.remove(saveList.get(i));
				}
				saveList.clear();
			}
			// Counts only the files left after the Facebook filter; the job loop below runs over
			// exactly these.
			int saveSize = Album.save2albums.size();
			Log.i("ShareLog", saveSize+"<<<<<<<<<<<<");
			if (Album.saveIsYouTobeAndFacebook.size() > 0){
				ArrayList<String> save2albums_list = new ArrayList<String>();
				// 通过entrySet来遍历LinkedHashMap 
				Iterator<?> iter = Album.save2albums.entrySet().iterator();  
				  while(iter.hasNext()){  
					  Map.Entry<String, HashMap<String, Object>> entry = (Entry<String, HashMap<String, Object>>) iter.next();  
					  String key = entry.getKey(); 
					  save2albums_list.add(key);
				}
				if (Album.selectedCount > 0 ){
					// 取消每一个picture choose
					int size = Album.shareData.size();
					for (int i = 0; i < size; i++) {
						AlbumFile sAlbumFile = Album.shareData.get(i);
						sAlbumFile.setChecked(false);
					}
				}
				Album.selectedCount = 0;
				Album.save2albums.clear();
				// Every originally selected file, oversized ones included, is queued for the later
				// email step.
				Album.emailShare.addAll(Album.saveIsYouTobeAndFacebook.keySet());
				int count = 0;
				// Posts one popHandler message 4 per job, with type 1 for Facebook and type 2 for
				// YouTube. jobcounter runs on across both kinds; for example, two photos for
				// Facebook and one video for YouTube get counters 0, 1 and 2.
				for (int i = 0; i < saveSize; i++) {
					String key = save2albums_list.get(i);
					//开始上传到facebook
					if (FileUIConst.shareToFacebook){
						Message msg1 = new Message();
						msg1.what = 4;
						File localFile = new File(AlbumConst.ALBUM_NEW_PATH + "/" + key);
						Bundle bundle = new Bundle();
						long fileSize = localFile.length();
						bundle.putString("fileURL", key);
						bundle.putInt("type", 1);
						bundle.putInt("jobcounter", count);
						bundle.putLong("fileSize", fileSize);
						String [] fileSizeStr = Util.getFormatSize1(fileSize);
						bundle.putString("fileSizeStr", fileSizeStr[0]+fileSizeStr[1]);
						bundle.putString("fileSizeB", fileSizeStr[1]);
						msg1.setData(bundle);
						Dashboard.contextList.get(0).popHandler.sendMessage(msg1);
						count++;
					} 
					// When only YouTube is chosen, the video jobs come from the filtered list
					// here. When both targets are chosen they are queued afterwards from the full
					// copy, so a video over the Facebook limit still goes to YouTube.
					if (!FileUIConst.shareToFacebook || !FileUIConst.shareToYoutube){
						//開始上傳youtube
						if (FileUIConst.shareToYoutube && FileUtils.getMIMEType(key).equals("video")){
							Message msg1 = new Message();
							msg1.what = 4;
							File localFile = new File(AlbumConst.ALBUM_NEW_PATH + "/" + key);
							long fileSize = localFile.length();
							Bundle bundle = new Bundle();
							bundle.putString("fileURL", key);
							bundle.putInt("type", 2);
							bundle.putInt("jobcounter", count);
							bundle.putLong("fileSize", fileSize);
							bundle.putString("finishSize", "0.0");
							bundle.putLong("dateTaken", localFile.lastModified());
							String [] fileSizeStr = Util.getFormatSize1(fileSize);
							bundle.putString("fileSizeStr", fileSizeStr[0]+fileSizeStr[1]);
							bundle.putString("fileSizeB", fileSizeStr[1]);
							msg1.setData(bundle);
							Dashboard.contextList.get(0).popHandler.sendMessage(msg1);
							count++;
						} 
					}
				}
				if (FileUIConst.shareToFacebook && FileUIConst.shareToYoutube){
					Iterator<?> iterat = Album.saveIsYouTobeAndFacebook.entrySet().iterator();  
					while(iterat.hasNext()){ 
						Map.Entry<String, HashMap<String, Object>> entry = (Entry<String, HashMap<String, Object>>) iterat.next();  
			            String key = entry.getKey();
			            if (FileUIConst.shareToYoutube && FileUtils.getMIMEType(key).equals("video")){
							Message msg1 = new Message();
							msg1.what = 4;
							File localFile = new File(AlbumConst.ALBUM_NEW_PATH + "/" + key);
							long fileSize = localFile.length();
							Bundle bundle = new Bundle();
							bundle.putString("fileURL", key);
							bundle.putInt("type", 2);
							bundle.putInt("jobcounter", count);
							bundle.putLong("fileSize", fileSize);
							bundle.putString("finishSize", "0.0");
							bundle.putLong("dateTaken", localFile.lastModified());
							String [] fileSizeStr = Util.getFormatSize1(fileSize);
							bundle.putString("fileSizeStr", fileSizeStr[0]+fileSizeStr[1]);
							bundle.putString("fileSizeB", fileSizeStr[1]);
							msg1.setData(bundle);
							Dashboard.contextList.get(0).popHandler.sendMessage(msg1);
							count++;
						} 
					}
				}
				// Tells the dashboard that all jobs are queued.
				Dashboard.contextList.get(0).popHandler.sendEmptyMessage(11);
			} else {
				// Nothing was selected, so onPostExecute skips message 17.
				isEmpty = true;
			}
			// Falls back to the internet SSID and password saved in "actionWifiConfig" when none
			// is held in memory.
			if (WiFiConst.internet_ssid.equals("")){
				SharedPreferences actionWifiConfig = getSharedPreferences("actionWifiConfig", MODE_PRIVATE);
				WiFiConst.internet_ssid = actionWifiConfig.getString("internet_ssid", "");
				WiFiConst.internet_pwd = actionWifiConfig.getString("internet_pwd", "");
			}
			// wifi 开启
			if (WifiUtil.isWiFiActive(context)){
				WifiUtil mWifi = new WifiUtil(context);
				// Switches only when Wi-Fi is on, the current network differs and the target is
				// visible. A failed connect gets one retry after Wi-Fi is turned off and on.
				if (!mWifi.getSSID().equals(WiFiConst.internet_ssid) ){
					if (mWifi.checkWifiSSID(WiFiConst.internet_ssid)){
						mWifi.connectWifi(context,WiFiConst.internet_ssid,WiFiConst.internet_pwd,null);
						if (WiFiConst.isConnectionWifi != 1){
							mWifi.closeWifi();
							mWifi.openWifi();
							if (mWifi.checkWifiSSID(WiFiConst.internet_ssid)){
								mWifi.connectWifi(context,WiFiConst.internet_ssid,WiFiConst.internet_pwd,null);
							}
						}
					} 
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			WifiUtil mWifi = new WifiUtil(context);
			// Uploads are started, through message 17, only when connected to the internet SSID.
			// Otherwise the dashboard gets refreshView message 5, and the selection is reset in
			// both cases.
			if (WiFiConst.isConnectionWifi == 1 && mWifi.getSSID().equals(WiFiConst.internet_ssid) ){
				try {
					Thread.sleep(500);
					if (!isEmpty){
						refreshHandler.sendEmptyMessage(17);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				if (Dashboard.contextList.size() > 0){
					Dashboard.contextList.get(0).refreshView.sendEmptyMessage(5);
				}
			}
			for (int i = 0; i < Album.shareData.size(); i++) {
				Album.shareData.get(i).setChecked(false);
			}
			Album.selectedCount = 0;
			share_count.setText("Selected:"+Album.selectedCount);
			adapter.notifyDataSetChanged();
			removeDialog(DIALOG_PROGRESS);
			// The email step needs the internet network and the email flag; otherwise the queued
			// email list is discarded.
			if (WiFiConst.isConnectionWifi == 1 && mWifi.getSSID().equals(WiFiConst.internet_ssid)){
				if (FileUIConst.shareToEmail){
					shareEmailStart();//执行email上传
				} else {
					Album.emailShare.clear();
				}
			} else {
				Album.emailShare.clear();
			}
		}
	}
	
	
	
	
	
	
	
	
	/**
	 * Sends every path queued in Album.emailShare as email attachments, then empties the queue. It
	 * needs at least one queued path, because the single-file branch reads index 0.
	 */
	private void shareEmailStart() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		int size = Album.emailShare.size();
		for (int i = 0; i < size; i++) {
			File currentFile = new File(Album.ALBUM_PATH + "/"+ Album.emailShare.get(i));
			Uri u = Uri.fromFile(currentFile);
			uris.add(u);
		}
		Album.emailShare.clear();
		final boolean isMultiple = uris.size() > 1 ? true : false;
		Intent share = new Intent(isMultiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
		if (isMultiple) {
			share.setType("*/*");
			share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		} else {
			share.setType("*/*");
			share.putExtra(Intent.EXTRA_STREAM, uris.get(0));
		}
		share.setType("message/rfc822");
		startActivity(Intent.createChooser(share, "Choose Email Client"));
	}
	
	
	
	/**
	 * Message 1 closes the progress dialog. Any other message must carry a "usbOpen" string, and a
	 * value other than "1" shows a centered toast.
	 */
	public class MyHandler extends Handler {
		public MyHandler() {
		}
		public MyHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				removeDialog(DIALOG_PROGRESS);
			} else {
				if (!msg.getData().getString("usbOpen").equals("1")) {
					Toast toast = Toast.makeText(getApplicationContext(),"usb not open", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	}
	
	
	/**
	 * Lets other classes ask for a list refresh; the work runs through refreshHandler message 18
	 * on the main thread.
	 */
	public void changeView(){
		refreshHandler.sendEmptyMessage(18);
	}
	
	@Override  
	public void onBackPressed() {//两次返回键退出程序
		if(!isExit) { 
			isExit = true;
			Toast.makeText(getApplicationContext(), "Are you sure you want to exit?", Toast.LENGTH_SHORT).show(); 
			mHandler.sendEmptyMessageDelayed(0, 2000); 
		}else{ 
			finish();
			System.exit(0);
		}  
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	/**
	 * Icons are synced with the share flags on every resume. The first resume is skipped because
	 * onCreate has already started a load. On a later resume, if FileUtils.fileDown is set, the
	 * list is reloaded once through message 0 and the flag is cleared; otherwise notifyView
	 * reloads it on the main thread.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (FileUIConst.shareToFacebook) {
			facebook.setImageResource(R.drawable.btn_facebook_b);
			FileUIConst.shareToFacebook = true;
		} else {
			facebook.setImageResource(R.drawable.btn_facebook_a);
			FileUIConst.shareToFacebook = false;
		}
		
		if (FileUIConst.shareToYoutube) {
			youtube.setImageResource(R.drawable.btn_tube_b);
			FileUIConst.shareToYoutube = true;
		} else {
			youtube.setImageResource(R.drawable.btn_tube_a);
			FileUIConst.shareToYoutube = false;
		}
		if (!isfrist){
			if ( FileUtils.fileDown ){
				refreshHandler.sendEmptyMessage(0);
				FileUtils.fileDown = false;
			} else {
				notifyView();
			}
		}else {
			isfrist = false;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Reports the start and stop of this screen to the analytics tracker; onStop makes the
		// matching call.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
