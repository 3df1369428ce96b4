/*
 * Binds the shared FileUtils.mylist to list rows. It is a list of maps: entries also found in
 * FileUtils.splitList are date-header rows, and the rest carry an ActionFile under "data" and show
 * thumbnail, name, size, resolution, quality badge and selection overlay. While rows are bound,
 * getView queues DownInfo requests into FileUtils.listViewDownData. Guided by the static fields
 * scrollStart, scrollFirst and scrollEnd, it starts a DownBitmapRunnable once no loader is flagged
 * as running. Thumbnails are read back from FileUtils.bitmaps by the key folder/file, and
 * updateView redraws one visible row in place. A row's save button opens an embedded AlbumActivity
 * when the phone is on the device WiFi, and otherwise hands off to the dashboard.
 */
package com.action.file;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.album.Album;
import com.action.album.AlbumActivity;
import com.action.file.utils.ActionFile;
import com.action.file.utils.DownInfo;
import com.action.file.utils.FileUIConst;
import com.action.file.utils.FileUtils;
import com.action.file.utils.Util;
import com.action.log.ActionTabActivity;
import com.action.log.Dashboard;
import com.action.log.MyApplication;
import com.action.utils.AlwaysMarqueeTextView;
import com.action.wifi.config.WiFiConst;
import com.action.wifi.config.WifiUtil;

import java.text.SimpleDateFormat;

