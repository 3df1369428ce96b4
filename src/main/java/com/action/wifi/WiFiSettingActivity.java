/*
 * Lets the user enter credentials for an internet Wi-Fi network and a camera Wi-Fi network, each
 * in its own dialog, and joins that network on an AsyncTask. On success the task saves the
 * credentials both in the "actionWifiConfig" shared preferences and in static WiFiConst fields.
 * Every task and thread reports back by posting a numeric code to refreshView or
 * isActionWifiHandler, and these update the SSID labels and the Wi-Fi and battery icons or move on
 * to ActionTabActivity or NoSupportProduct. WiFiConst and ActionConst are shared static state that
 * other code also reads and writes. The back key needs two presses within two seconds to end the
 * process.
 */
package com.action.wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.action.file.R;
import com.action.file.utils.FileUtils;
import com.action.log.ActionTabActivity;
import com.action.log.Dashboard;
import com.action.utils.ActionConst;
import com.action.utils.AnimationEffects;
import com.action.utils.CustomerDialog;
import com.action.utils.UIParamConst;
import com.action.wifi.config.WiFiAdapter;
import com.action.wifi.config.WiFiConst;
import com.action.wifi.config.WifiSssidTextView;
import com.action.wifi.config.WifiUtil;
import com.google.analytics.tracking.android.EasyTracker;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;

public class WiFiSettingActivity extends Activity {
	/**
	 * Captured when the instance is built, so the handlers, tasks and dialogs below all use this
	 * activity as their context.
	 */
	private Context context = this;
	private TextView welcomeTv, notice;
	private Button internet_wifi, action_wifi, jump, reset;
	private ImageView wifiStatus, batteryStatus;
	/**
	 * Hidden (GONE) by message 7 after a reset, and shown again by message 0 or 1 after a
	 * successful connect.
	 */
	private WifiSssidTextView internet_ssid, action_ssid;
	public LinearLayout boardcastDrawer;
	private static final int DIALOG_PROGRESS = 0;
	/**
	 * Camera SSID of the last failed camera attempt, kept so message 8 can compare it with the
	 * network the phone is on now.
	 */
	private String tempSSID;
	public static boolean isSettingPageIntent = false;

	private ProgressBar progressBar_activity;

	public WiFiAdapter adapter;

	public WiFiAdapter actionAdapter;

	/**
	 * Replaced each time a dialog opens. Messages 2 and 3 null-check it because they can arrive
	 * before any dialog has been shown.
	 */
	public WiFiSettingUtil settingUtil;

	private SharedPreferences sharedPrefrences;
	private SharedPreferences.Editor editor;

	public Handler scanHandler = new Handler();

