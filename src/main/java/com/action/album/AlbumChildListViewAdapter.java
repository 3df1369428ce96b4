/*
 * Backs a list of album entries read from the shared FileUtils.myChildsViewlist, where each entry
 * is a map. Entries that also appear in FileUtils.childListSplitList are drawn as disabled header
 * rows showing their "itemTitle" text. All other entries are file rows built from the ActionFile
 * stored under "data". A file row shows the name, formatted size, resolution and a selection
 * marker, and hands its thumbnail to AlbumListBitmapCache. On a cache miss, that cache shows a
 * placeholder and decodes in the background, then calls notifyDataSetChanged on this adapter so
 * getView runs again and finds the cached bitmap.
 */
package com.action.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.file.R;
import com.action.file.utils.ActionFile;
import com.action.file.utils.FileUtils;
import com.action.file.utils.Util;
import com.action.log.MyApplication;
import com.action.utils.AlwaysMarqueeTextView;

public class AlbumChildListViewAdapter extends BaseAdapter {

	/**
	 * Item width is computed in the constructor; height stays 0 unless a caller sets it.
	 */
	private int width = 0;
	private int height = 0;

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

	LayoutInflater layoutInflater;

	Context context;

	AlbumListBitmapCache albumListBitmapCache;

	public AlbumChildListViewAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		// Integer arithmetic, e.g. screenWidth 1080 and list_width 100 give (1080 - 600 - 48) / 4
		// = 108.
		width = (MyApplication.screenWidth - MyApplication.list_width * 6
				- 48) / 4;
		albumListBitmapCache = new AlbumListBitmapCache(context);
	}

	@Override
	public int getCount() {
		return FileUtils.myChildsViewlist.size();
	}

	@Override
	public Object getItem(int position) {
		return FileUtils.myChildsViewlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header entries return false so they cannot be clicked or selected; the contains check
		// uses the maps' equals.
		if (FileUtils.childListSplitList.contains(FileUtils.myChildsViewlist
				.get(position))) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (FileUtils.childListSplitList.contains(FileUtils.myChildsViewlist
				.get(position))) {
			ViewHolder viewHolder = new ViewHolder();
			// Every call inflates a fresh layout, so each row gets a new ViewHolder that lives
			// only for this call and the cache request below.
			convertView = layoutInflater.inflate(R.layout.list_items_tag, null);
			convertView.setBackgroundResource(R.drawable.bg_title_port);
			viewHolder.item_tag = (TextView) convertView
					.findViewById(R.id.itemTitle);
			String tagStr = (String) FileUtils.myChildsViewlist.get(position)
					.get("itemTitle");
			viewHolder.item_tag.setText(tagStr);

		} else {
			convertView = layoutInflater.inflate(R.layout.album_child_list_item,
					null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.item_image = (ImageView) convertView
					.findViewById(R.id.item_image);
			viewHolder.title = (AlwaysMarqueeTextView) convertView
					.findViewById(R.id.title);
			viewHolder.size = (TextView) convertView.findViewById(R.id.size);
			viewHolder.resolution = (TextView) convertView
					.findViewById(R.id.resolution);
			viewHolder.videoType = (ImageView) convertView
					.findViewById(R.id.video_type);
			viewHolder.select_layout = (LinearLayout) convertView
					.findViewById(R.id.child_list_deleted);
			//save hidden file path informations.
			viewHolder.hiddenPath = (TextView) convertView.findViewById(R.id.child_list_hidden_path);

			ActionFile file = (ActionFile) FileUtils.myChildsViewlist.get(position).get("data");
			String name = file.getFileName();
			if (file != null) {
				String size = "Size:" + Util.getFormatSize(file.getSize());
				viewHolder.title.setText(name);
				// The same path string is the cache key and the hidden path text, so both must be
				// built the same way.
				String path = Album.ALBUM_PATH + "/" + file.getFolderName()
						+ "/" + file.getFileName();
				viewHolder.size.setText(size);
				viewHolder.hiddenPath.setText(path);
				// On a hit this fills the image, video badge and resolution at once; on a miss it
				// shows the loading bitmap and starts a background decode.
				albumListBitmapCache.loadImage(path, this, viewHolder, file);
				file.getVideoType();
				// Width and height are filled in by the cache while it decodes, so they can read 0
				// until the refresh that follows the load.
				viewHolder.resolution.setText(context.getString(R.string.resolution,Integer.valueOf(file.getWidth()),Integer.valueOf(file.getHeight())));
				if (file.isChecked()) {
					viewHolder.select_layout.setVisibility(View.VISIBLE);
				} else {
					viewHolder.select_layout.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the views of one row and is passed to AlbumListBitmapCache so it can set the image,
	 * the video-type badge and the resolution.
	 */
	static class ViewHolder {
		TextView item_tag;
		ImageView item_image;
		AlwaysMarqueeTextView title;
		TextView size;
		TextView resolution;
		ImageView videoType;
		LinearLayout select_layout;
		TextView hiddenPath;
	}
}
