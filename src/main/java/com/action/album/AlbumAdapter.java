/*
 * Renders the album list from the shared Album.albumData list of key/value maps, and adds one
 * trailing row that shows an add-album tile. Each getView call builds a fresh row and fills in its
 * date, title, file count and folder path from the map at that position. The cover comes from
 * Album.bitmapCache, which loads it in the background on a miss and then tells this adapter to
 * redraw. The global Album.ALBUM_MODE can hide the trailing tile, and each map's isDelete and
 * isSelect flags switch the row's delete and select overlays on or off.
 */
package com.action.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.file.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlbumAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Turns each album's millisecond time value into year-month-day text for the date label.
	 */
	private SimpleDateFormat dateFormat;
	private boolean isBusy = true;

	public AlbumAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	public int getCount() {
		// The count is one more than the number of albums, so the last position is the add-album
		// tile. With no albums the list still shows that single tile.
		return Album.albumData.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return Album.albumData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow the current order of Album.albumData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated with no parent on every call and convertView is not reused, so the
		// holder only gathers this row's views for the code below.
		convertView = mInflater.inflate(R.layout.album_file_row, null);
		ViewHolder holder = new ViewHolder();
		holder.iv_album_item_folder = (RelativeLayout) convertView
				.findViewById(R.id.album_items);
		holder.iv_album_item_image = (ImageView) convertView
				.findViewById(R.id.album_item_image);

		holder.tv_album_item_name = (TextView) convertView
				.findViewById(R.id.album_item_name);
		holder.tv_album_item_childCount = (TextView) convertView
				.findViewById(R.id.album_item_childCount);
		holder.tv_album_item_date = (TextView) convertView
				.findViewById(R.id.album_item_date);

		holder.rl_album_item_select = (RelativeLayout) convertView
				.findViewById(R.id.album_select);
		holder.rl_album_item_delete = (RelativeLayout) convertView
				.findViewById(R.id.album_delete);

		holder.album_item_path_hidden = (TextView) convertView
				.findViewById(R.id.album_item_path_hidden);

		// The last position is the "add album" entry
		if (position > Album.albumData.size() - 1) {
			// The tile shows the add-album drawable, and the cover image and all three texts are
			// emptied.
			holder.iv_album_item_folder
					.setBackgroundResource(R.drawable.add_album);
			holder.iv_album_item_image.setVisibility(View.GONE);
			holder.tv_album_item_date.setText("");
			holder.tv_album_item_name.setText("");
			holder.tv_album_item_childCount.setText("");

			// In delete mode the tile still counts in getCount, but its view is hidden.
			if (Album.ALBUM_MODE == Album.ALBUM_DELETE) {
				convertView.setVisibility(View.GONE);
			}

		} else {
			// Each map must hold the keys coverFile, file, title, fileCount, isDelete, isSelect
			// and time. The casts expect File, File, String, Integer, Boolean, Boolean and Long,
			// and unboxing a missing Boolean or Long entry throws NullPointerException.
			File coverFile = (File) Album.albumData.get(position).get("coverFile");
			File albumFolder = (File) Album.albumData.get(position).get("file");
			String title = (String) Album.albumData.get(position).get("title");
			String count = ((Integer) Album.albumData.get(position).get("fileCount"))
					.toString();
			boolean isDelete = (Boolean) Album.albumData.get(position).get(
					"isDelete");
			boolean isSelect = (Boolean) Album.albumData.get(position).get(
					"isSelect");
			String date = dateFormat.format(new Date((Long) Album.albumData
					.get(position).get("time"))).toString();

			holder.tv_album_item_date.setText(date);
			holder.tv_album_item_name.setText(title);
			holder.tv_album_item_name.setTextColor(Color.BLACK);
			holder.tv_album_item_childCount.setText("(" + count + ")");
			// The folder's absolute path is stored in this text view so any code holding the row
			// view can read it back.
			holder.album_item_path_hidden.setText(albumFolder.getAbsolutePath());
		
			if (coverFile != null) {
				String coverPath = coverFile.getAbsolutePath();
				// On a cache hit the bitmap is drawn at once. On a miss, loadImage starts a
				// background decode, and when it finishes it calls notifyDataSetChanged on this
				// adapter; the next getView then finds the bitmap in the cache.
				Bitmap localBitmap = Album.bitmapCache
						.getBitmapFromCache(coverPath);
				if (localBitmap != null) {
					holder.iv_album_item_image.setImageBitmap(localBitmap);
				} else {
					Album.bitmapCache.loadImage(coverPath, this,
							holder.iv_album_item_image);
				}
			} else {
				// An album with no cover file gets the placeholder drawable instead.
				holder.iv_album_item_image
						.setImageResource(R.drawable.bg_album_new_in);
			}
			if (isDelete) {
				holder.rl_album_item_delete.setVisibility(View.VISIBLE);
			} else {
				holder.rl_album_item_delete.setVisibility(View.GONE);
			}
			if (isSelect) {
				holder.rl_album_item_select.setVisibility(View.VISIBLE);
			} else {
				holder.rl_album_item_select.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Holds the views looked up for one row. It is rebuilt on every getView call.
	 */
	private class ViewHolder {
		RelativeLayout iv_album_item_folder;
		ImageView iv_album_item_image;
		TextView tv_album_item_name;
		TextView tv_album_item_childCount;
		TextView tv_album_item_date;
		RelativeLayout rl_album_item_select;
		RelativeLayout rl_album_item_delete;
		TextView album_item_path_hidden;

	}

}
