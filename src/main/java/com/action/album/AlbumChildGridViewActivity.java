/*
 * Shows the files of one album in a list and lets the user check files and delete them. Each
 * resume switches the shared Album modes to the child grid, reloads FileUtils.childResouceData
 * from AlbumConst.ALBUM_LOAD_CHILDVIEW_PATH, sorts it by time and installs a new
 * AlbumChildGridViewAdapter. The select-all, clear and delete buttons walk
 * FileUtils.childMyGridViewList and skip entries found in gridSplitList. They set or read each
 * ActionFile's checked flag and keep Album.albumSelectCount and the Selected label in step. Scroll
 * state is copied into the adapter's static isScrolling flag, and the list is redrawn when
 * scrolling stops.
 */
package com.action.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.action.dashboard.widget.MultiDirectionSlidingDrawer;
import com.action.file.R;
import com.action.file.utils.ActionFile;
import com.action.file.utils.FileUtils;
import com.action.log.Dashboard;
import com.action.utils.CustomerDialog;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class AlbumChildGridViewActivity extends Activity implements
		AbsListView.OnScrollListener {
	public Context context = this;

	public Button delete_all;
	public Button delete_clear;
	public Button deleteButton;
	public LinearLayout share_info;
	public LinearLayout delete_child_info;
	public TextView delete_count;
	public TextView childUploadCount;
	public TextView albumName;
	public TextView child_list_hidden_path;

	public MultiDirectionSlidingDrawer mDrawer;
	public MyHandler myHandler;
	public Handler handler = new Handler();
	public AlbumChildGridViewAdapter listViewAdapter;
	public ListView grid_ListView;
	public Button login;

	private static final int DIALOG_PROGRESS = 1;

	public LinearLayout select_layout;
	public LinearLayout deleteSelect_layout;

	private AdapterView.OnItemClickListener itemClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Emptying the shared list here means the first onResume after creation registers this
		// activity again.
		FileUtils.childGridContextList.clear();
		Log.i("xiangke", "AlbumGrid_OnCreate........");
		// The activity is registered through a soft reference, so the list can reach it without
		// keeping it alive.
		FileUtils.openActivity
				.add(new SoftReference<Activity>(this));
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		myHandler = new MyHandler();
		// initLoad sets the layout and finds the views, which must happen before onResume, because
		// notifyData uses grid_ListView and albumName.
		initLoad();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These statics steer AlbumBitmapCache: BITMAP_GRID makes it size and crop thumbnails to
		// MyApplication.grid_width and grid_height.
		Album.CHILD_MODE = Album.CHILD_GRID;
		Album.BITMAP_TYPE = Album.BITMAP_GRID;
		// Both branches reload the data; the only difference is that the first resume after
		// onCreate adds this activity to the empty list.
		if (FileUtils.childGridContextList.size() == 0) {
			FileUtils.childGridContextList.add(this);
			notifyData();
		} else {
			notifyData();
		}
	}

	private void notifyData() {
		// Reloads the data from disk and sorts it before a new adapter is built, so files deleted
		// in this screen drop out of the list.
		FileUtils.LoadListViewData(FileUtils.childResouceData,
				AlbumConst.ALBUM_LOAD_CHILDVIEW_PATH);
		FileUtils.sortByTimeForChildGridView(FileUtils.childResouceData);
		listViewAdapter = new AlbumChildGridViewAdapter(
				AlbumChildGridViewActivity.this);
		grid_ListView.setAdapter(listViewAdapter);
		listViewAdapter.setListView(grid_ListView);
		listViewAdapter.notifyDataSetChanged();

		// The album name label is refreshed only while it is visible.
		if (albumName.getVisibility() == View.VISIBLE) {
			albumName.setText(AlbumConst.ALBUM_SELECT_NAME);
		}
	}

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

	private void initLoad() {
		setContentView(R.layout.album_child_grid_view);
		albumName = (TextView) findViewById(R.id.tv_grid_albumName);
		share_info = (LinearLayout) findViewById(R.id.child_grid_share_info);
		delete_child_info = (LinearLayout) findViewById(R.id.child_grid_delete_info);
		delete_count = (TextView) findViewById(R.id.child_grid_delete_count);
		delete_all = (Button) findViewById(R.id.child_grid_delete_all);
		deleteButton = (Button) findViewById(R.id.child_grid_delete);
		delete_clear = (Button) findViewById(R.id.child_grid_delete_clear);

		grid_ListView = (ListView) findViewById(R.id.child_myListView);
		childUploadCount = (TextView) findViewById(R.id.share_count);
		child_list_hidden_path = (TextView) findViewById(R.id.child_list_hidden_path);

		// The three listener fields stay null until viewListener builds them, so this call has to
		// come before the setOnClickListener calls.
		viewListener();

		delete_all.setOnClickListener(delete_allClickListener);
		delete_clear.setOnClickListener(delete_clearClickListener);
		deleteButton.setOnClickListener(delete_OKClickListener);
		grid_ListView.setOnScrollListener(this);
	}

	private View.OnClickListener delete_allClickListener;
	private View.OnClickListener delete_clearClickListener;
	private View.OnClickListener delete_OKClickListener;

	public void viewListener() {
		delete_allClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is reset and then rebuilt by summing every group's size, so it equals
				// the total file count whatever was checked before. For example, groups of 3 and 5
				// files give 8.
				Album.albumSelectCount = 0;
				for (int i = 0; i < FileUtils.childMyGridViewList.size(); i++) {
					// Entries that also appear in gridSplitList are skipped. Every other entry is
					// read as a map whose "data" value is an ArrayList of ActionFile.
					if (!FileUtils.gridSplitList.contains(FileUtils.childMyGridViewList
							.get(i))) {
						ArrayList<ActionFile> list = (ArrayList<ActionFile>) FileUtils.childMyGridViewList
								.get(i).get("data");
						for (int j = 0; j < list.size(); j++) {
							list.get(j).setChecked(true);
						}
						Album.albumSelectCount += list.size();

					}
				}
				delete_count.setText("Selected:" + Album.albumSelectCount);
				listViewAdapter.notifyDataSetChanged();
			}

		};

		delete_clearClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < FileUtils.childMyGridViewList.size(); i++) {
					if (!FileUtils.gridSplitList.contains(FileUtils.childMyGridViewList
							.get(i))) {
						ArrayList<ActionFile> list = (ArrayList<ActionFile>) FileUtils.childMyGridViewList
								.get(i).get("data");
						for (int j = 0; j < list.size(); j++) {
							list.get(j).setChecked(false);
						}
					}
				}
				// Every file is unchecked and the counter is set straight to zero, with no
				// per-file counting.
				Album.albumSelectCount = 0;
				delete_count.setText("Selected:" + Album.albumSelectCount);
				listViewAdapter.notifyDataSetChanged();
			}
		};

		delete_OKClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When nothing is selected the button does nothing and no dialog opens.
				if (Album.albumSelectCount != 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("Delete Files");
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(R.string.delete_album_files);
					builder.setCancelable(true);
					// The positive slot carries "No" and only dismisses the dialog; the deletion
					// runs from the negative slot labelled "Yes".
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
									for (int i = 0; i < FileUtils.childMyGridViewList
											.size(); i++) {
										if (!FileUtils.gridSplitList
												.contains(FileUtils.childMyGridViewList
														.get(i))) {
											ArrayList<ActionFile> list = (ArrayList<ActionFile>) FileUtils.childMyGridViewList
													.get(i).get("data");
											for (int j = 0; j < list.size(); j++) {
												ActionFile actionFile = list
														.get(j);
												if (actionFile.isChecked()) {
													// Each checked file's path is built from its folder
													// name and file name under ALBUM_NEW_PATH. For
													// example, Trip and a.mp4 give
													// ALBUM_NEW_PATH/Trip/a.mp4, and for a video the
													// matching file under ALBUM_NEW_BITMAP_PATH, which
													// AlbumBitmapCache uses as its preview, is deleted
													// too.
													String selectPath = AlbumConst.ALBUM_NEW_PATH
															+ "/"
															+ actionFile
																	.getFolderName()
															+ "/"
															+ actionFile
																	.getFileName();
													String selectBitmapPath = AlbumConst.ALBUM_NEW_BITMAP_PATH
															+ "/"
															+ actionFile
																	.getFolderName()
															+ "/"
															+ actionFile
																	.getFileName();
													if (selectPath != null) {
														// The boolean from File.delete is not checked, so a
														// file that fails to delete stays on disk and shows
														// up again when the list reloads.
														new File(selectPath)
																.delete();
														if (FileUtils
																.getMIMEType(
																		actionFile
																				.getFileName())
																.equals("video")) {
															new File(
																	selectBitmapPath)
																	.delete();
														}
													}
												}
											}
										}
									}
									// The counter is reset and the list reloaded from disk after
									// the loop, once for all deletions rather than per file.
									Album.albumSelectCount = 0;
									delete_count.setText("Selected:"
											+ Album.albumSelectCount);
									notifyData();
										// Dashboard.contextList must hold at least one entry, or
										// get(0) throws. Clicking its deleteInfo view hands
										// control back to that screen's own delete handling.
										Dashboard.contextList.get(0).deleteInfo
												.performClick();
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}

			}
		};

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling or a touch scroll sets the adapter's static isScrolling flag. Idle clears it and
		// redraws, so the adapter can rebuild rows with the flag off.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			AlbumChildGridViewAdapter.isScrolling = true;
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			AlbumChildGridViewAdapter.isScrolling = false;
			listViewAdapter.notifyDataSetChanged();

		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			AlbumChildGridViewAdapter.isScrolling = true;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracking starts here and is stopped in onStop, so the two calls pair across
		// the visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}

	class GetGridDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	public class MyHandler extends Handler {

		/**
		 * The no-argument constructor binds to the looper of the thread that creates the handler;
		 * the other uses the looper it is given.
		 */
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			// 此处可以更新UI
			super.handleMessage(msg);
			// A message with what equal to 1 closes the progress dialog. Any other message must
			// carry a usbOpen string in its data, because a missing key returns null and the
			// equals call then throws.
			if (msg.what == 1) {
				removeDialog(DIALOG_PROGRESS);
			} else {
				if (!msg.getData().getString("usbOpen").equals("1")) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"usb not open", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}

		}
	}
}