	/**
	 * Built on the main thread, so each code runs there: 0 camera joined, 1 internet joined, 2 and
	 * 3 forward to settingUtil, 4 to 6 update the status icons, 7 clears the labels, 8 resolves a
	 * camera attempt, and 9 reports a bad internet password.
	 */
	public Handler refreshView = new Handler() {
		public void handleMessage(Message message) {
			Context context = WiFiSettingActivity.this;
			switch (message.what) {
			case 0:
				// Closes the dialog that the Connect button kept open.
				WiFiSettingUtil.closeDialog(closeDialog);
				action_ssid.setText(WiFiConst.action_ssid);
				if (action_ssid.getVisibility() == View.GONE) {
					action_ssid.setVisibility(View.VISIBLE);
				}
				action_ssid.setText(WiFiConst.action_ssid);
				// Battery level bands: above 5 the icon is drawn from the level, exactly -1 shows
				// empty, and any other value up to 5 shows low. For example, 3 gives the low icon
				// and -1 gives the empty one.
				if (ActionConst.battery > 5) {
					batteryStatus.setImageBitmap((Dashboard
							.drawToolbarBatteryIcon(ActionConst.battery,
									context)));
				} else {
					if (ActionConst.battery == -1) {
						batteryStatus
								.setImageResource(R.drawable.toolbar_ic_battery_empty);
					} else {
						batteryStatus
								.setImageResource(R.drawable.toolbar_ic_battery_lower);
					}

				}
				break;
			case 1:
				WiFiSettingUtil.closeDialog(closeDialog);
				internet_ssid.setText(WiFiConst.internet_ssid);
				if (internet_ssid.getVisibility() == View.GONE) {
					internet_ssid.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if (null != settingUtil) {
					settingUtil.finishInternetClick();
				}
				break;
			case 3:
				if (null != settingUtil) {
					settingUtil.finishActionClick();
				}
				break;
			case 4:
				// The battery is drawn only when both Wi-Fi and camera flags are 1. With Wi-Fi
				// alone the battery shows empty.
				if (WiFiConst.isConnectionWifi == 1) {
					wifiStatus.setImageResource(R.drawable.ic_wifi_b);
					if (WiFiConst.isConnectionAction == 1) {
						action_ssid.setText(WiFiConst.action_ssid);
						if (ActionConst.battery > 5) {
							batteryStatus
									.setImageBitmap((Dashboard
											.drawToolbarBatteryIcon(
													ActionConst.battery,
													context)));
						} else {
							if (ActionConst.battery == -1) {
								batteryStatus
										.setImageResource(R.drawable.toolbar_ic_battery_empty);
							} else {
								batteryStatus
										.setImageResource(R.drawable.toolbar_ic_battery_lower);
							}

						}
					} else {
						batteryStatus
								.setImageResource(R.drawable.toolbar_ic_battery_empty);	
					}
				} else {
					// With no Wi-Fi connection the camera name is blanked and the battery is shown
					// as empty.
					action_ssid.setText("");
					batteryStatus.setImageResource(R.drawable.toolbar_ic_battery_empty);
					
					if ((WiFiConst.isConnectionWifi == 1) && (!WiFiConst.curSSID.equals(WiFiConst.action_ssid))) {
						Intent jumpSetting = new Intent(WiFiSettingActivity.this,
								NoSupportProduct.class);
						startActivity(jumpSetting);
					}
				}
				break;
			case 5:
				wifiStatus.setImageResource(R.drawable.ic_wifi_b);
				batteryStatus
						.setImageResource(R.drawable.toolbar_ic_battery_empty);	
				break;
			case 6:
				wifiStatus.setImageResource(R.drawable.ic_wifi_a);
				batteryStatus
						.setImageResource(R.drawable.toolbar_ic_battery_empty);	
				break;

			// Posted by the reset button after the saved credentials are wiped.
			case 7:
				if (action_ssid.getVisibility() == View.VISIBLE) {
					action_ssid.setVisibility(View.GONE);
					action_ssid.setText("");
				}
				if (internet_ssid.getVisibility() == View.VISIBLE) {
					internet_ssid.setVisibility(View.GONE);
					internet_ssid.setText("");
				}
				break;
			case 8:
				// An empty camera SSID means no camera was ever saved, so only the failure notice
				// can apply.
				if (WiFiConst.action_ssid.equals("")) {
					notice.setText("Failed Connect to camera");
					AnimationEffects.fadeOut(boardcastDrawer);
					
				} else {
					
					// Both flags set means the camera link is up, so the main tabs open and this
					// screen is removed from the back stack.
					if ((WiFiConst.isConnectionWifi == 1)
							&& (WiFiConst.isConnectionAction == 1)) {
						Intent intent = new Intent();
						// start Main Activity
						intent.setClass(WiFiSettingActivity.this, ActionTabActivity.class);
						startActivity(intent);
						finish();
					} else {
						
						WifiUtil wifiUtil = new WifiUtil(WiFiSettingActivity.this);
						// Wi-Fi is up and the phone is on the very SSID just tried, yet the camera
						// flag is not set, so the device is sent to NoSupportProduct.
						if ((WiFiConst.isConnectionWifi == 1) && (wifiUtil.getSSID().equals(tempSSID))) {
							Intent jumpSetting = new Intent(WiFiSettingActivity.this,
									NoSupportProduct.class);
							startActivity(jumpSetting);
						} else {
							notice.setText("Failed Connect to camera");
							AnimationEffects.fadeOut(boardcastDrawer);
						}
						// Cleared so that a later message 8, such as the one from OKTask, does not
						// match against a stale SSID.
						tempSSID = "";
						
					}
				}
				break;
			// Posted when NetWifiSettingTask finishes without the Wi-Fi flag set.
			case 9:
				notice.setText("Incorrect password, please enter again.");
				AnimationEffects.fadeOut(boardcastDrawer);
				break;
			default:
				break;
			}

			super.handleMessage(message);
		}
	};

	/**
	 * Receives the jump thread's probe result on the main thread: 0 opens the tabs normally, and 1
	 * opens them through toAlbumMode.
	 */
	public Handler isActionWifiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent();
				// start Main Activity
				intent.setClass(WiFiSettingActivity.this, ActionTabActivity.class);
				startActivity(intent);
				finish();				
				break;

			case 1:
				toAlbumMode();
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_change_setting);
		// The shared list is made to hold only this instance. onDestroy empties it again.
		Dashboard.wifiSettingContextList.clear();
		Dashboard.wifiSettingContextList.add(this);
		sharedPrefrences = getSharedPreferences(
				"actionWifiConfig", Context.MODE_PRIVATE);