public class ActionListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Shows a centred long toast reporting FileUtils.selectedCount as the number of files to be
	 * downloaded.
	 */
	private DialogInterface.OnClickListener albumItemsOnClickListener;
	private int splitSize = 0;
	private Context context;
	/**
	 * Read by updateView to find on-screen child rows, so setListView must be called before
	 * updateView.
	 */
	private ListView listView;
	/**
	 * Pixel height given to the selection overlays of checked rows; until setHeight is called it
	 * is 0.
	 */
	private int height = 0;
	
	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public ActionListViewAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		
		albumItemsOnClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast toast = Toast.makeText(context.getApplicationContext(),
						FileUtils.selectedCount + " files will be downloaded", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		};
	}

	public int getCount() {
		return FileUtils.mylist.size();
	}

	public Object getItem(int position) {

		return FileUtils.mylist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Header rows (maps also present in FileUtils.splitList) report disabled so they cannot be
	 * clicked or selected; file rows defer to the default, which is enabled.
	 */
	public boolean isEnabled(int position) {
		if (FileUtils.splitList.contains(FileUtils.mylist.get(position))) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	/**
	 * A fresh row is inflated on each call and convertView is not reused. Header rows get the tag
	 * layout with their itemTitle text; file rows are bound and also feed the thumbnail download
	 * queue.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		Log.e("heh22222222222222222222  position==", position + "");
		if (FileUtils.splitList.contains(FileUtils.mylist.get(position))) {
			ViewHolder viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.list_items_tag, null);
			view.setBackgroundResource(R.drawable.bg_title_port);
			viewHolder.item_tag = (TextView) view.findViewById(R.id.itemTitle);
			String tag = (String) FileUtils.mylist.get(position).get("itemTitle");
			viewHolder.item_tag.setText(tag);
		} else {
			
			
			view = mInflater.inflate(R.layout.list_items, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.item_image = (ImageView) view.findViewById(R.id.item_image);// 缩略图
			viewHolder.title = (AlwaysMarqueeTextView) view.findViewById(R.id.title);// 文件名
			viewHolder.size = (TextView) view.findViewById(R.id.size);
			viewHolder.resolution = (TextView) view.findViewById(R.id.resolution);
			viewHolder.videoType = (ImageView) view.findViewById(R.id.video_type);
			viewHolder.save = (Button) view.findViewById(R.id.save);
			viewHolder.select_layout = (LinearLayout) view.findViewById(R.id.selected);
			viewHolder.selected_delete_mode = (LinearLayout) view.findViewById(R.id.selected_delete_mode);

			final ActionFile actionFile = (ActionFile) FileUtils.mylist.get(position).get("data");
			// fileName and folderName, joined as folder/file, serve both as the download URL and
			// as the FileUtils.bitmaps key.
			final String fileName = actionFile.getFileName();
			final String folderName = actionFile.getFolderName();

			// Inside the scroll window the rows from scrollFirst to scrollEnd form one batch. For
			// example, scrollFirst 3 and scrollEnd 7 queue rows 3 through 7, clear the old queue
			// at row 3 if no loader is running, and start the loader at row 7.
			if (FileUtils.scrollStart && position >= FileUtils.scrollFirst && position <= FileUtils.scrollEnd) {
				if (position == FileUtils.scrollFirst){
					System.out.println("wait===================="); 
					// The queue is cleared only while listViewThreadRun is false, so requests a
					// running loader may still be reading are kept.
					if (!FileUtils.listViewThreadRun) {
						FileUtils.listViewDownData.clear();
					}
					
					// Each request pairs the adapter row (position1) and the file's own position
					// (position2) with the folder/file path that also keys FileUtils.bitmaps.
					DownInfo info = new DownInfo();
					info.setPosition1(position);
					info.setPosition2(actionFile.getPosition());
					info.setFileURL(folderName+"/"+fileName);
					FileUtils.listViewDownData.add(info);
				}else if(FileUtils.scrollFirst==0&&position ==1){
					System.out.println("wait0===================="); 
					if (!FileUtils.listViewThreadRun) {
						FileUtils.listViewDownData.clear();
					}
					
					DownInfo info = new DownInfo();
					info.setPosition1(position);
					info.setPosition2(actionFile.getPosition());
					info.setFileURL(folderName+"/"+fileName);
					FileUtils.listViewDownData.add(info);
				}else{
					DownInfo info = new DownInfo();
					info.setPosition1(position);
					info.setPosition2(actionFile.getPosition());
					info.setFileURL(folderName+"/"+fileName);
					FileUtils.listViewDownData.add(info);
				}
				
				// Flags the file as being fetched once its request is queued.
				actionFile.setDowning(true);
				// Reaching scrollEnd closes the window, so later binds fall through to the other
				// branches. A helper thread then polls every 500 ms until listViewThreadRun is
				// false and starts a new DownBitmapRunnable.
				if(position == FileUtils.scrollEnd){
					System.out.println("到了底部=============="+"完成"); 
					FileUtils.scrollStart = false;
					new Thread(new Runnable(){
						@Override
						public void run() {
							System.out.println("开始启动11111========================");
							while(FileUtils.listViewThreadRun){
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if (!FileUtils.listViewThreadRun) {
								new Thread(new DownBitmapRunnable(context)).start();
							}
						}
					}).start();
				}
			}else if(position == 1){
				System.out.println("wait1===================="); 
				if (!FileUtils.listViewThreadRun) {
					FileUtils.listViewDownData.clear();
				}
				DownInfo info = new DownInfo();
				info.setPosition1(position);
				info.setPosition2(actionFile.getPosition());
				info.setFileURL(folderName+"/"+fileName);
				FileUtils.listViewDownData.add(info);
				new Thread(new Runnable(){
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						System.out.println("开始启动33333333========================");
						if (!FileUtils.listViewThreadRun) {
							new Thread(new DownBitmapRunnable(context)).start();
						}
					}
				}).start();
			}else{
				DownInfo info = new DownInfo();
				info.setPosition1(position);
				info.setPosition2(actionFile.getPosition());
				info.setFileURL(folderName+"/"+fileName);
				FileUtils.listViewDownData.add(info);
			}
			
			if (actionFile != null) {
				// 文件大小
				String fileSize = "Size:" + Util.getFormatSize(actionFile.getSize());

				viewHolder.title.setText(fileName);
				// A missing bitmap means the thumbnail has not arrived yet, so the placeholder is
				// shown. Resolution and badge stay unset until the row is bound again or redrawn
				// by updateView.
				Bitmap bm = FileUtils.bitmaps.get(folderName+"/"+fileName);
				viewHolder.size.setText(fileSize);
				String videoTypeStr = actionFile.getVideoType();
				
				if (bm != null) {
					// Models 1 and 2 hide the save button and any other model shows it; this is
					// applied only once the thumbnail exists.
					if (FileUtils.model == 2 || FileUtils.model == 1) {
						if (viewHolder.save.getVisibility() == View.VISIBLE) {
							viewHolder.save.setVisibility(View.GONE);
						}
					} else {
						if (viewHolder.save.getVisibility() == View.GONE) {
							viewHolder.save.setVisibility(View.VISIBLE);
						}
					}

					viewHolder.item_image.setImageBitmap(bm);
					// Only "FHD" and "HD" get a badge; any other value leaves the image view as
					// inflated.
					if (videoTypeStr.equals("FHD")) {//全高清 1080p
						viewHolder.videoType.setImageResource(R.drawable.ic_video_fhd);
					} else if (videoTypeStr.equals("HD")) {//高清 标清
						viewHolder.videoType.setImageResource(R.drawable.ic_video_hd);
					}

					viewHolder.resolution.setText(context.getString(R.string.resolution, actionFile.getWidth(), actionFile.getHeight()));
				} else {
					viewHolder.item_image.setImageBitmap(MyApplication.loadingBitmap);
				}

				if (actionFile.isChecked()) {
					// Both overlays get the same full-width params with the height from setHeight,
					// whichever of them is then shown.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
					viewHolder.select_layout.setLayoutParams(lp);
					viewHolder.selected_delete_mode.setLayoutParams(lp);
					
					//当选择删除按钮才出现
					if (FileUtils.model == 2 && FileUIConst.actionTag == "delete") {
						viewHolder.selected_delete_mode.setVisibility(View.VISIBLE);
					} else {
						viewHolder.select_layout.setVisibility(View.VISIBLE);
					}
				} else {
					if (FileUtils.model == 2 && FileUIConst.actionTag == "delete") {
						viewHolder.selected_delete_mode.setVisibility(View.GONE);
					} else {
						viewHolder.select_layout.setVisibility(View.GONE);
					}
				}
			}
			
			viewHolder.save.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					view.setClickable(false);// 处理期间设为不可点击，防止同一时间多次点击
					//当前是否连接到设备WiFi，未连接则提示切换
					if(WifiUtil.isWiFiActive(context)){
						WifiUtil wu = new WifiUtil(context);
						if(wu.getSSID().equals(WiFiConst.action_ssid)){//已连接设备WiFi

							ActionFile actionFile = (ActionFile) FileUtils.mylist.get(position).get("data");
							String albumDate = new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(actionFile.getCreateDate()));
							for (int i = 0; i < splitSize; i++) {
								if (FileUtils.splitList.get(i).get("itemTitle").equals(albumDate)) {
									break;
								}
								
							}

							// Model 1 makes rows bound afterwards hide their save buttons.
							FileUtils.model = 1;
							// Stores this file's position in Album's static
							// select_album_position_btn.
							Album.select_album_position_btn = actionFile.getPosition();
							
							ActionTabActivity mpTabActivity = Dashboard.contextList.get(0);
							mpTabActivity.down_select_album_layout.setVisibility(View.VISIBLE);
							// The tab activity's llc container is emptied and then receives the
							// decor view of AlbumActivity, started through its
							// LocalActivityManager under the id "100". Before that, the first
							// albumContextList entry, if any, is refreshed.
							mpTabActivity.llc.removeAllViews();
							if(FileUtils.albumContextList.size()>0){
								FileUtils.albumContextList.get(0).updateView();
							}
							Intent intent = new Intent(mpTabActivity,AlbumActivity.class);
							mpTabActivity.llc.addView(mpTabActivity.getLocalActivityManager().startActivity("100", intent).getDecorView());
						}else{
							setActionWifi();
						}
					}else{
						setActionWifi();
					}
					// Re-enabled on every path, including the setActionWifi ones.
					view.setClickable(true);
				}
			});
		}
		return view;
	}
	
	/**
	 * Posts empty message 18 to the messageHandler of the first Dashboard.contextList entry, so
	 * that list must not be empty.
	 */
	public void setActionWifi(){
		Dashboard.contextList.get(0).messageHandler.sendEmptyMessage(18);
	}
	
	/**
	 * Groups one row's views. It is rebuilt on each bind rather than stored on the view as a tag.
	 */
	static class ViewHolder {
		TextView item_tag;
		ImageView item_image;
		AlwaysMarqueeTextView title;
		TextView size;
		TextView resolution;
		ImageView videoType;
		Button save;
		LinearLayout select_layout;
		LinearLayout selected_delete_mode;// 删除模式下的选择模式
	}
	


	/**
	 * Tries to join the device network while a progress dialog is shown. Cancel only closes the
	 * dialog; the background work still runs to completion.
	 */
	class WiFiChangeAsyncTask extends AsyncTask<Void, Void, Void> {
		private Context context;
		private ProgressDialog pdialog;

		public WiFiChangeAsyncTask(Context context) {
			this.context = context;
			pdialog = new ProgressDialog(context);
			pdialog.setButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					dialog.cancel();
				}
			});
			pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {

				}
			});
		}

		@Override
		protected void onPreExecute() {
			pdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pdialog.setCancelable(true);
			pdialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			WifiUtil wu = new WifiUtil(context);
			// Connects only if action_ssid is found. If the first attempt leaves isConnectionWifi
			// other than 1, it retries once after switching WiFi off and on.
			if (wu.checkWifiSSID(WiFiConst.action_ssid)) {// 如果可以找到ssid就连接
				wu.connectWifi(context, WiFiConst.action_ssid, WiFiConst.action_pwd, null);
				if (WiFiConst.isConnectionWifi!=1) { //如果WiFi连接失败，重连一次
					wu.closeWifi();
					wu.openWifi();
					if (wu.checkWifiSSID(WiFiConst.action_ssid)) {// 如果可以找到ssid就连接
						wu.connectWifi(context, WiFiConst.action_ssid, WiFiConst.action_pwd, null);
					}
				}
				
				//WiFi已连接但设备未验证时，发送验证请求
				if (WiFiConst.isConnectionWifi==1 && WiFiConst.isConnectionAction!=1) {
					wu.chap(WiFiConst.action_ssid);
				}
			}

			// If either flag is still not 1 and a dashboard is registered, message 21 with arg1 1
			// goes to its popHandler.
			if((WiFiConst.isConnectionWifi!=1 || WiFiConst.isConnectionAction!=1)
					&& Dashboard.contextList.size() > 0){
				Message msg = new Message();
				msg.what = 21;
				msg.arg1=1;
				Dashboard.contextList.get(0).popHandler.sendMessage(msg);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pdialog.dismiss();
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Redraws one row in place, without notifyDataSetChanged, and queues no downloads. The child
	 * index is itemIndex minus the first visible position; for example, itemIndex 12 with row 9
	 * first visible reads child 3. Off-screen rows (null child) and header rows (no item_image)
	 * are left alone.
	 */
	public void updateView(final int itemIndex) {
		int visiblePosition = listView.getFirstVisiblePosition();
		if (itemIndex - visiblePosition >= 0 && itemIndex < FileUtils.mylist.size()) { // rows deleted since the thumbnail was asked for
			
			View view = listView.getChildAt(itemIndex - visiblePosition);
			ViewHolder viewHolder = new ViewHolder();
			if(view!=null){
			
			viewHolder.item_image = (ImageView) view.findViewById(R.id.item_image);// 缩略图
			if(viewHolder.item_image!=null){
			viewHolder.title = (AlwaysMarqueeTextView) view.findViewById(R.id.title);// 文件名
			viewHolder.size = (TextView) view.findViewById(R.id.size);
			viewHolder.resolution = (TextView) view.findViewById(R.id.resolution);
			viewHolder.videoType = (ImageView) view.findViewById(R.id.video_type);
			viewHolder.save = (Button) view.findViewById(R.id.save);
			viewHolder.select_layout = (LinearLayout) view.findViewById(R.id.selected);
			viewHolder.selected_delete_mode = (LinearLayout) view.findViewById(R.id.selected_delete_mode);
			
			final ActionFile actionFile = (ActionFile) FileUtils.mylist.get(itemIndex).get("data");
			if (actionFile != null) {
				final String fileName = actionFile.getFileName();
				final String folderName = actionFile.getFolderName();
				// 文件大小
				String fileSize = "Size:" + Util.getFormatSize(actionFile.getSize());

				viewHolder.title.setText(fileName);
				Bitmap bm = FileUtils.bitmaps.get(folderName+"/"+fileName);
				viewHolder.size.setText(fileSize);
				String videoTypeStr = actionFile.getVideoType();
				
				if (bm != null) {
					if (FileUtils.model == 2 || FileUtils.model == 1) {
						if (viewHolder.save.getVisibility() == View.VISIBLE) {
							viewHolder.save.setVisibility(View.GONE);
						}
					} else {
						if (viewHolder.save.getVisibility() == View.GONE) {
							viewHolder.save.setVisibility(View.VISIBLE);
						}
					}

					viewHolder.item_image.setImageBitmap(bm);
					if (videoTypeStr.equals("FHD")) {//全高清 1080p
						viewHolder.videoType.setImageResource(R.drawable.ic_video_fhd);
					} else if (videoTypeStr.equals("HD")) {//高清 标清
						viewHolder.videoType.setImageResource(R.drawable.ic_video_hd);
					}

					viewHolder.resolution.setText(context.getString(R.string.resolution, actionFile.getWidth(), actionFile.getHeight()));
				} else {
					viewHolder.item_image.setImageBitmap(MyApplication.loadingBitmap);
				}

				if (actionFile.isChecked()) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
					viewHolder.select_layout.setLayoutParams(lp);
					viewHolder.selected_delete_mode.setLayoutParams(lp);
					
					//当选择删除按钮才出现
					if (FileUtils.model == 2 && FileUIConst.actionTag == "delete") {
						viewHolder.selected_delete_mode.setVisibility(View.VISIBLE);
					} else {
						viewHolder.select_layout.setVisibility(View.VISIBLE);
					}
				} else {
					if (FileUtils.model == 2 && FileUIConst.actionTag == "delete") {
						viewHolder.selected_delete_mode.setVisibility(View.GONE);
					} else {
						viewHolder.select_layout.setVisibility(View.GONE);
					}
				}
			
				// Re-attached so the listener captures itemIndex for this row.
				viewHolder.save.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						view.setClickable(false);// 处理期间设为不可点击，防止同一时间多次点击
						//当前是否连接到设备WiFi，未连接则提示切换
						if(WifiUtil.isWiFiActive(context)){
							WifiUtil wu = new WifiUtil(context);
							if(wu.getSSID().equals(WiFiConst.action_ssid)){//已连接设备WiFi
								
								ActionFile actionFile = (ActionFile) FileUtils.mylist.get(itemIndex).get("data");
								String albumDate = new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(actionFile.getCreateDate()));
								for (int i = 0; i < splitSize; i++) {
									if (FileUtils.splitList.get(i).get("itemTitle").equals(albumDate)) {
										break;
									}
									
								}

								FileUtils.model = 1;
								Album.select_album_position_btn = actionFile.getPosition();
								
								ActionTabActivity mpTabActivity = Dashboard.contextList.get(0);
								mpTabActivity.down_select_album_layout.setVisibility(View.VISIBLE);
								mpTabActivity.llc.removeAllViews();
								if(FileUtils.albumContextList.size()>0){
									FileUtils.albumContextList.get(0).updateView();
								}
								Intent intent = new Intent(mpTabActivity,AlbumActivity.class);
								mpTabActivity.llc.addView(mpTabActivity.getLocalActivityManager().startActivity("100", intent).getDecorView());
							}else{
								setActionWifi();
							}
						}else{
							setActionWifi();
						}
						view.setClickable(true);
					}
				});
			}
		}}}
	}
	

}
