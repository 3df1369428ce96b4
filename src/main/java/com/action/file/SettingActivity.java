/*
 * Drives a three-panel settings screen: share, download and camera. onResume shows one panel based
 * on FileUIConst.SETTING_TYPE. Share toggles write the static FileUIConst.shareToFacebook and
 * shareToYoutube flags and notify the first registered share screen. The camera panel is filled by
 * RefreshAsyncTask, which reads Dashboard.settingInfo over WiFiJNI and renders it through
 * testRefreshView message 4; edits are written back by changeHostSetting once changeWifiTask has
 * the phone on the camera's Wi-Fi. Background AsyncTasks and a thread do the Wi-Fi work and hand
 * results back to the main thread through Handlers or onPostExecute, because only those touch
 * views.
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
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.album.Album;
import com.action.dashboard.widget.MultiDirectionSlidingDrawer;
import com.action.file.utils.AlbumFile;
import com.action.file.utils.FileUIConst;
import com.action.file.utils.FileUtils;
import com.action.log.Dashboard;
import com.action.log.DateSettingActivity;
import com.action.utils.CustomerDialog;
import com.action.utils.ShareUtil;
import com.action.wifi.SettingInfo;
import com.action.wifi.WiFiChangeSettingActivity;
import com.action.wifi.WiFiJNI;
import com.action.wifi.WiFiSettingActivity;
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
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Also serves as the scroll listener for the album list, so list scrolling updates the static
 * Album scroll window that the adapter reads.
 */
