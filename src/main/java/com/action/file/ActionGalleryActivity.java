/*
 * Shows a swipeable gallery of media entries taken from one of two shared lists in FileUtils,
 * chosen by ActionTabActivity.fileShowMode: mode 1 reads filterList and fetches files from the
 * device over HTTP, and mode 2 reads filterLocationList and files under the local album folders.
 * refreshHandler runs on the UI thread and does the work behind numbered messages: deletes, the
 * details dialog, downloads and share intents. The background tasks in this class post to it when
 * they finish. Downloads run on a plain thread that streams into the album folder and reports
 * progress as messages 8 and 9. The Wi-Fi tasks join the device or an internet network and save
 * working credentials in the actionWifiConfig preferences. currentPosition, actionFile and
 * currentFile are shared by the handler, the tasks and the dialogs, so the selection must be
 * current before a menu action fires.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.action.album.Album;
import com.action.album.AlbumConst;
import com.action.file.popupwindows.ListPopupwindow;
import com.action.file.utils.ActionFile;
import com.action.file.utils.ActionFileConst;
import com.action.file.utils.FilePathConst;
import com.action.file.utils.FileUIConst;
import com.action.file.utils.FileUtils;
import com.action.file.utils.MyGallery;
import com.action.file.utils.Util;
import com.action.ftp.ConnectState;
import com.action.log.ActionTabActivity;
import com.action.log.Dashboard;
import com.action.log.MyApplication;
import com.action.utils.CustomerDialog;
import com.action.wifi.WiFiJNI;
import com.action.wifi.WiFiSettingUtil;
import com.action.wifi.config.WiFiConst;
import com.action.wifi.config.WifiUtil;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import net.creativeapps.combinemediaplayer.MainActivity;

public class ActionGalleryActivity extends Activity {
	/**
	 * A field initialiser runs while the instance is built, so this is the activity itself; the
	 * dialogs and tasks below use it as their Context.
	 */
	private Context context = ActionGalleryActivity.this;
	MyGallery gallery;
	AdapterView.OnItemSelectedListener galleryOnItemSelectedListener;
	AdapterView.OnItemClickListener listener;
	BaseAdapter adapter;
	Intent intent;
	Bundle bundle;
	private String currentPath;
	/**
	 * Zero-based index into whichever filter list the current mode uses; the gallery selection
	 * listener, the item click listener and the delete result all move it.
	 */
	private int currentPosition;
	/**
	 * One-based form of currentPosition, used for the "n/total" title; for example, position 0
	 * shows as 1.
	 */
	private int currentPositionDisplay;
	private Button back, refresh;
	private ImageButton menuButton;
	private TextView title;
	/**
	 * Ids passed to showDialog and removeDialog and resolved in onCreateDialog; both build the
	 * same loading dialog, with different text.
	 */
	private static final int DIALOG_PROGRESS = 0;
	private static final int DELETE_PROGRESS = 1;
	private ListPopupwindow actionBar;
	/**
	 * Set by the download dialog's Cancel button and polled by the download thread after each
	 * read; the thread resets it to false when it starts.
	 */
	private boolean stop = false;
	/**
	 * Remembers the settings dialog whose Connect was pressed, so a Wi-Fi task can close it once
	 * the connection succeeds.
	 */
	private DialogInterface closeDialog;

	private ProgressBar downProgressbar;// 下载进度条
	private AlertDialog downDialog;// 下载进度条条
	public WiFiSettingUtil settingUtil;
	private ActionFile actionFile = null;
	private String downFileName = null;
	private String downFolderName = null;
	private Intent shareIntent = null;
	/**
	 * Choices offered when the target file already exists locally; DownTypeOnClick acts on index 0
	 * (overwrite) and 1 (download under a new numbered name), and index 2 has no case there.
	 */
	private String[] downWay = { "Override", "Rename", "Skip" };

	/**
	 * Built on the main thread with the activity, so every case may touch views. 0 and 1 are
	 * delete results from DeleteDataTask, 2 shows details, 3 starts a share, 4 deletes, 5 and 10
	 * share after Wi-Fi setup, 6 reports a failure, 8 and 9 are download progress, and 11 shares
	 * after a network check.
	 */
	public Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Toast.makeText(ActionGalleryActivity.this, "Delete failure", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// filter_size is the list length before the removal, so the count left afterward
				// is filter_size - 1, which the title shows below.
				int filter_size = 0;
				if (ActionTabActivity.fileShowMode == 1) {
					filter_size = FileUtils.filterList.size();
					// The entry is dropped from the filtered list and from its backing list,
					// resouceData in device mode and childResouceData otherwise.
					actionFile = FileUtils.filterList.get(currentPosition);
					FileUtils.filterList.remove(currentPosition);
					FileUtils.resouceData.remove(actionFile);
				} else {
					filter_size = FileUtils.filterLocationList.size();
					actionFile = FileUtils.filterLocationList
							.get(currentPosition);
					FileUtils.filterLocationList.remove(currentPosition);
					FileUtils.childResouceData.remove(actionFile);
				}

				// When the last item is removed the selection steps back one: with 5 items and
				// currentPosition 4, it becomes 3 and the title reads 4/4. Removing the only item
				// reselects nothing, and any other removal keeps the same index, which now holds
				// the next item.
				if (filter_size == 1
						|| currentPosition == (filter_size - 1)) {
					if (currentPosition == (filter_size - 1)
							&& filter_size != 1) {
						currentPosition = currentPosition - 1;
						currentPositionDisplay = currentPosition + 1;
						gallery.setSelection(currentPosition);
					}
				} else {
					gallery.setSelection(currentPosition);
				}
				
				// The adapter must be told after the list changes, or the gallery keeps drawing
				// the removed entry.
				adapter.notifyDataSetChanged();
				title.setText(currentPositionDisplay + "/"
						+ (filter_size - 1));
				Toast.makeText(ActionGalleryActivity.this, "Delete success", Toast.LENGTH_LONG).show();
				break;
			case 2:
				// Builds the details dialog for the current position, then closes the popup menu
				// and clears its focus.
				buildDialog(ActionGalleryActivity.this).show();
				actionBar.window.dismiss();
				actionBar.setFocusable(false);
				break;
			// 设备分享
			case 3:
				actionBar.window.dismiss();
				actionBar.setFocusable(false);
				// Reads filterLocationList whatever the mode, and looks the file up as
				// ALBUM_PATH/folder/name.
				actionFile = FileUtils.filterLocationList.get(currentPosition);
				downFileName = actionFile.getFileName();
				downFolderName = actionFile.getFolderName();
				currentFile = new File(Album.ALBUM_PATH + "/" + downFolderName
						+ "/" + downFileName);
				// A local copy whose length equals the recorded size counts as complete, so only
				// the network check in FileUtils runs; no download starts.
				if (currentFile.exists()
						&& currentFile.length() == actionFile.getSize()) {
					FileUtils.check_network_State(ActionGalleryActivity.this);
				}
				else {
					File file = new File(Album.ALBUM_PATH + "/"
							+ downFolderName + "/" + downFileName);
					// A missing file is downloaded, and the progress dialog opens when
					// downloadFile reports true. A file that exists with a different length goes
					// to the override/rename/skip choice.
					if (!file.exists()) {
						boolean flag = downloadFile(downFolderName,
								downFileName, downFileName);
						if (!flag) {
							Toast.makeText(ActionGalleryActivity.this, "DownLoad failed ",
									Toast.LENGTH_SHORT).show();
						}
						// 展示下载信息
						else {
							showDownDialog(downFileName);
						}
					} else {
						showSelectDialog(downFolderName, downFileName);
					}

				}
				break;
			// 删除信息
			case 4:
				actionBar.window.dismiss();
				actionBar.setFocusable(false);
				// The delete runs off the UI thread, and its result returns here as message 0 or
				// 1.
				new DeleteDataTask().execute(null, null, null);
				break;
			case 5:
				// This local intent hides the shareIntent field. The MIME type is set only for
				// "image" or "video", so other types leave it unset.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(currentFile));
				if (actionFile.getFileType().equals("image")) {
					shareIntent.setType("image/*");
				} else {
					if (actionFile.getFileType().equals("video")) {
						shareIntent.setType("video/*");
					}
				}

				startActivity(Intent.createChooser(shareIntent,
						"Share picture via"));
				break;

			case 6:
				// The failure text goes to the notice view of the first tab activity registered in
				// Dashboard.contextList.
				ActionTabActivity tabInfo = Dashboard.contextList.get(0);
				tabInfo.notice.setText("wifi chagne to share fail");
				break;
			case 8:
				// index is written by the download thread and read here on the UI thread to move
				// the bar.
				downProgressbar.setProgress(index);
				break;
			case 9:
				// Sent when a read brings the total to 100 percent. It marks the filterList entry
				// as downloaded, points currentFile at the saved copy and closes the progress
				// dialog.
				downProgressbar.setProgress(index);
				actionFile = FileUtils.filterList.get(currentPosition);
				actionFile.setDownStatus(true);
				downFileName = actionFile.getFileName();
				downFolderName = actionFile.getFolderName();
				// 下载文件地址
				currentFile = new File(Album.ALBUM_PATH + "/" + downFolderName
						+ "/" + downFileName);
				downDialog.dismiss();
				WifiUtil wifiUtil = new WifiUtil(ActionGalleryActivity.this);
				// With no saved internet SSID, or when checkWifiSSID does not find it, the
				// internet settings dialog (type 0) opens. If Wi-Fi is already on that SSID the
				// file is shared at once; otherwise NetWifiSettingTask joins it and posts 5 to
				// share.
				if (!WiFiConst.internet_ssid.equals("")) {
					if (wifiUtil.getSSID().equals(WiFiConst.internet_ssid)) {
						Intent shareIntent9 = new Intent(Intent.ACTION_SEND);
						shareIntent9.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(currentFile));
						if (actionFile.getFileType().equals("image")) {
							shareIntent9.setType("image/*");
						} else {
							if (actionFile.getFileType().equals("video")) {
								shareIntent9.setType("video/*");
							}
						}

						startActivity(Intent.createChooser(shareIntent9,
								"Share picture via"));
					} else {
						if (wifiUtil.checkWifiSSID(WiFiConst.internet_ssid)) {
							new NetWifiSettingTask().execute(
									WiFiConst.internet_ssid,
									WiFiConst.internet_pwd);
						} else {
							showActionSettingDialog(0);
						}
					}
				} else {
					showActionSettingDialog(0);
				}
				break;
			case 10:
				Intent shareIntent10 = new Intent(Intent.ACTION_SEND);
				shareIntent10.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(currentFile));
				if (actionFile.getFileType().equals("image")) {
					shareIntent10.setType("image/*");
				} else {
					if (actionFile.getFileType().equals("video")) {
						shareIntent10.setType("video/*");
					}
				}

				startActivity(Intent.createChooser(shareIntent10,
						"Share picture via"));
				break;
			case 11:
				// Closes the dialog FileUtils keeps, if any, before deciding how to share.
				if (FileUtils.dialog != null) {
					FileUtils.dialog.dismiss();
				}
				
				Bundle b = msg.getData();
				// 获得当前连接类型
				String netWorkType = b.getString("netWorkType");
				WifiUtil wifiUtil11 = new WifiUtil(ActionGalleryActivity.this);
				// With no connection, the file is shared directly only when Wi-Fi is active and
				// already on the saved internet SSID. Otherwise the task tries to join that
				// network, and falls back to the settings dialog when the network is not found or
				// was never saved.
				if (netWorkType.equals("none")) {
					if (!WiFiConst.internet_ssid.equals("")) {
						if (WifiUtil.isWiFiActive(ActionGalleryActivity.this.getBaseContext())){
							if(wifiUtil11.getSSID()!=null&&wifiUtil11.getSSID().equals(WiFiConst.internet_ssid)){
								Intent shareIntent11 = new Intent(Intent.ACTION_SEND);
								shareIntent11.putExtra(Intent.EXTRA_STREAM,
										Uri.fromFile(currentFile));
								if (actionFile.getFileType().equals("image")) {
									shareIntent11.setType("image/*");
								} else {
									if (actionFile.getFileType().equals("video")) {
										shareIntent11.setType("video/*");
									}
								}

								startActivity(Intent.createChooser(shareIntent11,
										"Share To"));
							}else{
								if (wifiUtil11
										.checkWifiSSID(WiFiConst.internet_ssid)) {
									new NetWifiSettingTask().execute(
											WiFiConst.internet_ssid,
											WiFiConst.internet_pwd);
								} else {
									showActionSettingDialog(0);
								}
							}
						}else{
							if (wifiUtil11
									.checkWifiSSID(WiFiConst.internet_ssid)) {
								new NetWifiSettingTask().execute(
										WiFiConst.internet_ssid,
										WiFiConst.internet_pwd);
							} else {
								showActionSettingDialog(0);
							}
						}
						
					} else {
						showActionSettingDialog(0);
					}
				} else if (netWorkType.equals("wifi")) {
					Intent shareIntent11wifi = new Intent(Intent.ACTION_SEND);
					shareIntent11wifi.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(currentFile));
					if (actionFile.getFileType().equals("image")) {
						shareIntent11wifi.setType("image/*");
					} else {
						if (actionFile.getFileType().equals("video")) {
							shareIntent11wifi.setType("video/*");
						}
					}

					startActivity(Intent.createChooser(shareIntent11wifi,
							"Share To"));
				} else if (netWorkType.equals("3G")) {
					// On mobile data the user confirms first. The positive button is labelled "No"
					// and only dismisses; the negative button labelled "Yes" performs the share.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("Share");
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(R.string.network_3g_context);
					builder.setPositiveButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							});
					builder.setNegativeButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent shareIntent11 = new Intent(
											Intent.ACTION_SEND);
									shareIntent11.putExtra(Intent.EXTRA_STREAM,
											Uri.fromFile(currentFile));
									if (actionFile.getFileType().equals("image")) {
										shareIntent11.setType("image/*");
									} else {
										if (actionFile.getFileType().equals(
												"video")) {
											shareIntent11.setType("video/*");
										}
									}

									startActivity(Intent.createChooser(
											shareIntent11, "Share To"));
								}
							});
					builder.setCancelable(false);
					builder.create().show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 选择下载的类型
	private void showSelectDialog(final String downFolderName,
			final String downFileName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ActionGalleryActivity.this);
		builder.setTitle("Cautions");

		DownTypeOnClick radioClick = new DownTypeOnClick(downFolderName,
				downFileName);
		builder.setSingleChoiceItems(downWay, 0, radioClick);

		builder.setPositiveButton("Confirm", radioClick);
		builder.setNegativeButton("Cancel", radioClick);
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Result that downloadFile returns; the download thread sets it to false when any exception
	 * occurs.
	 */
	private boolean flag = true;
	/**
	 * Download percentage, written by the download thread and read by refreshHandler in messages 8
	 * and 9.
	 */
	private int index = 0;

	// 显示下载进度
	private void showDownDialog(String downFileName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Download");
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout settingForm = (LinearLayout) inflater.inflate(
				R.layout.down_progress, null);
		TextView message = (TextView) settingForm.findViewById(R.id.file_name);
		downProgressbar = (ProgressBar) settingForm
				.findViewById(R.id.progressbar);
		message.setText(downFileName);
		index = 0;
		downProgressbar.setProgress(index);
		builder.setView(settingForm);
		builder.setNeutralButton("Cancel",
				new DialogInterface.OnClickListener() {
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
	 * Download state kept in fields: bytes written so far, the last read count, and a 4096-byte
	 * read buffer.
	 */
	private long hasRead = 0;
	private int len = 0;
	private byte[] buffer = new byte[4096];

	/**
	 * Created on the UI thread, so runnables posted from the download thread can close the dialog
	 * and show a toast.
	 */
	public Handler hand = new Handler();

	public boolean downloadFile(String downFolderName, String downFileName,
			String ablumFileName) {
		final String urlStr = FilePathConst.FTP_FILE_PATH + "/" + downFolderName
				+ "/" + downFileName;
		final File file = new File(Album.ALBUM_PATH + "/" + downFolderName
				+ "/" + ablumFileName);
		flag = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				try {
					// ConnectState.hostName supplies the device host, and urlStr the path on it.
					URL url = new URL("http://" + ConnectState.hostName + urlStr);
					stop = false;
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// getContentLength returns -1 when the server sends no length, and that value
					// becomes the divisor for the percentage below.
					long size = conn.getContentLength();
					is = conn.getInputStream();

					// Parent folders are created as needed. FileOutputStream then truncates any
					// existing file, which is how Override replaces the old copy.
					if (!file.exists()) {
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
					OutputStream os = new FileOutputStream(file);
					hasRead = 0;
					while ((len = is.read(buffer)) != -1) {
						if (stop) {
							break;
						}
						os.write(buffer, 0, len);
						hasRead += len;
						System.out.println("hasRead==" + hasRead * 100);
						System.out.println("size==" + size);
						// Percentage of bytes received so far: 8192 of 20480 bytes gives 40, sent
						// as message 8. Reaching the full size gives 100 and message 9, which
						// closes the dialog and starts the share flow.
						index = (int) (hasRead * 100 / size);
						if (index < 100) {
							// 下载的进度
							refreshHandler.sendEmptyMessage(8);
						} else {
							refreshHandler.sendEmptyMessage(9);
						}

					}
					is.close();
					os.close();
					// A cancelled download leaves a partial file behind, so it is deleted once
					// both streams are closed.
					if (stop) {
						file.delete();
					}
				} catch (Exception ex) {
					// Any failure, including opening the connection, clears flag and closes the
					// progress dialog on the UI thread with a toast.
					flag = false;
					ex.printStackTrace();
					hand.post(new Runnable() {
						@Override
						public void run() {
							downDialog.dismiss();
							Toast.makeText(ActionGalleryActivity.this, "DownLoad failed ",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();

		return flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView; setFeatureInt then installs
		// the title layout that holds the back, refresh and menu controls.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gallery_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		// 清空资源
		FileUtils.galleryContext.clear();
		FileUtils.galleryContext.add(ActionGalleryActivity.this);
		// Must run before the gallery is wired below, because it creates the two listeners that
		// are passed to it.
		initAttr();
		title = (TextView) findViewById(R.id.title);
		menuButton = (ImageButton) findViewById(R.id.menu);
		refresh = (Button) findViewById(R.id.refresh);
		back = (Button) findViewById(R.id.back);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setClickable(false);
				// Refresh acts only outside local mode and only when filterList is not empty. It
				// passes the zero-based position as RefreshTask's first parameter.
				if (!(ActionTabActivity.fileShowMode == 2)) {
					if (FileUtils.filterList.size() > 0) {
						new RefreshTask().execute(
								currentPositionDisplay - 1, 1, null);
					}
				}
				v.setClickable(true);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setClickable(false);
				v.setClickable(true);
				finish();

			}
		});
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu opens in local mode only when local items exist, in device mode only
				// when device items exist, and in any other mode always.
				if (ActionTabActivity.fileShowMode == 2) {
					if (FileUtils.filterLocationList.size() != 0) {
						actionBar = new ListPopupwindow(v);
						actionBar.show();
					}
				}
				else {
					if (ActionTabActivity.fileShowMode == 1) {
						if (FileUtils.filterList.size() != 0) {
							actionBar = new ListPopupwindow(v);
							actionBar.show();
						}
					}
					else {
						actionBar = new ListPopupwindow(v);
						actionBar.show();
					}

				}
			}
		});

		intent = getIntent();
		bundle = intent.getExtras();
		// The launching intent must carry "path" and "position" extras; position picks the first
		// item shown.
		currentPath = bundle.getString("path");
		currentPosition = bundle.getInt("position");

		gallery = (MyGallery) findViewById(R.id.gallery);
		adapter = new ActionGalleryAdpter(this);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(listener);
		gallery.setOnItemSelectedListener(galleryOnItemSelectedListener);
		gallery.setSelection(currentPosition);

	}

	public void initAttr() {

		// Keeps currentPosition in step with swipes and shows a one-based "n/total" title. Mode 1
		// counts filterList, mode 2 counts filterLocationList, and other modes leave the title
		// unchanged.
		galleryOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				currentPosition = position;
				currentPositionDisplay = currentPosition + 1;
				if (ActionTabActivity.fileShowMode == 1) {
					title.setText(currentPositionDisplay + "/"
							+ FileUtils.filterList.size());
				} else {
					if (ActionTabActivity.fileShowMode == 2) {
						title.setText(currentPositionDisplay + "/"
								+ FileUtils.filterLocationList.size());
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		};

		// A tap reselects the item and plays it only if it is a video. Device mode streams it over
		// HTTP from the device host, and local mode opens the file under ALBUM_NEW_PATH; both go
		// to MainActivity with ACTION_VIEW.
		listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				currentPosition = position;
				gallery.setSelection(position);
				ActionFile actionFileTmp = null;
				// Action 模式
				if (ActionTabActivity.fileShowMode == 1) {
					actionFileTmp = FileUtils.filterList.get(position);
				} else {
					// Local 模式
					if (ActionTabActivity.fileShowMode == 2) {
						actionFileTmp = FileUtils.filterLocationList
								.get(position);
					}
				}
				String fileType = actionFileTmp.getFileType();
				String videoPath = "";
				if (fileType.equals("video")) {
					
					String videoName = actionFileTmp.getFileName();
					if (ActionTabActivity.fileShowMode == 1) {
						videoPath = "http://" + ConnectState.hostName
								+ FilePathConst.FTP_FILE_PATH + "/" + actionFileTmp.getFolderName()
								+ "/" + videoName;
					} else {
						if (ActionTabActivity.fileShowMode == 2) {
							videoPath = AlbumConst.ALBUM_NEW_PATH
									+ "/"
									+ actionFileTmp.getFolderName()
									+ "/" + videoName;
						}
					}

					Intent it = new Intent(ActionGalleryActivity.this,
							MainActivity.class);
					it.setAction(Intent.ACTION_VIEW);
					it.setData(Uri.parse(videoPath));
					startActivity(it);
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("IONGalleryActivity onDestory");
	}

	private Dialog buildDialog(Context context) {
		// Fills the details layout from the current entry: thumbnail, type (for videos), name,
		// date, size and resolution.
		LayoutInflater inflater = LayoutInflater.from(this);
		View detailsEntryView = inflater.inflate(R.layout.dialog_details, null);

		ImageView thumbnail = (ImageView) detailsEntryView
				.findViewById(R.id.iv_details_thumbnail);
		TextView details_type = (TextView) detailsEntryView
				.findViewById(R.id.txt_details_type_t);

		ActionFile actionFile;
		if (ActionTabActivity.fileShowMode == 1) {
			actionFile = FileUtils.filterList.get(currentPosition);
		} else {
			actionFile = FileUtils.filterLocationList.get(currentPosition);
		}

		String fileType = actionFile.getFileType();
		String fileName = actionFile.getFileName();
		String folderName = actionFile.getFolderName();
		fileName = actionFile.getFileName();

		Bitmap bmp;
		// The thumbnail cache is chosen by FileUIConst.fileTag and keyed "folder/name"; when no
		// bitmap is cached, the app's loading bitmap is shown.
		if (FileUIConst.fileTag.equals("list")) {
			bmp = FileUtils.bitmaps.get(folderName + "/" + fileName);
		} else {
			bmp = FileUtils.gallyBitmaps.get(folderName + "/" + fileName);
		}
		if (bmp != null) {
			thumbnail.setImageBitmap(bmp);
		} else {
			thumbnail.setImageBitmap(MyApplication.loadingBitmap);
		}

		long dateLong = actionFile.getCreateDate();
		// Type text is set only for videos and uses the text after the last dot, so clip.mp4 gives
		// video/mp4; other types keep the layout's default text.
		if (fileType.equals("video")) {
			details_type.setText("video/"
					+ fileName.substring(fileName.lastIndexOf(".") + 1));
		}

		TextView title = (TextView) detailsEntryView
				.findViewById(R.id.txt_details_title);
		title.setText(fileName);

		TextView date = (TextView) detailsEntryView
				.findViewById(R.id.txt_details_date_t);
		String tmpStr = Util.long2date(dateLong, "yyyy-MM-dd HH:mm:ss");
		// A time of exactly 00:00:00 is dropped, and only the date is shown.
		if (tmpStr.endsWith("00:00:00")) {
			tmpStr = Util.long2date(dateLong, "yyyy-MM-dd");
		}
		date.setText(tmpStr);

		TextView size = (TextView) detailsEntryView
				.findViewById(R.id.txt_details_size_t);
		String sizeStr = Util.getFormatSize(actionFile.getSize());
		size.setText(sizeStr);

		TextView resolution = (TextView) detailsEntryView
				.findViewById(R.id.txt_details_resolution_t);
		int width = actionFile.getWidth();
		int height = actionFile.getHeight();
		resolution.setText(width + " x " + height);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Details");
		builder.setView(detailsEntryView);
		// Both buttons only close the dialog, and the back key cannot close it.
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.setCancelable(false);
		return builder.create();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Both ids build the loading dialog. The tasks call removeDialog rather than
		// dismissDialog, so a new one is built each time.
		switch (id) {
		case DIALOG_PROGRESS:
			dialog = CustomerDialog.createLoadingDialog(ActionGalleryActivity.this, "");
			break;
		case DELETE_PROGRESS:
			dialog = CustomerDialog.createLoadingDialog(ActionGalleryActivity.this, "Delete");
		    break;
		}
		return dialog;
	}

	// 设备设置类
	private void showActionSettingDialog(final int wifiType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LinearLayout settingForm = null;
		settingUtil = new WiFiSettingUtil();
		if (wifiType == 0) {
			builder.setTitle("Internet Config");
			LayoutInflater inflater = getLayoutInflater();
			settingForm = (LinearLayout) inflater.inflate(
					R.layout.internet_gallery_wifi_setting, null);
			settingUtil.initInternetSetting(settingForm, false, context);
		} else if (wifiType == 1) {
			LayoutInflater inflater = getLayoutInflater();
			settingForm = (LinearLayout) inflater.inflate(
					R.layout.camera_gallery_wifi_setting, null);
			builder.setTitle("Action Config");
			settingUtil.initActionSetting(settingForm, false, context);
		}
		builder.setView(settingForm);

		builder.setPositiveButton("Connect",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						closeDialog = dialog;
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								settingUtil.getPwd().getWindowToken(), 0);
						// Setting Dialog's private mShowing flag to false makes the dismissal
						// after the button click do nothing, so the form stays open while the task
						// runs. On success the task closes it through closeDialog.
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (wifiType == 1) {
							new ActionWifiSettingTask().execute(
									settingUtil.getSsid(),
									settingUtil.getPwdStr(), null);
						} else {
							new NetWifiSettingTask().execute(
									settingUtil.getSsid(),
									settingUtil.getPwdStr(), null);
						}

					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Restores mShowing to true so that Cancel's dismissal really closes the
						// dialog.
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		builder.setCancelable(false);
		builder.create().show();
	}

	public class RefreshTask extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// 判断Wifi是否连接
			if (WifiUtil.isWiFiActive(context)) {
				WifiUtil wifi = new WifiUtil(ActionGalleryActivity.this);
				// 当前连接的IOn
				if (WiFiConst.action_ssid.equals(wifi.getSSID())) {
					WiFiConst.isConnectionWifi = 1;
					wifi.chap(WiFiConst.action_ssid);
				}
			}

			// When the device flag is not 1 and the device SSID is found, the task joins it. If
			// that fails, Wi-Fi is turned off and on and the join is tried once more, and chap
			// runs only once Wi-Fi reports connected.
			if (WiFiConst.isConnectionAction != 1) {
				WifiUtil wifi = new WifiUtil(ActionGalleryActivity.this);
				if (wifi.checkWifiSSID(WiFiConst.action_ssid)) {
					// 当前连接的不是Ion,但是搜索网络有Ion网络
					wifi.connectWifi(context, WiFiConst.action_ssid,
							WiFiConst.action_pwd, null);
					if (WiFiConst.isConnectionWifi != 1) {
						wifi.closeWifi();
						wifi.openWifi();
						if (wifi.checkWifiSSID(WiFiConst.action_ssid)) {
							// 重新连接
							wifi.connectWifi(context, WiFiConst.action_ssid,
									WiFiConst.action_pwd, null);
						}
					}

					// 判断关闭之后是否连接上
					if (WiFiConst.isConnectionWifi == 1) {
						if (wifi.checkWifiSSID(WiFiConst.action_ssid)) {
							wifi.chap(WiFiConst.action_ssid);
						}
					}
				}
			}

			if (WiFiConst.isConnectionWifi == 1
					&& WiFiConst.isConnectionAction == 1) {
				// params[0] is the zero-based position. The thumbnail is fetched again only when
				// its init state is not INIT_SUCCESS.
				ActionFile actionFileTemp = FileUtils.filterList.get(params[0]);
				if (actionFileTemp.getThumbnailinited() != FileUtils.INIT_SUCCESS.intValue()) {
					DownBitmap tempImageDownLoader = new DownBitmap(params[0]);
					tempImageDownLoader.download();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			removeDialog(DIALOG_PROGRESS);
			if (WiFiConst.isConnectionWifi == 1
					&& WiFiConst.isConnectionAction == 1) {
				adapter.notifyDataSetChanged();
			} else {
				showActionSettingDialog(1);
			}
		}

	}

	public class ActionWifiSettingTask extends AsyncTask<String, String, Void> {
		/**
		 * Joins the device network with the credentials entered, trying once more after turning
		 * Wi-Fi off and on. A different joined SSID sets isConnectionAction to 2. Otherwise chap
		 * runs, and when the device link is up and the battery status is not negative, openUSB is
		 * called unless the mode is already 1.
		 */
		String actionSsid = "";
		String actionPwd = "";

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(String... params) {
			WifiUtil wifi = new WifiUtil(context);
			this.actionSsid = params[0];
			this.actionPwd = params[1];

			wifi.connectWifi(context, this.actionSsid, this.actionPwd, null);
			if (WiFiConst.isConnectionWifi != 1) {
				wifi.closeWifi();
				wifi.openWifi();
				if (wifi.checkWifiSSID(this.actionSsid)) {
					wifi.connectWifi(context, this.actionSsid, this.actionPwd,
							null);
				}
			}

			if (WiFiConst.isConnectionWifi == 1) {
				//设置界面连接设备成功
				WifiUtil checkWifiUtil = new WifiUtil(context);
				if(!checkWifiUtil.getSSID().equals(this.actionSsid)){
					WiFiConst.isConnectionAction = 2;
				}else{
					checkWifiUtil.chap(this.actionSsid);
					if (WiFiConst.isConnectionAction == 1) {
						WiFiJNI jni = new WiFiJNI();
						// 启动wifi连接成功
						int batterryLevel = jni.getBatteryStatus();
						if (batterryLevel >= 0) {
							int currentModel = jni.getActionIntMode();
							if (currentModel != 1) {
								jni.openUSB();
							}
						}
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
				// Only a full success saves the credentials in actionWifiConfig, updates WiFiConst
				// and closes the settings dialog; on failure the dialog stays open for another
				// try.
				SharedPreferences sharedPrefrences = context
						.getSharedPreferences("actionWifiConfig",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefrences.edit();
				editor.putString("action_ssid", this.actionSsid);
				editor.putString("action_pwd", this.actionPwd);
				editor.commit();
				WiFiConst.action_ssid = this.actionSsid;
				WiFiConst.action_pwd = this.actionPwd;
				WiFiSettingUtil.closeDialog(closeDialog);
			}
		}

	}

	public class NetWifiSettingTask extends AsyncTask<String, String, Void> {

		Context context = ActionGalleryActivity.this;
		String NetSsid = "";
		String NetPass = "";
		private WifiUtil wifi;

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected Void doInBackground(String... params) {
			wifi = new WifiUtil(context);
			this.NetSsid = params[0];
			this.NetPass = params[1];
			wifi.connectWifi(context, this.NetSsid, this.NetPass, null);
			if (WiFiConst.isConnectionWifi != 1) {
				wifi.closeWifi();
				wifi.openWifi();
				// 5 秒 连接为空
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (wifi.checkWifiSSID(WiFiConst.action_ssid)) {
					wifi.connectWifi(context, this.NetSsid, this.NetPass, null);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			removeDialog(DIALOG_PROGRESS);
			// On success it posts 5 to share currentFile, then saves the credentials and closes
			// the settings dialog. On failure it posts 6 to show the notice.
			if (WiFiConst.isConnectionWifi == 1) {
				refreshHandler.sendEmptyMessage(5);
				SharedPreferences sharedPrefrences = context
						.getSharedPreferences("actionWifiConfig",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefrences.edit();
				editor.putString("internet_ssid", this.NetSsid);
				editor.putString("internet_pwd", this.NetPass);
				editor.commit();
				WiFiConst.internet_ssid = this.NetSsid;
				WiFiConst.internet_pwd = this.NetPass;
				WiFiSettingUtil.closeDialog(closeDialog);
			} else {
				refreshHandler.sendEmptyMessage(6);
			}
		}
	}

	public class ConfigTask extends AsyncTask<String, String, Void> {

		Context context = ActionGalleryActivity.this;
		String NetSsid = "";
		String NetPass = "";

		@Override
		protected void onPreExecute() {
			showDialog(DIALOG_PROGRESS);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		@Override
		protected Void doInBackground(String... params) {
			WifiUtil wifi = new WifiUtil(context);
			this.NetSsid = params[0];
			this.NetPass = params[1];
			wifi.connectWifi(context, this.NetSsid, this.NetPass, null);
			if (WiFiConst.isConnectionWifi != 1) {
				wifi.closeWifi();
				wifi.openWifi();
				try {
					// 等待7秒 连接为空
					Thread.sleep(7000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (wifi.checkWifiSSID(this.NetSsid)) {
					wifi.connectWifi(context, this.NetSsid, this.NetPass, null);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			removeDialog(DIALOG_PROGRESS);
			if (WiFiConst.isConnectionWifi == 1) {
				SharedPreferences sharedPrefrences = context
						.getSharedPreferences("actionWifiConfig",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefrences.edit();
				editor.putString("internet_ssid", this.NetSsid);
				editor.putString("internet_pwd", this.NetPass);
				editor.commit();
				WiFiConst.internet_ssid = this.NetSsid;
				WiFiConst.internet_pwd = this.NetPass;
				refreshHandler.sendEmptyMessage(10);
			} else {
				Toast.makeText(ActionGalleryActivity.this,
						"No network connection.", 10).show();
			}
		}
	}

	public class DeleteDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * flag here belongs to the task and hides the activity's field. It starts false and
		 * becomes the 0 or 1 message sent to refreshHandler.
		 */
		HttpURLConnection conn = null;
		boolean flag = false;

		@Override
		protected void onPreExecute() {
			showDialog(DELETE_PROGRESS);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Context context = ActionGalleryActivity.this;
			// Action 播放网络地址
			if (ActionTabActivity.fileShowMode == 1) {
				WifiUtil wifi = new WifiUtil(ActionGalleryActivity.this);
				if (WiFiConst.isConnectionWifi == 1
						&& WiFiConst.isConnectionAction == 1) {
					ConnectState ftpConnect = new ConnectState();
					if (ftpConnect.connectionIon()) {
						ActionFile actionFile = FileUtils.filterList
								.get(currentPosition);
						String folderName = actionFile.getFolderName();
						String fileName = actionFile.getFileName();
						String deleteNetFilePath = FilePathConst.FTP_FILE_PATH
								+ "/" + folderName + "/" + fileName;

						flag = ftpConnect.deleteFile(deleteNetFilePath);
						if (flag) {
							// After a remote delete succeeds, the record is also removed by
							// calling ActionFileConst.deleteFile with "folder/name".
							ActionFileConst.deleteFile(folderName + "/"
									+ fileName);
						}
						ftpConnect.closeConnectION();
					} else {
						flag = false;
					}
				} else {
					// When both links are not up: if Wi-Fi is down it is turned off and on and the
					// device is joined again after 5 seconds. Then, while Wi-Fi is up, the task
					// waits in 1-second steps as long as isConnectionAction stays 0; only a change
					// made elsewhere ends that wait.
					if (WiFiConst.isConnectionWifi != 1) {
						wifi.closeWifi();
						wifi.openWifi();
						// 5 秒 连接为空
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (wifi.checkWifiSSID(WiFiConst.action_ssid)) {
							wifi.connectWifi(context, WiFiConst.action_ssid,
									WiFiConst.action_pwd, null);
						}
					}

					if (WiFiConst.isConnectionWifi == 1) {
						while (WiFiConst.isConnectionAction == 0) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					if (WiFiConst.isConnectionWifi == 1
							&& WiFiConst.isConnectionAction == 1) {

						ConnectState ftpConnect = new ConnectState();
						if (ftpConnect.connectionIon()) {
							ActionFile actionFile = FileUtils.filterList
									.get(currentPosition);
							String folderName = actionFile.getFolderName();
							String fileName = actionFile.getFileName();
							String deleteNetFilePath = FilePathConst.FTP_FILE_PATH
									+ "/" + folderName + "/" + fileName;

							flag = ftpConnect.deleteFile(deleteNetFilePath);
							ftpConnect.closeConnectION();
						} else {
							flag = false;
						}
					}

				}

			}
			// Local
			else {
				// Local mode deletes ALBUM_NEW_PATH/folder/name. For a video it also deletes the
				// stored thumbnail under ALBUM_NEW_BITMAP_PATH.
				if (ActionTabActivity.fileShowMode == 2) {
					ActionFile actionFile = FileUtils.filterLocationList
							.get(currentPosition);
					String folderName = actionFile.getFolderName();
					String fileName = actionFile.getFileName();
					String deleteNetFilePath = AlbumConst.ALBUM_NEW_PATH + "/"
							+ folderName + "/" + fileName;
					String bitmapPath = null;
					if (actionFile.getFileType().equals("video")) {
						bitmapPath = AlbumConst.ALBUM_NEW_BITMAP_PATH + "/"
								+ folderName + "/" + fileName;
					}
					File fileImage = new File(deleteNetFilePath);
					// The thumbnail is removed only if the media file itself was deleted, and only
					// the media delete sets flag.
					if (fileImage.delete()) {
						if (bitmapPath != null) {
							File bitmapFile = new File(bitmapPath);
							bitmapFile.delete();
						}
						flag = true;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			removeDialog(DELETE_PROGRESS);
			if (flag) {
				Message msg = new Message();
				msg.what = 1;
				refreshHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 0;
				refreshHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * The file last prepared for sharing. Messages 3 and 9 set it, and the share intents in 5, 10
	 * and 11 read it.
	 */
	File currentFile;
	/**
	 * A second UI handler: 3 ends the settings progress through settingUtil if one was made, and 4
	 * opens the device settings dialog.
	 */
	public Handler refreshView = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				if (settingUtil != null) {
					// 关闭加载进度条
					settingUtil.finishActionClick();
				}
				break;
			case 4:
				// 弹出wifi链接窗口
				showActionSettingDialog(1);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Start and stop are paired with the analytics tracker so that it records how long the
	 * activity is visible.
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
	 * One listener serves the whole dialog. List taps arrive with which >= 0 and are stored as
	 * selectIndex; buttons arrive as negative constants. Only Confirm acts, and Cancel does
	 * nothing.
	 */
	private class DownTypeOnClick implements DialogInterface.OnClickListener {
		// 选择的下标
		private int selectIndex;
		private String downFolderName;
		private String downFileName;

		public DownTypeOnClick(String downFolderName, String downFileName) {
			this.downFolderName = downFolderName;
			this.downFileName = downFileName;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (which >= 0) {
				selectIndex = which;
			} else {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					switch (selectIndex) {
					// 重写
					case 0:
						boolean flag = downloadFile(downFolderName,
								downFileName, downFileName);
						if (!flag) {
							Toast.makeText(ActionGalleryActivity.this, "DownLoad failed ",
									Toast.LENGTH_SHORT).show();
						}
						// 展示下载信息
						else {
							showDownDialog(downFileName);
						}
						// fileMatchMap is cleared first, so afterward it holds only the pair that
						// maps this remote name to itself.
						FileUtils.fileMatchMap.clear();
						FileUtils.fileMatchMap.put(downFileName, downFileName);
						break;
					// 生成新名字
					case 1:
						// The rename tries name(1).ext, name(2).ext and so on until no such file
						// exists: with IMG.jpg and IMG(1).jpg present, the download is saved as
						// IMG(2).jpg. The name needs at least one dot, and only the parts before
						// and after the first dot are used.
						String[] fileSplit = downFileName.split("\\.");
						int i = 1;
						String ablumFileName = downFileName;
						while (true) {
							ablumFileName = fileSplit[0] + "(" + i + ")" + "."
									+ fileSplit[1];
							File file = new File(Album.ALBUM_PATH + "/"
									+ downFolderName + "/" + ablumFileName);
							if (!file.exists()) {
								break;
							}
							i++;
						}
						// The remote name is mapped to the new local name before the download
						// starts.
						FileUtils.fileMatchMap.put(downFileName, ablumFileName);
						boolean successFlag = downloadFile(downFolderName,
								downFileName, ablumFileName);
						if (!successFlag) {
							Toast.makeText(ActionGalleryActivity.this, "DownLoad failed ",
									Toast.LENGTH_SHORT).show();
						}
						// 展示下载信息
						else {
							showDownDialog(ablumFileName);
						}
						break;
					}

				}
			}

		}

	}
}
