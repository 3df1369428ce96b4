/*
 * Backs a ListView of the album grid where each row, read from the shared
 * FileUtils.childMyGridViewList, is either a date heading or a strip of up to three thumbnails.
 * getView builds a row, and load binds each file in the row's "data" list to one image slot. A
 * slot shows a cached thumbnail or the loading placeholder, and a cache miss starts a background
 * load. updateView rebinds one visible row in place and needs setListView to have been called
 * first. A tap either opens the gallery or toggles selection, depending on the static
 * Album.ALBUM_MODE.
 */
package com.action.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.file.ActionGalleryActivity;
import com.action.file.R;
import com.action.file.utils.ActionFile;
import com.action.file.utils.FilePathConst;
import com.action.file.utils.FileUtils;
import com.action.log.MyApplication;

import java.util.ArrayList;

public class AlbumChildGridViewAdapter extends BaseAdapter{
	
	/**
	 * Left padding in pixels for the heading text and for each thumbnail slot; the constructor
	 * sets it from screen metrics.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Shared by all instances; while it is true, load starts no background decodes and leaves
	 * missing thumbnails on the placeholder.
	 */
	public static boolean isScrolling =false;
	private AlbumGridBitmapCache albumGridBitmapCache;
	Context context;
	LayoutInflater layoutInflater;
	/**
	 * Holds the bitmap looked up for the file being bound in load; every loop pass overwrites it,
	 * so it only means something within that pass.
	 */
	Bitmap thumbnailBitmap;
	private ListView listView;
	
	public AlbumChildGridViewAdapter(Context c) {
		this.context = c;
		this.layoutInflater = LayoutInflater.from(context);
		// Splits the screen width left after six list_width gaps and a fixed 48 pixels into four
		// parts; for example, a 720-pixel screen with list_width 10 gives (720 - 60 - 48) / 4 =
		// 153.
		this.width = (MyApplication.screenWidth - MyApplication.list_width * 6 -48)/4;
		albumGridBitmapCache = new AlbumGridBitmapCache(null);
	}
	
	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	@Override
	public int getCount() {
		// The row count comes straight from the shared static list, so it changes whenever other
		// code edits that list; notifyDataSetChanged must be called before the ListView reads it
		// again.
		return FileUtils.childMyGridViewList.size();
	}

