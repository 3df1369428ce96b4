/*
 * Shows one album's files as a ListView of date headings and file rows, and lets the user open a
 * file in the gallery or pick files and delete them. onCreate builds the views and listeners
 * through initLoad and viewListener. Each onResume reloads the shared FileUtils lists from disk,
 * sorts them by time and attaches a fresh AlbumChildListViewAdapter. Mode and selection state live
 * in static fields of Album, which the item listener and delete buttons read and update, and the
 * count label mirrors Album.albumSelectCount. MyHandler either closes the refresh dialog or warns
 * that USB is not open, depending on the message.
 */
package com.action.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.action.dashboard.widget.MultiDirectionSlidingDrawer;
import com.action.file.ActionGalleryActivity;
import com.action.file.R;
import com.action.file.utils.ActionFile;
import com.action.file.utils.FileUtils;
import com.action.log.Dashboard;
import com.action.utils.CustomerDialog;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;

public class AlbumChildListViewActivity extends Activity {

	public Context context = this;
	public ListView myListView;
	public LinearLayout share_info;
	public LinearLayout delete_child_info;
	public AlbumChildListViewAdapter listViewAdapter;
	public TextView albumName;
	public LinearLayout deleteSelect_layout;
	public LinearLayout select_layout;
	public MultiDirectionSlidingDrawer mDrawer;
	public TextView childUploadCount;
	public TextView child_list_hidden_path;
	public TextView delete_count;
	public Button delete_all;
	public Button deleteButton;
	public Button delete_clear;
	public MyHandler myHandler;
	public Button login;
	
	/**
	 * Used both as the dialog id in onCreateDialog and as the message what value that makes
	 * MyHandler remove that dialog.
	 */
	private final static int DIALOG_PROGRESS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Empties the shared context list so onResume can register this instance as its only
		// entry.
		FileUtils.childContextList.clear();
		// Held through a SoftReference, so the shared list of open activities does not by itself
		// stop this activity being reclaimed under memory pressure.
		FileUtils.openActivity.add(new SoftReference<Activity>(this));
		