		internet_wifi = (Button) findViewById(R.id.internet_wifi);
		action_wifi = (Button) findViewById(R.id.action_wifi);
		progressBar_activity = (ProgressBar) findViewById(R.id.progressBar_activity);
		SpannableStringBuilder builder = new SpannableStringBuilder(
				"Choose network to connect ");
		builder.append("Action camera");
		StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
		// Offset 26 is the length of "Choose network to connect ", so the bold span covers just
		// "Action camera".
		builder.setSpan(styleSpan, 26, builder.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		action_wifi.setText(builder);

		internet_ssid = (WifiSssidTextView) findViewById(R.id.internet_ssid);
		action_ssid = (WifiSssidTextView) findViewById(R.id.action_ssid);

		boardcastDrawer = (LinearLayout) findViewById(R.id.broadcast_drawer);
		notice = (TextView) findViewById(R.id.notice);
		welcomeTv = (TextView) findViewById(R.id.welcome_tv);
		welcomeTv.setText(context.getString(R.string.wifi_setting_message1,
				"Action"));
		// -1 means the menu size has not been measured yet. The button bitmap is decoded once and
		// its size is cached in the static UIParamConst.
		if (UIParamConst.menuHeight == -1) {
			Bitmap btn_detail_b = BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_detail_b);
			UIParamConst.menuHeight = btn_detail_b.getHeight();
			UIParamConst.menuWidth = btn_detail_b.getWidth();
		}
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The drawer starts 6 px above the menu's bottom edge. For example, a height of 60 gives a
		// top margin of 54.
		layoutParam.setMargins(0, UIParamConst.menuHeight - 6, 0, 0);
		boardcastDrawer.setLayoutParams(layoutParam);

