/*
 * Binds ListView rows to the AlbumFile entries in Album.shareData, showing name, size, a thumbnail
 * from Album.bitmaps or a loading placeholder, the resolution and a selection overlay. getView
 * also queues a DownInfo for each bound row in Album.shareViewDownData. At the first row of a
 * scroll window, or at row 0, it waits for the running thumbnail thread to stop, clears the queue
 * and starts a new ShareBitmapRunnable after a delay. updateView rebinds one visible row in place,
 * and it needs setListView to have been called first.
 */
package com.action.file;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.album.Album;
import com.action.file.utils.AlbumFile;
import com.action.file.utils.DownInfo;
import com.action.file.utils.Util;
import com.action.log.MyApplication;
import com.action.utils.AlwaysMarqueeTextView;

public class AblumViewAdapter extends BaseAdapter implements
		AbsListView.RecyclerListener {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Height given to the selection overlay of checked rows; it stays 0 until setHeight is called.
	 */
	private int height = 0;
	private ListView listView;

	private DialogInterface.OnClickListener albumItemsOnClickListener;

	public AblumViewAdapter(Context context) {

		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);
		this.context = context;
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

	/**
	 * The number of items in the list is determined by the number of
	 * AlbumFile entries in Album.shareData.
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		// Reads the shared static list on every call, so the count follows Album.shareData as it
		// changes.
		return Album.shareData.size();
	}

	/**
	 * Returns the AlbumFile at the given position.
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position) {
		return Album.shareData.get(position);
	}

	/**
	 * Use the array index as a unique id
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A ViewHolder keeps references to children views to avoid unnecessary
		// calls
		// to findViewById() on each row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.share_items, null);

			// Creates a ViewHolder and stores references to the child
			// views
			// we want to bind data to.
			holder = new ViewHolder();
			holder.item_image = (ImageView) convertView
					.findViewById(R.id.item_image);
			holder.title = (AlwaysMarqueeTextView) convertView
					.findViewById(R.id.title);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			holder.resolution = (TextView) convertView
					.findViewById(R.id.resolution);
			holder.videoType = (ImageView) convertView
					.findViewById(R.id.video_type);
			holder.select_layout = (LinearLayout) convertView
					.findViewById(R.id.selected);

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.

		AlbumFile actionFile = Album.shareData.get(position);
		final String fileName = actionFile.getFileName();
		if (actionFile != null) {
			String size = "Size:" + Util.getFormatSize(actionFile.getSize());
			holder.title.setText(fileName);

			// Thumbnails are looked up by file name alone, so files that share a name share a
			// bitmap.
			Bitmap bitmap = Album.bitmaps.get(fileName);
			holder.size.setText(size);
			String videoType = actionFile.getVideoType();

			if (bitmap != null) {

				holder.item_image.setImageBitmap(bitmap);
				// Icon and resolution are only set once a bitmap exists, so a recycled row can
				// keep the previous row's values while it shows the loading image.
				if (videoType.equals("FHD")) {
					holder.videoType.setImageResource(R.drawable.ic_video_fhd);
				} else if (videoType.equals("HD")) {
					holder.videoType.setImageResource(R.drawable.ic_video_hd);
				}
				String resolution = context.getString(R.string.resolution,
						actionFile.getWidth(), actionFile.getHeight());
				holder.resolution.setText(resolution);

			} else {
				
				holder.item_image.setImageBitmap(MyApplication.loadingBitmap);

			}

			// A checked row shows the overlay at full width and the adapter's height.
			if (actionFile.isChecked()) {
				RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, height);
				holder.select_layout.setLayoutParams(itemLayoutParams);
				holder.select_layout.setVisibility(View.VISIBLE);
			} else {
				holder.select_layout.setVisibility(View.GONE);
			}
		}

		// While scrollStart is set, each row from scrollFirst to scrollEnd is queued for thumbnail
		// loading as it is bound.
		if (Album.scrollStart && position >= Album.scrollFirst && position <= Album.scrollEnd) {
			if (position == Album.scrollFirst) {
				System.out.println("wait====================");
				// Wait until the running thumbnail thread has stopped before refilling the queue
				while (Album.shareViewThreadRun) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// The queue is emptied only after the previous worker has stopped, and this row
				// becomes its first entry.
				Album.shareViewDownData.clear();

				DownInfo downInfo = new DownInfo();
				// Both positions hold the same row index, so each entry stands for a single row.
				downInfo.setPosition1(position);
				downInfo.setPosition2(position);
				downInfo.setFileURL(fileName);
				Album.shareViewDownData.add(downInfo);

				// The worker starts on another thread after 2000 ms, leaving time for getView to
				// queue the other rows of the window first. It is not started if a worker is
				// already running by then.
				Runnable r = new Runnable() {
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						System.out
								.println("开始启动1111========================");
						if(!Album.shareViewThreadRun){
							new Thread(new ShareBitmapRunnable(context)).start();
						}
						
					}
				};
				new Thread(r).start();

			} else {
				// Later rows of the window are appended behind the first entry.
				DownInfo downInfo = new DownInfo();
				downInfo.setPosition1(position);
				downInfo.setPosition2(position);
				downInfo.setFileURL(fileName);
				Album.shareViewDownData.add(downInfo);
			}

			actionFile.setDowning(true);
			// Clearing scrollStart at the last row sends later getView calls to the branch below.
			if (position == Album.scrollEnd) {
				System.out.println("到了底部==============完成");
				Album.scrollStart = false;
			}

		} else {

			// Outside a scroll window, binding row 0 restarts the queue, as happens when the list
			// is first shown.
			if (position == 0) {
				while (Album.shareViewThreadRun) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Album.shareViewDownData.clear();
				DownInfo downInfo = new DownInfo();
				downInfo.setPosition1(position);
				downInfo.setPosition2(position);
				downInfo.setFileURL(fileName);
				Album.shareViewDownData.add(downInfo);

				// Starts after 1000 ms and, unlike the scroll path, does not check
				// shareViewThreadRun again before starting the worker.
				Runnable r = new Runnable() {
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						System.out.println("开始启动========================");
						new Thread(new ShareBitmapRunnable(context)).start();
					}
				};

				new Thread(r).start();
				// Returns early so row 0 is not queued a second time below.
				return convertView;
			}
			// Every other row is appended for the worker that is running or pending.
			DownInfo downInfo = new DownInfo();
			downInfo.setPosition1(position);
			downInfo.setPosition2(position);
			downInfo.setFileURL(fileName);
			Album.shareViewDownData.add(downInfo);
		}

		return convertView;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// Only logs; a recycled view keeps its image until it is bound again.
		System.out.println("---------------onMovedToScrapHeap---");
	}

	/**
	 * Attached to each row with setTag so recycled rows skip findViewById; item_tag is never set
	 * in this adapter.
	 */
	static class ViewHolder {
		ImageView item_image;
		LinearLayout select_layout;
		AlwaysMarqueeTextView title;
		TextView size;
		ImageView videoType;
		TextView resolution;
		TextView item_tag;

	}

	/**
	 * Rebinds the row at index if it is on screen, so a finished thumbnail shows without
	 * refreshing the whole list. The child index is index minus the first visible position: index
	 * 12 with row 10 first visible uses child 2. Rows above the screen give a negative offset, and
	 * rows below make getChildAt return null; both are skipped.
	 */
	public void updateView(int index) {

		if ( Album.shareData.size() >= 1) {
			int visiblePosition = listView.getFirstVisiblePosition();
			if (index - visiblePosition >= 0) {
				View view = listView.getChildAt(index - visiblePosition);
				// The holder is filled by findViewById on the child, not taken from its tag.
				ViewHolder holder = new ViewHolder();
				if (view != null) {
					holder.item_image = (ImageView) view
							.findViewById(R.id.item_image);
					// A child without an item_image view is left as it is.
					if (holder.item_image != null) {
						holder.title = (AlwaysMarqueeTextView) view
								.findViewById(R.id.title);
						holder.size = (TextView) view.findViewById(R.id.size);
						holder.resolution = (TextView) view
								.findViewById(R.id.resolution);
						holder.videoType = (ImageView) view
								.findViewById(R.id.video_type);
						holder.select_layout = (LinearLayout) view
								.findViewById(R.id.selected);

						AlbumFile actionFile = Album.shareData.get(index);
						if (actionFile != null) {
							final String fileName = actionFile.getFileName();
							String size = "Size:"
									+ Util.getFormatSize(actionFile.getSize());
							holder.title.setText(fileName);

							Bitmap bitmap = Album.bitmaps.get(fileName);
							holder.size.setText(size);
							String videoType = actionFile.getVideoType();

							// Same binding as in getView, so the row looks as though getView had
							// just drawn it.
							if (bitmap != null) {

								holder.item_image.setImageBitmap(bitmap);
								if (videoType.equals("FHD")) {
									holder.videoType
											.setImageResource(R.drawable.ic_video_fhd);
								} else if (videoType.equals("HD")) {
									holder.videoType
											.setImageResource(R.drawable.ic_video_hd);
								}
								String resolution = context.getString(R.string.resolution, actionFile.getWidth(), actionFile.getHeight());
								holder.resolution.setText(resolution);

							} else {
								
								holder.item_image.setImageBitmap(MyApplication.loadingBitmap);

							}

							if (actionFile.isChecked()) {
								RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT, height);
								holder.select_layout
										.setLayoutParams(itemLayoutParams);
								holder.select_layout
										.setVisibility(View.VISIBLE);
							} else {
								holder.select_layout.setVisibility(View.GONE);
							}
						}
					}
				}

			}

		}
	}

}
