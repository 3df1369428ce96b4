/*
 * Feeds a ListView from the static FileUtils.myGridViewList: rows that also appear in
 * FileUtils.gridSplitList become disabled title rows, and every other row shows up to three
 * thumbnails from its "data" list. load binds each thumbnail from the FileUtils.gallyBitmaps cache
 * or a loading placeholder, appends one DownInfo per file to the shared FileUtils.gridViewDownData
 * queue, and wires clicks that either open ActionGalleryActivity (model 0) or toggle selection
 * (model 1 or 2). getView reads the scroll window kept in FileUtils to decide when to clear that
 * queue and when to start a DownGridBitmapRunnable thread, which it does only while
 * gridViewThreadRun is false. updateView rebinds one visible row through the ListView passed to
 * setListView.
 */
package com.action.file;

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

import com.action.file.utils.ActionFile;
import com.action.file.utils.DownInfo;
import com.action.file.utils.FilePathConst;
import com.action.file.utils.FileUIConst;
import com.action.file.utils.FileUtils;
import com.action.log.Dashboard;
import com.action.log.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionGridListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Read by updateView without a null check, so setListView must be called before updateView.
	 */
	private ListView listView;
	/**
	 * Left padding, in pixels, applied to the title text and to each of the three thumbnail
	 * containers.
	 */
	private int width = 0;

	public ActionGridListViewAdapter(Context c) {
		mInflater = LayoutInflater.from(c);
		this.context = c;
		// Integer arithmetic that truncates toward zero; for example, screenWidth 1080 and
		// list_width 100 give (1080 - 600 - 48) / 4 = 108. A negative result is possible if
		// list_width * 6 + 48 exceeds the screen width.
		width = (MyApplication.screenWidth - MyApplication.list_width * (1 + 5) - 48) / 4;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * The row count is the size of the shared static list, so any change to that list changes what
	 * this adapter reports.
	 */
	public int getCount() {
		return FileUtils.myGridViewList.size();
	}

	public Object getItem(int position) {
		return FileUtils.myGridViewList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Title rows are found by membership in gridSplitList, which uses the list's own equality test
	 * on the row maps, and are made unclickable.
	 */
	public boolean isEnabled(int position) {
		if (FileUtils.gridSplitList.contains(FileUtils.myGridViewList.get(position))) {
			return false;
		}
		return super.isEnabled(position);
	}

	/**
	 * Each call inflates a fresh view and a new ViewHolder; convertView is never reused, so no
	 * state carries over from a recycled row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("heh22222222222222222222  position==", position + "");
		final ViewHolder viewHolder;
		View v = null;
		// Title row: only item_tag is set, and its text comes from the row map's "itemTitle"
		// entry.
		if (FileUtils.gridSplitList.contains(FileUtils.myGridViewList.get(position))) {
			viewHolder = new ViewHolder();
			v = mInflater.inflate(R.layout.grid_items_tag, null);
			v.setBackgroundResource(R.drawable.bg_title_port);
			viewHolder.item_tag = (TextView) v.findViewById(R.id.itemTitle);
			viewHolder.item_tag.setPadding(width, 0, 0, 0);
			String tag = (String) FileUtils.myGridViewList.get(position).get("itemTitle");
			viewHolder.item_tag.setText(tag);
		} else {
			v = mInflater.inflate(R.layout.grid_list_items, null);
			viewHolder = new ViewHolder();
			viewHolder.item_image1 = (ImageView) v.findViewById(R.id.item_image1);
			viewHolder.item_image2 = (ImageView) v.findViewById(R.id.item_image2);
			viewHolder.item_image3 = (ImageView) v.findViewById(R.id.item_image3);
			viewHolder.over_image1 = (ImageView) v.findViewById(R.id.over_image1);
			viewHolder.over_image1_down = (ImageView) v.findViewById(R.id.over_image1_down);
			viewHolder.over_image2_down = (ImageView) v.findViewById(R.id.over_image2_down);
			viewHolder.over_image3_down = (ImageView) v.findViewById(R.id.over_image3_down);
			viewHolder.over_image2 = (ImageView) v.findViewById(R.id.over_image2);
			viewHolder.over_image3 = (ImageView) v.findViewById(R.id.over_image3);
			viewHolder.layouyt1 = (RelativeLayout) v.findViewById(R.id.layout1);
			viewHolder.layouyt2 = (RelativeLayout) v.findViewById(R.id.layout2);
			viewHolder.layouyt3 = (RelativeLayout) v.findViewById(R.id.layout3);
			viewHolder.layouyt1.setPadding(width, 0, 0, 0);
			viewHolder.layouyt2.setPadding(width, 0, 0, 0);
			viewHolder.layouyt3.setPadding(width, 0, 0, 0);
			// Unchecked cast of the row's "data" entry; a null value is allowed because load skips
			// it.
			ArrayList<ActionFile> data = (ArrayList<ActionFile>) FileUtils.myGridViewList.get(position).get("data");
			// Inside an active scroll window (gridScrollFirst to gridScrollEnd, inclusive), rows
			// are bound and queued, and the queue is cleared at the window's first row only when
			// no download thread is running.
			if (FileUtils.gridScrollStart && (position >= FileUtils.gridScrollFirst && position <= FileUtils.gridScrollEnd)) {
				if (position == FileUtils.gridScrollFirst) {
					System.out.println("wait====================");
					if (!FileUtils.gridViewThreadRun) {
						FileUtils.gridViewDownData.clear();
					}
					load(data, position, context, viewHolder);
				} else if (FileUtils.gridScrollFirst == 0 && position == 1) {
					if (!FileUtils.gridViewThreadRun) {
						FileUtils.gridViewDownData.clear();
					}
					load(data, position, context, viewHolder);
				} else {
					load(data, position, context, viewHolder);
				}
				// The window's last row ends the window by clearing gridScrollStart, so later
				// getView calls fall through to the else branch below.
				if (position == FileUtils.gridScrollEnd) {
					System.out.println("到了底部==============完成");
					FileUtils.gridScrollStart = false;
					// The background thread polls every 500 ms until gridViewThreadRun is false,
					// then starts a new DownGridBitmapRunnable; it never times out while the flag
					// stays true.
					new Thread(new Runnable() {
						public void run() {
							while (FileUtils.gridViewThreadRun) {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e2) {
									e2.printStackTrace();
								}
							}
							// Always true after the loop ends; the flag is checked again here
							// without any lock, so another thread could set it in between.
							if (!FileUtils.gridViewThreadRun) {
								// start download
								new Thread(new DownGridBitmapRunnable(context)).start();
							}
						}
					}).start();
				}
			} else {
				// Outside a scroll window, row 1 acts as the start of a fresh load: it notifies
				// the first Dashboard context's popHandler with message 22, clears the queue if
				// idle, and schedules a download check after one second.
				if (position == 1) {
					if (Dashboard.contextList.size() > 0) {
						Dashboard.contextList.get(0).popHandler.sendEmptyMessage(22);
					}
					if (!FileUtils.gridViewThreadRun) {
						FileUtils.gridViewDownData.clear();
					}
					load(data, position, context, viewHolder);
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// If a download thread is still running after the one-second wait, no
							// new one is started, and the entries just queued wait for whatever
							// reads the queue next.
							if (!FileUtils.gridViewThreadRun) {
								// start download
								new Thread(new DownGridBitmapRunnable(context)).start();
							}
						}
					}).start();
				} else {
					load(data, position, context, viewHolder);
				}
			}
		}
		return v;
	}

	static class ViewHolder {
		TextView item_tag;
		ImageView item_image1;
		ImageView item_image2;
		ImageView item_image3;
		ImageView over_image1;
		ImageView over_image1_down;
		ImageView over_image2_down;
		ImageView over_image3_down;
		ImageView over_image2;
		ImageView over_image3;
		RelativeLayout layouyt1;
		RelativeLayout layouyt2;
		RelativeLayout layouyt3;
	}

	/**
	 * Rebinds the thumbnails of one list row in place; the row's ListView child index is itemIndex
	 * minus the first visible position.
	 */
	public void updateView(int itemIndex) {
		final ViewHolder viewHolder;
		// Example: first visible 5 and itemIndex 7 give child 2; itemIndex 3 gives -2 and the row
		// is skipped.
		int visiblePosition = listView.getFirstVisiblePosition();
		if (itemIndex - visiblePosition >= 0 && itemIndex < FileUtils.myGridViewList.size()) { // rows deleted since the thumbnail was asked for
			View view = listView.getChildAt(itemIndex - visiblePosition);
			viewHolder = new ViewHolder();
			// getChildAt returns null when the index is past the last child on screen, for
			// instance for a row below the visible area.
			if (view != null) {
				viewHolder.item_image1 = (ImageView) view.findViewById(R.id.item_image1);
				// Only a child that holds item_image1 is rebound; any other child is left
				// untouched.
				if (viewHolder.item_image1 != null) {
					viewHolder.item_image2 = (ImageView) view.findViewById(R.id.item_image2);
					viewHolder.item_image3 = (ImageView) view.findViewById(R.id.item_image3);
					viewHolder.over_image1 = (ImageView) view.findViewById(R.id.over_image1);
					viewHolder.over_image1_down = (ImageView) view.findViewById(R.id.over_image1_down);
					viewHolder.over_image2_down = (ImageView) view.findViewById(R.id.over_image2_down);
					viewHolder.over_image3_down = (ImageView) view.findViewById(R.id.over_image3_down);
					viewHolder.over_image2 = (ImageView) view.findViewById(R.id.over_image2);
					viewHolder.over_image3 = (ImageView) view.findViewById(R.id.over_image3);
					viewHolder.layouyt1 = (RelativeLayout) view.findViewById(R.id.layout1);
					viewHolder.layouyt2 = (RelativeLayout) view.findViewById(R.id.layout2);
					viewHolder.layouyt3 = (RelativeLayout) view.findViewById(R.id.layout3);
					viewHolder.layouyt1.setPadding(width, 0, 0, 0);
					viewHolder.layouyt2.setPadding(width, 0, 0, 0);
					viewHolder.layouyt3.setPadding(width, 0, 0, 0);
					ArrayList<ActionFile> data = (ArrayList<ActionFile>) FileUtils.myGridViewList.get(itemIndex).get("data");
					load(data, itemIndex, context, viewHolder);
				}
			}
		}
	}

	/**
	 * Binds the thumbnails of one row and queues their downloads.
	 */
	private void load(ArrayList<ActionFile> data, final int position, Context context, final ViewHolder viewHolder) {
		// A null data list binds nothing and queues nothing.
		if (data != null) {
			int size = data.size();
			// Slot i of the row shows data[i]; entries past the third are still queued for
			// download but get no image slot (see default below).
			for (int i = 0; i < size; i++) {
				DownInfo info = new DownInfo();
				final ActionFile actionFile = data.get(i);
				final String fileName = actionFile.getFileName();
				final String folderName = actionFile.getFolderName();
				// position1 is this list row and position2 is the file's own position, which
				// updateView presumably receives back as itemIndex; the URL doubles as the
				// gallyBitmaps key.
				info.setPosition1(position);
				info.setPosition2(actionFile.getPosition());
				info.setFileURL(folderName + "/" + fileName);
				FileUtils.gridViewDownData.add(info);
				// Cache lookup uses the same "folder/file" key that the DownInfo carries.
				Bitmap bit = FileUtils.gallyBitmaps.get(folderName + "/" + fileName);
				switch (i) {
				case 0:
					viewHolder.item_image1.setVisibility(View.VISIBLE);
					viewHolder.item_image1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// model 0 opens the gallery at the file's own position; the captured
							// context must be a FileGridViewActivity or the cast throws
							// ClassCastException.
							if (FileUtils.model == 0) {
								Intent intent = new Intent();
								intent.setClass(context, ActionGalleryActivity.class);
								Bundle b = new Bundle();
								b.putInt("position", actionFile.getPosition());
								b.putString("path", FilePathConst.FTP_FILE_LOCAL_FILE_PATH);
								intent.putExtras(b);
								((FileGridViewActivity) context).startActivity(intent);
								FileUtils.ionJump = true;
							} else if (FileUtils.model == 1 || FileUtils.model == 2) {
								// The flag is read before the toggle, so every branch below treats
								// isSelected as the state before this click.
								Boolean isSelected = actionFile.isChecked();
								String mFileName = actionFile.getFileName();
								String fileFolderName = actionFile.getFolderName();
								if (isSelected) {
									// Deselecting lowers selectedCount and the video or image
									// counter, chosen by getMIMEType; if selectedCount is already
									// 0, the matching counter is reset to 0 instead of going
									// negative.
									if (FileUtils.selectedCount > 0) {
										FileUtils.selectedCount--;
										if (FileUtils.getMIMEType(mFileName).equals("video")) {
											FileUtils.videoSelect--;
										} else {
											FileUtils.imageSelect--;
										}
									} else {
										if (FileUtils.getMIMEType(mFileName).equals("video")) {
											FileUtils.videoSelect = 0;
										} else {
											FileUtils.imageSelect = 0;
										}
									}
								} else {
									// Selecting adds one to selectedCount and one to the video or
									// image counter.
									FileUtils.selectedCount++;
									if (FileUtils.getMIMEType(mFileName).equals("video")) {
										FileUtils.videoSelect++;
									} else {
										FileUtils.imageSelect++;
									}
								}

								// Both labels on the first entry of FileUtils.contextList show the
								// same total, so that list must hold at least one activity here.
								FileUtils.contextList.get(0).select_count.setText("Selected:" + FileUtils.selectedCount);

								FileUtils.contextList.get(0).delete_count.setText("Selected:" + FileUtils.selectedCount);

								// A newly selected file is recorded in save2albums under
								// "folder/file", with a map holding its folder and file name, and
								// in selectPos with this row index.
								if (!isSelected) {
									HashMap<String, Object> data = new HashMap<String, Object>();
									data.put("folderName", fileFolderName);
									data.put("fileName", mFileName);
									if (FileUtils.model == 1 || FileUtils.model == 2) {
										FileUtils.save2albums.put(fileFolderName + "/" + mFileName, data);
										FileUtils.selectPos.put(fileFolderName + "/" + mFileName, position);
									}

									// The _down overlay is used only when model is 1 and actionTag
									// is the very String object "down" (reference comparison);
									// otherwise the plain overlay is shown.
									if (FileUtils.model == 1 && FileUIConst.actionTag == "down") {
										viewHolder.over_image1_down.setVisibility(View.VISIBLE);
									} else {
										viewHolder.over_image1.setVisibility(View.VISIBLE);
									}
								} else {
									// Sets the new unchecked state early; the setChecked call
									// after this if-else writes the same value again.
									actionFile.setChecked(!isSelected);
									if (FileUtils.model == 1 || FileUtils.model == 2) {
										FileUtils.save2albums.remove(fileFolderName + "/" + mFileName);
										FileUtils.selectPos.remove(fileFolderName + "/" + mFileName);
									}
									if (FileUtils.model == 1 && FileUIConst.actionTag == "down") {
										viewHolder.over_image1_down.setVisibility(View.GONE);
									} else {
										viewHolder.over_image1.setVisibility(View.GONE);

									}
								}
								// Stores the toggled state, which the next bind reads to decide
								// whether to show the overlay.
								actionFile.setChecked(!isSelected);
							}
						}
					});
					// With a cached bitmap, the overlay is shown or hidden from isChecked,
					// choosing between the _down and plain overlay by the same rule as the click
					// handler.
					if (bit != null) {
						viewHolder.item_image1.setImageBitmap(bit);
						if (actionFile.isChecked()) {
							if (FileUtils.model == 1 && FileUIConst.actionTag == "down") {
								viewHolder.over_image1_down.setVisibility(View.VISIBLE);
							} else {
								viewHolder.over_image1.setVisibility(View.VISIBLE);
							}
						} else {
							if (FileUtils.model == 1 && FileUIConst.actionTag == "down") {
								viewHolder.over_image1_down.setVisibility(View.GONE);
							} else {
								viewHolder.over_image1.setVisibility(View.GONE);
							}
						}
					} else {
						// Without a cached bitmap, the placeholder is shown and the overlay keeps
						// its visibility from the layout until a later rebind finds the bitmap.
						viewHolder.item_image1.setImageBitmap(MyApplication.gridLoadingBitmap);
					}
					break;
				// Second slot: same behaviour as the first, using item_image2 and the second pair
				// of overlays.
				case 1:
					viewHolder.item_image2.setVisibility(ImageView.VISIBLE);
					viewHolder.item_image2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (FileUtils.model == 0) {
								Intent intent = new Intent();
								intent.setClass(context, ActionGalleryActivity.class);
								Bundle b = new Bundle();
								b.putInt("position", actionFile.getPosition());
								b.putString("path", FilePathConst.FTP_FILE_LOCAL_FILE_PATH);
								intent.putExtras(b);
								((FileGridViewActivity) context).startActivity(intent);
								FileUtils.ionJump = true;
							} else if (FileUtils.model == 1 || FileUtils.model == 2) {
								Boolean isSelected = actionFile.isChecked();
								String mFileName = actionFile.getFileName();
								String fileFolderName = actionFile.getFolderName();
								if (isSelected) {
									if (FileUtils.selectedCount > 0) {
										FileUtils.selectedCount--;
										if (FileUtils.getMIMEType(mFileName).equals("video")) {
											FileUtils.videoSelect--;
										} else {
											FileUtils.imageSelect--;
										}
									} else {
										if (FileUtils.getMIMEType(mFileName).equals("video")) {
											FileUtils.videoSelect = 0;
										} else {
											FileUtils.imageSelect = 0;
										}
									}
								} else {
									FileUtils.selectedCount++;
									if (FileUtils.getMIMEType(mFileName).equals("video")) {
										FileUtils.videoSelect++;
									} else {
										FileUtils.imageSelect++;
									}
								}

								FileUtils.contextList.get(0).select_count.setText("Selected:" + FileUtils.selectedCount);

								FileUtils.contextList.get(0).delete_count.setText("Selected:" + FileUtils.selectedCount);

								if (!isSelected) {
									HashMap<String, Object> data = new HashMap<String, Object>();
									data.put("folderName", fileFolderName);
									data.put("fileName", mFileName);
									if (FileUtils.model == 1 || FileUtils.model == 2) {
										FileUtils.save2albums.put(fileFolderName + "/" + mFileName, data);
										FileUtils.selectPos.put(fileFolderName + "/" + mFileName, position);
									}

									if (FileUtils.model == 1 && FileUIConst.actionTag == "down") {
										viewHolder.over_image2_down.setVisibility(View.VISIBLE);
									} else {
										viewHolder.over_image2.setVisibility(View.VISIBLE);
									}
								} else {
									actionFile.setChecked(!isSelected);
									if (FileUtils.model == 1 || FileUtils.model == 2) {
										FileUtils.save2albums.remove(fileFolderName + "/" + mFileName);
										FileUtils.selectPos.remove(fileFolderName + "/" + mFileName);
									}
									if (FileUtils.model == 1 && FileUIConst.actionTag == "down") {
										viewHolder.over_image2_down.setVisibility(View.GONE);
									} else {
										viewHolder.over_image2.setVisibility(View.GONE);

									}
								}
								actionFile.setChecked(!isSelected);
							}
						}
					});
					if (bit != null) {
						viewHolder.item_image2.setImageBitmap(bit);
						if (actionFile.isChecked()) {
							if (FileUtils.model == 1 && FileUIConst.actionTag == "down") {
								viewHolder.over_image2_down.setVisibility(View.VISIBLE);
							} else {
								viewHolder.over_image2.setVisibility(View.VISIBLE);
							}
						} else {
							if (FileUtils.model == 1 && FileUIConst.actionTag == "down") {
								viewHolder.over_image2_down.setVisibility(View.GONE);
							} else {
								viewHolder.over_image2.setVisibility(View.GONE);

							}
						}
					} else {
						viewHolder.item_image2.setImageBitmap(MyApplication.gridLoadingBitmap);
					}
					break;
				// Third slot: same behaviour as the first, using item_image3 and the third pair of
				// overlays.
				case 2:
					viewHolder.item_image3.setVisibility(ImageView.VISIBLE);
					viewHolder.item_image3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (FileUtils.model == 0) {
								Intent intent = new Intent();
								intent.setClass(context, ActionGalleryActivity.class);
								Bundle b = new Bundle();
								b.putInt("position", actionFile.getPosition());
								b.putString("path", FilePathConst.FTP_FILE_LOCAL_FILE_PATH);
								intent.putExtras(b);
								((FileGridViewActivity) context).startActivity(intent);
								FileUtils.ionJump = true;
							} else if (FileUtils.model == 1 || FileUtils.model == 2) {
								Boolean isSelected = actionFile.isChecked();
								String mFileName = actionFile.getFileName();
								String fileFolderName = actionFile.getFolderName();
								if (isSelected) {
									if (FileUtils.selectedCount > 0) {
										FileUtils.selectedCount--;
										if (FileUtils.getMIMEType(mFileName).equals("video")) {
											FileUtils.videoSelect--;
										} else {
											FileUtils.imageSelect--;
										}
									} else {
										if (FileUtils.getMIMEType(mFileName).equals("video")) {
											FileUtils.videoSelect = 0;
										} else {
											FileUtils.imageSelect = 0;
										}
									}
								} else {
									FileUtils.selectedCount++;
									if (FileUtils.getMIMEType(mFileName).equals("video")) {
										FileUtils.videoSelect++;
									} else {
										FileUtils.imageSelect++;
									}
								}

								FileUtils.contextList.get(0).select_count.setText("Selected:" + FileUtils.selectedCount);

								FileUtils.contextList.get(0).delete_count.setText("Selected:" + FileUtils.selectedCount);

								if (!isSelected) {
									HashMap<String, Object> data = new HashMap<String, Object>();
									data.put("folderName", fileFolderName);
									data.put("fileName", mFileName);
									if (FileUtils.model == 1 || FileUtils.model == 2) {
										FileUtils.save2albums.put(fileFolderName + "/" + mFileName, data);
										FileUtils.selectPos.put(fileFolderName + "/" + mFileName, position);
									}

									if (FileUtils.model == 1 && FileUIConst.actionTag == "down") {
										viewHolder.over_image3_down.setVisibility(View.VISIBLE);
									} else {
										viewHolder.over_image3.setVisibility(View.VISIBLE);
									}
								} else {
									actionFile.setChecked(!isSelected);
									if (FileUtils.model == 1 || FileUtils.model == 2) {
										FileUtils.save2albums.remove(fileFolderName + "/" + mFileName);
										FileUtils.selectPos.remove(fileFolderName + "/" + mFileName);
									}
									if (FileUtils.model == 1 && FileUIConst.actionTag == "down") {
										viewHolder.over_image3_down.setVisibility(View.GONE);
									} else {
										viewHolder.over_image3.setVisibility(View.GONE);

									}
								}
								actionFile.setChecked(!isSelected);
							}
						}
					});
					if (bit != null) {
						viewHolder.item_image3.setImageBitmap(bit);
						if (actionFile.isChecked()) {
							if (FileUtils.model == 1 && FileUIConst.actionTag == "down") {
								viewHolder.over_image3_down.setVisibility(View.VISIBLE);
							} else {
								viewHolder.over_image3.setVisibility(View.VISIBLE);
							}
						} else {
							if (FileUtils.model == 1 && FileUIConst.actionTag == "down") {
								viewHolder.over_image3_down.setVisibility(View.GONE);
							} else {
								viewHolder.over_image3.setVisibility(View.GONE);
							}
						}
					} else {
						viewHolder.item_image3.setImageBitmap(MyApplication.gridLoadingBitmap);
					}
					break;
				// A fourth or later file has no slot in the layout and is only queued for
				// download.
				default:
					break;
				}
			}
		}
		return;
	}
}