		action_wifi.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				v.setClickable(false);
				showActionSettingDialog(1);
				v.setClickable(true);
			}
		});
		internet_wifi.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				v.setClickable(false);
				showActionSettingDialog(0);
				v.setClickable(true);
			}
		});

		jump = (Button) findViewById(R.id.set_jump);
		reset = (Button) findViewById(R.id.wif_reset);
		wifiStatus = (ImageView) findViewById(R.id.wifi);

		// is there any wifi connected?
		WifiUtil wifiUtil = new WifiUtil(this);
		// The icon changes only when Wi-Fi is connected. Otherwise the layout's default image
		// stays.
		if (wifiUtil.isWifiConnect(this)) {
			wifiStatus.setImageResource(R.drawable.ic_wifi_b);
		}

		batteryStatus = (ImageView) findViewById(R.id.battery);

		reset.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				v.setClickable(false);
				if (sharedPrefrences == null) {
					sharedPrefrences = getSharedPreferences(
							"actionWifiConfig",
							Context.MODE_PRIVATE);
				}
				// The stored credentials are blanked and committed first, then the in-memory
				// copies, and finally message 7 hides both labels.
				editor = sharedPrefrences.edit();
				editor.putString("internet_ssid", "");
				editor.putString("internet_pwd", "");
				editor.putString("action_ssid", "");
				editor.putString("action_pwd", "");
				editor.commit();
				WiFiConst.action_ssid = "";
				WiFiConst.action_pwd = "";
				WiFiConst.internet_ssid = "";
				WiFiConst.internet_pwd = "";

				refreshView.sendEmptyMessage(7);
				v.setClickable(true);
			}
		});

		jump.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setClickable(false);
				progressBar_activity.setVisibility(View.VISIBLE);
				// isActionWifi may make a network call, so it runs off the UI thread and its
				// result returns through the handler.
				new Thread(){
					public void run() {	
						int macCode = isActionWifi(context);
						// A positive code opens the main tabs. Zero or -1 (no active network, not
						// Wi-Fi, or a timeout) falls back to album mode.
						if (macCode > 0) {
							isActionWifiHandler.sendEmptyMessage(0);
						} else {
							isActionWifiHandler.sendEmptyMessage(1);
						}
					}	
				}.start();
				v.setClickable(true);
			}
		});
	}


	/**
	 * Returns -1 unless the active network's type name is "WIFI" and FileUtils.getVersion()
	 * returns. A SocketTimeoutException is printed and also gives -1.
	 */
	public static int isActionWifi(Context context){
		int macCode = -1; 
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				if (networkInfo.getTypeName().equals("WIFI")){
					try {
						macCode =FileUtils.getVersion();
					} catch (SocketTimeoutException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return macCode;
	}

	/**
	 * Only DIALOG_PROGRESS builds a dialog; any other id returns null. The tasks call
	 * removeDialog, so a fresh loading dialog is built for each attempt.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_PROGRESS:
			dialog = CustomerDialog.createLoadingDialog(context, "");
			break;
		}
		return dialog;
	}

	/**
	 * Refreshes the labels from the static values, which may have changed while the screen was
	 * hidden. An empty string leaves the label's current text unchanged.
	 */
	protected void onResume() {
		super.onResume();
		String internet_ssid_str = WiFiConst.internet_ssid;
		if (!internet_ssid_str.equals("")) {
			internet_ssid.setText(internet_ssid_str);
		}
		String action_ssid_str = WiFiConst.action_ssid;
		if (!action_ssid_str.equals("")) {
			action_ssid.setText(action_ssid_str);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Dashboard.wifiSettingContextList.clear();
	}

	/**
	 * Static, so the armed state outlives this instance. mHandler clears it two seconds after the
	 * first back press.
	 */
	private static boolean isExit = false;

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};

	/**
	 * The back key is handed to exit() instead of the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exit();
			ret = false;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * The first press shows a toast and arms isExit for 2000 ms. A second press within that window
	 * finishes and calls System.exit(0), which ends the whole process.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			String exitStr = "Are you sure you want to exit?";
			Toast.makeText(getApplicationContext(), exitStr,
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * wifiType 0 builds the internet form (ftp_login) and 1 builds the camera form
	 * (ftp_ion_login). Each call creates a new WiFiSettingUtil that reads that form's fields.
	 */
	private void showActionSettingDialog(final int wifiType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LinearLayout settingForm = null;
		settingUtil = new WiFiSettingUtil();
		if (wifiType == 0) {
			builder.setTitle("Internet Config");
			settingForm = (LinearLayout) getLayoutInflater().inflate(
					R.layout.ftp_login, null);
			settingUtil.initInternetSetting(settingForm, false, context);
		} else if (wifiType == 1) {
			settingForm = (LinearLayout) getLayoutInflater().inflate(
					R.layout.ftp_ion_login, null);
			builder.setTitle("Action Config");
			settingUtil.initActionSetting(settingForm, false, context);
		}
		builder.setView(settingForm);
		builder.setPositiveButton("Connect", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Saved so refreshView can close this dialog once message 0 or 1 arrives.
				closeDialog = dialog;

				// hide keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(settingUtil.getPwd().getWindowToken(), 0);

				// keep the dialog open until the connection attempt finishes
				try {
					// getSuperclass() reaches Dialog from AlertDialog. Setting its private
					// mShowing to false makes the automatic dismiss after a button click treat the
					// dialog as already closed. If the reflection fails, the error is only printed
					// and the dialog closes as usual.
					Field mShowingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					mShowingField.setAccessible(true);
					mShowingField.set(dialog, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (wifiType == 1) {
					// Only params[0] and params[1] are read. The trailing null is ignored.
					new ActionWifiSettingTask().execute(
							settingUtil.getSsid(),settingUtil.getPwdStr() , null);
				} else {
					new NetWifiSettingTask().execute(
							settingUtil.getSsid(), settingUtil.getPwdStr(), null);
				}

			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Sets mShowing back to true so that this click's automatic dismiss really
					// closes the dialog, even after an earlier Connect cleared the flag.
					Field mShowingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					mShowingField.setAccessible(true);
					mShowingField.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Makes the back key unable to dismiss the dialog, so only its two buttons can close it.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Joins the camera network in the background. actionSsid and actionPwd hold the inputs so
	 * onPostExecute can save them.
	 */
	public class ActionWifiSettingTask extends AsyncTask<String, String, Void> {
		String actionSsid = "", actionPwd = "";

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(String... params) {
			Context context = WiFiSettingActivity.this;
			WifiUtil wifiUtil = new WifiUtil(WiFiSettingActivity.this);
			actionSsid = params[0];
			actionPwd = params[1];
			// If checkWifiSSID rejects the SSID, no connect is tried, and onPostExecute decides
			// from whatever the WiFiConst flags already hold.
			boolean check = wifiUtil.checkWifiSSID(params[0]);
			if (check) {
				System.out.println("hehe=========");
				wifiUtil.connectWifi(context, params[0], params[1], null);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {				
			// Success needs both the camera and Wi-Fi flags. Only then are the credentials saved,
			// before message 0. Otherwise the SSID goes to tempSSID and message 8 decides what to
			// show.
			if ((WiFiConst.isConnectionAction == 1)&& (WiFiConst.isConnectionWifi == 1)) {
				editor = sharedPrefrences.edit();
				editor.putString("action_ssid", actionSsid);
				editor.putString("action_pwd", actionPwd);
				editor.commit();
				WiFiConst.action_ssid = actionSsid;
				WiFiConst.action_pwd = actionPwd;
				refreshView.sendEmptyMessage(0);
			} else {
				tempSSID = actionSsid;
				refreshView.sendEmptyMessage(8);
			}
			// Runs after the message is queued, and discards the progress dialog instead of hiding
			// it.
			removeDialog(DIALOG_PROGRESS);
		}

	}

	/**
	 * Joins the internet network in the background, with the same connect steps as the camera task
	 * but a looser success test.
	 */
	public class NetWifiSettingTask extends AsyncTask<String, String, Void> {
		private WifiUtil wifiUtil;
		Context context = WiFiSettingActivity.this;
		String NetSsid = "", NetPass = "";

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(String... params) {
			wifiUtil = new WifiUtil(context);
			NetSsid = params[0];
			NetPass = params[1];
			boolean check = wifiUtil.checkWifiSSID(params[0]);
			if (check) {
				System.out.println("hehe=========");
				wifiUtil.connectWifi(context, params[0], params[1], null);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Success here needs only the Wi-Fi flag. The camera flag is cleared, so later checks
			// of both flags treat the camera as not connected.
			if (WiFiConst.isConnectionWifi == 1) {
				WiFiConst.isConnectionAction = 0;
				editor = sharedPrefrences.edit();
				editor.putString("internet_ssid", NetSsid);
				editor.putString("internet_pwd", NetPass);
				editor.commit();
				WiFiConst.internet_ssid = NetSsid;
				WiFiConst.internet_pwd = NetPass;
				refreshView.sendEmptyMessage(1);
			} else {
				refreshView.sendEmptyMessage(9);
			}
			removeDialog(DIALOG_PROGRESS);
		}

	}

	/**
	 * Reconnects to the saved camera credentials from WiFiConst instead of dialog input, then
	 * always lets message 8 decide the outcome.
	 */
	public class OKTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Context context = WiFiSettingActivity.this;
			WifiUtil wifiUtil = new WifiUtil(WiFiSettingActivity.this);
			// If Wi-Fi is active and the current SSID already equals the saved camera SSID, the
			// Wi-Fi flag is set and chap is called for that SSID.
			boolean internetWifi = WifiUtil.isWiFiActive(context);

			if (internetWifi) {
				String action_ssid = WiFiConst.action_ssid;
				if (action_ssid.equals(wifiUtil.getSSID())) {
					WiFiConst.isConnectionWifi = 1;
					wifiUtil.chap(action_ssid);

				}
			}
			// Nothing more is done when the camera flag is set and the phone is already on the
			// saved camera SSID.
			if ((WiFiConst.isConnectionAction == 1)
					&& (WiFiConst.action_ssid.equals(wifiUtil.getSSID()))) {
				// already connected to the camera
			} else {
				boolean check = wifiUtil.checkWifiSSID(WiFiConst.action_ssid);
				if (check) {
					wifiUtil.connectWifi(context, WiFiConst.action_ssid,
							WiFiConst.action_pwd, null);
					
					// If the first connect did not set the Wi-Fi flag, Wi-Fi is switched off and
					// back on and the connect is tried once more.
					if (WiFiConst.isConnectionWifi != 1) {
						wifiUtil.closeWifi();
						wifiUtil.openWifi();
						boolean check1 = wifiUtil
								.checkWifiSSID(WiFiConst.action_ssid);
						if (check1) {
							wifiUtil.connectWifi(context, WiFiConst.action_ssid,
									WiFiConst.action_pwd, null);
							
						}
					}
					
					// After a successful connect, chap runs for the camera SSID if checkWifiSSID
					// still accepts it.
					if ((WiFiConst.isConnectionWifi == 1)) {
						boolean check1 = wifiUtil.checkWifiSSID(WiFiConst.action_ssid);
						if (check1) {
							wifiUtil.chap(WiFiConst.action_ssid);
						}
					}
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Message 8 chooses between the main tabs, NoSupportProduct and the failure notice.
			refreshView.sendEmptyMessage(8);
			removeDialog(DIALOG_PROGRESS);
		}

	}

	/**
	 * Reports the start of this screen to Google Analytics. onStop reports its stop, so the two
	 * calls stay paired.
	 */
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * The dialog kept open by the Connect button, until message 0 or 1 closes it.
	 */
	private DialogInterface closeDialog;

	/**
	 * The static fileShowMode is set to 2 before the tab activity is started, so the value is
	 * already in place when it starts. This screen is then finished.
	 */
	private void toAlbumMode(){
		ActionTabActivity.fileShowMode = 2;
		Intent toActionTab = new Intent();
		toActionTab.setClass(WiFiSettingActivity.this, ActionTabActivity.class);
		startActivity(toActionTab);
		finish();		
	}
}