	@Override
	public Object getItem(int position) {
		return FileUtils.childMyGridViewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 当前子项是时间段
	 */
	@Override
	public boolean isEnabled(int position) {
		// Heading rows are the entries that also appear in gridSplitList; returning false for them
		// stops them from being clicked or selected.
		if(FileUtils.gridSplitList.contains(FileUtils.childMyGridViewList.get(position))){
			return false;
		}else{
			return super.isEnabled(position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Every call inflates a new view and holder; convertView is not reused and no holder is
		// stored on the view, so updateView has to look the child views up again.
		View view =null ;
		if(FileUtils.gridSplitList.contains(FileUtils.childMyGridViewList.get(position))){
			ViewHolderGrid viewHoldergrid = new ViewHolderGrid();
			view = layoutInflater.inflate(R.layout.grid_items_tag, null);
			view.setBackgroundResource(R.drawable.bg_title_port);
			viewHoldergrid.item_tag=(TextView)view.findViewById(R.id.itemTitle);
			// Indents the heading by the same left padding as the thumbnail slots.
			viewHoldergrid.item_tag.setPadding(width, 0, 0, 0);
			String tag = (String) FileUtils.childMyGridViewList.get(position).get("itemTitle");
			viewHoldergrid.item_tag.setText(tag);
		}else{
			view = layoutInflater.inflate(R.layout.grid_list_items,null);
			final ViewHolderGrid viewHoldergrid = new ViewHolderGrid();
			viewHoldergrid.item_image1 = (ImageView) view.findViewById(R.id.item_image1);
			viewHoldergrid.item_image2 = (ImageView) view.findViewById(R.id.item_image2);
			viewHoldergrid.item_image3 = (ImageView) view.findViewById(R.id.item_image3);
			viewHoldergrid.over_image1 = (ImageView) view.findViewById(R.id.over_image1);
			viewHoldergrid.over_image2 = (ImageView) view.findViewById(R.id.over_image2);
			viewHoldergrid.over_image3 = (ImageView) view.findViewById(R.id.over_image3);
			viewHoldergrid.layouyt1 = (RelativeLayout)view.findViewById(R.id.layout1);
			viewHoldergrid.layouyt2 = (RelativeLayout)view.findViewById(R.id.layout2);
			viewHoldergrid.layouyt3 = (RelativeLayout)view.findViewById(R.id.layout3);
			
			viewHoldergrid.layouyt1.setPadding(this.width, 15, 0, 0);
			viewHoldergrid.layouyt2.setPadding(this.width, 15, 0, 0);
			viewHoldergrid.layouyt3.setPadding(this.width, 15, 0, 0);
			
			ArrayList<ActionFile> data = (ArrayList<ActionFile>) FileUtils.childMyGridViewList.get(position).get("data");
			load(data, position, context, viewHoldergrid);
		}
		return view;
	}
	
	/**
	 * 更新滚动中的项
	 * @param itemIndex
	 */
	public void updateView(final int itemIndex){
		// Turns the adapter position into a ListView child index, because only visible rows exist
		// as child views; for example, itemIndex 12 with first visible 9 gives child 3. A negative
		// offset means the row is off screen above, and nothing is done.
		int visiblePosition = listView.getFirstVisiblePosition();
		if(itemIndex - visiblePosition >= 0){
			View view = listView.getChildAt(itemIndex - visiblePosition);
			final ViewHolderGrid viewHolder = new ViewHolderGrid();
				if(view!=null){
					viewHolder.item_image1 = (ImageView) view.findViewById(R.id.item_image1);
					// Heading rows have no item_image1, so this check limits the rebind to
					// thumbnail rows.
					if(viewHolder.item_image1!=null){
						viewHolder.item_image2 = (ImageView) view.findViewById(R.id.item_image2);
						viewHolder.item_image3 = (ImageView) view.findViewById(R.id.item_image3);
						viewHolder.over_image1 = (ImageView) view.findViewById(R.id.over_image1);
						viewHolder.over_image2 = (ImageView) view.findViewById(R.id.over_image2);
						viewHolder.over_image3 = (ImageView) view.findViewById(R.id.over_image3);
						viewHolder.layouyt1 = (RelativeLayout)view.findViewById(R.id.layout1);
						viewHolder.layouyt2 = (RelativeLayout)view.findViewById(R.id.layout2);
						viewHolder.layouyt3 = (RelativeLayout)view.findViewById(R.id.layout3);
						
						viewHolder.layouyt1.setPadding(this.width, 15, 0, 0);
						viewHolder.layouyt2.setPadding(this.width, 15, 0, 0);
						viewHolder.layouyt3.setPadding(this.width, 15, 0, 0);
						
						ArrayList<ActionFile> data = (ArrayList<ActionFile>) FileUtils.childMyGridViewList.get(itemIndex).get("data");
						load(data, itemIndex, context, viewHolder);
					}
				}
		}
	}
	
	public void load(ArrayList<ActionFile> data, final int position, final Context context, final ViewHolderGrid viewHolder){
		// Indices 0 to 2 each map to one slot in the switch; any further file still gets a cache
		// lookup and maybe a load thread, but no slot.
		int size = data.size();
		for (int i = 0; i < size; i++) {
			final ActionFile actionFile = data.get(i);
			// The cache key is Album.ALBUM_PATH, folder name and file name joined by slashes, and
			// the same string is passed to loadImageFromPath.
			final String path =new StringBuilder().append(Album.ALBUM_PATH)
					.append("/").append(actionFile.getFolderName()).append("/")
					.append(actionFile.getFileName()).toString();
			thumbnailBitmap = AlbumGridBitmapCache.localGridBitmapsCache.get(path);
			Log.i("xiangke", "isScrolling>>>>>>>>>>>>>>>>>" +isScrolling);
			// Each bind of a row starts a new thread for every file without a cached thumbnail,
			// passing the row position to the loader.
			if(!isScrolling&&thumbnailBitmap==null){
				new Thread(){
					public void run() {
						albumGridBitmapCache.loadImageFromPath(path,position);
					};
				}.start();
			}
			
			switch (i) {
			case 0:
				viewHolder.item_image1.setVisibility(View.VISIBLE);
				// In ALBUM_NONE mode a tap opens ActionGalleryActivity at the file's own position
				// under the local FTP file path and sets FileUtils.ionJump. In ALBUM_DELETE mode
				// it flips the checked flag, shows or hides the overlay, moves
				// Album.albumSelectCount by one and writes the count into the first entry of
				// childGridContextList. The other two cases do the same for their slots.
				viewHolder.item_image1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Album.ALBUM_MODE == Album.ALBUM_NONE){
							Intent intent = new Intent();
							intent.setClass(context, ActionGalleryActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("position", actionFile.getPosition());
							bundle.putString("path", FilePathConst.FTP_FILE_LOCAL_FILE_PATH);
							intent.putExtras(bundle);
							context.startActivity(intent);
							FileUtils.ionJump=true;
						}else if (Album.ALBUM_MODE == Album.ALBUM_DELETE) {
							Boolean isSelected = actionFile.isChecked();
							if(!isSelected){
								viewHolder.over_image1.setVisibility(View.VISIBLE);
								Album.albumSelectCount++;
							}else{
								actionFile.setChecked(!isSelected);
								viewHolder.over_image1.setVisibility(View.GONE);
								Album.albumSelectCount--;
							}
							FileUtils.childGridContextList.get(0).delete_count.setText("Selected:" + Album.albumSelectCount);
							// Whichever branch ran, the file ends with the opposite of the checked
							// state it had when tapped.
							actionFile.setChecked(!isSelected? true: false);
						}
					}
				});
				// The selection overlay is only synced when a thumbnail exists; with the
				// placeholder it keeps the visibility the layout gave it.
				if(thumbnailBitmap!=null){
					viewHolder.item_image1.setImageBitmap(thumbnailBitmap);
					if(actionFile.isChecked()){
						viewHolder.over_image1.setVisibility(View.VISIBLE);
					}else{
						viewHolder.over_image1.setVisibility(View.GONE);
					}
				}else{
					viewHolder.item_image1.setImageBitmap(MyApplication.gridLoadingBitmap);
				}
				break;
			case 1:
				viewHolder.item_image2.setVisibility(View.VISIBLE);
				viewHolder.item_image2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						if(Album.ALBUM_MODE == Album.ALBUM_NONE){
							Intent intent = new Intent();
							intent.setClass(context, ActionGalleryActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("position", actionFile.getPosition());
							bundle.putString("path", FilePathConst.FTP_FILE_LOCAL_FILE_PATH);
							intent.putExtras(bundle);
							context.startActivity(intent);
							FileUtils.ionJump=true;
						}else if (Album.ALBUM_MODE == Album.ALBUM_DELETE) {
							Boolean isSelected = actionFile.isChecked();
							if(!isSelected){
								viewHolder.over_image2.setVisibility(View.VISIBLE);
								Album.albumSelectCount++;
							}else{
								actionFile.setChecked(!isSelected);
								viewHolder.over_image2.setVisibility(View.GONE);
								Album.albumSelectCount--;
							}
							FileUtils.childGridContextList.get(0).delete_count.setText("Selected:" + Album.albumSelectCount);
							actionFile.setChecked(!isSelected? true: false);
						}
					}
				});
				if(thumbnailBitmap!=null){
					viewHolder.item_image2.setImageBitmap(thumbnailBitmap);
					if(actionFile.isChecked()){
						viewHolder.over_image2.setVisibility(View.VISIBLE);
					}else{
						viewHolder.over_image2.setVisibility(View.GONE);
					}
				}else{
					viewHolder.item_image2.setImageBitmap(MyApplication.gridLoadingBitmap);
				}
				break;
			case 2:
				viewHolder.item_image3.setVisibility(View.VISIBLE);
				viewHolder.item_image3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Album.ALBUM_MODE == Album.ALBUM_NONE){
							Intent intent = new Intent();
							intent.setClass(context, ActionGalleryActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("position", actionFile.getPosition());
							bundle.putString("path", FilePathConst.FTP_FILE_LOCAL_FILE_PATH);
							intent.putExtras(bundle);
							context.startActivity(intent);
							FileUtils.ionJump=true;
						}else if (Album.ALBUM_MODE == Album.ALBUM_DELETE) {
							Boolean isSelected = actionFile.isChecked();
							if(!isSelected){
								viewHolder.over_image3.setVisibility(View.VISIBLE);
								Album.albumSelectCount++;
							}else{
								actionFile.setChecked(!isSelected);
								viewHolder.over_image3.setVisibility(View.GONE);
								Album.albumSelectCount--;
							}
							FileUtils.childGridContextList.get(0).delete_count.setText("Selected:" + Album.albumSelectCount);
							actionFile.setChecked(!isSelected? true: false);
						}
					}
				});
				if(thumbnailBitmap!=null){
					viewHolder.item_image3.setImageBitmap(thumbnailBitmap);
					if(actionFile.isChecked()){
						viewHolder.over_image3.setVisibility(View.VISIBLE);
					}else{
						viewHolder.over_image3.setVisibility(View.GONE);
					}
				}else{
					viewHolder.item_image3.setImageBitmap(MyApplication.gridLoadingBitmap);
				}
				break;
			}
		}
	}
	
	/**
	 * Holds the child views of one row; heading rows fill only item_tag, and thumbnail rows fill
	 * the other nine.
	 */
	static class ViewHolderGrid {
		TextView item_tag;
		ImageView item_image1;
		ImageView item_image2;
		ImageView item_image3;
		ImageView over_image1;
		ImageView over_image2;
		ImageView over_image3;
		RelativeLayout layouyt1;
		RelativeLayout layouyt2;
		RelativeLayout layouyt3;
	}

}