		Log.i("xiangke", "AlbumList_OnCreate........");
		mDrawer = (MultiDirectionSlidingDrawer)findViewById(R.id.drawer);
		myHandler = new MyHandler();
        initLoad();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Album.CHILD_MODE = Album.CHILD_LIST;
		Album.BITMAP_TYPE = Album.BITMAP_LIST;
        // Adds this activity only when the list is empty, so repeated resumes do not add
        // duplicates.
        if(FileUtils.childContextList.size() == 0){
    		FileUtils.childContextList.add(this);
    	}
        notifyData();
	}
	
	/**
	 * 更新数据
	 */
	private void notifyData() {
		// Refills childResouceData from the child view path and sorts it by time before a new
		// adapter is built over it, so returning from another screen shows the current files.
		FileUtils.LoadListViewData(FileUtils.childResouceData, AlbumConst.ALBUM_LOAD_CHILDVIEW_PATH);
		FileUtils.albumSortByTime(FileUtils.childResouceData);
		listViewAdapter = new AlbumChildListViewAdapter(this);
        myListView.setAdapter(listViewAdapter); 
        listViewAdapter.notifyDataSetChanged();
        // The album title is only refreshed while its label is shown.
        if(albumName.getVisibility() == View.VISIBLE){
        	albumName.setText(AlbumConst.ALBUM_SELECT_NAME);
        }
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
        switch(id) {
        case DIALOG_PROGRESS:
            // Builds the loading dialog for DIALOG_PROGRESS; MyHandler discards it again through
            // removeDialog.
            dialog = CustomerDialog.createLoadingDialog(context, "Refreshing...");
            break;
        default:
            dialog = null;
            break;
        }

        return dialog;
    }


	/**
	 * 监听事件
	 */
	private void initLoad() {

		// The layout must be set before the findViewById calls, and viewListener must create the
		// listeners before the set...Listener calls attach them.
		setContentView(R.layout.album_child_list_view);
		albumName = (TextView) findViewById(R.id.tv_albumName);
		share_info = (LinearLayout) findViewById(R.id.child_share_info);
		delete_child_info = (LinearLayout) findViewById(R.id.child_delete_info);
		myListView = (ListView) findViewById(R.id.child_listview);
		delete_count = (TextView)findViewById(R.id.child_delete_count);
		delete_all = (Button)findViewById(R.id.child_delete_all);
		deleteButton = (Button)findViewById(R.id.child_delete);
		delete_clear = (Button)findViewById(R.id.child_delete_clear);
		childUploadCount = (TextView)findViewById(R.id.share_count);
		child_list_hidden_path = (TextView)findViewById(R.id.child_list_hidden_path);
		viewListener();
		myListView.setOnItemClickListener(itemClickListener);
		delete_all.setOnClickListener(delete_allClickListener);
		delete_clear.setOnClickListener(delete_clearClickListener);
		deleteButton.setOnClickListener(delete_OKClickListener);
	}
	
	// 监听ListView的的item点击事件
	private AdapterView.OnItemClickListener itemClickListener;
	// 删除Item时初始化删除按钮事件
	private View.OnClickListener delete_allClickListener;
	private View.OnClickListener delete_clearClickListener;
	private View.OnClickListener delete_OKClickListener;

	
	public void viewListener() {
		
		itemClickListener = new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				int size = FileUtils.childListSplitList.size();
				int dayIndex = 0;
				ActionFile actionFile = (ActionFile)FileUtils.myChildsViewlist.get(position).get("data");
				// Headings are matched by the file's creation date in yyyy-MM-dd form, so heading
				// titles must use that format.
				String date = new SimpleDateFormat("yyyy-MM-dd").format(actionFile.getCreateDate());
				for(int i=0; i<size; i++){
					if(FileUtils.childListSplitList.get(i).get("itemTitle").equals(date)){
						dayIndex = i;
						break;
					}
				}
				// Converts a list position, which counts heading rows, into the file's index among
				// files only by subtracting the headings before it. With headings in list order, a
				// file at position 5 under the second heading (dayIndex 1) gives 5 - 1 - 1 = 3. If
				// no heading matches, dayIndex stays 0.
				int pos = position - dayIndex -1;
				Log.i("xiangke", "position:" + position + "___pos:"+pos +"___temp:" + dayIndex);
				if(Album.ALBUM_MODE == Album.ALBUM_NONE){
					Intent intent = new Intent();
					intent.setClass(AlbumChildListViewActivity.this, ActionGalleryActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("position", pos);
					bundle.putString("path", Album.ALBUM_PATH);
					intent.putExtras(bundle);
					startActivity(intent);
					FileUtils.ionJump=true;
				}else{
					deleteSelect_layout = (LinearLayout) view.findViewById(R.id.child_list_deleted);
					select_layout = (LinearLayout) view.findViewById(R.id.child_list_selected);
					if (Album.ALBUM_MODE == Album.ALBUM_DELETE) {
						// Selection is read from the row's overlay visibility, not from the
						// checked flag; both are then set to match, and the count moves by one.
						if(deleteSelect_layout.getVisibility() == View.VISIBLE){
							deleteSelect_layout.setVisibility(View.GONE);
							actionFile.setChecked(false);
							Album.albumSelectCount--;
						}else{
							deleteSelect_layout.setVisibility(View.VISIBLE);
							actionFile.setChecked(true);
							Album.albumSelectCount++;
						}
						delete_count.setText("Selected:" + Album.albumSelectCount);
					}
				}
			}
		};
		
		delete_allClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				for(int i=0; i<FileUtils.myChildsViewlist.size(); i++){
					if(FileUtils.myChildsViewlist.get(i).get("data") != null){
						((ActionFile)FileUtils.myChildsViewlist.get(i).get("data")).setChecked(true);
					}
				}
				// The count is taken from FileUtils.filterLocationList, not from the number of
				// rows marked above.
				Album.albumSelectCount = FileUtils.filterLocationList.size();
				delete_count.setText("Selected:" + Album.albumSelectCount);
				listViewAdapter.notifyDataSetChanged();
			}
		};
		
		delete_clearClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				for(int i=0; i<FileUtils.myChildsViewlist.size(); i++){
					if(FileUtils.myChildsViewlist.get(i).get("data") != null){
						((ActionFile)FileUtils.myChildsViewlist.get(i).get("data")).setChecked(false);
					}
				}
				Album.albumSelectCount = 0;
				delete_count.setText("Selected:" + Album.albumSelectCount);
				listViewAdapter.notifyDataSetChanged();
			}
		};
		
		delete_OKClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(Album.albumSelectCount != 0){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Delete Files");
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(R.string.delete_album_files);
					builder.setCancelable(true);
					// The positive button is labelled No and only dismisses; the negative button,
					// labelled Yes, does the deletion.
					builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("Yes",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									
									for(int i=0; i<FileUtils.myChildsViewlist.size(); i++){
										if(FileUtils.myChildsViewlist.get(i).get("data") != null){
											ActionFile actionFile = (ActionFile)FileUtils.myChildsViewlist.get(i).get("data");
											if(actionFile.isChecked()){
												// Deletes under AlbumConst.ALBUM_NEW_PATH; for
												// videos it also deletes the file with the same
												// folder and name under
												// AlbumConst.ALBUM_NEW_BITMAP_PATH.
												String selectPath =new StringBuilder().append(AlbumConst.ALBUM_NEW_PATH)
														.append("/").append(actionFile.getFolderName()).append("/")
														.append(actionFile.getFileName()).toString();
												String selectBitmapPath =new StringBuilder().append(AlbumConst.ALBUM_NEW_BITMAP_PATH)
														.append("/").append(actionFile.getFolderName()).append("/")
														.append(actionFile.getFileName()).toString();
												if(selectPath!= null){
													new File(selectPath).delete();
													if(FileUtils.getMIMEType(actionFile.getFileName()).equals("video")){
														new File(selectBitmapPath).delete();
													}
												}
											}
										}
									}
									Album.albumSelectCount = 0;
									delete_count.setText("Selected:" + Album.albumSelectCount);
									notifyData();
									// After the reload, the deleteInfo control of the first entry
									// in Dashboard.contextList is clicked from code.
									Dashboard.contextList.get(0).deleteInfo.performClick();
								}
							});
					builder.create().show();
				  }
				}
			};
	}
	
	public class MyHandler extends Handler {

		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == DIALOG_PROGRESS){
				removeDialog(DIALOG_PROGRESS);
			}else{
				// Any message other than DIALOG_PROGRESS must carry a "usbOpen" string in its
				// data; any value other than "1" shows a centred toast.
				if(!msg.getData().getString("usbOpen").equals("1")){
					Toast remind = Toast.makeText(getApplicationContext(), "usb not open", Toast.LENGTH_LONG);
					remind.setGravity(Gravity.CENTER, 0, 0);
					remind.show();
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reports start and stop to the EasyTracker analytics instance, paired with the call in
		// onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