public class SettingActivity extends Activity implements
		AbsListView.OnScrollListener {
	/**
	 * Dialog id shared by every task here: each calls showDialog in onPreExecute and removeDialog
	 * in onPostExecute, and onCreateDialog turns it into the loading dialog.
	 */
	private static final int DIALOG_PROGRESS = 0;
	/**
	 * Key in the "account" preferences holding the chosen Google account name; it is written by
	 * the account picker result and by the first-Google-account fallback in onResume.
	 */
	private static final String PREF_ACCOUNT_NAME = "accountName";
	private TableLayout hostLayout;
	private TextView hostText;
	private LinearLayout shareLayout;
	private LinearLayout cameraLayout;
	private LinearLayout downLayout;
	private RadioGroup rg_setting;
	private RadioButton rb_overwrite;
	private RadioButton rb_rename;
	private RadioButton rb_skip;
	static final String TAG = "settingView";
	private ProgressBar progressBar;
	public MultiDirectionSlidingDrawer mDrawer;
	public WiFiSettingUtil settingUtil;
	/**
	 * Static so the double-press exit window survives across instances; onBackPressed sets it and
	 * mHandler clears it two seconds later.
	 */
	private static boolean isExit = false;
	public AblumViewAdapter adapter;
	private GoogleAccountCredential credential;
	private UiLifecycleHelper uiHelper;
	private GraphUser user;
	/**
	 * Bundle key under which onSaveInstanceState stores pendingAction.name() and onCreate reads it
	 * back.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "com.action.log:PendingAction";

	public MyHandler myHandler;
	Resources resource = null;
	private DialogInterface closeDialog;
	protected DialogInterface.OnClickListener listener1;
	File currentFile;
	public TextView facebookCount;
	public TextView youtubeCount;
	public LinearLayout youtubeCountLayout;
	public LinearLayout facebookCountLayout;

	private Button youtobeLogin;
	public Button facebook_off;
	public Button facebook_on;
	public Button youtube_off;
	public Button youtube_on;
	/**
	 * Activity-side copy of the Facebook toggle; onResume copies it back into
	 * FileUIConst.shareToFacebook when the Facebook login is valid.
	 */
	private boolean facebookSelectState = false;
	/**
	 * Same role for the youtube toggle, restored into FileUIConst.shareToYoutube by onResume.
	 */
	private boolean youtubeSelectState = false;
	/**
	 * Both colors stay null until firstLoad runs, so any handler message that recolors buttons
	 * must arrive after onCreate.
	 */
	ColorStateList selectedColor = null;
	ColorStateList normalColor = null;
	private ListView myListView;
	/**
	 * Main-thread UI updates for the settings panels. Messages come from onResume's background
	 * thread (8, 9), RefreshAsyncTask (4) and the Facebook user callback (3, 6, 7).
	 */
	public Handler testRefreshView = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Redraws the Facebook toggle from the global flag and keeps the activity copy in step
			// with it.
			case 0:
				if (FileUIConst.shareToFacebook) {
					facebook_on.setTextColor(selectedColor);
					facebook_off.setTextColor(normalColor);
					facebook_off.setBackgroundResource(R.drawable.tog_btn_left_a);
					facebook_on.setBackgroundResource(R.drawable.tog_btn_right_b);
					facebookSelectState = true;
				} else {
					facebook_on.setTextColor(normalColor);
					facebook_off.setTextColor(selectedColor);
					facebook_off.setBackgroundResource(R.drawable.tog_btn_left_b);
					facebook_on.setBackgroundResource(R.drawable.tog_btn_right_a);
					facebookSelectState = false;
				}
				break;
			// Same for youtube, but it only recolors text and leaves the backgrounds untouched.
			case 1:
				if (FileUIConst.shareToYoutube) {
					youtube_on.setTextColor(selectedColor);
					youtube_off.setTextColor(normalColor);
					youtubeSelectState = true;
				} else {
					youtube_on.setTextColor(normalColor);
					youtube_off.setTextColor(selectedColor);
					youtubeSelectState = false;
				}
				break;
			case 2:
				dateSettingInfo.setText(Dashboard.settingInfo.getDateStr());
				break;
			// Clears the stored Facebook name in both preferences and memory, then hides its row;
			// the logout path sends this together with 7.
			case 3:
				SharedPreferences settings1 = context.getSharedPreferences(
						"account", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings1.edit();
				editor.putString(FACEBOOK_ACCOUNT_NAME, "");
				editor.commit();
				facebookCount.setText("");
				ShareUtil.facebookName = "";
				facebookCountLayout.setVisibility(View.GONE);
				break;
			// Renders camera settings after RefreshAsyncTask filled Dashboard.settingInfo. A
			// non-empty temp date is applied and then cleared, so it is used once; otherwise the
			// stored date is shown.
			case 4:
				SettingInfo info = Dashboard.settingInfo;
				String temp1 = Dashboard.settingInfo.getTempDate();
				if (temp1 != null && !temp1.equals("")) {
					Dashboard.settingInfo.setDate(temp1);
					dateSettingInfo.setText(Dashboard.settingInfo.getDateStr());
					Dashboard.settingInfo.setTempDate("");
				} else {
					if (info.getDate() != null) {
						dateSettingInfo.setText(info.getDateStr());
					}
				}
				// Values other than "NTSC" and "PAL", or null, leave both buttons looking as they
				// were.
				String tvType = info.getTvType();
				if (tvType != null) {
					if (tvType.equals("NTSC")) {
						btnNtsc.setTextColor(selectedColor);
						btnPal.setTextColor(normalColor);
						btnPal.setBackgroundResource(R.drawable.tog_btn_left_a);
						btnNtsc.setBackgroundResource(R.drawable.tog_btn_right_b);
					} else if (tvType.equals("PAL")) {
						btnPal.setTextColor(selectedColor);
						btnPal.setBackgroundResource(R.drawable.tog_btn_left_b);
						btnNtsc.setTextColor(normalColor);
						btnNtsc.setBackgroundResource(R.drawable.tog_btn_right_a);
					}

				}
				// Only "0", "1" and "3" select a button; each highlights one of the three segments
				// and resets the other two.
				String autoPowerDown = info.getAutoPowerDown();
				if (autoPowerDown != null) {
					if (autoPowerDown.equals("0")) {// Auto Power Off 0min
						btnAutoPowerOff.setTextColor(selectedColor);
						btnAutoPower1min.setTextColor(normalColor);
						btnAutoPower3min.setTextColor(normalColor);
						btnAutoPowerOff
								.setBackgroundResource(R.drawable.tog_btn_left_b);
						btnAutoPower1min
								.setBackgroundResource(R.drawable.tog_btn_middle_a);
						btnAutoPower3min
								.setBackgroundResource(R.drawable.tog_btn_right_a);
					} else if (autoPowerDown.equals("1")) {// Auto Power Off
															// 1min
						btnAutoPower1min.setTextColor(selectedColor);
						btnAutoPowerOff.setTextColor(normalColor);
						btnAutoPower3min.setTextColor(normalColor);
						btnAutoPowerOff
								.setBackgroundResource(R.drawable.tog_btn_left_a);
						btnAutoPower1min
								.setBackgroundResource(R.drawable.tog_btn_middle_b);
						btnAutoPower3min
								.setBackgroundResource(R.drawable.tog_btn_right_a);
					} else if (autoPowerDown.equals("3")) {// Auto Power Off
															// 3min
						btnAutoPower3min.setTextColor(selectedColor);
						btnAutoPowerOff.setTextColor(normalColor);
						btnAutoPower1min.setTextColor(normalColor);
						btnAutoPowerOff
								.setBackgroundResource(R.drawable.tog_btn_left_a);
						btnAutoPower1min
								.setBackgroundResource(R.drawable.tog_btn_middle_a);
						btnAutoPower3min
								.setBackgroundResource(R.drawable.tog_btn_right_b);
					}
				}
				// Only "enable" and "disable" change the rotate buttons.
				String autoRotate = info.getAutoRotate();
				if (autoRotate != null) {
					if (autoRotate.equals("enable")) {
						btnAutoRotateOn.setTextColor(selectedColor);
						btnAutoRotateOff.setTextColor(normalColor);
						btnAutoRotateOff
								.setBackgroundResource(R.drawable.tog_btn_left_a);
						btnAutoRotateOn
								.setBackgroundResource(R.drawable.tog_btn_right_b);
					} else if (autoRotate.equals("disable")) {
						btnAutoRotateOff.setTextColor(selectedColor);
						btnAutoRotateOn.setTextColor(normalColor);
						btnAutoRotateOff
								.setBackgroundResource(R.drawable.tog_btn_left_b);
						btnAutoRotateOn
								.setBackgroundResource(R.drawable.tog_btn_right_a);
					}
				}
				break;
			// Logged-in view: shows the Facebook name, falling back to the saved preference when
			// memory is empty, then re-enables the toggles and redraws them from
			// facebookSelectState.
			case 6:
				facebookCountLayout.setVisibility(View.VISIBLE);
				facebookCount.setTextColor(normalColor);
				facebookCount.setText(ShareUtil.facebookName);
				facebookCountLayout.setVisibility(View.VISIBLE);
				facebookCount.setTextColor(normalColor);
				if (ShareUtil.facebookName.equals("")) {
					SharedPreferences settings = getSharedPreferences(
							"account", Context.MODE_PRIVATE);
					String temp = settings.getString(FACEBOOK_ACCOUNT_NAME, "");
					if (!temp.equals("")) {
						ShareUtil.facebookName = temp;
						facebookCount.setText(ShareUtil.facebookName);
					}
				}
				facebook_on.setClickable(true);
				facebook_off.setClickable(true);
				if (facebookSelectState) {
					facebook_on.setTextColor(selectedColor);
					facebook_off.setTextColor(normalColor);
					facebook_off.setBackgroundResource(R.drawable.tog_btn_left_a);
					facebook_on.setBackgroundResource(R.drawable.tog_btn_right_b);
				} else {
					facebook_on.setTextColor(normalColor);
					facebook_off.setTextColor(selectedColor);
					facebook_off.setBackgroundResource(R.drawable.tog_btn_left_b);
					facebook_on.setBackgroundResource(R.drawable.tog_btn_right_a);
				}
				break;
			// Logged-out view: both halves drawn as unselected and made unclickable, and sharing
			// to Facebook is switched off globally.
			case 7:
				facebookSelectState = false;
				FileUIConst.shareToFacebook = false;
				facebookCountLayout.setVisibility(View.GONE);
				facebook_on.setTextColor(normalColor);
				facebook_off.setTextColor(normalColor);
				facebook_on.setClickable(false);
				facebook_off.setClickable(false);
				facebook_off.setBackgroundResource(R.drawable.tog_btn_left_a);
				facebook_on.setBackgroundResource(R.drawable.tog_btn_right_a);
				facebookCountLayout.setVisibility(View.GONE);
				break;
			// Camera reachable: shows the host settings and starts RefreshAsyncTask, which ends by
			// posting message 4 here.
			case 8:
				progressBar.setVisibility(View.GONE);
				if (hostLayout.getVisibility() == View.GONE) {
					hostLayout.setVisibility(View.VISIBLE);
					hostText.setVisibility(View.VISIBLE);
				}
				new RefreshAsyncTask().execute(null, null, null);
				break;
			// Camera not reachable: hides the host settings and posts 30 to the first Dashboard's
			// popHandler, if one is registered.
			case 9:
				progressBar.setVisibility(View.GONE);
				if (hostLayout.getVisibility() == View.VISIBLE) {
					hostLayout.setVisibility(View.GONE);
					hostText.setVisibility(View.GONE);
				}
				if(Dashboard.contextList.size()>0){
					Dashboard.contextList.get(0).popHandler
							.sendEmptyMessage(30);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Row height used for the selection overlay; 0 means not measured yet. It is set on item click
	 * or in onPause and handed to the adapter.
	 */
	private int height = 0;

	/**
	 * Outer-instance reference used by the inner tasks and handlers, which would otherwise get the
	 * task or handler as `this`.
	 */
	private Context context = this;
	public Handler hand = new Handler();

	public Handler downHandler = new Handler();

	private AlbumFile loadActionFile = null;
	private String loadFileName = "";
	private File loadFile = null;
	private Intent share = null;

	private AdapterView.OnItemClickListener listViewOnItemClickListener;

	/**
	 * Set by refreshHandler message 3 from the message's "position" extra before the internet
	 * Wi-Fi connect starts.
	 */
	private int sharePosition = -1;
	public LinearLayout select_layout;
	public LinearLayout album_info;
	// camera config
	public Button login;
	private Button btnPal;
	private Button btnNtsc;
	private Button btnAutoPowerOff;
	private Button btnAutoPower1min;
	private Button btnAutoPower3min;
	private Button btnAutoRotateOff;
	private Button btnAutoRotateOn;
	private TextView dateSettingInfo;
	public Button hostSetting;
	private Button btnChange;
	/**
	 * Button handler named in the layout; opens WiFiChangeSettingActivity.
	 */
	public void wifiSetting(View v) {
		Intent intent = new Intent(context, WiFiChangeSettingActivity.class);
		startActivity(intent);
	}
	// camera config end

	// 分享界面
	public ImageView facebook;
	public ImageView youtube;
	public Button save;
	public Button deleteButton;

	public TextView share_count;

	public ImageView image_handle;

	public ImageView email;// 邮件分享图标
	public LinearLayout share_info;

	/**
	 * Handler other screens can post to: 3 finishes the settingUtil action if one exists, and 6
	 * reloads the Facebook name from preferences and shows it when it is non-empty.
	 */
	public Handler refreshView = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				if (settingUtil != null) {
					settingUtil.finishActionClick();
				}
				break;
			case 6:
				// The literal key equals FACEBOOK_ACCOUNT_NAME, so this reads what the user-info
				// callback stored.
				String temp = context.getSharedPreferences("account",
						Context.MODE_PRIVATE).getString("facebookaccountName",
						"");
				if (!temp.equals("")) {
					ShareUtil.facebookName = temp;
					facebookCountLayout.setVisibility(View.VISIBLE);
					facebookCount.setText(ShareUtil.facebookName);
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Handler for the album list and share icons: 0 starts loading album data, 3 connects to the
	 * internet Wi-Fi, 13, 16 and 19 redraw icons from the global flags, and 18 creates or
	 * refreshes the adapter.
	 */
	public Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				createAdater();
				break;

			case 1:
				mDrawer.setVisibility(View.GONE);
				break;

			case 3:
				sharePosition = msg.getData().getInt("position");
				ActionWifiConnectTask wifiTask = new ActionWifiConnectTask();
				wifiTask.execute(WiFiConst.internet_ssid,
						WiFiConst.internet_pwd);
				break;
			case 6:
				// Relays failure as message 8 to the first Dashboard's refreshHandler;
				// ActionWifiConnectTask posts 6 on failure.
				Dashboard.contextList.get(0).refreshHandler.sendEmptyMessage(8);
				break;

			case 13:
				if (FileUIConst.shareToFacebook) {
					facebook.setImageResource(R.drawable.btn_facebook_b);
				} else {
					facebook.setImageResource(R.drawable.btn_facebook_a);
				}
				break;
			case 16:
				if (FileUIConst.shareToYoutube) {
					youtube.setImageResource(R.drawable.btn_tube_b);
				} else {
					youtube.setImageResource(R.drawable.btn_tube_a);
				}
				break;

			// The adapter is built once; later 18 messages only notify it so the list keeps its
			// scroll position.
			case 18:
				if (adapter == null) {
					adapter = new AblumViewAdapter(context);
					adapter.setHeight(height);
					myListView.setAdapter(adapter);
					adapter.setListView(myListView);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			case 19:
				if (FileUIConst.shareToYoutube) {
					youtube.setImageResource(R.drawable.btn_tube_b);
				} else {
					youtube.setImageResource(R.drawable.btn_tube_a);
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Registers this instance with FileUtils so other screens can reach its handlers. The order
	 * matters: firstLoad and initSetting look up views and colors that the toggle code below uses.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clearing first keeps the list at exactly one entry, the newest instance, which is what
		// callers that take get(0) expect.
		FileUtils.settingActivityContextList.clear();
		FileUtils.settingActivityContextList.add(this);
		FileUtils.openActivity.add(new SoftReference<Activity>(this));
		FileUtils.tag_activity = TAG;

		setContentView(R.layout.setting_view);
		hostLayout = (TableLayout) findViewById(R.id.hostlayout);
		hostText = (TextView) findViewById(R.id.hosttext);
		shareLayout = (LinearLayout) findViewById(R.id.shareSetting_layout);
		cameraLayout = (LinearLayout) findViewById(R.id.cameraSetting_layout);
		downLayout = (LinearLayout) findViewById(R.id.downloadSetting_layout);
		rg_setting = (RadioGroup) findViewById(R.id.rg_download_setting);
		rb_overwrite = (RadioButton) findViewById(R.id.rdo_overwrite);
		rb_rename = (RadioButton) findViewById(R.id.rdo_rename);
		rb_skip = (RadioButton) findViewById(R.id.rdo_skip);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		rg_setting.setOnCheckedChangeListener(new onCheckedChangeListener());
		// Must run before the toggle block below; otherwise selectedColor, normalColor and the
		// toggle buttons are still null.
		firstLoad();
		initSetting();

		// Initial toggle look comes from the global share flags; onResume may override it once it
		// knows the login state.
		if (FileUIConst.shareToYoutube) {
			youtube_on.setTextColor(selectedColor);
			youtube_off.setTextColor(normalColor);
			youtubeSelectState = true;
		} else {
			youtube_on.setTextColor(normalColor);
			youtube_off.setTextColor(selectedColor);
			youtubeSelectState = false;
		}
		if (FileUIConst.shareToFacebook) {
			facebook_on.setTextColor(selectedColor);
			facebook_off.setTextColor(normalColor);
			facebook_off.setBackgroundResource(R.drawable.tog_btn_left_a);
			facebook_on.setBackgroundResource(R.drawable.tog_btn_right_b);
			facebookSelectState = true;
		} else {
			facebook_on.setTextColor(normalColor);
			facebook_off.setTextColor(selectedColor);
			facebook_off.setBackgroundResource(R.drawable.tog_btn_left_b);
			facebook_on.setBackgroundResource(R.drawable.tog_btn_right_a);
			facebookSelectState = false;
		}
		youtobeLogin = (Button) findViewById(R.id.youtobe_login);

		// first() runs synchronously and only starts tasks or intents, so the button is disabled
		// just for that call.
		youtobeLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setClickable(false);
				first();
				v.setClickable(true);
			}

		});

		facebookButton = (SettingFacebookLoginButton) findViewById(R.id.login_button);
		// When user info arrives and the Facebook state check passes, "First Last" is stored and
		// shown via 6. Otherwise, and only if the name row is visible, 3 then 7 clear the name and
		// disable the toggles.
		facebookButton
				.setUserInfoChangedCallback(new SettingFacebookLoginButton.UserInfoChangedCallback() {
					@Override
					public void onUserInfoFetched(GraphUser user) {
						SettingActivity.this.user = user;
						if (ShareUtil.facebookState(context) && user != null) {
							ShareUtil.facebookName = user.getFirstName() + " "
									+ user.getLastName();
							SharedPreferences settings = getSharedPreferences(
									"account", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString(FACEBOOK_ACCOUNT_NAME,
									ShareUtil.facebookName);
							editor.commit();
							testRefreshView.sendEmptyMessage(6);
						} else {
							if (facebookCountLayout.getVisibility() == View.VISIBLE) {
								testRefreshView.sendEmptyMessage(3);
								testRefreshView.sendEmptyMessage(7);
							}

						}
					}
				});

		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);

		myHandler = new MyHandler();

		// Forwards lifecycle events to the Facebook session; session changes arrive in callback
		// and go on to onSessionStateChange.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		// Restores the value written by onSaveInstanceState; name() and valueOf round-trip, so the
		// same constant comes back.
		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
			pendingAction = PendingAction.valueOf(name);
		}

	}

	/**
	 * Wires the facebook and youtube image views to flip the global flags and swap their icons;
	 * those views must already be assigned.
	 */
	private void initUI() {

		facebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (FileUIConst.shareToFacebook) {
					facebook.setImageResource(R.drawable.btn_facebook_a);
					FileUIConst.shareToFacebook = false;
				} else {
					facebook.setImageResource(R.drawable.btn_facebook_b);
					FileUIConst.shareToFacebook = true;
				}

			}
		});

		youtube.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (FileUIConst.shareToYoutube) {
					youtube.setImageResource(R.drawable.btn_tube_a);
					FileUIConst.shareToYoutube = false;
				} else {
					youtube.setImageResource(R.drawable.btn_tube_b);
					FileUIConst.shareToYoutube = true;
				}

			}
		});
	}

	/**
	 * Only DIALOG_PROGRESS yields a dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_PROGRESS:
			dialog = CustomerDialog.createLoadingDialog(context, "");
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Album data loads in the background and the adapter is built in
	 * GetGridDataTask.onPostExecute, but the scroll and click listeners are attached right away.
	 */
	private void createAdater() {
		new GetGridDataTask().execute(null, null, null);
		/**
		 * 绑定Item点击监听
		 */
		myListView.setOnScrollListener(this);
		myListView.setOnItemClickListener(listViewOnItemClickListener);

	}

	/**
	 * Sets the share icons from the flags and builds the item click listener that createAdater
	 * attaches.
	 */
	private void initAttr() {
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

		// Toggles the checked state of Album.mData at position and keeps Album.selectedCount and
		// Album.save2albums in step. Example: select a.jpg and b.jpg, then deselect a.jpg, and the
		// count is 1 with only b.jpg in the map.
		listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				AlbumFile actionFile = Album.mData.get(position);
				Boolean isSelected = actionFile.isChecked();
				String fileName = actionFile.getFileName();
				long fileSize = actionFile.getSize();
				select_layout = (LinearLayout) view
						.findViewById(R.id.selected);
				// The clicked row's measured height goes to the adapter so other rows' overlays
				// get the same size.
				height = view.getHeight();
				adapter.setHeight(height);
				select_layout.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, height));

				if (isSelected) {
					select_layout.setVisibility(View.GONE);
					// The count is clamped so a deselect at 0 leaves it at 0 rather than -1.
					if (Album.selectedCount > 0) {
						Album.selectedCount--;
					} else {
						Album.selectedCount = 0;
					}
				} else {
					select_layout.setVisibility(View.VISIBLE);
					Album.selectedCount++;
				}
				// Entries are keyed by file name, so two files with the same name share one entry.
				if (!isSelected) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("fileName", fileName);
					map.put("fileSize", fileSize);
					Album.save2albums.put(fileName, map);

				} else {

					Album.save2albums.remove(fileName);

				}
				actionFile.setChecked(!isSelected);

				share_count.setText("Selected:" + Album.selectedCount);
				Album.mData.get(position).setChecked(!isSelected);

			}
		};

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * If no row has been clicked yet, height is taken from the second attached child when the list
	 * has more than one item.
	 */
	@Override
	protected void onPause() {
		System.out.println("ionactivity onPause=================");

		if (height == 0) {
			if (myListView != null) {
				int count = myListView.getCount();
				if (count > 1) {
					View view = myListView.getChildAt(1);
					height = view.getHeight();
				}
			}
		}
		super.onPause();
	}

	/**
	 * The adapter can check Album.shareViewBusy during touch scrolls and flings. On idle the
	 * visible range is recorded: first 4 with 6 children gives scrollFirst 4 and scrollEnd 9, and
	 * the adapter is then refreshed.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			Album.shareViewBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			Album.shareViewBusy = false;
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			Album.scrollStart = true;
			Album.scrollFirst = first;
			Album.scrollEnd = first + count - 1;
			System.out.println("Album.scrollFirst====" + Album.scrollFirst);
			System.out.println("Album.scrollEnd====" + Album.scrollEnd);
			adapter.notifyDataSetChanged();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			Album.shareViewBusy = true;
			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Posts 18 so the adapter is created or refreshed on the main thread.
	 */
	public void changeView() {
		refreshHandler.sendEmptyMessage(18);
	}

	/**
	 * Receives the message onBackPressed delays by 2000 ms and ends the exit window.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * Takes the camera SSID and password as params[0] and params[1]. It connects once; if
	 * WiFiConst.isConnectionWifi is not 1 it turns Wi-Fi off and on and retries, but only when the
	 * SSID is visible.
	 */
	public class ActionWifiSettingTask extends AsyncTask<String, String, Void> {
		String actionSsid = "";
		String actionPwd = "";

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(String... params) {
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

			// Success also requires the connected SSID to equal the requested one; otherwise
			// isConnectionAction is set to 2.
			if (WiFiConst.isConnectionWifi == 1) {
				wifi = new WifiUtil(context);
				String ssid = wifi.getSSID();
				if (ssid.equals(actionSsid)) {
					wifi.chap(actionSsid);
					if (WiFiConst.isConnectionAction == 1) {
						WiFiJNI wiFiJNI = new WiFiJNI();
						int res = wiFiJNI.getBatteryStatus();
						// A non-negative battery reading counts as the camera answering; only then
						// is the mode checked and USB mode opened when it is not 1.
						if (res >= 0) {
							int isUSB = wiFiJNI.getActionIntMode();
							// USB mode
							if (isUSB != 1) {
								wiFiJNI.openUSB();
							}
						}
					}
				} else {
					WiFiConst.isConnectionAction = 2;// not connection
				}
			}
			return null;
		}

		/**
		 * On success the credentials are saved to the "actionWifiConfig" preferences and to
		 * WiFiConst, and the list or grid view (chosen by fileTag) gets message 11; on failure
		 * Dashboard gets 23.
		 */
		@Override
		protected void onPostExecute(Void result) {

			removeDialog(DIALOG_PROGRESS);
			if (WiFiConst.isConnectionWifi == 1
					&& WiFiConst.isConnectionAction == 1) {
				SharedPreferences sharedPrefrences = context
						.getSharedPreferences("actionWifiConfig",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefrences.edit();
				editor.putString("action_ssid", actionSsid);
				editor.putString("action_pwd", actionPwd);
				editor.commit();
				WiFiConst.action_ssid = actionSsid;
				WiFiConst.action_pwd = actionPwd;

				WiFiSettingUtil.closeDialog(closeDialog);
				if (FileUIConst.fileTag.equals("list")) {
					if (FileUtils.viewContextList.size() > 0) {
						FileUtils.viewContextList.get(0).refreshHandler
								.sendEmptyMessage(11);
					}
				} else if (FileUIConst.fileTag.equals("grid")) {
					if (FileUtils.contextList.size() > 0) {
						FileUtils.contextList.get(0).refreshHandler
								.sendEmptyMessage(11);
					}
				}
			} else {
				Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
			}

		}
	}

	/**
	 * Two back presses within two seconds finish the activity and end the process; the first press
	 * only shows a toast and starts the timer.
	 */
	@Override
	public void onBackPressed() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(),
					"Are you sure you want to exit?", Toast.LENGTH_SHORT)
					.show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * Album.initData runs off the main thread. Each completion replaces the adapter, so the list
	 * restarts from fresh data.
	 */
	public class GetGridDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Album.initData();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			removeDialog(DIALOG_PROGRESS);
			adapter = new AblumViewAdapter(context);
			myListView.setAdapter(adapter);
			adapter.setListView(myListView);
		}
	}

	/**
	 * Fills the shared Dashboard.settingInfo from the camera in the background, then posts 4 so
	 * testRefreshView draws the values.
	 */
	public class RefreshAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected void onPostExecute(Void result) {

			removeDialog(DIALOG_PROGRESS);
			testRefreshView.sendEmptyMessage(4);
		}

		@Override
		protected Void doInBackground(Void... params) {
			WiFiJNI wiFiJNI = new WiFiJNI();
			wiFiJNI.getActionGetSettings(Dashboard.settingInfo);
			return null;
		}
	}

	/**
	 * Joins the saved internet Wi-Fi, retrying once after a Wi-Fi off/on. If connected it builds
	 * the credential with the saved account name and opens the account picker; otherwise it posts
	 * 21 with arg1 0 to Dashboard.
	 */
	public class InternetWifiChangeTask extends AsyncTask<Void, Void, Void> {
		private WifiUtil wifi;

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(Void... params) {
			wifi = new WifiUtil(context);
			wifi.connectWifi(context, WiFiConst.internet_ssid,
					WiFiConst.internet_pwd, null);
			if (WiFiConst.isConnectionWifi != 1) {
				wifi.closeWifi();
				wifi.openWifi();
				if (wifi.checkWifiSSID(WiFiConst.internet_ssid)) {
					wifi.connectWifi(context, WiFiConst.internet_ssid,
							WiFiConst.internet_pwd, null);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			removeDialog(DIALOG_PROGRESS);
			if (WiFiConst.isConnectionWifi == 1) {
				credential = GoogleAccountCredential.usingOAuth2(context,
						"https://www.googleapis.com/auth/tasks");
				SharedPreferences settings = getSharedPreferences("account",
						Context.MODE_PRIVATE);
				credential.setSelectedAccountName(settings.getString(
						PREF_ACCOUNT_NAME, null));

				chooseAccount();
			} else {
				if(Dashboard.contextList.size()>0){
					Message msg = new Message();
					msg.what = 21;
					msg.arg1 = 0;
					Dashboard.contextList.get(0).popHandler.sendMessage(msg);
				}
			}

		}
	}

	/**
	 * Same connect-and-retry as InternetWifiChangeTask, plus a one-second wait when still not
	 * connected. It only removes the dialog afterwards and reports nothing.
	 */
	public class InternetWifiConnectTask extends AsyncTask<Void, Void, Void> {
		private WifiUtil wifi;
		String ssid = "";
		String password = "";

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(Void... params) {
			wifi = new WifiUtil(context);
			wifi.connectWifi(context, WiFiConst.internet_ssid,
					WiFiConst.internet_pwd, null);

			if (WiFiConst.isConnectionWifi != 1) {
				wifi.closeWifi();
				wifi.openWifi();
				if (wifi.checkWifiSSID(ssid)) {
					System.out.println("取到ssid 列表========");
					wifi.connectWifi(context, ssid, password, null);
				}
			}
			if (WiFiConst.isConnectionWifi != 1) {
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
		}
	}

	/**
	 * Message 1 only removes the progress dialog. Any other message must carry a "usbOpen" string
	 * in its data, because it is compared without a null check; any value but "1" shows a centered
	 * toast.
	 */
	public class MyHandler extends Handler {

		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				removeDialog(DIALOG_PROGRESS);
				return;
			}
			String info = msg.getData().getString("usbOpen");
			if (!info.equals("1")) {// USB mode
				Toast toast = Toast.makeText(getApplicationContext(),
						"usb not open", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

	/**
	 * Runs on every return to the screen: it tags the screen, restores the download radio, shows
	 * one panel and re-derives the Facebook and youtube toggles from the login state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		FileUIConst.fileTag = "actionSetting";

		
		// setChecked fires onCheckedChangeListener, which writes the same value back to
		// FileUIConst.SETTING_DOWNLOAD_TYPE.
		if (FileUIConst.SETTING_DOWNLOAD_TYPE
				.equals("overwrite")) {
			rb_overwrite.setChecked(true);
		} else if (FileUIConst.SETTING_DOWNLOAD_TYPE
				.equals("rename")) {
			rb_rename.setChecked(true);
		} else if (FileUIConst.SETTING_DOWNLOAD_TYPE
				.equals("skip")) {
			rb_skip.setChecked(true);
		}
		if(FileUIConst.SETTING_TYPE.equals("Share Setting")){
			shareLayout.setVisibility(View.VISIBLE);
			downLayout.setVisibility(View.GONE);
			cameraLayout.setVisibility(View.GONE);
		}else if(FileUIConst.SETTING_TYPE.equals("Download Setting")){
			shareLayout.setVisibility(View.GONE);
			downLayout.setVisibility(View.VISIBLE);
			cameraLayout.setVisibility(View.GONE);
		}else if(FileUIConst.SETTING_TYPE.equals("Camera Setting")){
			shareLayout.setVisibility(View.GONE);
			downLayout.setVisibility(View.GONE);
			cameraLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			// The camera check runs on its own thread, and its result reaches the views only
			// through messages 8 or 9.
			new Thread() {
				public void run() {
					int isAction = WiFiSettingActivity.isActionWifi(context);
					if (isAction > 0) {
						testRefreshView.sendEmptyMessage(8);
					} else {
						testRefreshView.sendEmptyMessage(9);
					}
				}
			}.start();
		}
		
		// Without a Facebook login the toggles are disabled and sharing is forced off, whatever
		// the user picked before.
		if (!ShareUtil.facebookState(context)) {
			facebook_on.setTextColor(normalColor);
			facebook_off.setTextColor(normalColor);
			facebook_on.setClickable(false);
			facebook_off.setClickable(false);
			facebook_off.setBackgroundResource(R.drawable.tog_btn_left_a);
			facebook_on.setBackgroundResource(R.drawable.tog_btn_right_a);
			facebookCountLayout.setVisibility(View.GONE);
			facebookSelectState = false;
			FileUIConst.shareToFacebook = false;
		} else {
			facebookCountLayout.setVisibility(View.VISIBLE);
			facebookCount.setTextColor(normalColor);
			if (ShareUtil.facebookName.equals("")) {
				String temp = getSharedPreferences("account",
						Context.MODE_PRIVATE).getString("facebookaccountName",
						"");
				if (!temp.equals("")) {
					ShareUtil.facebookName = temp;
					facebookCount.setText(ShareUtil.facebookName);
				}
			}
			facebook_on.setClickable(true);
			facebook_off.setClickable(true);

			if (facebookSelectState) {
				facebook_on.setTextColor(selectedColor);
				facebook_off.setTextColor(normalColor);
				facebook_off.setBackgroundResource(R.drawable.tog_btn_left_a);
				facebook_on.setBackgroundResource(R.drawable.tog_btn_right_b);
				FileUIConst.shareToFacebook = true;
			} else {
				facebook_on.setTextColor(normalColor);
				facebook_off.setTextColor(selectedColor);
				facebook_off.setBackgroundResource(R.drawable.tog_btn_left_b);
				facebook_on.setBackgroundResource(R.drawable.tog_btn_right_a);
				FileUIConst.shareToFacebook = false;
			}
		}

		// Without a youtube login the name is cleared, the button reads "Login" and sharing is
		// forced off.
		if (!ShareUtil.youtubeState(context)) {
			youtubeCountLayout.setVisibility(View.GONE);
			ShareUtil.youtubeName = "";
			youtobeLogin.setText("Login");
			youtube_on.setTextColor(normalColor);
			youtube_off.setTextColor(normalColor);
			youtube_on.setClickable(false);
			youtube_off.setClickable(false);
			youtube_off.setBackgroundResource(R.drawable.tog_btn_left_a);
			youtube_on.setBackgroundResource(R.drawable.tog_btn_right_a);

			youtubeSelectState = false;
			FileUIConst.shareToYoutube = false;
		} else {
			// Name lookup order: memory, then the saved preference, then the first Google account
			// on the device, which is also saved. Example: with nothing saved and two Google
			// accounts, accts[0] is used.
			if (ShareUtil.youtubeName.equals("")) {

				SharedPreferences settings = getSharedPreferences("account",
						Context.MODE_PRIVATE);
				String temp = settings.getString(PREF_ACCOUNT_NAME, "");
				if (temp.equals("")) {
					accountManager = AccountManager.get(context);
					final Account accts[] = accountManager
							.getAccountsByType("com.google");
					if (accts.length > 0) {
						ShareUtil.youtubeName = accts[0].name;
						SharedPreferences.Editor editor = settings.edit();
						editor.putString(PREF_ACCOUNT_NAME,
								ShareUtil.youtubeName);
						editor.commit();
					}
				} else {
					ShareUtil.youtubeName = temp;
				}

			}

			youtubeCountLayout.setVisibility(View.VISIBLE);
			youtubeCount.setTextColor(normalColor);
			youtubeCount.setText(ShareUtil.youtubeName);
			youtobeLogin.setText("Select");
			youtube_on.setClickable(true);
			youtube_off.setClickable(true);

			if (youtubeSelectState) {
				youtube_on.setTextColor(selectedColor);
				youtube_off.setTextColor(normalColor);
				youtube_off.setBackgroundResource(R.drawable.tog_btn_left_a);
				youtube_on.setBackgroundResource(R.drawable.tog_btn_right_b);
				FileUIConst.shareToYoutube = true;
			} else {
				youtube_on.setTextColor(normalColor);
				youtube_off.setTextColor(selectedColor);
				youtube_off.setBackgroundResource(R.drawable.tog_btn_left_b);
				youtube_on.setBackgroundResource(R.drawable.tog_btn_right_a);
				FileUIConst.shareToYoutube = false;
			}
		}
		// Facebook login is blocked while ShareUtil.shareFinished() returns true, the same
		// condition changeWifiTask answers with its uploading prompt.
		if (ShareUtil.shareFinished()) {
			facebookButton.setClickable(false);
		} else {
			facebookButton.setClickable(true);
		}

	}

	/**
	 * Starts Google account selection, which needs the saved internet Wi-Fi. If already on that
	 * SSID the picker opens at once; if it is visible InternetWifiChangeTask connects first;
	 * otherwise, including an empty saved SSID, Dashboard gets 21 with arg1 0.
	 */
	public void first() {
		WifiUtil util=new WifiUtil(context);
		SharedPreferences settings = getSharedPreferences("actionWifiConfig",
				Context.MODE_PRIVATE);
		WiFiConst.internet_ssid = settings.getString("internet_ssid", "");
		
		if (!WiFiConst.internet_ssid.equals("")) {
			if (WifiUtil.isWiFiActive(context)) {
				if (util.getSSID().equals(WiFiConst.internet_ssid)) {
					credential = GoogleAccountCredential.usingOAuth2(context,
							"https://www.googleapis.com/auth/tasks");
					SharedPreferences settings1 = getSharedPreferences(
							"account", Context.MODE_PRIVATE);
					credential.setSelectedAccountName(settings1.getString(
							PREF_ACCOUNT_NAME, null));
					chooseAccount();
				} else {
					if (util.checkWifiSSID(WiFiConst.internet_ssid)) {
						new InternetWifiChangeTask().execute(null, null, null);
					} else {
						if(Dashboard.contextList.size()>0){
							Message msg = new Message();
							msg.what = 21;
							msg.arg1 = 0;
							Dashboard.contextList.get(0).popHandler.sendMessage(msg);
						}
					}
				}
			} else {
				if (util.checkWifiSSID(WiFiConst.internet_ssid)) {
					new InternetWifiChangeTask().execute(null, null, null);
				} else {
					if(Dashboard.contextList.size()>0){
						Message msg = new Message();
						msg.what = 21;
						msg.arg1 = 0;
						Dashboard.contextList.get(0).popHandler.sendMessage(msg);
					}
				}
			}
		} else {
			if(Dashboard.contextList.size()>0){
				Message msg = new Message();
				msg.what = 21;
				msg.arg1 = 0;
				Dashboard.contextList.get(0).popHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Saves the Facebook session state and pendingAction so onCreate can restore both.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);

		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	/**
	 * Request codes for the Google flow; they are matched in onActivityResult after the Facebook
	 * authorize code is checked.
	 */
	static final int REQUEST_GOOGLE_PLAY_SERVICES = 0;
	static final int REQUEST_AUTHORIZATION = 1;
	static final int REQUEST_ACCOUNT_PICKER = 2;

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook authorization results go only to uiHelper; all other codes are handled below.
		if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
			uiHelper.onActivityResult(requestCode, resultCode, data);
		} else {
			switch (requestCode) {
			case REQUEST_GOOGLE_PLAY_SERVICES:
				if (resultCode == Activity.RESULT_OK) {
					haveGooglePlayServices();
				} else {
					checkGooglePlayServicesAvailable();
				}
				break;
			// A refused or failed authorization reopens the account picker.
			case REQUEST_AUTHORIZATION:
				if (resultCode != Activity.RESULT_OK) {
					chooseAccount();
				}
				break;
			// A picked account is set on the credential (created here if first() did not create
			// it), saved under PREF_ACCOUNT_NAME and shown. If the share screen started the login,
			// its flag is reset and the Dashboard progress list is refreshed.
			case REQUEST_ACCOUNT_PICKER:
				if (resultCode == Activity.RESULT_OK && data != null
						&& data.getExtras() != null) {
					String accountName = data.getExtras().getString(
							AccountManager.KEY_ACCOUNT_NAME);
					if (accountName != null) {
						if (credential == null) {
							credential = GoogleAccountCredential
									.usingOAuth2(
											context,
											"https://www.googleapis.com/auth/tasks");
						}
						credential.setSelectedAccountName(accountName);
						SharedPreferences settings = getSharedPreferences(
								"account", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString(PREF_ACCOUNT_NAME, accountName);
						editor.commit();
						ShareUtil.youtubeName = accountName;
						youtobeLogin.setText("Select");
						editor.commit();
					}
					if (FileUtils.shareYoutubeLoginClick) {
						FileUtils.shareYoutubeLoginClick = false;
						if (Dashboard.contextList.size() > 0) {
							Dashboard.contextList.get(0).progressAdapter
									.notifyDataSetChanged();
						}

					}
				}
				break;
			}
		}
	}

	private SettingFacebookLoginButton facebookButton;

	/**
	 * Binds the camera setting buttons. Each click only recolors buttons and edits
	 * Dashboard.settingInfo locally; nothing reaches the camera until hostSetting runs
	 * changeWifiTask(1).
	 */
	private void initSetting() {
		btnPal = (Button) findViewById(R.id.btn_pal);
		btnNtsc = (Button) findViewById(R.id.btn_ntsc);
		btnAutoPowerOff = (Button) findViewById(R.id.btn_auto_power_off);
		btnAutoPower1min = (Button) findViewById(R.id.btn_auto_power_1min);
		btnAutoPower3min = (Button) findViewById(R.id.btn_auto_power_3min);
		btnAutoRotateOff = (Button) findViewById(R.id.btn_auto_rotate_off);
		btnAutoRotateOn = (Button) findViewById(R.id.btn_auto_rotate_on);
		dateSettingInfo = (TextView) findViewById(R.id.date_setting_info);
		hostSetting = (Button) findViewById(R.id.hostSetting);
		btnChange = (Button) findViewById(R.id.btn_change);
		
		btnPal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnPal.setTextColor(selectedColor);
				btnPal.setBackgroundResource(R.drawable.tog_btn_left_b);
				btnNtsc.setTextColor(normalColor);
				btnNtsc.setBackgroundResource(R.drawable.tog_btn_right_a);
				Dashboard.settingInfo.setTvType("PAL");
			}
		});

		btnNtsc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				btnNtsc.setTextColor(selectedColor);
				btnPal.setTextColor(normalColor);
				btnPal.setBackgroundResource(R.drawable.tog_btn_left_a);
				btnNtsc.setBackgroundResource(R.drawable.tog_btn_right_b);
				Dashboard.settingInfo.setTvType("NTSC");
			}
		});

		btnAutoPowerOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAutoPowerOff.setTextColor(selectedColor);
				btnAutoPower1min.setTextColor(normalColor);
				btnAutoPower3min.setTextColor(normalColor);
				btnAutoPowerOff.setBackgroundResource(R.drawable.tog_btn_left_b);
				btnAutoPower1min
						.setBackgroundResource(R.drawable.tog_btn_middle_a);
				btnAutoPower3min
						.setBackgroundResource(R.drawable.tog_btn_right_a);
				Dashboard.settingInfo.setAutoPowerDown("0");
			}
		});

		btnAutoPower1min.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAutoPower1min.setTextColor(selectedColor);
				btnAutoPowerOff.setTextColor(normalColor);
				btnAutoPower3min.setTextColor(normalColor);
				btnAutoPowerOff.setBackgroundResource(R.drawable.tog_btn_left_a);
				btnAutoPower1min
						.setBackgroundResource(R.drawable.tog_btn_middle_b);
				btnAutoPower3min
						.setBackgroundResource(R.drawable.tog_btn_right_a);
				Dashboard.settingInfo.setAutoPowerDown("1");
			}
		});

		btnAutoPower3min.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAutoPower3min.setTextColor(selectedColor);
				btnAutoPowerOff.setTextColor(normalColor);
				btnAutoPower1min.setTextColor(normalColor);
				btnAutoPowerOff.setBackgroundResource(R.drawable.tog_btn_left_a);
				btnAutoPower1min
						.setBackgroundResource(R.drawable.tog_btn_middle_a);
				btnAutoPower3min
						.setBackgroundResource(R.drawable.tog_btn_right_b);
				Dashboard.settingInfo.setAutoPowerDown("3");
			}
		});

		btnAutoRotateOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAutoRotateOff.setTextColor(selectedColor);
				btnAutoRotateOn.setTextColor(normalColor);
				btnAutoRotateOff.setBackgroundResource(R.drawable.tog_btn_left_b);
				btnAutoRotateOn.setBackgroundResource(R.drawable.tog_btn_right_a);
				Dashboard.settingInfo.setAutoRotate("disable");
			}
		});

		btnAutoRotateOn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnAutoRotateOn.setTextColor(selectedColor);
				btnAutoRotateOff.setTextColor(normalColor);
				btnAutoRotateOff.setBackgroundResource(R.drawable.tog_btn_left_a);
				btnAutoRotateOn.setBackgroundResource(R.drawable.tog_btn_right_b);
				Dashboard.settingInfo.setAutoRotate("enable");
			}
		});
		// The date is edited in DateSettingActivity, which leaves a temp date that testRefreshView
		// message 4 applies.
		btnChange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setClickable(false);
				Intent intent = new Intent(SettingActivity.this,
						DateSettingActivity.class);
				startActivity(intent);
				v.setClickable(true);

			}
		});
		// Type 1 makes ActionWifiAutoTask call changeHostSetting after a successful camera
		// connect.
		hostSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setClickable(false);
				changeWifiTask(1);
				v.setClickable(true);
			}
		});

	}

	/**
	 * Preference key for the Facebook display name in the "account" file; refreshView and onResume
	 * use the same literal.
	 */
	private final static String FACEBOOK_ACCOUNT_NAME = "facebookaccountName";

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Kept only so a cancel or authorization error can be reported; its value is saved and
	 * restored with the instance state.
	 */
	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	private PendingAction pendingAction = PendingAction.NONE;

	/**
	 * Shows a "cancelled" dialog and resets the action only when an action is pending and the
	 * exception is a cancel or authorization failure; all other state changes are ignored.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {

		if (pendingAction != PendingAction.NONE
				&& (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
			new AlertDialog.Builder(this).setTitle(R.string.cancelled)
					.setMessage(R.string.permission_not_granted)
					.setPositiveButton("OK", null)
					.setCancelable(false)
					.show();
			pendingAction = PendingAction.NONE;
		}
	}

	private AccountManager accountManager = null;

	/**
	 * credential must be set first: first(), InternetWifiChangeTask or the picker result create
	 * it.
	 */
	private void chooseAccount() {
		Intent intent = credential.newChooseAccountIntent();
		startActivityForResult(intent, REQUEST_ACCOUNT_PICKER);
	}

	/**
	 * Opens the picker only when no account is selected yet.
	 */
	private void haveGooglePlayServices() {
		if (credential.getSelectedAccountName() == null) {
			chooseAccount();
		}
	}

	/**
	 * Shows the Play services error dialog on the UI thread, so it may be called from any thread;
	 * its result returns under REQUEST_GOOGLE_PLAY_SERVICES.
	 */
	void showGooglePlayServicesAvailabilityErrorDialog(
			final int connectionStatusCode) {
		runOnUiThread(new Runnable() {
			public void run() {
				Dialog dialog = GooglePlayServicesUtil
						.getErrorDialog(connectionStatusCode,
								SettingActivity.this,
								REQUEST_GOOGLE_PLAY_SERVICES);
				dialog.show();
			}
		});
	}

	/**
	 * Returns false only for a user-recoverable error, after showing its dialog; every other
	 * status, including non-recoverable ones, returns true.
	 */
	private boolean checkGooglePlayServicesAvailable() {
		final int connectionStatusCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
			showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
			return false;
		}
		return true;
	}

	/**
	 * Makes sure the phone is on the camera Wi-Fi before applying type's follow-up; 1 saves host
	 * settings. While shareFinished() returns true the user must confirm first. Already on the
	 * camera SSID means the settings are saved at once; a visible SSID starts ActionWifiAutoTask;
	 * otherwise Dashboard gets 21 with arg1 1 and arg2 type.
	 */
	public void changeWifiTask(final int type) {
		if (ShareUtil.shareFinished()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Files uploading,are you sure you want to connect camera?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (WifiUtil.isWiFiActive(context)) {
								WifiUtil wifi = new WifiUtil(context);
								String ssid = wifi.getSSID();
								if (!ssid.equals(WiFiConst.action_ssid)) {
									if (wifi.checkWifiSSID(WiFiConst.action_ssid)) {
										ActionWifiAutoTask wifiTask = new ActionWifiAutoTask();
										wifiTask.execute(type, null, null);
									} else {
										if(Dashboard.contextList.size()>0){
											Message msg = new Message();
											msg.what = 21;
											msg.arg1 = 1;
											msg.arg2 = type;
											Dashboard.contextList.get(0).popHandler.sendMessage(msg);
										}
									}
								} else {
									changeHostSetting();
								}
							} else {
								WifiUtil wifi = new WifiUtil(context);
								if (wifi.checkWifiSSID(WiFiConst.action_ssid)) {
									ActionWifiAutoTask wifiTask = new ActionWifiAutoTask();
									wifiTask.execute(type, null, null);
								} else {
									if(Dashboard.contextList.size()>0){
										Message msg = new Message();
										msg.what = 21;
										msg.arg1 = 1;
										msg.arg2 = type;
										Dashboard.contextList.get(0).popHandler.sendMessage(msg);
									}
								}
							}
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining posts 23 to the first Dashboard and leaves the Wi-Fi
							// alone.
							Dashboard.contextList.get(0).popHandler
									.sendEmptyMessage(23);
						}
					});
			builder.setCancelable(false);
			builder.create().show();
		} else {
			WifiUtil wifi = new WifiUtil(context);
			if (WifiUtil.isWiFiActive(context)) {
				String ssid = wifi.getSSID();
				if (ssid.equals(WiFiConst.action_ssid)) {
					changeHostSetting();
				} else {
					if (wifi.checkWifiSSID(WiFiConst.action_ssid)) {
						ActionWifiAutoTask wifiTask = new ActionWifiAutoTask();
						wifiTask.execute(type, null, null);
					} else {
						if(Dashboard.contextList.size()>0){
							Message msg = new Message();
							msg.what = 21;
							msg.arg1 = 1;
							msg.arg2 = type;
							Dashboard.contextList.get(0).popHandler.sendMessage(msg);
						}
					}
				}
			} else {
				if (wifi.checkWifiSSID(WiFiConst.action_ssid)) {
					ActionWifiAutoTask wifiTask = new ActionWifiAutoTask();
					wifiTask.execute(type, null, null);
				} else {
					if(Dashboard.contextList.size()>0){
						Message msg = new Message();
						msg.what = 21;
						msg.arg1 = 1;
						msg.arg2 = type;
						Dashboard.contextList.get(0).popHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Connects to the stored camera SSID with the same off/on retry, confirms the SSID, sets
	 * isConnectionAction to 1 or 2, and opens USB mode when the camera answers and is not already
	 * in it.
	 */
	public class ActionWifiAutoTask extends AsyncTask<Integer, Void, Void> {
		int type = 0;

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			type = params[0];
			WifiUtil wifi = new WifiUtil(context);
			wifi.connectWifi(context, WiFiConst.action_ssid,
					WiFiConst.action_pwd, null);

			if (WiFiConst.isConnectionWifi != 1) {
				wifi.closeWifi();
				wifi.openWifi();
				if (wifi.checkWifiSSID(WiFiConst.action_ssid)) {
					wifi.connectWifi(context, WiFiConst.action_ssid,
							WiFiConst.action_pwd, null);
				}
			}

			if (WiFiConst.isConnectionWifi == 1) {
				wifi = new WifiUtil(context);
				String ssid = wifi.getSSID();
				if (ssid.equals(WiFiConst.action_ssid)) {
					WiFiConst.isConnectionAction = 1;
					WiFiJNI wiFiJNI = new WiFiJNI();
					int res = wiFiJNI.getBatteryStatus();
					if (res >= 0) {
						int isUSB = wiFiJNI.getActionIntMode();
						// USB mode
						if (isUSB != 1) {
							wiFiJNI.openUSB();
						}
					}
				} else {
					WiFiConst.isConnectionAction = 2;// not connection
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			removeDialog(DIALOG_PROGRESS);
			if (WiFiConst.isConnectionWifi == 1
					&& WiFiConst.isConnectionAction == 1) {
				// Only type 1 has a follow-up; other types just end after a successful connect.
				switch (type) {
				case 1:
					changeHostSetting();
					break;
				default:
					break;
				}
			} else {
				if(Dashboard.contextList.size()>0){
					Message msg = new Message();
					msg.what = 21;
					msg.arg1 = 1;
					msg.arg2 = type;
					Dashboard.contextList.get(0).popHandler.sendMessage(msg);
				}
			}

		}
	}

	/**
	 * Connects to the given network and, once Wi-Fi is up, polls every second until
	 * WiFiConst.isConnectionAction leaves 0. The loop has no limit, so it ends only when other
	 * code changes that flag.
	 */
	public class ActionWifiConnectTask extends AsyncTask<String, String, Void> {
		private WifiUtil wifi;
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
				// 验证成功
				while (true) {
					if (WiFiConst.isConnectionAction == 0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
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
				// Success posts 5 and failure posts 6, which refreshHandler relays to Dashboard as
				// 8.
				refreshHandler.sendEmptyMessage(5);

			} else {
				refreshHandler.sendEmptyMessage(6);
			}

		}
	}

	/**
	 * Connects to the given internet network. On success it resets isConnectionAction to 0, saves
	 * the credentials to preferences and WiFiConst, and posts 17 when the share screen is tagged;
	 * on failure Dashboard gets 23.
	 */
	public class NetWifiSettingTask extends AsyncTask<String, String, Void> {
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
			if (WiFiConst.isConnectionWifi == 1) {
				WiFiConst.isConnectionAction = 0;
				SharedPreferences sharedPrefrences = context
						.getSharedPreferences("actionWifiConfig",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefrences.edit();
				editor.putString("internet_ssid", NetSsid);
				editor.putString("internet_pwd", NetPass);
				editor.commit();
				WiFiConst.internet_ssid = NetSsid;
				WiFiConst.internet_pwd = NetPass;

				if (FileUIConst.fileTag.equals("share")) {
					refreshHandler.sendEmptyMessage(17);
				}
				WiFiSettingUtil.closeDialog(closeDialog);
			} else {
				Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
			}
			removeDialog(DIALOG_PROGRESS);
		}
	}

	/**
	 * Loads the two toggle colors and binds the share toggles. Each toggle updates the activity
	 * copy and the global flag, then tells the first share screen to redraw its icon with 13
	 * (Facebook) or 16 (youtube).
	 */
	public void firstLoad() {

		resource = this.getBaseContext().getResources();

		selectedColor = resource.getColorStateList(R.color.select);
		normalColor = resource.getColorStateList(android.R.color.black);
		facebook_off = (Button) findViewById(R.id.facebook_off);
		facebook_on = (Button) findViewById(R.id.facebook_on);
		youtube_off = (Button) findViewById(R.id.youtube_off);
		youtube_on = (Button) findViewById(R.id.youtube_on);
		youtubeCountLayout = (LinearLayout) findViewById(R.id.youtubeCount_layout);
		facebookCountLayout = (LinearLayout) findViewById(R.id.facebookCount_layout);
		facebookCount = (TextView) findViewById(R.id.facebookCount);
		youtubeCount = (TextView) findViewById(R.id.youtubeCount);

		facebook_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				facebook_on.setTextColor(selectedColor);
				facebook_off.setTextColor(normalColor);
				facebookSelectState = true;
				FileUIConst.shareToFacebook = true;
				facebook_off.setBackgroundResource(R.drawable.tog_btn_left_a);
				facebook_on.setBackgroundResource(R.drawable.tog_btn_right_b);
				if (FileUtils.shareContextList.size() > 0) {
					FileUtils.shareContextList.get(0).refreshHandler
							.sendEmptyMessage(13);
				}
			}
		});
		facebook_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				facebook_on.setTextColor(normalColor);
				facebook_off.setTextColor(selectedColor);
				facebook_off.setBackgroundResource(R.drawable.tog_btn_left_b);
				facebook_on.setBackgroundResource(R.drawable.tog_btn_right_a);
				facebookSelectState = false;
				FileUIConst.shareToFacebook = false;
				if (FileUtils.shareContextList.size() > 0) {
					FileUtils.shareContextList.get(0).refreshHandler
							.sendEmptyMessage(13);
				}
			}
		});

		youtube_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				youtube_on.setTextColor(selectedColor);
				youtube_off.setTextColor(normalColor);
				youtube_off.setBackgroundResource(R.drawable.tog_btn_left_a);
				youtube_on.setBackgroundResource(R.drawable.tog_btn_right_b);
				youtubeSelectState = true;
				FileUIConst.shareToYoutube = true;
				if (FileUtils.shareContextList.size() > 0) {
					FileUtils.shareContextList.get(0).refreshHandler
							.sendEmptyMessage(16);
				}

			}
		});
		youtube_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				youtube_on.setTextColor(normalColor);
				youtube_off.setTextColor(selectedColor);
				youtubeSelectState = false;
				FileUIConst.shareToYoutube = false;
				youtube_off.setBackgroundResource(R.drawable.tog_btn_left_b);
				youtube_on.setBackgroundResource(R.drawable.tog_btn_right_a);
				if (FileUtils.shareContextList.size() > 0) {
					FileUtils.shareContextList.get(0).refreshHandler
							.sendEmptyMessage(16);
				}
			}
		});
	}

	/**
	 * Sends all of Dashboard.settingInfo to the camera through JNI on the calling thread; a
	 * non-negative result counts as success, anything else gives the error toast.
	 */
	private void changeHostSetting() {
		String test = "Error existed! Please try again.";
		WiFiJNI wiFiJNI = new WiFiJNI();
		int res = wiFiJNI.getActionSetSettings(Dashboard.settingInfo);
		if (res >= 0) {
			test = "Save settings successfully";
		}
		Toast toast = Toast.makeText(getApplicationContext(), test, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	/**
	 * Analytics start and stop are paired with onStart and onStop so each visible period is
	 * tracked once.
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
	 * Maps the checked radio id to the download conflict mode string that onResume reads back to
	 * restore the selection; unknown ids leave the mode unchanged.
	 */
	class onCheckedChangeListener implements
	RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rdo_overwrite:
				FileUIConst.SETTING_DOWNLOAD_TYPE = "overwrite";
				break;
			case R.id.rdo_rename:
				FileUIConst.SETTING_DOWNLOAD_TYPE = "rename";
				break;
			case R.id.rdo_skip:
				FileUIConst.SETTING_DOWNLOAD_TYPE = "skip";
				break;

			}
		}
	}
}
