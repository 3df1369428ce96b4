/*
 * Lets the user enter and connect to two Wi-Fi networks, an internet network and the Action camera
 * network, and keeps their credentials both in the "actionWifiConfig" preferences and in static
 * WiFiConst fields. Each network button opens a form dialog filled by WiFiSettingUtil, and its
 * Connect button starts an AsyncTask that drives WifiUtil on a background thread. Each task reads
 * the WiFiConst connection flags after the WifiUtil calls, saves the credentials on success, and
 * sends a numbered message to the refreshView handler. The handler updates the SSID labels and the
 * Wi-Fi and battery icons, shows a notice, or moves to another activity. The shared progress
 * dialog is shown in each task's onPreExecute and removed in its onPostExecute.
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
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class WiFiChangeSettingActivity extends Activity {

	public Handler scanHandler = new Handler();
	public LinearLayout boardcastDrawer;
	public TextView notice;
	public WiFiAdapter adapter;
	public WiFiAdapter actionAdapter;
	/**
	 * Captured when the activity is constructed and used wherever an activity Context is needed,
	 * such as the dialog builder, string lookups and WifiUtil.
	 */
	private Context context = this;
	private Button jump, reset;
	public WiFiSettingUtil settingUtil;
	/**
	 * Opened in onCreate; the reset button reopens it if it is somehow null before writing.
	 */
	private SharedPreferences sharedPrefrences;
	private SharedPreferences.Editor editor;
	/**
	 * Id passed to showDialog and removeDialog; onCreateDialog maps it to the loading dialog.
	 */
	private static final int DIALOG_PROGRESS = 0;
	private Button internet_wifi, action_wifi;
	private WifiSssidTextView internet_ssid, action_ssid;
	private TextView welcomeTv;
	private ImageView wifiStatus;
	private ImageView batteryStatus;

	/**
	 * Holds the form dialog from the latest Connect click, so handler cases 0 and 1 can close it
	 * once a connection succeeds; on failure nothing closes it and the user can retry in the same
	 * form.
	 */
	private DialogInterface closeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_change_setting);
		// Leaves this activity as the only entry in the shared list; onDestroy clears the list
		// again.
		FileUtils.settingContextList.clear();
		FileUtils.settingContextList.add(this);
		sharedPrefrences = this.getSharedPreferences("actionWifiConfig", MODE_PRIVATE);
		internet_wifi = (Button) findViewById(R.id.internet_wifi);
		action_wifi = (Button) findViewById(R.id.action_wifi);
		SpannableStringBuilder sb = new SpannableStringBuilder(
				"Choose network to connect ");
		sb.append("Action camera");
		StyleSpan ss = new StyleSpan(Typeface.BOLD);
		// The first part "Choose network to connect " is 26 characters long, so the bold span from
		// index 26 to the end covers exactly "Action camera".
		sb.setSpan(ss, 26, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		action_wifi.setText(sb);

		internet_ssid = (WifiSssidTextView) findViewById(R.id.internet_ssid);
		action_ssid = (WifiSssidTextView) findViewById(R.id.action_ssid);

		boardcastDrawer = (LinearLayout) findViewById(R.id.broadcast_drawer);
		notice = (TextView) findViewById(R.id.notice);
		welcomeTv = (TextView) findViewById(R.id.welcome_tv);
		welcomeTv
				.setText(context.getString(R.string.wifi_setting_message1, "Action"));
		// A value of -1 means the menu size has not been measured yet; it is measured once from
		// the button bitmap and cached in the static fields for later screens.
		if (UIParamConst.menuHeight == -1) {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.btn_detail_b);
			UIParamConst.menuHeight = bitmap.getHeight();
			UIParamConst.menuWidth = bitmap.getWidth();
		}
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Pushes the notice drawer down by the cached menu height, minus 6, so it sits under the
		// menu bar.
		layoutParam.setMargins(0, UIParamConst.menuHeight - 6, 0, 0);
		boardcastDrawer.setLayoutParams(layoutParam);
		action_wifi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setClickable(false);
				WiFiChangeSettingActivity.this.showActionSettingDialog(1);
				v.setClickable(true);
			}
		});

		internet_wifi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setClickable(false);
				WiFiChangeSettingActivity.this.showActionSettingDialog(0);
				v.setClickable(true);
			}
		});

		jump = (Button) findViewById(R.id.set_jump);
		reset = (Button) findViewById(R.id.wif_reset);
		wifiStatus = (ImageView) findViewById(R.id.wifi);
		WifiUtil wifiUtil = new WifiUtil(this);
		// The icon is only switched to the connected image here; otherwise the layout's default
		// image stays.
		if (wifiUtil.isWifiConnect(this)) {
			wifiStatus.setImageResource(R.drawable.ic_wifi_b);
		}
		batteryStatus = (ImageView) findViewById(R.id.battery);
		reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setClickable(false);
				if (sharedPrefrences == null) {
					sharedPrefrences = getSharedPreferences("actionWifiConfig",
							MODE_PRIVATE);
				}
				// Reset empties all four stored values in both places; because onResume skips
				// empty values, the labels stay hidden after message 7 clears them.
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
				// The skip button behaves exactly like the system back key.
				onBackPressed();
				v.setClickable(true);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_PROGRESS:
			dialog = com.action.utils.CustomerDialog.createLoadingDialog(
					context, "");
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	protected void onResume() {
		super.onResume();
		// Labels are only overwritten with non-empty values, so a fresh screen keeps the layout
		// text until a network is saved.
		if (!WiFiConst.internet_ssid.equals("")) {
			internet_ssid.setText(WiFiConst.internet_ssid);
		}
		if (!WiFiConst.action_ssid.equals("")) {
			action_ssid.setText(WiFiConst.action_ssid);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to this activity so the static list does not hold it after
		// destruction.
		FileUtils.settingContextList.clear();
	}

	/**
	 * wifiType 0 builds the internet form and 1 the camera form; any other value leaves
	 * settingForm null and shows an empty dialog. A new WiFiSettingUtil is stored in the field
	 * each time so handler cases 2 and 3 reach the form currently on screen.
	 */
	private void showActionSettingDialog(final int wifiType) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		LinearLayout settingForm = null;
		settingUtil = new WiFiSettingUtil();
		if (wifiType == 0) {
			ab.setTitle("Internet Config");
			settingForm = (LinearLayout) getLayoutInflater().inflate(
					R.layout.setting_ftp_login, null);
			settingUtil.initInternetSetting(settingForm, false, context);
		} else if (wifiType == 1) {
			settingForm = (LinearLayout) getLayoutInflater().inflate(
					R.layout.setting_ftp_ion_login, null);
			ab.setTitle("Action Config");
			settingUtil.initActionSetting(settingForm, false, context);
		}
		ab.setView(settingForm);
		ab.setPositiveButton("Connect", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				closeDialog = dialog;
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Uses the password field's window token to close the soft keyboard before the
				// progress dialog appears.
				imm.hideSoftInputFromWindow(settingUtil.getPwd()
						.getWindowToken(), 0);

				// Keep the dialog open while connecting
				try {
					// mShowing is declared in Dialog, the superclass of AlertDialog; setting it to
					// false makes the dismiss that follows a button click return early, so the
					// form stays visible. If the reflection fails the exception is only printed
					// and the dialog closes as usual.
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The third argument is null and doInBackground reads only params[0] and
				// params[1].
				if (wifiType == 1) {
					new ActionWifiSettingTask().execute(settingUtil.getSsid(),
							settingUtil.getPwdStr(), null);
				} else {
					new NetWifiSettingTask().execute(settingUtil.getSsid(),
							settingUtil.getPwdStr(), null);
				}
			}
		});
		ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Let the dialog be dismissed again
				try {
					// Restores mShowing to true so the dismiss that runs after this listener
					// really hides the dialog.
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// With back-key cancelling off, the form can only close through Cancel or a successful
		// connection.
		ab.setCancelable(false);
		ab.create().show();
	}

	/**
	 * Connects to the internet network and saves it if WiFiConst.isConnectionWifi ends up as 1.
	 */
	public class NetWifiSettingTask extends AsyncTask<String, String, Void> {
		Context context = WiFiChangeSettingActivity.this;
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
			// If the first attempt does not leave the flag at 1, Wi-Fi is switched off and on and
			// the connection is retried, but only when checkWifiSSID reports the SSID.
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
			// On success the camera flag is reset to 0, the pair is saved under the internet keys
			// and message 1 updates the label; otherwise message 9 shows the wrong-password
			// notice.
			if (WiFiConst.isConnectionWifi == 1) {
				WiFiConst.isConnectionAction = 0;
				WiFiChangeSettingActivity.this.editor = WiFiChangeSettingActivity.this.sharedPrefrences
						.edit();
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
	 * Connects to the camera network with the same retry as the internet task, then calls chap
	 * when Wi-Fi is connected but the camera flag is not yet 1.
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
			Context context = WiFiChangeSettingActivity.this;
			WifiUtil wifi = new WifiUtil(WiFiChangeSettingActivity.this);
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
				wifi.chap(actionSsid);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Both flags must be 1 to save the camera credentials and send message 0; anything
			// else sends message 8, whose handler picks the notice or the next screen.
			if (WiFiConst.isConnectionAction == 1
					&& WiFiConst.isConnectionWifi == 1) {
				WiFiChangeSettingActivity.this.editor = WiFiChangeSettingActivity.this.sharedPrefrences
						.edit();
				editor.putString("action_ssid", actionSsid);
				editor.putString("action_pwd", actionPwd);
				editor.commit();
				WiFiConst.action_ssid = actionSsid;
				WiFiConst.action_pwd = actionPwd;
				refreshView.sendEmptyMessage(0);
			} else {
				refreshView.sendEmptyMessage(8);
			}
			removeDialog(DIALOG_PROGRESS);
		}
	}

	/**
	 * Tries to reach the camera with the stored WiFiConst credentials, then always sends message 8
	 * so the handler decides what to show.
	 */
	public class OKTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Context context = WiFiChangeSettingActivity.this;
			// When the phone is already on the stored camera SSID, the Wi-Fi flag is set to 1
			// directly and chap is called without reconnecting.
			if (WifiUtil.isWiFiActive(context)) {
				WifiUtil wifi = new WifiUtil(WiFiChangeSettingActivity.this);
				if (WiFiConst.action_ssid.equals(wifi.getSSID())) {
					WiFiConst.isConnectionWifi = 1;
					wifi.chap(WiFiConst.action_ssid);
				}
			}
			if (WiFiConst.isConnectionAction != 1) {
				WifiUtil wifi = new WifiUtil(WiFiChangeSettingActivity.this);
				if (wifi.checkWifiSSID(WiFiConst.action_ssid)) {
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
					// chap runs only if Wi-Fi is connected and the camera SSID is still reported
					// by checkWifiSSID.
					if (WiFiConst.isConnectionWifi == 1
							&& wifi.checkWifiSSID(WiFiConst.action_ssid)) {
						wifi.chap(WiFiConst.action_ssid);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			refreshView.sendEmptyMessage(8);
			removeDialog(DIALOG_PROGRESS);
		}
	}

	/**
	 * Created during activity construction on the main thread, so messages from the tasks'
	 * onPostExecute are handled on the UI thread, where the views may be touched.
	 */
	public Handler refreshView = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Context context = WiFiChangeSettingActivity.this;
			switch (msg.what) {
			case 0:
				WiFiSettingUtil.closeDialog(closeDialog);
				action_ssid.setText(WiFiConst.action_ssid);
				if (action_ssid.getVisibility() == View.GONE) {
					action_ssid.setVisibility(View.VISIBLE);
				}
				action_ssid.setText(WiFiConst.action_ssid);
				// The battery level picks the icon: above 5 it is drawn by Dashboard, for example
				// 40; exactly -1 shows the empty icon; any other value up to 5, for example 3,
				// shows the low icon.
				if (ActionConst.battery > 5) {
					batteryStatus.setImageBitmap(Dashboard.drawToolbarBatteryIcon(ActionConst.battery,context));
				} else {
					if (ActionConst.battery == -1){
						batteryStatus.setImageResource(R.drawable.toolbar_ic_battery_empty);
					} else {
						batteryStatus.setImageResource(R.drawable.toolbar_ic_battery_lower);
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
				if (settingUtil != null) {
					settingUtil.finishInternetClick();
				}
				break;
			case 3:
				if (settingUtil != null) {
					settingUtil.finishActionClick();
				}
				break;
			// Refreshes the icons from the flags: Wi-Fi connected and camera connected shows the
			// SSID and battery level, Wi-Fi connected only shows an empty battery, and no Wi-Fi
			// clears the camera label.
			case 4:
				if (WiFiConst.isConnectionWifi == 1) {
					wifiStatus.setImageResource(R.drawable.ic_wifi_b);
					if (WiFiConst.isConnectionAction == 1) {
						action_ssid.setText(WiFiConst.action_ssid);
						if (ActionConst.battery > 5) {
							batteryStatus
									.setImageBitmap(Dashboard.drawToolbarBatteryIcon(ActionConst.battery,context));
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
					action_ssid.setText("");
					batteryStatus
							.setImageResource(R.drawable.toolbar_ic_battery_empty);
					if (WiFiConst.isConnectionWifi == 1
							&& !WiFiConst.curSSID.equals(WiFiConst.action_ssid)) {
						Intent intent = new Intent(
								WiFiChangeSettingActivity.this,
								NoSupportProduct.class);
						startActivity(intent);
					}
				}
				break;
			// Messages 5 and 6 set the Wi-Fi icon to the "b" and "a" images and reset the battery
			// icon to empty.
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
			// Sent by the reset button; hides and clears only the labels that are currently
			// visible.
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
			// With no camera SSID stored, a notice asks for one; with both flags at 1 the user
			// moves on to ActionTabActivity and this screen finishes; otherwise a failure notice
			// is shown.
			case 8:
				if (WiFiConst.action_ssid.equals("")) {
					notice.setText("Action camera network can't empty");
					AnimationEffects.fadeOut(boardcastDrawer);
				} else if (WiFiConst.isConnectionWifi == 1
						&& WiFiConst.isConnectionAction == 1) {
					Intent intent = new Intent();
					intent.setClass(WiFiChangeSettingActivity.this,
							ActionTabActivity.class);
					startActivity(intent);
					finish();
				} else {
					WifiUtil wifiUtil = new WifiUtil(WiFiChangeSettingActivity.this);
					// Being on the camera SSID while the camera flag is not 1 opens
					// NoSupportProduct, and the break skips the failure notice.
					if (WiFiConst.isConnectionWifi == 1
							&& wifiUtil.getSSID().equals(WiFiConst.action_ssid)) {
						Intent intent = new Intent(
								WiFiChangeSettingActivity.this,
								NoSupportProduct.class);
						startActivity(intent);
						break;
					}
					if (WiFiConst.action_ssid.equals("")) {
						notice.setText("Action camera network can't empty");
					} else {
						notice.setText("Failed Connect to camera");
					}
					AnimationEffects.fadeOut(boardcastDrawer);
				}
				break;
			// Sent by the internet task when its connection flag is not 1 after the retry.
			case 9:
				notice.setText("Incorrect password, please enter again.");
				AnimationEffects.fadeOut(boardcastDrawer);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override 
    protected void onStart(){
    	super.onStart();
		// Analytics start and stop are paired with onStart and onStop so each visible period of
		// the activity is tracked.
		EasyTracker.getInstance(WiFiChangeSettingActivity.this).activityStart(this);
    	
    }
	
	@Override 
    protected void onStop(){
    	super.onStop();
		EasyTracker.getInstance(WiFiChangeSettingActivity.this).activityStop(this);
    	
    }
}
